package obdavio.partcode.data;

import java.util.List;

/**
 * PartCodeDefinitionText is a text question: a code whose n-th gap is written [[n]], and the
 * accepted answers of each gap.
 */
public class PartCodeDefinitionText {

    private final String name;
    private final String questiontext;
    private final String code;
    private final List<Answer> answers;

    public PartCodeDefinitionText(String name, String questiontext, String code, List<Answer> answers) {
        this.name = name;
        this.questiontext = questiontext;
        this.code = code;
        this.answers = answers;
    }

    public String getName() {
        return name;
    }

    public String getQuestiontext() {
        return questiontext;
    }

    public String getCode() {
        return code;
    }

    /**
     * @return one Answer a gap, in the order of the gaps
     */
    public List<Answer> getAnswers() {
        return answers;
    }
}

package obdavio.partcode.data;

import java.util.List;

/**
 * Answer holds the accepted answers of one gap of a text question.
 */
public class Answer {

    private final List<String> answers;

    /**
     * @param answers the accepted answers of the gap
     */
    public Answer(List<String> answers) {
        this.answers = answers;
    }

    /**
     * @return the accepted answers of the gap
     */
    public List<String> getAnswers() {
        return answers;
    }
}

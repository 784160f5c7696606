package obdavio.order.data;

import java.util.List;

/**
 * An order question: its name, its text and its items in their right order.
 */
public class OrderDefinition
{
    private String name;
    private String questiontext;
    private List<Answer> answers;

    public OrderDefinition(String name, String questiontext, List<Answer> answers)
    {
        this.name = name;
        this.questiontext = questiontext;
        this.answers = answers;
    }

    public String getName()
    { return name; }

    public String getQuestiontext()
    { return questiontext; }

    public List<Answer> getAnswers()
    { return answers; }
}

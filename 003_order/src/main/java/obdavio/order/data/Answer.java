package obdavio.order.data;

/**
 * One item of an order question: its text, its place in the right order (from 1) and the code
 * that identifies it.
 */
public class Answer
{
    private String answer;
    private int position;
    private int code;

    public Answer(String answer, int position, int code)
    {
        this.answer = answer;
        this.position = position;
        this.code = code;
    }

    public String getAnswer()
    { return answer; }

    public int getPosition()
    { return position; }

    public int getCode()
    { return code; }
}

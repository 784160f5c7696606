package obdavio.order.graphic.panels;

import exceptions.ValidationException;

import obdavio.order.data.Answer;
import obdavio.order.data.OrderDefinition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The design view of an order question: its name, its text and its items, one a line, top to
 * bottom in their right order.
 */
public class DesignPanel extends JPanel
{
    private JTextField questionNameTextField;
    private JTextField questionTextTextField;
    private JTextArea itemsTextArea;
    /**
     * The items as last read or built. An item keeps its code while its text is unchanged.
     */
    private List<Answer> items = new ArrayList<>();

    public DesignPanel(Document document)
    {
        super(new BorderLayout());

        this.questionNameTextField = new JTextField();
        this.questionTextTextField = new JTextField();
        this.itemsTextArea = new JTextArea();

        JPanel fields = new JPanel(new GridLayout(0, 1));
        fields.setBackground(Color.WHITE);
        fields.add(new JLabel("Názov otázky :"));
        fields.add(this.questionNameTextField);
        fields.add(new JLabel("Text otázky :"));
        fields.add(this.questionTextTextField);
        fields.add(new JLabel("Položky v správnom poradí, jedna na riadok :"));
        this.setBackground(Color.WHITE);
        this.add(fields, BorderLayout.NORTH);
        this.add(new JScrollPane(this.itemsTextArea), BorderLayout.CENTER);

        if (document != null)
        { this.initQuestion(document.getDocumentElement()); }
    }

    private void initQuestion(Element root)
    {
        this.questionNameTextField.setText(text(root, "name"));
        this.questionTextTextField.setText(text(root, "questiontext"));

        NodeList nodes = root.getElementsByTagName("answer");
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Element answer = (Element) nodes.item(i);
            this.items.add(new Answer(text(answer, "answertext"), Integer.parseInt(text(answer, "position")), Integer.parseInt(text(answer, "code"))));
        }
        this.items.sort(Comparator.comparingInt(Answer::getPosition));

        StringBuilder lines = new StringBuilder();
        for (Answer answer : this.items)
        { lines.append(answer.getAnswer()).append('\n'); }
        this.itemsTextArea.setText(lines.toString());
    }

    /**
     * The text of the first element of that name, "" when it is empty.
     */
    private static String text(Element parent, String tagName)
    {
        return parent.getElementsByTagName(tagName).item(0).getTextContent();
    }

    /**
     * Rules: the question name must be set and there must be at least 3 items.
     */
    public OrderDefinition getOrderDefWithValidation() throws ValidationException
    {
        OrderDefinition definition = this.getOrderDefWithoutValidation();
        if (definition.getName().isEmpty())
        { throw new ValidationException("Názov otázky musí byť definovaný!"); }
        if (definition.getAnswers().size() < 3)
        { throw new ValidationException("Počet možnosti musí byť minimálne 3!"); }
        return definition;
    }

    /**
     * The items are the non-blank lines, their positions following the order shown.
     */
    public OrderDefinition getOrderDefWithoutValidation()
    {
        List<Answer> answers = new ArrayList<>();
        List<Answer> unused = new ArrayList<>(this.items);
        for (String line : this.itemsTextArea.getText().split("\n"))
        {
            if (line.trim().isEmpty())
            { continue; }
            int position = answers.size() + 1;
            // a new item gets a code randomized by its position, as the match designer does
            int code = new Random(System.currentTimeMillis() * position).nextInt(10000000);
            for (Answer known : unused)
            {
                if (known.getAnswer().equals(line))
                {
                    code = known.getCode();
                    unused.remove(known);
                    break;
                }
            }
            answers.add(new Answer(line, position, code));
        }
        this.items = answers;
        return new OrderDefinition(this.questionNameTextField.getText(), this.questionTextTextField.getText(), answers);
    }
}

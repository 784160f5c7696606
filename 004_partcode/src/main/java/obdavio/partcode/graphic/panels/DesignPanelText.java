package obdavio.partcode.graphic.panels;

import exceptions.ValidationException;

import obdavio.partcode.data.Answer;
import obdavio.partcode.data.PartCodeDefinitionText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * DesignPanelText lets the user fill a text question: its name, its text, the code with its gaps
 * (the n-th gap written [[n]]) and the accepted answers of each gap, one line a gap, separated by
 * "|".
 */
public class DesignPanelText extends JPanel {

    private final JTextField nameTextField = new JTextField();
    private final JTextField questiontextTextField = new JTextField();
    private final JTextArea codeTextArea = new JTextArea();
    private final JTextArea answersTextArea = new JTextArea();

    /**
     * @param doc a "text" question to load, or null for a new one
     */
    public DesignPanelText(Document doc) {
        super(new BorderLayout());
        setBackground(Color.WHITE);
        JPanel fields = new JPanel(new GridLayout(0, 1));
        fields.setOpaque(false);
        fields.add(new JLabel("Name :"));
        fields.add(nameTextField);
        fields.add(new JLabel("Question text :"));
        fields.add(questiontextTextField);
        add(fields, BorderLayout.NORTH);
        JPanel areas = new JPanel(new GridLayout(0, 1));
        areas.add(labelled("Code, the n-th gap written [[n]] :", codeTextArea));
        areas.add(labelled("Accepted answers, one line a gap, separated by | :", answersTextArea));
        add(areas, BorderLayout.CENTER);

        if (doc != null) {
            Element root = doc.getDocumentElement();
            nameTextField.setText(root.getElementsByTagName("name").item(0).getTextContent());
            questiontextTextField.setText(root.getElementsByTagName("questiontext").item(0).getTextContent());
            codeTextArea.setText(root.getElementsByTagName("code").item(0).getTextContent());
            NodeList gaps = root.getElementsByTagName("answers");
            for (int i = 0; i < gaps.getLength(); i++) {
                NodeList alternatives = ((Element) gaps.item(i)).getElementsByTagName("answer");
                List<String> answers = new ArrayList<>();
                for (int j = 0; j < alternatives.getLength(); j++) {
                    answers.add(alternatives.item(j).getTextContent());
                }
                answersTextArea.append(String.join(" | ", answers) + "\n");
            }
        }
    }

    /**
     * @return a panel with the label above the text area
     */
    static JPanel labelled(String label, JTextArea area) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(new JLabel(label), BorderLayout.NORTH);
        panel.add(new JScrollPane(area), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Rules, in this order: a name, a code and at least one gap.
     *
     * @return the question
     */
    public PartCodeDefinitionText getTextDefinition() throws ValidationException {
        PartCodeDefinitionText info = getTextDef();
        if (info.getName().isEmpty()) {
            throw new ValidationException("The question name must be set!");
        }
        if (info.getCode().isEmpty()) {
            throw new ValidationException("The code must be set!");
        }
        if (info.getAnswers().isEmpty()) {
            throw new ValidationException("At least one gap must have its answers!");
        }
        return info;
    }

    /**
     * @return the question as it is filled, unvalidated; each non-blank line of answers is a gap
     */
    public PartCodeDefinitionText getTextDef() {
        List<Answer> gaps = new ArrayList<>();
        for (String line : answersTextArea.getText().split("\n")) {
            List<String> answers = new ArrayList<>();
            for (String answer : line.split("\\|")) {
                if (!answer.trim().isEmpty()) {
                    answers.add(answer.trim());
                }
            }
            if (!answers.isEmpty()) {
                gaps.add(new Answer(answers));
            }
        }
        return new PartCodeDefinitionText(nameTextField.getText(), questiontextTextField.getText(), codeTextArea.getText(), gaps);
    }
}

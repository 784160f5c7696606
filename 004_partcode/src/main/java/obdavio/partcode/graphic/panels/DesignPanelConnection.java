package obdavio.partcode.graphic.panels;

import exceptions.ValidationException;

import obdavio.partcode.data.PartCodeDefinitionConnection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.w3c.dom.Document;

/**
 * DesignPanelConnection lets the user fill a connections question: its name, its text, the code
 * and the service that checks it.
 */
public class DesignPanelConnection extends JPanel {

    /**
     * The elements of a connections question that are held in one line each, in the order of the
     * fields.
     */
    private static final String[] FIELDS = {"name", "questiontext", "check_service", "control_wsdl", "control_method", "control_param_name"};
    private final JTextField[] textFields = new JTextField[FIELDS.length];
    private final JTextArea codeTextArea = new JTextArea();

    /**
     * @param doc a "connections" question to load, or null for a new one
     */
    public DesignPanelConnection(Document doc) {
        super(new BorderLayout());
        setBackground(Color.WHITE);
        JPanel fields = new JPanel(new GridLayout(0, 1));
        fields.setOpaque(false);
        for (int i = 0; i < FIELDS.length; i++) {
            textFields[i] = new JTextField();
            fields.add(new JLabel(FIELDS[i] + " :"));
            fields.add(textFields[i]);
            if (doc != null) {
                textFields[i].setText(doc.getDocumentElement().getElementsByTagName(FIELDS[i]).item(0).getTextContent());
            }
        }
        add(fields, BorderLayout.NORTH);
        add(DesignPanelText.labelled("code :", codeTextArea), BorderLayout.CENTER);
        if (doc != null) {
            codeTextArea.setText(doc.getDocumentElement().getElementsByTagName("code").item(0).getTextContent());
        }
    }

    /**
     * Rules: a name, and the code and each connection value set.
     *
     * @return the question
     */
    public PartCodeDefinitionConnection getConnectionDefinition() throws ValidationException {
        if (textFields[0].getText().isEmpty()) {
            throw new ValidationException("The question name must be set!");
        }
        if (codeTextArea.getText().isEmpty()) {
            throw new ValidationException("The code must be set!");
        }
        for (int i = 2; i < FIELDS.length; i++) {
            if (textFields[i].getText().isEmpty()) {
                throw new ValidationException(FIELDS[i] + " must be set!");
            }
        }
        return getConnectionDef();
    }

    /**
     * @return the question as it is filled, unvalidated
     */
    public PartCodeDefinitionConnection getConnectionDef() {
        return new PartCodeDefinitionConnection(textFields[0].getText(), textFields[1].getText(), codeTextArea.getText(),
                textFields[2].getText(), textFields[3].getText(), textFields[4].getText(), textFields[5].getText());
    }
}

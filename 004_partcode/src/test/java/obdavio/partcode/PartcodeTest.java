/*
 * Drives the Partcode plug-in the way the editor would, with no editor present. Each test opens
 * question files written to a temporary directory, or starts a new question, then sets text on
 * widgets found by type and clicks buttons by their label. It reads the result from getXMLContent
 * and compares element texts. The widget helpers rely on find returning components in the order
 * they were added. Because of that, each type call fills fields from the first one onward, and a
 * later call overwrites the earlier values before it reaches the next empty field.
 */
package obdavio.partcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.EditorSupport.click;
import static support.EditorSupport.find;
import static support.EditorSupport.save;
import static support.EditorSupport.texts;
import static support.EditorSupport.write;

import exceptions.ValidationException;

import interfaces.IPanel;

import obdavio.partcode.utils.Partcode;

import java.io.File;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.xml.transform.dom.DOMSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PartcodeTest {

    /**
     * JUnit gives each test a fresh directory, so files such as q.xml never carry over between
     * tests.
     */
    @TempDir
    File dir;

    private final Partcode partcode = new Partcode();

    /**
     * The acceptance check comes first, so a file the plug-in would refuse fails the test here
     * rather than inside execute.
     */
    private JPanel open(File file) throws Exception {
        assertTrue(partcode.isFileAcceptable(file.getPath()));
        return partcode.execute(partcode.getDocumentFromFile(file.getPath()));
    }

    /**
     * Only the first values.length components of that type are set, and the rest keep their text;
     * with fewer components than values, get throws.
     */
    private static void type(JPanel panel, Class<? extends JTextComponent> type, String... values) {
        List<? extends JTextComponent> fields = find(panel, type);
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
    }

    /**
     * Fails the test unless getXMLContent throws ValidationException, and otherwise returns the
     * message the user would see.
     */
    private static String message(JPanel panel) {
        return assertThrows(ValidationException.class, ((IPanel) panel)::getXMLContent).getMessage();
    }

    /** A new question switched to the connections type, as a person does it. */
    private JPanel newConnections() {
        // A new question starts as a text question, so the connections type has to be chosen by
        // clicking Design and then Connections.
        JPanel panel = partcode.execute(null);
        click(panel, "Design");
        click(panel, "Connections");
        return panel;
    }

    @Test
    void opensATextQuestionAndRefusesAnotherPluginsFile() throws Exception {
        File file = write(dir, "text.xml", "<question xmlns=\"http://xml.moodle.org/schema/obdavio_partcode\"><name>Loop</name>"
                + "<questiontext>Fill in</questiontext><partcodetype>text</partcodetype><text>"
                + "<code>for [[1]] in [[2]]</code><replace><answers><answer>i</answer><answer>j</answer></answers>"
                + "<answers><answer>xs</answer></answers></replace></text></question>");
        JPanel panel = open(file);
        // The second text area holds the answers, after the code area: one line per gap, with its
        // alternatives joined by " | " and each line ending in a newline.
        assertEquals("i | j\nxs\n", find(panel, JTextArea.class).get(1).getText());
        DOMSource xml = ((IPanel) panel).getXMLContent();
        assertEquals(List.of("for [[1]] in [[2]]"), texts(xml, "code"));
        assertEquals(List.of("i", "j", "xs"), texts(xml, "answer"));
        // There is one answers element per gap, each holding that gap's alternatives.
        assertEquals(2, texts(xml, "answers").size());
        // A question opened from a file keeps its path, so it can be saved back to the same place.
        assertEquals(file.getPath(), ((IPanel) panel).getUrlOfFile());

        // This file has the same root element but another namespace and none of the partcode
        // elements, and it must be refused.
        File order = write(dir, "order.xml", "<question xmlns=\"http://xml.moodle.org/schema/obdavio_order\"><name>o</name>"
                + "<questiontext/><answers/></question>");
        assertFalse(partcode.isFileAcceptable(order.getPath()));
    }

    @Test
    void opensAConnectionsQuestion() throws Exception {
        JPanel panel = open(write(dir, "conn.xml", "<question xmlns=\"http://xml.moodle.org/schema/obdavio_partcode\">"
                + "<name>Sum</name><questiontext>Write it</questiontext><partcodetype>connections</partcodetype>"
                + "<connections><code>int sum()</code><check_service>checker</check_service><control_wsdl>w.wsdl</control_wsdl>"
                + "<control_method>check</control_method><control_param_name>source</control_param_name></connections></question>"));
        DOMSource xml = ((IPanel) panel).getXMLContent();
        assertEquals(List.of("connections"), texts(xml, "partcodetype"));
        assertEquals(List.of("int sum()"), texts(xml, "code"));
        assertEquals(List.of("checker"), texts(xml, "check_service"));
        assertEquals(List.of("w.wsdl"), texts(xml, "control_wsdl"));
        assertEquals(List.of("check"), texts(xml, "control_method"));
        assertEquals(List.of("source"), texts(xml, "control_param_name"));
    }

    @Test
    void importsAJClozeFileAsATextQuestion() throws Exception {
        JPanel panel = open(write(dir, "gaps.jcl", "<?xml version=\"1.0\"?><hotpot-cloze-file><data><title>Súčet</title>"
                + "<gap-fill>int <question-record><answer><text>x</text></answer><answer><text>y</text></answer>"
                + "</question-record> = <question-record><answer><text>1</text></answer></question-record>;</gap-fill></data>"
                + "<hotpot-config-file><jcloze><instructions>Complete it.</instructions></jcloze></hotpot-config-file>"
                + "</hotpot-cloze-file>"));
        // An imported JCloze file has no path, so saving it asks for a new file instead of
        // overwriting the .jcl.
        assertNull(((IPanel) panel).getUrlOfFile());
        DOMSource xml = ((IPanel) panel).getXMLContent();
        assertEquals(List.of("Súčet"), texts(xml, "name"));
        assertEquals(List.of("Complete it."), texts(xml, "questiontext"));
        assertEquals(List.of("text"), texts(xml, "partcodetype"));
        // Each question-record becomes a numbered gap, counted from 1 in document order, and the
        // text around the records is kept: "int ", gap 1, " = ", gap 2, ";".
        assertEquals(List.of("int [[1]] = [[2]];"), texts(xml, "code"));
        // The text of an answers element joins its answer texts with nothing between them, so the
        // alternatives x and y read as "xy".
        assertEquals(List.of("xy", "1"), texts(xml, "answers"));
    }

    @Test
    void newTextQuestionWritesItsGapsInOrder() throws Exception {
        JPanel panel = partcode.execute(null);
        type(panel, JTextField.class, "Loop", "Fill in");
        // For the answers line " i |j| ", splitting on | gives " i ", "j" and " ", which trim to
        // i, j and a blank that is dropped. The empty line adds no gap, and "  xs " becomes xs,
        // which leaves two gaps.
        type(panel, JTextArea.class, "for [[1]] in [[2]]", " i |j| \n\n  xs ");
        DOMSource xml = ((IPanel) panel).getXMLContent();
        assertEquals(List.of("text"), texts(xml, "partcodetype"));
        assertEquals(List.of("ij", "xs"), texts(xml, "answers"));
        assertEquals(List.of("i", "j", "xs"), texts(xml, "answer"));
    }

    @Test
    void textValidationMessagesInTheirOrder() {
        JPanel panel = partcode.execute(null);
        // An empty panel fails on the name first.
        assertEquals("The question name must be set!", message(panel));
        type(panel, JTextField.class, "Loop");
        assertEquals("The code must be set!", message(panel));
        // The code is now set, but " | " holds only blanks, so no gap is formed and the third rule
        // fails.
        type(panel, JTextArea.class, "for [[1]]", " | \n");
        assertEquals("At least one gap must have its answers!", message(panel));
    }

    @Test
    void newConnectionsQuestionAndItsValidationMessages() throws Exception {
        JPanel panel = newConnections();
        assertEquals("The question name must be set!", message(panel));
        // The question text is never required; only the name is, followed by the code.
        type(panel, JTextField.class, "Sum", "Write it");
        assertEquals("The code must be set!", message(panel));
        type(panel, JTextArea.class, "int sum()");
        assertEquals("check_service must be set!", message(panel));
        // The first two fields are typed again because type always starts from the first field.
        // control_method is now the last one filled, so the next empty field is
        // control_param_name.
        type(panel, JTextField.class, "Sum", "Write it", "checker", "w.wsdl", "check");
        assertEquals("control_param_name must be set!", message(panel));
        type(panel, JTextField.class, "Sum", "Write it", "checker", "w.wsdl", "check", "source");

        DOMSource xml = ((IPanel) panel).getXMLContent();
        assertEquals(List.of("connections"), texts(xml, "partcodetype"));
        assertEquals(List.of("source"), texts(xml, "control_param_name"));
    }

    @Test
    void xmlViewShowsEitherTypeUnvalidated() {
        // The XML view shows the question without validating it, even though its name is empty
        // here.
        JPanel text = partcode.execute(null);
        type(text, JTextArea.class, "a [[1]]", "b");
        click(text, "XML");
        // After XML is clicked, the first text area found holds the shown XML, read the same way
        // EditorSupport.xmlView reads it.
        String shown = find(text, JTextArea.class).get(0).getText();
        assertTrue(shown.contains("<partcodetype>text</partcodetype>") && shown.contains("<answer>b</answer>"), shown);

        JPanel connections = newConnections();
        // The name and text are blank and only check_service is set, yet the XML is still shown.
        type(connections, JTextField.class, "", "", "checker");
        click(connections, "XML");
        shown = find(connections, JTextArea.class).get(0).getText();
        assertTrue(shown.contains("<check_service>checker</check_service>"), shown);
    }

    @Test
    void savedQuestionsOfEitherTypeReopen() throws Exception {
        JPanel text = partcode.execute(null);
        type(text, JTextField.class, "Loop", "Fill in");
        type(text, JTextArea.class, "for [[1]] in [[2]]", "i | j\nxs");
        JPanel connections = newConnections();
        type(connections, JTextField.class, "Sum", "Write it", "checker", "w.wsdl", "check", "source");
        type(connections, JTextArea.class, "int sum()");

        for (JPanel panel : List.of(text, connections)) {
            DOMSource saved = ((IPanel) panel).getXMLContent();
            // Both questions are saved to the same q.xml, so the second save overwrites the first.
            File file = save(saved, new File(dir, "q.xml"));
            JPanel reopened = open(file);
            DOMSource again = ((IPanel) reopened).getXMLContent();
            // Both sides come from getXMLContent, before saving and after reopening. A tag that
            // this question type does not write gives an empty list on both sides, so the
            // comparison still passes.
            for (String tag : List.of("name", "questiontext", "partcodetype", "code", "answers", "answer", "check_service",
                    "control_wsdl", "control_method", "control_param_name")) {
                assertEquals(texts(saved, tag), texts(again, tag), tag);
            }
            // A reopened file reports the path it was just saved to.
            assertEquals(file.getPath(), ((IPanel) reopened).getUrlOfFile());
        }
    }
}

/*
 * Exercises the order module through its panel and the shared editor helpers. The tests open files
 * with items out of order, refuse another question type's file, type new questions and check the
 * saved positions, the validation messages, the unvalidated XML view, and a save-and-reopen round
 * trip in which codes follow item text. Each test works in its own temporary folder with a fresh
 * Order instance.
 */
package obdavio.order;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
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

import obdavio.order.utils.Order;

import java.io.File;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.xml.transform.dom.DOMSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OrderTest {

    @TempDir
    File dir;

    private final Order order = new Order();

    /** Types a question into a new panel: name, text and the items one a line. */
    private JPanel newQuestion(String name, String items) {
        JPanel panel = order.execute(null);
        List<JTextField> fields = find(panel, JTextField.class);
        // The first text field is the name and the second the question text; the first text area
        // holds the items.
        fields.get(0).setText(name);
        fields.get(1).setText("Put them in order");
        find(panel, JTextArea.class).get(0).setText(items);
        return panel;
    }

    @Test
    void opensAnOrderFileWithItsItemsSortedByPosition() throws Exception {
        // The items are stored out of order, with positions 3, 1, 2, so opening must sort them.
        File file = write(dir, "q.xml", "<question xmlns=\"http://xml.moodle.org/schema/obdavio_order\"><name>Planets</name>"
                + "<questiontext>Nearest first</questiontext><answers>"
                + "<answer><answertext>Earth</answertext><position>3</position><code>30</code></answer>"
                + "<answer><answertext>Mercury</answertext><position>1</position><code>10</code></answer>"
                + "<answer><answertext>Venus</answertext><position>2</position><code>20</code></answer>"
                + "</answers></question>");
        assertTrue(order.isFileAcceptable(file.getPath()));

        JPanel panel = order.execute(order.getDocumentFromFile(file.getPath()));
        // Each item is written followed by a newline, so the area ends with one.
        assertEquals("Mercury\nVenus\nEarth\n", find(panel, JTextArea.class).get(0).getText());
        DOMSource xml = ((IPanel) panel).getXMLContent();
        assertEquals(List.of("Planets"), texts(xml, "name"));
        assertEquals(List.of("Mercury", "Venus", "Earth"), texts(xml, "answertext"));
        // The codes follow the sorted order, 10, 20, 30, not the file order 30, 10, 20.
        assertEquals(List.of("10", "20", "30"), texts(xml, "code"));
        assertEquals(file.getPath(), ((IPanel) panel).getUrlOfFile());
    }

    @Test
    void refusesAnotherPluginsFile() throws Exception {
        // The file is well formed but declares the match namespace, so the order schema rejects
        // it.
        File file = write(dir, "match.xml", "<question xmlns=\"http://xml.moodle.org/schema/obdavio_match\"><name>m</name>"
                + "<questiontext/><answers/></question>");
        assertFalse(order.isFileAcceptable(file.getPath()));
    }

    @Test
    void newQuestionSavesItsItemsWithPositionsInTheOrderShown() throws Exception {
        // The empty line and the line of spaces are skipped, so the three real items get positions
        // 1, 2 and 3.
        JPanel panel = newQuestion("Steps", "wake up\n\nwash\n  \ndress\n");
        assertNull(((IPanel) panel).getUrlOfFile());

        DOMSource xml = ((IPanel) panel).getXMLContent();
        assertEquals(List.of("Steps"), texts(xml, "name"));
        assertEquals(List.of("Put them in order"), texts(xml, "questiontext"));
        assertEquals(List.of("wake up", "wash", "dress"), texts(xml, "answertext"));
        assertEquals(List.of("1", "2", "3"), texts(xml, "position"));
    }

    @Test
    void validationMessages() {
        // Three items are enough here, so only the missing name can fail.
        IPanel noName = (IPanel) newQuestion("", "a\nb\nc");
        assertEquals("Názov otázky musí byť definovaný!",
                assertThrows(ValidationException.class, noName::getXMLContent).getMessage());
        IPanel twoItems = (IPanel) newQuestion("Steps", "a\nb");
        assertEquals("Počet možnosti musí byť minimálne 3!",
                assertThrows(ValidationException.class, twoItems::getXMLContent).getMessage());
    }

    @Test
    void xmlViewShowsTheQuestionUnvalidated() {
        // Neither rule holds, with no name and one item, yet the XML view still shows the
        // question.
        JPanel panel = newQuestion("", "only one");
        click(panel, "XML");
        // After switching to XML, the first text area found is expected to hold the generated XML.
        String shown = find(panel, JTextArea.class).get(0).getText();
        assertTrue(shown.contains("<answertext>only one</answertext>"), shown);
        assertTrue(shown.contains("<position>1</position>"), shown);

        click(panel, "Design");
        // Back in design view the area shows the item exactly as typed, without an added newline.
        assertEquals("only one", find(panel, JTextArea.class).get(0).getText());
    }

    @Test
    void reopenedQuestionKeepsItemsOrderAndCodes() throws Exception {
        // Codes are generated on the first save, so the same list must come back after reopening.
        DOMSource first = ((IPanel) newQuestion("Steps", "a\nb\nc")).getXMLContent();
        File file = save(first, new File(dir, "steps.xml"));

        JPanel reopened = order.execute(order.getDocumentFromFile(file.getPath()));
        DOMSource again = ((IPanel) reopened).getXMLContent();
        assertEquals(texts(first, "answertext"), texts(again, "answertext"));
        assertEquals(texts(first, "code"), texts(again, "code"));

        // moved items keep their codes; an edited one gets a new code
        find(reopened, JTextArea.class).get(0).setText("c\na\nB");
        DOMSource moved = ((IPanel) reopened).getXMLContent();
        List<String> codes = texts(first, "code");
        // The old codes of c (index 2) and a (index 0) must now come first and second.
        assertEquals(List.of(codes.get(2), codes.get(0)), texts(moved, "code").subList(0, 2));
        assertNotEquals(codes.get(1), texts(moved, "code").get(2));
        // Positions are numbered again from the lines as shown, whatever positions the items had
        // before.
        assertEquals(List.of("1", "2", "3"), texts(moved, "position"));
    }
}

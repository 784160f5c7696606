/*
 * Exercises the match module end to end through its panels and the shared editor helpers. The
 * tests cover which files are accepted, how a match file or a JMatch export is opened, editing and
 * deleting pairs with the keyboard, validation, reordering by drag and drop, and a save-and-reopen
 * round trip. Each test writes its input into a temporary folder and reads the result back from
 * the panel's XML content. JUnit creates a fresh test instance, and so a fresh Match, for every
 * test method.
 */
package obdavio.match;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.EditorSupport.click;
import static support.EditorSupport.find;
import static support.EditorSupport.save;
import static support.EditorSupport.texts;
import static support.EditorSupport.whenDialogShows;
import static support.EditorSupport.write;
import static support.EditorSupport.xmlView;

import exceptions.ValidationException;

import interfaces.IPanel;

import obdavio.match.utils.Answer;
import obdavio.match.utils.Match;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.xml.transform.dom.DOMSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MatchTest {

    @TempDir
    File dir;

    /**
     * A new instance is made for each test, so no test sees another's state.
     */
    private final Match match = new Match();

    /**
     * Builds a blank 20×10 PNG, encoded as Base64, to embed as the text of an answerimage element.
     */
    private static String png() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", bytes);
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /**
     * Each panel is expected to hold exactly one JList of pairs, so the first one found is that
     * list.
     */
    private static JList list(JPanel panel) {
        return find(panel, JList.class).get(0);
    }

    private static Answer pair(JPanel panel, int index) {
        return (Answer) list(panel).getModel().getElementAt(index);
    }

    /**
     * Selects the row first, because the list's key handling acts on the selected pair.
     */
    private static void key(JList list, int index, int keyCode) {
        list.setSelectedIndex(index);
        // The event goes straight to each listener's keyReleased method instead of through the
        // event queue, so only handlers that react on key release see it.
        KeyEvent released = new KeyEvent(list, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener listener : list.getKeyListeners()) {
            listener.keyReleased(released);
        }
    }

    private JPanel newQuestion(String name) {
        JPanel panel = match.execute(null);
        // the layout adds the question text field before the name field
        find(panel, JTextField.class).get(1).setText(name);
        return panel;
    }

    @Test
    void opensAMatchFileWithTextAndImageAnswers() throws Exception {
        // The file uses the match namespace and has three pairs: text, image, text. Their codes
        // 11, 22 and 33 should survive opening and serialising.
        File file = write(dir, "q.xml", "<question xmlns=\"http://xml.moodle.org/schema/obdavio_match\"><name>Flags</name>"
                + "<questiontext>Pair them</questiontext><answers>"
                + "<answer><subquestion>France</subquestion><answertext>Paris</answertext><code>11</code></answer>"
                + "<answer><subquestion>Flag</subquestion><answerimage name=\"flag.png\" encoding=\"base64\">" + png()
                + "</answerimage><code>22</code></answer>"
                + "<answer><subquestion>Spain</subquestion><answertext>Madrid</answertext><code>33</code></answer>"
                + "</answers></question>");
        assertTrue(match.isFileAcceptable(file.getPath()));

        JPanel panel = match.execute(match.getDocumentFromFile(file.getPath()));
        assertEquals("Paris", pair(panel, 0).getAnswertext());
        // The embedded image is written 20 pixels wide, yet the opened pair holds one 96 pixels
        // wide.
        assertEquals(96, ((BufferedImage) pair(panel, 1).getImage()).getWidth());
        DOMSource xml = ((IPanel) panel).getXMLContent();
        assertEquals(List.of("France", "Flag", "Spain"), texts(xml, "subquestion"));
        // The image pair has no answertext, so only two answer texts appear, and the image is
        // written back as one answerimage.
        assertEquals(List.of("Paris", "Madrid"), texts(xml, "answertext"));
        assertEquals(1, texts(xml, "answerimage").size());
        assertEquals(List.of("11", "22", "33"), texts(xml, "code"));
        assertEquals(file.getPath(), ((IPanel) panel).getUrlOfFile());
    }

    @Test
    void refusesAnotherPluginsFile() throws Exception {
        // The file is well formed but declares the order namespace, so the match module must
        // refuse it.
        File file = write(dir, "order.xml", "<question xmlns=\"http://xml.moodle.org/schema/obdavio_order\"><name>o</name>"
                + "<questiontext/><answers/></question>");
        assertFalse(match.isFileAcceptable(file.getPath()));
    }

    @Test
    void importsAJMatchFile() throws Exception {
        // A JMatch export: the title becomes the name, the instructions become the question text,
        // and each pair's left and right items become a subquestion and its answer.
        String jmt = "<hotpot-jmatch-file><data><title>Capitals</title>"
                + "<matching-exercise>"
                + "<pair><left-item><text>France</text></left-item><right-item><text>Paris</text></right-item></pair>"
                + "<pair><left-item><text>Česko</text></left-item><right-item><text>Praha</text></right-item></pair>"
                + "</matching-exercise></data>"
                + "<hotpot-config-file><jmatch><instructions>Match them.</instructions></jmatch></hotpot-config-file>"
                + "</hotpot-jmatch-file>";
        File file = write(dir, "capitals.jmt", "<?xml version=\"1.0\"?>" + jmt);
        assertTrue(match.isFileAcceptable(file.getPath()));

        JPanel panel = match.execute(match.getDocumentFromFile(file.getPath()));
        DOMSource xml = xmlView(panel); // unvalidated: the import has only two pairs
        assertEquals(List.of("Capitals"), texts(xml, "name"));
        assertEquals(List.of("Match them."), texts(xml, "questiontext"));
        assertEquals(List.of("France", "Česko"), texts(xml, "subquestion"));
        assertEquals(List.of("Paris", "Praha"), texts(xml, "answertext"));
        // Imported pairs are numbered 1, 2 in file order, because the export carries no codes.
        assertEquals(List.of("1", "2"), texts(xml, "code"));
        // An import has no file of this question type, so there is no path to save back to.
        assertNull(((IPanel) panel).getUrlOfFile());

        // a file whose DOCTYPE names a DTD that is not beside it: the DTD is not read
        File typed = write(dir, "typed.jmt", "<?xml version=\"1.0\"?><!DOCTYPE hotpot-jmatch-file SYSTEM \"hotpot.dtd\">" + jmt);
        assertEquals(List.of("France", "Česko"), texts(xmlView(match.execute(match.getDocumentFromFile(typed.getPath()))), "subquestion"));
    }

    @Test
    void newQuestionHasThreeBlankPairsThatEnterEditsAndDeleteRemoves() throws Exception {
        // A new question starts with three empty pairs, the least that validation allows.
        JPanel panel = newQuestion("Capitals");
        JList list = list(panel);
        assertEquals(3, list.getModel().getSize());
        // The code is recorded now, so it can be checked that editing keeps it.
        int code = pair(panel, 1).getCode();
        list.getCellBounds(1, 1); // the list measures its cells, as it does when it is shown

        // the dialog is modal: it is filled in and closed from the event thread while Enter waits
        whenDialogShows(dialog -> {
            List<JTextField> fields = find(dialog, JTextField.class);
            fields.get(0).setText("Spain");
            fields.get(1).setText("Madrid");
            click(dialog, "OK");
        });
        // Enter opens the modal editor for row 1 and returns only after the handler registered
        // above has pressed OK.
        key(list, 1, KeyEvent.VK_ENTER);
        assertEquals("Spain", pair(panel, 1).getQuestion());
        assertEquals("Madrid", pair(panel, 1).getAnswertext());
        assertEquals(code, pair(panel, 1).getCode());
        // Renders the edited pair as selected without focus and compares that size with the list's
        // cell size; a height kept from the blank pair measured earlier would fail.
        assertEquals(list.getCellRenderer().getListCellRendererComponent(list, pair(panel, 1), 1, true, false)
                .getPreferredSize(), list.getCellBounds(1, 1).getSize(), "the edited pair is measured again");

        DOMSource xml = ((IPanel) panel).getXMLContent();
        // The untouched pairs serialise as empty strings; the content is still valid because the
        // name is set and three pairs exist.
        assertEquals(List.of("", "Spain", ""), texts(xml, "subquestion"));
        assertEquals(List.of("", "Madrid", ""), texts(xml, "answertext"));

        // Deleting row 0 moves the edited pair up to row 0 and leaves two pairs, below the minimum
        // of three.
        key(list, 0, KeyEvent.VK_DELETE);
        assertEquals(2, list.getModel().getSize());
        assertEquals("Spain", pair(panel, 0).getQuestion());
        assertEquals("Počet možnosti musí byť minimálne 3!",
                assertThrows(ValidationException.class, ((IPanel) panel)::getXMLContent).getMessage());
    }

    @Test
    void nameIsRequired() {
        // A blank name fails validation even though the three default pairs are present.
        IPanel panel = (IPanel) newQuestion("");
        assertEquals("Názov otázky musí byť definovaný!",
                assertThrows(ValidationException.class, panel::getXMLContent).getMessage());
    }

    @Test
    void draggingAPairMovesItWhereItIsDropped() throws Exception {
        JPanel panel = newQuestion("Capitals");
        ListModel model = list(panel).getModel();
        Answer first = (Answer) model.getElementAt(0);
        JFrame frame = new JFrame();
        // The frame is built and shown on the event thread; Robot needs a real screen, so this
        // test cannot run headless.
        SwingUtilities.invokeAndWait(() -> {
            frame.add(panel);
            frame.setSize(600, 400);
            frame.setVisible(true);
        });
        try {
            Robot robot = new Robot();
            robot.setAutoDelay(20);
            robot.waitForIdle();
            JList list = list(panel);
            Point origin = list.getLocationOnScreen();
            Rectangle from = list.getCellBounds(0, 0);
            Rectangle to = list.getCellBounds(2, 2);
            // The press starts 5 pixels inside the left edge of row 0, at its vertical middle.
            robot.mouseMove(origin.x + from.x + 5, origin.y + from.y + from.height / 2);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            // The pointer moves in 20 small steps rather than one jump, so the list receives a run
            // of drag events. With 20-pixel rows at y 0 and 40, y goes from 10 to 50 in 2-pixel
            // steps, ending 3 pixels inside the right edge of row 2.
            for (int step = 1; step <= 20; step++) {
                int x = origin.x + from.x + 5 + step * (to.x + to.width - 3 - from.x - 5) / 20;
                int y = origin.y + from.y + from.height / 2 + step * (to.y - from.y) / 20;
                robot.mouseMove(x, y);
            }
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            robot.waitForIdle();
            // After the event queue is idle, a further 300 ms pause lets the drop finish before
            // the model is read.
            robot.delay(300);
            assertEquals(first, model.getElementAt(2));
        } finally {
            // The frame is disposed on the event thread even when the assertion fails.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void reopenedQuestionKeepsPairsImagesAndCodes() throws Exception {
        // The third pair has an empty answertext, so the round trip also covers a blank answer.
        File file = write(dir, "q.xml", "<question xmlns=\"http://xml.moodle.org/schema/obdavio_match\"><name>Flags</name>"
                + "<questiontext/><answers>"
                + "<answer><subquestion>a</subquestion><answertext>1</answertext><code>11</code></answer>"
                + "<answer><subquestion>b</subquestion><answerimage name=\"b.png\" encoding=\"base64\">" + png()
                + "</answerimage><code>22</code></answer>"
                + "<answer><subquestion>c</subquestion><answertext/><code>33</code></answer></answers></question>");
        DOMSource saved = ((IPanel) match.execute(match.getDocumentFromFile(file.getPath()))).getXMLContent();
        // The saved content is written to a new file and opened again as a fresh panel.
        File again = save(saved, new File(dir, "again.xml"));

        JPanel reopened = match.execute(match.getDocumentFromFile(again.getPath()));
        DOMSource xml = ((IPanel) reopened).getXMLContent();
        assertEquals(List.of("a", "b", "c"), texts(xml, "subquestion"));
        // Two answer texts come back, "1" and an empty one; the image pair adds none.
        assertEquals(List.of("1", ""), texts(xml, "answertext"));
        // The image must be written back with the same encoded text as in the first save.
        assertEquals(texts(saved, "answerimage"), texts(xml, "answerimage"));
        assertEquals(List.of("11", "22", "33"), texts(xml, "code"));
        assertEquals(again.getPath(), ((IPanel) reopened).getUrlOfFile());
    }
}

package support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * What the plug-in tests do in the editor's place: find the widgets a person would use, and save a
 * question the way the editor does.
 */
public final class EditorSupport {

    private EditorSupport() {
    }

    /** The components of that type under the container, in the order they were added. */
    public static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /** Clicks the button with that text. */
    public static void click(Container container, String text) {
        for (AbstractButton button : find(container, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                button.doClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Runs the action on the event thread once a dialog shows, so that a test can answer a modal
     * dialog that the code under test opens and waits for.
     */
    public static void whenDialogShows(Consumer<JDialog> action) {
        Timer timer = new Timer(50, null);
        timer.addActionListener(e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    timer.stop();
                    action.accept((JDialog) window);
                    return;
                }
            }
        });
        timer.start();
    }

    /** The text of each element of that name, in document order. */
    public static List<String> texts(DOMSource source, String tagName) {
        NodeList nodes = ((Document) source.getNode()).getElementsByTagName(tagName);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            texts.add(nodes.item(i).getTextContent());
        }
        return texts;
    }

    /** Clicks XML and reads the XML that the view then shows, unvalidated. */
    public static DOMSource xmlView(Container panel) throws Exception {
        click(panel, "XML");
        String shown = find(panel, JTextArea.class).get(0).getText();
        return new DOMSource(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(shown))));
    }

    /** Writes a file that a test makes, such as a question to open. */
    public static File write(File dir, String name, String content) throws Exception {
        File file = new File(dir, name);
        Files.writeString(file.toPath(), content);
        return file;
    }

    /** Writes the question, indented, as the editor saves it. */
    public static File save(DOMSource source, File file) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(source, new StreamResult(file));
        return file;
    }
}

/*
 * End-to-end tests of the image-question module that drive its designer panels the way a person
 * does. Mouse and key events are dispatched straight to the image components and lists, and
 * buttons are clicked by their text. Dialogs are answered by whenDialogShows handlers registered
 * before the click that opens them. Each test builds a select-area or pick question from PNGs
 * written into a temporary folder. It then checks the XML from getXMLContent, the
 * ValidationException messages it throws, and that saved XML reopens through isFileAcceptable and
 * getDocumentFromFile with the same values. Several tests zoom first, because saved coordinates
 * must stay in image pixels.
 */
package obdavio.image;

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

import obdavio.image.data.Answer;
import obdavio.image.graphic.ImageComponentPick;
import obdavio.image.graphic.ImageComponentSelectArea;
import obdavio.image.utils.Image;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.xml.transform.dom.DOMSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageTest {

    /**
     * JUnit gives each test a fresh folder, which holds the pictures, the non-image file and the
     * saved q.xml.
     */
    @TempDir
    File dir;

    /**
     * One module for the class; each execute call returns a new panel.
     */
    private final Image image = new Image();

    // ---- what a person does, as events and dialogs

    private static void mouse(Component c, int id, int x, int y, int modifiers, int clicks, int button) {
        // dispatchEvent runs the component's listeners on the calling thread before returning, so
        // each event's effect can be asserted straight after it.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, clicks, false, button));
    }

    private static void move(Component c, int x, int y) {
        mouse(c, MouseEvent.MOUSE_MOVED, x, y, 0, 0, MouseEvent.NOBUTTON);
    }

    private static void drag(Component c, int x1, int y1, int x2, int y2) {
        mouse(c, MouseEvent.MOUSE_PRESSED, x1, y1, InputEvent.BUTTON1_DOWN_MASK, 1, MouseEvent.BUTTON1);
        // A midpoint step comes before the end point, so drag handlers see movement on the way; a
        // drag from (10,10) to (50,40) passes (30,25).
        mouse(c, MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, InputEvent.BUTTON1_DOWN_MASK, 0, MouseEvent.NOBUTTON);
        mouse(c, MouseEvent.MOUSE_DRAGGED, x2, y2, InputEvent.BUTTON1_DOWN_MASK, 0, MouseEvent.NOBUTTON);
        // The release carries no button mask because the button is already up.
        mouse(c, MouseEvent.MOUSE_RELEASED, x2, y2, 0, 1, MouseEvent.BUTTON1);
    }

    private static void press(Component c, int x, int y, int button, int clicks) {
        // getMaskForButton gives the down mask of the pressed button; a clicks value of 2 makes
        // the event a double click.
        mouse(c, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.getMaskForButton(button), clicks, button);
        mouse(c, MouseEvent.MOUSE_RELEASED, x, y, 0, clicks, button);
        // CLICKED follows RELEASED, which is the order AWT uses.
        mouse(c, MouseEvent.MOUSE_CLICKED, x, y, 0, clicks, button);
    }

    /**
     * Types into the field key by key on the event thread, as the keyboard does. Key events reach
     * only a showing field, so its window is shown first.
     */
    private static void type(Component field, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            // Adding the IPanel that holds the field to the frame moves it out of its previous
            // parent, and the frame is disposed afterwards.
            frame.add(SwingUtilities.getAncestorOfClass(IPanel.class, field));
            frame.pack();
            frame.setVisible(true);
            for (char c : text.toCharArray()) {
                // PRESSED and RELEASED carry the extended key code, while TYPED must carry
                // VK_UNDEFINED with the character.
                int code = KeyEvent.getExtendedKeyCodeForChar(c);
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, c));
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, c));
            }
            frame.dispose();
        });
    }

    private File picture(String name, int width, int height) throws Exception {
        File file = new File(dir, name);
        // A new TYPE_INT_RGB image is black, which is enough, since only its size matters.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static void choose(JDialog dialog, File file) {
        JFileChooser chooser = find(dialog, JFileChooser.class).get(0);
        chooser.setSelectedFile(file);
        // Approving the selection closes the chooser dialog with this file chosen.
        chooser.approveSelection();
    }

    private static void upload(JPanel panel, File file) {
        // The handler is set before the click because the file dialog opens during it.
        whenDialogShows(dialog -> choose(dialog, file));
        click(panel, "Upload");
    }

    /** Uploads a file that no image reader reads, and gives the message that the designer shows. */
    private String uploadNoImage(JPanel panel) throws Exception {
        // Plain text under a .png name, so no image reader can decode it.
        File file = write(dir, "notes.png", "no picture");
        // A one-slot array lets the lambda hand the message back.
        String[] message = new String[1];
        whenDialogShows(dialog -> {
            // Registered inside the first handler, so it answers the second dialog, the message
            // shown after the chosen file fails to load.
            whenDialogShows(shown -> {
                message[0] = String.valueOf(find(shown, JOptionPane.class).get(0).getMessage());
                shown.dispose();
            });
            choose(dialog, file);
        });
        click(panel, "Upload");
        return message[0];
    }

    private static void resize(JPanel panel, int width, int height) {
        whenDialogShows(dialog -> {
            List<JSpinner> spinners = find(dialog, JSpinner.class);
            // The spinners start at the 80 × 60 image size even when the view is zoomed.
            assertEquals(List.of(80, 60), List.of(spinners.get(0).getValue(), spinners.get(1).getValue()));
            spinners.get(0).setValue(width);
            spinners.get(1).setValue(height);
            click(dialog, "OK");
        });
        click(panel, "Resize");
    }

    /** Clicks zoom in (or out) that many times; the buttons have an icon and no text. */
    private static void zoom(JPanel panel, boolean in, int times) {
        // Exact class and empty text pick out the icon-only zoom buttons; index 0 zooms out and
        // index 1 zooms in.
        List<JButton> buttons = find(panel, JButton.class).stream()
                .filter(b -> b.getClass() == JButton.class && b.getText().isEmpty()).collect(Collectors.toList());
        for (int i = 0; i < times; i++) {
            buttons.get(in ? 1 : 0).doClick();
        }
    }

    private static List<JToggleButton> shapeTools(JPanel panel) {
        // The textless toggle buttons are the shape tools; in these tests index 1 draws circles
        // and index 2 polygons.
        return find(panel, JToggleButton.class).stream().filter(b -> b.getText().isEmpty()).collect(Collectors.toList());
    }

    private static String message(JPanel panel) {
        // getXMLContent must refuse with a ValidationException; its message is returned for
        // comparison.
        return assertThrows(ValidationException.class, ((IPanel) panel)::getXMLContent).getMessage();
    }

    private static DOMSource xml(JPanel panel) throws Exception {
        return ((IPanel) panel).getXMLContent();
    }

    private static List<String> area(DOMSource xml) {
        // The first x, y, width and height texts: the centre of the select area and its size.
        return List.of(texts(xml, "x").get(0), texts(xml, "y").get(0), texts(xml, "width").get(0), texts(xml, "height").get(0));
    }

    private JPanel newSelectArea(String name) throws Exception {
        // A null document opens an empty designer of the select-area type; newPick switches it
        // with the Pick button.
        JPanel panel = image.execute(null);
        find(panel, JTextField.class).get(0).setText(name);
        find(panel, JTextArea.class).get(0).setText("Where is it?");
        upload(panel, picture("sky.png", 80, 60));
        return panel;
    }

    private JPanel newPick(String name) throws Exception {
        JPanel panel = image.execute(null);
        click(panel, "Pick");
        find(panel, JTextField.class).get(0).setText(name);
        upload(panel, picture("map.png", 80, 60));
        return panel;
    }

    private JPanel reopen(DOMSource xml) throws Exception {
        // Each reopen overwrites the same q.xml in the test folder.
        File file = save(xml, new File(dir, "q.xml"));
        assertTrue(image.isFileAcceptable(file.getPath()));
        JPanel panel = image.execute(image.getDocumentFromFile(file.getPath()));
        // The reopened panel must report the file it was opened from.
        assertEquals(file.getPath(), ((IPanel) panel).getUrlOfFile());
        return panel;
    }

    // ---- the jobs

    @Test
    void opensAnImageQuestionAndRefusesAnotherPluginsFile() throws Exception {
        // The picture is embedded as Base64 of its PNG bytes, the form the module saves.
        String png = Base64.getEncoder().encodeToString(Files.readAllBytes(picture("sky.png", 80, 60).toPath()));
        File file = write(dir, "sun.xml", "<question xmlns=\"http://xml.moodle.org/schema/obdavio_image\"><name>Sun</name>"
                + "<questiontext>Find it</questiontext><imagetype>selectarea</imagetype>"
                + "<image name=\"sky.png\" encoding=\"base64\">" + png + "</image><selectarea><centerpoint><x>40</x><y>30</y>"
                + "</centerpoint><dimensions><width>20</width><height>10</height></dimensions></selectarea></question>");
        assertTrue(image.isFileAcceptable(file.getPath()));

        JPanel panel = image.execute(image.getDocumentFromFile(file.getPath()));
        DOMSource xml = xml(panel);
        assertEquals(List.of("Sun"), texts(xml, "name"));
        // Centre (40,30) and size 20 × 10 come back exactly as written.
        assertEquals(List.of("40", "30", "20", "10"), area(xml));
        assertEquals(file.getPath(), ((IPanel) panel).getUrlOfFile());

        // Well-formed XML in another module's namespace must be refused by the schema check.
        File order = write(dir, "order.xml", "<question xmlns=\"http://xml.moodle.org/schema/obdavio_order\"><name>o</name>"
                + "<questiontext/><answers/></question>");
        assertFalse(image.isFileAcceptable(order.getPath()));
    }

    @Test
    void selectAreaIsDrawnMovedResizedAndClearedAndSavedInImagePixels() throws Exception {
        JPanel panel = newSelectArea("Sun");
        ImageComponentSelectArea component = find(panel, ImageComponentSelectArea.class).get(0);
        drag(component, 10, 10, 50, 40);
        // The drag at 100 % spans x 10–50 and y 10–40, giving centre (30,25) and size 40 × 30.
        assertEquals(List.of("30", "25", "40", "30"), area(xml(panel)));

        // Dragging from the centre moves the area by 5,5 to x 15–55. Dragging its right edge from
        // 55 to 65 then widens it to 50, with centre x 40. Height and centre y stay 30.
        move(component, 30, 25);
        drag(component, 30, 25, 35, 30);
        move(component, 55, 30);
        drag(component, 55, 30, 65, 30);
        assertEquals(List.of("40", "30", "50", "30"), area(xml(panel)));

        // Ten clicks in show 200 %, and the saved area keeps its image-pixel values.
        zoom(panel, true, 10);
        assertEquals("200", find(panel, JTextField.class).get(1).getText());
        assertEquals(List.of("40", "30", "50", "30"), area(xml(panel)));
        zoom(panel, false, 20);
        assertEquals("10", find(panel, JTextField.class).get(1).getText());

        // A double click away from the area clears it, so saving reports that no area is marked.
        press(component, 5, 5, MouseEvent.BUTTON1, 2);
        assertEquals("Nie je definovane ziadne oznacenie", message(panel));
    }

    @Test
    void resizedImageIsSavedAtItsNewSizeAfterAZoom() throws Exception {
        JPanel panel = newSelectArea("Sun");
        zoom(panel, true, 10);
        resize(panel, 40, 30);
        ImageComponentSelectArea component = find(panel, ImageComponentSelectArea.class).get(0);
        assertNull(component.getSelection());
        // The saved area 20,15,40,30 shows the drag mapping one to one onto image pixels after the
        // resize, although the view was at 200 % before it.
        drag(component, 0, 0, 40, 30);
        DOMSource xml = xml(panel);
        assertEquals(List.of("20", "15", "40", "30"), area(xml));

        // The saved image is decoded from Base64 to check that the resize changed its pixels, not
        // just the view.
        BufferedImage saved = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(texts(xml, "image").get(0))));
        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());

        JPanel pick = newPick("Map");
        zoom(pick, true, 10);
        resize(pick, 40, 30);
        ImageComponentPick pickComponent = find(pick, ImageComponentPick.class).get(0);
        drag(pickComponent, 0, 0, 40, 30);
        // The pick answer's coordinates are the two corners dragged, (0,0) and (40,30).
        assertEquals(List.of(0, 0, 40, 30), pickComponent.getSelection().get(0).getCoords());
    }

    @Test
    void pickAnswersAreDrawnDescribedChosenZoomedAndDeleted() throws Exception {
        JPanel panel = newPick("Map");
        ImageComponentPick component = find(panel, ImageComponentPick.class).get(0);
        List<JToggleButton> tools = shapeTools(panel);
        JTextArea description = find(panel, JTextArea.class).get(1);

        drag(component, 5, 5, 25, 20);
        // Typing through key events makes the description update as it does from the keyboard.
        type(description, "abc");
        // Marks the rectangle, the answer being edited, as correct.
        click(panel, "Správna");
        // a click on the image away from the shapes ends editing that answer
        press(component, 70, 50, MouseEvent.BUTTON1, 1);
        tools.get(1).doClick();
        drag(component, 40, 5, 60, 10);
        tools.get(2).doClick();
        press(component, 5, 40, MouseEvent.BUTTON1, 1);
        press(component, 25, 40, MouseEvent.BUTTON1, 1);
        press(component, 25, 55, MouseEvent.BUTTON1, 1);
        press(component, 25, 55, MouseEvent.BUTTON1, 2);

        JList list = find(panel, JList.class).get(0);
        assertEquals(3, list.getModel().getSize());
        list.setSelectedIndex(0);
        // A click on a list row loads that answer's description and correct flag back into the
        // editors.
        mouse(list, MouseEvent.MOUSE_CLICKED, 1, 1, 0, 1, MouseEvent.BUTTON1);
        assertEquals("abc", description.getText());
        assertTrue(find(panel, JCheckBox.class).get(0).isSelected());

        // at 200 %, a refused Save, two Saves and the XML view all give the image pixels
        zoom(panel, true, 10);
        // Unchecking the only correct answer makes saving fail; the second click restores it.
        click(panel, "Správna");
        assertEquals("Jedna z odpovedu musi byt spravna.", message(panel));
        click(panel, "Správna");
        DOMSource xml = xml(panel);
        assertEquals(List.of("rect", "circle", "poly"), texts(xml, "shape"));
        // The values are the rectangle's two corners, the circle's three values, then the
        // polygon's points, ending with its first point (5,40) again. All are at the sizes drawn
        // at 100 %.
        assertEquals(List.of("5", "5", "25", "20", "50", "15", "10", "5", "40", "25", "40", "25", "55", "5", "40"), texts(xml, "p"));
        assertEquals(texts(xml, "p"), texts(xml(panel), "p"));
        assertEquals(texts(xml, "p"), texts(xmlView(panel), "p"));
        click(panel, "Design");
        // At 200 % the answer keeps view coordinates, twice the saved 5,5,25,20, so saving
        // converts to image pixels without changing the shapes.
        assertEquals(List.of(10, 10, 50, 40), ((Answer) list.getModel().getElementAt(0)).getCoords(), "the shapes stay where they were drawn");
        assertEquals(List.of("abc", "", ""), texts(xml, "description"));
        // Only the first answer, marked correct, has 1; the others have -1.
        assertEquals(List.of("1", "-1", "-1"), texts(xml, "correct"));
        assertEquals(List.of("true"), texts(xml, "singleselect"));

        // middle click on the circle, drawn at 200 %, deletes it, a key in the list another answer
        press(component, 100, 30, MouseEvent.BUTTON2, 1);
        assertEquals(2, list.getModel().getSize());
        list.setSelectedIndex(0);
        // Character 127 is DEL; the list's key listeners are called directly, so the event needs
        // no focused window.
        KeyEvent delete = new KeyEvent(list, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, (char) 127);
        for (KeyListener listener : list.getKeyListeners()) {
            listener.keyTyped(delete);
        }
        assertEquals(1, list.getModel().getSize());
    }

    @Test
    void strayDoubleClicksKeysAndToolChangesLeaveThePickAnswers() throws Exception {
        JPanel panel = newPick("Map");
        ImageComponentPick component = find(panel, ImageComponentPick.class).get(0);
        // a double click with the rectangle tool, where no polygon is being drawn
        press(component, 70, 50, MouseEvent.BUTTON1, 2);
        drag(component, 0, 0, 20, 10);
        drag(component, 0, 30, 20, 40);
        List<Answer> answers = component.getSelection();
        assertEquals(2, answers.size());
        // Reference comparison is enough, since each answer's code is an int.
        assertTrue(answers.get(0).getCode() != answers.get(1).getCode(), "each answer has its own code");

        // a letter typed in the list deletes nothing
        JList list = find(panel, JList.class).get(0);
        list.setSelectedIndex(0);
        KeyEvent letter = new KeyEvent(list, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'a');
        for (KeyListener listener : list.getKeyListeners()) {
            listener.keyTyped(letter);
        }
        assertEquals(2, list.getModel().getSize());

        // the chosen rectangle is moved while the polygon tool is on
        press(component, 10, 5, MouseEvent.BUTTON1, 1);
        shapeTools(panel).get(2).doClick();
        move(component, 10, 5);
        drag(component, 10, 5, 14, 9);
        // The drag by 4,4 moves both corners of the rectangle, giving 4,4,24,14.
        assertEquals(List.of(4, 4, 24, 14), component.getSelection().get(0).getCoords());
    }

    @Test
    void designersWithoutAReadableImageSaySoAndKeepTheirImage() throws Exception {
        JPanel selectArea = image.execute(null);
        // One zoom click before the first upload, so the designer first loads an image while
        // zoomed.
        zoom(selectArea, true, 1);
        upload(selectArea, picture("sky.png", 80, 60));
        ImageComponentSelectArea component = find(selectArea, ImageComponentSelectArea.class).get(0);
        assertEquals("Obrazok sa nepodarilo nacitat", uploadNoImage(selectArea));
        // The failed upload leaves the same component in place, still holding the 80-pixel-wide
        // image.
        assertEquals(List.of(component), find(selectArea, ImageComponentSelectArea.class));
        assertEquals(80, component.getImage().getWidth());

        JPanel pick = newPick("Map");
        ImageComponentPick pickComponent = find(pick, ImageComponentPick.class).get(0);
        assertEquals("Obrazok sa nepodarilo nacitat", uploadNoImage(pick));
        assertEquals(List.of(pickComponent), find(pick, ImageComponentPick.class));
    }

    @Test
    void validationMessagesOfBothTypesInTheirOrder() throws Exception {
        // Checks run in a fixed order: the name first, then the image, then the marked areas.
        JPanel selectArea = image.execute(null);
        assertEquals("Nazov otazky musi byt definovany!", message(selectArea));
        find(selectArea, JTextField.class).get(0).setText("Sun");
        assertEquals("Nie je definovany obrazok", message(selectArea));
        upload(selectArea, picture("sky.png", 80, 60));
        assertEquals("Nie je definovane ziadne oznacenie", message(selectArea));

        JPanel pick = image.execute(null);
        click(pick, "Pick");
        assertEquals("Nazov otazky musi byt definovany!", message(pick));
        find(pick, JTextField.class).get(0).setText("Map");
        assertEquals("Nie je definovany obrazok", message(pick));
        upload(pick, picture("map.png", 80, 60));
        ImageComponentPick component = find(pick, ImageComponentPick.class).get(0);
        // Answers are added directly through addSelection, so the pick designer's area count can
        // be checked without drawing.
        component.addSelection(new Answer("rect", new Rectangle2D.Double(1, 1, 5, 5), "", -1));
        component.addSelection(new Answer("rect", new Rectangle2D.Double(10, 1, 5, 5), "", -1));
        // Two areas are too few; at least three are required.
        assertEquals("Musia byt definovane minimalne tri oznacenia", message(pick));
        component.addSelection(new Answer("rect", new Rectangle2D.Double(20, 1, 5, 5), "", -1));
        // With three areas but none correct, the next check fails.
        assertEquals("Jedna z odpovedu musi byt spravna.", message(pick));
    }

    @Test
    void xmlViewOfBothTypes() throws Exception {
        JPanel selectArea = newSelectArea("");
        click(selectArea, "XML");
        String shown = find(selectArea, JTextArea.class).get(0).getText();
        // The XML view shows the document even with an empty name and no area drawn, giving a
        // width of 0.
        assertTrue(shown.contains("<imagetype>selectarea</imagetype>") && shown.contains("name=\"sky.png\"")
                && shown.contains("<width>0</width>"), shown);
        click(selectArea, "Design");
        // Going back to Design keeps a single image component, with no duplicate added.
        assertEquals(1, find(selectArea, ImageComponentSelectArea.class).size());

        JPanel pick = newPick("Map");
        drag(find(pick, ImageComponentPick.class).get(0), 5, 5, 25, 20);
        click(pick, "XML");
        shown = find(pick, JTextArea.class).get(0).getText();
        assertTrue(shown.contains("<imagetype>pick</imagetype>") && shown.contains("<shape>rect</shape>"), shown);
        click(pick, "Design");
        assertEquals(1, find(pick, ImageComponentPick.class).size());
    }

    @Test
    void savedQuestionsOfBothTypesReopen() throws Exception {
        JPanel selectArea = newSelectArea("Sun");
        drag(find(selectArea, ImageComponentSelectArea.class).get(0), 10, 10, 50, 40);
        DOMSource saved = xml(selectArea);
        DOMSource again = xml(reopen(saved));
        // Each tag is compared as a whole list, so its values and their order must survive saving
        // and reopening.
        for (String tag : List.of("name", "questiontext", "imagetype", "image", "x", "y", "width", "height")) {
            assertEquals(texts(saved, tag), texts(again, tag), tag);
        }

        JPanel pick = newPick("Map");
        ImageComponentPick component = find(pick, ImageComponentPick.class).get(0);
        drag(component, 5, 5, 25, 20);
        click(pick, "Správna");
        shapeTools(pick).get(1).doClick();
        drag(component, 40, 5, 60, 10);
        shapeTools(pick).get(2).doClick();
        press(component, 5, 40, MouseEvent.BUTTON1, 1);
        press(component, 25, 40, MouseEvent.BUTTON1, 1);
        press(component, 25, 55, MouseEvent.BUTTON1, 2);
        click(pick, "Viac odpovedí");
        saved = xml(pick);
        again = xml(reopen(saved));
        // The answers' shapes, points, descriptions, codes and correct flags must come back in the
        // same order.
        for (String tag : List.of("name", "imagetype", "image", "singleselect", "shape", "p", "description", "code", "correct")) {
            assertEquals(texts(saved, tag), texts(again, tag), tag);
        }
    }
}

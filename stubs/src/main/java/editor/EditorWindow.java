// Stand-in for the question editor that loads the plug-ins (the editor is not part of this project).
// It does the editor's part and no more: it lists the modules that ServiceLoader finds, with a New
// button for each, and offers Open... and Save.
package editor;

import exceptions.ValidationException;

import interfaces.IModule;
import interfaces.IPanel;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ServiceLoader;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;

public class EditorWindow extends JFrame {

    private final List<IModule> modules = new ArrayList<>();
    private JPanel current;

    public EditorWindow() {
        super("Question editor (stand-in)");
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        for (IModule module : ServiceLoader.load(IModule.class)) {
            modules.add(module);
            JButton newButton = new JButton("New " + module.getName(), module.getImage());
            newButton.addActionListener(e -> show(module.execute(null)));
            toolBar.add(newButton);
        }
        JButton openButton = new JButton("Open...");
        openButton.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                open(chooser.getSelectedFile().getPath());
            }
        });
        toolBar.add(openButton);
        JButton saveButton = new JButton("Save");
        saveButton.addActionListener(e -> save());
        toolBar.add(saveButton);
        add(toolBar, BorderLayout.NORTH);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(1400, 850);
    }

    /**
     * Opens the file with the first module that takes its extension and accepts it.
     */
    private void open(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1);
        for (IModule module : modules) {
            if (Arrays.asList(module.getExtensions()).contains(extension) && module.isFileAcceptable(path)) {
                try {
                    show(module.execute(module.getDocumentFromFile(path)));
                } catch (SAXException ex) {
                    message(String.valueOf(ex));
                }
                return;
            }
        }
        message("No module accepts " + path);
    }

    private void show(JPanel panel) {
        if (current != null) {
            remove(current);
        }
        current = panel;
        add(panel, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    /**
     * Writes the question, indented, to the file it came from, or to one chosen here.
     */
    private void save() {
        if (!(current instanceof IPanel)) {
            return;
        }
        IPanel panel = (IPanel) current;
        try {
            DOMSource xml = panel.getXMLContent();
            String url = panel.getUrlOfFile();
            if (url == null) {
                JFileChooser chooser = new JFileChooser();
                if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                url = chooser.getSelectedFile().getPath();
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(xml, new StreamResult(new File(url)));
        } catch (ValidationException ex) {
            message(ex.getMessage());
        } catch (TransformerException ex) {
            message(String.valueOf(ex));
        }
    }

    private void message(String text) {
        JOptionPane.showMessageDialog(this, text);
    }

    /**
     * @param args optionally, the path of a file to open at start
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            EditorWindow window = new EditorWindow();
            window.setVisible(true);
            if (args.length > 0) {
                window.open(args[0]);
            }
        });
    }
}

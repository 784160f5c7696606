// Stand-in for the question editor's plug-in interface (the editor is not part of this project).
// Only the members that the plug-ins implement are declared.
package interfaces;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * A question-type plug-in: which files it opens, how it reads them, and the panel it designs with.
 */
public interface IModule {

    String[] getExtensions();

    boolean isFileAcceptable(String url);

    Document getDocumentFromFile(String url) throws SAXException;

    String getCode();

    String getName();

    ImageIcon getImage();

    /**
     * @param document a loaded question, or null for a new one
     */
    JPanel execute(Document document);
}

// Stand-in for the question editor's panel interface (the editor is not part of this project).
// Only the members that the plug-ins implement are declared.
package interfaces;

import exceptions.ValidationException;

import javax.xml.transform.dom.DOMSource;

/**
 * The panel a plug-in gives back from IModule.execute.
 */
public interface IPanel {

    /**
     * @return the question as XML
     * @throws ValidationException with a message for the user when the question is not complete
     */
    DOMSource getXMLContent() throws ValidationException;

    /**
     * @return the path of the file the question was loaded from, or null
     */
    String getUrlOfFile();
}

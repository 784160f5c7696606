/*
 * Turns every parser report, warnings included, into a plain SAXException, so the first schema
 * problem stops the parse; the SAXParseException and its position are not passed on.
 */
package obdavio.partcode.utils;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SimpleErrorHandler implements ErrorHandler {


    @Override
    public void warning(SAXParseException e) throws SAXException {
        throw new SAXException();
    }

    // Manejador de los errores no fatales
    @Override
    public void error(SAXParseException e) throws SAXException {
        throw new SAXException();
    }

    // Manejador de los errores fatales
    @Override
    public void fatalError(SAXParseException e) throws SAXException {
        throw new SAXException();
    }
}

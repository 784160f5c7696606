package obdavio.image.utils;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/** This is a sort of a class that makes the work of validator easier */
public class SimpleErrorHandler implements ErrorHandler {

    /**
     * Every callback, warnings included, throws, so any diagnostic stops the work. The thrown
     * exception carries no message or location from e.
     */
    public void warning(SAXParseException e) throws SAXException {
        throw new SAXException();
    }

    public void error(SAXParseException e) throws SAXException {
        throw new SAXException();
    }

    public void fatalError(SAXParseException e) throws SAXException {
        throw new SAXException();
    }
}

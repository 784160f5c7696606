/*
 * Every SAX warning, error and fatal error stops parsing at once by throwing a new SAXException,
 * which carries no message and no cause from the reported exception.
 */
package obdavio.order.utils;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SimpleErrorHandler implements ErrorHandler
{
    @Override
    public void warning(SAXParseException e) throws SAXException 
    { throw new SAXException(); }

    @Override
    public void error(SAXParseException e) throws SAXException 
    { throw new SAXException(); }
    
    @Override
    public void fatalError(SAXParseException e) throws SAXException 
    { throw new SAXException(); }
}

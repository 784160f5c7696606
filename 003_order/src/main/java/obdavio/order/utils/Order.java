/*
 * Provides the order question type to the editor: its extension, code, name and icon, how its
 * files are read, and the panel that designs them. getDocumentFromFile parses a file against the
 * order schema from the classpath, and isFileAcceptable is true only when that parse returns a
 * document. execute wraps a document, or null for a new question, in MBorderPanel.
 */
package obdavio.order.utils;

import interfaces.IModule;

import obdavio.order.graphic.panels.MBorderPanel;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * The module of the order question: it opens order question files and gives the panel that
 * designs them.
 */
public class Order implements IModule
{
    @Override
    public String[] getExtensions()
    { return new String[]{"xml"}; }

    /**
     * A file is acceptable when it is read against the order schema without an error.
     */
    @Override
    public boolean isFileAcceptable(String url)
    {
        try
        {
            // An input or configuration failure is logged and yields null, so such a file is
            // refused as well.
            return this.getDocumentFromFile(url) != null;
        }
        catch (SAXException ex)
        { return false; }
    }

    @Override
    public Document getDocumentFromFile(String url) throws SAXException
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // XSD validation matches elements by namespace, so a file in another question's
            // namespace fails here.
            factory.setNamespaceAware(true);
            // the file comes from outside, so external entities are not resolved
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            // The schema is loaded from the classpath resource and compiled again on every call.
            factory.setSchema(schemaFactory.newSchema(new StreamSource(this.getClass().getResourceAsStream("/xsd/obdavio_order.xsd"))));

            DocumentBuilder builder = factory.newDocumentBuilder();
            // The error handler decides whether validation errors surface as the SAXException that
            // isFileAcceptable turns into false.
            builder.setErrorHandler(new SimpleErrorHandler());
            return builder.parse(new File(url));
        }
        catch (IOException | ParserConfigurationException ex)
        { Logger.getLogger(Order.class.getName()).log(Level.SEVERE, null, ex); }
        // Reached only after an IOException or ParserConfigurationException has been logged.
        return null;
    }

    @Override
    public String getCode()
    { return "obdavio_order"; }

    @Override
    public String getName()
    { return "Order question"; }

    @Override
    public ImageIcon getImage()
    { return new ImageIcon(this.getClass().getResource("/img/icon.gif")); }

    /**
     * The tests pass null here to get a blank new question.
     */
    @Override
    public JPanel execute(Document document)
    { return new MBorderPanel(document); }
}

/*
 * Connects the image question to the host program as a module: it names the module, offers the xml
 * extension and opens a designer panel for a parsed document. Files are parsed namespace-aware and
 * validated against the bundled obdavio_image schema during parsing. A file counts as acceptable
 * only when getDocumentFromFile returns a document without throwing a SAXException. An I/O or
 * parser setup failure is logged and gives null, which also makes the file unacceptable.
 */
package obdavio.image.utils;

import interfaces.IModule;

import obdavio.image.graphic.panels.MBimagePanel;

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

/** The module of the image question: select-area and pick questions. */
public class Image implements IModule {

    @Override
    public String[] getExtensions() {
        // Only files ending in xml are offered to this module.
        return new String[]{"xml"};
    }

    /**
     * A file is acceptable when it is read against the image schema without an error.
     */
    @Override
    public boolean isFileAcceptable(String url) {
        try {
            // Null comes back after an I/O or configuration failure, so those cases are refused as
            // well.
            return getDocumentFromFile(url) != null;
        } catch (SAXException ex) {
            return false;
        }
    }

    @Override
    public Document getDocumentFromFile(String url) throws SAXException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // the file comes from outside, so external entities are not resolved
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            // The schema comes from the classpath and is attached to the factory, so every builder
            // it creates checks the document while parsing it.
            factory.setSchema(schemaFactory.newSchema(new StreamSource(getClass().getResourceAsStream("/xsd/obdavio_image.xsd"))));

            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new SimpleErrorHandler());
            // The url is treated as a local file path, not as a URL.
            return builder.parse(new File(url));
        } catch (IOException | ParserConfigurationException ex) {
            Logger.getLogger(Image.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached only after a logged I/O or configuration failure.
        return null;
    }

    @Override
    public String getCode() {
        return "obdavio_image";
    }

    @Override
    public String getName() {
        return "Image question";
    }

    @Override
    public ImageIcon getImage() {
        return new ImageIcon(getClass().getResource("/img/icon.gif"));
    }

    @Override
    public JPanel execute(Document document) {
        // The tests pass null here to open a new, empty question.
        return new MBimagePanel(document);
    }
}

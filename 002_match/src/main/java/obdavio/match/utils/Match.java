/*
 * Plugs the match question type into the host program through IModule: it names the accepted
 * extensions, checks a chosen file, turns it into a schema-checked DOM document and hands that
 * document to MBmatchPanel for display. A .jmt file is first rewritten by the bundled XSLT into
 * match XML in memory and then parsed, while any other extension is parsed directly as XML. Both
 * paths parse against the same bundled mbmatch.xsd. isFileAcceptable relies on getDocumentFromFile
 * to vet .xml files, so both use the same rule for cutting the extension from the path.
 */
package obdavio.match.utils;

import interfaces.IModule;

import obdavio.match.graphic.panels.MBmatchPanel;
import obdavio.order.utils.SimpleErrorHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Module for generating the xml match
 */
public class Match implements IModule {

    /**
     * get extension acceptable
     *
     * @return extension acceptable
     */
    @Override
    public String[] getExtensions() {
        // These lowercase strings match the exact, case-sensitive comparisons made in
        // isFileAcceptable and getDocumentFromFile.
        return new String[]{"xml", "jmt"};
    }

    /**
     *
     * @param url file url
     * @return if the file is acceptable
     */
    @Override
    public boolean isFileAcceptable(String url) {
        // Takes the text after the last dot; with no dot lastIndexOf gives -1, so the whole url
        // becomes the extension, e.g. "notes" stays "notes" and falls through to false.
        String extension = url.substring(url.lastIndexOf(".") + 1, url.length());
        // A .jmt file is accepted without being read or transformed, so any problem with it only
        // shows up when getDocumentFromFile is called.
        if ("jmt".equals(extension)) {
            return true;
        }

        // An .xml file is accepted only when a complete parse succeeds, so this check costs as
        // much as loading the file.
        if ("xml".equals(extension)) {
            try {
                // a file that can't be read gives no document
                return this.getDocumentFromFile(url) != null;

            } catch (SAXException ex) {
                // SAXException is the one exception getDocumentFromFile lets through, raised for
                // parse or schema problems; here it only means the file is rejected.
                return false;
            }
        }

        // Any other extension, including upper-case forms such as "XML", is rejected.
        return false;
    }

    /**
     * Returns a DOM document for the path, null when an I/O, transformer or parser-configuration
     * error has been logged, and throws SAXException for parse or schema errors; any extension
     * other than "jmt" takes the plain XML path.
     */
    public Document getDocumentFromFile(String url) throws SAXException {
        String extension = url.substring(url.lastIndexOf(".") + 1, url.length());

        try {
            if (extension.equals("jmt")) {
                SAXParserFactory sourceFactory = SAXParserFactory.newInstance();
                sourceFactory.setNamespaceAware(true);
                // the file comes from outside, so external entities and DTDs are not resolved
                sourceFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                sourceFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                sourceFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                // The reader is built by hand so the disabled features apply while the transformer
                // reads the .jmt, and the path is given as a URI string so relative references
                // resolve against the file's location.
                Source xmlSource = new SAXSource(sourceFactory.newSAXParser().getXMLReader(), new InputSource(new File(url).toURI().toString()));
                // The stylesheet is loaded from the classpath and must be bundled at
                // /xslt/mbmatch.xsl.
                Source xsltSource = new StreamSource(this.getClass().getResourceAsStream("/xslt/mbmatch.xsl"));
                StreamResult result = new StreamResult(new StringWriter());

                TransformerFactory transFact = TransformerFactory.newInstance();
                Transformer trans = transFact.newTransformer(xsltSource);
                // file_loc is the directory part of the path with its trailing separator, e.g.
                // "/data/q/set.jmt" gives "/data/q/"; with no File.separator in the path
                // lastIndexOf is -1 and the value is "".
                trans.setParameter("file_loc", url.substring(0, url.lastIndexOf(File.separator) + 1));

                // The whole transformed XML is held in memory as a string before it is parsed a
                // second time.
                trans.transform(xmlSource, result);

                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // setValidating(false) only turns off DTD validation; the schema set below still
                // makes the parser check the document against mbmatch.xsd.
                factory.setValidating(false);
                factory.setNamespaceAware(true);
                SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
                // newSchema throws SAXException if the bundled XSD can't be read or compiled, and
                // that exception leaves this method.
                factory.setSchema(schemaFactory.newSchema(new Source[]{new StreamSource(this.getClass().getResourceAsStream("/xsd/mbmatch.xsd"))}));

                DocumentBuilder builder = factory.newDocumentBuilder();
                builder.setErrorHandler(new SimpleErrorHandler());
                // The transformer output is turned back into UTF-8 bytes so the builder can read
                // it as an ordinary input stream.
                return builder.parse(new InputSource(new ByteArrayInputStream(result.getWriter().toString().getBytes(StandardCharsets.UTF_8))));
            } else {
                // Plain XML files skip the transformation and are parsed and checked against the
                // same schema directly.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setValidating(false);
                factory.setNamespaceAware(true);
                // the file comes from outside, so external entities are not resolved
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
                factory.setSchema(schemaFactory.newSchema(new Source[]{new StreamSource(this.getClass().getResourceAsStream("/xsd/mbmatch.xsd"))}));

                DocumentBuilder builder = factory.newDocumentBuilder();
                builder.setErrorHandler(new SimpleErrorHandler());
                return builder.parse(new File(url));
            }

        } catch (TransformerException ex) {
            // Transformer, I/O and configuration errors are only logged and end in the null return
            // below, which isFileAcceptable treats as an unacceptable file.
            Logger.getLogger(Match.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Match.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ParserConfigurationException ex) {
            System.out.println("parser exception");
            Logger.getLogger(Match.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }

    /**
     * return 'obdavio_match' that is the plugin code
     *
     * @return plugin code
     */
    @Override
    public String getCode() {

        return "obdavio_match";

    }

    /**
     * return the name of the plugin
     *
     * @return plugin name
     */
    @Override
    public String getName() {
        return "Match question";
    }

    /**
     * returns an icon for the plugin
     *
     * @return Icon of the plugin
     */
    @Override
    public ImageIcon getImage() {
        // getResource returns null if /img/icon.gif is not on the classpath, and the ImageIcon
        // constructor then throws NullPointerException.
        return new ImageIcon(getClass().getResource("/img/icon.gif"));
    }

    /**
     * let the program to execute the Module
     *
     * @param document xml document
     * @return panel of the module
     */
    @Override
    public JPanel execute(Document document) {
        
        // No checking happens here; a new panel is built on each call from the document exactly as
        // given.
        return new MBmatchPanel(document);
    }
}

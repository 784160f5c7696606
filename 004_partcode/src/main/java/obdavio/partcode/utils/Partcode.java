package obdavio.partcode.utils;

import interfaces.IModule;

import obdavio.partcode.graphic.panels.MBpartcodePanel;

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
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Partcode is the main class of the Partcode Module. 
 */
public class Partcode implements IModule {

    /**
     * This method return the a list of posible extensions.(.jcl, .xml)
     *
     * @return It returns an array with the extensions
     */
    @Override
    public String[] getExtensions() {
        return new String[]{"xml", "jcl"};
       
    }
    
    

    /**
     * This method know if the file passed is from Partcode or not.
     *
     * @param url the url of the file
     * @return It returns false if the file is abnormal.
     */
    @Override
    public boolean isFileAcceptable(String url) {
        // The extension is everything after the last dot, e.g. "C:/q/a.jcl" gives "jcl"; with no
        // dot it is the whole url. The comparison is case-sensitive, so "A.XML" is rejected.
        String extension = url.substring(url.lastIndexOf(".") + 1, url.length());
        if ("jcl".equals(extension)) {
            // jcl files are accepted without being parsed.
            return true;
        } else if ("xml".equals(extension)) {
            try {
                // An xml file counts as acceptable when it is read and parsing it against the
                // partcode schema throws no SAXException.
                return getDocumentFromFile(url) != null; //si no salta la excepcion, es un fichero bueno bueno
            } catch (SAXException ex) {
                return false;                
            }
        }
        return false;
    }

    /**
     * This method transform the file passed in a XML document.
     *
     * @param url the url of the file
     * @return It returns the XML file.
     */
    @Override
    @SuppressWarnings("CallToThreadDumpStack")
    public Document getDocumentFromFile(String url) throws SAXException {
        String extension = url.substring(url.lastIndexOf(".") + 1, url.length());//Suponemos que tenemos una extensión más corta siempre que la asignada
        try {
            // For jcl, the file is parsed, converted with the bundled XSLT into partcode XML, and
            // the result is parsed against the schema.
            if (extension.equals("jcl")) {
                DocumentBuilderFactory sourceFactory = DocumentBuilderFactory.newInstance();
                sourceFactory.setNamespaceAware(true);
                // external entities and DTDs of the loaded file are not resolved
                sourceFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                sourceFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                sourceFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                File sourceFile = new File(url);
                Document sourceDocument;
                try {
                    sourceDocument = sourceFactory.newDocumentBuilder().parse(sourceFile);
                } catch (SAXException ex) {
                    Logger.getLogger(Partcode.class.getName()).log(Level.SEVERE, null, ex);
                    // A malformed jcl file yields null rather than an exception, so callers must
                    // handle a null document.
                    return null;
                }
                // The system id lets the stylesheet resolve relative references against the jcl
                // file's location.
                Source fuenteXML = new DOMSource(sourceDocument, sourceFile.toURI().toString());
                Source fuenteXSLT = new StreamSource(getClass().getResourceAsStream("/xslt/obdavio_partcode.xsl"));
                StreamResult stringResult = new StreamResult(new StringWriter());
                TransformerFactory transFact = TransformerFactory.newInstance();
                Transformer trans = transFact.newTransformer(fuenteXSLT);

                trans.transform(fuenteXML, stringResult);

                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Only DTD validation is off; setSchema still validates against the XSD.
                factory.setValidating(false);                
                factory.setNamespaceAware(true);
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                
                SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");

                    // As in the xml branch, SimpleErrorHandler turns schema errors into SAXException.
                    factory.setSchema(schemaFactory.newSchema(new Source[]{new StreamSource(getClass().getResourceAsStream("/xsd/obdavio_partcode.xsd"))}));
                
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    builder.setErrorHandler(new SimpleErrorHandler());
                    return builder.parse(new InputSource(new ByteArrayInputStream(stringResult.getWriter().toString().getBytes(StandardCharsets.UTF_8))));
                    

            } else {
                // lee el fichero XML e intentamos cargar el XSD
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setValidating(false);                
                factory.setNamespaceAware(true);
                // external entities and DTDs of the loaded file are not resolved
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                // create a SchemaFactory capable of understanding WXS schemas
                SchemaFactory schemaFactory = SchemaFactory.newInstance(
                        "http://www.w3.org/2001/XMLSchema");

                factory.setSchema(schemaFactory.newSchema(new Source[]{new StreamSource(getClass().getResourceAsStream("/xsd/obdavio_partcode.xsd"))}));

                DocumentBuilder builder = factory.newDocumentBuilder();
                // SimpleErrorHandler turns every warning and error into SAXException, so any
                // schema violation rejects the file.
                builder.setErrorHandler(new SimpleErrorHandler());
                return builder.parse(new File(url));
            }
        } catch (TransformerException ex) {
            Logger.getLogger(Partcode.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Partcode.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ParserConfigurationException ex) {
            System.out.println("parser exception");
            Logger.getLogger(Partcode.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Transform, I/O and parser configuration failures are logged and give null. Only
        // SAXException from the final parse reaches the caller.
        return null;
    }

    /**
     * This method returns the module code.
     *
     * @return String: "obdavio_partcode".
     */
    @Override
    public String getCode() {
        return "obdavio_partcode";
    }

    /**
     * This method returns the module name.
     *
     * @return String: "Part code question".
     */
    @Override
    public String getName() {
        return "Part code question";
    }

    /**
     * This method returns the module logo, in this case:
     * "/img/icon.gif"
     *
     * @return the icon loaded from "/img/icon.gif".
     */
    @Override
    public ImageIcon getImage() {
        return new ImageIcon(getClass().getResource("/img/icon.gif"));
    }

    /**
     * This method is responsible of creating the MBpartcode and carry it out
     * with the document passed.
     */
    @Override
    public JPanel execute(Document documento) {
        return new MBpartcodePanel(documento);
    }
}

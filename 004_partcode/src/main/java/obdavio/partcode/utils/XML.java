/*
 * Builds the two kinds of partcode question as new DOM documents, turns a DOM into indented XML
 * text, and keeps the question's file path. Each build makes a fresh Document rooted at a
 * namespaced question element, adds name, questiontext and partcodetype, then a block specific to
 * the kind. MBpartcodePanel calls generateXML with the definition its radio buttons select and
 * hands the result to generateStringFromXML for display. The partcodetype text written here,
 * "text" or "connections", is the value that MBpartcodePanel's constructor checks when it loads a
 * document.
 */
package obdavio.partcode.utils;

import obdavio.partcode.data.PartCodeDefinitionConnection;
import obdavio.partcode.data.PartCodeDefinitionText;

import java.io.StringWriter;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML is the class responsible of transform from and to XML document
 */
public class XML {

    /**
     * Url where the PartCode file is saved.
     */
    private String url;

    /**
     * This method transform PartCodeDefinitionConnection information to a XML
     * document.
     *
     * @param info The information of a question
     * @return The XML document
     */
    public DOMSource generateXML(PartCodeDefinitionConnection info) {
        // On ParserConfigurationException the error is logged and the method returns null instead
        // of a DOMSource.
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // create new instance of Document class
            Document document = documentBuilder.newDocument();
            /**
             * <question> root element
             */
            Element question = document.createElementNS("http://xml.moodle.org/schema/obdavio_partcode", "question");
            document.appendChild(question);
            /**
             * <name>...</name>
             */
            Element name = document.createElement("name"); //crea el element "name"
            name.appendChild(document.createTextNode(info.getName())); //le añade el texto
            question.appendChild(name);
            /**
             * <questiontext>
             */
            Element questiontext = document.createElement("questiontext");
            questiontext.appendChild(document.createTextNode(info.getQuestiontext()));
            question.appendChild(questiontext);

            /**
             * <partcodetype>
             */
            Element type = document.createElement("partcodetype");
            // Fixed to "connections"; when loaded, any value other than "text" opens the
            // connections design.
            type.appendChild(document.createTextNode("connections"));
            question.appendChild(type);

            /**
             * <connections>
             */
            Element conn = document.createElement("connections");
            /**
             * <code>
             */
            Element code = document.createElement("code");
            code.appendChild(document.createTextNode(info.getCode()));
            conn.appendChild(code);

            /**
             * <check_service>
             */
            Element check_service = document.createElement("check_service");
            check_service.appendChild(document.createTextNode(info.getCheck_service()));
            conn.appendChild(check_service);

            /**
             * <control_wsdl>
             */
            Element control_wsdl = document.createElement("control_wsdl");
            control_wsdl.appendChild(document.createTextNode(info.getControl_wsdl()));
            conn.appendChild(control_wsdl);

            /**
             * <control_method>
             */
            Element control_method = document.createElement("control_method");
            control_method.appendChild(document.createTextNode(info.getControl_method()));
            conn.appendChild(control_method);

            /**
             * <control_param_name>
             */
            Element control_param_name = document.createElement("control_param_name");
            control_param_name.appendChild(document.createTextNode(info.getControl_param_name()));
            conn.appendChild(control_param_name);
            
            question.appendChild(conn);
            /**
             * convert Document into DOMSource
             */
            DOMSource output = new DOMSource(document);
            /**
             * return resultant DOMSource
             */

            return output;
        } catch (ParserConfigurationException ex) {
            // Logs under Partcode's logger name, not XML's.
            Logger.getLogger(Partcode.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * This method transform PartCodeDefinitionText information to a XML
     * document.
     *
     * @param info The information of a question
     * @return The XML document
     */
    public DOMSource generateXML(PartCodeDefinitionText info) {
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // create new instance of Document class
            Document document = documentBuilder.newDocument();
            /**
             * <question> root element
             */
            Element question = document.createElementNS("http://xml.moodle.org/schema/obdavio_partcode", "question");
            document.appendChild(question);
            /**
             * <name>...</name>
             */
            Element name = document.createElement("name"); //crea el element "name"
            name.appendChild(document.createTextNode(info.getName())); //le añade el texto
            question.appendChild(name);
            /**
             * <questiontext>
             */
            Element questiontext = document.createElement("questiontext");
            questiontext.appendChild(document.createTextNode(info.getQuestiontext()));
            question.appendChild(questiontext);

            /**
             * <partcodetype>
             */
            Element type = document.createElement("partcodetype");
            // Fixed to "text", the one value that MBpartcodePanel's constructor maps to the text
            // design.
            type.appendChild(document.createTextNode("text"));
            question.appendChild(type);

            /**
             * <text>
             */
            Element text = document.createElement("text");
            /**
             * <code>
             */

            Element code = document.createElement("code");
            code.appendChild(document.createTextNode(info.getCode()));
            text.appendChild(code);

            /**
             * <replace>
             */

            Element replace = document.createElement("replace");

            /**
             * <answers>
             */
            for (int i = 0; i < info.getAnswers().size(); i++) {
                List<String> alternative = info.getAnswers().get(i).getAnswers();
                /**
                 * <answers> for each alternative
                 */
                Element answers = document.createElement("answers");

                for (int j = 0; j < alternative.size(); j++) {
                    /**
                     * <answer>
                     */
                    Element answer = document.createElement("answer");
                    answer.appendChild(document.createTextNode(alternative.get(j)));
                    answers.appendChild(answer);
                }
                replace.appendChild(answers);
            }
            text.appendChild(replace);

            // The text block follows partcodetype, the same order that the connections document
            // uses.
            question.appendChild(text);
            /**
             * convert Document into DOMSource
             */
            DOMSource output = new DOMSource(document);
            /**
             * return resultant DOMSource
             */
            return output;
        } catch (ParserConfigurationException ex) {
            // As in the connections builder, a parser setup failure is logged under Partcode's
            // logger and null is returned.
            Logger.getLogger(Partcode.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * This method transform the Document XML to String
     *
     * @param source The XML document
     * @return The string of the XML document
     */
    public String generateStringFromXML(DOMSource source) {
        try {
            StringWriter stw = new StringWriter();
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            transformerFactory.setAttribute("indent-number", 2); 
            Transformer serializer = transformerFactory.newTransformer();
            
            serializer.setOutputProperty(OutputKeys.INDENT, "yes");
            // With no output properties but INDENT set, the default serializer also writes the XML
            // declaration before the root element.
            serializer.transform(source, new StreamResult(stw));
            
            return stw.toString();
        } catch (TransformerException ex) {
            Logger.getLogger(XML.class.getName()).log(Level.SEVERE, null, ex);
        }
        // On TransformerException the caller gets an empty string, never null.
        return "";
    }

    /**
     * @return the url
     */
    public String getUrl() {
        // Null until setUrl is called; MBpartcodePanel calls setUrl only when the loaded document
        // has a base URI.
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Builds an XML document from an OrderDefinition and turns a document into indented text.
 * generateXML makes a root "question" element holding name, questiontext and answers children, and
 * wraps the document in a DOMSource. That DOMSource is what generateStringFromXML takes and
 * serializes. Failures are logged rather than thrown: generateXML then returns null and
 * generateStringFromXML returns an empty string.
 */
package obdavio.order.utils;

import obdavio.order.data.Answer;
import obdavio.order.data.OrderDefinition;

import java.io.StringWriter;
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

/**
 * This class contains utilities to generate, parse or serialize XMLs.
 */
public class XML 
{
    /**
     * Only stored and returned through the getter and setter; neither generateXML nor
     * generateStringFromXML reads it.
     */
    private String url;

    /**
     * Reads the given order definition and generates XML document.
     */
    public DOMSource generateXML(OrderDefinition info)
    {
        DocumentBuilderFactory documentBuilderFactory;
        DocumentBuilder documentBuilder;
        try
        {
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            org.w3c.dom.Document document = documentBuilder.newDocument();
            
            // root element
            org.w3c.dom.Element question = document.createElementNS("http://xml.moodle.org/schema/obdavio_order", "question");
            document.appendChild(question);
            
            // question name element
            org.w3c.dom.Element name = document.createElement("name");
            name.appendChild(document.createTextNode(info.getName()));
            question.appendChild(name);
            
            // question text element
            org.w3c.dom.Element questiontext = document.createElement("questiontext");
            questiontext.appendChild(document.createTextNode(info.getQuestiontext()));
            question.appendChild(questiontext);

            // answer elements
            org.w3c.dom.Element answers = document.createElement("answers");

            // Answers are written in list order, so the document order follows the list and not
            // the position values; an empty list yields an empty answers element.
            for ( int i = 0; i < info.getAnswers().size(); i++ )
            {
                org.w3c.dom.Element answer = document.createElement("answer");
                org.w3c.dom.Element answertext = document.createElement("answertext");
                Answer ans = info.getAnswers().get(i);
                answertext.appendChild(document.createTextNode(ans.getAnswer()));
                answer.appendChild(answertext);
                org.w3c.dom.Element position = document.createElement("position");
                // Position and code become text through String.valueOf, so a position of 3 is
                // written as "3".
                position.appendChild(document.createTextNode(String.valueOf(info.getAnswers().get(i).getPosition())));
                answer.appendChild(position);
                org.w3c.dom.Element code = document.createElement("code");
                code.appendChild(document.createTextNode(String.valueOf(info.getAnswers().get(i).getCode())));
                answer.appendChild(code);
                answers.appendChild(answer);
            }
            
            // Appended after the loop, so answers always comes after name and questiontext.
            question.appendChild(answers);

            // The DOMSource is the input expected by generateStringFromXML.
            DOMSource source = new DOMSource(document);
            
            return source;
        }
        catch (ParserConfigurationException ex)
        {
            Logger.getLogger(Order.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Reached only when ParserConfigurationException was caught, so callers must be ready for
        // null.
        return null;
    }
    
    /**
     * Serializes the XML which has passed and returns it like string ( with line breaks ).
     */
    public String generateStringFromXML(DOMSource XMLSource)
    {
        try
        {
            StringWriter stw = new StringWriter();
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // Together with the INDENT property below, this attribute makes each nesting level
            // indent by two spaces.
            transformerFactory.setAttribute("indent-number", 2);
            Transformer serializer = transformerFactory.newTransformer();
            serializer.setOutputProperty(OutputKeys.INDENT, "yes");
            serializer.transform(XMLSource, new StreamResult(stw));
            
            return stw.toString();
        } 
        catch (TransformerException ex)
        { Logger.getLogger(XML.class.getName()).log(Level.SEVERE, null, ex); }

        // Reached only after a TransformerException, so an empty string here means serialization
        // failed.
        return "";
    }

    public String getUrl()
    { return url; }

    public void setUrl(String url)
    { this.url = url; }
}

/*
 * Turns a MatchDefinition into match XML in two steps: generateXML builds an in-memory DOM tree
 * and wraps it in a DOMSource, and generateStringFromXML serializes any DOMSource to indented
 * text. The tree has a namespaced question root holding name, questiontext and an answers list,
 * and each Answer becomes one answer element whose right side is either text or a base64 PNG
 * image. Both methods are static and keep no state, log their failures and return null or ""
 * instead of throwing checked exceptions.
 */
package obdavio.match.utils;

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

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * utility class for generating the returning XML
 */
public class XMLGeneration {

    /**
     * this method generate a DOM XML document from a MatchDefinition
     * @param info MatchDefintion object 
     * @return DOMSource, XML representation of a MatchDefinition
     */
    public static DOMSource generateXML(MatchDefinition info) {
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

            Document document = documentBuilder.newDocument();

            // Only the root is created in the obdavio_match namespace; every child below is made
            // with createElement and so carries no namespace.
            Element question = document.createElementNS("http://xml.moodle.org/schema/obdavio_match", "question");
            document.appendChild(question);
                       
            Element name = document.createElement("name");
            name.appendChild(document.createTextNode(info.getName()));
            question.appendChild(name);
            
            Element questiontext = document.createElement("questiontext");
            questiontext.appendChild(document.createTextNode(info.getQuestiontext()));
            question.appendChild(questiontext);

            Element answers = document.createElement("answers");

            // Each list entry must be an Answer because the raw list is cast below, otherwise
            // ClassCastException is thrown; an empty list gives an empty answers element.
            for (int i = 0;  i < info.getAnswers().size(); i++) {
                Element answer = document.createElement("answer");
                Element subquestion = document.createElement("subquestion");
                Answer ans = (Answer)info.getAnswers().get(i);
                subquestion.appendChild(document.createTextNode(ans.getQuestion()));
                answer.appendChild(subquestion);
                // An Answer with no image is written as answertext; one with an image is written
                // as answerimage even if it also holds text, so the image wins.
                if(ans.getImage()==null)
                {    
                    Element answertext = document.createElement("answertext");
                    answertext.appendChild(document.createTextNode(ans.getAnswertext()));
                    answer.appendChild(answertext);
                }
                else
                {
                    Element answerimage = document.createElement("answerimage");
                    // The name and encoding attributes tell a reader how to decode the content,
                    // and getImageBin supplies the PNG bytes as base64, or "" if writing them
                    // fails.
                    answerimage.setAttribute("name",ans.getImageName());
                    answerimage.setAttribute("encoding","base64");
                    answerimage.appendChild(document.createTextNode(ans.getImageBin()));
                    answer.appendChild(answerimage);                    
                }
                // The code is written as decimal text, e.g. 4821 becomes "4821", so each answer
                // lists subquestion, answer side and code in that order.
                Element code = document.createElement("code");
                code.appendChild(document.createTextNode(String.valueOf(ans.getCode())));
                answer.appendChild(code);                
                answers.appendChild(answer);
            }

            // The answers element is attached only after it is filled, last among the root's
            // children, giving the order name, questiontext, answers.
            question.appendChild(answers);

            DOMSource source = new DOMSource(document);
            return source;
        } catch (ParserConfigurationException ex) {
            Logger.getLogger(Match.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached only after a ParserConfigurationException, so callers get null rather than an
        // exception.
        return null;
    }

    /**
     * this method is used to stringify a DOMSourc XML object
     * @param source XML DOM rapresentation
     * @return stringified XML 
     */
    public static String generateStringFromXML(DOMSource source) {
        try {
            StringWriter stw = new StringWriter();
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // With INDENT set below this gives two spaces per nesting level; setAttribute throws
            // IllegalArgumentException if the factory does not recognise the attribute.
            transformerFactory.setAttribute("indent-number", 2);
            // The no-argument transformer copies the tree unchanged, so only the output properties
            // shape the text.
            Transformer serializer = transformerFactory.newTransformer();
            serializer.setOutputProperty(OutputKeys.INDENT, "yes");
            serializer.transform(source, new StreamResult(stw));
            return stw.toString();
        } catch (TransformerException ex) {
            Logger.getLogger(XMLGeneration.class.getName()).log(Level.SEVERE, null, ex);
        }
        // An empty string signals a failed serialization, since the error is only logged.
        return "";
    }

}

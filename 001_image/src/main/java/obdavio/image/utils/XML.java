package obdavio.image.utils;

import obdavio.image.data.PickDefinition;
import obdavio.image.data.SelectAreaDefinition;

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

/** This class manage with the XML structure. */
public class XML {

    /**
     * Only stored here; null until setUrl is called.
     */
    private String url;

    /** Generate an XML DOM for SelectArea questions. 
     * @param info of the question (image data and so on)
     * @return DOM object with the complete XML structure.
     */
    public DOMSource generateXML(SelectAreaDefinition info) {
        // Returns null after logging if no DocumentBuilder can be configured; callers get no
        // exception.
        try {
            DocumentBuilderFactory domFactory =
                    DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = domFactory.newDocumentBuilder();
            Document doc = builder.newDocument();

            //creates the root element
            Element eRoot = doc.createElementNS("http://xml.moodle.org/schema/obdavio_image", "question");
            // Only the root is created in the namespace. The children below come from
            // createElement and have no namespace URI.
            doc.appendChild(eRoot);

            //creates the name element
            Element eName = doc.createElement("name");
            eName.appendChild(doc.createTextNode(info.getName()));
            eRoot.appendChild(eName);

            //create the questiontext element
            Element eQuestiontext = doc.createElement("questiontext");
            eQuestiontext.appendChild(doc.createTextNode(info.getQuestiontext()));
            eRoot.appendChild(eQuestiontext);

            //creates the imagetype element
            Element eImagetype = doc.createElement("imagetype");
            // MBimagePanel matches exactly this text when loading. Any other value reopens the
            // saved question in the pick designer.
            eImagetype.appendChild(doc.createTextNode("selectarea"));
            eRoot.appendChild(eImagetype);

            //creates image element
            Element eImage = doc.createElement("image");
            eImage.setAttribute("name", info.getImageName());
            eImage.setAttribute("encoding", "base64");
            // The image text is written unchanged, so getImage must already return base64 text to
            // match the fixed encoding attribute.
            eImage.appendChild(doc.createTextNode(info.getImage()));
            eRoot.appendChild(eImage);

            //creates the selectarea element
            Element eSelectarea = doc.createElement("selectarea");
            //creates the centerpoint for selectarea element
            Element eCenterpoint = doc.createElement("centerpoint");
            //creates the x for the centerpoint
            Element eX = doc.createElement("x");
            eX.appendChild(doc.createTextNode(String.valueOf(info.getX())));
            eCenterpoint.appendChild(eX);
            //creates the y for the centerpoint
            Element eY = doc.createElement("y");
            eY.appendChild(doc.createTextNode(String.valueOf(info.getY())));
            eCenterpoint.appendChild(eY);

            // Document order follows append order: x before y, and centerpoint before dimensions.
            eSelectarea.appendChild(eCenterpoint);

            //creates the dimensions for the selectarea element
            Element eDimensions = doc.createElement("dimensions");
            //creates the width for the dimensions
            Element eWidth = doc.createElement("width");
            eWidth.appendChild(doc.createTextNode(String.valueOf(info.getWidth())));
            eDimensions.appendChild(eWidth);

            //creates the height for the dimensions
            Element eHeight = doc.createElement("height");
            eHeight.appendChild(doc.createTextNode(String.valueOf(info.getHeight())));
            eDimensions.appendChild(eHeight);

            eSelectarea.appendChild(eDimensions);

            eRoot.appendChild(eSelectarea);

            //now we have all the XML tree; wrap the DOM in a source object.
            DOMSource domSource = new DOMSource(doc);

            //return the XML source.
            return domSource;
        } catch (ParserConfigurationException ex) {
            Logger.getLogger(XML.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Same layout as the select-area form up to image, followed by a pick element. Returns null on
     * the same configuration failure.
     */
    public DOMSource generateXML(PickDefinition info) {
        try {
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = domFactory.newDocumentBuilder();
            Document doc = builder.newDocument();

            //creates the root element
            Element eRoot = doc.createElementNS("http://xml.moodle.org/schema/obdavio_image", "question");
            doc.appendChild(eRoot);

            //creates the name element
            Element eName = doc.createElement("name");
            eName.appendChild(doc.createTextNode(info.getName()));
            eRoot.appendChild(eName);

            //create the questiontext element
            Element eQuestiontext = doc.createElement("questiontext");
            eQuestiontext.appendChild(doc.createTextNode(info.getQuestiontext()));
            eRoot.appendChild(eQuestiontext);

            //creates the imagetype element
            Element eImagetype = doc.createElement("imagetype");
            // MBimagePanel loads any imagetype other than "selectarea" as a pick question.
            eImagetype.appendChild(doc.createTextNode("pick"));
            eRoot.appendChild(eImagetype);

            //creates image element
            Element eImage = doc.createElement("image");
            eImage.setAttribute("name", info.getImageName());
            eImage.setAttribute("encoding", "base64");
            eImage.appendChild(doc.createTextNode(info.getImage()));
            eRoot.appendChild(eImage);

            //creates the pick element
            Element ePick = doc.createElement("pick");
            //creates singleselect element for pick
            Element eSingleSelect = doc.createElement("singleselect");
            eSingleSelect.appendChild(doc.createTextNode(String.valueOf(info.getSingleselect())));
            ePick.appendChild(eSingleSelect);
            //creates answers for pick
            Element eAnswers = doc.createElement("answers");
            //create answer element for pick
            for (int i = 0; i < info.getAnswers().size(); i++) {
                Element eAnswer = doc.createElement("answer");
                Element eShape = doc.createElement("shape");
                eShape.appendChild(doc.createTextNode(info.getAnswers().get(i).getType()));
                eAnswer.appendChild(eShape);
                Element eCoords = doc.createElement("coords");
                // One p per coordinate entry, in list order, with its text from toString. For
                // example, three entries give three p elements.
                for(int j=0;j<info.getAnswers().get(i).getCoords().size();j++){
                    Element eP = doc.createElement("p");
                    eP.appendChild(doc.createTextNode(info.getAnswers().get(i).getCoords().get(j).toString()));
                    eCoords.appendChild(eP);
                }
                eAnswer.appendChild(eCoords);
                Element eDescription=doc.createElement("description");
                eDescription.appendChild(doc.createTextNode(info.getAnswers().get(i).getDescription()));
                eAnswer.appendChild(eDescription);
                Element eCode=doc.createElement("code");
                eCode.appendChild(doc.createTextNode(String.valueOf(info.getAnswers().get(i).getCode())));
                eAnswer.appendChild(eCode);
                Element eCorrect=doc.createElement("correct");
                eCorrect.appendChild(doc.createTextNode(String.valueOf(info.getAnswers().get(i).getCorrect())));
                eAnswer.appendChild(eCorrect);
                eAnswers.appendChild(eAnswer);
            }

            ePick.appendChild(eAnswers);
            eRoot.appendChild(ePick);

            //now we have all the XML tree; wrap the DOM in a source object.
            DOMSource domSource = new DOMSource(doc);
            
            //return the XML source.
            return domSource;
        } catch (ParserConfigurationException ex) {
            Logger.getLogger(XML.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }


    /** Generates a string from a DOM XML. */
    public String generateStringFromXML(DOMSource domSource) {
        try {
            StringWriter stw = new StringWriter();
            TransformerFactory tf = TransformerFactory.newInstance();
            // indent-number is a factory attribute of the JDK's built-in transformer; together
            // with INDENT it nests each level by two spaces. A factory that does not recognise it
            // throws IllegalArgumentException, which is not caught here.
            tf.setAttribute("indent-number", 2);
            Transformer serializer = tf.newTransformer();
            serializer.setOutputProperty(OutputKeys.INDENT, "yes");
            serializer.transform(domSource, new StreamResult(stw));


            //return the XML string.
            return stw.toString();
        } catch (TransformerException ex) {
            // On a failed transform the error is only logged and an empty string is returned, so
            // the XML view then shows no text.
            Logger.getLogger(XML.class.getName()).log(Level.SEVERE, null, ex);
            return "";
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

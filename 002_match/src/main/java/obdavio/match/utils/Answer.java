package obdavio.match.utils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;

/**
 * utility class for an Answer
 */
public class Answer {

    private String question;
    private String answertext;
    private Image image;
    private String imageName;
    private int code;

    
    /**
     * Constructor 
     * @param number number used to randomize the code
     */
    public Answer(int number)
    {
        code = new Random(System.currentTimeMillis()*number).nextInt(10000000);
        question = "";
        answertext = "";
        image = null;
    }
    
    /**
     * Constructor
     * @param question question of the left element of the pair
     * @param answer answer for the pair
     * @param code code that univocally identify the Answer
     */
    public Answer(String question, String answer, int code) {
        this.answertext = answer;
        this.code = code;
        this.question = question;
    }

    /**
     * Constructor
     * @param question question of the left element of the pair
     * @param image image is the answer for the pair
     * @param imageName name of the image
     * @param code code that univocally identify the Answer
     */
    public Answer(String question, Image image, String imageName, int code) {
        this.image = image;
        this.code = code;
        this.question = question;
        this.imageName = imageName;
    }
  

    /**
     * 
     * @return the text answer of the right pair
     */
    public String getAnswertext() {
        return answertext;
    }

    /**
     * set the text answer
     * @param answertext text answer
     */
    public void setAnswertext(String answertext) {
        this.answertext = answertext;
    }

    /**
     * return the code
     * @return the code that univocally identify the Answer 
     */
    public int getCode() {
        return code;
    }

    /**
     * return the question
     * @return question of the left pair
     */
    public String getQuestion() {
        return question;
    }

    /**
     * set the question
     * @param question question of the left pair
     */
    public void setQuestion(String question) {
        this.question = question;
    }
    
    /**
     * get the image answer
     * @return if it is defined, the image answer else returns null
     */
    public Image getImage()
    {
        return image;
    }  
    
    /**
     * set the image answer
     * @param image image containing the answer
     */
    public void setImage(Image image)
    {
        this.image = image;
    }

    /**
     * return the image name
     * @return if defined return the image name else return null
     */
    public String getImageName() {
        return imageName;
    }

    /**
     * set the image name
     * @param imageName name of the image
     */
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
    
    
    /**
     * this method return the binary string of the image
     * @warning this method need to be used just when the image is really defined
     * @return stringified base64 image, if the image is null returns ""
     */
    public String getImageBin()
    {
        if(image!=null){
            try {
            
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                ImageIO.write((BufferedImage)image, "png", os);
                return Base64.encodeBase64String(os.toByteArray());
            } catch (IOException ex) {
                Logger.getLogger(Answer.class.getName()).log(Level.SEVERE, null, ex);
                return "";
            }
        }
        return "";
    }
}

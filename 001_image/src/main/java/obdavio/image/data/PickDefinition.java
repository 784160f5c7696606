/*
 * Bundles a named question: its text, an image with its name, a single-select flag and its answer
 * list, all fixed at construction. getImage does not return the image but re-encodes it on every
 * call as PNG and then as a Base64 string, returning an empty string when there is no image or the
 * PNG write fails.
 */
package obdavio.image.data;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;

public class PickDefinition {
    
    private String name;
    private String questiontext;
    private BufferedImage image;
    private String imageName;
    private boolean singleselect;
    private List<Answer> answers;

    public PickDefinition(String name, String questiontext, BufferedImage image, String imageName, boolean singleselect, List<Answer> answers) {
        this.name = name;
        this.questiontext = questiontext;
        this.image = image;
        this.imageName = imageName;
        this.singleselect = singleselect;
        // The list reference is stored as is, so later changes made through the caller's list show
        // up in getAnswers.
        this.answers = answers;
    }

    public String getName() {
        return name;
    }

    public String getQuestiontext() {
        return questiontext;
    }

    public String getImage() {
        if (image != null) {
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                ImageIO.write(image, "png", os);
                return Base64.encodeBase64String(os.toByteArray());
            } catch (IOException ex) {
                // The failure is logged under SelectAreaDefinition's logger name, not this
                // class's, and the caller gets the same empty string as for a missing image.
                Logger.getLogger(SelectAreaDefinition.class.getName()).log(Level.SEVERE, null, ex);
                return "";
            }
        }
        return "";
    }

    public String getImageName() {
        return imageName;
    }

    public boolean getSingleselect() {
        return singleselect;
    }

    public List<Answer> getAnswers() {
        return answers;
    }
    
}

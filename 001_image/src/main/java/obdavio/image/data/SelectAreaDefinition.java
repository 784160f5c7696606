package obdavio.image.data;

import java.awt.image.BufferedImage;

/**
 * A select-area question: the image and the area to select on it, given by its centre, width and
 * height in image pixels.
 */
public class SelectAreaDefinition {

    private String name;
    private String questiontext;
    private BufferedImage image;
    private String imageName;
    private int x;
    private int y;
    private int width;
    private int height;

    public SelectAreaDefinition(String name, String questiontext, BufferedImage image, String imageName, int x, int y, int width, int height) {
        this.name = name;
        this.questiontext = questiontext;
        this.image = image;
        this.imageName = imageName;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public String getQuestiontext() {
        return questiontext;
    }

    /**
     * Returns the image as Base64 of PNG bytes, "" without an image, encoded as a pick question
     * encodes its image.
     */
    public String getImage() {
        return new PickDefinition(name, questiontext, image, imageName, true, null).getImage();
    }

    public String getImageName() {
        return imageName;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

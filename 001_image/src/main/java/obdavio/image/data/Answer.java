/*
 * Holds one answer area of a question: a shape with its type, description, an int correct value
 * and a numeric code, plus a flat integer coordinate list derived from the shape. Both
 * constructors and setShape build that list the same way, choosing by the shape's exact class, so
 * coords matches the current shape as long as the shape is replaced only through setShape. The
 * first constructor draws the code at random and the second takes it as given; no setter changes
 * it afterwards.
 */
package obdavio.image.data;

import obdavio.image.graphic.Polygon2D;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Answer {
    private String type;
    private Shape shape;
    /**
     * Derived from shape, never set directly: a rectangle gives left, top, right, bottom; an
     * ellipse gives center x, center y and half its width; a polygon gives x then y for each
     * vertex. Every value is truncated to int.
     */
    private List<Integer> coords;
    private String description;
    private int code;
    private int correct;

    public Answer(String type, Shape shape, String description, int correct) {
        this.type = type;
        this.shape = shape;
        this.description = description;
        this.correct = correct;
        
        coords = new ArrayList<>();
        // Matching is by exact class, so a subclass of Rectangle2D.Double does not take this
        // branch. Example: a rectangle at (10.7, 20) sized 30 by 40 gives [10, 20, 40, 60], since
        // 10.7 and 40.7 both truncate down.
        if (shape.getClass().equals(Rectangle2D.Double.class)) {
            Rectangle2D.Double rect = (Rectangle2D.Double)shape;
            coords.add((int)rect.x);
            coords.add((int)rect.y);
            coords.add((int)(rect.x + rect.width));
            coords.add((int)(rect.y + rect.height));
        }else if (shape.getClass().equals(Ellipse2D.Double.class)) {
            Ellipse2D.Double ellipse = (Ellipse2D.Double)shape;
            // Example: an ellipse at (10, 20) sized 50 by 30 gives [35, 35, 25]; the height is
            // used for the center only, not for the radius.
            coords.add((int)(ellipse.x + ellipse.width / 2));
            coords.add((int)(ellipse.y + ellipse.height / 2));
            coords.add((int)(ellipse.width / 2));
        }else {
            // Any shape that is neither of the two exact classes above is cast to
            // Polygon2D.Double, so the cast fails for any other Shape type.
            Polygon2D.Double poly = (Polygon2D.Double)shape;
            for (int i = 0; i < poly.npoints; i++){
                coords.add((int)poly.xpoints[i]);
                coords.add((int)poly.ypoints[i]);
            }
        }
        
        // The result is in [0, 10000000). Each Random gets a seed of its own, so answers made at
        // the same place or in the same millisecond get codes of their own.
        code = new Random().nextInt(10000000);
    }

    /**
     * Same coordinate building as the first constructor, but the code is kept as passed in rather
     * than drawn at random.
     */
    public Answer(String type, Shape shape, String description, int code, int correct) {
        this.type = type;
        this.code = code;
        this.shape = shape;
        this.description = description;
        this.correct = correct;
        
        coords = new ArrayList<>();
        if (shape.getClass().equals(Rectangle2D.Double.class)) {
            Rectangle2D.Double rect = (Rectangle2D.Double)shape;
            coords.add((int)rect.x);
            coords.add((int)rect.y);
            coords.add((int)(rect.x + rect.width));
            coords.add((int)(rect.y + rect.height));
        }else if (shape.getClass().equals(Ellipse2D.Double.class)) {
            Ellipse2D.Double ellipse = (Ellipse2D.Double)shape;
            coords.add((int)(ellipse.x + ellipse.width / 2));
            coords.add((int)(ellipse.y + ellipse.height / 2));
            coords.add((int)(ellipse.width / 2));
        }else {
            Polygon2D.Double poly = (Polygon2D.Double)shape;
            for (int i = 0; i < poly.npoints; i++){
                coords.add((int)poly.xpoints[i]);
                coords.add((int)poly.ypoints[i]);
            }
        }
    }
    

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public int getCode() {
        return code;
    }

    public int getCorrect() {
        return correct;
    }

    public Shape getShape() {
        return shape;
    }

    /**
     * Rebuilds coords from scratch so it follows the new shape; the code is left unchanged.
     */
    public void setShape(Shape shape) {
        this.shape = shape;
        coords = new ArrayList<>();
        
        if (shape.getClass().equals(Rectangle2D.Double.class)) {
            Rectangle2D.Double rect = (Rectangle2D.Double)shape;
            coords.add((int)rect.x);
            coords.add((int)rect.y);
            coords.add((int)(rect.x + rect.width));
            coords.add((int)(rect.y + rect.height));
        }else if (shape.getClass().equals(Ellipse2D.Double.class)) {
            Ellipse2D.Double ellipse = (Ellipse2D.Double)shape;
            coords.add((int)(ellipse.x + ellipse.width / 2));
            coords.add((int)(ellipse.y + ellipse.height / 2));
            coords.add((int)(ellipse.width / 2));
        }else {
            Polygon2D.Double poly = (Polygon2D.Double)shape;
            for (int i = 0; i < poly.npoints; i++){
                coords.add((int)poly.xpoints[i]);
                coords.add((int)poly.ypoints[i]);
            }
        }
    }
    
    /**
     * Returns the held list itself; setShape swaps in a new list, so a list fetched earlier keeps
     * the old coordinates.
     */
    public List<Integer> getCoords() {
        return coords;
    }
    
    public void setDescription(String description){
        this.description = description;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }
    
    @Override
    public String toString(){
        return "Answer " + code;
    }
    
}

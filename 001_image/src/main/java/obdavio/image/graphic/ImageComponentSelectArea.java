/*
 * Shows an image in a Swing panel, lets the user draw, move and resize one rectangular selection
 * on it with the mouse, and zooms the image. mouseMoved sets the cursor from where the pointer is
 * relative to the selection, and the cursor then acts as the mode: mousePressed starts an edit
 * only when the cursor is not the default one, and mouseDragged either draws a new rectangle or
 * resizes or moves the existing one according to the cursor type. selectionRect is kept in pixels
 * of the zoomed view; zoom rescales it and getSelection divides by scale to report it in image
 * pixels.
 */
package obdavio.image.graphic;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImageComponentSelectArea extends JPanel {
    
    /**
     * Source for every zoom, always at scale 1; zoom never changes it, only imageResize replaces
     * it.
     */
    private BufferedImage originalImage;
    private BufferedImage viewedImage;
    private String imageName;
    /**
     * In pixels of the currently shown (possibly zoomed) image; null when there is no selection,
     * which every reader checks before use.
     */
    Rectangle2D.Double selectionRect;
    /**
     * mouseDown is the press point: the fixed corner when drawing a new rectangle and, in move
     * mode, the pointer position of the previous drag event.
     */
    Point mouseDown, mouseUp;
    /**
     * Size of viewedImage relative to originalImage; getSelection divides by it to undo the zoom.
     */
    private double scale;
    boolean dragging = false;
    /**
     * How many pixels on either side of an edge still count as grabbing that edge.
     */
    final int PROX_DIST = 3;
    
    public ImageComponentSelectArea(BufferedImage originalImage, String imageName) {
        this.originalImage = originalImage;
        this.imageName = imageName;
        viewedImage = originalImage;
        scale = 1.0;
        setPreferredSize(new Dimension(originalImage.getWidth(), originalImage.getHeight()));
                
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                super.mousePressed(me);
                // A non-default cursor means mouseMoved found the pointer on or in the selection,
                // so this press edits it instead of starting a new one.
                if (getCursor() != Cursor.getDefaultCursor())
                    dragging = true;
                mouseDown = me.getPoint();
            }
            
            @Override
            public void mouseReleased(MouseEvent me) {
                super.mouseReleased(me);
                dragging = false;
            }
            
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click drops the selection; the cursor is then reset by the next
                // mouseMoved, since isOverRect is false without a rectangle.
                if (e.getClickCount() == 2) {
                    selectionRect = null;
                    repaint();
                }
            }
        });
        
        this.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent me) {
                super.mouseDragged(me);
                if (getCursor() == Cursor.getDefaultCursor() ) {
                    // Only a drag with the left button held draws a new rectangle.
                    if ((me.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) == 0 )
                        return;
                    mouseUp = me.getPoint();
                                        
                    // keep the selection end inside the image
                    if (me.getPoint().getX() < 0) 
                        mouseUp = new Point(0, (int)me.getPoint().getY());
                    // Each check after the first builds from mouseUp, so an earlier clamp on the
                    // other axis is kept. Example on a 400 by 300 view: pointer (-5, 320) becomes
                    // (0, 320), then (0, 296).
                    if (me.getPoint().getY() < 0)
                        mouseUp = new Point((int)mouseUp.getX(), 0);
                    if (me.getPoint().getX() > viewedImage.getWidth()) 
                        mouseUp = new Point(viewedImage.getWidth() - 4, (int)mouseUp.getY());
                    if (me.getPoint().getY() > viewedImage.getHeight())
                        mouseUp = new Point((int)mouseUp.getX(), viewedImage.getHeight() - 4);

                    double downX = mouseDown.getX(), downY = mouseDown.getY();
                    double hereX = mouseUp.getX(), hereY = mouseUp.getY();
                    // Taking min and abs lets the drag go in any direction. Example: press (50,
                    // 40), pointer (20, 70) gives the rectangle (20, 40, 30, 30).
                    double l = Math.min(downX, hereX);
                    double t = Math.min(downY, hereY);
                    double w = Math.abs(downX - hereX);
                    double h = Math.abs(downY - hereY);

                    selectionRect = new Rectangle2D.Double(l, t, w, h);
                }
                
                if (dragging) {    
                    Point p = me.getPoint();
                    int type = getCursor().getType();
                    // dx and dy are measured from the rectangle's top-left corner. For the west
                    // and north cases the moved edge lands on the pointer and the opposite edge
                    // stays put. Example: rectangle (100, 100, 50, 50), pointer (90, 95) under NW
                    // gives dx -10, dy -5 and the rectangle (90, 95, 60, 55), bottom-right still
                    // at (150, 150).
                    int dx = (int) (p.x - selectionRect.x);
                    int dy = (int) (p.y - selectionRect.y);
                    int height, width;
                    switch (type) {
                        case Cursor.NW_RESIZE_CURSOR:
                            width = (int) (selectionRect.width - dx);
                            height = (int) (selectionRect.height - dy);
                            selectionRect.setRect(selectionRect.x + dx, selectionRect.y + dy, width, height);
                            break;
                        case Cursor.NE_RESIZE_CURSOR:
                            // For east and south cases the size becomes the distance from the
                            // top-left corner, so the moved edge follows the pointer. Example:
                            // rectangle (100, 100, 50, 50), pointer x 170 under NE gives width 70.
                            width = dx;
                            height = (int) (selectionRect.height - dy);
                            selectionRect.setRect(selectionRect.x, selectionRect.y + dy, width, height);
                            break;
                        case Cursor.SW_RESIZE_CURSOR:
                            width = (int) (selectionRect.width - dx);
                            height = dy;
                            selectionRect.setRect(selectionRect.x + dx, selectionRect.y, width, height);
                            break;
                        case Cursor.SE_RESIZE_CURSOR:
                            width = dx;
                            height = dy;
                            selectionRect.setRect(selectionRect.x, selectionRect.y, width, height);
                            break;
                        case Cursor.W_RESIZE_CURSOR:
                            width = (int) (selectionRect.width - dx);
                            selectionRect.setRect(selectionRect.x + dx, selectionRect.y, width, selectionRect.height);
                            break;
                        case Cursor.E_RESIZE_CURSOR:
                            width = dx;
                            selectionRect.setRect(selectionRect.x, selectionRect.y, width, selectionRect.height);
                            break;
                        case Cursor.N_RESIZE_CURSOR:
                            height = (int) (selectionRect.height - dy);
                            selectionRect.setRect(selectionRect.x, selectionRect.y + dy, selectionRect.width, height);
                            break;
                        case Cursor.S_RESIZE_CURSOR:
                            height = dy;
                            selectionRect.setRect(selectionRect.x, selectionRect.y, selectionRect.width, height);
                            break;
                        case Cursor.MOVE_CURSOR:			
                            // Move rectangle to new location
                            int move_x = (p.x - mouseDown.x);
                            int move_y = (p.y - mouseDown.y);
                            selectionRect.setRect(selectionRect.x + move_x, selectionRect.y + move_y, selectionRect.width, selectionRect.height);
                            // Advancing mouseDown makes the next event move by the step since this
                            // one; without it each event would add the whole distance from the
                            // press again. Example: mouseDown (120, 120), pointer (125, 118) moves
                            // by (5, -2) and mouseDown becomes (125, 118).
                            mouseDown = new Point(mouseDown.x + move_x, mouseDown.y + move_y);
                            break;
                        default:
                            System.out.println("unexpected type: " + type);
                    }
                }
                repaint();
            }
            
            @Override
            public void mouseMoved(MouseEvent e){
                Point p = e.getPoint();
                
                // Leaving the band around the selection, or having no selection, returns to the
                // default cursor so the next press draws a new rectangle.
                if (!isOverRect(p)) {
                    if (getCursor() != Cursor.getDefaultCursor())
                        setCursor(Cursor.getDefaultCursor());
                    return;
                }
                
                // The outcode is taken against the rectangle shrunk by PROX_DIST, so a point just
                // inside an edge still reads as outside on that side.
                int outcode = getOutcode(p);
                switch (outcode) {
                    case Rectangle.OUT_LEFT:
                        // When a distance test below fails, the cursor is left as it was. Example:
                        // with an edge at x 100, x 98 or 102 gives the west cursor, but x 97 is in
                        // the band and still changes nothing.
                        if (Math.abs(p.x - selectionRect.x) < PROX_DIST)
                            setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
                        break;
                    case Rectangle.OUT_TOP: 
                        if (Math.abs(p.y - selectionRect.y) < PROX_DIST)
                            setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                        break;
                    case Rectangle.OUT_TOP | Rectangle.OUT_LEFT: 
                        if (Math.abs(p.y - selectionRect.y) < PROX_DIST && Math.abs(p.x - selectionRect.x) < PROX_DIST)
                            setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                        break;
                    case Rectangle.OUT_RIGHT:
                        if (Math.abs(p.x - (selectionRect.x + selectionRect.width)) < PROX_DIST)
                            setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                        break;
                    case Rectangle.OUT_TOP | Rectangle.OUT_RIGHT:
                        if (Math.abs(p.x - (selectionRect.x + selectionRect.width)) < PROX_DIST && Math.abs(p.y - selectionRect.y) < PROX_DIST)
                            setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                        break;
                    case Rectangle.OUT_BOTTOM:
                        if (Math.abs(p.y - (selectionRect.y + selectionRect.height)) < PROX_DIST)
                            setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                        break;
                    case Rectangle.OUT_BOTTOM | Rectangle.OUT_LEFT:
                        if (Math.abs(p.x - selectionRect.x) < PROX_DIST && Math.abs(p.y - (selectionRect.y + selectionRect.height)) < PROX_DIST)
                            setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                        break;
                    case Rectangle.OUT_BOTTOM | Rectangle.OUT_RIGHT:
                        if (Math.abs(p.x - (selectionRect.x + selectionRect.width)) < PROX_DIST && Math.abs(p.y - (selectionRect.y + selectionRect.height)) < PROX_DIST)
                            setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                        break;
                    // Outcode 0 means the point is inside the shrunk rectangle, i.e. in the
                    // interior, which selects moving.
                    default:
                        setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                        break;
                }
            }
        });
    }
    
    /* Determines where specified point is in relation to the selection rectangle */
    private int getOutcode(Point p) {
        // Needs a non-null selectionRect; it is only called after isOverRect has returned true.
        Rectangle r = (Rectangle) selectionRect.getBounds().clone();
        r.grow(-PROX_DIST, -PROX_DIST); // shrink rect by prox dist in order to correctly set cursor
        return r.outcode(p.x, p.y);
    }
    
    /* Determines if point p is w/in proximity of the selection rectangle */
    private boolean isOverRect(Point p) {
        if (selectionRect != null) {
            Rectangle r = (Rectangle) selectionRect.getBounds().clone();
            // Growing by PROX_DIST on every side makes the band reach PROX_DIST pixels outside
            // each edge.
            r.grow(PROX_DIST,PROX_DIST);
            return r.contains(p);
        } else {
            return false;
        }
    }
    
    @Override
    public void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D)graphics;
        g.drawImage(viewedImage, 0, 0, null);
        
        if (selectionRect != null) {
            AlphaComposite alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f);
            // The fill is drawn at 10% opacity, then the composite is set back to opaque so the
            // gray outline is drawn solid.
            g.setComposite(alpha);
            g.setColor(Color.BLUE);       
            g.fill(selectionRect);
            g.setComposite(AlphaComposite.SrcOver);
            g.setColor(Color.GRAY);
            g.draw(selectionRect);
        }
    }
    
    /**
     * With int arguments this overload is chosen and cx, cy are taken as the center, in view
     * pixels with no scaling. Example: (50, 40, 20, 10) gives the rectangle (40, 35, 20, 10);
     * integer division puts an odd width half a pixel off center.
     */
    public void setSelection(int cx, int cy, int width, int height) {
        selectionRect = new Rectangle2D.Double(cx - width / 2, cy - height / 2, width, height);
        this.repaint();
    }
    
    /**
     * With double arguments this overload is chosen and x, y are the top-left corner, not the
     * center.
     */
    public void setSelection(double x, double y, double width, double height) {
        selectionRect = new Rectangle2D.Double(x, y, width, height);
        this.repaint();
    }
    
    /**
     * The new scale is curr_scale plus the step, and the selection is rescaled by new over
     * curr_scale. Example: curr_scale 1.0 and next 0.5 give 1.5, a 400 by 300 image becomes 600 by
     * 450, and a selection (10, 20, 40, 30) becomes (15, 30, 60, 45).
     */
    public void zoom(double curr_scale, double next) {
        scale = curr_scale + next; 
               
        // At exactly 1.0 the original image is shown directly instead of a redrawn copy.
        if(scale == 1.0) {
            viewedImage = originalImage;
            this.setPreferredSize(new Dimension(originalImage.getWidth(), originalImage.getHeight()));
            this.setSize(new Dimension(originalImage.getWidth(), originalImage.getHeight()));
            
            if (selectionRect != null) {
                this.setSelection(selectionRect.x * scale / curr_scale, selectionRect.y * scale / curr_scale, scale * selectionRect.width / curr_scale, scale * selectionRect.height / curr_scale);
            }
        }else {
            int width = (int) (scale * originalImage.getWidth());
            int height = (int) (scale * originalImage.getHeight());
            // The zoomed copy is TYPE_INT_RGB, so it has no alpha channel.
            BufferedImage zoomedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = zoomedImage.createGraphics();
            
            AffineTransform at = AffineTransform.getScaleInstance((double)width/originalImage.getWidth(), (double)height/originalImage.getHeight());
            g.drawRenderedImage(originalImage, at);
            g.dispose();

            viewedImage = zoomedImage;
            this.setPreferredSize(new Dimension(width,height));
            // setSize applies the new size right away, while setPreferredSize is what a layout
            // manager reads on its next pass.
            this.setSize(new Dimension(width,height));
            
            if (selectionRect != null) {
                this.setSelection(selectionRect.x * scale / curr_scale, selectionRect.y * scale / curr_scale, scale * selectionRect.width / curr_scale, scale * selectionRect.height / curr_scale);
            }
        }
    }

    /**
     * Replaces originalImage itself, so later zooms and getImage work from the resized image, shown
     * at scale 1. The selection is dropped.
     */
    public void imageResize (Dimension dim) {
        BufferedImage resizedImage = new BufferedImage((int) dim.getWidth(), (int) dim.getHeight(), BufferedImage.TYPE_INT_RGB); 
        Graphics2D g = resizedImage.createGraphics();
            
        // Scale factors map the current original onto the requested size. Example: 400 by 300
        // resized to 200 by 150 gives factors 0.5 and 0.5.
        AffineTransform at = AffineTransform.getScaleInstance(dim.getWidth()/originalImage.getWidth(), dim.getHeight()/originalImage.getHeight());
        g.drawRenderedImage(originalImage, at);
        g.dispose();
        
        viewedImage = resizedImage;
        originalImage = resizedImage;
        // the resized image is shown at 100%, the new baseline of the zoom
        scale = 1.0;
        this.setPreferredSize(dim);
        this.setSize(dim);
        selectionRect = null;
    }
    
    public Rectangle2D.Double getSelection() {
        // Returns the center x, center y, width and height in original-image pixels. For example,
        // at scale 2 the rectangle (40,20,100,60) gives (45,25,50,30). Returns null when there is
        // no selection.
        if (selectionRect == null) {
            return null;
        }
        return new Rectangle2D.Double((selectionRect.x + selectionRect.width/2)/scale, (selectionRect.y + selectionRect.height/2)/scale, selectionRect.width/scale, selectionRect.height/scale);
    }

    public String getImageName() {
        return imageName;
    }
    
    /**
     * Zooming never changes originalImage, so this is the unzoomed image at whatever size
     * imageResize last set.
     */
    public BufferedImage getImage() {
        return originalImage;
    }    
}

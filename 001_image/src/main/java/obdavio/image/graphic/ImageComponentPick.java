/*
 * Shows an image in a Swing panel and lets the user draw, select, move, resize and delete answer
 * regions on it as rectangles, circles or polygons, kept in the answers list in view coordinates.
 * The mouse handlers share state. mouseMoved sets the cursor from where the pointer sits relative
 * to the selected shape. mousePressed reads that cursor to choose between editing the selected
 * shape and reserving index answers.size() for a new one, and mouseDragged then builds or edits
 * the shape. Selection and shape-type changes go to the DesignPanelPick parent, which pushes the
 * tool, description and correctness back through setShapeType, setDescription and setCorrect. zoom
 * rescales the shown image and all shapes together; getSelection divides by the scale to give
 * image coordinates, and setSelection() multiplies back.
 */
package obdavio.image.graphic;

import obdavio.image.data.Answer;
import obdavio.image.graphic.panels.DesignPanelPick;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class ImageComponentPick extends JPanel {

	/**
	 * Receives selection, answer and shape-type updates, and supplies the description and correct
	 * value given to each new shape.
	 */
	private DesignPanelPick parent;

	/**
	 * Base image that scaleImage always resamples from, so repeated zooms do not compound
	 * resampling.
	 */
	private BufferedImage image;
	/**
	 * Scaled copy that is actually painted; it is the base image itself until the first zoom or
	 * resize.
	 */
	private BufferedImage image_view;

	private String image_name;
	/**
	 * Current tool, "rect", "circle" or "poly", set by the parent or derived from the selected
	 * shape; mouseClicked calls equals on it for every left click, so it must be set before the
	 * first click.
	 */
	private String shape_type;

	/**
	 * Press point; during move drags it is advanced by each step, so the next event moves the
	 * shape only by the new delta.
	 */
	private Point startDrag;
	private Point endDrag;

	/**
	 * True from a press made on a non-default cursor until release; it selects the edit branch of
	 * mouseDragged.
	 */
	private boolean dragging = false;

	private boolean drawpoly = false;

	/**
	 * Pixel tolerance around shape bounds, used both for hit tests and for the resize bands along
	 * edges.
	 */
	private final int PROX_DIST = 3;

	/**
	 * Index of the selected shape, -1 for none; a press with the default cursor sets it to
	 * answers.size(), a slot the new shape will fill, so it can briefly equal the list size.
	 */
	private int activeShape;

	/**
	 * Factor from image to view coordinates; stored shapes are the image coordinates multiplied by
	 * it.
	 */
	private double scale;

	private List<Answer> answers;

	/**
	 * Vertices of the polygon still being clicked in, in view coordinates.
	 */
	private List<Point> points;

	/**
	 * Starts at scale 1 with no shapes and no selection, sized to the image; the listeners
	 * registered here carry all mouse behaviour.
	 */
	public ImageComponentPick(BufferedImage image, String image_name, DesignPanelPick parent) {
		this.parent = parent;
		this.image = image;
		this.image_view = image;
		this.image_name = image_name;
		answers = new ArrayList<Answer>();
		points = new ArrayList<Point>();
		activeShape = -1;

		scale = 1;

		setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));

		addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent me) {
				super.mousePressed(me);
				// A non-default cursor was set by mouseMoved over the selected shape, so this
				// press edits that shape; otherwise it reserves the next list index for a new one.
				if (getCursor() != Cursor.getDefaultCursor()) {
					dragging = true;
				} else {
					activeShape = answers.size();
				}
				startDrag = me.getPoint();
			}

			public void mouseReleased(MouseEvent me) {
				super.mouseReleased(me);
				dragging = false;
			}

			public void mouseClicked(MouseEvent e) {
				// The first click of a double click has already added its point, so clicks at A,
				// B, C and a double click at D give A, B, C, D, A: five points.
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1 && !points.isEmpty()) {
					// Closes the polygon being drawn by repeating its first point, then inserts it
					// at the index reserved on press.
					points.add((Point) points.get(0).clone());
					Polygon2D.Double poly = new Polygon2D.Double();
					for (int i = 0; i < points.size(); i++) {
						poly.addPoint(points.get(i).x, points.get(i).y);
					}
					answers.add(activeShape, new Answer("poly", poly, parent.getDescription(), parent.getCorrect()));
					points.clear();
					drawpoly = false;
					parent.setSelection(answers, activeShape);
					repaint();
				} else if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1) {
					// Selects the first shape in list order whose bounds, grown by PROX_DIST,
					// contain the click; each miss before it resets the selection to -1, so with
					// no hit it ends at -1.
					for (int i = 0; i < answers.size(); i++) {
						Rectangle r = (Rectangle) answers.get(i).getShape().getBounds().clone();
						r.grow(PROX_DIST, PROX_DIST);
						if (!r.contains(e.getPoint())) {
							activeShape = -1;
							parent.setSelection(answers, activeShape);
						} else {
							activeShape = i;
							setShapeType();
							parent.setAnswer(answers.get(activeShape).getDescription(),
									answers.get(activeShape).getCorrect());
							parent.setSelection(answers, activeShape);
							break;
						}
					}
					// With the polygon tool, a click away from the selected shape adds a vertex; a
					// click on it only selects it, so it can then be moved.
					if (shape_type.equals("poly") && !isOverRect(e.getPoint())) {
						drawpoly = true;
						points.add(e.getPoint());
					}
				} else if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON2) {
					// The middle button deletes the first shape whose grown bounds contain the
					// click and clears the selection.
					for (int i = 0; i < answers.size(); i++) {
						Rectangle r = (Rectangle) answers.get(i).getShape().getBounds().clone();
						r.grow(PROX_DIST, PROX_DIST);
						if (r.contains(e.getPoint())) {
							answers.remove(i);
							activeShape = -1;
							parent.setSelection(answers, activeShape);
							repaint();
							return;
						}
					}
				} else if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON3 && points.size() > 1) {
					// The right button undoes the last vertex, but the first vertex is never
					// removed this way.
					points.remove(points.size() - 1);
				}
				repaint();
			}
		});

		addMouseMotionListener(new MouseMotionAdapter() {

			public void mouseDragged(MouseEvent me) {
				super.mouseDragged(me);
				// A drag that began on the default cursor draws a new rectangle or circle;
				// polygons are built by clicks instead.
				if (getCursor() == Cursor.getDefaultCursor() && !shape_type.equals("poly")) {
					if ((me.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) == 0)
						return;
					endDrag = me.getPoint();
					double downX = startDrag.getX();
					double downY = startDrag.getY();
					double hereX = endDrag.getX();
					double hereY = endDrag.getY();
					// The box is normalised so any drag direction works: from (10,20) to (40,5)
					// gives left 10, top 5, width 30, height 15.
					double l = Math.min(downX, hereX);
					double t = Math.min(downY, hereY);
					double w = Math.abs(downX - hereX);
					double h = Math.abs(downY - hereY);
					// The first drag step after a press appends at the reserved index; later steps
					// remove and replace that same provisional shape, so one drag yields one
					// shape.
					if (answers.size() > activeShape)
						answers.remove(activeShape);
					if (shape_type.equals("rect")) {
						answers.add(activeShape, new Answer("rect", new Rectangle2D.Double(l, t, w, h),
								parent.getDescription(), parent.getCorrect()));
					} else if (shape_type.equals("circle")) {
						// The circle takes the drag width as both width and height and ignores the
						// vertical extent, so the drag above gives a 30 by 30 circle.
						answers.add(activeShape, new Answer("circle", new Ellipse2D.Double(l, t, w, w),
								parent.getDescription(), parent.getCorrect()));
					}
					parent.setAnswer(answers.get(activeShape).getDescription(), answers.get(activeShape).getCorrect());
					parent.setSelection(answers, activeShape);
				}
				if (dragging) {
					Point p = me.getPoint();
					// the shape is edited as what it is, whichever tool is chosen now
					if (activeShape != -1 && answers.get(activeShape).getShape().getClass().equals(Rectangle2D.Double.class)) {
						// The rectangle is changed in place with setRect, so the list entry
						// updates without setShape.
						Rectangle2D.Double rect = (Rectangle2D.Double) answers.get(activeShape).getShape();

						int type = getCursor().getType();

						// dx and dy are the pointer's offsets from the top-left corner. A resize
						// moves the dragged edge to the pointer, and a left or top edge also
						// shrinks the width or height by the same amount so the opposite edge
						// stays. With x=10, width 50 and the pointer at 14 on the W handle, x
						// becomes 14 and width 46, so the right edge stays at 60.
						int dx = (int) (p.x - rect.x);

						int dy = (int) (p.y - rect.y);

						switch (type) {

						case Cursor.MOVE_CURSOR:

							int move_x = p.x - startDrag.x;
							int move_y = p.y - startDrag.y;

							rect.setRect(rect.x + move_x, rect.y + move_y, rect.width, rect.height);
							startDrag = new Point(startDrag.x + move_x, startDrag.y + move_y);

							break;

						case Cursor.SW_RESIZE_CURSOR:
							rect.setRect(rect.x + dx, rect.y, (int) (rect.width - dx), dy);
							break;

						case Cursor.SE_RESIZE_CURSOR:
							rect.setRect(rect.x, rect.y, dx, dy);
							break;

						case Cursor.NW_RESIZE_CURSOR:
							rect.setRect(rect.x + dx, rect.y + dy, (int) (rect.width - dx), (int) (rect.height - dy));
							break;

						case Cursor.NE_RESIZE_CURSOR:
							rect.setRect(rect.x, rect.y + dy, dx, (int) (rect.height - dy));
							break;

						case Cursor.N_RESIZE_CURSOR:
							rect.setRect(rect.x, rect.y + dy, rect.width, (int) (rect.height - dy));
							break;

						case Cursor.S_RESIZE_CURSOR:
							rect.setRect(rect.x, rect.y, rect.width, dy);
							break;

						case Cursor.W_RESIZE_CURSOR:
							rect.setRect(rect.x + dx, rect.y, (int) (rect.width - dx), rect.height);
							break;

						case Cursor.E_RESIZE_CURSOR:
							rect.setRect(rect.x, rect.y, dx, rect.height);
							break;

						default:
							System.out.println("unexpected type: " + type);
							break;
						}
					} else if (activeShape != -1 && answers.get(activeShape).getShape().getClass().equals(Ellipse2D.Double.class)) {
						// Each case builds a new ellipse with equal width and height, so it stays
						// a circle; setShape below stores it back.
						Ellipse2D.Double ellipse = (Ellipse2D.Double) answers.get(activeShape).getShape();

						int type = getCursor().getType();

						int dx = (int) (p.x - ellipse.x);

						int dy = (int) (p.y - ellipse.y);

						switch (type) {

						case Cursor.MOVE_CURSOR:

							int move_x = p.x - startDrag.x;
							int move_y = p.y - startDrag.y;

							ellipse = new Ellipse2D.Double(ellipse.x + move_x, ellipse.y + move_y, ellipse.width,
									ellipse.height);
							startDrag = new Point(startDrag.x + move_x, startDrag.y + move_y);

							break;

						case Cursor.SW_RESIZE_CURSOR:
							ellipse = new Ellipse2D.Double(ellipse.x + dx, ellipse.y, (int) (ellipse.width - dx),
									(int) (ellipse.width - dx));
							break;

						case Cursor.SE_RESIZE_CURSOR:
							ellipse = new Ellipse2D.Double(ellipse.x, ellipse.y, dx, dx);
							break;

						case Cursor.NW_RESIZE_CURSOR:
							ellipse = new Ellipse2D.Double(ellipse.x + dx, ellipse.y + dy, (int) (ellipse.width - dx),
									(int) (ellipse.width - dx));
							break;

						case Cursor.NE_RESIZE_CURSOR:
							ellipse = new Ellipse2D.Double(ellipse.x, ellipse.y + dy, dx, dx);
							break;

						case Cursor.N_RESIZE_CURSOR:
							ellipse = new Ellipse2D.Double(ellipse.x, ellipse.y + dy, (int) (ellipse.height - dy),
									(int) (ellipse.height - dy));
							break;

						case Cursor.S_RESIZE_CURSOR:
							ellipse = new Ellipse2D.Double(ellipse.x, ellipse.y, dy, dy);
							break;

						case Cursor.W_RESIZE_CURSOR:
							ellipse = new Ellipse2D.Double(ellipse.x + dx, ellipse.y, (int) (ellipse.width - dx),
									(int) (ellipse.width - dx));
							break;

						case Cursor.E_RESIZE_CURSOR:
							ellipse = new Ellipse2D.Double(ellipse.x, ellipse.y, dx, dx);
							break;

						default:
							System.out.println("unexpected type: " + type);
							break;

						}

						answers.get(activeShape).setShape(ellipse);

					} else if (activeShape != -1) {
						// Any other shape is treated as a polygon, which only the move cursor
						// changes; other cursor types only print a message.
						Polygon2D.Double poly = (Polygon2D.Double) answers.get(activeShape).getShape();

						int type = getCursor().getType();

						switch (type) {

						case Cursor.MOVE_CURSOR:

							int move_x = p.x - startDrag.x;
							int move_y = p.y - startDrag.y;

							poly.translate(move_x, move_y);
							startDrag = new Point(startDrag.x + move_x, startDrag.y + move_y);

							break;

						default:
							System.out.println("unexpected type: " + type);
							break;
						}

						answers.get(activeShape).setShape(poly);
					}
				}

				repaint();
			}

			public void mouseMoved(MouseEvent e) {
				Point p = e.getPoint();
				// Away from the selected shape, or with no selection, the cursor goes back to
				// default so the next press draws a new shape.
				if (!isOverRect(p)) {
					if (getCursor() != Cursor.getDefaultCursor())
						setCursor(Cursor.getDefaultCursor());
					return;
				}

				// Polygons get only the move cursor, having no resize handles.
				if (shape_type.equals("poly") && isOverRect(p)) {
					setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
					return;
				}

				// Bits of the outcode say which edge bands the pointer is in. With bounds x=100
				// and width 50, the inner rectangle spans 103 to 147, so a pointer at x=101 gets
				// OUT_LEFT and, being 1 px from 100, the W cursor.
				int outcode = getOutcode(p);
				Rectangle rect = answers.get(activeShape).getShape().getBounds();

				switch (outcode) {

				case Rectangle.OUT_LEFT:
					if (Math.abs(p.x - rect.x) < PROX_DIST)
						setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
					break;

				case Rectangle.OUT_RIGHT:
					if (Math.abs(p.x - (rect.x + rect.width)) < PROX_DIST)
						setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
					break;

				case Rectangle.OUT_TOP:
					if (Math.abs(p.y - rect.y) < PROX_DIST)
						setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
					break;

				case Rectangle.OUT_BOTTOM:
					if (Math.abs(p.y - (rect.y + rect.height)) < PROX_DIST)
						setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
					break;

				case Rectangle.OUT_LEFT | Rectangle.OUT_TOP:
					if (Math.abs(p.y - rect.y) < PROX_DIST && Math.abs(p.x - rect.x) < PROX_DIST)
						setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
					break;

				case Rectangle.OUT_LEFT | Rectangle.OUT_BOTTOM:
					if (Math.abs(p.x - rect.x) < PROX_DIST && Math.abs(p.y - (rect.y + rect.height)) < PROX_DIST)
						setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
					break;

				case Rectangle.OUT_RIGHT | Rectangle.OUT_TOP:
					if (Math.abs(p.x - (rect.x + rect.width)) < PROX_DIST && Math.abs(p.y - rect.y) < PROX_DIST)
						setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
					break;

				case Rectangle.OUT_RIGHT | Rectangle.OUT_BOTTOM:
					if (Math.abs(p.x - (rect.x + rect.width)) < PROX_DIST
							&& Math.abs(p.y - (rect.y + rect.height)) < PROX_DIST)
						setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
					break;

				// Inside the inner rectangle the shape can be moved. A shape 6 px wide or less
				// shrinks to an empty rectangle, whose outcode sets both side bits, so it only
				// ever gets this move cursor.
				default:
					setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
					break;
				}
			}
		});
	}

	/**
	 * Requires a valid activeShape; it is only called after isOverRect has confirmed one.
	 */
	private int getOutcode(Point p) {
		Rectangle r = (Rectangle) answers.get(activeShape).getShape().getBounds().clone();
		r.grow(-PROX_DIST, -PROX_DIST);
		return r.outcode(p.x, p.y);
	}

	/**
	 * The size check covers the index reserved by a press before the new shape has been added.
	 */
	private boolean isOverRect(Point p) {
		if (activeShape == -1 || answers.size() <= activeShape) {
			return false;
		} else {
			Rectangle r = (Rectangle) answers.get(activeShape).getShape().getBounds().clone();
			r.grow(PROX_DIST, PROX_DIST);
			return r.contains(p);
		}
	}

	/**
	 * Paints the scaled image, then the unfinished polygon, then every shape, and draws the
	 * selected one with its bounding box and handles.
	 */
	@Override
	public void paintComponent(Graphics g) {

		Graphics2D g2d = (Graphics2D) g;

		g2d.drawImage(image_view, 0, 0, null);

		if (drawpoly) {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setPaint(Color.BLACK);
			// Lines join consecutive vertices only; the closing edge appears once a double click
			// adds the first point again.
			for (int j = 0; j < points.size() - 1; j++) {
				g2d.draw(new Line2D.Double(points.get(j), points.get(j + 1)));
			}
			g2d.setPaint(Color.YELLOW);
			for (int j = 0; j < points.size(); j++) {
				Point p = points.get(j);
				g2d.fill(new Ellipse2D.Double(p.x - 2, p.y - 2, 4, 4));
			}
		}

		for (int i = 0; i < answers.size(); i++) {
			if (activeShape != i) {
				drawShape(g2d, Color.BLUE, Color.WHITE, i);
			} else {

				drawShape(g2d, Color.YELLOW, Color.BLACK, i);

				// Red bounding box with eight 6 px handles centred on the corners and edge
				// midpoints, the spots where mouseMoved offers resize cursors.
				Rectangle rect = answers.get(i).getShape().getBounds();

				AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f);
				g2d.setComposite(composite);
				g2d.setComposite(AlphaComposite.SrcOver);
				g2d.setColor(Color.RED);
				g2d.draw(rect);
				g2d.setPaint(Color.RED);
				g2d.fill(new Rectangle2D.Double(rect.getX() - 3, rect.getY() - 3, 6, 6));
				g2d.fill(new Rectangle2D.Double(rect.getCenterX() - 3, rect.getY() - 3, 6, 6));
				g2d.fill(new Rectangle2D.Double(rect.getX() + rect.getWidth() - 3, rect.getY() - 3, 6, 6));
				g2d.fill(new Rectangle2D.Double(rect.getX() + rect.getWidth() - 3, rect.getCenterY() - 3, 6, 6));
				g2d.fill(
						new Rectangle2D.Double(rect.getX() + rect.getWidth() - 3, rect.getY() + rect.getHeight() - 3, 6,
								6));
				g2d.fill(new Rectangle2D.Double(rect.getCenterX() - 3, rect.getY() + rect.getHeight() - 3, 6, 6));
				g2d.fill(new Rectangle2D.Double(rect.getX() - 3, rect.getY() + rect.getHeight() - 3, 6, 6));
				g2d.fill(new Rectangle2D.Double(rect.getX() - 3, rect.getCenterY() - 3, 6, 6));
			}
		}
	}

	/**
	 * Fills the shape at 10% opacity so the image shows through, then draws its border fully
	 * opaque.
	 */
	public void drawShape(Graphics2D g2d, Color shape_fill, Color shape_border, int shape_index) {

		AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f);
		g2d.setComposite(composite);
		g2d.setColor(shape_fill);
		g2d.fill(answers.get(shape_index).getShape());
		g2d.setComposite(AlphaComposite.SrcOver);
		g2d.setColor(shape_border);
		g2d.draw(answers.get(shape_index).getShape());

	}

	/**
	 * Appends the answer as given, without scaling, and keeps the current selection.
	 */
	public void addSelection(Answer answer) {
		answers.add(answer);
		parent.setSelection(answers, activeShape);
		repaint();
	}

	/**
	 * Divides every stored shape by scale to give image coordinates, in copies of the answers, so
	 * the view's shapes stay as they are. With scale 2, x=40 gives 20.
	 */
	public List<Answer> getSelection() {

		// The copies still share their shape objects with the view, so every branch below stores a
		// new shape rather than changing the shared one.
		List<Answer> answers = new ArrayList<>();
		for (Answer answer : this.answers) {
			answers.add(new Answer(answer.getType(), answer.getShape(), answer.getDescription(), answer.getCode(),
					answer.getCorrect()));
		}
		for (int i = 0; i < answers.size(); i++) {
			if (answers.get(i).getShape().getClass().equals(Rectangle2D.Double.class)) {
				Rectangle2D.Double rect = (Rectangle2D.Double) ((Rectangle2D.Double) answers.get(i).getShape()).clone();
				rect.setRect(rect.x / scale, rect.y / scale, rect.width / scale, rect.height / scale);
				answers.get(i).setShape(rect);
			} else if (answers.get(i).getShape().getClass().equals(Ellipse2D.Double.class)) {
				Ellipse2D.Double ellipse = (Ellipse2D.Double) answers.get(i).getShape();
				ellipse = new Ellipse2D.Double(ellipse.x / scale, ellipse.y / scale, ellipse.width / scale,
						ellipse.height / scale);
				answers.get(i).setShape(ellipse);
			} else {
				Polygon2D.Double poly = (Polygon2D.Double) answers.get(i).getShape();
				Polygon2D.Double poly2 = new Polygon2D.Double();
				for (int j = 0; j < poly.npoints; j++) {
					poly2.addPoint(poly.xpoints[j] / scale, poly.ypoints[j] / scale);
				}
				answers.get(i).setShape(poly2);
			}
		}

		return answers;
	}

	/**
	 * Multiplies every stored shape by scale in place, the inverse of getSelection; with scale 2
	 * an x of 20 becomes 40. Each call multiplies again, so it suits only shapes still in image
	 * coordinates.
	 */
	public void setSelection() {
		
		for (int i = 0; i < answers.size(); i++) {
			if (answers.get(i).getShape().getClass().equals(Rectangle2D.Double.class)) {
				Rectangle2D.Double rect = (Rectangle2D.Double) ((Rectangle2D.Double) answers.get(i).getShape()).clone();
				rect.setRect(rect.x * scale, rect.y * scale, rect.width * scale, rect.height * scale);
				answers.get(i).setShape(rect);
			} else if (answers.get(i).getShape().getClass().equals(Ellipse2D.Double.class)) {
				Ellipse2D.Double ellipse = (Ellipse2D.Double) ((Ellipse2D.Double) answers.get(i).getShape()).clone();
				ellipse = new Ellipse2D.Double(ellipse.x * scale, ellipse.y * scale, ellipse.width * scale,
						ellipse.height * scale);
				answers.get(i).setShape(ellipse);
			} else {
				Polygon2D.Double poly = (Polygon2D.Double) answers.get(i).getShape();
				Polygon2D.Double poly2 = new Polygon2D.Double();
				for (int j = 0; j < poly.npoints; j++) {
					poly2.addPoint(poly.xpoints[j] * scale, poly.ypoints[j] * scale);
				}
				answers.get(i).setShape(poly2);
			}
		}
	}

	/**
	 * Selects the shape at the given index, updates the tool from its class and shows its
	 * description and correct value in the parent; the index must be a valid list position.
	 */
	public void setSelection(int activeShape) {
		this.activeShape = activeShape;
		setShapeType();
		parent.setAnswer(answers.get(activeShape).getDescription(), answers.get(activeShape).getCorrect());
		repaint();
	}

	/**
	 * Any shape class other than Rectangle2D.Double or Ellipse2D.Double counts as "poly".
	 */
	private void setShapeType() {
		if (activeShape != -1) {
			if (answers.get(activeShape).getShape().getClass().equals(Rectangle2D.Double.class)) {
				shape_type = "rect";
			} else if (answers.get(activeShape).getShape().getClass().equals(Ellipse2D.Double.class)) {
				shape_type = "circle";
			} else {
				shape_type = "poly";
			}
			parent.setShape(shape_type);
		}
	}

	/**
	 * -1 is ignored; an index past the end still clears the selection.
	 */
	public void removeSelection(int index) {
		if (index == -1) {
			return;
		} else {
			activeShape = -1;
			if (answers.size() > index) {
				answers.remove(index);
			}
			parent.setSelection(answers, activeShape);
			repaint();
		}
	}

	/**
	 * The new scale is curr_scale + next, and shapes are multiplied by scale / curr_scale, so
	 * curr_scale must be the scale they are drawn at now. With curr_scale 1 and next 0.5, a 200 by
	 * 100 image becomes 300 by 150 and a rectangle at x=40 moves to 60.
	 */
	public void zoom(double curr_scale, double next) {
		scale = curr_scale + next;
		int width = (int) (scale * image.getWidth());
		int height = (int) (scale * image.getHeight());
		image_view = scaleImage(width, height);
		for (int i = 0; i < answers.size(); i++) {
			if (answers.get(i).getShape().getClass().equals(Rectangle2D.Double.class)) {
				Rectangle2D.Double rect = (Rectangle2D.Double) answers.get(i).getShape();
				// The rectangle is rescaled in place; ellipses and polygons are rebuilt and stored
				// with setShape.
				rect.setRect(rect.x * scale / curr_scale, rect.y * scale / curr_scale, rect.width * scale / curr_scale,
						rect.height * scale / curr_scale);
				answers.get(i).setShape(rect);
			} else if (answers.get(i).getShape().getClass().equals(Ellipse2D.Double.class)) {
				Ellipse2D.Double ellipse = (Ellipse2D.Double) answers.get(i).getShape();
				ellipse = new Ellipse2D.Double(ellipse.x * scale / curr_scale, ellipse.y * scale / curr_scale,
						ellipse.width * scale / curr_scale, ellipse.height * scale / curr_scale);
				answers.get(i).setShape(ellipse);
			} else {
				Polygon2D.Double poly = (Polygon2D.Double) answers.get(i).getShape();
				Polygon2D.Double poly2 = new Polygon2D.Double();
				for (int j = 0; j < poly.npoints; j++) {
					poly2.addPoint(poly.xpoints[j] * scale / curr_scale, poly.ypoints[j] * scale / curr_scale);
				}
				answers.get(i).setShape(poly2);
			}
		}
	}

	public void imageResize(Dimension dim) {
		image_view = scaleImage((int) dim.getWidth(), (int) dim.getHeight());
		image = image_view;
		// the resized image is shown at 100%, the new baseline of the zoom
		scale = 1;
		// Shapes are discarded because their coordinates referred to the old image.
		answers.clear();
		activeShape = -1;
	}

	/**
	 * Resamples the base image into an RGB buffer, so any alpha is lost: a 400 px wide image
	 * scaled to 600 uses factor 1.5. It also resizes this panel to the new dimensions.
	 */
	public BufferedImage scaleImage(int width, int height) {
		BufferedImage image_scale = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image_scale.createGraphics();
		AffineTransform at = AffineTransform.getScaleInstance(((double) width) / image.getWidth(),
				((double) height) / image.getHeight());
		g.drawRenderedImage(image, at);
		g.dispose();
		setPreferredSize(new Dimension(width, height));
		setSize(new Dimension(width, height));
		return image_scale;
	}

	public String getImageName() {
		return image_name;
	}

	public BufferedImage getImage() {
		return image;
	}

	/**
	 * Changing the tool drops any unfinished polygon vertices.
	 */
	public void setShapeType(String shape_type) {
		this.shape_type = shape_type;
		points.clear();
	}

	public void setDescription(String description) {
		if (activeShape != -1)
			answers.get(activeShape).setDescription(description);
	}

	/**
	 * In single-select mode every other shape gets -1, so at most one keeps a value: with three
	 * shapes and the second selected, shapes 1 and 3 become -1 and shape 2 gets correct.
	 */
	public void setCorrect(int correct, boolean isSingleSelect) {
		if (activeShape != -1) {
			if (isSingleSelect) {
				for (int i = 0; i < answers.size(); i++) {
					if (i != activeShape)
						answers.get(i).setCorrect(-1);
				}
				answers.get(activeShape).setCorrect(correct);
			} else {
				answers.get(activeShape).setCorrect(correct);
			}
		}
	}

}

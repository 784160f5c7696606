/*
 * A closed polygon shape with double coordinates, whose nested Double class keeps its points in
 * two growable parallel arrays and answers every Shape query by building a fresh Path2D outline
 * from them on each call. Points are appended with addPoint and shifted with translate. Because
 * the outline is rebuilt each time, the next query sees any change to the points, including direct
 * writes to the public fields. Bounds, containment, intersection and path iteration all go through
 * that one outline, so their answers agree.
 */
package obdavio.image.graphic;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 * A closed polygon whose points have double coordinates.
 */
public abstract class Polygon2D implements Shape {

    /**
     * A polygon whose points are held as doubles, in the order they were added.
     */
    public static class Double extends Polygon2D {

        /**
         * Count of used slots; entries at or past it in the arrays are spare room and are ignored
         * by translate and path.
         */
        public int npoints;
        /**
         * Room for four points to start; addPoint grows both arrays together, so they stay the
         * same length.
         */
        public double[] xpoints = new double[4];
        public double[] ypoints = new double[4];

        public Double() {
        }

        public void addPoint(double x, double y) {
            // A full pair of arrays doubles, e.g. the fifth point grows both from 4 to 8 slots
            // before it is stored.
            if (npoints == xpoints.length) {
                xpoints = Arrays.copyOf(xpoints, npoints * 2);
                ypoints = Arrays.copyOf(ypoints, npoints * 2);
            }
            xpoints[npoints] = x;
            ypoints[npoints] = y;
            npoints++;
        }

        /**
         * Moves every point by dx, dy.
         */
        public void translate(double dx, double dy) {
            for (int i = 0; i < npoints; i++) {
                xpoints[i] += dx;
                ypoints[i] += dy;
            }
        }

        /**
         * The outline through the points, closed from the last point back to the first.
         */
        private Path2D.Double path() {
            Path2D.Double path = new Path2D.Double();
            for (int i = 0; i < npoints; i++) {
                // The first point starts the outline with moveTo and each later point adds a
                // straight edge to it.
                if (i == 0) {
                    path.moveTo(xpoints[i], ypoints[i]);
                } else {
                    path.lineTo(xpoints[i], ypoints[i]);
                }
            }
            // Closing adds the edge from the last point back to the first; with no points no
            // segment is added and the outline stays empty.
            if (npoints > 0) {
                path.closePath();
            }
            return path;
        }

        @Override
        public Rectangle getBounds() {
            return path().getBounds();
        }

        @Override
        public Rectangle2D getBounds2D() {
            return path().getBounds2D();
        }

        /**
         * Path2D.Double uses the non-zero winding rule by default, so this rule decides which
         * parts of a self-crossing polygon count as inside.
         */
        @Override
        public boolean contains(double x, double y) {
            return path().contains(x, y);
        }

        @Override
        public boolean contains(Point2D p) {
            return path().contains(p);
        }

        @Override
        public boolean intersects(double x, double y, double w, double h) {
            return path().intersects(x, y, w, h);
        }

        @Override
        public boolean intersects(Rectangle2D r) {
            return path().intersects(r);
        }

        @Override
        public boolean contains(double x, double y, double w, double h) {
            return path().contains(x, y, w, h);
        }

        @Override
        public boolean contains(Rectangle2D r) {
            return path().contains(r);
        }

        /**
         * The iterator walks a freshly built path, so changing the points afterwards does not
         * change an iterator already handed out.
         */
        @Override
        public PathIterator getPathIterator(AffineTransform at) {
            return path().getPathIterator(at);
        }

        @Override
        public PathIterator getPathIterator(AffineTransform at, double flatness) {
            return path().getPathIterator(at, flatness);
        }
    }
}

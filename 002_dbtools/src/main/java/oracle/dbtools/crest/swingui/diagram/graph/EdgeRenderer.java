/*
 * Turns an edge view's points and attributes into shapes and paints them. A view is bound with
 * setView, directly or through getRendererComponent, intersects and getBounds, which copies its
 * decoration, size, fill, width, dash and colour into fields. createShape then writes the bare
 * line and the two end decorations back onto the view and returns their union, and paint draws
 * what the view holds. The renderer keeps one bound view at a time, so each call that binds
 * overwrites the fields the previous one set.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javax.swing.JComponent;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;

/**
 * Paints edges: the line through the edge's points and the decorations at its ends. The shapes
 * are kept on the view (lineShape, beginShape, endShape).
 */
public class EdgeRenderer extends JComponent implements CellViewRenderer {

    /**
     * Decoration styles for the begin and end attributes; createShape skips ARROW_NONE, and any
     * value not matched in createLineEnd, such as 3 or 6, draws a crow's foot.
     */
    public static final int ARROW_NONE = 0;
    public static final int ARROW_CLASSIC = 1;
    public static final int ARROW_TECHNICAL = 2;
    public static final int ARROW_SIMPLE = 4;
    public static final int ARROW_CIRCLE = 5;
    public static final int ARROW_LINE = 7;
    public static final int ARROW_DOUBLELINE = 8;
    public static final int ARROW_DIAMOND = 9;

    protected transient EdgeView view;

    protected transient AbstractDiagram diagram;

    protected transient boolean selected;

    protected transient boolean preview;

    /**
     * Style and size of the decoration at each end, read from the bound view's attributes.
     */
    protected transient int beginDeco, endDeco, beginSize, endSize;

    protected transient boolean beginFill, endFill;

    protected transient float lineWidth = 1;

    protected transient float[] lineDash;

    /**
     * Binds the renderer to view and reads its attributes.
     */
    public void setView(EdgeView view) {
        // The view is set before its attributes are read because installAttributes checks
        // this.view for the wider line.
        this.view = view;
        installAttributes(view);
    }

    public Component getRendererComponent(AbstractDiagram diagram, CellView view, boolean selected, boolean focus, boolean preview) {
        if (view instanceof EdgeView) {
            this.diagram = diagram;
            this.selected = selected;
            this.preview = preview;
            setView((EdgeView) view);
            return this;
        }
        return null;
    }

    protected void installAttributes(CellView view) {
        Map map = view.getAllAttributes();
        beginDeco = DiagramConstants.getLineBegin(map);
        endDeco = DiagramConstants.getLineEnd(map);
        beginSize = DiagramConstants.getBeginSize(map);
        endSize = DiagramConstants.getEndSize(map);
        beginFill = DiagramConstants.isBeginFill(map);
        endFill = DiagramConstants.isEndFill(map);
        lineWidth = DiagramConstants.getLineWidth(map);
        lineDash = DiagramConstants.getDashPattern(map);
        Color color = DiagramConstants.getLineColor(map);
        setForeground((color != null) ? color : Color.black);
        // A view asking for a wider line gets one unit added, so width 1 becomes 2.
        if (this.view instanceof EdgeView && this.view.isWiderLine())
            lineWidth += 1;
    }

    public Color getBGColor() {
        return getBackground();
    }

    public Color getFGColor() {
        return getForeground();
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * The renderer paints in model coordinates, at the origin of its bounds.
     */
    protected void translateGraphics(Graphics g) {
        Rectangle2D bounds = getPaintBounds(view);
        // Casting to int truncates, so an origin at 10.7 shifts the graphics by 10.
        if (bounds != null)
            g.translate((int) -bounds.getX(), (int) -bounds.getY());
    }

    /**
     * The bounds the renderer component covers: the edge's bounds grown by the line width.
     */
    public Rectangle2D getPaintBounds(EdgeView view) {
        return getBounds(view);
    }

    public void paint(Graphics g) {
        Shape shape = view.getShape();
        if (shape == null)
            return;
        Graphics2D g2 = (Graphics2D) g;
        translateGraphics(g);
        g.setColor(getForeground());
        // Decorations are drawn with a solid stroke before the dash pattern is set, so arrowheads
        // stay solid on a dashed edge.
        g2.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        if (view.beginShape != null) {
            // A filled decoration is still outlined so its border has the line's width.
            if (beginFill)
                g2.fill(view.beginShape);
            g2.draw(view.beginShape);
        }
        if (view.endShape != null) {
            if (endFill)
                g2.fill(view.endShape);
            g2.draw(view.endShape);
        }
        if (lineDash != null)
            g2.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, lineDash, 0.0f));
        if (view.lineShape != null)
            g2.draw(view.lineShape);
        if (selected) {
            // Selection adds a one-unit blue dashed line over the path only, not over the
            // decorations.
            g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] { 3, 3 }, 0.0f));
            g.setColor(Color.blue);
            if (view.lineShape != null)
                g2.draw(view.lineShape);
        }
    }

    /**
     * Builds the edge's shapes from the bound view's points and returns the whole path.
     */
    protected Shape createShape() {
        int n = view.getPointCount();
        // Fewer than two points, or any null point, gives no shape and leaves the view's shapes as
        // they were.
        if (n < 2)
            return null;
        Point2D[] p = new Point2D[n];
        for (int i = 0; i < n; i++) {
            p[i] = view.getPoint(i);
            if (p[i] == null)
                return null;
        }
        GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, n);
        Point2D begin = p[0];
        Point2D end = p[n - 1];
        if (beginDeco != ARROW_NONE) {
            // The begin decoration is built along p[1] to p[0], so it sits at the first point
            // facing away from the line.
            view.beginShape = createLineEnd(beginSize, beginDeco, p[1], p[0]);
            begin = lineEndPoint(beginSize, beginDeco, p[1], p[0]);
        } else
            view.beginShape = null;
        if (endDeco != ARROW_NONE) {
            view.endShape = createLineEnd(endSize, endDeco, p[n - 2], p[n - 1]);
            end = lineEndPoint(endSize, endDeco, p[n - 2], p[n - 1]);
        } else
            view.endShape = null;
        // The line starts and ends at the decorations' bases rather than at the end points; the
        // points between are kept, and with two points there are none.
        path.moveTo((float) begin.getX(), (float) begin.getY());
        for (int i = 1; i < n - 1; i++)
            path.lineTo((float) p[i].getX(), (float) p[i].getY());
        path.lineTo((float) end.getX(), (float) end.getY());
        // The line is copied before the decorations are appended, so lineShape holds the bare path
        // that paint may dash while the returned shape also covers both ends.
        view.lineShape = (GeneralPath) path.clone();
        if (view.beginShape != null)
            path.append(view.beginShape, false);
        if (view.endShape != null)
            path.append(view.endShape, false);
        return path;
    }

    /**
     * Where the line stops for a decoration: arrows that are closed shapes take the line only to
     * their base.
     */
    protected Point2D lineEndPoint(int size, int style, Point2D src, Point2D dst) {
        double d = Math.max(1, src.distance(dst));
        double back = (style == ARROW_CLASSIC || style == ARROW_TECHNICAL || style == ARROW_DIAMOND) ? size : (style == ARROW_CIRCLE) ? size : 0;
        if (style == ARROW_DIAMOND)
            back = size * 2;
        double x = dst.getX() - (dst.getX() - src.getX()) * back / d;
        double y = dst.getY() - (dst.getY() - src.getY()) * back / d;
        return DiagramConstants.createPoint(x, y);
    }

    /**
     * The decoration at dst for a line coming from src.
     */
    protected Shape createLineEnd(int size, int style, Point2D src, Point2D dst) {
        if (src == null || dst == null)
            return null;
        // u is the unit direction from src to dst, b the base point size back from dst, and n half
        // the size across the line. Example: src (0,0), dst (10,0), size 4 gives u (1,0), b (6,0),
        // n (0,2), so a classic arrow is the triangle (6,2), (10,0), (6,-2). If src equals dst, u
        // is (0,0) and every point falls on dst.
        double d = Math.max(1, src.distance(dst));
        double ux = (dst.getX() - src.getX()) / d;
        double uy = (dst.getY() - src.getY()) / d;
        double bx = dst.getX() - ux * size;
        double by = dst.getY() - uy * size;
        double nx = -uy * size / 2;
        double ny = ux * size / 2;
        GeneralPath path = new GeneralPath();
        switch (style) {
        case ARROW_CLASSIC:
        case ARROW_TECHNICAL:
            path.moveTo((float) (bx + nx), (float) (by + ny));
            path.lineTo((float) dst.getX(), (float) dst.getY());
            path.lineTo((float) (bx - nx), (float) (by - ny));
            path.closePath();
            return path;
        case ARROW_SIMPLE:
            path.moveTo((float) (bx + nx), (float) (by + ny));
            path.lineTo((float) dst.getX(), (float) dst.getY());
            path.lineTo((float) (bx - nx), (float) (by - ny));
            return path;
        case ARROW_CIRCLE:
            return new Ellipse2D.Double(dst.getX() - ux * size / 2 - size / 2.0, dst.getY() - uy * size / 2 - size / 2.0, size, size);
        case ARROW_LINE:
            path.moveTo((float) (bx + nx), (float) (by + ny));
            path.lineTo((float) (bx - nx), (float) (by - ny));
            return path;
        case ARROW_DOUBLELINE:
            path.moveTo((float) (bx + nx), (float) (by + ny));
            path.lineTo((float) (bx - nx), (float) (by - ny));
            // The second bar sits 3 units further back from the first, toward src.
            double cx = bx - ux * 3;
            double cy = by - uy * 3;
            path.moveTo((float) (cx + nx), (float) (cy + ny));
            path.lineTo((float) (cx - nx), (float) (cy - ny));
            return path;
        case ARROW_DIAMOND:
            // The far tip is twice size back from dst, the same point where lineEndPoint stops the
            // line for a diamond.
            double fx = dst.getX() - ux * size * 2;
            double fy = dst.getY() - uy * size * 2;
            path.moveTo((float) dst.getX(), (float) dst.getY());
            path.lineTo((float) (bx + nx), (float) (by + ny));
            path.lineTo((float) fx, (float) fy);
            path.lineTo((float) (bx - nx), (float) (by - ny));
            path.closePath();
            return path;
        default:
            // crow's foot: three lines spreading from the base to the end
            path.moveTo((float) bx, (float) by);
            path.lineTo((float) (dst.getX() + nx), (float) (dst.getY() + ny));
            path.moveTo((float) bx, (float) by);
            path.lineTo((float) dst.getX(), (float) dst.getY());
            path.moveTo((float) bx, (float) by);
            path.lineTo((float) (dst.getX() - nx), (float) (dst.getY() - ny));
            return path;
        }
    }

    /**
     * True when the edge's line or decorations pass through rect.
     */
    public boolean intersects(AbstractDiagram diagram, CellView value, Rectangle rect) {
        if (!(value instanceof EdgeView))
            return false;
        EdgeView edge = (EdgeView) value;
        // Binding the edge reloads the fields, so the width used below is this edge's own.
        setView(edge);
        Shape shape = edge.getShape();
        if (shape == null)
            return false;
        // The shape is widened into its outline at the line width, never less than 1, so a thin
        // line can still be hit by a small rectangle.
        Stroke stroke = new BasicStroke(Math.max(1, lineWidth));
        Shape outline = stroke.createStrokedShape(shape);
        return outline.intersects(rect);
    }

    /**
     * The bounds of the edge's shape, grown by the line width and the decorations' size.
     */
    public Rectangle2D getBounds(CellView value) {
        if (!(value instanceof EdgeView))
            return null;
        EdgeView edge = (EdgeView) value;
        setView(edge);
        Shape shape = edge.getShape();
        if (shape == null)
            return null;
        Rectangle2D r = shape.getBounds2D();
        // The margin is the line width plus 1; with width 1, shape bounds (10,10,20,5) become
        // (8,8,24,9).
        double grow = lineWidth + 1;
        return DiagramConstants.createRect(r.getX() - grow, r.getY() - grow, r.getWidth() + 2 * grow, r.getHeight() + 2 * grow);
    }
}

/*
 * Draws an arc cell as a rounded outline that follows the cell's border between the places where
 * the arc's relation edges cross it. getRendererComponent stores the arc, its view, the diagram
 * and the selection flags in fields, and applies colors and font for leaf views; paint then reads
 * those fields, so it must follow that call. For each relation shown in the same design part view,
 * paint intersects the edge's segment at the cell with an inset rectangle and marks the crossing
 * with a dot. drawArc picks the two outermost crossings by angle around the cell and strokes a
 * clockwise path between them.
 */
package oracle.dbtools.crest.swingui.diagram.logical;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.UIManager;

import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellView;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.logical.TVRelation;

/**
 * Each paint draws from the fields set by the last getRendererComponent call, so one instance
 * renders one arc at a time.
 */
public class ArcRenderer extends JComponent implements CellViewRenderer
{
    private Arc arc;
    protected transient AbstractDiagram diagram;
    protected transient boolean hasFocus;
    protected transient boolean selected;
    protected transient boolean preview;
    protected transient boolean opaque;
    protected transient Color borderColor;
    /**
     * Fallback colors from the look and feel's Tree keys, used when the view attributes give no
     * line or background color.
     */
    protected transient Color defaultForeground = UIManager.getColor("Tree.textForeground"); //$NON-NLS-1$
    protected transient Color defaultBackground = UIManager.getColor("Tree.textBackground"); //$NON-NLS-1$
    protected transient Color fontColor;
    protected transient ArcView view;

    @Override
    public Component getRendererComponent(AbstractDiagram diagram, CellView value, boolean selected, boolean focus,
            boolean preview)
    {
        if (value instanceof ArcView)
        {
            // Assumes an ArcView's cell is an ArcDiagramCell; another cell type makes this cast
            // throw ClassCastException.
            arc = ((ArcDiagramCell) value.getCell()).getArc();
            view = (ArcView) value;
            this.diagram = diagram;
            hasFocus = focus;
            this.selected = selected;
            this.preview = preview;
            setComponentOrientation(diagram.getComponentOrientation());
            // Leaf views take colors, opacity and font from their attributes; other views are
            // drawn transparent with no border.
            if (value.isLeaf())
            {
                installAttributes(value);
            }
            else
            {
                setBorder(null);
                setOpaque(false);
            }
            return this;
        }
        // Any other view type gets no renderer, and the fields keep their previous values.
        return null;
    }

    public Color getBGColor()
    {
        return getBackground();
    }

    public Color getFGColor()
    {
        return getForeground();
    }

    /**
     * installAttributes reads the diagram field, so a diagram must already have been stored by
     * getRendererComponent before an ArcView is passed here; any other value clears the view, and
     * paint then draws nothing.
     */
    void setView(CellView value)
    {
        if (value instanceof ArcView)
        {
            view = (ArcView) value;
            installAttributes(view);
        }
        else
        {
            view = null;
        }
    }

    protected void installAttributes(CellView view)
    {
        Map map = view.getAllAttributes();
        // The attribute map's line color becomes the foreground; paint itself draws in blue or
        // black and does not use it.
        Color fc = DiagramConstants.getLineColor(map);

        setForeground(fc != null ? fc : defaultForeground);

        Color bc = DiagramConstants.getBackground(map);
        setBackground(bc != null ? bc : defaultBackground);

        setOpaque(DiagramConstants.isOpaque(map));

        setFont(diagram.getFont());
    }

    public void paint(Graphics g)
    {
        try
        {
            // Edge points are in diagram coordinates while drawing is relative to this component,
            // so the location is subtracted before each draw call.
            Dimension d = getSize();
            int w = d.width;
            int h = d.height;

            Point pt = getLocation();
            if (selected)
            {
                g.setColor(Color.BLUE);
            }
            else
            {
                g.setColor(Color.BLACK);
            }
            // Inset rectangle in diagram coordinates, 3 pixels in on the left and top and 4 on the
            // right and bottom; for a 100 by 60 cell at (200, 100) it spans x 203 to 296 and y 103
            // to 156.
            Rectangle source = new Rectangle(pt.x + 3, pt.y + 3, w - 7, h - 7);
            if (view != null)
            {
                List pointList = new ArrayList();
                for (Iterator iter = arc.getRelations().iterator(); iter.hasNext();)
                {
                    Relation rel = (Relation) iter.next();
                    // Relations with no view in this arc's design part view are skipped.
                    TVRelation edgeView = (TVRelation) rel.getViewFor(getDesignPartView());
                    if (edgeView != null)
                    {
                        EdgeView ev = (EdgeView) edgeView.getCellView();

                        // If the edge's first point lies inside the inset rectangle, the edge
                        // starts at this cell and its first segment is used; otherwise its last
                        // segment is used, ordered from the cell outward.
                        Point2D p1 = ev.getPoint(0);
                        Point2D p2;
                        if (source.contains(p1))
                        {
                            p2 = ev.getPoint(1);
                        }
                        else
                        {
                            int count = ev.getPointCount();
                            p1 = ev.getPoint(count - 1);
                            p2 = ev.getPoint(count - 2);
                        }

                        Point2D end = getRelationPoint(source, p1, p2);

                        // Dont have point
                        if (end == null && ev.getPointCount() > 2)
                        {
                            // When that segment crosses no side, for instance when both its points
                            // lie inside the rectangle, the next segment inward from the same end
                            // is tried; this needs at least three points.
                            if (source.contains(ev.getPoint(0)))
                            {
                                p1 = ev.getPoint(1);
                                p2 = ev.getPoint(2);
                            }
                            else
                            {
                                int count = ev.getPointCount();
                                p1 = ev.getPoint(count - 2);
                                p2 = ev.getPoint(count - 3);
                            }
                            end = getRelationPoint(source, p1, p2);
                        }

                        if (end != null)
                        {
                            pointList.add(end);
                            // The crossing is moved into local coordinates and marked with a 5 by
                            // 5 dot around it, while the unshifted point goes into pointList for
                            // drawArc.
                            double xpt = end.getX() - pt.x;
                            double ypt = end.getY() - pt.y;
                            g.fillOval((int) (xpt - 2), (int) (ypt - 2), 5, 5);
                        }
                    }
                }
                drawArc((Graphics2D) g, pointList, source);
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Reaches the design part view through the cell's top view; returns null while no ArcView is
     * set.
     */
    private DesignPartView getDesignPartView()
    {
        DesignPartView des = null;
        if (view != null)
        {
            CellView cv = view;
            DefaultDiagramCell dc = (DefaultDiagramCell) cv.getCell();
            des = dc.getTopView().getDesignPartView();
        }
        return des;
    }

    private void drawArc(Graphics2D g, List points, Rectangle source)
    {

        Point pt = this.getLocation();
        GeneralPath path = new GeneralPath();
        // Endpoints are chosen by angle around the full component bounds, whose center lies within
        // half a pixel of the inset rectangle's.
        Line2D line = getFirstAndLastPoints(points, this.getBounds());
        Point2D p1 = line.getP1();
        Point2D p2 = line.getP2();
        // Shift the chosen endpoints into local coordinates, the frame the path is drawn in.
        float x1 = (float) p1.getX() - pt.x;
        float y1 = (float) p1.getY() - pt.y;
        float x2 = (float) p2.getX() - pt.x;
        float y2 = (float) p2.getY() - pt.y;
        // RADIUS rounds each corner the path turns; qrt sizes the short hooks that curl inward at
        // both ends.
        final int RADIUS = 14;
        int qrt = 10;
        // Local right and bottom edges of the inset rectangle, with 3 as its left and top; for a
        // 100-pixel-wide cell xoff is 3 + 93 = 96.
        float xoff = 3 + source.width;
        float yoff = 3 + source.height;
        // Sides are judged against the inset rectangle by angle, so p1 and p2 need not lie exactly
        // on its border.
        int side1 = getPointSide(source, p1);
        int side2 = getPointSide(source, p2);

        // Each branch starts with a hook at p1 and runs clockwise on screen (right side down,
        // bottom leftward, left side up, top rightward), rounding each corner with RADIUS until it
        // reaches side2, where a hook at p2 ends it.
        if (side1 == RIGHT_SIDE)
        {
            path.moveTo(x1 - qrt, y1 - qrt * 2);
            path.curveTo(x1 - qrt, y1 - qrt * 2, x1, y1 - qrt * 2, x1, y1 - qrt);
            // Same side: a straight run to p2, which the angle ordering places further clockwise
            // than p1.
            if (side1 == side2)
            {
                path.lineTo(x2, y2 + qrt);
                path.curveTo(x2, y2 + qrt, x2, y2 + qrt * 2, x2 - qrt, y2 + qrt * 2);
            }
            else
            {
                path.lineTo(x1, yoff - RADIUS);
                path.curveTo(x1, yoff - RADIUS, x1, yoff, x1 - RADIUS, yoff);
                if (side2 == BOTTOM_SIDE)
                {
                    path.lineTo(x2 - qrt, y2);
                    path.curveTo(x2 - qrt, y2, x2 - qrt * 2, y2, x2 - qrt * 2, y2 - qrt);

                }
                else if (side2 == LEFT_SIDE)
                {
                    path.lineTo(x2 + RADIUS, yoff);
                    path.curveTo(x2 + RADIUS, yoff, x2, yoff, x2, yoff - RADIUS);
                    path.lineTo(x2, y2 - qrt);
                    path.curveTo(x2, y2 - qrt, x2, y2 - qrt * 2, x2 + qrt, y2 - qrt * 2);
                }
                else
                {
                    // p2 on the top: after the bottom-right corner the path also turns the
                    // bottom-left and top-left corners.
                    path.lineTo(3 + RADIUS, yoff);
                    path.curveTo(3 + RADIUS, yoff, 3, yoff, 3, yoff - RADIUS);
                    path.lineTo(3, 3 + RADIUS);
                    path.curveTo(3, 3 + RADIUS, 3, 3, 3 + RADIUS, 3);
                    path.lineTo(x2 + qrt, y2);
                    path.curveTo(x2 + qrt, y2, x2 + qrt * 2, y2, x2 + qrt * 2, y2 + qrt);

                }

            }
        }
        else if (side1 == BOTTOM_SIDE)
        {
            path.moveTo(x1 + qrt * 2, y1 - qrt);
            path.curveTo(x1 + qrt * 2, y1 - qrt, x1 + qrt * 2, y1, x1 + qrt, y1);
            if (side1 == side2)
            {
                path.lineTo(x2 - qrt, y2);
                path.curveTo(x2 - qrt, y2, x2 - qrt * 2, y2, x2 - qrt * 2, y2 - qrt);

            }
            else
            {
                path.lineTo(RADIUS + 3, yoff);
                path.curveTo(RADIUS + 3, yoff, 3, yoff, 3, yoff - RADIUS);
                if (side2 == LEFT_SIDE)
                {
                    path.lineTo(x2, y2 - qrt);
                    path.curveTo(x2, y2 - qrt, x2, y2 - qrt * 2, x2 + qrt, y2 - qrt * 2);

                }
                else if (side2 == TOP_SIDE)
                {
                    path.lineTo(3, y2 + RADIUS);
                    path.curveTo(3, y2 + RADIUS, 3, 3, 3 + RADIUS, 3);
                    path.lineTo(x2 + qrt, y2);
                    path.curveTo(x2 + qrt, y2, x2 + qrt * 2, y2, x2 + qrt * 2, y2 + qrt);

                }
                else
                {
                    // p2 on the right: after the bottom-left corner the path also turns the
                    // top-left and top-right corners.
                    path.lineTo(3, 3 + RADIUS);
                    path.curveTo(3, 3 + RADIUS, 3, 3, 3 + RADIUS, 3);
                    path.lineTo(xoff - RADIUS, 3);
                    path.curveTo(xoff - RADIUS, 3, xoff, 3, xoff, 3 + RADIUS);
                    path.lineTo(x2, y2 + qrt);
                    path.curveTo(x2, y2 + qrt, x2, y2 + qrt * 2, x2 - qrt, y2 + qrt * 2);

                }

            }
        }
        else if (side1 == LEFT_SIDE)
        {
            path.moveTo(x1 + qrt, y1 + qrt * 2);
            path.curveTo(x1 + qrt, y1 + qrt * 2, x1, y1 + qrt * 2, x1, y1 + qrt);
            if (side1 == side2)
            {
                path.lineTo(x2, y2 - qrt);
                path.curveTo(x2, y2 - qrt, x2, y2 - qrt * 2, x2 + qrt, y2 - qrt * 2);

            }
            else
            {
                path.lineTo(3, RADIUS);
                path.curveTo(3, RADIUS, 3, 3, 3 + RADIUS, 3);
                if (side2 == TOP_SIDE)
                {
                    path.lineTo(x2 + qrt, y2);
                    path.curveTo(x2 + qrt, y2, x2 + qrt * 2, y2, x2 + qrt * 2, y2 + qrt);

                }
                else if (side2 == RIGHT_SIDE)
                {
                    path.lineTo(xoff - RADIUS, 3);
                    path.curveTo(xoff - RADIUS, 3, xoff, 3, xoff, 3 + RADIUS);
                    path.lineTo(x2, y2 + qrt);
                    path.curveTo(x2, y2 + qrt, x2, y2 + qrt * 2, x2 - qrt, y2 + qrt * 2);

                }
                else
                {
                    // p2 on the bottom: after the top-left corner the path also turns the
                    // top-right and bottom-right corners.
                    path.lineTo(xoff - RADIUS, 3);
                    path.curveTo(xoff - RADIUS, 3, xoff, 3, xoff, 3 + RADIUS);
                    path.lineTo(xoff, yoff - RADIUS);
                    path.curveTo(xoff, yoff - RADIUS, xoff, yoff, xoff - RADIUS, yoff);
                    path.lineTo(x2 - qrt, y2);
                    path.curveTo(x2 - qrt, y2, x2 - qrt * 2, y2, x2 - qrt * 2, y2 - qrt);

                }

            }
        }
        else
        {
            // Any side1 other than right, bottom or left is the top, so the path hooks at p1 and
            // heads right along the top edge.
            path.moveTo(x1 - qrt * 2, 3 + qrt);
            path.curveTo(x1 - qrt * 2, 3 + qrt, x1 - qrt * 2, 3, x1 - qrt, 3);

            if (side1 == side2)
            {
                path.lineTo(x2 + qrt, y2);
                path.curveTo(x2 + qrt, y2, x2 + qrt * 2, y2, x2 + qrt * 2, y2 + qrt);

            }
            else
            {
                path.lineTo(xoff - RADIUS, 3);
                path.curveTo(xoff - RADIUS, 3, xoff, 3, xoff, 3 + RADIUS);
                if (side2 == RIGHT_SIDE)
                {
                    path.lineTo(x2, y2 + qrt);
                    path.curveTo(x2, y2 + qrt, x2, y2 + qrt * 2, x2 - qrt, y2 + qrt * 2);

                }
                else if (side2 == BOTTOM_SIDE)
                {
                    path.lineTo(xoff, yoff - RADIUS);
                    path.curveTo(xoff, yoff - RADIUS, xoff, yoff, xoff - RADIUS, yoff);
                    path.lineTo(x2 - qrt, y2);
                    path.curveTo(x2 - qrt, y2, x2 - qrt * 2, y2, x2 - qrt * 2, y2 - qrt);

                }
                else
                {
                    // p2 on the left: after the top-right corner the path also turns the
                    // bottom-right and bottom-left corners.
                    path.lineTo(xoff, yoff - RADIUS);
                    path.curveTo(xoff, yoff - RADIUS, xoff, yoff, xoff - RADIUS, yoff);
                    path.lineTo(3 + RADIUS, yoff);
                    path.curveTo(3 + RADIUS, yoff, 3, yoff, 3, yoff - RADIUS);
                    path.lineTo(x2, y2 - qrt);
                    path.curveTo(x2, y2 - qrt, x2, y2 - qrt * 2, x2 + qrt, y2 - qrt * 2);

                }

            }
        }
        g.draw(path);
    }

    /**
     * Picks the two crossings that bound the smallest clockwise window holding all of them, so the
     * arc spans every relation. Points are keyed by angle in a TreeMap, so they come out in
     * ascending degrees, and of two points at the same angle only the later one is kept.
     */
    private Line2D getFirstAndLastPoints(List points, Rectangle rect)
    {
        TreeMap map = new TreeMap();
        for (Iterator iter = points.iterator(); iter.hasNext();)
        {
            Point2D element = (Point2D.Double) iter.next();
            double deg = getDegree(element, rect);
            map.put(new Double(deg), element);
        }
        List degrees = new ArrayList();
        for (Iterator iter = map.keySet().iterator(); iter.hasNext();)
        {
            Object elem = iter.next();
            degrees.add(elem);
        }
        int start = 0;
        int end = degrees.size() - 1;
        Double e = (Double) degrees.get(start);
        Double en = (Double) degrees.get(end);
        double nd = e.doubleValue();
        double ev = en.doubleValue();
        int inc = 361;
        // The window starts as smallest to largest angle, and while it spans over 180 degrees both
        // ends step forward, adding inc when the end wraps. Example: angles 10, 100, 350 give 340,
        // then 100 to 10+361=371 (271), then 350 to 100+361=461 (111), so p1 is the point at 350
        // and p2 the point at 100, with 10 between them.
        while (ev - nd > 180)
        {
            start++;
            end++;
            if (start >= degrees.size())
            {
                start = 0;
                inc--;
            }
            if (end >= degrees.size())
            {
                end = 0;
            }
            e = (Double) degrees.get(start);
            en = (Double) degrees.get(end);
            nd = e.doubleValue();
            ev = en.doubleValue();
            if (nd > ev)
            {
                ev += inc;
            }

        }
        Point2D p1 = (Point2D) map.get(e);
        Point2D p2 = (Point2D) map.get(en);
        /*
         * Line subtended by first and last point. This has the first and last points in the list which cover the most points
         */
        Line2D.Float line = new Line2D.Float(p1, p2);
        return line;
    }

    /**
     * Angle of the point around the rectangle's center in degrees, from 0 to below 360; because
     * screen y grows downward, 90 is straight below and angles rise clockwise.
     */
    private double getDegree(Point2D pt, Rectangle rect)
    {
        double x = pt.getX() - rect.getCenterX();
        double y = pt.getY() - rect.getCenterY();
        double rad = Math.atan2(y, x);
        // Convert rad -180 to 180 into 0 to 360
        double deg = Math.toDegrees(rad);
        if (deg < 0)
        {
            deg += 360;
        }
        return deg;
    }

    /**
     * Classifies the point by comparing its angle from the center with phi, the angle of the
     * rectangle's diagonal. For a 200 by 100 rectangle phi is about 26.6 degrees, so a point 30
     * degrees below horizontal on the right counts as BOTTOM_SIDE, and a point exactly at -phi
     * counts as RIGHT_SIDE.
     */
    private int getPointSide(Rectangle rect, Point2D pt)
    {
        double rx = rect.getX();
        double ry = rect.getY();
        double rw = rect.getWidth();
        double rh = rect.getHeight();
        double rcx = rx + rw / 2.0D;
        double rcy = ry + rh / 2.0D;
        double dx = pt.getX() - rcx;
        double dy = pt.getY() - rcy;
        double rad = Math.atan2(dy, dx);
        double PI = Math.PI;
        double phi = Math.atan2(rh, rw);
        if (rad < -PI + phi || rad > PI - phi)
        {
            return LEFT_SIDE;
        }
        else if (rad < -phi)
        {
            return TOP_SIDE;
        }
        else if (rad < phi)
        {
            return RIGHT_SIDE;
        }
        else
        {
            return BOTTOM_SIDE;
        }
    }

    /**
     * Tests the sides in the order left, top, right, bottom and uses the first one the segment
     * from nextPt to opposite crosses, so a segment crossing two sides reports only the earlier
     * one.
     */
    public Point2D getRelationPoint(Rectangle source, Point2D nextPt, Point2D opposite)
    {
        double minx = source.getX();
        double miny = source.getY();
        double maxx = minx + source.getWidth();
        double maxy = miny + source.getHeight();
        Line2D.Double in = new Line2D.Double(nextPt, opposite);
        Line2D.Double out = new Line2D.Double(minx, miny, minx, maxy);
        // Left side

        if (!out.intersectsLine(in))
        {
            // Top side
            out = new Line2D.Double(minx, miny, maxx, miny);
            if (!out.intersectsLine(in))
            {
                // Right side
                out = new Line2D.Double(maxx, miny, maxx, maxy);
                if (!out.intersectsLine(in))
                {
                    out = new Line2D.Double(minx, maxy, maxx, maxy);
                    // Bottom side
                    if (!out.intersectsLine(in))
                    {
                        // Shouldn't happen but just in case
                        return null;
                    }
                }
            }
        }

        // Find where the line between both points intersects the perimeter of
        // the vertex
        double x1 = out.getX1();
        double y1 = out.getY1();
        double x2 = out.getX2();
        double y2 = out.getY2();
        double dx = x2 - x1;
        double dy = y2 - y1;
        // x2 and y2 are reused here for the segment's start; the side's direction is already held
        // in dx and dy.
        x2 = in.getX1();
        y2 = in.getY1();
        double x4 = in.getX2();
        double y4 = in.getY2();
        double dx2 = x4 - x2;
        double dy2 = y4 - y2;
        // d is zero when the segment runs parallel to the side.
        double d = dx2 * dy - dy2 * dx;
        if (d == 0)
            return null;
        // r is the fraction along the side from its first corner. Example: left side (0,0)-(0,100)
        // and segment (50,40) to (-50,60) give d = -10000 and r = 0.5, the point (0,50).
        double r = (dx2 * (y2 - y1) + dy2 * (x1 - x2)) / d;
        // A crossing exactly at a corner, where r is 0 or 1, yields null.
        if (r != 0 && r != 1)
        {
            Point2D.Double ep = new Point2D.Double(x1 + r * dx, y1 + r * dy);
            return ep;
        }
        return null;
    }

    /**
     * Returns the midpoint of whichever side of the view's bounds faces nextPt, judged with the
     * same diagonal test as getPointSide; opposite and straight do not affect the result.
     */
    public Point2D getPerimeterPoint(ArcView src, Point2D nextPt, Point2D opposite, boolean straight)
    {
        Rectangle2D srcBounds = src.getBounds();
        double x = srcBounds.getX();
        double y = srcBounds.getY();
        double w = srcBounds.getWidth();
        double h = srcBounds.getHeight();
        double rcx = x + w / 2.0D;
        double rcy = y + h / 2.0D;
        double dx = nextPt.getX() - rcx;
        double dy = nextPt.getY() - rcy;
        double rad = Math.atan2(dy, dx);
        double ptx = 0;
        double pty = 0;
        double PI = Math.PI;
        double phi = Math.atan2(h, w);
        if (rad < -PI + phi || rad > PI - phi)
        {
            ptx = x;
            pty = rcy;
        }
        else if (rad < -phi)
        {
            ptx = rcx;
            pty = y;
        }
        else if (rad < phi)
        {
            ptx = x + w;
            pty = rcy;
        }
        else
        {
            ptx = rcx;
            pty = y + h;
        }
        return DiagramConstants.createPoint(ptx, pty);
    }

    /**
     * These overrides do nothing, so repaint, revalidation and property-change calls that reach
     * them, such as those from the setters in installAttributes, have no effect on this component.
     */
    public void validate() {}

    public void revalidate() {}

    public void repaint(long tm, int x, int y, int width, int height) {}

    public void repaint(Rectangle r) {}

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {}

    public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {}

    public void firePropertyChange(String propertyName, char oldValue, char newValue) {}

    public void firePropertyChange(String propertyName, short oldValue, short newValue) {}

    public void firePropertyChange(String propertyName, int oldValue, int newValue) {}

    public void firePropertyChange(String propertyName, long oldValue, long newValue) {}

    public void firePropertyChange(String propertyName, float oldValue, float newValue) {}

    public void firePropertyChange(String propertyName, double oldValue, double newValue) {}

    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}

    public Arc getArc()
    {
        return arc;
    }

    /**
     * Side codes returned by getPointSide and matched in drawArc.
     */
    private static final int LEFT_SIDE = 0;
    private static final int TOP_SIDE = 1;
    private static final int RIGHT_SIDE = 2;
    private static final int BOTTOM_SIDE = 3;
}

// Stand-in for a link between two graphics of an outside diagramming library that is not served: a line (with an arrow when oriented) from one box to the other.
package ilog.views;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class IlvLinkImage extends IlvGraphic
{
    private IlvGraphic m_from;
    private IlvGraphic m_to;
    private boolean m_oriented;
    private Color m_color = Color.darkGray;
    private float m_lineWidth = 1;

    public IlvLinkImage(IlvGraphic from, IlvGraphic to, boolean oriented)
    {
        m_from = from;
        m_to = to;
        m_oriented = oriented;
    }

    public IlvGraphic getFrom()
    {
        return m_from;
    }

    public IlvGraphic getTo()
    {
        return m_to;
    }

    public void setFrom(IlvGraphic from)
    {
        m_from = from;
    }

    public void setTo(IlvGraphic to)
    {
        m_to = to;
    }

    public boolean isOriented()
    {
        return m_oriented;
    }

    public void setForeground(Color c)
    {
        m_color = c;
    }

    public void setLineWidth(float w)
    {
        m_lineWidth = w;
    }

    /** The points of the link in view coordinates: from the edge of one box to the edge of the other. */
    public IlvPoint[] getLinkPoints(IlvTransformer t)
    {
        IlvRect a = m_from.boundingBox(t), b = m_to.boundingBox(t);
        return new IlvPoint[] { clip(a, b.getCenterX(), b.getCenterY()), clip(b, a.getCenterX(), a.getCenterY()) };
    }

    /** Where the line from the box's centre towards (x, y) leaves the box. */
    protected static IlvPoint clip(Rectangle2D r, double x, double y)
    {
        double cx = r.getCenterX(), cy = r.getCenterY(), dx = x - cx, dy = y - cy;
        if (dx == 0 && dy == 0)
            return new IlvPoint(cx, cy);
        double sx = dx == 0 ? Double.MAX_VALUE : (r.getWidth() / 2) / Math.abs(dx);
        double sy = dy == 0 ? Double.MAX_VALUE : (r.getHeight() / 2) / Math.abs(dy);
        double s = Math.min(1, Math.min(sx, sy));
        return new IlvPoint(cx + dx * s, cy + dy * s);
    }

    protected Rectangle2D localBounds()
    {
        IlvPoint[] p = getLinkPoints(null);
        Rectangle2D r = new Rectangle2D.Float(p[0].x, p[0].y, 0, 0);
        for (IlvPoint q : p)
            r.add(q);
        return r;
    }

    public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t)
    {
        IlvPoint[] pts = getLinkPoints(t);
        for (int i = 1; i < pts.length; i++)
        {
            if (Line2D.ptSegDist(pts[i - 1].x, pts[i - 1].y, pts[i].x, pts[i].y, tp.x, tp.y) <= 3)
                return true;
        }
        return false;
    }

    public void draw(Graphics g0, IlvTransformer t)
    {
        if (m_from == null || m_to == null || !m_from.isVisible() || !m_to.isVisible())
            return;
        Graphics2D g = (Graphics2D) g0.create();
        g.setColor(m_color);
        g.setStroke(new BasicStroke(m_lineWidth));
        IlvPoint[] p = getLinkPoints(t);
        for (int i = 1; i < p.length; i++)
            g.draw(new Line2D.Float(p[i - 1], p[i]));
        if (m_oriented && p.length > 1)
            arrow(g, p[p.length - 2], p[p.length - 1]);
        g.dispose();
    }

    protected static void arrow(Graphics2D g, Point2D from, Point2D to)
    {
        double a = Math.atan2(to.getY() - from.getY(), to.getX() - from.getX());
        int[] xs = { (int) to.getX(), (int) (to.getX() - 9 * Math.cos(a - 0.4)), (int) (to.getX() - 9 * Math.cos(a + 0.4)) };
        int[] ys = { (int) to.getY(), (int) (to.getY() - 9 * Math.sin(a - 0.4)), (int) (to.getY() - 9 * Math.sin(a + 0.4)) };
        g.fillPolygon(xs, ys, 3);
    }
}

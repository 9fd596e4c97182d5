// Stand-in for a rounded box decoration of an outside diagramming library that is not served.
package ilog.views.graphic.composite.decoration;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.graphic.IlvGeneralPath;

public class IlvRoundRectBalloon extends IlvGeneralPath
{
    public IlvRoundRectBalloon()
    {
        setShape(new RoundRectangle2D.Float(0, 0, 60, 40, 12, 12));
        setFillOn(true);
    }

    public void setBalloonColor(Color c)
    {
        setFillPaint(c);
    }

    public void setBorderColor(Color c)
    {
        setStrokePaint(c);
    }

    /** The box keeps its place and size; only the corners' radius changes. */
    public void setRadius(int radius)
    {
        RoundRectangle2D.Float r = (RoundRectangle2D.Float) getShape();
        setShape(new RoundRectangle2D.Float(r.x, r.y, r.width, r.height, 2 * radius, 2 * radius));
    }

    public void setShadowColor(Color c)
    {
        m_shadowColor = c;
    }

    public void setShadowThickness(int thickness)
    {
        m_shadowThickness = thickness;
    }

    /** The shadow lies under the box, moved right and down by its thickness. */
    public void draw(Graphics g, IlvTransformer t)
    {
        if (isVisible() && m_shadowColor != null && m_shadowThickness > 0)
        {
            IlvRect b = boundingBox(t);
            RoundRectangle2D.Float r = (RoundRectangle2D.Float) getShape();
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(m_shadowColor);
            g2.fill(new RoundRectangle2D.Float(b.x + m_shadowThickness, b.y + m_shadowThickness, b.width, b.height, r.arcwidth, r.archeight));
            g2.dispose();
        }
        super.draw(g, t);
    }

    private Color m_shadowColor;
    private int m_shadowThickness;
}

// Stand-in for a filled and stroked shape of an outside diagramming library that is not served: the shape is drawn scaled into the graphic's box.
package ilog.views.graphic;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import ilog.views.IlvGraphic;
import ilog.views.IlvTransformer;

public class IlvGeneralPath extends IlvGraphic
{
    private Shape m_shape = new Rectangle2D.Float(0, 0, 20, 20);
    private Paint m_fill = java.awt.Color.white;
    private Paint m_strokePaint = java.awt.Color.black;
    private Stroke m_stroke = new BasicStroke(1);
    private boolean m_fillOn;
    private boolean m_strokeOn = true;
    private float m_maxStrokeWidth = Float.MAX_VALUE;
    private boolean m_transformedShape;

    public void setShape(Shape s)
    {
        m_shape = s;
        m_bounds.setRect(s.getBounds2D());
    }

    public Shape getShape()
    {
        return m_shape;
    }

    public void setFillPaint(Paint p)
    {
        m_fill = p;
    }

    public void setStrokePaint(Paint p)
    {
        m_strokePaint = p;
    }

    public void setStroke(Stroke s)
    {
        m_stroke = s;
    }

    public void setFillOn(boolean on)
    {
        m_fillOn = on;
    }

    public void setStrokeOn(boolean on)
    {
        m_strokeOn = on;
    }

    public void setMaximumStrokeWidth(float w)
    {
        m_maxStrokeWidth = w;
    }

    /** When set, the stroke is drawn after the transformation (its width does not zoom). */
    public void setTransformedShapeMode(boolean on)
    {
        m_transformedShape = on;
    }

    public void draw(Graphics g0, IlvTransformer t)
    {
        Rectangle2D sb = m_shape.getBounds2D();
        AffineTransform at = t == null ? new AffineTransform() : t.getAffineTransform();
        at.translate(m_bounds.x, m_bounds.y);
        at.scale(sb.getWidth() == 0 ? 1 : m_bounds.width / sb.getWidth(), sb.getHeight() == 0 ? 1 : m_bounds.height / sb.getHeight());
        at.translate(-sb.getX(), -sb.getY());
        Shape s = at.createTransformedShape(m_shape);
        Graphics2D g = (Graphics2D) g0.create();
        if (m_fillOn && m_fill != null)
        {
            g.setPaint(m_fill);
            g.fill(s);
        }
        if (m_strokeOn && m_strokePaint != null)
        {
            Stroke st = m_stroke;
            if (st instanceof BasicStroke && ((BasicStroke) st).getLineWidth() > m_maxStrokeWidth)
            {
                BasicStroke b = (BasicStroke) st;
                st = new BasicStroke(m_maxStrokeWidth, b.getEndCap(), b.getLineJoin(), b.getMiterLimit(), b.getDashArray(), b.getDashPhase());
            }
            if (!m_transformedShape && t != null && st instanceof BasicStroke)
            {
                BasicStroke b = (BasicStroke) st;
                st = new BasicStroke((float) (b.getLineWidth() * t.zoomFactor()), b.getEndCap(), b.getLineJoin(), b.getMiterLimit(), b.getDashArray(), b.getDashPhase());
            }
            g.setPaint(m_strokePaint);
            g.setStroke(st);
            g.draw(s);
        }
        g.dispose();
    }
}

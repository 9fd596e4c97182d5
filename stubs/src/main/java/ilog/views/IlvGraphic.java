// Stand-in for the base graphic object of an outside diagramming library that is not served: a named, movable object with a bounding box that draws itself.
package ilog.views;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

/**
 * Unlike this stub, which can be created directly and whose draw paints nothing, the library's
 * IlvGraphic is abstract, so every kind of graphic must implement draw itself.
 */
public class IlvGraphic
{
    protected final IlvRect m_bounds = new IlvRect(0, 0, 20, 20);
    private String m_name;
    private boolean m_visible = true;
    private IlvGraphicBag m_bag;
    private Object m_interactor;

    public IlvGraphic()
    {
    }

    public IlvGraphic(IlvGraphic source)
    {
        m_bounds.setRect(source.m_bounds);
        m_name = source.m_name;
        m_visible = source.m_visible;
    }

    /** Draws nothing; kinds of graphic draw themselves. */
    public void draw(Graphics g, IlvTransformer t)
    {
    }

    /** The bounding box in view coordinates (manager coordinates when t is null). */
    public IlvRect boundingBox(IlvTransformer t)
    {
        Rectangle2D r = localBounds();
        return t == null ? new IlvRect(r) : new IlvRect(t.getAffineTransform().createTransformedShape(r).getBounds2D());
    }

    public IlvRect boundingBox()
    {
        return boundingBox(null);
    }

    protected Rectangle2D localBounds()
    {
        return m_bounds;
    }

    public IlvPoint getCenter(IlvTransformer t)
    {
        IlvRect r = boundingBox(t);
        return new IlvPoint(r.getCenterX(), r.getCenterY());
    }

    public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t)
    {
        return boundingBox(t).contains(tp);
    }

    /** Moves the top left corner of the bounding box to (x, y). */
    public void move(float x, float y)
    {
        IlvRect r = boundingBox(null);
        translate(x - r.x, y - r.y);
    }

    public void move(IlvPoint p)
    {
        move(p.x, p.y);
    }

    public void translate(float dx, float dy)
    {
        m_bounds.x += dx;
        m_bounds.y += dy;
    }

    public void resize(float w, float h)
    {
        m_bounds.width = w;
        m_bounds.height = h;
    }

    public void moveResize(IlvRect r)
    {
        m_bounds.setRect(r);
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    private String m_toolTipText;

    public boolean isVisible()
    {
        return m_visible;
    }

    public void setVisible(boolean visible)
    {
        m_visible = visible;
    }

    public IlvGraphicBag getGraphicBag()
    {
        return m_bag;
    }

    public void setGraphicBag(IlvGraphicBag bag)
    {
        m_bag = bag;
    }

    public String getToolTipText()
    {
        return m_toolTipText;
    }

    public void setToolTipText(String text)
    {
        m_toolTipText = text;
    }

    public Object getObjectInteractor()
    {
        return m_interactor;
    }

    public void setObjectInteractor(Object interactor)
    {
        m_interactor = interactor;
    }

    /** Asks the bag holding this graphic to show it again. */
    public void reDraw()
    {
        if (m_bag instanceof IlvManager)
            ((IlvManager) m_bag).reDraw();
    }
}

// Stand-in for a graphic made of parts of an outside diagramming library that is not served: the parts are placed by a layout and drawn in order.
package ilog.views.graphic.composite;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.graphic.composite.layout.IlvCompositeLayout;
import ilog.views.symbol.util.interactor.IlvCompiledSymbolDiscreteInteractor;

public class IlvCompositeGraphic extends IlvGraphic
{
    private final List<IlvGraphic> m_children = new ArrayList<IlvGraphic>();
    private final List<Object> m_constraints = new ArrayList<Object>();
    private final List<IlvEventMap> m_eventMaps = new ArrayList<IlvEventMap>();
    private final List<Boolean> m_linkClippables = new ArrayList<Boolean>();
    private IlvCompositeLayout m_layout;
    private int m_resizingPolicy;
    private int m_selectionType;
    private int m_transformationMode;

    private static <T> void put(List<T> l, int i, T v)
    {
        while (l.size() <= i)
            l.add(null);
        l.set(i, v);
    }

    public void setChildren(int i, IlvGraphic child)
    {
        put(m_children, i, child);
        if (child != null)
            child.setGraphicBag(getGraphicBag());
    }

    public IlvGraphic getChildren(int i)
    {
        return i < m_children.size() ? m_children.get(i) : null;
    }

    public int getChildrenCount()
    {
        return m_children.size();
    }

    public void setConstraints(int i, Object constraint)
    {
        put(m_constraints, i, constraint);
    }

    public Object getConstraints(int i)
    {
        return i < m_constraints.size() ? m_constraints.get(i) : null;
    }

    public void setLayout(IlvCompositeLayout layout)
    {
        m_layout = layout;
    }

    public void setEventMaps(int i, IlvEventMap map)
    {
        put(m_eventMaps, i, map);
    }

    public void setLinkClippables(int i, boolean clippable)
    {
        put(m_linkClippables, i, clippable);
    }

    public void setResizingPolicy(int policy)
    {
        // Kept but never read in this stub, like the selection type, transformation mode and link
        // clippables; JViews acts on all four.
        m_resizingPolicy = policy;
    }

    public void setSelectionType(int type)
    {
        m_selectionType = type;
    }

    public void setTransformationMode(int mode)
    {
        m_transformationMode = mode;
    }

    public void setGraphicBag(IlvGraphicBag bag)
    {
        super.setGraphicBag(bag);
        for (IlvGraphic c : m_children)
        {
            if (c != null)
                c.setGraphicBag(bag);
        }
    }

    /** The children changed: lays them out again and shows the graphic again. */
    public void invalidate()
    {
        doLayout();
        reDraw();
    }

    private void doLayout()
    {
        for (IlvGraphic c : m_children)
        {
            if (c instanceof IlvCompositeGraphic)
                ((IlvCompositeGraphic) c).doLayout();
        }
        if (m_layout != null)
            m_layout.layout(this);
    }

    protected Rectangle2D localBounds()
    {
        doLayout();
        Rectangle2D r = null;
        for (IlvGraphic c : m_children)
        {
            if (c == null || !c.isVisible())
                continue;
            IlvRect b = c.boundingBox(null);
            if (r == null)
                r = new IlvRect(b);
            else
                r.add(b);
        }
        return r == null ? m_bounds : r;
    }

    public void translate(float dx, float dy)
    {
        super.translate(dx, dy);
        for (IlvGraphic c : m_children)
        {
            if (c != null)
                c.translate(dx, dy);
        }
    }

    public void resize(float w, float h)
    {
        IlvGraphic base = getChildren(0);
        if (base != null)
            base.resize(w, h);
        else
            super.resize(w, h);
    }

    public void draw(Graphics g, IlvTransformer t)
    {
        if (!isVisible())
            return;
        doLayout();
        for (IlvGraphic c : m_children)
        {
            if (c != null && c.isVisible())
                c.draw(g, t);
        }
    }

    /** A click on a part runs the actions its event map binds to a first-button click. */
    public boolean handleClick(IlvPoint p, IlvTransformer t)
    {
        for (int i = m_children.size() - 1; i >= 0; i--)
        {
            IlvGraphic c = m_children.get(i);
            if (c == null || !c.isVisible() || !c.contains(p, p, t))
                continue;
            if (c instanceof IlvCompositeGraphic && ((IlvCompositeGraphic) c).handleClick(p, t))
                return true;
            IlvEventMap map = i < m_eventMaps.size() ? m_eventMaps.get(i) : null;
            if (map == null)
                continue;
            for (Object action : map.getActions("BUTTON1_CLICKED"))
            {
                if (action instanceof IlvCompiledSymbolDiscreteInteractor)
                    ((IlvCompiledSymbolDiscreteInteractor) action).step();
            }
            reDraw();
            return true;
        }
        return false;
    }
}

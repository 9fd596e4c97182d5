// Stand-in for the graphic container of an outside diagramming library that is not served: keeps graphics in drawing order and a selection, and repaints its views; itself a graphic, as the library's managers are (a manager can stand for the diagram as a whole).
package ilog.views;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;
import ilog.views.symbol.util.IlvSelectableSymbol;

public class IlvManager extends IlvGraphic implements IlvGraphicBag
{
    private final List<IlvGraphic> m_objects = new ArrayList<IlvGraphic>();
    private final Set<IlvGraphic> m_selection = new LinkedHashSet<IlvGraphic>();
    private final List<IlvManagerView> m_views = new ArrayList<IlvManagerView>();
    private final List<ManagerSelectionListener> m_listeners = new ArrayList<ManagerSelectionListener>();
    private boolean m_adjusting;

    public void addObject(IlvGraphic g, boolean redraw)
    {
        if (m_objects.contains(g))
            return;
        m_objects.add(g);
        g.setGraphicBag(this);
        if (redraw)
            reDraw();
    }

    public void removeObject(IlvGraphic g, boolean redraw)
    {
        m_objects.remove(g);
        setSelected(g, false, false);
        g.setGraphicBag(null);
        if (redraw)
            reDraw();
    }

    public void deleteAll(boolean redraw)
    {
        for (IlvGraphic g : new ArrayList<IlvGraphic>(m_objects))
            removeObject(g, false);
        if (redraw)
            reDraw();
    }

    public Enumeration<IlvGraphic> getObjects()
    {
        return Collections.enumeration(new ArrayList<IlvGraphic>(m_objects));
    }

    public List<IlvGraphic> objects()
    {
        return m_objects;
    }

    public int getCardinal()
    {
        return m_objects.size();
    }

    public boolean isManaged(IlvGraphic g)
    {
        return m_objects.contains(g);
    }

    /** The topmost visible graphic under the view point p, or null. */
    public IlvGraphic getObject(IlvPoint p, IlvManagerView view)
    {
        IlvTransformer t = view == null ? null : view.getTransformer();
        for (int i = m_objects.size() - 1; i >= 0; i--)
        {
            IlvGraphic g = m_objects.get(i);
            if (g.isVisible() && !(g instanceof IlvLinkImage) && g.contains(p, p, t))
                return g;
        }
        for (int i = m_objects.size() - 1; i >= 0; i--)
        {
            IlvGraphic g = m_objects.get(i);
            if (g.isVisible() && g.contains(p, p, t))
                return g;
        }
        return null;
    }

    public void applyToObject(IlvGraphic g, IlvApplyObject f, Object arg, boolean redraw)
    {
        f.apply(g, arg);
        if (redraw)
            reDraw();
    }

    public boolean isSelected(IlvGraphic g)
    {
        return m_selection.contains(g);
    }

    public void setSelected(IlvGraphic g, boolean selected, boolean redraw)
    {
        boolean changed = selected ? m_selection.add(g) : m_selection.remove(g);
        if (!changed)
            return;
        if (g instanceof IlvSelectableSymbol)
            ((IlvSelectableSymbol) g).selectionStateChanged();
        fire(g);
        if (redraw)
            reDraw();
    }

    /**
     * The traverse flag is ignored in this stub, which clears only this manager's own selection;
     * in the library, traverse set to true also deselects the objects of nested managers.
     */
    public void deSelectAll(boolean redraw, boolean traverse)
    {
        for (IlvGraphic g : new ArrayList<IlvGraphic>(m_selection))
            setSelected(g, false, false);
        if (redraw)
            reDraw();
    }

    public IlvGraphicEnumeration getSelectedObjects()
    {
        return new IlvGraphicEnumeration(new ArrayList<IlvGraphic>(m_selection));
    }

    public int getSelectedObjectsCount()
    {
        return m_selection.size();
    }

    public void setSelectionAdjusting(boolean adjusting)
    {
        boolean was = m_adjusting;
        m_adjusting = adjusting;
        if (was && !adjusting)
            fire(null);
    }

    public boolean isSelectionAdjusting()
    {
        return m_adjusting;
    }

    public void addManagerSelectionListener(ManagerSelectionListener l)
    {
        m_listeners.add(l);
    }

    public void removeManagerSelectionListener(ManagerSelectionListener l)
    {
        m_listeners.remove(l);
    }

    private void fire(IlvGraphic g)
    {
        ManagerSelectionChangedEvent e = new ManagerSelectionChangedEvent(this, g, m_adjusting);
        for (ManagerSelectionListener l : new ArrayList<ManagerSelectionListener>(m_listeners))
            l.selectionChanged(e);
    }

    /** The union of the visible graphics' boxes, in manager coordinates. */
    public IlvRect computeBBox(IlvTransformer t)
    {
        Rectangle2D r = null;
        for (IlvGraphic g : m_objects)
        {
            if (!g.isVisible())
                continue;
            IlvRect b = g.boundingBox(t);
            if (r == null)
                r = new IlvRect(b);
            else
                r.add(b);
        }
        return r == null ? new IlvRect() : new IlvRect(r);
    }

    void addView(IlvManagerView v)
    {
        if (!m_views.contains(v))
            m_views.add(v);
    }

    void removeView(IlvManagerView v)
    {
        m_views.remove(v);
    }

    public void reDraw()
    {
        for (IlvManagerView v : m_views)
            v.repaint();
    }
}

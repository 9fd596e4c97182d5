// Stand-in for the select-and-move mouse handler of an outside diagramming library that is not served.
package ilog.views.interactor;

import java.awt.event.MouseEvent;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.sdm.IlvSDMEngine;

public class IlvSelectInteractor extends IlvManagerViewInteractor
{
    private boolean m_opaqueMove = true;
    private boolean m_opaqueResize = true;
    private boolean m_editionAllowed = true;
    private boolean m_moveAllowed = true;
    private boolean m_multiple = true;
    private boolean m_xorGhost;
    private IlvPoint m_last;
    private boolean m_moved;

    /**
     * In this stub the flag is never read, so dragged objects always move themselves. The library
     * drags a ghost outline when opaque move is off.
     */
    public void setOpaqueMove(boolean b)
    {
        m_opaqueMove = b;
    }

    /**
     * In this stub the flag is never read and nothing can be resized. The library resizes selected
     * objects by their handles.
     */
    public void setOpaqueResize(boolean b)
    {
        m_opaqueResize = b;
    }

    public void setEditionAllowed(boolean b)
    {
        m_editionAllowed = b;
    }

    public void setMoveAllowed(boolean b)
    {
        m_moveAllowed = b;
    }

    public void setMultipleSelectionMode(boolean b)
    {
        m_multiple = b;
    }

    /**
     * In this stub the flag is stored but never read, so no ghost is drawn at all.
     */
    public void setXORGhost(boolean b)
    {
        m_xorGhost = b;
    }

    /** Press selects what is under the mouse (shift adds, when allowed); dragging moves the selection. */
    protected void processMouseEvent(MouseEvent e)
    {
        IlvManagerView view = getManagerView();
        IlvManager m = view.getManager();
        IlvPoint p = new IlvPoint(e.getX(), e.getY());
        if (e.getID() == MouseEvent.MOUSE_PRESSED)
        {
            IlvGraphic g = m.getObject(p, view);
            if (!(m_multiple && e.isShiftDown()))
            {
                if (g == null || !m.isSelected(g))
                    m.deSelectAll(false, true);
            }
            if (g != null)
                m.setSelected(g, true, false);
            m_last = view.getTransformer().inverse(p);
            m.reDraw();
        }
        else if (e.getID() == MouseEvent.MOUSE_DRAGGED && m_moveAllowed && m_last != null)
        {
            IlvPoint q = view.getTransformer().inverse(p);
            if (view.getGrid() != null)
                q = view.getGrid().snap(q);
            IlvGraphicEnumeration sel = m.getSelectedObjects();
            while (sel.hasMoreElements())
                sel.nextElement().translate(q.x - m_last.x, q.y - m_last.y);
            m_last = q;
            m_moved = true;
            m.reDraw();
        }
        else if (e.getID() == MouseEvent.MOUSE_RELEASED)
        {
            // the diagram engine keeps the places of the nodes moved in its model
            for (IlvGraphicEnumeration sel = m.getSelectedObjects(); m_moved && sel.hasMoreElements();)
            {
                IlvGraphic g = sel.nextElement();
                IlvSDMEngine engine = IlvSDMEngine.getSDMEngine(g);
                Object node = engine != null ? engine.getObject(g) : null;
                if (node != null && !engine.getModel().isLink(node))
                    engine.moveObject(node, view, g.boundingBox(null).x, g.boundingBox(null).y, false, 0, false);
            }
            m_moved = false;
            m_last = null;
        }
        else if (e.getID() == MouseEvent.MOUSE_CLICKED && m_editionAllowed)
        {
            IlvGraphic g = m.getObject(p, view);
            if (g instanceof IlvCompositeGraphic)
                ((IlvCompositeGraphic) g).handleClick(p, view.getTransformer());
        }
    }
}

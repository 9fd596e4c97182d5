// Stand-in for the model select interactor of an outside diagram framework that is not served: selection goes through overridable select and deselect steps.
package oracle.diagram.sdm.interaction;

import java.awt.event.MouseEvent;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManager;
import ilog.views.IlvPoint;
import ilog.views.interactor.IlvSelectInteractor;

public class SDMSelectInteractor extends IlvSelectInteractor
{
    private boolean m_objectInteractorEnabled;

    public void setObjectInteractorEnabled(boolean enabled)
    {
        m_objectInteractorEnabled = enabled;
    }

    public void selectObject(IlvGraphic g)
    {
        getManagerView().getManager().setSelected(g, true, true);
    }

    public void deSelectObject(IlvGraphic g)
    {
        getManagerView().getManager().setSelected(g, false, true);
    }

    protected void processMouseEvent(MouseEvent e)
    {
        if (e.getID() == MouseEvent.MOUSE_PRESSED)
        {
            IlvManager m = getManagerView().getManager();
            IlvGraphic g = m.getObject(new IlvPoint(e.getX(), e.getY()), getManagerView());
            if (!e.isShiftDown() && (g == null || !m.isSelected(g)))
            {
                IlvGraphicEnumeration sel = m.getSelectedObjects();
                while (sel.hasMoreElements())
                    deSelectObject(sel.nextElement());
            }
            if (g != null && !m.isSelected(g))
                selectObject(g);
        }
        super.processMouseEvent(e);
    }
}

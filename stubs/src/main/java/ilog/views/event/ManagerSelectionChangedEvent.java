// Stand-in for the selection change event of an outside diagramming library that is not served.
package ilog.views.event;

import java.util.EventObject;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;

public class ManagerSelectionChangedEvent extends EventObject
{
    private final IlvGraphic m_graphic;
    private final boolean m_adjusting;

    public ManagerSelectionChangedEvent(IlvManager manager, IlvGraphic graphic, boolean adjusting)
    {
        super(manager);
        m_graphic = graphic;
        m_adjusting = adjusting;
    }

    public IlvManager getManager()
    {
        return (IlvManager) getSource();
    }

    public IlvGraphic getGraphic()
    {
        return m_graphic;
    }

    public boolean isAdjusting()
    {
        return m_adjusting;
    }
}

// Stand-in for the context of an in-place edit of an outside diagram framework that is not served: the view, the object and its label.
package oracle.diagram.framework.interaction;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;

public class InPlaceEditContext
{
    private final IlvManagerView m_view;
    private final IlvGraphic m_main;
    private final IlvGraphic m_label;

    public InPlaceEditContext(IlvManagerView view, IlvGraphic main, IlvGraphic label)
    {
        m_view = view;
        m_main = main;
        m_label = label;
    }

    private boolean m_localUndo = true;

    /** Whether edits made while editing in place are undone one by one or as one change. */
    public void setLocalUndoTransactions(boolean local)
    {
        m_localUndo = local;
    }

    public boolean isLocalUndoTransactions()
    {
        return m_localUndo;
    }

    public IlvManagerView getManagerView()
    {
        return m_view;
    }

    public IlvGraphic getMainObject()
    {
        return m_main;
    }

    public IlvGraphic getLabel()
    {
        return m_label;
    }
}

// Stand-in for a view's mouse handler of an outside diagramming library that is not served.
package ilog.views;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class IlvManagerViewInteractor
{
    private IlvManagerView m_view;

    public IlvManagerView getManagerView()
    {
        return m_view;
    }

    public void attach(IlvManagerView view)
    {
        m_view = view;
    }

    public void detach()
    {
        m_view = null;
    }

    /** Handles one mouse event of the view; the kinds of interactor override it. */
    protected void processMouseEvent(MouseEvent e)
    {
    }

    /** Handles one key event of the view; the kinds of interactor override it. */
    protected void processKeyEvent(KeyEvent e)
    {
    }

    void dispatch(MouseEvent e)
    {
        processMouseEvent(e);
    }

    void dispatch(KeyEvent e)
    {
        processKeyEvent(e);
    }
}

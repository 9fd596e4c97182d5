// Stand-in for an open diagram of an outside diagram framework that is not served: makes the grapher, the view and the diagram context for a host context.
package oracle.diagram.core.editor;

import ilog.views.IlvManager;
import ilog.views.IlvManagerView;

import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.core.manager.CoreGrapher;
import oracle.ide.Context;

public class Diagram
{
    private DiagramContext m_context;
    private Context m_ideContext;

    public Context getContext()
    {
        return m_ideContext;
    }

    public void setContext(Context context)
    {
        m_ideContext = context;
    }

    /** The graph the diagram shows; a new grapher unless a kind of diagram has its own. */
    protected IlvManager createManager()
    {
        return new CoreGrapher();
    }

    protected IlvManagerView createManagerView(IlvManager manager)
    {
        return new IlvManagerView(manager);
    }

    public void open()
    {
        m_context = new DiagramContext(createManagerView(createManager()));
    }

    public void close()
    {
        if (m_context != null)
            m_context.getManagerView().setManager(null);
    }

    public DiagramContext getDiagramContext()
    {
        return m_context;
    }
}

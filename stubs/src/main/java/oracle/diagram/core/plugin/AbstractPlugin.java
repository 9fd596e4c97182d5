// Stand-in for the base of diagram plugins of an outside diagram framework that is not served.
package oracle.diagram.core.plugin;

import oracle.diagram.core.context.DiagramContext;

public class AbstractPlugin
{
    private DiagramContext m_context;

    public AbstractPlugin()
    {
    }

    public AbstractPlugin(DiagramContext context)
    {
        m_context = context;
    }

    public DiagramContext getDiagramContext()
    {
        return m_context;
    }
}

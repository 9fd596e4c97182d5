// Stand-in for a palette task (making one kind of object) of an outside diagram framework that is not served.
package oracle.diagram.framework.palette;

import oracle.diagram.core.context.DiagramContext;

public class PaletteTask
{
    private final DiagramContext m_context;
    private final String m_type;

    public PaletteTask(DiagramContext context, String type)
    {
        m_context = context;
        m_type = type;
    }

    public DiagramContext getDiagramContext()
    {
        return m_context;
    }

    /** The kind of object to make. */
    public String getType()
    {
        return m_type;
    }
}

// Stand-in for the default read-only plugin of an outside diagram framework that is not served: read-only when permanently so or when the diagram cannot be written.
package oracle.diagram.framework.readonly;

import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.core.plugin.AbstractPlugin;

public class DefaultDiagramReadOnlyPlugin extends AbstractPlugin implements DiagramReadOnlyPlugin
{
    public DefaultDiagramReadOnlyPlugin(DiagramContext context)
    {
        super(context);
    }

    public boolean isPermanentReadOnly()
    {
        return false;
    }

    protected boolean checkWritableDiagram()
    {
        return true;
    }

    public boolean isReadOnly()
    {
        return isPermanentReadOnly() || !checkWritableDiagram();
    }
}

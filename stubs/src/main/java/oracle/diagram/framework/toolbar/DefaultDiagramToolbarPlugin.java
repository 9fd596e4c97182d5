// Stand-in for the default toolbar plugin of an outside diagram framework that is not served.
package oracle.diagram.framework.toolbar;

import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.core.plugin.AbstractPlugin;

public class DefaultDiagramToolbarPlugin extends AbstractPlugin implements ToolbarPlugin
{
    public DefaultDiagramToolbarPlugin(DiagramContext context)
    {
        super(context);
    }
}

// Stand-in for the base selection plugin of an outside diagram framework that is not served.
package oracle.diagram.framework.selection;

import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.core.plugin.AbstractPlugin;

public class AbstractDiagramIdeSelectionPlugin extends AbstractPlugin implements DiagramIdeSelectionPlugin
{
    public AbstractDiagramIdeSelectionPlugin(DiagramContext context)
    {
        super(context);
    }
}

// Stand-in for a plugin told about selection changes of an outside diagram framework that is not served.
package oracle.diagram.core.interaction;

import oracle.diagram.core.context.DiagramContext;

public interface SelectionChangeNotificationPlugin
{
    /** Called when the diagram's selection has changed. */
    default void selectionChanged(DiagramContext context)
    {
    }
}

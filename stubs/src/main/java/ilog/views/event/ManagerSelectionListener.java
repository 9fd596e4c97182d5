// Stand-in for the selection listener of an outside diagramming library that is not served.
package ilog.views.event;

import java.util.EventListener;

public interface ManagerSelectionListener extends EventListener
{
    void selectionChanged(ManagerSelectionChangedEvent event);
}

// Stand-in for the listener of diagram data model property changes of an outside diagramming library that is not served.
package ilog.views.sdm.event;

import java.util.EventListener;

public interface SDMPropertyChangeListener extends EventListener
{
    void propertyChanged(SDMPropertyChangeEvent event);
}

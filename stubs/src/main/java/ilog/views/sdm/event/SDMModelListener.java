// Stand-in for the listener of diagram data model changes of an outside diagramming library that is not served.
package ilog.views.sdm.event;

import java.util.EventListener;

public interface SDMModelListener extends EventListener
{
    void objectAdded(SDMModelEvent event);

    void objectRemoved(SDMModelEvent event);

    void linkSourceChanged(SDMModelEvent event);

    void linkDestinationChanged(SDMModelEvent event);

    void dataChanged(SDMModelEvent event);

    void adjustmentFinished(SDMModelEvent event);
}

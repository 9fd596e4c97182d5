// Stand-in for a diagram data model change event of an outside diagramming library that is not served.
package ilog.views.sdm.event;

import java.util.EventObject;

public class SDMModelEvent extends EventObject
{
    private final Object m_object;

    public SDMModelEvent(Object model, Object object)
    {
        super(model);
        m_object = object;
    }

    public Object getObject()
    {
        return m_object;
    }
}

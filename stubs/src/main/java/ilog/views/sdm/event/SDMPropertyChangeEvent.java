// Stand-in for a diagram data model property change event of an outside diagramming library that is not served.
package ilog.views.sdm.event;

public class SDMPropertyChangeEvent extends SDMModelEvent
{
    private final String m_property;
    private final Object m_oldValue;
    private final Object m_newValue;

    public SDMPropertyChangeEvent(Object model, Object object, String property, Object oldValue, Object newValue)
    {
        super(model, object);
        m_property = property;
        m_oldValue = oldValue;
        m_newValue = newValue;
    }

    public String getPropertyName()
    {
        return m_property;
    }

    public Object getOldValue()
    {
        return m_oldValue;
    }

    public Object getNewValue()
    {
        return m_newValue;
    }
}

// Stand-in for the plain node of a diagram data model of an outside diagramming library that is not served: a tag, an id and named properties.
package ilog.views.sdm.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class IlvDefaultSDMNode implements IlvMutableSDMNode
{
    private final String m_tag;
    private String m_id;
    private final Map<String, Object> m_properties = new LinkedHashMap<String, Object>();

    public IlvDefaultSDMNode(String tag)
    {
        m_tag = tag;
    }

    public String getTag()
    {
        return m_tag;
    }

    public String getID()
    {
        return m_id;
    }

    public void setID(String id)
    {
        m_id = id;
    }

    public Object getProperty(String name)
    {
        return m_properties.get(name);
    }

    public void setProperty(String name, Object value)
    {
        m_properties.put(name, value);
    }

    public String[] getPropertyNames()
    {
        return m_properties.keySet().toArray(new String[0]);
    }

    /** No property depends on another. */
    public String[] getDependentProperties(String name)
    {
        return new String[0];
    }
}

// Stand-in for the parameter table of a symbol of an outside diagramming library that is not served: values through their accessors, mappings and free properties.
package ilog.views.symbol.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class IlvSymbolProperties
{
    private final Map<String, IlvSymbolParameterAccessor> m_accessors = new LinkedHashMap<String, IlvSymbolParameterAccessor>();
    private final Map<String, String> m_mappings = new LinkedHashMap<String, String>();
    private final Map<String, Object> m_properties = new HashMap<String, Object>();

    public IlvSymbolProperties(IlvSymbolParameterAccessor[] accessors)
    {
        for (IlvSymbolParameterAccessor a : accessors)
            m_accessors.put(a.getID(), a);
    }

    public Object getParameterValue(String name)
    {
        IlvSymbolParameterAccessor a = m_accessors.get(name);
        if (a == null)
            throw new IllegalArgumentException("no parameter " + name);
        return a.getValue();
    }

    public void setParameterValue(String name, Object value)
    {
        IlvSymbolParameterAccessor a = m_accessors.get(name);
        if (a == null)
            throw new IllegalArgumentException("no parameter " + name);
        a.setValue(value);
    }

    public void setMapping(String name, String mapping)
    {
        if (mapping == null)
            m_mappings.remove(name);
        else
            m_mappings.put(name, mapping);
    }

    public String getParameterMapping(String name)
    {
        return m_mappings.get(name);
    }

    public Iterator<String> getMappings()
    {
        return m_mappings.keySet().iterator();
    }

    public Object getProperty(String name)
    {
        return m_properties.get(name);
    }

    public void setProperty(String name, Object value)
    {
        m_properties.put(name, value);
    }
}

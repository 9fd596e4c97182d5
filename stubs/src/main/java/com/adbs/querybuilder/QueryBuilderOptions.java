// Stand-in for the base of the option sets of an outside visual query builder library that is not served: keeps settings, applies them after an update.
package com.adbs.querybuilder;

import java.util.HashMap;
import java.util.Map;

public class QueryBuilderOptions
{
    private final Map<String, Object> m_values = new HashMap<String, Object>();
    private int m_updating;
    private Runnable m_onChange;

    void setOnChange(Runnable r)
    {
        m_onChange = r;
    }

    public void beginUpdate()
    {
        m_updating++;
    }

    public void endUpdate()
    {
        if (m_updating > 0 && --m_updating == 0)
            changed();
    }

    protected void set(String key, Object value)
    {
        m_values.put(key, value);
        if (m_updating == 0)
            changed();
    }

    protected Object get(String key, Object dflt)
    {
        return m_values.containsKey(key) ? m_values.get(key) : dflt;
    }

    private void changed()
    {
        if (m_onChange != null)
            m_onChange.run();
    }
}

// Stand-in for a diagram preference of an outside diagram framework that is not served: a key and a default value.
package oracle.diagram.framework.preference;

public class PreferenceDefinition
{
    private final String m_key;
    private final Object m_default;

    public PreferenceDefinition(String key, Object defaultValue)
    {
        m_key = key;
        m_default = defaultValue;
    }

    public String getKey()
    {
        return m_key;
    }

    public Object getDefault()
    {
        return m_default;
    }
}

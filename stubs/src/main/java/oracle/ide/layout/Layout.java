// Stand-in for the host IDE framework: an arrangement of the main window, keeping string properties.
package oracle.ide.layout;

import java.util.HashMap;
import java.util.Map;

import oracle.ide.util.PropertyAccess;

public class Layout implements PropertyAccess
{
  private final Map<String, String> _properties = new HashMap<String, String>();

  public synchronized String getProperty(String key, String defaultValue)
  {
    String value = _properties.get(key);
    return value != null ? value : defaultValue;
  }

  public synchronized void setProperty(String key, String value)
  {
    _properties.put(key, value);
  }
}

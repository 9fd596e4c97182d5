// Stand-in for the host IDE framework: the named values a wizard or dialog passes between its pages.
package oracle.ide.util;

import java.util.HashMap;
import java.util.Map;

public class Namespace
{
  private final Map<String, Object> _values = new HashMap<String, Object>();

  public Namespace()
  {
  }

  public Object get(String name)
  {
    return _values.get(name);
  }

  /** The value of the name; a Namespace here has no parent to look further in. */
  public Object find(String name)
  {
    return _values.get(name);
  }

  public void put(String name, Object value)
  {
    _values.put(name, value);
  }

  public Object remove(String name)
  {
    return _values.remove(name);
  }

  public boolean contains(String name)
  {
    return _values.containsKey(name);
  }
}

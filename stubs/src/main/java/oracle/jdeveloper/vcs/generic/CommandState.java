// Stand-in for the host IDE's version control commands: what one run of a command works on, and its settings.
package oracle.jdeveloper.vcs.generic;

import java.util.HashMap;
import java.util.Map;

import oracle.ide.model.Locatable;

public class CommandState
{
  private Locatable[] _locatables = new Locatable[0];
  private final Map<String, Object> _properties = new HashMap<String, Object>();

  public Locatable[] getLocatables()
  {
    return _locatables;
  }

  public void setLocatables(Locatable[] locatables)
  {
    _locatables = locatables;
  }

  public void setProperty(String key, Object value)
  {
    _properties.put(key, value);
  }
}

// Stand-in for the host IDE framework: the list of registered pages of a settings dialog.
package oracle.ide.panels;

import java.util.ArrayList;
import java.util.List;

public class NavigableRegistry
{
  private final List<Navigable> _navigableRegistry = new ArrayList<Navigable>();

  public synchronized void add(Navigable navigable)
  {
    if (!_navigableRegistry.contains(navigable))
      _navigableRegistry.add(navigable);
  }

  public synchronized void remove(Navigable navigable)
  {
    _navigableRegistry.remove(navigable);
  }

  public synchronized List<Navigable> getNavigables()
  {
    return new ArrayList<Navigable>(_navigableRegistry);
  }
}

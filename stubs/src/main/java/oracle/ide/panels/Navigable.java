// Stand-in for the host IDE framework: an entry of a page tree (a label and the page class it opens).
package oracle.ide.panels;

import java.util.ArrayList;
import java.util.List;

public class Navigable
{
  private final String _label;
  private final Class<?> _traversableClass;
  private final List<Navigable> _children = new ArrayList<Navigable>();

  public Navigable(String label, Class<?> traversableClass)
  {
    _label = label;
    _traversableClass = traversableClass;
  }

  public String getLabel()
  {
    return _label;
  }

  public Class<?> getTraversableClass()
  {
    return _traversableClass;
  }

  public void addChildNavigable(Navigable child)
  {
    _children.add(child);
  }

  public List<Navigable> getChildNavigables()
  {
    return _children;
  }

  public String toString()
  {
    return _label;
  }
}

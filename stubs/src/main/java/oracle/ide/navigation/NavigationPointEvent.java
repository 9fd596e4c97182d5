// Stand-in for the host IDE framework: a navigation point changed (its description).
package oracle.ide.navigation;

import java.util.EventObject;

public class NavigationPointEvent extends EventObject
{
  public NavigationPointEvent(Object source)
  {
    super(source);
  }
}

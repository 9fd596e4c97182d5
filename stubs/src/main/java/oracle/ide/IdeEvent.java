// Stand-in for the host IDE framework: an event of the host's life (addins loaded, main window opened or closing).
package oracle.ide;

import java.util.EventObject;

public class IdeEvent extends EventObject
{
  public IdeEvent(Object source)
  {
    super(source);
  }
}

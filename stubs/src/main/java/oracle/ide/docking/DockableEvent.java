// Stand-in for the host IDE framework: a dockable window was shown or hidden.
package oracle.ide.docking;

import java.util.EventObject;

public class DockableEvent extends EventObject
{
  public DockableEvent(Dockable dockable)
  {
    super(dockable);
  }

  public Dockable getDockable()
  {
    return (Dockable) getSource();
  }
}

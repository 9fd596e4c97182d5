// Stand-in for the host IDE framework: a dockable factory that can also look up the views it made.
package oracle.ide.docking;

import oracle.ide.layout.ViewId;
import oracle.ide.view.View;

public interface BaseDockableFactory extends DockableFactory
{
  View lookupView(ViewId viewId);
}

// Stand-in for the host IDE framework: makes the dockable windows of one view type when they are first asked for.
package oracle.ide.docking;

import oracle.ide.layout.ViewId;

public interface DockableFactory
{
  void install();

  Dockable getDockable(ViewId viewId);
}

// Stand-in for the host IDE framework: a dockable window that shows a tree explorer.
package oracle.ide.navigator;

import oracle.ide.docking.DockableWindow;
import oracle.ide.explorer.TreeExplorer;

public abstract class NavigatorWindow extends DockableWindow
{
  public NavigatorWindow(String id)
  {
    super(id);
  }

  private NavigatorManager _manager;

  public abstract TreeExplorer getTreeExplorer();

  /** The manager that made this window. */
  public NavigatorManager getManager()
  {
    return _manager;
  }

  void setManager(NavigatorManager manager)
  {
    _manager = manager;
  }
}

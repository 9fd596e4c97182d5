// Stand-in for the host IDE framework: owns one navigator window, the action that shows it and the context menu of its tree.
package oracle.ide.navigator;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.DockingParam;

public abstract class NavigatorManager
{
  private final ContextMenu _contextMenu = new ContextMenu();
  private IdeAction _showAction;
  private NavigatorWindow _window;

  protected abstract IdeAction createShowNavigatorAction();

  protected abstract NavigatorWindow createNavigatorWindow();

  protected DockingParam createNavigatorDockingParam()
  {
    return new DockingParam();
  }

  /** Makes the show action, which opens the navigator window. */
  public void initialize()
  {
    getShowAction();
  }

  public synchronized IdeAction getShowAction()
  {
    if (_showAction == null)
    {
      _showAction = createShowNavigatorAction();
      _showAction.addController(new Controller()
      {
        public boolean handleEvent(IdeAction action, Context context)
        {
          if (action != _showAction)
            return false;
          getOrCreateNavigatorWindow().show();
          return true;
        }

        public boolean update(IdeAction action, Context context)
        {
          return action == _showAction;
        }
      });
    }
    return _showAction;
  }

  /** The navigator window if it was made. */
  public NavigatorWindow getNavigatorWindow()
  {
    return _window;
  }

  protected synchronized NavigatorWindow getOrCreateNavigatorWindow()
  {
    if (_window == null)
    {
      _window = createNavigatorWindow();
      _window.setManager(this);
      DockStation.getDockStation().dock(_window, createNavigatorDockingParam());
    }
    return _window;
  }

  public ContextMenu getContextMenu()
  {
    return _contextMenu;
  }

  /** Adds a listener to the tree's context menu, for elements of the class (any element if null). */
  public void addContextMenuListener(ContextMenuListener listener, Class elementClass)
  {
    _contextMenu.addContextMenuListener(listener, elementClass);
  }
}

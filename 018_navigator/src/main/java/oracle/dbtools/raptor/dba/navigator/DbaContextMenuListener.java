/*
 * Adds DBA navigator actions to context menus. A connection node gets manage, shown only when at
 * most one item is selected, and remove. The Databases container gets add. Other elements get
 * nothing. The listener is a lazily created singleton guarded by a private lock, and it never
 * takes over the default action.
 */
package oracle.dbtools.raptor.dba.navigator;

import javax.swing.JMenuItem;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Element;

public class DbaContextMenuListener implements ContextMenuListener
{
  private static final Object LOCK = new Object();
  private static DbaContextMenuListener _instance;
  
  private DbaContextMenuListener()
  {
  }

  public static DbaContextMenuListener getInstance()
  {
    synchronized (LOCK) {
      if (_instance == null) {
        _instance = new DbaContextMenuListener();
      }
    }
    return _instance;
  }
  
  public boolean handleDefaultAction(Context context)
  {
    return false;
  }

  public void menuWillHide(ContextMenu menu)
  {

  }

  public void menuWillShow(ContextMenu menu)
  {
    Element self = menu.getContext().getElement();
    int selectedItems = menu.getContext().getSelection().length;

    if (self instanceof DbaConnection) {
      if (selectedItems <= 1) {
        IdeAction manage = IdeAction.find(DbaNavController.MANAGE_CONNECTION_ID);
        JMenuItem m = menu.createMenuItem(manage);
        menu.add(m, 1.0f);
      }
      IdeAction remove = IdeAction.find(DbaNavController.REMOVE_CONNECTION_ID);
      JMenuItem m = menu.createMenuItem(remove);
      menu.add(m, 1.0f);
      
    } else if (self instanceof Databases) {
      IdeAction add= IdeAction.find(DbaNavController.ADD_CONNECTION_ID);
      JMenuItem m = menu.createMenuItem(add);
      menu.add(m, 1.0f);
    }
  }

}

/*
 * Context menu listener for the cloud navigator. It acts only when the add-in is enabled and
 * something is selected, and it looks only at the first selected element. For the connections root
 * it adds the new-connection item; for a connection it adds open, close, edit properties and
 * delete. Each item is added only if an IdeAction exists for its command id, and
 * CloudController.update decides whether it is enabled.
 */
package oracle.dbtools.raptor.cloud.navigator;

import oracle.dbtools.raptor.cloud.CloudAddin;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.model.Element;
import oracle.jdeveloper.JDeveloperMenuConstants;

public final class CloudContextMenuListener implements ContextMenuListener
{

  @Override
  public boolean handleDefaultAction(Context context)
  {
    return false;
  }

  @Override
  public void menuWillShow(ContextMenu menu)
  {
    if(!CloudAddin.isEnabled())
    {
      return;
    }
    Context context = menu.getContext();
    Element[] selElems = context.getSelection();
    if (selElems.length == 0)
    {
      return;
    }
    // Open, close and edit properties are offered only for a single selection, while delete also
    // appears when several elements are selected.
    boolean multiSelection = selElems.length > 1;

    Element firstElement = selElems[0];
   
    if (firstElement instanceof CloudConnections)
    {
      addMenuItem(menu, CloudController.NEW_CLOUD_CONN_CMD_ID, 1.0f);
    }
    else if (firstElement instanceof CloudConnection)
    {
      if (!multiSelection)
      {
        // single selection
        addMenuItem(menu, CloudController.OPEN_CMD_ID, 1.0f, 1.0f);
        addMenuItem(menu, CloudController.CLOSE_CMD_ID, 1.1f, 1.0f);
        // edit properties
        addMenuItem(menu, 56, 1.1f,
            JDeveloperMenuConstants.SECTION_EDIT_PROPERTIES_CTXT_MENU);
      }
      // delete
      addMenuItem(menu, 20, 1.0f);
    }
  }
  
  private void addMenuItem(MenuManager menuManager, int cmdId, float weight)
  {
    // The one-weight form passes Float.MAX_VALUE as the section.
    addMenuItem(menuManager, cmdId, Float.MAX_VALUE, weight);
  }

  private void addMenuItem(MenuManager menuManager, int commandId, float section, float weight)
  {
    final IdeAction action = IdeAction.find(commandId);
    if (action != null)
    {
      menuManager.add(menuManager.createMenuItem(action, weight));
    }
  }
  
  @Override
  public void menuWillHide(ContextMenu menu)
  {
    // do nothing
  }
}

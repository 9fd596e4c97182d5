/*
 * Sends main-menu action handling and update checks to the shared workflow context menu instance,
 * so both menus follow the same rules.
 */
package oracle.dmt.dataminer.workflow;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public class WorkflowMainMenuController implements Controller {

  public boolean handleEvent(IdeAction ideAction, Context context) {
    return WorkflowContextMenu.getInstance().handleEvent(ideAction, context);
  }

  public boolean update(IdeAction ideAction, Context context) {
    return  WorkflowContextMenu.getInstance().update(ideAction, context);
  }
}

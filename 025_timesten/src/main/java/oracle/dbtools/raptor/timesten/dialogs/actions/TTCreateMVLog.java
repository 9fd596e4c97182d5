/*
 * Menu action that opens a TTDialog wrapping an MVLogCreatePanel built for the selected object,
 * with the materialized view log title and description. The post-process callback from the
 * controller is passed along so it runs after the dialog. setArgs ignores its argument.
 */
package oracle.dbtools.raptor.timesten.dialogs.actions;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.timesten.dialogs.mvlog.MVLogCreatePanel;
import oracle.dbtools.raptor.utils.DBObject;

@SuppressWarnings("serial")
public class TTCreateMVLog extends AbstractMenuAction {

      @Override
      public void launch() {
        DBObject dbo = getDBObject();
        final oracle.dbtools.raptor.controls.sqldialog.ObjectActionController.ObjectActionPostProcess callback;
          // Obtained before the panel and dialog are built, because both are created in one
          // expression that needs it.
          callback = ObjectActionController.getPostProcessCallback(getObjectAction(), dbo);
          setBlockOACRefresh(true);
          new TTDialog(dbo, new MVLogCreatePanel(dbo, false),
            Messages.getString("TimesTen.mvlog.create.title"), //$NON-NLS-1$
            Messages.getString("TimesTen.mvlog.create.desc"), null, callback); //$NON-NLS-1$
      }

      public void setArgs(String args) {
      }

}

/*
 * Menu action that opens a TTDialog wrapping a CompileDependents panel for the selected object.
 * The controller's post-process callback goes to the dialog, and setArgs ignores its argument.
 */
package oracle.dbtools.raptor.timesten.dialogs.actions;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.timesten.dialogs.plsql.CompileDependents;
import oracle.dbtools.raptor.utils.DBObject;

@SuppressWarnings("serial")
public class TTCompileDependents extends AbstractMenuAction {

      @Override
      public void launch() {
        DBObject dbo = getDBObject();
        final oracle.dbtools.raptor.controls.sqldialog.ObjectActionController.ObjectActionPostProcess callback;
        callback = ObjectActionController.getPostProcessCallback(getObjectAction(), dbo);   
        setBlockOACRefresh(true);
        // The title and description reuse the compile-all message keys, so this dialog shows the
        // same text as the compile-all action.
        new TTDialog(dbo, new CompileDependents(dbo), Messages
            .getString("TimesTen.compileall.title"), Messages //$NON-NLS-1$
            .getString("TimesTen.compileall.desc"), null, callback); //$NON-NLS-1$
      }

      public void setArgs(String args) {
      }

}

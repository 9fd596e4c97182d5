/*
 * Menu action that opens a TTDialog wrapping a CompileInvalid panel for the selected object, with
 * the compile-invalid title and description. The post-process callback obtained for this action
 * and object goes to the dialog, and setArgs ignores its argument.
 */
package oracle.dbtools.raptor.timesten.dialogs.actions;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.timesten.dialogs.plsql.CompileInvalid;
import oracle.dbtools.raptor.utils.DBObject;

@SuppressWarnings("serial")
public class TTCompileInvalid extends AbstractMenuAction {

      @Override
      public void launch() {
        DBObject dbo = getDBObject();
        final oracle.dbtools.raptor.controls.sqldialog.ObjectActionController.ObjectActionPostProcess callback;
          // Fetched first, since the dialog constructor takes it.
          callback = ObjectActionController.getPostProcessCallback(getObjectAction(), dbo);   
          setBlockOACRefresh(true);
          new TTDialog(dbo, new CompileInvalid(dbo), Messages
            .getString("TimesTen.compileinvalid.title"), Messages //$NON-NLS-1$
            .getString("TimesTen.compileinvalid.desc"), null, callback); //$NON-NLS-1$
    }

      public void setArgs(String args) {
      }

}

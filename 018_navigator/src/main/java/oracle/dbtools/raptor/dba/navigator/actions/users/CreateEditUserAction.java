/*
 * launch reads the selected object and its connection, gets the post-process callback for that
 * object and action, and hands all of them to the user dialog.
 */
package oracle.dbtools.raptor.dba.navigator.actions.users;

import java.sql.Connection;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dba.navigator.actions.securitydialog.UserDialog;
import oracle.dbtools.raptor.dba.navigator.actions.securitydialog.SubjectDialog;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Menu action that opens the user dialog; the operation it shows comes from the argument string
 * set through setArgs.
 */
public class CreateEditUserAction extends AbstractMenuAction
{
  private String _args;

  public CreateEditUserAction()
  {
  }

  public void launch()
  {
    UserDialog subjectDialog = new UserDialog();
    try
    {
      Connection conn = this.getDBObject().getConnection();
      DBObject dbobject = this.getDBObject();
      // The dialog runs this callback only after OK has executed the SQL without error.
      ObjectActionController.ObjectActionPostProcess postProcessCallback = ObjectActionController.getPostProcessCallback(this.getObjectAction(),dbobject);

      //block OAC refresh
      setBlockOACRefresh(true);
      // valueOf accepts only CREATE or EDIT; any other string throws IllegalArgumentException and
      // a null one NullPointerException, and both are caught below.
      subjectDialog.showDialog(SubjectDialog.Operation.valueOf(this._args), conn, dbobject, postProcessCallback);
    }
    catch (Exception e)
    {
      this.warn(e);
    }
  }

  public void setArgs(String s)
  {
    this._args = s;
  }
}

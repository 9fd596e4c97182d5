/*
 * Menu action that opens a TTDialog around an AddPKPanel, either to create a primary key or to
 * change an existing one. setArgs chooses the mode, which defaults to CreatePK, and launch uses it
 * to build the message keys, such as "AddPK.ChangePK_title".
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * <b>Create or change a primary key </b>
 */
 public final class AddPK extends AbstractMenuAction
{
  public static final String CreatePK = "CreatePK";
  public static final String ChangePK = "ChangePK";
  private String action=CreatePK;

  public void launch()
  {
    DBObject o = getDBObject();

    ObjectActionController.ObjectActionPostProcess postProcessCallback = ObjectActionController.getPostProcessCallback( getObjectAction(), o );
    // Refresh is blocked before the dialog opens, and the post-process callback is handed to the
    // dialog.
    setBlockOACRefresh( true );
    String key = AddPK.class.getSimpleName()+"."+action;
    TTDialog dialog = new TTDialog( o, new AddPKPanel( o, action ),
      Messages.getString( key+"_title" ),
      Messages.getString( key+"_help" ),
      Messages.getString( key+"_done" ),
      postProcessCallback );
  }


  /**
   * A null argument keeps the current mode; any other string is used as given, also as part of the
   * message keys.
   */
  public final void setArgs(String cmd) {
    if (cmd!=null) {
      action = cmd;
    }
  }
}

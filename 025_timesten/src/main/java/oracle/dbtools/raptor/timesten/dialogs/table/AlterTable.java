/*
 * Menu action that opens a TTDialog around an AlterTablePanel to add a column to the selected
 * table, with refresh blocked and the post-process callback passed on. setArgs ignores its
 * argument, so this action has one mode only.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * <b>Add a column to a table </b>
 */
 public final class AlterTable extends AbstractMenuAction
{
  public void launch()
  {
    DBObject o = getDBObject();

    ObjectActionController.ObjectActionPostProcess postProcessCallback = ObjectActionController.getPostProcessCallback( getObjectAction(), o );
    setBlockOACRefresh( true );
    // The panel gets a null type, and the dialog gets the add-column title, help and completion
    // messages.
    new TTDialog( o, new AlterTablePanel( o, null ),
      Messages.getString("AlterTable.addColumn"),
      Messages.getString("AlterTable.addAColumnToTheSelectedTable"),
      Messages.getString("AlterTable.columnHasBeenAddedToTable"),
      postProcessCallback );
  }


  public final void setArgs( String arg )
  {
  }

}

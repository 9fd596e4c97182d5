package oracle.dbtools.raptor.timesten.dialogs.table;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Launch for Update Statistics on table level.
 * 
 */
public class UpdateTableStatistics extends AbstractMenuAction {

  /**
   * Create a new Statistics dialog.
   */
  public void launch() {
    DBObject dbo = getDBObject();
    // Offer refresh callback
    ObjectActionController.ObjectActionPostProcess postProcess = ObjectActionController.getPostProcessCallback(getObjectAction(),dbo);

    // The dialog handles the refresh itself
    setBlockOACRefresh(true);
    
    // false makes the shared statistics panel work on one table; the schema-level action passes
    // true.
    new TTDialog(dbo,new UpdateTableStatisticsPanel(dbo,false),
    			 Messages.getString("UpdateTableStatistics.updateStatistics"),
    			 Messages.getString("UpdateTableStatistics.updateStatisticsFor"), 
    			 Messages.getString("UpdateTableStatistics.stat"),postProcess);
  }

  public void setArgs(String commands) {
  }
}

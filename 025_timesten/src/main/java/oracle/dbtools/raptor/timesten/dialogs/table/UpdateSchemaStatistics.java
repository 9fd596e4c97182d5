/*
 * Menu action that opens the statistics dialog for a whole schema: it asks the controller for a
 * refresh callback, blocks the controller's own refresh, and hands the callback to a TTDialog
 * built on an UpdateTableStatisticsPanel.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Launch for Update Statistics on schema level.
 * 
 */
public class UpdateSchemaStatistics extends AbstractMenuAction {

  /**
   * Create a new Statistics dialog.
   */
  public void launch() {
    DBObject dbo = getDBObject();
    // Offer refresh callback
    ObjectActionController.ObjectActionPostProcess postProcess = ObjectActionController.getPostProcessCallback(getObjectAction(),dbo);

    // The dialog handles the refresh itself
    setBlockOACRefresh(true);
    
    // Passes true to the panel, where the table-level action passes false, and uses the
    // schema-level message keys for the title and labels.
    new TTDialog(dbo,new UpdateTableStatisticsPanel(dbo,true),
                 Messages.getString("UpdateTableStatistics.updateStatistics"),          
                 Messages.getString("UpdateSchemaStatistics.updateStatisticsFor"), 
                 Messages.getString("UpdateSchemaStatistics.stat"),postProcess);
  }

  /**
   * Takes no arguments; any command string is ignored.
   */
  public void setArgs(String commands) {
  }
}

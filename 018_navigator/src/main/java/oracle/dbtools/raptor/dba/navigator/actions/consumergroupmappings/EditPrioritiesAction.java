/*
 * A dialog for reordering consumer group mapping priorities. It loads the attribute names returned
 * by the getMappingPriorities query into one selection list, keeping the query's row order. The
 * connection is locked while the query runs. A failed lock gives an empty list, and an
 * SQLException is logged and leaves the rows read so far. getScript turns the user's order into
 * one SET_CONSUMER_GROUP_MAPPING_PRI call inside a pending area, which it then submits.
 */
package oracle.dbtools.raptor.dba.navigator.actions.consumergroupmappings;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.SelectionActionControl;
import oracle.dbtools.raptor.utils.Connections;

public class EditPrioritiesAction extends ActionDialog {

  private static final String SELECTIONS = "SELECTIONS";
 

  public EditPrioritiesAction() {
    super();
  }
  protected String getTitle() {
    return DbaNavigatorResources.getString("EDIT_MAPPING_PRIORITIES");
  }
  
  protected List<ActionControl> createControls(final Connection connection) {
    // Only initial items are supplied, with no source list, so the control holds just the loaded
    // attributes for ordering.
    SelectionActionControl selectionCtl = 
      new SelectionActionControl(SELECTIONS, 
                                 null, 
                                 2, 
                                 getInitialItems(connection));
    ArrayList<ActionControl> controls = new ArrayList<ActionControl>();
    controls.add(selectionCtl);
    return controls;
  }
  
  protected List<String> getInitialItems(Connection connection) {
    ResultSetWrapper wSet = null;
    List<String> values = new ArrayList<String>();
    // Without the lock no query runs, and the dialog starts with an empty list.
    if (Connections.getInstance().lock(connection)) {
      try {
        HashMap vars = new HashMap();
        DBUtil dbUtil = DBUtil.getInstance(connection);
        dbUtil.setRaiseError(true);
        wSet = dbUtil.executeOracleQuery(this.getQuery(connection, "getMappingPriorities"),
                                         vars);
        if (wSet != null) {
          ResultSet rSet = wSet.getResultSet();
          while (rSet.next()) {
            values.add(rSet.getString("ATTRIBUTE"));
          }
        }
      } catch (SQLException ex) {
        Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
      } finally {
        if (wSet != null) wSet.close();
        Connections.getInstance().unlock(connection);
      }
    }
    return values;
  }
  
  protected String getScript(Values values) {
    StringBuffer script = new StringBuffer();
    List<String> selections = values.getList(SELECTIONS, "SELECTED_ITEMS");
    
    script.append("BEGIN\n");
    script.append("    DBMS_RESOURCE_MANAGER.CLEAR_PENDING_AREA();\n");
    script.append("    DBMS_RESOURCE_MANAGER.CREATE_PENDING_AREA();\n");
    script.append("    DBMS_RESOURCE_MANAGER.SET_CONSUMER_GROUP_MAPPING_PRI(");
    // EXPLICIT is fixed at priority 1 and is always the first argument, so the selected attributes
    // are numbered from 2.
    script.append("\n        EXPLICIT => 1");

    for (int idx = 0; idx < selections.size(); idx++) {
      // Priority is the list position plus two. For the order MODULE_NAME, ORACLE_USER the call
      // gets MODULE_NAME => 2, ORACLE_USER => 3. Names are appended unquoted as named parameters,
      // so each must match a parameter of the procedure.
      int priority = idx + 2;
      script.append(",\n        ");
      script.append(selections.get(idx));
      script.append(" => ");
      script.append(priority);
    }
    script.append(");\n");
    
    script.append("    DBMS_RESOURCE_MANAGER.SUBMIT_PENDING_AREA();\n");
    script.append("END;");
    
    return script.toString();
  }  
}

/*
 * Builds the dialog controls for a tablespace backup: a multi-select list filled with tablespace
 * names read from the database, a separator, and the RMAN script control. createControls runs the
 * inherited onCreateControls first and only then reads isArchiveLogMode for the script control.
 * The static helpers read back the user's selection from a dialog lookup under the TABLESPACES
 * key.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupjobs;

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
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.SelectionActionControl;
import oracle.dbtools.raptor.ui.controls.SeperatorActionControl;
import oracle.dbtools.raptor.utils.Connections;

/**
 * Custom Backup actions.

 * Create Tablespaces Backup
 * 
 *
 */
public class CreateTablespacesBackupAction extends CreateCustomBackupAction {

  public static final String TABLESPACES = "TABLESPACES";
  /**
   * Created anew on each createControls call, so getScriptProcessorActionControl returns null
   * until that has run.
   */
  private RMANScriptProcessorActionControl _getScriptProcessorActionControl;
  
  protected String getTitle() {
    return DbaNavigatorResources.getString("CREATE_TABLESPACES_BACKUP_TITLE");
  }

  @Override  
  protected RMANScriptProcessorActionControl getScriptProcessorActionControl() {
      return _getScriptProcessorActionControl;
  }
  
  @Override
  protected int getOptionsControlGroupsMask() {
      return 7;
  }
  
  protected List<ActionControl> createControls(Connection connection) {
      onCreateControls(connection);
      _getScriptProcessorActionControl = new RMANScriptProcessorActionControl(
              connection, "sqldev.rman", isArchiveLogMode());
      // Stays empty if the lock is not obtained or the query fails before any row, leaving the
      // selection list with no choices.
      List tsList = new ArrayList<String>();

      // The query runs only while holding this lock, and the finally block releases it only on
      // this locked path.
      boolean locked = Connections.getInstance().lock(connection);
      ResultSetWrapper wrapper = null;

      if (locked) {
        try {
          HashMap binds = new HashMap();
          DBUtil dbUtil = DBUtil.getInstance(connection);
          dbUtil.setRaiseError(true);
          // Each result row contributes its NAME column, in the order the query returns them.
          wrapper = dbUtil.executeOracleQuery(getQuery(connection, "getTablespaces"), binds);
          if (wrapper != null) {
              ResultSet rset = wrapper.getResultSet();

              while (rset.next()) {
                tsList.add(rset.getString("NAME"));
              }
            }

        } catch (SQLException sqle) {
          // log and continue with whatever was read
          Logger.getLogger(this.getClass().getName())
                .log(Level.WARNING, sqle.getStackTrace()[0].toString(), sqle);
        } finally {
          // Closing in finally releases the result set even when reading rows throws.
          if (wrapper != null) {
            wrapper.close();
          }

          Connections.getInstance().unlock(connection);
        }
      }
    
      // Starts with an empty selection, so the user must pick tablespaces explicitly.
      SelectionActionControl tsCtl = new SelectionActionControl(TABLESPACES,
              DbaNavigatorResources.getString("TABLESPACES_LABEL"), new ArrayList(), tsList);
    
      // Order sets the dialog layout: tablespace list, separator, then script options.
      List controls = new ArrayList();
    
      controls.add(tsCtl);
      controls.add(new SeperatorActionControl());
      controls.add(_getScriptProcessorActionControl);
      return controls;
    }
    
    /**
     * True whenever a list is stored, including an empty one, since only null is tested.
     */
    public static boolean hasTablespaces(ActionDialog.Lookup lookup) {
	return lookup.getList(TABLESPACES, "SELECTED_ITEMS") != null;
    }
    
    /**
     * May return null when nothing was stored under the TABLESPACES key.
     */
    public static List<String> getTablespaces(ActionDialog.Lookup lookup) {
	return lookup.getList(TABLESPACES, "SELECTED_ITEMS");
    }
    
}

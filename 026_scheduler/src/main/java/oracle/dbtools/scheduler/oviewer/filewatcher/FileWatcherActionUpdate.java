/*
 * Writes edits from the file watcher property grid back to the database. updateRows locks the
 * connection, builds a RowModel from the edited rows with PROPERTIES, and turns the enabled value
 * into a Boolean. It then adds schema and name from fixed cells of the first row and passes the
 * model, changes and isnull maps to the generator for a FILE_WATCHER_UPDATE call that it executes.
 * FileWatcherCellEditor switches on the ROW_ constants to choose each row's widget; the grid
 * callback methods do nothing.
 */
package oracle.dbtools.scheduler.oviewer.filewatcher;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.controls.display.EditableGridInfo;
import oracle.dbtools.raptor.controls.grid.GridCellUpdateInfo;
import oracle.dbtools.raptor.controls.grid.IRaptorGridCellUpdated;
import oracle.dbtools.raptor.controls.grid.IRaptorGridUpdate;
import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.oviewer.RowModel;
import oracle.ide.Ide;
import oracle.javatools.db.DBException;


public class FileWatcherActionUpdate implements IRaptorGridCellUpdated, IRaptorGridUpdate {

  /**
   * Grid row indexes aligned with PROPERTIES positions; for example ROW_MIN_FILE_SIZE 7
   * corresponds to "min_file_size".
   */
  public static final int ROW_OWNER = 0;
  public static final int ROW_FILE_WATCHER_NAME = 1;
  public static final int ROW_ENABLED = 2;
  public static final int ROW_DESTINATION = 3;
  public static final int ROW_DIRECTORY_PATH = 4;
  public static final int ROW_FILE_NAME = 5;
  public static final int ROW_CREDENTIAL_NAME = 6;
  public static final int ROW_MIN_FILE_SIZE = 7;
  public static final int ROW_LAST_MODIFIED_TIME = 8;
  public static final int ROW_STEADY_STATE_DURATION = 9;
  public static final int ROW_COMMENTS = 10;

  static final String[] PROPERTIES =
    { "owner", "name", "enabled", "destination", "directory_path", "file_name",  "credential_name", "min_file_size", "last_row_modified", "steady_state_duration", "comments" };

  @Override
  public int updateRows(String connid, List<RaptorGridRowModel> rows, IRaptorTaskProgressUpdater updater, List<String> noupdates) throws SQLException, DBException, ExecutionException {
    DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();
    Connection conn = Connections.getInstance().getConnection(connid);

    String version = DBUtil.getDbVersion(Connections.getInstance().getConnection(connid)).toCanonicalString();
    DBUtil.getConnectionResolver().lock(conn);
    try {
    RowModel row = new RowModel(rows, 0, 1, PROPERTIES);
    Object enabledValue = row.get("enabled");
    // The enabled value is compared as text. Null becomes false, and "true" in any case becomes
    // true, so "TRUE" gives true and "Yes" gives false.
    enabledValue = enabledValue == null ? null : enabledValue.toString();
    row.put("enabled", Boolean.valueOf((String)enabledValue));
    Map changes = row.getChanges();
    Map isnull = row.getIsNull();
    // Schema and name come from cells 2 and 3 of the first row and replace whatever the model
    // held, identifying the file watcher to alter.
    row.put("schema", ((RaptorGridCell) rows.get(0).getRow().get(2)).getCellData());
    row.put("name", ((RaptorGridCell) rows.get(0).getRow().get(3)).getCellData());
    Map params = new TreeMap();
    params.put("model", row);
    params.put("changes", changes);
    params.put("isnull", isnull);
    String update = generator.generate(version, "FILE_WATCHER_UPDATE", params);
    // Checked between generating and executing, so the background task can stop before the
    // statement is sent.
    updater.checkCanProceed();
    if (update != null) {
      PreparedStatement stmt = null;
      try {
        stmt = conn.prepareCall(update);
        stmt.execute();
        return 0;
      } catch (SQLException e) {
        // SQL errors are shown in a dialog and returned as 1 instead of being thrown; the
        // statement is closed in finally either way.
        SQLErrorDialog.showErrorDialog(connid, Ide.getMainWindow(), SchedulerArb.getString("CREDENTIALUPDATEDIALOG_TITLE"), e);
        return 1;
      } finally {
        if (stmt != null) {
          stmt.close();
        }
      }
    }
    return 0;
    } finally {
      // Released whether the method returns normally or throws, matching the lock taken before the
      // try.
      DBUtil.getConnectionResolver().unlock(conn);
    }
  }

  @Override
  public GridCellUpdateInfo cellUpdated(String connid, RaptorGridRowModel cellRowModel, int row, int column, Object value) {
    return null;
  }

  @Override
  public void setGridInfo(EditableGridInfo info) {

  }

}

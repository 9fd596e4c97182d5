/*
 * Saves edits made in the scheduler global attributes grid by building one SQL block from the
 * edited rows and running it. The ROW_ constants are the attribute names that appear in the grid's
 * first column. The cell editors and renderers use them as map keys. updateRows locks the
 * connection and wraps the rows in a RowModel. Its changes and null flags go to the
 * SCHEDULER_ATTRIBUTES_UPDATE template of DBMSSchedulerCodeGenerator, and the generated statement
 * runs once. cellUpdated and setGridInfo do nothing, so all saving happens in updateRows.
 */
package oracle.dbtools.scheduler.oviewer.globalattributes;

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
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.oviewer.RowModel;
import oracle.ide.Ide;
import oracle.javatools.db.DBException;

public class GlobalAttributesActionUpdate implements IRaptorGridCellUpdated, IRaptorGridUpdate {
    
    /**
     * These values must match the attribute names in the grid's first column, because the editor
     * and renderer maps are keyed by them.
     */
    final public static String ROW_CURRENT_OPEN_WINDOW      = "CURRENT_OPEN_WINDOW";       //$NON-NLS-1$
    final public static String ROW_DEFAULT_TIMEZONE         = "DEFAULT_TIMEZONE";          //$NON-NLS-1$
    final public static String ROW_EMAIL_SENDER             = "EMAIL_SENDER";              //$NON-NLS-1$
    final public static String ROW_EMAIL_SERVER             = "EMAIL_SERVER";              //$NON-NLS-1$
    final public static String ROW_EVENT_EXPIRY_TIME        = "EVENT_EXPIRY_TIME";         //$NON-NLS-1$
    final public static String ROW_FILE_WATCHER_COUNT       = "FILE_WATCHER_COUNT";        //$NON-NLS-1$
    final public static String ROW_LAST_OBSERVED_EVENT      = "LAST_OBSERVED_EVENT";       //$NON-NLS-1$
    final public static String ROW_LOG_HISTORY              = "LOG_HISTORY";               //$NON-NLS-1$
    final public static String ROW_MAX_JOB_SLAVE_PROCESSES  = "MAX_JOB_SLAVE_PROCESSES";   //$NON-NLS-1$
     
    /**
     * Lists all nine attribute names in one array.
     */
    final static String[] PROPERTIES = { ROW_CURRENT_OPEN_WINDOW,
                                         ROW_DEFAULT_TIMEZONE,
                                         ROW_EMAIL_SENDER,
                                         ROW_EMAIL_SERVER,
                                         ROW_EVENT_EXPIRY_TIME,
                                         ROW_FILE_WATCHER_COUNT,
                                         ROW_LAST_OBSERVED_EVENT,
                                         ROW_LOG_HISTORY,
                                         ROW_MAX_JOB_SLAVE_PROCESSES
    };
    
    
    public GlobalAttributesActionUpdate() {
        super();
    }

    @Override
    public GridCellUpdateInfo cellUpdated(String connName, RaptorGridRowModel rm, int row, int column, Object newValue) {

        // No per-cell work is done; edits are only saved in batch by updateRows.
        return null;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public int updateRows(String connName, List<RaptorGridRowModel> rowData, IRaptorTaskProgressUpdater progressUpdater, List<String> messages) throws SQLException, DBException, ExecutionException {
        DBMSSchedulerCodeGenerator cg = DBMSSchedulerCodeGenerator.getInstance();
        Connection conn = Connections.getInstance().getConnection(connName);
        // The database version is passed to the generator together with the template name.
        String version = DBUtil.getDbVersion(Connections.getInstance().getConnection(connName)).toCanonicalString();

        // The connection stays locked while SQL is generated and run. The outer finally unlocks it
        // on every exit, including the early returns.
        DBUtil.getConnectionResolver().lock(conn);
        try {
            DBUtil.getInstance(conn).setRaiseError(true);
            
            RowModel model = new RowModel(rowData, 0, 1, null);
            Map<String, Object> changes = model.getChanges();
            Map isNull = model.getIsNull();
            
            // The template reads the model, its changed values and its null flags under these
            // three keys.
            Map params = new TreeMap();
            params.put("model", model); //$NON-NLS-1$
            params.put("changes", changes); //$NON-NLS-1$
            params.put("isnull", isNull); //$NON-NLS-1$
            
            String sql = cg.generate(version, "SCHEDULER_ATTRIBUTES_UPDATE", params); //$NON-NLS-1$
            progressUpdater.checkCanProceed();
            // No generated SQL means there is nothing to save, so the call reports 0 without
            // touching the database.
            if (sql == null)
                return 0;

            // Execute
            PreparedStatement cs = null;
            try {
                // prepareCall returns a CallableStatement, which is a PreparedStatement, so the
                // cast holds.
                cs = (PreparedStatement) conn.prepareCall(sql);
                cs.execute();
            } catch (SQLException ex) {
                // Display fail dialog.
                SQLErrorDialog.showErrorDialog(connName, 
                        Ide.getMainWindow(), 
                        SchedulerArb.getString("DB_DESTINATION_UPDATE_TITLE"), //$NON-NLS-1$
                       ex);                
                
                // return error
                return 1;                
            } finally {
                // The statement is closed whether execute succeeded or threw.
                if (cs != null)
                    cs.close();
            }
        } finally {
            DBUtil.getConnectionResolver().unlock(conn);
        }

        return 0;
    }

    @Override
    public void setGridInfo(EditableGridInfo arg0) {
    }

}

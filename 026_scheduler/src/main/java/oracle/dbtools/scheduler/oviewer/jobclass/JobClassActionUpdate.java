/*
 * Pushes edits made in the job class property grid to the database. updateRows locks the named
 * connection and runs a generated CURRENT_SCHEMA query. When that query returns a row, it builds a
 * RowModel from the old rows using PROPERTIES, turns the displayed logging level back into its
 * constant, and sets the name from the first row. It then generates and executes a
 * JOB_CLASS_UPDATE statement. The ROW_ constants are also used by the cell editor and renderer to
 * choose a component for each row index.
 */
package oracle.dbtools.scheduler.oviewer.jobclass;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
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

/**
 * A class to handle updating of DB job class rows.
 *
 */
public class JobClassActionUpdate implements IRaptorGridCellUpdated,
                                             IRaptorGridUpdate {
    /**
     * Row index for column 'name'.
     */
    public static final int       ROW_NAME                        = 0;
    /**
     * Row index for column 'logging_level'.
     */
    public static final int       ROW_LOGGING_LEVEL               = 1;
    /**
     * Row index for column 'log_history'.
     */
    public static final int       ROW_LOG_HISTORY                 = 2;
    /**
     * Row index for column 'resource_consumer_group'.
     */
    public static final int       ROW_RESOURCE_CONSUMER_GROUP     = 3;
    /**
     * Row index for column 'service'.
     */
    public static final int       ROW_SERVICE                     = 4;
    /**
     * Row index for column 'comments'.
     */
    public static final int       ROW_COMMENTS                    = 5;

    /**
     * Property names in the same order as the ROW_ indices above, so index ROW_LOG_HISTORY (2)
     * names "log_history"; RowModel receives them in this order.
     */
    static final String[] PROPERTIES = {
                                        "name",
                                        "logging_level",
                                        "log_history",
                                        "resource_consumer_group",
                                        "service",
                                        "comments" };
    
    /**
     * Map of local (translated) LoggingLevel to CONSTANT name.
     */
    Map<String, String> localToLogLevelMap = new Hashtable<String, String>(){{
        // Keys are the labels SchedulerArb returns for the current locale, so a lookup only
        // succeeds for the exact displayed text.
        put(SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FULL"), "FULL");
        put(SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_RUNS"), "RUNS");
        put(SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FAILED_RUNS"), "FAILED_RUNS");
        put(SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_OFF"), "OFF");
    }};
    
    /**
     * Map of CONSTANT name to local (translated) LoggingLevel name.
     */
    Map<String, String> LogLevelTolocalMap = new Hashtable<String, String>(){{
        put("FULL", SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FULL"));
        put("RUNS", SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_RUNS"));
        put("FAILED_RUNS", SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FAILED_RUNS"));
        put("OFF", SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_OFF"));
    }};
    

    /**
     * Constructor.
     */
    public JobClassActionUpdate() {
        super();
    }

    /**
     * Returns 1 when executing the generated statement raises SQLException, after showing the
     * error dialog. Returns 0 in every other completed case, including when the query gives no
     * wrapper, gives no row, or the generator returns null SQL.
     */
    @Override
    public int updateRows(String connName, List<RaptorGridRowModel> oldRows,
                          IRaptorTaskProgressUpdater worker, List<String> nameOrder) throws SQLException,
                                                                                            DBException,
                                                                                            ExecutionException {
        DBMSSchedulerCodeGenerator generator =
            DBMSSchedulerCodeGenerator.getInstance();
        Connection conn = Connections.getInstance().getConnection(connName);
        // The canonical version string is passed to each generate call, so both the schema query
        // and the update come from the generator for that database version.
        String dbVersion = DBUtil.getDbVersion(Connections.getInstance().getConnection(connName)).toCanonicalString();
        DBUtil util = DBUtil.getInstance(conn);
        // The lock is released in the outer finally, so it is freed even when an exception leaves
        // the method.
        DBUtil.getConnectionResolver().lock(conn);
        try {
            // Its result is only used as a gate: the update is built and run only if this query
            // returns at least one row.
            String callIsQ =
                generator.generate(dbVersion, "CURRENT_SCHEMA", null);

            Map<String, Object> binds = new HashMap<String, Object>();
            util.setRaiseError(true);
            ResultSetWrapper wrapper = util.executeQuery(callIsQ, binds);
            // With no wrapper, nothing else is built or executed and the method falls through to
            // return 0.
            if (wrapper != null) {
                try {
                    ResultSet rs = wrapper.getResultSet();
                    if (rs.next()) {
                        RowModel model = new RowModel(oldRows, 0, 1, PROPERTIES);

                        // translate the displayed logging level back to its constant name
                        model.put("logging_level", getLoggingLevel(model.get("logging_level")));

                        // The changes and null flags come from the same model after the logging
                        // level was replaced, so the generator sees constants such as "RUNS"
                        // rather than translated labels.
                        Map changes = model.getChanges();
                        Map nulls = model.getIsNull();
                        rs.getString("USER");
                        // The name comes from the third cell (index 2) of the first old row and
                        // replaces whatever RowModel read for "name".
                        model.put("name", ((RaptorGridCell) oldRows.get(0).getRow().get(2)).getCellData());
                        // These four keys are what the JOB_CLASS_UPDATE template receives; the
                        // schema is fixed to "SYS" rather than the user read above.
                        Map<String, Object> inMap = new TreeMap<String, Object>();
                        inMap.put("schema", "SYS");
                        inMap.put("model", model);
                        inMap.put("changes", changes);
                        inMap.put("isnull", nulls);
                        String sql = generator.generate(dbVersion, "JOB_CLASS_UPDATE", inMap);
                        
                        // Gives the background task a chance to stop before anything is sent to
                        // the database.
                        worker.checkCanProceed();
                        if (sql != null) {
                            PreparedStatement cs = null;
                            // prepareCall returns a CallableStatement, which is held through its
                            // PreparedStatement supertype.
                            cs = conn.prepareCall(sql);
                            try {
                                cs.execute();
                            } catch (SQLException e) {
                                // After the dialog, the inner finally closes the statement, and
                                // the outer finally blocks close the wrapper and unlock the
                                // connection before 1 is returned.
                                SQLErrorDialog.showErrorDialog(connName,
                                                            Ide.getMainWindow(),
                                                            SchedulerArb.getString("JOBCLASSUPDATEDIALOG_TITLE"),
                                                            e);
                                return 1; // error in command
                            } finally {
                                if (cs != null) {
                                    cs.close();
                                }
                            }
                        }
                    }
                } finally {
                    wrapper.close();
                }
            }
        } finally {
            DBUtil.getConnectionResolver().unlock(conn);
        }
        return 0;
    }

    /**
     * Returns null for every single-cell change; this class does its work only in updateRows.
     */
    @Override
    public GridCellUpdateInfo cellUpdated(String connName,
                                          RaptorGridRowModel row,
                                          int rowIndex,
                                          int modelIndex,
                                          Object newValue) {
        return null;
    }

    @Override
    public void setGridInfo(EditableGridInfo editableGridInfo) {
    }

    /**
     * Maps a displayed label to its constant, so the label for FULL gives "FULL". Null input, or a
     * label not in the current locale's map, gives null.
     */
    private String getLoggingLevel(Object loggingLevel){
        if (loggingLevel != null) {
            return localToLogLevelMap.get(loggingLevel.toString());
        } else {
            return null;
        }
    }
}

/*
 * Saves edits made in the chain property grid by generating one scheduler update statement and
 * running it. updateRows locks the connection, runs a generated query for the current user, and
 * wraps all property rows in a single RowModel. It passes that model, with its changes and null
 * flags, to the CHAIN_UPDATE generator and executes the resulting call once. The result set is
 * closed and the lock released in finally blocks on every exit. It returns 1 after showing a SQL
 * error dialog, and 0 otherwise, including when nothing ran.
 */
package oracle.dbtools.scheduler.oviewer.chain;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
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

public class ChainPropActionUpdate implements IRaptorGridCellUpdated, IRaptorGridUpdate {

    /**
     * Row indices of the property grid, one property per row. ChainPropCellEditor and
     * ChainPropCellRenderer declare the same numbers, so reordering rows means changing all three
     * sets and PROPERTIES together.
     */
    public static final int ROW_OWNER               = 0;
    public static final int ROW_NAME                = 1;
    public static final int ROW_RULE_SET_OWNER      = 2;
    public static final int ROW_RULE_SET_NAME       = 3;
    public static final int ROW_NUMBER_OF_RULES     = 4;
    public static final int ROW_NUMBER_OF_STEPS     = 5;
    public static final int ROW_ENABLED             = 6;
    public static final int ROW_EVALUATION_INTERVAL = 7;
    public static final int ROW_USER_RULE_SET       = 8;
    public static final int ROW_COMMENTS            = 9;

    /**
     * Property names by row index: entry i names row i when the array is handed to RowModel. It
     * must stay in the same order and length as the ROW_ constants.
     */
    static final String[] PROPERTIES = {
        "owner",                // ROW_OWNER (0)
        "name",                 // ROW_NAME (1)
        "rule_set_owner",       // ROW_RULE_SET_OWNER (2)
        "rule_set_name",        // ROW_RULE_SET_NAME (3)
        "number_of_rules",      // ROW_NUMBER_OF_RULES (4)
        "number_of_steps",      // ROW_NUMBER_OF_STEPS (5)
        "enabled",              // ROW_ENABLED (6)
        "evaluation_interval",  // ROW_EVALUATION_INTERVAL (7)
        "user_rule_set",        // ROW_USER_RULE_SET (8)
        "comments"              // ROW_COMMENTS (9)
    };

    /**
     * Builds and runs one update covering all rows in aoRows, reading the rule set owner and name
     * from the first row, so that row must exist. Nothing is executed if the current-user query
     * returns no row or the generator returns null.
     */
    @Override
    public int updateRows(String oConnection, List<RaptorGridRowModel> aoRows, IRaptorTaskProgressUpdater aoProgressUpdater, final List<String> astrErrors) throws SQLException, DBException, ExecutionException {

        // Generator key for the query that reports the current user; it is generated with null
        // parameters.
        final String CURRENT_SCHEMA = "CURRENT_SCHEMA";

        final DBMSSchedulerCodeGenerator objectGenerator = DBMSSchedulerCodeGenerator.getInstance();

        Connection                  oCurrentConnection   = Connections.getInstance().getConnection(oConnection);

        // The canonical version string is passed, with the template key, to both generate calls
        // below.
        String                      strDBVersion         = DBUtil.getDbVersion(Connections.getInstance().getConnection(oConnection)).toCanonicalString();
        DBUtil                      othis                = DBUtil.getInstance(oCurrentConnection);

        // Lock the connection while the update runs.
        DBUtil.getConnectionResolver().lock(oCurrentConnection);

        Map<Object, Object>         oMapParam;
        ResultSetWrapper            oResultSetWrapper;
        try {
            // ------ Find out what the current schema is!
            String                      strSQL               = objectGenerator.generate(strDBVersion, CURRENT_SCHEMA, null);

            oMapParam                     = new HashMap<Object, Object>();
            // Error raising is switched on before the query runs; anything the query throws still
            // passes through the finally block that unlocks the connection.
            othis.setRaiseError(true);
            oResultSetWrapper             = othis.executeQuery(strSQL, (Map) oMapParam);
            
            if (oResultSetWrapper != null) {
                try {
                    ResultSet oResultSet    = oResultSetWrapper.getResultSet();
                    if (oResultSet.next()) {
                        // The USER column is taken as the current schema and later handed to the
                        // generator under the "schema" key.
                        String  strCurrentSchema= oResultSet.getString("USER");

                        // One RowModel spans every grid row and is given the owner and name row
                        // indices and PROPERTIES; its change and null maps feed the generator.
                        RowModel oModelProxy = new RowModel(aoRows, ROW_OWNER, ROW_NAME, PROPERTIES);

                        Map<String, String> oMapChanges = oModelProxy.getChanges();
                        Map<String, Boolean>     oMapNulls   = oModelProxy.getIsNull();

                        // The chain is addressed through its rule set owner and name.
                        Object owner = ((RaptorGridCell) aoRows.get(0).getRow().get(ROW_RULE_SET_OWNER)).getCellData();
                        Object name = ((RaptorGridCell) aoRows.get(0).getRow().get(ROW_RULE_SET_NAME)).getCellData();
                        // These puts overwrite the model's name and owner with the rule set values
                        // and set the model's "schema" to the rule set owner. The parameter map's
                        // own "schema" key still carries the current user, so the generator sees
                        // both. For example, rule set owner OWNER1 and current user USER1 give
                        // model schema OWNER1 and parameter schema USER1.
                        oModelProxy.put("name", name);
                        oModelProxy.put("schema", owner);
                        oModelProxy.put("owner", owner);

                        // The generator receives the current user, the model, and its change and
                        // null maps under these four keys.
                        Map<String,   Object>   oMapParameters  = new TreeMap<String,  Object>();
                        oMapParameters.put("schema", strCurrentSchema);
                        oMapParameters.put("model", oModelProxy);
                        oMapParameters.put("changes", oMapChanges);
                        oMapParameters.put("isnull",  oMapNulls);
                        
                        strSQL = objectGenerator.generate(strDBVersion, "CHAIN_UPDATE", oMapParameters);

                        // ---- Confirm still OK to proceed
                        aoProgressUpdater.checkCanProceed();

                        // The cancellation check just above runs after generation, so a cancelled
                        // task gets its chance to stop before the statement reaches the database.
                        // A null statement means nothing runs and 0 is returned.
                        if (strSQL != null) {
                            // The generated text is prepared as a callable statement, run once,
                            // and closed in the finally block whether it succeeds or fails.
                            PreparedStatement oCS = oCurrentConnection.prepareCall(strSQL);
                            try {
                                oCS.execute();
                            } catch (SQLException e) {
                                SQLErrorDialog.showErrorDialog(
                                        oConnection, Ide.getMainWindow(),
                                        SchedulerArb.getString("JOBCLASSUPDATEDIALOG_TITLE"), e);
                                // On a database error the user sees the dialog and 1 is returned.
                                // The statement, the result set and the connection lock are still
                                // released by the enclosing finally blocks.
                                return 1;
                            } finally {
                                if (oCS != null) {
                                    oCS.close();
                                }
                            }
                        }
                    }
                } finally {
                    // close resultSet handle
                    oResultSetWrapper.close();
                }
            }

        } finally {
            DBUtil.getConnectionResolver().unlock(oCurrentConnection);
        }

        // Covers both a successful execution and every path where no statement ran.
        return 0;
    }

    @Override
    public void setGridInfo(EditableGridInfo argEditableGridInfo) {
    }

    @Override
    public GridCellUpdateInfo cellUpdated(String arg0, RaptorGridRowModel aRowModel, int aDataCol, int aModelRow, Object arg4) {
        // Returns null for every cell change; all saving happens in updateRows.
        return null;
    }
}

/*
 * Applies edits made in an external scheduler destination's property grid to the database.
 * updateRows locks the connection and runs a generated query for the destination's current
 * properties. It then builds a RowModel from the edited rows, fills in the destination name and an
 * enabled flag, and generates and executes an update call. The ROW_ constants give the grid row
 * index of each property, and PROPERTIES names the same properties in the same order; this
 * package's cell editor and renderer choose widgets by those indexes.
 */
package oracle.dbtools.scheduler.oviewer.exdestination;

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

public class ExternalDestinationActionUpdate implements IRaptorGridCellUpdated, IRaptorGridUpdate{

    /**
     * Grid row indexes, which must stay aligned with PROPERTIES positions; row 4 (enabled) is the
     * one the editor and renderer show as a true/false combo box.
     */
    public static final int ROW_NAME               = 0;
    public static final int ROW_HOSTNAME           = 1;
    public static final int ROW_PORT               = 2;
    public static final int ROW_IP_ADDRESS         = 3;
    public static final int ROW_ENABLED            = 4;
    public static final int ROW_COMMENTS           = 5;

    /**
     * Property keys handed to RowModel, where position i names grid row i, so ROW_ENABLED 4 maps
     * to "enabled".
     */
    static final String[] PROPERTIES =
    { "destination_name", "hostname", "port", "ip_address", "enabled","comments" };

    @Override
    public GridCellUpdateInfo cellUpdated(String connid, RaptorGridRowModel cellHandle, int row, int column, Object value) {
        // No per-cell reaction; all database work happens in updateRows.
        return null;
    }

    @Override
    public void setGridInfo(EditableGridInfo info) {
    }

    /**
     * Returns 1 only after a failed execution whose error was already shown in a dialog. It
     * returns 0 when the update ran, and also when nothing was executed because no properties row
     * was found, no result set came back or no statement was generated.
     */
    @Override
    public int updateRows(String connid, List<RaptorGridRowModel> rows, IRaptorTaskProgressUpdater updater, List<String> noupdates) throws SQLException, DBException, ExecutionException {
        DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();
        Connection conn = Connections.getInstance().getConnection(connid);

        // The canonical version string selects which SQL text the generator returns for each
        // template key.
        String version = DBUtil.getDbVersion(Connections.getInstance().getConnection(connid)).toCanonicalString();
        // The lock covers the whole read-then-write sequence and is released in the outer finally
        // block, even when an exception escapes.
        DBUtil.getConnectionResolver().lock(conn);
        try {
            // First, read the current properties of the destination
            String gen = generator.generate(version, "EX_DESTINATION_PROPERTIES", null);
            HashMap plsqlParameters = new HashMap();
            // The destination name is read from cell index 2 of the first row; the same cell is
            // written into the model as destination_name below.
            String name = ((RaptorGridCell) rows.get(0).getRow().get(2)).getCellData().toString();
            if (name != null) {
                plsqlParameters.put("DESTINATION_NAME", name);
            }
            DBUtil dbUtil = DBUtil.getInstance(conn);
            dbUtil.setRaiseError(true);
            ResultSetWrapper rs = dbUtil.executeQuery(gen, plsqlParameters);
            if (rs != null) {
                try {
                    ResultSet result = rs.getResultSet();
                    // Only the first row of the properties query is used; with no row nothing is
                    // generated and the method falls through to return 0.
                    if (result.next()) {
                        String enabled = result.getString("ENABLED");
                        // A null ENABLED column is treated as "FALSE", so Boolean.valueOf below
                        // yields false.
                        if (enabled == null) {
                            enabled = "FALSE";
                        }
                        // The changes and isnull maps are taken from this model before the puts
                        // below, and all three objects go to the generator together.
                        RowModel row = new RowModel(rows, 0, 1, PROPERTIES);
                        Map changes = row.getChanges();
                        Map isnull = row.getIsNull();
                        row.put("destination_name", ((RaptorGridCell) rows.get(0).getRow().get(2)).getCellData());
                        // The database value fills enabled only when the grid left it null. For
                        // example, ENABLED "TRUE" with no grid value gives Boolean.TRUE, while any
                        // grid value is kept as is.
                        if (row.get("enabled") == null) {
                            row.put("enabled", Boolean.valueOf(enabled));
                        }
                        Map params = new TreeMap();
                        params.put("model", row);
                        params.put("changes", changes);
                        params.put("isnull", isnull);
                        String update = generator.generate(version, "EX_DESTINATION_UPDATE", params);
                        // Checked after the statement text is generated and before it is executed,
                        // so the background task can stop before anything reaches the database.
                        updater.checkCanProceed();
                        if (update != null) {
                            PreparedStatement stmt = null;
                            try {
                                // prepareCall returns a CallableStatement, which is a
                                // PreparedStatement, so the generated text is run as a call.
                                stmt = conn.prepareCall(update);
                                stmt.execute();
                                return 0;
                            } catch (SQLException e) {
                                // SQL errors from the update are shown to the user and turned into
                                // the return value 1 rather than thrown; the statement is still
                                // closed in finally.
                                SQLErrorDialog.showErrorDialog(connid, Ide.getMainWindow(), SchedulerArb.getString("EX_DESTINATION_UPDATE_TITLE"), e);
                                return 1;
                            } finally {
                                if (stmt != null) {
                                    stmt.close();
                                }
                            }
                        }
                    }
                } finally {
                    // Closed in finally so the result set is released even when the inner code
                    // returns early.
                    rs.close();
                }
            }
            return 0;
        } finally {
            DBUtil.getConnectionResolver().unlock(conn);
        }
    }
}

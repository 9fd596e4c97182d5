/*
 * Shows a read-only table of the hierarchical profiler's rows for the editor's database object.
 * open calls loadDBData and then refresh. refresh takes a connection by the editor's connection
 * name, locks it, runs QUERY with the object's schema and name as binds, and replaces the whole
 * table model with the columns and rows it read. getGUI wraps that same model in a scroll pane
 * built on first use, so the table shows the latest refresh whether it was built before or after
 * it.
 */
package oracle.dbtools.raptor.plsql;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.editors.AbstractDBEditor;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;

/**
 * The profiles tab of a PL/SQL object: what the hierarchical profiler recorded of its
 * subprograms in each run, the latest run first.
 */
public class PLSQLProfiles extends AbstractDBEditor {
    /**
     * Rows come with the highest run id first and, within a run, the subprogram with the most
     * elapsed time of its own first; refresh fills :OWNER and :NAME from the object's schema and
     * name.
     */
    private static final String QUERY = "select f.runid, r.run_timestamp, f.function, f.line#, f.calls,\n" //$NON-NLS-1$
            + " f.function_elapsed_time, f.subtree_elapsed_time\n" //$NON-NLS-1$
            + "from dbmshp_function_info f join dbmshp_runs r on r.runid = f.runid\n" //$NON-NLS-1$
            + "where f.owner = :OWNER and f.module = :NAME order by f.runid desc, f.function_elapsed_time desc"; //$NON-NLS-1$

    /**
     * The same model instance is kept across refreshes, so the JTable built in getGUI never needs
     * a new model; isCellEditable returning false keeps every cell read-only.
     */
    private final DefaultTableModel m_model = new DefaultTableModel() {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private JScrollPane m_gui;

    public void open() {
        loadDBData();
        refresh();
    }

    public Component getGUI() {
        if (m_gui == null) {
            m_gui = new JScrollPane(new JTable(m_model));
        }
        return m_gui;
    }

    /**
     * Reads the object's profiles again.
     */
    public void refresh() {
        // Without an object or a connection name there is nothing to query, and the table keeps
        // what it showed before.
        if (getDbObject() == null || getConnectionName() == null) {
            return;
        }
        Connection conn;
        try {
            conn = Connections.getInstance().getConnection(getConnectionName());
        } catch (DBException e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
            return;
        }
        // A null connection or a failed lock returns before the try, so the unlock in the finally
        // block only runs for a connection this call locked.
        if (conn == null || !Connections.getInstance().lock(conn)) {
            return;
        }
        ResultSetWrapper rsw = null;
        try {
            Map<String, Object> binds = new HashMap<String, Object>();
            binds.put("OWNER", getDbObject().getSchemaName()); //$NON-NLS-1$
            binds.put("NAME", getDbObject().getObjectName()); //$NON-NLS-1$
            rsw = DBUtil.getInstance(conn).executeQuery(QUERY, binds);
            // When executeQuery gives no wrapper the model is left unchanged.
            if (rsw != null) {
                ResultSet rs = rsw.getResultSet();
                ResultSetMetaData md = rs.getMetaData();
                Vector<String> columns = new Vector<String>();
                // JDBC columns are numbered from 1; labels are used so that column aliases become
                // the headers.
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    columns.add(md.getColumnLabel(i));
                }
                Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
                while (rs.next()) {
                    Vector<Object> row = new Vector<Object>();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        row.add(rs.getObject(i));
                    }
                    rows.add(row);
                }
                // The model is replaced only after every row has been read, so an SQLException
                // while reading leaves the previous contents in place; with no recorded runs the
                // table shows the headers and no rows.
                m_model.setDataVector(rows, columns);
            }
        } catch (SQLException e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
        } finally {
            // The wrapper is closed before the connection is unlocked, on success and on failure
            // alike.
            if (rsw != null)
                rsw.close();
            Connections.getInstance().unlock(conn);
        }
    }
}

/*
 * Feeds a grid's rows to the formatter, in the columns and order shown on screen. The constructor
 * takes the column names from the table in view order. When the grid's model comes from a query,
 * getConnection, getDataType and getSQL read the connection name, SQL types and statement from
 * that model. Otherwise they give null, VARCHAR and null. print walks every row and column between
 * the formatter's start and end calls.
 */
package oracle.dbtools.raptor.format.ui;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JTable;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.controls.grid.IResultSetTableModel;
import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.format.ResultsFormatterWrapper;
import oracle.dbtools.raptor.utils.Connections;

/**
 * Feeds the rows a grid already holds to the formatter, in the columns and order the grid shows.
 */
public class TableFormatterWrapper extends ResultsFormatterWrapper {

    private JTable _table;

    public TableFormatterWrapper(JTable table) {
        _table = table;
        List<String> names = new ArrayList<String>();
        int[] sizes = new int[table.getColumnCount()];
        for (int i = 0; i < table.getColumnCount(); i++) {
            String name = table.getColumnName(i);
            names.add(name);
            // Each column's starting width is its header's length, so "EMPLOYEE_ID" starts at 11.
            sizes[i] = name.length();
        }
        setColumnNames(names);
        setColumnSizes(sizes);
    }

    private IResultSetTableModel getResultSetModel() {
        return (_table.getModel() instanceof IResultSetTableModel) ? (IResultSetTableModel)_table.getModel() : null;
    }

    @Override
    public Connection getConnection() {
        IResultSetTableModel model = getResultSetModel();
        if (model != null) {
            try {
                // Any failure to find the named connection yields null, just as a grid without a
                // query model does.
                return Connections.getInstance().getConnection(model.getConnectionName());
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The SQL type of a grid column; a grid not made from a query has text only.
     */
    @Override
    public int getDataType(int column) throws SQLException {
        IResultSetTableModel model = getResultSetModel();
        // The view index is mapped to the model index because the user may have reordered columns.
        // If model column 2 is shown first, view column 0 asks for the SQL type of model column 2.
        return (model != null) ? model.getColumnSqlType(_table.convertColumnIndexToModel(column)) : Types.VARCHAR;
    }

    @Override
    public int print() throws IOException {
        try {
            return print(null);
        } catch (ExecutionException e) {
            // With no updater the call cannot be cancelled through one, so an ExecutionException
            // is reported as zero rows printed.
            return 0;
        }
    }

    @Override
    public int print(IRaptorTaskProgressUpdater updater) throws IOException, ExecutionException {
        int rowCount = 0;
        m_formatter.start();
        for (int row = 0; row < _table.getRowCount(); row++) {
            if (updater != null) {
                // With an updater, the task's own cancel check decides; without one, an interrupt
                // stops before the next row and only the rows already printed are counted.
                updater.checkCanProceed();
            } else if (isInterrupted()) {
                break;
            }
            m_formatter.startRow();
            for (int col = 0; col < _table.getColumnCount(); col++) {
                // a grid cell hands on its column value (null for a null one), as a result set gives it
                Object value = _table.getValueAt(row, col);
                m_formatter.printColumn(value instanceof RaptorGridCell ? ((RaptorGridCell) value).getCellData() : value, col, col);
            }
            m_formatter.endRow();
            rowCount++;
        }
        // Also reached after a break on interrupt, so the formatter is always ended after it was
        // started.
        m_formatter.end();
        return rowCount;
    }

    @Override
    public String getSQL() {
        IResultSetTableModel model = getResultSetModel();
        return (model != null) ? model.getSql() : null;
    }
}

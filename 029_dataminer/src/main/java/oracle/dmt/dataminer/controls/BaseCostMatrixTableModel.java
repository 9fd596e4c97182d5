/*
 * Adapts a BaseCostMatrixDataProvider to a table. The provider's target values give the row count
 * and the column headers, plus an extra leading column that labels each row. Table column c maps
 * to provider column c-1, so with three target values the table has three rows and four columns,
 * and cell (1,2) reads provider cell (1,1). Every read and write goes straight to the provider.
 */
package oracle.dmt.dataminer.controls;

import java.util.Vector;

import oracle.dmt.dataminer.aeditor.dialog.DialogsLrb;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;

public class BaseCostMatrixTableModel extends GenericBaseTableModel {

    private Vector<String> _columns = new Vector<String>();

    private BaseCostMatrixDataProvider _dataProvider;
    
    /**
     * True when the cell lies on the diagonal once the label column is taken into account, e.g.
     * row 2, column 3.
     */
    protected boolean isDiagonalCell(int row, int column) {
        return (row == getDataColumnNumber(column));
    }

    private int _rowCount = 0;

    public BaseCostMatrixTableModel(BaseCostMatrixDataProvider dataProvider) {
        super();
        assert (dataProvider != null);

        this._dataProvider = dataProvider;
        // A null array gives no rows and only the label column, and null entries become empty
        // headers.
        Object[] rowHeaders = _dataProvider.getTargetValues();        
        _rowCount = (rowHeaders != null) ? rowHeaders.length : 0;
        _columns.add(0, DialogsLrb.get("COST_MATRIX_MATRIX_TARGET"));
        if (rowHeaders != null) {
            for (int i = 0; i < rowHeaders.length; i++) {
                if (rowHeaders[i] == null) {
                    _columns.add("");                    
                } else {
                    _columns.add(rowHeaders[i].toString());
                }
            }
        }
        setColumnIdentifiers(_columns);
        setRowCount(_rowCount);
        setColumnCount((rowHeaders != null) ? (rowHeaders.length + 1) : 1);
    }
    
    /**
     * Replaces the first entry of the stored header list, using an empty string for null.
     */
    public void setColumn0Header(String s) {
        if (s == null) {
            _columns.remove(0);
            _columns.add(0, "");
        } else {
            _columns.remove(0);
            _columns.add(0, s);
        }
    }


    public Object getValueAt(int row, int column) {
        assert (row >= 0) && (row < getRowCount()) : "row out of bounds!";
        // Column 0 fetches the target values again on each call and shows this row's entry, or an
        // empty string when it is missing.
        if (column == 0) {
            Object[] rowHeaders = _dataProvider.getTargetValues();
            return ((rowHeaders != null) && (rowHeaders.length > 0) && (rowHeaders[row] != null)) ? rowHeaders[row].toString() : "";
        } else {
            return _dataProvider.getValueAt(row, getDataColumnNumber(column));
        }
    }

    public Class<?> getColumnClass(int column) {
        // The class is taken from the value in row 0, falling back to String when that value is
        // null.
        Object obj = getValueAt(0, column);
        return (obj != null) ? obj.getClass() : String.class;
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * The label-column offset is removed before the write is passed on to the provider; no change
     * event is fired here.
     */
    public void setValueAt(Object aValue, int row, int column) {
        _dataProvider.setValueAt(aValue, row, getDataColumnNumber(column));
    }

    /** Data columns start at column 1
     *
     * @param column - table column number
     * @return data column number
     */
    static int getDataColumnNumber(int column) { return column-1; }


}

package oracle.dbtools.raptor.sqltrace.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * Table model backed directly by a list of rows, each row being a list of
 * column values. Only the read methods are overridden.
 */
class LightweightTableModel extends DefaultTableModel {
	/**
	 * Each inner list is one row; the column count is taken from the first row only, so rows are
	 * assumed to be equally long.
	 */
	List<List<? extends Object>> _data = new ArrayList<List<? extends Object>>();

	public LightweightTableModel() {

	}

	@Override
	public int getColumnCount() {
		return _data != null && _data.size()>0 && _data.get(0)!=null ? _data.get(0).size() : 0;
	}

	@Override
	public int getRowCount() {
		return _data != null ? _data.size() : 0;
	}

	@Override
	public Object getValueAt(int row, int column) {
		// No bounds or null check: an empty or null list, or a short row, throws here.
		return _data.get(row).get(column);
	}

	/**
	 * Stores the caller's list as is, so later changes to it show in the table without a table
	 * event.
	 */
	public void setDataVector(List<List<? extends Object>> list) {
		_data = list;
	}
}

package oracle.dbtools.em_cm;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangeItem;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangeItemInfo;

/**
 * Table model for the change items of the selected plan. The column order is fixed by the
 * constants below.
 */
class CmTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	public static final int ACTION = 0;
	public static final int TYPE = 1;
	public static final int NAME = 2;
	public static final int SCHEMA = 3;
	public static final int CLIENT_SOURCE = 4;
	public static final int EM_SOURCE = 5;
	public static final int GLOBAL_NAME = 6;
	public static final int DESCR = 7;

	protected List<Object> columnNames;
	protected List<ChangeItemInfo> dataVector;

	/**
	 * CmTableModel Constructor
	 */
	public CmTableModel() {
		columnNames = new ArrayList<Object>();
		dataVector = new ArrayList<ChangeItemInfo>();
	}

	/**
	 * Returns the class of a specific cell
	 * 
	 * @param columnIndex
	 * @return Class
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// In case the top row has no value in this column
		if (getRowCount() == 0 || getValueAt(0, columnIndex) == null) {
			return String.class;
		}
		return getValueAt(0, columnIndex).getClass();
	}

	/**
	 * Adds a column to dataheaders.
	 * 
	 * @param columnName
	 * @return void
	 */
	public void addColumn(Object columnName) {
		columnNames.add(columnName);
	}

	/**
	 * Gets the header Name for a specific column
	 * 
	 * @param column
	 * @return String
	 */
	@Override
	public String getColumnName(int column) {
		// Column names must be added with addColumn before the table asks for headers, or this
		// goes out of range.
		return columnNames.get(column).toString();
	}

	/**
	 * Returns the column count
	 * 
	 * @return int
	 */
	@Override
	public int getColumnCount() {
		return columnNames.size();
	}

	/**
	 * Gets a ChangeItemInfo at a specific row
	 * 
	 * @param rowIndex
	 * @return ChangeItemInfo
	 */
	public ChangeItemInfo getRow(int rowIndex) {
		return dataVector.get(rowIndex);
	}

	/**
	 * Gets the row count
	 * 
	 * @return int
	 */
	@Override
	public int getRowCount() {
		return dataVector.size();
	}

	/**
	 * Adds a row
	 * 
	 * @param cii
	 * @return void
	 */
	public void addRow(ChangeItemInfo cii) {
		dataVector.add(cii);
		fireTableDataChanged();
	}

	/**
	 * Adds rows
	 * 
	 * @param cii
	 * @return void
	 */
	public void addRows(ChangeItemInfo cii[]) {
		for (ChangeItemInfo item : cii) {
			dataVector.add(item);
		}
		fireTableDataChanged();
	}

	/**
	 * Clears the table
	 * 
	 * @return void
	 */
	public void clear() {
		// Swaps in a new list instead of clearing the old one, so any list taken earlier from
		// dataVector is left unchanged.
		dataVector = new ArrayList<ChangeItemInfo>();
		fireTableDataChanged();
	}

	/**
	 * Updates a specific row
	 * 
	 * @param cii
	 * @param row
	 * @return void
	 */
	public void updateRow(ChangeItemInfo cii, int row) {
		dataVector.set(row, cii);
		fireTableDataChanged();
	}

	/**
	 * Removes a specific row
	 * 
	 * @param cii
	 * @return void
	 */
	public void removeRow(ChangeItemInfo cii) {
		if (dataVector.contains(cii)) {
			// Removal uses equals, so only the first equal entry goes. The change event is fired
			// even when nothing was removed.
			dataVector.remove(cii);
		}
		fireTableDataChanged();
	}

	/**
	 * Removes rows based on ChangeItemInfo[]
	 * 
	 * @param cii
	 * @return void
	 */
	public void removeRows(ChangeItemInfo cii[]) {
		for (ChangeItemInfo item : cii) {
			if (dataVector.contains(item) == true) {
				dataVector.remove(item);
			}
		}
		fireTableDataChanged();
	}

	/**
	 * Checks to see if a row already exists
	 * 
	 * @param name
	 * @param type
	 * @param schema
	 * @return index of the row, or -1 if not found
	 */
	public int rowExists(String name, String type, String schema) {
		// Returns the first match. A null name, type or schema stored on a row throws here.
		for (int i = 0; i < dataVector.size(); i++) {
			ChangeItemInfo item = dataVector.get(i);
			if ((item.getObjectName().equals(name) == true) && (item.getObjectType().equals(type) == true)
			        && (item.getObjectSchema().equals(schema) == true)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Is the cell editable
	 * 
	 * @param row
	 * @param column
	 * @return boolean
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		// Only the description column can be edited; every other edit is rejected by the table.
		if (column == DESCR)
			return true;
		else
			return false;
	}

	/**
	 * sets a value at a specific cell
	 * 
	 * @param value
	 * @param row
	 * @param col
	 */
	@Override
	public void setValueAt(Object value, int row, int col) {
		try {
			if (col == DESCR) {
				// Reads and writes through the panel's shared model rather than this instance, so
				// both must be the same object.
				ChangeItemInfo item = CmUtil.getTableModel().getRow(row);
				ChangeItem ci = CmUtil.getPlan().getOneChangeItem(item);
				ci.setDescription((String) value);
				CmUtil.getPlan().updateChangeItem(ci);

				// The description is written to the plan and committed before the table is
				// refreshed, so the view only shows saved values.
				CmController.getInstance().getConnection().commit();
				CmUtil.getTableModel().updateRow(ci, row);
				CmUtil.getTableModel().fireTableDataChanged();
			}

		} catch (Exception e) {
			// Failures are only logged, so a failed edit silently leaves the cell showing its old
			// value.
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
		}

	}

	/**
	 * Gets the value at a specific cell
	 * 
	 * @param row
	 * @param col
	 * @return object
	 */
	@Override
	public Object getValueAt(int row, int col) {
		ChangeItemInfo item = dataVector.get(row);
		switch (col) {
		case ACTION:
			// Codes 0 to 4 match the add/modify/drop/monitor codes used by the popup menu;
			// anything else shows as unknown.
			switch (item.getItemAction()) {
			case 0:
				return CmAddinArb.getString("TABLE_NO_ACTION");
			case 1:
				return CmAddinArb.getString("TABLE_ADD");
			case 2:
				return CmAddinArb.getString("TABLE_MODIFY");
			case 3:
				return CmAddinArb.getString("TABLE_DROP");
			case 4:
				return CmAddinArb.getString("TABLE_MONITOR");
			default:
				return CmAddinArb.getString("TABLE_UNKNOWN");
			}
		case TYPE:
			return item.getObjectType();
		case NAME:
			return item.getObjectName();
		case SCHEMA:
			return item.getObjectSchema();
		case CLIENT_SOURCE:
			return item.getClientSourceDatabase();
		case EM_SOURCE:
			return item.getEntMgrSourceDatabase();
		case GLOBAL_NAME:
			return item.getGlobalSourceDatabase();
		case DESCR:
			return item.getDescription();
		}

		// Returned for a column index outside 0 to 7.
		return new Object();
	}
}

/*
 * Table model over a caller-supplied list of column groups. Column 0 shows the 1-based row number,
 * and column 1 shows the group name, which is editable and written straight into the group. Edits
 * change the groups in the list that was passed in.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.Component;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.relational.Table.ColumnGroup;

public class ColumnGroupsTableModel extends AbstractTableModel{

	private static final long serialVersionUID = -6357265181047614176L;
	
	protected static final String[] COLUMN_NAMES = {" ", Messages.getString("ColumnGroupsTable.Name")};

	protected List<ColumnGroup> columnGroupList;
	protected Component parent;

	public ColumnGroupsTableModel(List<ColumnGroup> columnGroupList, Component parent){
		this.columnGroupList = columnGroupList;
		this.parent = parent;
	}


	public int getColumnCount() {
		return 2;
	}


	public int getRowCount() {
		return columnGroupList.size();
	}
	
	public String[] getColumnNames() {
		return COLUMN_NAMES;
	}
	
	public String getColumnName(int col){
		return getColumnNames()[col];
	}

	public boolean isCellEditable(int row, int col) {
		if(col == 0){
			return false;
		}
		
		return true;
	}

	/**
	 * Takes the class from row 0, so the list must be non-empty when this is called.
	 */
	public Class getColumnClass(int col) {
		return getValueAt(0, col).getClass();
	}

	public Object getValueAt(int row, int col) {
		ColumnGroup group = (ColumnGroup)columnGroupList.get(row);
		if(col == 0){
			// Row numbers are 1-based, so row 0 shows 1.
			return Integer.valueOf(row + 1);
		}else if(col == 1){
			return group.getName();
		}
		return Integer.valueOf(row + 1);
	}

	public void setValueAt(Object value, int row, int col) {
		ColumnGroup group = (ColumnGroup)columnGroupList.get(row);
		if(col == 1){
			// Only the name column is written, matching isCellEditable; the edited value is stored
			// as text.
			group.setName(value.toString());
		}
	}
	
	/**
	 * Clears the caller's list without firing a table event, so the view must be refreshed
	 * separately.
	 */
	public void clearList(){
		columnGroupList.clear();
	}

	public List<ColumnGroup> getColumnGroupList() {
		return columnGroupList;
	}

	/**
	 * Replaces the backing list without firing an event; the caller must notify the table.
	 */
	public void setColumnGroupList(List<ColumnGroup> columnGroupList) {
		this.columnGroupList = columnGroupList;
	}

}

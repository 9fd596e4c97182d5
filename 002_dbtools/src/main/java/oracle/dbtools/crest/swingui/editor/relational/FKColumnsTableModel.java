/*
 * Table model pairing each column of a referenced key (column 0, read-only) with the
 * referencing-table column chosen for it (column 1, editable). The row count follows the key's
 * elements, and the chosen columns are held in fkColumns, indexed by row. Neither init method
 * fires a table event, so callers use dataChanged afterwards to refresh the view.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Column;

/**
 * Table Model for referenced Key columns and corresponded referencing table
 * columns
 * 
 */
public class FKColumnsTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -3606942481591565508L;
	private Column[] fkColumns;
	final String[] COL_NAMES = { Messages.getString("FKColumnsTableModel.ReferencedColumn"), Messages.getString("FKColumnsTableModel.Column") }; 
	private KeyObject currentKey;

	public FKColumnsTableModel() {
		this(null, null);
	}

	public Column[] getFkColumns() {
		return fkColumns;
	}

	public FKColumnsTableModel(Column[] fkColumns, KeyObject currentKey) {
		this.fkColumns = fkColumns;
		this.currentKey = currentKey;
	}

	public void init(KeyObject currentKey) {
		this.currentKey = currentKey;
	}
	
	public void init(Column[] fkColumns, KeyObject currentKey){
		this.fkColumns = fkColumns;
		this.currentKey = currentKey;
	}

	@Override
	public int getColumnCount() {
		return COL_NAMES.length;
	}

	@Override
	public int getRowCount() {
		// With no key, or a key without elements, the table is empty.
		if (currentKey == null || currentKey.getElements() == null){
			return 0;
		}
		return currentKey.getElements().length;
	}
	
	public void dataChanged(){
		this.fireTableDataChanged();
	}

	public String getColumnName(int column) {
		return COL_NAMES[column];
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			return currentKey.getElements()[rowIndex];
		}

		// A row that has no mapping yet shows an empty cell in column 1.
		if (fkColumns != null && fkColumns.length > 0) {
			if (rowIndex < fkColumns.length){
				return fkColumns[rowIndex];
			}
		}
		return null;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only column 1 can be edited; the referenced key columns are fixed.
		return columnIndex > 0;
	}
	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (columnIndex == 1) {
			// Writes straight into the shared fkColumns array, so getFkColumns returns the edited
			// choices; a null or short array is first grown to fit the key.
			if (fkColumns == null || fkColumns.length <= rowIndex) {
				// For example, a 1-element array edited on row 2 of a 3-column key grows to length
				// 3, and only index 2 is set; this is a new array, so callers must read it back
				// through getFkColumns.
				fkColumns = Arrays.copyOf(fkColumns == null ? new Column[0] : fkColumns,
						Math.max(rowIndex + 1, getRowCount()));
			}
			fkColumns[rowIndex] = (Column)aValue;
		}
	}
	
}

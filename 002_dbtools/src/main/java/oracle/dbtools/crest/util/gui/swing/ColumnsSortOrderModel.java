/*
 * Lets a table show the columns of an index and edit each column's sort order. The constructor
 * takes one ColumnNode per index column, in index order, with the order the index currently gives
 * it. Edits to column 1 change only the nodes; the index is untouched until a caller reads them
 * back through getColumnsSortOrederColl. setUpSortOrderColumn must be called on the view's second
 * column for the edits to be limited to the two index values.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.util.Messages;

/**
 * Two-column table model over the columns of an index: column 0 holds a ColumnNode shown by its
 * name, column 1 the sort order (ASC or DESC), the only editable one. The nodes are written back
 * to the index by the dialog (getColumnsSortOrederColl).
 */
public class ColumnsSortOrderModel extends AbstractTableModel {

	/**
	 * Read once per model from the message bundle; its length sets the model's column count.
	 */
	final String[] COL_NAMES = new String[] { Messages.getString("ColumnsSortOrderModel.ColumnName"),
			Messages.getString("ColumnsSortOrderModel.SortOrder") };

	private ArrayList columns = new ArrayList();

	public ColumnsSortOrderModel(Index index) {
		for (Iterator it = index.getElementsCollection().iterator(); it.hasNext();) {
			columns.add(new ColumnNode(index, (ContainedObject) it.next()));
		}
	}

	public Collection getColumnsSortOrederColl() {
		return columns;
	}

	public int getColumnCount() {
		return COL_NAMES.length;
	}

	public int getRowCount() {
		return columns.size();
	}

	public String getColumnName(int col) {
		return COL_NAMES[col];
	}

	public Object getValueAt(int row, int col) {
		ColumnNode node = (ColumnNode) columns.get(row);
		// Column 0 returns the node itself, which the table shows through toString (the column
		// name); column 1 returns the order string.
		return col == 0 ? (Object) node : node.sortOrder;
	}

	public boolean isCellEditable(int row, int col) {
		return col == 1;
	}

	/**
	 * Edits to column 0 are ignored; an edited order replaces the node's value and the table is
	 * told to redraw just that cell.
	 */
	public void setValueAt(Object object, int row, int col) {
		if (col == 1) {
			((ColumnNode) columns.get(row)).sortOrder = (String) object;
			fireTableCellUpdated(row, col);
		}
	}

	public void setUpSortOrderColumn(TableColumn sortColumn) {
		// The combo box offers only the index's ascending and descending values, so edits can't
		// produce any other order string.
		JComboBox comboBox = new JComboBox();
		comboBox.addItem(Index.VALUE_ASCENDING);
		comboBox.addItem(Index.VALUE_DESCENDING);
		sortColumn.setCellEditor(new DefaultCellEditor(comboBox));
	}

	public static class ColumnNode {
		public String name;
		public String objectId;
		public String sortOrder;

		/**
		 * The node keeps the column's name and object ID rather than the column, so a caller can
		 * find the column again by ID when writing orders back.
		 */
		ColumnNode(Index index, ContainedObject column) {
			this.name = column.getName();
			this.objectId = column.getObjectID();
			this.sortOrder = index.getColumnSortOrder(column);
		}

		public String toString() {
			return name;
		}
	}
}

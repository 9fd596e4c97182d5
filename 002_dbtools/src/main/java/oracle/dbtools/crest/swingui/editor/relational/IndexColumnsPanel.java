/*
 * Builds an index column picker: a list of the table's columns that may be indexed, a vertical
 * toolbar with add, remove, up and down buttons, and a table of the chosen columns with an
 * optional DESC checkbox column. The chosen columns live in selectedColumnsList, one ArrayList
 * read by the table model, changed by the button listeners and returned as-is by
 * getSelectedColumns. The left list model only holds usable columns that are not already chosen.
 * createUIComponents creates every field that initUIComponents and both init methods use, so it
 * has to run before them. Ticking a DESC box writes the sort order straight to the index.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class IndexColumnsPanel extends AbstractIndexPanel {

	private static final long serialVersionUID = 5771060872641952722L;

	private static final int PREFERRED_HEIGHT = 145;
	private static final int PREFERRED_WIDTH = 145;

	private static final String COLUMNS = Messages.getString("IndexColumnsPanel.Columns");

	private JPanel mainPanel;
	private JButton btnAddColumns;
	private JButton btnRemoveColumns;
	private JButton btnUp;
	private JButton btnDown;
	private JList allColumnsList;
	private JPanel buttonsPanel;
	private JToolBar toolBar;
	private DefaultListModel allColumnsModel;
	private List<Column> selectedColumnsList;
	private JPanel pnSelected;
	private JTable selectedColumnsTable;
	private JScrollPane selectedColumnsScrollPane;
	private JScrollPane allColumnsScrollPane;
	private JPanel pnAttributes;

	/**
	 * Last collection passed to init(Collection); refresh rebuilds from it, and it stays null
	 * until that init has run.
	 */
	private Collection<Column> tableColumns;

	public IndexColumnsPanel(Index index, boolean editable, int buttonsSize, boolean showDesc) {
		super(index, editable, buttonsSize, showDesc);
	}

	/**
	 * Clears the list model first so repeated calls do not duplicate entries, then keeps the
	 * collection's iteration order, skipping chosen columns and any column canBeUsed rejects.
	 */
	protected void init(Collection<Column> tableColumns) {
		this.tableColumns = tableColumns;
		allColumnsModel.clear();
		for (Column column : tableColumns) {
			if (!selectedColumnsList.contains(column) && canBeUsed(column)) {
				allColumnsModel.addElement(column);
			}
		}
	}

	/**
	 * Skips the rebuild when init has never run, but still forces both views to redraw.
	 */
	public void refresh() {
		if (tableColumns != null) {
			init(tableColumns);
		}
		allColumnsList.updateUI();
		selectedColumnsTable.updateUI();
	}

	/**
	 * Takes the column out of the chosen list only: it is not put back in the left list and
	 * onRemoveColumn is not called, so the left list catches up on the next refresh or init.
	 */
	public void removeSelectedColumn(Column column) {
		selectedColumnsList.remove(column);
		selectedColumnsTable.updateUI();
	}

	/**
	 * Rejects reference and OID columns, collection types, and BLOB or CLOB type names in any
	 * case. Structured types are allowed only for a non-null spatial index whose type name is
	 * exactly SDO_GEOMETRY, so such a column passes for a spatial index and fails for any other
	 * index.
	 */
	protected boolean canBeUsed(Column column) {
		Datatype dataType = column.getDataType();
		String typeName = dataType.getName();
		return !column.isReference() && (!(dataType instanceof StructuredType)
				|| index != null && index.isSpatialIndex() && "SDO_GEOMETRY".equals(typeName)) //$NON-NLS-1$
				&& !(dataType instanceof CollectionType) && !column.isOid() && !typeName.equalsIgnoreCase("BLOB") //$NON-NLS-1$
				&& !typeName.equalsIgnoreCase("CLOB"); //$NON-NLS-1$
	}

	/**
	 * Primary keys take their columns from getElements in element order. Other indexes read the
	 * memento's column wrappers and match each by object ID against the given columns, dropping
	 * IDs with no match. A memento with no table leaves the chosen list empty. Editing of the left
	 * list is enabled only when there is an index and the panel is editable.
	 */
	@Override
	public void init(Index index, Collection<Column> columns) {
		super.init(index, columns);

		// Cleared so that loading another index replaces the chosen columns instead of appending
		// to them.
		selectedColumnsList.clear();
		if (index != null) {
			if (index.isPK()) {
				for (Column column : (Column[]) index.getElements()) {
					selectedColumnsList.add(column);
				}
			} else {
				IndexMemento memento = index.getIndexMemento(false);
				if (memento.table != null) {
					for (IndexMemento.ColWr columnWrapper : memento.columns) {
						Column column = findColumnByID(columnWrapper.col_id, columns);
						if (column != null) {
							selectedColumnsList.add(column);
						}
					}
				}
			}
		}
		// Must come after the chosen list is filled, because init(Collection) leaves out columns
		// that are already chosen.
		init(columns);
		enableComponents(index != null && editable);
		((SelectedColumnsModel) (selectedColumnsTable.getModel())).fireTableDataChanged();
	}

	/**
	 * Linear search that returns the first column whose object ID equals colID, or null when none
	 * does.
	 */
	private Column findColumnByID(String colID, Collection<Column> columns) {
		for (Column column : columns) {
			if (column.getObjectID().equals(colID)) {
				return column;
			}
		}
		return null;
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it show up in the table
	 * after the next redraw.
	 */
	public List<Column> getSelectedColumns() {
		return selectedColumnsList;
	}

	/**
	 * Remove, up and down are enabled or disabled together depending on whether any table row is
	 * selected; events are ignored while the selection is still adjusting or when the panel is not
	 * editable.
	 */
	private class SelectedColumnsListSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent lse) {
			if (editable && !lse.getValueIsAdjusting()) {
				if (selectedColumnsTable.getSelectedRow() == -1) {
					btnRemoveColumns.setEnabled(false);
					btnUp.setEnabled(false);
					btnDown.setEnabled(false);
				} else {
					btnRemoveColumns.setEnabled(true);
					btnUp.setEnabled(true);
					btnDown.setEnabled(true);
				}
			}
		}
	}

	private class AllColumnsListSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent lse) {
			if (editable && !lse.getValueIsAdjusting()) {
				if (allColumnsList.getSelectedIndex() == -1) {
					btnAddColumns.setEnabled(false);
				} else {
					btnAddColumns.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Appends each selected left-list column to the end of the chosen list in list order, removing
	 * it from the left list and calling onAddColumn. Columns that are already chosen are skipped.
	 * Afterwards the last table row is selected.
	 */
	public class AddColumnsActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent evt) {
			if (!allColumnsModel.isEmpty()) {
				Object[] values = allColumnsList.getSelectedValues();
				for (int i = 0; i < values.length; i++) {
					Column column = (Column) values[i];
					if (!selectedColumnsList.contains(column)) {
						selectedColumnsList.add(column);
						allColumnsModel.removeElement(column);
						onAddColumn(column);
					}
				}
			}
			allColumnsList.getSelectionModel().clearSelection();
			selectedColumnsTable.updateUI();
			selectedColumnsTable.getSelectionModel().setSelectionInterval(selectedColumnsTable.getRowCount() - 1,
					selectedColumnsTable.getRowCount() - 1);
		}
	}

	/**
	 * Called once for each column after it is added; it is empty here and public, so a subclass
	 * can override it to react.
	 */
	public void onAddColumn(Column column) {
	}

	public void onRemoveColumn(Column column) {
	}

	/**
	 * The first pass returns usable columns to the left list and selects each one, scrolling to
	 * it. The second pass removes rows from the highest index down, so earlier removals do not
	 * shift later ones. For example, with rows 1 and 3 selected, row 3 is removed first and row 1
	 * keeps its index.
	 */
	private class RemoveColumnsActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent evt) {
			int[] selected = selectedColumnsTable.getSelectedRows();
			for (int i = 0; i < selected.length; i++) {
				Column column = selectedColumnsList.get(selected[i]);
				if (!allColumnsModel.contains(column) && canBeUsed(column)) {
					allColumnsModel.addElement(column);
					allColumnsList.setSelectedValue(column, true);
				}
			}
			for (int i = selected.length - 1; i >= 0; i--) {
				onRemoveColumn(selectedColumnsList.remove(selected[i]));
			}
			selectedColumnsTable.updateUI();
			selectedColumnsTable.getSelectionModel().clearSelection();
		}
	}

	/**
	 * Lays out the left list, the toolbar and the chosen table along a horizontal box. It also
	 * creates selectedColumnsList, which the table model reads.
	 */
	@Override
	protected void createUIComponents() {
		setLayout(new BorderLayout(0, 10));
		setName(COLUMNS);
		setBorder(BorderFactory.createTitledBorder(COLUMNS));

		selectedColumnsList = new ArrayList<Column>();
		allColumnsModel = new DefaultListModel();
		allColumnsList = new JList(allColumnsModel);

		final GUIConfiguration instance = GUIConfiguration.getInstance();
		btnAddColumns = new JButton(instance.getIcon("MOVE_RIGHT_ICON", buttonsSize));
		btnRemoveColumns = new JButton(instance.getIcon("MOVE_LEFT_ICON", buttonsSize));
		btnUp = new JButton(instance.getIcon("MOVE_UP_ICON", buttonsSize));
		btnDown = new JButton(instance.getIcon("MOVE_DOWN_ICON", buttonsSize));

		buttonsPanel = new JPanel();
		toolBar = new JToolBar(JToolBar.VERTICAL);
		toolBar.add(btnAddColumns);
		toolBar.add(btnRemoveColumns);
		toolBar.add(btnUp);
		toolBar.add(btnDown);
		buttonsPanel.add(toolBar);

		// showDesc fixes the model at one or two columns; initSelectedColumnsList only touches
		// column 1 when showDesc is true.
		selectedColumnsTable = new JTable(new SelectedColumnsModel(showDesc));
		if (!isEditable()) {
			selectedColumnsTable.setEnabled(false);
		}
		selectedColumnsScrollPane = new JScrollPane(selectedColumnsTable);
		selectedColumnsScrollPane.setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
		pnSelected = new JPanel(new BorderLayout());
		pnSelected.add(selectedColumnsScrollPane);

		allColumnsScrollPane = new JScrollPane(allColumnsList);
		allColumnsScrollPane.setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
		pnAttributes = new JPanel(new BorderLayout());
		pnAttributes.add(allColumnsScrollPane);

		mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.LINE_AXIS));
		mainPanel.add(pnAttributes);
		mainPanel.add(buttonsPanel);
		mainPanel.add(pnSelected);

		add(mainPanel);
	}

	/**
	 * Registers the selection listeners and then configures the buttons; every field used here
	 * comes from createUIComponents.
	 */
	@Override
	protected void initUIComponents() {
		allColumnsList.getSelectionModel().addListSelectionListener(new AllColumnsListSelectionListener());
		selectedColumnsTable.getSelectionModel().addListSelectionListener(new SelectedColumnsListSelectionListener());

		initColumnsButtons(mainPanel);
		initSelectedColumnsList(mainPanel);
	}

	/**
	 * Only the left list is toggled here; the buttons follow their own selection listeners.
	 */
	private void enableComponents(boolean enable) {
		allColumnsList.setEnabled(enable);
	}

	/**
	 * The listener added here also drives the remove button, and unlike
	 * SelectedColumnsListSelectionListener it reacts to adjusting events and disables the button
	 * when the panel is not editable.
	 */
	private void initSelectedColumnsList(JPanel panel) {
		selectedColumnsTable.getColumnModel().getColumn(0).setWidth(220);
		if (showDesc) {
			TableColumn tcDescend = selectedColumnsTable.getColumnModel().getColumn(1);
			tcDescend.setWidth(40);
			tcDescend.setMaxWidth(40);
			ColumnOrderRenderer columnOrderRenderer = new ColumnOrderRenderer();
			tcDescend.setCellRenderer(columnOrderRenderer);
		}
		selectedColumnsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!editable || selectedColumnsTable.getSelectedRow() == -1) {
					btnRemoveColumns.setEnabled(false);
				} else {
					btnRemoveColumns.setEnabled(true);
				}
			}

		});
	}

	/**
	 * Draws the DESC flag as a centered checkbox whose background follows row selection. The value
	 * must be a Boolean, which is what getValueAt returns for column 1.
	 */
	private class ColumnOrderRenderer extends JCheckBox implements TableCellRenderer {
		private static final long serialVersionUID = -2118305663241552544L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {

			boolean v = ((Boolean) value).booleanValue();
			setOpaque(false);
			setEnabled(true);
			setSelected(v);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}
			setHorizontalAlignment(CENTER);
			return this;
		}
	}

	/**
	 * Rows are read straight from selectedColumnsList, so every change to that list needs a redraw
	 * or a data-changed event before the table shows it.
	 */
	private class SelectedColumnsModel extends AbstractTableModel {

		private static final long serialVersionUID = -8480891404209029651L;
		private String[] COL_NAMES = { Messages.getString("IndexColumnsPanel.Column"),
				Messages.getString("IndexColumnsPanel.Desc") };
		private boolean showDesc;

		public SelectedColumnsModel(boolean showDesc) {
			super();
			this.showDesc = showDesc;
		}

		public int getColumnCount() {
			return showDesc ? 2 : 1;
		}

		public int getRowCount() {
			return selectedColumnsList.size();
		}

		public String getColumnName(int col) {
			return COL_NAMES[col];
		}

		/**
		 * Only the DESC column can be edited; column 0 shows names and is read-only.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				return false;
			} else {
				return true;
			}
		}

		/**
		 * The class comes from row 0's value, String for the name and Boolean for DESC, which lets
		 * the DESC column use a checkbox editor.
		 */
		@Override
		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		/**
		 * A checked box stores DESC on the index and an unchecked one stores ASC; values that are
		 * not Boolean are ignored.
		 */
		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			Column column = selectedColumnsList.get(rowIndex);
			if (value instanceof Boolean) {
				index.setColumnSortOrder(column, ((Boolean) value).booleanValue() ? "DESC" : "ASC"); //$NON-NLS-1$
			}
		}

		/**
		 * Column 1 is true only when the index's stored order equals "DESC" exactly; any other
		 * value gives false.
		 */
		public Object getValueAt(int row, int col) {
			Column column = selectedColumnsList.get(row);
			if (col == 0) {
				return column.getName();
			} else if (col == 1) {
				return new Boolean("DESC".equals(index.getColumnSortOrder(column))); //$NON-NLS-1$
			} else {
				return ""; //$NON-NLS-1$
			}
		}
	}

	/**
	 * Does nothing if the lowest selected row is already last. Rows move from the bottom up so
	 * each lands in a free slot. For example, with rows 1 and 2 of 4 selected, row 2 goes to 3 and
	 * then row 1 goes to 2. Afterwards only the topmost moved row stays selected, because
	 * selectedRow ends at the first original index.
	 */
	private class MoveDownAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			int[] selectedRows = selectedColumnsTable.getSelectedRows();
			if (selectedRows.length > 0) {
				int selectedRow = selectedRows[selectedRows.length - 1];
				if (selectedRow < selectedColumnsList.size() - 1) {
					for (int i = selectedRows.length - 1; i > -1; i--) {
						selectedRow = selectedRows[i];
						Object o = selectedColumnsList.get(selectedRow);
						moveToIndex(o, selectedRow + 1);
						selectedRows[i] = selectedRow + 1;
					}
					selectedColumnsTable.updateUI();
					selectedColumnsTable.getSelectionModel().setSelectionInterval(selectedRow + 1, selectedRow + 1);
				}
			}
		}
	}

	/**
	 * Mirror of MoveDownAction. It does nothing if the first selected row is 0 and moves rows from
	 * the top down. Only the last moved row ends up selected.
	 */
	private class MoveUpAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			int[] selectedRows = selectedColumnsTable.getSelectedRows();
			if (selectedRows.length > 0) {
				int selectedRow = selectedRows[0];
				if (selectedRow > 0) {
					for (int i = 0; i < selectedRows.length; i++) {
						selectedRow = selectedRows[i];
						Object o = selectedColumnsList.get(selectedRow);
						moveToIndex(o, selectedRow - 1);
						selectedRows[i] = selectedRow - 1;
					}
					selectedColumnsTable.updateUI();
					selectedColumnsTable.getSelectionModel().setSelectionInterval(selectedRow - 1, selectedRow - 1);
				}
			}
		}
	}

	/**
	 * Checks bounds against the size before removal. With size n, an index of n-1 is still valid
	 * after removal and appends at the end. Returns false and leaves the list unchanged when the
	 * object is absent or the index is out of range.
	 */
	private boolean moveToIndex(Object object, int newIndex) {
		if (selectedColumnsList.contains(object) && selectedColumnsList.size() > newIndex && newIndex >= 0) {
			selectedColumnsList.remove(object);
			selectedColumnsList.add(newIndex, (Column) object);
			return true;
		}
		return false;
	}

	/**
	 * All four buttons start disabled; the selection listeners enable them once a row or list item
	 * is selected.
	 */
	private void initColumnsButtons(JPanel panel) {
		toolBar.setFloatable(false);
		btnAddColumns.addActionListener(new AddColumnsActionListener());
		btnAddColumns.setEnabled(false);
		btnAddColumns.setToolTipText(Messages.getString("IndexPropertiesDialogEx.Add"));

		btnRemoveColumns.setEnabled(false);
		btnRemoveColumns.addActionListener(new RemoveColumnsActionListener());

		btnRemoveColumns.setToolTipText(Messages.getString("IndexPropertiesDialogEx.Remove"));

		btnUp.setToolTipText(Messages.getString("IndexPropertiesDialogEx.MoveUp"));

		btnUp.addActionListener(new MoveUpAction());

		btnDown.setToolTipText(Messages.getString("IndexPropertiesDialogEx.MoveDown"));

		btnDown.addActionListener(new MoveDownAction());

		btnUp.setEnabled(false);
		btnDown.setEnabled(false);
	}

}

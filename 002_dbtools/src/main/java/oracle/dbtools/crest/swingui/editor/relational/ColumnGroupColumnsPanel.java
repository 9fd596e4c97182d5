/*
 * Two-list picker for the columns of a column group. The left JList shows available columns, the
 * right single-column JTable shows chosen ones, and arrow buttons move entries between them.
 * selectedColumnsList backs the table model, and allColumnsModel holds the rest. init(group,
 * allColumns, columns) first fills the chosen list from the group's column ids, then rebuilds the
 * available list from the remainder and refreshes the table. Selection listeners enable the
 * buttons only when editable is true.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table.ColumnGroup;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class ColumnGroupColumnsPanel extends AbstractColumnGroupsPanel{

	private static final long serialVersionUID = 7046246439014784518L;
	
	private static final int PREFERRED_HEIGHT = 145;
	private static final int PREFERRED_WIDTH = 145;

	private static final String COLUMNS = Messages.getString("ColumnGroupColumnsPanel.Columns"); //$NON-NLS-1$

	private JPanel mainPanel;

	private JButton btnAddColumns;
	private JButton btnRemoveColumns;

	private JList allColumnsList;
	private JPanel buttonsPanel;
	private JToolBar toolBar;
	private DefaultListModel allColumnsModel;
	/**
	 * SelectedColumnsModel reads this list on every call, and getSelectedColumns hands out this
	 * same instance, so callers see later moves.
	 */
	private List<Column> selectedColumnsList;

	private JPanel pnSelected;
	private JTable selectedColumnsTable;

	private JScrollPane selectedColumnsScrollPane;

	private JScrollPane allColumnsScrollPane;
	private JPanel pnAttributes;
	
	public ColumnGroupColumnsPanel(ColumnGroup columnGroup, boolean editable, int buttonsSize, boolean showDesc){
		super(columnGroup, editable, buttonsSize, showDesc);
	}
	
	/**
	 * Rebuilds the available list from tableColumns and skips anything already chosen, rather than
	 * storing the list. For example, columns A, B, C with B chosen leave A and C. The chosen list
	 * must be filled before this runs.
	 */
	protected void init(List<Column> tableColumns){
		allColumnsModel.clear();
		for (Column column : tableColumns) {
			if(!selectedColumnsList.contains(column))
				allColumnsModel.addElement(column);
		}
	}
	
	/**
	 * Matches group ids to columns case-insensitively, and the chosen order follows the group's id
	 * order. For example, ids "c2","c1" give [C2, C1]. Ids with no matching column are skipped.
	 * Two columns with the same id would both be added.
	 */
	public void init(ColumnGroup group, List<Column> allColumns, List<Column> columns){
		selectedColumnsList.clear();
		List<String> columnsId = group.getColumns();
		for (int i = 0; i < columnsId.size(); i++) {
			String colId = (String) columnsId.get(i);
			for (Column column : allColumns) {
				if(column.getObjectID().equalsIgnoreCase(colId))
					selectedColumnsList.add(column);
			}
		}
		// Runs after the chosen list is filled so that chosen columns are kept out of the
		// available list.
		init(columns);
		((SelectedColumnsModel)selectedColumnsTable.getModel()).fireTableDataChanged();
	}
	
	public List<Column> getSelectedColumns(){
		return selectedColumnsList;
	}
	
	@Override
	protected void createUIComponents() {
		// Runs from the superclass constructor, so every widget and both list models are created
		// here and not in field initializers.
		setLayout(new BorderLayout(0, 10));
		setName(COLUMNS);
		setBorder(BorderFactory.createTitledBorder(COLUMNS));
		selectedColumnsList = new ArrayList<Column>();
		allColumnsModel = new DefaultListModel();
		allColumnsList = new JList(allColumnsModel);
		allColumnsList.setEnabled(false);

		// buttons panel
		GUIConfiguration guiConf = GUIConfiguration.getInstance();
		// Icon size comes from the buttonsSize passed to the constructor.
		btnAddColumns = new JButton(guiConf.getIcon("MOVE_RIGHT_ICON", buttonsSize));
		btnRemoveColumns = new JButton(guiConf.getIcon("MOVE_LEFT_ICON", buttonsSize));
		buttonsPanel = new JPanel();
		toolBar = new JToolBar(SwingConstants.VERTICAL);
		toolBar.add(btnAddColumns);
		toolBar.add(btnRemoveColumns);
		buttonsPanel.add(toolBar);

		// selection list
		selectedColumnsTable = new JTable(new SelectedColumnsModel());
		selectedColumnsScrollPane = new JScrollPane(selectedColumnsTable);
		selectedColumnsScrollPane.setPreferredSize(new Dimension(PREFERRED_HEIGHT, PREFERRED_WIDTH));

		pnSelected = new JPanel(new BorderLayout());
		pnSelected.add(selectedColumnsScrollPane);

		allColumnsScrollPane = new JScrollPane(allColumnsList);
		allColumnsScrollPane.setPreferredSize(new Dimension(PREFERRED_HEIGHT, PREFERRED_WIDTH));
		pnAttributes = new JPanel(new BorderLayout());
		pnAttributes.add(allColumnsScrollPane);

		// main panel
		mainPanel = new JPanel();
		// Line axis lays out the available list, the buttons and the chosen table left to right.
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.LINE_AXIS));
		mainPanel.add(pnAttributes);
		mainPanel.add(buttonsPanel);
		mainPanel.add(pnSelected);
		this.add(mainPanel);
	}

	/**
	 * Runs after createUIComponents within the superclass constructor, so every widget referenced
	 * here already exists.
	 */
	protected void initUIComponents() {
		// The selected table gets a second listener in initSelectedColumnsList; that one also
		// checks editable, so the remove button stays off when read-only.
		allColumnsList.getSelectionModel().addListSelectionListener(new AllColumnsListSelectionListener());
		selectedColumnsTable.getSelectionModel().addListSelectionListener(new SelectedColumnsListSelectionListener());
		
		initColumnsButtons(mainPanel);
		initSelectedColumnsList(mainPanel);
	}

	/**
	 * The listener added here reacts to every event, including adjusting ones, unlike
	 * SelectedColumnsListSelectionListener.
	 */
	private void initSelectedColumnsList(JPanel panel) {
		TableColumn column = selectedColumnsTable.getColumnModel().getColumn(0);
	    column.setWidth(220);

		selectedColumnsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!editable || selectedColumnsTable.getSelectedRow() == -1){
					btnRemoveColumns.setEnabled(false);
				} else {
					btnRemoveColumns.setEnabled(true);
				}
			}
		});
	}

	private void initColumnsButtons(JPanel panel) {
		// Both buttons start disabled and are enabled only through the selection listeners.
		toolBar.setFloatable(false);
		btnAddColumns.addActionListener(new AddColumnsActionListener());
		btnAddColumns.setEnabled(false);
		btnAddColumns.setToolTipText(Messages.getString("ColumnGroupColumnsPanel.Add")); //$NON-NLS-1$
		btnRemoveColumns.setEnabled(false);
		btnRemoveColumns.addActionListener(new RemoveColumnsActionListener());
		btnRemoveColumns.setToolTipText(Messages.getString("ColumnGroupColumnsPanel.Remove")); //$NON-NLS-1$
	}
	
	/**
	 * Returns early when not editable, so the add button keeps its initial disabled state.
	 * Ignoring adjusting events means only the settled selection counts.
	 */
	private class AllColumnsListSelectionListener implements ListSelectionListener{

		public void valueChanged(ListSelectionEvent e) {
			if (editable == false || e.getValueIsAdjusting()) {
				return;
			}
			
			if (allColumnsList.getSelectedIndex()==-1){
				btnAddColumns.setEnabled(false);
			}
			else {
				btnAddColumns.setEnabled(true);			
			}	
		}
		
	}
	
	/**
	 * Same rule for the remove button, driven by the chosen table's selection.
	 */
	private class SelectedColumnsListSelectionListener implements ListSelectionListener{

		public void valueChanged(ListSelectionEvent e) {
			if (editable == false || e.getValueIsAdjusting()) {
				return;
			}
			
			if (selectedColumnsTable.getSelectedRow() == -1){
				btnRemoveColumns.setEnabled(false);
			}
			else {
				btnRemoveColumns.setEnabled(true);			
			}	
		}
		
	}
	
	/**
	 * Moves each selected row up by one, working top down so a contiguous block shifts intact. For
	 * example, rows 2 and 3 become 1 and 2.
	 */
	private class MoveUpAction implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			int currentIndex;
			int[] currentIndexes = selectedColumnsTable.getSelectedRows();
			if (currentIndexes.length> 0) {
				currentIndex = currentIndexes[0];
				// When the topmost selected row is already 0, nothing moves, which keeps the
				// block's order.
				if (currentIndex > 0) {
					for(int i=0;i<currentIndexes.length;i++){
						currentIndex = currentIndexes[i];
						Object current = selectedColumnsList.get(currentIndex);

						moveToIndex(current, currentIndex - 1);
						currentIndexes[i] = currentIndex - 1;
					}
					
					selectedColumnsTable.updateUI();
					// Only one row stays selected: the new index of the last row moved. For rows 2
					// and 3, that is row 2.
					selectedColumnsTable.getSelectionModel().setSelectionInterval(currentIndex - 1, currentIndex - 1);
				}
			}
		}
	}

	/**
	 * Works bottom up so the row below is moved first. For example, rows 3 and 4 in six rows
	 * become 4 and 5, and row 4 (the top row's new index) is selected.
	 */
	private class MoveDownAction implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			int currentIndex;
			int[] currentIndexes = selectedColumnsTable.getSelectedRows();
			if (currentIndexes.length> 0) {
				currentIndex = currentIndexes[currentIndexes.length - 1];
				// Nothing moves when the bottom selected row is already the last one.
				if (currentIndex < selectedColumnsList.size() - 1) {
					for(int i=currentIndexes.length - 1;i>-1;i--){
						currentIndex = currentIndexes[i];
						Object current = selectedColumnsList.get(currentIndex);
						moveToIndex(current, currentIndex + 1);
						currentIndexes[i] = currentIndex + 1;
					}
					selectedColumnsTable.updateUI();
					selectedColumnsTable.getSelectionModel().setSelectionInterval(currentIndex + 1, currentIndex + 1);
				}
			}
		}
	}

	public void onAddColumn(Column col) {
		
	}

	/**
	 * Called once for each removed column, highest row first, after the column has left
	 * selectedColumnsList.
	 */
	public void onRemoveColumn(Column col) {
		
	}

	/**
	 * Removes the first equal element and reinserts it at index. The index must be at least 0 and
	 * less than the size before removal. For example, [A,B,C] with C moved to 1 gives [A,C,B].
	 * Out-of-range input changes nothing and returns false.
	 */
	private boolean moveToIndex(Object current, int index) {
		if (selectedColumnsList.contains(current) && selectedColumnsList .size() > index && index >= 0) {
			selectedColumnsList.remove(current);
			selectedColumnsList.add(index, (Column)current);
			return true;
		}
		return false;
	}

	public JTable getSelectedColumnsTable() {
		return selectedColumnsTable;
	}

	/**
	 * Replacing the table here does not move its listeners or place the new table in the panel.
	 */
	public void setSelectedColumnsTable(JTable selectedColumnsTable) {
		this.selectedColumnsTable = selectedColumnsTable;
	}

	public JScrollPane getAllColumnsScrollPane() {
		return allColumnsScrollPane;
	}

	public void setAllColumnsScrollPane(JScrollPane allColumnsScrollPane) {
		this.allColumnsScrollPane = allColumnsScrollPane;
	}

	public JList getAllColumnsList() {
		return allColumnsList;
	}

	public void setAllColumnsList(JList allColumnsList) {
		this.allColumnsList = allColumnsList;
	}

	public List<Column> getSelectedColumnsList() {
		return selectedColumnsList;
	}

	/**
	 * The model reads this field on each call, so a new list takes effect at the next repaint.
	 */
	public void setSelectedColumnsList(List<Column> selectedColumnsList) {
		this.selectedColumnsList = selectedColumnsList;
	}

	/**
	 * JTable models.
	 * 
	 */
	public class SelectedColumnsModel extends AbstractTableModel {

		private static final long serialVersionUID = -8480891404209029651L;
		
		private String[] COL_NAMES = { 
										Messages.getString("ColumnGroupColumnsPanel.Column") 
									   }; 
		
		public int getColumnCount() {
			return 1;
		}

		/**
		 * Rows are read live from selectedColumnsList, but the table only repaints after updateUI
		 * or fireTableDataChanged.
		 */
		public int getRowCount() {
			return selectedColumnsList.size();
		}

		public String getColumnName(int col) {
			return COL_NAMES[col];
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		/**
		 * Takes the class from row 0's value, so at least one row must exist when this is called.
		 */
		public Class getColumnClass(int col) {
			return getValueAt(0, col).getClass();
		}

		public void setValueAt(Object value, int row, int col) {

			Column column = (Column) selectedColumnsList.get(row);
		}

		public Object getValueAt(int row, int col) {

			Column column = (Column) selectedColumnsList.get(row);
			// Column 0 shows the column name; any other index yields an empty string.
			if(col==0)
				return column.getName();
		    
		    return "";
		}
		
		/**
		 * Empties the shared chosen list without firing a table event.
		 */
		public void clearList(){
			selectedColumnsList.clear();
		}

	}
	
	/**
	 * Works in two passes. The first returns each selected column to the available list (skipping
	 * ones already there), and the second removes the rows from selectedColumnsList.
	 */
	private class RemoveColumnsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			Column selectedColumn;
			int[] removeIndexes = selectedColumnsTable.getSelectedRows();
			for(int i=0;i<removeIndexes.length;i++){
				selectedColumn = selectedColumnsList.get(removeIndexes[i]);
				if (!allColumnsModel.contains(selectedColumn)) {
					allColumnsModel.addElement(selectedColumn);
					// Each call replaces the list selection and scrolls to it, so the last column
					// returned ends up selected.
					allColumnsList.setSelectedValue(selectedColumn, true);
				}
			}
			
			// Removing from the highest index down keeps the lower indexes valid. For example,
			// rows 1 and 3 are removed as 3, then 1.
			for(int i=removeIndexes.length-1;i>=0;i--){
				onRemoveColumn(selectedColumnsList.remove(removeIndexes[i]));
			}
			
			selectedColumnsTable.updateUI();
			// Clearing the selection fires the table listeners, which disable the remove button.
			selectedColumnsTable.getSelectionModel().clearSelection();

		}
	}
	
	/**
	 * Appends each selected available column to the end of the chosen list, skips duplicates, and
	 * removes it from the available model.
	 */
	public class AddColumnsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			Column selectedColumn;
			Object selectedObject;
			
			if (!allColumnsModel.isEmpty()) {
				// The selected values come as an array, so removing elements inside the loop does
				// not disturb iteration.
				Object[] addObjects = allColumnsList.getSelectedValues();
				for(int i=0;i<addObjects.length;i++){
					selectedObject = addObjects[i];
					selectedColumn = (Column) selectedObject;
					if (!selectedColumnsList.contains(selectedColumn)) {
						selectedColumnsList.add(selectedColumn);
						allColumnsModel.removeElement(selectedObject);
					}
				}
			}
			allColumnsList.getSelectionModel().clearSelection();
			selectedColumnsTable.updateUI();
			// Selects the last table row, which is the newest added column whenever something was
			// added.
			selectedColumnsTable.getSelectionModel().setSelectionInterval(selectedColumnsTable.getRowCount()-1, selectedColumnsTable.getRowCount()-1);
			
		}
	}

}

/*
 * Shows a program's arguments as rows of a table inside a TableActionControlPanel, with combo-box
 * editors for the data type and default value columns. Cell edits and button presses go to
 * ProgramPropertyPanelController, which forwards them to the model, and the model's
 * property-change notifications come back through serviceProperty, which fires table events so the
 * table redraws. The arguments list is shared by the outer panel and the inner table model and is
 * replaced only through setArguments. The buttons shown depend on both the program type and the
 * panel type, so setType and setPanelType each re-run configurePanel when their value changes.
 */
package oracle.dbtools.scheduler.panels.program;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.ui.controls.TableActionControlPanel;
import oracle.dbtools.scheduler.panels.PanelType;
import oracle.dbtools.scheduler.panels.program.ProgramPropertyPanelModel.ProgramArgument;

public class ProgramArgumentPanel extends JPanel 

{
	public static final String PROGRAM_TYPE = "programType";
	private PanelType panelType = PanelType.UPDATE;
	private ProgramPropertyPanelController controller;
	private ProgramPropertyPanelModel model;
	/**
	 * True only while refresh rebuilds the combo boxes; the move buttons check it under the model
	 * lock and do nothing while it is set.
	 */
	private boolean refreshing = false;
	/**
	 * Row i of the table is element i of this list; null counts as zero rows in getRowCount.
	 */
	private List<ProgramArgument> arguments;
	private ProgramArgumentTableModel tableModel = new ProgramArgumentTableModel();
	private ProgramArgumentTableActionControlPanelController tableController = new ProgramArgumentTableActionControlPanelController();
	/**
	 * Property names in this set make serviceProperty return before any other check.
	 */
	private Set<String> ignoreNotificationList = new TreeSet<String>();
	/**
	 * Built with tableModel and tableController, so its table reads rows from one inner class and
	 * its buttons call into the other.
	 */
	private TableActionControlPanel tableActionControlPanel = new TableActionControlPanel(tableModel,tableController);
	private BorderLayout borderLayout1 = new BorderLayout();
	private JComboBox argumentTypeComboBox = new JComboBox();
	/**
	 * The combo boxes behind these editors are filled by refresh, not here.
	 */
	private DefaultCellEditor argumentTypeCellEditor = new DefaultCellEditor(argumentTypeComboBox);
	private JComboBox argumentDefaultValueComboBox = new JComboBox();
	private DefaultCellEditor argumentDefaultValueCellEditor = new DefaultCellEditor(argumentDefaultValueComboBox);
	private JComboBox argumentInOutComboBox = new JComboBox();
	private DefaultCellEditor argumentInOutCellEditor = new DefaultCellEditor(argumentInOutComboBox);
	private String type;
	private String title;
	/**
	 * Creates an instance of ProgramArgumentPanel.
	 */
	public ProgramArgumentPanel(String title) {
		super();
		this.title = title;
		try {
			jbInit();
		} 
		catch (Exception e) {
		}
	}
	
	private void jbInit() throws Exception{
		this.setLayout(borderLayout1);
		tableActionControlPanel.setTitle(title);
		JTable table = tableActionControlPanel.getTable();
		// Makes the table stop editing when focus leaves it, so a value being typed is handed to
		// setValueAt even if the user then clicks a button.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// Data Type edits pick from a fixed list of types; Default edits use an editable combo of
		// the model's metadata argument names.
		table.getColumnModel().getColumn(1).setCellEditor(argumentTypeCellEditor);
		table.getColumnModel().getColumn(2).setCellEditor(argumentDefaultValueCellEditor);
		table.getColumnModel().getColumn(0).setMinWidth(16);
		table.getColumnModel().getColumn(1).setMinWidth(16);
		table.getColumnModel().getColumn(2).setMinWidth(16);
		table.getColumnModel().getColumn(0).setPreferredWidth(16);
		table.getColumnModel().getColumn(1).setPreferredWidth(16);
		// Preferred widths of 16, 16 and 64 give the Default column most of the space when the
		// table divides its width.
		table.getColumnModel().getColumn(2).setPreferredWidth(64);
		// Remove and the move buttons act on the single row returned by getSelectedRow.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.add(tableActionControlPanel,BorderLayout.CENTER);
		this.validate();
	}
	
	public void setController(ProgramPropertyPanelController controller){
		this.controller = controller;
	}

	public void setModel(ProgramPropertyPanelModel model){
		this.model = model;
		// Refreshing at once makes the default-value combo list this model's argument names.
		refresh();
	}
	
	public void setPanelType(PanelType panelType){
		// The field starts as UPDATE, so a first call with UPDATE does not run configurePanel.
		if (this.panelType != panelType){
			this.panelType = panelType;
			configurePanel();
		}
	}
	
	
	public void configurePanel(){
		try{
			// Buttons are set only for the executable and remote stored procedure types; CREATE
			// and UPDATE pass the same mask and VIEW passes 0, while any other type keeps the
			// buttons last set.
			if (this.getType() != null && (this.getType().equalsIgnoreCase(ProgramPropertyPanelModel.PROG_TYPE_EXECUTABLE) || this.getType().equalsIgnoreCase(ProgramPropertyPanelModel.PROG_TYPE_REMOTE_STORED_PROCEDURE))){	
				switch (panelType){
				case CREATE:
					tableActionControlPanel.setButtons(63);
					break;
				case UPDATE:
					tableActionControlPanel.setButtons(63);
					break;
				case VIEW:
					tableActionControlPanel.setButtons(0);
					break;
				}
			}
			
			// The remote stored procedure type also enables the whole control panel.
			if (this.getType() != null && this.getType().equalsIgnoreCase(ProgramPropertyPanelModel.PROG_TYPE_REMOTE_STORED_PROCEDURE))
			{
				tableActionControlPanel.setEnabled(true);
			}
		}
		finally{
			// Runs in finally so the layout is refreshed even if configuration throws.
			validate();
		}
	}
	public void setArguments(List<ProgramArgument> arguments){
		// Replaces the shared list and fires a whole-table change.
		tableModel.setArguments(arguments);
	}
	
	public void refresh(){
		refreshing = true;
		try{
			// The combo models are built from arrays taken from the lists now, so later changes to
			// those lists appear only after refresh runs again.
			argumentTypeComboBox.removeAllItems();
			List executableArgumentTypes = ProgramPropertyPanelModel.getExecutable_argument_types();
			DefaultComboBoxModel comboBoxModel = 
						new DefaultComboBoxModel(executableArgumentTypes.toArray());
			argumentTypeComboBox.setModel(comboBoxModel);
			argumentDefaultValueComboBox.removeAllItems();
            // Editable so a literal default can be typed as well as chosen from the metadata
            // names.
            argumentDefaultValueComboBox.setEditable(true);
            // Needs this.model to be set; setModel assigns it before calling refresh.
            List metadataArgumentNames = this.model.getMetadata_argument_names();
            comboBoxModel = 
						new DefaultComboBoxModel(metadataArgumentNames.toArray());
			
            argumentDefaultValueComboBox.setModel(comboBoxModel);
            argumentInOutComboBox.removeAllItems();
            // The two values setValueAt turns into the out-argument flag.
            argumentInOutComboBox.addItem("IN");
            argumentInOutComboBox.addItem("OUT");
            if(model == null)
            {
            }
		}
		finally{
			refreshing = false;
		}
	}
	
	/**
	 * The presentation is dependent on changes to the program property panel model. This routine will service
	 * the changes
	 * @param event
	 */
	protected void serviceProperty(PropertyChangeEvent event){
		try{
			// Row-level events use the event's new value as the row index: argument_added with 2
			// fires an INSERT for rows 2 to 2.
			if (ignoreNotificationList.contains(event.getPropertyName())){
				return;
			}
			// ACTION: argument_added
			else if (event.getPropertyName().equals("argument_added")){
				if (event.getNewValue() instanceof Integer){
					Integer newValue = (Integer)event.getNewValue();
					tableModel.fireTableModelEvent(new TableModelEvent(tableModel,newValue.intValue(),newValue.intValue(),TableModelEvent.ALL_COLUMNS,TableModelEvent.INSERT));
				}
			}				
			// ACTION: argument_deleted
			else if (event.getPropertyName().equals("argument_deleted")){
				if (event.getNewValue() instanceof Integer){
					Integer newValue = (Integer)event.getNewValue();
					tableModel.fireTableModelEvent(new TableModelEvent(tableModel,newValue.intValue(),newValue.intValue(),TableModelEvent.ALL_COLUMNS,TableModelEvent.DELETE));
				}
			}				
			// ACTION: argument_cleared
			else if (event.getPropertyName().equals("argument_cleared")){
	   			// A whole-table event, because clearing or moving may change every row.
	   			tableModel.fireTableModelEvent(new TableModelEvent(tableModel));
			}
			// ACTION: argument_position
			else if (event.getPropertyName().equals("argument_position")){
	   			tableModel.fireTableModelEvent(new TableModelEvent(tableModel));
			}
		}
		catch (Throwable th){
			// Errors are logged here rather than passed back to whoever sent the notification.
			Logger.getLogger(ProgramPropertyPanel.class.getName()).log(Level.SEVERE,th.getLocalizedMessage(),th);
		}
	}
	
		/**
		 * Turns button presses into controller calls on the selected argument, then selects the
		 * row where that argument ends up.
		 */
		private class ProgramArgumentTableActionControlPanelController implements TableActionControlPanel.TableActionControlPanelController{

		/*****************************************************************/
		/*** TableActionControlPanelController implementation methods ***/
		/***************************************************************/
		public void addButtonPressed(ActionEvent actionEvent){
			// Add inserts after the selected row, or appends when nothing is selected: row 1
			// selected gives position 2, and four rows with no selection give position 4.
			int selectedIndex = tableActionControlPanel.getTable().getSelectedRow();
			if (selectedIndex >= 0){
				controller.createProgramArgument(selectedIndex + 1);
			}
			else{
				controller.createProgramArgument(tableActionControlPanel.getTable().getRowCount());
			}
		}
		
		public void removeButtonPressed(ActionEvent actionEvent){
			int selectedIndex = tableActionControlPanel.getTable().getSelectedRow();
			if (selectedIndex >= 0){
				controller.removeProgramArgument(selectedIndex);
				// Reselects the same index so the argument that moved up is selected; removing
				// index 2 of three rows leaves two, and then nothing is selected.
				if (tableActionControlPanel.getTable().getRowCount() > selectedIndex){
					tableActionControlPanel.getTable().setRowSelectionInterval(selectedIndex,selectedIndex);
				}
			}
		}

		public void firstButtonPressed(ActionEvent actionEvent){
			if (model != null && controller != null){
				// Holding the model's lock keeps the move from running alongside other code
				// synchronized on the same model.
				synchronized (model){
					if (!refreshing){
						int selectedIndex = tableActionControlPanel.getTable().getSelectedRow();
						ProgramArgument argument = arguments.get(selectedIndex);
						controller.setArgumentPosition(argument,0);
						tableActionControlPanel.getTable().setRowSelectionInterval(0,0);
					}
				}
			}
		}

		public void previousButtonPressed(ActionEvent actionEvent){
			if (model != null && controller != null){
				synchronized (model){
					// Skips the move when the first row is selected, since there is nowhere higher
					// to go.
					if (!refreshing && tableActionControlPanel.getTable().getSelectedRow() > 0){
						int selectedIndex = tableActionControlPanel.getTable().getSelectedRow();
						ProgramArgument argument = arguments.get(selectedIndex);
						// The move runs only when a row below the first is selected, so the
						// requested position is never -1.
						controller.setArgumentPosition(argument,selectedIndex - 1);
						tableActionControlPanel.getTable().setRowSelectionInterval(selectedIndex - 1,selectedIndex - 1);
					}
				}
			}
		}

		public void nextButtonPressed(ActionEvent actionEvent){
			if (model != null && controller != null){
				synchronized (model){
					// Skips the move when the last row is selected, so row selectedIndex + 1
					// exists.
					if (!refreshing && tableActionControlPanel.getTable().getSelectedRow() < tableActionControlPanel.getTable().getRowCount() - 1){
						int selectedIndex = tableActionControlPanel.getTable().getSelectedRow();
						ProgramArgument argument = arguments.get(selectedIndex);
						controller.setArgumentPosition(argument,selectedIndex + 1);
						tableActionControlPanel.getTable().setRowSelectionInterval(selectedIndex + 1,selectedIndex + 1);
					}
				}
			}			
		}
	
		public void lastButtonPressed(ActionEvent actionEvent){
			if (model != null && controller != null){
				synchronized (model){
					if (!refreshing){
						int selectedIndex = tableActionControlPanel.getTable().getSelectedRow();
						ProgramArgument argument = arguments.get(selectedIndex);
						// The target comes from the model's argument count while the selection
						// uses the table's row count; both name the last row when the table
						// matches the model.
						controller.setArgumentPosition(argument,model.getNumber_of_arguments() - 1);
						tableActionControlPanel.getTable().setRowSelectionInterval(tableActionControlPanel.getTable().getRowCount() - 1,tableActionControlPanel.getTable().getRowCount() - 1);
					}
				}
			}			
		}	
	}
	
	public void setType(String type) {
		// Compared by reference, so a different but equal String still re-runs configurePanel.
		if (this.type != type){
			this.type = type;
			configurePanel();
		}
	}

	public String getType() {
		return type;
	}

	/**
	 * Reads the outer panel's arguments list directly; listeners are held in a Vector and notified
	 * by fireTableModelEvent.
	 */
	private class ProgramArgumentTableModel implements TableModel {
		List<TableModelListener> listeners = new Vector<TableModelListener>();
									   
		public void setArguments(List<ProgramArgument> arguments){
			ProgramArgumentPanel.this.arguments = arguments;
			this.fireTableModelEvent(new TableModelEvent(this));
		}
		
		public int getRowCount() {
			int rows = 0;
			if (arguments != null){
				rows = arguments.size();
			}
			return rows;
		}
	
		public int getColumnCount() {
			return 3;
		}
	
		public String getColumnName(int columnIndex) {
			String columnName = null;
	
			switch (columnIndex) {
			case 0:
				columnName = "Name";
				break;
			case 1:
				columnName = "Data Type";
				break;
			case 2:
				columnName = "Default";
				break;
			case 3:
				columnName = "In/Out";
				break;
			default:
				columnName = null;
			}
			return columnName;
		}
		
		public Class<?> getColumnClass(int columnIndex) {
			Class<?> clazz;
	
			switch (columnIndex) {
			case 0:
			case 1:
			case 2:
			case 3:
				clazz = String.class;
				break;
			default:
				clazz = null;
			}
			return clazz;
		}
	
		
		public boolean isCellEditable(int rowIndex, int columnIndex) {
	        boolean isEditable = false;
            // VIEW panels never edit; executables edit every column, stored and remote stored
            // procedures only Name and Default, and any other type nothing.
            if(panelType != PanelType.VIEW)
            {
	        if ((getType()).equalsIgnoreCase(ProgramPropertyPanelModel.PROG_TYPE_EXECUTABLE)){
	         	isEditable = true;
	        }
	        else if ((getType()).equalsIgnoreCase(ProgramPropertyPanelModel.PROG_TYPE_STORED_PROCEDURE)){
	         	isEditable = (columnIndex == 0 || columnIndex == 2);
	        }
	        else if ((getType()).equalsIgnoreCase(ProgramPropertyPanelModel.PROG_TYPE_REMOTE_STORED_PROCEDURE)){
            isEditable = (columnIndex == 0 || columnIndex == 2);
           }
           
            }
			
			return isEditable;
		}
	
		/**
		 * Get the value at rowIndex and columnIndex
		 * 
		 * @param rowIndex
		 *            A row int
		 * @param columnIndex
		 *            A column int
		 * @return A value Object
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object value = null;
	
			// If indices are out of range, set value to empty string
			if ((rowIndex < 0) || (rowIndex >= arguments.size()))
			{
				value = "";
			} else {
				switch (columnIndex) {
				case 0:
					value = arguments.get(rowIndex).getArgument_name();
					break;
				case 1:
					value = arguments.get(rowIndex).getArgument_type();
					break;
				case 2:
					value = arguments.get(rowIndex).getDefault_value();
					break;
				case 3:
					// A null out flag is shown as IN.
					if (arguments.get(rowIndex).isOut_argument() == null){
						 value = "IN";
					}
					else{
						value = arguments.get(rowIndex).isOut_argument().booleanValue() ? "OUT" : "IN";
					}
					break;
				default:
					value = null;
				}
			}
			return value;
		}
	
		/**
		 * Set the value at rowIndex and columnIndex
		 * 
		 * @param value
		 *            A value Object
		 * @param rowIndex
		 *            A row int
		 * @param columnIndex
		 *            A column int
		 */
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// Each edit goes through the controller with the argument object at that row, not its
			// index.
			switch (columnIndex) {
			case 0:
				controller.setArgumentName(arguments.get(rowIndex),(String) value);
				break;
			case 1:
				controller.setArgumentType(arguments.get(rowIndex),(String) value);
				break;
			case 2:
				controller.setArgumentDefault(arguments.get(rowIndex),(String) value);
				break;
			case 3:
				// Any case of "OUT" sets the flag to true; every other value sets it to false.
				controller.setArgumentInOut(arguments.get(rowIndex),"OUT".equalsIgnoreCase(value.toString()));
				break;
			default:
			}
		}
	
		/**
		 * Add a TableModelListener
		 * 
		 * @param tableModelListener
		 *            A TableModelListener
		 */
		public void addTableModelListener(TableModelListener tableModelListener) {
			// Null listeners are ignored, so fireTableModelEvent never calls a null entry.
			if (tableModelListener != null){
				listeners.add(tableModelListener);
			}
		}
	
		/**
		 * Remove a TableModelListener
		 * 
		 * @param tableModelListener
		 *            A TableModelListener
		 */
		public void removeTableModelListener(
				TableModelListener tableModelListener) {
			if (tableModelListener != null){
				listeners.remove(tableModelListener);
			}
		}
		private void fireTableModelEvent(TableModelEvent tableModelEvent){
			// Listeners are told in the order they were added.
			for (TableModelListener listener : listeners){
				listener.tableChanged(tableModelEvent);
			}
		}
	}	
}

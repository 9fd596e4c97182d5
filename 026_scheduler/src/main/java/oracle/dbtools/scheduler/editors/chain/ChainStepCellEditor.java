/*
 * Builds the editor component for one cell of a table showing a single chain step, choosing by row
 * index. The four flag rows (skip, pause, restart on recovery, restart on failure) get a
 * true/false combo box. That box is the local one when the editor was created with popup set, and
 * the inherited getBooleanJComboBox otherwise. All other rows get read-only text fields that show
 * null as "NULL". getValue reads the edit back from the component built last.
 */
package oracle.dbtools.scheduler.editors.chain;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.raptor.controls.celleditor.AbstractCustomCellEditor;

public class ChainStepCellEditor extends AbstractCustomCellEditor {

	/**
	 * Compared with the row argument, so each row holds one property of the step.
	 */
	final static public int COL_OWNER=0; 
	final static public int COL_STEP_NAME=1; 
	final static public int COL_STEP_TYPE=2; 
	final static public int COL_PROGRAM_OWNER=3; 
	final static public int COL_PROGRAM_NAME=4;
	final static public int COL_EVENT_SCHEDULE_NAME=5; 
	final static public int COL_CHAIN_NAME=6; 
	final static public int COL_SKIP=7; 
	final static public int COL_PAUSE=8;
	final static public int COL_RESTART_ON_RECOVERY=9;
	final static public int COL_RESTART_ON_FAILURE=10;
		
	JComponent renderer = null;
	/**
	 * When true, the flag rows use the local getBoolean box instead of the inherited one.
	 */
	boolean popup = false;
	
	public ChainStepCellEditor(boolean popup) {
		this.popup =popup;
	}
	
	public ChainStepCellEditor() {
		this(false);
	}

	@Override
	public JComponent getComponent(JTable table, Object value, int row, int column) {
		renderer=null;
		System.out.println("ChainStepCellEditor("+row+", "+column+")");
		boolean editable = row==COL_SKIP||row==COL_PAUSE||row==COL_RESTART_ON_RECOVERY||row==COL_RESTART_ON_FAILURE;
		switch (row) {
		case COL_SKIP:case COL_PAUSE:
		case COL_RESTART_ON_RECOVERY:case COL_RESTART_ON_FAILURE:
			if(popup)
				renderer = getBoolean(value, false,true);
			else
				renderer = getBooleanJComboBox(table, Boolean.valueOf(String.valueOf(value)), false, false);
			break;
		// editable is false for every row that reaches here, so these rows are read-only.
		default:
			renderer = new JTextField(value==null ? "NULL" : value.toString());
			((JTextField)renderer).setEditable(editable);	

		}
		return renderer;
	}

	

	/**
	 * "NULL", the text a null value is shown as, maps to null.
	 */
	public Object getValue() {
		if(renderer instanceof JTextField){
		String text=((JTextField)renderer).getText();
		return "NULL".equals(text) ? null : text;
	}else if(renderer instanceof JComboBox){
		Object value=((JComboBox)renderer).getSelectedItem();
		if(value == null || value.equals("NULL")) value = null;
		return value;
	}else if(renderer instanceof JSpinner){
		return ((JSpinner)renderer).getValue();
	}else 
		return null;
	}

	/**
	 * A non-Boolean value selects true only for "true" in any case, and null keeps the first item,
	 * true. enabled is set separately from editable, so a box can be selectable without accepting
	 * typed values.
	 */
	protected static JComponent getBoolean(Object value, boolean editable, boolean enabled) {
		JComboBox box = new JComboBox<Boolean>(new Boolean[]{true,false});
		if(value!=null){
			if(value instanceof Boolean)
				box.setSelectedItem(value);
			else
				box.setSelectedItem(Boolean.valueOf(value.toString().toUpperCase()));
		}
		box.setEditable(editable);
		box.setEnabled(enabled);
		return box;
	}
}

/*
 * Builds the display component for one cell of the single-step table, choosing by row index like
 * ChainStepCellEditor. The four flag rows show an enabled, non-editable true/false combo box, and
 * the rest show a read-only text field with null shown as "NULL". Unlike ChainRuleCellRenderer, it
 * does not copy colours or borders from the table's default renderer.
 */
package oracle.dbtools.scheduler.editors.chain;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.raptor.controls.cellrenderers.ICellRenderer;

public class ChainStepCellRenderer implements ICellRenderer {
	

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
		
	/**
	 * Replaced on every call.
	 */
	JComponent renderer = null;
	
	public ChainStepCellRenderer() {
	}

	public Component getComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		boolean editable = row==COL_SKIP||row==COL_PAUSE||row==COL_RESTART_ON_RECOVERY||row==COL_RESTART_ON_FAILURE;

		switch (row) {
		case COL_SKIP:case COL_PAUSE:
		case COL_RESTART_ON_RECOVERY:case COL_RESTART_ON_FAILURE:
			renderer = getBoolean(value, false, true);
			break;
		default:
			renderer = new JTextField(value==null ? "NULL" : value.toString());
			((JTextField)renderer).setEditable(editable);	

		}
		return renderer;
	}


	/**
	 * Returns this fixed text for every cell, whatever its value.
	 */
	public String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return "Bad Row "+row;
	}
	/**
	 * Upper-cases the value before selecting it. A non-editable box ignores an item that is not
	 * among the elements and keeps the first one.
	 */
	protected static JComponent getListBox(Object value, boolean editable,String...elements) {
		JComboBox box = new JComboBox<String>(elements); 
		if(value!=null){
			box.setSelectedItem(value.toString().toUpperCase());
		}
		box.setEditable(editable);
		return box;
	}
	/**
	 * Uses the same mapping as ChainStepCellEditor.getBoolean: only Boolean true, or "true" in any
	 * case, selects true. Null leaves true selected as the first item.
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

/*
 * Builds the component that displays one cell of the single-rule table, choosing by row index in
 * the same way as ChainRuleCellEditor. The condition row gets a completion field, the action and
 * comments rows get editable text fields, and other rows get read-only ones, with null shown as
 * "NULL". The new component then takes its foreground, background and border from the table's
 * default String renderer for the same cell, so selection and focus look the same as in plain
 * cells.
 */
package oracle.dbtools.scheduler.editors.chain;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import oracle.dbtools.raptor.controls.cellrenderers.ICellRenderer;
import oracle.javatools.controls.completionfield.CompletionTextField;

public class ChainRuleCellRenderer implements ICellRenderer {
	
	final static public int COL_OWNER=0; 
	final static public int COL_CHAIN_NAME=1; 
	final static public int COL_RULE_OWNER=2; 
	final static public int COL_RULE_NAME=3; 
	final static public int COL_CONDITION=4; 
	final static public int COL_ACTION=5; 
	final static public int COL_COMMENTS=6; 
		

    private static final Border DEFAULT_NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);
    protected static Border noFocusBorder = DEFAULT_NO_FOCUS_BORDER;
	/**
	 * Overwritten on every call, so each cell gets a fresh component.
	 */
	JComponent renderer = null;
	
	public ChainRuleCellRenderer() {
	}

	public Component getComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		boolean editable = row==COL_CONDITION||row==COL_ACTION||row==COL_COMMENTS;
		System.out.println("scheduler/ChainStepCellRenderer("+(isSelected?"isSelected, ":"")+(hasFocus?"hasFocus, ":"")+row+", "+column+")");

		
		switch (row) {
		case COL_CONDITION:{
			CompletionTextField field = new CompletionTextField();
			field.setText(value==null ? "NULL" : value.toString());
			field.setEditable(true);
			renderer=field;
			break;
		}
		case COL_ACTION: case COL_COMMENTS: 
			renderer = new JTextField(value==null ? "NULL" : value.toString());
			((JTextField)renderer).setEditable(editable);
			break;
		default:
			renderer = new JTextField(value==null ? "NULL" : value.toString());
			((JTextField)renderer).setEditable(editable);	

		}
		// The default renderer is asked about the same value, selection and focus only to borrow
		// its colours and border; its component itself is not returned.
		Component com = table.getDefaultRenderer(String.class).getTableCellRendererComponent(table, value,isSelected, hasFocus, row, column);
		if(com!=null ){
			renderer.setForeground(com.getForeground());
			renderer.setBackground(com.getBackground());
			if(com instanceof JComponent){
				renderer.setBorder(((JComponent)com).getBorder());
			}
		}	

		return renderer;
	}


	public String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Returns this fixed text for every cell, whatever the value.
		return "Bad Row "+row;
	}
	/**
	 * The value is upper-cased before it is selected, so the elements must be upper-case to match.
	 * On a non-editable box, an item not in the list leaves the first element selected.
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
	 * Uses the same mapping as ChainRuleCellEditor.getBoolean: text other than "true" in any case
	 * selects false, and null keeps the first item, true.
	 */
	protected static JComponent getBoolean(Object value, boolean editable) {
		JComboBox box = new JComboBox<Boolean>(new Boolean[]{true,false});
		if(value!=null){
			if(value instanceof Boolean)
				box.setSelectedItem(value);
			else
				box.setSelectedItem(Boolean.valueOf(value.toString().toUpperCase()));
		}
		box.setEditable(editable);
		return box;
	}
}

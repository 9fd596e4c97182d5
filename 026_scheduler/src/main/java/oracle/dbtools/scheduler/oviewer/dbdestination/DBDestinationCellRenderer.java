/*
 * Renders each destination property row for display. The agent is a one-entry non-editable combo,
 * the enabled flag a true/false combo, owner and name read-only text, and other rows editable
 * text; a null value gives an empty text field. getText returns null.
 */
package oracle.dbtools.scheduler.oviewer.dbdestination;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.raptor.controls.cellrenderers.ICellRenderer;

public class DBDestinationCellRenderer implements ICellRenderer{

	@Override
	public Component getComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value != null) {
			if (row == DBDestinationActionUpdate.ROW_AGENT) {
				JComboBox cb = new JComboBox(new Object[] {value.toString() });
				cb.setEditable(false);
				return cb;
			} else if (row == DBDestinationActionUpdate.ROW_ENABLED) {
				return getBoolean(value, false);
			} else {
				JTextField tf = new JTextField(value.toString());
				if ((row == DBDestinationActionUpdate.ROW_OWNER) || (row == DBDestinationActionUpdate.ROW_NAME)) {
					tf.setEditable(false);
				}
				return tf;
			}
		}
		return new JTextField();
	}
	/**
	 * Selects a Boolean directly; other values are upper-cased and parsed, so "true" or "TRUE"
	 * selects true and "Y" selects false.
	 */
	private Component getBoolean(Object val, boolean isEditable) {
		JComboBox cBox = new JComboBox(new Object[] { (Boolean) true, (Boolean) false});
		if (val != null) {
			if (val instanceof Boolean) {
				cBox.setSelectedItem(val);
			} else {
				cBox.setSelectedItem(Boolean.valueOf(val.toString().toUpperCase()));
			}
		}
		cBox.setEditable(isEditable);
		return cBox;
	}
	@Override
	public String getText(JTable table, Object data, boolean isSelected, boolean hasFocus, int row, int col) {
		return null;
	}

}

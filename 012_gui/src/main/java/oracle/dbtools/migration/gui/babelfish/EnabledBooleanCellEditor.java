/*
 * Cell editor for the enabled column. A non-null value gets a combo box offering ENABLED and
 * DISABLED, and a null value gets an empty text field. getValue reads from whichever component
 * getComponent built most recently, so the two calls must happen in that order.
 */
package oracle.dbtools.migration.gui.babelfish;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.raptor.controls.celleditor.ICellEditor;

public class EnabledBooleanCellEditor implements ICellEditor {

	private Component comp = null;

	public Component getComponent(JTable table, Object obj, int i, int j) {

		comp = null;
		if (obj != null) {
			// The match ignores case; any other non-null text, such as "on", opens the combo set
			// to ENABLED.
			if (obj.toString().toLowerCase().equals("enabled")  || obj.toString().toLowerCase().equals("disabled")) {
				comp = getBoolean(obj);
			} else {
				comp = getBoolean("ENABLED");
			}
		} else {
			comp = new JTextField();
		}

		return comp;
	}

	private Component getBoolean(Object obj) {
		JComboBox comboBox = new JComboBox(new String[] { "ENABLED", "DISABLED" });
		if (obj != null) {
			// Upper-casing lets a stored "disabled" select the DISABLED item.
			comboBox.setSelectedItem(obj.toString().toUpperCase());
		}
		return comboBox;
	}

	@Override
	public Object getValue() {
		Object obj = null;
		// Before any getComponent call, comp is null and the value is null.
		if (comp != null) {
			if (comp instanceof JLabel) {
				obj = ((JLabel) comp).getText();
			} else if (comp instanceof JTextField) {
				obj = ((JTextField) comp).getText();
			} else if (comp instanceof JComboBox) {
				obj = ((JComboBox) comp).getSelectedItem();
			}
		}
		return obj;
	}
}

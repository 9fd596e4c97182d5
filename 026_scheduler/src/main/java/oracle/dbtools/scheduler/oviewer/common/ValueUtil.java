/*
 * Helpers that read a value from an editor component of any supported kind and build combo boxes
 * for enumerated or boolean values. getValue tests types in a fixed order with ValuedComponent
 * first, so the V* subclasses use their own getVValue and not the generic JTextField, JComboBox or
 * JSpinner branches.
 */
package oracle.dbtools.scheduler.oviewer.common;

import java.text.ParseException;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import oracle.dbtools.scheduler.oviewer.DateTimeEditPopupPanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.RepeatIntervalEditPanel;

public class ValueUtil {

	public static Object getValue(JComponent comp) {
		if(comp instanceof ValuedComponent) {
			return ((ValuedComponent) comp).getVValue();
		} else if(comp instanceof JTextField) {
			return ((JTextField) comp).getText();
		} else if(comp instanceof JComboBox) {
			Object o = ((JComboBox) comp).getSelectedItem();
			// A "NULL" item, such as one offered by getListBox, maps to null.
			if(o!=null && o.equals("NULL")) o=null;
			return o;
		} else if(comp instanceof JSpinner){
			// all this is done so that incorrect values can be reset
			JSpinner spinner = (JSpinner) comp;
			try {
				// On a parse failure, the editor text is reset to the current model value, which
				// discards the bad entry. Non-default editors have the value reset to 0 instead.
				spinner.commitEdit();
			} catch (ParseException pe) {
				JComponent editor = spinner.getEditor();
				if(editor instanceof JSpinner.DefaultEditor) {
					((JSpinner.DefaultEditor) editor).getTextField().setValue(spinner.getValue());
				} else {
					spinner.setValue(0);
				}
			}
			return spinner.getValue();
		} else if(comp instanceof DateTimeEditPopupPanel) {
			return ((DateTimeEditPopupPanel) comp).getTimestampStr();
		} else if(comp instanceof RepeatIntervalEditPanel) {
			return ((RepeatIntervalEditPanel) comp).getRepeatInterval();	
		} else {			
			// Components of any other type yield null.
			return null;			
		}
	}

	public static JComponent getListBox(Object value, boolean editable, String ... values) {
		JComboBox b = new JComboBox(values);
		if(value != null) {
			// The value is upper-cased to match upper-case items, so "yes" selects "YES".
			// Editability is set only afterwards, so a value missing from the items leaves the
			// selection unchanged even when editable is true.
			b.setSelectedItem(value.toString().toUpperCase());
		}
		b.setEditable(editable);
		return b;
	}

	public static JComponent getBoolean(Object value, boolean editable) {
		JComboBox b = new JComboBox(new Object[] {Boolean.TRUE, Boolean.FALSE});
		if(value != null) {
			if(value instanceof Boolean) {
				b.setSelectedItem(value);
			} else {				
				// A non-Boolean value goes through its upper-cased text, so "yes" becomes FALSE.
				b.setSelectedItem(Boolean.valueOf(value.toString().toUpperCase()));
			}
		}
		b.setEditable(editable);
		return b;
	}

	
}

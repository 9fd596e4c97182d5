/*
 * Combo box that exposes its selected item as its ValuedComponent value.
 */
package oracle.dbtools.scheduler.oviewer.common;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class VComboBox extends JComboBox implements ValuedComponent {

	public VComboBox() {
		super();
	}

	public VComboBox(Vector<?> items) {
		super(items);
	}

	public VComboBox(Object[] items) {
		super(items);
	}

	public VComboBox(ComboBoxModel aModel) {
		super(aModel);
	}


	@Override
	public void setVValue(Object value) {
		// The value is converted to its text before selecting, so Integer 5 matches only an item
		// equal to "5". getVValue returns the selected item as it is.
		setSelectedItem(value==null ? null : value.toString());	
	}

	@Override
	public Object getVValue() {
		return getSelectedItem();
	}

}

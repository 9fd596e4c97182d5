/*
 * Swing check box whose selected state is read and written as a plain Object through
 * ValuedComponent, so generic editor code can handle it like other fields. The constructors only
 * pass through to JCheckBox.
 */
package oracle.dbtools.scheduler.oviewer.common;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

public class VCheckBox extends JCheckBox implements ValuedComponent  {

	public VCheckBox(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
	}

	public VCheckBox(String text, Icon icon) {
		super(text, icon);
	}

	public VCheckBox(String text, boolean selected) {
		super(text, selected);
	}

	public VCheckBox(Action a) {
		super(a);
	}

	public VCheckBox(String text) {
		super(text);
	}

	public VCheckBox(Icon icon, boolean selected) {
		super(icon, selected);
	}

	public VCheckBox(Icon icon) {
		super(icon);
	}

	public VCheckBox() {
		super();
	}


	@Override
	public void setVValue(Object value) {
		// A Boolean sets the state directly. Any other non-null value goes through Boolean.valueOf
		// of its text, so "TRUE" or "true" selects and anything else, such as "1", clears. A null
		// value clears.
		if(value instanceof Boolean) {
			setSelected((Boolean) value);
		} else {
			if(value != null) {
				setSelected(Boolean.valueOf(value.toString()));
			} else {
				setSelected(false);
			}
		}	
	}

	@Override
	public Object getVValue() {
		// Returns the state as a boxed Boolean, never null.
		return isSelected();
	}

}

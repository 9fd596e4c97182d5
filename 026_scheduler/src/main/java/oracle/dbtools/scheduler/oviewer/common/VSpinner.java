/*
 * Spinner that exposes its model value through ValuedComponent.
 */
package oracle.dbtools.scheduler.oviewer.common;

import java.text.ParseException;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

public class VSpinner extends JSpinner implements ValuedComponent {

	private static final long serialVersionUID = 1L;

	public VSpinner() {
		super();
	}

	public VSpinner(SpinnerModel model) {
		super(model);	
	}

	@Override
	public Object getVValue() {
		try {
			// Commits typed text first so that the value reflects it. Unparsable text is ignored,
			// and the previous model value is returned.
			commitEdit();
		} catch (ParseException e) {
		}
		return super.getValue();
	}

	@Override
	public void setVValue(Object value) {
		try {
			// Strings, Numbers and null go to the model as they are; other objects go as their
			// text. Any value the model rejects is dropped, and the old value stays.
			if(!(value instanceof String) && !(value instanceof Number)) {
				if(value != null) {
					super.setValue(value.toString());
				} else {
					super.setValue(value);
				}
			} else { 
				super.setValue(value);
			}
		} catch(IllegalArgumentException e) {
			
		}
	}

	

	
}

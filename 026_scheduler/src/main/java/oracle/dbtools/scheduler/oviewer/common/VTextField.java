/*
 * Text field whose ValuedComponent value is its text.
 */
package oracle.dbtools.scheduler.oviewer.common;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class VTextField extends JTextField implements ValuedComponent {

	public VTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
	}

	public VTextField(String text, int columns) {
		super(text, columns);
	}

	public VTextField(int columns) {
		super(columns);
	}

	public VTextField(String text) {
		super(text);
	}

	public VTextField() {
		super();
	}

	@Override
	public void setVValue(Object value) {
		String textval = null;
		// A null value empties the field, so getVValue afterwards returns "", not null.
		if(value!=null) textval = value.toString();
		setText(textval);
	}
	
	@Override
	public Object getVValue() {
		return getText();
	}
	
}

/*
 * Popup cell editor whose body is a single 40-column, 10-row text area. The cell value goes in
 * through setValue and comes back out of getValue as the area's text. Editability is a flag
 * written by setEditable and read by isEditable, while the dialog and connection hooks do nothing.
 */
package oracle.dbtools.raptor.report.emptest;

import java.awt.BorderLayout;
import java.sql.Connection;

import javax.swing.JComponent;
import javax.swing.JTextArea;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.celleditor.popups.AbstractPopupCellEditor;

public class EmpCellPopupEditor extends AbstractPopupCellEditor{
    /**
     * Boxed flag that starts true; isEditable unboxes it on return.
     */
    Boolean isEditable = true;
    protected Object value= null;
    protected boolean canChange = false;
	private JTextArea _text;
    
    public EmpCellPopupEditor() {
    	buildPanel();
    }
	protected void buildPanel() {
		setLayout(new BorderLayout());
		_text = new JTextArea();
		_text.setColumns(40);
		_text.setRows(10);
		add(_text,BorderLayout.CENTER);
		
	}
	@Override
	public void dismissPopupEditor() {
		// noop - we don't close on select (its just a text area)
		
	}
	public JComponent getComponent() {
		JComponent component = this;
		return component;
	}
	@Override
	public JComponent getDefaultComponent() {
		return this;
	}
	@Override
	public String getHelpTopicId() {
		return "f1_parameterpopup_html";
	}
	@Override
	public Object getValue() {
		  return _text.getText();
	}
	
	@Override
	public boolean isEditable() {
		return isEditable;
	}
	@Override
	public boolean isNULL() {
	    // Never reports a null value; empty text still counts as a value.
	    return false;
	}
	@Override
	public void setConnection(Connection conn) {
		// noop - we don't use
		
	}
	
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable; 
	}

	public void setPopupDialog(JEWTDialog dialog) {
		// noop let it be for this editor as we do not use it
	}
	@Override
	public void setValue(Object value) {
		// Callers must pass a non-null value, since toString is called on it directly.
		_text.setText(value.toString());
		
	}
	@Override
	public String validateValue() {
		return null;
	}

}

/*
 * Dialog panel that turns aging on or off for a table. initGUI preselects a radio button from the
 * model's current state and mirrors each click into a text field that is not laid out. getSql
 * appends that text to ALTER TABLE ... SET AGING, and validateValues requires it to be non-blank.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JTextField;
import javax.swing.UIManager;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.dialogs.MessageDialog;

public final class ChangeStateOnOffPanel extends DialogBase {
	
	private JTextField gui_aging_state;

	@Override
	public boolean applicable(DBObject object) {
		if ((_model == null)
				|| (_model.get("TYPE") != null))
			return true;
		TTDialog.showError(MessageFormat.format(Messages.getString("ChangeStateOnOffPanel.thisDoesNotHaveAnyAgingPolicies"),THING));
		return false;
	}
	
	public ChangeStateOnOffPanel(DBObject dbObject, String arg) {
		super(dbObject,arg,"ChangeStateOnOffPanel","aging");
	}	

	@Override
	protected void initGUI() {

		setLayout(this.gridbag);
		
		addOwnerAndName(_dict);
		int selected = -1;
		// Requires STATEv in the model. A value starting with "on" selects button 0 and a value
		// starting with "of" selects button 1; anything else leaves no button selected (-1) and
		// empty text, so validation fails until the user clicks one.
		String str = _model.get("STATEv");
		String mode = "";
		if (str.startsWith("on")) {
			selected = 0;
			mode = "on";
		} else if (str.startsWith("of")) {
			selected = 1;
			mode = "off";
		}

		gui_aging_state = new JTextField(mode);
		_textValues.add(gui_aging_state);
		// Listeners follow the label order: the first writes "on" and the second writes "off".
		Container buttonGroupPanel = TTDialog.createRadioButtonGroup(new String[] { 
				Messages.getString("TimesTen.common.on"), 
				Messages.getString("TimesTen.common.off") }, selected, 
				new ActionListener[] {
					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							gui_aging_state.setText("on"); //$NON-NLS-1$
						}
					}, 
					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							gui_aging_state.setText("off"); //$NON-NLS-1$
						}
					}});
		addRow(Messages.getString("ChangeStateOnOffPanel.changeAgingState"), buttonGroupPanel); //$NON-NLS-1$
		
		setSize(this.getPreferredSize());
		this.setBackground(UIManager.getColor ("EWTDialog.background")); //$NON-NLS-1$
	}
	
	/**
	 * Choosing Off yields "alter table <full name>", a newline, then "    set aging off".
	 */
	@Override
	public String getSql() {
		StringBuilder ab = new StringBuilder();
		ab.append("alter table ");
		ab.append(_rootTableFullname);
		ab.append("\n");
		ab.append("    set aging ");
		ab.append(gui_aging_state.getText());
		return ab.toString(); 
	}
	
	@Override
	public boolean validateValues() {
		StringBuffer errorString = new StringBuffer(128); 
		if (gui_aging_state.getText().trim().length() == 0)
			errorString.append(Messages.getString("ChangeStateOnOffPanel.refreshTypeMustBeSelected")); //$NON-NLS-1$
		if (errorString.length() > 0) {
			MessageDialog.error(this, errorString.toString(),
					Messages.getString("TimesTen.common.error"), null); //$NON-NLS-1$
			return false;
		}
		return true;
	}	

}

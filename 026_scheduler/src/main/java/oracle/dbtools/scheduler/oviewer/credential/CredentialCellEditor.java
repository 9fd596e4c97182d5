/*
 * Builds the Swing editor for one row of the credential property grid, chosen by row index. Owner
 * and name get read-only text; username, Windows domain and comments get plain text; the password
 * gets a password field; the database role gets a three-entry combo. Each component gets the row's
 * tooltip text from SchedulerArb and is kept in editorComp, from which getValue later reads the
 * text or the selected item.
 */
package oracle.dbtools.scheduler.oviewer.credential;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.raptor.controls.celleditor.AbstractCustomCellEditor;
import oracle.dbtools.scheduler.SchedulerArb;

public class CredentialCellEditor extends AbstractCustomCellEditor {
	
	/**
	 * True when built by the popup editor; it then uses a plain JComboBox instead of the
	 * table-based getJComboBox.
	 */
	boolean popup=false;
	
	public CredentialCellEditor(){
		this(false);
	}
	
	public CredentialCellEditor(boolean popup){
		this.popup=popup;
	}

	@Override
	public Component getComponent(JTable table, Object cellValue, int rowIndex, int columnIndex) {
		// builds the editor for the credential property shown in this row
		JComponent comp = null;
		// A null cell becomes "" so the toString calls below cannot fail.
		if (cellValue==null){
			cellValue="";
		}
		String tip = null;
		switch (rowIndex){
			
			case CredentialActionUpdate.ROW_OWNER:
				tip = SchedulerArb.get("CREDENTIALUPDATEDIALOG_OWNER_TOOLTIP");
				break;
			case CredentialActionUpdate.ROW_NAME:
				tip = SchedulerArb.get("CREDENTIALUPDATEDIALOG_NAME_TOOLTIP");
				break;
			case CredentialActionUpdate.ROW_USERNAME:
				tip = SchedulerArb.get("CREDENTIALUPDATEDIALOG_USERNAME_TOOLTIP");
				break;
			case CredentialActionUpdate.ROW_PASSWORD:
				tip = SchedulerArb.get("CREDENTIALUPDATEDIALOG_PASSWORD_TOOLTIP");
				break;
			case CredentialActionUpdate.ROW_DATABASEROLE:
				tip = SchedulerArb.get("CREDENTIALUPDATEDIALOG_DATABASEROLE_TOOLTIP");
				break;
			case CredentialActionUpdate.ROW_WINDOWSDOMAIN:
				tip = SchedulerArb.get("CREDENTIALUPDATEDIALOG_WINDOWSDOMAIN_TOOLTIP");
				break;
			case CredentialActionUpdate.ROW_COMMENTS:
				tip = SchedulerArb.get("CREDENTIALUPDATEDIALOG_COMMENTS_TOOLTIP");
				break;
		}
		
		// ROW_OWNER falls through to ROW_NAME, so both get a read-only field.
		switch (rowIndex) {
		case CredentialActionUpdate.ROW_OWNER:
			
		case CredentialActionUpdate.ROW_NAME:
			comp = new JTextField(cellValue.toString());
			((JTextField) comp).setEditable(false);
			break;
		case CredentialActionUpdate.ROW_USERNAME:
		case CredentialActionUpdate.ROW_WINDOWSDOMAIN:
		case CredentialActionUpdate.ROW_COMMENTS:
			comp = new JTextField(cellValue.toString());
			break;
		case CredentialActionUpdate.ROW_PASSWORD:
			// JPasswordField is a JTextField subclass, so getValue reads it through the text-field
			// branch.
			comp = new JPasswordField(cellValue.toString());
		break;
		case CredentialActionUpdate.ROW_DATABASEROLE:
			// In the popup case the combo is a plain, non-editable JComboBox, so setSelectedItem
			// on a value not in the list, such as "sysdba", leaves "" selected.
			comp = (popup==true)?new JComboBox(new Object[]{"", "SYSDBA", "SYSOPER"}):getJComboBox(table, new Object[]{"", "SYSDBA", "SYSOPER"}, false, false);
			((JComboBox) comp).setSelectedItem(cellValue.toString());
			break;
		}
		comp.setToolTipText(tip);
		editorComp=comp;
		return editorComp;	
	}

	@Override
	public Object getValue() {
		String data = null;
		// Also matches the JPasswordField built for the password row.
		if (editorComp instanceof JTextField) {
			data = ((JTextField) editorComp).getText();
		} else if (editorComp instanceof JComboBox) {
			data = ((JComboBox) editorComp).getSelectedItem().toString();
		}
		return data;
	}

}

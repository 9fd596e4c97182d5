/*
 * Renders each credential property row with a display component that matches the editor's layout.
 * Owner and name get read-only text, username, Windows domain and comments get text fields, the
 * password gets a masking password field, and the database role gets a one-entry combo. getText
 * returns null.
 */
package oracle.dbtools.scheduler.oviewer.credential;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.raptor.controls.cellrenderers.ICellRenderer;

public class CredentialCellRenderer implements ICellRenderer{

	@Override
	public Component getComponent(JTable table, Object cellValue, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
		JComponent comp = null;
		if (cellValue==null){
			cellValue="";
		}
		switch (rowIndex) {
		// Falls through so owner and name share the read-only field.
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
			comp = new JPasswordField(cellValue.toString());
			break;
		case CredentialActionUpdate.ROW_DATABASEROLE:
			// Holds only the current value, so the combo displays the role without offering other
			// choices.
			comp = new JComboBox(new Object[]{(cellValue==null)?"":cellValue});
		break;
		}	
		return comp;
	}

	@Override
	public String getText(JTable table, Object data, boolean isSelected, boolean hasFocus, int row, int col) {
		return null;
	}
}

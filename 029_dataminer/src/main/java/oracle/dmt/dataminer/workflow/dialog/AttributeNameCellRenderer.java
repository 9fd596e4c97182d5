/*
 * Table cell renderer for attribute names that shows the name with an icon chosen from the
 * attribute's status and role. The caller sets the target name and key names, and setValue checks
 * them for each valid cell.
 */
package oracle.dmt.dataminer.workflow.dialog;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;

public class AttributeNameCellRenderer extends DefaultTableCellRenderer {
	private Icon validIcon;
	private Icon invalidIcon;
	/**
	 * Shared target and key icons are loaded once per class, with resource names taken from the
	 * dialog bundle.
	 */
	private static Icon targetIcon = UIResourceHelper.getImageIcon(AttributeNameCellRenderer.class, WorkflowDialogLrb.get("TARGET_ICON"));
	private static Icon keyIdIcon = UIResourceHelper.getImageIcon(AttributeNameCellRenderer.class, WorkflowDialogLrb.get("KEY_ICON"));
	private String targetName;
	private List<String> keyNames;
	
	public AttributeNameCellRenderer(Icon valid, Icon invalid) {
		this.validIcon = valid;
		this.invalidIcon = invalid;
		this.keyNames = new ArrayList<String>();
	}
	
	public void setTargetName(String attrName) {
		this.targetName = attrName;
	}
	
	public void setKeyNames(List<String> keyNames) {		
		// Stored as given; a null list would make contains in setValue throw.
		this.keyNames = keyNames;
	}	

	@Override
	public void setValue(Object value) {
		// The value must be an AttributeType. Invalid status always gets the invalid icon; a valid
		// name equal to the target wins over a key match. With target AGE and keys [ID], a valid
		// AGE gets the target icon, a valid ID the key icon, and an invalid AGE the invalid icon.
		AttributeType attr = (AttributeType) value;
		setText(attr.getName());
		if (attr.getStatus().equals(AttributeStatus.VALID)) {
			if (targetName != null && attr.getName().equals(targetName))
				setIcon(targetIcon);
			else if (keyNames.contains(attr.getName()))
				setIcon(keyIdIcon);				
			else
				setIcon(validIcon);
		}
		else
			setIcon(invalidIcon);
		}

}

/*
 * Shows an Oracle 9i collection type in a property dialog. Only the owner and name can be edited;
 * the collection kind, maximum element count and element data type are shown in disabled fields.
 * initProperties copies the type's values into the widgets after the constructor has packed and
 * centred the dialog. setProperties writes back only name, owner and comment. A Permissions button
 * opens a separate object-permissions dialog for the same type.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.CollectionTypeProxyOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.ObjectPermissionsDialogOracle;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class CollectionTypePropertyDialogOraclev9i extends AbstractOraclePropertyDialog {

	private CollectionTypeProxyOraclev9i type;
    private JComboBox cbOwner;
	private JTextField tfType;
	private JIntegerField ifMaxElement;
	private JTextField tfDataType;
	private JButton bnPermissions;

	/**
	 * Holds the most recent permissions dialog; each button click replaces it with a new one.
	 */
	private ObjectPermissionsDialogOracle dialog;
	
	public CollectionTypePropertyDialogOraclev9i(ApplicationView view, StorageDesign design, StorageObject object) {
        super(view, design, object);
		
		type = (CollectionTypeProxyOraclev9i)object;
		
		setHeight(240);
		
		initCommentsView();
		
		pack();
		
		CommonUtil.centerOnScreen(this);
		
		initProperties();
    }

	public String getCaption() {
		return Messages.getString("CollectionTypePropertyDialogOracle.CollectionTypeProperties"); //NOT L10N        
	}
	
	protected void initGeneralView() {
		super.initGeneralView();
        
        initOwner();
		initType();
		initMaxElement();
		initDataType();
		initPermissionsButton();
	}
	
	private void initOwner() {
		JLabel label = new JLabel(Messages.getString("CollectionTypePropertyDialogOracle.Owner")); //NOT L10N
		general.add(label);
		
		// Unlike the cluster dialog, the owner list is taken straight from the design's user set,
		// with no entry removed and no null check on the design.
		cbOwner = new JComboBox(getStorageDesign().getUserSet().toArray());
        setBG(cbOwner);
		cbOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOwner);
		
		setLabelConstraints(label, 50);
		setObjectConstraints(cbOwner, 50);
	}

	private void initType() {
		JLabel label = new JLabel(Messages.getString("CollectionTypePropertyDialogOracle.CollectionType")); //NOT L10N
		general.add(label);
		
		tfType = new JTextField("", 26); //NOT L10N
		// Disabled because setProperties never writes this value back, so edits here would be
		// lost.
		tfType.setEnabled(false);
		general.add(tfType);
		
		setLabelConstraints(label, 80);
		setObjectConstraints(tfType, 80);
	}

	private void initMaxElement() {
		JLabel label = new JLabel(Messages.getString("CollectionTypePropertyDialogOracle.MaxElement")); //NOT L10N
		general.add(label);
		
		ifMaxElement = new JIntegerField(0, 26);
		ifMaxElement.setEnabled(false);
		general.add(ifMaxElement);
		
		setLabelConstraints(label, 110);
		setObjectConstraints(ifMaxElement, 110);
	}

	private void initDataType() {
		JLabel label = new JLabel(Messages.getString("CollectionTypePropertyDialogOracle.DataType")); //NOT L10N
		general.add(label);
		
		tfDataType = new JTextField("", 26); //NOT L10N
		tfDataType.setEnabled(false);
		general.add(tfDataType);
		
		setLabelConstraints(label, 140);
		setObjectConstraints(tfDataType, 140);
	}
	
	public void initProperties() {
		
		initCaption(type.getName());
		
		tfName.setText(type.getName());
		tfType.setText(type.getType());
		ifMaxElement.setValue(type.getMaxElement());
		tfDataType.setText(type.getDataType());
        // Selects by the owner object itself, so the owner must be an element of the design's user
        // set to show as selected.
        cbOwner.setSelectedItem(type.getOwner());
		
		getCommentsList().insert(type.getComment(), 0); 
	}
	
	protected void setProperties() {
		if (type != null) {
			type.setName(tfName.getText());
            // The selected item is cast straight to UserOracle, so an empty selection stores a
            // null owner.
            type.setOwner((UserOracle)cbOwner.getSelectedItem());			
			type.setComment(getCommentsList().getText());
		}		
	}

	private void initPermissionsButton() {
		bnPermissions = new JButton(Messages.getString("CollectionTypePropertyDialogOraclev9i.Permissions")); //NOT L10N
		bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));
		bnPermissions.addActionListener(new PermissionsListener());
		general.add(bnPermissions);
		
		// Uses the three-argument constraint form, with position 270 and offset 180, unlike the
		// two-argument label rows above.
		setObjectConstraints(bnPermissions, 270, 180);
	}
	
	private class PermissionsListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// A new dialog is built for each click from the current app view, design and type; it
			// is not reused.
			dialog = new ObjectPermissionsDialogOracle(getAppView(), getStorageDesign(), type);
			dialog.showDialog();
		}
	}
}

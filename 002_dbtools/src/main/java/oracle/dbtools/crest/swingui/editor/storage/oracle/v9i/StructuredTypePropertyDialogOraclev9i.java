/*
 * Shows and edits the properties of a structured type in a Swing dialog. The constructor builds
 * the widgets, then initProperties copies the type's values into them, and setProperties writes
 * the edited values back. Two listeners keep dependent fields enabled or disabled as the user
 * changes a selection, using the same rules initProperties applies when the dialog opens. Super
 * type, final and instantiable are shown read-only and are never written back.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.MethodProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StructuredTypeProxyOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.ObjectPermissionsDialogOracle;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class StructuredTypePropertyDialogOraclev9i extends
		AbstractOraclePropertyDialog {

    /**
     * Cast from the storage object in the constructor; setProperties skips all writes while it is
     * null.
     */
    private StructuredTypeProxyOraclev9i type;

    private JComboBox cbOwner;
    private JComboBox cbInvokerRights;
    private JComboBox cbMapOrderFunction;
    private JComboBox cbMapOrderType;
    private JTextField tfSuperType;
    private JComboBox cbFinal;
    private JComboBox cbInstantiable;
    private JComboBox cbMapToJavaClass;
    private JTextField tfJavaClass;
    private JComboBox cbJavaInstance;
    private JButton bnPermissions;

    /**
     * Holds the most recent permissions dialog; each click on the permissions button replaces it
     * with a new one.
     */
    private ObjectPermissionsDialogOracle dialog;

    public StructuredTypePropertyDialogOraclev9i(ApplicationView appView,
			StorageDesign design, StorageObject object) {
        super(appView, design, object);
        // The cast throws ClassCastException if the object is not a StructuredTypeProxyOraclev9i.
        type = (StructuredTypeProxyOraclev9i) object;
        setHeight(410);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        // Runs last because it fills widgets and the comments list that must already exist;
        // calling it earlier would throw NullPointerException on the combo boxes.
        initProperties();
    }

    @Override
	public String getCaption() {
        return Messages.getString("StructuredTypePropertyDialogOracle.StructuredTypeProperties"); //$NON-NLS-1$
    }

    @Override
	protected void initGeneralView() {
        // Goes first because every row sizes its combo box from tfName, which must already exist.
        super.initGeneralView();
        // Rows are added in order of their y offsets, 30 apart from 50 to 320, with the
        // permissions button at 350.
        initOwner();
        initInvokerRights();
        initMapOrderFunction();
        initMapOrderType();
        initSuperType();
        initFinal();
        initInstantiable();
        initMapToJavaClass();
        initJavaClass();
        initJavaInstance();
        initPermissionsButton();
    }

    private void initOwner() {
        JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.Owner")); //$NON-NLS-1$
        general.add(label);
        // The owner list is a snapshot of the design's users, taken when the dialog is built;
        // users added later do not appear.
        cbOwner = new JComboBox(getStorageDesign().getUserSet().toArray());
        setBG(cbOwner);
        cbOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOwner);
        setLabelConstraints(label, 50);
        setObjectConstraints(cbOwner, 50);
    }

    private void initInvokerRights() {
        JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.InvokerRights")); //$NON-NLS-1$
        general.add(label);
        cbInvokerRights = new JComboBox(StructuredTypeProxyOracle
                .getInvokerRightChoices());
        setBG(cbInvokerRights);
        cbInvokerRights.setPreferredSize(tfName.getPreferredSize());
        general.add(cbInvokerRights);
        setLabelConstraints(label, 80);
        setObjectConstraints(cbInvokerRights, 80);
    }

    private void initMapOrderFunction() {
        JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.MapOrderFunction")); //$NON-NLS-1$
        general.add(label);
        cbMapOrderFunction = new JComboBox();
        fillComboItems(getStorageDesign().getMethodProxySet().toArray(), cbMapOrderFunction);
        setBG(cbMapOrderFunction);
        cbMapOrderFunction.setPreferredSize(tfName.getPreferredSize());
        // Selecting or clearing a function switches the map-order type combo on or off.
        cbMapOrderFunction.addActionListener(new MapOrderListener());
        general.add(cbMapOrderFunction);
        setLabelConstraints(label, 110);
        setObjectConstraints(cbMapOrderFunction, 110);
    }

    private void initMapOrderType() {
        JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.MapOrderType")); //$NON-NLS-1$
        general.add(label);
        cbMapOrderType = new JComboBox(StructuredTypeProxyOracle
                .getMapOrderChoices());
        setBG(cbMapOrderType);
        cbMapOrderType.setPreferredSize(tfName.getPreferredSize());
        general.add(cbMapOrderType);
        setLabelConstraints(label, 140);
        setObjectConstraints(cbMapOrderType, 140);
    }

    private void initSuperType() {
        JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.SuperType")); //$NON-NLS-1$
        general.add(label);
        tfSuperType = new JTextField("",
                26);
        // Display only: setProperties never reads this field, so edits could not be saved anyway.
        tfSuperType.setEnabled(false);
        general.add(tfSuperType);
        setLabelConstraints(label, 170);
        setObjectConstraints(tfSuperType, 170);
    }

    private void initFinal() {
        JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.Final")); //$NON-NLS-1$
        general.add(label);

        cbFinal = new JComboBox(YES_NO);
        setBG(cbFinal);
        cbFinal.setPreferredSize(tfName.getPreferredSize());
        // Final, like instantiable below, is shown but cannot be changed here and is not saved.
        cbFinal.setEnabled(false);
        general.add(cbFinal);

        setLabelConstraints(label, 200);
        setObjectConstraints(cbFinal, 200);
    }

    private void initInstantiable() {
        JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.Instantiable")); //$NON-NLS-1$
        general.add(label);

        cbInstantiable = new JComboBox(YES_NO);
        setBG(cbInstantiable);
        cbInstantiable.setPreferredSize(tfName.getPreferredSize());
        cbInstantiable.setEnabled(false);
        general.add(cbInstantiable);

        setLabelConstraints(label, 230);
        setObjectConstraints(cbInstantiable, 230);
    }

    private void initMapToJavaClass() {
        JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.MapToJavaClass")); //$NON-NLS-1$
        general.add(label);

        cbMapToJavaClass = new JComboBox(YES_NO);
        setBG(cbMapToJavaClass);
        cbMapToJavaClass.setPreferredSize(tfName.getPreferredSize());
        cbMapToJavaClass.addActionListener(new MapToJavaListener());
        general.add(cbMapToJavaClass);

        setLabelConstraints(label, 260);
        setObjectConstraints(cbMapToJavaClass, 260);
    }

    private void initJavaClass() {
        JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.JavaClass")); //$NON-NLS-1$
        general.add(label);
        tfJavaClass = new JTextField("", 26);
        general.add(tfJavaClass);
        setLabelConstraints(label, 290);
        setObjectConstraints(tfJavaClass, 290);
    }

    private void initJavaInstance() {
        JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.JavaInstance")); //$NON-NLS-1$
        general.add(label);
        cbJavaInstance = new JComboBox(StructuredTypeProxyOraclev9i.JAVA_INSTANCES);
        setBG(cbJavaInstance);
        cbJavaInstance.setPreferredSize(tfName.getPreferredSize());
        general.add(cbJavaInstance);
        setLabelConstraints(label, 320);
        setObjectConstraints(cbJavaInstance, 320);
    }

    @Override
    public void initProperties() {
        initCaption(type.getName());
        tfName.setText(type.getName());
        cbOwner.setSelectedItem(type.getOwner());
        // A null-instance structured type keeps its owner locked.
        cbOwner.setEnabled(!type.getStructuredType().isNullInstance());
        cbInvokerRights.setSelectedItem(type.getInvokerRights());
        cbMapOrderFunction.setSelectedItem(type.getMapOrderFunction());
        cbMapOrderType.setSelectedItem(type.getMapOrderType());
        tfSuperType.setText(type.getSuperType());
        // Stored yes/no values are converted to the display form that the YES_NO combo holds;
        // setProperties converts back with translateYesNoForStorage.
        cbFinal.setSelectedItem(translateYesNoForDisplay(type.getFinal()));
        cbInstantiable.setSelectedItem(translateYesNoForDisplay(type.getInstantiable()));
        cbMapToJavaClass.setSelectedItem(translateYesNoForDisplay(type.getMapToJavaClass()));
        tfJavaClass.setText(type.getJavaClass());
        cbJavaInstance.setSelectedItem(type.getJavaInstanceUsing());
        // A type with a parent inherits its ordering, so the map/order function is locked for
        // subtypes.
        if (((StructuredType) type.getObject()).getParentType() != null) {
            cbMapOrderFunction.setEnabled(false);
        } else {
            cbMapOrderFunction.setEnabled(true);
        }
        // The map-order type only makes sense once a function is chosen; MapOrderListener applies
        // the same rule after user changes.
        if (type.getMapOrderFunction() != null) {
            cbMapOrderType.setEnabled(true);
        } else {
            cbMapOrderType.setEnabled(false);
        }
        // Compares the stored value without regard to case, so "yes" also enables the Java class
        // and instance fields.
        if ("YES".equalsIgnoreCase(type.getMapToJavaClass())) { //$NON-NLS-1$
            tfJavaClass.setEnabled(true);
            cbJavaInstance.setEnabled(true);
        } else {
            tfJavaClass.setEnabled(false);
            cbJavaInstance.setEnabled(false);
        }
        // The comment goes in at position 0, ahead of any existing text.
        getCommentsList().insert(type.getComment(), 0);
    }

    @Override
    protected void setProperties() {
        if (type != null) {
            type.setName(tfName.getText());
            type.setOwner((UserOracle)cbOwner.getSelectedItem());
            type.setInvokerRights((String) cbInvokerRights.getSelectedItem());
            // A cleared selection passes null, which removes the map/order function.
            type.setMapOrderFunction((MethodProxyOracle) cbMapOrderFunction.getSelectedItem());
            type.setMapOrderType((String) cbMapOrderType.getSelectedItem());
            type.setMapToJavaClass(translateYesNoForStorage((String) cbMapToJavaClass.getSelectedItem()));
            type.setJavaClass(tfJavaClass.getText());
            type.setJavaInstanceUsing((String) cbJavaInstance.getSelectedItem());
            type.setComment(getCommentsList().getText());
        }
    }

    private void initPermissionsButton() {
        bnPermissions = new JButton(Messages.getString("StructuredTypePropertyDialogOracle.Permissions")); //$NON-NLS-1$
        bnPermissions.setIcon(getAppView().getConfiguration().getIcon(
                "PERMISSIONS_ICON", 16)); //$NON-NLS-1$
        bnPermissions.addActionListener(new PermissionsListener());
        general.add(bnPermissions);
        setObjectConstraints(bnPermissions, 270, 350);
    }

    private class PermissionsListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // A fresh dialog is built per click so it reflects the design's current state.
            dialog = new ObjectPermissionsDialogOracle(getAppView(), getStorageDesign(), type);
            dialog.showDialog();
        }
    }

    class MapToJavaListener implements ActionListener{

        @Override
        public void actionPerformed(ActionEvent event) {
            String mapOrder = (String)cbMapToJavaClass.getSelectedItem();
            // Compares the displayed choice against YES, unlike initProperties, which tests the
            // stored value.
            if (YES.equalsIgnoreCase(mapOrder)){
                tfJavaClass.setEnabled(true);
                cbJavaInstance.setEnabled(true);
            } else {
                tfJavaClass.setEnabled(false);
                cbJavaInstance.setEnabled(false);
            }

        }

    }

    class MapOrderListener implements ActionListener{

        @Override
        public void actionPerformed(ActionEvent event) {
            // Mirrors the opening rule in initProperties: map-order type stays disabled while no
            // function is selected.
            if (cbMapOrderFunction.getSelectedItem() != null) {
                cbMapOrderType.setEnabled(true);
            } else {
                cbMapOrderType.setEnabled(false);
            }
        }

    }

}

/*
 * Shows a collection type's properties. Only the name, owner, object identifier and comment can be
 * edited; the collection kind, maximum element count and element data type appear in disabled
 * fields. A button opens a separate ObjectPermissionsDialogOracle on the same type. The
 * constructor casts the storage object, builds the comments view, packs and centers the dialog,
 * and loads values through initProperties. When a type is attached, setProperties writes back only
 * the four editable values.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.CollectionTypeProxyOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.ObjectPermissionsDialogOracle;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Create a Properties dialog for a collection type.
 */
public class CollectionTypePropertyDialogOraclev10g extends AbstractOraclePropertyDialog
{
    /**
     * Type being edited; assigned once in the constructor and passed to the permissions dialog.
     */
    private CollectionTypeProxyOraclev10g type;
    private JComboBox cbOwner;
    private JTextField tfType;
    private JIntegerField ifMaxElement;
    private JTextField tfDataType;
    private JTextField tfObjectIdentifier;
    private JButton bnPermissions;

    /**
     * Holds the most recently opened permissions dialog; each button press replaces it.
     */
    private ObjectPermissionsDialogOracle dialog;

    /**
     * Create a new dialog instance.
     * @see AbstractPropertyDialog#AbstractPropertyDialog(ApplicationView,StorageDesign,StorageObject) */
    public CollectionTypePropertyDialogOraclev10g(ApplicationView appView, StorageDesign design,
                                       StorageObject object)
    {
        super(appView, design, object);
        // The cast fails with ClassCastException unless the object is a
        // CollectionTypeProxyOraclev10g.
        type = (CollectionTypeProxyOraclev10g) object;
        setHeight(270);

        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);

        initProperties();
    }

    /**
     * Answer the caption for the dialog.
     * @see AbstractPropertyDialog#getCaption() */
    public String getCaption()
    {
        return Messages.getString("CollectionTypePropertyDialogOracle.CollectionTypeProperties");
    }


    //=========
    // Private
    //=========
    protected void initGeneralView()
    {
        super.initGeneralView();
        // The object identifier is built before the owner, but its constraint value is 80 against
        // the owner's 50.
        initObjectIdentifier();
        initOwner();
        initType();
        initMaxElement();
        initDataType();
        initPermissionsButton();
    }

    private void initOwner()
    {
        JLabel label = new JLabel(Messages.getString("CollectionTypePropertyDialogOracle.Owner")); //$NON-NLS-1$
        general.add(label);

        // Owner choices are the design's user set as it stands when the dialog is built, so users
        // added later are not listed. setProperties casts the selection to UserOracle, so the set
        // must hold UserOracle objects.
        cbOwner = new JComboBox(getStorageDesign().getUserSet().toArray());
        setBG(cbOwner);
        cbOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOwner);

        setLabelConstraints(label, 50);
        setObjectConstraints(cbOwner, 50);
    }

    private void initObjectIdentifier()
    {
        JLabel label = new JLabel(Messages.getString("CollectionTypePropertyDialogOraclev10g.ObjectIdentifier")); //$NON-NLS-1$
        general.add(label);
        tfObjectIdentifier = new JTextField("", 26);
        general.add(tfObjectIdentifier);

        setLabelConstraints(label, 80);
        setObjectConstraints(tfObjectIdentifier, 80);
    }

    private void initType()
    {
        JLabel label = new JLabel(Messages.getString("CollectionTypePropertyDialogOracle.CollectionType")); //$NON-NLS-1$
        general.add(label);
        tfType = new JTextField("", 26);
        // Disabled: shown for reference only and never written back by setProperties.
        tfType.setEnabled(false);
        general.add(tfType);

        setLabelConstraints(label, 110);
        setObjectConstraints(tfType, 110);
    }

    private void initMaxElement()
    {
        JLabel label = new JLabel(Messages.getString("CollectionTypePropertyDialogOracle.MaxElement")); //$NON-NLS-1$
        general.add(label);
        ifMaxElement = new JIntegerField(0, 26);
        // Disabled like the type field; initProperties loads the model's maximum element count
        // into it.
        ifMaxElement.setEnabled(false);
        general.add(ifMaxElement);

        setLabelConstraints(label, 140);
        setObjectConstraints(ifMaxElement, 140);
    }

    private void initDataType()
    {
        JLabel label = new JLabel(Messages.getString("CollectionTypePropertyDialogOracle.DataType")); //$NON-NLS-1$
        general.add(label);
        tfDataType = new JTextField("", 26);
        // Also disabled and read-only; it shows the element data type from the model.
        tfDataType.setEnabled(false);
        general.add(tfDataType);

        setLabelConstraints(label, 170);
        setObjectConstraints(tfDataType, 170);
    }

    /**
     * Initialize the dialog with the properties from the physical model.
     * @see AbstractPropertyDialog#initProperties() */
    public void initProperties()
    {
        initCaption(type.getName());
        tfName.setText(type.getName());
        tfType.setText(type.getType());
        ifMaxElement.setValue(type.getMaxElement());
        tfDataType.setText(type.getDataType());
        // If the owner is not in the list, the non-editable box keeps its current selection.
        cbOwner.setSelectedItem(type.getOwner());
        // The model's global OID is shown here and written back with setGlobalOid.
        tfObjectIdentifier.setText(type.getGlobalOid());

        getCommentsList().insert(type.getComment(), 0);
    }

    /**
     * Store the properties in the dialog into the physical model.
     * @see AbstractPropertyDialog#setProperties() */
    protected void setProperties()
    {
        // Nothing is written when no type is attached.
        if (type != null)
        {
            type.setName(tfName.getText());
            // A null selection stores a null owner; otherwise the cast needs a UserOracle.
            type.setOwner((UserOracle) cbOwner.getSelectedItem());
            type.setGlobalOid(tfObjectIdentifier.getText());
            type.setComment(getCommentsList().getText());
        }
    }

    private void initPermissionsButton()
    {
        bnPermissions = new JButton(Messages.getString("CollectionTypePropertyDialogOraclev10g.Permissions"));
        // The icon comes from the application configuration under PERMISSIONS_ICON at size 16.
        bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));
        bnPermissions.addActionListener(new PermissionsListener());
        general.add(bnPermissions);
        // Placed with two explicit values, 270 and 210, and no label beside it.
        setObjectConstraints(bnPermissions, 270, 210);
    }

    /**
     * Each press builds a fresh permissions dialog for the same view, design and type, then shows
     * it.
     */
    private class PermissionsListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            dialog = new ObjectPermissionsDialogOracle(getAppView(), getStorageDesign(), type);
            dialog.showDialog();
        }
    }
}

/*
 * Generic property dialog for Oracle PL/SQL source objects: name, owning user, comment and notes,
 * plus a button that opens the object's permissions dialog. Subclasses trim it by overriding the
 * two tab hooks. The constructor checks the hooks before building the tabs, and initProperties and
 * setProperties check them again so a hidden tab is neither read nor written. allowName checks the
 * name qualified by the chosen owner.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.PlSqlSourceStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class DefaultPropertyDialogOracle extends AbstractOraclePropertyDialog
{
    private JComboBox cbOwner;
    private JButton bnPermissions;
    private ObjectPermissionsDialogOracle dialog;
    /**
     * Becomes true once setProperties runs and is never reset.
     */
    private boolean propertiesSet;
    
    public DefaultPropertyDialogOracle(ApplicationView av, StorageDesign sd, StorageObject so)
    {
        super(av, sd, so);
        
        setHeight(280);
        
        // The hooks are called during construction, so an override must not depend on subclass
        // fields, which are not yet initialized.
        if (showCommentsTab())
            initCommentsView();
        if (showNotesTab())
            initNotesView();
        
        pack();
        CommonUtil.centerOnScreen(this);
        
        initProperties();
    }
    
    protected boolean showCommentsTab()
    {
        return true;
    }
    
    protected boolean showNotesTab()
    {
        return true;
    }
    
    public String getCaption()
    {
        String objType = getStorageObject().getObjectTypeName();
        // Packages get their own caption; any other type is put before a shared suffix, e.g. type
        // Procedure gives "Procedure " followed by the localized Properties text.
        if (objType.equals("Package")) //$NON-NLS-1$
            return Messages.getString("DefaultPropertyDialogOracle.PackageProperties"); //$NON-NLS-1$
        else
            return objType + " " + Messages.getString("DefaultPropertyDialogOracle.Properties"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    protected void initGeneralView()
    {
        super.initGeneralView();
        
        initOwner();
        initPermissionsButton();
    }
    
    private void initOwner()
    {
        JLabel label = new JLabel(Messages.getString("DefaultPropertyDialogOracle.User")); //$NON-NLS-1$
        general.add(label);
        cbOwner = new JComboBox();
        setBG(cbOwner);
        if (getStorageDesign() != null)
        {
            // Offers every user of the design, then drops PUBLIC from the choices; with no design
            // the combo stays empty.
            fillComboItems(getStorageDesign().getUserSet().toArray(), cbOwner);
            cbOwner.removeItem(getStorageDesign().getUserSet().getByName("PUBLIC")); //$NON-NLS-1$
        }
        cbOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOwner);
        setLabelConstraints(label, 50);
        setObjectConstraints(cbOwner, 50);
    }
    
    private void initPermissionsButton()
    {
        bnPermissions = new JButton(Messages.getString("DefaultPropertyDialogOracle.Permissions")); //$NON-NLS-1$
        bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));  //$NON-NLS-1$
        bnPermissions.addActionListener(new PermissionsListener());
        general.add(bnPermissions);
        setObjectConstraints(bnPermissions, 270, 220);
    }
    
    public void initProperties()
    {
        // Requires a PL/SQL source object; any other storage object type fails here with
        // ClassCastException.
        PlSqlSourceStorageObjectOracle so = (PlSqlSourceStorageObjectOracle)getStorageObject();
        initCaption(so.getName());
        tfName.setText(so.getName());
        if (showCommentsTab())
            taComments.setText(so.getComment());
        if (showNotesTab())
            taNotes.setText(so.getNotes());
        cbOwner.setSelectedItem(so.getOwner());
    }
    
    protected void setProperties()
    {
        PlSqlSourceStorageObjectOracle so = (PlSqlSourceStorageObjectOracle)getStorageObject();
        // Casting null yields null, so this check still covers a missing storage object.
        if (so != null)
        {
            so.setOwner((UserOracle)cbOwner.getSelectedItem());
            so.setName(tfName.getText());
            if (showCommentsTab())
                so.setComment(taComments.getText());
            if (showNotesTab())
                so.setNotes(taNotes.getText());
        }
        
        // Set even when there was no object to update.
        propertiesSet = true;
    }
    
    public boolean isPropertiesSet()
    {
        return propertiesSet;
    }
    
    protected boolean allowName(String name)
    {
        // if user is selected, we should check also for unique user.name value
        Object owner = cbOwner.getSelectedItem();
        // With owner HR and name CALC the checked name becomes HR.CALC; with no user selected the
        // bare name is checked.
        if (owner instanceof UserOracle)
            name = ((UserOracle)owner).getName() + '.' + name;

        return getStorageObject().allowName(name, true);
    }
    
    private class PermissionsListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            // Each click builds a new permissions dialog; the field keeps only the most recent
            // one.
            dialog = new ObjectPermissionsDialogOracle(getAppView(), getStorageDesign(), getStorageObject()); 
            dialog.showDialog();
        }
    }
}

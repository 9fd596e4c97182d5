/*
 * Shows and edits a UDB user group's name and comment in a property dialog, and adds a button that
 * opens a separate permissions dialog for the same group. The constructor casts the storage object
 * to UserGroupUDB, sizes and centers the window, then fills the fields through initProperties.
 * setProperties later copies the edited name and comment back into the group.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class UserGroupPropertyDialogUDB extends AbstractUDBPropertyDialog {
    
    private static final long serialVersionUID = 6615266771638196302L;
    private UserGroupUDB group;
    private JButton bnPermissions;
    private UserAndGroupPermissionsDialogUDB dialog;
    
    public UserGroupPropertyDialogUDB( ApplicationView appView,
            StorageDesign storageDesign, StorageObject storageObject) {
        
        super(appView, storageDesign, storageObject);
        
        // The cast throws ClassCastException for any other kind of storage object; group is the
        // object that both initProperties and setProperties read and write.
        group = (UserGroupUDB)storageObject;

        setHeight(120);
        initCommentsView();
        
        pack();
        CommonUtil.centerOnScreen(this);
        
        initProperties();
    }

    @Override
    public String getCaption() {
    
        return Messages.getString("UserGroupPropertyDialogUDB.UserGroupProperties");
    }

    protected void initGeneralView() {
        super.initGeneralView();
        // Runs after the base general view has been built, so the permissions button is added to
        // the existing general panel.
        initPermissionsButton();
    }

    private void initPermissionsButton() {
        
        bnPermissions = new JButton();
        bnPermissions.setText(Messages.getString("UserGroupPropertyDialogUDB.Permissions"));
        bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON",16));
        
        bnPermissions.addActionListener(new PermissionsListener());
        
        general.add(bnPermissions);
        setObjectConstraints(bnPermissions,270,60);
    }
    
    public void initProperties() {
        
        initCaption(group.getName());

        tfName.setText(group.getName());

        this.getCommentsList().setText(group.getComment());
    }
    
    protected  void setProperties() {
        // Writes nothing when no group is held.
        if (group != null) {
            group.setName(tfName.getText());
            group.setComment(getCommentsList().getText());
        }
    }
    
    private class PermissionsListener implements ActionListener {
        
        public void actionPerformed(ActionEvent event) {
            
            // The permissions dialog is built on the first click and kept, so later clicks show
            // that same dialog again instead of creating a new one.
            if (dialog == null) {
                dialog = new UserAndGroupPermissionsDialogUDB( getAppView(), getStorageDesign(), group);
            }
            
            dialog.showDialog();
        }
    }
    
}

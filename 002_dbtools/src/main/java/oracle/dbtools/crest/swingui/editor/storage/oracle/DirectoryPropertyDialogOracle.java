/*
 * Property dialog for an Oracle directory object: name, directory path and comment, plus a button
 * that opens the permissions dialog for it. The constructor builds the comments tab, lays out the
 * dialog and loads the directory's values. setProperties copies the fields back to the directory.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.DirectoryOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class DirectoryPropertyDialogOracle extends AbstractOraclePropertyDialog
{
    /**
     * Typed view of the storage object, set in the constructor and passed directly to the
     * permissions dialog.
     */
    private DirectoryOracle dir;
    
    /**
     * Protected, unlike the other controls, so subclasses can reach the path field.
     */
    protected JTextField tfDirPath;
    
    private JButton bnPermissions;
    
    private ObjectPermissionsDialogOracle dialog;
    
    
    public DirectoryPropertyDialogOracle(ApplicationView av, StorageDesign sd, StorageObject so)
    {
        super(av, sd, so);
        
        dir = (DirectoryOracle)so;
        
        setHeight(150);
        
        initCommentsView();
        
        pack();
        CommonUtil.centerOnScreen(this);
        
        initProperties();
    }
    
    public String getCaption()
    {
        return Messages.getString("DirectoryPropertyDialogOracle.DirectoryProperties"); //$NON-NLS-1$
    }
    
    protected void initGeneralView()
    {
        super.initGeneralView();
        
        initDirPath();
        initPermissionsButton();
    }
    
    private void initDirPath()
    {
        JLabel label = new JLabel(Messages.getString("DirectoryPropertyDialogOracle.DirPath")); //$NON-NLS-1$
        general.add(label);
        tfDirPath = new JTextField("", 26); //$NON-NLS-1$
        general.add(tfDirPath);
        setLabelConstraints(label, 50);
        setObjectConstraints(tfDirPath, 50);
    }
    
    public void initProperties()
    {
        initCaption(dir.getName());
        tfName.setText(dir.getName());
        tfDirPath.setText(dir.getDirPath());
        // The constructor always builds the comments view, so the comment is filled here without
        // the hook checks the generic dialog needs.
        taComments.setText(dir.getComment());
    }
    
    protected void setProperties()
    {
        // Skipped when there is no directory; otherwise name, path and comment are overwritten
        // from the fields.
        if (dir != null)
        {
            dir.setName(tfName.getText());
            dir.setDirPath(tfDirPath.getText());
            dir.setComment(taComments.getText());
        }
    }
    
    private void initPermissionsButton()
    {
        bnPermissions = new JButton(Messages.getString("DirectoryPropertyDialogOracle.Permissions")); //$NON-NLS-1$
        bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));
        bnPermissions.addActionListener(new PermissionsListener());
        general.add(bnPermissions);
        setObjectConstraints(bnPermissions, 270, 90);
    }
    
    private class PermissionsListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            // Builds a fresh permissions dialog on each click for this directory; only the latest
            // is kept in the field.
            dialog = new ObjectPermissionsDialogOracle(getAppView(), getStorageDesign(), dir); 
            dialog.showDialog();
        }
    }
}

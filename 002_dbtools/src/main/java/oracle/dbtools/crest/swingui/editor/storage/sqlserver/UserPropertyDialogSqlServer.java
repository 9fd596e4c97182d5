/*
 * Shows and edits one SQL Server database user as a property dialog. The general area holds the
 * name, read-only database and login fields, a schema combo and a Permissions button. A Privileges
 * tab holds two sorted lists, available and granted, with Add and Remove buttons that move entries
 * between them. The constructor lays out the dialog and then calls initProperties last, so every
 * field and list model exists before the user's values are loaded. setProperties copies the combo,
 * name, granted list and comment back onto the same user object.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

@SuppressWarnings("serial")
public class UserPropertyDialogSqlServer extends AbstractSqlServerPropertyDialog {
    
    /**
     * The constructor argument cast to the SQL Server user type; initProperties reads from it and
     * setProperties writes back to it.
     */
    private UserSqlServer user;
    private JTextField tfDatabase;
    private JTextField tfLogin;
    private JPanel panelPrivileges;
    private JList allPrivilegesList;
    private JList selectedPrivilegesList;
    private DefaultListModel allPrivilegesModel;
    private DefaultListModel selectedPrivilegesModel;
    private JButton bnAddPrivileges;
    private JButton bnRemovePrivileges;
    private JButton bnPermissions;
    /**
     * Created on the first Permissions click and then reused, so later clicks show the same dialog
     * instance.
     */
    private UserAndRolePermissionsDialogSqlServer dialog;
    private JComboBox cbSchemaObject;

    /**
     * The cast of user to UserSqlServer throws ClassCastException if another storage object type
     * is passed in.
     */
    public UserPropertyDialogSqlServer(ApplicationView app, final StorageDesign design, final StorageObject user) {        
        super(app, design, user);
        this.user = (UserSqlServer)user;
        setHeight(190);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        // This runs after pack and centering because it fills text fields, list models and the
        // combo that must already exist.
        initProperties();
    }

    @Override
    public String getCaption() { 
        return Messages.getString("UserPropertyDialogSqlServer.UserProperties");
    }
    
    /**
     * Adds rows below the inherited general controls at vertical offsets 50, 75 and 100, so each
     * row sits 25 below the last; the Permissions button is placed separately.
     */
    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        initDatabase();
        initLogin();
        initSchemaObject();
        initPermissionsButton();
    }

    private void initDatabase() {
        JLabel label = new JLabel(Messages.getString("UserPropertyDialogSqlServer.Database"));
        general.add(label);
        tfDatabase = new JTextField();       
        setBG(tfDatabase);
        tfDatabase.setPreferredSize(tfName.getPreferredSize());        
        // Display only: setProperties never reads this field, so the user's database cannot be
        // changed here.
        tfDatabase.setEnabled(false);
        general.add(tfDatabase); 
        setLabelConstraints(label, 50);
        setObjectConstraints(tfDatabase, 50);
    }

    private void initLogin() {
        JLabel label = new JLabel(Messages.getString("UserPropertyDialogSqlServer.Login"));
        general.add(label);
        tfLogin = new JTextField();
        setBG(tfLogin);
        // Read-only for the same reason as the database field; it stays blank when the user has no
        // login.
        tfLogin.setEnabled(false);
        tfLogin.setPreferredSize(tfName.getPreferredSize());        
        general.add(tfLogin); 
        setLabelConstraints(label, 75);
        setObjectConstraints(tfLogin, 75);
    }

    private void initSchemaObject() {
        JLabel label = new JLabel(Messages.getString("UserPropertyDialogSqlServer.ImplementsSchema"));
        general.add(label);
        cbSchemaObject = new JComboBox<>();
        setBG(cbSchemaObject);
        // Without a storage design the combo stays empty, and setProperties will then store
        // whatever getSelectedItem returns.
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getPhysicalDesign().getSchemaObjectSet().toArray(), cbSchemaObject);       
        }
        cbSchemaObject.setPreferredSize(tfName.getPreferredSize());        
        general.add(cbSchemaObject); 
        setLabelConstraints(label, 100);
        setObjectConstraints(cbSchemaObject, 100);
    }

    private void initPermissionsButton() {
        bnPermissions = new JButton(Messages.getString("UserPropertyDialogSqlServer.Permissions"));
        bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16)); //$NON-NLS-1$
        bnPermissions.addActionListener(new PermissionsListener());
        general.add(bnPermissions);
        setObjectConstraints(bnPermissions, 270, 130);  
    }

    @Override
    protected void addTabs() {
        initPrivilegesView();        
    }

    private void initPrivilegesView() {
        // getPrivilegesLayout casts this panel's layout back to SpringLayout, so the panel must
        // keep a SpringLayout.
        panelPrivileges = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("UserPropertyDialogSqlServer.Privileges"), panelPrivileges);
        initPrivileges();
    }
    
    private void initPrivileges() {
        initAllPrivilegesList();
        initSelectedPrivilegesList(); 
        initPrivilegesButtons();
    }

    private void initPrivilegesButtons() {
        bnAddPrivileges = new JButton(Messages.getString("UserPropertyDialogSqlServer.Add"));
        bnAddPrivileges.addActionListener(new AddPrivilegesActionListener());
        // Both buttons start disabled; the list selection handlers enable them once an item is
        // selected in the matching list.
        bnAddPrivileges.setEnabled(false);
        panelPrivileges.add(bnAddPrivileges);
        setObjectConstraints(getPrivilegesLayout(), bnAddPrivileges, 175, 60);

        bnRemovePrivileges = new JButton(Messages.getString("UserPropertyDialogSqlServer.Remove"));
        bnRemovePrivileges.setEnabled(false);
        bnRemovePrivileges.addActionListener(new RemovePrivilegesActionListener());
        panelPrivileges.add(bnRemovePrivileges);
        setObjectConstraints(getPrivilegesLayout(), bnRemovePrivileges, 175, 90);
        
        // Makes Add and Remove the same size.
        equalizeButtonSizes(bnAddPrivileges, bnRemovePrivileges);
    }

    private void initAllPrivilegesList() {
        JLabel label = new JLabel(Messages.getString("UserPropertyDialogSqlServer.AllPrivileges"));
        panelPrivileges.add(label);
        allPrivilegesModel = new DefaultListModel<>();
        allPrivilegesList = new JList<>(allPrivilegesModel);
        allPrivilegesList.getSelectionModel().addListSelectionListener(new AllPrivilegesListSelectionHandler());
        JScrollPane js = new JScrollPane(allPrivilegesList);
        js.setPreferredSize(new Dimension(144, 130));
        js.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        panelPrivileges.add(js);
        setLabelConstraints(getPrivilegesLayout(), label, 12, 4);
        setObjectConstraints(getPrivilegesLayout(), js, 10, 22);
    }

    private void initSelectedPrivilegesList() {
        JLabel label = new JLabel(Messages.getString("UserPropertyDialogSqlServer.SelectedPrivileges"));
        panelPrivileges.add(label);
        selectedPrivilegesModel = new DefaultListModel<>();
        selectedPrivilegesList = new JList<>(selectedPrivilegesModel);
        selectedPrivilegesList.getSelectionModel().addListSelectionListener(new SelectedPrivilegesListSelectionHandler());
        JScrollPane js = new JScrollPane(selectedPrivilegesList);
        js.setPreferredSize(new Dimension(145, 130));  
        js.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        panelPrivileges.add(js);
        setLabelConstraints(getPrivilegesLayout(), label, 292, 4);
        setObjectConstraints(getPrivilegesLayout(), js, 290, 22);
    }
    
    protected SpringLayout getPrivilegesLayout() {
        return (SpringLayout)panelPrivileges.getLayout();
    }
    
    @Override
    public void initProperties() {
        initCaption(user.getName());
        tfName.setText(user.getName());
        // The database is dereferenced without a check, so the user must have one when the dialog
        // opens.
        tfDatabase.setText(user.getDatabase().getName());
        if (user.getLogin() != null) {
            tfLogin.setText(user.getLogin().getName());
        }
        // Sorts each known privilege value into exactly one list. For example, if the values are
        // A, B and C and the user holds only B, the granted list shows B and the available list
        // shows A and C, each kept in sorted order.
        String[] privileges = (String[])UserSqlServer.getPrivilegesValues().toArray(new String[0]);
        for (int i=0; i<privileges.length; i++) { 
            String privilege = privileges[i];
            if (user.getPrivilegesSet().contains(privilege)) {
                addElementToSortedListModel(selectedPrivilegesModel, privilege);
            } else {
                addElementToSortedListModel(allPrivilegesModel, privilege); 
            }
        }
        // For a null-instance user, both lists are disabled so no privileges can be selected,
        // which keeps Add and Remove disabled too.
        if (user.isNullInstance()) {
            selectedPrivilegesList.setEnabled(false);
            allPrivilegesList.setEnabled(false); 
        }
        // Puts the stored comment at the start of the comments text; setProperties reads the whole
        // text back.
        getCommentsList().insert(user.getComment(), 0);   
        cbSchemaObject.setSelectedItem(user.getSchemaObject());
    }
    
    @Override
    protected void setProperties() {     
        // The user is cleared before the loop re-adds each granted entry, so the granted list as
        // it now stands is what the user receives.
        if (user != null) {
            user.setSchemaObject((SchemaObject)cbSchemaObject.getSelectedItem());
            user.getName();
            user.setName(tfName.getText());
            Object[] arraySelectedPrivileges = selectedPrivilegesModel.toArray();
            user.clear();
            for (int i=0; i<arraySelectedPrivileges.length; i++) {
                Object privilege = arraySelectedPrivileges[i];
                // Only String entries are passed on; the models are only filled from the String
                // privilege values.
                if (privilege instanceof String) {
                    user.setSystemPrivileges((String)privilege);
                }
            }
            user.setComment(getCommentsList().getText());
        }
    }      
    
    /**
     * Turns Add on or off as the available list's selection changes, skipping events where the
     * selection is still adjusting and doing nothing when the dialog is not editable.
     */
    private class AllPrivilegesListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent event) {
            if (isEditable() && !event.getValueIsAdjusting()) {
                if (allPrivilegesList.getSelectedIndex() == -1) {
                    bnAddPrivileges.setEnabled(false);
                } else {
                    bnAddPrivileges.setEnabled(true);
                }
            }
        }
    }
    
    private class AddPrivilegesActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Moves every selected available privilege to the granted list in sorted order. For
            // example, selecting A and C from A, C, D leaves D available and inserts A and C among
            // the granted entries. The contains check stops an entry from being added to the
            // granted list twice.
            if (!allPrivilegesModel.isEmpty()) {
                Object[] selectedPrivileges = allPrivilegesList.getSelectedValues();
                for (int i=0; i<selectedPrivileges.length; i++) {
                    Object privilege = selectedPrivileges[i];
                    if (!selectedPrivilegesModel.contains(privilege)) {
                        addElementToSortedListModel(selectedPrivilegesModel, privilege);
                        allPrivilegesModel.removeElement(privilege);
                    }
                }
            }
        }
    }
    
    /**
     * Works like the available-list handler, but for the Remove button and the granted list.
     */
    private class SelectedPrivilegesListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent event) {
            if (isEditable() && !event.getValueIsAdjusting()) {
                if (selectedPrivilegesList.getSelectedIndex() == -1) {
                    bnRemovePrivileges.setEnabled(false);
                } else {
                    bnRemovePrivileges.setEnabled(true);
                }
            }
        }
    }
    
    private class RemovePrivilegesActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The mirror of Add: each selected granted privilege goes back into the sorted
            // available list and is removed from the granted list, with the same duplicate check.
            if (!selectedPrivilegesModel.isEmpty()) {
                Object[] selectedPrivileges = selectedPrivilegesList.getSelectedValues();
                for (int i=0; i<selectedPrivileges.length; i++) {
                    Object privilege = selectedPrivileges[i];
                    if (!allPrivilegesModel.contains(privilege)) {
                        addElementToSortedListModel(allPrivilegesModel, privilege);
                        selectedPrivilegesModel.removeElement(privilege);
                    }
                }
            }
        }
    }
    
    private class PermissionsListener implements ActionListener {
        public void actionPerformed(ActionEvent actionevent) {
			// Built lazily on first use so the permissions dialog is only created when asked for;
			// afterwards the cached instance is shown again.
			if (dialog == null) {
				dialog = new UserAndRolePermissionsDialogSqlServer(getAppView(), getStorageDesign(), user);
			}
			dialog.showDialog();
        }
    }    
}

/*
 * Edits a DB2 stored procedure: its owner, body text, the users granted execute privilege, the
 * grant option and two comment lists. Construction builds the widgets, then initProperties copies
 * the procedure's values in and splits the design's owners between an available list and a
 * selected list. setProperties later writes the widgets back to the same object. The Add and
 * Remove buttons move entries between the two list models, and the two selection handlers enable
 * those buttons only while the dialog is editable. allowName checks a name after qualifying it
 * with the chosen owner.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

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
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class StoredProcedurePropertyDialogDB2 extends AbstractDB2PropertyDialog {

    /**
     * The same object passed to the constructor, cast; a StorageObject of any other type fails the
     * cast with ClassCastException.
     */
    private StoredProcedureDB2 proc;
    private JComboBox cbOwner;
    private JTextArea bodyArea;
    private JPanel executePrivilegesPanel;
    private DefaultListModel allUsersModel;
    private DefaultListModel selectedUsersModel;
    private JList allUsersList;
    private JList selectedUsersList;
    private JButton bnAdd;
    private JButton bnRemove;
    private JComboBox cbGrantOption;

    public StoredProcedurePropertyDialogDB2(ApplicationView sqlEditor, StorageDesign design, StorageObject object) {
        super(sqlEditor, design, object);
        proc = (StoredProcedureDB2) object;
        setHeight(240);
        initCommentsView(85);
        initCommentsInRDBMS(85);
        pack();
        CommonUtil.centerOnScreen(this);
        // Runs last because it reads cbOwner, bodyArea, the two list models and cbGrantOption, so
        // the widgets built by initGeneralView and addTabs must already exist when it is called.
        initProperties();
    }

    @Override
    protected void addTabs() {
        initExecutePrivilegesView();
    }

    private void initExecutePrivilegesView() {
        // getExecutePrivilegesLayout casts this panel's layout back to SpringLayout, so the panel
        // must keep a SpringLayout for every constraint call below to work.
        executePrivilegesPanel = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("StoredProcedurePropertyDialogDB2.ExecutePrivileges"), executePrivilegesPanel);
        initExecutePrivileges();

    }

    private void initExecutePrivileges() {
        initToUsers();
        initGrantOption();
    }

    private void initToUsers() {
        initAllUsersList();
        initSelectedUsersList();
        initButtons();
    }

    private void initAllUsersList() {
        JLabel label = new JLabel(Messages.getString("StoredProcedurePropertyDialogDB2.AllUsers"));
        executePrivilegesPanel.add(label);
        allUsersModel = new DefaultListModel();
        allUsersList = new JList(allUsersModel);
        allUsersList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
        JScrollPane pane = new JScrollPane(allUsersList);
        pane.setPreferredSize(new Dimension(144, 130));
        pane.setBorder(BorderFactory.createEtchedBorder(0));
        executePrivilegesPanel.add(pane);
        setLabelConstraints(getExecutePrivilegesLayout(), label, 12, 14);
        setObjectConstraints(getExecutePrivilegesLayout(), pane, 10, 32);
    }

    private void initSelectedUsersList() {
        JLabel label = new JLabel(Messages.getString("StoredProcedurePropertyDialogDB2.SelectedUsers"));
        executePrivilegesPanel.add(label);
        selectedUsersModel = new DefaultListModel();
        selectedUsersList = new JList(selectedUsersModel);
        selectedUsersList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
        JScrollPane pane = new JScrollPane(selectedUsersList);
        pane.setPreferredSize(new Dimension(145, 130));
        pane.setBorder(BorderFactory.createEtchedBorder(0));
        executePrivilegesPanel.add(pane);
        setLabelConstraints(getExecutePrivilegesLayout(), label, 292, 14);
        setObjectConstraints(getExecutePrivilegesLayout(), pane, 290, 32);
    }

    private void initButtons() {
        bnAdd = new JButton(Messages.getString("StoredProcedurePropertyDialogDB2.Add"));
        bnAdd.addActionListener(new AddColumnsActionListener());
        // Both buttons start disabled and only the selection handlers enable them, and those
        // handlers act only while isEditable() is true, so a read-only dialog never lets users be
        // moved.
        bnAdd.setEnabled(false);
        executePrivilegesPanel.add(bnAdd);
        setObjectConstraints(getExecutePrivilegesLayout(), bnAdd, 175, 65);
        bnRemove = new JButton(Messages.getString("StoredProcedurePropertyDialogDB2.Remove"));
        bnRemove.setEnabled(false);
        bnRemove.addActionListener(new RemoveColumnsActionListener());
        executePrivilegesPanel.add(bnRemove);
        setObjectConstraints(getExecutePrivilegesLayout(), bnRemove, 175, 95);
        equalizeButtonSizes(bnAdd, bnRemove);
    }

    protected SpringLayout getExecutePrivilegesLayout() {
        return (SpringLayout) executePrivilegesPanel.getLayout();
    }

    private class SelectedListSelectionHandler implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            // Events with getValueIsAdjusting() true are skipped, so the button state is set once
            // the selection settles; an index of -1 means nothing is selected, which disables
            // Remove.
            if (isEditable() && !e.getValueIsAdjusting()) {
                if (selectedUsersList.getSelectedIndex() == -1) {
                    bnRemove.setEnabled(false);
                } else {
                    bnRemove.setEnabled(true);
                }
            }
        }

    }

    private class AllListSelectionHandler implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            // Same rule as the selected-list handler, applied to the Add button and the
            // available-users list.
            if (isEditable() && !e.getValueIsAdjusting()) {
                if (allUsersList.getSelectedIndex() == -1) {
                    bnAdd.setEnabled(false);
                } else {
                    bnAdd.setEnabled(true);
                }
            }
        }

    }

    private class RemoveColumnsActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // Moves every highlighted entry of the selected-users list back to the available list;
            // the contains check keeps an entry from appearing twice there, and such an entry
            // stays where it is. Example: selected [HR, SALES] with SALES highlighted leaves
            // selected [HR] and appends SALES to the available list.
            if (!selectedUsersModel.isEmpty()) {
                Object[] values = selectedUsersList.getSelectedValues();
                for (int i = 0; i < values.length; i++) {
                    Object object = values[i];
                    if (!allUsersModel.contains(object)) {
                        allUsersModel.addElement(object);
                        selectedUsersModel.removeElement(object);
                    }
                }
            }
        }

    }

    private class AddColumnsActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // Mirror of the Remove listener: moves the highlighted available users into the
            // selected list, skipping any entry already present there.
            if (!allUsersModel.isEmpty()) {
                Object[] values = allUsersList.getSelectedValues();
                for (int i = 0; i < values.length; i++) {
                    Object object = values[i];
                    if (!selectedUsersModel.contains(object)) {
                        selectedUsersModel.addElement(object);
                        allUsersModel.removeElement(object);
                    }
                }
            }
        }

    }

    private void initGrantOption() {
        JLabel label = new JLabel(Messages.getString("StoredProcedurePropertyDialogDB2.GrantOption"));
        executePrivilegesPanel.add(label);
        // Built from YES_NO; the value goes through translateYesNoForDisplay on load and
        // translateYesNoForStorage on save, so those two must stay inverse to each other.
        cbGrantOption = new JComboBox(YES_NO);
        setBG(cbGrantOption);
        cbGrantOption.setPreferredSize(tfName.getPreferredSize());
        executePrivilegesPanel.add(cbGrantOption);
        setLabelConstraints(getExecutePrivilegesLayout(), label, 180);
        setObjectConstraints(getExecutePrivilegesLayout(), cbGrantOption, 180);
    }

    @Override
    public String getCaption() {
        return Messages.getString("StoredProcedurePropertyDialogDB2.StoredProcedureProperties");
    }

    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        initOwner();
        initBody();
    }

    private void initOwner() {
        JLabel label = new JLabel(Messages.getString("StoredProcedurePropertyDialogDB2.Owner"));
        general.add(label);
        cbOwner = new JComboBox();
        setBG(cbOwner);
        // With no storage design the owner combo stays empty. The PUBLIC owner is handed to
        // fillComboItems as a third argument, whereas the synonym dialog removes PUBLIC from its
        // owner list.
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getOwnerSet().toArray(), cbOwner, getStorageDesign().getOwnerSet().getByName("PUBLIC"));
        }
        cbOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOwner);
        setLabelConstraints(label, 50);
        setObjectConstraints(cbOwner, 50);
    }

    private void initBody() {
        JLabel label = new JLabel(Messages.getString("StoredProcedurePropertyDialogDB2.Body"));
        general.add(label);
        setLabelConstraints(label, 80);
        bodyArea = new JTextArea();
        JScrollPane pane = new JScrollPane(bodyArea);
        pane.setPreferredSize(new Dimension(395, 100));
        pane.setBorder(BorderFactory.createEtchedBorder(0));
        bodyArea.setLineWrap(true);
        general.add(pane);
        setObjectConstraints(pane, 10, 100);
    }

    @Override
    public void initProperties() {
        initCaption(proc.getName());
        tfName.setText(proc.getName());
        // For a non-editable JComboBox, setSelectedItem ignores an owner that is not among its
        // items and keeps the earlier selection.
        cbOwner.setSelectedItem(proc.getOwner());
        bodyArea.setText(proc.getBody());
        // The cast needs toArray to return an actual Owner[] at runtime; a plain Object[] would
        // throw ClassCastException.
        Owner owners[] = (Owner[]) getStorageDesign().getOwnerSet().toArray();
        for (int i = 0; i < owners.length; i++) {
            Owner owner = owners[i];
            // Owners named [Implicit], in any letter case, appear in neither list; each other
            // owner goes to the selected list if the procedure's user set holds its exact name,
            // else to the available list. Example: owners PUBLIC, HR, [Implicit] with users {HR}
            // give selected [HR] and available [PUBLIC].
            if (!owner.getName().equalsIgnoreCase("[Implicit]")) {
                if (proc.getUserSet().contains(owner.getName())) {
                    selectedUsersModel.addElement(owner);
                } else {
                    allUsersModel.addElement(owner);
                }
            }
        }
        cbGrantOption.setSelectedItem(translateYesNoForDisplay(proc.getGrantOption()));
        getCommentsList().insert(proc.getComment(), 0);
        getCommentsInRDBMSList().insert(proc.getCommentInRDBMS(), 0);
    }

    @Override
    protected void setProperties() {
        if (proc != null) {
            proc.setOwner((Owner) cbOwner.getSelectedItem());
            proc.setName(tfName.getText());
            proc.setBody(bodyArea.getText());
            // The selected entries are copied to an array before proc.clear() runs; users are then
            // written back one name at a time through setUsers, and entries that are not Owner
            // objects are skipped.
            Object[] os = selectedUsersModel.toArray();
            proc.clear();
            for (int i = 0; i < os.length; i++) {
                Object object = os[i];
                if (object instanceof Owner) {
                    proc.setUsers(((Owner) object).getName());
                }
            }
            proc.setGrantOption(translateYesNoForStorage((String) cbGrantOption.getSelectedItem()));
            proc.setComment(getCommentsList().getText());
            proc.setCommentInRDBMS(getCommentsInRDBMSList().getText());
        }
    }

    @Override
    protected boolean allowName(String name) {
        // The name is checked in qualified form: an Owner that is not a null instance prefixes its
        // schema object's name when it has one, otherwise its own name. Example: owner HR with no
        // schema object and name P1 checks HR.P1; a null-instance owner or a non-Owner selection
        // checks P1 alone.
        Object owner = cbOwner.getSelectedItem();
        if (owner instanceof Owner) {
            Owner ow = (Owner) owner;
            if (!ow.isNullInstance()) {
                if (ow.getSchemaObject() != null) {
                    name = ow.getSchemaObject().getName() + '.' + name;
                } else {
                    name = ow.getName() + '.' + name;
                }
            }
        }
        return getStorageObject().allowName(name, true);
    }

}

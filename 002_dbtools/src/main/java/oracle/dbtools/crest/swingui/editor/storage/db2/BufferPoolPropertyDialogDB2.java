/*
 * Edits one DB2 buffer pool in a tabbed property dialog. The general tab shows the read-only name
 * and the minimum and maximum buffer counts. A use-privileges tab splits the design's owners into
 * an available list and a granted list, and Add and Remove move owners between them. Three more
 * tabs list the table spaces, indexes and databases whose buffer pool equals this one. The
 * constructor builds the dialog and then initProperties copies the model into the widgets, while
 * setProperties copies edited values back into the buffer pool from the fields, the granted list
 * model and the two combo boxes.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.IndexProxyDB2v70;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class BufferPoolPropertyDialogDB2 extends AbstractDB2PropertyDialog {
    private JIntegerField ifMinBuffers;
    private JIntegerField ifMaxBuffers;
    /**
     * Same object the superclass receives, cast once in the constructor so the DB2-specific
     * getters and setters can be called directly.
     */
    private BufferPoolDB2 bufferPool;

    private JPanel tableSpaces;
    private DefaultListModel tsListModel;
    private JList tsList;
    private JScrollPane spTS;

    private JPanel indexes;
    private DefaultListModel indexesListModel;
    private JList indexesList;
    private JScrollPane spIndexes;

    private JPanel databases;
    private DefaultListModel dbListModel;
    private JList dbList;
    private JScrollPane spDB;


    private JPanel usePrivilegesPanel;

    /**
     * Owners not yet granted use of the buffer pool; initProperties puts each listed owner in
     * exactly one of this model and selectedUsersModel, and Add and Remove never copy an owner
     * into a model that already holds it.
     */
    private DefaultListModel allUsersModel;
    private DefaultListModel selectedUsersModel;

    private JList allUsersList;
    private JList selectedUsersList;

    /**
     * Both buttons start disabled and only the two selection handlers turn them on, so they stay
     * disabled while the dialog is not editable.
     */
    private JButton bnAdd;
    private JButton bnRemove;

    /**
     * Both combos hold the YES_NO display items; their selections pass through
     * translateYesNoForStorage before reaching the buffer pool.
     */
    private JComboBox cbAllBufferpools;
    private JComboBox cbGrantOption;

    public BufferPoolPropertyDialogDB2(ApplicationView appView, StorageDesign design, StorageObject object) {
        super(appView, design, object);
        // The object passed in must be a BufferPoolDB2, otherwise this cast throws
        // ClassCastException and the dialog is never built.
        this.bufferPool = (BufferPoolDB2) object;

        setHeight(250);
        initCommentsView(180);

        // pack sizes the window from the preferred sizes set on the panes, such as the 395 by 180
        // list panes, so centering afterwards uses the final size.
        pack();
        CommonUtil.centerOnScreen(this);
        // Called last, after every widget exists, because it writes into the fields, the combos
        // and all the list models.
        initProperties();
    }

    @Override
    public String getCaption() {
        return Messages.getString("BufferPoolPropertyDialogDB2.BufferPoolProperties");
    }

    @Override
    protected void initGeneralView() {
        super.initGeneralView();

        // The name is shown but cannot be edited, and setProperties never writes a name back.
        tfName.setEditable(false);
        initMinBuffers();
        initMaxBuffers();

    }

    @Override
    protected void addTabs() {
        // Tabs are added in call order: use privileges, table spaces, indexes, then databases.
        initUsePrivilegesView();
        initTableSpacesView();
        initIndexesView();
        initDatabaseView();
    }

    private void initUsePrivilegesView() {
        usePrivilegesPanel = new JPanel(new SpringLayout());

        getPane().addTab(Messages.getString("BufferPoolPropertyDialogDB2.UsePrivileges"), usePrivilegesPanel); //$NON-NLS-1$

        initUsePrivileges();
    }

    private void initUsePrivileges() {
        initToUsers();
        initAllBufferpools();
        initGrantOption();
    }

    private void initToUsers() {
        initAllUsersList();
        initSelectedUsersList();
        initButtons();
    }
    
    private void initAllUsersList() {
        JLabel label = new JLabel(Messages.getString("BufferPoolPropertyDialogDB2.AllUsers")); //$NON-NLS-1$
        usePrivilegesPanel.add(label);

        allUsersModel = new DefaultListModel();
        allUsersList = new JList(allUsersModel);
        allUsersList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());

        JScrollPane scrollPanel = new JScrollPane(allUsersList);

        scrollPanel.setPreferredSize(new Dimension(144, 90));
        scrollPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        usePrivilegesPanel.add(scrollPanel);

        // Each list's label uses offset 14 and its scroll pane 32, so the pane sits below the
        // label. The granted list repeats this with 292 and 290 in place of 12 and 10.
        setLabelConstraints(getUsePrivilegesLayout(), label, 12, 14);
        setObjectConstraints(getUsePrivilegesLayout(), scrollPanel, 10, 32);
    }

    private void initSelectedUsersList() {
        JLabel label = new JLabel(Messages.getString("BufferPoolPropertyDialogDB2.SelectedUsers")); //$NON-NLS-1$
        usePrivilegesPanel.add(label);

        selectedUsersModel = new DefaultListModel();
        selectedUsersList = new JList(selectedUsersModel);
        selectedUsersList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());

        JScrollPane scrollPanel = new JScrollPane(selectedUsersList);

        scrollPanel.setPreferredSize(new Dimension(145, 90));
        scrollPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        usePrivilegesPanel.add(scrollPanel);

        setLabelConstraints(getUsePrivilegesLayout(), label, 292, 14);
        setObjectConstraints(getUsePrivilegesLayout(), scrollPanel, 290, 32);
    }

    private void initButtons() {
        bnAdd = new JButton(Messages.getString("BufferPoolPropertyDialogDB2.Add")); //$NON-NLS-1$
        bnAdd.addActionListener(new AddColumnsActionListener());
        bnAdd.setEnabled(false);
        usePrivilegesPanel.add(bnAdd);

        // Add uses offset 55 and Remove 85 at the same 175, stacking them; equalizeButtonSizes
        // then gives both buttons one size.
        setObjectConstraints(getUsePrivilegesLayout(), bnAdd, 175, 55);

        bnRemove = new JButton(Messages.getString("BufferPoolPropertyDialogDB2.Remove")); //$NON-NLS-1$

        bnRemove.setEnabled(false);
        bnRemove.addActionListener(new RemoveColumnsActionListener());
        usePrivilegesPanel.add(bnRemove);

        setObjectConstraints(getUsePrivilegesLayout(), bnRemove, 175, 85);

        equalizeButtonSizes(bnAdd, bnRemove);
    }

    protected SpringLayout getUsePrivilegesLayout() {
        return (SpringLayout) usePrivilegesPanel.getLayout();
    }

    private void initAllBufferpools() {
        JLabel label = new JLabel(Messages.getString("BufferPoolPropertyDialogDB2.AllBufferpools")); //$NON-NLS-1$
        usePrivilegesPanel.add(label);

        cbAllBufferpools = new JComboBox(YES_NO);
        setBG(cbAllBufferpools);
        // Matching the name field's preferred size keeps the combo boxes the same width as the
        // text fields.
        cbAllBufferpools.setPreferredSize(tfName.getPreferredSize());
        usePrivilegesPanel.add(cbAllBufferpools);

        // Rows 140 and 170 fall below the user lists, whose panes start at 32 and are 90 high, so
        // they end at 122.
        setLabelConstraints(getUsePrivilegesLayout(), label, 140);
        setObjectConstraints(getUsePrivilegesLayout(), cbAllBufferpools, 140);
    }

    private void initGrantOption() {
        JLabel label = new JLabel(Messages.getString("BufferPoolPropertyDialogDB2.GrantOption")); //$NON-NLS-1$
        usePrivilegesPanel.add(label);

        cbGrantOption = new JComboBox(YES_NO);
        setBG(cbGrantOption);
        cbGrantOption.setPreferredSize(tfName.getPreferredSize());
        usePrivilegesPanel.add(cbGrantOption);

        setLabelConstraints(getUsePrivilegesLayout(), label, 170);
        setObjectConstraints(getUsePrivilegesLayout(), cbGrantOption, 170);
    }
    
    private void initDatabaseView() {
        databases = new JPanel(new SpringLayout());

        getPane().addTab(Messages.getString("BufferPoolPropertyDialogDB2.Databases"), databases); //$NON-NLS-1$

        initDatabase();
    }
    
    private void initDatabase() {
        dbListModel = new DefaultListModel();
        dbList = new JList(dbListModel);
        // A double click on a database opens its own property dialog, handled by
        // listMouseListenerDB.
        dbList.addMouseListener(new listMouseListenerDB());

        spDB = new JScrollPane(dbList);

        spDB.setPreferredSize(new Dimension(395, 180));
        spDB.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        databases.add(spDB);

        setObjectConstraints(getDBLayout(), spDB, 10, 12);
    }
    
    private SpringLayout getDBLayout() {
        return (SpringLayout) databases.getLayout();
    }

    private void initIndexesView() {
        indexes = new JPanel(new SpringLayout());

        getPane().addTab(Messages.getString("BufferPoolPropertyDialogDB2.Indexes"), indexes); //$NON-NLS-1$

        initIndexes();
    }

    private void initIndexes() {
        indexesListModel = new DefaultListModel();
        indexesList = new JList(indexesListModel);
        indexesList.addMouseListener(new listMouseListenerIndex());

        spIndexes = new JScrollPane(indexesList);

        spIndexes.setPreferredSize(new Dimension(395, 180));
        spIndexes.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        indexes.add(spIndexes);

        setObjectConstraints(getIndexesLayout(), spIndexes, 10, 12);
    }
    
    private SpringLayout getIndexesLayout() {
        return (SpringLayout) indexes.getLayout();
    }

    private void initTableSpacesView() {
        tableSpaces = new JPanel(new SpringLayout());

        getPane().addTab(Messages.getString("BufferPoolPropertyDialogDB2.TableSpaces"), tableSpaces); //$NON-NLS-1$

        initTableSpaces();
    }

    private void initTableSpaces() {
        tsListModel = new DefaultListModel();
        tsList = new JList(tsListModel);
        tsList.addMouseListener(new listMouseListenerTS());

        spTS = new JScrollPane(tsList);

        spTS.setPreferredSize(new Dimension(395, 180));
        spTS.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        tableSpaces.add(spTS);

        setObjectConstraints(getTSLayout(), spTS, 10, 12);
    }
    
    protected SpringLayout getTSLayout() {
        return (SpringLayout) tableSpaces.getLayout();
    }

    private void initMinBuffers() {
        JLabel label = new JLabel(Messages.getString("BufferPoolPropertyDialogDB2.MinBuffers")); //$NON-NLS-1$
        general.add(label);

        ifMinBuffers = new JIntegerField(0, 26);
        general.add(ifMinBuffers);

        // Minimum and maximum buffers take rows 50 and 80 on the general tab, below the name field
        // added by the superclass.
        setLabelConstraints(label, 50);
        setObjectConstraints(ifMinBuffers, 50);
    }
    
    private void initMaxBuffers() {
        JLabel label = new JLabel(Messages.getString("BufferPoolPropertyDialogDB2.MaxBuffers")); //$NON-NLS-1$
        general.add(label);

        ifMaxBuffers = new JIntegerField(0, 26);
        general.add(ifMaxBuffers);

        setLabelConstraints(label, 80);
        setObjectConstraints(ifMaxBuffers, 80);
    }
    
    @Override
    public void initProperties() {
        initCaption(bufferPool.getName());

        tfName.setText(bufferPool.getName());
        ifMinBuffers.setValue(bufferPool.getMinBuffers());
        ifMaxBuffers.setValue(bufferPool.getMaxBuffers());

        // Owners named "[Implicit]" in any letter case are kept out of both lists, so they cannot
        // be granted. Every other owner goes to the granted list when the buffer pool's user set
        // holds its name and to the available list otherwise. For example, with owners A and B and
        // a user set holding only "B", B lands in selectedUsersModel and A in allUsersModel.
        Owner[] owners = (Owner[]) getStorageDesign().getOwnerSet().toArray();
        for (int i = 0; i < owners.length; i++) {
            Owner owner = owners[i];
            if (!owner.getName().equalsIgnoreCase("[Implicit]")) {
                if (bufferPool.getUserSet().contains(owner.getName())) {
                    selectedUsersModel.addElement(owner);
                } else
                    allUsersModel.addElement(owner);
            }
        }
        // translateYesNoForDisplay maps the stored value to one of the YES_NO items; setProperties
        // applies the inverse mapping when saving.
        cbAllBufferpools.setSelectedItem(translateYesNoForDisplay(bufferPool.getAllBufferpools()));
        cbGrantOption.setSelectedItem(translateYesNoForDisplay(bufferPool.getGrantOption()));
        // Inserts the stored comment at offset 0 of the comments view.
        getCommentsList().insert(bufferPool.getComment(), 0);

        TableSpaceDB2[] tablespaces = (TableSpaceDB2[]) getStorageDesign().getTableSpaceSet().toArray();
        for (int i = 0; i < tablespaces.length; i++) {
            TableSpaceDB2 ts = tablespaces[i];
            // The null check comes first, so table spaces without a buffer pool are skipped
            // instead of causing equals to be called on null. This list and the index and database
            // lists are only displayed; setProperties does not read them.
            if ((ts.getBufferPool() != null) && ts.getBufferPool().equals(bufferPool)) {
                tsListModel.addElement(ts);
            }
        }

        Object[] indexes = getStorageDesign().getIndexProxySet().toArray();
        for (int i = 0; i < indexes.length; i++) {
            // Entries of the index proxy set that are not IndexProxyDB2 are skipped, because
            // getBufferPool is reached through that type.
            if (indexes[i] instanceof IndexProxyDB2) {
                IndexProxyDB2 index = (IndexProxyDB2) indexes[i];
                if ((index.getBufferPool() != null) && index.getBufferPool().equals(bufferPool)) {
                    indexesListModel.addElement(index);
                }
            }
        }

        DataBaseDB2[] databases = (DataBaseDB2[]) getStorageDesign().getDataBaseSet().toArray();
        for (int i = 0; i < databases.length; i++) {
            DataBaseDB2 db = databases[i];
            if ((db.getBufferPool() != null) && db.getBufferPool().equals(bufferPool)) {
                dbListModel.addElement(db);
            }
        }
    }
    
    @Override
    protected void setProperties() {
        // With no buffer pool, nothing is written and the dialog's edits are dropped.
        if (bufferPool != null) {
            bufferPool.setMinBuffers(ifMinBuffers.getIntValue());
            bufferPool.setMaxBuffers((ifMaxBuffers.getIntValue()));

            // Owners are read from the granted model rather than from its selection, so every
            // owner left in the right-hand list is saved, whether selected or not.
            Object[] owners = selectedUsersModel.toArray();
            // clear() runs before the loop that passes each granted owner's name to setUsers.
            // Entries that are not Owner instances are ignored.
            bufferPool.clear();

            for (int i = 0; i < owners.length; i++) {
                Object owner = owners[i];
                if (owner instanceof Owner)
                    bufferPool.setUsers(((Owner) owner).getName());
            }
            // The combo items are Strings from YES_NO, which makes the cast hold; they are
            // translated back to the stored form.
            bufferPool.setAllBufferpools(translateYesNoForStorage((String) cbAllBufferpools.getSelectedItem()));
            bufferPool.setGrantOption(translateYesNoForStorage((String) cbGrantOption.getSelectedItem()));
            bufferPool.setComment(getCommentsList().getText());
        }
    }

    private class listMouseListenerTS extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            // Only a double click opens a dialog. It acts on the list's current selection, which
            // is null when nothing is selected and then does nothing.
            if (e.getClickCount() == 2) {
                TableSpaceDB2 ts = (TableSpaceDB2) tsList.getSelectedValue();
                if (ts != null) {
                    // Skipped when this table space's dialog is already showing, so a second
                    // dialog for the same object is not opened.
                    if (!ts.isDialogVisible()) {
                        (new TableSpacePropertyDialogDB2(bufferPool.getDesign().getAppView(), getStorageDesign(), ts)).show();
                    }
                }
            }
        }

    }

    private class listMouseListenerIndex extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            // Works like the table space handler: a double click on a selected index opens its
            // dialog unless one is already visible for it.
            if (e.getClickCount() == 2) {
                // The list may hold any IndexProxyDB2, so the cast here is to IndexProxyDB2.
                IndexProxyDB2 index = (IndexProxyDB2) indexesList.getSelectedValue();
                if (index != null) {
                    if (!index.isDialogVisible()) {
                        (new IndexPropertyDialogDB2(bufferPool.getDesign().getAppView(), getStorageDesign(), index)).show();
                    }
                }
            }
        }

    }
    
    private class listMouseListenerDB extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            // Works like the table space handler: a double click on a selected database opens its
            // dialog unless one is already visible for it.
            if (e.getClickCount() == 2) {
                DataBaseDB2 db = (DataBaseDB2) dbList.getSelectedValue();
                if (db != null) {
                    if (!db.isDialogVisible()) {
                        (new DataBasePropertyDialogDB2(bufferPool.getDesign().getAppView(), getStorageDesign(), db)).show();
                    }
                }
            }
        }

    }

    private class SelectedListSelectionHandler implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Events fired while the selection is still adjusting are ignored, and a read-only
            // dialog leaves Remove disabled. For example, selecting the second row gives index 1
            // and enables Remove, while clearing the selection gives -1 and disables it.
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
        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Mirrors the handler for the granted list, enabling Add only while the available list
            // has a selection and the dialog is editable.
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

        @Override
        public void actionPerformed(ActionEvent e) {
            // Each selected owner is appended to the available list and removed from the granted
            // list. An owner already present in the available list is skipped and stays in the
            // granted list, so no owner is duplicated.
            if (!selectedUsersModel.isEmpty()) {
                Object[] catNames = selectedUsersList.getSelectedValues();
                for (int i = 0; i < catNames.length; i++) {
                    Object un = catNames[i];
                    if (allUsersModel.contains(un))
                        continue;
                    allUsersModel.addElement(un);
                    selectedUsersModel.removeElement(un);
                }
            }
        }
    }

    private class AddColumnsActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Each selected owner is appended to the granted list and removed from the available
            // list. An owner already granted is skipped, so setProperties never receives a name
            // twice from this list.
            if (!allUsersModel.isEmpty()) {
                Object[] catNames = allUsersList.getSelectedValues();
                for (int i = 0; i < catNames.length; i++) {
                    Object un = catNames[i];
                    if (selectedUsersModel.contains(un))
                        continue;
                    selectedUsersModel.addElement(un);
                    allUsersModel.removeElement(un);
                }
            }
        }
    }
}

/*
 * Builds and runs a Swing property dialog that edits one DB2 UDB table space object from a storage
 * design. The dialog adds general settings rows to the inherited general panel, plus two tabs: use
 * privileges, where owners and user groups move between an "all" list and a "selected" list, and a
 * read-only list of the tables placed in this table space. After the widgets exist, the
 * constructor calls initProperties to copy the model's values into them. setProperties later
 * writes the widget values back into the same TableSpaceUDB. The tableSpace field and the list
 * models are the state shared by the loaders, the button listeners and the writer.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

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

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.udb.BufferPoolUDB;
import oracle.dbtools.crest.model.design.storage.udb.NodeGroupUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JDecimalField;

/**
 * Editor for a TableSpaceUDB; field order of the layout rows and tabs follows the call order in
 * initGeneralView and addTabs.
 */
public class TableSpacePropertyDialogUDB extends AbstractUDBPropertyDialog {
    /**
     * The edited model object, the same instance as the constructor's storage object;
     * initProperties reads it, setProperties mutates it in place, and the propagation button
     * leaves it out of its target list.
     */
    private TableSpaceUDB tableSpace;
    /**
     * The YES_NO combos in this class treat YES_NO[0] as true and any other selection as false
     * when loading and saving.
     */
    private JComboBox cbDBDefinition;
    private JComboBox cbManagedBy;
    private JComboBox cbType;
    private JComboBox cbNodegroup;
    private JComboBox cbPageSize;
    private JTextField ifExtentSize;
    private JTextField ifPrefetchSize;
    private JComboBox cbBufferPool;
    private JDecimalField dfOverhead;
    private JDecimalField dfTransferRate;
    private JComboBox cbDroppedTblRecovery;
    
    /**
     * Tables tab panel; it uses a SpringLayout so that getTSLayout's cast holds.
     */
    protected JPanel tables;
    /**
     * Holds the TableProxyUDB entries whose table space is this exact object; the dialog only
     * reads it, and a double-click opens one of them.
     */
    protected DefaultListModel tablesListModel;
    protected JList tablesList;

    private JPanel usePrivilegesPanel;
    /**
     * allUsersModel and selectedUsersModel split the design's owners: initProperties puts each
     * owner in exactly one of them, and the Add and Remove buttons move entries between them.
     */
    protected DefaultListModel allUsersModel;
    protected DefaultListModel selectedUsersModel;
    private JList allUsersList;
    private JList selectedUsersList;
    private JButton bnAddUser;
    private JButton bnRemoveUser;
    /**
     * Same split as the user models, for UserGroupUDB entries.
     */
    protected DefaultListModel allGroupsModel;
    protected DefaultListModel selectedGroupsModel;
    private JList allGroupsList;
    private JList selectedGroupsList;
    private JButton bnAddGroup;
    private JButton bnRemoveGroup;
    /**
     * Shown through translateYesNoForDisplay and saved through translateYesNoForStorage, so its
     * items are display strings and not stored values.
     */
    protected JComboBox cbGrantOption;
   
   /**
    * Order matters: the widgets must exist before initProperties runs, and initProperties appends
    * to the list models without clearing them, so it must run only once per dialog. Both comment
    * areas get a height of 190, and the dialog is packed and centred before its fields are filled.
    */
   public TableSpacePropertyDialogUDB(ApplicationView av, StorageDesign design, StorageObject so){
       super(av, design, so);
       tableSpace = (TableSpaceUDB)so;
       setHeight(450);
       initCommentsView(190);
       initCommentsInRDBMS(190);
       setResizable(false);
       this.pack();
       CommonUtil.centerOnScreen(this);
       initProperties();
   }

    /**
     * Fixed dialog width in pixels; the tables list below is sized to 495 so that it fits inside
     * it.
     */
    @Override
    protected int getDialogWidth() {
        return 520;
    }

    public String getCaption() {
        return Messages.getString("TableSpacePropertyDialogUDB.TableSpaceProperties");
    }

    /**
     * Stacks one labelled row every 30 pixels, from y = 50 (DB definition) to y = 350 (dropped
     * table recovery), under the name row that the superclass creates. The propagate button goes
     * at y = 390 only when the dialog is editable.
     */
    protected void initGeneralView() {
        super.initGeneralView();
        initDBDefinition();
        initManagedBy();
        initType();
        initNodegroup();
        initPageSize();
        initExtentSize();
        initPrefetchSize();
        initBufferPool();
        initOverhead();
        initTransferRate();
        initDroppedTblRecovery();
        if (isEditable())
            initPropagatePropsButton();
    }

    private void initDBDefinition() {
        JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDB.DBDefinitionOnly"));
        general.add(label);

        // Holds the DB-definition-only flag as YES_NO strings; initProperties maps true to
        // YES_NO[0].
        cbDBDefinition = new JComboBox(YES_NO);
        setBG(cbDBDefinition);
        // Borrowing the name field's preferred size gives every combo in the general panel the
        // same width as the name field.
        cbDBDefinition.setPreferredSize(tfName.getPreferredSize());
        general.add(cbDBDefinition);
        
        setLabelConstraints(label, 50);
        setObjectConstraints(cbDBDefinition, 50);
    }

    private void initManagedBy() {
        JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDB.ManagedBy"));
        general.add(label);

        // Items come from TableSpaceUDB's static list, so setSelectedItem in initProperties only
        // shows a value that equals one of them.
        cbManagedBy = new JComboBox(TableSpaceUDB.getAvailableManagedByTypes());
        setBG(cbManagedBy);
        cbManagedBy.setPreferredSize(tfName.getPreferredSize());
        general.add(cbManagedBy);

        setLabelConstraints(label, 80);
        setObjectConstraints(cbManagedBy, 80);
    }

    private void initType() {
        JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDB.DataType"));
        general.add(label);

        cbType = new JComboBox(TableSpaceUDB.getAvailableDataTypes());
        // The listener enables the dropped-table-recovery combo only for the REGULAR type, each
        // time the type selection fires an action.
        cbType.addActionListener(new TypeListener());
        setBG(cbType);
        cbType.setPreferredSize(tfName.getPreferredSize());
        general.add(cbType);

        setLabelConstraints(label, 110);
        setObjectConstraints(cbType, 110);
    }

    private void initNodegroup() {
        JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDB.Nodegroup"));
        general.add(label);

        cbNodegroup = new JComboBox();
        setBG(cbNodegroup);
        // With no storage design the combo stays empty, and setProperties then stores a null node
        // group because no NodeGroupUDB can be selected.
        if (getStorageDesign() != null)
            fillComboItems(getStorageDesign().getNodeGroupSet().toArray(), cbNodegroup);
        cbNodegroup.setPreferredSize(tfName.getPreferredSize());
        general.add(cbNodegroup);

        setLabelConstraints(label, 140);
        setObjectConstraints(cbNodegroup, 140);
    }

    private void initPageSize() {
        JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDB.PageSize"));
        general.add(label);

        cbPageSize = new JComboBox(TableSpaceUDB.getAvailablePageSizes());
        setBG(cbPageSize);
        cbPageSize.setPreferredSize(tfName.getPreferredSize());
        general.add(cbPageSize);

        setLabelConstraints(label, 170);
        setObjectConstraints(cbPageSize, 170);
    }

    private void initExtentSize() {
        JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDB.ExtentSize"));
        general.add(label);

        // Free text with 26 columns; the value is saved as the raw string with no numeric check
        // here, and the prefetch size field works the same way.
        ifExtentSize = new JTextField("", 26);
        general.add(ifExtentSize);

        setLabelConstraints(label, 200);
        setObjectConstraints(ifExtentSize, 200);
    }

    private void initPrefetchSize() {
        JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDB.PrefetchSize"));
        general.add(label);

        ifPrefetchSize = new JTextField("", 26);
        general.add(ifPrefetchSize);
        
        setLabelConstraints(label, 230);
        setObjectConstraints(ifPrefetchSize, 230);
    }

    private void initBufferPool() {
        JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDB.BufferPool"));
        general.add(label);

        cbBufferPool = new JComboBox();
        setBG(cbBufferPool);
        if (getStorageDesign() != null)
            fillComboItems(getStorageDesign().getBufferPoolSet().toArray(), cbBufferPool);
        cbBufferPool.setPreferredSize(tfName.getPreferredSize());
        general.add(cbBufferPool);

        setLabelConstraints(label, 260);
        setObjectConstraints(cbBufferPool, 260);
    }

    private void initOverhead() {
        JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDB.Overhead"));
        general.add(label);

        // Decimal field starting at 0.0; initProperties overwrites it with the model's overhead,
        // and setProperties reads it back as a float.
        dfOverhead = new JDecimalField(0.0, 26);
        general.add(dfOverhead);

        setLabelConstraints(label, 290);
        setObjectConstraints(dfOverhead, 290);
    }

    private void initTransferRate() {
        JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDB.TransferRate"));
        general.add(label);

        dfTransferRate = new JDecimalField(0.0, 26);
        general.add(dfTransferRate);

        setLabelConstraints(label, 320);
        setObjectConstraints(dfTransferRate, 320);
    }

    private void initDroppedTblRecovery() {
        JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDB.DroppedTableRec"));
        general.add(label);

        cbDroppedTblRecovery = new JComboBox(YES_NO);
        setBG(cbDroppedTblRecovery);
        cbDroppedTblRecovery.setPreferredSize(tfName.getPreferredSize());
        general.add(cbDroppedTblRecovery);
        
        setLabelConstraints(label, 350);
        setObjectConstraints(cbDroppedTblRecovery, 350);
     }

    /**
     * The target list is built on each click from the design's current table spaces, minus this
     * one, so the dialog never offers the source as its own target. It is added only when the
     * dialog is editable, as initGeneralView decides.
     */
    private void initPropagatePropsButton(){
        JButton button = new JButton(Messages.getString("TableSpacePropertyDialogUDB.PropagateProperties"));
        button.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final List allTableSpaces = new ArrayList();
                allTableSpaces.addAll(getStorageDesign().getTableSpaceSet().getElementsList());
                allTableSpaces.remove(tableSpace);

                new PropertiesPropagationDialog(getAppView(), tableSpace, allTableSpaces).showDialog();
            }
        });
        general.add(button);
        
        // Placed at x = 10, y = 390, below the last settings row at 350.
        setObjectConstraints(button, 10, 390);
    }

    /**
     * The Use Privileges tab is added before the Tables tab, so the tabs appear in that order
     * after the tabs the superclass already added.
     */
    protected void addTabs() {
        initUsePrivilegesView();
        initTablesView();
    }

    protected void initUsePrivilegesView() {
        // The panel must keep a SpringLayout because getUsePrivilegesLayout casts its layout to
        // that type.
        usePrivilegesPanel = new JPanel((new SpringLayout()));
        getPane().addTab(Messages.getString("TableSpacePropertyDialogUDB.UsePrivileges"), usePrivilegesPanel);

        initUsePrivileges();
    }
   
    /**
     * The user lists must be built before initProperties fills allUsersModel and
     * selectedUsersModel, and the group lists likewise.
     */
    protected void initUsePrivileges() {
        initToUsers();
        initToUserGroups();
        initGrantOption();
    }
    
    private void initToUsers() {
        initAllUsersList();
        initSelectedUsersList();
        initUserButtons();
    }
   
    private void initAllUsersList() {
        JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDB.AllUsers"));
        usePrivilegesPanel.add(label);
        
        allUsersModel = new DefaultListModel();
        allUsersList = new JList(allUsersModel);
        // Selecting in this list enables the Add button, and clearing the selection disables it,
        // while the dialog is editable.
        allUsersList.getSelectionModel().addListSelectionListener(new AllUserListSelectionHandler());

        JScrollPane jsp = new JScrollPane(allUsersList);
        jsp.setPreferredSize(new Dimension(190, 140));
        jsp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        usePrivilegesPanel.add(jsp);
        
        // The left column sits at x = 10 to 12, the right column at about x = 313 to 315, and the
        // buttons sit between them at x = 215.
        setLabelConstraints(getUsePrivilegesLayout(), label, 12, 14);
        setObjectConstraints(getUsePrivilegesLayout(), jsp, 10, 32);
    }

    private void initSelectedUsersList() {
        JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDB.SelectedUsers"));
        usePrivilegesPanel.add(label);
        
        selectedUsersModel = new DefaultListModel();
        selectedUsersList = new JList(selectedUsersModel);
        selectedUsersList.getSelectionModel().addListSelectionListener(new SelectedUserListSelectionHandler());
        
        JScrollPane jsp = new JScrollPane(selectedUsersList);
        jsp.setPreferredSize(new Dimension(190, 140));
        jsp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        usePrivilegesPanel.add(jsp);
        
        // The selected list mirrors the all-users list on the right side, with the same 190 by 140
        // size.
        setLabelConstraints(getUsePrivilegesLayout(), label, 315, 14);
        setObjectConstraints(getUsePrivilegesLayout(), jsp, 313, 32);
    }

    private void initUserButtons() {
        bnAddUser = new JButton(Messages.getString("TableSpacePropertyDialogUDB.Add"));
        bnAddUser.addActionListener(new AddColumnsActionListener());
        // Starts disabled; only AllUserListSelectionHandler turns it on, so in a read-only dialog
        // it stays off.
        bnAddUser.setEnabled(false);
        usePrivilegesPanel.add(bnAddUser);
        setObjectConstraints(getUsePrivilegesLayout(), bnAddUser, 215, 75);

        bnRemoveUser = new JButton(Messages.getString("TableSpacePropertyDialogUDB.Remove"));
        bnRemoveUser.setEnabled(false);
        bnRemoveUser.addActionListener(new RemoveColumnsActionListener());
        usePrivilegesPanel.add(bnRemoveUser);
        setObjectConstraints(getUsePrivilegesLayout(), bnRemoveUser, 215, 105);

        // Gives Add and Remove matching sizes so the button column lines up.
        equalizeButtonSizes(bnAddUser, bnRemoveUser);
    }

    private void initToUserGroups() {
        initAllUserGroupsList();
        initSelectedUserGroupsList();
        initGroupsButtons();
    }

    private void initAllUserGroupsList() {
        JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDB.AllUsersGroups"));
        usePrivilegesPanel.add(label);

        allGroupsModel = new DefaultListModel();
        allGroupsList = new JList(allGroupsModel);
        allGroupsList.getSelectionModel().addListSelectionListener(new AllGroupListSelectionHandler());
        
        JScrollPane jsp = new JScrollPane(allGroupsList);
        // The group lists are 130 pixels tall and start at y = 202, which leaves room for their
        // Add and Remove buttons at y = 245 and 275.
        jsp.setPreferredSize(new Dimension(190, 130));
        jsp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        usePrivilegesPanel.add(jsp);
        
        setLabelConstraints(getUsePrivilegesLayout(), label, 12, 184);
        setObjectConstraints(getUsePrivilegesLayout(), jsp, 10, 202);
    }

    private void initSelectedUserGroupsList() {
        JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDB.SelectedUserGroups"));
        usePrivilegesPanel.add(label);
        
        selectedGroupsModel = new DefaultListModel();
        selectedGroupsList = new JList(selectedGroupsModel);
        selectedGroupsList.getSelectionModel().addListSelectionListener(new SelectedGroupListSelectionHandler());
        
        JScrollPane jsp = new JScrollPane(selectedGroupsList);
        jsp.setPreferredSize(new Dimension(190, 130));
        jsp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        usePrivilegesPanel.add(jsp);
        
        setLabelConstraints(getUsePrivilegesLayout(), label, 315, 184);
        setObjectConstraints(getUsePrivilegesLayout(), jsp, 312, 202);
    }

    private void initGroupsButtons() {
        bnAddGroup = new JButton(Messages.getString("TableSpacePropertyDialogUDB.Add"));
        bnAddGroup.addActionListener(new AddGroupsActionListener());
        // Starts disabled, as the user Add button does, until a group is selected in the
        // all-groups list.
        bnAddGroup.setEnabled(false);
        usePrivilegesPanel.add(bnAddGroup);
        setObjectConstraints(getUsePrivilegesLayout(), bnAddGroup, 215, 245);

        bnRemoveGroup = new JButton(Messages.getString("TableSpacePropertyDialogUDB.Remove"));
        bnRemoveGroup.setEnabled(false);
        bnRemoveGroup.addActionListener(new RemoveGroupsActionListener());
        usePrivilegesPanel.add(bnRemoveGroup);
        setObjectConstraints(getUsePrivilegesLayout(), bnRemoveGroup, 215, 275);

        equalizeButtonSizes(bnAddGroup, bnRemoveGroup);
    }

    /**
     * The cast holds only after initUsePrivilegesView has created the panel with a SpringLayout.
     */
    protected SpringLayout getUsePrivilegesLayout() {
        return ((SpringLayout)usePrivilegesPanel.getLayout());
    }

    private void initGrantOption() {
        JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDB.GrantOption"));
        usePrivilegesPanel.add(label);

        cbGrantOption = new JComboBox(YES_NO);
        setBG(cbGrantOption);
        cbGrantOption.setPreferredSize(tfName.getPreferredSize());
        usePrivilegesPanel.add(cbGrantOption);

        // The grant option row goes at y = 350 on the privileges panel, below the group lists,
        // which end near y = 332.
        setLabelConstraints(getUsePrivilegesLayout(), label, 350);
        setObjectConstraints(getUsePrivilegesLayout(), cbGrantOption, 350);
    }
    
    private void initTablesView() {
        tables = new JPanel((new SpringLayout()));
        getPane().addTab(Messages.getString("TableSpacePropertyDialogUDB.Tables"), tables);

        initTableSpaces();
    }

    /**
     * Builds the read-only tables list that fills the Tables tab; double-clicking an entry opens
     * that table's own property dialog.
     */
    private void initTableSpaces() {
        tablesListModel = new DefaultListModel();
        tablesList = new JList(tablesListModel);
        tablesList.addMouseListener(new TablesListMouseListener());

        JScrollPane jsp = new JScrollPane(tablesList);
        jsp.setPreferredSize(new Dimension(495, 400));
        jsp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        tables.add(jsp);

        setObjectConstraints(getTSLayout(), jsp, 10, 12);
    }
    protected SpringLayout getTSLayout() {
        return (SpringLayout)tables.getLayout();
    }

    /**
     * Copies every model value into its widget, splits owners and user groups by the names stored
     * in the table space, and lists the table proxies that belong to it. Each list model is only
     * appended to.
     */
    public void initProperties() {
        initCaption(tableSpace.getName());
        tfName.setText(tableSpace.getName());
        // true maps to YES_NO[0] and false to YES_NO[1], the inverse of the test in setProperties.
        cbDBDefinition.setSelectedItem(tableSpace.getDBDefOnly() ? YES_NO[0] : YES_NO[1]);
        cbManagedBy.setSelectedItem(tableSpace.getManagedBy());
        cbType.setSelectedItem(tableSpace.getDataType());
        // Sets the recovery combo's enabled state directly from the loaded type, using the same
        // case-insensitive REGULAR test as TypeListener, so the state matches the model however
        // the type combo reacts to setSelectedItem.
        if(tableSpace.getDataType().equalsIgnoreCase("REGULAR")){
        	cbDroppedTblRecovery.setEnabled(true);
        }else{
        	cbDroppedTblRecovery.setEnabled(false);
        }
        cbNodegroup.setSelectedItem(tableSpace.getNodeGroup());
        cbPageSize.setSelectedItem(tableSpace.getPageSize());
        ifExtentSize.setText(tableSpace.getExtentSize());
        ifPrefetchSize.setText(tableSpace.getPrefetchSize());
        cbBufferPool.setSelectedItem(tableSpace.getBufferPool());
        dfOverhead.setValue(tableSpace.getOverhead());
        dfTransferRate.setValue(tableSpace.getTransferRate());
        cbDroppedTblRecovery.setSelectedItem(tableSpace.getDroppedTableRecovery() ? YES_NO[0] : YES_NO[1]);

        // Matches by name: with owners A, B and C and a user set holding only "B", the selected
        // list gets B and the all list gets A and C.
        Owner[] users = (Owner[])getStorageDesign().getOwnerSet().toArray();
        for (int i=0;i<users.length;i++) {
            Owner user = users[i];
            if (tableSpace.getUserSet().contains(user.getName()))
                selectedUsersModel.addElement(user);
            else
                allUsersModel.addElement(user);
        }
        

        // Groups are split the same way, by UserGroupUDB name against the table space's user group
        // set.
        Object[] userGroups = getStorageDesign().getUserGroupSet().toArray();
        for (int i=0;i<userGroups.length;i++) {
        	UserGroupUDB uGroup = (UserGroupUDB)userGroups[i];
            if (tableSpace.getUserGroupSet().contains(uGroup.getName()))
                selectedGroupsModel.addElement(uGroup);
            else
                allGroupsModel.addElement(uGroup);
        }

        // The stored grant value is translated into a display string before it is selected, so it
        // matches the YES_NO items.
        cbGrantOption.setSelectedItem(translateYesNoForDisplay(tableSpace.getGrantOption()));

        Object[] tProxies = getStorageDesign().getTableProxySet().toArray();
        for (int i=0;i<tProxies.length;i++){
            // Uses identity (==), so only proxies that point at this very TableSpaceUDB instance
            // are listed.
            if(((TableProxyUDB)tProxies[i]).getTableSpace() == tableSpace)
                tablesListModel.addElement(tProxies[i]);
        }
        
        // Model comments are inserted at position 0 of the comment areas the constructor set up.
        getCommentsList().insert(tableSpace.getComment(), 0);
        getCommentsInRDBMSList().insert(tableSpace.getCommentInRDBMS(), 0);
    }
    
    /**
     * Writes every widget value back into tableSpace; the null check makes this a no-op when no
     * table space is being edited.
     */
    protected void setProperties(){
        if(tableSpace != null){
            tableSpace.setName(tfName.getText());
            // String.valueOf turns a null selection into "null", which fails the YES test, so no
            // selection saves false.
            boolean isDDBOnly = String.valueOf(cbDBDefinition.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
            tableSpace.setDBDefOnly(isDDBOnly);
            tableSpace.setManagedBy((String)cbManagedBy.getSelectedItem());
            tableSpace.setDataType((String)cbType.getSelectedItem());
            
            // Any selection that is not a NodeGroupUDB, including null, clears the table space's
            // node group.
            Object selectedItem = cbNodegroup.getSelectedItem();
            if (selectedItem instanceof NodeGroupUDB) {
            	tableSpace.setNodeGroup((NodeGroupUDB)selectedItem);
            } else
            	tableSpace.setNodeGroup(null);
            // The selected page size is cast to Integer, matching the kind of item the
            // initPageSize list provides.
            tableSpace.setPageSize((Integer)cbPageSize.getSelectedItem());
            tableSpace.setExtentSize(ifExtentSize.getText());
            tableSpace.setPrefetchSize(ifPrefetchSize.getText());
            
            selectedItem = cbBufferPool.getSelectedItem();
            if (selectedItem instanceof BufferPoolUDB) {
            	tableSpace.setBufferPool((BufferPoolUDB) selectedItem);
            } else
            	tableSpace.setBufferPool(null);
            tableSpace.setOverhead(dfOverhead.getFloatValue());
            tableSpace.setTransferRate(dfTransferRate.getFloatValue());

            // Saved even while the combo is disabled for a non-REGULAR type, so the last shown
            // value is kept in the model.
            boolean isDropTblRec = String.valueOf(cbDroppedTblRecovery.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
            tableSpace.setDroppedTableRecovery(isDropTblRec);
            
            Object[] users = selectedUsersModel.toArray();
            // clear() runs before any names are added back; the loops then call setUsers or
            // setGroups once for each Owner or UserGroupUDB in the selected lists and skip
            // anything of another type.
            tableSpace.clear();
            for (int i = 0; i < users.length; i++) {
				Object object = users[i];
				if(object instanceof Owner){
					tableSpace.setUsers(((Owner)object).getName());
				}
			}
            
            Object[] uGroups = selectedGroupsModel.toArray();
            for (int i = 0; i < uGroups.length; i++) {
				Object object = uGroups[i];
				if(object instanceof UserGroupUDB){
					tableSpace.setGroups(((UserGroupUDB)object).getName());
				}
			}
            // Converts the display string back into the model's stored form, the reverse of
            // initProperties' translation.
            tableSpace.setGrantOption(translateYesNoForStorage((String)cbGrantOption.getSelectedItem()));
            
            // Both comments are read back as the full text of their areas.
            tableSpace.setComment(getCommentsList().getText());
            tableSpace.setCommentInRDBMS(getCommentsInRDBMSList().getText());
        }
    }
    
    /**
     * Acts only on a double-click with a selected entry; the opened table dialog gets the design's
     * application view and this dialog's storage design.
     */
    private class TablesListMouseListener extends MouseAdapter{
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2){
                TableProxyUDB tProxy = (TableProxyUDB)tablesList.getSelectedValue();
                if (tProxy != null){
                    TablePropertyDialogUDB tdd = new TablePropertyDialogUDB(tableSpace.getDesign().getAppView(), getStorageDesign(), tProxy);
                    tdd.show();
                    
                }
            }
        }

    }
    /**
     * Updates the Remove group button only for settled selections (getValueIsAdjusting false) in
     * an editable dialog; index -1 means nothing is selected.
     */
    private class SelectedGroupListSelectionHandler implements ListSelectionListener {
        public void valueChanged(final ListSelectionEvent e) {
            if (isEditable() && !e.getValueIsAdjusting()) {
                if (selectedGroupsList.getSelectedIndex() == -1) {
                    bnRemoveGroup.setEnabled(false);
                } else {
                    bnRemoveGroup.setEnabled(true);
                }
            }
        }
    }
    
    /**
     * Enables Add group while the all-groups list has a selection, under the same editable and
     * settled conditions.
     */
    private class AllGroupListSelectionHandler implements ListSelectionListener {
        public void valueChanged(final ListSelectionEvent e) {
            if (isEditable() && !e.getValueIsAdjusting()) {
                if (allGroupsList.getSelectedIndex() == -1) {
                    bnAddGroup.setEnabled(false);
                } else {
                    bnAddGroup.setEnabled(true);
                }
            }
        }
    }
    
    /**
     * Moves each selected group back to the all list; the contains check leaves an entry in place
     * if it is already there, so no group is listed twice.
     */
    private class RemoveGroupsActionListener implements ActionListener {
        public void actionPerformed(final ActionEvent e) {
            if (!selectedGroupsModel.isEmpty()) {
                Object[] obj = selectedGroupsList.getSelectedValues();
                for (int i = 0; i < obj.length; i++) {
                    Object object = obj[i];
                    if (!allGroupsModel.contains(object)) {
                        allGroupsModel.addElement(object);
                        selectedGroupsModel.removeElement(object);
                    }
                }
            }
        }
    }

    /**
     * Moves each selected group from the all list to the selected list, skipping entries already
     * selected; an empty source list makes the click a no-op.
     */
    private class AddGroupsActionListener implements ActionListener {
        public void actionPerformed(final ActionEvent e) {
            if (!allGroupsModel.isEmpty()) {
                Object[] obj = allGroupsList.getSelectedValues();
                for (int i = 0; i < obj.length; i++) {
                    Object object = obj[i];
                    if (!selectedGroupsModel.contains(object)) {
                        selectedGroupsModel.addElement(object);
                        allGroupsModel.removeElement(object);
                    }
                }
            }
        }
    }
    
    /**
     * Works like the group handler, for the Remove user button.
     */
    private class SelectedUserListSelectionHandler implements ListSelectionListener {
        public void valueChanged(final ListSelectionEvent e) {
            if (isEditable() && !e.getValueIsAdjusting()) {
                if (selectedUsersList.getSelectedIndex() == -1) {
                    bnRemoveUser.setEnabled(false);
                } else {
                    bnRemoveUser.setEnabled(true);
                }
            }
        }
    }
    
    /**
     * Works like the group handler, for the Add user button.
     */
    private class AllUserListSelectionHandler implements ListSelectionListener {
        public void valueChanged(final ListSelectionEvent e) {
            if (isEditable() && !e.getValueIsAdjusting()) {
                if (allUsersList.getSelectedIndex() == -1) {
                    bnAddUser.setEnabled(false);
                } else {
                    bnAddUser.setEnabled(true);
                }
            }
        }
    }

    /**
     * Moves the selected users from selectedUsersModel back to allUsersModel, skipping any user
     * already listed there.
     */
    private class RemoveColumnsActionListener implements ActionListener {
        public void actionPerformed(final ActionEvent e) {
            if (!selectedUsersModel.isEmpty()) {
                Object[] obj = selectedUsersList.getSelectedValues();
                for (int i = 0; i < obj.length; i++) {
                    Object object = obj[i];
                    if (!allUsersModel.contains(object)) {
                        allUsersModel.addElement(object);
                        selectedUsersModel.removeElement(object);
                    }
                }
            }
        }
    }

    /**
     * Moves the selected users from allUsersModel to selectedUsersModel; setProperties later saves
     * only the names left in the selected model.
     */
    private class AddColumnsActionListener implements ActionListener {
        public void actionPerformed(final ActionEvent e) {
            if (!allUsersModel.isEmpty()) {
                Object[] obj = allUsersList.getSelectedValues();
                for (int i = 0; i < obj.length; i++) {
                    Object object = obj[i];
                    if (!selectedUsersModel.contains(object)) {
                        selectedUsersModel.addElement(object);
                        allUsersModel.removeElement(object);
                    }
                }
            }
        }
    }
    
    /** Dropped table recovery applies only to REGULAR table spaces. */
    private class TypeListener implements ActionListener {
		/**
		 * Only the enabled state changes; the recovery combo keeps its value, so switching a
		 * REGULAR space to another type and back restores the earlier choice.
		 */
		public void actionPerformed(ActionEvent e) {
			String strType = (String)cbType.getSelectedItem();
			if(strType.equalsIgnoreCase("REGULAR")){
				cbDroppedTblRecovery.setEnabled(true);
			}else{
				cbDroppedTblRecovery.setEnabled(false);
			}
		}
	}
   
}

/*
 * Edits a DB2 storage group in a dialog. The General view adds a read-only VCat field, an
 * SMS-managed yes/no choice and an SMS volume count. Extra tabs let the user move volumes and
 * users between an available list and a selected list and set a grant option. Other tabs list the
 * table spaces, indexes and databases that refer to this group. initProperties fills every control
 * from the StorageGroupDB2 and the shared StorageDesign, and setProperties writes the edited
 * values back to the group. The index, table space and database lists are only filled at load, and
 * double-clicking an entry opens that object's own property dialog.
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
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.VolumesDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class StorageGroupPropertyDialogDB2 extends AbstractDB2PropertyDialog {

	/**
	 * The object being edited. It is set once in the constructor and read by initProperties,
	 * setProperties and the three double-click listeners, which take the application view from its
	 * design.
	 */
	private StorageGroupDB2   storageGroup;
	
	private JComboBox   	  cbSMSManagement;
	private JIntegerField     ifSMSVolumes;
	private JTextField        tfVCat;
	private JPanel            volumes;
	/**
	 * Holds the design's volumes that are not assigned to this group. Together with
	 * selectedVolumesModel it splits the design's volumes in two, and the Add and Remove buttons
	 * move entries between the two models.
	 */
	private DefaultListModel  allVolumesModel;
	private DefaultListModel  selectedVolumesModel;
	private JList             allVolumesList;
	private JList             selectedVolumesList;
	private JButton           bnAdd;
	private JButton           bnRemove;
	
	private JPanel            indexes;
	/**
	 * Filled only by initProperties; no listener in this class adds or removes entries later. The
	 * same holds for tsListModel and dbListModel.
	 */
	private DefaultListModel  indexesListModel;
	private JList             indexesList;
	private JScrollPane       spIndexes;
	
	private JPanel            tableSpaces;
	private DefaultListModel  tsListModel;
	private JList             tsList;
	private JScrollPane       spTS;
	
	private JPanel            databases;
	private DefaultListModel  dbListModel;
	private JList             dbList;
	private JScrollPane       spDB;
	
	private JPanel            usePrivilegesPanel;
	/**
	 * Holds the owners not granted use of the group, the counterpart of selectedUsersModel; the
	 * Add and Remove user buttons move entries between them.
	 */
	private DefaultListModel  allUsersModel;
	private DefaultListModel  selectedUsersModel;
	private JList             allUsersList;
	private JList             selectedUsersList;
	private JButton           bnAddUser;
	private JButton           bnRemoveUser;
	private JComboBox   	  cbGrantOption;

	public StorageGroupPropertyDialogDB2(ApplicationView parent, StorageDesign storageDesign, StorageObject storageObject) {
        super (parent, storageDesign, storageObject);
        // The cast throws ClassCastException when the dialog is opened for any other kind of
        // storage object.
        storageGroup = (StorageGroupDB2) storageObject;
        setHeight(220);
        initCommentsView(150);
        pack();
        CommonUtil.centerOnScreen(this);
        // Runs after pack and centering, so size and position are settled before any data is
        // loaded. It needs every control and list model to exist already.
        initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("StorageGroupPropertyDialogDB2.StorageGroupProperties");
	}
	
    /**
     * Adds the three storage-group rows after the base class's general controls. Each row's label
     * and control get the same offset (50, 80, 110), which keeps them paired.
     */
    protected void initGeneralView() {
        super.initGeneralView ();
        initVCat();
        initSMSManagement();
        initSMSVolumes();
    }
    
    private void initVCat() {
        JLabel l = new JLabel(Messages.getString("StorageGroupPropertyDialogDB2.VCat"));
        general.add (l);
        // Disabled because the VCat is only shown here: setProperties never reads it back. Its
        // size is copied from tfName so the fields line up.
        tfVCat = new JTextField("", 26);
        tfVCat.setPreferredSize(tfName.getPreferredSize());
        tfVCat.setEnabled(false);        
        general.add(tfVCat);
        setLabelConstraints (l, 50);
        setObjectConstraints(tfVCat, 50);
    }
    
    private void initSMSManagement() {
        JLabel l = new JLabel(Messages.getString("StorageGroupPropertyDialogDB2.SMSManagement"));
        general.add (l);
        // YES_NO[0] stands for yes and YES_NO[1] for no, as initProperties and setProperties map
        // them to the boolean flag.
        cbSMSManagement = new JComboBox<Object>(YES_NO);
        setBG(cbSMSManagement);
        cbSMSManagement.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSMSManagement);
        setLabelConstraints (l, 80);
        setObjectConstraints(cbSMSManagement, 80);
    }
    
    private void initSMSVolumes() {
        JLabel l = new JLabel(Messages.getString("StorageGroupPropertyDialogDB2.SMSVolumes"));
        general.add (l);
        // Shows 0 until initProperties loads the stored volume count.
        ifSMSVolumes = new JIntegerField(0, 26);
        general.add(ifSMSVolumes);
        setLabelConstraints (l, 110);
        setObjectConstraints(ifSMSVolumes, 110);
    }
    
	/**
	 * Appends to the list models without clearing them, so a second call would list every volume,
	 * user, index, table space and database twice.
	 */
	public void initProperties() {
	    initCaption(storageGroup.getName());
	    tfName.setText(storageGroup.getName());
	    // A true flag selects YES_NO[0] and false selects YES_NO[1].
	    cbSMSManagement.setSelectedItem( storageGroup.isSMSManaged() ? YES_NO[0] : YES_NO[1]);
	    ifSMSVolumes.setValue(storageGroup.getSMSVolumes());
	    // Calls getName on the result of getVCat without a null check, so the group must have a
	    // VCat here.
	    tfVCat.setText(storageGroup.getVCat().getName());
	    //Volumes
	    VolumesDB2[] volumes = (VolumesDB2[])getStorageDesign().getVolumesSet().toArray();
	    for (int i = 0; i < volumes.length; i++) {
            VolumesDB2 volume = volumes[i];
            if (storageGroup.getVolumeSet().contains(volume.getObjectID()) ||
                storageGroup.getVolumeSet().contains(volume.getName())) {
                selectedVolumesModel.addElement(volume);
            } else {
                allVolumesModel.addElement(volume);
            }
        }
        // Users
	    Owner[] owners = (Owner[])getStorageDesign().getOwnerSet().toArray();
        for (int i = 0; i < owners.length; i++) {
            Owner owner = owners[i];
            // The owner named [Implicit], in any letter case, is left out of both lists, so it can
            // never be granted. Other owners match by name or by object ID.
            if (!owner.getName().equalsIgnoreCase("[Implicit]")) {
                if (storageGroup.getUserSet().contains(owner.getName()) ||
                    storageGroup.getUserSet().contains(owner.getObjectID())) {
                    selectedUsersModel.addElement(owner);
                } else {
                    allUsersModel.addElement(owner);
                }           
            }
        }
        // Converts the stored grant option into the YES_NO form the combo box shows; setProperties
        // applies the reverse conversion.
        cbGrantOption.setSelectedItem(translateYesNoForDisplay(storageGroup.getGrantOption()));
        // Comments
	    getCommentsList().insert(storageGroup.getComment(), 0);
	    
	    // For a null instance, the name, SMS choice, volume count and comments become read-only.
	    // setProperties also skips writing for such a group.
	    if (storageGroup.isNullInstance()) {
            tfName.setEditable(false);
            cbSMSManagement.setEnabled(false);
            ifSMSVolumes.setEditable(false);
            getCommentsList().setEditable(false);
        }
	    
	    // Keeps only IndexProxyDB2 entries whose storage template refers to this exact group
	    // object. The == test compares references, not names.
	    Object[] indexes= getStorageDesign().getIndexProxySet().toArray();
	    for (int i = 0; i < indexes.length; i++) {
            if (indexes[i] instanceof IndexProxyDB2) {
                IndexProxyDB2 index = (IndexProxyDB2)indexes[i];
                if (index.getStorageTemplate() != null && index.getStorageTemplate().getStorageGroup() != null && 
                    index.getStorageTemplate().getStorageGroup() == storageGroup) {
                    indexesListModel.addElement(index);
                }
            } 
        }
	    
	    // Lists table spaces whose storage template points at this same group instance, using the
	    // same reference test as for indexes.
	    TableSpaceDB2[] tss = (TableSpaceDB2[])getStorageDesign().getTableSpaceSet().toArray();
	    for (int i = 0; i < tss.length; i++) {
            TableSpaceDB2 ts = tss[i];
            if (ts.getStorageTemplate() != null && ts.getStorageTemplate().getStorageGroup() != null && 
                ts.getStorageTemplate().getStorageGroup() == storageGroup) {
                tsListModel.addElement(ts);
            }
        }
	    
	    // Databases refer to a storage group directly, not through a storage template.
	    DataBaseDB2[] dbs = (DataBaseDB2[])getStorageDesign().getDataBaseSet().toArray();
        for (int i = 0; i < dbs.length; i++) {
            DataBaseDB2 db = dbs[i];
            if (db.getStorageGroup() != null && 
                db.getStorageGroup() == storageGroup) {
                  dbListModel.addElement(db);
            }
        }
	}
	
	/**
	 * Writes back only for a real, non-null group. Volume and user sets are cleared and rebuilt
	 * from the selected models using object IDs only, so a set that matched entries by name at
	 * load is saved with IDs.
	 */
	protected void setProperties() {
		if (storageGroup != null && !storageGroup.isNullInstance()) {
			storageGroup.setName(tfName.getText());
			String value = String.valueOf(cbSMSManagement.getSelectedItem());
	        // Any selection other than YES_NO[0], compared without regard to case, is saved as
	        // false.
	        boolean booleanValue = value.equalsIgnoreCase(YES_NO[0]) ? true : false;
			storageGroup.setSMSManaged(booleanValue);
			storageGroup.setSMSVolumes(ifSMSVolumes.getIntValue());
			//Volumes
			Object objects[] = selectedVolumesModel.toArray();
			// Clearing first is what lets removed volumes disappear; without it the old entries
			// would stay alongside the new ones.
			storageGroup.clearVolumes();
			for (int i = 0; i < objects.length; i++) {
	            Object object = objects[i];
	            if (object instanceof VolumesDB2) {
	                storageGroup.setVolumes(((VolumesDB2) object).getObjectID());
	            }
	        }
			//Users
            objects = selectedUsersModel.toArray();
            // Same clear-then-rebuild step as for volumes; non-Owner entries in the model are
            // skipped.
            storageGroup.clearUsers();
            for (int i = 0; i < objects.length; i++) {
                Object object = objects[i];
                if (object instanceof Owner) {
                    storageGroup.setUsers(((Owner) object).getObjectID());
                }
            }
            storageGroup.setGrantOption(translateYesNoForStorage((String) cbGrantOption.getSelectedItem()));
            // Comments
			storageGroup.setComment(getCommentsList().getText());
		}
	}
	
	/**
	 * The tabs are added in this order, so the tab strip reads Volumes, Use Privileges, Table
	 * Spaces, Indexes, Databases.
	 */
	protected void addTabs() {
	    initVolumesView();
	    initUsePrivilegesView();
	    initTSView();
	    initIndexesView();
	    initDatabasesView();
	}
	
    // Use privileges
    private void initUsePrivilegesView() {
        usePrivilegesPanel = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("StorageGroupPropertyDialogDB2.UsePrivileges"), usePrivilegesPanel);
        initUsePrivileges();
    }
    
    private void initUsePrivileges() {
        initToUsers();
        initGrantOption();
    }
    
    private void initToUsers() {
        initAllUsersList();
        initSelectedUsersList();
        initUserButtons();
    }
    
    /**
     * The available list sits on the left at 10 and the selected list at 290, with the buttons at
     * 175 between them. Labels are placed at 14 and lists at 32.
     */
    private void initAllUsersList() {
        JLabel l = new JLabel(Messages.getString("StorageGroupPropertyDialogDB2.AllUsers"));
        usePrivilegesPanel.add(l);
        allUsersModel = new DefaultListModel();
        allUsersList = new JList(allUsersModel);
        allUsersList.getSelectionModel().addListSelectionListener(new AllUserListSelectionHandler());
        JScrollPane sp = new JScrollPane(allUsersList);
        sp.setPreferredSize(new Dimension(144, 90));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        usePrivilegesPanel.add (sp);
        setLabelConstraints(getUsePrivilegesLayout(), l, 12, 14);
        setObjectConstraints(getUsePrivilegesLayout(), sp, 10, 32);
    }
    
    /**
     * Enables Add only while an available user is selected and the dialog is editable. Events with
     * getValueIsAdjusting true are ignored, so the button changes once per finished selection. In
     * a non-editable dialog the button keeps the disabled state set in initUserButtons.
     */
    private class AllUserListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            if (isEditable() && !e.getValueIsAdjusting()) {
                if (allUsersList.getSelectedIndex() == -1) {
                    bnAddUser.setEnabled (false);
                } else {
                    bnAddUser.setEnabled (true);
                }
            }
        }
    }
        
    private void initSelectedUsersList() {
        JLabel l = new JLabel(Messages.getString("StorageGroupPropertyDialogDB2.SelectedUsers"));
        usePrivilegesPanel.add(l);
        selectedUsersModel = new DefaultListModel();
        selectedUsersList = new JList(selectedUsersModel);
        selectedUsersList.getSelectionModel().addListSelectionListener(new SelectedUserListSelectionHandler());
        JScrollPane sp = new JScrollPane(selectedUsersList);
        sp.setPreferredSize(new Dimension(145, 90));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        usePrivilegesPanel.add(sp);
        setLabelConstraints(getUsePrivilegesLayout(), l, 292, 14);
        setObjectConstraints(getUsePrivilegesLayout(), sp, 290, 32);
    }
    
    /**
     * Mirror of the handler above: it enables Remove only while a selected user is highlighted and
     * the dialog is editable.
     */
    private class SelectedUserListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            if (isEditable() && !e.getValueIsAdjusting()) {
                if (selectedUsersList.getSelectedIndex() == -1) {
                    bnRemoveUser.setEnabled (false);
                } else {
                    bnRemoveUser.setEnabled (true);
                }
            }
        }
    }
        
    /**
     * Both buttons start disabled and are turned on only by the selection handlers.
     * equalizeButtonSizes gives them the same size, since their labels differ.
     */
    private void initUserButtons() {
        bnAddUser = new JButton(Messages.getString("StorageGroupPropertyDialogDB2.Add"));
        bnAddUser.addActionListener(new AddColumnsActionListener());
        bnAddUser.setEnabled(false);
        usePrivilegesPanel.add(bnAddUser);
        setObjectConstraints(getUsePrivilegesLayout(), bnAddUser, 175, 55);
        bnRemoveUser = new JButton(Messages.getString("StorageGroupPropertyDialogDB2.Remove"));
        bnRemoveUser.setEnabled(false);
        bnRemoveUser.addActionListener(new RemoveColumnsActionListener());
        usePrivilegesPanel.add(bnRemoveUser);
        setObjectConstraints(getUsePrivilegesLayout(), bnRemoveUser, 175, 85);
        equalizeButtonSizes (bnAddUser, bnRemoveUser);
    }

    /**
     * The cast holds because initUsePrivilegesView builds the panel with a SpringLayout. Calling
     * this before that panel exists throws NullPointerException.
     */
    protected SpringLayout getUsePrivilegesLayout() {
        return (SpringLayout) usePrivilegesPanel.getLayout();
    }

    /**
     * Moves every highlighted available user to the selected list. The contains check keeps a user
     * from appearing twice, and a user leaves the available list only when it was added. Example:
     * available [A, B, C] with A and C highlighted appends A and C to the selected list and leaves
     * [B].
     */
    private class AddColumnsActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (!allUsersModel.isEmpty()) {
                Object o[] = allUsersList.getSelectedValues();
                for (int i = 0; i < o.length; i++) {                                
                    Object object = o[i];
                    if (!selectedUsersModel.contains(object)) {
                        selectedUsersModel.addElement(object);
                        allUsersModel.removeElement(object);
                    }
                }
            }
        }
    }
    
    /**
     * Reverse of the add listener: it moves highlighted selected users back to the available list,
     * guarded by the same contains check.
     */
    private class RemoveColumnsActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (!selectedUsersModel.isEmpty()) {
                Object o[] = selectedUsersList.getSelectedValues();
                for (int i = 0; i < o.length; i++) {                                
                    Object object = o[i];
                    if (!allUsersModel.contains(object)) {
                        allUsersModel.addElement(object);
                        selectedUsersModel.removeElement(object);
                    }
                }
            }
        }
    }
    
    /**
     * Placed at offset 140 on the privileges panel, below the two user lists. The combo box takes
     * tfName's size so it matches the General fields.
     */
    private void initGrantOption() {
        JLabel l = new JLabel(Messages.getString("StorageGroupPropertyDialogDB2.GrantOption"));
        usePrivilegesPanel.add (l);
        cbGrantOption = new JComboBox<Object>(YES_NO);
        setBG(cbGrantOption);
        cbGrantOption.setPreferredSize(tfName.getPreferredSize());
        usePrivilegesPanel.add(cbGrantOption);
        setLabelConstraints(getUsePrivilegesLayout(), l, 140);
        setObjectConstraints(getUsePrivilegesLayout(), cbGrantOption, 140);
    }
	
	// DataBases
	private void initDatabasesView() {
	    databases = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("StorageGroupPropertyDialogDB2.Databases"), databases);
        initDatabase();
	}
	
	private void initDatabase() {
	    dbListModel  = new DefaultListModel();
        dbList = new JList(dbListModel);
        dbList.addMouseListener(new listMouseListenerDB());
        spDB = new JScrollPane(dbList);
        spDB.setPreferredSize(new Dimension(395, 150));
        spDB.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        databases.add (spDB);
        setObjectConstraints(getDBLayout(), spDB, 10, 12);
	}
	
	/**
	 * A double-click opens the database's own property dialog. getSelectedValue is null when
	 * nothing is selected. The isDialogVisible check stops a second dialog from opening for a
	 * database whose dialog is already visible.
	 */
	private class listMouseListenerDB extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                DataBaseDB2 dbDB2 = (DataBaseDB2) dbList.getSelectedValue();
                if ((dbDB2 != null) && !dbDB2.isDialogVisible()) {
                    new DataBasePropertyDialogDB2(storageGroup.getDesign().getAppView(), getStorageDesign(), dbDB2).show();
                }
            }
        }   
	}
	
	/**
	 * Valid only after initDatabasesView has created the panel with a SpringLayout.
	 */
	private SpringLayout getDBLayout() {
        return (SpringLayout) databases.getLayout();
    }
	
	// TableSpaces
	private void initTSView() {
	    tableSpaces = new JPanel(new SpringLayout());
	    getPane().addTab(Messages.getString("StorageGroupPropertyDialogDB2.TableSpaces"), tableSpaces);
	    initTableSpaces();
	}
	
	/**
	 * Builds the table space list shown on its tab; its model is filled only by initProperties.
	 */
	private void initTableSpaces() {
	    tsListModel  = new DefaultListModel();
        tsList = new JList(tsListModel);
        tsList.addMouseListener(new listMouseListenerTS());
        spTS = new JScrollPane(tsList);
        spTS.setPreferredSize(new Dimension(395, 150));
        spTS.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        tableSpaces .add (spTS);
        setObjectConstraints(getTSLayout(), spTS, 10, 12);
	}
	
	/**
	 * Same double-click behavior as the database list, but it opens a TableSpacePropertyDialogDB2.
	 */
	private class listMouseListenerTS extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                TableSpaceDB2 tsDB2 = (TableSpaceDB2) tsList.getSelectedValue();
                if ((tsDB2 != null) && !tsDB2.isDialogVisible()) {
                    new TableSpacePropertyDialogDB2(storageGroup.getDesign().getAppView(), getStorageDesign(), tsDB2).show();
                }
            }
        }   
	}
	
	private SpringLayout getTSLayout() {
        return (SpringLayout) tableSpaces.getLayout();
    }
	
	// Indexes
    private void initIndexesView() {
        indexes = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("StorageGroupPropertyDialogDB2.Indexes"), indexes);
        initIndexes();
    }
    
	/**
	 * Builds the index list; entries are IndexProxyDB2 objects picked out by initProperties.
	 */
	private void initIndexes() {
		indexesListModel  = new DefaultListModel();
        indexesList = new JList(indexesListModel);
        indexesList.addMouseListener(new listMouseListenerIndex());
        spIndexes = new JScrollPane(indexesList);
        spIndexes.setPreferredSize(new Dimension(395, 150));
        spIndexes.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        indexes.add (spIndexes);
        setObjectConstraints(getIndexesLayout(), spIndexes, 10, 12);
	}
	
	/**
	 * Opens the index dialog on a double-click unless that index's dialog is already visible.
	 */
	private class listMouseListenerIndex extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                IndexProxyDB2 ip = (IndexProxyDB2) indexesList.getSelectedValue();
                if ((ip != null) && !ip.isDialogVisible()) {
                    new IndexPropertyDialogDB2(storageGroup.getDesign().getAppView(), getStorageDesign(), ip).show();
                }
            }
        }   
	}
	
	private SpringLayout getIndexesLayout() {
        return (SpringLayout) indexes.getLayout();
    }
 
	// Volumes
    private void initVolumesView() {
        volumes = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("StorageGroupPropertyDialogDB2.Volumes"), volumes);
        initVolumes();
    }
    
	/**
	 * The two lists must exist before initButtons, because the Add and Remove listeners read both
	 * models and both lists.
	 */
	private void initVolumes() {
	    initAllVolumesList();
	    initSelectedVolumesList();
	    initButtons();
	}

	private void initAllVolumesList() {
	    JLabel l = new JLabel(Messages.getString("StorageGroupPropertyDialogDB2.AllVolumes"));
        volumes.add(l);
	    allVolumesModel = new DefaultListModel();
        allVolumesList = new JList(allVolumesModel);
        allVolumesList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
        JScrollPane sp = new JScrollPane(allVolumesList);
        // Height 130 makes these lists taller than the user lists (90), and the buttons sit at 75
        // and 105 rather than 55 and 85.
        sp.setPreferredSize(new Dimension(144, 130));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        volumes.add (sp);
        setLabelConstraints(getVolumesLayout(), l, 12, 14);
        setObjectConstraints(getVolumesLayout(), sp, 10, 32);
	}
	
	/**
	 * Enables Add only while an available volume is selected in an editable dialog; adjusting
	 * events are ignored.
	 */
	private class AllListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            if (isEditable() && !e.getValueIsAdjusting()) {
                if (allVolumesList.getSelectedIndex() == -1) {
                    bnAdd.setEnabled (false);
                } else {
                    bnAdd.setEnabled (true);
                }
            }
        }
    }
	
	private void initSelectedVolumesList() {
	    JLabel l = new JLabel(Messages.getString("StorageGroupPropertyDialogDB2.SelectedVolumes"));
        volumes.add(l);
	    selectedVolumesModel = new DefaultListModel();
        selectedVolumesList = new JList(selectedVolumesModel);
        selectedVolumesList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
        JScrollPane sp = new JScrollPane(selectedVolumesList);
        sp.setPreferredSize(new Dimension(145, 130));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        volumes.add (sp);
        setLabelConstraints(getVolumesLayout(), l, 292, 14);
        setObjectConstraints(getVolumesLayout(), sp, 290, 32);
	}
	
	/**
	 * Enables Remove only while a selected volume is highlighted in an editable dialog.
	 */
	private class SelectedListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            if (isEditable() && !e.getValueIsAdjusting()) {
                if (selectedVolumesList.getSelectedIndex() == -1) {
                    bnRemove.setEnabled (false);
                } else {
                    bnRemove.setEnabled (true);
                }
            }
        }
	}
	
	/**
	 * The buttons start disabled until a selection handler enables them; equalizeButtonSizes
	 * matches their widths.
	 */
	private void initButtons() {
	    bnAdd = new JButton(Messages.getString("StorageGroupPropertyDialogDB2.Add"));
	    bnAdd.addActionListener(new AddVolumesActionListener());
	    bnAdd.setEnabled(false);
	    volumes.add(bnAdd);
	    setObjectConstraints(getVolumesLayout(), bnAdd, 175, 75);
	    bnRemove = new JButton(Messages.getString("StorageGroupPropertyDialogDB2.Remove"));
	    bnRemove.setEnabled(false);
	    bnRemove .addActionListener(new RemoveVolumesActionListener());
	    volumes.add(bnRemove);
	    setObjectConstraints(getVolumesLayout(), bnRemove, 175, 105);
	    equalizeButtonSizes(bnAdd, bnRemove);
	}
	
	/**
	 * Moves highlighted volumes from the available list to the selected list, skipping any already
	 * selected. The change reaches the storage group only when setProperties runs.
	 */
	private class AddVolumesActionListener implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	        if (!allVolumesModel.isEmpty()) {
	            Object o[] = allVolumesList.getSelectedValues();
                for (int i = 0; i < o.length; i++) {                                
                    Object object = o[i];
                    if (!selectedVolumesModel.contains(object)) {
                        selectedVolumesModel.addElement(object);
                        allVolumesModel.removeElement(object);
                    }
                }
	        }
	    }
	}
	
	/**
	 * Moves highlighted volumes back to the available list. A volume is removed from the selected
	 * list only when it was not already available.
	 */
	private class RemoveVolumesActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (!selectedVolumesModel.isEmpty()) {
                Object o[] = selectedVolumesList.getSelectedValues();
                for (int i = 0; i < o.length; i++) {                                
                    Object object = o[i];
                    if (!allVolumesModel.contains(object)) {
                        allVolumesModel.addElement(object);
                        selectedVolumesModel.removeElement(object);
                    }
                }
            }
        }
    }
	
	/**
	 * The cast holds because initVolumesView builds the panel with a SpringLayout; calling this
	 * before that panel exists throws NullPointerException.
	 */
	protected SpringLayout getVolumesLayout() {
        return (SpringLayout) volumes.getLayout();
    }
	
}

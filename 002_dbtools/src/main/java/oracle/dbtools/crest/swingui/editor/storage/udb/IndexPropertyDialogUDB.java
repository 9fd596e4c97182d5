/*
 * A property dialog for a UDB index proxy within a storage design. It shows the index's general
 * settings, the include columns, the users and user groups granted privileges, and a sort order
 * per column. The constructor builds the extra tabs and then calls initProperties, which copies
 * the proxy and its underlying relational Index into the widgets. setProperties writes the widget
 * state back to the proxy and the Index. Each of the three privilege and column tabs uses a pair
 * of list models, "all" and "selected". Add and Remove listeners move entries between the pair,
 * and selection handlers enable those buttons.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.udb.IndexProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.util.gui.swing.ColumnsSortOrderModel;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Dialog for one IndexProxyUDB. The general rows, two list tabs, a comments area and a sort-order
 * table all read from and write to the same proxy.
 */
public class IndexPropertyDialogUDB extends AbstractUDBPropertyDialog {
	/**
	 * The proxy being edited, cast from the storageObject passed to the constructor. setProperties
	 * writes nothing when it is null.
	 */
	private IndexProxyUDB index;

	private JTextField tfTable;
	private JComboBox cbScheme;
	private JTextField tfOwner;
	private JTextField tfUnique;
	private JComboBox cbCluster;
	private JIntegerField ifPCtFree;
	private JIntegerField ifMinPercentUsed;
	private JComboBox cbReverseScan;

	private JPanel columns;
	private DefaultListModel allColumnsModel;
	private DefaultListModel selectedColumnsModel;
	private JList allColumnsList;
	private JList selectedColumnsList;
	private JButton bnAdd;
	private JButton bnRemove;

	private JPanel columnsView;
    private JTable columnsTable;
    private ColumnsSortOrderModel sortModel;
	/**
	 * Comment on the underlying relational Index as read in initProperties. setProperties compares
	 * the edited text against it to decide whether the proxy holds its own comment.
	 */
	private String comment;
    /**
     * Comment-in-RDBMS on the underlying Index, kept as the baseline in the same way as comment.
     */
    private String commentInRDBMS;

	private JPanel usePrivilegesPanel;
    protected DefaultListModel allUsersModel;
    protected DefaultListModel selectedUsersModel;
    private JList allUsersList;
    private JList selectedUsersList;
    private JButton bnAddUser;
    private JButton bnRemoveUser;

    protected DefaultListModel allGroupsModel;
    protected DefaultListModel selectedGroupsModel;
    private JList allGroupsList;
    private JList selectedGroupsList;
    private JButton bnAddGroup;
    private JButton bnRemoveGroup;

	/**
	 * Builds the dialog for the given storage object, which must be an IndexProxyUDB or the cast
	 * fails.
	 */
	public IndexPropertyDialogUDB(ApplicationView appView,
			StorageDesign storageDesign, StorageObject storageObject) {
		super(appView, storageDesign, storageObject);
		index = (IndexProxyUDB) storageObject;
        // The comments areas get a fixed 125px height. The sort-order tab takes the pane's
        // preferred height less 70, so with a 400px pane its table is 330px tall.
        setHeight(380);
		initCommentsView(125);
        initCommentsInRDBMS(125);
        // This is the int overload, which builds the column sort-order tab, not the private
        // no-argument include-columns tab. It must run before initProperties, because
        // initColumnsSortOrder sets a model on the columnsTable created here.
        initColumnsView(getPane().getPreferredSize().height - 70);
		pack();
        CommonUtil.centerOnScreen(this);
        // Filling runs last, after every widget exists and the dialog is packed and centred.
        // initProperties touches every field created above.
        initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("IndexPropertyDialogUDB.IndexProperties");
	}

	@Override
	protected void initGeneralView() {
		// Each row sits 30px below the previous one, from y=50 (table) to y=260 (reverse scan).
		// The propagate button goes at y=300 and is added only when the dialog is editable.
		super.initGeneralView();
		initTable();
		initScheme();
		initOwner();
		initUnique();
		initCluster();
		initPctFree();
		initMinPercentageUsed();
		initReverseScan();
		if (isEditable()) {
			initPropagatePropsButton();
		}
	}

	private void initTable() {
		JLabel label = new JLabel(
				Messages.getString("IndexPropertyDialogUDB.Table"));
		general.add(label);
		// Shows the owning table's name. It is read-only because the index's table can't be
		// changed here.
		tfTable = new JTextField("", 26);
        tfTable.setEditable(false);
		general.add(tfTable);
		setLabelConstraints(label, 50);
		setObjectConstraints(tfTable, 50);
	}

	private void initScheme() {
		JLabel label = new JLabel(
				Messages.getString("IndexPropertyDialogUDB.Scheme"));
		general.add(label);
		cbScheme = new JComboBox();
		setBG(cbScheme);
		// The schema combo is filled only when a storage design exists. Otherwise it stays empty
		// and setProperties will clear the schema and owner.
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getSchemaSet().toArray(),
					cbScheme);
		}
        // Choosing a schema updates the read-only owner field through SchemeListener.
        cbScheme.addActionListener(new SchemeListener());
		// Matching tfName's preferred size keeps the combo the same width as the text fields in
		// the column.
		cbScheme.setPreferredSize(tfName.getPreferredSize());
		general.add(cbScheme);
		setLabelConstraints(label, 80);
		setObjectConstraints(cbScheme, 80);
	}

	private void initOwner() {
		JLabel label = new JLabel(Messages.getString("IndexPropertyDialogUDB.Owner"));//$NON-NLS-1$
		general.add(label);
		// Read-only. It shows the selected schema's owner, which setProperties copies onto the
		// index together with the schema.
		tfOwner = new JTextField("", 26);
        setBG(tfOwner);
		tfOwner.setEditable(false);
		tfOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(tfOwner);
		setLabelConstraints(label, 110);
		setObjectConstraints(tfOwner, 110);
	}

	private void initUnique() {
		JLabel label = new JLabel(Messages.getString("IndexPropertyDialogUDB.Unique"));//$NON-NLS-1$
		general.add(label);
		// Uniqueness is shown as yes/no text and can't be edited. initProperties also uses it to
		// decide whether the include-column lists are enabled.
		tfUnique = new JTextField("", 26);
		tfUnique.setEditable(false);
		general.add(tfUnique);
		setLabelConstraints(label, 140);
		setObjectConstraints(tfUnique, 140);
	}

	private void initCluster() {
		JLabel label = new JLabel(
				Messages.getString("IndexPropertyDialogUDB.Cluster"));
		general.add(label);
		// YES_NO[0] means yes and YES_NO[1] means no, both when filling and when reading back in
		// setProperties.
		cbCluster = new JComboBox(YES_NO);
		setBG(cbCluster);
		cbCluster.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCluster);
		setLabelConstraints(label, 170);
		setObjectConstraints(cbCluster, 170);
	}

	private void initPctFree() {
		JLabel label = new JLabel("PCTFREE:");
		general.add(label);
		// Starts at 0. initProperties overwrites it with the proxy's PCTFREE.
		ifPCtFree = new JIntegerField(0, 26);
		general.add(ifPCtFree);
		setLabelConstraints(label, 200);
		setObjectConstraints(ifPCtFree, 200);
	}

	private void initMinPercentageUsed() {
		JLabel label = new JLabel(
				Messages.getString("IndexPropertyDialogUDB.MinUsed"));
		general.add(label);
		ifMinPercentUsed = new JIntegerField(0, 26);
		general.add(ifMinPercentUsed);
		setLabelConstraints(label, 230);
		setObjectConstraints(ifMinPercentUsed, 230);
	}

	private void initReverseScan() {
		JLabel label = new JLabel(Messages.getString("IndexPropertyDialogUDB.ReverseScan"));
		general.add(label);
		cbReverseScan = new JComboBox(YES_NO);
		setBG(cbReverseScan);
		cbReverseScan.setPreferredSize(tfName.getPreferredSize());
		general.add(cbReverseScan);
		setLabelConstraints(label, 260);
		setObjectConstraints(cbReverseScan, 260);
	}

	private void initPropagatePropsButton() {
		JButton button = new JButton(
				Messages.getString("IndexPropertyDialogUDB.PropagateProperties"));
		button.setIcon(getAppView().getConfiguration().getIcon(
				"PROPS_PROPAGATION", 16));
		// Offers this index's properties for copying to the other index proxies of the same
		// design.
		button.addActionListener(new ActionListener() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void actionPerformed(ActionEvent e) {
				// Holds every index proxy in the design except this one, so the source never
				// appears among the targets.
				List list = new ArrayList();
				list.addAll(getStorageDesign().getIndexProxySet().getElements());
				list.remove(index);
				PropertiesPropagationDialog dlg = new PropertiesPropagationDialog(
						getAppView(), index, list);
				dlg.showDialog();
			}
		});
		general.add(button);
		setObjectConstraints(button, 10, 300);
	}

	/**
	 * Adds the include-columns tab first and the privileges tab second. The tabs appear in that
	 * order.
	 */
	protected void addTabs() {
		initColumnsView();
        initUsePrivilegesView();
	}

    protected void initUsePrivilegesView() {
        // Uses a SpringLayout panel because every child is placed by absolute x/y constraints
        // through getUsePrivilegesLayout.
        usePrivilegesPanel = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogUDB.IndexPrivileges"), usePrivilegesPanel);
        initUsePrivileges();
    }

    protected void initUsePrivileges() {
        initToUsers();
        initToUserGroups();
    }

    /**
     * Users occupy the top half of the tab (labels at y=4, lists at y=22). The user groups below
     * use the same x positions, starting at y=144.
     */
    private void initToUsers() {
        initAllUsersList();
        initSelectedUsersList();
        initUserButtons();
    }

    @SuppressWarnings("unchecked")
	private void initAllUsersList() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogUDB.AllUsers"));
        usePrivilegesPanel.add(label);
        allUsersModel = new DefaultListModel();
        allUsersList = new JList(allUsersModel);
        // Selection in the left list enables or disables the Add button through
        // AllUserListSelectionHandler.
        allUsersList.getSelectionModel().addListSelectionListener(new AllUserListSelectionHandler());
        JScrollPane areaScrollPane = new JScrollPane(allUsersList);
        areaScrollPane.setPreferredSize(new Dimension(144, 110));
        areaScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        usePrivilegesPanel.add(areaScrollPane);
        setLabelConstraints(getUsePrivilegesLayout(), label, 12, 4);
        setObjectConstraints(getUsePrivilegesLayout(), areaScrollPane, 10, 22);
    }
    
    @SuppressWarnings("unchecked")
	private void initSelectedUsersList() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogUDB.SelectedUsers"));
        usePrivilegesPanel.add(label);
        selectedUsersModel = new DefaultListModel();
        selectedUsersList = new JList(selectedUsersModel);
        // Selection in the right list enables or disables the Remove button.
        selectedUsersList.getSelectionModel().addListSelectionListener(new SelectedUserListSelectionHandler());
        JScrollPane areaScrollPane = new JScrollPane(selectedUsersList);
        areaScrollPane.setPreferredSize(new Dimension(145, 110));
        areaScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        usePrivilegesPanel.add(areaScrollPane);
        setLabelConstraints(getUsePrivilegesLayout(), label, 292, 4);
        setObjectConstraints(getUsePrivilegesLayout(), areaScrollPane, 290, 22);    	
    }
    
    /**
     * Both buttons start disabled and sit between the lists at x=175. They are enabled only by
     * selection in an editable dialog.
     */
    private void initUserButtons() {
        bnAddUser = new JButton(Messages.getString("IndexPropertyDialogUDB.Add"));
        bnAddUser.addActionListener(new AddUsersActionListener());
        bnAddUser.setEnabled(false);
        usePrivilegesPanel.add(bnAddUser);
        setObjectConstraints(getUsePrivilegesLayout(), bnAddUser,
                175, 50);
        bnRemoveUser = new JButton(Messages.getString("IndexPropertyDialogUDB.Remove"));
        bnRemoveUser.setEnabled(false);
        bnRemoveUser.addActionListener(new RemoveUsersActionListener());
        usePrivilegesPanel.add(bnRemoveUser);
        setObjectConstraints(getUsePrivilegesLayout(), bnRemoveUser, 175,
                80);
        // Gives both buttons one size so they line up in the column.
        equalizeButtonSizes(bnAddUser, bnRemoveUser); 
    }

    private void initToUserGroups() {
        initAllUserGroupsList();
        initSelectedUserGroupsList();
        initGroupsButtons();
    }
    
    @SuppressWarnings("unchecked")
	private void initAllUserGroupsList() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogUDB.AllUsersGroups"));
        usePrivilegesPanel.add(label);

        allGroupsModel = new DefaultListModel();
        allGroupsList = new JList(allGroupsModel);
        allGroupsList.getSelectionModel().addListSelectionListener(new AllGroupListSelectionHandler());

        JScrollPane areaScrollPane = new JScrollPane(allGroupsList);
        areaScrollPane.setPreferredSize(new Dimension(144, 120));
        areaScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        usePrivilegesPanel.add(areaScrollPane);
        setLabelConstraints(getUsePrivilegesLayout(), label, 12, 144);
        setObjectConstraints(getUsePrivilegesLayout(), areaScrollPane, 10, 162);
    }

    @SuppressWarnings("unchecked")
	private void initSelectedUserGroupsList() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogUDB.SelectedUserGroups"));
        usePrivilegesPanel.add(label);

        selectedGroupsModel = new DefaultListModel();
        selectedGroupsList = new JList(selectedGroupsModel);
        selectedGroupsList.getSelectionModel().addListSelectionListener(new SelectedGroupListSelectionHandler());

        JScrollPane areaScrollPane = new JScrollPane(selectedGroupsList);
        areaScrollPane.setPreferredSize(new Dimension(145, 120));
        areaScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        usePrivilegesPanel.add(areaScrollPane);
        setLabelConstraints(getUsePrivilegesLayout(), label, 292, 144);
        setObjectConstraints(getUsePrivilegesLayout(), areaScrollPane, 290, 162);
    }

    /**
     * Same pattern as the user buttons, shifted down 140px to line up with the group lists.
     */
    private void initGroupsButtons() {
        bnAddGroup = new JButton(Messages.getString("IndexPropertyDialogUDB.Add"));
        bnAddGroup.addActionListener(new AddGroupsActionListener());
        bnAddGroup.setEnabled(false);
        usePrivilegesPanel.add(bnAddGroup);
        setObjectConstraints(getUsePrivilegesLayout(), bnAddGroup,
                175, 190);

        bnRemoveGroup = new JButton(Messages.getString("IndexPropertyDialogUDB.Remove"));
        bnRemoveGroup.setEnabled(false);
        bnRemoveGroup.addActionListener(new RemoveGroupsActionListener());
        usePrivilegesPanel.add(bnRemoveGroup);
        setObjectConstraints(getUsePrivilegesLayout(), bnRemoveGroup, 175, 220);
        equalizeButtonSizes(bnAddGroup, bnRemoveGroup);
    }
    
    /**
     * Casts safely only after initUsePrivilegesView has created the panel with a SpringLayout.
     */
    protected SpringLayout getUsePrivilegesLayout() {
    	return (SpringLayout)usePrivilegesPanel.getLayout();
    }

	/**
	 * Tab for the include columns. The separate initColumnsView(int) builds the sort-order tab.
	 */
	private void initColumnsView() {
		columns = new JPanel(new SpringLayout());
		getPane().addTab(
				Messages.getString("IndexPropertyDialogUDB.IncludeColumns"), columns);
		initColumns();
	}

	private void initColumns() {
		initAllColumnsList();
		initSelectedColumnsList();
		initButtons();
	}

	/**
	 * Valid only after initColumnsView() has created the columns panel.
	 */
	protected SpringLayout getColumnsLayout() {
		return (SpringLayout) columns.getLayout();
	}

	@SuppressWarnings("unchecked")
	private void initAllColumnsList() {
		JLabel label = new JLabel(
				Messages.getString("IndexPropertyDialogUDB.AllColumns"));
		columns.add(label);

		// Candidate include columns. initProperties fills it with design columns that are neither
		// index keys nor already included.
		allColumnsModel = new DefaultListModel();
		allColumnsList = new JList(allColumnsModel);
		allColumnsList.getSelectionModel().addListSelectionListener(
				new AllListSelectionHandler());
		JScrollPane areaScrollPane = new JScrollPane(allColumnsList);
		areaScrollPane.setPreferredSize(new Dimension(144, 260));
		areaScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));

		columns.add(areaScrollPane);
		setLabelConstraints(getColumnsLayout(), label, 12, 4);
		setObjectConstraints(getColumnsLayout(), areaScrollPane, 10, 22);
	}
	
	@SuppressWarnings("unchecked")
	private void initSelectedColumnsList() {
		JLabel label = new JLabel(
				Messages.getString("IndexPropertyDialogUDB.SelectedColumns"));
		columns.add(label);

		selectedColumnsModel = new DefaultListModel();
		selectedColumnsList = new JList(selectedColumnsModel);
		selectedColumnsList.getSelectionModel().addListSelectionListener(
				new SelectedListSelectionHandler());
		JScrollPane areaScrollPane = new JScrollPane(selectedColumnsList);
		areaScrollPane.setPreferredSize(new Dimension(145, 260));
		areaScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));

		columns.add(areaScrollPane);
		setLabelConstraints(getColumnsLayout(), label, 292, 4);
		setObjectConstraints(getColumnsLayout(), areaScrollPane, 290, 22);
	}

	/**
	 * Add and Remove share one column at x=175, 30px apart, and start disabled until a list
	 * selection enables them.
	 */
	private void initButtons() {
		bnAdd = new JButton(Messages.getString("IndexPropertyDialogUDB.Add"));
		bnAdd.addActionListener(new AddColumnsActionListener());
		bnAdd.setEnabled(false);
		columns.add(bnAdd);
		setObjectConstraints(getColumnsLayout(), bnAdd, 175, 120);

		bnRemove = new JButton(Messages.getString("IndexPropertyDialogUDB.Remove"));
		bnRemove.setEnabled(false);
		bnRemove.addActionListener(new RemoveColumnsActionListener());
		columns.add(bnRemove);
		setObjectConstraints(getColumnsLayout(), bnRemove, 175,
				150);
		equalizeButtonSizes(bnAdd, bnRemove);
	}

	@Override
	public void initProperties() {
		// Copies the proxy's state into every widget, decides which columns and grantees appear in
		// which list, and finally builds the sort-order table.
		initCaption(index.getName());
		tfName.setText(index.getName());
		tfTable.setText(index.getTable().getName());
		selectObject(cbScheme, index.getSchema());
		// Uniqueness is a boolean mapped to the yes/no labels. For example, a unique index shows
		// YES_NO[0].
		tfUnique.setText(index.isUnique() ? YES_NO[0] : YES_NO[1]);
		cbCluster.setSelectedItem(index.getCluster() ? YES_NO[0] : YES_NO[1]);
		ifPCtFree.setValue(index.getPercentageFree());
		ifMinPercentUsed.setValue(index.getMinimumPercentageUsed());
		cbReverseScan
				.setSelectedItem(index.getReverseScanSupport() ? YES_NO[0]
						: YES_NO[1]);

		// Include columns are editable only for a unique index. For a non-unique one both lists
		// and both buttons are disabled, so the lists can only be viewed.
		if (index.isUnique()) {
			selectedColumnsList.setEnabled(true);
			allColumnsList.setEnabled(true);
		} else {
			selectedColumnsList.setEnabled(false);
			allColumnsList.setEnabled(false);
			bnAdd.setEnabled(false);
			bnRemove.setEnabled(false);
		}

		// Splits the design's column proxies into three groups. Key columns of the index, matched
		// by identity, are skipped. Columns whose names are in the index's column set go to
		// Selected. All others go to All. For example, with design columns A, B, C, key column A
		// and column set {C}, A is left out, B is listed in All and C in Selected.
		RelationalObjectProxy[] colProxys = (RelationalObjectProxy[]) getStorageDesign()
				.getColumnProxySet().toArray();
		for (int i = 0; i < colProxys.length; i++) {
			RelationalObjectProxy prx = colProxys[i];
			// Re-read on each outer iteration. The inner scan stops at the first identical proxy.
			ColumnProxy[] idxcols = index.getColumnProxies();
			boolean isAdded = false;
			for (int j = 0; j < idxcols.length; j++) {
				if (idxcols[j] == prx) {
					isAdded = true;
					break;
				}
			}
			if (!isAdded) {
				if (index.getColumnSet().contains(prx.getName())) {
					selectedColumnsModel.addElement(prx);
				} else {
					allColumnsModel.addElement(prx);
				}
			}
		}
        // An owner counts as granted when its name is in the index's user set. Matching is by
        // name, not by object.
        Owner[] owners = (Owner[]) getStorageDesign().getOwnerSet().toArray();
        for (int i = 0; i < owners.length; i++) {
        	Owner owner = owners[i];
            if (index.getUserSet().contains(owner.getName())) {
                selectedUsersModel.addElement(owner);
            } else {
            	allUsersModel.addElement(owner);
            }
        	
		}
        // Groups are matched by name against the index's user group set, the same way as users.
        Object[] uGroups = getStorageDesign().getUserGroupSet().toArray();        
        for (int i = 0; i < uGroups.length; i++) {
        	UserGroupUDB uGroupUDB = (UserGroupUDB)uGroups[i];
            if (index.getUserGroupSet().contains(uGroupUDB.getName())) {
            	selectedGroupsModel.addElement(uGroupUDB);
            } else {
            	allGroupsModel.addElement(uGroupUDB);
            }
            
		}
        // The model's comments are stored as baselines for setProperties. The text shown is the
        // proxy's own comment when its changed flag is set, and the model's comment otherwise.
        comment = ((Index) index.getObject()).getComment();
        commentInRDBMS = ((Index) index.getObject()).getCommentInRDBMS();
        if (index.isCommentChanged()) {
            getCommentsList().insert(index.getComment(), 0);
        } else {
            getCommentsList().insert(comment, 0);
        }
        if (index.isCommentInRDBMSChanged()) {
            taCommentsInRDBMS.insert(index.getCommentInRDBMS(), 0);
        } else {
            taCommentsInRDBMS.insert(commentInRDBMS, 0);
        }
        // Runs after the lists are filled and needs the columnsTable built in the constructor.
        initColumnsSortOrder();
	}

	@Override
	protected void setProperties() {
		if (index != null) {
			index.setName(tfName.getText());
			Object obj = cbScheme.getSelectedItem();
			// Any selection that is not a SchemaUDB, including no selection, clears both the
			// schema and the owner. The owner always follows the chosen schema.
			if (obj instanceof SchemaUDB) {
				index.setSchema((SchemaUDB) obj);
                index.setOwner(((SchemaUDB) obj).getOwner());
			} else {
				index.setSchema((SchemaUDB) null);
				index.setOwner(null);
			}
			// The combo value is compared with YES_NO[0] ignoring case, so anything else counts as
			// no.
			boolean cls = String.valueOf(cbCluster.getSelectedItem())
					.equalsIgnoreCase(YES_NO[0]);
			index.setCluster(cls);
			index.setPercentageFree(ifPCtFree.getIntValue());
			index.setMinimumPercentageUsed(ifMinPercentUsed.getIntValue());
			boolean ds = String.valueOf(cbReverseScan.getSelectedItem())
					.equalsIgnoreCase(YES_NO[0]);
			index.setReverseScanSupport(ds);

			Object[] elements = selectedColumnsModel.toArray();
			// index.clear() runs before the names from the Selected list are written back one by
			// one with setColumnList. Only RelationalObjectProxy entries contribute a name.
			index.clear();
			for (int i = 0; i < elements.length; i++) {
				Object object = elements[i];
				if (object instanceof RelationalObjectProxy) {
					index.setColumnList(((RelationalObjectProxy) object)
							.getName());
				}
			}
            Object[] users = selectedUsersModel.toArray();
            // Users are cleared first and then re-added by name from the Selected list. Only Owner
            // entries are written.
            index.clearUsers();
            for (int i = 0; i < users.length; i++) {
                Object object = users[i];
                if (object instanceof Owner) {
                	index.setUsers(((Owner)object).getName());
                }
            }
            // Each UserGroupUDB in the Selected list is passed by name to setGroups.
            Object[] groups = selectedGroupsModel.toArray();
            for (int i = 0; i < groups.length; i++) {
            	Object object = groups[i];
            	if (object instanceof UserGroupUDB) {
            		index.setGroups(((UserGroupUDB)object).getName());
            	}
            }
			String commentText = getCommentsList().getText();
			// The comment is kept on the proxy only when it is non-empty and differs, ignoring
			// case, from the model's comment. For example, if the model has "Orders idx" and the
			// text is "orders IDX", it counts as unchanged: the proxy comment becomes "" and its
			// changed flag false.
			if (StringUtilities.isNotEmpty(commentText) && !comment.equalsIgnoreCase(commentText)) {
				index.setComment(commentText);
				index.setCommentChanged(true);
			} else {
				index.setComment("");
				index.setCommentChanged(false);
			}

            String commentRDBMSText = taCommentsInRDBMS.getText();
            // Same rule for the RDBMS comment, compared with commentInRDBMS read in
            // initProperties.
            if (StringUtilities.isNotEmpty(commentRDBMSText) && !commentInRDBMS.equalsIgnoreCase(commentRDBMSText)) {
                index.setCommentInRDBMS(commentRDBMSText);
                index.setCommentInRDBMSChanged(true);
            } else {
            	index.setCommentInRDBMS("");
                index.setCommentInRDBMSChanged(false);
            }
            // Sort orders are written straight to the underlying Index, not to the proxy.
            applyColumnsSortOrder();
		}
	}
	
    /**
     * Builds the sort-order tab. The table has no model until initColumnsSortOrder runs, and its
     * scroll pane is 395px wide and h pixels tall.
     */
    protected void initColumnsView(int h) {
        columnsView = new JPanel(new BorderLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogUDB.ColumnsSortOrder"), columnsView);
        columnsTable = new JTable();
        StyleConstants.setAlignment(new SimpleAttributeSet(), StyleConstants.ALIGN_LEFT);

        final JScrollPane areaScrollPane = new JScrollPane(columnsTable);
        areaScrollPane.setPreferredSize(new Dimension(395, h));
        areaScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        columnsView.add(areaScrollPane);
    }

    protected void initColumnsSortOrder() {
        // The model is built from the underlying relational Index. Table column index 1 gets the
        // sort-order setup, so the model must expose at least two columns.
        sortModel = new ColumnsSortOrderModel((Index) index.getObject());
        columnsTable.setModel(sortModel);
        sortModel.setUpSortOrderColumn(columnsTable.getColumnModel().getColumn(1));
    }
    
    protected void applyColumnsSortOrder() {
        // For each row of the sort model, the column is looked up by its object id in the Index
        // and gets the row's sort order. Ids that resolve to no column are skipped.
        Iterator it = sortModel.getColumnsSortOrederColl().iterator();
        Index idx = (Index)index.getObject();
        while (it.hasNext()) {
        	ColumnsSortOrderModel.ColumnNode node = (ColumnsSortOrderModel.ColumnNode)it.next();
            Column col = (Column)idx.getElementByID(node.objectId);
            if (col != null) {
                idx.setColumnSortOrder(col, node.sortOrder);
            }
        }        
    }
    
	/**
	 * Mirrors the chosen schema's owner into the read-only owner field. If nothing is selected,
	 * the field keeps its current text.
	 */
	public class SchemeListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			SchemaUDB obj = (SchemaUDB) cbScheme.getSelectedItem();
			// A schema without an owner makes getOwner().toString() throw. The catch turns that
			// into an empty owner field.
			try {
				if (obj != null) {
					tfOwner.setText(obj.getOwner().toString());
				} 
			} catch (NullPointerException ex) {
				tfOwner.setText("");
			}
		}
	}

	/**
	 * Adds columns to the list of selected columns.
	 */
	private class AddColumnsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Moves every selected entry from All to Selected. The contains check keeps an entry
			// from being listed twice, and an empty All list makes the click do nothing.
			if (!allColumnsModel.isEmpty()) {
				Object[] items = allColumnsList.getSelectedValues();
				for (int i = 0; i < items.length; i++) {
					Object object = items[i];
					if (!selectedColumnsModel.contains(object)) {
						selectedColumnsModel.addElement(object);
						allColumnsModel.removeElement(object);
					}
				}
			}
		}
	}

	/**
	 * Removes selected columns from the list of selected columns.
	 */
	private class RemoveColumnsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The reverse move, from Selected back to All, guarded in the same way against
			// duplicates and an empty list.
			if (!selectedColumnsModel.isEmpty()) {
				Object[] items = selectedColumnsList.getSelectedValues();
				for (int i = 0; i < items.length; i++) {
					Object object = items[i];
					if (!allColumnsModel.contains(object)) {
						allColumnsModel.addElement(object);
						selectedColumnsModel.removeElement(object);
					}
				}
			}
		}
	}

	private class AllListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Ignores intermediate drag events and does nothing when the dialog is read-only, so
			// the buttons stay disabled there. Index -1 means no selection.
			if (isEditable() && !e.getValueIsAdjusting()) {
				if (allColumnsList.getSelectedIndex() == -1) {
					bnAdd.setEnabled(false);
				} else {
					bnAdd.setEnabled(true);
				}
			}
		}
	}

	private class SelectedListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Enables Remove only while the Selected list has a selection in an editable dialog.
			if (isEditable() && !e.getValueIsAdjusting()) {
				if (selectedColumnsList.getSelectedIndex() == -1) {
					bnRemove.setEnabled(false);
				} else {
					bnRemove.setEnabled(true);
				}
			}
		}
	}

    private class AddUsersActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Moves the highlighted users into the granted list, skipping any already there.
            // setProperties later saves them by name.
            if (!allUsersModel.isEmpty()) {
                Object[] items = allUsersList.getSelectedValues();
                for (int i = 0; i < items.length; i++) {
                    Object object = items[i];
                    if (!selectedUsersModel.contains(object)) {
                        selectedUsersModel.addElement(object);
                        allUsersModel.removeElement(object);
                    }
                }
            }
        }
    }
    
    private class RemoveUsersActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Moves highlighted users back to the ungranted list. Nothing happens when the granted
            // list is empty.
            if (!selectedUsersModel.isEmpty()) {
                Object[] items = selectedUsersList.getSelectedValues();
                for (int i = 0; i < items.length; i++) {
                    Object object = items[i];
                    if (!allUsersModel.contains(object)) {
                        allUsersModel.addElement(object);
                        selectedUsersModel.removeElement(object);
                    }
                }
            }
        }
    }
    
    private class AllUserListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Add User is enabled only in an editable dialog with a settled selection. -1 means no
            // selection.
            if (isEditable() && !e.getValueIsAdjusting()) {
                if (allUsersList.getSelectedIndex() == -1) {
                    bnAddUser.setEnabled(false);
                } else {
                    bnAddUser.setEnabled(true);
                }
            }
        }
    }

    private class SelectedUserListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Remove User follows the selection of the granted list, with the same checks.
            if (isEditable() && !e.getValueIsAdjusting()) {
                if (selectedUsersList.getSelectedIndex() == -1) {
                    bnRemoveUser.setEnabled(false);
                } else {
                    bnRemoveUser.setEnabled(true);
                }
            }
        }
    }

    private class AddGroupsActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Moves highlighted groups into the granted list, skipping duplicates. They are saved
            // through setGroups by name.
            if (!allGroupsModel.isEmpty()) {
                Object[] items = allGroupsList.getSelectedValues();
                for (int i = 0; i < items.length; i++) {
                    Object object = items[i];
                    if (!selectedGroupsModel.contains(object)) {
                        selectedGroupsModel.addElement(object);
                        allGroupsModel.removeElement(object);
                    }
                }
            }
        }
    }
	
    private class RemoveGroupsActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Moves highlighted groups back to the ungranted list, guarded against duplicates and
            // an empty source.
            if (!selectedGroupsModel.isEmpty()) {
                Object[] items = selectedGroupsList.getSelectedValues();
                for (int i = 0; i < items.length; i++) {
                    Object object = items[i];
                    if (!allGroupsModel.contains(object)) {
                        allGroupsModel.addElement(object);
                        selectedGroupsModel.removeElement(object);
                    }
                }
            }
        }
    }

    private class AllGroupListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Add Group follows the selection of the left group list, only when editable and only
            // once the selection has settled.
            if (isEditable() && !e.getValueIsAdjusting()) {
                if (allGroupsList.getSelectedIndex() == -1) {
                    bnAddGroup.setEnabled(false);
                } else {
                    bnAddGroup.setEnabled(true);
                }
            }
        }
    }

    private class SelectedGroupListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Remove Group follows the selection of the right group list with the same checks.
            if (isEditable() && !e.getValueIsAdjusting()) {
                if (selectedGroupsList.getSelectedIndex() == -1) {
                    bnRemoveGroup.setEnabled(false);
                } else {
                    bnRemoveGroup.setEnabled(true);
                }
            }
        }
    }

}

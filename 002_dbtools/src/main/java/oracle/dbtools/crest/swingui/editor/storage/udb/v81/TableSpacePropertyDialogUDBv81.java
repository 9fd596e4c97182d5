/*
 * Builds a fixed-size property dialog for a DB2 UDB v8.1 tablespace storage object. The General
 * tab gets one label and one control per tablespace attribute. Two more tabs follow: paired
 * available/selected lists for the users and user groups that may use the tablespace, and a list
 * of the table proxies placed in it. initProperties copies the tablespace into the controls and
 * splits the design's owners and groups between the paired lists; setProperties writes the
 * controls back into the tablespace. Inner listeners move entries between the paired models,
 * toggle the add/remove buttons, and enable the dropped-table-recovery choice only for the REGULAR
 * data type.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb.v81;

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
import oracle.dbtools.crest.model.design.storage.udb.NodeGroupUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.BufferPoolUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableSpaceUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.AbstractUDBPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JDecimalField;

/**
 * Holds the edited tablespace and every control. The list models are filled by initProperties and
 * read by setProperties, so they are the state both directions share.
 */
public class TableSpacePropertyDialogUDBv81 extends AbstractUDBPropertyDialog {
	/**
	 * The constructor's object, cast once; a storage object that is not a TableSpaceUDBv81 fails
	 * at that cast with ClassCastException.
	 */
	private TableSpaceUDBv81 tableSpace;

	/**
	 * General-tab controls, one per attribute. Each combo copies tfName's preferred size so the
	 * column of controls lines up.
	 */
	private JComboBox cbDBDefinition;
	private JComboBox cbManagedBy;
	private JComboBox cbType;
	private JComboBox cbDBPartitionGroup;
	private JComboBox cbPageSize;
	private JTextField ifExtentSize;
	private JTextField ifPrefetchSize;
	private JComboBox cbBufferPool;
	private JDecimalField dfOverhead;
	private JDecimalField dfTransferRate;
	private JComboBox cbDroppedTblRecovery;

	/**
	 * Tables tab. The model receives only the TableProxyUDBv81 entries whose tablespace is this
	 * object.
	 */
	protected JPanel tables;
	protected DefaultListModel tablesListModel;
	protected JList tablesList;

	private JPanel usePrivilegesPanel;

	/**
	 * Paired user models. initProperties puts each owner of the design into one of the two, and
	 * the add/remove listeners remove an entry from one side as they append it to the other.
	 */
	protected DefaultListModel allUsersModel;
	protected DefaultListModel selectedUsersModel;

	private JList allUsersList;
	private JList selectedUsersList;

	private JButton bnAddUser;
	private JButton bnRemoveUser;

	/**
	 * Paired group models, kept the same way as the user models.
	 */
	protected DefaultListModel allGroupsModel;
	protected DefaultListModel selectedGroupsModel;

	private JList allGroupsList;
	private JList selectedGroupsList;

	private JButton bnAddGroup;
	private JButton bnRemoveGroup;

	/**
	 * Shown as yes/no text; translateYesNoForDisplay and translateYesNoForStorage convert between
	 * the stored value and that text.
	 */
	protected JComboBox cbGrantOption;

	/**
	 * Order matters here. The cast and the height come before the comment areas are built and the
	 * dialog is packed and centered. initProperties runs last because it writes into every
	 * control, and a control that does not exist yet would throw NullPointerException.
	 */
	public TableSpacePropertyDialogUDBv81(ApplicationView owner,
			StorageDesign storageDesign, StorageObject object) {
		super(owner, storageDesign, object);
		this.tableSpace = (TableSpaceUDBv81) object;
		setHeight(450);
		initCommentsView(190);
		initCommentsInRDBMS(190);
		setResizable(false);
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	@Override
	protected int getDialogWidth() {
		return 520;
	}

	@Override
	public String getCaption() {
		return (Messages.getString("TableSpacePropertyDialogUDBv81.TableSpaceProperties")); //$NON-NLS-1$
	}

	@Override
	protected void initGeneralView() {
		// The combos below copy tfName's preferred size, so tfName must already exist when they
		// are built.
		super.initGeneralView();

		initDBDefinition();
		initManagedBy();
		initType();
		initDBPartitionGroup();
		initPageSize();
		initExtentSize();
		initPrefetchSize();
		initBufferPool();
		initOverhead();
		initTransferRate();
		initDroppedTblRecovery();
		// The propagate button is added only when the dialog is editable.
		if (isEditable()) {
			initPropagatePropsButton();
		}
	}

	/**
	 * General rows are stacked 30 pixels apart, from y 50 here down to y 350 for dropped-table
	 * recovery. Inserting a row means shifting every offset after it.
	 */
	private void initDBDefinition() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDBv81.DBDefinitionOnly")); //$NON-NLS-1$
		general.add(label);
		this.cbDBDefinition = new JComboBox(YES_NO);
		setBG(cbDBDefinition); 
		this.cbDBDefinition.setPreferredSize(this.tfName.getPreferredSize());
		general.add(this.cbDBDefinition);

		setLabelConstraints(label, 50);
		setObjectConstraints(this.cbDBDefinition, 50);
	}

	private void initManagedBy() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDBv81.ManagedBy")); //$NON-NLS-1$
		general.add(label);
		this.cbManagedBy = new JComboBox(TableSpaceUDB.getAvailableManagedByTypes());
		setBG(cbManagedBy); 
		this.cbManagedBy.setPreferredSize(this.tfName.getPreferredSize());
		general.add(this.cbManagedBy);

		setLabelConstraints(label, 80);
		setObjectConstraints(this.cbManagedBy, 80);
	}

	private void initType() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDBv81.DataType")); //$NON-NLS-1$
		general.add(label);
		this.cbType = new JComboBox(TableSpaceUDBv81.getAvailableDataTypes());
		// TypeListener reads cbDroppedTblRecovery, which is created later in initGeneralView, so
		// that combo has to exist before any action on this one is handled.
		this.cbType.addActionListener(new TypeListener());
		setBG(cbType); 
		this.cbType.setPreferredSize(this.tfName
				.getPreferredSize());
		general.add(this.cbType);

		setLabelConstraints(label, 110);
		setObjectConstraints(this.cbType, 110);
	}

	private void initDBPartitionGroup() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDBv81.DBPartitionGroup")); //$NON-NLS-1$
		general.add(label);
		this.cbDBPartitionGroup = new JComboBox();
		setBG(cbDBPartitionGroup); 
		// Without a storage design this combo stays empty. setProperties then stores a null node
		// group, because no NodeGroupUDB is selected.
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getNodeGroupSet().toArray(), this.cbDBPartitionGroup);
		}
		this.cbDBPartitionGroup.setPreferredSize(this.tfName.getPreferredSize());

		general.add(this.cbDBPartitionGroup);

		setLabelConstraints(label, 140);
		setObjectConstraints(this.cbDBPartitionGroup, 140);
	}

	private void initPageSize() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDBv81.PageSize")); //$NON-NLS-1$
		general.add(label);
		// setProperties casts the selection to Integer, so the entries offered here must be
		// Integer values.
		this.cbPageSize = new JComboBox(TableSpaceUDB.getAvailablePageSizes());
		setBG(cbPageSize); 
		this.cbPageSize.setPreferredSize(this.tfName.getPreferredSize());
		general.add(this.cbPageSize);

		setLabelConstraints(label, 170);
		setObjectConstraints(this.cbPageSize, 170);
	}

	private void initExtentSize() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDBv81.ExtentSize")); //$NON-NLS-1$
		general.add(label);
		// Free text with 26 columns. setProperties stores the text as typed, without parsing it.
		this.ifExtentSize = new JTextField("", 26); //$NON-NLS-1$
		general.add(this.ifExtentSize);

		setLabelConstraints(label, 200);
		setObjectConstraints(this.ifExtentSize, 200);
	}

	private void initPrefetchSize() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDBv81.PrefetchSize")); //$NON-NLS-1$
		general.add(label);
		// Same free-text handling as the extent size.
		this.ifPrefetchSize = new JTextField("", 26); //$NON-NLS-1$
		general.add(this.ifPrefetchSize);

		setLabelConstraints(label, 230);
		setObjectConstraints(this.ifPrefetchSize, 230);
	}

	private void initBufferPool() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDBv81.BufferPool")); //$NON-NLS-1$
		general.add(label);
		this.cbBufferPool = new JComboBox();
		setBG(cbBufferPool); 
		// Same rule as the partition group. With no design or no selection, setProperties stores a
		// null buffer pool.
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getBufferPoolSet().toArray(), this.cbBufferPool);
		}
		this.cbBufferPool.setPreferredSize(this.tfName.getPreferredSize());
		general.add(this.cbBufferPool);

		setLabelConstraints(label, 260);
		setObjectConstraints(this.cbBufferPool, 260);
	}

	private void initOverhead() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDBv81.Overhead")); //$NON-NLS-1$
		general.add(label);
		// Starts at 0.0 with 26 columns. initProperties overwrites the value and setProperties
		// reads it back as a float.
		this.dfOverhead = new JDecimalField(0.0,26);
		general.add(this.dfOverhead);

		setLabelConstraints(label, 290);
		setObjectConstraints(this.dfOverhead, 290);
	}

	private void initTransferRate() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDBv81.TransferRate")); //$NON-NLS-1$
		general.add(label);
		this.dfTransferRate = new JDecimalField(0.0,26);
		general.add(this.dfTransferRate);

		setLabelConstraints(label, 320);
		setObjectConstraints(this.dfTransferRate, 320);
	}

	private void initDroppedTblRecovery() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDBv81.DroppedTableRec")); //$NON-NLS-1$
		general.add(label);
		// Its enabled state follows the data type; see TypeListener and initProperties.
		this.cbDroppedTblRecovery = new JComboBox(YES_NO);
		setBG(cbDroppedTblRecovery); 
		this.cbDroppedTblRecovery.setPreferredSize(this.tfName.getPreferredSize());
		general.add(this.cbDroppedTblRecovery);

		setLabelConstraints(label, 350);
		setObjectConstraints(this.cbDroppedTblRecovery, 350);
	}

	private void initPropagatePropsButton() {
		JButton bn = new JButton(Messages.getString("TableSpacePropertyDialogUDBv81.PropagateProperties")); //$NON-NLS-1$
		bn.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16)); //$NON-NLS-1$
		bn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Copies every tablespace of the design into a new list and removes the edited
				// one, so the propagation dialog offers only the others. Because the removal works
				// on the copy, the design's own list is not changed.
				List<StorageObject> tableSpaces = new ArrayList<StorageObject>();
				tableSpaces.addAll(getStorageDesign().getTableSpaceSet().getElementsList());
				tableSpaces.remove(tableSpace);
				(new PropertiesPropagationDialog(getAppView(), tableSpace,
						tableSpaces)).showDialog();
			}
		});
		general.add(bn);
		// Placed at x 10, y 390, below the last attribute row at y 350.
		setObjectConstraints(bn, 10, 390);
	}

	@Override
	protected void addTabs() {
		// The privileges tab is added before the tables tab, which fixes their order in the pane.
		initUsePrivilegesView();
		initTablesView();
	}

	protected void initUsePrivilegesView() {
		usePrivilegesPanel = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TableSpacePropertyDialogUDBv81.UsePrivileges"), usePrivilegesPanel); //$NON-NLS-1$
		initUsePrivileges();
	}

	/**
	 * Users first, then groups, then the grant option; each step adds its components to
	 * usePrivilegesPanel and positions them.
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
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDBv81.AllUsers")); //$NON-NLS-1$
		usePrivilegesPanel.add(label);
		this.allUsersModel = new DefaultListModel();
		this.allUsersList = new JList(this.allUsersModel);
		this.allUsersList.getSelectionModel().addListSelectionListener(
				new AllUserListSelectionHandler());
		JScrollPane jspCols = new JScrollPane(this.allUsersList);
		jspCols.setPreferredSize(new Dimension(190, 140));
		jspCols.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		usePrivilegesPanel.add(jspCols);

		// The left column is at x 10–12. The selected list sits at x 312–315, with the add/remove
		// buttons between them at x 215.
		setLabelConstraints(getUsePrivilegesLayout(), label, 12, 14);
		setObjectConstraints(getUsePrivilegesLayout(), jspCols, 10, 32);
	}

	private void initSelectedUsersList() {
		JLabel label = new JLabel(
				Messages.getString("TableSpacePropertyDialogUDBv81.SelectedUsers")); //$NON-NLS-1$
		usePrivilegesPanel.add(label);
		this.selectedUsersModel = new DefaultListModel();
		this.selectedUsersList = new JList(this.selectedUsersModel);
		this.selectedUsersList.getSelectionModel().addListSelectionListener(
				new SelectedUserListSelectionHandler());
		JScrollPane jspCols = new JScrollPane(this.selectedUsersList);
		jspCols.setPreferredSize(new Dimension(190, 140));
		jspCols.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		usePrivilegesPanel.add(jspCols);

		setLabelConstraints(getUsePrivilegesLayout(), label, 315, 14);
		setObjectConstraints(getUsePrivilegesLayout(), jspCols, 312, 32);
	}

	private void initUserButtons() {
		this.bnAddUser = new JButton(Messages.getString("TableSpacePropertyDialogUDBv81.Add")); //$NON-NLS-1$
		this.bnAddUser.addActionListener(new AddColumnsActionListener());
		// Both buttons start disabled. The selection handlers enable them only while the dialog is
		// editable and a row is selected.
		this.bnAddUser.setEnabled(false);
		usePrivilegesPanel.add(this.bnAddUser);
		setObjectConstraints(getUsePrivilegesLayout(), bnAddUser, 215, 75);

		this.bnRemoveUser = new JButton(Messages.getString("TableSpacePropertyDialogUDBv81.Remove")); //$NON-NLS-1$
		this.bnRemoveUser.setEnabled(false);
		this.bnRemoveUser.addActionListener(new RemoveColumnsActionListener());
		usePrivilegesPanel.add(this.bnRemoveUser);
		setObjectConstraints(getUsePrivilegesLayout(), bnRemoveUser, 215, 105);
		// Gives Add and Remove the same size so the two look alike in the middle column.
		equalizeButtonSizes(this.bnAddUser, this.bnRemoveUser);
	}

	private void initToUserGroups() {
		initAllUserGroupsList();
		initSelectedUserGroupsList();
		initGroupsButtons();
	}

	private void initAllUserGroupsList() {
		JLabel label = new JLabel(
				Messages.getString("TableSpacePropertyDialogUDBv81.AllUsersGroups")); //$NON-NLS-1$
		usePrivilegesPanel.add(label);
		this.allGroupsModel = new DefaultListModel();
		this.allGroupsList = new JList(this.allGroupsModel);
		this.allGroupsList.getSelectionModel().addListSelectionListener(
				new AllGroupListSelectionHandler());
		JScrollPane jspCols = new JScrollPane(this.allGroupsList);
		// Group panes are 130 high, against 140 for the users. Starting at y 202 keeps them below
		// the user panes, which end at y 172 (32 + 140).
		jspCols.setPreferredSize(new Dimension(190, 130));
		jspCols.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		usePrivilegesPanel.add(jspCols);

		setLabelConstraints(getUsePrivilegesLayout(), label, 12, 184);
		setObjectConstraints(getUsePrivilegesLayout(), jspCols, 10, 202);
	}

	private void initSelectedUserGroupsList() {
		JLabel label = new JLabel(
				Messages.getString("TableSpacePropertyDialogUDBv81.SelectedUserGroups")); //$NON-NLS-1$
		usePrivilegesPanel.add(label);
		this.selectedGroupsModel = new DefaultListModel();
		this.selectedGroupsList = new JList(this.selectedGroupsModel);
		this.selectedGroupsList.getSelectionModel().addListSelectionListener(
				new SelectedGroupListSelectionHandler());
		JScrollPane jspCols = new JScrollPane(this.selectedGroupsList);
		jspCols.setPreferredSize(new Dimension(190, 130));
		jspCols.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		usePrivilegesPanel.add(jspCols);

		setLabelConstraints(getUsePrivilegesLayout(), label, 315, 184);
		setObjectConstraints(getUsePrivilegesLayout(), jspCols, 312, 202);
	}

	private void initGroupsButtons() {
		this.bnAddGroup = new JButton(Messages.getString("TableSpacePropertyDialogUDBv81.Add")); //$NON-NLS-1$
		this.bnAddGroup.addActionListener(new AddGroupsActionListener());
		this.bnAddGroup.setEnabled(false);
		usePrivilegesPanel.add(this.bnAddGroup);
		// Group buttons use the same x as the user buttons, lowered by 170 to match the lower
		// lists.
		setObjectConstraints(getUsePrivilegesLayout(), bnAddGroup, 215, 245);

		this.bnRemoveGroup = new JButton(
					Messages.getString("TableSpacePropertyDialogUDBv81.Remove")); //$NON-NLS-1$
		this.bnRemoveGroup.setEnabled(false);
		this.bnRemoveGroup.addActionListener(new RemoveGroupsActionListener());
		usePrivilegesPanel.add(this.bnRemoveGroup);
		setObjectConstraints(getUsePrivilegesLayout(), bnRemoveGroup, 215, 275);

		equalizeButtonSizes(this.bnAddGroup, this.bnRemoveGroup);
	}

	/**
	 * Returns the SpringLayout given to usePrivilegesPanel when it was created; the constraint
	 * helpers position components against it.
	 */
	protected SpringLayout getUsePrivilegesLayout() {
		return ((SpringLayout) usePrivilegesPanel.getLayout());
	}

	private void initGrantOption() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogUDBv81.GrantOption")); //$NON-NLS-1$
		usePrivilegesPanel.add(label);
		this.cbGrantOption = new JComboBox(YES_NO);
		setBG(cbGrantOption); 
		this.cbGrantOption.setPreferredSize(this.tfName.getPreferredSize());
		usePrivilegesPanel.add(this.cbGrantOption);

		// Single-offset overload, placing the grant option row at y 350 below the group lists.
		setLabelConstraints(getUsePrivilegesLayout(), label, 350);
		setObjectConstraints(getUsePrivilegesLayout(), this.cbGrantOption, 350);
	}

	private void initTablesView() {
		this.tables = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TableSpacePropertyDialogUDBv81.Tables"), tables); //$NON-NLS-1$
		initTableSpaces();
	}

	private void initTableSpaces() {
		tablesListModel = new DefaultListModel();
		tablesList = new JList(tablesListModel);
		tablesList.addMouseListener(new TablesListMouseListener());
		JScrollPane jspCols = new JScrollPane(tablesList);
		// One pane of 495 × 400 fills the tab; the list is the only component here.
		jspCols.setPreferredSize(new Dimension(495, 400));
		jspCols.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		tables.add(jspCols);
		setObjectConstraints(getTSLayout(), jspCols, 10, 12);
	}

	protected SpringLayout getTSLayout() {
		return (SpringLayout) tables.getLayout();
	}

	@Override
	public void initProperties() {
		// Fills the caption and every control from the tablespace.
		initCaption(this.tableSpace.getName());

		tfName.setText(this.tableSpace.getName());
		// YES_NO[0] stands for true and YES_NO[1] for false, matching the comparison in
		// setProperties.
		cbDBDefinition.setSelectedItem(this.tableSpace.getDBDefOnly() ? YES_NO[0]
		                                                                        : YES_NO[1]);
		cbManagedBy.setSelectedItem(this.tableSpace.getManagedBy());
		cbType.setSelectedItem(this.tableSpace.getDataType());
		cbDBPartitionGroup.setSelectedItem(this.tableSpace.getNodeGroup());
		cbPageSize.setSelectedItem(this.tableSpace.getPageSize());

		ifExtentSize.setText(this.tableSpace.getExtentSize());
		ifPrefetchSize.setText(this.tableSpace.getPrefetchSize());
		cbBufferPool.setSelectedItem(this.tableSpace.getBufferPool());
		dfOverhead.setValue(this.tableSpace.getOverhead());
		dfTransferRate.setValue(this.tableSpace.getTransferRate());
		cbDroppedTblRecovery.setSelectedItem(this.tableSpace
				.getDroppedTableRecovery() ? YES_NO[0]
				: YES_NO[1]);

		// Same rule as TypeListener. The choice is enabled only when the stored data type equals
		// REGULAR ignoring case, so "regular" enables it and any other value disables it. A null
		// data type would throw here.
		if (this.tableSpace.getDataType().equalsIgnoreCase("REGULAR")) //$NON-NLS-1$
			cbDroppedTblRecovery.setEnabled(true);
		else
			cbDroppedTblRecovery.setEnabled(false);

		// Owners are matched by name: an owner whose name is in the tablespace's user set goes to
		// the selected model, and every other owner goes to the available one. For example, owners
		// A, B, C with a user set of {B} give selected [B] and available [A, C].
		Owner[] owners = (Owner[]) getStorageDesign().getOwnerSet().toArray();
		for (int i = 0; i < owners.length; i++) {
			Owner owner = owners[i];
			if (this.tableSpace.getUserSet().contains(owner.getName())) {
				this.selectedUsersModel.addElement(owner);
			} else {
				this.allUsersModel.addElement(owner);
			}
		}

		// Groups are split by name in the same way; each element is cast to UserGroupUDB.
		Object[] groups = getStorageDesign().getUserGroupSet().toArray();
		for (int i = 0; i < groups.length; i++) {
			UserGroupUDB group = (UserGroupUDB) groups[i];
			if (this.tableSpace.getUserGroupSet().contains(group.getName())) {
				this.selectedGroupsModel.addElement(group);
			} else {
				this.allGroupsModel.addElement(group);
			}
		}

		cbGrantOption.setSelectedItem(translateYesNoForDisplay(this.tableSpace
				.getGrantOption()));

		// Tables
		Object[] tableProxies = getStorageDesign().getTableProxySet().toArray();
		// Only proxies whose tablespace is this very object are listed, compared by reference and
		// not by name. Every proxy is cast to TableProxyUDBv81.
		for (int i = 0; i < tableProxies.length; i++) {
			if (((TableProxyUDBv81) tableProxies[i]).getTableSpace() == this.tableSpace) {
				this.tablesListModel.addElement(tableProxies[i]);
			}
		}

		// The stored comments are inserted at position 0 of the comment editors built in the
		// constructor.
		getCommentsList().insert(tableSpace.getComment(), 0);
		getCommentsInRDBMSList().insert(tableSpace.getCommentInRDBMS(), 0);
	}

	@Override
	protected void setProperties() {
		// Nothing is written when no tablespace is held.
		if (this.tableSpace != null) {
			this.tableSpace.setName(this.tfName.getText());

			// Yes/no combos become booleans by comparing the shown text with YES_NO[0], ignoring
			// case. Anything else maps to false, including no selection, which String.valueOf
			// turns into "null".
			boolean dbDefOnly = String.valueOf(
					this.cbDBDefinition.getSelectedItem()).equalsIgnoreCase(
							YES_NO[0]);
			this.tableSpace.setDBDefOnly(dbDefOnly);
			this.tableSpace.setManagedBy((String) this.cbManagedBy
					.getSelectedItem());
			this.tableSpace.setDataType((String) this.cbType.getSelectedItem());
			Object object = this.cbDBPartitionGroup.getSelectedItem();
			// Any selection that is not a NodeGroupUDB, such as no selection at all, clears the
			// node group.
			if (object instanceof NodeGroupUDB) {
				this.tableSpace.setNodeGroup((NodeGroupUDB) object);
			} else {
				this.tableSpace.setNodeGroup(null);
			}
			// The cast requires the selected page size to be an Integer.
			this.tableSpace.setPageSize((Integer) this.cbPageSize
					.getSelectedItem());
			this.tableSpace.setExtentSize(this.ifExtentSize.getText());
			this.tableSpace.setPrefetchSize(this.ifPrefetchSize.getText());
			object = this.cbBufferPool.getSelectedItem();
			if (object instanceof BufferPoolUDBv81) {
				this.tableSpace.setBufferPool((BufferPoolUDBv81) object);
			} else {
				this.tableSpace.setBufferPool(null);
			}
			this.tableSpace.setOverhead(this.dfOverhead.getFloatValue());
			this.tableSpace.setTransferRate(this.dfTransferRate.getFloatValue());
			boolean droppedTblRecovery = String.valueOf(
					this.cbDroppedTblRecovery.getSelectedItem())
					.equalsIgnoreCase(YES_NO[0]);
			this.tableSpace.setDroppedTableRecovery(droppedTblRecovery);
			// The selected users are read, then clear is called on the tablespace, then each
			// Owner's name is passed to setUsers one at a time. Entries that are not Owner
			// instances are skipped.
			Object[] users = this.selectedUsersModel.toArray();
			this.tableSpace.clear();
			for (int i = 0; i < users.length; i++) {
				Object user = users[i];
				if (user instanceof Owner) {
					this.tableSpace.setUsers(((Owner) user).getName());
				}
			}
			// Groups are added after the same clear, with no second clear before them; only
			// UserGroupUDB entries pass their names to setGroups.
			Object[] groups = this.selectedGroupsModel.toArray();
			for (int i = 0; i < groups.length; i++) {
				Object group = groups[i];
				if (group instanceof UserGroupUDB) {
					this.tableSpace.setGroups(((UserGroupUDB) group).getName());
				}
			}
			this.tableSpace.setGrantOption(translateYesNoForStorage((String) this.cbGrantOption
					.getSelectedItem()));
			// Comment text is read back whole from both editors.
			this.tableSpace.setComment(getCommentsList().getText());
			this.tableSpace.setCommentInRDBMS(getCommentsInRDBMSList().getText());
		}
	}

	/**
	 * A double click opens the table's own property dialog over this one.
	 */
	private class TablesListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				// getSelectedValue is null when no row is selected, and then no dialog opens.
				TableProxyUDBv81 table = (TableProxyUDBv81) tablesList.getSelectedValue();
				if (table != null) {
					new TablePropertyDialogUDBv81(tableSpace.getDesign()
							.getAppView(), getStorageDesign(), table).show();
				}
			}
		}
	}

	/**
	 * Enables Remove only while the dialog is editable and a selected-group row is selected.
	 * Events that arrive while the selection is still adjusting are ignored, so the button follows
	 * the final selection. In a read-only dialog the button keeps its initial disabled state.
	 */
	private class SelectedGroupListSelectionHandler implements
	ListSelectionListener {
		public SelectedGroupListSelectionHandler() {
			super();
		}

		public void valueChanged(ListSelectionEvent e) {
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
	 * Same rule for Add, driven by the available-groups list.
	 */
	private class AllGroupListSelectionHandler implements ListSelectionListener {
		public AllGroupListSelectionHandler() {
			super();
		}

		public void valueChanged(ListSelectionEvent e) {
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
	 * Moves each selected group back to the available model. A value that is already there is left
	 * in place and is not removed from the selected side. An empty selected model skips the work.
	 */
	private class RemoveGroupsActionListener implements ActionListener {
		public RemoveGroupsActionListener() {
		}

		public void actionPerformed(ActionEvent e) {
			if (!selectedGroupsModel.isEmpty()) {
				Object[] objects = selectedGroupsList.getSelectedValues();
				for (int i = 0; i < objects.length; i++) {
					Object object = objects[i];
					if (!allGroupsModel.contains(object)) {
						allGroupsModel.addElement(object);
						selectedGroupsModel.removeElement(object);
					}
				}
			}
		}
	}

	/**
	 * Moves each chosen group into the selected model. For example, choosing G1 and G2 in the
	 * available list appends both to the selected model in that order and removes them from the
	 * available one; a value already in the selected model stays where it is.
	 */
	private class AddGroupsActionListener implements ActionListener {
		public AddGroupsActionListener() {
		}

		public void actionPerformed(ActionEvent e) {
			if (!allGroupsModel.isEmpty()) {
				Object[] objects = allGroupsList.getSelectedValues();
				for (int i = 0; i < objects.length; i++) {
					Object object = objects[i];
					if (!selectedGroupsModel.contains(object)) {
						selectedGroupsModel.addElement(object);
						allGroupsModel.removeElement(object);
					}
				}
			}
		}
	}

	/**
	 * Enables Remove for users under the same editable and final-selection rule as the group
	 * handlers.
	 */
	private class SelectedUserListSelectionHandler implements
	ListSelectionListener {
		public SelectedUserListSelectionHandler() {
			super();
		}

		public void valueChanged(ListSelectionEvent e) {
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
	 * Enables Add for users when an available row is selected in an editable dialog.
	 */
	private class AllUserListSelectionHandler implements ListSelectionListener {
		public AllUserListSelectionHandler() {
			super();
		}

		public void valueChanged(ListSelectionEvent e) {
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
	 * Despite its name, moves the selected users back to the available model, under the same
	 * duplicate rule as the group removal.
	 */
	private class RemoveColumnsActionListener implements ActionListener {
		public RemoveColumnsActionListener() {
		}

		public void actionPerformed(ActionEvent e) {
			if (!selectedUsersModel.isEmpty()) {
				Object[] objects = selectedUsersList.getSelectedValues();
				for (int i = 0; i < objects.length; i++) {
					Object object = objects[i];
					if (!allUsersModel.contains(object)) {
						allUsersModel.addElement(object);
						selectedUsersModel.removeElement(object);
					}
				}
			}
		}
	}

	/**
	 * Moves the chosen users from the available model to the selected one; an owner already
	 * selected is skipped.
	 */
	private class AddColumnsActionListener implements ActionListener {
		public AddColumnsActionListener() {
		}

		public void actionPerformed(ActionEvent e) {
			if (!allUsersModel.isEmpty()) {
				Object[] objects = allUsersList.getSelectedValues();
				for (int i = 0; i < objects.length; i++) {
					Object object = objects[i];
					if (!selectedUsersModel.contains(object)) {
						selectedUsersModel.addElement(object);
						allUsersModel.removeElement(object);
					}
				}
			}
		}
	}

	/**
	 * Runs on every action from the data type combo. Dropped-table recovery is enabled only for
	 * REGULAR, compared ignoring case, and disabled for every other type.
	 */
	private class TypeListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (((String) cbType.getSelectedItem())
					.equalsIgnoreCase("REGULAR")) //$NON-NLS-1$
				cbDroppedTblRecovery.setEnabled(true);
			else
				cbDroppedTblRecovery.setEnabled(false);
		}
	}

}

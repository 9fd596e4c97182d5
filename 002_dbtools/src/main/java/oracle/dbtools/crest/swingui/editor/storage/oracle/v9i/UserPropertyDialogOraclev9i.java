/*
 * Shows and edits the properties of one Oracle 9i user in a tabbed Swing dialog. The constructor
 * builds the general fields and the tabs, then initProperties copies the user's values into them;
 * setProperties later clears the user and writes every field back. The roles and system-privilege
 * tabs each move entries between an available list and a granted table, whose Admin checkbox
 * column edits a grant's admin flag. The add and remove listeners change the lists behind those
 * tables. The other tabs list design objects owned by this exact user, and a double-click opens
 * that object's own property dialog.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SynonymOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TemporaryTablespaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UserOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.FunctionPropertyDialogOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.UserAndRolePermissionsDialogOracle;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Relies on inherited members such as tfName, general, getPane, YES_NO and the layout-constraint
 * helpers. Its own fields are the general-tab controls, a panel, model and list for each
 * owned-object tab, and the two grant transfers.
 */
public class UserPropertyDialogOraclev9i extends
		AbstractOraclePropertyDialog {
	private static final long serialVersionUID = 8723610925471629680L;
	/**
	 * The object being edited. It is the same StorageObject passed to the constructor, cast to the
	 * 9i user type, and owned-object filtering compares against this reference.
	 */
	private UserOraclev9i user;

	// -- General View --

	private JComboBox cbAuthentication;

	/**
	 * A masked field, so the identifier is read back as a char array in setProperties rather than
	 * as plain text.
	 */
	private JPasswordField tfIdentifier;

	/**
	 * Filled from the design's tablespace set. In setProperties only a TableSpaceOracle selection
	 * is stored; anything else clears the default tablespace.
	 */
	private JComboBox cbTableSpace;

	/**
	 * Filled from the design's temporary tablespace set. In setProperties only a
	 * TemporaryTablespaceOracle selection is stored.
	 */
	private JComboBox cbTempTableSpace;

	private JTextField tfProfile;

	/**
	 * Uses the shared YES_NO choices. Values pass through translateYesNoForDisplay on load and
	 * translateYesNoForStorage on save.
	 */
	private JComboBox cbPasswordExpire;

	private JComboBox cbAccountLock;

	private JTextField tfexternalName;

	// -- Cluster View --

	private JPanel clusters;

	/**
	 * Each owned-object tab has a model like this one, filled in initProperties with the design
	 * objects whose owner is this user. Its list opens the object's dialog on double-click.
	 */
	private DefaultListModel clusterListModel;

	private JList clusterList;

	// -- Tables View --

	private JPanel tables;

	private DefaultListModel tableListModel;

	private JList tableList;

	// -- Indexes View --

	private JPanel indexes;

	private DefaultListModel indexListModel;

	private JList indexList;

	// -- Snapshots View --

	private JPanel snapshots;

	private DefaultListModel snapshotListModel;

	private JList snapshotList;

	// -- Triggers View --

	private JPanel triggers;

	private DefaultListModel triggerListModel;

	private JList triggerList;

	// -- Views View --

	private JPanel views;

	private DefaultListModel viewListModel;

	private JList viewList;

	// -- Dimensions View --

	private JPanel dimensions;

	private DefaultListModel dimensionListModel;

	private JList dimensionList;

	// -- Sequences View --

	private JPanel sequences;

	private DefaultListModel seqListModel;

	private JList seqList;

	// -- Synonyms View --

	private JPanel synonyms;
	private DefaultListModel synListModel;
	private JList synList;

	// -- Procedures View --

	private JPanel procedures;
	private DefaultListModel procListModel;
	private JList procList;

	// -- Packages View --

	private JPanel packages;

	private DefaultListModel packagesListModel;

	private JList packagesList;

	// -- Functions View --

	private JPanel functions;
	private DefaultListModel functionsListModel;
	private JList functionsList;

	// -- Permissions View -- -- Privileges Panel --

	private JPanel panelSystemPrivileges;
	private JPanel panelRoles;

	/**
	 * Available system privileges, shown above the granted table; the add button moves the
	 * selected names down into it.
	 */
	private JList allPrivilegesList;
	/**
	 * Holds privilege names as plain strings, not SystemPrivilege wrappers. Only names not already
	 * granted are added in initProperties, and the remove action adds names back.
	 */
	private DefaultListModel allPrivilegesModel;

	private JButton bnAddPrivileges;
	private JButton bnRemovePrivileges;

	// -- Roles Panel --
	private JList allRolesList;
	/**
	 * Granted roles, two columns: the role object and its admin flag. Rows come straight from
	 * selectedRolesList through SelectedRolessModel.
	 */
	private JTable selectedRolesTable;
	private JTable selectedSystemPrivilegesTable;

	/**
	 * The backing list of the granted-roles table. The add and remove listeners change it, the
	 * table model reads it and setProperties writes it to the user.
	 */
	private List<Role> selectedRolesList;
	/**
	 * The backing list of the granted-privileges table, used the same way as selectedRolesList but
	 * holding SystemPrivilege wrappers.
	 */
	private List<SystemPrivilege> selectedSystemPrivilegesList;

	/**
	 * Available roles, holding the raw RoleOracle objects not granted to the user. Removing a
	 * granted role puts its object back here and re-sorts the model.
	 */
	private DefaultListModel allRolesModel;

	private JButton bnAddRoles;
	private JButton bnRemoveRoles;

	private JButton bnPermissions;
	/**
	 * Holds the latest permissions dialog; each click on the permissions button replaces it with a
	 * new one.
	 */
	private UserAndRolePermissionsDialogOracle dialog;

	/**
	 * Lists schema objects from the design's physical design. setProperties casts the selection to
	 * SchemaObject before storing it.
	 */
	private JComboBox cbSchemaObject;

	/**
	 * Builds the dialog for one user and loads its values; storageObject must be a UserOraclev9i
	 * or the cast throws ClassCastException.
	 */
	public UserPropertyDialogOraclev9i(ApplicationView appView,
			StorageDesign storageDesign, StorageObject storageObject) {
		super(appView, storageDesign, storageObject);
		// None of the view-building methods read user. initProperties, run last, needs both this
		// field and the finished widgets.
		user = (UserOraclev9i) storageObject;

		// -- Setting window size for Oracle User Property dialog --
		setHeight(430);
		// Sizes the dialog and the comments view before pack, which computes the window size from
		// the components' preferred sizes.
		initCommentsView(340);

		setResizable(false);
		pack();
		// Centring happens after pack so it uses the final packed size.
		CommonUtil.centerOnScreen(this);

		// fill dialog fields with the properties of the current object.
		initProperties();
	}

	/**
	 * Caption text comes from the message bundle under the shared Oracle user key, not a
	 * 9i-specific one.
	 */
	public String getCaption() {
		return Messages.getString("UserPropertyDialogOracle.UserProperties");
	}

	/**
	 * Adds the user's rows below the inherited general fields. The second constraint argument goes
	 * from 50 to 290 in steps of 30, one row each, so the call order matches the on-screen order.
	 */
	protected void initGeneralView() {
		super.initGeneralView();
		initAuthentication();
		initIdentifier();
		initTableSpace();
		initTempTableSpace();
		initProfile();
		initPasswordExpire();
		initAccountLock();
		initExternalName();
		initSchemaObject();
		initPermissionsButton();
	}

	private void initAuthentication() {
		JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.Authentication"));
		general.add(label);
		// The choices come from UserOracle.getAuthTypes(). initProperties selects the user's
		// current auth type by value.
		cbAuthentication = new JComboBox(UserOracle.getAuthTypes());
		setBG(cbAuthentication);
		// Gives each combo box the preferred size of the name field so the controls line up in one
		// column.
		cbAuthentication.setPreferredSize(tfName.getPreferredSize());
		general.add(cbAuthentication);
		setLabelConstraints(label, 50);
		setObjectConstraints(cbAuthentication, 50);
	}

	private void initIdentifier() {
		JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.Identifier"));
		general.add(label);
		// Starts empty with a width of 26 columns; initProperties fills it from
		// user.decodeIdentifier().
		tfIdentifier = new JPasswordField("", 26);
		general.add(tfIdentifier);
		setLabelConstraints(label, 80);
		setObjectConstraints(tfIdentifier, 80);
	}

	private void initTableSpace() {
		JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.TableSpace"));
		general.add(label);
		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		// Without a storage design the combo stays empty, and setProperties then stores a null
		// default tablespace.
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(),
					cbTableSpace);
		}
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTableSpace);
		setLabelConstraints(label, 110);
		setObjectConstraints(cbTableSpace, 110);
	}

	private void initTempTableSpace() {
		JLabel label = new JLabel(
				Messages.getString("UserPropertyDialogOracle.TempTableSpace"));
		general.add(label);
		cbTempTableSpace = new JComboBox();
		setBG(cbTempTableSpace);
		// Same null guard as the default tablespace; an empty combo leads to a null temporary
		// tablespace on save.
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTemporaryTablespaceSet()
					.toArray(), cbTempTableSpace);
		}
		cbTempTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTempTableSpace);
		setLabelConstraints(label, 140);
		setObjectConstraints(cbTempTableSpace, 140);
	}

	private void initProfile() {
		JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.Profile"));
		general.add(label);
		tfProfile = new JTextField("", 26);
		general.add(tfProfile);
		setLabelConstraints(label, 170);
		setObjectConstraints(tfProfile, 170);
	}

	private void initPasswordExpire() {
		JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.PasswordExpire"));
		general.add(label);
		// Offers the shared YES_NO values. The model's own form is converted both ways by the
		// translate helpers.
		cbPasswordExpire = new JComboBox(YES_NO);
		setBG(cbPasswordExpire);
		cbPasswordExpire.setPreferredSize(tfName.getPreferredSize());
		general.add(cbPasswordExpire);
		setLabelConstraints(label, 200);
		setObjectConstraints(cbPasswordExpire, 200);
	}

	private void initAccountLock() {
		JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.AccountLock"));
		general.add(label);
		cbAccountLock = new JComboBox(YES_NO);
		setBG(cbAccountLock);
		cbAccountLock.setPreferredSize(tfName.getPreferredSize());
		general.add(cbAccountLock);
		setLabelConstraints(label, 230);
		setObjectConstraints(cbAccountLock, 230);
	}

	private void initExternalName() {
		JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.ExternalName"));
		general.add(label);
		tfexternalName = new JTextField("", 26);
		general.add(tfexternalName);
		setLabelConstraints(label, 260);
		setObjectConstraints(tfexternalName, 260);
	}

	private void initSchemaObject() {
		JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.ImplementsSchema"));
		general.add(label);
		cbSchemaObject = new JComboBox();
		setBG(cbSchemaObject);
		if (getStorageDesign() != null) {
			// Schema objects come from the physical design that the storage design belongs to, not
			// from the storage design itself.
			fillComboItems(getStorageDesign().getPhysicalDesign()
					.getSchemaObjectSet().toArray(), cbSchemaObject);
		}
		cbSchemaObject.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSchemaObject);
		setLabelConstraints(label, 290);
		setObjectConstraints(cbSchemaObject, 290);
	}

	private void initPermissionsButton() {
		bnPermissions = new JButton(Messages.getString("UserPropertyDialogOracle.Permissions"));
		bnPermissions.setIcon(getAppView().getConfiguration().getIcon(
				"PERMISSIONS_ICON", 16));
		// The listener opens a new UserAndRolePermissionsDialogOracle for this user on every
		// click.
		bnPermissions.addActionListener(new PermissionsListener());
		general.add(bnPermissions);
		// Uses the two-value constraint form, unlike the single-offset rows above it, placing the
		// button apart from the label column.
		setObjectConstraints(bnPermissions, 270, 320);
	}

	/**
	 * The call order fixes the tab order: roles and system privileges first, then the owned-object
	 * tabs.
	 */
	protected void addTabs() {
		initRolesView();
		initSystemPrivilegesView();
		initClustersView();
		initTablesView();
		initIndexesView();
		initSnapshotsView();
		initTriggersView();
		initViewsView();
		initDimensionsView();
		initSequencesView();
		initSynonymsView();
		initProceduresView();
		initFunctionsView();
		initPackagesView();
	}

	private void initRolesView() {
		// Each tab panel uses a SpringLayout so the matching getter can cast its layout and pass
		// it to setObjectConstraints.
		panelRoles = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Roles"), panelRoles);
		initRoles();
	}

	private void initRoles() {

		initAllRolesList();
		initSelectedRolesList();
		initRolesButtons();

	}

	private void initSystemPrivilegesView() {
		panelSystemPrivileges = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.SystemPrivileges"), panelSystemPrivileges);
		// Builds the available list, the granted table and the transfer buttons in that order. The
		// table's selection listener refers to bnRemovePrivileges but runs only after the buttons
		// exist.
		initPrivileges();
	}

	private void initPrivileges() {
		initAllPrivilegesList();
		initSelectedPrivilegesList();
		initPrivilegesButtons();
	}

	protected SpringLayout getSystemPrivilegesLayout() {
		// Valid only after initSystemPrivilegesView has created the panel; before that the field
		// is null.
		return (SpringLayout) panelSystemPrivileges.getLayout();
	}

	private void initAllPrivilegesList() {
		allPrivilegesModel = new DefaultListModel();
		allPrivilegesList = new JList(allPrivilegesModel);		
		// The handler enables the add button when a privilege is selected.
		allPrivilegesList.getSelectionModel().addListSelectionListener(			
				new AllPrivilegesListSelectionHandler());
		JScrollPane listScrollPane = new JScrollPane(allPrivilegesList);
		// Both transfer panes are 425 by 150; the granted table sits at 200, below this pane at
		// 10, with the buttons between them.
		listScrollPane.setPreferredSize(new Dimension(425, 150));
		listScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		panelSystemPrivileges.add(listScrollPane);
		setObjectConstraints(getSystemPrivilegesLayout(), listScrollPane, 10, 10);
	}
	
	private void initSelectedPrivilegesList() {
		selectedSystemPrivilegesList = new ArrayList<SystemPrivilege>();
		// The table model reads selectedSystemPrivilegesList, so the list is created first, before
		// the table.
		selectedSystemPrivilegesTable = new JTable(
				new SelectedSystemPrivilegesModel());
		// Single selection here, so the remove action receives at most one row index from this
		// table.
		selectedSystemPrivilegesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		ColumnAdminRenderer renderer = new ColumnAdminRenderer();
		TableColumn column = null;
		// Pins the name column at 355 and the Admin column at 40 so the two fit inside the
		// 425-wide pane.
		column = selectedSystemPrivilegesTable.getColumnModel().getColumn(0);
		column.setWidth(355);
		column.setMaxWidth(355);
		column = selectedSystemPrivilegesTable.getColumnModel().getColumn(1);
		column.setWidth(40);
		column.setMaxWidth(40);
		// Only the Admin column gets the checkbox renderer. Editing uses the table's default
		// Boolean editor because getColumnClass reports Boolean for that column.
		column.setCellRenderer(renderer);
		
		selectedSystemPrivilegesTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						// -1 means no row is selected; the remove button follows the selection.
						if (selectedSystemPrivilegesTable.getSelectedRow() == -1) {
							bnRemovePrivileges.setEnabled(false);
						} else {
							bnRemovePrivileges.setEnabled(true);
						}
					}
				});
		JScrollPane listScrollPane = new JScrollPane(selectedSystemPrivilegesTable);
		listScrollPane.setPreferredSize(new Dimension(425, 150));
		listScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		panelSystemPrivileges.add(listScrollPane);
		setObjectConstraints(getSystemPrivilegesLayout(), listScrollPane, 10, 200);
	}
	
	private void initPrivilegesButtons() {
		bnAddPrivileges = new JButton(getAppView().getConfiguration().getIcon(
				"MOVE_DOWN_ICON", 16));
		bnAddPrivileges.addActionListener(new AddPrivilegesActionListener());
		// Starts disabled; AllPrivilegesListSelectionHandler enables it once the dialog is
		// editable and a privilege is selected.
		bnAddPrivileges.setEnabled(false);
		panelSystemPrivileges.add(bnAddPrivileges);
		// The add and remove buttons share one constraint value (170) and differ in the other (170
		// vs 230), so they sit side by side in the gap between the two panes.
		setObjectConstraints(getSystemPrivilegesLayout(), bnAddPrivileges, 170, 170);
		bnRemovePrivileges = new JButton(getAppView().getConfiguration().getIcon(
				"MOVE_UP_ICON", 16));
		bnRemovePrivileges.setEnabled(false);
		bnRemovePrivileges
				.addActionListener(new RemovePrivilegesActionListener());
		panelSystemPrivileges.add(bnRemovePrivileges);
		setObjectConstraints(getSystemPrivilegesLayout(), bnRemovePrivileges, 230, 170);
		// Gives the down and up arrow buttons one common size.
		equalizeButtonSizes(bnAddPrivileges, bnRemovePrivileges);
	}

	private void initAllRolesList() {

		allRolesModel = new DefaultListModel();
		allRolesList = new JList(allRolesModel);
		allRolesList.getSelectionModel().addListSelectionListener(
				new AllRolesListSelectionHandler());
		
		JScrollPane listScrollPane = new JScrollPane(allRolesList);
		listScrollPane.setPreferredSize(new Dimension(425, 150));
		listScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		panelRoles.add(listScrollPane);
		setObjectConstraints(getRolesLayout(), listScrollPane, 10, 10);

	}

	private void initSelectedRolesList() {
		
		selectedRolesList = new ArrayList<Role>();
		// The model reads selectedRolesList live, so the list must exist before the table is
		// built.
		selectedRolesTable = new JTable(new SelectedRolessModel());
		
		ColumnAdminRenderer renderer = new ColumnAdminRenderer();
		TableColumn column = null;
		// Same widths as the privileges table: 355 for the role and 40 for the Admin checkbox.
		column = selectedRolesTable.getColumnModel().getColumn(0);
		column.setWidth(355);
		column.setMaxWidth(355);
		column = selectedRolesTable.getColumnModel().getColumn(1);
		column.setWidth(40);
		column.setMaxWidth(40);
		column.setCellRenderer(renderer);
		
		selectedRolesTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						// Enables removal while any row is selected. No single-selection mode is
						// set here, so several rows may be chosen at once.
						if (selectedRolesTable.getSelectedRow() == -1) {
							bnRemoveRoles.setEnabled(false);
						} else {
							bnRemoveRoles.setEnabled(true);
						}
					}
				});
		
		JScrollPane listScrollPane = new JScrollPane(selectedRolesTable);
		listScrollPane.setPreferredSize(new Dimension(425, 150));
		listScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		panelRoles.add(listScrollPane);
		// Places the granted-roles table below the available list, at the same spots as on the
		// privileges tab.
		setObjectConstraints(getRolesLayout(), listScrollPane, 10, 200);

	}

	private void initRolesButtons() {

		bnAddRoles = new JButton(getAppView().getConfiguration().getIcon(
				"MOVE_DOWN_ICON", 16));
		bnAddRoles.addActionListener(new AddRolesActionListener());
		// Disabled until AllRolesListSelectionHandler sees a selection in an editable dialog.
		bnAddRoles.setEnabled(false);
		panelRoles.add(bnAddRoles);
		setObjectConstraints(getRolesLayout(), bnAddRoles, 170, 170);

		bnRemoveRoles = new JButton(getAppView().getConfiguration().getIcon(
				"MOVE_UP_ICON", 16));
		bnRemoveRoles.setEnabled(false);
		bnRemoveRoles.addActionListener(new RemoveRolesActionListener());
		panelRoles.add(bnRemoveRoles);
		// Mirrors the privilege buttons: add (down arrow) at 170 and remove (up arrow) at 230.
		setObjectConstraints(getRolesLayout(), bnRemoveRoles, 230, 170);

		equalizeButtonSizes(bnAddRoles, bnRemoveRoles);
	}

	protected SpringLayout getRolesLayout() {
		return (SpringLayout) panelRoles.getLayout();
	}

	private void initClustersView() {
		clusters = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Clusters"), clusters);
		initClusters();
	}

	private void initClusters() {
		clusterListModel = new DefaultListModel();
		clusterList = new JList(clusterListModel);
		clusterList.addMouseListener(new ClusterListMouseListener());
		JScrollPane clusterListScrollPane = new JScrollPane(clusterList);
		// Owned-object tabs have one list per tab, so the pane is 340 high instead of the 150 used
		// on the two transfer tabs.
		clusterListScrollPane.setPreferredSize(new Dimension(425, 340));
		clusterListScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		clusters.add(clusterListScrollPane);
		setObjectConstraints(getClusterLayout(), clusterListScrollPane, 10, 12);
	}

	protected SpringLayout getClusterLayout() {
		// Valid only after initClustersView has created the cluster panel.
		return (SpringLayout) clusters.getLayout();
	}

	private void initTablesView() {
		tables = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Tables"), tables);
		initTables();
	}

	private void initTables() {
		tableListModel = new DefaultListModel();
		tableList = new JList(tableListModel);
		tableList.addMouseListener(new TableListMouseListener());
		JScrollPane tableListScrollPane = new JScrollPane(tableList);
		tableListScrollPane.setPreferredSize(new Dimension(425, 340));
		tableListScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		tables.add(tableListScrollPane);
		setObjectConstraints(getTableLayout(), tableListScrollPane, 10, 12);
	}

	protected SpringLayout getTableLayout() {
		return (SpringLayout) tables.getLayout();
	}

	private void initIndexesView() {
		indexes = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Indexes"), indexes);
		initIndexes();
	}

	private void initIndexes() {
		indexListModel = new DefaultListModel();
		indexList = new JList(indexListModel);
		// Each owned-object list gets its own mouse listener that casts the selection to that
		// tab's object type.
		indexList.addMouseListener(new IndexListMouseListener());
		JScrollPane indexListScrollPane = new JScrollPane(indexList);
		indexListScrollPane.setPreferredSize(new Dimension(425, 340));
		indexListScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		indexes.add(indexListScrollPane);
		setObjectConstraints(getIndexLayout(), indexListScrollPane, 10, 12);
	}

	protected SpringLayout getIndexLayout() {
		return (SpringLayout) indexes.getLayout();
	}

	private void initSnapshotsView() {
		snapshots = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Snapshots"), snapshots);
		initSnapshots();
	}

	private void initSnapshots() {
		snapshotListModel = new DefaultListModel();
		snapshotList = new JList(snapshotListModel);
		snapshotList.addMouseListener(new SnapshotListMouseListener());
		JScrollPane snapshotListScrollPane = new JScrollPane(snapshotList);
		snapshotListScrollPane.setPreferredSize(new Dimension(425, 340));
		snapshotListScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		snapshots.add(snapshotListScrollPane);
		setObjectConstraints(getSnapshotLayout(), snapshotListScrollPane, 10,
				12);
	}

	protected SpringLayout getSnapshotLayout() {
		return (SpringLayout) snapshots.getLayout();
	}

	private void initTriggersView() {
		triggers = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Triggers"), triggers);
		initTriggers();
	}

	private void initTriggers() {
		triggerListModel = new DefaultListModel();
		triggerList = new JList(triggerListModel);
		triggerList.addMouseListener(new TriggerListMouseListener());
		JScrollPane triggerListScrollPane = new JScrollPane(triggerList);
		triggerListScrollPane.setPreferredSize(new Dimension(425, 340));
		triggerListScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		triggers.add(triggerListScrollPane);
		setObjectConstraints(getTriggerLayout(), triggerListScrollPane, 10, 12);
	}

	protected SpringLayout getTriggerLayout() {
		return (SpringLayout) triggers.getLayout();
	}

	private void initViewsView() {
		views = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Views"), views);
		initViews();
	}

	private void initViews() {
		viewListModel = new DefaultListModel();
		viewList = new JList(viewListModel);
		viewList.addMouseListener(new ViewListMouseListener());
		JScrollPane viewListScrollPane = new JScrollPane(viewList);
		viewListScrollPane.setPreferredSize(new Dimension(425, 340));
		viewListScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		views.add(viewListScrollPane);
		setObjectConstraints(getViewLayout(), viewListScrollPane, 10, 12);
	}

	protected SpringLayout getViewLayout() {
		return (SpringLayout) views.getLayout();
	}

	private void initDimensionsView() {
		dimensions = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Dimensions"), dimensions);
		initDimensions();
	}

	private void initDimensions() {
		dimensionListModel = new DefaultListModel();
		dimensionList = new JList(dimensionListModel);
		dimensionList.addMouseListener(new DimensionListMouseListener());
		JScrollPane dimensionListScrollPane = new JScrollPane(dimensionList);
		dimensionListScrollPane.setPreferredSize(new Dimension(425, 340));
		dimensionListScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		dimensions.add(dimensionListScrollPane);
		setObjectConstraints(getDimensionLayout(), dimensionListScrollPane, 10,
				12);
	}

	protected SpringLayout getDimensionLayout() {
		return (SpringLayout) dimensions.getLayout();
	}

	private void initSequencesView() {
		sequences = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Sequences"),sequences);
		initSequences();
	}

	private void initSequences() {
		seqListModel = new DefaultListModel();
		seqList = new JList(seqListModel);
		seqList.addMouseListener(new SequencesListMouseListener());
		JScrollPane seqListScrollPane = new JScrollPane(seqList);
		seqListScrollPane.setPreferredSize(new Dimension(425, 340));
		seqListScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		sequences.add(seqListScrollPane);
		setObjectConstraints(getSequencesLayout(), seqListScrollPane, 10, 12);
	}

	protected SpringLayout getSequencesLayout() {
		return (SpringLayout) sequences.getLayout();
	}

	private void initSynonymsView() {
		synonyms = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Synonyms"), synonyms);
		initSynonyms();
	}

	private void initSynonyms() {
		synListModel = new DefaultListModel();
		synList = new JList(synListModel);
		synList.addMouseListener(new SynonymsListMouseListener());
		JScrollPane synListScrollPane = new JScrollPane(synList);
		synListScrollPane.setPreferredSize(new Dimension(425, 340));
		synListScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		synonyms.add(synListScrollPane);
		setObjectConstraints(getSynonymsLayout(), synListScrollPane, 10, 12);
	}

	protected SpringLayout getSynonymsLayout() {
		return (SpringLayout) synonyms.getLayout();
	}

	private void initProceduresView() {
		procedures = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Procedures"), procedures);
		initProcedures();
	}

	private void initPackagesView() {
		packages = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Packages"),packages);
		initPackages();
	}

	private void initFunctionsView() {
		functions = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("UserPropertyDialogOracle.Functions"), functions);
		initFunctions();
	}

	private void initProcedures() {

		procListModel = new DefaultListModel();
		procList = new JList(procListModel);
		procList.addMouseListener(new ProceduresListMouseListener());
		JScrollPane procListScrollPane = new JScrollPane(procList);
		procListScrollPane.setPreferredSize(new Dimension(425, 340));
		procListScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		procedures.add(procListScrollPane);
		setObjectConstraints(getProceduresLayout(), procListScrollPane, 10, 12);

	}

	private void initPackages() {

		packagesListModel = new DefaultListModel();
		packagesList = new JList(packagesListModel);
		packagesList.addMouseListener(new PackagesListMouseListener());
		JScrollPane packagesListScrollPane = new JScrollPane(packagesList);
		packagesListScrollPane.setPreferredSize(new Dimension(425, 340));
		packagesListScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		packages.add(packagesListScrollPane);
		setObjectConstraints(getPackagesLayout(), packagesListScrollPane, 10,
				12);

	}

	private void initFunctions() {

		functionsListModel = new DefaultListModel();
		functionsList = new JList(functionsListModel);
		functionsList.addMouseListener(new FunctionsListMouseListener());
		JScrollPane functionsListScrollPane = new JScrollPane(functionsList);
		functionsListScrollPane.setPreferredSize(new Dimension(425, 340));
		functionsListScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		functions.add(functionsListScrollPane);
		setObjectConstraints(getFunctionsLayout(), functionsListScrollPane, 10,
				12);

	}

	protected SpringLayout getProceduresLayout() {
		return (SpringLayout) procedures.getLayout();
	}

	protected SpringLayout getPackagesLayout() {
		return (SpringLayout) packages.getLayout();
	}

	protected SpringLayout getFunctionsLayout() {
		return (SpringLayout) functions.getLayout();
	}

	/**
	 * Copies the user into every widget. It must run after initGeneralView and addTabs have
	 * created the fields and models, otherwise it dereferences null.
	 */
	public void initProperties() {
		initCaption(user.getName());
		tfName.setText(user.getName());
		// Auth type is selected by value; a value missing from getAuthTypes() leaves the combo's
		// selection as it was.
		cbAuthentication.setSelectedItem(user.getAuthType());
		tfIdentifier.setText(user.decodeIdentifier());
		selectObject(cbTableSpace, user.getDefTableSpace());
		selectObject(cbTempTableSpace, user.getTempTableSpace());
		tfProfile.setText(user.getProfile());
		cbPasswordExpire.setSelectedItem(translateYesNoForDisplay(user
				.getPasswordExpire()));
		cbAccountLock.setSelectedItem(translateYesNoForDisplay(user
				.getAccountLock()));
		tfexternalName.setText(user.getExternalName());

		// For every role in the design: decide if the user holds it, with or without admin option,
		// or if it belongs in the available list.
		Object[] rol = getStorageDesign().getRoleSet().toArray();
		for (int i = 0; i < rol.length; i++) {

			// New tokenizers are built for each role because the inner loops consume them. Reusing
			// one pair would leave later roles nothing to match against.
			StringTokenizer roles = new StringTokenizer(user.getRoles(), ",");
			StringTokenizer rolesWithAdminOption = new StringTokenizer(user
					.getRolesWithAdminOption(), ",");
			// Wraps the design role and copies its object ID, which is the key matched against the
			// user's comma-separated role strings.
			Role role = new Role(rol[i]);
			role.setObjectID(((RoleOracle) rol[i])
					.getObjectID());
			boolean found = false;
			while (roles.hasMoreTokens()) {
				String rolID = roles.nextToken().trim();

				// Tokens are trimmed and compared ignoring case, so a user value "a, B" matches
				// roles with IDs "A" and "b".
				if (role.getObjectID().equalsIgnoreCase(rolID)) {
					selectedRolesList.add(role);
					found = true;
					break;
				}
			}
			// The admin-option string is scanned separately. A match there marks the wrapper with
			// the admin flag before it is added to the granted list.
			while (rolesWithAdminOption.hasMoreTokens()) {
				String rolID = rolesWithAdminOption.nextToken().trim();

				if (role.getObjectID().equalsIgnoreCase(rolID)) {
					role.setAdminOption(true);
					selectedRolesList.add(role);
					found = true;
					break;
				}
			}

			// A role found in neither string goes to the available list as the raw RoleOracle
			// object, not as its Role wrapper.
			if (found == false) {
				allRolesModel.addElement(role.getObject());
			}

		}
		// Sorting uses each element's toString, so the available roles appear in name order.
		sort(allRolesModel);
		// Selecting row 0 fires the selection listeners, which enable the add button, or the
		// remove button when every role is already granted.
		if (allRolesModel.getSize() > 0) {
			allRolesList.getSelectionModel().setSelectionInterval(0, 0);
		} else if (selectedRolesList.size() > 0) {
			selectedRolesTable.getSelectionModel().setSelectionInterval(0, 0);
		}

		// The candidate privilege names come from UserOraclev9i.getPrivilegesValues(), not from
		// the design.
		String privilegesNames[] = (String[]) (String[]) UserOraclev9i
				.getPrivilegesValues().toArray(new String[0]);

		for (int i = 0; i < privilegesNames.length; i++) {

			// As with roles, both tokenizers are rebuilt for each candidate name because scanning
			// consumes them.
			StringTokenizer sysPrivs = new StringTokenizer(user
					.getPrivileges(), ",");
			StringTokenizer sysPrivsWithAdminOption = new StringTokenizer(user
					.getPrivilegesWithAdminOption(), ",");
			String name = null;
			name = privilegesNames[i];
			Object obj = null;
			boolean found = false;
			while (sysPrivs.hasMoreTokens()) {
				String privilege = sysPrivs.nextToken().trim();
				if (name.equalsIgnoreCase(privilege)) {
					// The wrapper keeps the user's token text, not the candidate name. A token
					// "Create Table" matched against "CREATE TABLE" is stored and later saved as
					// "Create Table".
					SystemPrivilege priv = new SystemPrivilege(privilege.trim());
					priv.setName(privilege);
					selectedSystemPrivilegesList.add(priv);
					found = true;
					break;
				}
			}

			while (sysPrivsWithAdminOption.hasMoreTokens()) {
				String privilege = sysPrivsWithAdminOption.nextToken().trim();
				if (name.equalsIgnoreCase(privilege)) {
					SystemPrivilege priv = new SystemPrivilege(privilege.trim());
					priv.setName(privilege);
					priv.setAdminOption(true);
					selectedSystemPrivilegesList.add(priv);
					found = true;
					break;
				}
			}

			if (found == false) {
				// Unmatched privileges enter the available list as plain name strings.
				allPrivilegesModel.addElement(name);
			}

		}
		sort(allPrivilegesModel);
		// Same rule as for roles: select the first available privilege, otherwise the first
		// granted one, so one transfer button starts enabled.
		if (allPrivilegesModel.getSize() > 0) {
			allPrivilegesList.getSelectionModel().setSelectionInterval(0, 0);
		} else if (selectedSystemPrivilegesList.size() > 0) {
			selectedSystemPrivilegesTable.getSelectionModel().setSelectionInterval(0, 0);
		}		

		Object[] clusters = getStorageDesign().getClusterSet().toArray();
		for (int i = 0; i < clusters.length; i++) {
			// Reference comparison: only objects whose owner is this very user instance are
			// listed. Every element of the set must be a ClusterOracle or the cast fails.
			if (((ClusterOracle) clusters[i]).getUser() == user) {
				clusterListModel.addElement(clusters[i]);
			}
		}

		Object[] tables = getStorageDesign().getTableProxySet().toArray();
		for (int i = 0; i < tables.length; i++) {
			if (((TableProxyOracle) tables[i]).getUser() == user){
				tableListModel.addElement(tables[i]);
			}
		}

		Object[] indexes = getStorageDesign().getIndexProxySet().toArray();
		for (int i = 0; i < indexes.length; i++) {
			if (((IndexProxyOracle) indexes[i]).getUser() == user){
				indexListModel.addElement(indexes[i]);
			}
		}

		Object[] snapshots = getStorageDesign().getSnapshotSet().toArray();
		for (int i = 0; i < snapshots.length; i++) {
			if (((SnapshotOracle) snapshots[i]).getUser() == user) {
				snapshotListModel.addElement(snapshots[i]);
			}
		}

		Object[] triggers = getStorageDesign().getTriggerSet().toArray();
		for (int i = 0; i < triggers.length; i++) {
			// Triggers, procedures, functions and packages are matched through getOwner, the other
			// object kinds through getUser.
			if (((TriggerOracle) triggers[i]).getOwner() == user) {
				triggerListModel.addElement(triggers[i]);
			}
		}

		Object[] view = getStorageDesign().getTableViewProxySet().toArray();
		for (int i = 0; i < view.length; i++) {
			if (((TableViewProxyOracle) view[i]).getUser() == user) {
				viewListModel.addElement(view[i]);
			}
		}

		Object[] dimension = getStorageDesign().getDimensionSet().toArray();
		for (int i = 0; i < dimension.length; i++) {
			if (((DimensionOracle) dimension[i]).getUser() == user) {
				dimensionListModel.addElement(dimension[i]);
			}
		}

		Object[] sequence = getStorageDesign().getSequenceSet().toArray();
		for (int i = 0; i < sequence.length; i++) {
			if (((SequenceOracle) sequence[i]).getUser() == user) {
				seqListModel.addElement(sequence[i]);
			}
		}

		Object[] synonym = getStorageDesign().getSynonymSet().toArray();
		for (int i = 0; i < synonym.length; i++) {
			if (((SynonymOracle) synonym[i]).getUser() == user) {
				synListModel.addElement(synonym[i]);
			}
		}

		Object[] procedures = getStorageDesign().getStoredProcedureSet()
				.toArray();
		for (int i = 0; i < procedures.length; i++) {
			if (((StoredProcedureOracle) procedures[i]).getOwner() == user) {
				procListModel.addElement(procedures[i]);
			}
		}

		Object[] functions = getStorageDesign().getFunctionSet().toArray();
		for (int i = 0; i < functions.length; i++) {
			if (((FunctionOracle) functions[i]).getOwner() == user) {
				functionsListModel.addElement(functions[i]);
			}
		}

		Object[] packages = getStorageDesign().getPackageSet().toArray();
		for (int i = 0; i < packages.length; i++) {
			if (((PackageOracle) packages[i]).getOwner() == user) {
				packagesListModel.addElement(packages[i]);
			}
		}

		// Puts the stored comment at offset 0 of the inherited comments component.
		getCommentsList().insert(user.getComment(), 0);
		// Selects the schema object the user implements, by value.
		cbSchemaObject.setSelectedItem(user.getSchemaObject());
	}

	/**
	 * Writes every widget back to the user. user.clear() runs before any setter, so each property
	 * is set afresh from the dialog.
	 */
	protected void setProperties() {
		if (user != null) {
			user.clear();

			// The selection is cast to SchemaObject; the combo holds only items from the physical
			// design's schema object set.
			user.setSchemaObject((SchemaObject) cbSchemaObject
					.getSelectedItem());
			user.setName(tfName.getText());
			user.setAuthType((String) cbAuthentication.getSelectedItem());
			// The password field returns a char array, turned into a String before being passed to
			// encodeIdentifier.
			user.encodeIdentifier(String.valueOf(tfIdentifier.getPassword()));

			Object obj = cbTableSpace.getSelectedItem();

			// Any selection that is not a TableSpaceOracle, including null, is stored as no
			// default tablespace.
			if (obj instanceof TableSpaceOracle) {
				user.setDefTableSpace((TableSpaceOracle) obj);
			} else {
				user.setDefTableSpace(null);
			}

			obj = cbTempTableSpace.getSelectedItem();

			if (obj instanceof TemporaryTablespaceOracle) {
				user.setTempTableSpace((TemporaryTablespaceOracle) obj);
			} else {
				user.setTempTableSpace(null);
			}

			user.setProfile(tfProfile.getText());
			// Converts the displayed yes/no choice back to the model's form, the reverse of
			// translateYesNoForDisplay in initProperties.
			user.setPasswordExpire(translateYesNoForStorage((String) cbPasswordExpire
					.getSelectedItem()));
			user.setAccountLock(translateYesNoForStorage((String) cbAccountLock
					.getSelectedItem()));
			user.setExternalName(tfexternalName.getText());

			// Each granted role is passed by its object ID, one call at a time, to the
			// admin-option setter or the plain one depending on the Admin checkbox.
			Object[] selectedRoles = selectedRolesList.toArray();
			for (int i = 0; i < selectedRoles.length; i++) {
				Role role = ((Role) selectedRoles[i]);
				if (role.getAdminOption()) {
					user.setRolesWithAdminOption(role.getObjectID());
				} else {
					user.setRoles(role.getObjectID());
				}
			}

			// Privileges are passed by the wrapped token text, split by admin flag in the same way
			// as roles.
			Object[] selectedPrivileges = selectedSystemPrivilegesList.toArray();
			for (int i = 0; i < selectedPrivileges.length; i++) {
				Object privilege = selectedPrivileges[i];
				if (privilege instanceof SystemPrivilege) {
					if (((SystemPrivilege) privilege).getAdminOption()) {
						user.setPrivilegesWithAdminOption(((SystemPrivilege) privilege).getObject().toString());
					} else {
						user.setPrivileges(((SystemPrivilege) privilege).getObject().toString());
					}
				}
			}				
			// The comment is read from the comments component last, after all other fields.
			user.setComment(getCommentsList().getText());
		}
	}

	// Bubble sort of the list by the string form of its elements
	public DefaultListModel sort(DefaultListModel list) {
		// Outer passes run at most size-1 times; an empty or one-element model does no work and is
		// returned unchanged.
		for (int i = 0; i < (list.size() - 1); i++) {
			boolean check = true; // assume the list is already sorted
			for (int j = 1; j < (list.size() - i); j++) { // compare each record
															// with the one
															// before it
				if (((list.get(j).toString()).compareTo((list.get(j - 1)
						.toString()))) < 0) { // if change is necessary
					// Swaps positions j-1 and j in place. For ["b","a"] with j=1: remove(1) gives
					// ["b"], add(1,"b") gives ["b","b"], remove(0) gives ["b"], add(0,"a") gives
					// ["a","b"].
					Object tmp = (list.get(j)); // step 1
					list.remove(j); // step 2
					list.add(j, list.get(j - 1)); // step 2
					list.remove(j - 1); // step 2
					list.add(j - 1, tmp); // step 3
					check = false; // an exchange was made, so keep sorting

				}
			}
			// A pass with no swap means the order is final, so the remaining passes are skipped.
			if (check) {
				break;
			}

		}
		// The same model instance is returned after in-place sorting. The comparison is
		// case-sensitive String.compareTo, so "Z" (90) sorts before "a" (97).
		return list;
	}
	
	/**
	 * Draws the Admin column of both granted tables as a centred checkbox; one instance is reused
	 * for every cell of its column.
	 */
	public class ColumnAdminRenderer extends JCheckBox implements TableCellRenderer {
		private static final long serialVersionUID = -215127161678321822L;
		

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The value must be a non-null Boolean. Both table models supply an autoboxed admin
			// flag for this column.
			boolean val = (Boolean) value;
			setOpaque(false);
			setEnabled(true);
			setSelected(val);
			
			// Uses the table's selection colour on selected rows and its normal background on the
			// others.
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}
			setHorizontalAlignment(CENTER);
			return this;
		}	
	}

	/**
	 * The table model reads selectedRolesList directly and fires no change events, so the
	 * listeners call updateUI after changing the list.
	 */
	private class SelectedRolessModel extends AbstractTableModel {
		private static final long serialVersionUID = 3109094884784088828L;
		final String[] COL_NAMES = {
										Messages.getString("UserPropertyDialogOraclev9i.Role"),
										Messages.getString("UserPropertyDialogOraclev9i.Admin")
									};

		public int getColumnCount() {
			return COL_NAMES.length;
		}

		public int getRowCount() {
			return selectedRolesList.size();
		}

		public String getColumnName(int column) {
			return COL_NAMES[column];
		}

		/**
		 * Only the Admin column accepts edits; the role column is read-only.
		 */
		public boolean isCellEditable(int row, int column) {
			if (column == 1) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Reports the class of row 0's value. For the Admin column that is Boolean, so JTable uses
		 * its checkbox editor.
		 */
		public Class getColumnClass(int column) {
			return getValueAt(0, column).getClass();
		}

		/**
		 * Writes an edited checkbox value into the Role wrapper; setProperties later reads the
		 * flag to pick the matching setter.
		 */
		public void setValueAt(Object aValue, int row, int column) {
			Role role = (Role)selectedRolesList.get(row);
			if (aValue instanceof Boolean && column == 1) {
				role.setAdminOption((Boolean)aValue);
			}
		}

		/**
		 * Column 0 shows the wrapped RoleOracle, displayed through its toString, and column 1 the
		 * admin flag.
		 */
		public Object getValueAt(int row, int column) {
			Role role = (Role)selectedRolesList.get(row);
			
			if (column == 0) {
				return role.getObject(); 
			} else if (column == 1) {
				return role.getAdminOption();
			} else {
				return "";
			} 
		}

	}
	
	/**
	 * Same scheme as the roles model, backed by selectedSystemPrivilegesList; column 0 shows the
	 * privilege's token text.
	 */
	private class SelectedSystemPrivilegesModel extends AbstractTableModel {
		private static final long serialVersionUID = -4043791265287763172L;
		final String[] COL_NAMES = {
										Messages.getString("UserPropertyDialogOraclev9i.Privilege"),
										Messages.getString("UserPropertyDialogOraclev9i.Admin")
									};

		public int getColumnCount() {
			return COL_NAMES.length;
		}

		public int getRowCount() {
			return selectedSystemPrivilegesList.size();
		}

		public String getColumnName(int column) {
			return COL_NAMES[column];
		}

		public boolean isCellEditable(int row, int column) {
			if (column == 1) {
				return true;
			} else {
				return false;
			}
		}

		public Class getColumnClass(int column) {
			return getValueAt(0, column).getClass();
		}

		/**
		 * The Admin edit updates the wrapper in the backing list; nothing is written to the user
		 * until setProperties.
		 */
		public void setValueAt(Object aValue, int row, int column) {
			SystemPrivilege privilege = (SystemPrivilege)selectedSystemPrivilegesList.get(row);
			if (aValue instanceof Boolean && column == 1) {
				privilege.setAdminOption((Boolean)aValue);
			}
		}

		public Object getValueAt(int row, int column) {
			SystemPrivilege privilege = (SystemPrivilege)selectedSystemPrivilegesList.get(row);
			
			if (column == 0) {
				return privilege.getObject(); 
			} else if (column == 1) {
				return privilege.getAdminOption();
			} else {
				return "";
			} 
		}
		
	}
	
	/**
	 * Wrapper for one granted role: the RoleOracle it stands for, the object ID used for matching
	 * and saving, and the admin flag.
	 */
	class Role {
		Object obj = null;
		String name = "";
		/**
		 * Matched case-insensitively against the user's role strings in initProperties and passed
		 * to the user's setters in setProperties.
		 */
		String objectID = "";
		boolean adminOption = false;

		Role(Object obj) {
			this.obj = obj;
		}

		Object getObject() {
			return obj;
		}

		void setName(String name) {
			this.name = name;
		}

		String getName() {
			return name;
		}

		void setObjectID(String value) {
			this.objectID = value;
		}

		String getObjectID() {
			return objectID;
		}

		void setAdminOption(boolean value) {
			this.adminOption = value;
		}

		boolean getAdminOption() {
			return adminOption;
		}
	}
	
	/**
	 * Wrapper for one granted system privilege; obj holds the privilege text as a String.
	 */
	class SystemPrivilege {
		Object obj = null;
		String name = "";
		boolean adminOption = false;

		SystemPrivilege(Object obj) {
			this.obj = obj;
		}

		Object getObject() {
			return obj;
		}

		void setName(String name) {
			this.name = name;
		}

		String getName() {
			return name;
		}

		void setAdminOption(boolean value) {
			this.adminOption = value;
		}

		boolean getAdminOption() {
			return adminOption;
		}
	}

	/**
	 * A double-click opens the selected function's dialog. A single click only changes the list
	 * selection.
	 */
	private class FunctionsListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				FunctionOracle selectedFunction = (FunctionOracle) functionsList
						.getSelectedValue();
				// Skips empty selections, and objects whose dialog is already showing, so no
				// second dialog is opened for the same object.
				if (selectedFunction != null
						&& !selectedFunction.isDialogVisible()) {
					// Takes the application view from the user's design rather than from this
					// dialog.
					new FunctionPropertyDialogOracle(user.getDesign().getAppView(),
							getStorageDesign(), selectedFunction).show();
				}
			}
		}
	}

	private class PackagesListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				PackageOracle selectedPackage = (PackageOracle) packagesList
						.getSelectedValue();
				if (selectedPackage != null
						&& !selectedPackage.isDialogVisible()) {
					// Packages open in the generic Oracle property dialog rather than a
					// package-specific one.
					new DefaultPropertyDialogOracle(user.getDesign().getAppView(),
							getStorageDesign(), selectedPackage).show();
				}
			}
		}
	}

	private class ProceduresListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				StoredProcedureOracle selectedProcedure = (StoredProcedureOracle) procList
						.getSelectedValue();
				if (selectedProcedure != null
						&& !selectedProcedure.isDialogVisible()) {
					// Procedures, synonyms, sequences and the kinds below open their 9i-specific
					// dialogs in the same way.
					new StoredProcedurePropertyDialogOraclev9i(user.getDesign().getAppView(),
							getStorageDesign(), selectedProcedure).show();
				}
			}
		}
	}

	private class SynonymsListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				SynonymOracle selectedSynonym = (SynonymOracle) synList
						.getSelectedValue();
				if (selectedSynonym != null
						&& !selectedSynonym.isDialogVisible()) {
					new SynonymPropertyDialogOraclev9i(user.getDesign().getAppView(),
							getStorageDesign(), selectedSynonym).show();
				}
			}
		}
	}

	private class SequencesListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				SequenceOracle selectedSequence = (SequenceOracle) seqList
						.getSelectedValue();
				if (selectedSequence != null
						&& !selectedSequence.isDialogVisible()) {
					new SequencePropertyDialogOraclev9i(user.getDesign().getAppView(),
							getStorageDesign(), selectedSequence).show();
				}
			}
		}
	}

	private class DimensionListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				DimensionOracle selectedDimension = (DimensionOracle) dimensionList
						.getSelectedValue();
				if (selectedDimension != null
						&& !selectedDimension.isDialogVisible()) {
					new DimensionOraclev9iPropertyDialog(user.getDesign().getAppView(),
							getStorageDesign(), selectedDimension).show();
				}
			}
		}
	}

	private class ViewListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				TableViewProxyOracle selectedView = (TableViewProxyOracle) viewList
						.getSelectedValue();
				if (selectedView != null && !selectedView.isDialogVisible()) {
					new TableViewPropertyDialogOraclev9i(user.getDesign().getAppView(),
							getStorageDesign(), selectedView).show();
				}
			}
		}
	}

	private class TriggerListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				TriggerOracle selectedTrigger = (TriggerOracle) triggerList
						.getSelectedValue();
				if (selectedTrigger != null
						&& !selectedTrigger.isDialogVisible()) {
					new TriggerPropertyDialogOraclev9i(user.getDesign().getAppView(),
							getStorageDesign(), selectedTrigger).show();
				}
			}
		}
	}

	private class SnapshotListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				SnapshotOracle selectedSnapshot = (SnapshotOracle) snapshotList
						.getSelectedValue();
				if (selectedSnapshot != null
						&& !selectedSnapshot.isDialogVisible()) {
					new SnapshotPropertyDialogOraclev9i(user.getDesign().getAppView(),
							getStorageDesign(), selectedSnapshot).show();
				}
			}
		}
	}

	private class IndexListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				IndexProxyOracle selectedIndex = (IndexProxyOracle) indexList
						.getSelectedValue();
				if (selectedIndex != null && !selectedIndex.isDialogVisible()) {
					new IndexPropertyDialogOraclev9i(user.getDesign().getAppView(),
							getStorageDesign(), selectedIndex).show();
				}
			}
		}
	}

	private class TableListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				TableProxyOracle selectedTable = (TableProxyOracle) tableList
						.getSelectedValue();
				if (selectedTable != null && !selectedTable.isDialogVisible()) {
					new TablePropertyDialogOraclev9i(user.getDesign().getAppView(),
							getStorageDesign(), selectedTable).show();
				}
			}
		}
	}

	private class ClusterListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				ClusterOracle selectedCluster = (ClusterOracle) clusterList
						.getSelectedValue();
				if (selectedCluster != null
						&& !selectedCluster.isDialogVisible()) {
					new ClusterPropertyDialogOraclev9i(user.getDesign().getAppView(),
							getStorageDesign(), selectedCluster).show();
				}
			}
		}
	}

	/**
	 * Moves the selected granted roles back to the available list and then selects the last moved
	 * one there.
	 */
	private class RemoveRolesActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			
			int[] indices = selectedRolesTable.getSelectedRows();
			Object value = null;
			// walk backwards so removals do not shift the remaining indices
			for (int i = indices.length - 1; i >= 0; i--) {
				Role role = (Role) selectedRolesList.get(indices[i]);
				value = role.getObject();
				// An entry is moved only when its role object is not yet in the available list;
				// otherwise the row stays in the table.
				if (!allRolesModel.contains(value)) {
					allRolesModel.addElement(value);
					selectedRolesList.remove(role);
					// Re-sorts after every move so the available list stays in name order.
					sort(allRolesModel);
				}
			}	
			// Refreshes the table after its backing list has shrunk; clearing the selection then
			// disables the remove button through the table's listener.
			selectedRolesTable.updateUI();
			selectedRolesTable.clearSelection();
			// Selects and scrolls to the last role moved back; with no rows selected, value stays
			// null.
			allRolesList.setSelectedValue(value, true);
		}
	}

	/**
	 * Wraps each selected available role, appends it to the granted list without admin option and
	 * removes it from the available model.
	 */
	private class AddRolesActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object value = null;
			// With the available list empty there is nothing to add, and only the table refresh
			// runs.
			boolean hasRole = !allRolesModel.isEmpty();
			if (hasRole) {
				Object[] rolesObjects = allRolesList.getSelectedValues();
				for (int i = 0; i < rolesObjects.length; i++) {
					value = rolesObjects[i];
					if (!selectedRolesList.contains(value)) {
						Role role = new Role(value);
						role.setName(value.toString());
						// Items in the available model are RoleOracle objects, so the object ID is
						// copied from the design role.
						role.setObjectID(((RoleOracle)rolesObjects[i]).getObjectID());
						selectedRolesList.add(role);
						allRolesModel.removeElement(rolesObjects[i]);
					}
				}
			}
			selectedRolesTable.updateUI();
			// Selects the last table row, where the newly added roles end up, which enables the
			// remove button.
			selectedRolesTable.getSelectionModel().setSelectionInterval(selectedRolesTable.getRowCount()-1, selectedRolesTable.getRowCount()-1);
		}
	}

	/**
	 * Keeps the add-roles button in step with the available list's selection.
	 */
	private class AllRolesListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Only acts in an editable dialog and once a selection change is complete; otherwise
			// the button keeps its previous state.
			if (isEditable() && !e.getValueIsAdjusting()) {
				if (allRolesList.getSelectedIndex() == -1) {
					bnAddRoles.setEnabled(false);
				} else {
					bnAddRoles.setEnabled(true);
				}
			}
		}
	}
	
	private class AllPrivilegesListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable() && !e.getValueIsAdjusting()) {
				if (allPrivilegesList.getSelectedIndex() == -1) {
					bnAddPrivileges.setEnabled(false);
				} else {
					bnAddPrivileges.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Moves the selected granted privilege back to the available list as its text and re-sorts
	 * that list.
	 */
	private class RemovePrivilegesActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {			
			// The privileges table allows single selection, so this array holds at most one index.
			int[] indices = selectedSystemPrivilegesTable.getSelectedRows();
			Object value = null;
			for (int i = 0; i < indices.length; i++) {
				SystemPrivilege privilege = (SystemPrivilege) selectedSystemPrivilegesList.get(indices[i]);
				value = privilege.getObject();
				if (!allPrivilegesModel.contains(value)) {
					allPrivilegesModel.addElement(value);
					selectedSystemPrivilegesList.remove(privilege);
					sort(allPrivilegesModel);
				}
			}
			selectedSystemPrivilegesTable.updateUI();
			selectedSystemPrivilegesTable.clearSelection();		
			// Selects and scrolls to the returned privilege in the available list.
			allPrivilegesList.setSelectedValue(value, true);
		}
	}
	
	/**
	 * Wraps each selected privilege name and appends it to the granted list, removing it from the
	 * available model.
	 */
	private class AddPrivilegesActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object value = null;
			boolean hasPrivilege = !allPrivilegesModel.isEmpty();
			if (hasPrivilege) {
				Object[] privilegeObjects = allPrivilegesList.getSelectedValues();
				for (int i = 0; i < privilegeObjects.length; i++) {
					value = privilegeObjects[i];
					if (!selectedSystemPrivilegesList.contains(value)) {
						// The wrapper holds the canonical name from the available list, and its
						// admin flag starts false.
						SystemPrivilege privilege = new SystemPrivilege(value);
						privilege.setName(value.toString());
						selectedSystemPrivilegesList.add(privilege);
						allPrivilegesModel.removeElement(value);
					}
				}
			}
			selectedSystemPrivilegesTable.updateUI();
			// Selects the newest granted row, which enables the remove button through the table's
			// selection listener.
			selectedSystemPrivilegesTable.getSelectionModel().setSelectionInterval(selectedSystemPrivilegesTable.getRowCount()-1, selectedSystemPrivilegesTable.getRowCount()-1);			
		}
	}
	
	/**
	 * Builds a fresh permissions dialog for this user on every click and shows it.
	 */
	private class PermissionsListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			dialog = new UserAndRolePermissionsDialogOracle(getAppView(),
					getStorageDesign(), user);
			dialog.showDialog();
		}
	}

}

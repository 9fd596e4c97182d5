/*
 * Edits a UserOraclev10g storage object in a tabbed property dialog. The general tab holds the
 * user's settings. Two transfer tabs move roles and system privileges between an available list
 * and a selected table that has an Admin check column. One read-only list tab per object kind
 * shows the design objects whose user or owner is this user. initProperties fills the controls
 * that initGeneralView and addTabs build; setProperties clears the user and writes the controls
 * back. The inner table models read the two selected lists directly, and the add and remove
 * listeners move entries between those lists and the available list models.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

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
import javax.swing.SwingConstants;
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
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TemporaryTablespaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.FunctionPropertyDialogOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.UserAndRolePermissionsDialogOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.ClusterPropertyDialogOraclev9i;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.DimensionOraclev9iPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.SequencePropertyDialogOraclev9i;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.StoredProcedurePropertyDialogOraclev9i;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.SynonymPropertyDialogOraclev9i;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.TableViewPropertyDialogOraclev9i;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.TriggerPropertyDialogOraclev9i;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * User dialog.
 * 
 */
public class UserPropertyDialogOraclev10g extends AbstractOraclePropertyDialog {
    private static final long serialVersionUID = 7556452542536120399L;

    /**
     * The object being edited, cast from the constructor's object argument. Every tab filter in
     * initProperties compares owners against this exact reference with ==, and setProperties
     * writes back into it.
     */
    private UserOraclev10g user;

    /**
     * One control per general-tab row. Each is filled from the user in initProperties and read
     * back in setProperties. The combo boxes hold either model objects (tablespaces, schema
     * object) or display strings (authentication type, YES_NO items).
     */
    private JComboBox cbAuthentication;
    private JPasswordField tfIdentifier;
    private JComboBox cbTableSpace;
    private JComboBox cbTempTableSpace;
    private JTextField tfTempTSGroup;
    private JTextField tfProfile;
    private JComboBox cbPasswordExpire;
    private JComboBox cbAccountLock;

    
    /**
     * Each owned-object kind has a panel (the tab), a DefaultListModel and a JList over that
     * model. The model is filled once, in initProperties, and nothing in this class adds to or
     * removes from it afterwards; the lists only open editors on double-click.
     */
    private JPanel clusters;
    private DefaultListModel clusterListModel;
    private JList clusterList;
    private JPanel tables;
    private DefaultListModel tableListModel;
    private JList tableList;
    private JPanel indexes;
    private DefaultListModel indexListModel;
    private JList indexList;
    private JPanel snapshots;
    private DefaultListModel snapshotListModel;
    private JList snapshotList;
    private JPanel triggers;
    private DefaultListModel triggerListModel;
    private JList triggerList;
    private JPanel views;
    private DefaultListModel viewListModel;
    private JList viewList;
    private JPanel dimensions;
    private DefaultListModel dimensionListModel;
    private JList dimensionList;
    private JPanel sequences;
    private DefaultListModel seqListModel;
    private JList seqList;
    private JPanel synonyms;
    private DefaultListModel synListModel;
    private JList synList;
    private JPanel procedures;
    private DefaultListModel procListModel;
    private JList procList;
    private JPanel packages;
    private DefaultListModel packagesListModel;
    private JList packagesList;
    private JPanel functions;
    private DefaultListModel functionsListModel;
    private JList functionsList;

    /**
     * State of the roles and system-privileges transfer tabs. The all* JList models hold the
     * entries not granted yet, while the selected* Java lists hold the granted entries, wrapped
     * with their admin flag, and back the two JTables.
     */
    private JPanel panelRoles;
    private JPanel panelSystemPrivileges;
    private JList allPrivilegesList;
    private DefaultListModel allPrivilegesModel;
    private JButton bnAddPrivileges;
    private JButton bnRemovePrivileges;
    private JList allRolesList;
    private JTable selectedRolesTable;
    private JTable selectedSystemPrivilegesTable;
    /**
     * Backing store for SelectedRolessModel: row i of selectedRolesTable is element i of this
     * list. Any change here needs a table refresh, which the listeners do with updateUI.
     */
    private List<Role> selectedRolesList;
    private List<SystemPrivilege> selectedSystemPrivilegesList;
    /**
     * Reassigned with the result of sort, which is the same instance it was given, so allRolesList
     * keeps showing this model.
     */
    private DefaultListModel allRolesModel;
    private JButton bnAddRoles;
    private JButton bnRemoveRoles;
    private JTextField tfexternalName;
    private JButton bnPermissions;
    /**
     * Holds the most recent permissions dialog; PermissionsListener replaces it on every press of
     * the button.
     */
    private UserAndRolePermissionsDialogOracle dialog;

	/**
	 * Holds the physical design's schema objects. The selected item is cast to SchemaObject in
	 * setProperties, so the combo must only ever contain SchemaObject instances or null.
	 */
	private JComboBox cbSchemaObject;

	/**
     * Constructs a new dialog.
     * 
     * @param view the Application view
     * @param design
     * @param object
     */
    public UserPropertyDialogOraclev10g(ApplicationView view, StorageDesign design, StorageObject object) {
        // The superclass constructor runs before the user field is set, so nothing reached from it
        // may rely on the user field yet. The field is assigned on the next line, before
        // initProperties reads it.
        super(view, design, object);
        // Throws ClassCastException when the dialog is opened for any storage object other than a
        // UserOraclev10g.
        user = (UserOraclev10g) object;
        // The fixed height and the comments area size are set before pack(). Because the dialog is
        // not resizable, the fixed-size scroll panes (425 wide, 370 tall on the list tabs) must
        // fit inside this height.
        setHeight(460);
        initCommentsView(370);
        setResizable(false);

        pack();
        CommonUtil.centerOnScreen(this);

        // Runs last because it writes into the controls and list models created by initGeneralView
        // and addTabs. If it ran before those builders, it would hit null fields.
        initProperties();
    }

    @Override
    public String getCaption() {
        // The caption text comes from the shared message bundle under the generic
        // UserPropertyDialogOracle key, not a v10g-specific key.
        return Messages.getString("UserPropertyDialogOracle.UserProperties"); //$NON-NLS-1$
    }

    /**
     * Initialize properties panel.
     */
    @Override
    protected void initGeneralView() {
        // The superclass first builds the shared part of the general panel, including tfName,
        // whose preferred size the combo boxes below copy. The rows are then added top to bottom.
        // Each row passes the same constraint value to its label and its control, in steps of 30
        // from 50 to 320, so inserting a row means shifting the values of every row after it.
        super.initGeneralView();

        initAuthentication();
        initIdentifier();
        initTableSpace();
        initTempTableSpace();
        initTempTSGroup();
        initProfile();
        initPasswordExpire();
        initAccountLock();
        initExternalName();
	    initSchemaObject();

        initPermissionsButton();
    }

    private void initAuthentication() {
        JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.Authentication")); //$NON-NLS-1$
        general.add (label);
        // The choices come from UserOracle.getAuthTypes(). initProperties selects the user's auth
        // type by equality against these items, and setProperties casts the selected item back to
        // String.
        cbAuthentication = new JComboBox(UserOracle.getAuthTypes());
        setBG(cbAuthentication);
        // Combo boxes take tfName's preferred size so that every control in the column has the
        // same width.
        cbAuthentication.setPreferredSize(tfName.getPreferredSize());
        general.add (cbAuthentication);

        // The label and the combo box share the value 50, which keeps them on one row.
        setLabelConstraints(label, 50);
        setObjectConstraints(cbAuthentication, 50);
    }

    private void initIdentifier() {
        JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.Identifier")); //$NON-NLS-1$
        general.add (label);
        // A password field, so the decoded identifier is masked on screen. It is read back with
        // getPassword() and turned into a String before being encoded.
        tfIdentifier = new JPasswordField("", 26);
        general.add (tfIdentifier);

        setLabelConstraints(label, 80);
        setObjectConstraints(tfIdentifier, 80);
    }

    private void initTableSpace() {
        JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.TableSpace")); //$NON-NLS-1$
        general.add (label);
        cbTableSpace = new JComboBox();
        setBG(cbTableSpace);
        // Without a storage design the tablespace combo stays empty, and setProperties then stores
        // null as the default tablespace.
        if (getStorageDesign() != null) {
            // The items are the design's tablespace objects themselves, not their names. This lets
            // selectObject pick the user's tablespace and lets setProperties store the selected
            // object directly after an instanceof check.
            fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
        }
        cbTableSpace.setPreferredSize(tfName.getPreferredSize());
        general.add (cbTableSpace);

        setLabelConstraints(label, 110);
        setObjectConstraints(cbTableSpace, 110);
    }

    private void initTempTableSpace() {
        JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.TempTableSpace")); //$NON-NLS-1$
        general.add (label);
        cbTempTableSpace = new JComboBox();
        setBG(cbTempTableSpace);
        if (getStorageDesign() != null) {
            // Filled from the temporary-tablespace set. setProperties only accepts
            // TemporaryTablespaceOraclev10g items and stores null for anything else.
            fillComboItems(getStorageDesign().getTemporaryTablespaceSet().toArray(), cbTempTableSpace);
        }
        cbTempTableSpace.setPreferredSize(tfName.getPreferredSize());
        general.add (cbTempTableSpace);

        setLabelConstraints(label, 140);
        setObjectConstraints(cbTempTableSpace, 140);
    }

    private void initTempTSGroup() {
        JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.TempTSGroup")); //$NON-NLS-1$
        general.add (label);
        // Free text with 26 columns, like the profile and external-name fields; it is stored
        // unchanged through setTempTSGroupName.
        tfTempTSGroup = new JTextField("", 26);
        general.add (tfTempTSGroup);

        setLabelConstraints(label, 170);
        setObjectConstraints(tfTempTSGroup, 170);
    }

    private void initProfile() {
        JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.Profile")); //$NON-NLS-1$
        general.add (label);
        tfProfile = new JTextField("", 26);
        general.add (tfProfile);

        setLabelConstraints(label, 200);
        setObjectConstraints(tfProfile, 200);
    }

    private void initPasswordExpire() {
        JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.PasswordExpire")); //$NON-NLS-1$
        general.add (label);
        // Offers the shared YES_NO display values. initProperties translates the stored value into
        // one of them, and setProperties translates the selection back, so both sides must use
        // this same list.
        cbPasswordExpire = new JComboBox(YES_NO);
        setBG(cbPasswordExpire);
        cbPasswordExpire.setPreferredSize(tfName.getPreferredSize());
        general.add (cbPasswordExpire);

        setLabelConstraints(label, 230);
        setObjectConstraints(cbPasswordExpire, 230);
    }

    private void initAccountLock() {
        JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.AccountLock")); //$NON-NLS-1$
        general.add (label);
        cbAccountLock = new JComboBox(YES_NO);
        setBG(cbAccountLock);
        cbAccountLock.setPreferredSize(tfName.getPreferredSize());
        general.add (cbAccountLock);

        setLabelConstraints(label, 260);
        setObjectConstraints(cbAccountLock, 260);
    }

    private void initExternalName() {
        JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.ExternalName")); //$NON-NLS-1$
        general.add(label);
        tfexternalName = new JTextField("", 26);
        general.add(tfexternalName);

        setLabelConstraints(label, 290);
        setObjectConstraints(tfexternalName, 290);
    }

    private void initSchemaObject() {
        JLabel label = new JLabel(Messages.getString("UserPropertyDialogOracle.ImplementsSchema")); //$NON-NLS-1$
        general.add(label);
        cbSchemaObject = new JComboBox();
        setBG(cbSchemaObject);
        if (getStorageDesign() != null) {
            // Schema objects come from the physical design reached through the storage design, not
            // from the storage design itself.
            fillComboItems(getStorageDesign().getPhysicalDesign().getSchemaObjectSet().toArray(), cbSchemaObject);
        }
        cbSchemaObject.setPreferredSize(tfName.getPreferredSize());
        general.add (cbSchemaObject);

        setLabelConstraints(label, 320);
        setObjectConstraints(cbSchemaObject, 320);
    }
    
    private void initPermissionsButton() {
        bnPermissions = new JButton(Messages.getString("UserPropertyDialogOracle.Permissions")); //$NON-NLS-1$
        // The icon is looked up by key at size 16 from the application configuration.
        bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16)); //$NON-NLS-1$
        bnPermissions.addActionListener( new PermissionsListener());
        general.add(bnPermissions);

        // This call passes two values, 270 and 350, where the rows above pass one, and 350
        // continues the 30-step spacing after the schema-object row at 320.
        setObjectConstraints(bnPermissions, 270, 350);
    }
    

    /**
     * Initialize tab panels
     */
    @Override
    protected void addTabs() {
    	// Tabs appear in the order of these calls, so roles and system privileges come first. The
    	// order also matters because the Role and SystemPrivilege panels are filled by
    	// initProperties only after all of these have run.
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
        // SpringLayout is required here, because getRolesLayout casts this panel's layout to
        // SpringLayout.
        panelRoles = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("UserPropertyDialogOracle.Roles"), panelRoles); //$NON-NLS-1$
        // Builds, in order, the available list, the selected table, and then the move buttons. The
        // table's selection listener refers to bnRemoveRoles, which exists before any row can be
        // selected because the table starts empty.
        initRoles();
    
    }
   
    private void initRoles() {
        initAllRolesList();
        initSelectedRolesList();
        initRolesButtons();
    }
    

    private void initSystemPrivilegesView() {
        panelSystemPrivileges = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("UserPropertyDialogOracle.SystemPrivileges"), panelSystemPrivileges); //$NON-NLS-1$
        initPrivileges();
    }
   
    private void initPrivileges() {
        initAllPrivilegesList();
        initSelectedPrivilegesList();
        initPrivilegesButtons();
    }
    
    protected SpringLayout getSystemPrivilegesLayout() {
        return (SpringLayout) panelSystemPrivileges.getLayout();
    }
    
    private void initAllPrivilegesList() {
        allPrivilegesModel = new DefaultListModel();
        allPrivilegesList =  new JList(allPrivilegesModel);
        // The handler enables bnAddPrivileges only while an entry is selected. This listener is
        // attached before the button is created in initPrivilegesButtons, so it relies on no
        // selection event arriving until the build has finished.
        allPrivilegesList.getSelectionModel().addListSelectionListener( new AllPrivilegesListSelectionHandler());
        
        JScrollPane pane = new JScrollPane(allPrivilegesList);
        // The available list is 425 wide and 170 tall. The move buttons sit below it, at 190, and
        // the selected table below them, at 220.
        pane.setPreferredSize(new Dimension(425, 170));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        panelSystemPrivileges.add (pane);
        setObjectConstraints(getSystemPrivilegesLayout(), pane, 10, 10);
    }
    
    private void initSelectedPrivilegesList() {
        selectedSystemPrivilegesList = new ArrayList<SystemPrivilege>();
        // The model reads selectedSystemPrivilegesList, which is created on the line above, so the
        // list must exist before the table queries the model.
        selectedSystemPrivilegesTable = new JTable(new SelectedSystemPrivilegesModel());
        // Only one granted privilege can be selected at a time. This is why
        // RemovePrivilegesActionListener can walk the selected rows forward without index shifts.
        selectedSystemPrivilegesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ColumnAdminRenderer renderer = new ColumnAdminRenderer();
       
        // Column 0 (privilege) takes up to 355 and column 1 (Admin) up to 40, together 395, which
        // fits the 425-wide scroll pane.
        TableColumn column = selectedSystemPrivilegesTable.getColumnModel().getColumn(0);
        column.setWidth(355);
        column.setMaxWidth(355);
        column = selectedSystemPrivilegesTable.getColumnModel().getColumn(1);
        column.setWidth(40);
        column.setMaxWidth(40);
        // Only the Admin column uses the check-box renderer, because its values are Booleans.
        column.setCellRenderer(renderer);
        // Keeps the remove button enabled exactly while a table row is selected; getSelectedRow
        // returns -1 when nothing is selected.
        selectedSystemPrivilegesTable.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if ( selectedSystemPrivilegesTable.getSelectedRow() == -1 ) {
                    bnRemovePrivileges.setEnabled(false);
                }
                else {
                    bnRemovePrivileges.setEnabled(true);
                }
            }
        });

        JScrollPane pane = new JScrollPane(selectedSystemPrivilegesTable);
        pane.setPreferredSize(new Dimension(425, 160));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        panelSystemPrivileges.add (pane);
        setObjectConstraints(getSystemPrivilegesLayout(), pane, 10, 220);
    }
    
    private void initPrivilegesButtons() {
        bnAddPrivileges = new JButton();
        bnAddPrivileges.setIcon(getAppView().getConfiguration().getIcon("MOVE_DOWN_ICON", 16)); //$NON-NLS-1$
        bnAddPrivileges.addActionListener(new AddPrivilegesActionListener());
        // Both move buttons start disabled. The add button is enabled by the available-list
        // selection handler, and the remove button by the table selection listener.
        bnAddPrivileges.setEnabled(false);
        panelSystemPrivileges.add(bnAddPrivileges);
        setObjectConstraints(getSystemPrivilegesLayout(), bnAddPrivileges, 170, 190);
        
        bnRemovePrivileges = new JButton();
        bnRemovePrivileges.setIcon(getAppView().getConfiguration().getIcon("MOVE_UP_ICON", 16)); //$NON-NLS-1$
        bnRemovePrivileges.setEnabled(false);
        bnRemovePrivileges.addActionListener(new RemovePrivilegesActionListener());
        panelSystemPrivileges.add(bnRemovePrivileges);
        setObjectConstraints(getSystemPrivilegesLayout(), bnRemovePrivileges, 230, 190);
        
        // Gives the down (add) and up (remove) icon buttons one common size.
        equalizeButtonSizes(bnAddPrivileges, bnRemovePrivileges);

    }
   
    private void initAllRolesList() {
        allRolesModel = new DefaultListModel();
        allRolesList =  new JList(allRolesModel);
        // Attached before bnAddRoles exists; see initRolesButtons for when it is created.
        allRolesList.getSelectionModel().addListSelectionListener( new AllRolesListSelectionHandler());
        
        JScrollPane pane = new JScrollPane(allRolesList);
        pane.setPreferredSize(new Dimension(425, 170));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        panelRoles.add (pane);
        setObjectConstraints(getRolesLayout(), pane, 10, 10);
    }
    
    private void initSelectedRolesList() {
        selectedRolesList = new ArrayList<Role>();
        // No selection mode is set here, unlike on the privileges table, so several role rows can
        // be selected at once. RemoveRolesActionListener handles that case by walking backwards.
        selectedRolesTable = new JTable(new SelectedRolessModel());
        // A new renderer instance serves this table; the privileges table has its own.
        ColumnAdminRenderer renderer = new ColumnAdminRenderer();
       
        TableColumn column = selectedRolesTable.getColumnModel().getColumn(0);
        column.setWidth(355);
        column.setMaxWidth(355);
        column = selectedRolesTable.getColumnModel().getColumn(1);
        column.setWidth(40);
        column.setMaxWidth(40);
        column.setCellRenderer(renderer);
        // Same pattern as the privileges table: the remove button follows whether any row is
        // selected.
        selectedRolesTable.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if ( selectedRolesTable.getSelectedRow() == -1 ) {
                    bnRemoveRoles.setEnabled(false);
                }
                else {
                    bnRemoveRoles.setEnabled(true);
                }
            }
        });

        JScrollPane pane = new JScrollPane(selectedRolesTable);
        pane.setPreferredSize(new Dimension(425, 160));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        panelRoles.add (pane);
        setObjectConstraints(getRolesLayout(), pane, 10, 220);
    }
    
    private void initRolesButtons() {
        bnAddRoles = new JButton();
        bnAddRoles.setIcon(getAppView().getConfiguration().getIcon("MOVE_DOWN_ICON", 16)); //$NON-NLS-1$
        bnAddRoles.addActionListener(new AddRolesActionListener());
        // Stays disabled until AllRolesListSelectionHandler sees a selection in an editable
        // dialog.
        bnAddRoles.setEnabled(false);
        panelRoles.add(bnAddRoles);
        setObjectConstraints(getRolesLayout(), bnAddRoles, 170, 190);
        
        bnRemoveRoles = new JButton();
        bnRemoveRoles.setIcon(getAppView().getConfiguration().getIcon("MOVE_UP_ICON", 16)); //$NON-NLS-1$
        bnRemoveRoles.setEnabled(false);
        bnRemoveRoles.addActionListener(new RemoveRolesActionListener());
        panelRoles.add(bnRemoveRoles);
        setObjectConstraints(getRolesLayout(), bnRemoveRoles, 230, 190);
        
        // Gives the add and remove role buttons the same size.
        equalizeButtonSizes(bnAddRoles, bnRemoveRoles);

    }
    
    protected SpringLayout getRolesLayout() {
        return (SpringLayout) panelRoles.getLayout();
    }
    
    private void initClustersView() {
        clusters = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("UserPropertyDialogOracle.Clusters"), clusters); //$NON-NLS-1$
        initClusters();
    }

    private void initClusters() {
        clusterListModel = new DefaultListModel();
        clusterList =  new JList(clusterListModel);
        // A double-click on an entry opens that cluster's property dialog; see
        // ClusterListMouseListener.
        clusterList.addMouseListener(new ClusterListMouseListener());
        
        JScrollPane pane = new JScrollPane(clusterList);
        // Every owned-object tab uses this same 425 by 370 scroll pane with constraint values 10
        // and 12, so changing one tab's size to match the others means editing each init method.
        pane.setPreferredSize(new Dimension(425, 370));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        clusters.add (pane);
        setObjectConstraints(getClusterLayout(), pane, 10, 12);
    }

    protected SpringLayout getClusterLayout() {
        return (SpringLayout) clusters.getLayout();
    }
    
    private void initTablesView() {
        tables = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("UserPropertyDialogOracle.Tables"), tables); //$NON-NLS-1$
        initTables();
    }

    private void initTables() {
        tableListModel = new DefaultListModel();
        tableList =  new JList(tableListModel);
        // Double-clicking a table entry opens TablePropertyDialogOraclev10g.
        tableList.addMouseListener(new TableListMouseListener());
        
        JScrollPane pane = new JScrollPane(tableList);
        pane.setPreferredSize(new Dimension(425, 370));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        tables.add (pane);
        setObjectConstraints(getTableLayout(), pane, 10, 12);
    }

    protected SpringLayout getTableLayout() {
        return (SpringLayout) tables.getLayout();
    }

    private void initIndexesView() {
        indexes = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("UserPropertyDialogOracle.Indexes"), indexes); //$NON-NLS-1$
        initIndexes();
    }

    private void initIndexes() {
        indexListModel = new DefaultListModel();
        indexList =  new JList(indexListModel);
        indexList.addMouseListener(new IndexListMouseListener());
        
        JScrollPane pane = new JScrollPane(indexList);
        pane.setPreferredSize(new Dimension(425, 370));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        indexes.add (pane);
        setObjectConstraints(getIndexLayout(), pane, 10, 12);
    }

    protected SpringLayout getIndexLayout() {
        return (SpringLayout) indexes.getLayout();
    }
    
    private void initSnapshotsView() {
        snapshots = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("UserPropertyDialogOracle.Snapshots"), snapshots); //$NON-NLS-1$
        initSnapshots();
    }

    private void initSnapshots() {
        snapshotListModel = new DefaultListModel();
        snapshotList =  new JList(snapshotListModel);
        snapshotList.addMouseListener(new SnapshotListMouseListener());
        
        JScrollPane pane = new JScrollPane(snapshotList);
        pane.setPreferredSize(new Dimension(425, 370));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        snapshots.add (pane);
        setObjectConstraints(getSnapshotLayout(), pane, 10, 12);
    }

    protected SpringLayout getSnapshotLayout() {
        return (SpringLayout) snapshots.getLayout();
    }
    
    private void initTriggersView() {
        triggers = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("UserPropertyDialogOracle.Triggers"), triggers); //$NON-NLS-1$
        initTriggers();
    }

    private void initTriggers() {
        triggerListModel = new DefaultListModel();
        triggerList =  new JList(triggerListModel);
        // Triggers are matched to this user by getOwner rather than getUser in initProperties.
        triggerList.addMouseListener(new TriggerListMouseListener());
        
        JScrollPane pane = new JScrollPane(triggerList);
        pane.setPreferredSize(new Dimension(425, 370));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        triggers.add (pane);
        setObjectConstraints(getTriggerLayout(), pane, 10, 12);
    }

    protected SpringLayout getTriggerLayout() {
        return (SpringLayout) triggers.getLayout();
    }
    
    private void initViewsView() {
        views = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("UserPropertyDialogOracle.Views"), views); //$NON-NLS-1$
        initViews();
    }

    private void initViews() {
        viewListModel = new DefaultListModel();
        viewList =  new JList(viewListModel);
        viewList.addMouseListener(new ViewListMouseListener());
        
        JScrollPane pane = new JScrollPane(viewList);
        pane.setPreferredSize(new Dimension(425, 370));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        views.add (pane);
        setObjectConstraints(getViewLayout(), pane, 10, 12);
    }

    protected SpringLayout getViewLayout() {
        return (SpringLayout) views.getLayout();
    }
    
    private void initDimensionsView() {
        dimensions = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("UserPropertyDialogOracle.Dimensions"), dimensions); //$NON-NLS-1$
        initDimensions();
    }

    private void initDimensions() {
        dimensionListModel = new DefaultListModel();
        dimensionList =  new JList(dimensionListModel);
        dimensionList.addMouseListener(new DimensionListMouseListener());
        
        JScrollPane pane = new JScrollPane(dimensionList);
        pane.setPreferredSize(new Dimension(425, 370));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        dimensions.add (pane);
        setObjectConstraints(getDimensionLayout(), pane, 10, 12);
    }

    protected SpringLayout getDimensionLayout() {
        return (SpringLayout) dimensions.getLayout();
    }
    
    private void initSequencesView() {
        sequences = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("UserPropertyDialogOracle.Sequences"), sequences); //$NON-NLS-1$
        initSequences();
    }

    private void initSequences() {
        seqListModel = new DefaultListModel();
        seqList =  new JList(seqListModel);
        seqList.addMouseListener(new SequencesListMouseListener());
        
        JScrollPane pane = new JScrollPane(seqList);
        pane.setPreferredSize(new Dimension(425, 370));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        sequences.add (pane);
        setObjectConstraints(getSequencesLayout(), pane, 10, 12);
    }

    protected SpringLayout getSequencesLayout() {
        return (SpringLayout) sequences.getLayout();
    }
    
    private void initSynonymsView() {
        synonyms = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("UserPropertyDialogOracle.Synonyms"), synonyms); //$NON-NLS-1$
        initSynonyms();
    }

    private void initSynonyms() {
        synListModel = new DefaultListModel();
        synList =  new JList(synListModel);
        synList.addMouseListener(new SynonymsListMouseListener());
        
        JScrollPane pane = new JScrollPane(synList);
        pane.setPreferredSize(new Dimension(425, 370));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        synonyms.add (pane);
        setObjectConstraints(getSynonymsLayout(), pane, 10, 12);
    }

    protected SpringLayout getSynonymsLayout() {
        return (SpringLayout) synonyms.getLayout();
    }
    
    private void initProceduresView() {
        procedures = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("UserPropertyDialogOracle.Procedures"), procedures); //$NON-NLS-1$
        initProcedures();
    }
    
    private void initPackagesView() {
        packages = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("UserPropertyDialogOracle.Packages"), packages); //$NON-NLS-1$
        initPackages();
    }
    
    private void initFunctionsView() {
        functions = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("UserPropertyDialogOracle.Functions"), functions); //$NON-NLS-1$
        initFunctions();
    }

    private void initProcedures() {
        procListModel = new DefaultListModel();
        procList =  new JList(procListModel);
        // Procedures, functions and packages are matched by getOwner in initProperties; the other
        // list tabs use getUser.
        procList.addMouseListener(new ProceduresListMouseListener());
        
        JScrollPane pane = new JScrollPane(procList);
        pane.setPreferredSize(new Dimension(425, 370));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        procedures.add (pane);
        setObjectConstraints(getProceduresLayout(), pane, 10, 12);
    }

    private void initPackages() {
        packagesListModel = new DefaultListModel();
        packagesList =  new JList(packagesListModel);
        packagesList.addMouseListener(new PackagesListMouseListener());
        
        JScrollPane pane = new JScrollPane(packagesList);
        pane.setPreferredSize(new Dimension(425, 370));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        packages.add (pane);
        setObjectConstraints(getPackagesLayout(), pane, 10, 12);
    }
    
    private void initFunctions() {
        functionsListModel = new DefaultListModel();
        functionsList =  new JList(functionsListModel);
        functionsList.addMouseListener(new FunctionsListMouseListener());
        
        JScrollPane pane = new JScrollPane(functionsList);
        pane.setPreferredSize(new Dimension(425, 370));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        functions.add (pane);
        setObjectConstraints(getFunctionsLayout(), pane, 10, 12);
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
    
    @Override
    public void initProperties() {
        // The caption and the name field both show the user's current name. setProperties reads
        // the name back only from tfName.
        initCaption(user.getName());
        tfName.setText(user.getName());
        cbAuthentication.setSelectedItem(user.getAuthType());
        // decodeIdentifier and encodeIdentifier form a pair: the field shows the decoded
        // identifier, and setProperties writes the field's characters back through
        // encodeIdentifier.
        tfIdentifier.setText(user.decodeIdentifier());
        // selectObject picks the matching tablespace object among the combo items filled in
        // initTableSpace.
        selectObject(cbTableSpace, user.getDefTableSpace());
        
        selectObject(cbTempTableSpace, user.getTempTableSpace());
        tfTempTSGroup.setText(user.getTempTSGroupName());
        tfProfile.setText(user.getProfile());
        // The stored flag is converted to a YES_NO display item before selection. setProperties
        // applies the reverse conversion.
        cbPasswordExpire.setSelectedItem(translateYesNoForDisplay(user.getPasswordExpire()));
        cbAccountLock.setSelectedItem(translateYesNoForDisplay(user.getAccountLock()));
        tfexternalName.setText(user.getExternalName());
        
        // Every role in the design ends up either in selectedRolesList, if the user grants it, or
        // in the available list model. The split is decided by matching each role's object ID
        // against the user's two comma-separated role strings.
        Object[] roleObjects = getStorageDesign().getRoleSet().toArray();
        for (int i=0; i<roleObjects.length; i++) {
            boolean addedRole = false;

            // New tokenizers are made for every role because a StringTokenizer is used up as it is
            // read. Example: with getRoles() = "R1, R2" the tokens are "R1" and " R2", which
            // become "R2" after trim().
            StringTokenizer st = new StringTokenizer(user.getRoles(), ",");
            StringTokenizer st2 = new StringTokenizer(user.getRolesWithAdminOption(), ",");

            // The Role wraps the design's RoleOracle itself, so the table shows that object and
            // setProperties writes back its object ID. No name is set on these wrappers.
            Role role = new Role(roleObjects[i]);
            role.setObjectID(( (RoleOracle)roleObjects[i]).getObjectID());
            
            // Case-insensitive match, so an ID of "r1" matches the token "R1". The first match
            // stops the scan.
            while ( st.hasMoreTokens() ) {
                String token = st.nextToken().trim();
                if ( role.getObjectID().equalsIgnoreCase(token) ) {
                    selectedRolesList.add(role);
                    addedRole = true;
                    break;
                }
            }
            // The admin string is scanned separately. A role whose ID is found here has its admin
            // flag set and is added to the selected list.
            while ( st2.hasMoreTokens() ) {
                String adminToken = st2.nextToken().trim();
                if ( role.getObjectID().equalsIgnoreCase(adminToken)  ) { 
                    role.setAdminOption(true);
                    selectedRolesList.add(role);
                    addedRole = true;
                    break;
                }
            }
            // A role that matched neither string is offered in the available list as the bare
            // RoleOracle object.
            if ( addedRole == false ) {
                allRolesModel.addElement(role.getObject());
            }
        }
        // Sorting goes by each RoleOracle's toString() value.
        allRolesModel = sort(allRolesModel);
        // Selecting the first entry fires the selection handlers, which enable the add button when
        // the dialog is editable. When every role is already granted, the first table row is
        // selected instead, which enables the remove button.
        if ( allRolesModel.getSize() > 0 ) {
            allRolesList.getSelectionModel().setSelectionInterval(0, 0);
        }
        else if ( selectedRolesList.size() > 0 ) { 
            selectedRolesTable.getSelectionModel().setSelectionInterval(0, 0);
        }
        
        //
        // Privileges
        //
        String[] privilegesObjects = user.getPrivilegeValues();
        // The candidates are the user's getPrivilegeValues() strings, trimmed. Each is checked
        // against the comma-separated plain and admin privilege strings, in the same way as the
        // roles above.
        for (int i=0; i<privilegesObjects.length; i++) {
            boolean addedPrivilege = false;
            
            StringTokenizer st = new StringTokenizer(user.getPrivileges(), ",");
            StringTokenizer st2 = new StringTokenizer(user.getPrivilegesWithAdminOption(), ",");
            
            // The trimmed candidate is what the available list shows, so a value such as " CREATE
            // SESSION" appears without its leading space.
            String s = privilegesObjects[i].trim();
            Object sObject = null;
            
            while ( st.hasMoreTokens() ) {
                SystemPrivilege systemPrivilege;
                String token = st.nextToken().trim();
                if ( s.equalsIgnoreCase(token) ) {
                    // The wrapper stores the token from the user's string, not the candidate, so a
                    // granted privilege keeps the casing in which it was stored. For example, a
                    // stored "create table" matches the candidate "CREATE TABLE" and is shown as
                    // "create table".
                    systemPrivilege = new SystemPrivilege(token.trim());
                    systemPrivilege.setName(token);
                    selectedSystemPrivilegesList.add(systemPrivilege);
                    addedPrivilege = true;
                    break;
                }
            }
            while ( st2.hasMoreTokens() ) {
                SystemPrivilege systemPrivilege;
                String adminToken = st2.nextToken().trim();
                if ( s.equalsIgnoreCase(adminToken) ) {
                    systemPrivilege = new SystemPrivilege(adminToken.trim());
                    systemPrivilege.setName(adminToken);
                    systemPrivilege.setAdminOption(true);
                    selectedSystemPrivilegesList.add(systemPrivilege);
                    addedPrivilege = true;
                    break;
                }
            }

            // A privilege found in neither string is offered as a plain String in the available
            // list.
            if ( addedPrivilege == false ) {
                allPrivilegesModel.addElement(s);
            }
        }
        // Same selection rule as for roles: the first available entry is selected if there is one,
        // and otherwise the first granted row.
        allPrivilegesModel = sort(allPrivilegesModel);
        if ( allPrivilegesModel.getSize() > 0 ) {
            allPrivilegesList.getSelectionModel().setSelectionInterval(0, 0);
        }
        else if ( selectedSystemPrivilegesList.size() > 0 ) {
            selectedSystemPrivilegesTable.getSelectionModel().setSelectionInterval(0, 0);
        }

        // Each set is cast element by element to its concrete type. An element of any other class
        // in a set would throw ClassCastException here.
        Object[] clusterObjects = getStorageDesign().getClusterSet().toArray();
        for (int i=0; i<clusterObjects.length; i++) {
            // Ownership is tested by reference with ==. Only objects whose getUser() returns this
            // very UserOraclev10g instance are listed; an equal but different instance is not.
            if (((ClusterOracle) clusterObjects[i]).getUser() == user) {
                clusterListModel.addElement(clusterObjects[i]);
            }
        }
        Object[] tableProxyObjects = getStorageDesign().getTableProxySet().toArray();
        for (int i=0; i<tableProxyObjects.length; i++) {
            if (((TableProxyOracle) tableProxyObjects[i]).getUser() == user) {
                tableListModel.addElement(tableProxyObjects[i]);
            }
        }
        
        Object[] indexProxyObjects = getStorageDesign().getIndexProxySet().toArray();
        for (int i=0; i<indexProxyObjects.length; i++) {
            if (((IndexProxyOracle) indexProxyObjects[i]).getUser() == user) {
                indexListModel.addElement(indexProxyObjects[i]);
            }
        }
        
        Object[] snapshotObjects = getStorageDesign().getSnapshotSet().toArray();
        for (int i=0; i<snapshotObjects.length; i++) {
            if (((SnapshotOracle) snapshotObjects[i]).getUser() == user) {
                snapshotListModel.addElement(snapshotObjects[i]);
            }
        }
        
        Object[] triggerObjects = getStorageDesign().getTriggerSet().toArray();
        for (int i=0; i<triggerObjects.length; i++) {
            // Triggers, like the procedures, functions and packages below, expose their user
            // through getOwner().
            if (((TriggerOracle) triggerObjects[i]).getOwner() == user) {
                triggerListModel.addElement(triggerObjects[i]);
            }
        }
        
        Object[] tableViewProxyObjects = getStorageDesign().getTableViewProxySet().toArray();
        for (int i=0; i<tableViewProxyObjects.length; i++) {
            if (((TableViewProxyOracle) tableViewProxyObjects[i]).getUser() == user) {
                viewListModel.addElement(tableViewProxyObjects[i]);
            }
        }

        Object[] dimensionObjects = getStorageDesign().getDimensionSet().toArray();
        for (int i=0; i<dimensionObjects.length; i++) {
            if (((DimensionOracle) dimensionObjects[i]).getUser() == user) {
                dimensionListModel.addElement(dimensionObjects[i]);
            }
        }
        
        Object[] sequenceObjects = getStorageDesign().getSequenceSet().toArray();
        for (int i=0; i<sequenceObjects.length; i++) {
            if (((SequenceOracle) sequenceObjects[i]).getUser() == user) {
                seqListModel.addElement(sequenceObjects[i]);
            }
        }
        
        Object[] synObjects = getStorageDesign().getSynonymSet().toArray();
        for (int i=0; i<synObjects.length; i++) {
            if (((SynonymOracle) synObjects[i]).getUser() == user) {
                synListModel.addElement(synObjects[i]);
            }
        }
        
        Object[] procObjects = getStorageDesign().getStoredProcedureSet().toArray();
        for (int i=0; i<procObjects.length; i++) {
            if (((StoredProcedureOracle) procObjects[i]).getOwner() == user) {
                procListModel.addElement(procObjects[i]);
            }
        }
        
        Object[] funcObjects = getStorageDesign().getFunctionSet().toArray();
        for (int i=0; i<funcObjects.length; i++) {
            if (((FunctionOracle) funcObjects[i]).getOwner() == user) {
                functionsListModel.addElement(funcObjects[i]);
            }
        }
        
        Object[] packageObjects = getStorageDesign().getPackageSet().toArray();
        for (int i=0; i<packageObjects.length; i++) {
            if (((PackageOracle) packageObjects[i]).getOwner() == user) {
                packagesListModel.addElement(packageObjects[i]);
            }
        }
        
        // The user's comment is inserted at position 0 of the comments area filled by
        // initCommentsView.
        getCommentsList().insert(user.getComment(), 0);
        // Must match one of the items added in initSchemaObject; when there is no match or the
        // user has no schema object, the combo's selection is not set to it.
        cbSchemaObject.setSelectedItem(user.getSchemaObject());
    }

    @Override
    protected void setProperties() {
        
        if (user != null) {
            // clear() runs first so that the values written below replace the user's previous
            // settings. This includes the role and privilege grants, which are then written one
            // entry at a time.
            user.clear();
            // The cast holds because the combo only ever receives schema-object-set items in
            // initSchemaObject; a null selection is passed through as null.
            user.setSchemaObject((SchemaObject)cbSchemaObject.getSelectedItem());
            user.setName(tfName.getText());
            user.setAuthType((String) cbAuthentication.getSelectedItem());
            // getPassword() returns a char array; String.valueOf turns it into the text that
            // encodeIdentifier stores.
            user.encodeIdentifier(String.valueOf(tfIdentifier.getPassword()));
            // Any selection that is not a TableSpaceOraclev10g, including no selection at all when
            // the combo is empty, is stored as null.
            Object o = cbTableSpace.getSelectedItem();
            if (o instanceof TableSpaceOraclev10g) {
                user.setDefTableSpace((TableSpaceOraclev10g) o);
            } else {
                // null for blank selected item
                user.setDefTableSpace(null);
            }
            o = cbTempTableSpace.getSelectedItem();
            if (o instanceof TemporaryTablespaceOraclev10g) {
                user.setTempTableSpace((TemporaryTablespaceOraclev10g) o);
            } else {
                // null for blank selected item
                user.setTempTableSpace(null);
            }
            // The free-text fields are stored exactly as typed. An empty field is stored as an
            // empty string, not as null.
            user.setTempTSGroupName(tfTempTSGroup.getText());
            user.setProfile(tfProfile.getText());
            // The selected YES_NO display string is converted back to the stored form by the
            // inherited helper.
            user.setPasswordExpire(translateYesNoForStorage( (String) cbPasswordExpire.getSelectedItem()));
            user.setAccountLock(translateYesNoForStorage( (String) cbAccountLock.getSelectedItem()));
            user.setExternalName(tfexternalName.getText());

            // Each granted role is written once with its object ID, to the admin setter when its
            // Admin box is ticked and to the plain setter otherwise. A role therefore goes to
            // exactly one of the two calls.
            Object[] roleObjets = selectedRolesList.toArray();
            for (int i = 0; i < roleObjets.length; i++) {
                Role role = (Role) roleObjets[i];
                if (role.getAdminOption()) {
                    user.setRolesWithAdminOption(role.getObjectID());
                } else {
                    user.setRoles(role.getObjectID());
                }
            }

            Object[] systemPrivilegesObjects = selectedSystemPrivilegesList.toArray();
            for (int i = 0; i < systemPrivilegesObjects.length; i++) {
                Object object = systemPrivilegesObjects[i];
                if ( object instanceof SystemPrivilege ) {
                    SystemPrivilege systemPrivilege = (SystemPrivilege) object;
                    if (systemPrivilege.getAdminOption()) {
                        // The privilege text is the wrapped object's toString(). For privileges
                        // loaded from the user this is the stored token, and for privileges added
                        // in the dialog it is the available-list String.
                        user.setPrivilegesWithAdminOption(systemPrivilege.getObject().toString());
                    } else {
                        user.setPrivileges(systemPrivilege.getObject().toString());
                    }
                }
            }
            
            // The comment is taken from the comments area text as a whole.
            user.setComment(getCommentsList().getText());
        }
    }
        
    /**
     * Renders the Admin column as a centred check box. The same JCheckBox instance is reconfigured
     * and returned for every cell, which is how Swing renderers are meant to be used.
     */
    public class ColumnAdminRenderer extends JCheckBox implements TableCellRenderer 
    {
        private static final long serialVersionUID = -215127161678321822L;

        public ColumnAdminRenderer () {
        }
    
        @Override
        public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The cell value is expected to be a Boolean. Both table models return a Boolean for
            // column 1, which is the only column this renderer is attached to.
            boolean checked = ((Boolean) value).booleanValue ();
            // With opaque set to false the check box does not fill its own background, so the
            // selection colour set below only matters if the painting code uses it.
            setOpaque (false);
            setEnabled (true);
            setSelected (checked);
            if (isSelected) {
                setBackground (table.getSelectionBackground ());
            } else {
                setBackground (table.getBackground ());
            }
            setHorizontalAlignment (SwingConstants.CENTER);
            return this;
        }
    }
    
    /**
     * Table model over the enclosing dialog's selectedRolesList, with a role column and an Admin
     * column. It reads the list live on every call, so after the list changes the table must be
     * refreshed (the listeners call updateUI).
     */
    private class SelectedRolessModel extends AbstractTableModel {
        private static final long serialVersionUID = 3109094884784088828L;
        /**
         * The column headers use the v10g message keys Role and Admin. The column count, and so
         * the table's width, follows this array's length.
         */
        final String[] COL_NAMES = {Messages.getString("UserPropertyDialogOraclev10g.Role"),Messages.getString("UserPropertyDialogOraclev10g.Admin") }; //$NON-NLS-1$ //$NON-NLS-2$
        
        public SelectedRolessModel() {}

        public int getColumnCount() { return COL_NAMES.length;}
        public int getRowCount() { return selectedRolesList.size();}
        public String getColumnName(int col) {return COL_NAMES[col];}
         
        /**
         * Only the Admin column can be edited. The role column displays the wrapped object and
         * cannot be changed in place.
         */
        public boolean isCellEditable(int row, int column) {
            if ( column == 1) {
                return true;
            }
            else {
                return false;
            }
        }

        /**
         * The column class is taken from the first row's value. Column 1 therefore reports
         * Boolean, which makes JTable use a check-box editor there, so ticking a cell calls
         * setValueAt with a Boolean.
         */
        public Class getColumnClass(int column) { 
            return getValueAt(0, column).getClass();
        }
          
        /**
         * Edits write straight into the Role wrapper in selectedRolesList. setProperties later
         * reads the flag from there, so nothing else needs updating.
         */
        public void setValueAt(Object value, int row, int col) {
            Role role = (Role)selectedRolesList.get(row);
            
            if ( value instanceof Boolean && col == 1 ) {                
                role.setAdminOption(((Boolean)value).booleanValue());
            }
         }
      
        /**
         * Column 0 returns the wrapped RoleOracle, shown by its toString(). Column 1 returns the
         * admin flag boxed as a Boolean. Any other column index yields an empty string.
         */
        public Object getValueAt(int row, int column) {
            Role role = (Role)selectedRolesList.get(row);
            if ( column == 0 ) {
                 return role.getObject();
             }
            else if ( column == 1 ) {
                return (role.getAdminOption() ? (Boolean) true : (Boolean) false ) ;
            }
            else {
                return "";
            }
        }
    }
    
    /**
     * Same structure as SelectedRolessModel, but over selectedSystemPrivilegesList, whose rows
     * wrap privilege strings.
     */
    private class SelectedSystemPrivilegesModel extends AbstractTableModel {
        private static final long serialVersionUID = -4043791265287763172L;
        final String[] COL_NAMES = {Messages.getString("UserPropertyDialogOraclev10g.Privilege"),Messages.getString("UserPropertyDialogOraclev10g.Admin") }; //$NON-NLS-1$ //$NON-NLS-2$
        
        public SelectedSystemPrivilegesModel() {}

        public int getColumnCount() { return COL_NAMES.length;}
        public int getRowCount() { return selectedSystemPrivilegesList.size();}
        public String getColumnName(int col) {return COL_NAMES[col];}
         
        public boolean isCellEditable(int row, int column) {
            if ( column == 1 ) {
                return true;
            }
            else {
                return false;
            }
        }

        public Class getColumnClass(int column) { 
            return getValueAt(0, column).getClass();
        }
          
        /**
         * Sets the admin flag only for a Boolean value in column 1; any other value or column
         * leaves the privilege unchanged.
         */
        public void setValueAt(Object value, int row, int col) {
            SystemPrivilege systemPrivilege = (SystemPrivilege)selectedSystemPrivilegesList.get(row);
            if ( value instanceof Boolean && col == 1) {
                systemPrivilege.setAdminOption(((Boolean)value).booleanValue());
            }
         }
      
        public Object getValueAt(int row, int column) {
            SystemPrivilege systemPrivilege = (SystemPrivilege)selectedSystemPrivilegesList.get(row);
            if ( column == 0) {
                 return systemPrivilege.getObject();
             }
            else if ( column == 1) {
                return (systemPrivilege.getAdminOption() ? (Boolean) true : (Boolean) false ) ;
             }
            else {
                return "";
            }
        }
  }
    
    /**
     * Wraps one grantable role together with the user's admin option for it. obj is the design's
     * RoleOracle, and objectID is what setProperties writes to the user.
     */
    class Role {
        Object obj;
        /**
         * Set only by AddRolesActionListener. Roles loaded in initProperties keep the empty
         * default, and neither table model reads this field.
         */
        String name = ""; //$NON-NLS-1$
        String objectID = "";
        /**
         * Starts false. It becomes true when the role is found in the user's admin role string, or
         * when its Admin cell is ticked.
         */
        boolean adminOption = false;
        
        Role (Object role) {
            obj = role;
        }

        Object getObject() {
            return obj;
        }
        
        void setName(String rolename) {
            name = rolename;
        }

        String getName() {
            return name;
        }
        
        void setObjectID(String roleid) {
            objectID = roleid;
        }
        
        String getObjectID() {
            return objectID;
        }
        
        void setAdminOption(boolean option) {
            adminOption = option;
        }

        boolean getAdminOption() {
            return adminOption;
        }
    }
    
    /**
     * Wraps one system privilege value, a String in both places that create it, together with its
     * admin flag. setProperties writes getObject().toString() back to the user.
     */
    class SystemPrivilege {
        Object obj;
        String name = ""; //$NON-NLS-1$
        boolean adminOption = false;
        
        SystemPrivilege (Object privilege) {
            obj = privilege;
        }

        Object getObject() {
            return obj;
        }
        
        void setName(String privilegeName) {
            name = privilegeName;
        }

        String getName() {
            return name;
        }
        
        void setAdminOption(boolean option) {
            adminOption = option;
        }

        boolean getAdminOption() {
            return adminOption;
        }
    }

    /**
     * Sorts the given model in place, in ascending String.compareTo order of toString(), and
     * returns the same model. This order is case-sensitive: "Zed" sorts before "alpha". Models
     * with zero or one element are returned untouched because the outer loop never runs.
     */
    public DefaultListModel sort(DefaultListModel listModel) {
        // Bubble sort by string value; stops early once a pass makes no swap.
        int i, j;    
        boolean finished;

        // After pass i, the last i+1 positions hold their final values, so each later pass stops
        // earlier.
        for (i = 0; i < listModel.size() - 1; i++) {
            finished = true;

            // Example with ["c","a","b"]: pass 0 gives ["a","c","b"] and then ["a","b","c"]. Pass
            // 1 finds no swap, so finished stays true and the sort stops.
            for (j = 1; j < listModel.size() - i; j++) {
                if (listModel.get(j).toString().compareTo(listModel.get(j - 1).toString()) < 0 ) {
                    // The swap is done with remove and add. For ["b","a"] at j=1: temp="a",
                    // removing index 1 gives ["b"], adding get(0) at 1 gives ["b","b"], removing
                    // index 0 gives ["b"], and adding temp at 0 gives ["a","b"]. Each of these
                    // steps fires a model event.
                    Object temp = listModel.get(j);
                    listModel.remove(j);
                    listModel.add(j, listModel.get(j - 1));
                    listModel.remove(j - 1);
                    listModel.add(j - 1, temp);
                    finished = false;
                } 
            }
            if (finished) {
                break;
            }
        }
        return listModel;
    }
    
    /**
     * Moves the selected available roles into the granted table. Each becomes a new Role with its
     * display name and object ID and an admin flag of false.
     */
    private class AddRolesActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            Object roleObj = null;
            // When the available model is empty nothing is moved, but the table is still refreshed
            // and its last row selected.
            if ( allRolesModel.isEmpty() == false ) {
                Object[] selectedValues = allRolesList.getSelectedValues();
                for (int i = 0; i < selectedValues.length; i++) {
                    Object object = selectedValues[i];
                    if ( selectedRolesList.contains(object) == false ) {
                        Role role = new Role(object);
                        role.setName(object.toString());
                        // The cast assumes every available entry is a RoleOracle, which holds
                        // because initProperties and RemoveRolesActionListener only put RoleOracle
                        // objects into allRolesModel.
                        role.setObjectID(((RoleOracle) selectedValues[i]).getObjectID());
                        
                        selectedRolesList.add(role);
                        // Removing the entry from the model changes allRolesList's selection, and
                        // the selection handler then disables the add button when nothing is left
                        // selected.
                        allRolesModel.removeElement(selectedValues[i]);
                    }
                }
            }
            // updateUI makes the table re-read selectedRolesList through the model.
            selectedRolesTable.updateUI();
            // Selecting the last row, which is the role added most recently, fires the table
            // listener that enables the remove button.
            selectedRolesTable.getSelectionModel().setSelectionInterval(selectedRolesTable.getRowCount()-1,selectedRolesTable.getRowCount()-1);
        }
    }
    
    /**
     * Moves the selected available privilege strings into the granted table as new SystemPrivilege
     * wrappers without the admin option, then selects the newest row.
     */
    private class AddPrivilegesActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            Object privilegeObj = null;
            if ( allPrivilegesModel.isEmpty() == false ) {
                Object[] selectedValues = allPrivilegesList.getSelectedValues();
                for (int i = 0; i < selectedValues.length; i++) {
                    Object object = selectedValues[i];
                    if ( selectedSystemPrivilegesList.contains(object) == false ) {
                        SystemPrivilege systemPrivilege = new SystemPrivilege(object);
                        systemPrivilege.setName(object.toString());
                        selectedSystemPrivilegesList.add(systemPrivilege);
                        // The String itself is removed from the available model;
                        // RemovePrivilegesActionListener later adds back the same wrapped String.
                        allPrivilegesModel.removeElement(object);
                    }
                }
            }
            // Re-reads selectedSystemPrivilegesList through the table model, then selects the last
            // row so that the remove button becomes enabled.
            selectedSystemPrivilegesTable.updateUI();
            selectedSystemPrivilegesTable.getSelectionModel().setSelectionInterval(selectedSystemPrivilegesTable.getRowCount()-1,selectedSystemPrivilegesTable.getRowCount()-1);
        }
    }
    
    /**
     * Moves the selected granted roles back to the available list, drops them from
     * selectedRolesList, and then highlights the last role moved back in the available list.
     */
    private class RemoveRolesActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Role role;
            Object roleObj = null;

            int selectRows[] = selectedRolesTable.getSelectedRows();
            // walk backwards so removals keep the remaining row indexes valid
            for (int i = selectRows.length - 1; i >= 0; i--) {
                role = selectedRolesList.get(selectRows[i]);
                roleObj = role.getObject();
            
                // A role's object is only returned, and removed from the granted list, if the
                // available model does not hold it already.
                if ( allRolesModel.contains(roleObj) == false ) {
                    allRolesModel.addElement(roleObj);
                    selectedRolesList.remove(role);
                    // The available model is re-sorted after each returned role, so it stays in
                    // order whatever rows were selected.
                    allRolesModel = sort(allRolesModel);
                 }
            }
            selectedRolesTable.updateUI(); 
            // Clearing the selection fires the table listener, which disables the remove button.
            selectedRolesTable.clearSelection();
            // Selects and scrolls to the last role handled. Because the rows were walked
            // backwards, that is the role from the lowest selected row. When no row was selected,
            // roleObj is null.
            allRolesList.setSelectedValue(roleObj,true);
        }
    }
    
    /**
     * Moves the selected granted privilege back to the available list. The table allows only one
     * selected row, so the forward walk never meets an index shifted by an earlier removal.
     */
    private class RemovePrivilegesActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            SystemPrivilege systemPrivilege;
            Object privilegeObj = null;
            
            int selectRows[] = selectedSystemPrivilegesTable.getSelectedRows();
            for (int i=0; i< selectRows.length; i++) {
                systemPrivilege = selectedSystemPrivilegesList.get(selectRows[i]);
                privilegeObj = systemPrivilege.getObject();
                if ( allPrivilegesModel.contains(privilegeObj) == false ) {
                    allPrivilegesModel.addElement(privilegeObj);
                    selectedSystemPrivilegesList.remove(systemPrivilege);
                    allPrivilegesModel = sort(allPrivilegesModel);
                }
            }
            selectedSystemPrivilegesTable.updateUI();
            selectedSystemPrivilegesTable.clearSelection();
            // Highlights the returned privilege in the sorted available list and scrolls it into
            // view.
            allPrivilegesList.setSelectedValue(privilegeObj,true);
        }
    }
    
    /**
     * Enables the add-roles button exactly while an available role is selected. Events are ignored
     * while a selection is still adjusting or when the dialog is not editable, and in a read-only
     * dialog the button therefore keeps its initial disabled state.
     */
    private class AllRolesListSelectionHandler implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            // isEditable() is inherited. Only the add buttons are gated by it; the remove buttons'
            // listeners check the selection alone.
            if ( isEditable() && (! e.getValueIsAdjusting()))
            {
                if ( allRolesList.getSelectedIndex() == -1 ) {
                    bnAddRoles.setEnabled(false);
                }
                else {
                    bnAddRoles.setEnabled(true);
                }
            }
        }
    }
    
    /**
     * The same rule as AllRolesListSelectionHandler, applied to the available privileges list and
     * bnAddPrivileges.
     */
    private class AllPrivilegesListSelectionHandler implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            if ( isEditable() && (! e.getValueIsAdjusting()))
            {
                if ( allPrivilegesList.getSelectedIndex() == -1 ) {
                    bnAddPrivileges.setEnabled(false);
                }
                else {
                    bnAddPrivileges.setEnabled(true);
                }
            }
        }
    }
    
    /**
     * A double-click opens the v9i cluster dialog for the selected cluster, unless that cluster
     * reports an open dialog already. Single clicks only select the entry.
     */
    private class ClusterListMouseListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                Object o = clusterList.getSelectedValue();
                if (o instanceof ClusterOracle) {
                    ClusterOracle cluster = (ClusterOracle) o;
                    if (!cluster.isDialogVisible()) {
                        // The application view is taken from the user's design rather than from
                        // this dialog's getAppView(). The new dialog edits the cluster object
                        // directly.
                        new ClusterPropertyDialogOraclev9i(user.getDesign().getAppView(),getStorageDesign(), cluster).show();
                    }
                }
            }
        }
    }
    
    /**
     * Tables, indexes and snapshots open the v10g dialogs of this package; most other kinds open
     * v9i dialogs.
     */
    private class TableListMouseListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                Object o = tableList.getSelectedValue();
                if (o instanceof TableProxyOracle) {
                    TableProxyOracle table = (TableProxyOracle) o;
                    if (!table.isDialogVisible()) {
                        // The isDialogVisible() check prevents a second editor for a table whose
                        // dialog is already showing.
                        new TablePropertyDialogOraclev10g(user.getDesign().getAppView(),getStorageDesign(), table).show();
                    }
                }
            }
        }
    }

    private class IndexListMouseListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                Object o = indexList.getSelectedValue();
                if (o instanceof IndexProxyOracle) {
                    IndexProxyOracle index = (IndexProxyOracle) o;
                    if (!index.isDialogVisible()) {
                        new IndexPropertyDialogOraclev10g(user.getDesign().getAppView(),getStorageDesign(), index).show();
                    }
                }
            }
        }
    }

    private class SnapshotListMouseListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                Object o = snapshotList.getSelectedValue();
                if (o instanceof SnapshotOracle) {
                    SnapshotOracle snapshot = (SnapshotOracle) o;
                    if (!snapshot.isDialogVisible()) {
                        new SnapshotPropertyDialogOraclev10g(user.getDesign().getAppView(),getStorageDesign(), snapshot).show();
                    }
                }
            }
        }
    }
    
    /**
     * Opens the v9i trigger dialog for a double-clicked trigger of this user.
     */
    private class TriggerListMouseListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                Object o = triggerList.getSelectedValue();
                if (o instanceof TriggerOracle) {
                    TriggerOracle trigger = (TriggerOracle) o;
                    if (!trigger.isDialogVisible()) {
                        new TriggerPropertyDialogOraclev9i(user.getDesign().getAppView(),getStorageDesign(), trigger).show();
                    }
                }
            }
        }
    }
    
    private class ViewListMouseListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                Object o = viewList.getSelectedValue();
                if (o instanceof TableViewProxyOracle) {
                    TableViewProxyOracle view = (TableViewProxyOracle) o;
                    if (!view.isDialogVisible()) {
                        new TableViewPropertyDialogOraclev9i(user.getDesign().getAppView(),getStorageDesign(), view).show();
                    }
                }
            }
        }
    }
    
    private class DimensionListMouseListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                Object o = dimensionList.getSelectedValue();
                if (o instanceof DimensionOracle) {
                    DimensionOracle dimension = (DimensionOracle) o;
                    if (!dimension.isDialogVisible()) {
                        new DimensionOraclev9iPropertyDialog(user.getDesign().getAppView(),getStorageDesign(), dimension).show();
                    }
                }
            }
        }
    }
    
    private class SequencesListMouseListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                Object o = seqList.getSelectedValue();
                if (o instanceof SequenceOracle) {
                    SequenceOracle sequence = (SequenceOracle) o;
                    if (!sequence.isDialogVisible()) {
                        new SequencePropertyDialogOraclev9i(user.getDesign().getAppView(),getStorageDesign(), sequence).show();
                    }
                }
            }
        }
    }
    
    private class SynonymsListMouseListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                Object o = synList.getSelectedValue();
                if (o instanceof SynonymOracle) {
                    SynonymOracle synonym = (SynonymOracle) o;
                    if (!synonym.isDialogVisible()) {
                        new SynonymPropertyDialogOraclev9i(user.getDesign().getAppView(),getStorageDesign(), synonym).show();
                    }
                }
            }
        }
    }
    
    /**
     * Procedures open StoredProcedurePropertyDialogOraclev9i on a double-click.
     */
    private class ProceduresListMouseListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                Object o = procList.getSelectedValue();
                if (o instanceof StoredProcedureOracle) {
                    StoredProcedureOracle procedure = (StoredProcedureOracle) o;
                    if (!procedure.isDialogVisible()) {
                        new StoredProcedurePropertyDialogOraclev9i(user.getDesign().getAppView(),getStorageDesign(), procedure).show();
                    }
                }
            }
        }
    }
    
    /**
     * Packages have no dedicated dialog here and open the generic DefaultPropertyDialogOracle.
     */
    private class PackagesListMouseListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                Object o = packagesList.getSelectedValue();
                if (o instanceof PackageOracle) {
                    PackageOracle pack = (PackageOracle) o;
                    if (!pack.isDialogVisible()) {
                        new DefaultPropertyDialogOracle(user.getDesign().getAppView(), getStorageDesign(), pack).show();
                    }
                }
            }
        }
    }
    
    /**
     * Functions open the shared FunctionPropertyDialogOracle rather than a version-specific
     * dialog.
     */
    private class FunctionsListMouseListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                Object o = functionsList.getSelectedValue();
                if (o instanceof FunctionOracle) {
                    FunctionOracle func = (FunctionOracle) o;
                    if (!func.isDialogVisible()) {
                        new FunctionPropertyDialogOracle(user.getDesign().getAppView(), getStorageDesign(), func).show();
                    }
                }
            }
        }
    }
    
    /**
     * Opens the permissions editor for this user. A new dialog is created on every press, and the
     * previous one is only replaced in the dialog field, not closed.
     */
    private class PermissionsListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {       
            // The dialog receives the user object itself together with the same storage design as
            // this dialog.
            dialog = new UserAndRolePermissionsDialogOracle (getAppView(), getStorageDesign(), user);
            dialog.showDialog();
        }
    }
    
}

/*
 * Edits which users and roles hold privileges on one storage object of a StorageDesignOracle, in a
 * modal Swing dialog. At construction each user and role of the design is looked up in the
 * design's permission set: those without a permission on the object fill the left-hand Users and
 * Roles tabs, the others become PrivilegedObject rows holding Privilege entries. Selecting a
 * privileged row loads its privileges into containerListPrivileges, the list behind the granted
 * table, and fills the available list with the remaining names for the object's type. The move
 * buttons change only these in-memory lists. OK and Apply call savePermissions, which writes every
 * row back into PermissionsOracle entries and removes the permissions of grantees taken out of the
 * table.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.CollectionTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DirectoryOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserSetOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * The constructor builds the whole layout, while the JDialog that shows it is made lazily by
 * getDialog. Edits stay in the dialog's lists until savePermissions runs from OK or Apply.
 */
public class ObjectPermissionsDialogOracle extends CustomDialog {

    private static final long serialVersionUID = 5087210931570700703L;
    /**
     * Tab titles for the left-hand lists. AddUserRoleActionListener compares the selected tab's
     * title with these to pick its source list, and the remove action uses them to find the tab
     * index.
     */
    private final String USERS = Messages.getString("ObjectPermissionsDialogOracle.Users"); //$NON-NLS-1$
    private final String ROLES = Messages.getString("ObjectPermissionsDialogOracle.Roles"); //$NON-NLS-1$
    /**
     * Cast from the constructor argument, so a design that is not a StorageDesignOracle fails with
     * a ClassCastException at construction.
     */
    private StorageDesignOracle storageDesign = null;
    /**
     * Object whose privileges are edited. Its runtime type picks the privilege names offered,
     * whether the Hierarchy column shows, whether the Columns button exists, and which slot of a
     * new PermissionsOracle is set.
     */
    private Object storageObject = null;
    
    /** bottom buttons */
    private JButton bnColumns = null;
    private JButton bnOK = null;
    private JButton bnApply = null;
    private JButton bnCancel = null;
    
    /**
     * Move buttons between the left-hand user and role lists and the privileged table. Both start
     * disabled and are switched on and off by selection listeners.
     */
    private JButton buttonUserRoleAdd = null;
    private JButton buttonUserRoleRemove = null;
    /**
     * Move buttons between the available privilege list and the granted privileges table, enabled
     * by selections in those two views.
     */
    private JButton buttonPrivilegeAdd = null;
    private JButton buttonPrivilegeRemove = null;

    /** general panel */
    private final JPanel generalPanel;
    private JPanel allUsersRolesPanel = null;
    private JPanel usersRolesPanel = null;
    private JPanel userRolePrivilegesListPanel = null;
    private JPanel privilegesPanel = null;
    private JPanel panelUsers = null;
    private JPanel panelRoles = null;
    private JPanel grantedUserRolePrivilegesPanel = null;

    /**
     * Created once by getDialog and reused, so close disposes the same window that showDialog
     * shows.
     */
    private JDialog dialog = null;
    /**
     * Rows of the privileged users/roles table, one PrivilegedObject each, in display order. Both
     * the table model and savePermissions index into it by row number.
     */
    private List<Object> privilegedUsersRolesContainerList = null;
    /**
     * Rows of the granted privileges table for the selected privileged row. It is a separate list
     * from that PrivilegedObject's own privilege list but holds the same Privilege objects, so the
     * add and remove actions update both.
     */
    private List<Privilege> containerListPrivileges = null;
    
    private JTable privilegedUsersRolesTable = null;
    private JTable privilegedUserRolePrivilegesTable = null;

    /**
     * PrivilegedObject of the last selected row in the privileged table. The privilege add and
     * remove actions change it, and the Columns action falls back to it.
     */
    private PrivilegedObject currentPrivilegedObject = null;
    
    private JScrollPane availablePrivilegesScrollPane;

    private UserSetOracle userSet = null;
    private RoleSetOracle roleSet = null;

    private DefaultListModel availablePrivilegesModel = null;
    private DefaultListModel allUsersPanelListModel = null;
    private DefaultListModel allRolesPanelListModel = null;

    private JList availablePrivilegesList = null;
    private JList allUsersPanelList = null;
    private JList allRolesPanelList = null;
    
    protected JTabbedPane tpane = null;
    /**
     * Privilege of the selected granted row, set by the granted table's selection listener.
     */
    private Privilege currentPrivilege = null;
    private GrantedPrivilegessModel grantedPrivilegessModel;

    /**
     * Grantees removed from the privileged table while the dialog is open. savePermissions deletes
     * their permission unless they were added back.
     */
    private ArrayList<PrivilegedObject> objWithRevokedPrivs = new ArrayList<ObjectPermissionsDialogOracle.PrivilegedObject>();    
    private ColumnsPermissionsDialogOracle cpDialog;
    private ApplicationView appView;
    
    /**
     * The order of the init calls matters. The left panel creates the user and role list models,
     * and the middle panel creates buttonUserRoleAdd, before initRightPanel loads the design's
     * permissions into those models and tables.
     */
    public ObjectPermissionsDialogOracle(ApplicationView _appView, StorageDesign _design, StorageObject _storageObject) {
        super(_appView);
        storageDesign = (StorageDesignOracle) _design;
        appView = _appView;
        storageObject = _storageObject;

        // Created here, before initLeftPanel, because initUsersRolesPanelList, which initLeftPanel
        // calls, adds its tabs to it.
        tpane = new JTabbedPane();
        tpane.setPreferredSize(new Dimension(180,400));
        generalPanel = new JPanel(new BorderLayout());
        // Layout of generalPanel: the user and role lists go in WEST, the two move buttons in
        // CENTER, the privileged, available and granted views in EAST, and the dialog buttons in
        // SOUTH.
        initLeftPanel(generalPanel);
        initAllObjectsPanelAddRemoveButtons(generalPanel);
        initRightPanel(generalPanel);
        initBottomPanel(generalPanel);
        
        add(generalPanel, BorderLayout.CENTER);
        generalPanel.setPreferredSize(new Dimension(600, 500));
    }

    private void initLeftPanel(JPanel panel) {
        allUsersRolesPanel = new JPanel(new BorderLayout());
        allUsersRolesPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ObjectPermissionsDialogOracle.AllUsersRoles"))); //$NON-NLS-1$
        
        // Adds the Users and Roles tabs to tpane and creates the list models that
        // loadObjectsAndPrivileges fills later.
        initUsersRolesPanelList();
        
        allUsersRolesPanel.add(tpane);
        panel.add(allUsersRolesPanel, BorderLayout.WEST);
    }

    private void initRightPanel(JPanel panel) {
        usersRolesPanel = new JPanel(new BorderLayout());
        usersRolesPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ObjectPermissionsDialogOracle.PrivilegedUsersRoles"))); //$NON-NLS-1$
        usersRolesPanel.setPreferredSize(new Dimension(370, 400));
        // These three calls run in this order because initAvailablePrivileges creates
        // userRolePrivilegesListPanel, which initGrantedUserRoleProvileges adds its table panel
        // to. Loading comes last because checkPermissions calls updateUI on the granted table.
        initPrivilegedUsersRoles();
        initAvailablePrivileges();
        initGrantedUserRoleProvileges();
        
        // Runs only after all the views exist, since checkPermissions adds to the left list models
        // and to the privileged row list built above.
        loadObjectsAndPrivileges();
        panel.add(usersRolesPanel, BorderLayout.EAST);
    }

    /**
     * Called each time a privileged row is selected, before the granted list is reloaded. It
     * decides which of the Grant and Hierarchy columns show, then reapplies widths and the
     * hierarchy renderer, because fireTableStructureChanged makes the JTable rebuild its columns
     * from the model.
     */
    @SuppressWarnings("serial")
    private void refreshGrantedUserRoleProvileges() {
        TableColumn column = null;
        ColumnHierarchyRenderer hierarchyRenderer = new ColumnHierarchyRenderer();
        
        // set column visibility
        if (storageObject instanceof TableProxyOracle) {
            // The Hierarchy column shows for tables and views and hides for sequences, snapshots
            // and procedures. For any other target type the flag keeps its previous value, which
            // starts as false.
            grantedPrivilegessModel.columnsVisible[2] = true;                      
        } else if (storageObject instanceof TableViewProxyOracle) {
            grantedPrivilegessModel.columnsVisible[2] = true;          
        } else if (storageObject instanceof SequenceOracle) {
            grantedPrivilegessModel.columnsVisible[2] = false;          
        } else if (storageObject instanceof SnapshotOracle) {      
            grantedPrivilegessModel.columnsVisible[2] = false;          
        } else if (storageObject instanceof StoredProcedureOracle) {
            grantedPrivilegessModel.columnsVisible[2] = false;          
        }

        // Roles get no Grant column. With only the privilege column, that column takes 214 pixels;
        // with Hierarchy shown too, 162 plus 52 fills the same width.
        if (currentPrivilegedObject.getObject() instanceof RoleOracle) {
            grantedPrivilegessModel.columnsVisible[1] = false;
            grantedPrivilegessModel.fireTableStructureChanged();
            column = privilegedUserRolePrivilegesTable.getColumnModel().getColumn(0);
            
            if (privilegedUserRolePrivilegesTable.getColumnModel().getColumnCount() == 1) {
                column.setWidth(214);
                column.setMaxWidth(214);
            } else if (privilegedUserRolePrivilegesTable.getColumnModel().getColumnCount() > 1) {
                column.setWidth(162);
                column.setMaxWidth(162);           
                column = privilegedUserRolePrivilegesTable.getColumnModel().getColumn(1);
                column.setWidth(52);
                column.setMaxWidth(52);                  
                column.setCellRenderer(hierarchyRenderer);
            }
        } else if (currentPrivilegedObject.getObject() instanceof UserOracle) {
            // Users show the Grant column. Privilege plus Grant is split 152 and 40. With all
            // three columns, the privilege column narrows to 100 and the Hierarchy column gets 52
            // pixels and the checkbox renderer.
            grantedPrivilegessModel.columnsVisible[1] = true;
            grantedPrivilegessModel.fireTableStructureChanged();
            column = privilegedUserRolePrivilegesTable.getColumnModel().getColumn(0);
            TableColumn column1 = privilegedUserRolePrivilegesTable.getColumnModel().getColumn(1);
            
            if (privilegedUserRolePrivilegesTable.getColumnModel().getColumnCount() <= 2) {
                column.setWidth(152);
                column.setMaxWidth(152);
                column1.setWidth(40);
                column1.setMaxWidth(40);
            } else if (privilegedUserRolePrivilegesTable.getColumnModel().getColumnCount() > 2) {               
                column.setWidth(100);
                column.setMaxWidth(100);           
                column = privilegedUserRolePrivilegesTable.getColumnModel().getColumn(2);
                column.setWidth(52);
                column.setMaxWidth(52);                  
                column.setCellRenderer(hierarchyRenderer);                
            }
        }
        // Refreshes the panel's look so the rebuilt column set is repainted.
        grantedUserRolePrivilegesPanel.updateUI();
    }
    
    /**
     * Creates the granted privileges table over GrantedPrivilegessModel. That model reads the
     * containerListPrivileges field on every call, so when the field is replaced with a new list
     * the table shows it on the next repaint.
     */
    @SuppressWarnings("serial")
    private void initGrantedUserRoleProvileges() {
        grantedUserRolePrivilegesPanel = new JPanel(new BorderLayout());
        grantedUserRolePrivilegesPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ObjectPermissionsDialogOracle.GrantedPrivileges")));         //$NON-NLS-1$
        // Empty until a privileged row is selected, so the table starts with no rows.
        containerListPrivileges = new ArrayList<Privilege>();
        grantedPrivilegessModel = new GrantedPrivilegessModel();        
        privilegedUserRolePrivilegesTable = new JTable(grantedPrivilegessModel);

        // Removing a privilege is possible only while a granted row is selected.
        privilegedUserRolePrivilegesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (privilegedUserRolePrivilegesTable.getSelectedRow() == -1) {
                    buttonPrivilegeRemove.setEnabled(false);
                } else {
                    buttonPrivilegeRemove.setEnabled(true);
                    currentPrivilege = containerListPrivileges.get(privilegedUserRolePrivilegesTable.getSelectedRow());                       
                }
            }
        });

        JScrollPane grantedTableScrollPane = new JScrollPane(privilegedUserRolePrivilegesTable);
        grantedTableScrollPane.setPreferredSize(new Dimension(192, 100));
        grantedUserRolePrivilegesPanel.add(grantedTableScrollPane, BorderLayout.EAST, 0);              
        
        // userRolePrivilegesListPanel must already exist at this point; initAvailablePrivileges
        // creates it.
        userRolePrivilegesListPanel.add(grantedUserRolePrivilegesPanel, BorderLayout.EAST);
        usersRolesPanel.add(userRolePrivilegesListPanel, BorderLayout.CENTER);  
    }   
    
    /**
     * Builds the list of available privilege names and its move buttons inside
     * userRolePrivilegesListPanel, which initGrantedUserRoleProvileges later puts in the centre of
     * the right panel.
     */
    private void initAvailablePrivileges() {
        // userRolePrivilegesListPanel contains availablePrivilegesList and grantedUserRolePrivilegesPanel
        userRolePrivilegesListPanel = new JPanel(new BorderLayout());
        userRolePrivilegesListPanel.setPreferredSize(new Dimension(100, 400));
        
        privilegesPanel = new JPanel(new BorderLayout());
        JPanel availablePanel = new JPanel(new BorderLayout());
        availablePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ObjectPermissionsDialogOracle.AvailablePrivileges"))); //$NON-NLS-1$
        availablePrivilegesModel = new DefaultListModel();
        availablePrivilegesList = new JList(availablePrivilegesModel);
        availablePrivilegesScrollPane = new JScrollPane(availablePrivilegesList);
        availablePrivilegesScrollPane.setPreferredSize(new Dimension(110, 200));

        availablePanel.add(availablePrivilegesScrollPane);

        privilegesPanel.add(availablePanel, BorderLayout.WEST);
        userRolePrivilegesListPanel.add(privilegesPanel, BorderLayout.WEST);

        // Needs privilegesPanel from above, because the buttons go into its EAST slot.
        initPrivilegesAddRemoveButtons();

        // Adding is enabled only while an available name is selected.
        availablePrivilegesList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if(availablePrivilegesList.getSelectedIndex() == -1) {
                    buttonPrivilegeAdd.setEnabled(false);
                } else {
                    buttonPrivilegeAdd.setEnabled(true);
                }                
            }
        });     
        sort(availablePrivilegesModel);
    }

    /**
     * Builds the three-column privileged users/roles table. Its selection listener loads a
     * grantee's privileges into the right-hand views, so selecting a row, whether by the user or
     * by the add action, is how those views get filled.
     */
    private void initPrivilegedUsersRoles() {
        JPanel privilegedUsersRolesPanel = new JPanel(new BorderLayout());
        privilegedUsersRolesContainerList = new ArrayList<Object>();

        privilegedUsersRolesTable = new JTable(new PriviligedUsersRolesModel());
        // With single selection, getSelectedRows returns at most one row, and the remove action
        // relies on this when it takes that row out of the list.
        privilegedUsersRolesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Fixed widths: 35 pixels for the user/role kind, 148 for the grantee and 185 for the
        // privilege summary.
        TableColumn firstcolumn = privilegedUsersRolesTable.getColumnModel().getColumn(0);
        firstcolumn.setWidth(35);
        firstcolumn.setMaxWidth(35);

        TableColumn secondcolumn = privilegedUsersRolesTable.getColumnModel().getColumn(1);
        secondcolumn.setWidth(148);
        secondcolumn.setMaxWidth(148);

        TableColumn thirdcolumn = privilegedUsersRolesTable.getColumnModel().getColumn(2);
        thirdcolumn.setWidth(185);
        thirdcolumn.setMaxWidth(185);

        privilegedUsersRolesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (privilegedUsersRolesTable.getSelectedRow() == -1) {
                    buttonUserRoleRemove.setEnabled(false);
                } else {
                    buttonUserRoleRemove.setEnabled(true);
                    // The row index maps straight into the container list, because the model's
                    // rows are that list in order.
                    PrivilegedObject obj = (PrivilegedObject) privilegedUsersRolesContainerList.get(privilegedUsersRolesTable.getSelectedRow());                    
                    // A new list is assigned here and filled by loadGrantedObjectProvileges. The
                    // granted model reads this field, so the table now shows only this grantee's
                    // privileges.
                    containerListPrivileges = new ArrayList<Privilege>();
                    currentPrivilegedObject = obj;
                    // The column layout is set before the rows are loaded, and it uses the new
                    // currentPrivilegedObject to decide whether the Grant column shows.
                    refreshGrantedUserRoleProvileges();
                    containerListPrivileges.clear();                    
                                        
                    // Names already granted come back as a list of strings and are left out of the
                    // available list.
                    ArrayList<Object> grantedPrivileges = loadGrantedObjectProvileges(obj);                                                             
                    loadAvailableObjectPrivileges(grantedPrivileges);
                    // Selects the first available name, which enables the add button if any names
                    // are left.
                    availablePrivilegesList.getSelectionModel().setSelectionInterval(0, 0);                    
                    // Clearing the left-hand selections makes the Columns action pick this
                    // privileged grantee, not a user or role still selected on the left.
                    allUsersPanelList.clearSelection();
                    allRolesPanelList.clearSelection();                                        
                    privilegedUserRolePrivilegesTable.updateUI();                    
                    privilegedUserRolePrivilegesTable.clearSelection();
                }
            }
        });

        JScrollPane privilegedTableScrollPane = new JScrollPane(privilegedUsersRolesTable);
        privilegedTableScrollPane.setPreferredSize(new Dimension(400, 200));
        
        privilegedUsersRolesPanel.add(privilegedTableScrollPane, BorderLayout.NORTH);
        usersRolesPanel.add(privilegedUsersRolesPanel, BorderLayout.NORTH);         
    }
    
    /**
     * Copies the grantee's Privilege objects into containerListPrivileges, so the granted table
     * lists them in the grantee's order, and returns their names for filtering.
     */
    private ArrayList<Object> loadGrantedObjectProvileges(PrivilegedObject obj) {
        containerListPrivileges.clear();
        Iterator<Privilege> iter = obj.getPrivileges().iterator();
        ArrayList<Object> grantedPrivileges = new ArrayList<Object>();
        
        while (iter.hasNext()) {
            Privilege priv = (Privilege) iter.next();  
            containerListPrivileges.add(priv);
            grantedPrivileges.add(priv.getObject());
        }
        return grantedPrivileges;
    }
    
    /**
     * Picks the privilege name array for the target's type; functions share the procedure list. If
     * the type matches none of these, privileges stays null and the available list ends up empty.
     */
    private void loadAvailableObjectPrivileges(ArrayList<Object> grantedPrivileges) {
        String[] privileges = null;
        
        if (storageObject instanceof TableProxyOracle) {
            privileges = PermissionsOracle.getTablePrivilegesValues();         
        } else if (storageObject instanceof TableViewProxyOracle) {
            privileges = PermissionsOracle.getViewPrivilegesValues();        
        } else if (storageObject instanceof SnapshotOracle) {      
            privileges = PermissionsOracle.getSnapshotPrivilegesValues();        
        } else if (storageObject instanceof SequenceOracle) {
            privileges = PermissionsOracle.getSeqPrivilegesValues();    
        } else if (storageObject instanceof StoredProcedureOracle) {
            privileges = PermissionsOracle.getProcedurePrivilegesValues();     
        } else if (storageObject instanceof PackageOracle) {
            privileges = PermissionsOracle.getPackagePrivilegesValues();        
        } else if (storageObject instanceof FunctionOracle) {
            privileges = PermissionsOracle.getProcedurePrivilegesValues();        
        } else if (storageObject instanceof DirectoryOracle) {
            privileges = PermissionsOracle.getDirectoryPrivilegesValues();        
        } else if (storageObject instanceof StructuredTypeProxyOracle) {
            privileges = PermissionsOracle.getStructuredTypePrivilegesValues();            
        } else if (storageObject instanceof CollectionTypeProxyOracle) {
            privileges = PermissionsOracle.getCollectionTypePrivilegesValues();            
        } else if (storageObject instanceof ExternalTableOracle) {
            privileges = PermissionsOracle.getExtTablesPrivilegesValues();            
        }

        availablePrivilegesModel.clear();
        
        if (privileges != null) {
            Iterator<String> privilegesIter = Arrays.asList(privileges).iterator();
            String privilege = null;
            
            while (privilegesIter.hasNext()) {
                privilege= (String) privilegesIter.next();
                // Names are trimmed before the check so they compare equal to the trimmed names
                // held in Privilege objects.
                privilege = privilege.trim();
                
                // For example, with "SELECT" already granted, "SELECT" is skipped and every other
                // name is added in array order. With nothing granted, all names are added.
                if ((grantedPrivileges.size() == 0) || !grantedPrivileges.contains(privilege)) {
                    availablePrivilegesModel.addElement(privilege);
                } 
            }
        }
    }
    
    /**
     * Places the two privilege move buttons in the middle row of a three-row grid, with empty
     * panels above and below to centre them vertically.
     */
    private void initPrivilegesAddRemoveButtons() {
        JPanel buttonsPanel = new JPanel(new GridLayout(3,1));
        JPanel add_removePanel = new JPanel();
        JPanel buttonsPanel1 = new JPanel(new BorderLayout());
        GUIConfiguration guiConf = GUIConfiguration.getInstance();
        
        buttonPrivilegeAdd = new JButton(guiConf.getIcon("MOVE_RIGHT_ICON", 16));
        buttonPrivilegeAdd.addActionListener(new AddPrivilegeActionListener());
        buttonPrivilegeAdd.setEnabled(false);
        buttonPrivilegeAdd.setToolTipText(Messages.getString("ObjectPermissionsDialogOracle.Add")); //$NON-NLS-1$
        buttonPrivilegeRemove = new JButton(guiConf.getIcon("MOVE_LEFT_ICON", 16));
        buttonPrivilegeRemove.setEnabled(false);
        buttonPrivilegeRemove.addActionListener(new RemovePrivilegeActionListener());
        buttonPrivilegeRemove.setToolTipText(Messages.getString("ObjectPermissionsDialogOracle.Remove")); //$NON-NLS-1$
        buttonPrivilegeAdd.setPreferredSize(new Dimension(32, 32));
        buttonPrivilegeRemove.setPreferredSize(buttonPrivilegeAdd.getPreferredSize());

        buttonsPanel1.add(buttonPrivilegeAdd, BorderLayout.NORTH);
        buttonsPanel1.add(buttonPrivilegeRemove, BorderLayout.CENTER);
        add_removePanel.add(buttonsPanel1);
        buttonsPanel.add(new JPanel());
        buttonsPanel.add(add_removePanel);
        buttonsPanel.add(new JPanel());
        privilegesPanel.add(buttonsPanel, BorderLayout.EAST);         
    }

    /**
     * Users are scanned before roles. Each one ends up either in a left-hand list or as a
     * privileged row.
     */
    private void loadObjectsAndPrivileges() {
        initUsers();
        initRoles();        
    }

    private void initUsers() {
        // Cast to the user set class. Its elements go to checkPermissions, which casts each one to
        // StorageObject.
        userSet = (UserSetOracle)storageDesign.getUserSet();
                 
        for (Object user : userSet.getElementsList()) {
            checkPermissions(user);                        
        }

        // Sorted after all users are added, in String.compareTo order of their toString values.
        sort(allUsersPanelListModel);        
    }

    private void initRoles() {
        roleSet = (RoleSetOracle)storageDesign.getRoleSet();
           
        for (Object role : roleSet.getElementsList()) {
            checkPermissions(role);              
        }  

        sort(allRolesPanelListModel);
    }
    
    /**
     * Places one user or role in the dialog's state. With no permission on the target it goes to
     * the matching left-hand list. Otherwise it becomes a PrivilegedObject row whose privileges
     * are built from the three comma-separated strings of its permission.
     */
    private void checkPermissions(Object obj) {
        PermissionsOracle perm = getPermissionPerObject((StorageObject)obj, (StorageObject)storageObject);

        if (perm == null) {
            if (obj instanceof UserOracle) {
                allUsersPanelListModel.addElement(obj);
            } else if (obj instanceof RoleOracle) {
                allRolesPanelListModel.addElement(obj);
            }    
        } else if (perm != null) {
            privilegedUserRolePrivilegesTable.updateUI();
            
            PrivilegedObject privObj = new PrivilegedObject(obj);       
            ArrayList<Privilege> privileges = new ArrayList<Privilege>();
            
            // For example, "SELECT, INSERT" yields two Privilege objects, "SELECT" and "INSERT",
            // with both options false.
            StringTokenizer privileged = new StringTokenizer(perm.getPrivileges(), ",");
            while (privileged.hasMoreTokens()) {
                String privilege = privileged.nextToken().trim();
                Privilege priv = new Privilege(privilege.trim());    
                priv.setName(privilege);
                privileges.add(priv);
            }

            // Names from the grant-option string become separate Privilege entries with
            // grantOption set, so a name that appears in both strings produces two rows.
            privileged = new StringTokenizer(perm.getPrivilegesWithGrantOption(), ",");
            while (privileged.hasMoreTokens()) {
                String privilege = privileged.nextToken().trim();
                Privilege priv = new Privilege(privilege.trim());    
                priv.setName(privilege);
                priv.setGrantOption(true);
                privileges.add(priv);
            }

            // Names from the hierarchy-option string likewise become their own entries, with
            // hierarchy set.
            privileged = new StringTokenizer(perm.getPrivilegesWithHierarchyOption(), ",");

            while (privileged.hasMoreTokens()) {
                String privilege = privileged.nextToken().trim();
                Privilege priv = new Privilege(privilege.trim());    
                priv.setName(privilege);
                priv.setHierarchy(true);
                privileges.add(priv);
            }

            // The row is appended to the privileged list in scan order; the table is not
            // re-sorted.
            privObj.setPrivileges(privileges);
            privilegedUsersRolesContainerList.add(privObj);                    
        } 
    }

    /**
     * Scans the design's permission set in order and returns the first permission whose user or
     * role is the same object as user_role and whose target slot, of any kind, is the same object
     * as storageObj. Every comparison uses identity (==). Null means no permission matched.
     */
    private PermissionsOracle getPermissionPerObject(StorageObject user_role, StorageObject storageObj) {    
        PermissionsSetOracle permissionsSet = storageDesign.getPermissionsSet();
        
        Iterator permissionsSetIter = permissionsSet.iterator();
        
        while (permissionsSetIter.hasNext()) {
            PermissionsOracle permission = (PermissionsOracle) permissionsSetIter.next();
            
            if ( ( (permission.getUser() == user_role) || (permission.getRole() == user_role) )  
                    && ( (permission.getTable() == storageObj) || (permission.getView() == storageObj) || (permission.getProc() == storageObj)                       
                            || (permission.getFunctionOracle() == storageObj) || (permission.getSequence() == storageObj) || (permission.getSnapshot() == storageObj) 
                            || (permission.getPackage() == storageObj) || (permission.getDirectoryOracle() == storageObj) || (permission.getStructuredTypeOracle() == storageObj) 
                            || (permission.getCollectionTypeOracle() == storageObj) || (permission.getExternalTableOracle() == storageObj) ) ) { 
                return permission;
            }
        }
        
        return null;
    }
    
    /**
     * The Columns button exists only for table targets. ShowColumnsPermissionsAction casts the
     * target to TableProxyOracle, and this check is why that cast holds.
     */
    private void initBottomPanel(JPanel general_panel) {
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setBorder(BorderFactory.createEtchedBorder());

        if (storageObject instanceof TableProxyOracle) { 
            bnColumns = new JButton(Messages.getString("ObjectPermissionsDialogOracle.Columns")); //$NON-NLS-1$
            bnColumns.addActionListener(new ShowColumnsPermissionsAction());
            bnColumns.setMnemonic('O');
            bnColumns.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            buttonsPanel.add(bnColumns);
        }

        bnOK = new JButton(Messages.getString("ObjectPermissionsDialogOracle.OK")); //$NON-NLS-1$
        bnOK.addActionListener(new OKAction());
        bnOK.setMnemonic('O');
        bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        buttonsPanel.add(bnOK);

        bnApply = new JButton(Messages.getString("ObjectPermissionsDialogOracle.Apply")); //$NON-NLS-1$
        bnApply.addActionListener(new ApplyAction());
        bnApply.setMnemonic('A');
        bnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        buttonsPanel.add(bnApply);

        bnCancel = new JButton(Messages.getString("ObjectPermissionsDialogOracle.Cancel")); //$NON-NLS-1$
        bnCancel.setMnemonic('C');
        bnCancel.addActionListener(new CancelAction());
        bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        buttonsPanel.add(bnCancel);

        general_panel.add(buttonsPanel, BorderLayout.SOUTH);  
    }
    
    /**
     * Creates the Users and Roles tabs, each holding one scrolled list over its own
     * DefaultListModel, and ties the add button's state to whichever list changes selection.
     */
    private void initUsersRolesPanelList() {
        panelUsers = new JPanel(new SpringLayout());
        tpane.addTab(USERS, panelUsers);

        allUsersPanelListModel = new DefaultListModel();
        allUsersPanelList = new JList(allUsersPanelListModel);
        JScrollPane usersScrollPane = new JScrollPane(allUsersPanelList);
        usersScrollPane.setPreferredSize(new Dimension(176, 417));
        panelUsers.add(usersScrollPane);
        
        // Selecting a user clears the privileged table's selection, and that table's listener then
        // disables the remove button.
        allUsersPanelList.getSelectionModel().addListSelectionListener(new allUsersRolesPanelSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if(allUsersPanelList.getSelectedIndex() == -1) {
                    buttonUserRoleAdd.setEnabled(false);
                } else {
                    privilegedUsersRolesTable.clearSelection();
                    buttonUserRoleAdd.setEnabled(true);
                }
            }
        });

        panelRoles = new JPanel(new SpringLayout());
        tpane.addTab(ROLES, panelRoles);

        allRolesPanelListModel = new DefaultListModel();
        allRolesPanelList = new JList(allRolesPanelListModel);
        JScrollPane rolesScrollPane = new JScrollPane(allRolesPanelList);
        rolesScrollPane.setPreferredSize(new Dimension(180, 432));
        panelRoles.add(rolesScrollPane);
        // The roles listener only toggles the add button. Unlike the users list, it leaves the
        // privileged table's selection alone.
        allRolesPanelList.getSelectionModel().addListSelectionListener(new allUsersRolesPanelSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if(allRolesPanelList.getSelectedIndex() == -1) {
                    buttonUserRoleAdd.setEnabled(false);
                } else {
                    buttonUserRoleAdd.setEnabled(true);
                }                 
            }
        });            
    }

    /**
     * Four-row grid with the button pair in the second row and empty panels in the others, placed
     * between the left lists and the right panel.
     */
    private void initAllObjectsPanelAddRemoveButtons(JPanel panel) {
        JPanel buttonsPanel = new JPanel(new GridLayout(4,1));
        buttonsPanel.setPreferredSize(new Dimension(35, 500));
        JPanel add_removePanel = new JPanel();
        JPanel buttonsPanel1 = new JPanel(new BorderLayout());
        GUIConfiguration guiConf = GUIConfiguration.getInstance();
        
        buttonUserRoleAdd = new JButton(guiConf.getIcon("MOVE_RIGHT_ICON", 16));
        buttonUserRoleAdd.addActionListener(new AddUserRoleActionListener());
        buttonUserRoleAdd.setEnabled(false);
        buttonUserRoleAdd.setToolTipText(Messages.getString("ObjectPermissionsDialogOracle.Add")); //$NON-NLS-1$
        buttonUserRoleRemove = new JButton(guiConf.getIcon("MOVE_LEFT_ICON", 16));
        buttonUserRoleRemove.setEnabled(false);
        buttonUserRoleRemove.addActionListener(new RemoveUserRoleActionActionListener());
        buttonUserRoleRemove.setToolTipText(Messages.getString("ObjectPermissionsDialogOracle.Remove")); //$NON-NLS-1$
        buttonUserRoleAdd.setPreferredSize(new Dimension(32, 32));
        buttonUserRoleRemove.setPreferredSize(buttonUserRoleAdd.getPreferredSize());

        buttonsPanel1.add(buttonUserRoleAdd, BorderLayout.NORTH);
        buttonsPanel1.add(buttonUserRoleRemove, BorderLayout.CENTER);
        add_removePanel.add(buttonsPanel1);
        buttonsPanel.add(new JPanel());
        buttonsPanel.add(add_removePanel);
        buttonsPanel.add(new JPanel());
        buttonsPanel.add(new JPanel());
        panel.add(buttonsPanel, BorderLayout.CENTER);
    }
    
    /**
     * Disposes the window from getDialog, creating it first if it was never shown.
     */
    @Override
    protected void close() {
        getDialog().dispose();
    }

    /**
     * Builds the modal, non-resizable JDialog once, with this panel as its content and the default
     * actions of CustomDialog set on it, then packs it to the preferred sizes set in the
     * constructor.
     */
    @Override
    protected Window getDialog() {
        if (dialog == null) {
            dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("ObjectPermissionsDialogOracle.Permissions")); //$NON-NLS-1$
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.getContentPane().add(this);
            setDefaultActions(dialog);
            dialog.pack();
            dialog.setResizable(false);
            dialog.setModal(true);
        }
        return dialog;
    }

    /**
     * The dialog is modal, so setVisible(true) blocks until the window is closed by OK, Cancel or
     * the window's close button.
     */
    public void showDialog() {
        CommonUtil.centerOnScreen(getDialog());
        getDialog().setVisible(true);
    }

    @Override
    protected String getHelpIndex() {
        return null;
    }

    /**
     * Sorts a list model in place with a bubble sort on toString values in String.compareTo order,
     * stopping early after a pass with no swap. Swaps are done with remove and add calls on the
     * model, so its listeners see each change. For example, [b, a, c] swaps at index 1 to give [a,
     * b, c]; the next pass makes no swap and the loop stops.
     */
    public DefaultListModel sort(DefaultListModel model) {
        for (int k = 0; k < model.size() - 1; k++) {
            boolean finished = true;
            for (int i = 1; i < model.size() - k; i++) {
                if (model.get(i).toString().compareTo(model.get(i-1).toString()) < 0) {
                    // Swaps positions i-1 and i: remove the item at i, insert a copy of item i-1
                    // at i, remove the original at i-1, then insert the saved item at i-1.
                    Object temp = model.get(i);
                    model.remove(i);
                    model.add(i, model.get(i-1));
                    model.remove(i-1);
                    model.add(i - 1, temp);
                    finished = false;
                }
            }
            if(finished)
                break;
        }
        return model;
    }

    /**
     * Writes every privileged row back to the design. For each grantee it finds or creates the
     * PermissionsOracle for the target, then feeds each privilege name to it and adds the grant
     * and hierarchy options where they are flagged. Afterwards it takes the permissions of removed
     * grantees that were not added back out of the permission set.
     */
    protected void savePermissions() {
        PermissionsOracle perm= null;
        PermissionsSetOracle permissionsSet = storageDesign.getPermissionsSet();

        // The row count comes from the table model, which equals the size of
        // privilegedUsersRolesContainerList.
        for (int i = 0; i < privilegedUsersRolesTable.getRowCount(); i++) {
            PrivilegedObject obj = (PrivilegedObject) privilegedUsersRolesContainerList.get(i);
            Object user_role = obj.getObject();
            perm= getPermissionPerObject((StorageObject)user_role, (StorageObject)storageObject); 

            if (perm == null) {
                // For a new permission, the target is set in the slot that matches its type and
                // the grantee is set as user or role, so getPermissionPerObject finds this
                // permission on the next save.
                perm = permissionsSet.createPermissions();

                if (storageObject instanceof TableProxyOracle) {
                    perm.setTable((TableProxyOracle) storageObject);         
                } else if (storageObject instanceof TableViewProxyOracle) {
                    perm.setView((TableViewProxyOracle) storageObject);         
                } else if (storageObject instanceof SnapshotOracle) {
                    perm.setSnapshot((SnapshotOracle) storageObject);
                } else if (storageObject instanceof SequenceOracle) {
                    perm.setSequence((SequenceOracle) storageObject);
                } else if (storageObject instanceof StoredProcedureOracle) {
                    perm.setProc((StoredProcedureOracle) storageObject);
                } else if (storageObject instanceof PackageOracle) {
                    perm.setPackage((PackageOracle) storageObject);
                } else if (storageObject instanceof FunctionOracle) {
                    perm.setFunctionOracle((FunctionOracle) storageObject);
                } else if (storageObject instanceof DirectoryOracle) {
                    perm.setDirectoryOracle((DirectoryOracle) storageObject);
                } else if (storageObject instanceof StructuredTypeProxyOracle) {
                    perm.setStructuredTypeOracle((StructuredTypeProxyOracle) storageObject);
                } else if (storageObject instanceof CollectionTypeProxyOracle) {
                    perm.setCollectionTypeOracle((CollectionTypeProxyOracle) storageObject);
                } else if (storageObject instanceof ExternalTableOracle) {
                    perm.setExternalTableOracle((ExternalTableOracle) storageObject);
                }
                
                if (user_role instanceof UserOracle) {
                    perm.setUser((UserOracle)user_role);
                } else if (user_role instanceof RoleOracle) {
                    perm.setRole((RoleOracle)user_role);
                }
            } else if (perm != null) {
                // An existing permission is reused and cleared before the row's privileges are
                // written into it by the same loop as a new one.
                perm.clear();
            }
            
            for (Iterator<Privilege> iter = obj.getPrivileges().iterator(); iter.hasNext(); ) {
                Privilege privil = (Privilege) iter.next();                
                // Every privilege name is passed to setPrivileges. Names flagged for grant or
                // hierarchy are passed again to the matching option setter, mirroring the three
                // strings that checkPermissions reads.
                perm.setPrivileges((String)privil.getObject());
                
                if (privil.getGrantOption()) {
                   perm.setPrivilegesWithGrantOption((String)privil.getObject()); 
                }
                
                if (privil.getHierarchy()) {
                   perm.setPrivilegesWithHierarchyOption((String)privil.getObject()); 
                }
            }
        }
        
        // Removed users and roles are looked up again by identity. Their permission is kept if
        // the user or role was added back later as a new row.
        for (Iterator<PrivilegedObject> objIter = objWithRevokedPrivs.iterator(); objIter.hasNext(); ) {
           PrivilegedObject obj = (PrivilegedObject) objIter.next();
           if (isListed(obj.getObject())) {
               continue;
           }
           // Looked up by identity in the current permission set. A grantee that was added and
           // then removed without ever being saved has no permission, so the lookup returns null.
           perm = getPermissionPerObject((StorageObject)obj.getObject(), (StorageObject)storageObject);
           permissionsSet.remove(perm);
        }
    }
    
    /**
     * Whether a row of the privileged table holds this exact user or role.
     */
    private boolean isListed(Object userRole) {
        for (Object privileged : privilegedUsersRolesContainerList) {
            if (((PrivilegedObject) privileged).getObject() == userRole) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Closes without calling savePermissions, so edits made since the last Apply are dropped.
     */
    private class CancelAction implements ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent arg0) {
            close();
        }
    }

    /**
     * Saves and keeps the dialog open, then refreshes the privileged table.
     */
    private class ApplyAction implements ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent arg0) {
            savePermissions();
            privilegedUsersRolesTable.updateUI(); 
        }
    }

    private class OKAction implements ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent arg0) {
            savePermissions();
            close();
        }
    }

    /**
     * Opens the column permissions dialog for one grantee, checking in order. If nothing is
     * selected anywhere, it shows an error. If more than one entry is selected in either left
     * list, it shows an error. Otherwise a single selected user wins over a single selected role,
     * which wins over the current privileged row.
     */
    private class ShowColumnsPermissionsAction implements ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent arg0) {
            Object[] selectedAllUsers = allUsersPanelList.getSelectedValues();
            Object[] selectedAllRoles = allRolesPanelList.getSelectedValues();

            if (selectedAllUsers.length == 0 && selectedAllRoles.length == 0 && currentPrivilegedObject == null) {
                JOptionPane.showMessageDialog (null, Messages.getString("ColumnsPermissionsDialogOracle.UserRoleMustBeSelected"), Messages.getString("ObjectPermissionsDialogOracle.Error"), JOptionPane.ERROR_MESSAGE);
            } else if (selectedAllUsers.length > 1 || selectedAllRoles.length > 1) {
                JOptionPane.showMessageDialog (null, Messages.getString("ColumnsPermissionsDialogOracle.MultipleUserRoleSelected"), Messages.getString("ObjectPermissionsDialogOracle.Error"), JOptionPane.ERROR_MESSAGE);                
            } else if (selectedAllUsers.length == 1 || selectedAllRoles.length == 1 || currentPrivilegedObject != null) {
                if (selectedAllUsers.length == 1) {
                    cpDialog = new ColumnsPermissionsDialogOracle(appView, storageDesign, selectedAllUsers[0], (TableProxyOracle)storageObject);
                    cpDialog.showDialog();
                } else if (selectedAllRoles.length == 1) {
                    cpDialog = new ColumnsPermissionsDialogOracle(appView, storageDesign, selectedAllRoles[0], (TableProxyOracle)storageObject);
                    cpDialog.showDialog();
                } else if (currentPrivilegedObject != null){
                    cpDialog = new ColumnsPermissionsDialogOracle(appView, storageDesign, currentPrivilegedObject.getObject(), (TableProxyOracle)storageObject);            
                    cpDialog.showDialog();
                }
            }
        }
    }

    /**
     * A user or role together with the Privilege objects granted to it on the target; there is one
     * per privileged table row. The grant option is carried on each Privilege through
     * setGrantOption, and the grant-option list here starts empty.
     */
    class PrivilegedObject {
        /**
         * The grantee, a UserOracle or RoleOracle in the code here. Other code compares it by
         * identity.
         */
        Object obj = null;
        ArrayList<Privilege> privileges = null;
        ArrayList<Privilege> privilegesWithGrantOption = null;
        
        PrivilegedObject(Object obj) {
            privileges = new ArrayList<Privilege>();
            privilegesWithGrantOption = new ArrayList<Privilege>();

            this.obj = obj;
        }

        void addPrivilege(Privilege privilege) {
            privileges.add(privilege);
        }
        
        void removePrivilege(Privilege privilege) {
            privileges.remove(privilege);
        }
        
        Object getObject() {
            return obj;
        }

        ArrayList<Privilege> getPrivileges() {
            return privileges;
        }        
       
        /**
         * Stores the list reference itself, so later changes to the passed list show up here.
         */
        void setPrivileges(ArrayList<Privilege> privileges) {
            this.privileges = privileges;
        }   
                 
        void addPrivilegeWithGrantOption(Privilege privilege) {
            privilegesWithGrantOption.add(privilege);
        }

        void removeWithGrantOption(Privilege privilege) {
            privilegesWithGrantOption.remove(privilege);
        }

        ArrayList<Privilege> getPrivilegeWithGrantOption() {
            return privilegesWithGrantOption;
        }        
       
        void setPrivilegeWithGrantOption(ArrayList<Privilege> privilegesWithGrantOption) {
            this.privilegesWithGrantOption = privilegesWithGrantOption;
        }          
    }

    /**
     * One granted privilege on the target. obj holds the privilege name as a String, which the
     * tables and savePermissions read, and the grant and hierarchy flags are edited through the
     * granted table.
     */
    class Privilege {	
        Object obj = null;
        /**
         * Set only when a privilege is loaded from an existing permission. Privileges added from
         * the available list keep the empty default; display and saving use obj instead.
         */
        String name = "";
        boolean grantOption = false;
        boolean hierarchy = false;
        
        Privilege(Object obj) {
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

        void setGrantOption(boolean grantOption) {
           this.grantOption = grantOption; 
        }

        boolean getGrantOption() {
            return grantOption;
        }
        
        void setHierarchy(boolean hierarchy) {
           this.hierarchy = hierarchy; 
        }      

        boolean getHierarchy() {
            return hierarchy;
        }
    }

    /**
     * Moves the selected granted privileges back to the available list and takes them off the
     * current user or role. A name already shown as available is not added twice.
     */
    private class RemovePrivilegeActionListener implements ActionListener {
        public void actionPerformed(ActionEvent arg0) {
            // Rows are collected in tempList and removed after the loop, so the selected row
            // indices still point at the right entries during iteration.
            int[] selectedGrantedRows = privilegedUserRolePrivilegesTable.getSelectedRows();
            ArrayList<Privilege> tempList = new ArrayList<Privilege>();
            
            for (int i = 0; i < selectedGrantedRows.length; i++) {     
                Privilege obj = containerListPrivileges.get(selectedGrantedRows[i]);
                Object user = obj.getObject();
                tempList.add(obj);
                currentPrivilegedObject.removePrivilege(obj);
                
                // The list is re-sorted after each insertion so the restored name lands in order,
                // and then it is selected and scrolled into view.
                if(!availablePrivilegesModel.contains(user)){
                    availablePrivilegesModel.addElement(user);
                    sort(availablePrivilegesModel);
                    availablePrivilegesList.setSelectedValue(user, true);
                }
            }
            
            containerListPrivileges.removeAll(tempList);     
            privilegedUsersRolesTable.updateUI();
            privilegedUserRolePrivilegesTable.updateUI();
            privilegedUserRolePrivilegesTable.clearSelection();
        }
    }    

    /**
     * Turns each selected available name into a new Privilege with both options off, adds it to
     * the granted rows and to the current grantee, and removes the name from the available list.
     */
    private class AddPrivilegeActionListener implements ActionListener {
        public void actionPerformed(ActionEvent arg0) {
            Object[] selectedValues = availablePrivilegesList.getSelectedValues();
            
            for (int j = 0; j < selectedValues.length; j++) {                  
                Privilege privObj = new Privilege(selectedValues[j]);  

                if(!containerListPrivileges.contains(privObj)) {
                    containerListPrivileges.add(privObj);                   
                    availablePrivilegesModel.removeElement(selectedValues[j]);
                    currentPrivilegedObject.addPrivilege(privObj);
                }
            }
                        
            privilegedUserRolePrivilegesTable.updateUI();
            privilegedUsersRolesTable.updateUI();
            // Selects the last granted row, which holds the newest privilege added.
            privilegedUserRolePrivilegesTable.getSelectionModel().setSelectionInterval(privilegedUserRolePrivilegesTable.getRowCount()-1, privilegedUserRolePrivilegesTable.getRowCount()-1);
        }
    }

    /**
     * Moves the selected users or roles back to the left-hand lists and records them as revoked.
     * Every removal is kept in the revoked list and applied on save.
     */
    private class RemoveUserRoleActionActionListener implements ActionListener {
        public void actionPerformed(ActionEvent arg0) {
            
            int[] rows = privilegedUsersRolesTable.getSelectedRows();

            for (int i = 0; i < rows.length; i++) {                  
                PrivilegedObject obj = (PrivilegedObject) privilegedUsersRolesContainerList.get(rows[i]);
                Object user = obj.getObject();
                // Recorded as revoked before the row is moved. If the grantee is added back later,
                // savePermissions skips it through isListed.
                objWithRevokedPrivs.add(obj);
                
                if (obj.getObject() instanceof UserOracle) {
                    if(!allUsersPanelListModel.contains(user)) {
                        allUsersPanelListModel.addElement(user);
                        // The row leaves the privileged list only when the grantee is not already
                        // in the left-hand list.
                        privilegedUsersRolesContainerList.remove(obj);                 
                        // Switches to the matching tab and selects the restored entry, which
                        // enables the add button.
                        tpane.setSelectedIndex(tpane.indexOfTab(USERS));                   
                        sort(allUsersPanelListModel);
                        allUsersPanelList.setSelectedValue(user, true);                    
                    }                       
                } 
                
                if (obj.getObject() instanceof RoleOracle) {
                    if(!allRolesPanelListModel.contains(user)) {
                        allRolesPanelListModel.addElement(user);
                        privilegedUsersRolesContainerList.remove(obj);
                        tpane.setSelectedIndex(tpane.indexOfTab(ROLES));
                        sort(allRolesPanelListModel);
                        allRolesPanelList.setSelectedValue(user, true);
                    }                      
                }               
            }
            
            // The right-hand views are emptied because no privileged row is selected after a
            // removal.
            availablePrivilegesModel.clear();
            containerListPrivileges.clear();
            privilegedUsersRolesTable.clearSelection();
            privilegedUsersRolesTable.updateUI();
            privilegedUserRolePrivilegesTable.clearSelection();
            privilegedUserRolePrivilegesTable.updateUI();
        }
    }
    
    /**
     * Moves the selected entries of whichever tab is showing into the privileged table as new rows
     * with no privileges. It then selects the last row, so the selection listener loads the full
     * available list for the new grantee.
     */
    private class AddUserRoleActionListener implements ActionListener {
        public void actionPerformed(ActionEvent arg0) {
            // Picks the source list by comparing the selected tab's title with the localised USERS
            // and ROLES strings.
            String title = tpane.getTitleAt(tpane.getSelectedIndex());

            if (title.equals(USERS)) {
                Object[] selectedUsers = allUsersPanelList.getSelectedValues();
                
                for (int i = 0; i < selectedUsers.length; i++) {                  
                    PrivilegedObject privObj = new PrivilegedObject(selectedUsers[i]);                    

                    if(!privilegedUsersRolesContainerList.contains(privObj)) {                        
                        privilegedUsersRolesContainerList.add(privObj);
                        allUsersPanelListModel.removeElement(selectedUsers[i]);
                    }
                }
            } else if (title.equals(ROLES)) {
                Object[] selectedRoles = allRolesPanelList.getSelectedValues();
                
                for (int j = 0; j < selectedRoles.length; j++) {                  
                    PrivilegedObject privObj = new PrivilegedObject(selectedRoles[j]);                    

                    if(!privilegedUsersRolesContainerList.contains(privObj)) {                        
                        privilegedUsersRolesContainerList.add(privObj);
                        allRolesPanelListModel.removeElement(selectedRoles[j]);
                    }
                }
            }
            
            privilegedUsersRolesTable.updateUI();
            privilegedUsersRolesTable.getSelectionModel().setSelectionInterval(privilegedUsersRolesTable.getRowCount()-1, privilegedUsersRolesTable.getRowCount()-1);
        }
    }

    /**
     * Empty listener base class. The two left-hand lists use anonymous subclasses of it that
     * override valueChanged.
     */
    private class allUsersRolesPanelSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {

        }
    }

    /**
     * Table model over privilegedUsersRolesContainerList. Column 0 shows "user" or "role", column
     * 1 the grantee object itself, and column 2 its privilege names joined by commas. All cells
     * are read-only.
     */
    private class PriviligedUsersRolesModel extends AbstractTableModel {
		private static final long serialVersionUID = 2600753990274250235L;
		final String[] COL_NAMES = { Messages.getString("ObjectPermissionsDialogOracle.Type"), Messages.getString("ObjectPermissionsDialogOracle.UserRole"), Messages.getString("ObjectPermissionsDialogOracle.Privilegepermission") };
        
        @Override
        public int getColumnCount() {
            return COL_NAMES.length;
        }
        
        @Override
        public int getRowCount() {
            return privilegedUsersRolesContainerList.size();
        }
        
        @Override
        public String getColumnName(int col) {
            return COL_NAMES[col];
        }
        
        public void dataChanged(){
            fireTableDataChanged();
        }
        
        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }
        
        @Override
        public Class<? extends Object> getColumnClass(int col) {
            // The column class is taken from row 0's value, so columns 0 and 2 report String and
            // column 1 reports the grantee's own class.
            return getValueAt(0, col).getClass();
        }
        
        @Override
        public Object getValueAt(int row, int col) {
            PrivilegedObject obj = (PrivilegedObject) privilegedUsersRolesContainerList.get(row);

            if (col == 0) {
                Object item = obj.getObject();
                
                if (item instanceof UserOracle) {
                    return "user";                    
                } else if(item instanceof RoleOracle) {
                    return "role";                    
                } else {
                    return "";
                }
            } else if (col == 1) {
                return ((Object)obj.getObject());       
            } else if (col == 2) {
                String privileges = ""; 
                Privilege priv = null;
                
                for (Iterator<Privilege> iter = obj.getPrivileges().iterator(); iter.hasNext(); ) {
                    priv = (Privilege) iter.next(); 
                    privileges += "," + priv.getObject();
                }
               
                // For example, privileges SELECT and INSERT build ",SELECT,INSERT", and cutting
                // the leading comma gives "SELECT,INSERT". A grantee with no privileges gives an
                // empty string.
                return (obj.getPrivileges().size() == 0) ? "" : privileges.substring(1, privileges.length());
            } else {
                return "";
            }
        }
    }
    
	/**
	 * Table model over containerListPrivileges with three logical columns: privilege name, Grant
	 * and Hierarchy. Only the columns flagged in columnsVisible are exposed. Every column index
	 * the JTable passes in is mapped through getNumber before use.
	 */
	private class GrantedPrivilegessModel extends AbstractTableModel {
		private static final long serialVersionUID = 2441829494099422701L;

        final String[] COL_NAMES = { Messages.getString("ObjectPermissionsDialogOracle.Privilege"), Messages.getString("ObjectPermissionsDialogOracle.Grant"), Messages.getString("ObjectPermissionsDialogOracle.Heiarachy") };
        
        /**
         * Indexed like COL_NAMES. refreshGrantedUserRoleProvileges sets entries 1 and 2, and entry
         * 0 stays true.
         */
        boolean[] columnsVisible = new boolean[COL_NAMES.length];
        
        // only the privilege column is visible initially
        public GrantedPrivilegessModel() {
            columnsVisible[0] = true;
            columnsVisible[1] = false;
            columnsVisible[2] = false;
        }
        
        @Override
        public int getColumnCount() {
            // Counts the visible flags; for example, {true, false, true} gives 2.
            int count = 0;
            for(int i = 0; i < COL_NAMES.length; i++) {
                if(columnsVisible[i]) {
                    count++;
                }
            }
            return count;
        }
        
        // maps a visible column index to the index in COL_NAMES
        protected int getNumber(int aColumn) {
            // Steps past each hidden column met before the requested visible index, then skips any
            // hidden columns right after it. With {true, false, true}, visible 0 maps to 0 and
            // visible 1 steps past hidden index 1 to 2. With {true, true, false}, visible 1 maps
            // to 1.
            int realColumn = aColumn;
            for(int i = 0, realVisibleColumn = -1; realVisibleColumn < realColumn; i++) {
                if(!columnsVisible[i]) {
                    realColumn++;
                }
                realVisibleColumn++;
            }
            while(!columnsVisible[realColumn]) {
                realColumn++;
            }
            return realColumn;
        }


        @Override
        public int getRowCount() {
            return containerListPrivileges.size();
        }

        @Override
        public String getColumnName(int col) {
            return COL_NAMES[this.getNumber(col)];
        }

        public void dataChanged(){
            this.fireTableDataChanged();
        }

        /**
         * The name column is read-only and Grant is always editable. Hierarchy is editable only
         * for SELECT on a table or view whose underlying object is based on a structured type that
         * is not final.
         */
        @Override
        public boolean isCellEditable(int arg0, int arg1) {
            Object localStorageObject = storageObject;
            ContainerObject container = null;
            int retIndex = getNumber(arg1);

            if (retIndex == 0) {
                return false;
            } else if (retIndex == 1)  {
                return true;
            }
            else if (retIndex == 2) {
                // Visible column 0 is always the privilege name, because entry 0 of columnsVisible
                // stays true.
                if (getValueAt(arg0, 0).equals("SELECT") && ((localStorageObject instanceof TableProxyOracle) || (localStorageObject instanceof TableViewProxyOracle))) {
                    if (localStorageObject instanceof TableProxyOracle) {
                        container = (Table) ((TableProxyOracle) localStorageObject).getObject();
                    }
                    
                    if (localStorageObject instanceof TableViewProxyOracle) {
                        container = (TableView) ((TableViewProxyOracle) localStorageObject).getObject();
                    }
                    
                    StructuredType basedOnType = container.getBasedOnStructuredType();
                    
                    if (basedOnType == null || basedOnType.isFinal()) {
                        return false;
                    }
                    return true;
                    
                } else {
                    return false;
                }
            }
            else {
                return false;
            }
        }

        @Override
        public Class<? extends Object> getColumnClass(int col) {
            // Row 0 decides the class: String for the name and Boolean for Grant and Hierarchy.
            // The JTable therefore uses its checkbox renderer and editor for the Boolean columns
            // unless a renderer is set on the column.
            return getValueAt(0, col).getClass();
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            // Only Boolean values are stored, onto the row's Privilege. A checkbox edit therefore
            // changes the same object that savePermissions later reads through the grantee's
            // privilege list.
            int retIndex = getNumber(col);
            Privilege obj = containerListPrivileges.get(row);                       

            if (value instanceof Boolean) {     
                if (retIndex == 1) {
                    obj.setGrantOption((Boolean)value);     
                } else if (retIndex == 2) {
                    obj.setHierarchy((Boolean)value);    
                } 
            }
        }

        @Override
        public Object getValueAt(int row, int col) {
            int retIndex = getNumber(col);
            Privilege obj = (Privilege) containerListPrivileges.get(row);

            if (retIndex == 0) { 
                // Names are trimmed again for display. This column must hold Strings, which both
                // loading paths supply.
                return ((String)obj.getObject()).trim();                
            } else if (retIndex == 1) {
                return new Boolean(obj.grantOption);                
            } else if (retIndex == 2) {
                return new Boolean(obj.hierarchy);                 
            } else {
               return "";
           } 
       }
    }
       
    /**
     * Renderer for the Hierarchy column. For SELECT on a table or view it paints itself as a
     * centred checkbox that follows the cell value and row selection. For any other privilege it
     * returns an empty label, so no checkbox appears in cells that isCellEditable also rejects.
     */
    public class ColumnHierarchyRenderer extends JCheckBox implements TableCellRenderer {
        
		private static final long serialVersionUID = 3347256798461278910L;

		@Override
        public Component getTableCellRendererComponent(JTable table, Object value,
              boolean isSelected, boolean hasFocus, int row, int col) {
            Object localStorageObject = storageObject;
            // The value is cast to Boolean, which GrantedPrivilegessModel.getValueAt returns for
            // this column.
            boolean selected = ((Boolean)value).booleanValue();

            if (table.getModel().getValueAt(row, 0).equals("SELECT") && ((localStorageObject instanceof TableProxyOracle) || (localStorageObject instanceof TableViewProxyOracle))) {
                setOpaque(false);
                setEnabled(true);
                setSelected(selected);

                if (isSelected) {
                    setBackground(table.getSelectionBackground());
                } else {
                    setBackground(table.getBackground());
                }
                
                setHorizontalAlignment(SwingConstants.CENTER);
                return this;        
            } else {
                // These settings only change the shared checkbox's state; the empty label returned
                // below is what this cell shows.
                setOpaque(true);
                setEnabled(false);
                setSelected(false);
            }
            
            return new JLabel("");        
        }
    }
}

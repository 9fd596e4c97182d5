/*
 * Edits which privileges one user or role holds on single columns of one table, in a modal Swing
 * dialog. On construction each column of the table is matched against the design's permission set.
 * Unmatched columns fill the left list, and matched ones become rows of the privileged-columns
 * table, with privileges parsed from the stored comma-separated lists. Selecting a privileged
 * column loads its granted privileges and the remaining column privilege values, and the arrow
 * buttons move columns and privileges between these views while updating the selected column's
 * in-memory list. The permission set changes only when OK or Apply calls savePermissions, which
 * rewrites each listed column's permission and removes the permissions of removed columns that
 * were not added again.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Panel content for the dialog; close, getDialog and getHelpIndex are overridden hooks of
 * CustomDialog.
 */
public class ColumnsPermissionsDialogOracle  extends CustomDialog{
	
	private StorageDesignOracle storageDesign = null;
	/**
	 * Either a UserOracle or a RoleOracle; it is matched by identity against each permission's
	 * user and role, and its type decides whether the Grant column is shown.
	 */
	private Object userRole = null; //user or role
	
	/** panel buttons*/
	private JButton bnOK;
	private JButton bnApply;
	private JButton bnCancel;

	// column move buttons
	private JButton buttonColumnAdd;
	private JButton buttonColumnRemove;
	
	// privilege move buttons
	private JButton buttonPrivilegeAdd;
	private JButton buttonPrivilegeRemove;

	private final JPanel generalPanel;
	private JPanel allColumnsPanel;
	private JPanel privilegedColumnsPanel;
	private JPanel userRolePrivilegesListPanel;
	private JPanel privilegesPanel;
	private JPanel grantedUserRolePrivilegesPanel;

	private JDialog dialog;
	
	/**
	 * One PrivilegedObject per row of the privileged-columns table, in row order, so a table row
	 * index is also an index into this list.
	 */
	private List<Object> privilegedColumnsContainerList = null;
	/**
	 * Rows of the granted-privileges table for the selected column; it holds the same Privilege
	 * objects as that column's PrivilegedObject but is a separate list, so additions and removals
	 * must be made in both.
	 */
	private List<Privilege> containerListPrivileges = null; 	
	private JTable privilegedColumnsTable = null;
	private JTable privilegedUserRolePrivilegesTable = null;

	/**
	 * Column row last selected in the privileged-columns table; the privilege add and remove
	 * buttons act on it.
	 */
	private PrivilegedObject currentPrivilegedObject;
	private JScrollPane availablePrivilegesScrollPane;
	private DefaultListModel availablePrivilegesModel;
	private DefaultListModel allColumnsPanelListModel;
	private JList availablePrivilegesList;
	private JList allColumnsPanelList;
	private Privilege currentPrivilege;
	private GrantedPrivilegessModel grantedPrivilegessModel;
	
	/**
	 * PrivilegedObjects removed from the privileged-columns table since the last save;
	 * savePermissions drops their permissions and then empties this list.
	 */
	private ArrayList objWithRevokedPrivs = new ArrayList();
	private TableProxyOracle table;

	public ColumnsPermissionsDialogOracle(ApplicationView parent, 
			StorageDesign storageDesign, Object obj, TableProxyOracle table) {
		
		super(parent);
		this.storageDesign = (StorageDesignOracle) storageDesign;
		this.userRole = obj;
		this.table = table;
		
		// The init calls must run in this order: initLeftPanel creates the list model that
		// loadAllColumns fills from inside initRightPanel, and the right panel's own steps depend
		// on each other as noted there.
		generalPanel = new JPanel(new BorderLayout());
		initLeftPanel(generalPanel); 
		initColumnsAddRemoveButtons(generalPanel);
		initRightPanel(generalPanel);
		initBottomPanel(generalPanel);
		add(generalPanel, BorderLayout.CENTER);
		generalPanel.setPreferredSize(new Dimension(600, 500));
		
	}
		
		private void initLeftPanel(JPanel generalPanel2) {
			allColumnsPanel = new JPanel(new BorderLayout());
			allColumnsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ColumnsPermissionsDialogOracle.AllColumns")));
			allColumnsPanelListModel = new DefaultListModel();
			allColumnsPanelList = new JList(allColumnsPanelListModel);
			JScrollPane allColumnsScrollPane = new JScrollPane(allColumnsPanelList);
			allColumnsScrollPane.setPreferredSize(new Dimension(180, 432));
			allColumnsPanel.add(allColumnsScrollPane);
			
			
			allColumnsPanelList.getSelectionModel().addListSelectionListener(new allColumnsPanelSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Enables the right arrow only while a left-list column is selected.
					int selectedIndex = allColumnsPanelList.getSelectedIndex();
					if (selectedIndex == -1) {
						buttonColumnAdd.setEnabled(false);
					} else {
						buttonColumnAdd.setEnabled(true);
					}
				}
			});
			generalPanel2.add(allColumnsPanel, BorderLayout.WEST);
			
		}

		private void initRightPanel(JPanel panel) {
			privilegedColumnsPanel = new JPanel(new BorderLayout());
			privilegedColumnsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ColumnsPermissionsDialogOracle.PrivilegedColumns")));
			privilegedColumnsPanel.setPreferredSize(new Dimension(370,400));
			initPrivilegedColumns(); // adds the privileged columns table to the privilegedColumnsPanel
			initAvailablePrivileges();// builds the available privileges list
			// Must follow initAvailablePrivileges, which creates userRolePrivilegesListPanel, the
			// panel this step adds the granted table to.
			initGrantedUserRoleProvileges();
			// Runs last because checkPermissions uses the privileged-columns list and the granted
			// table created by the calls above.
			loadAllColumns();
			panel.add(privilegedColumnsPanel, BorderLayout.EAST);
			
		}
		
	/**
	 * Sorts every column of the table into either the left list or the privileged-columns list,
	 * one checkPermissions call per column proxy.
	 */
	private void loadAllColumns() {
		//Add columns
		Object[] columns = Arrays.asList(table.getColumnProxies()).toArray();
		for (Object colum : columns) {
			checkPermissions(colum);			
		}		
	}

		/**
		 * Shows the Grant column only for a user, since the model hides column 1 for a role, then
		 * sets widths for the resulting column count. For a user the widths 152 and 40 add up to
		 * 192, the preferred width of the granted table's scroll pane.
		 */
		private void refreshGrantedUserRoleProvileges() {
		//Reset table
		if (userRole instanceof RoleOracle){
			// fireTableStructureChanged makes the JTable rebuild its columns from the model, which
			// is why the widths are set after it and not before.
			grantedPrivilegessModel.columnsVisible[1] = false;
			grantedPrivilegessModel.fireTableStructureChanged();
			//Resize table columns
			TableColumn privilegeColumn = privilegedUserRolePrivilegesTable.getColumnModel().getColumn(0);
			if(privilegedUserRolePrivilegesTable.getColumnModel().getColumnCount()==1){
				privilegeColumn.setWidth(214);
				privilegeColumn.setMaxWidth(214);				
			}else if(privilegedUserRolePrivilegesTable.getColumnModel().getColumnCount()>1){
				privilegeColumn.setWidth(162);
				privilegeColumn.setMaxWidth(162);
				TableColumn grantColumn = privilegedUserRolePrivilegesTable.getColumnModel().getColumn(1);
				grantColumn.setWidth(52);	
				grantColumn.setMaxWidth(52);
			}

		}else if (userRole instanceof UserOracle){
			grantedPrivilegessModel.columnsVisible[1] = true;
			grantedPrivilegessModel.fireTableStructureChanged();	
			//column width 
			TableColumn privilegeColumn = privilegedUserRolePrivilegesTable.getColumnModel().getColumn(0);
			TableColumn grantColumn = privilegedUserRolePrivilegesTable.getColumnModel().getColumn(1);
			if(privilegedUserRolePrivilegesTable.getColumnModel().getColumnCount()<=2){
				privilegeColumn.setWidth(152);	
				privilegeColumn.setMaxWidth(152);
				grantColumn.setWidth(38+2);	
				grantColumn.setMaxWidth(38+2);
			}else if(privilegedUserRolePrivilegesTable.getColumnModel().getColumnCount()>2){
				privilegeColumn.setWidth(100);
				privilegeColumn.setMaxWidth(100);
			}

		}
		grantedUserRolePrivilegesPanel.updateUI();
	}

		/**
		 * Builds the granted-privileges table over containerListPrivileges and places it beside
		 * the available list inside userRolePrivilegesListPanel.
		 */
		private void initGrantedUserRoleProvileges() {
		grantedUserRolePrivilegesPanel = new JPanel(new BorderLayout());
		grantedUserRolePrivilegesPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ObjectPermissionsDialogOracle.GrantedPrivileges")));
		containerListPrivileges  = new ArrayList();		
		grantedPrivilegessModel = new GrantedPrivilegessModel(); 
		privilegedUserRolePrivilegesTable = new JTable(grantedPrivilegessModel);
		// Enables the left arrow only while a granted row is selected, and records that row's
		// privilege.
		privilegedUserRolePrivilegesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {		
			@Override
			public void valueChanged(ListSelectionEvent e) {
					int selectedObjectIndex = privilegedUserRolePrivilegesTable.getSelectedRow();
					if (selectedObjectIndex == -1) {
						buttonPrivilegeRemove.setEnabled(false);
					} else {
						buttonPrivilegeRemove.setEnabled(true);
						currentPrivilege = containerListPrivileges.get(selectedObjectIndex);
					}
			}		
		});
		JScrollPane scrollPane = new JScrollPane(privilegedUserRolePrivilegesTable);
		scrollPane.setPreferredSize(new Dimension(192, 100));
		grantedUserRolePrivilegesPanel.add(scrollPane, BorderLayout.EAST, 0);
		userRolePrivilegesListPanel.add(grantedUserRolePrivilegesPanel, BorderLayout.EAST);		

		privilegedColumnsPanel.add(userRolePrivilegesListPanel, BorderLayout.CENTER);
	} 

	/**
	 * Creates the panel shared with the granted table, the available-privileges list and the
	 * privilege arrow buttons; the list stays empty until a privileged column is selected.
	 */
	private void initAvailablePrivileges() {
		userRolePrivilegesListPanel = new JPanel(new BorderLayout());
		userRolePrivilegesListPanel.setPreferredSize(new Dimension(100, 400));
		privilegesPanel = new JPanel(new BorderLayout());
		
		// Available privileges list panel
		JPanel commonActionsPanel = new JPanel(new BorderLayout());
		commonActionsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ObjectPermissionsDialogOracle.AvailablePrivileges")));
		availablePrivilegesModel = new DefaultListModel();
		availablePrivilegesList = new JList(availablePrivilegesModel);
		availablePrivilegesScrollPane = new JScrollPane(availablePrivilegesList);
		availablePrivilegesScrollPane.setPreferredSize(new Dimension(110, 200));
		commonActionsPanel.add(availablePrivilegesScrollPane);
		privilegesPanel.add(commonActionsPanel, BorderLayout.WEST);
		userRolePrivilegesListPanel.add(privilegesPanel, BorderLayout.WEST);
		initPrivilegesAddRemoveButtons();
		// Enables the add arrow only while an available privilege is selected.
		availablePrivilegesList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				int selectedIndex = availablePrivilegesList.getSelectedIndex();
				if (selectedIndex == -1) {
					buttonPrivilegeAdd.setEnabled(false);
				} else {
					buttonPrivilegeAdd.setEnabled(true);

				}
			}
		});	
	    sort(availablePrivilegesModel);		
	}
			
	private void initPrivilegedColumns() {
		JPanel privilegedColumnsTablePanel = new JPanel(new BorderLayout());
		privilegedColumnsContainerList = new ArrayList();
		privilegedColumnsTable = new JTable(new PriviligedColumnsModel());
		// Mode 0 is single selection, so the column remove handler works on at most one row.
		privilegedColumnsTable.setSelectionMode(0);
		TableColumn columnTableNameColumn = privilegedColumnsTable.getColumnModel().getColumn(0);
			columnTableNameColumn.setWidth(148);
			columnTableNameColumn.setMaxWidth(148);
		TableColumn columnPrivilegesColumn = privilegedColumnsTable.getColumnModel().getColumn(1);
			columnPrivilegesColumn.setWidth(210);
			columnPrivilegesColumn.setMaxWidth(210);
			
		// Selecting a column row loads its privileges into the granted table and offers the column
		// privilege values not yet granted.
		privilegedColumnsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {			
				@Override
				public void valueChanged(ListSelectionEvent e) {
					int selectedObjectIndex = privilegedColumnsTable.getSelectedRow();
					if (selectedObjectIndex == -1) {
							buttonColumnRemove.setEnabled(false);
					} else {
							buttonColumnRemove.setEnabled(true);							
							PrivilegedObject priObj = (PrivilegedObject) privilegedColumnsContainerList.get(selectedObjectIndex);
							// The granted model reads this field on every call, so assigning a new
							// list switches the table's rows.
							containerListPrivileges = new ArrayList();
							currentPrivilegedObject = priObj;							
							// Resets the Grant column for the user or role before the rows are
							// reloaded.
							refreshGrantedUserRoleProvileges();    
							containerListPrivileges.clear();
							ArrayList objWithGrantedPrivs = loadGrantedObjectProvileges(priObj);
							loadAvailableObjectPrivileges(objWithGrantedPrivs);
							
							// Preselects the first available privilege so the add arrow is ready;
							// skipped when every value is already granted.
							if (availablePrivilegesModel.size() > 0) {
								availablePrivilegesList.getSelectionModel().setSelectionInterval(0, 0);
							}
							privilegedUserRolePrivilegesTable.updateUI();
							privilegedUserRolePrivilegesTable.clearSelection();
					}
				}
		});
		JScrollPane objectsScrollPane = new JScrollPane(privilegedColumnsTable);
		objectsScrollPane.setPreferredSize(new Dimension(400,200));
		privilegedColumnsTablePanel.add(objectsScrollPane, BorderLayout.NORTH);		
		privilegedColumnsPanel.add(privilegedColumnsTablePanel, BorderLayout.NORTH);
	}

	/**
	 * Puts the column's Privilege objects, by reference, into containerListPrivileges and returns
	 * their names for filtering the available list.
	 */
	private ArrayList<Object> loadGrantedObjectProvileges(PrivilegedObject priObj) {
			
		containerListPrivileges.clear();
		Iterator it = priObj.getPrivileges().iterator();
		ArrayList ret = new  ArrayList();
		while(it.hasNext()){
			Privilege privelige = (Privilege) it.next();
			containerListPrivileges.add(privelige);
			ret.add(privelige.getObject());
		}
		return ret;
	}

	/**
	 * Fills the available list with the trimmed column privilege values from PermissionsOracle,
	 * skipping any already granted; with no granted names every value is added, and a null value
	 * array leaves the list empty.
	 */
	private void loadAvailableObjectPrivileges(ArrayList<Object> objWithGrantedPrivs) {
		String[] privs = null;
		privs = PermissionsOracle.getColumnPermissionsValues();
		availablePrivilegesModel.clear();
		if (privs !=null){
			Iterator<String> it = Arrays.asList(privs).iterator();
			while (it.hasNext()) {			
				String priv = (String) it.next();
				priv = priv.trim();
				if (objWithGrantedPrivs.size() == 0 ){
					availablePrivilegesModel.addElement(priv);
				}else{
					if (!objWithGrantedPrivs.contains(priv)){
						availablePrivilegesModel.addElement(priv);
					}
				}
			}					
		}
		
	}

	/**
	 * Builds the two arrows between the available list and the granted table; the middle cell of a
	 * 3-row grid keeps them centred, with empty panels above and below. Both start disabled until
	 * a selection enables them.
	 */
	private void initPrivilegesAddRemoveButtons(){
		JPanel addRemoveButtonsPanels = new JPanel(new GridLayout(3, 1));
		JPanel addRemoveButtonsPanel = new JPanel();	
		JPanel addRemoveButtonsTmpTmpPanel = new JPanel(new BorderLayout());			
		GUIConfiguration config = GUIConfiguration.getInstance();

		buttonPrivilegeAdd = new JButton(config.getIcon("MOVE_RIGHT_ICON", 16));
		buttonPrivilegeAdd.addActionListener(new AddPrivilegeActionListener());
		buttonPrivilegeAdd.setEnabled(false);
		buttonPrivilegeAdd.setToolTipText(Messages.getString("ObjectPermissionsDialogOracle.Add"));

		buttonPrivilegeRemove = new JButton(config.getIcon("MOVE_LEFT_ICON",16));
		buttonPrivilegeRemove.setEnabled(false);
		buttonPrivilegeRemove.addActionListener(new RemovePrivilegeActionListener());
		buttonPrivilegeRemove.setToolTipText(Messages.getString("ObjectPermissionsDialogOracle.Remove"));

		buttonPrivilegeAdd.setPreferredSize(new Dimension(32, 32));
		buttonPrivilegeRemove.setPreferredSize(buttonPrivilegeAdd.getPreferredSize());	
		
		addRemoveButtonsTmpTmpPanel.add(buttonPrivilegeAdd, BorderLayout.NORTH);
		addRemoveButtonsTmpTmpPanel.add(buttonPrivilegeRemove, BorderLayout.CENTER);	
		
		addRemoveButtonsPanel.add(addRemoveButtonsTmpTmpPanel);
		
		addRemoveButtonsPanels.add(new JPanel());
		addRemoveButtonsPanels.add(addRemoveButtonsPanel);
		addRemoveButtonsPanels.add(new JPanel());
		
		privilegesPanel.add(addRemoveButtonsPanels, BorderLayout.EAST);

	}

	/**
	 * A column without a matching permission goes to the left list; otherwise it gets a row whose
	 * privileges are parsed from this column's stored lists. For example "P1, P2" gives two
	 * Privileges, P1 and P2, with grant option off, while names from the grant-option list get the
	 * flag set.
	 */
	private void checkPermissions(Object object) {
		PermissionsOracle permission = getPermissionPerObject((StorageObject)userRole, (ColumnProxyOracle)object);
		if (permission == null) {
			allColumnsPanelListModel.addElement(object);
			
		}else if (permission != null) {
			privilegedUserRolePrivilegesTable.updateUI();		
			PrivilegedObject obj = new PrivilegedObject(object);
			ArrayList<Privilege> privList = new ArrayList<Privilege>();
			StringTokenizer privTok = new StringTokenizer(permission.getPrivs((ColumnProxyOracle)object), ","); 
			while (privTok.hasMoreTokens()) {
				String token = privTok.nextToken().trim();
				Privilege priv = new Privilege(token.trim());
				priv.setName(token);
				privList.add(priv);
			}
			privTok = new StringTokenizer(permission.getPrivsWithGrantOption((ColumnProxyOracle)object), ",");
			while (privTok.hasMoreTokens()) {
				String token = privTok.nextToken().trim();
				Privilege priv = new Privilege(token.trim());
				priv.setName(token);
				priv.setGrantOption(true);
				privList.add(priv);
			}			
			obj.setPrivileges(privList);			
			privilegedColumnsContainerList.add(obj);
		}
	}
	
	/**
	 * Returns the first permission in the set owned by this user or role whose columns table has
	 * the same object ID as the column's table and whose plain or grant-option column list names
	 * the column, or null if none. Ownership is compared with ==, and permissions with no columns
	 * table are skipped.
	 */
	private PermissionsOracle getPermissionPerObject(StorageObject participant, ColumnProxyOracle column) {
		Iterator it = storageDesign.getPermissionsSet().iterator();
		while (it.hasNext()) {
			PermissionsOracle permissions = (PermissionsOracle) it.next();
			if (permissions.getUser() == participant
					|| permissions.getRole() == participant){
				if (permissions.getColumnsTable()==null){
					continue;
				}else if(permissions.getColumnsTable().getObjectID().equals(column.getTableProxy().getObjectID())){
					if (permissions.getColumns().contains(column.getName())||
							permissions.getColumnsWithGrantOption().contains(column.getName())){
						return permissions;
					} else {
						continue;						
					}
				}
			}
		}
		return null;		
	}

	/**
	 * Read-only two-column view of privilegedColumnsContainerList: the column object and its
	 * privilege names.
	 */
	private class PriviligedColumnsModel extends AbstractTableModel 	{
			
			final String[] COL_NAMES = { Messages.getString("ColumnsPermissionsDialogOracle.Column"), Messages.getString("ColumnsPermissionsDialogOracle.Privilegepermission")}; //$NON-NLS-1$ //$NON-NLS-2$

			public String getColumnName(int col) {
				return COL_NAMES[col];
			}

			public int getRowCount() {
				return privilegedColumnsContainerList.size();
			}

			public int getColumnCount() {
				return COL_NAMES.length;
			}

			public void dataChanged() {
				fireTableDataChanged();
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			/**
			 * The class is taken from row 0, so at least one row must exist when JTable asks.
			 */
			public Class getColumnClass(int columnIndex) {
				return getValueAt(0, columnIndex).getClass();
			}

			public Object getValueAt(int row_index, int column_index) {
				PrivilegedObject obj = (PrivilegedObject) privilegedColumnsContainerList.get(row_index);
				if (column_index == 0) {
					return obj.getObject();
				} else if (column_index == 1) {
					// Adds a leading comma per privilege and then cuts the first character: P1 and
					// P2 give ",P1,P2", then "P1,P2".
					String priviliges = "";
					Iterator iter = obj.getPrivileges().iterator();
					while (iter.hasNext()) {
						Privilege priv = (Privilege) iter.next();
						priviliges += "," + priv.getObject();
					}
					return obj.getPrivileges().size() ==0 ? "" : priviliges.substring(1,priviliges.length());
				}
				return "";
			}
	}

	/**
	 * OK saves and then closes, Apply saves and keeps the dialog open, and Cancel closes without
	 * saving; each button has a keyboard mnemonic.
	 */
	private void initBottomPanel(JPanel panel) {
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setBorder(BorderFactory.createEtchedBorder());
		
		bnOK = new JButton(Messages.getString("ObjectPermissionsDialogOracle.OK"));
		bnOK.addActionListener(new OKAction());
		bnOK.setMnemonic(KeyEvent.VK_O);
		bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttonsPanel.add(bnOK);
		
		bnApply = new JButton(Messages.getString("ObjectPermissionsDialogOracle.Apply"));
		bnApply.addActionListener(new ApplyAction());
		bnApply.setMnemonic(KeyEvent.VK_A);
		bnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttonsPanel.add(bnApply);
		
		bnCancel = new JButton(Messages.getString("ObjectPermissionsDialogOracle.Cancel"));
		bnCancel.setMnemonic(KeyEvent.VK_C);
		bnCancel.addActionListener(new CancelAction());
		bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttonsPanel.add(bnCancel);
		
		panel.add(buttonsPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Arrows between the left list and the privileged-columns table, placed in the second cell of
	 * a 4-row grid.
	 */
	private void initColumnsAddRemoveButtons(JPanel panel) {
		JPanel addRemoveButtonsPanels = new JPanel(new GridLayout(4, 1));
		addRemoveButtonsPanels.setPreferredSize(new Dimension(35, 500));
		JPanel addRemoveButtonsPanel = new JPanel();	
		JPanel addRemoveButtonsTmpTmpPanel = new JPanel(new BorderLayout());			
		GUIConfiguration config = GUIConfiguration.getInstance();

		buttonColumnAdd = new JButton(config.getIcon("MOVE_RIGHT_ICON", 16));
		buttonColumnAdd.addActionListener(new AddColumnActionListener());
		buttonColumnAdd.setEnabled(false);
		buttonColumnAdd.setToolTipText(Messages.getString("ObjectPermissionsDialogOracle.Add"));

		buttonColumnRemove = new JButton(config.getIcon("MOVE_LEFT_ICON",16));
		buttonColumnRemove.setEnabled(false);
		buttonColumnRemove.addActionListener(new RemoveColumnsActionActionListener());
		buttonColumnRemove.setToolTipText(Messages.getString("ObjectPermissionsDialogOracle.Remove"));

		buttonColumnAdd.setPreferredSize(new Dimension(32, 32));
		buttonColumnRemove.setPreferredSize(buttonColumnAdd.getPreferredSize());	
		
		addRemoveButtonsTmpTmpPanel.add(buttonColumnAdd, BorderLayout.NORTH);
		addRemoveButtonsTmpTmpPanel.add(buttonColumnRemove, BorderLayout.CENTER);	
		
		addRemoveButtonsPanel.add(addRemoveButtonsTmpTmpPanel);
		
		addRemoveButtonsPanels.add(new JPanel());
		addRemoveButtonsPanels.add(addRemoveButtonsPanel);
		addRemoveButtonsPanels.add(new JPanel());
		addRemoveButtonsPanels.add(new JPanel());
		
		panel.add(addRemoveButtonsPanels, BorderLayout.CENTER);
		
	}
	
	/**
	 * Disposes the window built by getDialog.
	 */
	@Override
	protected void close() {
		getDialog().dispose();				
	}

	/**
	 * Builds the modal, non-resizable window around this panel on the first call and reuses it
	 * afterwards; pack sizes it from the panels' preferred sizes.
	 */
	@Override
	protected Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("ColumnsPermissionsDialogOracle.ColumnsPermissions")); //$NON-NLS-1$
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
	 * Because the dialog is modal, setVisible blocks until it is closed.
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
	 * Bubble sort in place by toString with String.compareTo, so ordering is case-sensitive.
	 * flipped stays true when a pass makes no swap, which ends the sort early. Each pass i leaves
	 * the largest remaining value at the end, hence the j bound of size minus i.
	 */
	public DefaultListModel sort(DefaultListModel dlmPrivileges) {
		// This is a ultra simple sorting algorithm. It should only be used
		// for small number of elements.
		for (int i = 0; i < dlmPrivileges.size() - 1; ++i) {
			boolean flipped = true;
			for (int j = 1; j < dlmPrivileges.size() - i; ++j) {
				if (dlmPrivileges.get(j).toString().compareTo(dlmPrivileges.get(j - 1).toString()) < 0) {
					// Swap by remove and insert, traced on [B, A] at j 1: keep A, remove index 1
					// to get [B], insert B to get [B, B], remove index 0 to get [B], insert A to
					// get [A, B].
					Object tmp = dlmPrivileges.get(j);
					dlmPrivileges.remove(j);
					dlmPrivileges.add(j, dlmPrivileges.get(j - 1));
					dlmPrivileges.remove(j - 1);
					dlmPrivileges.add(j - 1, tmp);
					flipped = false;
				}
			}
			if (flipped)
				break;
		}
		return dlmPrivileges;
	}
	
	/**
	 * For each privileged column, reuses or creates the matching permission, clears its column
	 * privileges and rewrites them as text, then removes the permissions of columns taken out of
	 * the table. Both Apply and OK call it.
	 */
	protected void savePermissions() {
		PermissionsOracle permissions = null;
		PermissionsSetOracle permissionsSet = (PermissionsSetOracle)storageDesign.getPermissionsSet();
		PrivilegedObject privObj;
		ColumnProxyOracle column;
		
		for (int i = 0; i< privilegedColumnsTable.getRowCount(); i ++){
			privObj = (PrivilegedObject) privilegedColumnsContainerList.get(i);
			column = (ColumnProxyOracle) privObj.getObject();
			permissions = getPermissionPerObject((StorageObject)userRole, column);
			if (permissions == null){
				// A new permission is tied to the column's table and, depending on its type, to
				// the user or the role.
				permissions = permissionsSet.createPermissions();
				permissions.setColumnsTable(column.getTableProxy()); 
				if (userRole instanceof UserOracle)
					permissions.setUser((UserOracle)userRole);
				else  if (userRole instanceof RoleOracle) 
					permissions.setRole((RoleOracle)userRole);

			}else if (permissions != null) {
				permissions.clearColPermissions();				
			}
			
			// Each string starts with the column name and gains ", name" per privilege: a column C
			// with P1 plain and P2 with grant option gives "C, P1" and "C, P2".
			String privColumnNoGrant = "".concat(column.getName());
			String privColumnWitGrant = "".concat(column.getName());
			Iterator iter = privObj.getPrivileges().iterator();
			while(iter.hasNext()){
				Privilege priv = (Privilege) iter.next();
				if (priv.getGrantOption()){
					privColumnWitGrant = privColumnWitGrant.concat(", ").concat((String)priv.getObject());
					}else{
					privColumnNoGrant = privColumnNoGrant.concat(", ").concat((String) priv.getObject());									
				}					
			}
		
			// For column names without commas, a comma appears only once a privilege was appended,
			// so a column with no privileges of one kind leaves that list unset.
			if (privColumnNoGrant.indexOf(",") > -1){
				permissions.setColumnList(privColumnNoGrant);
			}
			if (privColumnWitGrant.indexOf(",") > -1){
				permissions.setColumnListWithGrantOption(privColumnWitGrant);
			}				
		}
		
		// A column that was removed and then added back is still in the table, so its permission
		// is kept.
		Iterator iter = objWithRevokedPrivs.iterator();
		while(iter.hasNext()){
			
			PrivilegedObject priv = (PrivilegedObject) iter.next();
			column = (ColumnProxyOracle) priv.getObject();
			if (!isPrivilegedColumn(column)) {
				permissionsSet.remove(getPermissionPerObject((StorageObject)userRole, column));
			}
		}
		// Cleared so a later Apply or OK does not remove the same permissions again.
		objWithRevokedPrivs.clear();
	}

	/**
	 * Compares each row's column object with equals.
	 */
	private boolean isPrivilegedColumn(Object column) {
		for (Object o : privilegedColumnsContainerList) {
			if (((PrivilegedObject) o).getObject().equals(column)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * One privileged-columns row: the column proxy and its Privilege list. Within this dialog,
	 * grant-option privileges are kept in the main list with their flag set.
	 */
	class PrivilegedObject {
		Object obj = null;
		ArrayList<Privilege> privileges = null;
		ArrayList<Privilege> privilegesWithGrantOption = null;
		
		PrivilegedObject(Object obj){
			privileges = new ArrayList<Privilege>();
			privilegesWithGrantOption = new ArrayList<Privilege>();
			this.obj = obj;
		}
		void addPrivilege(Privilege priv){
			privileges.add(priv);
		}
		void removePrivilege(Privilege priv){
			privileges.remove(priv);
		}
		Object getObject(){
			return this.obj;
		}
		ArrayList<Privilege> getPrivileges(){
			return this.privileges;
		}
		/**
		 * Keeps the given list itself, not a copy.
		 */
		void setPrivileges(ArrayList<Privilege> privList){
			 this.privileges = privList;
		}
		void addPrivilegeWithGrantOption(Privilege priv){
			privilegesWithGrantOption.add(priv);
		}
		void removeWithGrantOption(Privilege priv){
			privilegesWithGrantOption.remove(priv);
		}
		ArrayList<Privilege> getPrivilegeWithGrantOption(){
			return this.privilegesWithGrantOption;
		}
		
	}	
	
	/**
	 * Empty base listener; the left list's anonymous subclass in initLeftPanel supplies
	 * valueChanged.
	 */
	private class allColumnsPanelSelectionListener implements ListSelectionListener { 
		public void valueChanged(ListSelectionEvent e) {

		}
	}

	/**
	 * Moves the selected left-list columns into the privileged table with no privileges, then
	 * selects the last row. That selection runs the row listener, which loads the privilege lists
	 * for the new row.
	 */
	private class AddColumnActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {	
			Object[] columns = allColumnsPanelList.getSelectedValues();
			for (int i=0; i<columns.length; i++) {
				PrivilegedObject objToPriv = new PrivilegedObject(columns[i]);
				if (!privilegedColumnsContainerList.contains(objToPriv)) {
						privilegedColumnsContainerList.add(objToPriv);
						allColumnsPanelListModel.removeElement(columns[i]);
				}
			}
			privilegedColumnsTable.updateUI();
			privilegedColumnsTable.getSelectionModel().setSelectionInterval(privilegedColumnsTable.getRowCount()-1, privilegedColumnsTable.getRowCount()-1);
		}
	}

	/**
	 * Sends the selected column back to the left list, re-sorted, and records it in
	 * objWithRevokedPrivs so the next save drops its permission. The privilege lists are emptied
	 * because no column row stays selected.
	 */
	private class RemoveColumnsActionActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {		
			
			int[] selIndexes = privilegedColumnsTable.getSelectedRows();
			for (int i = 0; i < selIndexes.length; i++) {
				PrivilegedObject selObject = (PrivilegedObject)privilegedColumnsContainerList.get(selIndexes[i]);
				Object obj = selObject.getObject();
					objWithRevokedPrivs.add(selObject);
					
					// A column already back in the left list is only recorded, not moved.
					if (!allColumnsPanelListModel.contains(obj)) {
						allColumnsPanelListModel.addElement(obj);
						privilegedColumnsContainerList.remove(selObject);
						sort(allColumnsPanelListModel);
						allColumnsPanelList.setSelectedValue(obj, true);
					}																				
			}
			availablePrivilegesModel.clear();
			containerListPrivileges.clear();
			privilegedColumnsTable.clearSelection();			
			privilegedColumnsTable.updateUI();
			privilegedUserRolePrivilegesTable.clearSelection();			
			privilegedUserRolePrivilegesTable.updateUI();
							
		}
		
	}

	/**
	 * Table over containerListPrivileges with a Privilege column and a Grant column that can be
	 * hidden; visible indexes go through getNumber to model indexes.
	 */
	private class GrantedPrivilegessModel extends AbstractTableModel {

		private static final long serialVersionUID = 2441829494099422701L;

		final String[] COL_NAMES = { Messages.getString("ObjectPermissionsDialogOracle.Privilege"), Messages.getString("ObjectPermissionsDialogOracle.Grant") };
		
		boolean columnsVisible[] = new boolean[3];
		
		/**
		 * The Grant column starts hidden until refreshGrantedUserRoleProvileges shows it for a
		 * user.
		 */
		public GrantedPrivilegessModel()
		{		
			columnsVisible[0] = true;
			columnsVisible[1] = false;
		}

		public String getColumnName(int col) {
			return COL_NAMES[getNumber(col)];
		}

		public int getRowCount() {
			return containerListPrivileges.size();
		}

		public int getColumnCount()
		{
			int count = 0;
			for (int i = 0; i < COL_NAMES.length; i++)
				if (columnsVisible[i])
					count++;
			return count;
		}

		public void dataChanged()
		{
			fireTableDataChanged();
		}

		/**
		 * Only the Grant checkbox can be edited.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			int number = getNumber(columnIndex);
			
			if (number == 0)
				return false;
			else if (number == 1) {
				return true;
			}
			return false;
		}

		// maps a visible column index to the model column index
		protected int getNumber(int index) {
			// With visibility [true, true, false], index 1 stays 1. With [true, false, false],
			// index 0 stays 0, the only index asked for, because getColumnCount then returns 1.
			int number = index;
			int i = 0;
			do {
				if (!columnsVisible[i])
					number++;
			} while (++i < number);
			while (!columnsVisible[number])
				number++;
			return number;
		}

		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		/**
		 * Writes straight into the shared Privilege, so the PrivilegedObject's list sees the
		 * change and savePermissions picks it up.
		 */
		public void setValueAt(Object aValue, int row_index, int column_index) {
			int number = getNumber(column_index);
			Privilege privUI = (Privilege)containerListPrivileges.get(row_index);
			
			if (aValue instanceof Boolean && (number == 1)) {				
				privUI.setGrantOption(((Boolean) aValue).booleanValue());
			}
			
		}

		public Object getValueAt(int row_index, int column_index) {
			int number = getNumber(column_index);
			Privilege privUI = (Privilege)containerListPrivileges.get(row_index);
			String privName = ""; 
			if (number == 0) {
				privName = (String) privUI.getObject();
				return privName.trim();
			} else if (number == 1) {
				// A Boolean value lets JTable, through getColumnClass, show the Grant cell as a
				// checkbox.
				return new Boolean(privUI.grantOption);
			}
			return "";
		}
		
	}
	

	/**
	 * obj holds the privilege name; grantOption decides which of the two column lists
	 * savePermissions writes it to.
	 */
	class Privilege {
		Object obj = null;
		String name = "";
		boolean grantOption = false;
		boolean hierarchy = false;
		
		Privilege(Object obj){
			this.obj = obj;
		}
		
		Object getObject(){
			return this.obj;
		}
		void setName(String name){
			this.name = name;
		}
		String getName(){
			return this.name;
		}
		void setGrantOption(boolean grantOption){
			this.grantOption = grantOption;
		}
		boolean getGrantOption(){
			return this.grantOption;
		}
		void setHierarchy(boolean hierarchy){
			this.hierarchy = hierarchy;
		}
		boolean getHierarchy(){
			return this.hierarchy;
		}		
	}
	
	/**
	 * Adds each selected available privilege to both the granted rows and the current column,
	 * since these are separate lists, then refreshes both tables and selects the last granted row.
	 */
	private class AddPrivilegeActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {		
			Object[] privileges = availablePrivilegesList.getSelectedValues();
			for(int i = 0; i < privileges.length; i++) {
				// New privileges start without grant option.
				Privilege privUI = new Privilege(privileges[i]);				
				if (!containerListPrivileges.contains(privUI)) {
					containerListPrivileges.add(privUI);
					availablePrivilegesModel.removeElement(privileges[i]);
					currentPrivilegedObject.addPrivilege(privUI);
				}
			}
			
			privilegedUserRolePrivilegesTable.updateUI();
			privilegedColumnsTable.updateUI();
			privilegedUserRolePrivilegesTable.getSelectionModel().setSelectionInterval(
					privilegedUserRolePrivilegesTable.getRowCount()-1,privilegedUserRolePrivilegesTable.getRowCount()-1);	
					
		}		
	}
	
	/**
	 * Returns the selected privileges to the available list, sorted, and drops them from the
	 * current column. Removal from containerListPrivileges waits until after the loop so the
	 * selected row indexes stay valid.
	 */
	private class RemovePrivilegeActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {		
			int[] selIndexes = privilegedUserRolePrivilegesTable.getSelectedRows();
			ArrayList<Privilege> removedPrivs = new ArrayList<Privilege>();
			for (int i = 0; i < selIndexes.length; i++) {
				Privilege selPrivilege = (Privilege)containerListPrivileges.get(selIndexes[i]);
				Object obj = selPrivilege.getObject();
								
				removedPrivs.add(selPrivilege);
								
				if (!availablePrivilegesModel.contains(obj)) {
					availablePrivilegesModel.addElement(obj);
					currentPrivilegedObject.removePrivilege(selPrivilege);
					sort(availablePrivilegesModel);
					availablePrivilegesList.setSelectedValue(obj, true);
				}				
			}
			containerListPrivileges.removeAll(removedPrivs);
			privilegedColumnsTable.updateUI();
			privilegedUserRolePrivilegesTable.updateUI();
			privilegedUserRolePrivilegesTable.clearSelection();
		}
	
	}

	/**
	 * Saves and then closes.
	 */
	private class OKAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			savePermissions();
			close();
			
		}
	}
	/**
	 * Saves without closing; the refresh redraws the privileged-columns table.
	 */
	private class ApplyAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			savePermissions();
			privilegedColumnsTable.updateUI();
		}
	}

	/**
	 * Closes without saving; edits since the last save exist only in this dialog's lists, so they
	 * are dropped.
	 */
	private class CancelAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			close();
		}
	}

}

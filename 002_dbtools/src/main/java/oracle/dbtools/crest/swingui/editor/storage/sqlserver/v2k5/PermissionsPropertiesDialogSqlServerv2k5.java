/*
 * Shows a modal dialog for granting or revoking SQL Server permissions on one table or view to
 * each user and role of a storage design. It has one tab per kind of grantee. Each row holds the
 * grantee in column 0, then one button cell per permission, then an as-role cell. A button's text
 * is the state of that permission: empty, "v", "v->" (with grant option) or "c" (column level).
 * initProperties fills these texts from the design's permissions set, the cell editors change them
 * on click, and setProperties writes them back as permission objects when OK or Apply is pressed.
 * A separate column dialog reports column-level grants through setColumnPermissions and
 * clearColumnPermissions.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.PermissionsSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Permissions Dialog for the SQL Server table or view object
 */

public class PermissionsPropertiesDialogSqlServerv2k5 extends JDialog implements AbstractEditorConstants {
    /**
     * Marker texts stored on the cell buttons; every read and write of a permission state compares
     * against these exact strings, so changing one changes the meaning of existing cells.
     */
    private static  String EMPTY_VALUE = "" ;
    private static  String CHECKED = "v" ;
    private static  String CHECKED_WITH_GRANT_OPTION = "v->" ;
    private static  String COLUMN_CHECKED = "c" ;
    /**
     * Action command put on a button while it is being edited, so the editors can tell a real
     * click from other events.
     */
    protected static final String EDIT = Messages.getString("PermissionsPropertiesDialogSqlServerv2k5.Edit"); //$NON-NLS-1$

    private StorageObject storageObject;
    private JPanel objectsPanel;
    private UserSetSqlServer usersSet;
    private RoleSetSqlServer rolesSet;
    private ApplicationView appView;
    private StorageDesignSqlServer storageDesign;
	private JButton bnCancel;
	private JTabbedPane tpane;
	private JPanel jpanel;
	private ColumnsPermissionsDialogSqlServerv2k5 dialog;

	/**
	 * Bound to the Escape key in the constructor; it clicks Cancel, so Escape closes the dialog
	 * without writing anything back.
	 */
	private Action escape = new AbstractAction()
    {
		public void actionPerformed(ActionEvent e)
        {
            bnCancel.doClick();
        }
    };
    
	private UsersTable usersTable;
	
	private RolesTable rolesTable;
	
	/**
	 * The storage object is told the dialog is open, and a windowClosed listener resets this. With
	 * DISPOSE_ON_CLOSE, every dispose() from OK, Cancel or the window frame reaches that listener.
	 * The tabs are added after pack() and centering, and initProperties must run after addTabs
	 * because it reads both tables. The dialog is made modal only at the end.
	 */
	public PermissionsPropertiesDialogSqlServerv2k5 (ApplicationView appView, StorageDesign storageDesign, StorageObject storageObject) {
		super(appView.getFrame());
		this.appView = appView;		
		this.storageDesign = (StorageDesignSqlServer)storageDesign;
		this.storageObject = storageObject;
		this.storageObject.setDialogVisible(true,this);

		setResizable(false);
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent evt) {
				PermissionsPropertiesDialogSqlServerv2k5.this.storageObject.setDialogVisible(false,null);
			}
		});
		
		jpanel = new JPanel(new BorderLayout());
		jpanel.add(getTabbedPane(), BorderLayout.CENTER);
		setTitle(getCaption());
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		JPanel panel = new JPanel();
		// The Columns button is created only for tables; views get no column-level editing from
		// here.
		if (this.storageObject instanceof TableProxySqlServer){
			JButton bnColumns = new JButton(Messages.getString("PermissionsPropertiesDialogSqlServerv2k5.Columns")); //$NON-NLS-1$
			bnColumns.addActionListener(new ColumnsPermissionsListener(this));
			bnColumns.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			bnColumns.setMnemonic(KeyEvent.VK_O);
			panel.add(bnColumns,BorderLayout.BEFORE_LINE_BEGINS);
		}
		JButton bnOK = new JButton(Messages.getString("PermissionsPropertiesDialogSqlServerv2k5.OK")); //$NON-NLS-1$
		bnOK.addActionListener(new OKAction());
		bnOK.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		bnOK.setMnemonic(KeyEvent.VK_O);
		panel.add(bnOK);
		getRootPane().setDefaultButton(bnOK);
		JButton bnApply = new JButton(Messages.getString("PermissionsPropertiesDialogSqlServerv2k5.Apply")); //$NON-NLS-1$
		bnApply.addActionListener(new ApplyAction());
		bnApply.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		bnApply.setMnemonic(KeyEvent.VK_A);
		panel.add(bnApply);
		bnCancel = new JButton(Messages.getString("PermissionsPropertiesDialogSqlServerv2k5.Cancel")); //$NON-NLS-1$
		bnCancel.setMnemonic(KeyEvent.VK_C);
		bnCancel.addActionListener(new CancelAction());
        bnCancel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		AbstractPropertyDialog.equalizeButtonSizes(bnApply, bnCancel);
		AbstractPropertyDialog.equalizeButtonSizes(bnOK, bnCancel);

        // Escape is bound on the content pane for any focused descendant, so it works while a
        // table cell has focus.
        final JComponent jComponent = (JComponent) getContentPane();
        final InputMap inputMap = jComponent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
        jComponent.getActionMap().put("ESCAPE", escape);
		panel.add(bnCancel);
		jpanel.add(panel, BorderLayout.SOUTH);
		getContentPane().add(jpanel);
		pack();
		CommonUtil.centerOnScreen(this);
		addTabs();
		initProperties();
		setModal(true);
	} 
	
	/**
	 * Rebuilds every button text from the design. Each lookup goes through getPermission for the
	 * row's grantee and this storage object. For users the order is plain privilege "v", then
	 * grant option "v->", then column privilege "c", else empty. For example, a user holding
	 * SELECT with grant option and a column grant on UPDATE shows "v->" under SELECT and "c" under
	 * UPDATE. Roles skip the grant-option check.
	 */
	public void initProperties(){
		// Check for users table
		for (int i = 0; i < usersTable.getRowCount(); i++) {
			UserSqlServer userSql = (UserSqlServer)usersTable.getValueAt(i, 0);
			for (int j = 0; j < usersTable.getColumnCount(); j++) {
				if (usersTable.getValueAt(i,j) instanceof JButton){
					JButton value = (JButton)usersTable.getValueAt(i,j);
					if (getPermission(userSql,storageObject)!=null) {
						if (getPermission(userSql,storageObject).getPrivileges().indexOf(usersTable.getColumnName(j)) > -1){
							value.setText(CHECKED);
							value.updateUI();
						}else if (getPermission(userSql,storageObject).getPrivilegesWithGrantOption().indexOf(usersTable.getColumnName(j)) > -1){
							value.setText(CHECKED_WITH_GRANT_OPTION);
							value.updateUI();
						}else if (getPermission(userSql,storageObject).hasColPrivilege(usersTable.getColumnName(j))){
							value.setText(COLUMN_CHECKED);
							value.updateUI();
						}else{
							value.setText(EMPTY_VALUE);
							value.updateUI();
						}
					}else{
						value.setText(EMPTY_VALUE);
						value.updateUI();						
					}
				}else if (j==usersTable.getColumnCount()-1 && getPermission(userSql,storageObject)!=null){
						if (getPermission(userSql,storageObject).getAsRole()!=null){
							usersTable.setValueAt(getPermission(userSql,storageObject).getAsRole(),i,j);
						}else{
							usersTable.setValueAt("",i,j);
						}
				}
			}
		}
		// Check for roles table
		for (int i = 0; i < rolesTable.getRowCount(); i++) {
			RoleSqlServer roleSql = (RoleSqlServer)rolesTable.getValueAt(i, 0);
			for (int j = 0; j < rolesTable.getColumnCount(); j++) {
				if (rolesTable.getValueAt(i,j) instanceof JButton){
					JButton value = (JButton)rolesTable.getValueAt(i,j);
					if (getPermission(roleSql,storageObject)!=null) {
						if (getPermission(roleSql,storageObject).getPrivileges().indexOf(rolesTable.getColumnName(j)) > -1){
							value.setText(CHECKED);
							value.updateUI();
						}else if (getPermission(roleSql,storageObject).hasColPrivilege(rolesTable.getColumnName(j))){
							value.setText(COLUMN_CHECKED);
							value.updateUI();
						}else{
							value.setText(EMPTY_VALUE);
							value.updateUI();
						}
					}else{
						value.setText(EMPTY_VALUE);
						value.updateUI();						
					}
				}else if (j==rolesTable.getColumnCount()-1 && getPermission(roleSql,storageObject)!=null){
						if (getPermission(roleSql,storageObject).getAsRole()!=null){
							rolesTable.setValueAt(getPermission(roleSql,storageObject).getAsRole(),i,j);
						}else{
							rolesTable.setValueAt("",i,j);
						}						
				}
			}
		}		
	}
	
	/**
	 * Users are added first, so tab index 0 is the users tab; ColumnsPermissionsListener relies on
	 * this order.
	 */
	protected void addTabs() {	

		// the first tab is for the user privileges panel
		initUsersTable();

		// end of the users tab

		// the second tab is for the role privileges panel
		initRolesTable();
		
		// end of the roles tab
		
	}
	
	private void initRolesTable() {
		rolesSet = storageDesign.getRoleSet();
		rolesTable = new RolesTable();
		rolesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane pane = new JScrollPane(rolesTable);
		pane.setPreferredSize(new Dimension(800,280));
		pane.setHorizontalScrollBar(new JScrollBar());
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		objectsPanel = new JPanel();
		objectsPanel.add(pane);
		getTabbedPane().addTab(Messages.getString("PermissionsPropertiesDialogSqlServerv2k5.Roles"), objectsPanel); //$NON-NLS-1$
		rolesTable.updateUI();
		RolesModel model = (RolesModel)rolesTable.getModel();
		// Each row is the role object followed by one new button per table or view permission.
		// DefaultTableModel pads the row to the model's column count, so the as-role cell starts
		// out null.
		for (int i = 0; i < rolesSet.size(); i++) {
			RoleSqlServer element = (RoleSqlServer)rolesSet.getElement(i);
			String[] permissions;
			if (this.storageObject instanceof TableProxySqlServer){
				permissions = (String[])PermissionsSqlServer.getTablePermissionsValues().toArray(new String[0]);
			}else{
				permissions = (String[])PermissionsSqlServer.getViewPermissionsValues().toArray(new String[0]);				
			}
			Vector rowVector = new Vector();
			rowVector.addElement(element);
			for (int j = 0; j < permissions.length;j++){
				rowVector.addElement(new JButton());
			}
			model.addRow(rowVector.toArray());
		}		
	}

	/**
	 * Creates the tabbed pane lazily on first use. The constructor calls this before addTabs, so
	 * tpane is never null when the Columns listener reads it.
	 */
	private JTabbedPane getTabbedPane() {
		if (tpane == null) {
			tpane = new JTabbedPane();
			tpane.setPreferredSize(new Dimension(820, 320));		
			tpane.setTabPlacement(JTabbedPane.BOTTOM);
		}
		return tpane;
	}

	private void initUsersTable() {
		usersSet = storageDesign.getUserSet();
		// The object's own user (getUser) is taken out of the set returned by getUserSet, so that
		// user gets no row in the users tab.
		if (this.storageObject instanceof TableProxySqlServer){
			if (((TableProxySqlServer)this.storageObject).getUser()!=null)
				usersSet.remove(((TableProxySqlServer)this.storageObject).getUser());
		}else if (this.storageObject instanceof TableViewProxySqlServer){
			if (((TableViewProxySqlServer)this.storageObject).getUser()!=null)
				usersSet.remove(((TableViewProxySqlServer)this.storageObject).getUser());			
		}			
		usersTable = new UsersTable();
		usersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane pane = new JScrollPane(usersTable);
		pane.setPreferredSize(new Dimension(800,280));
		pane.setHorizontalScrollBar(new JScrollBar());
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		objectsPanel = new JPanel();
		objectsPanel.add(pane);
		getTabbedPane().addTab(Messages.getString("PermissionsPropertiesDialogSqlServerv2k5.Users"), objectsPanel); //$NON-NLS-1$
		usersTable.updateUI();
		UsersModel model = (UsersModel)usersTable.getModel();
		for (int i = 0; i < usersSet.size(); i++) {
			UserSqlServer element = (UserSqlServer)usersSet.getElement(i);
			String[] permissions;
			if (this.storageObject instanceof TableProxySqlServer){
				permissions = (String[])PermissionsSqlServer.getTablePermissionsValues().toArray(new String[0]);
			}else{
				permissions = (String[])PermissionsSqlServer.getViewPermissionsValues().toArray(new String[0]);				
			}
			Vector rowVector = new Vector();
			rowVector.addElement(element);
			for (int j = 0; j < permissions.length;j++){
				rowVector.addElement(new JButton());
			}
			model.addRow(rowVector.toArray());
		}				
	}
	
	/**
	 * Writes the table state back into the design's permissions set, row by row. A row with any
	 * marked cell gets its permission found or created, linked to the grantee and to this table or
	 * view, cleared, and refilled. A row with no marked cell has any existing permission removed
	 * from the set. Only "v" and "v->" cells become privileges here; a "c" cell only keeps the
	 * row's permission from being removed.
	 */
	protected void setProperties() {
		for (int i = 0; i < usersTable.getRowCount(); i++) {
			UserSqlServer userSql = (UserSqlServer)usersTable.getValueAt(i, 0);
			PermissionsSqlServer newPermission = getPermission(userSql,storageObject);
			if (hasSelectedUserPrivileges(i)){
				if (newPermission==null) {
					newPermission = storageDesign.getPermissionsSet().createPermissions();
					newPermission.setUser(userSql);
					if (storageObject instanceof TableProxySqlServer){
						newPermission.setTable((TableProxySqlServer)this.storageObject);
					}else if (storageObject instanceof TableViewProxySqlServer){
						newPermission.setView((TableViewProxySqlServer)this.storageObject);
					}
				}
				// Clearing before the column loop makes the permission hold exactly the cells
				// marked now, so unchecked privileges drop out.
				newPermission.clear();
				for (int j =0; j < usersTable.getColumnCount(); j++){
					if (usersTable.getValueAt(i,j) instanceof JButton){
						JButton value = (JButton)usersTable.getValueAt(i,j);
						if (value.getText().equals(CHECKED)){
							newPermission.setPrivileges(usersTable.getColumnName(j));
						}else if (value.getText().equals(CHECKED_WITH_GRANT_OPTION)){
							newPermission.setPrivilegesWithGrantOption(usersTable.getColumnName(j));
						}
					}else if (usersTable.getValueAt(i,j) instanceof RoleSqlServer){
						if (getPermission(userSql,storageObject)!=null){
							RoleSqlServer asRole = (RoleSqlServer)usersTable.getValueAt(i,j);
							getPermission(userSql,storageObject).setAsRole(asRole);
						}
					}
				}
			}else if(newPermission!=null){
				storageDesign.getPermissionsSet().remove(newPermission);
			}
		}
		// Check for roles table
		for (int i = 0; i < rolesTable.getRowCount(); i++) {
			RoleSqlServer roleSql = (RoleSqlServer)rolesTable.getValueAt(i, 0);
			PermissionsSqlServer newPermission = getPermission(roleSql,storageObject);
			if (hasSelectedRolePrivileges(i)){
				if (newPermission==null) {
					newPermission = storageDesign.getPermissionsSet().createPermissions();
					newPermission.setRole(roleSql);
					if (storageObject instanceof TableProxySqlServer){
						newPermission.setTable((TableProxySqlServer)this.storageObject);
					}else if (storageObject instanceof TableViewProxySqlServer){
						newPermission.setView((TableViewProxySqlServer)this.storageObject);
					}					
				}
				newPermission.clear();
				for (int j =0; j < rolesTable.getColumnCount(); j++){
					if (rolesTable.getValueAt(i,j) instanceof JButton){
						JButton value = (JButton)rolesTable.getValueAt(i,j);
						if (value.getText().equals(CHECKED)){
							newPermission.setPrivileges(rolesTable.getColumnName(j));
						}else if (value.getText().equals(CHECKED_WITH_GRANT_OPTION)){
							newPermission.setPrivilegesWithGrantOption(rolesTable.getColumnName(j));
						}						
					}else if (rolesTable.getValueAt(i,j) instanceof RoleSqlServer){
						if (getPermission(roleSql,storageObject)!=null){
							RoleSqlServer asRole = (RoleSqlServer)rolesTable.getValueAt(i,j);
							getPermission(roleSql,storageObject).setAsRole(asRole);
						}
					}					
				}
			}else if(newPermission!=null){
				storageDesign.getPermissionsSet().remove(newPermission);
			}
		}			
	}
	
	/**
	 * Localized dialog title, set in the constructor.
	 */
	public String getCaption() {
		return Messages.getString("PermissionsPropertiesDialogSqlServerv2k5.Permissions"); //$NON-NLS-1$
	}
	
	public UserSetSqlServer getUsersSet() {
		return usersSet;
	}
	
	/**
	 * Return permissions if exists. 
	 * @param assignee
	 * @param storage
	 * @return permission if it exists
	 */
	private PermissionsSqlServer getPermission(StorageObject assignee, StorageObject storage){
		for (Iterator p = storageDesign.getPermissionsSet().iterator(); p.hasNext();) {
			PermissionsSqlServer	element = (PermissionsSqlServer)p.next();
			if (((element.getUser() == assignee) || (element.getRole() == assignee))
						&& ((element.getTable() == storage) || (element.getView() == storage))) {
				return element;
			}			
		}	
		return null;
	}
	
	/**
	 * Scans from column 1 so the grantee in column 0 is skipped. Only button cells count, and it
	 * returns true at the first "v", "v->" or "c"; a row of all-empty buttons gives false.
	 */
	private boolean hasSelectedUserPrivileges(int rowIndex){
		for (int j =1; j < usersTable.getColumnCount(); j++){
			if (usersTable.getValueAt(rowIndex,j) instanceof JButton){
				JButton value = (JButton)usersTable.getValueAt(rowIndex,j);
				if (value.getText().equals(CHECKED)){
					return true;
				}
				if (value.getText().equals(CHECKED_WITH_GRANT_OPTION)){
					return true;
				}
				if (value.getText().equals(COLUMN_CHECKED)){
					return true;
				}				
			}
		}
		return false;
	}
	
	private boolean hasSelectedRolePrivileges(int rowIndex){
		for (int j =1; j < rolesTable.getColumnCount(); j++){
			if (rolesTable.getValueAt(rowIndex,j) instanceof JButton){
				JButton value = (JButton)rolesTable.getValueAt(rowIndex,j);
				if (value.getText().equals(CHECKED)){
					return true;
				}
				if (value.getText().equals(CHECKED_WITH_GRANT_OPTION)){
					return true;
				}		
				if (value.getText().equals(COLUMN_CHECKED)){
					return true;
				}				
			}
		}
		return false;		
	}

	/**
	 * Marks "c" in the cell whose header equals the column name, ignoring case, in the row whose
	 * grantee is this exact object. The tab is chosen by whether the object is a user or a role.
	 * Header names are permission names, so the column argument is compared against those.
	 */
	public void setColumnPermissions(StorageObject object, String column) {
		if (object instanceof UserSqlServer){
			int primaryKey=0;
			for (int i = 0; i < usersTable.getRowCount(); i++) {
				if (usersTable.getValueAt(i, 0) == object){
					primaryKey = i;
					break;
				}
			}
			// Starts at column 1 because column 0's header is the grantee label, not a permission.
			for (int i = 1; i < usersTable.getColumnCount(); i++) {
				if (((UsersModel)usersTable.getModel()).getColumnName(i).equalsIgnoreCase(column)){
					((JButton)usersTable.getValueAt(primaryKey,i)).setText(COLUMN_CHECKED);
					usersTable.updateUI();
				}
			}
		}else if(object instanceof RoleSqlServer){
			int primaryKey=0;
			for (int i = 0; i < rolesTable.getRowCount(); i++) {
				if (rolesTable.getValueAt(i, 0) == object){
					primaryKey = i;
					break;
				}
			}
			for (int i = 1; i < rolesTable.getColumnCount(); i++) {
				if (((RolesModel)rolesTable.getModel()).getColumnName(i).equalsIgnoreCase(column)){
					((JButton)rolesTable.getValueAt(primaryKey,i)).setText(COLUMN_CHECKED);
					rolesTable.updateUI();
				}
			}
		}
		
	}

	/**
	 * Opposite of setColumnPermissions, using the same row and header matching. It resets the cell
	 * only when it is "c", so a plain or grant-option privilege in that cell stays as it is.
	 */
	public void clearColumnPermissions(StorageObject personInCharge, String tableColumnName) {
		if (personInCharge instanceof UserSqlServer){
			int primaryKey=0;
			for (int i = 0; i < usersTable.getRowCount(); i++) {
				if (usersTable.getValueAt(i, 0) == personInCharge){
					primaryKey = i;
					break;
				}
			}
			for (int i = 1; i < usersTable.getColumnCount(); i++) {
				if (((UsersModel)usersTable.getModel()).getColumnName(i).equalsIgnoreCase(tableColumnName)){
					JButton value = ((JButton)usersTable.getValueAt(primaryKey,i));
					if (value.getText().equalsIgnoreCase(COLUMN_CHECKED))
						value.setText(EMPTY_VALUE);
				}
			}
		}else if(personInCharge instanceof RoleSqlServer){
			int primaryKey=0;
			for (int i = 0; i < rolesTable.getRowCount(); i++) {
				if (rolesTable.getValueAt(i, 0) == personInCharge){
					primaryKey = i;
					break;
				}
			}
			for (int i = 1; i < rolesTable.getColumnCount(); i++) {
				if (((RolesModel)rolesTable.getModel()).getColumnName(i).equalsIgnoreCase(tableColumnName)){
					JButton value = ((JButton)rolesTable.getValueAt(primaryKey,i));
					if (value.getText().equalsIgnoreCase(COLUMN_CHECKED))
						value.setText(EMPTY_VALUE);
				}
			}
		}
	}
	
	/**
	 * Closes without calling setProperties, so edits made since the last Apply are not written to
	 * the design.
	 */
	private class CancelAction implements ActionListener {
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			dispose();
		}
	}

	/**
	 * Writes the tables back and marks the storage object dirty, but keeps the dialog open for
	 * more changes.
	 */
	private class ApplyAction implements ActionListener {
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			setProperties();
			storageObject.setDirty(true);
		}
	}

	/**
	 * Same as Apply, then closes the dialog.
	 */
	private class OKAction implements ActionListener {
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			setProperties();
			storageObject.setDirty(true);
			dispose();
		}
	}

	/**
	 * Opens the column-permission dialog for the grantee selected on the visible tab. The same
	 * dialog is reused while the selected grantee stays the same, and a new one is built when it
	 * changes. With no row selected, a dialog opened earlier is shown again, if there is one.
	 */
	private class ColumnsPermissionsListener implements ActionListener {		
		
		PermissionsPropertiesDialogSqlServerv2k5 permDialog;
		
		public ColumnsPermissionsListener(PermissionsPropertiesDialogSqlServerv2k5 permDialog){
			this.permDialog = permDialog;
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			StorageObject object = null;
			if (tpane.getSelectedIndex()==0){
				if (usersTable.getSelectedRow()>-1)
					object = (StorageObject)usersTable.getValueAt(usersTable.getSelectedRow(),0);
			}else{
				if (rolesTable.getSelectedRow()>-1)
					object = (StorageObject)rolesTable.getValueAt(rolesTable.getSelectedRow(),0);				
			}
			if (object!=null && (dialog == null || dialog.getUser()!=object)){
				dialog = new ColumnsPermissionsDialogSqlServerv2k5(appView, storageDesign, storageObject, object, permDialog);
			}		
			if (dialog!=null)
				dialog.show();
		}
	}
	
	/**
	 * Table model for the users tab. Its column count is the number of table or view permissions
	 * plus two: one for the user and one for the as-role. For example, with three permissions
	 * there are five columns: 0 User, 1 to 3 the permission names, 4 AsRole.
	 */
	public class UsersModel extends DefaultTableModel{
		
		/* (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#getColumnCount()
		 */
		public int getColumnCount() {
			Object[] permissions;
			if (storageObject instanceof TableProxySqlServer){
				permissions = PermissionsSqlServer.getTablePermissionsValues().toArray();
			}else{
				permissions = PermissionsSqlServer.getViewPermissionsValues().toArray();				
			}
			return permissions.length + 2;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#getRowCount()
		 */
		public int getRowCount() {
			if (null == dataVector)
				return 0;
			return dataVector.size();
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
		 */
		public String getColumnName(int column) {
			Object[] permissions;
			if (storageObject instanceof TableProxySqlServer){
				permissions = PermissionsSqlServer.getTablePermissionsValues().toArray();
			}else{
				permissions = PermissionsSqlServer.getViewPermissionsValues().toArray();				
			}
			if (column==0) return Messages.getString("PermissionsPropertiesDialogSqlServerv2k5.User"); //$NON-NLS-1$ 
			if (column==this.getColumnCount()-1) return Messages.getString("PermissionsPropertiesDialogSqlServerv2k5.AsRole"); //$NON-NLS-1$ 
			for (int i = 1; i < this.getColumnCount()-1; i++) {
				// Column i maps to permission i-1, because column 0 is the user.
				if (column==i) return permissions[i-1].toString();
			}
			return ""; //$NON-NLS-1$
		}
				
		/* (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
		 */
		public boolean isCellEditable(int row, int column) {
			// The grantee column is read-only; permission buttons and the as-role combo are
			// editable.
			if (column == 0)
				return false;
			return true;
		}

		public Vector getData()
        {
            return dataVector;
        }

        public void setData(Vector data)
        {
        	dataVector = data;
        }

		public Class getColumnClass(int column) {
			// The column class is taken from the value in row 0, so it follows whatever object
			// sits in the first row.
			return getValueAt(0, column).getClass();
		}
	}
	
	/**
	 * Table for the users tab. It chooses a renderer and editor per column instead of per class:
	 * labels for the grantee and as-role columns, buttons for the permission columns.
	 */
	class UsersTable extends JTable {
		UsersModel dataModel;

		public UsersTable() {
			dataModel = new UsersModel();
			setModel(dataModel);
		}

		public void clearTable() {
			for (int i = dataModel.getRowCount() - 1; i > -1; i--) {
				dataModel.removeRow(i);
			}
		}

		public JTableHeader getHeader() {
			return tableHeader;
		}

		public TableCellRenderer getCellRenderer(int row, int col) {
			// A new renderer instance is created for each call.
			if (col==0 || col==this.getColumnCount()-1) return new LabelTableCellRenderer();
			return new ButtonTableCellRenderer();
		}

		/**
		 * Editors are created on every call. The as-role combo lists a blank entry first, then
		 * every design role except one named PUBLIC (ignoring case). Permission cells get the user
		 * editor, which has the grant-option state.
		 */
		public TableCellEditor getCellEditor(int row, int col) {
			if (col==0) //user key column
				return super.getCellEditor();
			if (col==this.getColumnCount()-1){ //as role column
				RoleSetSqlServer rolesSet = storageDesign.getRoleSet();
				Vector expressionVector = new Vector();
				expressionVector.addElement("");
				for (int i = 0; i<rolesSet.size(); i++){
					if (!((RoleSqlServer)rolesSet.getElement(i)).getName().equalsIgnoreCase("PUBLIC"))
						expressionVector.addElement(rolesSet.getElement(i));						
				}
				JComboBox comboBox = new JComboBox();
				comboBox.setModel(new DefaultComboBoxModel(expressionVector));
				return new DefaultCellEditor(comboBox);				
			}
			return new ButtonUserTableCellEditor();
		}

	}
	
	/**
	 * Table model for the roles tab, laid out like UsersModel: the role in column 0, permission
	 * columns, then as-role last.
	 */
	public class RolesModel extends DefaultTableModel{
		
		/* (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#getColumnCount()
		 */
		public int getColumnCount() {
			String[] permissions;
			if (storageObject instanceof TableProxySqlServer){
				permissions = PermissionsSqlServer.getTablePrivilegesValues();
			}else{
				permissions = PermissionsSqlServer.getViewPrivilegesValues();				
			}
			return permissions.length + 2;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#getRowCount()
		 */
		public int getRowCount() {
			if (null == dataVector)
				return 0;
			return dataVector.size();
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
		 */
		public String getColumnName(int column) {
			Object[] permissions;
			if (storageObject instanceof TableProxySqlServer){
				permissions = PermissionsSqlServer.getTablePermissionsValues().toArray();
			}else{
				permissions = PermissionsSqlServer.getViewPermissionsValues().toArray();				
			}		
			if (column==0) return Messages.getString("PermissionsPropertiesDialogSqlServerv2k5.Role"); //$NON-NLS-1$ 
			if (column==this.getColumnCount()-1) return Messages.getString("PermissionsPropertiesDialogSqlServerv2k5.AsRole"); //$NON-NLS-1$ 
			for (int i = 1; i < this.getColumnCount()-1; i++) {
				if (column==i) return permissions[i-1].toString();
			}
			return ""; //$NON-NLS-1$
		}
				
		/* (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
		 */
		public boolean isCellEditable(int row, int column) {
			if (column == 0)
				return false;
			return true;
		}

		public Vector getData()
        {
            return dataVector;
        }

        public void setData(Vector data)
        {
        	dataVector = data;
        }

		public Class getColumnClass(int column) {
			return getValueAt(0, column).getClass();
		}
	}
	
	/**
	 * Table for the roles tab; it uses the same per-column choices as UsersTable, but permission
	 * cells get the role editor.
	 */
	class RolesTable extends JTable {
		RolesModel dataModel;

		public RolesTable() {
			dataModel = new RolesModel();
			setModel(dataModel);
		}

		public void clearTable() {
			for (int i = dataModel.getRowCount() - 1; i > -1; i--) {
				dataModel.removeRow(i);
			}
		}

		public JTableHeader getHeader() {
			return tableHeader;
		}

		public TableCellRenderer getCellRenderer(int row, int col) {
			if (col==0 || col==this.getColumnCount()-1) return new LabelTableCellRenderer();
			return new ButtonTableCellRenderer();
		}

		public TableCellEditor getCellEditor(int row, int col) {
			if (col==0) //role key column
				return super.getCellEditor();
			if (col==this.getColumnCount()-1){ //as role column
				RoleSetSqlServer rolesSet = storageDesign.getRoleSet();
				Vector expressionVector = new Vector();
				expressionVector.addElement("");
				for (int i = 0; i<rolesSet.size(); i++){
					if (!((RoleSqlServer)rolesSet.getElement(i)).getName().equalsIgnoreCase("PUBLIC"))
						expressionVector.addElement(rolesSet.getElement(i));						
				}
				JComboBox comboBox = new JComboBox();
				comboBox.setModel(new DefaultComboBoxModel(expressionVector));
				return new DefaultCellEditor(comboBox);				
			}
			return new ButtonRoleTableCellEditor();
		}

	}
	
	/**
	 * Editor for a user permission cell. The cell value is the JButton itself, so a click changes
	 * that button's text directly in the model, and getCellEditorValue hands the same button back.
	 * Clicks cycle empty to "v" to "v->" and back to empty. A "c" cell matches no branch and stays
	 * unchanged; only the column dialog's callbacks set or clear it.
	 */
	class ButtonUserTableCellEditor extends AbstractCellEditor implements  TableCellEditor, ActionListener {
			    
	    JButton button;
	  
	    public void actionPerformed(ActionEvent e){
	      if(EDIT.equals(e.getActionCommand())){
	    	JButton jb = (JButton)e.getSource();
    	  	if (jb.getText() == null) {
    	  		jb.setText(EMPTY_VALUE);
    	  	}else if (jb.getText().equals(CHECKED)) {
    	  		jb.setText(CHECKED_WITH_GRANT_OPTION);
    	  	}else if (jb.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
    	  		jb.setText(EMPTY_VALUE);
    	  	}else if (jb.getText().equals(EMPTY_VALUE)) {
    	  		jb.setText(CHECKED);
    	  	}
	      }else{ 
        	button.setText((String)(button.getText().toString()));	        
	      }		    	
	    }
	 
	    //Implement the one CellEditor method that ABstractCellEditor doesn't.
	    public Object getCellEditorValue() {
	      return button;
	    }
	    
	    //Implement the one method defined by TableCellEditor.
	    public  Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {	
	      this.button = (JButton)value;    
	      if(value !=null){
	        button.setOpaque(true);
	        button.setBackground(table.getBackground());	        
	        button.setActionCommand(EDIT);
	        // The editor replaces any earlier editor listener on the button and adds itself each
	        // time editing starts for a cell.
	        CommonUtil.removeActionListeners(button, ButtonUserTableCellEditor.class);
	        button.addActionListener(this);
	        button.setBorderPainted(true);
	        
	        return button;	          
	      }else{
	        return null;
	      }
	    }
	}
	
	/**
	 * Editor for a role permission cell, with the same button-in-model design as the user editor.
	 * A click toggles between empty and "v", because roles have no grant-option state here; a "c"
	 * cell stays unchanged.
	 */
	class ButtonRoleTableCellEditor extends AbstractCellEditor implements  TableCellEditor, ActionListener {
			    
	    JButton button;
	  
	    public void actionPerformed(ActionEvent e){
	      if(EDIT.equals(e.getActionCommand())){
	    	JButton jb = (JButton)e.getSource();
    	  	if (jb.getText() == null) {
    	  		jb.setText(EMPTY_VALUE);
    	  	}else if (jb.getText().equals(CHECKED)) {
    	  		jb.setText(EMPTY_VALUE);
    	  	}else if (jb.getText().equals(EMPTY_VALUE)) {
    	  		jb.setText(CHECKED);
    	  	}
	      }else{ 
        	button.setText((String)(button.getText().toString()));	        
	      }		    	
	    }
	 
	    //Implement the one CellEditor method that ABstractCellEditor doesn't.
	    public Object getCellEditorValue() {
	      return button;
	    }
	    
	    //Implement the one method defined by TableCellEditor.
	    public  Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {	
	      this.button = (JButton)value;    
	      if(value !=null){
	        button.setOpaque(true);
	        button.setBackground(table.getBackground());	        
	        button.setActionCommand(EDIT);
	        CommonUtil.removeActionListeners(button, ButtonRoleTableCellEditor.class);
	        button.addActionListener(this);
	        button.setBorderPainted(true);
	        
	        return button;	          
	      }else{
	        return null;
	      }
	    }
	}

	/**
	 * Draws a permission cell by copying the cell button's text, with two leading spaces, onto one
	 * shared renderer button. It uses the table's selection colour when the row is selected.
	 */
	class ButtonTableCellRenderer extends JButton implements TableCellRenderer {

		public ButtonTableCellRenderer() {
			super();
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int col) {
			setOpaque(true);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}
			setText((value == null) ? "" : "  " + ((JButton)value).getText());
			return this;
		}
	}
	/**
	 * Draws the grantee and as-role columns from the value's toString with two leading spaces. A
	 * null value, such as an as-role cell that was never filled, shows as blank.
	 */
	class LabelTableCellRenderer extends JLabel implements TableCellRenderer {

		public LabelTableCellRenderer() {
			super();
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int col) {
			setOpaque(true);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}
			this.setHorizontalAlignment(JLabel.LEFT);
			setText((value == null) ? "" : "  " + value.toString());
			return this;
		}
	}	
}

/*
 * Presents a modal dialog that edits which privileges each user and each user group holds on one
 * table or view of a storage design. Two tabs each hold a table, users first and groups second;
 * column 0 carries the owner or group object and every later column a JButton whose text encodes
 * the privilege state, with the column header giving the privilege name. The constructor builds
 * both tables, then initProperties reads the design's permission set into the button texts. OK or
 * Apply run setProperties, which writes the texts back into the permission set and marks the
 * storage object dirty. A column-level dialog can be opened for the selected row;
 * setColumnPermissions and clearColumnPermissions set or clear the column mark on a row's cell.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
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
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.OwnerSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.PermissionsUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/*
 * The dialog used for editing the user and group
 * permissions of a Table or View.
 */
public class PermissionsPropertyDialogUDB extends JDialog implements AbstractEditorConstants{

	/**
	 * Kept as a field so the Escape action can click it, giving Escape the same effect as pressing
	 * Cancel or Close.
	 */
	private JButton bnCancel;

	/**
	 * The table or view being edited; whether it is a TableProxyUDB decides which privilege list
	 * sets the columns and whether the Columns button appears.
	 */
	private StorageObject storageObject;
	private JPanel objectsPanel;
	private OwnerSetUDB usersSet;
	private UserGroupSetUDB groupsSet;
	private ApplicationView appView;
	private StorageDesignUDB storageDesign;
	/**
	 * Button texts act as the state of each cell: empty means no privilege, "v" a plain privilege,
	 * "v->" the privilege with grant option, and "c" a privilege held only on some columns.
	 * setProperties and the hasSelected checks compare against these exact strings, so changing
	 * one changes what is read back.
	 */
	private static String EMPTY_VALUE = "";
	private static String CHECKED = "v";
	private static String CHECKED_WITH_GRANT_OPTION = "v->";
	private static String COLUMN_CHECKED = "c";
	private JTabbedPane tpane;
	private JPanel jpanel;
	/**
	 * The last column-permissions dialog opened; reused while the same user or group stays
	 * selected.
	 */
	private ColumnsPermissionsDialogUDB dialog;
	private UsersTable usersTable;
	private GroupsTable groupsTable;
	protected static final String EDIT = Messages.getString("PermissionsPropertyDialogUDB.Edit");//$NON-NLS-1$

	/**
	 * Builds the layout, then the tables, then loads their state. addTabs must run before
	 * initProperties, because initProperties reads the rows and buttons that addTabs creates. The
	 * storage object is told the dialog is open here and told it is closed once the window is
	 * disposed.
	 */
	public PermissionsPropertyDialogUDB(ApplicationView appView, StorageDesign storageDesign, StorageObject storageObject) {
		super(appView.getFrame());
		this.appView = appView;
		this.storageDesign = (StorageDesignUDB) storageDesign;
		this.storageObject = storageObject;
		setResizable(false);
		this.storageObject.setDialogVisible(true, this);
		// windowClosed fires after dispose, so Cancel, OK and Escape all reset the storage
		// object's open-dialog marker.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				PermissionsPropertyDialogUDB.this.storageObject.setDialogVisible(false, null);
			}
		});
		jpanel = new JPanel(new BorderLayout());
		jpanel.add(getTabbedPane(), BorderLayout.CENTER);
		setTitle(getCaption());
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JPanel panel = new JPanel();
		// In read-only mode only the Close button is added, so no button leads to setProperties.
		if (isEditable()) {
			// Column-level privileges are offered only for tables, so views get no Columns button.
			if (this.storageObject instanceof TableProxyUDB) {
				JButton bnColumns = new JButton(Messages.getString("PermissionsPropertyDialogUDB.Columns"));//$NON-NLS-1$
				bnColumns.addActionListener(new ColumnsPermissionsListener(this));
				bnColumns.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				bnColumns.setMnemonic('O');//$NON-NLS-1$
				panel.add(bnColumns, BorderLayout.BEFORE_LINE_BEGINS);
			}
			JButton bnOK = new JButton(Messages.getString("PermissionsPropertyDialogUDB.OK"));//$NON-NLS-1$
			bnOK.addActionListener(new OKAction());
			bnOK.setMnemonic('O');//$NON-NLS-1$
			panel.add(bnOK);
			this.getRootPane().setDefaultButton(bnOK);
			JButton bnApply = new JButton(Messages.getString("PermissionsPropertyDialogUDB.Apply"));//$NON-NLS-1$
			bnApply.addActionListener(new ApplyAction());
			bnApply.setMnemonic('A');//$NON-NLS-1$
			panel.add(bnApply);
			bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			bnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		}
		bnCancel = new JButton(isEditable() ? Messages.getString("PermissionsPropertyDialogUDB.Cancel") : Messages.getString("PermissionsPropertyDialogUDB.Close"));//$NON-NLS-1$
		bnCancel.setMnemonic('C');//$NON-NLS-1$
		bnCancel.addActionListener(new CancelAction());
		bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);

		// Escape is bound on the content pane for any focused descendant. The escape field is
		// already set at this point because field initializers run after the super call and before
		// the rest of the constructor body.
		int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
		InputMap iMap = ((JComponent) this.getContentPane()).getInputMap(condition);
		ActionMap aMap = ((JComponent) this.getContentPane()).getActionMap();
		iMap.put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");//$NON-NLS-1$
		aMap.put("ESCAPE",  escape);//$NON-NLS-1$
		panel.add(bnCancel);

		jpanel.add(panel, BorderLayout.SOUTH);
		getContentPane().add(jpanel);
		// pack sizes the window from the tabbed pane's fixed 820x320 preferred size; the tabs are
		// added afterwards without a second pack.
		pack();
		CommonUtil.centerOnScreen(this);
		addTabs();

		initProperties();
		// Modality is set last; it applies when the caller shows the dialog.
		setModal(true);
	}

	/**
	 * Editing is allowed unless the application runs as a viewer or with only the logical model;
	 * the same check makes every table cell read-only and labels the last button Close instead of
	 * Cancel.
	 */
	protected boolean isEditable() {
		return !ApplicationView.IS_VIEWER && !ApplicationView.LOGICAL_MODEL_ONLY;
	}

	/**
	 * Sets each button's text from the permission found for that row's user or group and this
	 * object. Checks run in the order plain privilege, grant option, column privilege, so a column
	 * name found by indexOf in getPrivileges gives "v" even if it also appears in the grant-option
	 * list. No permission, or no match at all, leaves the cell empty.
	 */
	public void initProperties() {
		for (int i = 0; i < usersTable.getRowCount(); i++) {
			OwnerUDB u = (OwnerUDB) usersTable.getValueAt(i, 0);
			for (int j = 0; j < usersTable.getColumnCount(); j++) {
				// Column 0 holds the user object rather than a button, so only button cells are
				// touched.
				if (usersTable.getValueAt(i, j) instanceof JButton) {
					JButton b = (JButton) usersTable.getValueAt(i, j);
					if (getPermission(u, storageObject) != null) {
						if (getPermission(u, storageObject).getPrivileges().indexOf(usersTable.getColumnName(j)) > -1) {
							b.setText(CHECKED);
							b.updateUI();
						} else if (getPermission(u, storageObject).getPrivilegesWithGrantOption().indexOf(usersTable.getColumnName(j)) > -1) {
							b.setText(CHECKED_WITH_GRANT_OPTION);
							b.updateUI();
						} else if (getPermission(u, storageObject).hasColPrivilege(usersTable.getColumnName(j))) {
							b.setText(COLUMN_CHECKED);
							b.updateUI();
						} else {
							b.setText(EMPTY_VALUE);
							b.updateUI();
						}
					} else {
						b.setText(EMPTY_VALUE);
						b.updateUI();
					}
				}
			}	
		}

		// The same pass for the groups tab, with the group object in column 0.
		for (int i = 0; i < groupsTable.getRowCount(); i++) {
			UserGroupUDB g = (UserGroupUDB) groupsTable.getValueAt(i, 0);
			for (int j = 0; j < groupsTable.getColumnCount(); j++) {
				if (groupsTable.getValueAt(i, j) instanceof JButton) {
					JButton b = (JButton) groupsTable.getValueAt(i, j);
					if (getPermission(g, storageObject) != null) {
						if (getPermission(g, storageObject).getPrivileges().indexOf(groupsTable.getColumnName(j)) > -1) {
							b.setText(CHECKED);
							b.updateUI();
						} else if (getPermission(g, storageObject).getPrivilegesWithGrantOption().indexOf(groupsTable.getColumnName(j)) > -1) {
							b.setText(CHECKED_WITH_GRANT_OPTION);
							b.updateUI();
						} else if (getPermission(g, storageObject).hasColPrivilege(groupsTable.getColumnName(j))) {
							b.setText(COLUMN_CHECKED);
							b.updateUI();
						} else {
							b.setText(EMPTY_VALUE);
							b.updateUI();
						}
					} else {
						b.setText(EMPTY_VALUE);
						b.updateUI();
					}
				}
			}	
		}
	}

	/**
	 * Users are added before groups, so the users tab has index 0; ColumnsPermissionsListener
	 * relies on that order.
	 */
	protected void addTabs() {
		initUsersTable();
		initGroupsTable();
	}

	/**
	 * Builds the groups tab with one row per group in the design's group set, in set order: the
	 * group object, then one blank JButton per privilege of the table or view list.
	 */
	private void initGroupsTable() {
		groupsSet = storageDesign.getUserGroupSet();
		groupsTable = new GroupsTable();
		groupsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane scrollPane = new JScrollPane(groupsTable);
		scrollPane.setPreferredSize(new Dimension(800, 280));
		JScrollBar scrollVBar = new JScrollBar();
		scrollPane.setHorizontalScrollBar(scrollVBar);
		int policy = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED ;
		scrollPane.setHorizontalScrollBarPolicy(policy);

		objectsPanel = new JPanel();
		objectsPanel.add(scrollPane);

		getTabbedPane().addTab(Messages.getString("PermissionsPropertyDialogUDB.UserGroups"), objectsPanel);//$NON-NLS-1$ 

		groupsTable.updateUI();
		GroupsModel dataModel = (GroupsModel)groupsTable.getModel();

		// The privilege list is fetched again for each row, but only its length is used, to give
		// the row one button per privilege column.
		for(int i = 0; i< groupsSet.size(); i++){
			UserGroupUDB group = (UserGroupUDB)groupsSet.getElement(i);
			String[] permissionsValues;
			if (storageObject instanceof TableProxyUDB) {
				permissionsValues = (String[]) PermissionsUDB.getTablePermissionsValues().toArray(new String[0]);
			} else {
				permissionsValues = (String[]) PermissionsUDB.getViewPermissionsValues().toArray(new String[0]);
			}
			Vector dataRow = new Vector();
			dataRow.addElement(group);
			for (int j = 0; j < permissionsValues.length; j++) {
				dataRow.addElement(new JButton());
			}
			// Buttons start with no text; initProperties fills them once both tables exist.
			dataModel.addRow(dataRow.toArray());
		}

	}
	/**
	 * Pressing Escape clicks the Cancel/Close button, so the dialog closes without saving.
	 */
	private Action escape = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			bnCancel.doClick();
		}
	};
	/**
	 * Created lazily so the constructor and both table builders share one tabbed pane whichever
	 * asks first; tabs sit at the bottom.
	 */
	private JTabbedPane getTabbedPane() {
		if (tpane == null) {
			tpane = new JTabbedPane();
			tpane.setPreferredSize(new Dimension(820, 320));
			tpane.setTabPlacement(JTabbedPane.BOTTOM);
		}
		return tpane;
	}

	/**
	 * Builds the users tab the same way: one row per owner in the design's owner set, column 0 the
	 * owner, then one blank button per privilege.
	 */
	private void initUsersTable() {
		usersTable = new UsersTable();
		usersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(usersTable);

		scrollPane.setPreferredSize(new Dimension(800, 280));
		JScrollBar scrollVBar = new JScrollBar();
		scrollPane.setHorizontalScrollBar(scrollVBar);
		int policy = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED ;
		scrollPane.setHorizontalScrollBarPolicy(policy);
		objectsPanel = new JPanel();
		objectsPanel.add(scrollPane);
		getTabbedPane().addTab(Messages.getString("PermissionsPropertyDialogUDB.Users"), objectsPanel);//$NON-NLS-1$          

		usersTable.updateUI();

		UsersModel dataModel = (UsersModel)usersTable.getModel();

		OwnerUDB owner = null;
		for(int i = 0; i< storageDesign.getOwnerSet().size(); i++){
			owner = (OwnerUDB)storageDesign.getOwnerSet().getElement(i);
			String[] permissionsValues;
			if (storageObject instanceof TableProxyUDB) {
				permissionsValues = (String[]) PermissionsUDB.getTablePermissionsValues().toArray(new String[0]);
			} else {
				permissionsValues = (String[]) PermissionsUDB.getViewPermissionsValues().toArray(new String[0]);
			}
			Vector dataRow = new Vector();
			dataRow.addElement(owner);
			for (int j = 0; j < permissionsValues.length; j++) {
				dataRow.addElement(new JButton());
			}
			dataModel.addRow(dataRow.toArray());
		}
	}

	/**
	 * Writes the button states back into the design's permission set, users first, then groups. A
	 * row with any "v", "v->" or "c" cell keeps or gets a permission; a missing one is created and
	 * bound to the user and to this table or view, then cleared and refilled from the "v" and
	 * "v->" cells by column name. A row with no marked cell loses its existing permission.
	 * Example: a user row showing "", "v->", "" ends with only the second column's privilege,
	 * stored as a grant-option privilege.
	 */
	protected void setProperties() {

		for(int i = 0 ; i < usersTable.getRowCount() ; i++){
			OwnerUDB u = (OwnerUDB)usersTable.getValueAt(i, 0);
			PermissionsUDB permission = getPermission(u, storageObject);
			if (hasSelectedUserPrivileges(i)) {
				if (permission == null) {
					permission = storageDesign.getPermissionsSet().createPermissions();
					permission.setUser(u);
					if (storageObject instanceof TableProxyUDB) {
						permission.setTable((TableProxyUDB)storageObject);
					} else if (storageObject instanceof TableViewProxyUDB) {
						permission.setView((TableViewProxyUDB)storageObject);
					}
				}
				// Clearing first makes the stored privileges follow the buttons, so a cell turned
				// back to empty drops its privilege instead of lingering.
				permission.clear();
				for (int j = 0; j < usersTable.getColumnCount(); j++) {
					if (usersTable.getValueAt(i, j) instanceof JButton) {
						JButton b = (JButton) usersTable.getValueAt(i, j);
						if (b.getText().equals(CHECKED)) {
							permission.setPrivileges(usersTable.getColumnName(j));
						} else if (b.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
							permission.setPrivilegesWithGrantOption(usersTable.getColumnName(j));
						}
					}
				}
			} else if (permission != null) {
				storageDesign.getPermissionsSet().remove(permission);
			}
		}

		// Groups follow the same rules, with a new permission bound through setGroup instead of
		// setUser.
		for(int i = 0 ; i < groupsTable.getRowCount() ; i++){
			UserGroupUDB g = (UserGroupUDB)groupsTable.getValueAt(i, 0);
			PermissionsUDB permission = getPermission(g, storageObject);
			if (hasSelectedGroupPrivileges(i)) {
				if (permission == null) {
					permission = storageDesign.getPermissionsSet().createPermissions();
					permission.setGroup(g);
					if (storageObject instanceof TableProxyUDB) {
						permission.setTable((TableProxyUDB)storageObject);
					} else if (storageObject instanceof TableViewProxyUDB) {
						permission.setView((TableViewProxyUDB)storageObject);
					}
				}
				permission.clear();
				for (int j = 0; j < groupsTable.getColumnCount(); j++) {
					if (groupsTable.getValueAt(i, j) instanceof JButton) {
						JButton b = (JButton) groupsTable.getValueAt(i, j);
						if (b.getText().equals(CHECKED)) {
							permission.setPrivileges(groupsTable.getColumnName(j));
						} else if (b.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
							permission.setPrivilegesWithGrantOption(groupsTable.getColumnName(j));
						}
					}
				}
			} else if (permission != null) {
				storageDesign.getPermissionsSet().remove(permission);
			}
		}
	}

	public String getCaption() {
		return Messages.getString("PermissionsPropertyDialogUDB.Permissions");//$NON-NLS-1$
	}

	public OwnerSetUDB getUsersSet() {
		return usersSet;
	}

	/**
	 * Linear scan that returns the first permission whose user or group slot is this very object
	 * (compared by identity) and whose table or view slot is this table or view; null when none
	 * matches. One method serves users and groups because the object is compared against both
	 * slots.
	 */
	private PermissionsUDB getPermission(StorageObject user, StorageObject tableOrView) {
		for (Iterator i = storageDesign.getPermissionsSet().iterator(); i.hasNext(); ) {
			PermissionsUDB permission = (PermissionsUDB) i.next();
			if ((permission.getUser() == user || permission.getGroup() == user)
				&& (permission.getTable() == tableOrView || permission.getView() == tableOrView)) {
				return permission;
			}
		}
		return null;
	}

	/**
	 * True when any privilege cell of the row holds a marker; starting at 1 skips the user column.
	 * Column-only "c" cells count too, so a row marked only at column level keeps its permission.
	 */
	private boolean hasSelectedUserPrivileges(int row) {
		for (int j = 1; j < usersTable.getColumnCount(); j++) {
			if (usersTable.getValueAt(row, j) instanceof JButton) {
				JButton b = (JButton) usersTable.getValueAt(row, j);
				if (b.getText().equals(CHECKED)) {
					return true;
				} else if (b.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
					return true;
				} else if (b.getText().equals(COLUMN_CHECKED)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Group-tab counterpart of hasSelectedUserPrivileges, with the same three markers.
	 */
	private boolean hasSelectedGroupPrivileges(int row) {
		for (int j = 1; j < groupsTable.getColumnCount(); j++) {
			if (groupsTable.getValueAt(row, j) instanceof JButton) {
				JButton b = (JButton) groupsTable.getValueAt(row, j);
				if (b.getText().equals(CHECKED)) {
					return true;
				} else if (b.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
					return true;
				} else if (b.getText().equals(COLUMN_CHECKED)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Marks one privilege cell of a row as column-level ("c"). The row is found by identity of the
	 * user or group object in column 0, the column by a case-insensitive match on the privilege
	 * name. It overwrites whatever the cell showed, including "v" or "v->"; an object that is
	 * neither an owner nor a group changes nothing.
	 */
	public void setColumnPermissions(StorageObject user, String propertyName) {
		int row = 0;
		if (user instanceof OwnerUDB) {
			for (int i = 0; i < usersTable.getRowCount(); i++) {
				if (usersTable.getValueAt(i, 0) == user) {
					row = i;
					break;
				}
			}
			for (int j = 1; j < usersTable.getColumnCount(); j++) {
				if (((UsersModel)usersTable.getModel()).getColumnName(j).equalsIgnoreCase(propertyName)) {
					JButton b = (JButton) usersTable.getValueAt(row, j);
					b.setText(COLUMN_CHECKED);
					usersTable.updateUI();
				}
			}
		} else if (user instanceof UserGroupUDB) {
			for (int i = 0; i < groupsTable.getRowCount(); i++) {
				if (groupsTable.getValueAt(i, 0) == user) {
					row = i;
					break;
				}
			}
			for (int j = 1; j < groupsTable.getColumnCount(); j++) {
				if (((GroupsModel)groupsTable.getModel()).getColumnName(j).equalsIgnoreCase(propertyName)) {
					JButton b = (JButton) groupsTable.getValueAt(row, j);
					b.setText(COLUMN_CHECKED);
					groupsTable.updateUI();
				}
			}
		}
	}

	/**
	 * Undoes setColumnPermissions for one privilege, but only while the cell still shows "c", so a
	 * cell that has since been set to "v" or "v->" keeps that value.
	 */
	public void clearColumnPermissions(StorageObject user, String propertyName) {
		int row = 0;
		if (user instanceof OwnerUDB) {
			for (int i = 0; i < usersTable.getRowCount(); i++) {
				if (usersTable.getValueAt(i, 0) == user) {
					row = i;
					break;
				}
			}
			for (int j = 1; j < usersTable.getColumnCount(); j++) {
				if (((UsersModel)usersTable.getModel()).getColumnName(j).equalsIgnoreCase(propertyName)) {
					JButton b = (JButton) usersTable.getValueAt(row, j);
					if (b.getText().equalsIgnoreCase(COLUMN_CHECKED)) {
						b.setText(EMPTY_VALUE);
					}
				}
			}
		} else if (user instanceof UserGroupUDB) {
			for (int i = 0; i < groupsTable.getRowCount(); i++) {
				if (groupsTable.getValueAt(i, 0) == user) {
					row = i;
					break;
				}
			}
			for (int j = 1; j < groupsTable.getColumnCount(); j++) {
				if (((GroupsModel)groupsTable.getModel()).getColumnName(j).equalsIgnoreCase(propertyName)) {
					JButton b = (JButton) groupsTable.getValueAt(row, j);
					if (b.getText().equalsIgnoreCase(COLUMN_CHECKED)) {
						b.setText(EMPTY_VALUE);
					}
				}
			}
		}
	}

	/**
	 * Closes without calling setProperties, so button changes are discarded and the permission set
	 * is left as it was.
	 */
	private class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			dispose();
		}

	}

	/**
	 * Writes the buttons into the design and marks the storage object dirty, but keeps the dialog
	 * open for further edits.
	 */
	private class ApplyAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			setProperties();
			storageObject.setDirty(true);
		}

	}

	/**
	 * Same as Apply, then closes the dialog.
	 */
	private class OKAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			setProperties();
			storageObject.setDirty(true);
			dispose();
		}

	}

	/**
	 * Opens the column-permissions dialog for the row selected in the visible tab, where index 0
	 * is users and any other index is groups. The existing dialog is reused when it already
	 * belongs to the selected object and is replaced otherwise. With no selection the previous
	 * dialog, if any, is shown again; with neither, nothing happens.
	 */
	private class ColumnsPermissionsListener implements ActionListener {

		PermissionsPropertyDialogUDB permDialog;

		public ColumnsPermissionsListener(PermissionsPropertyDialogUDB permDialog) {
			this.permDialog = permDialog;
		}

		public void actionPerformed(ActionEvent e) {
			StorageObject object = null;
			if (tpane.getSelectedIndex() == 0) {
				if (usersTable.getSelectedRow() > -1) {
					object = (StorageObject) usersTable.getValueAt(usersTable.getSelectedRow(), 0);
				}
			} else {
				if (groupsTable.getSelectedRow() > -1) {
					object = (StorageObject) groupsTable.getValueAt(groupsTable.getSelectedRow(), 0);
				}
			}
			if (object != null && (dialog == null || dialog.getUser() != object)) {
				dialog = new ColumnsPermissionsDialogUDB(appView, storageDesign, storageObject, object, permDialog);
			}
			if (dialog != null) {
				dialog.show();
			}
		}

	}

	/**
	 * Renders column 0 as the object's toString, indented by two spaces, and opaque so the
	 * selection background shows; a null value renders blank.
	 */
	class LabelTableCellRenderer extends JLabel implements TableCellRenderer {          
		public LabelTableCellRenderer() {
			super();
		}
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {
			this.setOpaque(true);
			if (isSelected)
				setBackground(table.getSelectionBackground());
			else
				setBackground(table.getBackground());
			setHorizontalAlignment(SwingConstants.LEFT);
			setText((value == null) ? "" : "  " + value.toString());
			return this;
		}
	}


	/**
	 * Edits a privilege cell in place: the editor component is the JButton stored in the model,
	 * and each click cycles its text from empty to "v" to "v->" and back to empty. A "c" cell
	 * matches no branch and keeps its text, so clicking cannot change a column-level mark. A null
	 * text becomes empty.
	 */
	class ButtonTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener{
		JButton button;

		public void actionPerformed(ActionEvent e) {

			if(EDIT.equals(e.getActionCommand())) {
				JButton c = (JButton)e.getSource();
				if(c.getText() == null) {
					c.setText(EMPTY_VALUE);
				} else if(c.getText().equals(CHECKED)) {
					c.setText(CHECKED_WITH_GRANT_OPTION);
				} else if(c.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
					c.setText(EMPTY_VALUE);
				} else if(c.getText().equals(EMPTY_VALUE)) {
					c.setText(CHECKED);
				}
			}
			else {
				button.setText((button.getText()).toString());
			}
		}

		/**
		 * Hands back the same button object, so the model cell keeps its own button with the new
		 * text.
		 */
		public Object getCellEditorValue() {
			return button;
		}
		/**
		 * getCellEditor creates a fresh editor for every edit while the button stays in the model,
		 * so listeners of this editor class are reset on the button before this one registers and
		 * gets the EDIT command.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,int column) {
			button = (JButton) value;
			if (button != null) {
				button.setOpaque(true);
				button.setBackground(table.getBackground());
				button.setActionCommand(EDIT);
				CommonUtil.removeActionListeners(button, ButtonTableCellEditor.class);
				button.addActionListener(this);
				button.setBorderPainted(true);
				return button;
			}
			return null;
		}
	}

	/**
	 * Paints a privilege cell with the stored button's text, indented by two spaces. This one
	 * renderer button draws the cell; the stored button is not drawn.
	 */
	class ButtonTableCellRenderer extends JButton implements TableCellRenderer {
		public ButtonTableCellRenderer() {
			super();
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setOpaque(true);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else{
				setBackground(table.getBackground());
			}
			setText((value == null) ? "" : "  " + ((JButton)value).getText());
			return this;
		}
	}

	/**
	 * Table model whose columns come from the privilege list for tables or views: column 0 is the
	 * user, then one column per privilege. With a list of 5 privileges getColumnCount gives 6, and
	 * getColumnName(3) returns the third list entry.
	 */
	public class UsersModel extends DefaultTableModel 
	{
		public int getColumnCount() 
		{
			Object[] permissionsValues = {};
			if (storageObject instanceof TableProxyUDB) {
				permissionsValues = PermissionsUDB.getTablePermissionsValues().toArray();
			} else {
				permissionsValues = PermissionsUDB.getViewPermissionsValues().toArray();
			}
			return permissionsValues.length + 1;
		}

		public int getRowCount() 
		{ 
			if (dataVector == null) {
				return 0;
			}
			else {
				return dataVector.size();
			}
		}

		public String getColumnName(int col)
		{
			Object[] permissionsValues = {};
			if (storageObject instanceof TableProxyUDB) {
				permissionsValues = PermissionsUDB.getTablePermissionsValues().toArray();
			} else {
				permissionsValues = PermissionsUDB.getViewPermissionsValues().toArray();
			}
			if (col == 0) return Messages.getString("PermissionsPropertyDialogUDB.User"); //$NON-NLS-1$
			// The loop only checks that col lies within the columns; an index past the last column
			// returns the empty string.
			for (int i = 0; i < getColumnCount(); i++) {
				if (col == i) {
					return permissionsValues[i - 1].toString();
				}
			}
			return ""; //$NON-NLS-1$
		}

		/**
		 * Column 0 is never editable, and in read-only mode no cell is.
		 */
		public boolean isCellEditable(int row, int column) 
		{ 
			if (!isEditable()) {
				return false;
			}
			if (column > 0)
				return true;
			else
				return false;
		}

		public Vector getData()
		{
			return dataVector;
		}

		public void setData(Vector dataVector)
		{
			this.dataVector = dataVector;
		}

		/**
		 * Column classes are taken from the objects in row 0.
		 */
		public Class getColumnClass(int col)
		{
			return getValueAt(0,col).getClass();
		}
	}

	/**
	 * JTable bound to a UsersModel that picks a label renderer for the user column and button
	 * renderers for privilege columns, creating new ones on each call.
	 */
	class UsersTable extends JTable 
	{
		UsersModel dataModel;

		public UsersTable() 
		{     
			super();
			dataModel = new UsersModel();
			this.setModel(dataModel);
		}

		/**
		 * Removes rows from last to first so each remaining index stays valid while rows are
		 * removed.
		 */
		public void clearTable()
		{
			int i;
			for(i = dataModel.getRowCount()-1; i > -1; i--)
			{
				dataModel.removeRow(i);
			}
		}

		public JTableHeader getHeader()
		{
			return this.tableHeader;
		}

		public TableCellRenderer getCellRenderer(int row, int column)
		{
			if (column == 0)
				return new LabelTableCellRenderer();
			else
				return new ButtonTableCellRenderer();
		}

		/**
		 * Column 0 uses the table's default editor; privilege columns get a new
		 * ButtonTableCellEditor on each call.
		 */
		public TableCellEditor getCellEditor(int row, int column)
		{
			if (column == 0)
				return super.getCellEditor();
			else
				return new ButtonTableCellEditor();	
		}

	}
	/**
	 * Model for the groups tab; as in UsersModel, column 0 holds the group and later columns are
	 * named after the table or view privileges.
	 */
	public class GroupsModel extends DefaultTableModel 
	{
		public int getColumnCount() 
		{
			String[] permissionsValues = {};
			if (storageObject instanceof TableProxyUDB) {
				permissionsValues = PermissionsUDB.getTablePrivilegesValues();
			} else {
				permissionsValues = PermissionsUDB.getViewPrivilegesValues();
			}
			return permissionsValues.length + 1;
		}

		public int getRowCount() 
		{ 
			if (dataVector == null) {
				return 0;
			}
			else {
				return dataVector.size();
			}
		}

		public String getColumnName(int col)
		{
			Object[] permissionsValues = {};
			if (storageObject instanceof TableProxyUDB) {
				permissionsValues = PermissionsUDB.getTablePermissionsValues().toArray();
			} else {
				permissionsValues = PermissionsUDB.getViewPermissionsValues().toArray();
			}
			if (col == 0) return Messages.getString("PermissionsPropertyDialogUDB.Group"); //$NON-NLS-1$
			for (int i = 0; i < getColumnCount(); i++) {
				if (col == i) {
					return permissionsValues[i - 1].toString();
				}
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int row, int column) 
		{ 
			if (!isEditable()) {
				return false;
			}
			if (column > 0)
				return true;
			else
				return false;
		}

		public Vector getData()
		{
			return dataVector;
		}

		public void setData(Vector dataVector)
		{
			this.dataVector = dataVector;
		}

		public Class getColumnClass(int col)
		{
			return getValueAt(0,col).getClass();
		}
	}

	/**
	 * Groups-tab counterpart of UsersTable, with the same per-column renderers and editors.
	 */
	class GroupsTable extends JTable
	{
		GroupsModel dataModel;

		public GroupsTable()
		{
			super();
			dataModel = new GroupsModel();
			this.setModel(dataModel);
		}

		/**
		 * Same back-to-front removal as UsersTable.clearTable.
		 */
		public void clearTable()
		{
			int i;
			for(i = dataModel.getRowCount()-1; i > -1; i--)
			{
				dataModel.removeRow(i);
			}	
		}

		public JTableHeader getHeader()
		{
			return this.tableHeader;
		}

		public TableCellRenderer getCellRenderer(int row, int column)
		{
			if (column == 0)
				return new LabelTableCellRenderer();
			else
				return new ButtonTableCellRenderer();
		}

		public TableCellEditor getCellEditor(int row, int column)
		{
			if (column == 0)
				return super.getCellEditor();
			else
				return new ButtonTableCellEditor();	
		}
	}

}

/*
 * Edits a SQL Server login in a tabbed property dialog: a general tab with authentication,
 * password, default database and language, and a database access tab with one row per database
 * (permit flag, database, user). initProperties copies the login into the widgets, and
 * setProperties writes them back, rebuilding the login's user names from the checked rows. The
 * table model listens to its own events, so ticking a permit box fills the user cell with an
 * existing user of this login or the login name, and unticking clears it. On save, getUserColumn
 * turns each checked row into a UserSqlServer, creating and registering one when the cell holds
 * only a name. The password field is enabled only while the authentication choice is "SQL Server".
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.LoginSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * This class represents a dialog window for a view a Login properties.
 * 
 * @see oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog
 */
@SuppressWarnings("serial")
public class LoginPropertyDialogSqlServer extends AbstractSqlServerPropertyDialog {

	/**
	 * The edited login, cast from the constructor's object; initProperties reads it and
	 * setProperties writes it.
	 */
	private LoginSqlServer login;
	private JComboBox cbAuthentication, cbDataBase;
	private JPasswordField passField;
	private JTextField tfLanguage;

	// database access tab
	private JPanel pDBAccess;
	private JTable table;
	private UsersTableModel model;
	
	/**
	 * initializes the dialog's components
	 * 
	 * @param frame
	 *            the application view
	 * @param design
	 *            the StorageDesign
	 * @param object
	 *            the login whose properties are shown
	 */
	public LoginPropertyDialogSqlServer(ApplicationView frame, StorageDesign design, StorageObject object) {
		super(frame, design, object);
		login = (LoginSqlServer) object;
		setHeight(200);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		// Runs last because it fills cbAuthentication, passField, cbDataBase, tfLanguage and
		// model, which only exist after initGeneralView and initDBAccessView have run.
		initProperties();
	}
	/**
	 * Get properties caption
	 * 
	 * @return
	 */
	public String getCaption() {
		return Messages.getString("LoginPropertyDialogSqlServer.LoginProperties"); //$NON-NLS-1$
	}
	
	// build the dialogs panel to view the general properties
	protected void initGeneralView() {
		// Each label and field pair below shares one constraint value (50, 80, 110, 140, stepping
		// by 30), so a new row would take the next step.
		super.initGeneralView();
		initAuthentication();
		initPassword();
		initDefaultDatabase();
		initDefaultLanguage();
	}

	protected void addTabs() {
		initDBAccessView();
	}
	/**
	 * Builds the component showing the databases a user is allowed to access.
	 */
	private void initDBAccessView() {
		pDBAccess = new JPanel(new SpringLayout());
		this.getPane().addTab(Messages.getString("LoginPropertyDialogSqlServer.DatabaseAccess"), pDBAccess); //$NON-NLS-1$
		
		// build the databases table
		table = new UsersTable();
		table.setPreferredScrollableViewportSize(new Dimension(398, 142));
		JScrollPane pane = new JScrollPane(table);
		
		// The cast holds because the UsersTable constructor always installs a UsersTableModel.
		model = (UsersTableModel)table.getModel();
		
		setBG(table);
		pDBAccess.add(pane);
	}

	private void initAuthentication() {
		JLabel label = new JLabel(Messages.getString("LoginPropertyDialogSqlServer.Authentication")); //$NON-NLS-1$
		general.add(label);
		cbAuthentication = new JComboBox(LoginSqlServer.AUTH_CHOICES);
		setBG(cbAuthentication);
		cbAuthentication.setPreferredSize(tfName.getPreferredSize());
		// The listener re-applies the password enabling rule each time the authentication
		// selection changes.
		cbAuthentication.addActionListener(new AuthenticationListener());
		general.add(cbAuthentication);

		this.setLabelConstraints(label, 50);
		this.setObjectConstraints(cbAuthentication, 50);
	}
	
	private void initPassword() {
		JLabel label = new JLabel(Messages.getString("LoginPropertyDialogSqlServer.Password")); //$NON-NLS-1$
		general.add(label);
		passField = new JPasswordField();
		setBG(passField);
		passField.setPreferredSize(tfName.getPreferredSize());
		general.add(passField);

		this.setLabelConstraints(label, 80);
		this.setObjectConstraints(passField, 80);
	}
	
	private void initDefaultDatabase() {
		JLabel label = new JLabel(Messages.getString("LoginPropertyDialogSqlServer.DefaultDatabase")); //$NON-NLS-1$
		general.add(label);
		// Created empty; initProperties adds the databases.
		cbDataBase = new JComboBox();
		setBG(cbDataBase);
		cbDataBase.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDataBase);

		this.setLabelConstraints(label, 110);
		this.setObjectConstraints(cbDataBase, 110);
	}
	
	private void initDefaultLanguage() {
		JLabel label = new JLabel(Messages.getString("LoginPropertyDialogSqlServer.DefaultLanguage")); //$NON-NLS-1$
		general.add(label);
		tfLanguage = new JTextField();
		setBG(tfLanguage);
		tfLanguage.setPreferredSize(tfName.getPreferredSize());
		general.add(tfLanguage);

		this.setLabelConstraints(label, 140);
		this.setObjectConstraints(tfLanguage, 140);
	}

	// initialize properties
	public void initProperties() {
		initCaption(login.getName());
		tfName.setText(login.getName());
		cbAuthentication.setSelectedItem(login.getAuthentication());
		passField.setText(login.decodePassword());
		// Same rule as AuthenticationListener, applied here so the field starts in the right state
		// for the stored authentication.
		if (login.getAuthentication().equals("SQL Server")) //$NON-NLS-1$
			passField.setEnabled(true);
		else
			passField.setEnabled(false);				
		
		for (Iterator it = getStorageDesign().getDataBaseSet().iterator(); it.hasNext();) {
			DataBaseSqlServer db = (DataBaseSqlServer) it.next();
			// Null instances are left out of the default database list, but the access table loop
			// below adds a row for every database.
			if (!db.isNullInstance()) {
				cbDataBase.addItem(db);
			}
		}		
		cbDataBase.setSelectedItem(login.getDefaultDatabase());		
		tfLanguage.setText(login.getLanguage());
				
		// database access
		Iterator it = getStorageDesign().getDataBaseSet().iterator();
		boolean selected;
		Object user;
		int id = 0;
		while (it.hasNext()) {
			selected = false;
			user = ""; //$NON-NLS-1$
			DataBaseSqlServer db = (DataBaseSqlServer) it.next();
			// Finds the first user that belongs to this database (compared by identity) and whose
			// name is in the login's user set. For example, with databases A and B, the user set
			// {"bob"} and user bob in A, the rows become (true, A, bob) and (false, B, "").
			for (Iterator sets = getStorageDesign().getUserSet().iterator(); sets.hasNext(); ) {
				UserSqlServer u = (UserSqlServer) sets.next();
				if (u.getDatabase() == db) {
					if (login.getUserSet().contains(u.getName())) {
						selected = true;
						user = u;
						break;
					}
				}
			}
			// The insert event this fires has column -1, so getValueAt throws inside tableChanged
			// and its empty catch ignores it; only cell edits reach the fill logic.
			model.addRow(new Object[] { selected, db, user });
		}
		
		getCommentsList().insert(login.getComment(), 0);
	}

	protected void setProperties() {
		if (login != null) {
			login.setName(tfName.getText());
			login.setAuthentication((String)cbAuthentication.getSelectedItem()); 
			login.encodePassword(String.valueOf(passField.getPassword()));
			login.setDefaultDatabase((DataBaseSqlServer)cbDataBase.getSelectedItem());
			login.setLanguage(tfLanguage.getText());

			// user set
			Object[] objects = model.getUserColumn();
			// Runs before the loop, which adds back one name per checked row through setUsers.
			login.clear();
			for (int i = 0; i < objects.length; i++) {
				Object obj = objects[i];
				// Null entries are unchecked rows or rows with no user value.
				if (obj != null) {
					if (obj instanceof UserSqlServer) {
						UserSqlServer user = (UserSqlServer) obj;
						login.setUsers(user.getName());
						// update the tree
						StorageObjectCollection coll = (StorageObjectCollection) user.getDatabase().getChild(3);
						if (!coll.containsName(user.getName())) {
							coll.add(user);
						}
						// check if usersset contains new user
						if (!getStorageDesign().getUserSet().contains(user)) {
							getStorageDesign().getUserSet().add(user);
						}
					}
				}
			}
						
			login.setComment(getCommentsList().getText());
		}
	}

	/**
	 * This class represents the cell renderer for bit columns in the Users table.
	 */
	class CheckBoxTableCellRenderer extends JCheckBox implements TableCellRenderer {
		public Component getTableCellRendererComponent (JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setOpaque(true);
			setBackground(table.getBackground());
			setHorizontalAlignment(CENTER);
			// Column 0 always holds a Boolean here, since initProperties adds one to every row and
			// only isCellEditable column 0 is edited.
			setSelected(((Boolean)value).booleanValue());
			return this;
		}
	}

	/**
	 * This class represents the cell renderer for string columns in the Users table.
	 */
	class UsersTableCellRenderer extends JLabel
	implements TableCellRenderer {
		public Component getTableCellRendererComponent (JTable table,
				Object set, boolean isSelected, boolean hasFocus, int row, int column) {
			setOpaque(true);
			setBackground(table.getBackground());
			setHorizontalAlignment(LEFT);
			// Null shows as blank; other values are padded with two spaces.
			setText((set == null) ? "" : "  " +set.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			return this;
		}
	}
	
	/**
	 * This class represents the users table.
	 */
	class UsersTable extends JTable {

		UsersTableModel dataModel;

		public UsersTable() {
			dataModel = new UsersTableModel();
			setModel(dataModel);
			TableColumnModel tcModel = getColumnModel();
			// Column 0 is drawn as a check box, and columns 1 and 2 as padded labels.
			tcModel.getColumn(0).setCellRenderer(new CheckBoxTableCellRenderer());
			for (int i = 1; i < 3; i++) 
				tcModel.getColumn(i).setCellRenderer(new UsersTableCellRenderer());
			initColumnSizes();
		}

		/**
		 * Removes all column data.
		 */
		public void clearTable() {
			// Removes from the last row to the first so that indices still to be removed do not
			// shift.
			for (int i = dataModel.getRowCount() - 1; i > -1; i--) {
				dataModel.removeRow(i);
			}
		}
		
		public JTableHeader getHeader() {
			return tableHeader;
		}
		
		private void initColumnSizes() 
		{
			Object obj = null;
			for (int i = 0; i < 3; i++) {
				TableColumn column = getColumnModel().getColumn(i);

				if (i == 0) {
					// Permit, database and user columns get preferred widths of 50, 150 and 220.
					column.setPreferredWidth(50);
				} else {
					if (i == 1) {
						column.setPreferredWidth(150);
					} else {					
						column.setPreferredWidth(220);
					}
				}
			}
		}
	}

	/**
	 * This class manages the data in the cells for users table.
	 */
	class UsersTableModel extends DefaultTableModel implements TableModelListener {
		/**
		 * Three names give getColumnCount() == 3, which matches the fixed loops over columns 0 to
		 * 2 in UsersTable.
		 */
		String[] cNames = { Messages.getString("LoginPropertyDialogSqlServer.Permit"), //$NON-NLS-1$
							Messages.getString("LoginPropertyDialogSqlServer.Database"), //$NON-NLS-1$
							Messages.getString("LoginPropertyDialogSqlServer.User") }; //$NON-NLS-1$

		public UsersTableModel() {
			super();
			// The model is its own listener, so every edit of the permit column runs tableChanged.
			this.addTableModelListener(this);
		}

		public boolean isCellEditable(int row, int col) {
			if (!isEditable()) {
				return false;
			}
			// Only the permit column can be edited, and only while the dialog's isEditable() is
			// true.
			return (col == 0);
		}
		
		public String getColumnName(int col) {
			return cNames[col];
		}

		public int getColumnCount() {
			return cNames.length;
		}

		public int getRowCount() {
			if (dataVector == null) {
				return 0;
			}
			return dataVector.size();
		}

		public void setData(Vector vec) {
			dataVector = vec;
		}

		public Vector getData() {
			return dataVector;
		}

		public Class getColumnClass(int c) {
			// The class comes from row 0, so for example column 0 reports Boolean and gets the
			// check box editor.
			if (getValueAt(0, c) != null) {
				return getValueAt(0, c).getClass();
			}
			return null;
		}

		public Object[] getColumnData(int col) {
			// Reads the row count through the dialog's model field, which is this same instance.
			int nRows = LoginPropertyDialogSqlServer.this.model.getRowCount();
			Object[] data = new Object[nRows];
			for (int i = 0; i < nRows; i++) {
				data[i] = getValueAt(i, col);
			}
			return data;
		}

		/**
		 * Returns one entry per row: null for unchecked rows, the existing user when the cell
		 * holds a UserSqlServer, otherwise a new user in the row's database linked to this login
		 * and added to the design's user set. A cell holding "sa" gives a user named sa; a blank
		 * cell gives one named after the login. It is called from setProperties, so each save can
		 * create users.
		 */
		public Object[] getUserColumn() {
			int nRows = LoginPropertyDialogSqlServer.this.model.getRowCount();
			Object[] data = new Object[nRows];
			for (int i = 0; i < nRows; i++) {
				if (getValueAt(i, 2) != null) {
					if (((Boolean)getValueAt(i, 0)).booleanValue()) {
						if (getValueAt(i, 2) instanceof UserSqlServer) {
							data[i] = getValueAt(i, 2);
						} else {
							DataBaseSqlServer db = (DataBaseSqlServer) getValueAt(i, 1);
							UserSetSqlServer userSet = getStorageDesign().getUserSet();
							UserSqlServer user = (UserSqlServer) userSet.createElement(null);
							if (!((String)getValueAt(i, 2)).trim().equalsIgnoreCase("")) { //$NON-NLS-1$
								user.setName((String)getValueAt(i, 2));
							} else {
								user.setName(login.getName());
							}
							user.setDatabase(db);
							user.setLogin(login);
							userSet.add(user);						
							data[i] = user;
						}
					}
				}
			}
			return data;
		}
		
		/**
		 * Fills the user column of a newly permitted database with an existing
		 * user of this login or with the login name, and clears it when the
		 * permission is removed.
		 */
		public void tableChanged(TableModelEvent e) {
			// Exceptions are dropped silently, which also covers insert and remove events whose
			// column is -1.
			try {
				int row = e.getFirstRow();
				int column = e.getColumn();
				UsersTableModel model = (UsersTableModel)e.getSource();
				Object data = model.getValueAt(row, column);
				// Only permit cells hold Booleans, so edits to other columns fall through.
				if (data instanceof Boolean) {
					if ((Boolean)data) {
						// Fills the user cell only when it is null or an empty string, so a user
						// that is already shown is kept.
						if ((table.getValueAt(row,2) == null) ||
							((table.getValueAt(row, 2) instanceof String) && ((String)table.getValueAt(row, 2)).equalsIgnoreCase(""))) { //$NON-NLS-1$
							DataBaseSqlServer db = (DataBaseSqlServer)table.getValueAt(row, 1);
							UserSqlServer user = null;
							// Stops at the first user whose database and login are both this row's
							// database and this login, compared by identity.
							for (Iterator it = getStorageDesign().getUserSet().iterator(); it.hasNext() && (user == null); ) {
								Object obj = it.next();
								UserSqlServer us = (UserSqlServer)obj;
								if ((us.getDatabase() == db) && (us.getLogin() == login)) {
									user = us;
								}
							}
							if (user != null) {
								// This setValueAt fires a column 2 event; that value is not a
								// Boolean, so tableChanged does not recurse.
								table.setValueAt(user, row, 2);
							} else {
								table.setValueAt(login.getName(), row, 2);						
							}
						}
					} else {
						// Null marks the row as having no user, and getUserColumn skips it.
						table.setValueAt(null, row, 2);
					}
				}
			} catch (Exception ex) {}
		}
	}
	
	private class AuthenticationListener implements ActionListener {
		public void actionPerformed (ActionEvent e) {
			// Only the "SQL Server" choice enables the password field; every other choice disables
			// it.
			if (((String)cbAuthentication.getSelectedItem()).equals("SQL Server")) //$NON-NLS-1$
				passField.setEnabled(true);
			else
				passField.setEnabled(false);			
		}
	}
}

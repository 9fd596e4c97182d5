/*
 * Provides a modal Swing dialog for choosing which database schemas may use the repository, and at
 * what access level, through the DMR_Users table. The constructor lays out a sorted list of
 * schemas on the left and a table of repository users on the right, then loads both from DMR_Users
 * and the JDBC schema metadata. The connected user is left out of both. The add and remove buttons
 * move UserObj instances between the sorted list model and lsUsers, which backs the table. OK runs
 * setUsers, which compares lsUsers with the repUsers snapshot taken at load time to insert, update
 * or soft-delete rows and to create or drop synonyms and grants.
 */
package oracle.dbtools.crest.util.options;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.JDBCUtils;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;

public class RepositoryUsersDialog extends CustomDialog implements AbstractEditorConstants {
	private JPanel buttonPanel = null;
	private JDialog dialog = null;
	private AbstractRepositoryManager dbman = null;

    // Defines the access levels
    final private String[] ACCESS_LEVELS = { "FULL ACCESS", //$NON-NLS-1$
			"LOGICAL ONLY", //$NON-NLS-1$
			"VIEWER" }; //$NON-NLS-1$

    private JList _allUsersList = null;
    private SortedListModel _allUsersModel = null;
    private JTable _tbUsers = null;
    private JButton _btnAdd = null, _btnRemove = null;
	/**
	 * Holds the repository users currently shown in the table, without soft-deleted rows; it is
	 * null until initUsersPanel creates it.
	 */
	private List lsUsers = null;
 	/**
 	 * Holds copies of every DMR_Users row other than the connected user, including deleted ones,
 	 * as loaded; setUsers compares lsUsers against these to find what changed.
 	 */
 	private List repUsers = new ArrayList();
	private static final Logger LOGGER = new Logger(RepositoryUsersDialog.class);

	
	/**
	 * Holds a lazily built copy of ACCESS_LEVELS, used only for indexOf lookups in getAccessLevel.
	 */
	List list = null;
	/**
	 * initUsersPanel must run before initUsers, because initUsers fills lsUsers and
	 * _allUsersModel, which are both created in initUsersPanel.
	 */
	public RepositoryUsersDialog(ApplicationView parent, AbstractRepositoryManager dbman) {
		super(parent);
		this.dbman = dbman;
		add(new JScrollPane(initUsersPanel()), BorderLayout.CENTER);		
		add(getButtonPanel(), BorderLayout.SOUTH);
		initUsers();
	}

	private void initUsers() {
		try {
			repUsers.clear();
			Connection con = dbman.getConnection();
			Statement repStmt = null;
			DatabaseMetaData data = con.getMetaData();
			ResultSet rs = null;
			String sql = "select name, viewer_mode, logical_only, deleted from DMR_Users"; //$NON-NLS-1$
			try{
				repStmt = con.createStatement();
			}
			catch (SQLException ex){
				LOGGER.error("RepositoryUsersDialog.initUsers: ", ex); //$NON-NLS-1$
			}
			try{
				rs = repStmt.executeQuery(sql);
			}
			catch (SQLException ex){
                System.out.println(ex.getMessage());
				LOGGER.error("RepositoryUsersDialog.initUsers: ", ex); //$NON-NLS-1$
			}
			// rs stays null when creating the statement or running the query failed; the
			// repository rows are then skipped, but schemas are still listed below.
			if (rs != null){
				try{
					while (rs.next()){
						String s = rs.getString(1);
						String v = rs.getString(2);
						String l = rs.getString(3);
						String d = rs.getString(4);
						// The connected user is compared with surrounding spaces trimmed and case
						// ignored, so it never appears in either list and can never be changed or
						// removed here.
						if (!dbman.getUser().trim().equalsIgnoreCase(s.trim())) {
							// Viewer mode wins over logical only; for example, v="Y" and l="Y"
							// give al = 2, and only v="N" with l="Y" gives 1.
							int al = 0;
							if ("Y".equalsIgnoreCase(v)) { //$NON-NLS-1$
								al = 2;
							} else if ("Y".equalsIgnoreCase(l)) { //$NON-NLS-1$
								al = 1;
							}
							UserObj newObj = new UserObj(s, al);
							// A deleted row goes only into the snapshot, not into lsUsers, so its
							// schema shows up on the left again; if re-added, setUsers updates
							// that row instead of inserting a new one.
							if ("Y".equalsIgnoreCase(d)) { //$NON-NLS-1$
								newObj.isDeleted = true;
							} else {
								lsUsers.add(newObj);
							}
	 						// The snapshot holds a copy because table edits change the UserObj in
	 						// lsUsers in place; setUsers needs the loaded access value to detect a
	 						// change.
	 						repUsers.add(newObj.clone(newObj));
						}
					}
				}
				catch (SQLException ex){
                    System.out.println(ex.getMessage());
					LOGGER.error("RepositoryUsersDialog.initUsers: ", ex); //$NON-NLS-1$
				}
				rs.close();
				if (repStmt != null)
					repStmt.close();
			}
			// Column 1 of getSchemas is the schema name. Schemas already in lsUsers are skipped,
			// and the TreeSet in the model drops names that the collator ranks as equal.
			rs = data.getSchemas();			
			while (rs.next())
			{			
				String owner = rs.getString(1);
				if (!dbman.getUser().trim().equalsIgnoreCase(owner.trim()) &&
	 					!exists(owner)) {
					UserObj newObj = new UserObj(owner.trim(), 0);
					_allUsersModel.add(newObj);
				}
			}
			if (rs != null)
				rs.close();
			if (repStmt != null)
				repStmt.close();				
		} catch (Exception e) {
			MessageDialogs.showErrorMessage(e.getMessage());
			LOGGER.error("RepositoryUsersDialog.initUsers: ", e); //$NON-NLS-1$
		}		
	}
	
	/**
	 * Matches case-insensitively against the table's users, so "SCOTT" and "scott" count as one.
	 */
	private boolean exists(String newName){
		Iterator i = lsUsers.iterator();
		while (i.hasNext()) {
			UserObj u = (UserObj)i.next();
			if (u.name.equalsIgnoreCase(newName))
				return true;
		}
		return false;
	}

	/**
	 * Builds the panel once and caches it. OK appears only when the dialog is editable; otherwise
	 * the single other button reads Close instead of Cancel.
	 */
	protected JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();

			// OK button updates the data with the dialog info
			if (isEditable()) {
				JButton b = new JButton(Messages.getString("RepositoryUsersDialog.OK")); //$NON-NLS-1$
				b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				b.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// setUsers runs before close so the writes happen first; its SQL errors
						// are logged or shown, and the dialog closes either way.
						setUsers();
						close();
					}
				});
				b.setPreferredSize(MessageDialogs.BUTTON_SIZE);
				buttonPanel.add(b);
			}

			// standard Cancel button which closes the dialog
			JButton b = new JButton(isEditable() ? Messages
					.getString("RepositoryUsersDialog.Cancel") : Messages.getString("RepositoryUsersDialog.Close")); //$NON-NLS-1$ //$NON-NLS-2$
			b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					close();
				}
			});
			b.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			buttonPanel.add(b);

			JButton btnHelp = new JButton(getHelpAction());
			btnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			buttonPanel.add(btnHelp);
		}
		return buttonPanel;
	}

	protected void close() {
		getDialog().dispose();
	}

	/**
	 * Lazily wraps this panel in a modal, fixed-size JDialog; later calls return the same window,
	 * and close disposes it.
	 */
	protected Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(), Messages
					.getString("RepositoryUsersDialog.ManageUsers")); //$NON-NLS-1$
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.getContentPane().add(this);
			setDefaultActions(dialog, true);
			dialog.pack();
			dialog.setResizable(false);
			dialog.setModal(true);
		}
		return dialog;
	}
	
	/**
	 * Because the dialog is modal, setVisible blocks the caller until OK, Cancel or the window
	 * close button dismisses it.
	 */
	public void showDialog(){
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
	}
	
	protected String getHelpIndex(){
		return "REPOSITORY_USERS_DIALOG"; //$NON-NLS-1$
	}
	
	/**
	 * Runs in two passes: first each table user is inserted or updated, with synonyms and grants
	 * for new or revived users; then each snapshot user missing from the table is marked deleted
	 * and its synonyms and grants are removed. Per-user SQL errors are caught inside the loops so
	 * other users still get processed; only statement preparation failures reach the outer catch
	 * and show a message.
	 */
	private void setUsers(){
		PreparedStatement inserts = null;
		PreparedStatement updates = null;
		PreparedStatement dels = null;
		try {
			Connection con = dbman.getConnection();
	 		Iterator i = lsUsers.iterator();
			String update = "update DMR_Users set viewer_mode = ?, logical_only = ?, deleted = 'N' where name = ?"; //$NON-NLS-1$
			String toInsert = "insert into DMR_Users (name, Viewer_Mode, Logical_Only) values (?, ?, ?)"; //$NON-NLS-1$
			updates = con.prepareStatement(update);
	 		inserts = con.prepareStatement(toInsert);
			while (i.hasNext()){
				UserObj u = (UserObj)i.next();
				UserObj old = getUser(repUsers, u.name);
				if (old != null) {
					// An unchanged live user is skipped; for example, old access 1, new access 1,
					// not deleted runs no statement. A revived user is always updated, which
					// clears its deleted flag.
					if (!old.isDeleted && old.access == u.access) {
						continue;
					} else {
						try {				
							// Codes map to flags as 2 → viewer Y/logical N, 1 → N/Y, 0 → N/N, the
							// same mapping initUsers reads back.
							updates.setString(1, u.access == 2? "Y" : "N" ); //$NON-NLS-1$ //$NON-NLS-2$
							updates.setString(2, u.access == 1? "Y" : "N" ); //$NON-NLS-1$ //$NON-NLS-2$
							updates.setString(3, u.name );							
							updates.executeUpdate();
							if (old.isDeleted) {
								createSynonyms(u.name, dbman.getUser());
					 
								grantPrivileges(dbman.getUser(), u.name);							
							}
						}
						catch (SQLException ex){
                            System.out.println(ex.getMessage());
							LOGGER.error("RepositoryUsersDialog.setUsers: ", ex); //$NON-NLS-1$
						}
					}
				} else {
					try {				
						inserts.setString(1, u.name );
						inserts.setString(2, u.access == 2? "Y" : "N" ); //$NON-NLS-1$ //$NON-NLS-2$
						inserts.setString(3, u.access == 1? "Y" : "N" ); //$NON-NLS-1$ //$NON-NLS-2$
						inserts.executeUpdate();
						
						createSynonyms(u.name, dbman.getUser());
						
						grantPrivileges(dbman.getUser(), u.name);
						
					}
					catch (SQLException ex){
                        System.out.println(ex.getMessage());
						LOGGER.error("RepositoryUsersDialog.setUsers: ", ex); //$NON-NLS-1$
					}
				}
			}
			// Every snapshot user no longer in the table is processed here, including rows that
			// were already marked deleted and were not re-added.
			dels = con.prepareStatement("update DMR_Users set deleted = 'Y' where name = ?"); //$NON-NLS-1$
			Iterator j = repUsers.iterator();
			while (j.hasNext()){
				UserObj u = (UserObj)j.next();
				if (getUser(lsUsers, u.name) == null) {
					try {				
						dels.setString(1, u.name );
						dels.executeUpdate();
						dbman.getRepositoryFactory().dropSynonymsFor(u.name, con);
						dbman.getRepositoryFactory().revokePrivilegesFrom(u.name, con);
					} catch (SQLException ex) {
                        System.out.println(ex.getMessage());
						LOGGER.error("RepositoryUsersDialog.setUsers: ", ex); //$NON-NLS-1$
					}
				}
			}

		} catch (SQLException ex) {			
			MessageDialogs.showErrorMessage(ex.getMessage());
			LOGGER.error("RepositoryUsersDialog.setUsers: ", ex); //$NON-NLS-1$
		}
		finally {
			JDBCUtils.close(updates);
			JDBCUtils.close(inserts);
			JDBCUtils.close(dels);
		}
	 }
	
	/**
	 * For each repository table name, runs "create or replace synonym user.table for owner.table"
	 * with the names joined into the DDL text. Each table has its own try, so a failure is logged
	 * and the loop moves on.
	 */
	private void createSynonyms(String user, String owner) {
		try {
			Connection con = dbman.getConnection();
			List tables = dbman.getRepositoryFactory().getTableNames();
			Iterator i = tables.iterator();
			while (i.hasNext()) {
				PreparedStatement syns = null;
				String table = (String)i.next();
				try {				
					syns = con.prepareStatement("create or replace synonym " + user + "." + table + " for " + owner + "." + table); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
					syns.execute();
					syns.close();
				}
				catch (SQLException ex){
                    System.out.println(table + " - " + ex.getMessage()); //$NON-NLS-1$
					LOGGER.error("RepositoryUsersDialog.createSynonyms: ", ex); //$NON-NLS-1$
				}
			}
		}
		catch (Exception ex) {
            System.out.println(ex.getMessage());
			LOGGER.error("RepositoryUsersDialog.createSynonyms: ", ex); //$NON-NLS-1$
		}
	}
	
	/**
	 * Grants select, insert, delete and update on each owner table to the user; for Repository and
	 * DMR_Users (compared case-insensitively) it grants select only. A failure on one table is
	 * logged and the rest continue.
	 */
	private void grantPrivileges(String owner, String user) {
		try {
			Connection con = dbman.getConnection();
			List tables = dbman.getRepositoryFactory().getTableNames();
			Iterator i = tables.iterator();
			while (i.hasNext()) {
				PreparedStatement g = null;
				String table = (String)i.next();
				try {				
					String queryGroup = "grant select, insert, delete, update on " + owner + "." + table + " to " + user; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					String querySelect = "grant select on " + owner + "." + table + " to " + user; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					
					if (table.equalsIgnoreCase("Repository") || table.equalsIgnoreCase("DMR_Users")) { /* Special tables that only the owner can edit, others only read */ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						g = con.prepareStatement(querySelect);
					} else {
						g = con.prepareStatement(queryGroup);
					}
					g.execute();					
					g.close();
				}
				catch (SQLException ex){
					System.out.println(table + " - " + ex.getMessage()); //$NON-NLS-1$
					LOGGER.error("RepositoryUsersDialog.grantPrivileges: ", ex); //$NON-NLS-1$
				}
			}
		}
		catch (Exception ex) {
			System.out.println(ex.getMessage());
			LOGGER.error("RepositoryUsersDialog.grantPrivileges: ", ex); //$NON-NLS-1$
		}
	}
	
	/**
	 * Does a linear, case-insensitive name search and returns the first match, or null when none
	 * matches.
	 */
	private UserObj getUser(List l, String name){
		Iterator i = l.iterator();
		while (i.hasNext()) {
			UserObj u = (UserObj)i.next();
			if (u.name.equalsIgnoreCase(name))
				return u;
		}
		return null;
	}

	/**
	 * Places the sorted schema list west, the user table east and a vertical toolbar holding the
	 * add and remove buttons in the center. The buttons start disabled, and the selection
	 * listeners enable them only when the dialog is editable.
	 */
	protected JPanel initUsersPanel() {
		// the main panel with everything on it
		JPanel mainContainer = new JPanel(new BorderLayout());

		// List of all users from the database
		_allUsersModel = new SortedListModel();
		_allUsersList = new JList(_allUsersModel);
		_allUsersList.getSelectionModel().addListSelectionListener(new
				AllUsersListSelectionHandler());
		JScrollPane massivePane = new JScrollPane(_allUsersList);
		massivePane.setPreferredSize(new Dimension(200, 300));

		mainContainer.add( massivePane, BorderLayout.WEST);

		lsUsers = new ArrayList();
		_tbUsers = new JTable(new UserModel());
		TableColumn tc = _tbUsers.getColumnModel().getColumn(1);
		JComboBox comboBox = new JComboBox(ACCESS_LEVELS);

		// The combo editor returns the label string; UserModel.setValueAt turns it back into an
		// access code.
		tc.setCellEditor(new DefaultCellEditor(comboBox));
		

		_tbUsers.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (isEditable()) {
							if (e.getValueIsAdjusting())
								return;
							// Remove is enabled only while a table row is selected; adjusting
							// events are ignored so the state is set once per selection change.
							if (_tbUsers.getSelectedRow() == -1)
								_btnRemove.setEnabled(false);
							else
								_btnRemove.setEnabled(true);
						}
					}
				});

		// repository users with their access levels
		JScrollPane largeScale = new JScrollPane(_tbUsers);
		largeScale.setPreferredSize(new Dimension(300, 300));
		
		mainContainer.add(largeScale, BorderLayout.EAST);

		//Centered center panel between the two lists
        JPanel midpnl = new JPanel();
        midpnl.setPreferredSize(new Dimension(36, 300));
        JToolBar _toolbar = new JToolBar(JToolBar.VERTICAL);
        _toolbar.setFloatable( false );		
		GUIConfiguration gui = GUIConfiguration.getInstance();		
		_btnAdd = new JButton( gui.getIcon("MOVE_RIGHT_ICON", 16) );	                 
		_btnAdd.addActionListener( new AddUsersActionListener() );
		_btnAdd.setEnabled( false );		
		_btnAdd.setToolTipText(Messages.getString("RepositoryUsersDialog.AddUser")); //$NON-NLS-1$
		_btnRemove = new JButton( gui.getIcon("MOVE_LEFT_ICON", 16) );
		_btnRemove.setEnabled( false );
		_btnRemove.addActionListener( new RemoveUsersActionListener() );
		_btnRemove.setToolTipText(Messages.getString("RepositoryUsersDialog.RemoveUser")); //$NON-NLS-1$		
		JLabel label = new JLabel();
		// This empty label acts as a spacer that pushes the toolbar down to the middle of the
		// panel.
		label.setPreferredSize(new Dimension(16,110));
		midpnl.add(label);
		_toolbar.add(_btnAdd);
		_toolbar.add(_btnRemove);
		midpnl.add(_toolbar );
		mainContainer.add(midpnl);
		
		return mainContainer;
	}
	
	/**
	 * Turns a label into its index; for example, "VIEWER" gives 2, and an unknown string falls
	 * back to 0, full access.
	 */
	private int getAccessLevel(String s){
		if (list == null)
			list = new ArrayList(Arrays.asList(ACCESS_LEVELS));
		int level = list.indexOf(s);
		if ( level == -1 )
			level = 0;
		return level;
	}
	
	// SortedListModel
    public class SortedListModel extends AbstractListModel {

        /**
         * Keeps the elements in a TreeSet ordered by the collator comparator on toString, so two
         * elements that compare equal count as duplicates.
         */
        SortedSet model;
        
        public SortedListModel() {
            model = new TreeSet(COMPARATOR);
        }
        
        // ListModel methods
        public int getSize() {
            return model.size();
        }
        
        /**
         * Builds a new array on each call, so each access by index costs time in proportion to the
         * set's size.
         */
        public Object getElementAt(int index) {
            return model.toArray()[index];
        }
        
        /**
         * Fires a change event only when the set actually grew; the event covers the whole range,
         * not just the added index.
         */
        public void add(Object element) {
            if (model.add(element)) 
              fireContentsChanged(this, 0, getSize());
        }
        
        public void addAll(Object elements[]) {
           Collection c = Arrays.asList(elements);
           model.addAll(c);
           fireContentsChanged(this, 0, getSize());
        }
        
        public void clear() {
            model.clear();
            fireContentsChanged(this, 0, getSize());
        }
        
        public boolean contains(Object element) {
           return model.contains(element);
        }
        
        public Object firstElement() {
            return model.first();
        }
      
        public Iterator iterator() {
            return model.iterator();
        }
        
        public Object lastElement() {
            return model.last();
        }
            
        public boolean removeElement(Object element) {
            boolean removed = model.remove(element);
            if (removed) 
                fireContentsChanged(this, 0, getSize());    
            return removed;
        }
        
        /**
         * Compares display names with the default-locale Collator, fetched again on each
         * comparison.
         */
        private Comparator COMPARATOR = new Comparator() {
            public int compare(Object o1, Object o2) {
                String s1 = o1.toString();
                String s2 = o2.toString();
                return Collator.getInstance().compare(s1, s2);
            }
        };
    }
    
    // UserObj
    private class UserObj{
    	/**
    	 * These constants match the ACCESS_LEVELS indices; the rest of the class uses the literal
    	 * values 0, 1 and 2.
    	 */
    	public static final int ALL_ACCESS=0;
    	public static final int LOGICAL_ONLY_ACCESS=1;
    	public static final int VIEWER_ONLY_ACCESS=2;
    	String name = "";   //$NON-NLS-1$
    	int access = 0;
    	boolean isDeleted = false;
    	
    	public UserObj(String n, int a) {
    		name = n;
    		access = a;    		
    	}
    	
    	public UserObj(String n, int a, boolean b) {
    		name = n;
    		access = a;
    		isDeleted = b;
    	}
    	
    	public String toString(){
    		return name;
    	}
    	
    	/**
    	 * Copies the argument, not this; callers pass the same object they call it on.
    	 */
    	public UserObj clone(UserObj toClone) {
    		return new UserObj(new String(toClone.name), toClone.access, toClone.isDeleted);
    	}
    }

    /**
     * Reads lsUsers directly with no change events; the button listeners refresh the table with
     * updateUI after changing lsUsers.
     */
    public class UserModel extends AbstractTableModel{		
		
		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return lsUsers.size();
		}
		
		public String getColumnName(int col){
			if (col == 0)
				return Messages.getString("RepositoryUsersDialog.UserName"); //$NON-NLS-1$
			else if (col == 1)
				return Messages.getString("RepositoryUsersDialog.AccessLevel"); //$NON-NLS-1$
			else
				return ""; // wont happen //$NON-NLS-1$
		}
		
		public boolean isCellEditable(int row, int col){
			if ( col == 1 )
				return true;
			else
				return false;
		}
		
		/**
		 * Takes the column class from the row-0 value, which is a String for both columns.
		 */
		public Class getColumnClass(int col){			
			return getValueAt( 0, col ).getClass();
		}
		
		public Object getValueAt(int row, int col) {
			UserObj uo = (UserObj)lsUsers.get( row );
			if (col == 0){
				return uo.name;
			}
			else if (col == 1){
				return ACCESS_LEVELS[uo.access];
			}
			Object o = new Integer( row * col );
			return o;
		}
		
		/**
		 * Only the access column is writable; the new code is stored on the shared UserObj, so
		 * setUsers sees it against the unchanged snapshot copy.
		 */
		public void setValueAt(Object value, int row, int col){
			UserObj uo = (UserObj)lsUsers.get( row );
			if (col == 1){
				int acL = getAccessLevel((String)value); 
				uo.access = acL;
			}
		}		
	}

    // selection given on available users list
    private class AllUsersListSelectionHandler implements ListSelectionListener {
        /**
         * Add is enabled only while a schema is selected in the left list, and only when the
         * dialog is editable.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (isEditable()) {
                if (e.getValueIsAdjusting())
                    return;
                if (_allUsersList.getSelectedIndex() == -1) {
                    _btnAdd.setEnabled(false);
                } else {
                    _btnAdd.setEnabled(true);
                }
            }
        }
    }
    
    // Move the selected users from the repository users table back to the list of all users
    private class RemoveUsersActionListener implements ActionListener {
        public void actionPerformed (java.awt.event.ActionEvent e) {
        	if (lsUsers.isEmpty())
        		return;
			// Goes through the selected rows from last to first so removals don't shift the
			// indices not yet handled; for example, with rows [1,3] selected, row 3 goes first and
			// row 1 still points to the same user.
			int[] toRm = _tbUsers.getSelectedRows();
			for (int i = toRm.length - 1; i >= 0; i--) {
				Object u = lsUsers.get(toRm[i]);
				// The contains check uses the collator order, so a user whose name is already on
				// the left stays in the table.
				if (!_allUsersModel.contains(u)) {
					_allUsersModel.add(u);
					lsUsers.remove(u);				
				}
			}
			_allUsersList.updateUI();
			_tbUsers.updateUI();
            // Remove is disabled after moving users, since the table selection no longer points at
            // the rows that were selected.
            _btnRemove.setEnabled (false);
        }
    }
    
    // Move the selected users from the list of all database users to the repository users table
    private class AddUsersActionListener implements ActionListener {
        /**
         * Moves each selected schema to the table with its current access code, which is 0 (full
         * access) for entries built in initUsers. The contains check on lsUsers uses identity,
         * because UserObj does not override equals.
         */
        public void actionPerformed (java.awt.event.ActionEvent e) {
        	if (_allUsersModel.getSize() > 0){
				Object[] toAdd = _allUsersList.getSelectedValues();
				for (int i = 0; i < toAdd.length; i++){
					Object u = toAdd[i]; 
					if (!lsUsers.contains(u)){
						lsUsers.add(u);
						_allUsersModel.removeElement(u);
					}
				}
				_allUsersList.updateUI();
				_tbUsers.updateUI();
        	}
        }
    }
}

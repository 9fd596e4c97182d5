/*
 * Edits a SQL Server login held in a storage design through a dialog with a general tab and a
 * database access tab. The constructor binds the login and then calls initProperties, which copies
 * the login's name, authentication, password, default database, language and comment into widgets.
 * It also fills a table with one row per database, holding a permit flag, the database and a user.
 * setProperties writes the widgets back to the login and rebuilds its user names from the checked
 * table rows, registering any users that are new. The inner table model listens to its own
 * changes, so ticking or clearing a permit cell fills or empties that row's user cell.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.LoginSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class LoginPropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog {
    /**
     * The edited login, the same object passed to the superclass; initProperties reads from it and
     * setProperties writes to it.
     */
    private LoginSqlServer login;
    
    // general
    private JComboBox cbAuthentication;
    private JTextField tfLanguage;
    private JComboBox cbDataBase;

    private JPasswordField passField;
    
    // database access
	private JPanel pDBAccess;
	private JTable table;
	private UsersTableModel model;
	
    /**
     * initProperties runs last because it fills cbAuthentication, passField, cbDataBase,
     * tfLanguage and the table model, so all of those must already exist when it is called.
     */
    public LoginPropertyDialogSqlServerv2k5(ApplicationView reference, StorageDesign design, StorageObject object){
        super(reference, design, object);
        login = (LoginSqlServer) object;
        setHeight(200);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
    }

    public String getCaption() {
        return Messages.getString("LoginPropertyDialogSqlServerv2k5.LoginProperties"); //$NON-NLS-1$
    }
    
	/**
	 * Each helper passes a fixed vertical offset (50, 80, 110, 140) to the label and object
	 * constraints, so the rows stack in this order below the name field the superclass provides.
	 */
	protected void initGeneralView() {
		super.initGeneralView();
        initAuthentication();
        initPassword();
        initDefaultDatabase();
        initDefaultLanguage();
	}
	
    /**
     * The only extra tab is database access.
     */
    protected void addTabs() {
        initDBAccessView();
    }

	/**
	 * Init DB Access tab in the tabbed pane
	 */
	private void initDBAccessView() {
		pDBAccess = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("LoginPropertyDialogSqlServerv2k5.DatabAseAccess"), pDBAccess); //$NON-NLS-1$
		// UsersTable builds its own UsersTableModel, and the next lines cast it back into the
		// model field. getUserColumn and getColumnData read the row count through that field, so
		// it must point to this same instance.
		table = new UsersTable();
		table.setPreferredScrollableViewportSize(new Dimension(398, 142));
        JScrollPane scrollPane = new JScrollPane(table);
		model = (UsersTableModel) table.getModel();
		setBG(table);
		pDBAccess.add(scrollPane);
	}

    /**
     * Init authentication combo box and label in the dialog
     */
    private void initAuthentication() {
        JLabel lAuthentication = new JLabel(Messages.getString("LoginPropertyDialogSqlServerv2k5.Authentication")); //$NON-NLS-1$
        general.add(lAuthentication);        
        cbAuthentication = new JComboBox(LoginSqlServer.AUTH_CHOICES);
        setBG(cbAuthentication);
        // The combo takes the name field's preferred size so the general tab's inputs line up; the
        // password, database and language fields below do the same.
        cbAuthentication.setPreferredSize(tfName.getPreferredSize());
        cbAuthentication.addActionListener(new AuthenticationListener());
        general.add(cbAuthentication);
        setLabelConstraints(lAuthentication, 50);
        setObjectConstraints(cbAuthentication, 50);
    }
    
    /**
     * Init password label and field in the dialog
     */
    private void initPassword() {
        JLabel lPassword = new JLabel(Messages.getString("LoginPropertyDialogSqlServer.Password")); //$NON-NLS-1$
        general.add(lPassword);        
        passField = new JPasswordField();
        setBG(passField);
        passField.setPreferredSize(tfName.getPreferredSize());
        general.add(passField);
        setLabelConstraints(lPassword, 80);
        setObjectConstraints(passField, 80);
    }
	
    /**
     * Init default DB combo box and label in the dialog
     */
    private void initDefaultDatabase() {
        JLabel lDataBase = new JLabel(Messages.getString("LoginPropertyDialogSqlServerv2k5.DefaultDB")); //$NON-NLS-1$
        general.add(lDataBase);
        cbDataBase = new JComboBox();
        setBG(cbDataBase);
        cbDataBase.setPreferredSize(tfName.getPreferredSize());
        general.add(cbDataBase);
        setLabelConstraints(lDataBase, 110);
        setObjectConstraints(cbDataBase, 110);
    }    
    
    /**
     * Init default language label and field in the dialog
     */
    private void initDefaultLanguage() {
        JLabel lLang = new JLabel(Messages.getString("LoginPropertyDialogSqlServerv2k5.DefaultLang")); //$NON-NLS-1$
        general.add(lLang);
        tfLanguage = new JTextField();
        setBG(tfLanguage);
        tfLanguage.setPreferredSize(tfName.getPreferredSize());
        general.add(tfLanguage);
        setLabelConstraints(lLang, 140);
        setObjectConstraints(tfLanguage, 140);                
    }
    
   /**
	* {@inheritDoc}
	*/
	public void initProperties() {
		initCaption(login.getName());
		tfName.setText(login.getName());
		cbAuthentication.setSelectedItem(login.getAuthentication());
		// The stored password is decoded for display; setProperties encodes whatever the field
		// holds when the dialog is saved.
		passField.setText(login.decodePassword());
        
		// The password is editable only for "SQL Server" authentication. AuthenticationListener
		// applies the same test when the selection changes later.
		if(login.getAuthentication().equals("SQL Server")) { //$NON-NLS-1$
		    passField.setEnabled(true);
		} else {
            passField.setEnabled(false);		    
        }
		
		// Databases that report isNullInstance are left out of the default database choices, while
		// the access table loop below lists every database in the set.
		for (Iterator i = getStorageDesign().getDataBaseSet().iterator(); i.hasNext();) {
		    DataBaseSqlServer db = (DataBaseSqlServer) i.next();
		    if (!db.isNullInstance()) {
		        cbDataBase.addItem(db);
		    }
		}
        cbDataBase.setSelectedItem(login.getDefaultDatabase());
	    
        tfLanguage.setText(login.getLanguage());
		
		// Builds one row per database. A row is checked, and its user cell holds a name, when some
		// user of that database has a name in the login's user set, and the first such user wins.
		// For example, if database D has users a and b and the login's set holds "b", the row is
		// {true, D, "b"}. Otherwise the row is {false, D, ""}.
		Iterator databasesIter = getStorageDesign().getDataBaseSet().iterator();
		int i = 0;
		String userName = ""; //$NON-NLS-1$
		while(databasesIter.hasNext()) {
			boolean selected = false;
			String name = ""; //$NON-NLS-1$
			DataBaseSqlServer dataBase = (DataBaseSqlServer)databasesIter.next();
			
			Iterator usersIter = getStorageDesign().getUserSet().iterator();
			while(usersIter.hasNext()) {
				UserSqlServer user = (UserSqlServer)usersIter.next();
				// Users are matched to the database by identity, not by name.
				if(user.getDatabase() == dataBase) {
                    if(login.getUserSet().contains(user.getName())){
                        selected = true;
                        name = user.getName();
                        break;
                    }					
				}
			}
			model.addRow(new Object[]{selected, dataBase, name});
		}        
        // The saved comment text is placed at the start of the comments list.
        getCommentsList().insert(login.getComment(), 0);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void setProperties() {
		// Ends any open cell edit first, so text still being typed in a user cell reaches the
		// model before getUserColumn reads it. If the editor refuses, because the name is empty
		// while Permit is checked, the model keeps its previous value.
		if (table != null && table.getRowCount() > 0) {
            TableCellEditor cellEditor = table.getCellEditor();
            if (cellEditor != null) {
                cellEditor.stopCellEditing();
            }		    
		}
		
		
		if (login != null) {
		    login.setName(tfName.getText());		    
			login.setAuthentication((String)cbAuthentication.getSelectedItem());
			login.encodePassword(String.valueOf(passField.getPassword()));
			login.setDefaultDatabase((DataBaseSqlServer)cbDataBase.getSelectedItem());
			login.setLanguage(tfLanguage.getText());
			// The user list is built before login.clear() runs. The loop then adds back each
			// user's name, and for new users it also registers them with their database and the
			// design.
			Iterator iter = model.getUserColumn().iterator();
			login.clear();
			while(iter.hasNext()) {
			    Object object = iter.next();
				if(object != null && object instanceof UserSqlServer) {
				    UserSqlServer user = (UserSqlServer)object;				     
				     login.setUsers(user.getName());
				     
				     //address the issue: duplications in a set 
				     StorageObjectCollection users = (StorageObjectCollection)user.getDatabase().getChild(3);//the set of all users of the database
				     // A user is added to its database's collection only when no user of that name
				     // is there. It is added to the design's user set only when that exact object
				     // is not already in it, so reused users are not registered twice.
				     if (!users.containsName(user.getName())){
				         users.add(user);
				     }
				     
                     if(!getStorageDesign().getUserSet().contains(user)) {
                        getStorageDesign().getUserSet().add(user);
                     }
				}
			}
			login.setComment(getCommentsList().getText());
		}
	}

	/**
	 * Re-enables or disables the password field whenever the authentication choice changes, using
	 * the same "SQL Server" test as initProperties.
	 */
	private class AuthenticationListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if(((String)cbAuthentication.getSelectedItem()).equals("SQL Server")) { //$NON-NLS-1$
                passField.setEnabled(true);
            } else {
                passField.setEnabled(false);
            }
        }
    }
	
	/**
	 * CellEditor with JTextField
	 *
	 */
	class CellEditor extends DefaultCellEditor {
        private static final long serialVersionUID = 3343391564974068010L;
        private JTextField tf;
		private String val;
		private JTable tab;
		
		public CellEditor(JTextField tf) {
			super(tf); 
			this.tf = tf;
			super.setClickCountToStart(1);
		}
		
		public void focusGained(FocusEvent e) {
			tf.selectAll();
		}
		
		public void focusLost(FocusEvent e) {}
		
		/**
		 * Records the starting text in val and the table in tab each time editing begins;
		 * stopCellEditing depends on both.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			tf.setText(value == null ? "" : value.toString()); //$NON-NLS-1$
			tf.selectAll();
			tf.setBorder(null);
			val = tf.getText();
			tab = table;
			return tf;
		}
		
		/**
		 * check user name on validity
		 */
		public boolean stopCellEditing() {  
			JTextField component = (JTextField)getComponent();  
			String name = component.getText().trim();
			TableModel table = tab.getModel();
			// Treats the selected row as the row being edited. With Permit checked, an empty
			// trimmed name is rejected: the old text is restored, the field gets a black border
			// and keeps focus, and false keeps the editor open.
			if((Boolean)table.getValueAt(tab.getSelectedRow(), 0) && name.length() == 0) {
					JOptionPane.showMessageDialog(null, Messages.getString("LoginPropertyDialogSqlServerv2k5.NameCanNotBeEmpty"), Messages.getString("LoginPropertyDialogSqlServerv2k5.Warning"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
					component.setText(val);
					component.setBorder(new LineBorder(Color.black)); 
					component.requestFocusInWindow();
					return false;
			} 
			return super.stopCellEditing();
		}
	}
	
	/**
	 * Renders the Permit column as a centered check box. The value is cast to Boolean, so that
	 * column must always hold Boolean values, as initProperties supplies.
	 */
	class CheckBoxTableCellRenderer extends JCheckBox implements TableCellRenderer  {
		public Component getTableCellRendererComponent(JTable table, Object checked, boolean isSelected, boolean hasFocus, int row, int column) {
			setOpaque(true);
			setBackground(table.getBackground());            
			setHorizontalAlignment(SwingConstants.CENTER);
			setSelected(((Boolean)checked).booleanValue());			
			return this;
		}
	 }	

    /**
     * Renders the database and user cells as left-aligned text with two leading spaces; a null
     * cell shows as empty.
     */
    class UsersTableCellRenderer extends JLabel implements TableCellRenderer  {
        public Component getTableCellRendererComponent(JTable table, Object str, boolean isSelected, boolean hasFocus, int row, int column) {
            setOpaque(true);
            setBackground(table.getBackground());
            setHorizontalAlignment(SwingConstants.LEFT);
            setText(str == null ? "" : "  " + str.toString()); //$NON-NLS-1$ //$NON-NLS-2$
            return this;
        }
     }		
	
	/**
	 * Data base access table
	 *
	 */
    class UsersTable extends JTable {
	    UsersTableModel dataModel;
	    
	    /**
	     * Column 0 gets the check box renderer, columns 1 and 2 the label renderer, and column 2
	     * the text editor. Column 0's editor is the table's default for the class that
	     * getColumnClass reports from row 0, which is Boolean for Permit.
	     */
	    public UsersTable() {
	        dataModel = new UsersTableModel();
	        setModel(dataModel);
	        TableColumnModel model = getColumnModel();
	        model.getColumn(0).setCellRenderer(new CheckBoxTableCellRenderer());
            model.getColumn(1).setCellRenderer(new UsersTableCellRenderer());
	        for(int i = 1; i < dataModel.getColumnCount(); i ++) {
	            model.getColumn(i).setCellRenderer(new UsersTableCellRenderer());
	        }
	        model.getColumn(2).setCellEditor(new CellEditor(new JTextField()));
	        
	        initColumnSizes();
	    }

	    /**
	     * Removes rows from last to first so that the indexes of the rows still to be removed do
	     * not shift.
	     */
	    public void clearTable() {
	        for(int i = dataModel.getRowCount() - 1; i > -1; i--) {
	            dataModel.removeRow(i);
	        }
	    }
	    
	    public JTableHeader getHeader() {
	        return tableHeader;
	    }
	    
	    /**
	     * Sets the preferred widths of the table columns
	     */
	    private void initColumnSizes()
	    {
	        TableColumn column = null;
	        Object[] longValues = null;

	        // Preferred widths are 50 for Permit, 150 for Database and 220 for User.
	        for (int i = 0; i < dataModel.getColumnCount(); i++) {    
	            column = getColumnModel().getColumn(i);

	            switch (i) {
                case 0: column.setPreferredWidth(50); break;
                case 1: column.setPreferredWidth(150); break;
                default: column.setPreferredWidth(220); break; 
	            }
	        }
	    }
	}
	
	/**
	 * Table model for database access. It registers itself as its own listener in the constructor,
	 * so every change to a cell runs tableChanged.
	 */
	class UsersTableModel extends DefaultTableModel implements TableModelListener {
        /**	     
	     * Table column headers
	     */
	    String[] cNames = { Messages.getString("LoginPropertyDialogSqlServerv2k5.Permit"), Messages.getString("LoginPropertyDialogSqlServerv2k5.Database"), Messages.getString("LoginPropertyDialogSqlServerv2k5.User") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    
	    public UsersTableModel() {
	        addTableModelListener(this);
	    }
	    
	    /**
	     * Only the Database column is read-only; both Permit and User can be edited.
	     */
	    public boolean isCellEditable(int row, int col) {
		    if (col == 1) {
				return false;
		    } 
		    return true;
	    }
	    
	    public String getColumnName(int index) {
	        return cNames[index];
	    }
	    
	    public int getColumnCount() {
		    return cNames.length;
	    }
	    
	    public int getRowCount() {
	        if(dataVector == null) {
	            return 0;
	        } 
	        return dataVector.size();
	    }
	    
	    public void setData(Vector data) {
	        this.dataVector = data;
	    }
	    
	    @SuppressWarnings("unchecked")
		public Vector getData() {
	        return this.dataVector;
	    }
	    
	    @SuppressWarnings("unchecked")
		public Class getColumnClass(int column) {
		    if (getValueAt(0, column) != null) {
		    	return getValueAt(0, column).getClass();
		    } else {
		    	return null;
		    }
	    }
	    
	    public Object[] getColumnData(int i) {
	        // Reads the row count through the outer model field, which refers to this same
	        // instance.
	        int rows = model.getRowCount();
	        Object[] data = new Object[rows];
	        for(int j = 0; j < rows; j++) {
	            data[j] = getValueAt(j, i);
	        }
	        return data;
	    }
	    
	    /**
	     * Builds the list of users to attach to the login. Only rows with Permit checked and a
	     * non-null User cell count. A cell that already holds a UserSqlServer is taken as it is. A
	     * plain text name is trimmed and compared, ignoring case, against the users of this row's
	     * database. The first match is renamed to the typed spelling and bound to this login. If
	     * nothing matches, a new user is created. For example, typing "Bob" when user "bob" exists
	     * in that database reuses and renames that same object.
	     */
	    public ArrayList getUserColumn() {
	        ArrayList list = new ArrayList();
	        int rows = model.getRowCount();
	        boolean found = false;
	        for(int i = 0; i < rows; i++) {
	            // Column 1 always holds the row's DataBaseSqlServer, as added by initProperties.
	            DataBaseSqlServer dataBase = (DataBaseSqlServer)getValueAt(i, 1);
	            if (getValueAt(i, 2) != null) {
					if((Boolean)getValueAt(i, 0)) {
						if (getValueAt(i, 2) instanceof UserSqlServer) {
							list.add(getValueAt(i, 2));
						} else {
                            String name = ((String)getValueAt(i, 2)).trim();
							if(name != null && ((Boolean)getValueAt(i, 0)).booleanValue()) {
								UserSetSqlServer users = getStorageDesign().getUserSet();
								Iterator usersIter = getStorageDesign().getUserSet().iterator();
								while(usersIter.hasNext()) {
									UserSqlServer user = (UserSqlServer)usersIter.next();
									// A user matches only when its database is this row's
									// database, compared by identity, and its name equals the
									// typed name ignoring case.
									if(user.getDatabase() != dataBase || !user.getName().equalsIgnoreCase(name)) {
										found = false;
										continue;
									} else {
										found = true;
									}
									user.setName(name);
									user.setDatabase(dataBase);
									user.setLogin(login);
									list.add(user);
									break;
								}
								// no user with this name exists yet, so create one
								if(!found) {
									// The new user is created through the design's user set.
									// setProperties later adds it to its database's collection and
									// to the design's user set if it is not already there.
									UserSqlServer user = (UserSqlServer)users.createElement(null);
									user.setName(name);
									user.setDatabase(dataBase);
									user.setLogin(login);
									list.add(user);
								}
							}
						}
					}
				}
	        }
	        return list;
	    }

		/**
		 * Runs on every model change, including the changes it makes itself. Checking Permit on a
		 * row with an empty user cell puts in the user of that database already bound to this
		 * login, or else the login's name as text. For example, for login "sa" with no bound user
		 * in D, the cell becomes "sa", and on save getUserColumn reuses or creates user "sa" in D.
		 * Unchecking sets the cell to null. The follow-up event from setting column 2 carries a
		 * non-Boolean value, so nothing further happens.
		 */
		public void tableChanged(TableModelEvent ev) {
			try {			    
				int row    = ev.getFirstRow();
				int column = ev.getColumn();
				Object val = ((UsersTableModel)ev.getSource()).getValueAt(row, column);
				if(val instanceof Boolean) {
					if((Boolean)val) {
						if(table.getValueAt(row, 2) == null || ((table.getValueAt(row, 2) instanceof String) &&
								 ((String)table.getValueAt(row, 2)).equalsIgnoreCase(""))) { //$NON-NLS-1$
					        DataBaseSqlServer dataBase = (DataBaseSqlServer)table.getValueAt(row, 1);
							Iterator usersIter = getStorageDesign().getUserSet().iterator();
							UserSqlServer user = null;
							Object userExists = null;
							while(usersIter.hasNext()) {
								UserSqlServer us = (UserSqlServer)usersIter.next();
								// Both the database and the login are compared by identity, so
								// only a user already bound to this exact login object is reused.
								if(us.getDatabase() == dataBase && us.getLogin() == login) {
									user = us;
									break;
								}
							}
							if(user != null) {
								table.setValueAt(user, row, 2);
							} else {
								table.setValueAt(login.getName(), row, 2);
							}
						}
					} else {
						table.setValueAt(null, row, 2);
					}
				}
			} catch(Exception e) {				
			}
		}	
	}
}

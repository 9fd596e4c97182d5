/*
 * Shows and edits the object privileges that one SQL Server user or role holds on every table and
 * view of a storage design, in a modal dialog with a Tables tab and a Views tab. Each grid row
 * holds the table or view proxy in column 0, one JButton per privilege whose text carries the
 * state, and an As Role cell in the last column. initProperties fills the button texts from the
 * design's permission set when the dialog is built. Clicks cycle the texts through the cell
 * editors. setProperties, run by OK or Apply, turns them back into permission objects, creating,
 * rewriting or removing them.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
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
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class UserAndRolePermissionsDialogSqlServer extends CustomDialog implements AbstractEditorConstants {
	/**
	 * The three button texts are the only record of a cell's state: empty means not granted,
	 * CHECKED means granted and CHECKED_WITH_GRANT_OPTION means granted with grant option;
	 * initProperties writes them and setProperties compares against them with equals.
	 */
	private static String EMPTY_VALUE = "";
	private static String CHECKED = "v";
	private static String CHECKED_WITH_GRANT_OPTION = "v->";
	
	/**
	 * Action command the cell editors put on each button, so their actionPerformed can tell an
	 * in-cell click from any other event on the same button.
	 */
	protected static final String EDIT = Messages.getString("UserAndRolePermissionsDialogSqlServer.Edit");
	
	/**
	 * The user or role whose permissions are shown; getPermission matches it against either the
	 * user or the role slot of a permission, and setProperties stores it in the slot that fits its
	 * runtime type.
	 */
	private StorageObject storageObject;
	private TableProxySetSqlServer tablesSet;
	private TableViewProxySetSqlServer viewSet;
	private StorageDesignSqlServer storageDesign;
	private JButton bnCancel;
	private JTabbedPane tpane;
	private JPanel jpanel;
	/**
	 * Reassigned by initTables and then by initViews, so after addTabs it refers to the Views tab
	 * panel.
	 */
	private JPanel objectsPanel;
	
	/**
	 * The two grids; their models own the per-row JButtons that setProperties reads, so they must
	 * be filled before initProperties or setProperties runs.
	 */
	private TableTable tablesTable;
	private ViewsTable viewsTable;
	
	private JDialog dialog;

	/**
	 * Clicking Cancel runs CancelAction, so this action closes the dialog just as the Cancel or
	 * Close button would.
	 */
	private Action escape = new AbstractAction() {
		public void actionPerformed(final ActionEvent e) 
		{
			bnCancel.doClick();
		}
	};

	
	/**
	 * The design is cast to StorageDesignSqlServer, so it must be a SQL Server design. OK and
	 * Apply exist only when isEditable() is true; otherwise the single remaining button is
	 * labelled Close but still closes through CancelAction.
	 */
	public UserAndRolePermissionsDialogSqlServer(final ApplicationView aview, final StorageDesign sdesign, final StorageObject sobject) {
		super(aview);
		storageDesign = (StorageDesignSqlServer) sdesign;
		storageObject = sobject;
		jpanel = new JPanel(new BorderLayout());
		jpanel.add(getTabbedPane(), BorderLayout.CENTER);
		JPanel panel = new JPanel();
		if (isEditable()) {
			JButton bnOKLocal = new JButton(
					Messages.getString("UserAndRolePermissionsDialogSqlServer.OK")); //$NON-NLS-1$
			bnOKLocal.addActionListener(new OKAction());
			bnOKLocal.setMnemonic('O');
			panel.add(bnOKLocal);
			JButton bnApplyLocal = new JButton(
					Messages.getString("UserAndRolePermissionsDialogSqlServer.Apply")); //$NON-NLS-1$
			bnApplyLocal.addActionListener(new ApplyAction());
			bnApplyLocal.setMnemonic('A');
			panel.add(bnApplyLocal);
			bnOKLocal.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			bnApplyLocal.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		}
		bnCancel = new JButton(
				(isEditable() ? Messages.getString("UserAndRolePermissionsDialogSqlServer.Cancel") : Messages.getString("UserAndRolePermissionsDialogSqlServer.Close"))); //$NON-NLS-1$
		bnCancel.setMnemonic('C');
		bnCancel.addActionListener(new CancelAction());
		bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		panel.add(bnCancel);
		jpanel.add(panel, BorderLayout.SOUTH);

		CommonUtil.centerOnScreen(this);
		// addTabs has to run before initProperties, because initProperties walks the grid rows
		// that addTabs creates and sets their button texts.
		addTabs();
		initProperties();
		add(jpanel);
	}
	
	@Override
	protected boolean isEditable() {
		// False in viewer mode or logical-model-only mode; the models also consult it, so in those
		// modes no cell is editable and no OK or Apply button exists.
		return !ApplicationView.IS_VIEWER && !ApplicationView.LOGICAL_MODEL_ONLY;
	}

	/**
	 * add tabs
	 */
	protected void addTabs()
	{
		initTables();
		initViews();
	}

	private JTabbedPane getTabbedPane()
	{
		// Created lazily, so the constructor and both init methods share the single tabbed pane no
		// matter which of them calls this first.
		if (tpane == null)
		{
			tpane = new JTabbedPane();
			tpane.setPreferredSize(new java.awt.Dimension(820, 320));
			tpane.setTabPlacement(JTabbedPane.BOTTOM);
		}
		return tpane;
	}
	
	@SuppressWarnings("unchecked")
	private void initTables()
	{
		// One row is added per element of the design's table proxy set, in iteration order.
		tablesSet = (TableProxySetSqlServer)storageDesign.getTableProxySet();
		
		tablesTable = new TableTable();
        JScrollPane scrollPane = new  JScrollPane(tablesTable);
        scrollPane.setPreferredSize(new java.awt.Dimension(800, 320));
        scrollPane.setHorizontalScrollBar(new JScrollBar());
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        objectsPanel = new JPanel();
        objectsPanel.add(scrollPane);
        
		getTabbedPane().addTab(Messages.getString("UserAndRolePermissionsDialogSqlServer.Tables"), objectsPanel);
        // Gets the TablesModel the TableTable constructor installed; the cast relies on that
        // constructor.
        tablesTable.updateUI();
        TablesModel model = (TablesModel)tablesTable.getModel();
		TableProxySqlServer table;
		for (Iterator iter = tablesSet.iterator(); iter.hasNext();) 
		{
			table = (TableProxySqlServer) iter.next();
	        // Row layout: the proxy itself at index 0, then one fresh JButton per table privilege,
	        // matching the model's columns 1 to N; the As Role column gets no element here and is
	        // set later by initProperties only when a permission exists.
	        Vector rowVector = new Vector();
	        rowVector.addElement(table);
	        String[] columns = PermissionsSqlServer.getTablePrivilegesValues();
	        for (int i = 0; i < columns.length; i++) {
	            JButton column1 = new JButton();
	            rowVector.addElement(column1);
			}
	        
	        // The row array is shorter than getColumnCount() by one, so the model pads the missing
	        // As Role cell.
	        model.addRow(rowVector.toArray());
		}

	}

	@SuppressWarnings("rawtypes")
	private void initViews()
	{
		// Same layout as initTables, using the view proxy set and the view privilege list; the
		// views grid also permits selecting only a single row.
		viewSet = (TableViewProxySetSqlServer)storageDesign.getTableViewProxySet();
		viewsTable = new ViewsTable();
        viewsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPane = new  JScrollPane(viewsTable);
        scrollPane.setPreferredSize(new java.awt.Dimension(800, 320));
        scrollPane.setHorizontalScrollBar(new JScrollBar());
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        objectsPanel = new JPanel();
        objectsPanel.add(scrollPane);
		getTabbedPane().addTab(Messages.getString("UserAndRolePermissionsDialogSqlServer.Views"), objectsPanel);
        viewsTable.updateUI();
        ViewsModel model = (ViewsModel)viewsTable.getModel();
		TableViewProxySqlServer view;
		for (Iterator iter = viewSet.iterator(); iter.hasNext();) 
		{
			view = (TableViewProxySqlServer) iter.next();
	        Vector rowVector = new Vector();
	        rowVector.addElement(view);
	        String[] columns = PermissionsSqlServer.getViewPrivilegesValues();
	        for (int i = 0; i < columns.length; i++) {
	            JButton column1 = new JButton();
	            rowVector.addElement(column1);
			}
	        
	        model.addRow(rowVector.toArray());
		}
	}


	/**
	 * True as soon as any cell from column 1 onward is a JButton whose text is CHECKED or
	 * CHECKED_WITH_GRANT_OPTION; the As Role cell is skipped by the instanceof test. For example,
	 * a row with button texts "", "v->", "" returns true at column 2. setProperties uses this to
	 * decide whether the row keeps a permission.
	 */
	private boolean hasSelectedTablePrivileges(int row) {
		for (int i = 1; i < tablesTable.getColumnCount(); i++) {
	    	if (tablesTable.getValueAt(row, i) instanceof JButton){
	    		JButton btn = (JButton)tablesTable.getValueAt(row, i);
	    		if (btn.getText().equals(CHECKED)) 
	    			return true;
	    		else
	    			if (btn.getText().equals(CHECKED_WITH_GRANT_OPTION)) 
	    				return true;
	    	}
		}
		return false;
	}
	
	
	/**
	 * Views counterpart of hasSelectedTablePrivileges, with the same rule applied to viewsTable.
	 */
	private boolean hasSelectedViewPrivileges(int row) {
		for (int i = 1; i < viewsTable.getColumnCount(); i++) {
	    	if (viewsTable.getValueAt(row, i) instanceof JButton){
	    		JButton btn = (JButton)viewsTable.getValueAt(row, i);
	    		if (btn.getText().equals(CHECKED)) 
	    			return true;
	    		else
	    			if (btn.getText().equals(CHECKED_WITH_GRANT_OPTION)) 
	    				return true;
	    	}
		}
		return false;
	}
	
	
	/**
	 * Linear scan of the design's permission set that returns the first permission whose user or
	 * role is the given object and whose table or view is the given proxy, or null if none
	 * matches.
	 */
	@SuppressWarnings("rawtypes")
	private PermissionsSqlServer getPermission(StorageObject userOrRole, StorageObject tableOrView)
	{
		PermissionsSqlServer permission;
		for (Iterator iter = storageDesign.getPermissionsSet().iterator(); iter.hasNext();) 
		{
			permission = (PermissionsSqlServer) iter.next();
			// Matching uses == on both sides, so it depends on the grid holding the very proxy
			// instances stored in the permissions and not on equal copies.
			if ((permission.getUser() == userOrRole)
				|| (permission.getRole() == userOrRole))
				if ((permission.getTable() == tableOrView)
						|| (permission.getView() == tableOrView))
				{
					return permission; 
				}
		}
		return null;
	}

	/**
	 * initialize properties
	 */
	public void initProperties() {
        // Loads state into the table grid one row at a time; with no matching permission every
        // button is blanked and the As Role cell is left as it is.
        for (int i = 0; i < tablesTable.getRowCount(); i++) 
        {
	        TableProxySqlServer table = (TableProxySqlServer) tablesTable.getValueAt(i, 0);
	        
			PermissionsSqlServer permission = getPermission(storageObject, table); 
	        
	        for (int j = 0; j < tablesTable.getColumnCount(); j++) 
	        {
		    	if (tablesTable.getValueAt(i, j) instanceof JButton){
		            JButton btn = (JButton) (tablesTable.getValueAt(i, j));
		            if (permission != null)
		            {
		            	// Plain privileges are tested first, so a column name that is found in
		            	// both lists shows CHECKED and not CHECKED_WITH_GRANT_OPTION. The test is
		            	// indexOf on whatever getPrivileges returns.
		            	if (permission.getPrivileges().indexOf(tablesTable.getColumnName(j)) > -1)
		            	{
		            		btn.setText(CHECKED);
		            		btn.updateUI();
		            	}
		            	else
		            		if(permission.getPrivilegesWithGrantOption().indexOf(tablesTable.getColumnName(j)) > -1)
			            	{
			            		btn.setText(CHECKED_WITH_GRANT_OPTION);
			            	    btn.updateUI();
			            	}
		            		else
		            		{
			            		btn.setText(EMPTY_VALUE);
			            		btn.updateUI();
		            		}
		            }
	            	else
	            	{
	            		btn.setText(EMPTY_VALUE);
	            		btn.updateUI();
	            	}
		    	}
		    	else
		    	{
		    		// Only the last column is touched among non-button cells, and column 0 is
		    		// never rewritten; a null as-role is stored as an empty string, which the
		    		// label renderer draws as blank.
		    		if(j == (tablesTable.getColumnCount()-1))
		    		{
			    		if (permission != null)
			            {
		            		if (permission.getAsRole() != null)
		            		{
		            			tablesTable.setValueAt(permission.getAsRole(), i, j);
		            		}
			            	else
		            		{
			            		tablesTable.setValueAt("", i, j);
		            		}
			            }
		    			
		    		}
		    		
		    	}
	        }
		}
        // Same loading rules as for tables, applied to the views grid and view proxies.
        for (int i = 0; i < viewsTable.getRowCount(); i++) 
        {
	        TableViewProxySqlServer view = (TableViewProxySqlServer) viewsTable.getValueAt(i, 0);
	        
			PermissionsSqlServer permission = getPermission(storageObject, view); 
	        
	        for (int j = 0; j < viewsTable.getColumnCount(); j++) 
	        {
		    	if (viewsTable.getValueAt(i, j) instanceof JButton){
		            JButton btn = (JButton) (viewsTable.getValueAt(i, j));
		            if (permission != null)
		            {
		            	if (permission.getPrivileges().indexOf(viewsTable.getColumnName(j)) > -1)
		            	{
		            		btn.setText(CHECKED);
		            		btn.updateUI();
		            	}
		            	else
		            		if(permission.getPrivilegesWithGrantOption().indexOf(viewsTable.getColumnName(j)) > -1)
			            	{
			            		btn.setText(CHECKED_WITH_GRANT_OPTION);
			            	    btn.updateUI();
			            	}
		            		else
		            		{
			            		btn.setText(EMPTY_VALUE);
			            		btn.updateUI();
		            		}
		            }
	            	else
	            	{
	            		btn.setText(EMPTY_VALUE);
	            		btn.updateUI();
	            	}
		    	}
		    	else
		    	{
		    		if(j == (viewsTable.getColumnCount()-1))
		    		{
			    		if (permission != null)
			            {
		            		if (permission.getAsRole() != null)
		            		{
		            			viewsTable.setValueAt(permission.getAsRole(), i, j);
		            		}
			            	else
		            		{
			            		viewsTable.setValueAt("", i, j);
		            		}
			            }
		    			
		    		}
		    		
		    	}
	        }
		}
	}

	/**
	 * sets properties
	 */
	protected void setProperties() {
        // Writes the table grid back into the design. Rows with at least one checked button keep
        // or create a permission and have it rebuilt from scratch. Rows with nothing checked lose
        // any permission they had.
        for (int i = 0; i < tablesTable.getRowCount(); i++) 
        {
	        TableProxySqlServer table = (TableProxySqlServer) tablesTable.getValueAt(i, 0);
	        
			PermissionsSqlServer permission = getPermission(storageObject, table); 
	        
	        if (hasSelectedTablePrivileges(i))
	        {
        		// A new permission gets the table and the edited object. The object goes in the
        		// user slot or the role slot depending on its runtime type; if it is neither, both
        		// slots stay unset.
        		if (permission == null) 
        		{
        			permission = storageDesign.getPermissionsSet().createPermissions();
        			
                    permission.setTable(table);
                    if(storageObject instanceof UserSqlServer)
                    {
                        permission.setUser((UserSqlServer)storageObject);
                    }
                    else
                    	if(storageObject instanceof RoleSqlServer)
                    	{
	                        permission.setRole((RoleSqlServer)storageObject);
                    	}
        		}
                // clear() runs before the columns are read, so a privilege that was unchecked
                // since the last load does not survive; every checked column is then added back
                // with one call apiece.
                permission.clear();
		        for (int j = 0; j < tablesTable.getColumnCount(); j++) 
		        {
			    	// Button cells add their column name as a plain privilege or a grant-option
			    	// privilege; an empty text adds nothing. The As Role cell is applied only when
			    	// it holds a RoleSqlServer, so the empty first combo entry, which is a String,
			    	// sets no role.
			    	if (tablesTable.getValueAt(i, j) instanceof JButton)
			    	{
		            	JButton btn = (JButton) (tablesTable.getValueAt(i, j));
		            	if (btn.getText().equals(CHECKED))
		            	{
		            		permission.setPrivileges(tablesTable.getColumnName(j));
		            	}
		            	else
		            		if (btn.getText().equals(CHECKED_WITH_GRANT_OPTION))
		            		{
		            			permission.setPrivilegesWithGrantOption(tablesTable.getColumnName(j));
		            		}
			    	}
			    	else
		    			if (tablesTable.getValueAt(i, j) instanceof RoleSqlServer && permission != null)
		    			{
		            		permission.setAsRole((RoleSqlServer)tablesTable.getValueAt(i, j));
		    			}
		        }
	        }
	        else
	        {
		        // Nothing checked in this row, so an existing permission for this object and table
		        // is taken out of the design's permission set.
		        if(permission != null)
		        {
		        	storageDesign.getPermissionsSet().remove(permission);
		        }
	        }
        }
        // Views pass, with the same create, rebuild and remove steps as the tables pass, using
        // setView on new permissions.
        for (int i = 0; i < viewsTable.getRowCount(); i++) 
        {
	        TableViewProxySqlServer view = (TableViewProxySqlServer) viewsTable.getValueAt(i, 0);
	        
			PermissionsSqlServer permission = getPermission(storageObject, view); 
	        
	        if (hasSelectedViewPrivileges(i))
	        {
        		if (permission == null) 
        		{
        			permission = storageDesign.getPermissionsSet().createPermissions();
        			
                    permission.setView(view);
                    if(storageObject instanceof UserSqlServer)
                    {
                        permission.setUser((UserSqlServer) storageObject);
                    }
                    else
                    	if(storageObject instanceof RoleSqlServer)
                    	{
                            permission.setRole((RoleSqlServer) storageObject);
                    	}
        		}
                // Cleared before the rebuild for the same reason as in the tables pass.
                permission.clear();
		        for (int j = 0; j < viewsTable.getColumnCount(); j++) 
		        {
			    	if (viewsTable.getValueAt(i, j) instanceof JButton)
			    	{
		            	JButton btn = (JButton) (viewsTable.getValueAt(i, j));
			        	if (btn.getText().equals(CHECKED))
		            	{
		            		permission.setPrivileges(viewsTable.getColumnName(j));
		            	}
		            	else
			        		if (btn.getText().equals(CHECKED_WITH_GRANT_OPTION))
			        		{
			        			permission.setPrivilegesWithGrantOption(viewsTable.getColumnName(j));
			        		}
			    	}
			    	else
			    	{ 
			    		// Role assignment for views follows the same rule: only a RoleSqlServer
			    		// value calls setAsRole.
			    		if (viewsTable.getValueAt(i, j) instanceof RoleSqlServer && permission != null)
			    		{
		            		permission.setAsRole((RoleSqlServer)viewsTable.getValueAt(i, j));
			    		}
			    	}
		        }
	        }
	        else
	        {
		        // Views with nothing checked have their existing permission removed, mirroring the
		        // tables pass.
		        if(permission != null)
		        {
		        	storageDesign.getPermissionsSet().remove(permission);
		        }
	        }
        }
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.util.CustomDialog#close()
	 */
	protected void close()
	{
		// Disposes the window that getDialog created, creating it first if needed; any edits not
		// yet applied stay only in the grid and are lost with it.
		getDialog().dispose();
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.util.CustomDialog#getDialog()
	 */
	protected Window getDialog()
	{
		// The dialog is built once and reused. It is owned by the application frame, holds this
		// panel, is packed to the panel's preferred size, and is modal and fixed in size.
		if (dialog == null)
		{
			dialog =
				new JDialog(
					getApplicationView().getFrame(),
					Messages.getString("UserAndRolePermissionsDialogSqlServer.Permissions")); //$NON-NLS-1$
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			dialog.pack();
			dialog.setResizable(false);
			dialog.setModal(true);
		}
		return dialog;
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.util.CustomDialog#getHelpIndex()
	 */
	protected String getHelpIndex()
	{
		return null;
	}

	/**
	 * Because the dialog is modal, setVisible(true) blocks the caller until OK, Cancel or the
	 * window close disposes it.
	 */
	public void showDialog() {
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
	}

	/**
	 * Removes only listeners that are instances of the two button editor classes, leaving any
	 * other listeners on the button in place; both editors call it before adding themselves.
	 */
	private void removeEditorListeners(JButton b) {
		for (ActionListener l : b.getActionListeners()) {
			if (l instanceof ButtonUserTableCellEditor || l instanceof ButtonRoleTableCellEditor)
				b.removeActionListener(l);
		}
	}

	/**
	 * Closes without calling setProperties, so the design keeps the permissions last applied.
	 */
	private class CancelAction implements ActionListener {
		public void actionPerformed(final ActionEvent e) 
		{
			close();
		}
	}

	/**
	 * Writes the grids into the design and marks the edited object dirty, leaving the dialog open
	 * for further edits.
	 */
	private class ApplyAction implements ActionListener {
		public void actionPerformed(final ActionEvent e) 
		{
			setProperties();
			storageObject.setDirty(true);
		}
	}

	/**
	 * Same as Apply, then closes the dialog.
	 */
	private class OKAction implements ActionListener {
		public void actionPerformed(final ActionEvent e) 
		{
			setProperties();
			storageObject.setDirty(true);
			close();
		}
	}

	/**
	 * Used for column 0 and the As Role column; draws null as blank and any other value as its
	 * toString with two leading spaces, on the table's background.
	 */
	class LabelTableCellRenderer extends JLabel implements TableCellRenderer {
		public Component getTableCellRendererComponent(final JTable table,
            final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) 
        {
            setOpaque(true);
            setBackground(table.getBackground());
            setHorizontalAlignment(SwingConstants.LEFT);
            setText((value == null) ? "" : "  " + value.toString());
            return this;
        }
    }

	/**
	 * Draws a privilege cell by copying the text of the JButton stored in the model, with two
	 * leading spaces, so the value must be a JButton or null.
	 */
	class ButtonTableCellRenderer extends JButton implements TableCellRenderer {
        public ButtonTableCellRenderer() {
            super();
        }

        public Component getTableCellRendererComponent(final JTable table,
                final Object value, final boolean isSelected,
                final boolean hasFocus, final int row, final int column) {
		    setOpaque(true);
		    setBackground(table.getBackground());
			setText((value == null) ? "" : "  " + ((JButton)value).getText());
            return this;
        }
    }

	/**
	 * Column count is the table privilege list length plus two. With four privileges, for example,
	 * there are six columns: 0 is the table, 1 to 4 are privileges and 5 is As Role.
	 */
	public class TablesModel extends DefaultTableModel {
        public TablesModel() {
            super();
        }
        public int getColumnCount() {
            return PermissionsSqlServer.getTablePrivilegesValues().length + 2;
        }
        public int getRowCount() {
        	// dataVector is checked for null before its size is read; a null vector reports no
        	// rows.
        	if (dataVector == null)
        		return 0;
            return dataVector.size();
        }
        
        /**
         * Column 0 and the last column have fixed localized titles; any other column col maps to
         * columns[col - 1], so in the six-column example col 3 returns the third privilege. These
         * names are also the privilege strings that initProperties and setProperties look up.
         */
        public String getColumnName(int col) {
        	
        	String[] columns = PermissionsSqlServer.getTablePrivilegesValues();
        	if (col == 0)
        		return Messages.getString("UserAndRolePermissionsDialogSqlServer.Table");
        	else
        		if (col == getColumnCount()-1)
        		return Messages.getString("UserAndRolePermissionsDialogSqlServer.AsRole");
        	else
        		for (int i = 1; i < getColumnCount(); i++) {
        			if (col == i)
        				return columns[i-1].toString();
        		}
        	return "";
        }
        
        /**
         * Every column except the first is editable, but only while isEditable() holds.
         */
        public boolean isCellEditable(int row, int column) 
        {
        	if (!isEditable())
        		return false;
        	
        	if (column > 0) 
		    	return true;
            return false;
        }
        
        public Vector getData()
        {
        	return dataVector;
        }

        public void setData(final Vector dataVector) 
        {
        	this.dataVector = dataVector;
        }

		/**
		 * The class is taken from the first row's value, so it depends on at least one row being
		 * present.
		 */
		@SuppressWarnings("rawtypes")
		public Class getColumnClass(int col) {
			return getValueAt(0, col).getClass();
		}
    }

	/**
	 * Grid for table permissions; it installs its own TablesModel and chooses renderers and
	 * editors by column position.
	 */
	class TableTable extends JTable {
		TablesModel dataModel;


		public TableTable() {
			super();
			dataModel = new TablesModel();
			setModel(dataModel);
		}
		
		/**
		 * Removes rows from the last to the first, so each index is still valid when removeRow is
		 * called.
		 */
		public void clearTable() {
			for (int i = dataModel.getRowCount()-1; i > -1; i--) {
				dataModel.removeRow(i);
			}
		}
		
		public JTableHeader getHeader() {
			return tableHeader;
		}

        /**
         * A new renderer instance is returned on every call: labels for the first and last
         * columns, buttons for the privilege columns in between.
         */
        public TableCellRenderer getCellRenderer(int row, int column) {
        	if (column == 0 || column == (getColumnCount()-1))
        		return new LabelTableCellRenderer();
            return new ButtonTableCellRenderer();
        }

        /**
         * Column 0 falls back to the table's current editor and is never edited because the model
         * reports it read-only. The last column gets a fresh combo box each time. All other
         * columns get a button editor chosen by whether the edited object is a user.
         */
        public TableCellEditor getCellEditor(int row, int column) 
        {
        	if (column == 0)
        		return super.getCellEditor();
        	
        	if( column == (getColumnCount()-1))
        	{
        		// The combo lists an empty string first and then every role of the design, in set
        		// order; picking the empty string writes a String, which setProperties does not
        		// apply as a role.
        		RoleSetSqlServer roles = storageDesign.getRoleSet();
                Vector data = new Vector();
                data.addElement("");
                for (int i = 0; i < roles.size(); i++) 
                {
                    data.addElement(roles.getElement(i));
                }
    			JComboBox combo = new JComboBox();
    			DefaultComboBoxModel con = new DefaultComboBoxModel(data);
    			combo.setModel(con);
    			return (new DefaultCellEditor(combo));
        	}
        	
        	// A UserSqlServer gets the three-state editor; any other object, roles included, gets
        	// the two-state editor without a grant option.
        	if (storageObject instanceof UserSqlServer)
        		return (new ButtonUserTableCellEditor());
        	else
        		return (new ButtonRoleTableCellEditor());
        }
    }
	
	/**
	 * Button editor for users: each click on the stored button steps its text from empty to
	 * CHECKED, then to CHECKED_WITH_GRANT_OPTION, and back to empty.
	 */
	class ButtonUserTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener 
    {

        JButton button;

        public ButtonUserTableCellEditor() {
            super();
        }

        /**
         * The source button is the model's own, so changing its text changes the cell, and
         * setProperties later reads that text. A null text is reset to empty first, so the next
         * click reaches CHECKED.
         */
        public void actionPerformed(final ActionEvent ev) {
            if (EDIT.equals(ev.getActionCommand())) {
            	JButton b = (JButton)ev.getSource();
            	if (b.getText() == null)
            		b.setText(EMPTY_VALUE);
            	else
	            	if (b.getText().equals(CHECKED)) {
		            	b.setText(CHECKED_WITH_GRANT_OPTION);
	            	}
	            	else
		            	if (b.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
			            	b.setText(EMPTY_VALUE);
		            	}
		            	else
			            	if (b.getText().equals(EMPTY_VALUE)) {
				            	b.setText(CHECKED);
			            	}
            } else {
                // Any other action command leaves the text unchanged by setting it to its current
                // value.
                button.setText(button.getText().toString());
            }
        }

        public Object getCellEditorValue() {
            return button;
        }

        public Component getTableCellEditorComponent(final JTable table,
                final Object value, final boolean isSelected, final int row,
                final int column) {
            // The model's own JButton is edited in place and returned as the editor value, so
            // clicks change the stored cell directly. Each call makes this editor the only
            // editor listening on the same button.
            button = (JButton) value;
            button.setOpaque(true);
            button.setBackground(table.getBackground());
            button.setActionCommand(EDIT);
    	    // The same button is handed out every time, so listeners of earlier editors are
    	    // removed first and one click steps the text once.
    	    removeEditorListeners(button);
    	    button.addActionListener(this);
    	    button.setBorderPainted(false);
            return button;
        }
    }

	/**
	 * Button editor for roles: clicks toggle between empty and CHECKED only, so roles get no grant
	 * option from this grid.
	 */
	class ButtonRoleTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener 
    {

        JButton button;

        public ButtonRoleTableCellEditor() {
            super();
        }

        /**
         * A button whose text is CHECKED_WITH_GRANT_OPTION matches no branch here and keeps that
         * text on click.
         */
        public void actionPerformed(final ActionEvent ev) {
            if (EDIT.equals(ev.getActionCommand())) {
            	JButton b = (JButton)ev.getSource();
            	if (b.getText() == null)
            		b.setText(EMPTY_VALUE);
            	else
	            	if (b.getText().equals(CHECKED)) {
		            	b.setText(EMPTY_VALUE);
	            	}
	            	else
		            	if (b.getText().equals(EMPTY_VALUE)) {
			            	b.setText(CHECKED);
		            	}
            } else {
                button.setText(button.getText().toString());
            }
        }

        public Object getCellEditorValue() {
            return button;
        }

        public Component getTableCellEditorComponent(final JTable table,
                final Object value, final boolean isSelected, final int row,
                final int column) {
            // Takes over the model's button exactly as the user editor does, removing earlier
            // editor listeners so each click steps the text only once.
            button = (JButton) value;
            button.setOpaque(true);
            button.setBackground(table.getBackground());
            button.setActionCommand(EDIT);
    	    removeEditorListeners(button);
    	    button.addActionListener(this);
    	    button.setBorderPainted(false);
            return button;
        }
    }
	
    /**
     * Views counterpart of TablesModel: the view privilege list length plus two columns, with the
     * same naming, editability and column-class rules.
     */
    public class ViewsModel extends DefaultTableModel {
        public ViewsModel() {
            super();
        }
        public int getColumnCount() {
            return PermissionsSqlServer.getViewPrivilegesValues().length + 2;
        }
        public int getRowCount() {
        	if (dataVector == null)
        		return 0;
            return dataVector.size();
        }
        
        public String getColumnName(int col) {
        	
        	String[] columns = PermissionsSqlServer.getViewPrivilegesValues();
        	if (col == 0)
        		return Messages.getString("UserAndRolePermissionsDialogSqlServer.View");
        	else
        		if (col == getColumnCount()-1)
        		return Messages.getString("UserAndRolePermissionsDialogSqlServer.AsRole");
        	else
        		for (int i = 1; i < getColumnCount(); i++) {
        			if (col == i)
        				return columns[i-1].toString();
        		}
        	return "";
        }
        
        public boolean isCellEditable(int row, int column) {
        	
        	if (!isEditable())
        		return false;
        	
        	if (column > 0) 
		    	return true;
            return false;
        }
        
        public Vector getData()
        {
        	return dataVector;
        }

        public void setData(final Vector dataVector) 
        {
        	this.dataVector = dataVector;
        }

		@SuppressWarnings("rawtypes")
		public Class getColumnClass(int col) {
			return getValueAt(0, col).getClass();
		}
    }

    /**
     * Grid for view permissions, matching TableTable except that it uses ViewsModel.
     */
    class ViewsTable extends JTable {
		ViewsModel dataModel;


		public ViewsTable() {
			super();
			dataModel = new ViewsModel();
			setModel(dataModel);
		}
		
		public void clearTable() {
			for (int i = dataModel.getRowCount()-1; i > -1; i--) {
				dataModel.removeRow(i);
			}
		}
		
		public JTableHeader getHeader() {
			return tableHeader;
		}

        /**
         * Same renderer choice as TableTable: labels at both ends, buttons for the privilege
         * columns.
         */
        public TableCellRenderer getCellRenderer(int row, int column) {
        	if (column == 0 || column == (getColumnCount()-1))
        		return new LabelTableCellRenderer();
            return new ButtonTableCellRenderer();
        }

        /**
         * Same editor choice as TableTable: a role combo box for the last column, and the user or
         * role button editor for the privilege columns.
         */
        public TableCellEditor getCellEditor(int row, int column) 
        {
        	if (column == 0)
        		return super.getCellEditor();
        	
        	if( column == (getColumnCount()-1))
        	{
        		RoleSetSqlServer roles = storageDesign.getRoleSet();
                Vector data = new Vector();
                data.addElement("");
                for (int i = 0; i < roles.size(); i++) 
                {
                    data.addElement(roles.getElement(i));
                }
    			JComboBox combo = new JComboBox();
    			DefaultComboBoxModel con = new DefaultComboBoxModel(data);
    			combo.setModel(con);
    			return (new DefaultCellEditor(combo));
        	}
        	
        	if (storageObject instanceof UserSqlServer)
        		return (new ButtonUserTableCellEditor());
        	else
        		return (new ButtonRoleTableCellEditor());
        }
    }
}

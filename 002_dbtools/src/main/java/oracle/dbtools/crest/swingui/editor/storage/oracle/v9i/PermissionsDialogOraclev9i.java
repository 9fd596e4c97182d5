/*
 * A modal Swing dialog for editing the privileges that users and roles hold on one storage object
 * of an Oracle storage design. The constructor builds two tabs: Users at index 0 and Roles at
 * index 1. Each row holds a grantee, then one JButton cell per privilege name, then a hierarchy
 * cell. initProperties copies the matching PermissionsOraclev9i objects into the button texts, and
 * the cell editors change those texts on click. OK and Apply call setProperties, which writes the
 * texts back by updating, creating or removing permission objects. The column-permissions dialog
 * reaches back through setColumnPermissions and clearColumnPermissions.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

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
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.CollectionTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DirectoryOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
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
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class PermissionsDialogOraclev9i extends JDialog implements AbstractEditorConstants {
    /**
     * The button texts are the only edit state. An empty text means no privilege on that cell, and
     * setProperties and the has-selected checks compare against these exact strings.
     */
    private static String EMPTY_VALUE = "";
    /**
     * Marks a privilege granted on the whole object, without grant option.
     */
    private static String CHECKED = "v";
    /**
     * Marks a privilege granted with grant option. Only the user editor cycles to it, and only the
     * user load and save paths read or write it.
     */
    private static String CHECKED_WITH_GRANT_OPTION = "v->";
    /**
     * Marks a privilege held only on some columns. The cell editors never produce it; it comes
     * from initProperties for users or from setColumnPermissions, and setProperties does not save
     * it as an object privilege.
     */
    private static String COLUMN_CHECKED = "c";
    /**
     * Localized choices offered by the combo-box editor of the last (hierarchy) column in both
     * tables.
     */
    protected final String[] YES_NO = { Messages.getString("PermissionsDialogOraclev9i.YES"), Messages.getString("PermissionsDialogOraclev9i.NO") };
    /**
     * A localized string reused as the action command of every editor button, so actionPerformed
     * can tell an editor click from other events.
     */
    protected static final String EDIT = Messages.getString("PermissionsDialogOraclev9i.Edit");

    /**
     * The object whose grants are edited. Its runtime type chooses the privilege list, the owner
     * and which target setter is used on save.
     */
    private StorageObject storageObject;
    private RoleSetOracle rolesSet;
    /**
     * Cast from the design passed in, so the constructor throws ClassCastException for a
     * non-Oracle design.
     */
    private StorageDesignOracle storageDesign;
    
    /**
     * Created late in the constructor, but read only by the escape action, which cannot fire
     * before construction ends.
     */
    private JButton bnCancel;
    private JTabbedPane tpane;
    private JPanel jpanel;
    /**
     * Reassigned by each tab builder, so after addTabs it refers to the Roles tab panel only.
     */
    private JPanel objectsPanel;
    
    private UsersTable usersTable;
    private RolesTable rolesTable;
    private ApplicationView appView;
    /**
     * The last column-permissions dialog opened. It is reused while the same grantee stays
     * selected.
     */
    private ColumnsPermissionsDialogOraclev9i dialog;
    
    /**
     * Bound to ESCAPE on the content pane, so Escape behaves exactly like pressing Cancel or
     * Close.
     */
    private Action escape = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			bnCancel.doClick();
		}
    };
    
    public PermissionsDialogOraclev9i(ApplicationView appView,
    								  StorageDesign design,
    								  StorageObject storageObject) {
    	// A null frame from the view is passed through to JDialog, which accepts it.
    	super((appView.getFrame()));
    	storageDesign = (StorageDesignOracle)design;
    	this.storageObject = storageObject;
    	this.appView = appView;
    	// The flag is reset in windowClosed below. Because the dialog disposes on close, both the
    	// window close box and dispose() from Cancel or OK reach that listener.
    	this.storageObject.setDialogVisible(true, this);
    	setResizable(false);
    	
    	addWindowListener(new WindowAdapter(){
    		public void windowClosed(WindowEvent e) {
    			PermissionsDialogOraclev9i.this.storageObject.setDialogVisible(false, null);
    		}
    	});

        // The tabbed pane has a fixed preferred size of 820 by 320, so pack() below can size the
        // dialog even though the tables are added only after it.
        jpanel = new JPanel(new java.awt.BorderLayout());
        jpanel.add(getTabbedPane(), java.awt.BorderLayout.CENTER);
        setTitle(getCaption());
        
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        JPanel panel = new JPanel();
        // In viewer or logical-model-only mode no Columns, OK or Apply buttons exist. Cancel is
        // then labeled Close, and isCellEditable makes every cell read-only.
        if (isEditable()){
	        // Column-level privileges are offered only for tables, so the Columns button exists
	        // only for a TableProxyOracle.
	        if (this.storageObject instanceof TableProxyOracle) {
	            JButton button = new JButton( Messages.getString("PermissionsDialogOraclev9i.Columns"));
	            button.addActionListener(new ColumnsPermissionsListener(this));
	            button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	            button.setMnemonic(KeyEvent.VK_O);
	            button.setPreferredSize(MessageDialogs.BUTTON_SIZE);
	            panel.add(button, BorderLayout.BEFORE_LINE_BEGINS);
	        }

	        JButton button = new JButton( Messages.getString("PermissionsDialogOraclev9i.OK"));
	        button.addActionListener(new OKAction());
	        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	        button.setMnemonic(KeyEvent.VK_O);
	        panel.add(button);
	        // Enter presses OK, which saves and closes.
	        getRootPane().setDefaultButton(button);
	
	        JButton applyButton = new JButton( Messages.getString("PermissionsDialogOraclev9i.Apply"));
	        applyButton.addActionListener(new ApplyAction());
	        applyButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	        applyButton.setMnemonic(KeyEvent.VK_A);
	        panel.add(applyButton);
	        button.setPreferredSize(MessageDialogs.BUTTON_SIZE);
	        applyButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        }
        
        // Pressing Cancel or Close only disposes the dialog. Clicks made since the last Apply are
        // lost, because the buttons holding them belong to this dialog alone.
        bnCancel = new JButton(isEditable() ? Messages.getString("PermissionsDialogOraclev9i.Cancel"):Messages.getString("PermissionsDialogOraclev9i.Close"));
        bnCancel.setMnemonic(KeyEvent.VK_C);
        bnCancel.addActionListener(new CancelAction());
        bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        JComponent contentPane = (JComponent)getContentPane();
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Escape work while focus is inside a table or one
        // of its editors.
        contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		contentPane.getActionMap().put("ESCAPE", escape);
        
        panel.add(bnCancel);

        jpanel.add(panel, BorderLayout.SOUTH);

        getContentPane().add( jpanel );
        // This runs before addTabs, so packing and centering depend on the fixed tab-pane size
        // rather than on the table contents.
        pack();
        CommonUtil.centerOnScreen( this );
        // The tables must exist before initProperties, which reads their rows and columns.
        // Swapping these two calls would throw NullPointerException.
        addTabs();
        initProperties();
        // The constructor does not show the dialog; the caller shows it, and modality is set just
        // before that.
        setModal(true);
    }
    
    /**
     * Read-only exactly when either application-wide viewer flag is set. Both the button bar and
     * both table models consult it.
     */
    protected boolean isEditable() {
		return !ApplicationView.IS_VIEWER && !ApplicationView.LOGICAL_MODEL_ONLY;
	}

	public void addTabs(){
        initUsersTable();
        initRolesTable();
    }

    /**
     * Lazily creates the pane once and puts the tabs at the bottom. Later calls return the same
     * instance.
     */
    private JTabbedPane getTabbedPane() {
        if( tpane == null ) {
			tpane = new JTabbedPane();
			tpane.setPreferredSize(new Dimension(820, 320));
			tpane.setTabPlacement(SwingConstants.BOTTOM);
		}
        return tpane;
    }

    /**
     * Builds the Users tab with one row per user of the design, leaving out the object's owner.
     */
    private void initUsersTable(){
    	usersTable = new UsersTable();
    	usersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	usersTable.setRowSelectionAllowed(true);
    	JScrollPane scrollPane = new JScrollPane(usersTable);
    	scrollPane.setPreferredSize(new Dimension(800, 320));
    	scrollPane.setHorizontalScrollBar(new JScrollBar());
    	scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        objectsPanel = new JPanel();
        objectsPanel.add(scrollPane);
        getTabbedPane().addTab(Messages.getString("PermissionsDialogOraclev9i.Users"), objectsPanel);
    	// updateUI is called before any row exists, so the table starts with an empty model of
    	// privilege-count + 2 columns.
    	usersTable.updateUI();
    	UsersModel usersModel = (UsersModel)usersTable.getModel();
    	// The row layout must match UsersModel.getColumnCount: grantee, then one button per
    	// privilege, then the hierarchy cell. With 3 privileges each row has 5 cells.
    	for (int i = 0; i < storageDesign.getUserSet().size(); i++){
    		UserOracle user = (UserOracle)storageDesign.getUserSet().getElement(i);

    		UserOracle owner;
    		String[] privilegesValues;
    		// The owner and the privilege list come from the object's type. Anything that is not a
    		// table, view, procedure or sequence goes through the snapshot branch and its cast.
    		if (storageObject instanceof TableProxyOracle) {
    			owner = ((TableProxyOracle)storageObject).getUser();
    			privilegesValues = PermissionsOraclev9i.getTablePrivilegesValues();
    		} else if (storageObject instanceof TableViewProxyOracle) {
    			owner = ((TableViewProxyOracle)storageObject).getUser();
    			privilegesValues = PermissionsOraclev9i.getViewPrivilegesValues();
    		} else if (storageObject instanceof StoredProcedureOracle) {
    			owner = ((StoredProcedureOracle)storageObject).getOwner();
    			privilegesValues = PermissionsOraclev9i.getProcedurePrivilegesValues();
    		} else if (storageObject instanceof SequenceOracle) {
    			owner = ((SequenceOracle)storageObject).getUser();
    			privilegesValues = PermissionsOracle.getSeqPrivilegesValues();
    		} else {
    			owner = ((SnapshotOracle)storageObject).getUser();
    			privilegesValues = PermissionsOraclev9i.getSnapshotPrivilegesValues();
    		}

    		// Identity comparison: only the very owner object is skipped, so an owner has no row
    		// in which to grant privileges to itself.
    		if (user != owner){
    	    	// Each row gets its own new JButton per privilege. Edits change these button
    	    	// objects in place.
    	    	Vector vector = new Vector();
    			vector.addElement(user);
    			for (int j = 0; j < (privilegesValues.length); j++)
    				vector.addElement(new JButton());
    			// Starts the hierarchy cell as the literal "No". initProperties overwrites it for
    			// grantees that already have a permission.
    			vector.addElement("No");
    			usersModel.addRow(vector.toArray());
    		}

    	}
    }

    /**
     * Builds the Roles tab the same way as the Users tab, but for every role. Roles have no owner
     * to skip.
     */
    private void initRolesTable(){
    	rolesSet = storageDesign.getRoleSet();
    	rolesTable = new RolesTable();
    	rolesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	JScrollPane scrollPane = new JScrollPane(rolesTable);
    	scrollPane.setPreferredSize(new Dimension(800, 320));
    	scrollPane.setHorizontalScrollBar(new JScrollBar());
    	scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        objectsPanel = new JPanel();
        objectsPanel.add(scrollPane);
        getTabbedPane().addTab(Messages.getString("PermissionsDialogOraclev9i.Roles"), objectsPanel);
        rolesTable.updateUI();
        RolesModel rolesModel = (RolesModel)rolesTable.getModel();
    	// Reads the privilege list inside the loop on each pass. The list depends only on
    	// storageObject, so every row gets the same length.
    	for (int i = 0; i < rolesSet.size(); i++){
    		RoleOracle r = (RoleOracle)rolesSet.getElement(i);

    		String[] privilegesValues;
    		if (storageObject instanceof TableProxyOracle) {
    			privilegesValues = PermissionsOraclev9i.getTablePrivilegesValues();
    		} else if (storageObject instanceof TableViewProxyOracle) {
    			privilegesValues = PermissionsOraclev9i.getViewPrivilegesValues();
    		} else if (storageObject instanceof StoredProcedureOracle) {
    			privilegesValues = PermissionsOraclev9i.getProcedurePrivilegesValues();
    		} else if (storageObject instanceof SequenceOracle) {
    			privilegesValues = PermissionsOracle.getSeqPrivilegesValues();
    		} else {
    			privilegesValues = PermissionsOraclev9i.getSnapshotPrivilegesValues();
    		}

    		Vector vector = new Vector();
    		vector.addElement(r);
    		for (int j = 0; j < (privilegesValues.length); j++)
    			vector.addElement(new JButton());
    		// Like the users table, the hierarchy cell starts as "No" until a stored permission
    		// replaces it.
    		vector.addElement("No");
    		rolesModel.addRow(vector.toArray());
    	}
    }

    /**
     * True when any privilege cell of the user row holds v, v-> or c. The last (hierarchy) column
     * is left out of the scan, and column 0 fails the JButton test.
     */
    private boolean hasSelectedUserPrivileges(int rowIndex){
        for (int i = 0; i < usersTable.getColumnCount() - 1; i++){
        	if (usersTable.getValueAt(rowIndex, i) instanceof JButton){
            	JButton btn = (JButton)usersTable.getValueAt(rowIndex, i);
            	if (btn.getText().equals(CHECKED)){
            		return true;
            	}
            	if (btn.getText().equals(CHECKED_WITH_GRANT_OPTION)){
            		return true;
            	}
            	if (btn.getText().equals(COLUMN_CHECKED)){
            		return true;
            	}
        	}
        }
    	return false;
    }

    /**
     * Marks the privilege cell whose header equals the given name, ignoring case, as column-only
     * for the given grantee. For example, a name of select matches a header SELECT.
     */
    public void setColumnPermissions(StorageObject so, String column){
    	// If the grantee is not found, row 0 is used. Rows are matched by object identity, not
    	// equals.
    	int selectedRow = 0;
    	if (so instanceof UserOracle){
	        for (int i = 0; i < usersTable.getRowCount(); i++){
	        	if (usersTable.getValueAt(i, 0) == so){
	        		selectedRow = i;
	        		break;
	        	}
	        }
	        // Starts at column 1 because column 0 is the grantee. The header comparison ignores
	        // case, so the name may arrive in any case.
	        for (int i = 1; i < usersTable.getColumnCount(); i++){
	        	if (((UsersModel)usersTable.getModel()).getColumnName(i).equalsIgnoreCase(column)){
	        		((JButton)usersTable.getValueAt(selectedRow, i)).setText(COLUMN_CHECKED);
	        		usersTable.updateUI();
	        	}
	        }
    	} else if (so instanceof RoleOracle){
	        for (int i = 0; i < rolesTable.getRowCount(); i++){
	        	if (rolesTable.getValueAt(i, 0) == so){
	        		selectedRow = i;
	        		break;
	        	}
	        }
	        for (int i = 1; i < rolesTable.getColumnCount(); i++){
	        	if (((RolesModel)rolesTable.getModel()).getColumnName(i).equalsIgnoreCase(column)){
	        		((JButton)rolesTable.getValueAt(selectedRow, i)).setText(COLUMN_CHECKED);
	        		rolesTable.updateUI();
	        	}
	        }
    	}
    }

    /**
     * Undoes setColumnPermissions for one grantee and privilege name, using the same row and
     * header lookup.
     */
    public void clearColumnPermissions(StorageObject so, String column){
    	int selectedRow = 0;
    	if (so instanceof UserOracle){
	        for (int i = 0; i < usersTable.getRowCount(); i++){
	        	if (usersTable.getValueAt(i, 0) == so){
	        		selectedRow = i;
	        		break;
	        	}
	        }
	        for (int i = 1; i < usersTable.getColumnCount(); i++){
	        	if (((UsersModel)usersTable.getModel()).getColumnName(i).equalsIgnoreCase(column)){
	        		JButton b = (JButton)usersTable.getValueAt(selectedRow, i);
	        		// Only a c mark is blanked. A cell showing v or v-> keeps its whole-object
	        		// grant, so removing column grants never revokes it.
	        		if (b.getText().equalsIgnoreCase(COLUMN_CHECKED)){
	        			b.setText(EMPTY_VALUE);
	        		}
	        	}
	        }
    	} else if (so instanceof RoleOracle){
	        for (int i = 0; i < rolesTable.getRowCount(); i++){
	        	if (rolesTable.getValueAt(i, 0) == so){
	        		selectedRow = i;
	        		break;
	        	}
	        }
	        for (int i = 1; i < rolesTable.getColumnCount(); i++){
	        	if (((RolesModel)rolesTable.getModel()).getColumnName(i).equalsIgnoreCase(column)){
	        		JButton b = (JButton)rolesTable.getValueAt(selectedRow, i);
	        		if (b.getText().equalsIgnoreCase(COLUMN_CHECKED)){
	        			b.setText(EMPTY_VALUE);
	        		}
	        	}
	        }
    	}
    }

    /**
     * Role counterpart of hasSelectedUserPrivileges. It checks only v and c, because role cells
     * never hold v->.
     */
    private boolean hasSelectedRolePrivileges(int row){
        for (int i = 0; i < rolesTable.getColumnCount() - 1; i++){
        	if (rolesTable.getValueAt(row, i) instanceof JButton){
            	JButton btn = (JButton)rolesTable.getValueAt(row, i);
            	if(btn.getText().equals(CHECKED)){
            		return true;
            	}
            	if (btn.getText().equals(COLUMN_CHECKED)){
            		return true;
            	}
        	}
        }

    	return false;
    }

    public String getCaption(){
    	return Messages.getString("PermissionsDialogOraclev9i.Permissions");
    }

    /**
     * Linear scan of the design's permission set. It returns the first permission whose user or
     * role is the grantee and whose target, of any supported kind, is the object; both tests use
     * identity. It returns null when nothing matches.
     */
    private PermissionsOraclev9i getPermission(StorageObject so, StorageObject obj){
        Iterator i = storageDesign.getPermissionsSet().iterator();
        while (i.hasNext()){
        	PermissionsOraclev9i p = (PermissionsOraclev9i)i.next();
        	if (((p.getUser() == so) || (p.getRole() == so)) && ((p.getTable() == obj) || (p.getView() == obj) || (p.getProc() == obj) || (p.getSequence() == obj) || (p.getSnapshot() == obj) || (p.getDirectoryOracle() == obj) || (p.getStructuredTypeOracle() == obj) || (p.getCollectionTypeOracle() == obj) || (p.getExternalTableOracle() == obj))){
        		return p;
        	}
        }
        return null;
    }

    /**
     * Fills the button texts from the stored permissions. For each row it looks up the grantee's
     * permission on storageObject, and a missing permission leaves every cell blank and the
     * hierarchy cell at "No".
     */
    public void initProperties(){
        //users
    	for (int i = 0; i < usersTable.getRowCount(); i++){
    		UserOracle so = (UserOracle)usersTable.getValueAt(i, 0);
    		PermissionsOraclev9i p = getPermission(so, storageObject);
	        // Stops before the last column. Column 0 holds the grantee, not a button, so the
	        // instanceof test skips it.
	        for (int j = 0; j < usersTable.getColumnCount() - 1; j++){
	        	if (usersTable.getValueAt(i, j) instanceof JButton){
	            	JButton btn = (JButton)usersTable.getValueAt(i, j);
	            	if (p != null) {
		        		String prv = p.getPrivileges();
		        		// A plain containment test: the header counts as granted when its text
		        		// occurs anywhere in the privileges string.
		        		if (prv.indexOf(usersTable.getColumnName(j)) > -1){
			        		btn.setText(CHECKED);
			        		btn.updateUI();
			        	} else {
			        		// Checked only when the plain privileges string does not contain the
			        		// header. A plain grant therefore shows v even if the grant-option
			        		// string also contains it.
			        		prv = p.getPrivilegesWithGrantOption();
			        		if (prv.indexOf(usersTable.getColumnName(j)) > -1){
				        		btn.setText(CHECKED_WITH_GRANT_OPTION);
				        		btn.updateUI();
				        	} else if (getPermission(so, storageObject).hasColPrivilege(usersTable.getColumnName(j))){
				        		btn.setText(COLUMN_CHECKED);
				        		btn.updateUI();
				        	} else {
			            		btn.setText(EMPTY_VALUE);
			            		btn.updateUI();
			            	}
			        	}
	            		// Runs once for each button cell but writes the same value into the same
	            		// hierarchy cell every time.
	            		String hierarchy = p.getHierarchyOption();
		            	usersTable.setValueAt(hierarchy, i, usersTable.getColumnCount() - 1);
	            	} else {
	            		btn.setText(EMPTY_VALUE);
	            		btn.updateUI();
	            	}
	            }
        	}

       	}
        //roles
    	for (int i = 0; i < rolesTable.getRowCount(); i++){
    		// Roles load only plain grants: a cell shows v or blank, and grant-option and column
    		// privileges are not read here.
    		PermissionsOraclev9i p = getPermission((RoleOracle)rolesTable.getValueAt(i, 0), storageObject);
	        // Scans all columns. The hierarchy cell is a String, so the instanceof test skips it.
	        for (int j = 0; j < rolesTable.getColumnCount(); j++){
	        	if (rolesTable.getValueAt(i, j) instanceof JButton){
	            	JButton btn = (JButton)rolesTable.getValueAt(i, j);
	            	if (p != null) {
		        		String prv = p.getPrivileges();
		        		if (prv.indexOf(rolesTable.getColumnName(j)) > -1){
			        		btn.setText(CHECKED);
			        		btn.updateUI();
		            	} else {
		            		btn.setText(EMPTY_VALUE);
		            		btn.updateUI();
		            	}
		            	// The stored hierarchy value replaces the initial "No" whenever the role
		            	// has a permission.
		            	String hierarchy = p.getHierarchyOption();
		            	rolesTable.setValueAt(hierarchy, i, rolesTable.getColumnCount() - 1);
	            	} else {
	            		btn.setText(EMPTY_VALUE);
	            		btn.updateUI();
	            	}
	            }
        	}
       	}
    }

    /**
     * Writes the tables back into the design's permission set. Called by both Apply and OK.
     */
    protected void setProperties(){
        //users
    	for (int i = 0; i < usersTable.getRowCount(); i++){
    		UserOracle u = (UserOracle)usersTable.getValueAt(i, 0);
    		// The permission is re-looked up on every save, so a permission created by an earlier
    		// Apply is found and reused rather than duplicated.
    		PermissionsOraclev9i p = getPermission(u, storageObject);

    		// A row with any mark, even only c, keeps or creates its permission. A row with no
    		// marks loses its permission.
    		if (hasSelectedUserPrivileges(i)){
				if (p == null){
					// A new permission gets the user and exactly one target. The first type in
					// this chain that storageObject matches chooses the setter.
					p = (PermissionsOraclev9i)storageDesign.getPermissionsSet().createPermissions();
		        	p.setUser(u);
		            if (storageObject instanceof TableProxyOracle){
		            	p.setTable((TableProxyOracle)storageObject);
		            } else if (storageObject instanceof TableViewProxyOracle){
		            	p.setView((TableViewProxyOracle)storageObject);
		            } else if (storageObject instanceof SnapshotOracle){
		            	p.setSnapshot((SnapshotOracle)storageObject);
		            } else if (storageObject instanceof SequenceOracle) {
		            	p.setSequence((SequenceOracle)storageObject);
		            } else if (storageObject instanceof StoredProcedureOracle){
		            	p.setProc((StoredProcedureOracle)storageObject);
		            } else if (storageObject instanceof DirectoryOracle){
		            	p.setDirectoryOracle((DirectoryOracle)storageObject);
		            } else if (storageObject instanceof StructuredTypeProxyOracle){
		            	p.setStructuredTypeOracle((StructuredTypeProxyOracle)storageObject);
		            } else if (storageObject instanceof CollectionTypeProxyOracle){
		            	p.setCollectionTypeOracle((CollectionTypeProxyOracle)storageObject);
		            } else if (storageObject instanceof ExternalTableOracle){
		            	p.setExternalTableOracle((ExternalTableOracle)storageObject);
					}
		        }

				// Clearing first means privileges unchecked since the last load or save disappear.
				// Only the cells still marked are added back.
				p.clear();
				for (int j = 0; j < usersTable.getColumnCount(); j++){
			        if (usersTable.getValueAt(i, j) instanceof JButton) {
			        	JButton button = (JButton)usersTable.getValueAt(i, j);
			        	// v adds a plain privilege and v-> a grant-option privilege, each named by
			        	// the column header. c cells add nothing here.
			        	if (button.getText().equals(CHECKED))
			        		p.setPrivileges(usersTable.getColumnName(j));
			        	else if (button.getText().equals(CHECKED_WITH_GRANT_OPTION))
			        		p.setPrivilegesWithGrantOption(usersTable.getColumnName(j));
			        }
				}
				// The last column is cast to String, relying on it holding the initial "No", a
				// combo choice, or the stored hierarchy option.
				p.setHierarchyOption((String)usersTable.getValueAt(i, usersTable.getColumnCount() - 1));
            } else {
				// Nothing is marked for this user, so an existing grant on the object is removed
				// from the set.
				if (p != null)
					storageDesign.getPermissionsSet().remove(p);
            }
        }
        //roles
    	for (int i = 0; i < rolesTable.getRowCount(); i++){
    		// Role rows follow the same create, clear, refill and remove steps as user rows, but
    		// set the role instead of the user.
    		RoleOracle r = (RoleOracle)rolesTable.getValueAt(i, 0);
    		PermissionsOraclev9i p = getPermission(r, storageObject);

    		if (hasSelectedRolePrivileges(i)){
				if (p == null){
					p = (PermissionsOraclev9i)storageDesign.getPermissionsSet().createPermissions();
		        	p.setRole(r);
		            if (storageObject instanceof TableProxyOracle){
		            	p.setTable((TableProxyOracle)storageObject);
		            } else if (storageObject instanceof TableViewProxyOracle){
		            	p.setView((TableViewProxyOracle)storageObject);
		            } else if (storageObject instanceof SnapshotOracle){
		            	p.setSnapshot((SnapshotOracle)storageObject);
		            } else if (storageObject instanceof SequenceOracle){
		            	p.setSequence((SequenceOracle)storageObject);
		            } else if (storageObject instanceof StoredProcedureOracle){
		            	p.setProc((StoredProcedureOracle)storageObject);
		            } else if (storageObject instanceof DirectoryOracle){
		            	p.setDirectoryOracle((DirectoryOracle)storageObject);
		            } else if (storageObject instanceof StructuredTypeProxyOracle){
		            	p.setStructuredTypeOracle((StructuredTypeProxyOracle)storageObject);
		            } else if (storageObject instanceof CollectionTypeProxyOracle){
		            	p.setCollectionTypeOracle((CollectionTypeProxyOracle)storageObject);
		            } else if (storageObject instanceof ExternalTableOracle){
		            	p.setExternalTableOracle((ExternalTableOracle)storageObject);
		            }
		        }

				// Only v cells are saved for a role. There is no grant-option branch, matching the
				// two-state role editor.
				p.clear();
				for (int j = 0; j < rolesTable.getColumnCount(); j++){
			        if (rolesTable.getValueAt(i, j) instanceof JButton) {
			        	JButton button = (JButton)rolesTable.getValueAt(i, j);
			        	if (button.getText().equals(CHECKED))
			        		p.setPrivileges(rolesTable.getColumnName(j));
			        }
				}
				// The hierarchy value is saved for roles as for users.
				p.setHierarchyOption((String)rolesTable.getValueAt(i, rolesTable.getColumnCount() - 1));
            } else {
            	// A role with no marked cell loses its permission on the object.
            	if (p != null)
            		storageDesign.getPermissionsSet().remove(p);
            }
        }
    }

    /**
     * Opens the column-permissions dialog for the grantee selected on the visible tab, passing
     * this dialog along.
     */
    private class ColumnsPermissionsListener implements ActionListener{
    	PermissionsDialogOraclev9i permDialog;

    	public ColumnsPermissionsListener(PermissionsDialogOraclev9i permDialog){
    		this.permDialog = permDialog;
    	}

		public void actionPerformed(ActionEvent e) {
    		StorageObject so = null;

    		// Index 0 is the Users tab, because initUsersTable adds its tab before initRolesTable;
    		// any other index means Roles.
    		if (tpane.getSelectedIndex() == 0){
    			if (usersTable.getSelectedRow() > -1)
    				so = (StorageObject)usersTable.getValueAt(usersTable.getSelectedRow(), 0);
    		} else {
    			if (rolesTable.getSelectedRow() > -1)
    				so = (StorageObject)rolesTable.getValueAt(rolesTable.getSelectedRow(), 0);
    		}

    		// A new column dialog is built only when a row is selected and no dialog exists yet or
    		// the cached one belongs to another grantee, compared by identity.
    		if ((so != null) && ((dialog == null) || (dialog.getUser() != so))){
    			dialog = new ColumnsPermissionsDialogOraclev9i(appView, storageDesign, storageObject, so, permDialog);
    		}

    		// With no row selected, so is null and the previously opened dialog, if any, is shown
    		// again.
    		if (dialog != null)
    			dialog.show();
    	}

	}

    /**
     * Edits a role privilege cell by toggling the text of the cell's own JButton. The button is
     * both the editor component and the model value, so the change lands in the model directly.
     */
    class ButtonRoleTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
		JButton button;

		/**
		 * Clicks cycle blank to v and back. A null text becomes blank, and any other text such as
		 * c is left unchanged.
		 */
		public void actionPerformed(ActionEvent e){
			if( EDIT.equals(e.getActionCommand()) ){
				JButton btn = (JButton)e.getSource();
				if(btn.getText() == null){
					btn.setText(EMPTY_VALUE);
				}else if (btn.getText().equals(CHECKED)){
					btn.setText(EMPTY_VALUE);
				}else if (btn.getText().equals(EMPTY_VALUE)) {
					btn.setText(CHECKED);
				}
			} else {
				// Setting the text to itself changes nothing; the branch is reached only for
				// action commands other than EDIT.
				button.setText(button.getText().toString());
			}

		}

		/**
		 * Returns the same button that was edited, so stopping the edit stores the identical
		 * object back in the cell.
		 */
		public Object getCellEditorValue() {
			return (Object) button;
		}

		/**
		 * Reuses the cell's own JButton as the editing component, so no copy of the state is made.
		 */
		public Component getTableCellEditorComponent (JTable table, Object value, boolean isSelected, int row, int column) {
			button = (JButton)value;
			button.setOpaque(true);
			button.setBackground(table.getBackground());
			// Makes clicks on this button carry EDIT, the command actionPerformed tests for.
			button.setActionCommand(EDIT);
			// Listeners left by earlier editors are removed before this one is added, so each
			// click toggles the cell once.
			CommonUtil.removeActionListeners(button, ButtonRoleTableCellEditor.class);
			button.addActionListener(this);
			button.setBorderPainted(false);
			return button;
		}
    }

    /**
     * User counterpart of the role editor, with a three-state cycle that includes the grant
     * option.
     */
    class ButtonUserTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
		JButton button;

		/**
		 * Clicks cycle blank to v, to v->, then back to blank, so three clicks return a cell to
		 * blank. A null text becomes blank, and c is left unchanged.
		 */
		public void actionPerformed(ActionEvent e){
			if( EDIT.equals(e.getActionCommand()) ){
				JButton btn = (JButton)e.getSource();
				if(btn.getText() == null){
					btn.setText(EMPTY_VALUE);
				}else if (btn.getText().equals(CHECKED)){
					btn.setText(CHECKED_WITH_GRANT_OPTION);
				}else if (btn.getText().equals(CHECKED_WITH_GRANT_OPTION)){
					btn.setText(EMPTY_VALUE);
				}else if (btn.getText().equals(EMPTY_VALUE)) {
					btn.setText(CHECKED);
				}
			} else {
				// Setting the text to itself changes nothing; the branch is reached only for
				// action commands other than EDIT.
				button.setText(button.getText().toString());
			}

		}

		public Object getCellEditorValue() {
			return (Object) button;
		}

		public Component getTableCellEditorComponent (JTable table, Object value, boolean isSelected, int row, int column) {
			button = (JButton)value;
			button.setOpaque(true);
			button.setBackground(table.getBackground());
			button.setActionCommand(EDIT);
			// UsersTable.getCellEditor builds a new editor on every call, so without this removal
			// the button would gather one listener per edit.
			CommonUtil.removeActionListeners(button, ButtonUserTableCellEditor.class);
			button.addActionListener(this);
			button.setBorderPainted(false);
			return button;
		}
    }

    /**
     * Draws a privilege cell by copying the text of the cell's JButton onto this renderer button,
     * so the model button is never placed in the table for painting.
     */
    class ButtonTableCellRenderer extends JButton implements TableCellRenderer {
		public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setOpaque (true);
			if (isSelected){
				setBackground (table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());			
			}
			// Two leading spaces are added to the text, and a null cell shows as empty.
			setText((value == null) ? "" : "  " +((JButton)value).getText());
			return this;
		}
    }

    /**
     * Draws the grantee and hierarchy cells as labels from the value's toString, with the same
     * two-space indent.
     */
    class LabelTableCellRenderer extends JLabel implements TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
			setOpaque(true);
			if (isSelected){
				setBackground (table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());			
			}
			setHorizontalAlignment(LEFT);
			setText((value == null) ? "" : "  " + value.toString());
			return this;
		}
    }

    /**
     * Closes without saving. The design changes only through setProperties.
     */
    private class CancelAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
			PermissionsDialogOraclev9i.this.dispose();
        }
    }

    /**
     * Saves and marks the object dirty but keeps the dialog open. The same permission objects are
     * then reused on later saves.
     */
    private class ApplyAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			setProperties();
			storageObject.setDirty(true);
        }
    }

    /**
     * Saves, marks the object dirty, then disposes, which resets the object's dialog flag through
     * windowClosed.
     */
    private class OKAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
        	setProperties();
        	storageObject.setDirty(true);
			PermissionsDialogOraclev9i.this.dispose();
        }
    }

    /**
     * Users table whose renderers and editors are chosen by column position: first and last
     * columns are text, and the columns between are privilege buttons.
     */
    class UsersTable extends JTable {
		UsersModel dataModel;

		public UsersTable() {
			super();
			dataModel = new UsersModel();
			this.setModel(dataModel);
		}

		/**
		 * Removes rows from the last to the first, so the indices still to be removed never shift.
		 */
		public void clearTable() {
			for (int i = dataModel.getRowCount() - 1; i > -1; --i)
				dataModel.removeRow(i);
		}

		public JTableHeader getHeader(){
			return tableHeader;
		}

		/**
		 * Builds a new renderer on every call instead of sharing one.
		 */
		public TableCellRenderer getCellRenderer(int row, int column){
			if ((column == 0) || (column == getColumnCount() - 1))
				return new LabelTableCellRenderer();
			else
				return new ButtonTableCellRenderer();
		}

	    /**
	     * A new editor is made per call. Column 0 is never editable (see isCellEditable), so its
	     * branch returns whatever editor the table currently holds.
	     */
	    public TableCellEditor getCellEditor(int row, int column) {
			if (column == 0)
				return super.getCellEditor();
			else if (column == getColumnCount() - 1){
				// The hierarchy column is edited through a combo box of the localized Yes and No
				// values.
				JComboBox cb = new JComboBox(YES_NO);
				cb.setModel(new DefaultComboBoxModel(YES_NO));
				return new DefaultCellEditor(cb);
			} else
				return new ButtonUserTableCellEditor();
	    }

	}

    class RolesTable extends JTable {
		RolesModel dataModel;

		public RolesTable() {
			super();
			dataModel = new RolesModel();
			this.setModel(dataModel);
		}

		public void clearTable() {
			for (int i = dataModel.getRowCount() - 1; i > -1; --i)
				dataModel.removeRow(i);
		}

		public JTableHeader getHeader(){
			return tableHeader;
		}

		public TableCellRenderer getCellRenderer(int row, int column){
			if ((column == 0) || (column == getColumnCount() - 1))
				return new LabelTableCellRenderer();
			else
				return new ButtonTableCellRenderer();
		}

	    public TableCellEditor getCellEditor(int row, int column) {
			if (column == 0)
				return super.getCellEditor();
			else if (column == getColumnCount() - 1){
				JComboBox cb = new JComboBox(YES_NO);
				cb.setModel(new DefaultComboBoxModel(YES_NO));
				return new DefaultCellEditor(cb);
			} else
				return new ButtonRoleTableCellEditor();
	    }
	}

    /**
     * Table model for the Users tab. Its column count and headers are derived on each call from
     * storageObject's type rather than stored.
     */
    public class UsersModel extends DefaultTableModel {

		public UsersModel() {
			super();
		}

		/**
		 * Uses the same type-to-privilege-list mapping as initUsersTable, so the row length built
		 * there matches. Two extra columns hold the grantee and the hierarchy option.
		 */
		public int getColumnCount() {

			String[] privilegesValues;
		    if (storageObject instanceof TableProxyOracle) {
		        privilegesValues = PermissionsOraclev9i.getTablePrivilegesValues();
		    } else if (storageObject instanceof TableViewProxyOracle) {
		        privilegesValues = PermissionsOraclev9i.getViewPrivilegesValues();
		    } else if (storageObject instanceof StoredProcedureOracle) {
		        privilegesValues = PermissionsOraclev9i.getProcedurePrivilegesValues();
		    } else if (storageObject instanceof SequenceOracle) {
		        privilegesValues = PermissionsOracle.getSeqPrivilegesValues();
			} else {
		        privilegesValues = PermissionsOraclev9i.getSnapshotPrivilegesValues();
		    }
			return privilegesValues.length + 2;
		}

		/**
		 * Returns 0 instead of failing while dataVector is null.
		 */
		public int getRowCount() {
			if (dataVector == null) {
				return 0;
			}

			return dataVector.size();
		}

		/**
		 * Column 0 is the user header and the last column is the hierarchy header. Column i in
		 * between is privilege i - 1, so column 1 shows the first privilege name; anything out of
		 * range gives an empty string.
		 */
		public String getColumnName(int column) {
			String[] privilegesValues;
		    if (storageObject instanceof TableProxyOracle) {
		        privilegesValues = PermissionsOraclev9i.getTablePrivilegesValues();
		    } else if (storageObject instanceof TableViewProxyOracle) {
		        privilegesValues = PermissionsOraclev9i.getViewPrivilegesValues();
		    } else if (storageObject instanceof StoredProcedureOracle) {
		        privilegesValues = PermissionsOraclev9i.getProcedurePrivilegesValues();
		    } else if (storageObject instanceof SequenceOracle) {
		        privilegesValues = PermissionsOracle.getSeqPrivilegesValues();
			} else {
		        privilegesValues = PermissionsOraclev9i.getSnapshotPrivilegesValues();
		    }

		    if (column == 0)
		    	return Messages.getString("PermissionsDialogOraclev9i.User");

			if (column == getColumnCount() - 1)
				return Messages.getString("PermissionsDialogOraclev9i.Hierarchy");

			for (int i = 1; i < getColumnCount() - 1; i++){
				if (column == i) {
					return (privilegesValues[i - 1]).toString();
				}
			}
			return "";
		}

		/**
		 * In read-only mode nothing can be edited; otherwise every column except the grantee can
		 * be.
		 */
		public boolean isCellEditable(int row, int column) {
			if (!isEditable())
				return false;
			return (column > 0);
		}

		/** Convenience method to get direct access to the data vector */
		public Vector getData() {
			return dataVector;
		}

		/** Convenience method to set the data vector */
		public void setData(Vector data) {
			// Replaces all rows at once. Each row must still have getColumnCount cells for the
			// tables to work.
			dataVector = data;
		}

		/**
		 * The class comes from the first row's value. A privilege column reports JButton, and
		 * column 0 reports the grantee's class.
		 */
		public Class getColumnClass(int column) {
			return (getValueAt(0,column)).getClass();
		}

	}

    /**
     * Table model for the Roles tab, laid out exactly like UsersModel except for the header of
     * column 0.
     */
    public class RolesModel extends DefaultTableModel {

		public RolesModel() {
			super();
		}

		/**
		 * Must agree with the privilege list used in initRolesTable, so each role row has
		 * privilege-count + 2 cells.
		 */
		public int getColumnCount() {
			String[] privilegesValues;
		    if (storageObject instanceof TableProxyOracle) {
		        privilegesValues = PermissionsOraclev9i.getTablePrivilegesValues();
		    } else if (storageObject instanceof TableViewProxyOracle) {
		        privilegesValues = PermissionsOraclev9i.getViewPrivilegesValues();
		    } else if (storageObject instanceof StoredProcedureOracle) {
		        privilegesValues = PermissionsOraclev9i.getProcedurePrivilegesValues();
		    } else if (storageObject instanceof SequenceOracle) {
		        privilegesValues = PermissionsOracle.getSeqPrivilegesValues();
			} else {
		        privilegesValues = PermissionsOraclev9i.getSnapshotPrivilegesValues();
		    }
			return privilegesValues.length + 2;
		}

		/**
		 * Returns 0 instead of failing while dataVector is null.
		 */
		public int getRowCount() {
			if (dataVector == null) {
				return 0;
			}

			return dataVector.size();
		}

		/**
		 * Column 0 is the role header and the last column is the hierarchy header. Column i in
		 * between is privilege i - 1.
		 */
		public String getColumnName(int column) {
			String[] privilegesValues;
		    if (storageObject instanceof TableProxyOracle) {
		        privilegesValues = PermissionsOraclev9i.getTablePrivilegesValues();
		    } else if (storageObject instanceof TableViewProxyOracle) {
		        privilegesValues = PermissionsOraclev9i.getViewPrivilegesValues();
		    } else if (storageObject instanceof StoredProcedureOracle) {
		        privilegesValues = PermissionsOraclev9i.getProcedurePrivilegesValues();
		    } else if (storageObject instanceof SequenceOracle) {
		        privilegesValues = PermissionsOracle.getSeqPrivilegesValues();
			} else {
		        privilegesValues = PermissionsOraclev9i.getSnapshotPrivilegesValues();
		    }

		    if (column == 0)
		    	return Messages.getString("PermissionsDialogOraclev9i.Role");

			if (column == getColumnCount() - 1)
				return Messages.getString("PermissionsDialogOraclev9i.Hierarchy");

			for (int i = 1; i < getColumnCount() - 1; i++){
				if (column == i) {
					return (privilegesValues[i - 1]).toString();
				}
			}
			return "";
		}

		/**
		 * Same rule as the users model: read-only mode blocks all edits, and otherwise only the
		 * grantee column is fixed.
		 */
		public boolean isCellEditable(int row, int column) {
			if (!isEditable())
				return false;
			return (column > 0);
		}

		/** Convenience method to get direct access to the data vector */
		public Vector getData() {
			return dataVector;
		}

		/** Convenience method to set the data vector */
		public void setData(Vector data) {
			dataVector = data;
		}

		/**
		 * Column classes are read from row 0, as in UsersModel.
		 */
		public Class getColumnClass(int column) {
			return (getValueAt(0,column)).getClass();
		}

	}
}

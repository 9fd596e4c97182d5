/*
 * Runs a modal Swing dialog for editing the DB2 permissions that each owner in a storage design
 * holds on one table, view or auxiliary table. The constructor builds the button bar, fills a
 * table with one row per owner and one column per privilege name, then calls initProperties to set
 * each cell from the design's existing PermissionsDB2 objects. Each privilege cell holds a JButton
 * whose text is the cell's state; the cell editor cycles that text, and setProperties turns the
 * texts back into permission objects when OK or Apply is pressed. A second dialog for column-level
 * privileges can be opened for the selected owner, and setColumnPermissions and
 * clearColumnPermissions let it mark or unmark a privilege cell here.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.PermissionsDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class PermissionsPropertyDialogDB2 extends javax.swing.JDialog     
                          implements AbstractEditorConstants {

    /**
     * Cell states are held as button text and compared with equals, so these markers must stay
     * distinct from one another and from the text in COLUMN_CHECKED.
     */
    private static String EMPTY_VALUE  = "";
    private static String CHECKED  = "v";
    private static String CHECKED_WITH_GRANT_OPTION  = "v->";
    protected static final String EDIT = Messages.getString("PermissionsPropertyDialogDB2.Edit");
    /**
     * Marks a privilege that the owner holds only on some columns; setProperties never writes it
     * back as a table-level privilege, but it keeps the owner's permission object from being
     * removed.
     */
    private static String COLUMN_CHECKED = Messages.getString("PermissionsPropertyDialogDB2.C");
    
    private StorageObject storageObject;
    /**
     * Owners shown as rows, in the same order as the table rows; built by initUsersTable.
     */
    private ArrayList usersSet;
    private ApplicationView appView;
    private AbstractStorageDesignDB2 storageDesign;
    private JButton bnCancel;
    private JPanel jpanel;
    /**
     * Cached column-permissions dialog, reused while the same owner stays selected.
     */
    private ColumnsPermissionsDialogDB2 dialog; 
    /**
     * Bound to Escape on the content pane; it clicks the Cancel or Close button, so Escape
     * disposes the dialog the same way. bnCancel is assigned later in the constructor, but this
     * action can only run after the constructor has finished.
     */
    private Action escape = new AbstractAction()
    {
        public void actionPerformed(ActionEvent e)
        {
            bnCancel.doClick(); 
        }
    };
    private UsersTable usersTable;
        
    public PermissionsPropertyDialogDB2( ApplicationView appView, StorageDesign storageDesign, StorageObject storageObject ) {
        super( appView.getFrame() );
        this.appView = appView;
        this.storageDesign = (AbstractStorageDesignDB2) storageDesign;
        this.storageObject = storageObject;
        setResizable( false );               
        
        // Registers this dialog with the storage object; the window listener below clears that
        // registration once the dialog is disposed.
        storageObject.setDialogVisible( true, this );
    
        this.addWindowListener( new WindowAdapter()
            {
                public void windowClosed(WindowEvent e)
                {
                    PermissionsPropertyDialogDB2.this.storageObject.setDialogVisible( false, null );
                }
            }    
        );
        
        jpanel = new JPanel( new BorderLayout() );
        setTitle( getCaption() );
        // DISPOSE_ON_CLOSE makes the window-close button dispose the dialog, which fires
        // windowClosed and so resets the storage object's dialog registration.
        setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
        JButton button;
        JPanel bnPanel = new JPanel();                                                 
        
        // In viewer or logical-model-only mode no Columns, OK or Apply buttons are built, and the
        // single remaining button is labelled Close instead of Cancel.
        if ( isEditable()) {
            // Column-level privileges are offered only for tables, so the Columns button is built
            // only for a TableProxyDB2.
            if (this.storageObject instanceof TableProxyDB2) {
                button = new JButton(Messages.getString("PermissionsPropertyDialogDB2.Columns"));
                button.addActionListener(new ColumnsPermissionsListener(this));
                button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                button.setMnemonic(KeyEvent.VK_O);
                bnPanel.add(button, BorderLayout.BEFORE_LINE_BEGINS);
            }

            button = new JButton( Messages.getString("PermissionsPropertyDialogDB2.OK") );
            button.addActionListener( new OKAction() );
            button.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
            button.setMnemonic( KeyEvent.VK_O );
            bnPanel.add( button );
            // Making OK the default button lets Enter apply the edits and close the dialog.
            getRootPane().setDefaultButton( button );
            button.setPreferredSize( MessageDialogs.BUTTON_SIZE );

            button = new JButton( Messages.getString("PermissionsPropertyDialogDB2.Apply") );
            button.addActionListener( new ApplyAction());
            button.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
            button.setMnemonic( KeyEvent.VK_A );
            bnPanel.add( button );  
            
            button.setPreferredSize( MessageDialogs.BUTTON_SIZE );
        }
        
        bnCancel  = new JButton( isEditable() ? Messages.getString("PermissionsPropertyDialogDB2.Cancel") : Messages.getString("PermissionsPropertyDialogDB2.Close") );
        bnCancel.setMnemonic( KeyEvent.VK_C );
        bnCancel.addActionListener( new CancelAction() );
        bnCancel.setPreferredSize( MessageDialogs.BUTTON_SIZE );
       
        JComponent component = (JComponent)this.getContentPane();
        component.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), "ESCAPE" );
        component.getActionMap().put( "ESCAPE", escape );
        bnPanel.add( bnCancel );      
        
        jpanel.add( bnPanel, BorderLayout.SOUTH );
        getContentPane().add( jpanel );
        
        // Must run after jpanel exists, since it adds the table's scroll pane to it, and before
        // initProperties, which reads the table's buttons.
        initUsersTable();
                            
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
        // Modality is set last; the caller shows the dialog, and that call then blocks until the
        // dialog is disposed.
        setModal( true );                    
    }

    /**
     * True unless the application runs as a viewer or with only the logical model; this decides
     * which buttons exist and whether privilege cells can be edited.
     */
    protected boolean isEditable() {
        return !ApplicationView.IS_VIEWER && !ApplicationView.LOGICAL_MODEL_ONLY;
    }
    
    /**
     * Sets each privilege button's text from the owner's existing permission for this object.
     * Column 0 holds the Owner rather than a JButton, so the instanceof test skips it. The checks
     * run in a fixed order: a plain privilege wins over one with grant option, which wins over a
     * column-level privilege. An owner with no permission object gets empty text in every cell.
     */
    public void initProperties() {
        for (int i = 0; i<usersTable.getRowCount(); i++) {
            Owner user = (Owner)usersTable.getValueAt(i, 0);
            for (int a = 0; a<usersTable.getColumnCount(); a++) {
                if (usersTable.getValueAt(i, a) instanceof javax.swing.JButton){
                    JButton button = (JButton)usersTable.getValueAt(i, a);
                    if (getPermission(user, storageObject)!= null) {
                        // The column name is the privilege name, so a privilege counts as held
                        // when the permission's privilege list contains that name.
                        if (getPermission(user, storageObject).getPrivileges().indexOf(usersTable.getColumnName(a))>-1) {
                            button.setText(CHECKED);
                            button.updateUI();     
                            
                        }
                        else if (getPermission(user, storageObject).getPrivilegesWithGrantOption().indexOf(usersTable.getColumnName(a))>-1) {                            
                            button.setText(CHECKED_WITH_GRANT_OPTION);
                            button.updateUI();    
                        }
                        else  if (getPermission(user, storageObject).hasColPrivilege(usersTable.getColumnName(a))) {
                            button.setText(COLUMN_CHECKED);
                            button.updateUI();  
                        }
                        else {
                            button.setText(EMPTY_VALUE);
                            button.updateUI();   
                        }
                    }
                    else {
                        button.setText(EMPTY_VALUE);
                        button.updateUI(); 
                    }                    
      
                }                
            }
        }
    }
   
    /**
     * Collects the rows: every owner of the design except "[Implicit]" (compared without case),
     * minus the object's own owner. For tables and views, public-at-all-locations is also added
     * once, since contains is checked first; auxiliary tables never get it.
     */
    private void initUsersTable() {        
        int count = 0;        
        
        Iterator owners = storageDesign.getOwnerSet().iterator();
        this.usersSet = new ArrayList();
        
        while (owners.hasNext()) {
            Owner owner = (Owner)owners.next();
            if (!owner.getName().equalsIgnoreCase("[Implicit]")) {
                this.usersSet.add(owner);
            }
        }
        
        if(this.storageObject instanceof TableProxyDB2) {
            if (((TableProxyDB2)this.storageObject).getOwner() != null) {
                this.usersSet.remove(((TableProxyDB2)this.storageObject).getOwner());
            }
            if (!usersSet.contains(storageDesign.getPublicAtAllLocations())) {
                usersSet.add(storageDesign.getPublicAtAllLocations());
            }  
            // count sets only the preferred width of the scroll pane, not the number of columns,
            // which UsersModel takes from the permissions list.
            count = PermissionsDB2.getTablePrivilegesValues().length;
        }
        else if(this.storageObject instanceof TableViewProxyDB2){
            if (((TableViewProxyDB2)this.storageObject).getOwner() != null) {
                this.usersSet.remove(((TableViewProxyDB2)this.storageObject).getOwner());
            }
            if (!usersSet.contains(storageDesign.getPublicAtAllLocations())) {
                usersSet.add(storageDesign.getPublicAtAllLocations());
            }            
            count = PermissionsDB2.getViewPrivilegesValues().length;
        }
        else if(this.storageObject instanceof AUXTableDB2){
            if (((AUXTableDB2)this.storageObject).getOwner() != null) {
                this.usersSet.remove(((AUXTableDB2)this.storageObject).getOwner());
            }            
            count = PermissionsDB2.getAuxTablePrivilegesValues().length;
        }
           
        usersTable = new UsersTable();
        usersTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);

        JScrollPane scrollPane = new JScrollPane( usersTable );
        // Gives about 90 pixels per privilege plus 50 for the user column; for example, a count of
        // 7 gives a width of 7 * 90 + 50 = 680 pixels.
        scrollPane.setPreferredSize(new Dimension(90 * count + 50, 280));
        scrollPane.setHorizontalScrollBar(new JScrollBar());
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jpanel.add( scrollPane );
        
        usersTable.updateUI();
        UsersModel userTableModel = (UsersModel)usersTable.getModel();
        for (int i = 0; i<usersSet.size(); i++) {
            Owner owner = (Owner)usersSet.get(i);
            String[] values;
            // The privilege list is chosen by the object's type, with the auxiliary-table list
            // used for any object that is neither a table nor a view, matching
            // UsersModel.getColumnCount so that each row has exactly one button per column.
            if(this.storageObject instanceof TableProxyDB2) {
                values = (String[])PermissionsDB2.getTablePermissionsValues().toArray(new String[0]);
            }
            else if(this.storageObject instanceof TableViewProxyDB2){
                values = (String[])PermissionsDB2.getViewPermissionsValues().toArray(new String[0]);
            }
            else {
                values = (String[])PermissionsDB2.getAuxTablePermissionsValues().toArray(new String[0]);
            }
            // A row is the Owner followed by one new, empty JButton per privilege; the buttons
            // stay in the model and their texts are the state that initProperties, the editor and
            // setProperties share.
            Vector v = new Vector();
            
            v.addElement(owner);
            for (int a = 0; a<values.length; a++) {
                v.addElement(new JButton());
            }
            userTableModel.addRow(v.toArray());
        }
    }

   /**
    * Writes the table back to the design. For each owner with at least one non-empty cell, it
    * finds or creates the permission that links that owner to this object, clears it, and adds
    * back each CHECKED or grant-option column by name. For an owner whose cells are all empty, any
    * existing permission is removed from the design's permission set.
    */
   protected void setProperties() {
        for (int i = 0; i<usersTable.getRowCount(); i++) {
            Owner user = (Owner)usersTable.getValueAt(i, 0);
            PermissionsDB2 permission = getPermission(user, storageObject);
            if (hasSelectedUserPrivileges(i)) {
                if (permission == null) {
                    permission = storageDesign.getPermissionsSet().createPermissions();
                    permission.setUser(user);                    
                    // A new permission is linked to the object through the setter that matches its
                    // type; getPermission later finds it through the same getter.
                    if(this.storageObject instanceof TableProxyDB2) {
                        permission.setTable((TableProxyDB2)this.storageObject);                        
                    }
                    else if(this.storageObject instanceof TableViewProxyDB2){
                        permission.setView((TableViewProxyDB2)this.storageObject);                      
                    }    
                    else if(this.storageObject instanceof AUXTableDB2){
                        permission.setAuxTable((AUXTableDB2)this.storageObject);                      
                    }                        
                } 
                // Clearing before re-adding means a privilege whose cell was emptied drops out,
                // while unchanged cells are written again.
                permission.clear();
                for (int a = 0; a<usersTable.getColumnCount(); a++) {
                    if (usersTable.getValueAt(i, a) instanceof javax.swing.JButton){
                        JButton button = (JButton)usersTable.getValueAt(i, a);
                        if (button.getText().equals(CHECKED)) {
                            permission.setPrivileges(usersTable.getColumnName(a));
                        }                    
                        else if (button.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
                            permission.setPrivilegesWithGrantOption(usersTable.getColumnName(a));
                        }  
                    }

                }                
            }
            else {
                if (permission != null) {
                    storageDesign.getPermissionsSet().remove(permission);
                }
            }
        }
  
    }
    
    public String getCaption(){
        return Messages.getString("PermissionsPropertyDialogDB2.Permissions");       
    }
    
    public ArrayList getUsersSet(){
        return usersSet;       
    }    
    
    /**
     * Returns the first permission whose user is the given owner and whose table, view or
     * auxiliary table is the given object, or null when none matches. Both tests compare
     * references with ==, so only the same model instances match, not equal copies.
     */
    private PermissionsDB2 getPermission(StorageObject user, StorageObject object) {
        Iterator iterator = this.storageDesign.getPermissionsSet().iterator();
        
        while (iterator.hasNext()) {
            PermissionsDB2 permission = (PermissionsDB2)iterator.next();
            if (permission.getUser() == user && (permission.getTable() == object || permission.getView() == object || permission.getAuxTable() == object)) {
                return permission;
            }
        }
        return null;
    }
    
    /**
     * Starts at column 1 because column 0 holds the Owner; any of the three non-empty markers
     * counts, including COLUMN_CHECKED.
     */
    private boolean hasSelectedUserPrivileges(int row) {

        for (int column = 1; column < usersTable.getColumnCount(); column++) {
            if (usersTable.getValueAt(row, column) instanceof javax.swing.JButton){

                JButton button = (JButton)usersTable.getValueAt(row, column);
                if (button.getText().equals(CHECKED)) {
                    return true;
                }
                else if (button.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
                    return true;
                } 
                else if (button.getText().equals(COLUMN_CHECKED)) {
                    return true;
                } 
            }
        }

        return false;
    }    
    
    /**
     * Marks the privilege column whose name matches columnName, ignoring case, with COLUMN_CHECKED
     * in the row whose Owner is the given user by reference; the table is repainted after each
     * change. A user that is not an Owner changes nothing.
     */
    public void setColumnPermissions(StorageObject user, String columnName){
        int selectedRow = 0;
        
        if (user instanceof Owner) {
            for (int i = 0; i<usersTable.getRowCount(); i++) {
                if (usersTable.getValueAt(i, 0) == user) {
                    selectedRow = i;
                    break;
                }
            }
            for (int i = 1; i<usersTable.getColumnCount(); i++) {
                String columnUsersTable = ((UsersModel)usersTable.getModel()).getColumnName(i);
                if (columnUsersTable.equalsIgnoreCase(columnName)){
                    JButton button = (JButton)usersTable.getValueAt(selectedRow, i);
                    button.setText(COLUMN_CHECKED);
                    usersTable.updateUI();
                }                
            }            
        }
        else {
            return;
        }
    }
    
    /**
     * Resets a cell only if it currently shows COLUMN_CHECKED, so a cell set to CHECKED or with
     * grant option keeps its table-level state; the row and column are found the same way as in
     * setColumnPermissions.
     */
    public void clearColumnPermissions(StorageObject user, String columnName){
        int selectedRow = 0;
        
        if (user instanceof Owner) {
            for (int i = 0; i<usersTable.getRowCount(); i++) {
                if (usersTable.getValueAt(i, 0) == user) {
                    selectedRow = i;
                    break;
                }
            }
            for (int i = 1; i<usersTable.getColumnCount(); i++) {
                String columnUsersTable = ((UsersModel)usersTable.getModel()).getColumnName(i);
                if (columnUsersTable.equalsIgnoreCase(columnName)){
                    JButton button = (JButton)usersTable.getValueAt(selectedRow, i);
                    if (button.getText().equalsIgnoreCase(COLUMN_CHECKED)) {
                        button.setText(EMPTY_VALUE);
                    }                    
                }                
            }            
        }
        else {
            return;
        }        
    }

    /**
     * Edits a privilege cell by handing the table the very JButton stored in the model, so a click
     * changes that stored button's text directly and no value has to be copied back.
     */
    class ButtonTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
        
        JButton button;
        
        public void actionPerformed(ActionEvent e) {
            // Each click cycles: empty -> granted -> granted with grant option -> empty
            if (EDIT.equals(e.getActionCommand())) {
               JButton button = (JButton)e.getSource();
               // A null text is turned into empty text, which puts the button at the start of the
               // cycle.
               if (button.getText() == null)  {
                   button.setText(EMPTY_VALUE);
               }
               else if (button.getText().equals(CHECKED))  {
                   button.setText(CHECKED_WITH_GRANT_OPTION);
               }
               else if (button.getText().equals(CHECKED_WITH_GRANT_OPTION))  {
                   button.setText(EMPTY_VALUE);
               }
               else if (button.getText().equals(EMPTY_VALUE))  {
                   button.setText(CHECKED);
               }
            }
            else {
                // Any action command other than EDIT sets the text to itself, leaving the state
                // unchanged.
                button.setText(button.getText().toString());
                
            }       
        }
    
        /**
         * Returns the model's own button, so when editing stops the table stores the same object
         * back in the cell.
         */
        public Object getCellEditorValue() {
            return button;
        }
     
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            button = (JButton)value;
            if (button != null) {                
                button.setOpaque(true);
                button.setBackground( table.getBackground());
                button.setActionCommand(EDIT);
                // A listener is added each time the cell starts editing. Any editor listener left
                // from an earlier edit is removed first, so each click cycles the text once.
                CommonUtil.removeActionListeners(button, ButtonTableCellEditor.class);
                button.addActionListener(this);
                button.setBorderPainted(true);
                return button;                
            }
            else {
                return null;
            }
        }
        
    }
    
    /**
     * Draws a privilege cell as a button showing the stored button's text after two leading
     * spaces. This renderer is a separate button used only for painting, so clicks reach the
     * stored button only through the cell editor.
     */
    class ButtonTableCellRenderer extends JButton implements TableCellRenderer {
        
        public Component getTableCellRendererComponent(
                        JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            
            setOpaque( true );
            if (isSelected) {
                setBackground(table.getSelectionBackground());
            } 
            else {
                setBackground(table.getBackground());
            }
            setText( (value ==null) ? "" : "  " + ((JButton)value).getText() );
            
            return this;
        }
    }

    /**
     * Draws the user column as a left-aligned label holding the owner's toString text after two
     * leading spaces, with selection colours like the button cells.
     */
    class LabelTableCellRenderer extends JLabel implements TableCellRenderer {
        
        public Component getTableCellRendererComponent(
                        JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            
            setOpaque( true );
            if (isSelected) {
                setBackground(table.getSelectionBackground());
            } 
            else {
                setBackground(table.getBackground());
            }
            setHorizontalAlignment( LabelTableCellRenderer.LEFT );
            setText( (value ==null) ? "" : "  " + value.toString() );
            
            return this;
        }
    }

    /**
     * Table that uses a UsersModel and picks renderers and editors by column: a label for the user
     * column and a button for each privilege column.
     */
    class UsersTable extends JTable 
    {
        UsersModel dataModel;
    
        public UsersTable() 
        {
            dataModel = new UsersModel();
            setModel( dataModel );
        }
    
        public void clearTable() 
        {
            // Rows are removed from the last to the first, so each index stays valid while earlier
            // rows are still in place.
            int rowCount = dataModel.getRowCount();
            for( int i=rowCount-1; i>-1; i-- )
                dataModel.removeRow( i );
        }
        
        public JTableHeader getHeader(){
            return tableHeader;
        }
        
        /**
         * A new renderer object is built on each call; column 0 gets the label renderer, and every
         * other column gets the button renderer.
         */
        public TableCellRenderer getCellRenderer( int row, int column ) {
            if (column == 0) {
                return new LabelTableCellRenderer();
            }
            return new ButtonTableCellRenderer();
        }
    
        /**
         * Privilege columns get a new button editor on each call; column 0 never reaches an editor
         * in practice, since UsersModel reports it as not editable.
         */
        public TableCellEditor getCellEditor( int row, int column )
        {
            if (column == 0) {
                return super.getCellEditor();
            }
            return new ButtonTableCellEditor();
        }

    }
    
    /**
     * Table model whose columns come from the privilege list chosen by the object's type, not from
     * stored column identifiers, so column names and counts always follow that list.
     */
    public class  UsersModel extends DefaultTableModel 
    {   
        /**
         * One column per privilege plus the user column; for example, a list of 5 privileges gives
         * 6 columns.
         */
        public int getColumnCount() {
            Object[] column = null;
            if(PermissionsPropertyDialogDB2.this.storageObject instanceof TableProxyDB2) {
                column = PermissionsDB2.getTablePermissionsValues().toArray();
            }
            else if(PermissionsPropertyDialogDB2.this.storageObject instanceof TableViewProxyDB2){
                column = PermissionsDB2.getViewPermissionsValues().toArray();
            }
            else {
                column = PermissionsDB2.getAuxTablePermissionsValues().toArray();
            }            
            return column.length+1;
        }
        
        public int getRowCount() {
            // Guards against a data vector that has not been set yet, reporting zero rows in that
            // case.
            if( dataVector == null )
                return 0;
            return dataVector.size();
        }
        
        /**
         * Column 0 is the localized user heading and column i is privilege i-1, so column 3 is the
         * third privilege. These names are also the privilege strings that initProperties and
         * setProperties match and store.
         */
        public String getColumnName( int column ) {
            Object[] values = null;
            if(PermissionsPropertyDialogDB2.this.storageObject instanceof TableProxyDB2) {
                values = PermissionsDB2.getTablePermissionsValues().toArray();
            }
            else if(PermissionsPropertyDialogDB2.this.storageObject instanceof TableViewProxyDB2){
                values = PermissionsDB2.getViewPermissionsValues().toArray();
            }
            else {
                values = PermissionsDB2.getAuxTablePermissionsValues().toArray();
            }
      
            if (column == 0) {
                return Messages.getString("PermissionsPropertyDialogDB2.User");
            }
            for (int i = 0; i<getColumnCount(); i++) {
                if (column == i) {
                    return values[i-1].toString();
                }
            }
            return "";
        }
        
        /**
         * Cells can be edited only when the dialog is editable, and even then only in the
         * privilege columns.
         */
        public boolean isCellEditable( int row, int column ) 
        {        
            if (!isEditable()) {
                return false;
            }
            if (column > 0) {
                return true;
            }
            return false;            
        }

        public Vector getData() 
        {
            return dataVector;
        }
        
        public void setData( Vector dataVector ) 
        {            
            this.dataVector = dataVector;   
        }
        
        /**
         * Takes the class from the value in row 0, so privilege columns report JButton and the
         * user column reports the owner's class.
         */
        public Class getColumnClass(int column) {
            return getValueAt(0, column).getClass();
        }

    }
    
    /**
     * Stores the table in the design, marks the object as changed, and closes the dialog.
     */
    private class OKAction implements ActionListener {
        public void actionPerformed( ActionEvent ev ) {
            setProperties();
            PermissionsPropertyDialogDB2.this.storageObject.setDirty( true );
            PermissionsPropertyDialogDB2.this.dispose();
        }
    }
    
    /**
     * Same as OK, but the dialog stays open, so the user can keep editing and apply again.
     */
    private class ApplyAction implements ActionListener {
        public void actionPerformed( ActionEvent ev ) {
            setProperties();
            PermissionsPropertyDialogDB2.this.storageObject.setDirty( true );
        }
    }
    
    /**
     * Closes without calling setProperties, so edits not yet applied are dropped.
     */
    private class CancelAction implements ActionListener {
        public void actionPerformed( ActionEvent ev ) {
            PermissionsPropertyDialogDB2.this.dispose();
        }
    }
    /**
     * Opens the column-permissions dialog for the selected owner. This dialog is passed to it so
     * that it can reach the public column-marking methods above.
     */
    private class ColumnsPermissionsListener implements ActionListener {
        
        PermissionsPropertyDialogDB2 permDialog;        
        
        public ColumnsPermissionsListener(PermissionsPropertyDialogDB2 permDialog) {
            this.permDialog = permDialog;
        }
        
        public void actionPerformed( ActionEvent ev ) {

            StorageObject user = null;
            if (usersTable.getSelectedRow() > -1) {
                user = (StorageObject)usersTable.getValueAt(usersTable.getSelectedRow(), 0);
            }
            // A new dialog is built the first time, and whenever the selected owner differs from
            // the cached dialog's owner; otherwise the cached one is shown again. If no row is
            // selected, any earlier dialog is shown again for its own owner.
            if (user != null && (dialog == null || dialog.getUser() != user)) {
                dialog = new ColumnsPermissionsDialogDB2(
                        PermissionsPropertyDialogDB2.this.appView, 
                        PermissionsPropertyDialogDB2.this.storageDesign, 
                        PermissionsPropertyDialogDB2.this.storageObject, 
                        user,
                        permDialog);
            }                    
            if (dialog != null) {
                dialog.show();
            }
         }
    }
        
}

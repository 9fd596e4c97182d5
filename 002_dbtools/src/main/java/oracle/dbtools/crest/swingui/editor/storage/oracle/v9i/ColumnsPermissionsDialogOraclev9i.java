/*
 * Lets the user tick, per column of one table and for one user or role, which column privileges to
 * grant, and writes the ticks into the design's permission set. Row cells are the column proxy
 * followed by one JButton per privilege value, and the button text (CHECKED or EMPTY_VALUE) is the
 * only state. initProperties fills that text from matching permissions, and the cell editor
 * toggles it in place. Apply and OK call setProperties, which rebuilds the permission's column
 * list and reports each change to the parent PermissionsDialogOraclev9i.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class ColumnsPermissionsDialogOraclev9i extends JDialog implements AbstractEditorConstants {
    /**
     * Cell state lives only in the text of each privilege button: CHECKED means granted and
     * EMPTY_VALUE means not granted, and every read and write compares against these two values.
     */
    private static String EMPTY_VALUE = "";
    private static String CHECKED = "v";
    /**
     * The editor sets this action command on the buttons it edits, so actionPerformed can tell a
     * toggle click apart from any other event.
     */
    protected static final String EDIT = Messages.getString("ColumnsPermissionsDialogOraclev9i.Edit");
    
    /**
     * Cast to TableProxyOracle in initColumnsTable and setProperties, so it must be a table proxy;
     * permissions are matched against it by identity.
     */
    private StorageObject storageObject;
    private Object[] columnsSet;
    
    /**
     * May be a UserOracle or a RoleOracle; getPermission compares it by identity with both the
     * permission's user and its role.
     */
    private StorageObject user;
    
    private StorageDesignOracle storageDesign;
    private JButton bnCancel;
    private JPanel jpanel;
    /**
     * Receives set and clear calls for each privilege header in setProperties; it is assigned only
     * at the end of the constructor, so setProperties must not run during construction.
     */
    private PermissionsDialogOraclev9i permDialog;
    /**
     * Escape clicks the Cancel button, so it closes the dialog through the same dispose path as
     * Cancel.
     */
    private Action escape = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            bnCancel.doClick();
        }
    };
    private ColumnsTable columnsTable;
    
    public ColumnsPermissionsDialogOraclev9i(ApplicationView parent, StorageDesign design, StorageObject aStorageObject, StorageObject aUser, PermissionsDialogOraclev9i permDialog){
        super(parent.getFrame());
        storageDesign = (StorageDesignOracle)design;
        storageObject = aStorageObject;
        user = aUser;
        // Marks the object as having this dialog open; windowClosed, which fires after dispose()
        // from OK, Cancel or the close box, clears that mark again.
        storageObject.setDialogVisible(true, this);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                storageObject.setDialogVisible(false, null);
            }
        });
        jpanel = new JPanel(new BorderLayout());
        setTitle(getCaption());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel buttons = new JPanel();
        JButton ok = new JButton(Messages.getString("ColumnsPermissionsDialogOraclev9i.OK")); //$NON-NLS-1$
        ok.addActionListener(new OKAction());
        ok.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        ok.setMnemonic('O');
        buttons.add(ok);
        // Enter triggers OK, so it saves and closes.
        getRootPane().setDefaultButton(ok);
        JButton apply = new JButton(Messages.getString("ColumnsPermissionsDialogOraclev9i.Apply")); //$NON-NLS-1$
        apply.addActionListener(new ApplyAction());
        apply.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        apply.setMnemonic('A');
        buttons.add(apply); 

        bnCancel = new JButton(Messages.getString("ColumnsPermissionsDialogOraclev9i.Cancel")); //$NON-NLS-1$
        bnCancel.setMnemonic('C');
        bnCancel.addActionListener(new CancelAction());
        bnCancel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        AbstractPropertyDialog.equalizeButtonSizes(apply, bnCancel);
        AbstractPropertyDialog.equalizeButtonSizes(ok, bnCancel);
        
        // The binding is placed on the content pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so
        // Escape works while any child, including the table, has focus.
        int x = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
        JComponent root = (JComponent)this.getContentPane();
        root.getInputMap(x).put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE"); //$NON-NLS-1$
        root.getActionMap().put("ESCAPE", escape); //$NON-NLS-1$
        
        buttons.add(bnCancel);
       
        jpanel.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(jpanel);
        // Rows are added before pack() so the scroll pane is in place when the size is computed;
        // initProperties has to run after this because it reads the rows.
        initColumnsTable();
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
        setModal(true);
        setResizable(false);
        this.permDialog = permDialog;

    }
    
    /**
     * For each privilege button, the column's permission is looked up again. The button is checked
     * when that permission's privilege string contains the column header anywhere (indexOf greater
     * than -1), and it is cleared when there is no permission or no match. The background is reset
     * to white in every case.
     */
    public void initProperties() {
       for(int i = 0; i<columnsTable.getRowCount();i++){
           ColumnProxyOracle column = (ColumnProxyOracle)columnsTable.getValueAt(i,0); 
           for(int j = 0; j<columnsTable.getColumnCount(); j++){
               if(columnsTable.getValueAt(i,j) instanceof JButton){
                   JButton but = (JButton)columnsTable.getValueAt(i,j);
                   if(getPermission(user,storageObject,column)!=null){
                       if(getPermission(user,storageObject,column).getPrivs(column).indexOf(
                               columnsTable.getColumnName(j))>-1){
                               but.setText(CHECKED);
                               but.setBackground(Color.WHITE);
                               but.updateUI();
                               
                       }else{
                           but.setText(EMPTY_VALUE);
                           but.setBackground(Color.WHITE);
                           but.updateUI();
                       }
                   }else{
                       but.setText(EMPTY_VALUE);
                       but.setBackground(Color.WHITE);
                       but.updateUI();
                   }
               }
           }
       }
    }
    
    /**
     * Builds one row for each column proxy of the table. Each row holds the proxy and then one
     * fresh JButton for each privilege value. The buttons themselves are the model values, so the
     * editor can change them directly.
     */
    private void initColumnsTable() {
        columnsSet = ((TableProxyOracle)storageObject).getColumnProxies();
        columnsTable = new ColumnsTable();
        JScrollPane scrollPane = new JScrollPane(columnsTable);
        scrollPane.setPreferredSize(new Dimension(600, 180));
        JScrollBar scrollBar = new JScrollBar();
        scrollPane.setHorizontalScrollBar(scrollBar);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jpanel.add(scrollPane);
        columnsTable.updateUI();
        ColumnsModel model = (ColumnsModel)columnsTable.getModel();
        for(int i = 0; i < columnsSet.length; i++){
            ColumnProxyOracle column = (ColumnProxyOracle)columnsSet[i];
            Object[] permissions = PermissionsOracle.getColumnPermissionsValues();
            Vector values = new Vector();
            values.addElement(column);
            for(int j = 0; j < permissions.length; j++){
                values.addElement(new JButton());
            }    
            model.addRow(values.toArray());
        }   
    }
    
    /**
     * Starts at index 1 to skip the name column; returns true as soon as any privilege button in
     * the row reads CHECKED.
     */
    private boolean hasSelectedColumnsPrivileges(int row){
        for(int i = 1; i < columnsTable.getColumnCount(); i++){
            if(columnsTable.getValueAt(row, i) instanceof JButton && 
                    ((JButton)columnsTable.getValueAt(row, i)).getText().equals(CHECKED)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Writes the ticks back into the model. The first permission for this grantee and table has
     * its column privileges cleared. Each row that has a tick creates that permission if it is
     * missing, sets its column list and reports each ticked header to the parent dialog. The last
     * loop clears, in the parent, every privilege header that no row ticks.
     */
    protected void setProperties() {
        PermissionsOracle permission = getPermission(user, storageObject);
        if(permission != null){
            // Cleared first so the loop below can rebuild the column privileges from the current
            // ticks alone.
            permission.clearColPermissions();
        }
        for(int i = 0; i < columnsTable.getRowCount(); i++){
            ColumnProxyOracle col = (ColumnProxyOracle)columnsTable.getValueAt(i, 0);
            if(hasSelectedColumnsPrivileges(i)){
                if(permission == null){
                    // Created only when a ticked row is found and no permission exists yet; it is
                    // bound to the user or the role and then to this table.
                    permission = storageDesign.getPermissionsSet().createPermissions();
                    if( user instanceof UserOracle){
                        permission.setUser((UserOracle)user);
                    }
                    else if( user instanceof RoleOracle){
                        permission.setRole((RoleOracle)user);
                    }
                    permission.setTable((TableProxyOracle)storageObject);
                }
                // The list is the column name followed by each ticked header. For example, column
                // A with ticks under the headers in table columns 1 and 3 gives "A, h1, h3".
                // Column 0 is skipped because it does not hold a JButton.
                String columnList = "".concat(col.getName());
                for(int j = 0; j < columnsTable.getColumnCount(); j++){
                    if(columnsTable.getValueAt(i, j) instanceof JButton
                        && ((JButton)columnsTable.getValueAt(i, j)).getText().equals(CHECKED))
                    {
                        columnList = columnList.concat(", ").concat(columnsTable.getColumnName(j));
                        permDialog.setColumnPermissions(user, columnsTable.getColumnName(j));
                    }
                }
                permission.setColumnList(columnList);
            }else if(permission != null && permission.getColumns().isEmpty()){
                storageDesign.getPermissionsSet().remove(permission);
                permission = null;
                        
                for(int j = 0; j < columnsTable.getColumnCount(); j++){
                    if(columnsTable.getValueAt(i, j) instanceof JButton){
                        permDialog.clearColumnPermissions(user, columnsTable.getColumnName(j));
                    }
                }
            }
        }
        for(int i=1;i<columnsTable.getColumnCount(); i++){
            boolean isValueFalse = false;
            for(int j=0;j<columnsTable.getRowCount(); j++){
                // The cast is unchecked, which holds because every column from 1 on holds a
                // JButton. The loop breaks at the first ticked row; with zero rows, every header
                // is cleared.
                if( ( (JButton)columnsTable.getValueAt(j, i) ).getText().equalsIgnoreCase(CHECKED)){
                    isValueFalse = true;
                    break;
                }
            }
            if(!isValueFalse){
                permDialog.clearColumnPermissions(user, columnsTable.getColumnName(i));
            }
        }
    }
      
    public String getCaption() {
        return Messages.getString("ColumnsPermissionsDialogOraclev9i.Permissions"); //$NON-NLS-1$
    }

    /**
     * Returns the first permission in the design's set whose user or role is aUser, whose table or
     * view is aTable, and whose column names include aColumn's name. Otherwise it returns null.
     */
    private PermissionsOracle getPermission(StorageObject aUser, StorageObject aTable, StorageObject aColumn){
        for(Iterator iter = storageDesign.getPermissionsSet().iterator(); iter.hasNext();){
            PermissionsOracle permission = (PermissionsOracle)iter.next();
            if((permission.getUser()==aUser || permission.getRole()==aUser) && 
                    (permission.getTable()==aTable || permission.getView() == aTable) && 
                    permission.getColumns().contains(((StorageObject)aColumn).getName())){
                return permission;
            }
        }
        return null;
    }
    /**
     * Like the overload above but ignores columns, so it returns the first permission of this
     * grantee on this table or view.
     */
    private PermissionsOracle getPermission(StorageObject aUser, StorageObject aTable){
        for(Iterator iter = storageDesign.getPermissionsSet().iterator(); iter.hasNext();){
            PermissionsOracle permission = (PermissionsOracle)iter.next();
            if((permission.getUser()==aUser || permission.getRole()==aUser) && 
                    (permission.getTable()==aTable || permission.getView() == aTable)){
                return permission;
            }
        }
        return null;
    }
    
    public StorageObject getUser(){
        return user;
    }
    
    /**
     * Edits a privilege cell by using the cell's own JButton as the editor component, so a click
     * changes the model value directly.
     */
    class ButtonTableCellEditor extends AbstractCellEditor 
       implements TableCellEditor, ActionListener {
       JButton button;
     
      /**
       * Returns the same button object, so committing the edit stores back the button that was
       * toggled.
       */
      public Object getCellEditorValue() {
        return button;
      }

      public Component getTableCellEditorComponent(JTable table, Object value, 
                                                   boolean isSelected, int row, int column) {
        button = (JButton)value;
        // For a null value the editor shows nothing and returns null.
        if(value!=null){
            button.setOpaque(true);
            button.setBackground(table.getBackground());
            button.setActionCommand(EDIT);
            // Listeners left by earlier editors are removed before this one is added, so the
            // button holds a single editor listener.
            CommonUtil.removeActionListeners(button, ButtonTableCellEditor.class);
            button.addActionListener(this); 
            button.setBorderPainted(false);
            return button;
        }
        return null;
      }

      public void actionPerformed(ActionEvent e) {
          // Toggles the text: null becomes EMPTY_VALUE, CHECKED becomes EMPTY_VALUE, and
          // EMPTY_VALUE becomes CHECKED; any other text is left unchanged.
          if (EDIT.equals(e.getActionCommand())) {
              // Toggle the cell between checked and empty
              JButton button = (JButton)e.getSource();
              if(button.getText()==null){
                  button.setText(EMPTY_VALUE);
              }else if(button.getText().equals(CHECKED)){
                  button.setText(EMPTY_VALUE);
              }else if(button.getText().equals(EMPTY_VALUE)){
                  button.setText(CHECKED);
              }
          } else {
              button.setText((button.getText()).toString());
          }

      }
 
        
    }
 
   /**
    * Draws a privilege cell as a button with two leading spaces before the cell button's text. If
    * the value is not a JButton the cast fails, the exception is swallowed, and the previous text
    * stays.
    */
   class ButtonTableCellRenderer extends JButton
                                          implements TableCellRenderer{
                                              
     public Component getTableCellRendererComponent(
                            JTable table, Object value,
                            boolean isSelected, boolean hasFocus,
                            int row, int column) {
       this.setOpaque(true);
       this.setBackground(table.getBackground());
        
       try {
        setText(value==null?"":"  " + ((JButton)value).getText());
       }catch(Exception e) {
         ;
       }
       return this;
     }
  }

    /**
     * Draws the name column: a column proxy shows its name after one space, null shows an empty
     * string, and any other value shows its toString().
     */
    class LabelTableCellRenderer extends JLabel
                                            implements TableCellRenderer {
                                              
      public Component getTableCellRendererComponent(
                             JTable table, Object value,
                             boolean isSelected, boolean hasFocus,
                             int row, int column) {
        
        this.setOpaque(true);
        this.setBackground(table.getBackground());
        if(value==null){
            setText("");
        }else if((value instanceof ColumnProxyOracle)){
            setText(" " + ((ColumnProxyOracle)value).getName());
        }else{
            setText(value.toString());
        }
        return this;
      }
   }

    /**
     * Saves the ticks and marks the table dirty but keeps the dialog open, so Cancel afterwards
     * does not undo an apply.
     */
    private class ApplyAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            setProperties();
            storageObject.setDirty(true);
        }
    }
    
    private class OKAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            setProperties();
            storageObject.setDirty(true);
            dispose();
        } 
    }
    
    /**
     * Closes without calling setProperties, so ticks made since the last Apply are lost.
     */
    private class CancelAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            dispose();
        }
    }
    
    class  ColumnsTable extends JTable {
       ColumnsModel dataModel;
       public  ColumnsTable(){
           super();          
           dataModel = new ColumnsModel();
           setModel(dataModel);
           // Must run after setModel so the column model already holds the model's columns.
           initColumnSizes();
       }
       
       public void clearTable(){
           for(int i = dataModel.getRowCount()-1; i > -1; i--){
               dataModel.removeRow(i);
           }
       }
       
       /**
        * Sets widths only for the first three columns: 220 for the name column and 80 for the next
        * two. This needs at least two privilege values, or getColumn(2) fails.
        */
       private void initColumnSizes() {
              TableColumn  column = null;
              
              for (int i = 0; i < 3; i++) {
                  column = getColumnModel().getColumn(i);
                  if ( i == 0 )
                      column.setPreferredWidth(220);
                  else
                      column.setPreferredWidth(80);
              }
      }
   
        public JTableHeader getHeader() {
            return tableHeader;
        }
        /**
         * A new renderer is built on every call; column 0 is drawn as a label and every other
         * column as a button.
         */
        public TableCellRenderer getCellRenderer(int row, int column) {
            if(column==0)
                return new LabelTableCellRenderer();
            else
                return new ButtonTableCellRenderer();
        }
        
        /**
         * Column 0 is never editable (see isCellEditable), so returning the table's current editor
         * there has no effect; every other column gets a fresh button editor.
         */
        public TableCellEditor getCellEditor(int row, int column) {
            if(column==0)
                return super.getCellEditor();
            else
                return new ButtonTableCellEditor();
        }

     }
    /**
     * The column count and headers come from the privilege list rather than from the rows. The
     * header text is the key that initProperties and setProperties match against the permission
     * data.
     */
    public class ColumnsModel extends DefaultTableModel {
        
        public int getColumnCount(){
            return PermissionsOracle.getColumnPermissionsValues().length + 1;
        }
         
        public int getRowCount(){
            if(dataVector == null)
                return 0;
            return dataVector.size();
        }
        
        public String getColumnName(int column) {
            String[] permissionsValues = PermissionsOracle.getColumnPermissionsValues();
            
            if(column == 0)
                return Messages.getString("ColumnsPermissionsDialogOraclev9i.Column");
            // For columns 1 to count-1 this returns permissionsValues[column-1]; for example,
            // column 2 gives the second privilege value. Any other index gives an empty string.
            for (int i = 1; i < getColumnCount(); i++){
                if (column == i)
                    return permissionsValues[i-1].toString();
            }
            return "";
        }
        
        public boolean isCellEditable(int row, int column) {
            if (column == 0) {
                return false;
            } else {
                return true;
            }
        }

        public Vector getData(){
            return this.dataVector;
        }
  
        public void setData(Vector data){
            this.dataVector = data;
        }
        /**
         * The class is taken from the value in row 0 of the requested column.
         */
        public Class getColumnClass(int columnIndex) {
            return getValueAt(0,columnIndex).getClass();
        }
  }
}

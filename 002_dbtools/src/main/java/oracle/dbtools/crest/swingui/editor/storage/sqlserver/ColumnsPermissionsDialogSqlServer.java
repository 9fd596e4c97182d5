/*
 * A modal dialog that edits the column-level permissions one user or role holds on one SQL Server
 * table proxy. Each table row holds a column proxy followed by one JButton per column permission
 * value, and a button's text (CHECKED or empty) is its state. initProperties loads that state from
 * the design's permissions set, the cell editor toggles it on click, and OK or Apply run
 * setProperties. setProperties writes the checked buttons back into a PermissionsSqlServer entry
 * and reports set or cleared privileges to the parent permissions dialog. The storage object is
 * flagged as having this dialog open until the window closes.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PermissionsSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class ColumnsPermissionsDialogSqlServer extends JDialog implements AbstractEditorConstants
{
  /**
   * Bound to Escape through the content pane's input map; it clicks Cancel so Escape closes the
   * dialog the same way without saving.
   */
  private Action escape = new AbstractAction() 
  {
    public void actionPerformed(ActionEvent evt) 
    {
      bnCancel.doClick();//hit the cancel button
    }
  };
  /**
   * Button text is the only record of whether a cell is granted, so these two values are compared
   * everywhere a check is read.
   */
  private static String EMPTY_VALUE = "";
  private static String CHECKED = "v";
  /**
   * Action command the cell editor sets on each button, so actionPerformed can tell a toggle click
   * from other commands.
   */
  protected static final String EDIT = Messages.getString("ColumnsPermissionsDialogSqlServer.Edit"); //$NON-NLS-1$
  private StorageObject storageObject;
  private Object [] columnsSet;
  private StorageObject user;
  private StorageDesignSqlServer storageDesign;
  private JButton bnCancel;
  private ColumnsTable columnsTable;
  private JPanel jpanel;
  private PermissionsPropertiesDialogSqlServer permDialog;
  
  public ColumnsPermissionsDialogSqlServer(ApplicationView frame, StorageDesign sd, StorageObject so, StorageObject u, PermissionsPropertiesDialogSqlServer permDialog)
  {
    super(frame.getFrame());
    storageDesign = (StorageDesignSqlServer) sd;
    storageObject = so;
    user = u;
    // Marks the storage object as having this dialog open; the windowClosed listener below resets
    // it, and DISPOSE_ON_CLOSE makes dispose fire that event.
    storageObject.setDialogVisible(true, this);
    this.addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosed(WindowEvent e)
      {
        storageObject.setDialogVisible(false, null);
      }
    });
    jpanel = new JPanel(new BorderLayout());
    setTitle(getCaption());
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    JButton button;
    JPanel buttons = new JPanel();
    button = new JButton(Messages.getString("ColumnsPermissionsDialogSqlServer.OK")); //$NON-NLS-1$
    button.addActionListener(new OKAction());
    button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    button.setMnemonic('O');
    buttons.add(button);
    getRootPane().setDefaultButton(button);

    JButton applyButton = new JButton(Messages.getString("ColumnsPermissionsDialogSqlServer.Apply")); //$NON-NLS-1$
    applyButton.addActionListener(new ApplyAction());
    applyButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    applyButton.setMnemonic('A');
    buttons.add(applyButton);

    bnCancel = new JButton(Messages.getString("ColumnsPermissionsDialogSqlServer.Cancel")); //$NON-NLS-1$
    bnCancel.setMnemonic('C');
    bnCancel.addActionListener(new CancelAction());
    bnCancel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    AbstractPropertyDialog.equalizeButtonSizes(applyButton, bnCancel);
    AbstractPropertyDialog.equalizeButtonSizes(button, bnCancel);
    
    // Uses WHEN_ANCESTOR_OF_FOCUSED_COMPONENT so Escape works whichever child, such as the table,
    // has focus.
    int mapName = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
    JComponent comp = (JComponent) getContentPane();
    InputMap inputMap = comp.getInputMap(mapName);
    inputMap.put(
      KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
    comp.getActionMap().put("ESCAPE", escape);
    
    buttons.add(bnCancel);
    jpanel.add(buttons, BorderLayout.SOUTH);

    getContentPane().add(jpanel);
    // The table must exist and be filled before pack sizes the dialog and before initProperties
    // reads its rows.
    initColumnsTable();
    pack();
    CommonUtil.centerOnScreen(this);
    initProperties();
    setModal(true);
    setResizable(false);
    // Assigned only after the table is loaded; setProperties needs it, and it runs only from the
    // button actions once the constructor is done.
    this.permDialog = permDialog;
  }
  /**
   * Sets every button in every row from the design. A cell is checked when a permission naming
   * this column exists and its privilege text for the column contains the header name as a
   * substring. For example, privileges "SELECT, UPDATE" check the UPDATE column. With no matching
   * permission, every cell in the row is cleared.
   */
  public void initProperties() 
  {
    for (int j = 0; j < columnsTable.getRowCount(); j++) 
    {
      ColumnProxySqlServer column = (ColumnProxySqlServer) columnsTable.getValueAt(j, 0);
      for (int k = 0; k < columnsTable.getColumnCount(); k++) 
      {
        if(!(columnsTable.getValueAt(j, k) instanceof JButton))
        {
          continue;
        }
        JButton jb = (JButton) columnsTable.getValueAt(j, k);
        if (null != getPermission(user, storageObject, column)) 
        {
          if (getPermission(user,storageObject,column).getPrivs(column).
              indexOf(columnsTable.getColumnName(k)) > -1)  
          {
            jb.setText(CHECKED);
            jb.setBackground(Color.WHITE);
            jb.updateUI();
          }
          else
          {
            jb.setText(EMPTY_VALUE);
            jb.setBackground(Color.WHITE);
            jb.updateUI();
          }
        }
        else
        {
          jb.setText(EMPTY_VALUE);
          jb.setBackground(Color.WHITE);
          jb.updateUI();
        }
      }
    }
  }
  /**
   * Needs storageObject to be a TableProxySqlServer. Each row gets the column proxy plus one new
   * JButton per permission value, so its width matches ColumnsModel.getColumnCount.
   */
  private void initColumnsTable()
  {
    columnsSet = ((TableProxySqlServer)storageObject).getColumnProxies();
    columnsTable = new ColumnsTable();
    JScrollPane jsp = new JScrollPane(columnsTable);
    jsp.setPreferredSize(new Dimension(600, 180));
    jsp.setHorizontalScrollBar(new JScrollBar());
    jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    jpanel.add(jsp);
    columnsTable.updateUI();
    ColumnsModel cm = (ColumnsModel)columnsTable.getModel();

    for (int i=0; i<columnsSet.length; i++)
    {
      ColumnProxySqlServer c = (ColumnProxySqlServer) columnsSet[i];
      Object[] priv = PermissionsSqlServer.getColumnPermissionsValues().toArray(new String[0]);
      Vector v =  new Vector();
      v.addElement(c);
      for (int j=0; j< priv.length; j++)
      {
        JButton jb = new JButton();
        v.addElement(jb);
      }
      cm.addRow(v.toArray());
    }
  }

  /**
   * Starts at index 1 to skip the column proxy cell; true as soon as any button in the row is
   * checked.
   */
  private boolean hasSelectedColumnsPrivileges(int rowIndex)
  {
    for (int i=1; i < columnsTable.getColumnCount(); i++)
    {
      if(columnsTable.getValueAt(rowIndex, i) instanceof JButton
          && ((JButton)columnsTable.getValueAt(rowIndex, i)).getText().equals(CHECKED))
        return true;
    }
    return false;
  }
  /**
   * Rebuilds the table-level permission for this user. Its column permissions are cleared first,
   * then each row with a checked cell writes a column string to it, such as "ID, SELECT, UPDATE"
   * for column ID. A new permission is created, bound to the user or role and the table, if none
   * exists yet. The same p is reused for every later row. The parent dialog is told of each
   * checked privilege, and every privilege with no check in any row is cleared there at the end.
   */
  protected void setProperties() 
  {
    PermissionsSqlServer p;
    p = getPermission(user, storageObject);
    if (p != null)
      p.clearColPermissions();
    for (int i = 0; i < columnsTable.getRowCount(); i++) 
    {
      ColumnProxySqlServer column = (ColumnProxySqlServer) columnsTable.getValueAt(i,0);
      if(hasSelectedColumnsPrivileges(i))
      {
        if (p == null) 
        {
          p = storageDesign.getPermissionsSet().createPermissions();
          if (user instanceof UserSqlServer)
            p.setUser((UserSqlServer) user);
          else if (user instanceof RoleSqlServer)
            p.setRole((RoleSqlServer) user);

          p.setTable((TableProxySqlServer) storageObject);
        }
        String columnsString = "".concat(column.getName());
        for (int j = 0; j < columnsTable.getColumnCount(); j++) 
        {
          if(!(columnsTable.getValueAt(i, j) instanceof JButton))
          {
            continue;
          }
          JButton jb = (JButton) columnsTable.getValueAt(i, j);
          if (jb.getText().equals(CHECKED)) 
          {
            columnsString = columnsString.concat(", ").concat(
                columnsTable.getColumnName(j));
            permDialog.setColumnPermissions(user, columnsTable.getColumnName(j)); 
          }          
        }
        p.setColumnList(columnsString);
      }
      else if(p != null && p.getColumns().isEmpty())
      {
        storageDesign.getPermissionsSet().remove(p);
        p = null;
        for (int k = 0; k < columnsTable.getColumnCount(); k++) 
        {
          if(!(columnsTable.getValueAt(i, k) instanceof JButton))
          {
            continue;
          }
          permDialog.clearColumnPermissions(user, columnsTable.getColumnName(k));
        }
      }
    }
    // Casts without a type check, relying on initColumnsTable having put a JButton in every column
    // from index 1.
    for(int n=1; n < columnsTable.getColumnCount(); n++)
       {
         boolean foundPrivilege=false;
         for(int row=0; row< columnsTable.getRowCount(); row++)
           {
             JButton jb = (JButton) columnsTable.getValueAt(row, n);
             if (jb.getText().equalsIgnoreCase(CHECKED))
               {
                 foundPrivilege=true;
                 break;
               }
          }
         if(!foundPrivilege)
         {
           permDialog.clearColumnPermissions(user, columnsTable.getColumnName(n));
         }
       }
    
  }  
  
  public String getCaption()
  {
    return Messages.getString("ColumnsPermissionsDialogSqlServer.Permissions"); //$NON-NLS-1$
  }
  
  /**
   * Returns the first permission whose user or role is u and whose table or view is table,
   * compared by identity, and whose column list contains the column's name. Returns null when none
   * matches.
   */
  private PermissionsSqlServer getPermission(StorageObject u, StorageObject table, StorageObject columnObject)
  {
    PermissionsSqlServer p;
    for (Iterator pi = storageDesign.getPermissionsSet().iterator(); pi.hasNext();) 
    {
      p = (PermissionsSqlServer) pi.next();
      if ((p.getUser() == u || p.getRole() == u) && (p.getTable() == table || p.getView() == table) && p.getColumns().contains(columnObject.getName()))
        return p;
    }
    return null;
  }
  
  /**
   * Same identity match as above but without the column test, so it finds the table-level entry
   * for the user or role.
   */
  private PermissionsSqlServer getPermission(StorageObject u, StorageObject table)
  {
    PermissionsSqlServer p;
    for (Iterator pi = storageDesign.getPermissionsSet().iterator(); pi.hasNext();) 
    {
      p = (PermissionsSqlServer) pi.next();
      if ((p.getUser() == u || p.getRole() == u) && (p.getTable() == table || p.getView() == table))
        return p;
    }
    return null;
  }

  /**
   * Renders the text of the JButton stored in the cell, not the stored button itself, with two
   * leading spaces. A value that is not a JButton is caught, and the text from the previous render
   * stays.
   */
  class ButtonTableCellRenderer extends JButton implements TableCellRenderer
  {
    public ButtonTableCellRenderer()
    {
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
     * java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      setOpaque(true);
      setBackground(table.getBackground());
      try
      {
        setText(value == null ? "" : "  " + ((JButton) value).getText()); //$NON-NLS-1$//$NON-NLS-2$
      }
      catch (Exception e)
      {
      }
      return this;
    } //getTableCellRendererComponent
  } //ButtonTableCellRenderer
  
  /**
   * Shows a column proxy by its name after one space, and any other value by toString.
   */
  class LabelTableCellRenderer extends JLabel implements TableCellRenderer
  {
    public LabelTableCellRenderer()
    {
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
     * java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      setOpaque(true);
      setBackground(table.getBackground());
      if (value == null)
        setText(""); //$NON-NLS-1$
      else if (value instanceof ColumnProxySqlServer)
        setText(" " + ((ColumnProxySqlServer) value).getName()); //$NON-NLS-1$
      else
        setText(value.toString());
      return this;
    } //getTableCellRendererComponent
  } //LabelTableCellRenderer
  
  /**
   * The cell's own JButton is returned as the editor component, so a click on it fires
   * actionPerformed with EDIT and flips its text between CHECKED and empty. A null text becomes
   * empty. getCellEditorValue returns the same button, so the model keeps the same object with the
   * new text.
   */
  class ButtonTableCellEditor extends AbstractCellEditor implements TableCellEditor,
      ActionListener
  {
    JButton button;
    public void actionPerformed(ActionEvent e)
    {
      if (EDIT.equals(e.getActionCommand()))
      {
        JButton j = (JButton)e.getSource();
        if (j.getText() == null)
          j.setText(EMPTY_VALUE);
        else 
          if ( j.getText().equals(CHECKED))
          {
            j.setText(EMPTY_VALUE);
          }
          else if (j.getText().equals(EMPTY_VALUE))
          {
            j.setText(CHECKED);
          } 
      }
      else
      {
        button.setText(button.getText().toString());
      }        
    }

    public Object getCellEditorValue()
    {
      return button;
    }

    /**
     * Replaces any earlier editor listener on the button with this one each time a cell is edited,
     * since getCellEditor makes a new editor on every call.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex)
    {
      button = (JButton) value;
      if (value != null)
      {

        button.setOpaque(true);
        button.setBackground(table.getBackground());
        button.setActionCommand(EDIT);
        CommonUtil.removeActionListeners(button, ButtonTableCellEditor.class);
        button.addActionListener(this);
        button.setBorderPainted(false);
        return button;
      }
      else
      {
        return null;
      }
    }
  } //ButtonTableCellEditor

  /**
   * Renderers and editors are created anew on every call. Column 0 falls back to the default
   * editor, but the model never lets it be edited.
   */
  class ColumnsTable extends JTable
  {
    ColumnsModel dataModel;
    public ColumnsTable()
    {
      dataModel = new ColumnsModel();
      setModel(dataModel);
      initColumnSizes();
    }
    public void clearTable()
    {
      for (int i = dataModel.getRowCount() - 1; i > -1; i--)
      {
        dataModel.removeRow(i);
      }
    }
    private void initColumnSizes()
    {
      TableColumn column = null;
      Object[] longValues = null;
      // Sizes only the first three columns, so the model must report at least three, which means
      // at least two permission values.
      for (int i = 0; i < 3; i++)
      {
        column = getColumnModel().getColumn(i);
        if ( i== 0)//columns
          column.setPreferredWidth(220);
        else
          column.setPreferredWidth(80);
      }
    }
    /*
     * (non-Javadoc)
     * @see javax.swing.JTable#getHeader()
     */
    public JTableHeader getHeader()
    {
      return tableHeader;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.JTable#getCellRenderer(int, int)
     */
    public TableCellRenderer getCellRenderer(int row, int column)
    {
      if(column == 0)
        return new LabelTableCellRenderer();
      else
        return new ButtonTableCellRenderer();
    }
    /*
     * (non-Javadoc)
     * @see javax.swing.JTable#getCellEditor(int, int)
     */
    public TableCellEditor getCellEditor(int row, int column)
    {
      if(column == 0)
        return super.getCellEditor();
      else
        return new ButtonTableCellEditor();
    }
  }//ColumnsTable
  
  /**
   * The column count comes from the permission values plus one for the column-name column, not
   * from the stored data. A header name maps index i to permission value i-1; for example, index 2
   * gives the second value. Out-of-range indexes give an empty name.
   */
  public class ColumnsModel extends DefaultTableModel
    { 
      @Override
      public int getColumnCount()
      {
        return PermissionsSqlServer.getColumnPermissionsValues().toArray().length + 1;
      }
 
      public int getRowCount()
      {
         if (dataVector == null)
            return 0;
         return dataVector.size();
      }
      
      public String getColumnName(int columnIndex)
      {
        Object[] priv = (Object[])(PermissionsSqlServer.getColumnPermissionsValues().toArray());
        if(columnIndex == 0)
          return Messages.getString("ColumnsPermissionsDialogSqlServer.Column"); //$NON-NLS-1$
        else
        {
          for(int i=1; i< getColumnCount(); i++)
          {
            if(columnIndex == i)
            {
              return priv[i-1].toString();
            }
          }
          return "";
        }
      }
      public boolean isCellEditable(int rowIndex, int columnIndex)
      {
        if(columnIndex == 0)
          return false;
        else
          return true;
      }
      
      /**
       * Returns and replaces DefaultTableModel's own row vector directly, without firing table
       * change events.
       */
      public Vector getData()
       {
         return dataVector;
       }
       
       /**
        * Set Table Data
        * @param v
        */
      public void setData(Vector v)
       {
         dataVector = v;
       }  
      /**
       * Takes the class from row 0, so it needs at least one row: JButton for permission columns,
       * the column proxy class for column 0.
       */
      public Class getColumnClass(int columnIndex)
      {
        return getValueAt(0, columnIndex).getClass();
      }
    }

  
  /**
   * Saves the button state, marks the object dirty and closes; closing also resets the
   * dialog-visible flag through windowClosed.
   */
  private class OKAction implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      setProperties();
      storageObject.setDirty(true);
      dispose();
    }
  }
  /**
   * Saves and marks dirty like OK but leaves the dialog open, so later edits can be applied again.
   */
  private class ApplyAction implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      setProperties();
      storageObject.setDirty(true);
    }
  }
  /**
   * Closes without calling setProperties, so toggled buttons never reach the permissions set.
   */
  private class CancelAction implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      dispose();
    }
  }

  /**
   * @return the user
   */
  public StorageObject getUser()
  {
    return user;
  }
}

/*
 * Shows roles as a sortable table above a row of bulk buttons, with check-box columns for granted,
 * admin option and, when loadingDefault is set, default role. Every edit, from a cell or a button,
 * goes through RoleTableTableModel.setValueAt into a GrantedRoleObject setter, so that class's
 * flag coupling applies to the table too. getTableModel exposes the model: addRow fills it, and
 * getData returns the row objects that report grants and revokes.
 */
package oracle.dbtools.raptor.dba.navigator.actions.securitydialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.utils.TableSorter;
import oracle.ide.help.HelpSystem;

public class GrantedRolePanel extends JPanel
{
  /**
   * Adapts the list of GrantedRoleObject rows to JTable; the column count is three or four
   * depending on loadingDefault, while each row object always carries a default flag.
   */
  class RoleTableTableModel extends AbstractTableModel
  {
    private static final long serialVersionUID = 1L;
    public final static int NAME_INDEX  = 0;
    public final static int GRANTED_INDEX   = 1;
    public final static int ADMIN_INDEX   = 2;
    public final static int DEFAULT_INDEX   = 3;
    /**
     * Its length alone sets getColumnCount, so in three-column mode the default column is never
     * shown, although DEFAULT_INDEX still works in getValueAt and setValueAt.
     */
    private final String[] COLUMN_NAMES ;
    protected List<GrantedRoleObject> dataVector = new ArrayList<GrantedRoleObject>();

    public RoleTableTableModel(boolean loadingDefault)
    {
    if (loadingDefault)
    {
      COLUMN_NAMES = new String[]
      { DbaNavigatorResources.getString("ROLE_NAME_LABEL"),
        DbaNavigatorResources.getString("GRANTED_LABEL"),
        DbaNavigatorResources.getString("ADMIN_LABEL"),
        DbaNavigatorResources.getString("DEFAULT_LABEL")
        } ;
    }
    else
    {
      COLUMN_NAMES = new String[]
      { DbaNavigatorResources.getString("ROLE_NAME_LABEL"),
        DbaNavigatorResources.getString("GRANTED_LABEL"),
        DbaNavigatorResources.getString("ADMIN_LABEL") } ; 
    }  
  }

  public String getColumnName (int columnIndex)
    {
      return COLUMN_NAMES[columnIndex];
    }

  public boolean isCellEditable (int rowIndex, int columnIndex)
    {
      if (columnIndex == NAME_INDEX)
        return false;
      else
        return true;
    }

    /**
     * Boolean columns make JTable draw and edit those cells as check boxes; unknown indexes fall
     * back to String.
     */
    public Class<?> getColumnClass (int columnIndex)
    {
      switch (columnIndex)
      {
      case NAME_INDEX:
        return String.class;
      case GRANTED_INDEX:
      case ADMIN_INDEX:
      case DEFAULT_INDEX:
        return Boolean.class;
      default:
        return String.class;
      }
    }
    
    public GrantedRoleObject getRowObject(int row)
    {
       return dataVector.get (row);
    }
    
    /**
     * Returns the backing list itself, so changes made through it fire no table events.
     */
    public List<GrantedRoleObject> getData()
    {
       return dataVector;
    }

    /**
     * rowIndex indexes dataVector directly, and an index out of range throws
     * IndexOutOfBoundsException; an unknown column yields a plain new Object.
     */
    public Object getValueAt (int rowIndex, int columnIndex)
    {
      GrantedRoleObject rowObject = dataVector.get (rowIndex);
      switch (columnIndex)
      {
      case NAME_INDEX:
        return rowObject.getName ();
      case GRANTED_INDEX:
        return rowObject.isGranted ();
      case ADMIN_INDEX:
        return rowObject.isAdmin ();
      case DEFAULT_INDEX:
        return rowObject.isDef ();
      default:
        return new Object ();
      }
    }

    /**
     * The value must be a Boolean or the cast fails; edits to the name column fall through the
     * switch and change nothing. Only this cell is reported updated, although setGranted(false)
     * also clears admin and default in the same row, and setAdmin or setDef with true also sets
     * granted.
     */
    public void setValueAt (Object aValue, int rowIndex, int columnIndex)
    {
      GrantedRoleObject rowObject = dataVector.get (rowIndex);
      switch (columnIndex)
      {

      case GRANTED_INDEX:
        rowObject.setGranted ((Boolean)aValue);
        break;
      case ADMIN_INDEX:
        rowObject.setAdmin ((Boolean)aValue);
        break;
      case DEFAULT_INDEX:
       rowObject.setDef((Boolean)aValue);
       break;
      }
      fireTableCellUpdated (rowIndex, columnIndex);
    }

    public int getRowCount ()
    {
      return dataVector.size ();
    }

    public int getColumnCount ()
    {
      return (COLUMN_NAMES.length);
    }

    /**
     * Rows are built with grantTest false, so the starting grant is false: addRow("R", true,
     * false, false) gives a row whose doGrant is true and doRevoke false.
     */
    public void addRow (String name, Boolean granted, Boolean admin, Boolean def)
    {
      dataVector.add (new GrantedRoleObject(name, granted, admin, def, false));
      fireTableRowsInserted (dataVector.size () - 1, dataVector.size () - 1);
    }
  }  

  private JTable table;
  private RoleTableTableModel myTableModel;
  private static final long serialVersionUID = 1L;
  /**
   * Builds the model first because the sorter below wraps it; the bulk buttons go on grid row 0
   * and the table on row 1.
   */
  public GrantedRolePanel (boolean loadingDefault)
  {
    myTableModel = new RoleTableTableModel(loadingDefault);
    HelpSystem.getHelpSystem().registerTopic(this, "f1_userdialogrole_html");
    setLayout(new GridBagLayout());

    // Sets granted on every model row one cell at a time, each firing its own cell-updated event.
    JButton grantAll = new JButton();
    grantAll.setName("grantAllButton");
      grantAll.addActionListener(new ActionListener()
      {
        public void actionPerformed (ActionEvent e)
        {
          for (int i = 0; i < myTableModel.getRowCount(); ++i)
          {
             myTableModel.setValueAt(true, i, RoleTableTableModel.GRANTED_INDEX);
          }
        }
      });  
      grantAll.setMargin(new Insets(2, 3, 2, 3));
      grantAll.setText(DbaNavigatorResources.getString("GRANT_ALL_BUTTON"));
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      // The left inset of 10 lines this first button up with the table's left inset of 10.
      gridBagConstraints.insets = new Insets(5, 10, 5, 0);
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridx = 0;
      add(grantAll, gridBagConstraints);

      
      // Ungranting each row also clears its admin and default flags through setGranted.
      JButton unGrantAll = new JButton();
      unGrantAll.setName("revokeAllButton");
      unGrantAll.addActionListener(new ActionListener()
      {
        public void actionPerformed (ActionEvent e)
        {
          for (int i = 0; i < myTableModel.getRowCount(); ++i)
          {
            myTableModel.setValueAt(false, i, RoleTableTableModel.GRANTED_INDEX);
          }
        }
      });  
      unGrantAll.setMargin(new Insets(2, 3, 2, 3));
      unGrantAll.setText(DbaNavigatorResources.getString("REVOKE_ALL_BUTTON"));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridx = 1;
      add(unGrantAll, gridBagConstraints);

      // setAdmin(true) also marks each role granted.
      JButton adminAll = new JButton();
      adminAll.setName("adminAllButton");
      adminAll.addActionListener(new ActionListener()
      {
        public void actionPerformed (ActionEvent e)
        {
          for (int i = 0; i < myTableModel.getRowCount(); ++i)
          {
            myTableModel.setValueAt(true, i, RoleTableTableModel.ADMIN_INDEX);
          }
        }
      });  
      adminAll.setMargin(new Insets(2, 3, 2, 3));
      adminAll.setText(DbaNavigatorResources.getString("ADMIN_ALL_BUTTON"));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridx = 2;
      add(adminAll, gridBagConstraints);

      
      // Clears only the admin flag; granted and default stay as they were.
      JButton adminNone = new JButton();
      adminNone.setName("adminNoneButton");
      adminNone.addActionListener(new ActionListener()
      {
        public void actionPerformed (ActionEvent e)
        {
          for (int i = 0; i < myTableModel.getRowCount(); ++i)
          {
            myTableModel.setValueAt(false, i, RoleTableTableModel.ADMIN_INDEX);
          }
        }
      });  
      adminNone.setMargin(new Insets(2, 3, 2, 3));
      adminNone.setText(DbaNavigatorResources.getString("ADMIN_NONE_BUTTON"));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridx = 3;
      add(adminNone, gridBagConstraints);
     
      //don't load these if not loading default role
      if (loadingDefault)
      {
        // setDef(true) also marks each role granted, so this button grants every role too.
        JButton defaultAll = new JButton();
        defaultAll.setName("defaultAllButton");
        defaultAll.addActionListener(new ActionListener()
        {
          public void actionPerformed (ActionEvent e)
          {
            for (int i = 0; i < myTableModel.getRowCount(); ++i)
            {
              myTableModel.setValueAt(true, i, RoleTableTableModel.DEFAULT_INDEX);
            }
          }
        });  
        defaultAll.setMargin(new Insets(2, 3, 2, 3));
        defaultAll.setText(DbaNavigatorResources.getString("DEFAULT_ALL_BUTTON"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 4;
        add(defaultAll, gridBagConstraints);

        // Clears only the default flag, leaving granted and admin unchanged.
        JButton defaultNone = new JButton();
        defaultNone.setName("defaultNoneButton");
        defaultNone.addActionListener(new ActionListener()
        {
          public void actionPerformed (ActionEvent e)
          {
            for (int i = 0; i < myTableModel.getRowCount(); ++i)
            {
              myTableModel.setValueAt(false, i, RoleTableTableModel.DEFAULT_INDEX);
            }
          }
        });  
        defaultNone.setMargin(new Insets(2, 3, 2, 3));
        defaultNone.setText(DbaNavigatorResources.getString("DEFAULT_NONE_BUTTON"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 5;
        add(defaultNone, gridBagConstraints);
      }
          
      JScrollPane tableScroller = new JScrollPane();
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.insets = new Insets(0, 10, 10, 10);
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      // A width of 7 spans all button columns, at most 0 through 5, so the table fills the full
      // width below them; the weights and BOTH fill give it all spare space.
      gridBagConstraints.gridwidth = 7;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridx = 0;
      add(tableScroller, gridBagConstraints);
      
      // The JTable shows the TableSorter wrapper rather than the model itself, and a sorting
      // status is set on column 0, the name column, while the model is still empty.
      TableSorter sorter = new TableSorter(myTableModel);
      table = new JTable( sorter);
      table.setName("table");
      sorter.setTableHeader(table.getTableHeader());
      sorter.setSortingStatus(0, 1);
      TableColumn tableColumn = null;
      // Widths are preferences only: 150 for the name and 15 for each check-box column; the count
      // comes from COLUMN_NAMES, so three or four columns are set.
      for (int i = 0; i < myTableModel.COLUMN_NAMES.length; ++i)
      {
        tableColumn = table.getColumnModel().getColumn(i);
        if (i == RoleTableTableModel.NAME_INDEX)
          tableColumn.setPreferredWidth(150);
        else
          tableColumn.setPreferredWidth(15);
      }
      tableScroller.setViewportView(table);
    }
    
    /**
     * Package-private access to the model, the way to add rows and to read the edited row objects.
     */
    RoleTableTableModel getTableModel()
    {
      return myTableModel;
    }
  }

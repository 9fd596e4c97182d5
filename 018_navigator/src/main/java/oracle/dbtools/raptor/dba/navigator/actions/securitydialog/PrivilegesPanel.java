/*
 * Shows privileges as a sortable table with check-box columns for granted and admin option, above
 * four bulk buttons that set or clear one column on every row. Edits from cells and buttons alike
 * pass through PrivTableTableModel.setValueAt into PrivilegeObject setters, so checking admin also
 * grants and ungranting clears admin. getTableModel exposes the model: addRow fills it, and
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

public class PrivilegesPanel extends JPanel
{

  /**
   * Adapts a list of PrivilegeObject rows to JTable with a fixed set of three columns: name,
   * granted and admin option.
   */
  class PrivTableTableModel extends AbstractTableModel
  {
    private static final long serialVersionUID = 1L;
    public final static int NAME_INDEX  = 0;
    public final static int GRANTED_INDEX   = 1;
    public final static int ADMIN_INDEX   = 2;
    private final String[] COLUMN_NAMES =
    { DbaNavigatorResources.getString("PRIVILEGE_LABEL"),
      DbaNavigatorResources.getString("GRANTED_LABEL"),
      DbaNavigatorResources.getString("ADMIN_OPTION_LABEL")
    } ;
    protected List<PrivilegeObject> dataVector = new ArrayList<PrivilegeObject>();

    public PrivTableTableModel()
    {
    }

  public String getColumnName (int columnIndex)
    {
      return COLUMN_NAMES[columnIndex];
    }

  /**
   * Every column except the privilege name can be edited.
   */
  public boolean isCellEditable (int rowIndex, int columnIndex)
    {
      if (columnIndex == NAME_INDEX)
        return false;
        
      else
        return true;
    }

    /**
     * Boolean makes JTable render and edit the two flag columns as check boxes.
     */
    public Class getColumnClass (int columnIndex)
    {
      switch (columnIndex)
      {
      case NAME_INDEX:
        return String.class;
      case GRANTED_INDEX:
      case ADMIN_INDEX:
        return Boolean.class;
      default:
        return String.class;
      }
    }
    
    public PrivilegeObject getRowObject(int row)
    {
       return (PrivilegeObject)dataVector.get (row);
    }
    
    /**
     * Returns the backing list itself; changes made through it fire no table events.
     */
    public List<PrivilegeObject> getData()
    {
       return dataVector;
    }

    
    /**
     * An unknown column index returns a new plain Object; a bad row index throws
     * IndexOutOfBoundsException from the list.
     */
    public Object getValueAt (int rowIndex, int columnIndex)
    {
      PrivilegeObject rowObject = (PrivilegeObject)dataVector.get (rowIndex);
      
      switch (columnIndex)
      {
      case NAME_INDEX:
        return rowObject.getName ();
      case GRANTED_INDEX:
        return rowObject.isGranted ();
      case ADMIN_INDEX:
        return rowObject.isAdmin ();
      default:
        return new Object ();
      }
    }

    /**
     * The value must be a Boolean; a name-column edit changes nothing but is still reported. The
     * admin case is last, so it needs no break, and only the edited cell is reported even when the
     * setter also changed the other flag.
     */
    public void setValueAt (Object aValue, int rowIndex, int columnIndex)
    {
      PrivilegeObject rowObject = (PrivilegeObject)dataVector.get (rowIndex);
      switch (columnIndex)
      {
      case GRANTED_INDEX:
        rowObject.setGranted ((Boolean)aValue);
        break;
      case ADMIN_INDEX:
          rowObject.setAdmin ((Boolean)aValue);
      }
      fireTableCellUpdated (rowIndex, columnIndex);
    }
    
    public int getRowCount ()
    {
      return dataVector.size ();
    }

    public int getColumnCount ()
    {
      return COLUMN_NAMES.length ;
    }

    /**
     * grantTest is false, so the starting flags are false: addRow("P", true, true) reports doGrant
     * true and doRevoke false.
     */
    public void addRow (String name, Boolean granted, Boolean admin)
    {
      dataVector.add (new PrivilegeObject(name,
      granted, admin, false));
      fireTableRowsInserted (dataVector.size () - 1, dataVector.size () - 1);
    }
  }

  private JTable table;
  private PrivTableTableModel myTableModel;
  private static final long serialVersionUID = 1L;
  
  /**
   * Creates the model before the sorter that wraps it and registers the help topic, then places
   * the buttons on grid row 0 and the table on row 1.
   */
  public PrivilegesPanel ()
  {
    myTableModel = new PrivTableTableModel();
    HelpSystem.getHelpSystem().registerTopic(this, "f1_userdialogprivs_html");
    setLayout(new GridBagLayout());

    // Grants every row, one cell-updated event per row.
    JButton grantAll = new JButton();
    grantAll.setName("grantAllButton");
      grantAll.addActionListener(new ActionListener()
      {
        public void actionPerformed (ActionEvent e)
        {
          for (int i = 0; i < myTableModel.getRowCount(); ++i)
          {
            myTableModel.setValueAt(true, i, PrivTableTableModel.GRANTED_INDEX);
          }
        }
      });  
      grantAll.setMargin(new Insets(2, 3, 2, 3));
      grantAll.setText(DbaNavigatorResources.getString("GRANT_ALL_BUTTON"));
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.insets = new Insets(5, 10, 5, 0);
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridx = 0;
      add(grantAll, gridBagConstraints);

      
      // Ungranting also clears the admin flag of each row through setGranted.
      JButton unGrantAll = new JButton();
      unGrantAll.setName("revokeAllButton");
      unGrantAll.addActionListener(new ActionListener()
      {
        public void actionPerformed (ActionEvent e)
        {
          for (int i = 0; i < myTableModel.getRowCount(); ++i)
          {
            myTableModel.setValueAt(false, i, PrivTableTableModel.GRANTED_INDEX);
          }
        }
      });  
      unGrantAll.setMargin(new Insets(2, 3, 2, 3));
      unGrantAll.setText(DbaNavigatorResources.getString("REVOKE_ALL_BUTTON"));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.insets = new Insets(0, 0, 0, 0);
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridx = 1;
      add(unGrantAll, gridBagConstraints);

      // setAdmin(true) also grants each privilege.
      JButton adminAll = new JButton();
      adminAll.setName("adminAllButton");
      adminAll.addActionListener(new ActionListener()
      {
        public void actionPerformed (ActionEvent e)
        {
          for (int i = 0; i < myTableModel.getRowCount(); ++i)
          {
            myTableModel.setValueAt(true, i, PrivTableTableModel.ADMIN_INDEX);
          }
        }
      });  
      adminAll.setMargin(new Insets(2, 3, 2, 3));
      adminAll.setText(DbaNavigatorResources.getString("ADMIN_ALL_BUTTON"));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridx = 2;
      add(adminAll, gridBagConstraints);

      
      // Clears only the admin option; granted stays unchanged.
      JButton adminNone = new JButton();
      adminNone.setName("adminNoneButton");
      adminNone.addActionListener(new ActionListener()
      {
        public void actionPerformed (ActionEvent e)
        {
          for (int i = 0; i < myTableModel.getRowCount(); ++i)
          {
            myTableModel.setValueAt(false, i, PrivTableTableModel.ADMIN_INDEX);
          }
        }
      });  
      adminNone.setMargin(new Insets(2, 3, 2, 3));
      adminNone.setText(DbaNavigatorResources.getString("ADMIN_NONE_BUTTON"));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridx = 3;
      add(adminNone, gridBagConstraints);

      // Width 5 covers the four button columns, and the weights with BOTH fill let the table take
      // all spare space below them.
      JScrollPane tableScroller = new JScrollPane();
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.insets = new Insets(0, 10, 10, 10);
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.gridwidth = 5;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridx = 0;
      add(tableScroller, gridBagConstraints);
      
      // The table views the sorter, not the model, and a sorting status is set on column 0, the
      // name column, while the model is still empty.
      TableSorter sorter = new TableSorter(myTableModel);
      table = new JTable( sorter);
      table.setName("table");
      sorter.setTableHeader(table.getTableHeader());
      sorter.setSortingStatus(0, 1);
      TableColumn tableColumn = null;
      // Preferred widths only: 150 for the name, 15 for each check-box column.
      for (int i = 0; i < myTableModel.getColumnCount(); ++i)
      {
        tableColumn = table.getColumnModel().getColumn(i);
        if (i == PrivTableTableModel.NAME_INDEX)
          tableColumn.setPreferredWidth(150);
        else
          tableColumn.setPreferredWidth(15);
      }
      tableScroller.setViewportView(table);
    }
    
    /**
     * Package-private route to the model for adding rows and reading edited row objects.
     */
    PrivTableTableModel getTableModel()
    {
      return myTableModel;
    }
  }

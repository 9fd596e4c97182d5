/*
 * Shows tablespace quotas in a JTable backed by a model that keeps one QuotaObject per row. Edits
 * go straight into those objects through setValueAt, and getData returns the same list, so the
 * dialog reads back the user's changes without copying. addRow appends a row and tells the table
 * about the insert.
 */
package oracle.dbtools.raptor.dba.navigator.actions.securitydialog;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;

/**
 * The quotas tab of the user dialog: one row per tablespace with its unlimited flag, quota and
 * unit.
 */
public class QuotaPanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  /**
   * Table model with fixed columns: tablespace, unlimited, quota, unit.
   */
  public static class QuotaTableTableModel extends AbstractTableModel
  {
    private static final long serialVersionUID = 1L;
    /**
     * Column positions. COLUMN_NAMES, getColumnClass, getValueAt and setValueAt all depend on this
     * order.
     */
    public final static int NAME_INDEX = 0;
    public final static int UNLIMITED_INDEX = 1;
    public final static int QUOTA_INDEX = 2;
    public final static int UNIT_INDEX = 3;

    private final String[] COLUMN_NAMES =
    { DbaNavigatorResources.getString("TABLESPACE_LABEL"),
      DbaNavigatorResources.getString("UNLIMITED_LABEL"),
      DbaNavigatorResources.getString("QUOTA_LABEL"),
      DbaNavigatorResources.getString("UNIT_LABEL") };

    protected List<QuotaObject> dataVector = new ArrayList<QuotaObject>();

    public String getColumnName(int columnIndex)
    {
      return COLUMN_NAMES[columnIndex];
    }

    public Class<?> getColumnClass(int columnIndex)
    {
      // Declaring Boolean for the unlimited column lets JTable draw and edit it as a checkbox; the
      // other columns are text.
      return columnIndex == UNLIMITED_INDEX ? Boolean.class : String.class;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      // The tablespace name is read-only, and the other three columns can be edited.
      return columnIndex != NAME_INDEX;
    }

    public int getRowCount()
    {
      return dataVector.size();
    }

    public int getColumnCount()
    {
      return COLUMN_NAMES.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
      QuotaObject quota = dataVector.get(rowIndex);
      switch (columnIndex)
      {
        case NAME_INDEX:
          return quota.getName();
        case UNLIMITED_INDEX:
          return quota.isUnlimited();
        case QUOTA_INDEX:
          return quota.getQuota();
        // Any index past the quota column, in practice UNIT_INDEX, falls through to the unit.
        default:
          return quota.getUnit();
      }
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
      // The casts match the column classes above, since the table's editors hand back a Boolean
      // for the unlimited column and a String for the others. A write to the name column changes
      // nothing but still fires a row update.
      QuotaObject quota = dataVector.get(rowIndex);
      if (columnIndex == UNLIMITED_INDEX)
        quota.setUnlimited((Boolean)aValue);
      else if (columnIndex == QUOTA_INDEX)
        quota.setQuota((String)aValue);
      else if (columnIndex == UNIT_INDEX)
        quota.setUnit((String)aValue);
      fireTableRowsUpdated(rowIndex, rowIndex);
    }

    public void addRow(String name, boolean unlimited, String quota, String unit)
    {
      dataVector.add(new QuotaObject(name, unlimited, quota, unit));
      // Reports only the new last row, e.g. index 2 after the third addRow.
      fireTableRowsInserted(dataVector.size() - 1, dataVector.size() - 1);
    }

    public List<QuotaObject> getData()
    {
      // Returns the live list, not a copy.
      return dataVector;
    }
  }

  private QuotaTableTableModel myTableModel = new QuotaTableTableModel();

  public QuotaPanel()
  {
    setLayout(new BorderLayout());
    JTable table = new JTable(myTableModel);
    table.setName("table");
    add(new JScrollPane(table), BorderLayout.CENTER);
  }

  /**
   * Package-private so that other code in this package can fill and read the model.
   */
  QuotaTableTableModel getTableModel()
  {
    return myTableModel;
  }
}

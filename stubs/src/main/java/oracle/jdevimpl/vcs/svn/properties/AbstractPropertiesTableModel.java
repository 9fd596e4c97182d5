// Stand-in for the host IDE's Subversion properties window: its table, a row of texts for each property.
package oracle.jdevimpl.vcs.svn.properties;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.tigris.subversion.svnclientadapter.ISVNProperty;

/**
 * Columns: name, value, and the file or URL the property is set on.
 */
public abstract class AbstractPropertiesTableModel extends AbstractTableModel
{
  private static final String[] COLUMNS = { "Name", "Value", "Resource" };

  private final List<String[]> _rows = new ArrayList<String[]>();

  /** Fills the texts of one row from the property. */
  public abstract void assignTableValues(String[] values, ISVNProperty property);

  public void setProperties(ISVNProperty[] properties)
  {
    _rows.clear();
    for (ISVNProperty p : properties)
    {
      String[] values = new String[COLUMNS.length];
      assignTableValues(values, p);
      _rows.add(values);
    }
    fireTableDataChanged();
  }

  public int getRowCount()
  {
    return _rows.size();
  }

  public int getColumnCount()
  {
    return COLUMNS.length;
  }

  public String getColumnName(int column)
  {
    return COLUMNS[column];
  }

  public Object getValueAt(int row, int column)
  {
    return _rows.get(row)[column];
  }
}

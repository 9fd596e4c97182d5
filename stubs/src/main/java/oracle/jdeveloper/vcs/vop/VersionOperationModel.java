// Stand-in for the host IDE's version control dialogs: the rows of a file list, an item and its property values each.
package oracle.jdeveloper.vcs.vop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Column 0 is the item itself, the others the values of the properties.
 */
public class VersionOperationModel extends AbstractTableModel
{
  protected final List<Object> _items = new ArrayList<Object>();
  protected final List<Map<DisplayProperty, Object>> _values = new ArrayList<Map<DisplayProperty, Object>>();
  protected DisplayProperty[] _properties;

  public VersionOperationModel(DisplayProperty[] properties)
  {
    _properties = properties;
  }

  public int getCount()
  {
    return _items.size();
  }

  public Object getItem(int row)
  {
    return _items.get(row);
  }

  public Object[] getItems()
  {
    return _items.toArray();
  }

  public DisplayProperty[] getProperties()
  {
    return _properties;
  }

  public int getRowCount()
  {
    return _items.size();
  }

  public int getColumnCount()
  {
    return _properties.length + 1;
  }

  public String getColumnName(int column)
  {
    return column == 0 ? "" : _properties[column - 1].getName();
  }

  public Class<?> getColumnClass(int column)
  {
    return column == 0 ? Object.class : _properties[column - 1].getType();
  }

  public Object getValueAt(int row, int column)
  {
    return column == 0 ? _items.get(row) : _values.get(row).get(_properties[column - 1]);
  }
}

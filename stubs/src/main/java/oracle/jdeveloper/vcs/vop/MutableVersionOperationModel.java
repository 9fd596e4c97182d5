// Stand-in for the host IDE's version control dialogs: a file list whose rows and values can be changed.
package oracle.jdeveloper.vcs.vop;

import java.util.HashMap;
import java.util.List;

public class MutableVersionOperationModel extends VersionOperationModel
{
  public MutableVersionOperationModel(DisplayProperty[] properties)
  {
    super(properties);
  }

  /** Adds a row for each item, its values the properties' prototype values. */
  public void add(List<?> items)
  {
    int first = _items.size();
    for (Object item : items)
    {
      _items.add(item);
      HashMap<DisplayProperty, Object> values = new HashMap<DisplayProperty, Object>();
      for (DisplayProperty p : _properties)
      {
        values.put(p, p.getPrototypeValue());
      }
      _values.add(values);
    }
    if (_items.size() > first)
    {
      fireTableRowsInserted(first, _items.size() - 1);
    }
  }

  /** Drops the rows of those items. */
  public void remove(List<?> items)
  {
    for (Object item : items)
    {
      int row = _items.indexOf(item);
      if (row >= 0)
      {
        _items.remove(row);
        _values.remove(row);
      }
    }
    fireTableDataChanged();
  }

  public void setProperty(int row, DisplayProperty property, Object value)
  {
    _values.get(row).put(property, value);
    fireTableRowsUpdated(row, row);
  }

  public boolean isCellEditable(int row, int column)
  {
    return column > 0 && getColumnClass(column) == Boolean.class;
  }

  public void setValueAt(Object value, int row, int column)
  {
    setProperty(row, _properties[column - 1], value);
  }
}

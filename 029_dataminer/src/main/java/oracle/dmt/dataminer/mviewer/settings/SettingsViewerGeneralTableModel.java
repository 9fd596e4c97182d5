package oracle.dmt.dataminer.mviewer.settings;

import java.util.ArrayList;

import oracle.dmt.dataminer.controls.NameValuePair;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;

/**
 * Two-column table model of setting names and values.
 */
public class SettingsViewerGeneralTableModel extends GenericBaseTableModel
{
  private static final int COLUMN_COUNT = 2;

  // Columns
  public static final int SETTING_NAME = 0;
  public static final int SETTING_VALUE = 1;

  private ArrayList<NameValuePair> _data;
  /**
   * Headers are looked up once per model instance, when it is constructed.
   */
  private String[] _columnNames = { SettingsLrb.get(SettingsLrb.SETTING_NAME), SettingsLrb.get(SettingsLrb.SETTING_VALUE)};

  /**
   * Constructor for SettingsViewerGeneralTableModel
   * @param viewerData name/value pairs to show; may be null
   */
  public SettingsViewerGeneralTableModel(NameValuePair[] viewerData)
  {
    // Set up the column names
    setColumnIdentifiers(_columnNames);

    // Rows are copied into a new list, so later changes to the caller's array are not seen.
    _data = new ArrayList<NameValuePair>();
    if (viewerData != null)
    {
      for (int i = 0; i < viewerData.length; i++)
      {
        _data.add(viewerData[i]);
      }
    }
    // A null input gives zero rows.
    setRowCount(((viewerData != null) ? viewerData.length : 0));
    setColumnCount(COLUMN_COUNT);
  }

  @Override
  public int getRowCount()
  {
    // Row count comes from _data, not the superclass counter, so addRow is counted without calling
    // setRowCount.
    return (_data == null ? 0 : _data.size());
  }

  /**
   * Get the value of the cell at 'rowIndex', 'columnIndex'
   * @param rowIndex row index; containing row to be queried
   * @param columnIndex column index; SETTING_NAME or SETTING_VALUE
   * @return Value of the cell at 'rowIndex', 'columnIndex'; "NULL" if the cell has no value
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    assert columnIndex >= 0 && columnIndex < getColumnCount() : "column out of bounds!";
    assert rowIndex >= 0 && rowIndex < getRowCount() : "row out of bounds!";

    NameValuePair nv = (NameValuePair) _data.get(rowIndex);
    Object value = null;

    switch (columnIndex)
    {
      case SETTING_NAME:
      {
        value = nv.getName();
        break;
      }
      case SETTING_VALUE:
      {
        value = nv.getValue();
        break;
      }
      default:
      {
        // Reached only with assertions off; value stays null and becomes "NULL".
        assert false : "Out of bounds column when accessing model attributes";
        break;
      }
    }

    // Missing names or values are shown as the text "NULL" rather than an empty cell.
    if (value == null)
    {
      value = "NULL";
    }

    return value;
  }

  public void addRow(NameValuePair pair)
  {
    // No table event is fired here; callers must refresh the view themselves.
    _data.add(pair);
  }

  public void clearRows()
  {
    _data.clear();
    setRowCount(0);
    // Tells listening tables to redraw after all rows are removed.
    fireTableDataChanged();
  }

}

package oracle.dbtools.raptor.ui.controls;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.raptor.ui.actions.ActionControl;

/**
 * An action control with a table of rows of text, a column each. The value is the number of rows;
 * for each column its list, named by the column's title, holds the column's cells. With a row
 * factory rows can be added and removed; a reorderable table can move them.
 *
 */
public class TableActionControl extends ActionControl
{
  /**
   * A row of the table.
   */
  public interface Row
  {
    String getValue(int col);

    boolean isValueEditable(int col);

    void setValue(int col, String value);
  }

  /**
   * Makes the rows added to the table.
   */
  public interface RowFactory
  {
    /**
     * @param idx where the row goes
     * @param lastRow the row chosen when it is added (or the last), or null
     */
    Row createRow(int idx, Row lastRow);
  }

  /**
   * A row of given cells, all of them editable.
   */
  private static class ListRow implements Row
  {
    private List<String> _cells;

    ListRow(List<String> cells)
    {
      // The cells are copied, so later changes to the given list do not reach the row.
      _cells = new ArrayList<String>(cells);
    }

    public String getValue(int col)
    {
      // A cell past the end reads null, so rows shorter than the columns show blanks.
      return col < _cells.size() ? _cells.get(col) : null;
    }

    public boolean isValueEditable(int col)
    {
      return true;
    }

    public void setValue(int col, String value)
    {
      // Pads with nulls up to the column: one cell and setValue(3, v) gives four cells, with 1 and
      // 2 null.
      while (_cells.size() <= col)
        _cells.add(null);
      _cells.set(col, value);
    }
  }

  private List<String> _columns;
  private List<Row> _rows = new ArrayList<Row>();
  private RowFactory _factory;
  private RowModel _model = new RowModel();
  private TableActionControlPanel _panel;

  public TableActionControl(String name, String description, List<String> columns, List<?> rows, int visibleRows)
  {
    this(name, description, null, columns, rows, visibleRows, false);
  }

  public TableActionControl(String name, String description, RowFactory factory, List<String> columns, List<?> rows, int visibleRows)
  {
    this(name, description, factory, columns, rows, visibleRows, false);
  }

  /**
   * @param rows the first rows: each a Row, or a list of its cells
   * @param visibleRows how many rows the table shows without scrolling
   * @param reorderable whether the rows can be moved
   */
  public TableActionControl(String name, String description, RowFactory factory, List<String> columns, List<?> rows,
      int visibleRows, boolean reorderable)
  {
    super(name, description);
    _columns = columns;
    _factory = factory;
    // rows must not be null; each element must be a Row or a list of strings, and the list's
    // elements are not checked until read.
    for (Object row : rows)
      _rows.add(row instanceof Row ? (Row)row : new ListRow((List<String>)row));
    _panel = new TableActionControlPanel(_model, new Controller());
    _panel.setName(name);
    // Add and remove show only with a factory, the move buttons only when reorderable; a mask of 0
    // hides the bar.
    _panel.setButtons((factory != null ? TableActionControlPanel.ADD | TableActionControlPanel.REMOVE : 0) |
        (reorderable ? TableActionControlPanel.FIRST | TableActionControlPanel.PREVIOUS | TableActionControlPanel.NEXT | TableActionControlPanel.LAST : 0));
    JTable table = _panel.getTable();
    // The height fits visibleRows rows, e.g. a row height of 16 and 5 rows gives 80 pixels; the
    // width is kept.
    table.setPreferredScrollableViewportSize(new Dimension(table.getPreferredScrollableViewportSize().width,
        table.getRowHeight() * visibleRows));
  }

  private class RowModel extends AbstractTableModel
  {
    public int getRowCount()
    {
      return _rows.size();
    }

    public int getColumnCount()
    {
      return _columns.size();
    }

    @Override
    public String getColumnName(int col)
    {
      return _columns.get(col);
    }

    public Object getValueAt(int row, int col)
    {
      return _rows.get(row).getValue(col);
    }

    @Override
    public boolean isCellEditable(int row, int col)
    {
      // While the control is disabled, every cell is read-only whatever the row allows.
      return isUIEnabled() && _rows.get(row).isValueEditable(col);
    }

    @Override
    public void setValueAt(Object value, int row, int col)
    {
      _rows.get(row).setValue(col, value != null ? value.toString() : null);
      fireTableCellUpdated(row, col);
      firePropertyChangeListeners();
    }
  }

  /**
   * Adds, removes and moves rows as the buttons ask.
   */
  private class Controller implements TableActionControlPanel.TableActionControlPanelController
  {
    public void addButtonPressed(ActionEvent e)
    {
      // The new row goes after the selected one (selected 2 puts it at 3), or at the end when
      // nothing is selected. The factory gets the selected row, else the last, else null for an
      // empty table.
      int sel = _panel.getTable().getSelectedRow();
      int idx = sel >= 0 ? sel + 1 : _rows.size();
      Row ref = sel >= 0 ? _rows.get(sel) : (_rows.isEmpty() ? null : _rows.get(_rows.size() - 1));
      // _factory is set here, since the add button shows only with a factory.
      _rows.add(idx, _factory.createRow(idx, ref));
      changed(idx);
    }

    public void removeButtonPressed(ActionEvent e)
    {
      int sel = _panel.getTable().getSelectedRow();
      if (sel < 0)
        return;
      _rows.remove(sel);
      // The row now in that place is selected, or the new last one. Removing the only row gives
      // -1, and then nothing is selected.
      changed(Math.min(sel, _rows.size() - 1));
    }

    public void firstButtonPressed(ActionEvent e)
    {
      move(0);
    }

    public void previousButtonPressed(ActionEvent e)
    {
      // From row 0 this gives -1 and from the last row the size; move ignores both.
      move(_panel.getTable().getSelectedRow() - 1);
    }

    public void nextButtonPressed(ActionEvent e)
    {
      move(_panel.getTable().getSelectedRow() + 1);
    }

    public void lastButtonPressed(ActionEvent e)
    {
      move(_rows.size() - 1);
    }

    private void move(int to)
    {
      int sel = _panel.getTable().getSelectedRow();
      if (sel < 0 || to < 0 || to >= _rows.size() || to == sel)
        return;
      // to counts in the list after the removal. With A B C, moving 0 to 2 gives B C A, and moving
      // 2 to 0 gives C A B.
      _rows.add(to, _rows.remove(sel));
      changed(to);
    }

    private void changed(int select)
    {
      // The data change comes first because JTable clears its selection on it; the row is selected
      // again afterwards.
      _model.fireTableDataChanged();
      if (select >= 0)
        _panel.getTable().setRowSelectionInterval(select, select);
      firePropertyChangeListeners();
    }
  }

  /**
   * Shows these rows instead.
   */
  public void setRows(List<Row> rows)
  {
    // The given rows are copied into this control's own list.
    _rows.clear();
    _rows.addAll(rows);
    _model.fireTableDataChanged();
    firePropertyChangeListeners();
  }

  @Override
  public Value getValue()
  {
    Value value = new Value();
    for (int col = 0; col < _columns.size(); col++)
    {
      List<String> cells = new ArrayList<String>();
      for (Row row : _rows)
        cells.add(row.getValue(col));
      value.addList(_columns.get(col), cells);
    }
    // The value's text is the row count, e.g. "4"; each column's cells are listed under its title.
    value.set(Integer.toString(_rows.size()));
    return value;
  }

  @Override
  public Component getUI()
  {
    return _panel;
  }

  @Override
  public void setEditable(boolean flag)
  {
    _panel.setEnabled(flag);
  }

  @Override
  public void enableUI(boolean flag)
  {
    super.enableUI(flag);
    _panel.setEnabled(flag);
  }
}

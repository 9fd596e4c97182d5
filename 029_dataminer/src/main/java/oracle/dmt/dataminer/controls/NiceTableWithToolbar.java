package oracle.dmt.dataminer.controls;

import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

/**
 * A table in a scroll pane under a title bar that holds a label and a control bar (the table's
 * buttons). The columns are headed by the names given.
 */
public class NiceTableWithToolbar
{
  private ComponentWithTitlebar _compToolbar;
  private NiceTable2 _niceTable;
  private String[] _columnNames;

  public NiceTableWithToolbar(ComponentWithTitlebar compToolbar, ControlBar controlBar, String[] columnNames,
                              TableModel model)
  {
    _compToolbar = compToolbar;
    _columnNames = columnNames;
    _niceTable = new NiceTable2(model);
    setColumnHeaders();
    _compToolbar.setControlBar(controlBar);
    _compToolbar.setComponent(new JScrollPane(_niceTable));
  }

  /**
   * @param columnFilters the names of the columns a filter field would look in; the title bar here
   *                      holds no filter field, so the rows are found by sorting the columns
   */
  public NiceTableWithToolbar(ComponentWithTitlebar compToolbar, ControlBar controlBar, String[] columnNames,
                              String[] columnFilters, TableModel model)
  {
    this(compToolbar, controlBar, columnNames, model);
  }

  public ComponentWithTitlebar getCompToolbar()
  {
    return _compToolbar;
  }

  public NiceTable2 getNiceTable()
  {
    return _niceTable;
  }

  /**
   * The model shown; the panels give the table generic base table models.
   */
  public GenericBaseTableModel getNiceTableModel()
  {
    // A model of another type makes this cast throw ClassCastException.
    return (GenericBaseTableModel)_niceTable.getModel();
  }

  /**
   * Shows another model (or the same one with new rows) in the table, headed as before.
   */
  public void resetNiceTableModel(TableModel model)
  {
    _niceTable.setModel(model);
    // Setting a model can rebuild the columns from the model's names, so the headers are given
    // again.
    setColumnHeaders();
  }

  public int[] getSelectedRowsInModel()
  {
    return _niceTable.getSelectedRowsInModel();
  }

  public int convertRowToModelIndex(int viewRow)
  {
    // This differs from the view row once the table is sorted.
    return _niceTable.convertRowIndexToModel(viewRow);
  }

  private void setColumnHeaders()
  {
    if (_columnNames == null)
      return;
    // Headers go by view position. Extra names are ignored, and columns beyond the names keep the
    // model's headers.
    for (int i = 0; i < _columnNames.length && i < _niceTable.getColumnModel().getColumnCount(); i++)
    {
      TableColumn column = _niceTable.getColumnModel().getColumn(i);
      column.setHeaderValue(_columnNames[i]);
    }
  }
}

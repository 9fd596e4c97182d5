/*
 * Column model for the result-set table that sets each column's preferred width from the table
 * model's recorded column sizes as the column is added, and gives it an ODMrDefaultCellRenderer.
 * Lookups with an out-of-range index get a detached column instead of an exception.
 */
package oracle.dmt.dataminer.teditor.data;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class ODMrResultSetTableColumnModel extends DefaultTableColumnModel
{
  private ODMrResultSetTable _table;
  
  /**
   * Constructor
   * @param table
   */
  public ODMrResultSetTableColumnModel(ODMrResultSetTable table)
  {
    super();
    this._table = table;
  }
  
  public TableColumn getColumn(int columnIndex)
  {
      if(columnIndex >= getColumnCount() || columnIndex < 0)
          return new TableColumn();
      return super.getColumn(columnIndex);
  }
  
  public void addColumn(TableColumn tableColumn)
  {
    // Only columns whose model index is above 0 are added; the column at model index 0 is dropped.
    if(tableColumn.getModelIndex()>0)
    {
      int index = tableColumn.getModelIndex();
      int pref = tableColumn.getPreferredWidth();
      
      TableModel model = _table.getModel();
      
      //check model and get the colSizes
      if(model instanceof ODMrResultSetTableModel && 
         (((ODMrResultSetTableModel)model).getColSizes() != null))
      {
        // Model index 1 maps to colSizes[0], and 10 pixels of padding are added. Example: model
        // index 3 with colSizes[2] = 50 gives 60.
        pref = ((ODMrResultSetTableModel)model).getColSizes()[index-1] + 10;
      }
      
      if(model instanceof ODMrResultSetTableModel)
      {

      }
      
      // Widths are capped, so a recorded size of 250 becomes 200.
      if(pref>200){
        pref=200;
      }
      
      tableColumn.setPreferredWidth(pref);
      tableColumn.setCellRenderer(new ODMrDefaultCellRenderer());

      super.addColumn(tableColumn);
    }
  }
}

package oracle.dmt.dataminer.controls;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;

/**
 * This wrapper for a TableModel does only return those attributes and column names which are not fixed.
 * The basemodel knows about all columns (removed and remaining). This wrapper does just 
 * shrink the baseModel table; so all masked calls simply get redirected to baseModel calls
 * by this wrapper
 * 
 */
public class GenericTableFixedColumnsTableModel<T extends GenericBaseTableModel> implements TableModel {
  
  private int _numberFixedColumns = 1;

  private T baseModel;

  private final Map<TableModelListener, TableModelListener> listenerWrappers =
    new HashMap<TableModelListener, TableModelListener>();
  
  public GenericTableFixedColumnsTableModel(T baseModel, int numberOfRemovedColumns) {
    this.baseModel = baseModel;
    this._numberFixedColumns = numberOfRemovedColumns;
  }

  private int getColumnIndex(int col) {
    // View column indexes are shifted past the fixed columns. For example, with 2 fixed columns,
    // view column 0 is base column 2.
    col += this._numberFixedColumns;
    return col;
  }
  
  public Object getValueAtForAllColumns(int row, int col) {
    // The column is not shifted here; col is a base model index covering all columns.
    return baseModel.getValueAt(row, col);
  }

  public Object getValueAt(int row, int col) {
    
    // Rows past the base model's row count give null instead of an index error.
    if( row < this.getRowCount()) {
      return baseModel.getValueAt(row, this.getColumnIndex(col));
    }
    
    return null;
  }
  
  public int getRowCount() {
    return baseModel.getRowCount();
   }

  public int getColumnCountForAllColumns() {
    return baseModel.getColumnCount();
 }

  public int getColumnCount() {
    // The result is negative if fewer columns exist than the fixed count.
    return baseModel.getColumnCount()-this._numberFixedColumns;
  }
  
  /**
   * 
   * Get the column name of a non fixed column
   * 
   * @param col
   * @return column name
   */
  public String getColumnName(int col) {
    return baseModel.getColumnName(this.getColumnIndex(col));
  }

  public Class<?> getColumnClass(int col) {
    return baseModel.getColumnClass(this.getColumnIndex(col));
  }

  public boolean isCellEditable(int row, int col) {
    return baseModel.isCellEditable(row, this.getColumnIndex(col));
  }

  public void setValueAt(Object value, int row, int col) {
    baseModel.setValueAt(value, row, this.getColumnIndex(col));
  }

  public void addTableModelListener(final TableModelListener l) {
    // Listeners are registered on the base model through a wrapper, which shifts the event
    // column indexes back to the columns of this model.
    TableModelListener wrapper = new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        int col = e.getColumn();
        if (col != TableModelEvent.ALL_COLUMNS) {
          if (col < _numberFixedColumns) {
            return;
          }
          col -= _numberFixedColumns;
        }
        l.tableChanged(new TableModelEvent(GenericTableFixedColumnsTableModel.this, e.getFirstRow(),
                                           e.getLastRow(), col, e.getType()));
      }
    };
    listenerWrappers.put(l, wrapper);
    baseModel.addTableModelListener(wrapper);
  }

  public void removeTableModelListener(TableModelListener l) {
    TableModelListener wrapper = listenerWrappers.remove(l);
    if (wrapper != null) {
      baseModel.removeTableModelListener(wrapper);
    }
  }
  
  /**
   * 
   * @return The base model set for this wrapper
   */
  public TableModel getBaseModel() {
    return baseModel;
  }

  public Comparator getColumnSortComparator(int col) {
    return baseModel.getColumnSortComparator(getColumnIndex(col));
  }
}

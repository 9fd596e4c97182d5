/*
 * Table model that wraps another model and shows only the rows whose column-0 text contains the
 * filter, ignoring case. indexList maps each visible row to a row of the wrapped model. The list
 * is rebuilt whenever the filter changes or the wrapped model reports a change, and every call is
 * then forwarded through that map.
 */
package oracle.dbtools.worksheet.sqlhistory;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class SqlHistoryFilterModel extends AbstractTableModel implements TableModelListener {

	  /**
	   * For example, with underlying rows "select 1", "update t", "select 2" and filter "SELECT",
	   * indexList is [0, 2], so visible row 1 reads underlying row 2.
	   */
	  protected List<Integer> indexList = new ArrayList<Integer>();
	  protected String filter = "";
	  protected TableModel model;

	  public SqlHistoryFilterModel() {
	  }

	  public SqlHistoryFilterModel(TableModel model) {
	    setModel(model);
	  }

	  public void setModel(TableModel model) {
	    this.model = model;
	    // Registers as a listener so changes in the wrapped model rebuild the index list, then
	    // builds it once now.
	    model.addTableModelListener(this);
	    reallocateIndexes();
	  }

	  public TableModel getModel() {
	    return model;
	  }

	  public synchronized void setFilter(String filter) {
	    this.filter = filter;
	    int n = model.getRowCount();
	    indexList.clear();
	    for (int i = 0; i < n; i++) {
	      String sqlEntry = (String)model.getValueAt(i, 0);
	      // An empty filter keeps every row; under a non-empty filter, rows with null text are
	      // dropped.
	      if (filter.equals("")) {
	        indexList.add(new Integer(i));
	      } else if (sqlEntry != null && sqlEntry.toLowerCase().contains(filter.toLowerCase())) {
	        indexList.add(new Integer(i));
	      }
	    }
	    // Listeners are told all data changed, because row positions may have shifted.
	    fireTableDataChanged();
	  }

	  public String getFilter() {
	    return filter;
	  }

	  public String getColumnName(int column) {
	    return model.getColumnName(column);
	  }

	  public Class<?> getColumnClass(int columnIndex) {
	    return model.getColumnClass(columnIndex);
	  }

	  public boolean isCellEditable(int row, int column) {
	    return model.isCellEditable(row, column);
	  }

	  /**
	   * Same matching as setFilter, but fires no event; tableChanged fires one itself.
	   */
	  public synchronized void reallocateIndexes() {
	    int n = model.getRowCount();
	    indexList.clear();

	    for (int i = 0; i < n; i++) {
	      String sqlEntry = (String)model.getValueAt(i, 0);
	      if (filter.equals("")) {
	        indexList.add(new Integer(i));
	      } else if (sqlEntry != null && sqlEntry.toLowerCase().contains(filter.toLowerCase())) {
	        indexList.add(new Integer(i));
	      }
	    }

	  }

	  public void tableChanged(TableModelEvent e) {
	    reallocateIndexes();
	    // The original event is forwarded unchanged, so any row numbers in it refer to the wrapped
	    // model.
	    fireTableChanged(e);
	  }

	  public int getRowCount() {
	    return indexList.size();
	  }

	  public int getColumnCount() {
	    return model.getColumnCount();
	  }

	  public Object getValueAt(int aRow, int aColumn) {
	    int row = getRealRowIndex(aRow);
	    return model.getValueAt(row, aColumn);
	  }

	  public int getRealRowIndex(int aRow) {
	    // A visible row outside 0..getRowCount()-1 throws IndexOutOfBoundsException from the list.
	    return ((Integer)indexList.get(aRow)).intValue();
	  }

	}

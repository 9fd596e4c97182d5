/*
 * A Swing table model whose rows sit in a vector, each row a Vector or an Object[]. The row and
 * column counts it reports are separate fields, not the sizes of that data. The constructors,
 * addRow, removeRow and the setters update those counts and fire the table events, while
 * setRowCount and setColumnCount change only the counts. getColumnSortComparator supplies the
 * per-column ordering a sorter can use.
 */
package oracle.dmt.javatools.ui.table.table;

import java.util.Comparator;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

/**
 * Base table model of the generic tables. Row and column counts are kept apart from the rows held
 * in the data vector, so a subclass may keep its rows elsewhere and only set the counts. Each
 * column has a comparator the table sorts with.
 */
public class GenericBaseTableModel extends AbstractTableModel implements GenericTableModel {

  /**
   * Each entry is one row, either a Vector or an Object[]; other kinds of entry read as all nulls.
   */
  protected Vector dataVector = new Vector();
  protected Vector columnIdentifiers = new Vector();
  /**
   * What getRowCount reports. It can differ from dataVector.size() after setRowCount, and rows
   * beyond the data then read as null.
   */
  private int _rowCount = 0;
  private int _columnCount = 0;

  public GenericBaseTableModel() {
  }

  public GenericBaseTableModel(Object[][] data, Object[] columnNames) {
    setColumnIdentifiers(columnNames);
    if (data != null) {
      for (Object[] row : data) {
        addRow(row);
      }
    }
  }

  public GenericBaseTableModel(Vector data, Vector columnNames) {
    setColumnIdentifiers(columnNames);
    if (data != null) {
      // The given vector is adopted, not copied, so rows added later through addRow go into the
      // caller's vector as well.
      dataVector = data;
      _rowCount = data.size();
    }
  }

  public int getRowCount() {
    return _rowCount;
  }

  public int getColumnCount() {
    return _columnCount;
  }

  public String getColumnName(int col) {
    // For a missing or null identifier, AbstractTableModel supplies its spreadsheet-style letters
    // instead ("A", "B", ...).
    if (col >= 0 && col < columnIdentifiers.size() && columnIdentifiers.get(col) != null) {
      return columnIdentifiers.get(col).toString();
    }
    return super.getColumnName(col);
  }

  public Object getValueAt(int row, int col) {
    if (row < dataVector.size()) {
      Object rowData = dataVector.get(row);
      if (rowData instanceof Vector && col < ((Vector)rowData).size()) {
        return ((Vector)rowData).get(col);
      }
      if (rowData instanceof Object[] && col < ((Object[])rowData).length) {
        return ((Object[])rowData)[col];
      }
    }
    return null;
  }

  public void setValueAt(Object value, int row, int col) {
    if (row < dataVector.size() && dataVector.get(row) instanceof Vector) {
      Vector rowData = (Vector)dataVector.get(row);
      // Short rows are padded with nulls up to the column. For example, a 2-cell row set at column
      // 4 gets nulls at 2, 3 and 4, then the value at 4. Object[] rows and rows past the data are
      // left unchanged and fire no event.
      while (rowData.size() <= col) {
        rowData.add(null);
      }
      rowData.set(col, value);
      fireTableCellUpdated(row, col);
    }
  }

  public Vector getDataVector() {
    return dataVector;
  }

  public void setDataVector(Vector data, Vector columnNames) {
    dataVector = data != null ? data : new Vector();
    _rowCount = dataVector.size();
    setColumnIdentifiers(columnNames);
  }

  public void setColumnIdentifiers(Vector identifiers) {
    // The identifiers are copied into a new vector and the column count is reset to their number.
    columnIdentifiers = identifiers != null ? new Vector(identifiers) : new Vector();
    _columnCount = columnIdentifiers.size();
    fireTableStructureChanged();
  }

  public void setColumnIdentifiers(Object[] identifiers) {
    Vector v = new Vector();
    if (identifiers != null) {
      for (Object id : identifiers) {
        v.add(id);
      }
    }
    setColumnIdentifiers(v);
  }

  public void setColumnCount(int count) {
    _columnCount = count;
    fireTableStructureChanged();
  }

  public void setRowCount(int count) {
    _rowCount = count;
    fireTableDataChanged();
  }

  public void addRow(Object[] rowData) {
    // Array rows are turned into Vectors so that setValueAt can later change their cells.
    Vector v = new Vector();
    if (rowData != null) {
      for (Object o : rowData) {
        v.add(o);
      }
    }
    addRow(v);
  }

  public void addRow(Vector rowData) {
    dataVector.add(rowData != null ? rowData : new Vector());
    _rowCount = dataVector.size();
    // The new row is always last. For example, adding to 3 rows gives a count of 4 and an insert
    // event for index 3 only.
    fireTableRowsInserted(_rowCount - 1, _rowCount - 1);
  }

  public void removeRow(int row) {
    // Vector.remove throws for an index outside the data, and then the count and event are not
    // updated.
    dataVector.remove(row);
    _rowCount = dataVector.size();
    fireTableRowsDeleted(row, row);
  }

  public int getColumnAlignment(int col) {
    // Unless a subclass overrides getColumnClass, AbstractTableModel reports Object, so columns
    // align LEFT.
    Class<?> c = getColumnClass(col);
    return Number.class.isAssignableFrom(c) ? SwingConstants.RIGHT : SwingConstants.LEFT;
  }

  public boolean canHide(int col) {
    // Column 0 may never be hidden.
    return col > 0;
  }

  /**
   * @return the comparator the column is sorted with: numbers by value, other comparable values
   * in their own order, the rest by their text; nulls first
   */
  public Comparator getColumnSortComparator(int col) {
    return new Comparator() {
      public int compare(Object a, Object b) {
        if (a == b) {
          return 0;
        }
        if (a == null) {
          return -1;
        }
        if (b == null) {
          return 1;
        }
        if (a instanceof Number && b instanceof Number) {
          // Numbers of different classes still compare by value; for example, Integer 3 against
          // Double 2.5 gives 1.
          return Double.compare(((Number)a).doubleValue(), ((Number)b).doubleValue());
        }
        // This applies only when b is of a's class or a subclass of it. Mixed kinds, such as an
        // Integer against a String, fall through to text, where "10" sorts before "9".
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
          return ((Comparable)a).compareTo(b);
        }
        return a.toString().compareToIgnoreCase(b.toString());
      }
    };
  }
}

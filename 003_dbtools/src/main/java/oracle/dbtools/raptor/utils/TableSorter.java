/*
 * Presents another table model's rows in sorted order without moving them. m_rows maps each shown
 * row to a model row, and sort rebuilds it whenever the model changes, the sort column or status
 * is set, or a comparator is added. Cell reads and writes pass through that map. A header click
 * cycles the clicked column through ascending, descending and unsorted.
 */
package oracle.dbtools.raptor.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model sorted by one column: ascending (status 1), descending
 * (-1) or as they are (0). A click on a column's header moves that column to the next status.
 */
public class TableSorter extends AbstractTableModel
{
  public static final int ASCENDING = 1;

  private final TableModel m_model;
  /**
   * Entry i is the model row shown at row i; when unsorted it is 0, 1, 2 ...
   */
  private final List<Integer> m_rows = new ArrayList<Integer>();
  private int m_column = -1;
  /**
   * Multiplied into each comparison, so -1 reverses the order and 0 skips sorting.
   */
  private int m_status = 0;
  /**
   * Keyed by exact column class, so a subclass of a registered type gets no match.
   */
  private final Map<Class<?>, Comparator<?>> m_comparators = new HashMap<Class<?>, Comparator<?>>();

  public TableSorter(TableModel model)
  {
    m_model = model;
    m_model.addTableModelListener(new TableModelListener()
    {
      public void tableChanged(TableModelEvent e)
      {
        sort();
        // Once sorted, model row numbers no longer match view rows, so a row event becomes a full
        // data change. When unsorted, or on a structure change, the event is passed on as is.
        if (m_status != 0 && e.getFirstRow() != TableModelEvent.HEADER_ROW)
        {
          fireTableDataChanged();
          return;
        }
        fireTableChanged(new TableModelEvent(TableSorter.this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
      }
    });
    sort();
  }

  /**
   * Sorts on clicks on the given header's columns.
   */
  public TableSorter(TableModel model, JTableHeader header)
  {
    this(model);
    setTableHeader(header);
  }

  public TableModel getTableModel()
  {
    return m_model;
  }

  /**
   * @return the row of the underlying model shown at the given row
   */
  public int modelIndex(int viewIndex)
  {
    return m_rows.get(viewIndex);
  }

  public void setSortingStatus(int column, int status)
  {
    m_column = column;
    m_status = status;
    sort();
    fireTableDataChanged();
  }

  /**
   * Columns whose class is the given type are sorted with the comparator instead of by their
   * values' natural order.
   */
  public void setColumnComparator(Class<?> type, Comparator<?> comparator)
  {
    m_comparators.put(type, comparator);
    sort();
    fireTableDataChanged();
  }

  public void setTableHeader(final JTableHeader header)
  {
    header.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        int column = header.getTable().convertColumnIndexToModel(header.columnAtPoint(e.getPoint()));
        if (column >= 0)
        {
          // Another column starts from unsorted, so its first click gives ascending; on the same
          // column 1 goes to -1 and -1 goes back to 0.
          int status = column == m_column ? m_status : 0;
          setSortingStatus(column, status == 0 ? ASCENDING : status == ASCENDING ? -1 : 0);
        }
      }
    });
  }

  private void sort()
  {
    m_rows.clear();
    for (int i = 0; i < m_model.getRowCount(); i++)
    {
      m_rows.add(i);
    }
    if (m_status != 0 && m_column >= 0 && m_column < m_model.getColumnCount())
    {
      @SuppressWarnings("unchecked")
      final Comparator<Object> comparator = (Comparator<Object>) m_comparators.get(m_model.getColumnClass(m_column));
      // Collections.sort is stable, so equal keys keep their model order. Example: descending on
      // values 3, 1, 2 in rows 0 to 2 gives m_rows 0, 2, 1.
      Collections.sort(m_rows, (a, b) -> m_status * (comparator != null
          ? comparator.compare(m_model.getValueAt(a, m_column), m_model.getValueAt(b, m_column))
          : compare(m_model.getValueAt(a, m_column), m_model.getValueAt(b, m_column))));
    }
  }

  @SuppressWarnings("unchecked")
  private static int compare(Object o1, Object o2)
  {
    if (o1 == null || o2 == null)
    {
      return o1 == o2 ? 0 : o1 == null ? -1 : 1;
    }
    // Natural order applies only between values of the same class; others compare as text, so
    // Integer 10 against String "9" compares "10" with "9" and comes first.
    if (o1 instanceof Comparable && o1.getClass().isInstance(o2))
    {
      return ((Comparable<Object>) o1).compareTo(o2);
    }
    return o1.toString().compareTo(o2.toString());
  }

  public int getRowCount()
  {
    return m_rows.size();
  }

  public int getColumnCount()
  {
    return m_model.getColumnCount();
  }

  public String getColumnName(int column)
  {
    return m_model.getColumnName(column);
  }

  public Class<?> getColumnClass(int column)
  {
    return m_model.getColumnClass(column);
  }

  public boolean isCellEditable(int row, int column)
  {
    return m_model.isCellEditable(modelIndex(row), column);
  }

  public Object getValueAt(int row, int column)
  {
    return m_model.getValueAt(modelIndex(row), column);
  }

  public void setValueAt(Object value, int row, int column)
  {
    m_model.setValueAt(value, modelIndex(row), column);
  }
}

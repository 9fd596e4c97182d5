package oracle.dmt.dataminer.controls;

import java.util.Comparator;

import javax.swing.table.TableModel;

import oracle.javatools.util.Pair;

/**
 * A table model extension interface for tables which render a checkbox
 * together with a label in one column.
 * It gives access to two values in one cell - a value indicating the state
 * of the checkbox (if set or not) and an Object which represents the label
 * part in that column.
 */
public interface GenericTableCheckBoxLabelTableModel extends TableModel {

 /**
  * Returns a {@link oracle.javatools.util.Pair} of values for the given
  * checkbox column; the first element holds the checkbox state, the second
  * element holds the label of the column.
  * @param checkboxColumnIndex  a column index representing the checkbox column
  * @return  a {@link oracle.javatools.util.Pair} of the objects at this location
  */
 public Pair getValueAtCheckBoxColumn(int checkboxColumnIndex);

 /**
  * Returns the Comparator to use for sorting this column.
  * @param column  a column index; the mapping of the index to a column is
  *                  specific to the implementation.
  * @return the Comparator to use for sorting.
  */
 public Comparator getColumnSortComparator(int column);
}

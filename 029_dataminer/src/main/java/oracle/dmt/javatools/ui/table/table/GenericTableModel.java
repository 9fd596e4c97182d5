package oracle.dmt.javatools.ui.table.table;

import javax.swing.table.TableModel;

/**
 * A table model that tells a GenericTable how to align each column and which columns the
 * column selector may hide.
 */
public interface GenericTableModel extends TableModel {

  /**
   * @return the SwingConstants alignment of the column's cells
   */
  public int getColumnAlignment(int col);

  /**
   * @return true if the user may hide the column
   */
  public boolean canHide(int col);
}

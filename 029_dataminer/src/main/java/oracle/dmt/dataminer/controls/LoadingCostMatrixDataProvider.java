package oracle.dmt.dataminer.controls;

/**
 * Very simple BaseCostMatrixDataProvider that supplies a single empty target value
 * and empty cell values, and ignores any value that is set.
 */
public class LoadingCostMatrixDataProvider implements BaseCostMatrixDataProvider
{

  /**
   * Single empty target value
   */
  private String[] _targetValues = {""};

  /**
   * Supplies one empty target and blank cells, for example while real data is loading.
   */
  public LoadingCostMatrixDataProvider()
  {
  }

  /**
   * Return the target values to display.
   * @return the target values
   */
  public Object[] getTargetValues()
  {
    // Always one element, so the matrix is shown as one row and one column.
    return _targetValues;
  }

  /**
   *  Return object to for displaying at row/column
   * @param row  the index for row to get the object.
   * @param column the column index of the columnName to get the object
   * @return Object to display
   */
  public Object getValueAt(int row, int column)
  {
    // Every cell shows an empty string, whatever the row or column.
    return "";
  }

  /**
   * Sets the data value for a cell
   * @param o The date value to store
   * @param row row The row of the entry
   * @param column The columnName name of the entry
   */
  public void setValueAt(Object o, int row, int column)
  {
    //no-op
  }

}

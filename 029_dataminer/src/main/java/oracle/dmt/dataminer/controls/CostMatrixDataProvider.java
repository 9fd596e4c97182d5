package oracle.dmt.dataminer.controls;

import java.math.BigDecimal;
import java.util.Vector;

import oracle.dmt.dataminer.utils.NumericFormat;

// Data provider for the cost matrix
//
public class CostMatrixDataProvider implements BaseCostMatrixDataProvider
{
  /**
   * Constructor.
   */
  public CostMatrixDataProvider( CostMatrixInfo cInfo)
  {
    _cInfo = cInfo;
  }

   
  /**
   * Returns the key values for the cost matrix. This information is used to
   * set the row header values of the table.
   * 
   */
  public Object[] getTargetValues()
  {
    return _cInfo.getTargetValues();
 }
 
  
  /**
   * Returns the formatted value of a cell of the cost matrix.
   */
  public Object getValueAt( int rowIndex, int columnIndex)
  {
    Vector rowVector;
    // A null vector yields a null cell rather than an exception; row and column indexes are not
    // range-checked, so an out-of-range index throws from the vector.
    Vector matrixVector = _cInfo.toVector();
    if(matrixVector == null)
      return null;
    rowVector = (Vector) matrixVector.get( rowIndex);
    BigDecimal bvalue =(BigDecimal) rowVector.get( columnIndex);
    // Formats with four as the digit argument; the empty-string concatenation turns the formatted
    // result into a String.
    return NumericFormat.format(bvalue.doubleValue(), true,
                                4)+"";
  }
 
    
  /**
   * Sets the value for a cell in the Cost Matrix.
   */
  public void setValueAt( Object aValue, int rowIndex, int columnIndex)
  {
    // The value's string form must parse as a BigDecimal, otherwise NumberFormatException is
    // thrown before the matrix changes.
    _cInfo.setValue( rowIndex, columnIndex, new BigDecimal( aValue.toString()));
  }
  
  private CostMatrixInfo _cInfo;   
}

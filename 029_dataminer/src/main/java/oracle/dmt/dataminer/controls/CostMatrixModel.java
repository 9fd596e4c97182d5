package oracle.dmt.dataminer.controls;

import java.math.BigDecimal;

public class CostMatrixModel extends BaseCostMatrixTableModel
{
  public CostMatrixModel( BaseCostMatrixDataProvider dataProvider)
  {
    super( dataProvider);  
  }

 
  /** Makes all cells editable except the first column and the diagonal cells
   * 
   * @param int rowIndex
   * @param int columnIndex
   */
  public boolean isCellEditable( int rowIndex, int columnIndex)
  {
    // Column zero holds the row header values, so it is never editable.
    if( columnIndex == 0)
      return false;
    
    // Diagonal cells stay read-only in addition to the header column.
    if(isDiagonalCell( rowIndex, columnIndex))
      return false;
   
    return true;
  }
  
  
  /* (non-Javadoc)
   * This method is overwritten here. Please note the object passed in
   * should be a String representing the BigDecimal.
   */
  public void setValueAt( Object aValue , int rowIndex, int columnIndex)
  {
    // Parses the string form into a BigDecimal first, so the base model always receives BigDecimal
    // values.
    super.setValueAt( new BigDecimal( aValue.toString()), rowIndex, columnIndex);
  }
}

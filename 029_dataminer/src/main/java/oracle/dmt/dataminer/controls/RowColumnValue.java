package oracle.dmt.dataminer.controls;

import java.math.BigDecimal;

/**
 * Holds a value together with its row and column.
 */
public class RowColumnValue
{
  /**
   * The fields are public, and callers read and write them directly.
   */
  public BigDecimal _value;

  public Object _row;

  public Object _col;

  /**
   * Instantiates a new row column value.
   * 
   * @param row the row
   * @param col the col
   * @param value the value
   */
  public RowColumnValue(Object row, Object col, BigDecimal value)
  {
    _row = row;
    _col = col;
    _value = value;
  }
}

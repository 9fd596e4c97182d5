package oracle.dmt.dataminer.controls;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The Matrix class includes methods used for managing matric data. This class uses
 * BigDecimal for the value stored at each cell.
 */
public class Matrix
{
  /**
   * The Hashtable, using a Integer index for the row, will point the value with row number number.
   */
  private Hashtable<Integer, Object> _rowMap = new Hashtable<Integer, Object>();

  /**
   * The Hashtable, using a Integer index for the column, will point the value with row number number.
   */
  private Hashtable<Integer, Object> _colMap = new Hashtable<Integer, Object>();

  /**
   * TreeMap that uses the entry name as the key to the entry data. The entry
   * data is also a TreeMap that uses the entry name as the key to the data.
   */
  private TreeMap<Object, TreeMap<Object, BigDecimal>> _matrixMap = new TreeMap<Object, TreeMap<Object, BigDecimal>>();

  /**
   * Creates a new Matrix object.
   */
  protected Matrix()
  {
  }
 
  /**
   * Returns true if the matrix is empty.
   * @return empty true if the matrix is empty
   */
  public boolean isEmpty()
  {
    // This checks rows only, so a matrix holding only rows with no columns is not empty.
    return _matrixMap.isEmpty();
  }
  
  protected RowColumnValue getRowColumnValue(int row, int column)
  {
    // Row indexes follow the sorted order of the row keys, so an index can point to a different
    // row after a row is added.
    Object rowObj = _rowMap.get(row);

    if (rowObj == null)
    {
      // The row index doesn't exist in the matrix
      return null;
    }

    TreeMap<Object, BigDecimal> currentRow = _matrixMap.get(rowObj);

    if (currentRow == null)
    {
      // No such row identification
      return null;
    }

    // Column indexes come from whichever row was written most recently, not from the row that was
    // looked up.
    Object colObj = _colMap.get(column);

    if (colObj == null)
    {
      // No such column identification
      return null;
    }

    // Value may be null when this row lacks that column, but a RowColumnValue is still returned.
    BigDecimal value = (BigDecimal)currentRow.get(colObj);

    RowColumnValue rcv = new RowColumnValue(rowObj, colObj, value);

    return rcv;
  }

  /**
   * Returns the value at the specified row/column cell
   * @param row Row number of the cell to return
   * @param column Column number of the cell to return
   * @return BigDecimal value of the cell, or null if the specified cell value couldn't be found
   */
  protected BigDecimal getValue(int row, int column)
  {
    Object rowObj = _rowMap.get(row);

    if (rowObj == null)
    {
      // The row index doesn't exist in the matrix
      return null;
    }

    TreeMap<Object, BigDecimal> currentRow = _matrixMap.get(rowObj);

    if (currentRow == null)
    {
      // No such row identification
      return null;
    }

    Object colObj = _colMap.get(column);

    if (colObj == null)
    {
      // No such column identification
      return null;
    }

    // Returns null when the row does not have this column.
    return currentRow.get(colObj);
  }

  /**
   * Sets the value at the specified row/column cell
   * @param row Row number of the cell to specify
   * @param column Column number of the cell to specify
   * @param value BigDecimal value of the cell to set
   */
  protected void setValue(int row, int column, BigDecimal value)
  {
    Object rowObj = _rowMap.get(row);

    if (rowObj == null)
    {
      // The row index doesn't exist in the matrix
      return;
    }

    TreeMap<Object, BigDecimal> currentRow = _matrixMap.get(rowObj);

    if (currentRow == null)
    {
      // No such row identification
      return;
    }

    Object colObj = _colMap.get(column);

    if (colObj == null)
    {
      // No such column identification
      return;
    }

    // Writing here also rebuilds the column index from this row's keys.
    addCol(colObj, currentRow, value);
  }

  
  /**
   * Add a data value for the attribute and entry index
   * @param rowHdr The row header name of the row with the target worth
   * @param colHdr The column headername of the columnName with the target worth
   * @param dataValue The data value to store
   */
  protected void addValue(Object rowHdr, Object colHdr, BigDecimal dataValue)
  {
    // Row keys must all be comparable with one another, because they are kept in a TreeMap.
    TreeMap<Object, BigDecimal> currentRow = _matrixMap.get(rowHdr);

    if (currentRow == null)
    {
      // The row doesn't exist yet.  Create it.
      currentRow = new TreeMap<Object, BigDecimal>();
    
      // Add the row to the matrix.
      addRow(rowHdr,currentRow);
    }

    // Add the object to the row
    addCol(colHdr, currentRow, dataValue);
  }

  /**
   * Constructor. Will make deep copy of the parameter
   * @param copyMatrix The Matrix to copy for this new instance
   */
  protected Matrix(Matrix copyMatrix)
  {
    // Cells are copied by value through their string form, so the two matrices share no BigDecimal
    // objects.
    for (Object rowID : copyMatrix._matrixMap.keySet())
    {
      // Create a new row in this matrix to serve as the destination:
      TreeMap<Object, BigDecimal> origRow = copyMatrix._matrixMap.get(rowID);

      TreeMap<Object, BigDecimal> newRow = new TreeMap<Object, BigDecimal>();
      
      // Add the row to the matrix.
      addRow(rowID, newRow);

      for (Object columnID : origRow.keySet())
      {
        // Copy the cell data object:
        BigDecimal origValue = origRow.get(columnID);

        // A null cell value in the source throws here.
        addCol(columnID,newRow,new BigDecimal(origValue.toString()));
      }
    }
  }

  /**
   * Checks if this Matrix is the equivilant of the passed in parameter.
   * Two Matrix are the same if they have the same row/column names and cell values
   * @param otherMatrix 
   * @return boolean equality state
   */
  protected boolean equals(Matrix otherMatrix)
  {
    if (otherMatrix == null)
    {
      // Can't be equal to null
      return false;
    }
    
    // Only the rows of the other matrix are walked; with equal row counts, a missing row shows up
    // as a mismatch.
    if (_matrixMap.size() != otherMatrix._matrixMap.size())
    {
      // Matrix have differing number of rows
      return false;
    }

    boolean equals = true;

    Iterator<Object> rowitr = otherMatrix._matrixMap.keySet().iterator();
    
    while (rowitr.hasNext() && equals)
    {
      // Get the next row key:
      Object rowHdr = rowitr.next();

      // Get the two rows which need to be compared:
      TreeMap<Object, BigDecimal> otherRow = otherMatrix._matrixMap.get(rowHdr);

      TreeMap<Object, BigDecimal> thisRow = _matrixMap.get(rowHdr);
      
      if (thisRow == null)
      {
        // This row is not equal to the other matrix's row, as it doesn't have a row with
        // the same name.
        equals = false;
        
        break;
      }
      
      // Columns are only checked one way, so extra columns in this matrix do not make it unequal.
      for (Object colHdr : otherRow.keySet())
      {
        // Get the values which need to be compared:
        BigDecimal otherVal = otherRow.get(colHdr);

        BigDecimal thisVal = thisRow.get(colHdr);

        if (thisVal == null)
        {
          // This row is not equal to the other matrix's row, as it doesn't have a column with
          // the same name.
          equals = false;
          
          break;
        }

        // BigDecimal.equals also compares scale, so 1.0 and 1.00 count as different.
        if (!(otherVal.equals(thisVal)))
        {
          // The cell values aren't the same.
          equals = false;

          break;
        }
      }
    }

    return equals;
  }

  protected void addRow(Object rowName, TreeMap<Object, BigDecimal> newRow)
  {
    // Add the row to the Map under the row name:
    _matrixMap.put(rowName,newRow);

    // Now that the new row has been added, re-build the row hash:
    rebuildRowIndexes();
  }


  /**
   * Rebuilds the row index map from the current row names.
   */
  protected void rebuildRowIndexes()
  {
    // First remove all the previous entries in the map:
    _rowMap.clear();

    // Indexes are given in key order; for example, rows "b" then "a" map a to 0 and b to 1.
    int rowIndex=0;
    
    // Rebuild the row map:
    for (Object rowName : _matrixMap.keySet())
    {
      // Use the current index # as the integer index:
      _rowMap.put(rowIndex++,rowName);
    }
  }
  
  protected void addCol(Object columnName, TreeMap<Object, BigDecimal> rowToAddTo, BigDecimal value)
  {
    // Add the item to the row through the col key
    rowToAddTo.put(columnName, value);

    // Now re-build the column hash:
    rebuildColumnIndexes(rowToAddTo);
  }

  /**
   * Rebuilds the column index map from the column names of the given row.
   */
  protected void rebuildColumnIndexes(TreeMap<Object, BigDecimal> currentRow)
  {
    // First remove all the previous entries in the map:
    _colMap.clear();

    int colIndex=0;
    
    // The column index is built from one row only; rows with other columns are not reachable by
    // index.
    for (Object colName : currentRow.keySet())
    {
      _colMap.put(colIndex++, colName);
    }
  }

  /**
   * Returns the Row keys .
   * @return keys for the row 
   */
  protected Object[] getRowKeys()
  {
    if (_matrixMap != null && !_matrixMap.isEmpty())
    {
      // This throws ArrayStoreException when any row key is not a String.
      return _matrixMap.keySet().toArray(new String[_matrixMap.size()]);
    }
    else
    {
      return null;
    }
  }

  protected int getRowCount()
  {
    return _rowMap.size();
  }

  protected int geColumnCount()
  {
    return _colMap.size();
  }

  /**
   * Removes all the data from this Matrix.
   */
  protected void clear()
  {
    // Clear all the maps:
    _matrixMap.clear();

    _rowMap.clear();

    _colMap.clear();
  }

  /**
   * Returns a data array representing this Matrix.
   * @return data for vectir
   */
  protected Vector<Vector<BigDecimal>> toVector()
  {
    if (_matrixMap == null)
    {
      // Can't build an vector out of nothing:
      return null;
    }

    Collection<TreeMap<Object, BigDecimal>> rowValues = _matrixMap.values();
    
    if (rowValues == null)
    {
      // Can't build an vector out of nothing:
      return null;
    }

    Vector<Vector<BigDecimal>> rows = new Vector<Vector<BigDecimal>>();
    
    for (TreeMap<Object, BigDecimal> row : rowValues)
    {
      Collection<BigDecimal> colValues = row.values();
      
      Vector<BigDecimal> colVector = new Vector<BigDecimal>(colValues);

      // Rows and columns come out in sorted key order, matching the index maps.
      rows.add(rows.size(),colVector);
    }

    return rows;
  }

  /**
   * Sets the given column to the value in every row except the row of the same name.
   */
  protected void updateColumn(Object columnName, BigDecimal value)
  {
    if (_matrixMap == null)
    {
      // No matrix data to update:
      return;
    }

    // The row with the same name is skipped, so a diagonal cell keeps its old value.
    for (Object rowName : _matrixMap.keySet())
    {
      if (rowName.equals(columnName))
      {
        continue;
      }
      
      TreeMap<Object, BigDecimal> currentRow = _matrixMap.get(rowName);

      // The column indexes are not rebuilt here, so a newly added column has no index until the
      // next addCol.
      currentRow.put(columnName, value);
    }
  }

  /**
   * Sets every cell of the given row to the value except the column of the same name.
   */
  protected void updateRow(Object rowName, BigDecimal value)
  {
    if (_matrixMap == null)
    {
      // No matrix data to update:
      return;
    }

    TreeMap<Object, BigDecimal> currentRow = _matrixMap.get(rowName);

    if (currentRow == null)
    {
      // No such row identification
      return;
    }

    // The keys are not changed while looping, because each colName is already in this row and
    // putting it again only replaces the value.
    for (Object colName : currentRow.keySet())
    {
      if (rowName.equals(colName))
      {
        continue;
      }
      
      // Get the item to work with:
      addCol(colName, currentRow, value);
    }
  }
}

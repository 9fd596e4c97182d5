package oracle.dmt.dataminer.controls;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import oracle.dmt.dataminer.server.Compatibles;

/**
 * This cell model is meant to represent a schema.tablename or a column name in a tabular fashion.  This model
 * will store information pertaining to either the schema or the table itself and other metadata
 * about what the schema or TableName represents in terms of a key.
 */
public class TableCell
{
    /**
     * Defines the type of information a TableCell represents
     */
    public static enum TableCellType
    {
        /** This cell represents schema.tablename type of entity   */
        TABLE_NAME,

        /**
         * This cell represents a single column name, as opposed to a fully qualified schema.tablename
         */
        COLUMN_NAME;
    }
    
    /**
     * The parent cell is set only by the five-argument constructor and is null otherwise.
     */
    private TableCell _parentTableCell;
    private BigDecimal _valueId;
    private String[] _splitValues;
    private String _value;
    private TableCell.TableCellType _type;
    private String _valueType;

    // A hashmap from data type name to a set of column ID's that is of that data type; used
    // for scenarios where a set of columns need to be dealt with by their related data types.
    private Map<String, Set<String>> _dataTypeColsMap = null;
    
    /**
     * Builds a TABLE_NAME cell from a schema and a name; the display value is computed by
     * setSplitValues, so "SCOTT" and "EMP" give "SCOTT.EMP".
     */
    public TableCell(BigDecimal valueId,
                     String string1,
                     String string2)
    {
        super();

        _valueId = valueId;
        setSplitValues(string1, string2);
    }

    /**
     * The split values stay null with this constructor, so getSplitValues returns null for such a
     * cell.
     */
    public TableCell(String initialValue,
                    TableCellType type)
    {
        super();
        
        _value = initialValue;
        _type = type;
    }

    /**
     * This constructor leaves the split values null even when the type is TABLE_NAME.
     */
    public TableCell(TableCell parentTableCell, 
                     BigDecimal valueId, 
                     String initialValue, 
                     String valueType,
                     TableCellType type)
    {
        super();
        
        _parentTableCell = parentTableCell;
        _valueId = valueId;
        _value = initialValue;
        _valueType = valueType;
        _type = type;
    }

    /**
     * Sets the value (String) being visually represented by this cell
     * 
     * @param value the text to be rendered
     */
    public void setValue(String value)
    {
        _value = value;
    }
    
    /**
     * Returns the hashmap from data type name to column list for that data type
     *
     * @return a hashmap mapping a data type to a set of column names of that data type
     */
    public Map<String, Set<String>> getDataTypeColsMap() {
      return _dataTypeColsMap;
    }

    /**
     * Set the hashmap from data type name to associated column ID list
     *
     * @param dataTypeColsMap - the mapping from data type name to a set of column names
     */
    public void setDataTypeColsMap(Map<String, Set<String>> dataTypeColsMap) {
      _dataTypeColsMap = dataTypeColsMap;
    }

    /**
     * Sets the split value (String array) that represents the schema and tablename value being
     * visually represented by this cell. If string1 is <code>null</code>, then the combined value is simply string2;
     * else it is string1 and string2 joined with a dot.
     *
     * @param string1 The first string for the split value array
     * @param string2 The second string for the split value array
     */
    public void setSplitValues(String string1,
                               String string2)
    {
        // The array is allocated once and then reused, so an array handed out by getSplitValues
        // sees later changes.
        if(_splitValues == null)
        {
            _splitValues = new String[2];
        }
        
        _splitValues[0] = string1;
        _splitValues[1] = string2;
        
        // A null schema yields the bare name, so (null, "EMP") gives "EMP" rather than "null.EMP".
        if(string1 == null)
        {
            _value = string2;
        }
        else
        {
            _value = string1+"."+string2;
        }

        // Setting split values always forces the type to TABLE_NAME, overriding any type given
        // earlier.
        _type = TableCellType.TABLE_NAME;
    }
    
    /**
     * Gets the split value (String array) being visually represented by this cell
     * 
     * @return the split value (String array) being visually represented by this cell
     */
    public String[] getSplitValues() {
        return _splitValues;
    }
    
    /**
     * Get's the text value (String) being visually represented by this cell
     * 
     * @return the text value
     */
    public String getValue() {
        return _value;
    }
    
    /**
     * Gets the id of the text represented by this cell
     * 
     * @return a BigDecimal representing an item in the undrelying database
     */
    public BigDecimal getValueId() {
        return _valueId;
    }
    
    /**
     * Get's the TableCellType of this cell
     * 
     * @return a TableCellType
     */
    public TableCellType getType() {
        return _type;
    }
    
    /**
     * Gets the type of value being visually represented by this cell
     * 
     * @return the text value type
     */
    public String getValueType() {
        return _valueType;
    }
    
    /**
     * Gets the parent table cell property of this cell.
     * @return the parent table cell
     */
    public TableCell getParentTableCell() {
        return _parentTableCell;
    }

    public String toString() {
        return _value;
    }

    /**
     * Returns the union of the column sets for every data type that Compatibles lists for
     * dataType, or null when no map is set or nothing matches; an empty set is never returned.
     */
    public Set<String> getCompatibleColumns(String dataType) {
        Set<String> compatibles = null;

        if(_dataTypeColsMap != null) {
          // A data type with no entry in Compatibles._columnDataTypes makes get return null, and
          // the iterator call then throws NullPointerException.
          Iterator iter = Compatibles._columnDataTypes.get(dataType).iterator();
          while(iter.hasNext()) {
            Set<String> compatibleColumns = _dataTypeColsMap.get(iter.next());
            if(compatibleColumns != null) {
              if(compatibles == null) {
                // Copy the first set found so that the sets held in the map are never modified.
                compatibles = new TreeSet<String>(compatibleColumns);
              }
              else
              {
                // Later sets are merged into the copy, so duplicates collapse and the result stays
                // sorted by the TreeSet.
                compatibles.addAll(compatibleColumns);
              }
            }
          }
        }
      
        return compatibles;
    }
}

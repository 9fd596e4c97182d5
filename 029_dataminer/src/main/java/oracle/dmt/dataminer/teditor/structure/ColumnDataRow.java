/*
 * Holds one column's name, data type, length, precision, scale and column id, and converts a list
 * of such rows into workflow attribute types.
 */
package oracle.dmt.dataminer.teditor.structure;

import java.util.ArrayList;
import java.util.List;

import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;

public class ColumnDataRow 
{
    private String _name;
    private String _dataType;
    private Integer _length;
    private Integer _precision;
    private Integer _scale;
    private Integer _column_id;

    /**
     * Leaves every field null until the setters are called.
     */
    public ColumnDataRow() {
        
    }
    
    /**
     * Stores each argument as given; no argument is checked, so any may be null.
     */
    public ColumnDataRow(String name, String dataType, Integer length, Integer precision, Integer scale, Integer columnID) {
        this._name = name;
        this._dataType = dataType;
        this._length = length;
        this._precision = precision;
        this._scale = scale;
        _column_id = columnID;
    }

    /**
     * Builds one AttributeType per row in list order, copying only the name and data type and
     * marking each VALID; length, precision, scale and column id are not carried over. An empty
     * list yields an empty result, and a null list throws NullPointerException at the loop.
     */
    public static ArrayList<AttributeType> generateAttributeTypes(List<ColumnDataRow> rows) {
         ArrayList<AttributeType> attTypes = new ArrayList<AttributeType>();
        for ( ColumnDataRow row : rows )
        {
               AttributeType attType = new AttributeType();
                attType.setDataType(row.getDataType());
                attType.setName(row.getName());
                attType.setStatus(AttributeStatus.VALID);
                attTypes.add(attType);
          }
        
        return attTypes;
    }
    
    public void setName(String _name) {
        this._name = _name;
    }

    public String getName() {
        return _name;
    }

    public void setDataType(String _dataType) {
        this._dataType = _dataType;
    }

    public String getDataType() {
        return _dataType;
    }

    public void setLength(Integer _length) {
        this._length = _length;
    }

    public Integer getLength() {
        return _length;
    }

    public void setPrecision(Integer _precision) {
        this._precision = _precision;
    }

    public Integer getPrecision() {
        return _precision;
    }

    public void setScale(Integer _scale) {
        this._scale = _scale;
    }

    public Integer getScale() {
        return _scale;
    }

    public void setColumn_id(Integer _column_id) {
        this._column_id = _column_id;
    }

    public Integer getColumn_id() {
        return _column_id;
    }

}

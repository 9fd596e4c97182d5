package oracle.dbtools.raptor.datatypes;

import java.util.List;

/**
 * A data type: its metadata, the strings describing it, and the strategies to build, convert, bind and
 * marshall values of it.
 *
 * @see oracle.dbtools.raptor.datatypes.impl.DataTypeImpl
 */
public interface DataType
{
    public TypeMetadata getTypeMetadata();

    public DataValue getDataValue(Object value);

    public List<NamedValue<DataType>> getTypeComponents();

    /**
     * The class and the SQL type code depend on the value type asked for, so one data type can map
     * to several.
     */
    public Class getTypedClass(ValueType valueType);

    public int getSqlDataType(ValueType valueType);

    public String getDataTypeString();

    public String getPlainDataTypeString();

    public String getUserDataTypeString();

    public String getBaseDataTypeString();

    public String getConstrainedDataTypeString();

    public String getUnconstrainedDataTypeString();

    /**
     * @return the error message when a value of this type cannot be built from the given object, or {@code null} if it can.
     */
    public String validateValue(Object obj);

    public boolean isEnumeration();

    public List<DataValue> getEnumerationValues();

    public boolean isSupported();

    public StructureType getStructureType();

    public boolean requiresConnection();

    public DataTypeFactory getDataTypeFactory();

    public DataTypeConnectionProvider getDataTypeConnectionProvider();

    /**
     * Returns the strategy which binds values of this type for the given parameter or variable.
     */
    public <P extends DataBinding> CallableBinding<P> getBind(BindContext context, P binding);

    //-- Unmarshalling from XML

    public Object startDataValue(String setName, boolean nulls);

    /**
     * As in SAX's characters callback, only length chars from start hold text.
     */
    public void bodyDataValue(NamedValue setNameNV, char[] chars, int start, int length);

    public void bodyDataValue(NamedValue setNameNV, String chars);

    public void bodyDataValue(NamedValue setNameNV, DataValue value);

    /**
     * Closes the value opened by startDataValue once all body parts have been passed in.
     */
    public DataValue endDataValue(NamedValue setNameNV);
}

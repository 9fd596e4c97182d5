/*
 * Reports a value that cannot be marshalled into another format such as XML. Constructors taking a
 * DataValue read its name and type, and every constructor builds its message through one helper
 * from DataTypeArb patterns.
 */
package oracle.dbtools.raptor.datatypes;

import java.text.MessageFormat;

/**
 * Type Exceptions relating to operations performing marshalling of
 * data types into other (ie, XML) formats.
 *
 */
public class DataTypeMarshallingException extends DataTypeException
{
    public DataTypeMarshallingException(DataValue dataValue) {
        super(formatMessage(dataValue.getName(), dataValue.getDataType()));
    }
    
    public DataTypeMarshallingException(DataValue dataValue, Throwable cause) {
        super(formatMessage(dataValue.getName(), dataValue.getDataType()), cause);
    }
    
    public DataTypeMarshallingException(String name, DataType dataType) {
        super(formatMessage(name, dataType));
    }
    
    public DataTypeMarshallingException(String name, DataType dataType, Throwable cause) {
        super(formatMessage(name, dataType), cause);
    }

    private static String formatMessage(String name, DataType dataType) {
        String msg;
        // A null name selects the unnamed pattern; otherwise the name fills the second
        // placeholder, after the type string.
        if (name == null) {
            msg = MessageFormat.format(DataTypeArb.getString("ILLEGAL_DATA_MARSHALL"), dataType.getDataTypeString());
        } else {
            msg = MessageFormat.format(DataTypeArb.getString("ILLEGAL_NAMED_DATA_MARSHALL"), dataType.getDataTypeString(), name);
        }
        return msg;
    }
}

/*
 * Builds localized messages for illegal data type arguments or conversions. Each constructor
 * formats its text through a private helper that fetches a pattern from DataTypeArb and fills it
 * with MessageFormat, optionally attaching a cause.
 */
package oracle.dbtools.raptor.datatypes;

import java.text.MessageFormat;

/**
 * Data type illegal value exception.
 *
 */
public class DataTypeIllegalArgumentException extends DataTypeException
{
    public DataTypeIllegalArgumentException(DataType dataType, Object arg) {
        super(formatMessage(dataType, arg));
    }
    
    public DataTypeIllegalArgumentException(DataType dataType, Object arg, Throwable cause) {
        super(formatMessage(dataType, arg), cause);
    }
    
    public DataTypeIllegalArgumentException(DataValue dataValue) {
        super(formatMessage(dataValue.getName(), dataValue.getDataType()));
    }
    
    public DataTypeIllegalArgumentException(DataValue dataValue, Throwable cause) {
        super(formatMessage(dataValue.getName(), dataValue.getDataType()), cause);
    }
    
    /**
     * The offending argument fills placeholder 0 and the type's string form fills placeholder 1.
     */
    private static String formatMessage(DataType dataType, Object arg) {
        return MessageFormat.format(DataTypeArb.getString("ILLEGAL_ARGUMENT_VALUE"), arg, dataType.getDataTypeString());
    }
    
    private static String formatMessage(String name, DataType dataType) {
        String msg;
        // Without a name, the unnamed pattern gets only the type string; otherwise the name is
        // passed as the second argument.
        if (name == null) {
            msg = MessageFormat.format(DataTypeArb.getString("ILLEGAL_DATA_CONVERSION"), dataType.getDataTypeString());
        } else {
            msg = MessageFormat.format(DataTypeArb.getString("ILLEGAL_NAMED_DATA_CONVERSION"), dataType.getDataTypeString(), name);
        }
        return msg;
    }
}

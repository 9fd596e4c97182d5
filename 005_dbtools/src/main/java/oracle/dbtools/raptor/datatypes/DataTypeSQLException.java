/*
 * Exception type for SQL failures during data type operations; each constructor hands its message
 * and cause unchanged to the matching DataTypeException constructor.
 */
package oracle.dbtools.raptor.datatypes;

/**
 * Type Exceptions relating to SQL operations during DataType
 * operations.
 *
 */
public class DataTypeSQLException extends DataTypeException
{
    public DataTypeSQLException() {
        super();
    }
    
    public DataTypeSQLException(String message) {
        super(message);
    }
    
    public DataTypeSQLException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public DataTypeSQLException(Throwable cause) {
        super(cause);
    }
}

/*
 * Exception type for IO failures during data type operations; each constructor hands its message
 * and cause unchanged to the matching DataTypeException constructor.
 */
package oracle.dbtools.raptor.datatypes;

/**
 * Type Exceptions relating to IO operations during DataType
 * operations.
 *
 */
public class DataTypeIOException extends DataTypeException
{
    public DataTypeIOException() {
        super();
    }
    
    public DataTypeIOException(String message) {
        super(message);
    }
    
    public DataTypeIOException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public DataTypeIOException(Throwable cause) {
        super(cause);
    }
}

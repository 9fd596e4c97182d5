package oracle.dbtools.raptor.datatypes;

/**
 * Base of the unchecked exceptions thrown by the data types.
 */
public class DataTypeException extends RuntimeException
{
    /**
     * Unchecked, so DataType methods can throw it without declaring it.
     */
    public DataTypeException() {
        super();
    }
    
    public DataTypeException(String message) {
        super(message);
    }
    
    public DataTypeException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public DataTypeException(Throwable cause) {
        super(cause);
    }
}

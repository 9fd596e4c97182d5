/*
 * A DataTypeException for failures tied to the connection a data type needs; each of its four
 * constructors passes its message and cause straight to the parent.
 */
package oracle.dbtools.raptor.datatypes;

public class DataTypeConnectionException extends DataTypeException
{
    public DataTypeConnectionException() {
        super();
    }
    
    public DataTypeConnectionException(String message) {
        super(message);
    }
    
    public DataTypeConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public DataTypeConnectionException(Throwable cause) {
        super(cause);
    }
}

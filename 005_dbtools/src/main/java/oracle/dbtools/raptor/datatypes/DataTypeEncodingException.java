/*
 * An unchecked DataTypeException subtype that adds no state or behaviour; each constructor passes
 * its message and cause unchanged to the base class.
 */
package oracle.dbtools.raptor.datatypes;

public class DataTypeEncodingException extends DataTypeException
{
    public DataTypeEncodingException() {
        super();
    }
    
    public DataTypeEncodingException(String message) {
        super(message);
    }
    
    public DataTypeEncodingException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public DataTypeEncodingException(Throwable cause) {
        super(cause);
    }
}

/*
 * Signals that an operation needs a platform-specific JDBC type. The Class-based constructors map
 * OracleConnection or OracleCallableStatement to a localized message, while the others forward
 * message and cause unchanged.
 */
package oracle.dbtools.raptor.datatypes;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;

/**
 * Type Exceptions differentiated on the target platform.
 *
 */
public class DataTypePlatformException extends DataTypeException
{
    public DataTypePlatformException() {
        super();
    }
    
    public DataTypePlatformException(String message) {
        super(message);
    }
    
    public DataTypePlatformException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public DataTypePlatformException(Throwable cause) {
        super(cause);
    }
    
    public DataTypePlatformException(Class<?> typeClass) {
        super(formatMessage(typeClass));
    }
    
    public DataTypePlatformException(Class<?> typeClass, Throwable cause) {
        super(formatMessage(typeClass), cause);
    }
    
    private static String formatMessage(Class<?> typeClass) {
        // Classes are compared by identity, so any class other than these two, including a
        // subclass, gets a null message.
        if (typeClass == OracleConnection.class) {
            return DataTypeArb.getString("NOT_ORACLE_CONNECTION");
        } else if (typeClass == OracleCallableStatement.class) {
            return DataTypeArb.getString("NOT_ORACLE_CALLABLE_STATEMENT");        
        }
        // Default message used when no message formatted.
        return null;
    }
}

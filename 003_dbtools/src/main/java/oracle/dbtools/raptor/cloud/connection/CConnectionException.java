package oracle.dbtools.raptor.cloud.connection;

/**
 * Failure to create, open or use a cloud connection.
 */
public class CConnectionException extends Exception {
    public CConnectionException(String msg) {
        super(msg);
    }

    /**
     * CloudConnection.getConnection unwraps an IOException cause and throws it.
     */
    public CConnectionException(Throwable cause) {
        super(cause);
    }
}

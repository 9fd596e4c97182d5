package oracle.dbtools.raptor.datatypes;

import java.sql.Connection;

/**
 * Provides the connections used by data types: one for reading and writing values (the data type
 * connection) and one for the NLS rules of their string forms (the NLS connection).
 * <p/>
 * A {@code lock...} call must be paired with the matching {@code unlock...} call.
 *
 * @param <C> the connection class
 */
public interface DataTypeConnectionProvider<C extends Connection>
{
    /**
     * @return the data type connection, without any check; may be {@code null}.
     */
    public C peekDataTypeConnection();

    public C getDataTypeConnection();

    /**
     * @return a data type connection that can be used now.
     */
    public C getValidDataTypeConnection();

    /**
     * Each successful lock must be matched by one unlock, even when the work in between fails.
     */
    public C lockDataTypeConnection() throws DataTypeConnectionException;

    public C lockDataTypeConnection(boolean throwError) throws DataTypeConnectionException;

    public void unlockDataTypeConnection() throws DataTypeConnectionException;

    public C peekNLSConnection();

    public C getNLSConnection();

    /**
     * Unlike getValidDataTypeConnection, this declares DataTypeConnectionException.
     */
    public C getValidNLSConnection() throws DataTypeConnectionException;

    public C lockNLSConnection() throws DataTypeConnectionException;

    public C lockNLSConnection(boolean throwError) throws DataTypeConnectionException;

    public void unlockNLSConnection() throws DataTypeConnectionException;

    public Class<C> getDataTypeConnnectionClass();
}

package oracle.dbtools.db;

import java.sql.Connection;
import java.util.Properties;

import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;

/**
 * Knows the connections of the product by name: gives them out, tells their type and settings,
 * and guards each one with a lock so one task at a time uses it.
 */
public interface ConnectionResolver {
    /**
     * Gives the open connection known by that name.
     */
    Connection getConnection(String connName) throws DBException;

    String getConnectionName(Connection conn);

    /**
     * The settings the connection was defined with.
     */
    Properties getConnectionInfo(String connName);

    /**
     * @return the data source type, e.g. "Oracle", that picks the DBUtil for the connection
     */
    String getConnectionType(Connection conn);

    boolean isOracle(Connection conn);

    String[] getConnNames();

    /**
     * @return the names of the connections whose subtype is one of subtypes (all when null),
     *         with the temporary ones when includeTemp
     */
    String[] getConnNames(String[] subtypes, boolean includeTemp);

    /**
     * The database model object of the connection.
     */
    Database getDatabase(Connection conn);

    /**
     * @return true when the lock was taken; the caller then must unlock
     */
    boolean lock(Connection conn);

    /**
     * Only after a lock that returned true.
     */
    void unlock(Connection conn);

    /**
     * Same as lock(Connection), with the connection found by name. A true result must be paired
     * with unlock(String).
     */
    boolean lock(String connName);

    void unlock(String connName);

    /**
     * @return true when the calling thread holds the lock of the connection
     */
    boolean checkLock(Connection conn);
}

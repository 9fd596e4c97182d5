package oracle.dbtools.raptor.navigator;

import java.sql.Connection;

/**
 * Tells whether a connection is of the kind a navigator extension shows, by describing it.
 */
public interface ConnectionRecognizer
{
    /**
     * @return the description of the connection, or null when it is not recognized
     */
    ConnectionInfo createConnectionInfo(String connName, Connection conn);
}

/*
 * Builds a ready-to-use CConnection: it gets the client for the info, authenticates through the
 * client's engine, wraps the result with the "sqldev" module and runs open's probe. The caller
 * therefore receives an open connection or a CConnectionException.
 */
package oracle.dbtools.raptor.cloud.connection;

import oracle.dbtools.raptor.cloud.auth.Authentication;
import oracle.dbtools.raptor.cloud.auth.AuthenticationFailedException;

class ConnectionCreator {
    private static final String MODULE ="sqldev";
    
    static CConnection createConnection(CConnectionInfo info) throws CConnectionException {
        info.getName();
        final Client client = Client.getClient(info);
        final Authentication auth;
        try {
            auth = client.getAuthenticationEngine().authenticate(info);
        } catch (AuthenticationFailedException e) {
            // Authentication failures reach callers as CConnectionException, the only checked type
            // this method declares.
            throw new CConnectionException(e);
        }
        final CConnection conn = new CConnection(info, MODULE, client,auth);
        // A failed probe propagates from here, so a connection is returned only after open
        // succeeds.
        conn.open();
        return conn;
    }
    
    
}

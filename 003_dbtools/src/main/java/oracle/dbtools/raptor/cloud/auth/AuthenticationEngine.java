package oracle.dbtools.raptor.cloud.auth;

import oracle.dbtools.raptor.cloud.connection.CConnectionInfo;
import oracle.dbtools.raptor.cloud.connection.Client;

/**
 * Obtains tokens for connections; bound to the client that sends its requests by init.
 */
public interface AuthenticationEngine {
    /**
     * Must come before authenticate, which sends its requests through this client.
     */
    void init(Client client);

    /**
     * May prompt the user and make a network request.
     */
    Authentication authenticate(CConnectionInfo info) throws AuthenticationFailedException;

    /**
     * Called after a request signed with auth was refused; returns the replacement, or null when
     * none can be had.
     */
    Authentication reauthenticate(Authentication auth, CConnectionInfo info) throws AuthenticationFailedException;
}

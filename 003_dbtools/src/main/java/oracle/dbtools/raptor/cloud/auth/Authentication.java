package oracle.dbtools.raptor.cloud.auth;

/**
 * Result of a successful authentication: the token that signs later requests.
 */
public interface Authentication {
    /**
     * The token value as the engine received it from the service.
     */
    String getToken();
}

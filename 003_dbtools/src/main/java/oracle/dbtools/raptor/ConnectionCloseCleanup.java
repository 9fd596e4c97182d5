package oracle.dbtools.raptor;

import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.utils.ConnectionDetails;
import oracle.dbtools.raptor.utils.ConnectionDisconnectListener;
import oracle.dbtools.raptor.utils.DisconnectVetoException;

/**
 * Forgets what the tools kept for a connection once it is closed: the navigator elements of its
 * objects, which hold items listed over the closed connection.
 */
public final class ConnectionCloseCleanup implements ConnectionDisconnectListener
{
    /**
     * One instance, made when the class loads.
     */
    private static final ConnectionCloseCleanup s_instance = new ConnectionCloseCleanup();

    private ConnectionCloseCleanup()
    {
    }

    public static ConnectionCloseCleanup getInstance()
    {
        return s_instance;
    }

    /**
     * Never vetoes, so the disconnect always goes ahead.
     */
    public void checkDisconnect(ConnectionDetails cd) throws DisconnectVetoException
    {
    }

    public void connectionDisconnected(ConnectionDetails cd)
    {
        // The navigator elements are forgotten by the connection's qualified name.
        DatabaseNavigatorElementFactory.forgetConnection(cd.getQualifiedConnectionName());
    }
}

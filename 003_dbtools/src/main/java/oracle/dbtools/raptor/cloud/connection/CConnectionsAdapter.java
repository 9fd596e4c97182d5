package oracle.dbtools.raptor.cloud.connection;

/**
 * Listener with empty bodies; subclasses override the events they need.
 */
public class CConnectionsAdapter implements CConnectionsListener {
    /**
     * A method added to CConnectionsListener needs an empty body here too, or subclasses stop
     * compiling.
     */
    public void connectionOpened(CConnectionEvent event) {
    }

    public void connectionClosed(CConnectionEvent event) {
    }

    public void connectionAdded(CConnectionEvent event) {
    }

    public void connectionRemoved(CConnectionEvent event) {
    }

    public void connectionModified(CConnectionEvent event) {
    }
}

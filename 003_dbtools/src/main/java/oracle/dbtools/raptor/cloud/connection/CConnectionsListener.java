/*
 * Callbacks for cloud connection changes, one per event kind, with CConnectionsAdapter supplying
 * empty bodies.
 */
package oracle.dbtools.raptor.cloud.connection;

public interface CConnectionsListener {
    void connectionOpened(CConnectionEvent event);
    void connectionClosed(CConnectionEvent event);
    void connectionAdded(CConnectionEvent event);
    void connectionRemoved(CConnectionEvent event);
    void connectionModified(CConnectionEvent event);
}

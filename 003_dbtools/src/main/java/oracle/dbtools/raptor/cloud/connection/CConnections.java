/*
 * Keeps the singleton registry of named cloud connections, filled from Storage when getInstance is
 * first called. Each name maps to an entry holding its info and a CConnection that is created and
 * opened through ConnectionCreator on the first getConnection(name, true). Adding, modifying and
 * removing update the map, persist through Storage, and notify listeners later on the Swing event
 * thread. Closing notifies listeners at once on the caller's thread.
 */
package oracle.dbtools.raptor.cloud.connection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

public class CConnections {

    /**
     * Pairs the stored info with its live connection. The connection is null until the first
     * getConnection(true) and becomes null again after close.
     */
    private static class ConnectionEntry {
        private CConnectionInfo m_info;
        private CConnection m_conn;

        ConnectionEntry(CConnectionInfo info) {
             m_info = info;
        }

        String getName() {
            return m_info.getName(); 
        }

        CConnectionInfo getInfo() {
            return m_info; 
        }

        /**
         * Creation happens under the entry lock, so concurrent callers build at most one
         * connection. The read is made under the same lock as creation and close.
         */
        CConnection getConnection(boolean create) throws CConnectionException {
            synchronized(this) {
                if (m_conn == null && create) {
                    // ConnectionCreator authenticates and opens the connection. If it throws,
                    // m_conn stays null, so the next call tries again.
                    m_conn = ConnectionCreator.createConnection(m_info);
                }

                return m_conn;
            }
        }

        /**
         * Always returns true, so closeConnection fires a closed event even when no connection had
         * been created.
         */
        synchronized boolean close() {
            if (m_conn != null) {
                m_conn.close();
                m_conn = null;
            }

            return true;
        }
    }

    private static CConnections INSTANCE;

    /**
     * Lazily creates the single instance under the class lock. The constructor reads every stored
     * connection on that first call.
     */
    public static synchronized CConnections getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CConnections();
        }
        return INSTANCE;
    }

    private CConnections() {
        Storage storage = Storage.getInstance();
        for (String name : storage.listConnections()) {
            CConnectionInfo info = storage.getCloudConnection(name);
            // Skips stored names for which Storage returns no info.
            if (info != null) {
                m_conns.put(name, new ConnectionEntry(info));
            }
        }
    }
    
    public String[] listConnections() {
        // Returns a copy of the names, in no particular order.
        return m_conns.keySet().toArray(new String[0]);
    }
    
    public CConnectionInfo getConnectionInfo(String name) {
        ConnectionEntry conn = m_conns.get(name);
        return conn != null ? conn.getInfo() : null;
    }
        
    /**
     * Rejects a name already in the map, wrapping IllegalArgumentException in
     * CConnectionException. Storage files the info under info.getName(), not under name.
     */
    public void addConnection(String name, CConnectionInfo info) throws CConnectionException {
        if (m_conns.containsKey(name)) {
            throw new CConnectionException(
                new IllegalArgumentException("Duplicate name: " + name));
        }
        m_conns.put(name, new ConnectionEntry(info));
        Storage.getInstance().putCloudConnection(info);
        // 2 = added
        fireConnectionsEvent(
            new CConnectionEvent(2, name), true);
    }

    /**
     * Closes any live connection first, firing a closed event, then swaps in a fresh entry so the
     * next getConnection builds a connection from the new info. An unknown name is simply added,
     * with no duplicate check.
     */
    public void modifyConnection(String name, CConnectionInfo info) throws CConnectionException {
        final ConnectionEntry entry = m_conns.get(name);
        if (entry != null) {
            closeConnection(entry);
        }
        m_conns.put(name, new ConnectionEntry(info));
        Storage.getInstance().putCloudConnection(info);
        // 4 = modified
        fireConnectionsEvent(
            new CConnectionEvent(4, name), true);
    }

    /**
     * An unknown name does nothing and fires no event.
     */
    public void removeConnection(String name) {
        final ConnectionEntry entry = m_conns.get(name);
        if (entry != null) {
            closeConnection(entry);
            m_conns.remove(name);
            Storage.getInstance().removeCloudConnection(name);
            // 3 = removed
            fireConnectionsEvent(
                new CConnectionEvent(3, name), true);
        }
    }

    /**
     * The closed event runs on the caller's thread, unlike the added, modified and removed events,
     * which are queued.
     */
    private boolean closeConnection(ConnectionEntry entry) {
        boolean closed = entry.close();
        if (closed) {
            // 1 = closed
            fireConnectionsEvent(
                new CConnectionEvent(1, entry.getName()), false);
        }
        return closed;
    }


    /**
     * Returns null for an unknown name, and also when create is false and no connection has been
     * built yet.
     */
    public CConnection getConnection(String name, boolean create) throws CConnectionException {
        ConnectionEntry conn = m_conns.get(name);
        if (conn != null) {
            return conn.getConnection(create);
        }
        return null;
    }
        
    /**
     * Returns false only for an unknown name.
     */
    public boolean closeConnection(String name) {
        final ConnectionEntry entry = m_conns.get(name);
        if (entry != null) {
            return closeConnection(entry);
        }
        return false;
    }

    public void addListener(CConnectionsListener l) {
        m_listeners.add(l);
    }

    public void removeListener(CConnectionsListener l) {
        m_listeners.remove(l);        
    }

    private void fireConnectionsEvent(CConnectionEvent ev, boolean invokeLater) {
        // The copy-on-write iterator is a snapshot taken now. Listeners added or removed before a
        // queued dispatch runs do not change who receives this event.
        final Iterator<CConnectionsListener> iter = m_listeners.iterator();
        final Runnable runnable = new Runnable() {
            public void run() {
                // An event ID outside 0 to 4 reaches no listener.
                switch (ev.getID()) {
                    case 0: // opened
                        while (iter.hasNext()) {
                            iter.next().connectionOpened(ev);
                        }
                        break;
                    case 1: // closed
                        while (iter.hasNext()) {
                            iter.next().connectionClosed(ev);
                        }
                        break;
                    case 2: // added
                        while (iter.hasNext()) {
                            iter.next().connectionAdded(ev);
                        }
                        break;
                    case 3: // removed
                        while (iter.hasNext()) {
                            iter.next().connectionRemoved(ev);
                        }
                        break;
                    case 4: // modified
                        while (iter.hasNext()) {
                            iter.next().connectionModified(ev);
                        }
                        break;
                }
            }
        };
        if (invokeLater) {
            // Queued events run later on the Swing event dispatch thread, so listeners can update
            // the UI directly.
            SwingUtilities.invokeLater(runnable);
        } else {
            runnable.run();                
        }        
    }

    private Map<String, ConnectionEntry> m_conns = new HashMap<String, ConnectionEntry>();
    /**
     * Copy-on-write lets listeners be added or removed while an event is being dispatched.
     */
    private List<CConnectionsListener> m_listeners = new CopyOnWriteArrayList<CConnectionsListener>();
}

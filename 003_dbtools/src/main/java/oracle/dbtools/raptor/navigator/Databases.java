package oracle.dbtools.raptor.navigator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;

import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.model.DefaultContainer;
import oracle.ide.model.Element;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.icons.OracleIcons;

/**
 * The connections of one connection store, shown in the database navigator; it follows the
 * connections added to and removed from the store.
 */
public class Databases extends DefaultContainer
{
    /** The connection nodes of all stores, by qualified connection name. */
    private static final Map<String, DatabaseConnection> s_nodes = new HashMap<String, DatabaseConnection>();

    private final String m_storeId;

    public Databases(String storeId)
    {
        m_storeId = storeId;
    }

    public String getStoreId()
    {
        return m_storeId;
    }

    /**
     * The navigator node of the connection; with create, one is made when there is none yet.
     */
    public static DatabaseConnection getConnectionNode(String qualifiedName, boolean create)
    {
        // There is one node per qualified name across all stores, so every store and caller shares
        // it. Without create, a missing node gives null.
        synchronized (s_nodes)
        {
            DatabaseConnection node = s_nodes.get(qualifiedName);
            if (node == null && create)
            {
                // The store and connection names are split back out of the qualified name.
                node = new DatabaseConnection(Connections.getStoreName(qualifiedName),
                    Connections.getConnectionName(qualifiedName));
                s_nodes.put(qualifiedName, node);
            }
            return node;
        }
    }

    protected void openImpl()
    {
        for (String name : Connections.getInstance().getConnNames(m_storeId))
        {
            // Nodes come from the shared map, so a node made earlier for the name is reused.
            _children.add(getConnectionNode(name, true));
        }
        // From here on, StoreListener follows connections added to and removed from this store.
        Connections.getInstance().addConnectionListener(new StoreListener());
    }

    /**
     * Asks each open connection whether it still answers; one that does not is closed, so its
     * node shows it closed.
     */
    public void refreshPingTimes()
    {
        for (Iterator<Element> it = getChildren(); it.hasNext();)
        {
            // Every child is a DatabaseConnection, since only nodes from getConnectionNode are
            // added.
            DatabaseConnection conn = (DatabaseConnection) it.next();
            // Closed connections are skipped, so nothing is opened just to check it.
            if (!conn.isConnectionOpen())
            {
                continue;
            }
            Database db = null;
            try
            {
                db = Connections.getInstance().getDatabase(conn.getQualifiedConnectionName(), false);
            }
            catch (DBException ex)
            {
                // no database: the connection is not answering
            }
            // A failed lookup counts the same as a dead connection: either way the connection is
            // closed.
            if (db == null || !db.isConnectionAlive())
            {
                Connections.getInstance().closeConnection(conn.getQualifiedConnectionName());
            }
        }
    }

    public String getShortLabel()
    {
        return m_storeId;
    }

    public Icon getIcon()
    {
        return OracleIcons.getIcon("dbconn.png");
    }

    /**
     * Adds and removes the nodes of the store's connections as they come and go.
     */
    private class StoreListener implements ConnectionListener
    {
        public void connectionAdded(ConnectionEvent evt)
        {
            String name = evt.getConnectionName();
            // The store is read from the qualified name; events of other stores are ignored.
            if (m_storeId.equals(Connections.getStoreName(name)))
            {
                add(getConnectionNode(name, true), true);
            }
        }

        public void connectionRemoved(ConnectionEvent evt)
        {
            String name = evt.getConnectionName();
            if (m_storeId.equals(Connections.getStoreName(name)))
            {
                DatabaseConnection node;
                synchronized (s_nodes)
                {
                    // The node also leaves the shared map, so a connection added again under that
                    // name gets a new node.
                    node = s_nodes.remove(name);
                }
                if (node != null)
                {
                    // A name with no node is ignored.
                    remove(node, true);
                }
            }
        }

        /**
         * Renames, changes, opening and closing leave the node list as it is.
         */
        public void connectionRenamed(ConnectionEvent evt)
        {
        }

        public void connectionModified(ConnectionEvent evt)
        {
        }

        public void connectionOpened(ConnectionEvent evt)
        {
        }

        public void connectionClosed(ConnectionEvent evt)
        {
        }
    }
}

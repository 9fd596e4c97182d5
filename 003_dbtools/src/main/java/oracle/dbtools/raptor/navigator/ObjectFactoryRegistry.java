package oracle.dbtools.raptor.navigator;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.dbapi.MetadataObjectFactory;
import oracle.dbtools.raptor.navigator.xml.ConnectionType;
import oracle.dbtools.raptor.navigator.xml.NavigatorHook;
import oracle.dbtools.raptor.navigator.xml.XmlObjectFactory;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;

/**
 * The object factories of one navigator (one URL protocol), one per connection. A connection is
 * described by the last registered recognizer that knows it; the database navigator describes a
 * connection no recognizer knows as a TimesTen one when its product is TimesTen, else as an Oracle one. A connection type with XML definitions gets an
 * XML factory, any other the factory over the database metadata.
 */
public class ObjectFactoryRegistry
{
    /**
     * One registry per protocol, made on first request and kept afterwards; access is guarded by
     * the class lock.
     */
    private static final Map<String, ObjectFactoryRegistry> s_registries = new HashMap<String, ObjectFactoryRegistry>();

    private final String m_protocol;
    private final List<ConnectionRecognizer> m_recognizers = new ArrayList<ConnectionRecognizer>();
    /**
     * Keyed by connection name; a factory whose connection object has changed is replaced.
     */
    private final Map<String, ObjectFactory> m_factories = new HashMap<String, ObjectFactory>();

    private ObjectFactoryRegistry(String protocol)
    {
        m_protocol = protocol;
    }

    public static synchronized ObjectFactoryRegistry getRegistry(String protocol)
    {
        ObjectFactoryRegistry registry = s_registries.get(protocol);
        if (registry == null)
        {
            registry = new ObjectFactoryRegistry(protocol);
            s_registries.put(protocol, registry);
        }
        return registry;
    }

    public static ObjectFactoryRegistry getDatabaseNavigatorRegistry()
    {
        return getRegistry("sqldev.nav");
    }

    public synchronized void registerRecognizer(ConnectionRecognizer recognizer)
    {
        m_recognizers.add(recognizer);
    }

    /**
     * The factory of the connection; a new one is made when the connection is not the one the
     * kept factory was made for.
     */
    public synchronized ObjectFactory getFactory(String connName, Connection conn)
    {
        ObjectFactory factory = m_factories.get(connName);
        // Connections are compared by identity, so a new connection object under the same name
        // gets a fresh factory. When creation yields null, null is returned and the old entry
        // stays in the map.
        if (factory == null || factory.getConnection() != conn)
        {
            factory = createFactory(recognize(connName, conn));
            if (factory != null)
            {
                m_factories.put(connName, factory);
            }
        }
        return factory;
    }

    private ConnectionInfo recognize(String connName, Connection conn)
    {
        // The newest recognizer is tried first, so a later registration overrides an earlier one
        // for the same connection.
        for (int i = m_recognizers.size() - 1; i >= 0; i--)
        {
            ConnectionInfo info = m_recognizers.get(i).createConnectionInfo(connName, conn);
            if (info != null)
            {
                return info;
            }
        }
        // The fallback applies only to the database navigator and needs a live connection.
        if (!"sqldev.nav".equals(m_protocol) || conn == null)
        {
            return null;
        }
        try
        {
            DatabaseMetaData md = conn.getMetaData();
            return new ConnectionInfo(connName, conn, DBUtil.getDbVersion(conn),
                Connections.getInstance().isTimesTen(conn) ? "TimesTen" : "Oracle", null,
                md.getUserName());
        }
        catch (SQLException e)
        {
            // A metadata failure is logged and yields no connection info, so getFactory returns
            // null.
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }

    private ObjectFactory createFactory(ConnectionInfo info)
    {
        if (info == null)
        {
            return null;
        }
        // Whether XML definitions exist for the type's name decides between the XML and the
        // metadata factory.
        ConnectionType type = NavigatorHook.getConnectionType(info.getConnectionType());
        if (type != null)
        {
            return new XmlObjectFactory(info, type);
        }
        try
        {
            return new MetadataObjectFactory(info);
        }
        catch (DBException e)
        {
            // A failure is logged and null returned; getFactory then keeps nothing new.
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }
}

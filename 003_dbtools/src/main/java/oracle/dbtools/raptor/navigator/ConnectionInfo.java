package oracle.dbtools.raptor.navigator;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import oracle.javatools.util.Version;

/**
 * What the navigator knows of a connection once recognized: its name, the JDBC connection, the
 * database version, the connection type whose object definitions apply, and the schema it opens
 * in.
 */
public class ConnectionInfo
{
    private final String m_connName;
    private final Connection m_conn;
    private final Version m_version;
    private final String m_connType;
    private final String m_schema;

    /**
     * @param message a note from the recognizer about the connection, logged when given
     */
    public ConnectionInfo(String connName, Connection conn, Version version, String connType, String message,
        String schema)
    {
        m_connName = connName;
        m_conn = conn;
        m_version = version;
        m_connType = connType;
        m_schema = schema;
        if (message != null)
        {
            // Logged at info level with the connection name in front, e.g. "HR: " followed by the
            // note.
            Logger.getLogger(getClass().getName()).info(connName + ": " + message);
        }
    }

    public String getConnectionName()
    {
        return m_connName;
    }

    public Connection getConnection()
    {
        return m_conn;
    }

    public Version getVersion()
    {
        return m_version;
    }

    public String getConnectionType()
    {
        return m_connType;
    }

    public String getSchema()
    {
        return m_schema;
    }

    /**
     * The properties every top level item of the connection starts with: its schema and user.
     */
    public Map<String, Object> getInitialContext()
    {
        // A new map on each call, so callers may change it. With no schema it is empty; otherwise
        // SCHEMA and USER both hold the schema name.
        Map<String, Object> context = new HashMap<String, Object>();
        if (m_schema != null)
        {
            context.put("SCHEMA", m_schema);
            context.put("USER", m_schema);
        }
        return context;
    }

    /**
     * @return the object types the connection may show, or null for all of them
     */
    public String[] getSupportedTypesForConnection()
    {
        // Always null here, so no object type is excluded.
        return null;
    }
}

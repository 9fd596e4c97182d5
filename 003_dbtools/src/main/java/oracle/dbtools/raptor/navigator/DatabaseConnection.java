/*
 * A connection node keyed by store name and connection name. Opening and closing both go through
 * Connections with the same qualified name, so they act on the same connection entry.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.sql.Connection;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;
import oracle.javatools.icons.OracleIcons;

/**
 * A connection of a connection store, shown in the database navigator; opening it connects, and
 * its children are the schema's type folders.
 */
public class DatabaseConnection extends AbstractConnectionNode
{
    private final String m_storeName;
    private final String m_connName;

    public DatabaseConnection(String storeName, String connName)
    {
        m_storeName = storeName;
        m_connName = connName;
        // The URL is built from the qualified name, not from the bare connection name.
        setURL(DBURLFormatHelper.getURL("sqldev.nav", getQualifiedConnectionName()));
    }

    public String getStoreName()
    {
        return m_storeName;
    }

    public String getConnectionName()
    {
        return m_connName;
    }

    public String getQualifiedConnectionName()
    {
        return Connections.ConnectionKey.createConnectionKey(m_storeName, m_connName).getQualifiedName();
    }

    protected Connection openConnectionImpl() throws IOException
    {
        try
        {
            return Connections.getInstance().getConnection(getQualifiedConnectionName());
        }
        catch (DBException e)
        {
            // A DBException from opening is rethrown as a WrappedException that wraps it.
            throw new WrappedException(e);
        }
    }

    protected boolean closeConnectionImpl()
    {
        return Connections.getInstance().closeConnection(getQualifiedConnectionName());
    }

    public String getShortLabel()
    {
        // The label is the bare connection name, so it does not show which store the connection
        // belongs to.
        return m_connName;
    }

    public Icon getIcon()
    {
        return OracleIcons.getIcon("dbconn.png");
    }
}

package oracle.dbtools.raptor.navigator.xml;

import java.sql.Connection;
import java.sql.Types;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.filter.FilterDetails;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.utils.Connections;

/**
 * What the tools need to know of a kind of connection beyond its navigator definitions: whether it
 * takes autocommit, the fetch size it prefers, which column types a grid may sort by, and the
 * icon of a navigator item. Kinds of connections with other needs subclass it.
 */
public class ConnectionTypeDetails
{
    /**
     * Shared by every connection type that supplied no details of its own.
     */
    private static final ConnectionTypeDetails s_default = new ConnectionTypeDetails();

    /**
     * The details of the connection's kind: those of its connection type, or the plain ones when
     * the type gave none.
     */
    public static ConnectionTypeDetails getTypeDetails(String connName, Connection conn)
    {
        // The open connection is asked first; the name is used only when conn is null.
        String type = conn != null ? Connections.getInstance().getConnectionType(conn)
            : Connections.getInstance().getConnectionType(connName);
        ConnectionType connType = type != null ? NavigatorHook.getConnectionType(type) : null;
        // An unknown or unregistered type falls back to the shared defaults.
        return connType != null ? connType.getImpl() : s_default;
    }

    /**
     * What the navigator's filters may do on connections of this kind.
     */
    public FilterDetails getFilterDetails()
    {
        // A new object on each call; subclasses return their own.
        return new FilterDetails();
    }

    public boolean isSupportsAutocommit()
    {
        // Subclasses for connections without autocommit return false.
        return true;
    }

    /**
     * @return the rows to fetch at a time, or null for the driver's own
     */
    public Integer getPreferredFetchSize()
    {
        return null;
    }

    /**
     * Large objects and structured types cannot be sorted by; every other column type can.
     */
    public boolean isColumnTypeSortable(int type)
    {
        // Large objects and structured or driver-specific types cannot be sorted by; every other
        // JDBC type code can.
        switch (type)
        {
            case Types.BLOB:
            case Types.CLOB:
            case Types.NCLOB:
            case Types.LONGVARBINARY:
            case Types.LONGVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.STRUCT:
            case Types.ARRAY:
            case Types.REF:
            case Types.JAVA_OBJECT:
            case Types.OTHER:
            case Types.SQLXML:
                return false;
            default:
                return true;
        }
    }

    /**
     * The icon of a navigator item: its descriptor's.
     */
    public Icon getIcon(DBItemInstance item)
    {
        // An item with no descriptor has no icon.
        return item.getDescriptor() != null ? item.getDescriptor().getIcon() : null;
    }
}

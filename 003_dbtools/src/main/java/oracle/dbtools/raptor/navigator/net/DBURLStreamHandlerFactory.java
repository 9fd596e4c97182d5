package oracle.dbtools.raptor.navigator.net;

import java.net.URL;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.javatools.db.DBException;

/**
 * Reads the stored source of the database objects that navigator URLs name.
 */
public class DBURLStreamHandlerFactory
{
    /**
     * Base types whose text ALL_SOURCE holds; URLs of any other type are not treated as source.
     */
    private static final List<String> SOURCE_TYPES = Arrays.asList("PACKAGE", "PACKAGE BODY", "TYPE", "TYPE BODY",
        "FUNCTION", "PROCEDURE", "TRIGGER");

    /**
     * ORDER BY LINE keeps the rows in source order, because they are joined with no separator.
     */
    private static final String SOURCE_SQL =
        "SELECT TEXT FROM ALL_SOURCE WHERE OWNER = :OWNER AND NAME = :NAME AND TYPE = :TYPE ORDER BY LINE";

    private DBURLStreamHandlerFactory()
    {
    }

    private static boolean isSource(URL url)
    {
        // Requires an object name, so folder URLs, which end at the type, are excluded.
        return DBURLFormatHelper.isDBURL(url) && SOURCE_TYPES.contains(DBURLFormatHelper.getBaseType(url))
            && DBURLFormatHelper.getName(url) != null;
    }

    /**
     * Whether the URL names stored source (a package, procedure ...) on an Oracle connection.
     */
    public static boolean isOracleSource(URL url)
    {
        return isSource(url) && Connections.getInstance().isOracle(DBURLFormatHelper.getConnectionName(url));
    }

    /**
     * Whether the URL names stored source on a TimesTen connection.
     */
    public static boolean isOracleTimesTenSource(URL url)
    {
        return isSource(url) && Connections.getInstance().isTimesTen(DBURLFormatHelper.getConnectionName(url));
    }

    /**
     * The object's source as the database keeps it, after a "create or replace" line, or null when it
     * cannot be read.
     */
    public static char[] fetchSource(URL url)
    {
        try
        {
            Connection conn = Connections.getInstance().getConnection(DBURLFormatHelper.getConnectionName(url));
            Map<String, Object> binds = new HashMap<String, Object>();
            binds.put("OWNER", DBURLFormatHelper.getSchema(url));
            binds.put("NAME", DBURLFormatHelper.getName(url));
            binds.put("TYPE", DBURLFormatHelper.getBaseType(url));
            List<Map<String, ?>> lines = DBUtil.getInstance(conn).executeReturnList(SOURCE_SQL, binds);
            // No rows means the object is absent or the user cannot see it.
            if (lines.isEmpty())
            {
                return null;
            }
            // The prefix makes the text a full DDL statement that can be run again as it stands.
            StringBuilder sb = new StringBuilder("create or replace\n");
            for (Map<String, ?> line : lines)
            {
                Object text = line.get("TEXT");
                // Each TEXT is appended as is, so its own line ending is what separates lines; a
                // null row adds nothing.
                sb.append(text != null ? text : "");
            }
            return sb.toString().toCharArray();
        }
        catch (DBException e)
        {
            // Only DBException is caught; it is reported, and the caller gets null as for missing
            // source.
            ExceptionHandler.handleException(e);
            return null;
        }
    }
}

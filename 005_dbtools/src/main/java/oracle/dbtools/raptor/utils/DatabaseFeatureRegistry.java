/*
 * Caches, per connection, the upper-cased parameter names of the v$option rows whose value is
 * TRUE. isFeatureEnabled fills the cache on first use, and cleanupFeatures drops an entry so that
 * the next check queries again.
 */
package oracle.dbtools.raptor.utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The options a database has switched on (v$option), per connection, so queries that need an
 * option (requiredFeatures) are only run where it is there.
 */
public class DatabaseFeatureRegistry
{
    private static final String FEATURES_SQL = "select parameter from v$option where value = 'TRUE'";

    /**
     * Weak keys let an entry go once its connection is no longer referenced elsewhere; the
     * synchronized wrapper serializes single calls from several threads.
     */
    private static Map<Connection, Set<String>> s_features = Collections.synchronizedMap(new WeakHashMap<Connection, Set<String>>());

    public static void initializeFeatures(Connection conn)
    {
        Set<String> features = new HashSet<String>();
        Statement st = null;
        try
        {
            st = conn.createStatement();
            ResultSet rs = st.executeQuery(FEATURES_SQL);
            while (rs.next())
            {
                // Stored upper-cased, as lookups are, so "Partitioning" and "PARTITIONING" match.
                features.add(rs.getString(1).toUpperCase());
            }
            rs.close();
        }
        catch (SQLException e)
        {
            // On failure the set gathered so far, possibly empty, is still stored, so the
            // connection reports those options and no others until cleanupFeatures is called.
            Logger.getLogger(DatabaseFeatureRegistry.class.getName()).log(Level.FINE, e.getMessage(), e);
        }
        finally
        {
            if (st != null)
            {
                try
                {
                    st.close();
                }
                catch (SQLException e)
                {
                }
            }
        }
        s_features.put(conn, features);
    }

    public static void cleanupFeatures(Connection conn)
    {
        s_features.remove(conn);
    }

    /**
     * @param feature the option name, any case, e.g. "Partitioning"
     */
    public static boolean isFeatureEnabled(Connection conn, String feature)
    {
        if (!s_features.containsKey(conn))
        {
            initializeFeatures(conn);
        }
        return s_features.get(conn).contains(feature.toUpperCase());
    }
}

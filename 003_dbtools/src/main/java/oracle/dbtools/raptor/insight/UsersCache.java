/*
 * Loads the usernames and user ids visible on a connection once and caches them per connection
 * name for name-to-id, id-to-name and prefix lookups. fillIn first probes read access to sys.obj$
 * and then reads all_users while holding the connection's lock. The instance is stored in the
 * static map only when the whole load succeeds. It also records the user id of the session's
 * current schema in schema.
 */
package oracle.dbtools.raptor.insight;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import oracle.dbtools.raptor.RaptorExtensionConstants;
import oracle.dbtools.raptor.utils.Connections;

public class UsersCache {

    /**
     * Returns the cached instance when there is one. Otherwise any failure, including a lock
     * timeout after ten seconds or a denied probe, returns without caching anything. The result is
     * null if the failure comes before the instance is created, or an unregistered partial
     * instance if it comes while rows are read, so a later call loads again.
     */
    public static UsersCache fillIn(String connName) {
        final UsersCache cachedCopy = usersAtConnection.get(connName);
        if (cachedCopy != null) {
            return cachedCopy;
        }
        final long startTime = System.currentTimeMillis();
        UsersCache ret = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ReentrantLock dbLockR = null;
        int maxUser_Id = 0;
        try {
            Connection connection = InsightableOracleDatabase.getConnection(connName, false);
            dbLockR = Connections.getInstance().getLock(connection);
            boolean dbLock = dbLockR.tryLock(10000, TimeUnit.MILLISECONDS);
            if (!dbLock) {
                return ret;
            }
            // fails unless the connection can read sys.obj$
            stmt = connection.prepareStatement("select 1 from sys.obj$ where 1=0"); //$NON-NLS-1$
            stmt.executeQuery();
            stmt.close();
            //get the user name and user id pairs
            stmt = connection.prepareStatement("select user_id, username, SYS_CONTEXT('USERENV','CURRENT_SCHEMA') current_schema from all_users"); //$NON-NLS-1$
            rs = stmt.executeQuery();
            ret = new UsersCache();
            String current_schema;
            String username;
            while (rs.next()) {
                username = rs.getString("username"); //$NON-NLS-1$
                int user_id = rs.getInt("user_id"); //$NON-NLS-1$
                if (user_id > maxUser_Id) {
                    maxUser_Id = user_id;
                }
                current_schema = rs.getString("current_schema"); //$NON-NLS-1$
                ret.userCodes.put(username, user_id);
                // Only the first row whose username equals the current schema sets schema; it
                // stays -1 if no row matches.
                if (ret.schema == -1) {
                    if (current_schema.equals(username)) {
                        ret.schema = user_id;
                    }
                }
            }

            usersAtConnection.put(connName, ret);
        } catch (Throwable exc) {
            return ret;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException exc) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException exc) {
                }
            }
            // Only the thread that took the lock releases it, which skips the timeout case.
            if (dbLockR != null && dbLockR.isHeldByCurrentThread()) {
                dbLockR.unlock();
            }
            final long endTime = System.currentTimeMillis();
            // The load time is printed only in standalone mode.
            if (RaptorExtensionConstants.isStandAlone()) {
                System.out.println("UsersCache.fillIn() time = " + (endTime - startTime) + "  ret==null?: " + (ret == null));
            }
        }

        return ret;
    }

    public Integer getUserId(String name) {
        return userCodes.get(name);
    }

    /**
     * Scans the map linearly, unboxing each id for the comparison, and returns the sentinel
     * not_found? when the id is absent.
     */
    public String getUserName(int id) {
        for (String key : userCodes.keySet()) {
            if (id == userCodes.get(key)) {
                return key;
            }
        }
        return "not_found?";
    }

    /**
     * Matches the prefix case-insensitively against all usernames, in the map's unspecified order;
     * an empty prefix returns every name.
     */
    public List<String> prefixedUsers(String com) {
        List<String> ret = new LinkedList<String>();
        for (String key : userCodes.keySet()) {
            if (key.toLowerCase().startsWith(com.toLowerCase())) {
                ret.add(key);
            }
        }
        return ret;
    }

    /**
     * User id of the current schema, or -1 when the schema was not found among the rows.
     */
    int schema = -1;

    /**
     * Maps each username to its user_id as read from all_users.
     */
    private Map<String,Integer> userCodes = new HashMap<String,Integer>();
    /**
     * Keyed by connection name and holding only fully loaded caches.
     */
    static Map<String,UsersCache> usersAtConnection = new HashMap<String,UsersCache>();
}

/*
 * Resolves a synonym name to its target table as OWNER.TABLE for one named connection, querying
 * the dictionary once for each synonym and user pair and keeping the answer. fillIn hands out one
 * instance per connection name from a static map without touching the database. getTable then does
 * the lookup while holding the connection's lock.
 */
package oracle.dbtools.raptor.insight;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.util.Service;

/**
 * Caches synonym resolution per connection.
 */
public class SynonymsCache {
    private String connection;
    static Map<String, SynonymsCache> synonymsAtConnection = new HashMap<String, SynonymsCache>();

    public static SynonymsCache fillIn(String connection) {
        SynonymsCache tmp = (SynonymsCache)synonymsAtConnection.get(connection);
        if (tmp!=null){
            return tmp;                
        }
        tmp = new SynonymsCache();
        tmp.connection = connection;
        synonymsAtConnection.put(connection,tmp);
        final SynonymsCache cachedCopy = tmp;
        return cachedCopy;
    }

    /**
     * Answers are keyed by pair(syn, user). A lookup that found no synonym is stored as null, and
     * the containsKey check makes that null a cached answer too.
     */
    private Map<String, String> tmp = new HashMap<String, String>();
    public String getTable(String user, String syn) {
        if(tmp.containsKey(pair(syn, user))){
            return tmp.get(pair(syn, user));
        }
        String ret = null;
        final String sql;
        ResultSetWrapper rsw = null;
        ReentrantLock dbLockR = null;
        try {
            final Connection connection = InsightableOracleDatabase.getConnection(this.connection, false);
            dbLockR = Connections.getInstance().getLock(connection);
            // Waits up to ten seconds for the connection lock; on timeout it returns null and
            // caches nothing, so a later call tries again.
            boolean dbLock = dbLockR.tryLock(10000, TimeUnit.MILLISECONDS);
            if (!dbLock) {
                return null;
            }
            LinkedList<String> binds = new LinkedList<String>();
            binds.add(Service.handleMixedCase(syn));
            binds.add(Service.handleMixedCase(syn));
            String userCondition = "owner in (user,'PUBLIC')";
            // With a user given, only that owner's synonyms match; without one, both the current
            // user's synonyms and public synonyms qualify.
            if (user!=null) {
                // the owner bind comes first in the statement
                userCondition = "owner = ?";
                binds.addFirst(Service.handleMixedCase(user));
            }
            
            // The subquery drops the match when the current user owns a table or view of the same
            // name, which takes precedence over the synonym. The two synonym binds fill
            // synonym_name and object_name.
            sql = "select table_owner, table_name from all_synonyms \nwhere "+userCondition+" and synonym_name=? \n" +
            		    		"and not exists ( \n" +
                "select user, object_name from user_objects \n" +
                "where object_name=? and object_type in ('TABLE','VIEW')) \n";
            rsw = DBUtil.getInstance(connection).executeQuery(sql,binds);
            
            if(rsw == null){
                return ret;
            }
            final ResultSet rs1 = rsw.getResultSet();
            if (rs1.next()) {
                ret = rs1.getString("table_owner")+"."+rs1.getString("table_name");
            }
            tmp.put(pair(syn, user), ret);
        } catch (Exception exc) {
            // A failure is logged with its top stack frame as the message and is not cached.
            Logger.getLogger(SynonymsCache.class.getName()).log(Level.WARNING, exc.getStackTrace()[0].toString(), exc);
        } finally {
            if (rsw != null) {
                rsw.close();
            }
            // The ownership check skips unlocking when tryLock timed out or when the call failed
            // before the lock was taken.
            if (dbLockR != null && dbLockR.isHeldByCurrentThread()){
                dbLockR.unlock();
            }
        }
        return ret;
    }

    /**
     * Forms the cache key: user HR and synonym EMP give HR.EMP, while a null user gives just EMP.
     */
    private String pair(String table, String user) {
        if (user==null) {
            return table;
        } else {
            return user+"." + table;
        }
    }
}

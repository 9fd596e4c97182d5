package oracle.dbtools.raptor.dba.navigator.actions.backupwizards;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.ui.Utils;
import oracle.dbtools.raptor.utils.Connections;

/**
 * Base for the backup wizard models: named queries are looked up against the concrete subclass,
 * and each query runs under the shared connection lock.
 */
public abstract class AbstractModelObject {
    /**
     * Constructor.
     */
    protected AbstractModelObject() {
    }

    public interface ResultSetSink {
        void process(ResultSet rs) throws SQLException;
    }

    /**
     * Return the specified query.
     * 
     * @param connection
     *            connection object
     * @param queryName
     *            query name
     * @return query
     */
    protected String getQuery(Connection connection,
                              String queryName) {
        // Passing getClass() resolves the query name against the runtime subclass, so each
        // subclass supplies its own query set.
        return Utils.getQuery(getClass(), connection, queryName);
    }

    /**
     * Process a query with no bind variables.
     * 
     * @param connection
     *            connection object
     * @param queryName
     *            query name
     * @param sink
     *            result set consumer
     * @return true if the query executed; false otherwise
     */
    protected boolean query(Connection connection,
                            String queryName,
                            ResultSetSink sink) {
        // An empty map stands for no bind variables, so callers need not pass null.
        return query(connection, queryName, new HashMap<String, Object>(), sink);
    }

    /**
     * Process a query.
     * 
     * @param connection
     *            connection object
     * @param queryName
     *            query name
     * @param bindVariables
     *            bind variables
     * @param sink
     *            result set consumer
     * @return true if the query executed; false otherwise
     */
    protected boolean query(Connection connection,
                            String queryName,
                            Map<String, ?> bindVariables,
                            ResultSetSink sink) {
        boolean result = false;

        // If the lock cannot be taken, nothing runs, the sink is never called and the method
        // returns false.
        if (Connections.getInstance().lock(connection)) {
            ResultSetWrapper osw = null;

            try {
                DBUtil dbUtil = DBUtil.getInstance(connection);
                // Errors surface as SQLException so they reach the catch below rather than being
                // swallowed by DBUtil.
                dbUtil.setRaiseError(true);

                osw = dbUtil.executeOracleQuery(getQuery(connection, queryName), bindVariables);

                // A null wrapper means no query ran; the result stays false.
                if (osw != null) {
                    // The sink reads the rows before the finally block closes the wrapper, so it
                    // must not keep the ResultSet.
                    sink.process(osw.getResultSet());
                    result = true;
                }
            } catch (SQLException ex) {
                // A failure in the query or in the sink is logged and reported only as false; the
                // exception is not rethrown.
                Logger.getLogger(getClass().getName())
                      .log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
            } finally {
                if (osw != null) {
                    osw.close();
                }

                // Unlocked on every path once locked, including after a sink exception.
                Connections.getInstance().unlock(connection);
            }
        }

        return result;
    }
}

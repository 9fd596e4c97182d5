/*
 * Base for model classes that run a named query on a database connection and hand the rows to a
 * callback. The SQL is looked up by resource name relative to the concrete subclass. The
 * connection stays locked for the whole run, and callers learn only whether the sink finished.
 */
package oracle.dbtools.scheduler.wizards;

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

public abstract class AbstractModelObject {
  protected AbstractModelObject() {}

  protected String getQuery(Connection conn, String resourceName) {
    return Utils.getQuery(getClass(), conn, resourceName);
  }

  public interface ResultSetSink {

    void process(ResultSet resultSet) throws SQLException;

  }

  /**
   * Runs the query with an empty bind map.
   */
  protected boolean query(Connection conn, String resourceName,
      ResultSetSink resultSetSink) {
    return query (conn, resourceName, new HashMap<String, Object>(), resultSetSink);
  }

  protected boolean query(Connection conn, String resourceName,
      Map<String, ?> bindVars, ResultSetSink resultSetSink) {
    // Stays false if the lock is refused, if no result set wrapper comes back, or if the query or
    // the sink throws SQLException; that exception is logged and not rethrown.
    boolean success = false;

    // Try to lock connection
    if (Connections.getInstance().lock(conn)) {

    ResultSetWrapper rsw = null;
      try {
        DBUtil dbUtil = DBUtil.getInstance(conn);
        dbUtil.setRaiseError(true);

        rsw = dbUtil.executeOracleQuery(getQuery(conn, resourceName), bindVars);
        if (rsw != null) {
          resultSetSink.process(rsw.getResultSet());
          success = true;
        }
      } catch (SQLException e) {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      } finally {
        if (rsw != null) {
          rsw.close();
        }
        // Unlocking sits in finally, so a failing query or sink still releases the connection it
        // locked above.
        Connections.getInstance().unlock(conn);
      }
    }

    return success;
  }
}

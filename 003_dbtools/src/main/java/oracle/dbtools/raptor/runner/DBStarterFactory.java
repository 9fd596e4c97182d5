package oracle.dbtools.raptor.runner;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.db.DBUtil;
import oracle.jdbc.OracleTypes;

/**
 * Runs the blocks built for stored procedures, and knows which connections a debug session holds.
 */
public class DBStarterFactory {

  /**
   * The starter of a PL/SQL block; paramTableModel holds the parameters of the last block run.
   */
  public static class PlSqlStarter {
    /**
     * Static, so each run dialog's OK overwrites it; bindParameters reads the one last set.
     */
    public static ParamTableModel paramTableModel;
  }

  /** A connection that a debug session holds may not be closed or reused meanwhile. */
  public static boolean isDebugSessionActive(String connName) {
    synchronized (s_debugSessions) {
      // A null name is never active.
      return connName != null && s_debugSessions.contains(connName);
    }
  }

  /** Marks the connection as held by a debug session, or free again. */
  public static void setDebugSessionActive(String connName, boolean active) {
    synchronized (s_debugSessions) {
      if (active) {
        s_debugSessions.add(connName);
      } else {
        s_debugSessions.remove(connName);
      }
    }
  }

  /**
   * Registers the binds of a run block as outputs, each in the order it occurs. The block hands
   * out through a bind, named as its variable, each value that DBMS_OUTPUT cannot print; a REF
   * CURSOR comes back as a cursor, anything else as text.
   */
  public static void bindParameters(String sql, CallableStatement cstmt, ParamTableModel model) throws SQLException {
    // Position i + 1 is the bind's place in the list getBinds returns.
    List<String> binds = DBUtil.getBinds(sql, true);
    for (int i = 0; i < binds.size(); i++) {
      boolean isCursor = false;
      // Without a model every bind is registered as VARCHAR.
      for (int j = 0; model != null && j < model.getRowCount(); j++) {
        Parameter param = model.getParameter(j);
        // Names match ignoring case; when several rows match, the last decides, and no match means
        // VARCHAR.
        if (binds.get(i).equalsIgnoreCase(param.getVarName())) {
          isCursor = param.getType().isCursor();
        }
      }
      cstmt.registerOutParameter(i + 1, isCursor ? OracleTypes.CURSOR : Types.VARCHAR);
    }
  }

  private static final Set<String> s_debugSessions = new HashSet<String>();
}

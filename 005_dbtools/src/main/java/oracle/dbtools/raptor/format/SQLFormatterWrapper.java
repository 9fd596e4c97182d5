/*
 * Wrapper that runs a SQL query on a named connection as soon as it is constructed. The query runs
 * while the connection resolver's lock for that name is held, with optional bind arguments, and
 * the resulting result set is handed to the parent class. The connection is looked up again by
 * name each time it is needed.
 */
package oracle.dbtools.raptor.format;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.ConnectionResolver;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.javatools.db.DBException;

public class SQLFormatterWrapper extends ResultSetFormatterWrapper {

  private String m_connName;
  private String m_sql;
  private ResultSetWrapper m_rs;
  
  public SQLFormatterWrapper(String connName, String sql) {
	  this(connName, sql, null);
  }

  public SQLFormatterWrapper(String connName, String sql, Map<String, ?> args) {
    m_connName = connName;
    m_sql = sql;
    ConnectionResolver resolver = DBUtil.getConnectionResolver();
    // If the lock cannot be taken, no query runs and m_rs stays null; close allows for that.
    if( resolver.lock(connName) ) {
        try {
            if (args == null) {
                m_rs = DBUtil.getInstance(connName).executeQuery(sql,  (List) null);
            } else {
                m_rs = DBUtil.getInstance(connName).executeQuery(sql,  args);
            }
            setResultSet(m_rs.getResultSet());
        } finally {
            // Releases the lock even when the query throws.
            resolver.unlock(connName);
        }
    } else {
        System.out.println("Unable to get lock for connection");  //TODO log or throw error?
    }
  }
  
  /**
   * Returns null if the connection cannot be resolved.
   */
  public Connection getConnection() {
    Connection result=null;
    try {
		result = DBUtil.getConnectionResolver().getConnection(m_connName);
	} catch (DBException e) {
		// TODO: throw error?
	}
    return result;
  }

  public String getSQL() {
    return m_sql;
  }
  
  public void close() {
    if (m_rs != null) {
      m_rs.close();
    }
  }
  
}

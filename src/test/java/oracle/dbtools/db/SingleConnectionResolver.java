/*
 * Gives tests one shared JDBC connection through DBUtil's resolver. The first connect() call, made
 * while no resolver is installed, opens a connection and installs a resolver that wraps it. Later
 * calls return the connection held by the installed resolver. Every connection name resolves to
 * that one connection, which is named "test" and reported as Oracle. Every lock succeeds and
 * getDatabase gives null.
 */
package oracle.dbtools.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import oracle.javatools.db.Database;

/**
 * For tests: one connection to the database stand-in, named "test", set as DBUtil's resolver.
 */
public class SingleConnectionResolver implements ConnectionResolver
{
  private final Connection m_conn;

  /**
   * The constructor is private, so connect() is the only place an instance is made.
   */
  private SingleConnectionResolver(Connection conn)
  {
    m_conn = conn;
  }

  /**
   * @return the connection, to the in-memory H2 database named by the stand-in driver's setting
   */
  public static synchronized Connection connect() throws SQLException
  {
    // The check and the install run under the class lock, so concurrent first calls open only one
    // connection.
    if (DBUtil.getConnectionResolver() == null)
    {
      // The property is set before the connection is opened.
      System.setProperty("backend.h2.database", "mem:core005;DB_CLOSE_DELAY=-1");
      DBUtil.setConnectionResolver(new SingleConnectionResolver(DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:xe", "scott", "tiger")));
    }
    // Assumes the installed resolver is this class; a resolver of another kind, installed
    // elsewhere, fails this cast.
    return ((SingleConnectionResolver) DBUtil.getConnectionResolver()).m_conn;
  }

  public Connection getConnection(String connName) { return m_conn; }
  public String getConnectionName(Connection conn) { return "test"; }
  public Properties getConnectionInfo(String connName) { return new Properties(); }
  public String getConnectionType(Connection conn) { return "Oracle"; }
  public boolean isOracle(Connection conn) { return true; }
  public String[] getConnNames() { return new String[] { "test" }; }
  /**
   * Subtypes and the temporary flag are ignored, so the result is always the one name "test".
   */
  public String[] getConnNames(String[] subtypes, boolean includeTemp) { return getConnNames(); }
  public Database getDatabase(Connection conn) { return null; }
  public boolean lock(Connection conn) { return true; }
  public void unlock(Connection conn) { }
  public boolean checkLock(Connection conn) { return true; }
  public boolean lock(String connName) { return true; }
  public void unlock(String connName) { }
}

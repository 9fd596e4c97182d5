package oracle.dbtools.metadata.persistence;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A result set with the statement it came from; closing it closes both.
 */
public class CloseableResultSet
{
  private Statement m_stmt;
  private ResultSet m_rs;

  /**
   * Both are held together so that close() releases them in one call.
   */
  public CloseableResultSet( Statement stmt, ResultSet rs )
  {
    m_stmt = stmt;
    m_rs = rs;
  }

  public ResultSet getResultSet()
  {
    return m_rs;
  }

  public void close()
  {
    close( m_stmt, m_rs );
  }

  /**
   * Closes the result set and the statement, either of which may be null; errors are passed over.
   */
  public static void close( Statement stmt, ResultSet rs )
  {
    // The result set is closed before its statement, and a failure on one still lets the other
    // close.
    try { if ( rs != null ) rs.close(); } catch ( SQLException e ) {}
    try { if ( stmt != null ) stmt.close(); } catch ( SQLException e ) {}
  }
}

package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The database connection the accessors read object definitions through. It knows the
 * database's version and whether the DBA views can be read.
 */
public class CMConnection
{
  public CMConnection(Connection conn)
  {
    m_conn = conn;
  }

  public Statement createStatement()
    throws SQLException
  {
    return m_conn.createStatement();
  }

  public PreparedStatement prepareStatement(String sql)
    throws SQLException
  {
    return m_conn.prepareStatement(sql);
  }

  public CallableStatement prepareCall(String sql)
    throws SQLException
  {
    return m_conn.prepareCall(sql);
  }

  public void close()
    throws SQLException
  {
    m_conn.close();
  }

  /**
   * The database's version, e.g. "11.2.0.1.0", as its driver reports it.
   */
  public String getVersion()
    throws SQLException
  {
    // The version is cached on first use, so the metadata is asked only once per CMConnection.
    if (m_version == null)
    {
      m_version = m_conn.getMetaData().getDatabaseProductVersion();
    }
    return m_version;
  }

  /**
   * True when the database's version is at least the given dotted version; missing parts
   * count as 0, so "11.2" is higher than "11.1.0.0.0".
   */
  public boolean isVersionEqualOrHigher(String version)
    throws SQLException
  {
    return compareVersions(getVersion(), version) >= 0;
  }

  /**
   * True when the DBA views can be read by this user; found out once per connection.
   */
  public boolean canAccessDbaViews()
  {
    if (m_dbaAccess == null)
    {
      Statement stmt = null;
      ResultSet rs = null;
      try
      {
        stmt = m_conn.createStatement();
        // The query never returns rows. It is run only to see whether reading the view raises an
        // error.
        rs = stmt.executeQuery("select count(*) from dba_tab_comments where 1 = 0");
        m_dbaAccess = Boolean.TRUE;
      }
      catch (SQLException se)
      {
        // Any SQL error counts as no access and is cached, so it is not retried on this
        // connection.
        m_dbaAccess = Boolean.FALSE;
      }
      finally
      {
        close(stmt, rs);
      }
    }
    return m_dbaAccess.booleanValue();
  }

  /**
   * Compares the leading numbers of two dotted versions; text after them (a date, a build
   * name) is ignored.
   */
  static int compareVersions(String v1, String v2)
  {
    int[] n1 = versionNumbers(v1);
    int[] n2 = versionNumbers(v2);
    for (int i = 0; i < Math.max(n1.length, n2.length); i++)
    {
      int a = (i < n1.length) ? n1[i] : 0;
      int b = (i < n2.length) ? n2[i] : 0;
      if (a != b)
      {
        return (a < b) ? -1 : 1;
      }
    }
    return 0;
  }

  private static int[] versionNumbers(String v)
  {
    // "11.2.0.1.0 Production" keeps "11.2.0.1.0". Null, or text not starting with a digit, gives
    // an empty array, which compares as all zeros.
    String digits = (v == null) ? "" : v.trim().replaceFirst("^([0-9]+(\\.[0-9]+)*).*$", "$1");
    if (!digits.matches("[0-9]+(\\.[0-9]+)*"))
    {
      return new int[0];
    }
    String[] parts = digits.split("\\.");
    int[] numbers = new int[parts.length];
    for (int i = 0; i < parts.length; i++)
    {
      // A part beyond the int range throws NumberFormatException.
      numbers[i] = Integer.parseInt(parts[i]);
    }
    return numbers;
  }

  public static void close(Statement stmt)
  {
    close(stmt, null);
  }

  /**
   * Closes the result set, then the statement; either may be null and errors are ignored.
   */
  public static void close(Statement stmt, ResultSet rs)
  {
    // Separate try blocks mean a failing result set close still lets the statement close.
    try
    {
      if (rs != null)
      {
        rs.close();
      }
    }
    catch (SQLException se)
    {
    }
    try
    {
      if (stmt != null)
      {
        stmt.close();
      }
    }
    catch (SQLException se)
    {
    }
  }

  private Connection m_conn = null;
  private String m_version = null;
  private Boolean m_dbaAccess = null;
}

// Stand-in for the database driver: answers jdbc:oracle: URLs (and the server side's
// jdbc:default:connection) by opening an H2 database in the
// matching compatibility mode, the stand-in for the database server. Host, port and service in the
// URL are ignored; the system property backend.h2.database names the H2 database (default: a file
// under the user's home, "~/.backend/db"; "mem:name" gives an in-memory one). A file database is
// opened in H2's mixed mode (AUTO_SERVER), so another process (the TimesTen utilities' stand-ins
// in stubs/bin) reaches it too.
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements java.sql.Driver
{
  private static final String PREFIX = "jdbc:oracle:";
  private static final org.h2.Driver s_h2 = new org.h2.Driver();
  /** The URL of the session's own connection, as Java running inside the database opens it. */
  private static final String DEFAULT = "jdbc:default:connection";
  private static volatile Properties s_lastLogon = new Properties();

  public Connection connect(String url, Properties info) throws SQLException
  {
    if (!acceptsURL(url))
      return null;
    Properties props = new Properties();
    if (info != null)
      props.putAll(info);
    // The server-side default connection is the calling session's: the logon last opened here.
    if (url.equals(DEFAULT))
      props.putAll(s_lastLogon);
    // A logon written into the URL, as in jdbc:oracle:thin:scott/tiger@host:1521:orcl, wins.
    int at = url.indexOf('@');
    String head = url.equals(DEFAULT) ? "" : url.substring(PREFIX.length(), at < 0 ? url.length() : at);
    String logon = head.substring(head.indexOf(':') + 1);
    if (logon.length() > 0)
    {
      int slash = logon.indexOf('/');
      props.setProperty("user", slash < 0 ? logon : logon.substring(0, slash));
      if (slash >= 0)
        props.setProperty("password", logon.substring(slash + 1));
    }
    Properties logonProps = new Properties();
    logonProps.setProperty("user", props.getProperty("user", ""));
    logonProps.setProperty("password", props.getProperty("password", ""));
    s_lastLogon = logonProps;
    String database = System.getProperty("backend.h2.database", "~/.backend/db");
    // VALUE, KEY and CURRENT_SCHEMA are column names and aliases in the tools' SQL, keywords in H2 (and HOUR, MINUTE, PRIMARY, YEAR in the reporting repository's).
    Connection h2 = s_h2.connect("jdbc:h2:" + database + ";MODE=Oracle;NON_KEYWORDS=VALUE,KEY,CURRENT_SCHEMA,HOUR,MINUTE,PRIMARY,YEAR"
                                 + (database.startsWith("mem:") ? "" : ";AUTO_SERVER=TRUE"), logonProps);
    Server.open(h2);
    return Delegate.connection(h2, props);
  }

  public boolean acceptsURL(String url)
  {
    return url != null && (url.startsWith(PREFIX) || url.equals(DEFAULT));
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
  {
    DriverPropertyInfo user = new DriverPropertyInfo("user", info == null ? null : info.getProperty("user"));
    DriverPropertyInfo password = new DriverPropertyInfo("password", info == null ? null : info.getProperty("password"));
    return new DriverPropertyInfo[] { user, password };
  }

  /** The driver's release: that of the server it stands for. */
  public int getMajorVersion()
  {
    return Server.MAJOR_VERSION;
  }

  public int getMinorVersion()
  {
    return Server.MINOR_VERSION;
  }

  public boolean jdbcCompliant()
  {
    return false;
  }

  public Logger getParentLogger()
  {
    return Logger.getLogger("oracle.jdbc");
  }
}

/*
 * Recognizes connections made through the JDK's JDBC-ODBC bridge and wraps them in a
 * ConnectionInfo. createConnectionInfo reads the metadata and database version, then asks getURL
 * for the bridge URL. getURL works by reflection and returns null for any other kind of
 * connection. A null URL, or one containing the excluded text, makes createConnectionInfo return
 * null.
 */
package oracle.dbtools.thirdparty.jdbc;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.classloader.util.AnnotatedClassNotFoundException;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.ConnectionInfo;
import oracle.dbtools.raptor.navigator.ConnectionRecognizer;
import oracle.javatools.util.Version;

public class JdbcConnectionRecognizer implements ConnectionRecognizer
{
  public static String getURL(Connection connection)
  {
    String url = null;

    try {
      // Loads the bridge class reflectively, so there is no compile-time dependency on it; a null
      // connection throws here and the exception is logged below.
      Class<? extends Connection> cls =
          Class.forName("sun.jdbc.odbc.JdbcOdbcConnection").asSubclass(Connection.class);
      if (cls.isAssignableFrom(connection.getClass())) {
        Method m = cls.getDeclaredMethod("getURL");

        if (m != null) {
          url =
              (String)m.invoke(connection);
        }
      }
    }
    catch (AnnotatedClassNotFoundException cnfe) {
    }
    catch (Exception e) {
      Logger.getLogger(JDBCBasicPanel.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }

    return url;
  }

  public ConnectionInfo createConnectionInfo(String connName, Connection connection) {
    ConnectionInfo connectionInfo = null;
    try
    {
      DatabaseMetaData dmd = connection.getMetaData();

      Version ver =
        DBUtil.getDbVersion(connection);

      String url = getURL(connection);

      // For example, a URL of null gives no ConnectionInfo, and the caller receives null.
      if ((url != null) &&
        (url.indexOf("Microsoft Access") == -1))
      {
        connectionInfo = new ConnectionInfo(connName, connection, ver, "ODBCBridge", null, dmd.getUserName());
      }

    }
    catch (SQLException e)
    {
      // SQL failures are logged, and null is returned.
      Logger.getLogger(JDBCBasicPanel.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }

    return connectionInfo;
  }
}

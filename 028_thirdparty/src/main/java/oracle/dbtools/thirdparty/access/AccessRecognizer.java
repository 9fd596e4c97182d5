/*
 * Marks a navigator connection as Access when the URL read from it contains the text Microsoft
 * Access. It then returns connection info of type ACCESS with the database version, and otherwise
 * returns null, including when no URL can be read.
 */
package oracle.dbtools.thirdparty.access;

import java.sql.Connection;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.ConnectionInfo;
import oracle.dbtools.raptor.navigator.ConnectionRecognizer;
import oracle.dbtools.thirdparty.jdbc.JdbcConnectionRecognizer;
import oracle.javatools.util.Version;

public class AccessRecognizer
  implements ConnectionRecognizer
{
  public ConnectionInfo createConnectionInfo(String connectionName, Connection connection)
  {
    ConnectionInfo info = null;

    Version dbVersion = DBUtil.getDbVersion(connection);
    String url = JdbcConnectionRecognizer.getURL(connection);
    // Both bridge URLs built by BasicPanel name a Microsoft Access driver, so connections opened
    // through this add-in pass the check.
    if ((url != null) && (url.indexOf("Microsoft Access") >= 0)) {
      info = new ConnectionInfo(connectionName, connection, dbVersion, "ACCESS", null, null);
    }
    return info;
  }
}

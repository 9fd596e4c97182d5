package oracle.dbtools.thirdparty.mysql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.ConnectionInfo;
import oracle.dbtools.raptor.navigator.ConnectionRecognizer;
import oracle.dbtools.raptor.utils.Connections;

/**
 * Recognizes the connections the MySQL page made (subtype "MYSQL"), so the navigator shows them
 * with the MySQL definitions; their schema is the database the connection is in.
 */
public class MySQLConnectionRecognizer implements ConnectionRecognizer
{
  public ConnectionInfo createConnectionInfo(String connName, Connection connection)
  {
    ConnectionInfo connectionInfo = null;
    Properties props = Connections.getInstance().getConnectionInfo(connName);
    // Connections with no stored properties, or with another subtype, give null and are not
    // claimed here.
    if ((props != null) && MySQLBrowserAddin.SUBTYPE_MYSQL.equals(props.getProperty("subtype")))
    {
      try
      {
        // The schema is the connection's current catalog, that is, the MySQL database it is in.
        connectionInfo = new ConnectionInfo(connName, connection, DBUtil.getDbVersion(connection),
          MySQLBrowserAddin.SUBTYPE_MYSQL, null, connection.getCatalog());
      }
      catch (SQLException e)
      {
        // A failed version or catalog lookup is logged, and null is returned as for an
        // unrecognized connection.
        Logger.getLogger(MySQLConnectionRecognizer.class.getName()).log(Level.WARNING, e.getMessage(), e);
      }
    }
    return connectionInfo;
  }
}

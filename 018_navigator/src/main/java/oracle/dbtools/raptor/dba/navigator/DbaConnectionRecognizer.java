/*
 * Produces navigator connection info only for connections whose JDBC metadata reports the product
 * name "Oracle". The info carries the product name plus " DBA" as its label, the version from
 * DBUtil, and the metadata user name. Any other product, or any SQLException while reading
 * metadata, yields null.
 */
package oracle.dbtools.raptor.dba.navigator;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.ConnectionInfo;
import oracle.dbtools.raptor.navigator.ConnectionRecognizer;
import oracle.javatools.util.Version;

public class DbaConnectionRecognizer implements ConnectionRecognizer
{

  public ConnectionInfo createConnectionInfo(String qualifiedName, Connection conn)
  {
    ConnectionInfo info = null;
    DatabaseMetaData dmd = null;
    try {
      dmd = conn.getMetaData();
      String product = dmd.getDatabaseProductName();
      if ("Oracle".equals(product)) {
        Version v = DBUtil.getDbVersion(conn);
        String user = dmd.getUserName();
        info = new ConnectionInfo(qualifiedName, conn, v, product + " DBA", null, user);
      }
    } catch (SQLException e) {
      // ignore
    }
    
    return info;
  }
}

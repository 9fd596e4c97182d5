/*
 * Recognises DB2 connections by whether the connection's class name starts with com.ibm.db2. For
 * those it returns a ConnectionInfo of type DB2 with the metadata user name; for any other
 * connection it returns null.
 */
package oracle.dbtools.thirdparty.db2;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.ConnectionInfo;
import oracle.dbtools.raptor.navigator.ConnectionRecognizer;
import oracle.javatools.util.Version;

public class DB2ConnectionRecogniser implements ConnectionRecognizer
  {
    public DB2ConnectionRecogniser()
    {
    }

    public ConnectionInfo createConnectionInfo(String name, Connection conn)
    {

      ConnectionInfo ci = null;
      try
      {
        DatabaseMetaData dbMeta = conn.getMetaData();
        // Metadata and version are fetched before the class check, so an SQLException from either
        // one also yields null.
        String connClazz = conn.getClass().getName();
        Version ver = DBUtil.getDbVersion(conn);

        if (connClazz.startsWith("com.ibm.db2"))
        {
          ci = new ConnectionInfo(name, conn, ver, "DB2", null, dbMeta.getUserName());
        }
      }
      catch (SQLException e)
      {
      }
      return ci;
    }
  }

/*
 * Builds the navigator's ConnectionInfo for an Informix connection from the JDBC metadata user
 * name and the version returned by DBUtil. If any call in the try block throws SQLException, the
 * exception is swallowed and null is returned, so callers must handle a null result.
 */
package oracle.dbtools.thirdparty.informix;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.ConnectionInfo;
import oracle.dbtools.raptor.navigator.ConnectionRecognizer;
import oracle.javatools.util.Version;

public class InformixConnectionRecogniser implements ConnectionRecognizer
{
   public ConnectionInfo createConnectionInfo(String connectionName, Connection sqlConnection) {
      ConnectionInfo ci = null;
     
      String conErrorMessage = null;
      try
      {
         DatabaseMetaData md = sqlConnection.getMetaData();
         Version dbmsVersion = null;
         String dbmsVersionName = sqlConnection.getClass().getName();

         
         dbmsVersion=DBUtil.getDbVersion(sqlConnection);

         
         // The error message argument is always null here.
         ci = new ConnectionInfo(connectionName, sqlConnection, dbmsVersion, InformixBrowserAddin.SUBTYPE_INFORMIX,conErrorMessage,md.getUserName());
        
      }
      catch (SQLException e)
      {
      }
      return ci; 
   }

   public static void main(String[] args)
   {

   }
}

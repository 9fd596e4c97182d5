/*
 * Decides whether an open JDBC connection is DB2 by checking whether the connection class name
 * starts with "com.ibm.db2". If it does, it returns connection info tagged "UDB" with the database
 * version and the metadata user name. Otherwise, or if metadata access throws SQLException, it
 * returns null.
 */
package oracle.dbtools.thirdparty.udb;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.ConnectionInfo;
import oracle.dbtools.raptor.navigator.ConnectionRecognizer;
import oracle.javatools.util.Version;

public class UDBConnectionRecogniser implements ConnectionRecognizer
{

    public UDBConnectionRecogniser()
    {
    }

    public ConnectionInfo createConnectionInfo(String connName, Connection conn)
    {
        ConnectionInfo connectionInfo = null;
        DatabaseMetaData dmd = null;
        try
        {
            dmd = conn.getMetaData();
            String clazz = conn.getClass().getName();
            // The version is read before the class-name check, so non-DB2 connections are still
            // queried for it.
            Version version = DBUtil.getDbVersion(conn);
            if(clazz.startsWith("com.ibm.db2"))
                connectionInfo = new ConnectionInfo(connName, conn, version, "UDB", null, dmd.getUserName());
        }
        catch(SQLException sqle) { }
        return connectionInfo;
    }
}

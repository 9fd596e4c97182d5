/*
 * Recognizes live connections made through the JDBC-ODBC bridge. getURL looks up the bridge
 * connection class by name and reflectively calls its getURL method on the connection, yielding
 * null when the class is absent, the connection is of another kind, or the call fails.
 * createConnectionInfo wraps a connection as "ODBCBridge" only when such a URL exists and does not
 * mention "Microsoft Access"; otherwise it returns null.
 */
package oracle.dbtools.thirdparty.jdbc;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.ConnectionInfo;
import oracle.dbtools.raptor.navigator.ConnectionRecognizer;
import oracle.javatools.util.Version;

public class DMJDBCConnectionRecognizer implements ConnectionRecognizer {
    /**
     * Tries to retrieve, through reflection, the URL that was used to create an
     * ODBC-bridge connection.
     * 
     * @param conn      A JDBC driver provided Connection object
     * @return 			The URL string or null if something goes wrong.
     */
    public static String getURL(Connection conn) {
        Class<? extends Connection> jdbcOdbcConn = null;
        String url = null;
        Method meth = null;
        
        try {
            // Looking the class up by name avoids a compile-time dependency; if it is absent, the
            // ClassNotFoundException is caught below and null is returned.
            jdbcOdbcConn = Class.forName("sun.jdbc.odbc.JdbcOdbcConnection").asSubclass(Connection.class);
            // Proceeds only when conn is that bridge class or a subclass of it.
            if (jdbcOdbcConn.isAssignableFrom(conn.getClass())) {
                // getDeclaredMethod sees only methods declared on the bridge class itself and
                // throws NoSuchMethodException when none matches, which the catch handles.
                meth =  jdbcOdbcConn.getDeclaredMethod("getURL");
                if (meth != null) {
                    url = (String) meth.invoke(conn);                    
                }
            }
        } catch (Exception e) {
        	// Failures are logged as warnings and the method falls through to return null.
        	Logger.getLogger(DMJDBCBasicPanel.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);        	
        }
        return url; 
    }
	
	/**
	 * Returns null for non-bridge connections, for Access URLs, or when reading the metadata or
	 * the version throws SQLException; the user name comes from the connection metadata.
	 */
	@Override
	public ConnectionInfo createConnectionInfo(String connName, Connection conn) {
		ConnectionInfo connInfo = null;
		DatabaseMetaData dbmetadata = null;
        try {
            dbmetadata = conn.getMetaData();
            Version dbVersion = DBUtil.getDbVersion(conn);
            String customUrl = getURL(conn);
            if (customUrl != null && customUrl.indexOf("Microsoft Access") == -1) //$NON-NLS-1$
                connInfo = new ConnectionInfo(connName, conn, dbVersion, "ODBCBridge", null, dbmetadata.getUserName()); //$NON-NLS-1$
        } catch (SQLException e) {
        	Logger.getLogger(DMJDBCBasicPanel.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);        	
        }
		return connInfo;
	}

}

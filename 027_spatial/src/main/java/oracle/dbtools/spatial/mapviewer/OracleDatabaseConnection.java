/*
 * Keeps one process-wide JDBC Connection behind a lazily created singleton, so code that stores a
 * connection and code that later reads it see the same object. Reading it first runs
 * testConnection as a liveness check and reports the result on standard output. The stored
 * connection is returned whatever the check finds, including null.
 */
package oracle.dbtools.spatial.mapviewer;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OracleDatabaseConnection{

    private Connection conn = null;
    final private static boolean DEBUG = false;

    private static OracleDatabaseConnection oracleDatabaseConnection = null;

    private OracleDatabaseConnection(){
    }

    public static OracleDatabaseConnection getInstance(){
        // Created on the first call and reused by every later call.
        if (oracleDatabaseConnection == null){
            oracleDatabaseConnection = new OracleDatabaseConnection();
        }
        return oracleDatabaseConnection;
    }

    public void setCurrentConnection(java.sql.Connection conn) {
        this.conn = conn;
    }

    public java.sql.Connection getCurrentConnection() {
        testConnection();
        return this.conn;
    }

    /** tests the current connection, returns true if connection succeeds.  Otherwise it returns false. */
    public boolean testConnection(){

        Connection connection = null;

        if (conn != null){
            try {
                connection = conn;

                // getCatalog serves as a simple round trip. A SQLException from a failing
                // connection turns into a logged false.
                String catalog = connection.getCatalog();
                System.out.println("OracleDatabaseConnection.testConnection.Connection OK. Catalog=" + catalog);

                return true;
            } catch (SQLException errMessage) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, errMessage.getStackTrace()[0].toString(), errMessage);
                return false;
            }
        }
        else{
            System.out.println("OracleDatabaseConnection.testConnection.Connection Failed");

            return false;
        }
    }

}

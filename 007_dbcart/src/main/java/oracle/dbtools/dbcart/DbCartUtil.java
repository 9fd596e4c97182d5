/*
 * Static helpers that connect cart code to IDE connections and to the cart window. getConnection
 * looks up a named connection and prompts the user to choose one when the lookup gives null.
 * getPanel and getTableModel reach the DbCartPanel through the cart window's GUI. On its first
 * call that GUI only creates the panel, and it runs init only while the window is visible, so
 * getTableModel returns null until then.
 */
package oracle.dbtools.dbcart;

import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;
import oracle.jdbc.OracleConnection;

/**
 * DbCart Utility methods
 *
 */
public class DbCartUtil {

    /**
     * Last connection chosen in the prompt. It is shared across calls and preselected the next
     * time the prompt appears.
     */
    private static String _dbName;
    
    /**
     * Return a database connection, give a connection name
     * @param connName - name of connection
     * @return OracleConnection
     * @throws DBException - if a database error occurs
     */
    public static OracleConnection getConnection(String connName) throws DBException {
       OracleConnection conn = null;
        // Names that already carry the prefix are used as they are; others get it added, so "HR"
        // is looked up as "IdeConnections%23HR".
        if (connName.startsWith("IdeConnections%23")) {
             conn  = (OracleConnection)Connections.getInstance().getConnection(connName);
        }    
        else
             conn  = (OracleConnection)Connections.getInstance().getConnection("IdeConnections%23"+connName);

        // When no connection is found, the user picks one, and the lookup is repeated with the
        // chosen name.
        if (conn == null) {
            // ask for connection 
           _dbName = ConnectionSelectorUI.getConnection(ConnectionArb.getString("SQL_VIEWER_CONNECTION_CHOICE_TITLE"),
                                                            ConnectionArb.getString("SQL_VIEWER_CONNECTION_CHOICE_LABEL"),
                                                            _dbName,false);
                conn = (OracleConnection)Connections.getInstance().getConnection(_dbName);
        }
        return conn;
    }
    
    /**
     * 
     * @return DbCartPanel class
     */
    public static DbCartPanel getPanel() {
        return (DbCartPanel) DbCartAddin.getDbCartWindow().getGUI();
    } 
   
    /**
     *
     * @return DBCartReorderableTableModel
     */
    public static DBCartReorderableTableModel getTableModel() {
        return getPanel().getTableModel();
    } 
  
}

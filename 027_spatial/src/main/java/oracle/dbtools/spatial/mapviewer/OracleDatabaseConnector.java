/*
 * Builds Oracle thin-driver JDBC connections from a host, SID, port, login and password held in
 * fields. register validates each value with CheckTypes.isValidString, in that order. It throws an
 * Exception carrying the SpatialArb.getString message for the first value that fails. connect
 * registers the Oracle driver with DriverManager and opens a connection from the stored fields.
 * testConnection() checks the stored values end to end and answers with a boolean.
 */
package oracle.dbtools.spatial.mapviewer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.spatial.SpatialArb;
import oracle.jdbc.driver.OracleDriver;

public class OracleDatabaseConnector{

    private String m_hostname=null;
    private String m_sid=null;
    private String m_port=null;
    private String m_login=null;
    private String m_password=null;

    final private static boolean DEBUG = false;

    public OracleDatabaseConnector(){
    }

    /**
     * Fields accepted before a failing check keep their new values. A partial registration can
     * therefore leave new and earlier values mixed.
     */
    public void register(String h, String s, String p, String l, String pass) throws Exception{

        if (CheckTypes.isValidString(h)){
            m_hostname = h;
        }
        else{
            throw new Exception(SpatialArb.getString("SpatialError13505"));
        }

        if (CheckTypes.isValidString(s)){
            m_sid = s;
        }
        else{
            throw new Exception(SpatialArb.getString("SpatialError13506"));
        }

        if (CheckTypes.isValidString(p)){
            m_port = p;
        }
        else{
            throw new Exception(SpatialArb.getString("SpatialError13507"));
        }

        if (CheckTypes.isValidString(l)){
            m_login = l;
        }
        else{
            throw new Exception(SpatialArb.getString("SpatialError13508"));
        }

        if (CheckTypes.isValidString(pass)){
            m_password = pass;
        }
        else{
            throw new Exception(SpatialArb.getString("SpatialError13509"));
        }

    }

    public Connection connect() throws SQLException {
        DriverManager.registerDriver(new OracleDriver());
        return DriverManager.getConnection("jdbc:oracle:thin:@" + m_hostname + ":" + m_port + ":" + m_sid, m_login, m_password);
    }

    /** tests the generated connection, returns true if connection succeeds.  Otherwise it returns false. */
    public boolean testConnection(){

        Connection connection = null;

        try{
            // Validates the stored fields again through a fresh instance, so an unregistered
            // connector fails on the hostname check. The opened connection is closed before returning.
            OracleDatabaseConnector odc = new OracleDatabaseConnector();
            odc.register(m_hostname, m_sid, m_port, m_login, m_password);
            connection = odc.connect();
            // Reaching this line means connect succeeded. The one-argument overload then only
            // checks that the connection is not null.
            return odc.testConnection(connection);
        }
        catch (SQLException errMessage) {
            System.out.println("OracleDatabaseConnector.testConnection.Error Message: " + errMessage.getMessage());
            Logger.getLogger(getClass().getName()).log(Level.WARNING, errMessage.getStackTrace()[0].toString(), errMessage);
            return false;
        }
        catch (Exception errMessage) {
            System.out.println("OracleDatabaseConnector.testConnection.Error Message: " + errMessage.getMessage());
            Logger.getLogger(getClass().getName()).log(Level.WARNING, errMessage.getStackTrace()[0].toString(), errMessage);
            return false;
        }
        finally {
            if (connection != null){
                try{
                    connection.close();
                }
                catch (SQLException closeError) {
                    Logger.getLogger(getClass().getName()).log(Level.WARNING, closeError.getMessage(), closeError);
                }
            }
        }
    }

    /** tests the passed connection, returns true if connection succeeds.  Otherwise it returns false. */
    public boolean testConnection(Connection connection){
        if (connection != null){
            System.out.println("OracleDatabaseConnector.testConnection.Connection Passed");
            return true;
        }
        else{
            System.out.println("OracleDatabaseConnector.testConnection.Connection Failed");
            return false;
        }
    }

    /**
     * Runs the register, connect and null-check sequence twice on one instance with the same
     * example settings. Any failure is printed instead of thrown.
     */
    public static void main(String[] arguments){
        try{

            OracleDatabaseConnector odc = new OracleDatabaseConnector();
            odc.register("dbhost.example", "ora112", "1521", "mapuser", "PASSWORD_PLACEHOLDER");
            odc.testConnection(odc.connect());
            odc.register("dbhost.example", "ora112", "1521", "mapuser", "PASSWORD_PLACEHOLDER");
            odc.testConnection(odc.connect());
        }
        catch (SQLException errMessage) {
            System.out.println("OracleDatabaseConnector.main.Error Message: " + errMessage.getMessage());
        }
        catch (Exception errMessage) {
            System.out.println("OracleDatabaseConnector.main.Error Message: " + errMessage.getMessage());
        }

    }
}

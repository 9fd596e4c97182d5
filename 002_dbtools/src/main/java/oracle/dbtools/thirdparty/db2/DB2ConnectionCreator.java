/*
 * Opens a JDBC connection from saved connection properties, preferring the stored "driver" and
 * "customUrl" values over the inherited defaults. The driver is loaded through the class loader
 * RaptorClassLoader finds for its name. It is then given the role, user and password when they are
 * non-empty, plus any custom properties, and asked to connect to the URL.
 */
package oracle.dbtools.thirdparty.db2;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import oracle.dbtools.raptor.conntypes.RaptorClassLoader;
import oracle.jdbc.OracleDriver;
import oracle.jdeveloper.db.adapter.CustomConnectionCreator;

public class DB2ConnectionCreator extends CustomConnectionCreator {
  public DB2ConnectionCreator() {
    super();
  }
  public Connection getConnection(Properties p) throws SQLException {
    String user = p.getProperty("user");
    String password = p.getProperty("password");
    // A missing or empty password is rejected unless allowNullPassword permits it.
    if (!(hasLength(password)) && !(allowNullPassword()))
      throw new SQLException(getBundle().getString("ERROR_MISSING_PASS"),"");
    String driverName = p.getProperty("driver");
    if (!(hasLength(driverName)))
      driverName = getDriverClassName(p);
    String connectURL = p.getProperty("customUrl");
    if (!(hasLength(connectURL)))
      connectURL = getConnectionURL(p);
    Driver driver = null;
    try {
     
      driver = (java.sql.Driver)Class.forName(driverName,true, 
                                              RaptorClassLoader.findClassLoader(driverName)).newInstance();   
    }
    catch (ThreadDeath t) {
      // ThreadDeath is rethrown unchanged so a stopped thread is not turned into an SQLException.
      throw t;
    }
    catch (java.lang.ClassNotFoundException cnfE) {
      throw new SQLException(getBundle().getString("ERROR_DRIVER_CLASS_NOT_FOUND"));
    }
    catch (Throwable t) {
      // Any other load or instantiation failure is reported with its own localized message and
      // keeps the original throwable as the cause.
      SQLException sqlException = new SQLException(t.getLocalizedMessage());
      sqlException.initCause(t);
      throw sqlException;
    }
    
    Properties props = new Properties();

    String role = p.getProperty("role");
    if (hasLength(role))
    {
      // only if specified
      props.put("internal_logon", role);
    }
    
    if(hasLength(user))
    {
      props.put("user", user );
    }
    
    if(hasLength(password))
    {
      props.put("password", password);
    }

    setCustomProperties(p, props);

    Connection conn = null;
    try {
      conn = driver.connect(connectURL, props); 
    }
    catch (java.lang.UnsatisfiedLinkError err){
      throw new SQLException(err.getMessage());   
    }
    catch (java.lang.ArrayIndexOutOfBoundsException e) {
      // For a driver that is not an OracleDriver this exception is swallowed and conn stays null,
      // so the check below reports an invalid URL.
      if (driver instanceof OracleDriver)
        throw new SQLException(getBundle().getString("ERROR_UNSUPPORTED_ORACLE_VERSION"));
    }
        
    // a driver that does not accept the URL returns null
    if (conn == null)
      throw new SQLException(getBundle().getString("ERROR_INVALID_URL"));
    
    return conn;
  }
 
}

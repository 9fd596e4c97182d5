/*
 * Opens a JDBC connection from a set of connection properties. Explicit "driver" and "customUrl"
 * values win; when they are missing or empty, the superclass supplies a driver class name and URL.
 * The driver is loaded through the class loader found for its name and instantiated directly,
 * bypassing DriverManager. User, password and role are copied into a fresh Properties only when
 * non-empty. Each failure ends as an SQLException with a bundle message.
 */
package oracle.dbtools.thirdparty.udb;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import oracle.dbtools.raptor.conntypes.RaptorClassLoader;
import oracle.jdbc.OracleDriver;
import oracle.jdeveloper.db.adapter.CustomConnectionCreator;

public class UDBConnectionCreator extends CustomConnectionCreator
{

    public UDBConnectionCreator()
    {
    }

    public Connection getConnection(Properties props)
        throws SQLException
    {
        String user = props.getProperty("user");
        String pwd = props.getProperty("password");
        // An empty or missing password is refused unless the superclass allows a null password.
        if(!hasLength(pwd) && !allowNullPassword())
            throw new SQLException(getBundle().getString("ERROR_MISSING_PASS"), "");
        String driverClass = props.getProperty("driver");
        if(!hasLength(driverClass))
            driverClass = getDriverClassName(props);
        String strURL = props.getProperty("customUrl");
        if(!hasLength(strURL))
            strURL = getConnectionURL(props);
        Driver driver = null;
        SQLException error = null;
        try
        {
            // The driver is instantiated directly, so it works even when it was never registered
            // with DriverManager.
            driver = (Driver)Class.forName(driverClass, true, RaptorClassLoader.findClassLoader(driverClass)).newInstance();
        }
        catch(ThreadDeath td)
        {
            // ThreadDeath is rethrown as is, so a thread being stopped is not turned into an SQL
            // error by the catch-all below.
            throw td;
        }
        catch(ClassNotFoundException e)
        {
            throw new SQLException(getBundle().getString("ERROR_DRIVER_CLASS_NOT_FOUND"));
        }
        catch(Throwable t)
        {
            // Any other loading or instantiation failure becomes an SQLException that keeps the
            // original throwable as its cause.
            SQLException sqle = new SQLException(t.getLocalizedMessage());
            sqle.initCause(t);
            throw sqle;
        }
        Properties infoList = new Properties();
        String role = props.getProperty("role");
        // The role travels under the key "internal_logon"; empty values for role, user and
        // password are left out entirely.
        if(hasLength(role))
            infoList.put("internal_logon", role);
        if(hasLength(user))
            infoList.put("user", user);
        if(hasLength(pwd))
            infoList.put("password", pwd);
        setCustomProperties(props, infoList);
        Connection con = null;
        try
        {
            con = driver.connect(strURL, infoList);
        }
        catch(UnsatisfiedLinkError e)
        {
            throw new SQLException(e.getMessage());
        }
        catch(ArrayIndexOutOfBoundsException aiobe)
        {
            // A non-Oracle driver's ArrayIndexOutOfBoundsException is swallowed here, leaving con
            // null, so it is reported as ERROR_INVALID_URL below.
            if(driver instanceof OracleDriver)
            {
                throw new SQLException(getBundle().getString("ERROR_UNSUPPORTED_ORACLE_VERSION"));
            }
        }
        // A JDBC driver's connect returns null when it does not accept the URL, which is the other
        // way con stays null.
        if(con == null)
            throw new SQLException(getBundle().getString("ERROR_INVALID_URL"));
        else
            return con;
    }
}

/*
 * Opens a JDBC connection from Access connection properties. It applies the password rule, takes
 * the explicit driver class and URL or else the inherited defaults, loads the driver, builds the
 * connect properties and connects. If the first URL fails and setCustomProperties has copied an
 * alternate URL into the connect properties, it tries that URL once. setCustomProperties must run
 * before the connect step, because the retry reads the key it copies.
 */
package oracle.dbtools.thirdparty.access;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.OracleDriver;
import oracle.jdeveloper.db.adapter.ODBCConnectionCreator;

public class AccessConnectionCreator
  extends ODBCConnectionCreator
{
  public static final String ODBC_DRIVER_CLASS = "sun.jdbc.odbc.JdbcOdbcDriver";
  public static final String SUBTYPE_ODBC_BRIDGE = "ODBCBridge";

  public Connection getConnection(Properties properties)
    throws SQLException
  {
    Connection connection = null;
    String user = properties.getProperty("user");

    String password = properties.getProperty("password");
    // A blank password is an error only when the inherited allowNullPassword rejects it.
    if ((!hasLength(password)) && (!allowNullPassword()))
    {
      throw new SQLException(getBundle().getString("ERROR_MISSING_PASS"), "");
    }
    String driverClass = properties.getProperty("driver");
    if (!hasLength(driverClass))
    {
      driverClass = getDriverClassName(properties);
    }
    String url = properties.getProperty("customUrl");
    if (!hasLength(url))
    {
      url = getConnectionURL(properties);
    }
    Driver driver;
    try
    {
      // A null loader means the bootstrap class loader, so the driver class must be visible there;
      // any failure other than a missing class is wrapped with its cause.
      driver = Class.forName(driverClass, true, null).asSubclass(Driver.class).newInstance();
    }
    catch (ThreadDeath death)
    {
      // ThreadDeath is rethrown so the catch-all below does not absorb a thread stop.
      throw death;
    }
    catch (ClassNotFoundException e)
    {
      throw new SQLException(getBundle().getString("ERROR_DRIVER_CLASS_NOT_FOUND"));
    }
    catch (Throwable e)
    {
      SQLException sqlException = new SQLException(e.getLocalizedMessage());
      sqlException.initCause(e);
      throw sqlException;
    }
    Properties connectProperties = new Properties();
    String role = properties.getProperty("role");
    if (hasLength(role))
    {
      connectProperties.put("internal_logon", role);
    }
    if (hasLength(user))
    {
      connectProperties.put("user", user);
    }
    if (hasLength(password))
    {
      connectProperties.put("password", password);
    }
    setCustomProperties(properties, connectProperties);
    try
    {
      try
      {
        connection = driver.connect(url, connectProperties);
      }
      catch (Exception e)
      {
        // Retry with the alternate URL when one is configured
        if (connectProperties.containsKey("access.alternate.url"))
        {
          connection = driver.connect(connectProperties.getProperty("access.alternate.url"), connectProperties);
        }
        else
        {
          throw new SQLException(e);
        }
      }
    }
    catch (UnsatisfiedLinkError e)
    {
      throw new SQLException(e.getMessage());
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      // Only the alternate attempt reaches this handler, since the inner catch takes every
      // Exception from the first; for other drivers the error is dropped and the null check below
      // reports it.
      if ((driver instanceof OracleDriver)) {
        throw new SQLException(getBundle().getString("ERROR_UNSUPPORTED_ORACLE_VERSION"));
      }
    }
    // Driver.connect returns null for a URL the driver does not accept, which ends here as
    // ERROR_INVALID_URL.
    if (connection == null)
    {
      throw new SQLException(getBundle().getString("ERROR_INVALID_URL"));
    }
    return connection;
  }

  @Override
  protected void setCustomProperties(Properties source, Properties target)
  {
    super.setCustomProperties(source, target);

    // Copies the alternate URL into the connect properties so getConnection can find it for its
    // retry; an absent key is skipped.
    String[] names = { "access.alternate.url" };
    for (String name : names)
    {
      String value = source.getProperty(name);
      if (value != null) {
        target.setProperty(name, value);
      }
    }
  }
}

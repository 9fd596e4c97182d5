// Stand-in for the host IDE's database adapter: the common way of opening a connection through JDBC's DriverManager.
package oracle.jdeveloper.db.adapter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Reads "driver" and "customUrl" (or the URL made by getConnectionURL) from the stored properties,
 * loads the driver class and asks DriverManager for the connection with user and password.
 */
public abstract class AbstractConnectionCreator implements ConnectionCreator
{
  public Connection getConnection(Properties info) throws SQLException
  {
    String password = info.getProperty("password");
    if (!hasLength(password) && !allowNullPassword())
    {
      throw new SQLException(getBundle().getString("ERROR_MISSING_PASS"), "");
    }
    String driver = info.getProperty("driver");
    if (!hasLength(driver))
    {
      driver = getDriverClassName(info);
    }
    String url = info.getProperty("customUrl");
    if (!hasLength(url))
    {
      url = getConnectionURL(info);
    }
    if (!hasLength(url))
    {
      throw new SQLException(getBundle().getString("ERROR_INVALID_URL"));
    }
    if (hasLength(driver))
    {
      try
      {
        Class.forName(driver, true, DatabaseProvider.getClassLoader(driver));
      }
      catch (ClassNotFoundException e)
      {
        throw new SQLException(getBundle().getString("ERROR_DRIVER_CLASS_NOT_FOUND"), e);
      }
    }
    Properties env = new Properties();
    setCustomProperties(info, env);
    return DriverManager.getConnection(url, env);
  }

  /** A password is asked for when none is stored and the kind of database needs one. */
  public boolean shouldPromptForPassword(Properties info)
  {
    return !hasLength(info.getProperty("password")) && !allowNullPassword();
  }

  /** Whether the value of that key is a secret. */
  public boolean shouldEncrypt(String key)
  {
    return "password".equals(key);
  }

  protected boolean allowNullPassword()
  {
    return false;
  }

  /** Copies what the driver is given: user and password. */
  protected void setCustomProperties(Properties connection, Properties env)
  {
    if (connection.getProperty("user") != null)
    {
      env.setProperty("user", connection.getProperty("user"));
    }
    if (connection.getProperty("password") != null)
    {
      env.setProperty("password", connection.getProperty("password"));
    }
  }

  /** The driver class when none is stored: none, DriverManager finds it by URL. */
  protected String getDriverClassName(Properties info)
  {
    return null;
  }

  /** The URL when no customUrl is stored: the stored "url". */
  protected String getConnectionURL(Properties info)
  {
    return info.getProperty("url");
  }

  protected ResourceBundle getBundle()
  {
    return ResourceBundle.getBundle("oracle.jdeveloper.db.adapter.AdapterArb");
  }

  protected static boolean hasLength(String s)
  {
    return s != null && s.length() > 0;
  }
}

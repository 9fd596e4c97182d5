// Stand-in for the host IDE's database adapter: opens a stored connection with the creator registered for its subtype.
package oracle.jdeveloper.db.adapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import oracle.dbtools.raptor.utils.ConnectionCanceledException;
import oracle.jdevimpl.db.adapter.DatabaseProviderHelper;

public class DatabaseProvider
{
  private static final Map<String, ConnectionCreator> s_creators = new ConcurrentHashMap<String, ConnectionCreator>();
  private static volatile DatabaseProviderClassLoaderFactory s_loaders;

  private final Properties _props;

  public DatabaseProvider(Properties props)
  {
    _props = props;
  }

  /** The creator used for connections whose "subtype" property is that name. */
  public static void registerConnectionCreator(String subtype, ConnectionCreator creator)
  {
    s_creators.put(subtype, creator);
  }

  public static void setClassLoaderFactory(DatabaseProviderClassLoaderFactory factory)
  {
    s_loaders = factory;
  }

  static ClassLoader getClassLoader(String className)
  {
    DatabaseProviderClassLoaderFactory f = s_loaders;
    ClassLoader loader = f != null ? f.getClassLoader(className) : null;
    return loader != null ? loader : DatabaseProvider.class.getClassLoader();
  }

  public Properties getProperties()
  {
    return _props;
  }

  /** Asks for a missing password if the creator wants one (a cancelled prompt: ConnectionCanceledException), then opens the connection. */
  public Connection getConnection() throws SQLException
  {
    String subtype = _props.getProperty("subtype");
    ConnectionCreator creator = subtype != null ? s_creators.get(subtype) : null;
    if (creator == null)
    {
      creator = new CustomConnectionCreator();
    }
    String password = _props.getProperty("password");
    if ((password == null || password.length() == 0) && creator.shouldPromptForPassword(_props)
        && !DatabaseProviderHelper.getPasswordPrompter().promptForPassword(_props))
    {
      throw new ConnectionCanceledException();
    }
    return creator.getConnection(_props);
  }
}

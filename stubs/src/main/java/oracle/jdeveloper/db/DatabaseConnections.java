// Stand-in for the host IDE's connection store: named connection definitions kept in a plain file,
// and the JDBC connections opened from them.
package oracle.jdeveloper.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.jdeveloper.db.adapter.DatabaseProvider;

/**
 * One store: connection names mapped to their properties (user, password, customUrl, driver,
 * subtype...), written as an XML properties file, each key being "name/property"; a password is
 * written only unless "SavePassword" is "false".
 */
public class DatabaseConnections
{
  static final String DEFAULT_STORE = "IdeConnections";

  private final String _storeName;
  private final File _file;
  private final Map<String, Properties> _conns = new TreeMap<String, Properties>();
  private final Map<String, Connection> _open = new HashMap<String, Connection>();
  private final List<ConnectionsListener> _listeners = new CopyOnWriteArrayList<ConnectionsListener>();
  private final List<DisconnectListener> _disconnectListeners = new CopyOnWriteArrayList<DisconnectListener>();

  DatabaseConnections(String storeName, File file)
  {
    _storeName = storeName;
    _file = file;
    load();
  }

  /** The default store, kept under the user's home. */
  public static DatabaseConnections getInstance()
  {
    return DatabaseConnectionStores.getInstance().getStore(DEFAULT_STORE);
  }

  /** A store of its own over the file at the URL, named by the URL. */
  public static DatabaseConnections getPrivateInstance(URL url)
  {
    File file;
    try
    {
      file = new File(url.toURI());
    }
    catch (URISyntaxException e)
    {
      file = new File(url.getPath());
    }
    return new DatabaseConnections(url.toString(), file);
  }

  /** Makes the default store the one of the standalone program, under the user's home. */
  public static void useStandaloneConnectionStore()
  {
    DatabaseConnectionStores.getInstance().getStore(DEFAULT_STORE);
  }

  public String getStoreName()
  {
    return _storeName;
  }

  public synchronized Collection<String> listConnections()
  {
    return new ArrayList<String>(_conns.keySet());
  }

  /** With reload true the file is read again first. */
  public Collection<String> listConnections(boolean reload)
  {
    if (reload)
    {
      load();
    }
    return listConnections();
  }

  /** A copy of the connection's properties. */
  public synchronized Properties getProperties(String name) throws ConnectionException
  {
    Properties p = _conns.get(name);
    if (p == null)
    {
      throw new ConnectionException("No connection named " + name + " in " + _storeName);
    }
    Properties copy = new Properties();
    copy.putAll(p);
    return copy;
  }

  public void addConnection(String name, Properties props) throws ConnectionException
  {
    synchronized (this)
    {
      if (_conns.containsKey(name))
      {
        throw new ConnectionException("A connection named " + name + " already exists");
      }
      _conns.put(name, copyOf(props));
    }
    saveConnections();
    ConnectionsEvent e = new ConnectionsEvent(this, name, name);
    for (ConnectionsListener l : _listeners)
    {
      l.connectionAdded(e);
    }
  }

  /** Replaces the properties of oldName, renaming it to newName. */
  public void updateConnection(String oldName, String newName, Properties props) throws ConnectionException
  {
    synchronized (this)
    {
      if (!_conns.containsKey(oldName))
      {
        throw new ConnectionException("No connection named " + oldName + " in " + _storeName);
      }
      if (!oldName.equals(newName) && _conns.containsKey(newName))
      {
        throw new ConnectionException("A connection named " + newName + " already exists");
      }
      _conns.remove(oldName);
      _conns.put(newName, copyOf(props));
    }
    saveConnections();
    ConnectionsEvent e = new ConnectionsEvent(this, newName, oldName);
    for (ConnectionsListener l : _listeners)
    {
      l.connectionUpdated(e);
    }
  }

  /** Closes the connection if open and drops its definition; false if there was none. */
  public boolean removeConnection(String name) throws ConnectionException
  {
    disconnect(name, false);
    synchronized (this)
    {
      if (_conns.remove(name) == null)
      {
        return false;
      }
    }
    saveConnections();
    ConnectionsEvent e = new ConnectionsEvent(this, name, name);
    for (ConnectionsListener l : _listeners)
    {
      l.connectionRemoved(e);
    }
    return true;
  }

  public synchronized void saveConnections() throws ConnectionException
  {
    Properties all = new Properties();
    for (Map.Entry<String, Properties> c : _conns.entrySet())
    {
      boolean savePassword = !"false".equals(c.getValue().getProperty("SavePassword"));
      for (String key : c.getValue().stringPropertyNames())
      {
        if (savePassword || !"password".equals(key))
        {
          all.setProperty(c.getKey() + "/" + key, c.getValue().getProperty(key));
        }
      }
    }
    File dir = _file.getAbsoluteFile().getParentFile();
    if (dir != null)
    {
      dir.mkdirs();
    }
    try (OutputStream out = new FileOutputStream(_file))
    {
      all.storeToXML(out, _storeName);
    }
    catch (IOException e)
    {
      throw new ConnectionException("Cannot write " + _file, e);
    }
  }

  /** The open connection of that name, opened on first use. */
  public Connection getConnection(String name) throws ConnectionException
  {
    synchronized (_open)
    {
      Connection conn = _open.get(name);
      try
      {
        if (conn == null || conn.isClosed())
        {
          conn = open(getProperties(name));
          _open.put(name, conn);
        }
      }
      catch (SQLException e)
      {
        throw new ConnectionException(e.getMessage(), e);
      }
      return conn;
    }
  }

  /**
   * The database object model over the named connection, made for "store#name"; with connect false
   * only a connection already open is used, and null comes back when there is none.
   */
  public Database getDatabase(String name, boolean connect) throws DBException
  {
    Connection conn;
    synchronized (_open)
    {
      conn = _open.get(name);
    }
    try
    {
      if (conn == null || conn.isClosed())
      {
        if (!connect)
        {
          return null;
        }
        conn = getConnection(name);
      }
    }
    catch (SQLException e)
    {
      throw new DBException(e);
    }
    catch (ConnectionException e)
    {
      throw new DBException(e);
    }
    return DatabaseFactory.findOrCreateDatabase(_storeName + "#" + name, conn);
  }

  /** A new connection from the given properties, not kept by the store. */
  public Connection getConnection(Properties props) throws ConnectionException
  {
    try
    {
      return open(props);
    }
    catch (SQLException e)
    {
      throw new ConnectionException(e.getMessage(), e);
    }
  }

  /** A new connection for the named definition, apart from the shared one. */
  public Connection getUniqueConnection(String name) throws ConnectionException
  {
    return getConnection(getProperties(name));
  }

  /** Opens and closes a connection from the properties. */
  public void testConnection(Properties props) throws ConnectionException
  {
    try
    {
      getConnection(props).close();
    }
    catch (SQLException e)
    {
      throw new ConnectionException(e.getMessage(), e);
    }
  }

  /**
   * Closes the open connection of that name unless a listener vetoes it; true if it is closed
   * (or was not open). The prompt flag is the caller's wish to ask the user; the listeners decide.
   */
  public boolean disconnect(String name, boolean prompt) throws ConnectionException
  {
    Connection conn;
    synchronized (_open)
    {
      conn = _open.get(name);
    }
    if (conn == null)
    {
      return true;
    }
    ConnectionsEvent e = new ConnectionsEvent(this, name, name);
    for (DisconnectListener l : _disconnectListeners)
    {
      if (!l.canDisconnect(e))
      {
        return false;
      }
    }
    synchronized (_open)
    {
      _open.remove(name);
    }
    try
    {
      conn.close();
    }
    catch (SQLException ex)
    {
      throw new ConnectionException(ex.getMessage(), ex);
    }
    finally
    {
      for (DisconnectListener l : _disconnectListeners)
      {
        l.connectionDisconnected(e);
      }
    }
    return true;
  }

  public void addListener(ConnectionsListener l)
  {
    _listeners.add(l);
  }

  public void removeListener(ConnectionsListener l)
  {
    _listeners.remove(l);
  }

  public void addDisconnectListener(DisconnectListener l)
  {
    _disconnectListeners.add(l);
  }

  private Connection open(Properties props) throws SQLException
  {
    return new DatabaseProvider(props).getConnection();
  }

  private static Properties copyOf(Properties props)
  {
    Properties p = new Properties();
    p.putAll(props);
    return p;
  }

  private synchronized void load()
  {
    _conns.clear();
    if (!_file.isFile() || _file.length() == 0)
    {
      return;
    }
    Properties all = new Properties();
    try (InputStream in = new FileInputStream(_file))
    {
      all.loadFromXML(in);
    }
    catch (IOException e)
    {
      return;
    }
    for (String key : all.stringPropertyNames())
    {
      int slash = key.lastIndexOf('/');
      if (slash > 0)
      {
        Properties p = _conns.get(key.substring(0, slash));
        if (p == null)
        {
          p = new Properties();
          _conns.put(key.substring(0, slash), p);
        }
        p.setProperty(key.substring(slash + 1), all.getProperty(key));
      }
    }
  }
}

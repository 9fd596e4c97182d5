// Stand-in for the host IDE's registry of connection stores, each a file under the user's home.
package oracle.jdeveloper.db;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.UIManager;

import oracle.ide.Context;

public class DatabaseConnectionStores
{
  private static final DatabaseConnectionStores s_instance = new DatabaseConnectionStores();

  private final Map<String, DatabaseConnections> _stores = new LinkedHashMap<String, DatabaseConnections>();
  private final List<StoreListener> _listeners = new CopyOnWriteArrayList<StoreListener>();

  public static DatabaseConnectionStores getInstance()
  {
    return s_instance;
  }

  /** The folder the stores are kept in: the "db.connections.dir" setting, else under the user's home. */
  static File getFolder()
  {
    return new File(System.getProperty("db.connections.dir",
                                       System.getProperty("user.home") + File.separator + ".backend" + File.separator + "connections"));
  }

  /** The store of that id, made (and announced) on first use. */
  public DatabaseConnections getStore(String id)
  {
    DatabaseConnections store;
    synchronized (_stores)
    {
      store = _stores.get(id);
      if (store != null)
      {
        return store;
      }
      store = new DatabaseConnections(id, new File(getFolder(), id + ".xml"));
      _stores.put(id, store);
    }
    for (StoreListener l : _listeners)
    {
      l.storeAdded(id);
    }
    return store;
  }

  /** The ids of the stores: the default one and each store file found. */
  public Collection<String> listStores()
  {
    getStore(DatabaseConnections.DEFAULT_STORE);
    File[] files = getFolder().listFiles();
    if (files != null)
    {
      for (File f : files)
      {
        if (f.getName().endsWith(".xml"))
        {
          getStore(f.getName().substring(0, f.getName().length() - 4));
        }
      }
    }
    synchronized (_stores)
    {
      return new ArrayList<String>(_stores.keySet());
    }
  }

  /** The store the context works with: the default store. */
  public DatabaseConnections getCurrentStore(Context context)
  {
    return getStore(DatabaseConnections.DEFAULT_STORE);
  }

  /** The icon a store is shown with. */
  public Icon getIcon(String id)
  {
    return UIManager.getIcon("FileView.hardDriveIcon");
  }

  public String getShortLabel(String id)
  {
    return id;
  }

  public void addStoreListener(StoreListener l)
  {
    _listeners.add(l);
  }
}

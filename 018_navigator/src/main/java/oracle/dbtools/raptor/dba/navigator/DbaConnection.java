/*
 * Represents one database connection in the DBA navigator tree. The node is identified only by its
 * URL, from which the qualified connection name is read back each time. A static cache maps
 * qualified names to nodes, and setURL keeps a node keyed under its current name.
 * findConnectionNode only looks up; findOrCreateConnectionNode also creates nodes, but only for
 * connections whose type property is "Oracle", and drops cached nodes whose connection changed
 * type or vanished. Opening and closing go through the shared Connections facade. One static
 * disconnect listener, registered by the first constructed node, closes the matching node when its
 * connection disconnects.
 */
package oracle.dbtools.raptor.dba.navigator;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Properties;

import javax.swing.Icon;

import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.navigator.AbstractConnectionNode;
import oracle.dbtools.raptor.navigator.WrappedException;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.net.project.TransientNodeFactory;
import oracle.dbtools.raptor.navigator.xml.ConnectionType;
import oracle.dbtools.raptor.navigator.xml.NavigatorHook;
import oracle.dbtools.raptor.utils.ConnectionCanceledException;
import oracle.dbtools.raptor.utils.ConnectionDetails;
import oracle.dbtools.raptor.utils.ConnectionDisconnectListener;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DisconnectVetoException;
import oracle.ide.db.model.DatabaseNode;
import oracle.ide.model.Attributes;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.Project;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.db.DBException;
import oracle.javatools.util.WeakCache;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdeveloper.runner.RunConfigurations;

public final class DbaConnection extends AbstractConnectionNode implements DatabaseNode
{
  private static ConnectionDisconnectListener s_listener;
  private static WeakCache<String, DbaConnection> s_cache;
  private Icon m_icon ;
  /**
   * The connection type the cached icon was loaded for; getIcon compares it to detect a type
   * change.
   */
  private String m_type; // icon cache id
  private Project m_proj;

  //----------------------------------------
  //     Node Cache Methods
  //----------------------------------------
  
  protected static WeakCache<String, DbaConnection> getNodeCache() {
    // The cache is created on first use.
    if (s_cache == null) {
      s_cache = new WeakCache<String, DbaConnection>();
    }
    
    return s_cache;
  }

  protected static void cacheNode(String connName, DbaConnection node) {
    WeakCache<String, DbaConnection> cache = getNodeCache();
    cache.put(connName, node);
  }
  
  protected static void uncacheNode(String connName) {
    WeakCache<String, DbaConnection> cache = getNodeCache();
    cache.remove(connName);
  }
  
  /**
   * Returns null when the URL carries no connection name or nothing is cached under it.
   */
  public static DbaConnection findConnectionNode(URL nodeUrl) {
    DbaConnection node = null;
    String connName = DBURLFormatHelper.getConnectionName(nodeUrl);
    if (connName != null) {
      WeakCache<String, DbaConnection> cache = getNodeCache();
      node = cache.get(connName);
    }
    
    return node;
  }

  public static DbaConnection findOrCreateConnectionNode(URL nodeUrl) {
    DbaConnection node = null;
    String connName = DBURLFormatHelper.getConnectionName(nodeUrl);
    if (connName != null) {
      WeakCache<String, DbaConnection> cache = getNodeCache();
      node = cache.get(connName);
      Connections facade = Connections.getInstance();
      Properties connInfo = facade.getConnectionInfo(connName);
      // Missing connection info counts as not Oracle, so deleted connections take the same path as
      // retyped ones.
      boolean isProvider = (connInfo != null) && "Oracle".equals(connInfo.getProperty("RaptorConnectionType"));
      if (node == null) {
        if (isProvider) {
          node = new DbaConnection();
          // setURL also puts the new node into the cache.
          node.setURL(nodeUrl);
        }
      } else if (!isProvider) {
        // Connection went from Oracle to something else, or was deleted if the connInfo is null
        cache.remove(connName);
        node = null;
      }
    }
        
    return node;
  }
  
  //----------------------------------------
  //     Connection Disconnect Listener Methods
  //----------------------------------------
  
  static private synchronized void initListener()
  {
    // Registered once for all nodes. checkDisconnect never vetoes, so this listener only reacts
    // after a disconnect.
    if (s_listener == null) {
      s_listener = new ConnectionDisconnectListener() {
        public void checkDisconnect(ConnectionDetails info) throws DisconnectVetoException
        {
          // Noop
        }

        public void connectionDisconnected(ConnectionDetails info)
        {
          // Builds the same dbanav URL form used elsewhere so that the lookup hits the cache key.
          DbaConnection node = findConnectionNode(DBURLFormatHelper.getURL("sqldev.dbanav", info.getQualifiedConnectionName()));
          if (node!= null) {
            node.closeConnection();
            UpdateMessage.fireObjectClosed(node);
          }
        }
        
      };
      Connections connFacade = Connections.getInstance();
      connFacade.addConnectionDisconnectListener(s_listener);
    }
  }
  
  //----------------------------------------
  //     Methods used by Explorer
  //----------------------------------------

  @Override
  public void setURL(URL url) {
    boolean updateExplorer = false;
    URL oldUrl = getURL();    
    // The rename event fires only when an old URL existed and the new one is not null, so the
    // first assignment during creation stays silent. Passing null just uncaches the node.
    if (oldUrl != null) {
      updateExplorer = url != null;
      String oldConnName = DBURLFormatHelper.getConnectionName(oldUrl);
      if (oldConnName != null) {
        uncacheNode(oldConnName);
      }
    }
    
    // The old name is uncached before the URL changes and the new name cached after; without that
    // order the cache would still hold the node under its old name.
    super.setURL(url);
    if (url != null) {
      String connName = DBURLFormatHelper.getConnectionName(url);
      if (connName != null) {
        cacheNode(connName, this);
      }
    }
    
    if (updateExplorer) {
      UpdateMessage.fireObjectRenamed(this);
    }
  }
  
  public DbaConnection() {
    initListener();
    Attributes attributes = getAttributes();
    // Clears the inherited attributes so the node is only closeable and navigable.
    attributes.clear();
    attributes.set(ElementAttributes.CLOSEABLE | ElementAttributes.NAVIGABLE);
  }

  public DbaConnection(String qualifiedConnName) {
    // URL to give to jDev Navigator
    this();
    // The cache key is the connection name read from this URL, so the node is cached under the
    // qualified name.
    URL nodeUrl = DBURLFormatHelper.getURL("sqldev.nav", qualifiedConnName);
    setURL(nodeUrl);
  }

  //----------------------------------------
  //     Concrete AbstractConnectionNode Methods
  //----------------------------------------
  
  protected boolean closeConnectionImpl() {
    return Connections.getInstance().closeConnection(getQualifiedConnectionName());
  }
  
  protected Connection openConnectionImpl() throws IOException {
    Connection conn = null;
    try {
      // A null connection is treated as a cancelled connect. DBException and runtime errors are
      // rethrown inside WrappedException.
      conn = Connections.getInstance().getConnection(getQualifiedConnectionName());
      if (conn == null) {
        throw new WrappedException(new ConnectionCanceledException());
      }
    } catch (DBException e) {
      throw new WrappedException(e);
    } catch (RuntimeException e) {
      throw new WrappedException(e);
    }
    return conn;
  }
  
  //----------------------------------------
  //     Connection Name Methods
  //----------------------------------------
  
  public String getQualifiedConnectionName() {
    // All name getters derive from the URL, so a setURL after a rename updates labels, tooltip and
    // store name together.
    return DBURLFormatHelper.getConnectionName(getURL());
  }

  public String getConnectionName() {
    return Connections.getConnectionName(getQualifiedConnectionName());
  }

  public String getStoreName() {
    return Connections.getStoreName(getQualifiedConnectionName());
  }
  
  @Override
  public String getShortLabel()
  {
    return getConnectionName();
  }

  public Icon getIcon()
  {
    Connections facade = Connections.getInstance();
    // Returns null once the connection info is gone. The icon is reloaded when the type differs
    // from m_type or no icon is held yet.
    Properties connInfo = facade.getConnectionInfo(getQualifiedConnectionName());
    if (connInfo == null) {
      return null;
    }
    String type = connInfo.getProperty("RaptorConnectionType");
    if (m_type == null || !m_type.equals(type) || m_icon==null) {
      m_icon = loadIcon(getQualifiedConnectionName());
      m_type = connInfo.getProperty("RaptorConnectionType");
    }
    return m_icon;
  }
    
  /**
   * Falls back to db.png when there is no info, no type, no registered ConnectionType, or that
   * type has no icon.
   */
  public static Icon loadIcon(String qualifiedConnName) {
    Icon icon = null;
    Connections facade = Connections.getInstance();
    Properties connInfo = facade.getConnectionInfo(qualifiedConnName);
    if (connInfo != null) {
      String type = connInfo.getProperty("RaptorConnectionType");
      if (type != null) {
        ConnectionType connType = NavigatorHook.getConnectionType(type);
        if (connType != null) {
          icon = connType.getIcon();
        }
      }
    }
    
    if (icon == null) {
      icon = RaptorImage.getIcon("db.png");
    }
    
    return icon;
  }

  public String getToolTipText()
  {
    return getShortLabel();
  }

  public String getLongLabel()
  {
    return Connections.getDisplayName(getQualifiedConnectionName());
  }
  
  /**
   * The key argument is not used. The result is the product name, a space, then major.minor
   * version. Any failure, including a null connection, returns null.
   */
  public String getMetaData(String key) {
    try {    
      Connection conn = Connections.getInstance().getConnection(getQualifiedConnectionName());
      DatabaseMetaData dmd = conn.getMetaData();
      StringBuilder sb = new StringBuilder();
      sb.append(dmd.getDatabaseProductName());
      sb.append(" ");
      sb.append(dmd.getDatabaseMajorVersion());
      sb.append(".");
      sb.append(dmd.getDatabaseMinorVersion());
      return sb.toString();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Lazily creates a transient project named after the qualified name plus ".jpr", makes sure its
   * active run configuration exists, and turns off compile before run. If creation throws, the
   * error is logged, null is returned, and the next call tries again.
   */
  public Project getProject()
  {
    if (m_proj == null) {
      try {
        m_proj = TransientNodeFactory.findOrCreate(Project.class, getQualifiedConnectionName() + ".jpr"); //$NON-NLS-N$;

        String defConfigName = RunConfigurations.getActiveName(m_proj);
        RunConfiguration rc = RunConfigurations.getRunConfigurationByName(m_proj, defConfigName);
        if(null == rc) {
          rc = new RunConfiguration();
          rc.setName(defConfigName);
          RunConfigurations.addRunConfiguration(m_proj, rc);
        }
        rc.setCompileBeforeRun(false);
      } catch (IllegalAccessException iaex) {
        DbaNavigatorManager.LOGGER.severe(iaex.getLocalizedMessage());
      } catch (InstantiationException iex) {
        DbaNavigatorManager.LOGGER.severe(iex.getLocalizedMessage());
      }
    }     
    return m_proj;
  }  
}

// Stand-in for the host IDE's connection store: names one stored connection (store and connection name).
package oracle.jdeveloper.db;

import java.sql.Connection;

import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;

public class ConnectionInfo
{
  private String _storeName;
  private String _connectionName;

  public ConnectionInfo(String storeName, String connectionName)
  {
    _storeName = storeName;
    _connectionName = connectionName;
  }

  public String getStoreName()
  {
    return _storeName;
  }

  public void setStoreName(String storeName)
  {
    _storeName = storeName;
  }

  public String getConnectionName()
  {
    return _connectionName;
  }

  public void setConnectionName(String connectionName)
  {
    _connectionName = connectionName;
  }

  /** The database object model over the named connection (connecting), or null when none is named. */
  public Database getDatabase() throws DBException
  {
    if (_connectionName == null)
    {
      return null;
    }
    return getStore().getDatabase(_connectionName, true);
  }

  private DatabaseConnections getStore()
  {
    return DatabaseConnectionStores.getInstance().getStore(_storeName != null ? _storeName : DatabaseConnections.DEFAULT_STORE);
  }

  /** The open connection of the named definition, or null when no connection is named. */
  public Connection getConnection() throws ConnectionException
  {
    if (_connectionName == null)
    {
      return null;
    }
    return getStore().getConnection(_connectionName);
  }
}

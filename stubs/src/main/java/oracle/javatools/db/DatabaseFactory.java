// Stand-in for the host IDE's database object model: makes the Database for a JDBC connection with the first registered creator that recognises it, and keeps it per connection.
package oracle.javatools.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DatabaseFactory
{
  // Recognises the connections of one kind of database.
  public abstract static class DatabaseCreator
  {
    protected abstract Database createDatabaseImpl(String software, String cluster, Connection conn);

    protected abstract DatabaseDescriptor getDatabaseDescriptorImpl(Class clazz);

    protected DatabaseDescriptor getDatabaseDescriptorImpl(Database database)
    {
      return getDatabaseDescriptorImpl(database.getClass());
    }
  }

  private static final List<DatabaseCreator> s_creators = new CopyOnWriteArrayList<DatabaseCreator>();
  private static final Map<Connection, Database> s_databases = new WeakHashMap<Connection, Database>();

  public static void registerDatabaseCreator(DatabaseCreator creator)
  {
    s_creators.add(creator);
  }

  public static Database findOrCreateDatabase(String name, Connection conn) throws DBException
  {
    synchronized (s_databases)
    {
      Database db = s_databases.get(conn);
      if (db != null)
        return db;
    }
    String software;
    try
    {
      software = conn.getMetaData().getDatabaseProductName();
    }
    catch (SQLException e)
    {
      throw new DBException(e);
    }
    Database db = null;
    for (DatabaseCreator c : s_creators)
    {
      db = c.createDatabaseImpl(software, name, conn);
      if (db != null)
        break;
    }
    if (db == null)
    {
      // No registered creator knows the connection: a plain JDBC database, the name read as "store#connection".
      int hash = name != null ? name.indexOf('#') : -1;
      db = new JdbcDatabase(hash >= 0 ? name.substring(0, hash) : "IdeConnections", hash >= 0 ? name.substring(hash + 1) : name, conn)
      {
      };
    }
    synchronized (s_databases)
    {
      s_databases.put(conn, db);
    }
    return db;
  }

  public static DatabaseDescriptor getDatabaseDescriptor(Database database)
  {
    for (DatabaseCreator c : s_creators)
    {
      DatabaseDescriptor d = c.getDatabaseDescriptorImpl(database);
      if (d != null)
        return d;
    }
    return null;
  }
}

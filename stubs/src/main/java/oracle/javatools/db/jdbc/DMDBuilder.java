// Stand-in for the host IDE's database object model: a builder reading its objects through the JDBC DatabaseMetaData of a database.
package oracle.javatools.db.jdbc;

import java.sql.Connection;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;

public abstract class DMDBuilder<T extends SchemaObject> extends AbstractDBObjectBuilder<T>
{
  private final JdbcDatabase _database;
  private final String _catalog;

  protected DMDBuilder(JdbcDatabase database, String catalog, String type)
  {
    super(type);
    _database = database;
    _catalog = catalog;
  }

  protected JdbcDatabase getDatabase()
  {
    return _database;
  }

  protected String getCatalog()
  {
    return _catalog;
  }

  protected Connection getConnection()
  {
    return _database.getConnection();
  }

  // The schema of that name, as the database keeps it.
  protected Schema getSchema(String name)
  {
    return _database.findSchema(name);
  }

  protected boolean canBuildComponents()
  {
    return false;
  }
}

// Stand-in for the host IDE's database object model: a JDBC database whose objects are created and dropped by running the DDL of its descriptor's generator.
package oracle.javatools.db.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DatabaseDescriptor;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.ddl.DDL;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.DDLOptions;

public abstract class JdbcDDLDatabase extends JdbcDatabase
{
  protected JdbcDDLDatabase(String connectionStore, String name, Connection connection)
  {
    super(connectionStore, name, connection);
  }

  private DDLGenerator generator() throws DBException
  {
    DatabaseDescriptor d = DatabaseFactory.getDatabaseDescriptor(this);
    if (d == null)
      throw new DBException(null, "No descriptor for " + getClass().getName());
    return d.getDDLGenerator(this);
  }

  private void run(DDL ddl) throws DBException
  {
    try (Statement s = getConnection().createStatement())
    {
      for (String sql : ddl.getStatements())
        s.execute(sql);
    }
    catch (SQLException e)
    {
      throw new DBException(e);
    }
  }

  public void createObject(SchemaObject object, boolean ignoreDependencies) throws DBException
  {
    createObjects(new SchemaObject[] { object }, ignoreDependencies);
    fireObjectsAdded(object.getSchema(), new SchemaObject[] { object });
  }

  public void createObjects(SchemaObject[] objects, boolean ignoreDependencies) throws DBException
  {
    run(generator().getCreateDDL(new DDLOptions(false, false), objects));
  }

  public void deleteObject(SchemaObject object, boolean cascade) throws DBException
  {
    run(generator().getDropDDL(new DDLOptions(cascade, false), new DBObject[] { object }));
    uncacheObject(object);
    fireObjectsRemoved(object.getSchema(), new SchemaObject[] { object });
  }
}

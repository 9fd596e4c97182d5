// Stand-in for the host IDE's database object model: a database whose schemas and objects are read through the DatabaseMetaData of the JDBC connection it is given, and cached.
package oracle.javatools.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeRegistry;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.jdbc.DMDBuilder;

public abstract class JdbcDatabase implements Database
{
  // Names of the standard SQL types the registry maps the database's own types onto.
  public static final String ANSI_CHARACTER = "CHARACTER";
  public static final String ANSI_CHAR = "CHAR";
  public static final String ANSI_VARCHAR = "VARCHAR";
  public static final String ANSI_NCHAR = "NATIONAL CHARACTER";
  public static final String ANSI_NCHAR_VARYING = "NATIONAL CHARACTER VARYING";
  public static final String ANSI_DECIMAL = "DECIMAL";
  public static final String ANSI_INT = "INTEGER";
  public static final String ANSI_SMALLINT = "SMALLINT";
  public static final String ANSI_BIGINT = "BIGINT";
  public static final String ANSI_REAL = "REAL";
  public static final String ANSI_FLOAT = "FLOAT";
  public static final String ANSI_DOUBLE_PRECISION = "DOUBLE PRECISION";
  public static final String ANSI_DATE = "DATE";
  public static final String ANSI_TIMESTAMP = "TIMESTAMP";
  public static final String ANSI_BLOB = "BLOB";
  public static final String ANSI_CLOB = "CLOB";
  public static final String ANSI_NCLOB = "NCLOB";

  private final String _connectionStore;
  private final String _name;
  private final Connection _connection;
  private final Map<String, DBObjectBuilder> _builders = new HashMap<String, DBObjectBuilder>();
  private final Map<String, SystemObject> _cache = new LinkedHashMap<String, SystemObject>();
  private final List<SystemObject> _lazy = new ArrayList<SystemObject>();
  private final List<DBObjectProviderListener> _listeners = new CopyOnWriteArrayList<DBObjectProviderListener>();

  protected JdbcDatabase(String connectionStore, String name, Connection connection)
  {
    _connectionStore = connectionStore;
    _name = name;
    _connection = connection;
    registerBuilders();
  }

  public String getConnectionStore()
  {
    return _connectionStore;
  }

  public String getConnectionName()
  {
    return _name;
  }

  public Connection getConnection()
  {
    return _connection;
  }

  public String getDatabaseType()
  {
    try
    {
      return _connection.getMetaData().getDatabaseProductName();
    }
    catch (SQLException e)
    {
      return null;
    }
  }

  public String getUserName() throws DBException
  {
    try
    {
      return _connection.getMetaData().getUserName();
    }
    catch (SQLException e)
    {
      throw new DBException(e);
    }
  }

  // The stand-in is given its connection and cannot open another: a closed one is an error.
  public Connection getConnection(boolean open) throws DBException
  {
    try
    {
      if (open && _connection.isClosed())
        throw new DBException(null, "Connection " + _name + " is closed");
    }
    catch (SQLException e)
    {
      throw new DBException(e);
    }
    return _connection;
  }

  public boolean isConnectionAlive()
  {
    try
    {
      return !_connection.isClosed() && _connection.isValid(5);
    }
    catch (SQLException e)
    {
      return false;
    }
  }

  public void close()
  {
    for (DBObjectProviderListener l : _listeners)
      l.providerClosed(this);
    synchronized (_cache)
    {
      _cache.clear();
    }
  }

  public void addProviderListener(DBObjectProviderListener l)
  {
    _listeners.add(l);
  }

  public void removeProviderListener(DBObjectProviderListener l)
  {
    _listeners.remove(l);
  }

  protected void fireObjectsAdded(Schema schema, SchemaObject[] objects)
  {
    for (DBObjectProviderListener l : _listeners)
      l.schemaObjectsAdded(this, schema, objects);
  }

  protected void fireObjectsRemoved(Schema schema, SchemaObject[] objects)
  {
    for (DBObjectProviderListener l : _listeners)
      l.schemaObjectsRemoved(this, schema, objects);
  }

  // Whether the database has schemas; otherwise listings ignore the schema.
  protected boolean isUseSchema()
  {
    try
    {
      return _connection.getMetaData().supportsSchemasInTableDefinitions();
    }
    catch (SQLException e)
    {
      return true;
    }
  }

  public String getInternalName(String name)
  {
    if (name == null)
      return null;
    if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
      return name.substring(1, name.length() - 1);
    return name.toUpperCase();
  }

  public String getExternalName(String name)
  {
    if (name == null || name.matches("[A-Z][A-Z0-9_$#]*"))
      return name;
    return "\"" + name + "\"";
  }

  protected String normaliseType(String type)
  {
    return type != null ? type.trim().toUpperCase() : null;
  }

  // The builders for the object types this database lists; subclasses add theirs.
  protected void registerBuilders()
  {
    registerBuilder(Table.TYPE, new DMDBuilder<Table>(this, null, Table.TYPE)
    {
      public Table createObject(String name, Schema schema, DBObjectID id)
      {
        Table t = new Table(name, schema);
        t.setID(id);
        return t;
      }

      @PropertyBuilder("columns")
      public void fillInColumns(Table table) throws DBException
      {
        try (ResultSet rs = getConnection().getMetaData().getColumns(null,
            table.getSchema() != null ? table.getSchema().getName() : null, table.getName(), null))
        {
          while (rs.next())
          {
            Column c = new Column(rs.getString("COLUMN_NAME"));
            c.setNotNull(rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls);
            DataType dt = getDataType(rs.getString("TYPE_NAME"));
            if (dt != null)
            {
              DataTypeUsage u = dt.createDefaultUsage();
              long size = rs.getLong("COLUMN_SIZE");
              if (dt.hasDataTypeAttribute("size"))
                u.putAttributeValue("size", size);
              if (dt.hasDataTypeAttribute("precision"))
                u.putAttributeValue("precision", size);
              if (dt.hasDataTypeAttribute("scale"))
                u.putAttributeValue("scale", rs.getLong("DECIMAL_DIGITS"));
              c.setDataTypeUsage(u);
            }
            table.addColumn(c);
            c.setID(new NameBasedID(c, table.getID()));
          }
        }
        catch (SQLException e)
        {
          throw new DBException(e);
        }
      }
    });
  }

  protected void registerBuilder(String type, DBObjectBuilder builder)
  {
    _builders.put(normaliseType(type), builder);
  }

  protected DBObjectBuilder getBuilderForType(String type)
  {
    return _builders.get(normaliseType(type));
  }

  public String[] listObjectTypes()
  {
    return _builders.keySet().toArray(new String[0]);
  }

  private static String key(String type, Schema schema, String name)
  {
    return type + "/" + (schema != null ? schema.getName() : "") + "/" + name;
  }

  protected SystemObject findObject(String type, Schema schema, String name)
  {
    synchronized (_cache)
    {
      return _cache.get(key(normaliseType(type), schema, name));
    }
  }

  // Keeps the object; lazy objects get their details filled in when first fetched.
  protected void cacheObject(SystemObject object, boolean lazy)
  {
    Schema schema = object instanceof SchemaObject ? ((SchemaObject) object).getSchema() : null;
    synchronized (_cache)
    {
      _cache.put(key(normaliseType(object.getType()), schema, object.getName()), object);
      if (lazy && !_lazy.contains(object))
        _lazy.add(object);
    }
  }

  protected void uncacheObject(SystemObject object)
  {
    Schema schema = object instanceof SchemaObject ? ((SchemaObject) object).getSchema() : null;
    synchronized (_cache)
    {
      _cache.remove(key(normaliseType(object.getType()), schema, object.getName()));
      _lazy.remove(object);
    }
  }

  protected void markForLazyInit(SystemObject object)
  {
    synchronized (_cache)
    {
      if (!_lazy.contains(object))
        _lazy.add(object);
    }
  }

  private void initialise(SystemObject object) throws DBException
  {
    synchronized (_cache)
    {
      if (!_lazy.remove(object))
        return;
    }
    DBObjectBuilder b = getBuilderForType(object.getType());
    if (b instanceof AbstractDBObjectBuilder && object instanceof AbstractBuildableObject)
      ((AbstractDBObjectBuilder<?>) b).fillInObject((AbstractBuildableObject) object);
  }

  public Schema findSchema(String name)
  {
    SystemObject o = findObject(Schema.TYPE, null, name);
    if (o == null)
    {
      Schema s = new Schema(name);
      s.setID(new NameBasedID(Schema.TYPE, null, name, this));
      cacheObject(s, false);
      return s;
    }
    return (Schema) o;
  }

  public Schema getSchema(String name) throws DBException
  {
    for (Schema s : listSchemas())
      if (s.getName().equals(name))
        return s;
    return null;
  }

  public Schema getDefaultSchema()
  {
    try
    {
      return findSchema(getUserName());
    }
    catch (DBException e)
    {
      return null;
    }
  }

  public Schema[] listSchemas() throws DBException
  {
    Collection<Schema> c = listObjectsImpl(new DBObjectCriteria<Schema>(new String[] { Schema.TYPE }, null, null));
    return c.toArray(new Schema[c.size()]);
  }

  public SchemaObject[] listObjects(String[] types, Schema schema) throws DBException
  {
    Collection<SchemaObject> c = listObjectsImpl(new DBObjectCriteria<SchemaObject>(types, schema, null));
    List<SchemaObject> l = new ArrayList<SchemaObject>();
    for (Object o : c)
      if (o instanceof SchemaObject)
        l.add((SchemaObject) o);
    return l.toArray(new SchemaObject[l.size()]);
  }

  // Lists schemas with getSchemas and other objects with getTables, made by the type's builder.
  @SuppressWarnings("unchecked")
  protected <T extends SystemObject> Collection<T> listObjectsImpl(DBObjectCriteria<T> criteria) throws DBException
  {
    List<T> result = new ArrayList<T>();
    List<String> tableTypes = new ArrayList<String>();
    try
    {
      DatabaseMetaData dmd = _connection.getMetaData();
      for (String type : criteria.getTypeArray())
      {
        if (Schema.TYPE.equalsIgnoreCase(type))
        {
          try (ResultSet rs = dmd.getSchemas())
          {
            while (rs.next())
            {
              Schema s = findSchema(rs.getString(1));
              if (criteria.accept(s))
                result.add((T) s);
            }
          }
        }
        else
        {
          tableTypes.add(type);
          if (Table.TYPE.equalsIgnoreCase(type))
            tableTypes.add("BASE TABLE");
        }
      }
      if (!tableTypes.isEmpty())
      {
        try (ResultSet rs = dmd.getTables(null, isUseSchema() ? criteria.getSchemaName() : null,
            criteria.getNameLike(), tableTypes.toArray(new String[0])))
        {
          while (rs.next())
          {
            String type = "BASE TABLE".equalsIgnoreCase(rs.getString(4)) ? Table.TYPE : rs.getString(4);
            SystemObject o = getCachedOrCreate(type, rs.getString(2), rs.getString(3));
            if (o != null)
              result.add((T) o);
          }
        }
      }
    }
    catch (SQLException e)
    {
      throw new DBException(e);
    }
    return result;
  }

  private SystemObject getCachedOrCreate(String type, String schemaName, String name)
  {
    Schema schema = findSchema(schemaName);
    SystemObject o = findObject(type, schema, name);
    if (o == null)
    {
      DBObjectBuilder b = getBuilderForType(type);
      if (b == null)
        return null;
      o = b.createObject(name, schema, new NameBasedID(normaliseType(type), schemaName, name, this));
      cacheObject(o, true);
    }
    return o;
  }

  @SuppressWarnings("unchecked")
  public <T extends SystemObject> T getObject(DBObjectCriteria<T> criteria) throws DBException
  {
    for (T o : listObjectsImpl(criteria))
    {
      initialise(o);
      return o;
    }
    return null;
  }

  public String getInternalName(String name, String type)
  {
    return getInternalName(name);
  }

  public String getExternalName(String name, String type)
  {
    return getExternalName(name);
  }

  public SchemaObject getObject(String type, Schema schema, String name) throws DBException
  {
    SystemObject o = findObject(type, schema, name);
    if (o == null)
      o = getCreatedObject(type, schema, name);
    if (o != null)
      initialise(o);
    return (SchemaObject) o;
  }

  // Reads the object from the database afresh.
  protected SchemaObject getCreatedObject(String type, Schema schema, String name) throws DBException
  {
    Collection<SchemaObject> c = listObjectsImpl(new DBObjectCriteria<SchemaObject>(new String[] { type }, schema, name));
    for (SchemaObject o : c)
      if (o.getName().equals(name))
        return o;
    return null;
  }

  public DataType getDataType(String name)
  {
    return DataTypeRegistry.getInstance().findDataType(name, getClass());
  }

  public DataType[] listSupportedDataTypes()
  {
    return DataTypeRegistry.getInstance().listDataTypes(getClass());
  }

  // In the user's own schema everything is allowed; elsewhere the user needs a grant of that
  // privilege on some object of the schema, as DatabaseMetaData reports the grants.
  public boolean hasPriviledge(String type, Schema schema, String privilege)
  {
    try
    {
      String user = getUserName();
      if (schema == null || schema.getName() == null || schema.getName().equalsIgnoreCase(user))
        return true;
      try (ResultSet rs = _connection.getMetaData().getTablePrivileges(null, schema.getName(), "%"))
      {
        while (rs.next())
          if (user != null && user.equalsIgnoreCase(rs.getString("GRANTEE")) &&
            privilege.equalsIgnoreCase(rs.getString("PRIVILEGE")))
            return true;
      }
      return false;
    }
    catch (DBException | SQLException e)
    {
      return false;
    }
  }

  public DatabaseDescriptor getDescriptor()
  {
    return DatabaseFactory.getDatabaseDescriptor(this);
  }

  public void validateName(String type, String name) throws ValidationException
  {
    if (name == null || name.trim().isEmpty())
      throw new ValidationException(null, "A " + type + " needs a name");
    String internal = getInternalName(name);
    if (internal.isEmpty() || internal.indexOf('"') >= 0 || (!name.startsWith("\"") && !name.matches("[\\p{L}][\\p{L}\\p{Nd}_$#]*")))
      throw new ValidationException(null, name + " is not a valid name");
  }

  public void validateObjectProperty(DBObject object, String property) throws DBException
  {
    DatabaseDescriptor d = getDescriptor();
    Object v = d != null ? d.getValidators(this).get(object.getType()) : null;
    if (v instanceof oracle.javatools.db.validators.IndexValidator && object instanceof Index)
      ((oracle.javatools.db.validators.IndexValidator) v).validate((Index) object);
  }

  public String getQualifiedName()
  {
    return _connectionStore + "#" + _name;
  }

  public String getIdentifierQuoteString()
  {
    try
    {
      return _connection.getMetaData().getIdentifierQuoteString();
    }
    catch (SQLException e)
    {
      return "\"";
    }
  }

  public String quoteIdentifier(String name, boolean force) throws DBException
  {
    if (name == null || (!force && name.matches("[A-Z][A-Z0-9_$#]*")))
      return name;
    String q = getIdentifierQuoteString();
    return q + name.replace(q, q + q) + q;
  }

  public void testSQLStatement(String sql) throws oracle.javatools.db.sql.InvalidSQLException
  {
    try (java.sql.PreparedStatement ps = _connection.prepareStatement(sql))
    {
      ps.getParameterMetaData();
    }
    catch (SQLException e)
    {
      throw new oracle.javatools.db.sql.InvalidSQLException(e.getMessage(), sql, 0);
    }
  }

  // DatabaseMetaData tells nothing of when objects changed.
  public Long getTimestamp(String type, Schema schema, String name) throws DBException
  {
    return null;
  }

  // DatabaseMetaData gives no source text.
  public String getDatabaseSource(String type, Schema schema, String name, String part) throws DBException
  {
    return null;
  }
}

/*
 * Imports SQL Server stored procedures in two passes. extract turns each selected database user
 * into DBObjectSqlServer entries for the procedures (xtype 'P') owned by that uid in the user's
 * database, each carrying name, id, schema and database. generate takes those entries of type
 * PROCEDURE and, when the id is empty, looks it up by name via getID. It then reads the procedure
 * text from syscomments, finds or creates the database in the storage design, and creates a
 * StoredProcedureSqlServer. Its owner and login come from setUser and getLogin, and its body from
 * setProperties. Every entry with an id is counted and marked handled, even when no text is found.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.LoginSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StoredProcedureSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHProcedureSqlServer extends MOHandlerSqlServer
{
  /**
   * Used both to tag the entries that extractByUser creates and to filter the list in generate.
   */
  public static final String OBJECT_TYPE = "PROCEDURE";
  
  private static final Logger LOGGER = new Logger(MOHProcedureSqlServer.class);

  /**
   * Standard constructor
   */
  public MOHProcedureSqlServer(AbstractDBMExtractionHandler handler, ApplicationView view)
  {
    super(handler, view);
  }

  /**
   * @see oracle.dbtools.crest.imports.metadata.AbstractMetaObjectHandler#getType()
   */
  @Override
  public String getType()
  {
    return OBJECT_TYPE;
  }

  /**
   * @see oracle.dbtools.crest.imports.
   *      metadata.AbstractMetaObjectHandler#generate (java.sql.Connection, java.util.List,
   *      oracle.dbtools.crest.util.logging.ImportLogger)
   */
  @Override
  public void generate(Connection connection, List objectList, ImportLogger importLogger)
    throws Exception
  {
    DBObject dbObj = null;

    DBObjectSqlServer dbo = null;

    String name = null;
    String db = null;
    String definition = null;
    String schema = null;
    String id = null;

    for (int i = 0; i < objectList.size(); i++ )
    {
      dbObj = (DBObject)objectList.get(i);

      // The same element is cast twice, so every list entry must be a DBObjectSqlServer. The cast
      // happens before the type filter below, so even non-procedure entries must satisfy it.
      dbo = (DBObjectSqlServer)objectList.get(i);

      name = dbObj.getName();

      db = dbo.getDb();
      schema = dbo.getSchema();
      id = dbo.getId();

      if (!OBJECT_TYPE.equalsIgnoreCase(dbObj.getType()))
      {
        continue;
      }

      // An empty id triggers a name-based lookup. If none is found, the entry is skipped entirely
      // and is neither counted nor marked handled.
      if ("".equalsIgnoreCase(id))
      {
        id = getID(connection, name, schema, db);
      }

      if (id == null)
      {
        continue;
      }

      Statement statement = connection.createStatement();

      ResultSet result = null;

      try
      {
        // Procedure text in syscomments can span several rows, so the rows are fetched in COLID
        // order.
        StringBuffer sql = new StringBuffer();

        sql.append("SELECT").append(' ');
        sql.append("S").append('.').append("TEXT").append(' ');
        sql.append("DEFINITION").append(' ');
        sql.append("FROM").append(' ');
        sql.append(db).append('.').append("dbo.syscomments s").append(' ');
        sql.append("WHERE").append(' ');
        sql.append("s").append('.').append("ID").append(' ');
        sql.append('=').append(' ');
        sql.append(id).append(' ');
        sql.append("ORDER BY").append(' ');
        sql.append("s").append('.').append("COLID");

        result = statement.executeQuery(sql.toString());
      }
      catch (SQLException e)
      {
        // A failed query is logged and leaves result null. The entry still gets counted and marked
        // handled below, but no procedure is created.
        LOGGER.error("MOHProcedureSqlServer.generate():", e);
      }

      definition = null;
      // Every syscomments row is read in order and joined, so a definition stored across several
      // rows stays whole.
      if (result != null)
      {
        StringBuilder text = null;
        while (result.next())
        {
          String chunk = result.getString("DEFINITION");
          if (chunk != null)
          {
            if (text == null)
            {
              text = new StringBuilder();
            }
            text.append(chunk);
          }
        }
        if (text != null)
        {
          definition = text.toString();
        }
      }

      if (statement != null)
      {
        statement.close();
      }

      if (definition != null)
      {
        // Get the Storage Design
        StorageDesign storageDesign = getStorageDesign();
        // instanceof already rejects null, so this branch needs a SQL Server storage design.
        if (   storageDesign != null
            && storageDesign instanceof StorageDesignSqlServer)
        {
          DataBaseSqlServer database = null;
          // A named database is found by name or created and stamped. An empty name maps to the
          // database set's null instance instead.
          if (!"".equalsIgnoreCase(db))
          {
            database = (DataBaseSqlServer)((StorageDesignSqlServer)storageDesign).getDataBaseSet().getByName(db);

            if (database == null)
            {
              database = ((StorageDesignSqlServer)storageDesign).getDataBaseSet().createDataBase();
              database.setName(db);
              stampModelObject(database, "", db);
            }
          }
          else
          {
            database = (DataBaseSqlServer)((StorageDesignSqlServer)storageDesign).getDataBaseSet().getNullInstance();
          }
      
          // A new stored procedure is created on every call; there is no check for an existing one
          // with the same name.
          StoredProcedureSqlServer sp = ((StorageDesignSqlServer)storageDesign).getStoredProcedureSet().createStoredProcedure();

          sp.setName(name);
          
          stampModelObject(sp, dbo);

          sp.setDatabase(database);

          // setUser must run after setDatabase, because a newly created owner takes its database
          // from sp.getDatabase().
          setUser(sp, (StorageDesignSqlServer)storageDesign, schema, db, connection);

          setProperties(sp, definition);
        }
        else
        {
          LOGGER.error("Unable to find Storage Design!");
        }
      }

      // Reached for every PROCEDURE entry that has an id, whether or not a definition was found.
      importLogger.incrementImportedStatements();

      addToHandledObjects(dbo);
    }
  }

  /**
   * Sets the owner of the stored procedure, creating the user and its login if needed.
   * 
   * @param sp
   * @param design
   * @param schema
   * @param database
   * @param connection
   */
  private void setUser(StoredProcedureSqlServer sp, StorageDesignSqlServer design, String schema, String database, Connection connection)
  {
    // first, get/create the user for the stored procedure
    UserSqlServer owner = (UserSqlServer)design.getUserSet().getByName(schema);
    // The owner is looked up by schema name across the whole design's user set, not per database.
    // A new user is stamped with the database and schema names.
    if (owner == null)
    {
      owner = design.getUserSet().createUser();
      owner.setName(schema);
      owner.setDatabase(sp.getDatabase());
      stampModelObject(owner, database, schema);
    }

    // next, get/create the accociated login for the user
    String loginName = getLogin(schema, database, connection);
    // With no login found, the owner keeps whatever login it already had but is still set on the
    // procedure.
    if (loginName != null)
    {
      // The login is found by name or created, then linked both ways: the user gets the login, and
      // the login is given the schema name through setUsers.
      LoginSqlServer login = (LoginSqlServer)design.getLoginSet().getByName(loginName);
      if (login == null)
      {
        login = design.getLoginSet().createLogin();
        login.setName(loginName);
        stampModelObject(login, sp, loginName);
      } 
      owner.setLogin(login);

      // add to login the user
      login.setUsers(schema);
    }
    
    sp.setOwner(owner);
  }

  /**
   * Looks up the login name mapped to the given database user.
   * 
   * @param schema
   * @param database
   * @param connection
   * @return the login name, or null if none was found
   */
  private String getLogin(String schema, String database, Connection connection)
  {
    // Maps the database user to its server login by joining master.dbo.syslogins with that
    // database's sysusers on sid. It takes the first row's loginname and returns null when there
    // is no row or the query fails.
    ResultSet result = null;

    String loginName = null;

    try
    {
      Statement statement = connection.createStatement();

      StringBuffer sql = new StringBuffer();

      sql.append("SELECT").append(' ');
      sql.append("l.loginname").append(' ');
      sql.append("FROM").append(' ');
      sql.append("master.dbo.syslogins l").append(' ');
      sql.append(',').append(' ');
      sql.append(database).append('.').append("dbo.sysusers u").append(' ');
      sql.append("WHERE").append(' ');
      sql.append("l").append('.').append("sid").append(' ');
      sql.append('=').append(' ');
      sql.append("u").append('.').append("sid").append(' ');
      sql.append("AND").append(' ');
      sql.append("u").append('.').append("NAME").append(' ');
      sql.append('=').append(' ').append('\'').append(escapeLiteral(schema)).append('\'').append(' ');

      result = statement.executeQuery(sql.toString());

      if (result != null && result.next())
      {
        loginName = result.getString(1);
      }

      if (statement != null)
      {
        statement.close();
      }
    }
    catch (SQLException e)
    {
      LOGGER.error("MOHProcedureSqlServer.generate():", e);
    }

    return loginName;
  }

  /**
   * Doubles single quotes so the value can be placed inside a SQL string literal.
   */
  private static String escapeLiteral(String value)
  {
    // Example: O'Brien becomes O''Brien, so the value closes its literal correctly; null passes
    // through unchanged.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Sets the body of the stored procedure from its definition text.
   * 
   * @param sp
   * @param definition
   * @throws Exception
   */
  private void setProperties(StoredProcedureSqlServer sp, String definition)
    throws Exception
  {
    String body = null;

    String text = definition;

    // A null definition leaves the body untouched.
    if (definition == null)
    {
      return;
    }
    else if (definition.startsWith("CREATE PROCEDURE"))
    {
      String after = Token.getStringAfter(definition, "CREATE PROCEDURE");

      if (after.startsWith(sp.getName()))
      {
        text = after.substring(sp.getName().length());
      }
    }

    body = text.trim();

    sp.setBody(body);
  }

  /**
   * @see oracle.dbtools.crest.imports.metadata.AbstractMetaObjectHandler#extract
   *      (java.sql.Connection, java.util.List)
   */
  @Override
  public List extract(Connection connection, List dbUserList) throws Exception
  {
    // Only selected entries that are DBUserSqlServer are expanded; anything else is skipped.
    // Results are concatenated in the order of the user list.
    List dbObjList = new ArrayList();

    DBObject dbObj = null;
    DBUserSqlServer dbUser = null;

    for (int i = 0; i < dbUserList.size(); i++ )
    {
      dbObj = (DBObject)dbUserList.get(i);

      if (!dbObj.isSelected() || !(dbObj instanceof DBUserSqlServer))
      {
        continue;
      }

      dbUser = (DBUserSqlServer)dbObj;

      // if this user has procedures, add them to the list
      dbObjList.addAll(extractByUser(connection, dbUser));
    }

    return dbObjList;
  }

  /**
   * Helper method to get the id of an object
   * 
   * @param connection
   * @param name
   * @param schema
   * @param database
   * @return the object id, or null if not found
   * @throws Exception
   */
  private String getID(Connection connection, String name, String schema, String database)
    throws Exception
  {
    // An empty database name leaves the catalog tables unqualified, so they are read from the
    // connection's current database.
    Statement statement = connection.createStatement();

    ResultSet result = null;

    String id = null;

    try
    {
      StringBuffer sql = new StringBuffer();

      sql.append("SELECT").append(' ');
      sql.append("o").append('.').append("NAME").append(' ');
      sql.append("PROCNAME").append(' ');
      sql.append(',').append(' ');
      sql.append("o").append('.').append("ID").append(' ');
      sql.append("PROCID").append(' ');
      sql.append("FROM").append(' ');
      if (!"".equalsIgnoreCase(database))
      {
        sql.append(database).append('.');
      }
      sql.append("dbo.sysobjects o").append(' ');
      sql.append(',').append(' ');
      if (!"".equalsIgnoreCase(database))
      {
        sql.append(database).append('.');
      }
      sql.append("dbo.sysusers u").append(' ');
      sql.append("WHERE").append(' ');
      sql.append("XTYPE").append(' ');
      sql.append('=').append(' ');
      sql.append('\'').append("P").append('\'').append(' ');
      sql.append("AND").append(' ');
      sql.append("u").append('.').append("NAME").append(' ');
      sql.append('=').append(' ');
      sql.append('\'').append(escapeLiteral(schema)).append('\'').append(' ');
      sql.append("AND").append(' ');
      sql.append("o").append('.').append("NAME").append(' ');
      sql.append('=').append(' ');
      sql.append('\'').append(escapeLiteral(name)).append('\'').append(' ');
      sql.append("AND").append(' ');
      sql.append("o").append('.').append("UID").append(' ');
      sql.append('=').append(' ');
      sql.append("u").append('.').append("UID");

      // The query is made to match on schema name and procedure name, with both values escaped.
      result = statement.executeQuery(sql.toString());
    }
    catch (SQLException e)
    {
      LOGGER.error("MOHProcedureSqlServerv2k5.extract():", e);
    }

    // Only the first matching row is used, and its second column (PROCID) is returned. With no
    // row, or after a logged SQLException, the result is null.
    if (result != null && result.next())
    {
      id = result.getString(2);
    }

    if (statement != null)
    {
      statement.close();
    }

    return id;
  }

  /**
   * Helper method for extracting objects based on user name
   * 
   * @param connection
   * @param dbUser
   * @return List of DBObjectSqlServer instances
   * @throws Exception
   */
  private List extractByUser(Connection connection, DBUserSqlServer dbUser) throws Exception
  {
    // Collects the procedures owned by one user id in that user's database. The uid is placed into
    // the SQL as-is.
    List dbOs = new ArrayList();

    String db = dbUser.getDb();
    String uid = dbUser.getUid();

    Statement statement = connection.createStatement();

    ResultSet result = null;

    try
    {
      StringBuffer sql = new StringBuffer();

      sql.append("SELECT").append(' ');
      sql.append("o").append('.').append("NAME").append(' ');
      sql.append("PROCNAME").append(' ');
      sql.append(',').append(' ');
      sql.append("o").append('.').append("ID").append(' ');
      sql.append("PROCID").append(' ');
      sql.append(',').append(' ');
      sql.append("u").append('.').append("NAME").append(' ');
      sql.append("USERNAME").append(' ');
      sql.append("FROM").append(' ');
      sql.append(db).append('.').append("dbo.sysobjects o").append(' ');
      sql.append(',').append(' ');
      sql.append(db).append('.').append("dbo.sysusers u").append(' ');
      sql.append("WHERE").append(' ');
      sql.append("XTYPE").append(' ');
      sql.append('=').append(' ');
      sql.append('\'').append("P").append('\'').append(' ');
      sql.append("AND").append(' ');
      sql.append("o").append('.').append("UID").append(' ');
      sql.append('=').append(' ').append(uid).append(' ');
      sql.append("AND").append(' ');
      // The newline ends the SQL line comment; without it, the join condition that follows would
      // be commented out of the query.
      sql.append("-- user id").append("\n");
      sql.append("o").append('.').append("UID").append(' ');
      sql.append('=').append(' ');
      sql.append("u").append('.').append("UID").append(' ');

      result = statement.executeQuery(sql.toString());
    }
    catch (SQLException e)
    {
      LOGGER.error("MOHProcedureSqlServer.extract():", e);
    }

    String name = null;
    String id = null;
    String schema = null;

    if (result != null)
    {
      while (result.next())
      {
        name = result.getString(1);
        id = result.getString(2);
        schema = result.getString(3);

        // Each entry inherits the global all-selected flag and gets OBJECT_TYPE as its type. Its
        // id is set from PROCID, so generate only falls back to getID when an id is empty.
        DBObjectSqlServer dbO = new DBObjectSqlServer(AbstractDBMExtractionHandler.isAllSelected(), name, OBJECT_TYPE, "");
        dbO.setSchema(schema);
        dbO.setDb(db);
        dbO.setId(id);

        dbOs.add(dbO);
      }
    }

    if (statement != null)
    {
      statement.close();
    }

    return dbOs;
  }
}

/*
 * Imports object-level grants from SQL Server into the storage design's permissions set. generate
 * visits every database in the design except one named "[None]". For each, it runs one catalog
 * query over sysprotects, sysobjects and sysusers. Each returned row has its grantee resolved to a
 * user of that database, or to a role when no user matches, and its object resolved to a table or
 * view. getPermission then finds an existing entry for that grantee and object, or a new one is
 * created, and the privilege goes into the plain or with-grant-option list. User-on-table grants
 * with a positive columns value also get their columns listed by setColumnPermissions.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectPlaceHolder;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PermissionsSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHPermissionsSqlServer extends MOHandlerSqlServer
{
  /**
   * Type string returned by getType, which identifies this handler to the import framework.
   */
  protected static final String OBJECT_TYPE = "PERMISSIONS";
  
  private static final Logger LOGGER = new Logger(MOHPermissionsSqlServer.class);

  /**
   * Standard constructor
   */
  public MOHPermissionsSqlServer(AbstractDBMExtractionHandler handler, ApplicationView view)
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
   * @see oracle.dbtools.crest.imports.metadata.AbstractMetaObjectHandler#generate
   *      (java.sql.Connection, java.util.List, oracle.dbtools.crest.util.logging.ImportLogger)
   */
  @Override
  public void generate(Connection connection, List objNames, ImportLogger importLogger)
    throws Exception
  {
    // The storage design is cast to the SQL Server variant, so this handler must only run against
    // a SQL Server storage design; any other kind fails here with a ClassCastException.
    StorageDesignSqlServer design = (StorageDesignSqlServer)getDesign().getRelationalDesign().getStorageDesign();

    String objectName = null;
    String owner = null;
    DataBaseSqlServer database = null;
    UserSqlServer user = null;
    RoleSqlServer role = null;
    TableProxySqlServer table = null;
    TableViewProxySqlServer view = null;
    PermissionsSqlServer permissions = null;
    StorageObjectPlaceHolder objectPlaceholder = null;

    for (Iterator db = design.getDataBaseSet().iterator(); db.hasNext(); )
    {
      database = (DataBaseSqlServer)db.next();

      // The "[None]" database is skipped (compared case-insensitively); every other database gets
      // its own query and statement.
      if (!database.getName().equalsIgnoreCase("[None]"))
      {
        // One Statement per database; it is closed after that database's rows are processed,
        // whether or not the query succeeded.
        Statement dbStatement = connection.createStatement();
    
        ResultSet dbResult = null;

        try
        {
          // The batch starts with USE so the SELECT runs in the current database. Columns come
          // back in a fixed order that the reader below depends on: 1 object id, 2 object name, 3
          // owner name, 4 xtype, 5 privilege keyword, 6 grant flag, 7 columns.
          StringBuffer sql = new StringBuffer();
  
          sql.append("USE").append(' ');
          sql.append(database.getName()).append(' ');
          sql.append("SELECT").append(' ');
          sql.append("p.id objectid").append(' ');
          sql.append(',').append(' ');
          sql.append("o.name objectname").append(' ');
          sql.append(',').append(' ');
          sql.append("u.name ownername").append(' ');
          sql.append(',').append(' ');
          sql.append("o.xtype").append(' ');
          sql.append(',').append(' ');
          // Action codes become privilege keywords. The WHERE clause admits only these six codes,
          // so PERMISSION has a value on every returned row.
          sql.append("PERMISSION = ");
          sql.append("case p.action ");
          sql.append("when 26 then 'REFERENCES' ");
          sql.append("when 193 then 'SELECT' ");
          sql.append("when 195 then 'INSERT' ");
          sql.append("when 196 then 'DELETE' ");
          sql.append("when 197 then 'UPDATE' ");
          sql.append("when 224 then 'EXECUTE' ");
          sql.append("end").append(' ');
          sql.append(',').append(' ');
          // The WHERE clause admits only protecttype 204 and 205, so this column is always 'YES'
          // or 'NO'.
          sql.append("WITH_GRAND_OPTION = ");
          sql.append("case p.protecttype ");
          sql.append("when 204 then 'YES' ");
          sql.append("when 205 then 'NO' ");
          sql.append("end ").append(' ');
          sql.append(',').append(' ');
          sql.append("p.columns").append(' ');
          sql.append("FROM").append(' ');
          sql.append(database).append('.').append("dbo.sysprotects p").append(' ');
          sql.append(',').append(' ');
          sql.append(database).append('.').append("dbo.sysobjects o").append(' ');
          sql.append(',').append(' ');
          sql.append(database).append('.').append("dbo.sysusers u").append(' ');
          sql.append("WHERE").append(' ');
          sql.append("p.protecttype in (204,205)").append(' ');
          sql.append("AND").append(' ');
          sql.append("p.action in (26,193,195,196,197,224)").append(' ');
          sql.append("AND").append(' ');
          sql.append("p.uid = u.uid").append(' ');
          sql.append("AND").append(' ');
          sql.append("p.id = o.id").append(' ');
  
          dbResult = dbStatement.executeQuery(sql.toString());
        }
        catch (SQLException e)
        {
          // A failed query is logged and leaves dbResult null. That database then contributes
          // nothing, and the loop moves on to the next one.
          LOGGER.error("MOHTableSqlServer.initForeignKeys():", e);
        }

        String objectId = null;
        String privileges = null;
        String grantOption = null;
        String numColumns = null;
        String objectLevel = null;
        int numRows = 0;
  
        if (dbResult != null)
        {
          while (dbResult.next())
          {
            // getString from result set coulumns
            objectId = dbResult.getString(1);
            // Name, owner and xtype are trimmed, which assumes the catalog never returns them
            // null; a null would throw NullPointerException here. Privilege and grant flag are
            // used untrimmed.
            objectName = dbResult.getString(2).trim();
            owner = dbResult.getString(3).trim();
            objectLevel = dbResult.getString(4).trim();
            privileges = dbResult.getString(5);
            grantOption = dbResult.getString(6);
            numColumns = dbResult.getString(7);
  
            // get the owner as a named elementowner
            user = (UserSqlServer)design.getUserSet().getByName(owner);
            // role, table and view are reset on every row so that a match from the previous row
            // cannot carry over to this grant.
            role = null;
    
            // get the objectname as a named element
            table = null;
            view = null;
    
            // Check if the user exists in this database
            user = (UserSqlServer)database.getUsers().getByName(owner);
            if (user == null)
            {
              // Check if the role exists to be the owner
              role = (RoleSqlServer)database.getRoles().getByName(owner);
            }
    
            // Only xtype "U" and "V" rows are resolved to a table or, failing that, a view; rows
            // for any other type leave both null and are dropped below.
            if (objectLevel.equalsIgnoreCase("U") || objectLevel.equalsIgnoreCase("V"))
            {
              // Tables are searched before views. A view lookup happens only when no table
              // placeholder has the name, so table and view are never both set from one row.
              objectPlaceholder = (StorageObjectPlaceHolder)database.getTables().getByName(objectName);
              if (objectPlaceholder != null)
              {
                table = (TableProxySqlServer)objectPlaceholder.getObject();
              }
              else
              {
                // not a table, maybe a view
                objectPlaceholder = (StorageObjectPlaceHolder)database.getViews().getByName(objectName);
                if (objectPlaceholder != null)
                {
                  view = (TableViewProxySqlServer)objectPlaceholder.getObject();
                }
              }
            }
    
            try
            {
              // p.columns is parsed as a decimal integer. A null or non-numeric value counts as 0,
              // which skips the column lookup. For example, "12" gives 12 and triggers it, while
              // "0" does not.
              numRows = new Integer(numColumns).intValue();
            }
            catch (NumberFormatException e)
            {
              numRows = 0;
            }
    
            // Check for optional view permissions entered for table permissions,
            // ignore if table permissions exist
            if (user != null && table != null)
            {
              // check for existing permission entry for user and table
              permissions = getPermission(design, user, table);
              if (permissions == null)
              {
                permissions = design.getPermissionsSet().createPermissions();
                permissions.setUser(user);
                permissions.setTable(table);
              }
        
              // Only "NO" counts as a plain grant, compared case-insensitively. Any other value
              // goes to the with-grant-option list: a SELECT row flagged 'YES' calls
              // setPrivilegesWithGrantOption("SELECT").
              if ("NO".equalsIgnoreCase(grantOption))
              {
                permissions.setPrivileges(privileges);
              }
              else
              {
                permissions.setPrivilegesWithGrantOption(privileges);
              }
        
              // Column detail is gathered only in the user+table branch. Role grants and view
              // grants never query syscolumns.
              if (numRows > 0)
              {
                setColumnPermissions(database.getName(), permissions, objectId, connection);
              }
            }
            else if (user != null && view != null)
            {
              permissions = getPermission(design, user, view);
              if (permissions == null)
              {
                permissions = design.getPermissionsSet().createPermissions();
                permissions.setUser(user);
                permissions.setView(view);
              }
        
              if ("NO".equalsIgnoreCase(grantOption))
              {
                permissions.setPrivileges(privileges);
              }
              else
              {
                permissions.setPrivilegesWithGrantOption(privileges);
              }
            }
            else if (role != null && table != null)
            {
              // check for existing permission entry for role and table
              permissions = getPermission(design, role, table);
              if (permissions == null)
              {
                permissions = design.getPermissionsSet().createPermissions();
                permissions.setRole(role);
                permissions.setTable(table);
              }
        
              if ("NO".equalsIgnoreCase(grantOption))
              {
                permissions.setPrivileges(privileges);
              }
              else
              {
                permissions.setPrivilegesWithGrantOption(privileges);
              }
            }
            else if (role != null && view != null)
            {
              permissions = getPermission(design, role, view);
              if (permissions == null)
              {
                permissions = design.getPermissionsSet().createPermissions();
                permissions.setRole(role);
                permissions.setView(view);
              }
        
              if ("NO".equalsIgnoreCase(grantOption))
              {
                permissions.setPrivileges(privileges);
              }
              else
              {
                permissions.setPrivilegesWithGrantOption(privileges);
              }
            }
          }
        }
  
        if (dbStatement != null)
        {
          dbStatement.close();
        }
      }
    }
  }

  /**
   * Adds every column of the given object to the column list of the permission.
   * 
   * @param databaseName
   * @param permissions
   * @param objectID
   * @param connection
   */
  private void setColumnPermissions(String databaseName, PermissionsSqlServer permissions,
    String objectID, Connection connection)
  {
    try
    {
      // Lists every column of the object from the named database's syscolumns, ordered by colid.
      // The object id is placed into the SQL as-is.
      Statement cpStatement = connection.createStatement();
  
      ResultSet cpResult = null;

      StringBuffer sql = new StringBuffer();

      sql.append("SELECT").append(' ');
      sql.append("NAME").append(' ');
      sql.append("FROM").append(' ');
      sql.append(databaseName).append('.').append("dbo.syscolumns").append(' ');
      sql.append("WHERE").append(' ');
      sql.append("ID").append(' ');
      sql.append('=').append(' ');
      sql.append(objectID).append(' ');
      sql.append("ORDER BY").append(' ');
      sql.append("colid").append(' ');

      cpResult = cpStatement.executeQuery(sql.toString());

      String columnName = null;
    
      if (cpResult != null)
      {
        while (cpResult.next())
        {
          columnName = cpResult.getString(1).trim();
          // setColumnList is called once per column with the suffix ", ALL PRIVILEGES". Columns
          // "ID" then "NAME" produce "ID, ALL PRIVILEGES" followed by "NAME, ALL PRIVILEGES".
          permissions.setColumnList(columnName + ", ALL PRIVILEGES");
        }
      }
    
      if (cpStatement != null)
      {
        cpStatement.close();
      }
    }
    catch (SQLException e)
    {
      // The SQLException is logged and swallowed, so the permission keeps the privileges already
      // set and generate continues.
      LOGGER.error("MOHProcedureSqlServer.generate():", e);
    }

  }

  /**
   * Linear scan of the design's permissions set, returning the first entry or null. The grantee
   * matches if it is the entry's user or its role, and the object matches if it is the entry's
   * table or its view. Both comparisons use reference identity, not names.
   */
  private PermissionsSqlServer getPermission(StorageDesignSqlServer storageDesign, StorageObject user, StorageObject object)
  {
    PermissionsSqlServer permissions = null;

    PermissionsSqlServer perm = null;

    for (Iterator i = storageDesign.getPermissionsSet().iterator(); i.hasNext(); )
    {
      perm = (PermissionsSqlServer)i.next();

      // check by user (simular to role)
      if (perm.getUser() != user && perm.getRole() != user)
      {
        continue;
      }

      // check by table (simular to view)
      if (perm.getTable() != object && perm.getView() != object)
      {
        continue;
      }

      // if we got here, we have a match
      permissions = perm;
      break;
    }

    return permissions;
  }
}

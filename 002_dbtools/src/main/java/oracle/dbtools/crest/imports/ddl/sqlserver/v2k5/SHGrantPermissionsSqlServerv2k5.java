package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHGrantPermissionsSqlServer;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PermissionsSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.RoleSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableProxySetSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableViewProxySetSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableViewProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UserSqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handles object-level GRANT statements (those with an ON clause) for SQL Server 2005, creating or
 * updating one permission object per grantee that is found in the model.
 */
public class SHGrantPermissionsSqlServerv2k5 extends SHGrantPermissionsSqlServer
{

  //Stores permissions
  private PermissionsSqlServerv2k5 permissions;

  //Stores storage design for SQL Server 2005
  private StorageDesignSqlServerv2k5 storageDesign;

  //Stores table object created previously (if is a table)
  private TableProxySqlServerv2k5 table = null;

  //Stores view object created previously (if is a view)
  private TableViewProxySqlServerv2k5 view = null;

  //Stores database to which these users and/or roles belong to
  private DataBaseSqlServerv2k5 db = null;

  private static final Logger LOGGER = new Logger(SHGrantPermissionsSqlServerv2k5.class);

  /**
   * Constructor
   * @param om Design
   */
  public SHGrantPermissionsSqlServerv2k5(Design om)
  {
    super(om);
  }

  /**
   * Catch the GRANT PERMISSIONS statement and process it
   * @param s statement
   */
  @Override
  public void handle(String s)
  {
    // Only statements starting with GRANT and containing an ON token are taken here; everything
    // else goes to the next handler, where GRANT without ON is picked up by the privileges
    // handler.
    final String statement = clearCR(s);
    if (Token.startsWithString(statement, "GRANT") && Token.hasToken(statement, "ON"))
    {
      try
      {
        grantPermissions(statement);
        importLog.incrementImportedStatements();
      }
      catch (Exception ex)
      {
        // A failure on one statement is logged and recorded as failed, so the import moves on to
        // the remaining statements.
        LOGGER.error(" Parsing " + statement + " for SQL Server failed!", ex);
        importLog.addFailedStatement(FormatCR(s, "\n"));
      }
    }
    else
    {
      nextHandler(s);
    }
  }

  /**
   * Create the object to which we are granting permission and call to methods
   * which initialize permissions attributes.
   * @param statement statement
   */
  private void grantPermissions(String statement)
  {
    // Double quotes are stripped so that quoted identifiers match model names; the stripped text
    // is the one every later init method parses.
    this.statement = statement.replaceAll("\"", "");
    RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();

    storageDesign = (StorageDesignSqlServerv2k5)design.getStorageDesign(rdbmsSite);
    if (storageDesign != null)
    {
      // initOn must run before initUsersAndRoles, because the grantees are looked up in the
      // database of the table or view it stores in the fields.
      RelationalObjectProxy rop = initOn();
      ArrayList storageObjectList = initUsersAndRoles();
      if (rop != null) // a table or a table view was defined at GRANT ON
      {
        // If no grantee matches a user or role in the model, the list is empty and no permission
        // is created.
        for (int i = 0; i < storageObjectList.size(); i++)
        {
          //Check if contains a permission for that table or view for the TO user.
          if (getPermissionForUser((StorageObject)storageObjectList.get(i), rop) != null)
          {
            // An existing permission for the same grantee and object is reused, so repeated GRANTs
            // add to one permission instead of creating duplicates.
            permissions = getPermissionForUser((StorageObject)storageObjectList.get(i), rop);
          }
          else
          {
            permissions = (PermissionsSqlServerv2k5)storageDesign.getPermissionsSet().createPermissions();
            // Newly created permissions are stamped with DDL-import information, while reused ones
            // are left as they are.
            design.getRelationalDesign().stampModelObjectDDL(permissions);
          }
          if (permissions != null)
          {
            initPrivileges();
            initOnObject(rop);
            initTo(storageObjectList.get(i));
            initAs();
          }
        }
      }
    }
  }

  /**
   * Verify if there is a permission object for the user and ON object.
   * @param so StorageObject
   * @param rop Table or View Proxy
   * @return PermissionsSqlServerv2k5
   */
  private PermissionsSqlServerv2k5 getPermissionForUser(StorageObject so, RelationalObjectProxy rop)
  {
    PermissionsSqlServerv2k5 permissions = null;
    for (Iterator it = storageDesign.getPermissionsSet().iterator(); it.hasNext();)
    {
      permissions = (PermissionsSqlServerv2k5)it.next();
      // Matching uses identity (==), so only the exact model objects count, not objects with equal
      // names.
      if (permissions.getUser() == so || permissions.getRole() == so)
      {
        if (permissions.getTable() == rop || permissions.getView() == rop)
        {
          return permissions;
        }
      }
    }
    return null;
  }

  /**
   * Created a list and store users and roles grantees
   * @return ArrayList with users and roles to whom permission is granted.
   */
  private ArrayList initUsersAndRoles()
  {
    ArrayList storageObjectList = new ArrayList();
    String usersAndRoles = Token.getStringAfter(statement, "TO").trim();

    // Trailing AS and WITH clauses are cut off so that only the comma-separated grantee list is
    // left. For example, "u1, r1 WITH GRANT OPTION" gives "u1, r1".
    if (usersAndRoles.toLowerCase().indexOf(" as ") > -1)
    {
      usersAndRoles = Token.getStringBefore(usersAndRoles, "AS").trim();
    }
    if (usersAndRoles.toLowerCase().indexOf(" with ") > -1)
    {
      usersAndRoles = Token.getStringBefore(usersAndRoles, "WITH").trim();
    }

    if (!usersAndRoles.equalsIgnoreCase(""))
    {
      StringTokenizer st_usersAndRoles = new StringTokenizer(usersAndRoles, ",");
      String userOrRoleName = null;

      //get the database for which the sentence was done
      if (table != null)
      {
        db = (DataBaseSqlServerv2k5)table.getDatabase();
      }
      else if (view != null)
      {
        db = (DataBaseSqlServerv2k5)view.getDataBase();
      }

      if (db != null)
      {
        while (st_usersAndRoles.hasMoreTokens())
        {
          userOrRoleName = st_usersAndRoles.nextToken().trim();
          userOrRoleName = Token.getValBetweenSquareBrackets(userOrRoleName);

          StorageObjectCollection storageUsers = db.getUsers();
          StorageObjectCollection storageRoles = db.getRoles();

          // Users are checked first, so when a user and a role share a name, the user is chosen.
          // Names matching neither are silently skipped.
          if (storageUsers.getByName(userOrRoleName) != null)
          {
            storageObjectList.add(storageUsers.getByName(userOrRoleName));
          }
          else if (storageRoles.getByName(userOrRoleName) != null)
          {
            storageObjectList.add(storageRoles.getByName(userOrRoleName));
          }
        }
      }
    }
    return storageObjectList;
  }

  /**
   * Made up the list of privileges chosen by DBA
   */
  private void initPrivileges()
  {
    // get list of privileges
    String columnsCopy = Token.getStringAfter(statement.toUpperCase(), "GRANT");
    // Upper-cased text between GRANT and ON gives the privilege list. For example, "GRANT SELECT
    // (a,b) ON t TO u" gives "SELECT (a,b)".
    String privileges = Token.getStringBefore(columnsCopy, "ON");
    StringTokenizer st_privileges = null;
    String columnsReferences = null;
    String privilege = null;

    privileges = privileges.trim();

    // see if columns Are Implied

    if (Token.hasCloseAndOpenBrackets(privileges))
    {
      columnsReferences = Token.getValBetweenBrackets(privileges).trim();
      // Column lists are split off before tokenizing, so "SELECT (a,b)" gives columns "a,b" and
      // privilege "SELECT".
      privileges = Token.getStringBefore(privileges, "(").trim();
      initColumns(columnsReferences, privileges);
    }

    //If privileges have WITH GRANT OPTION
    if (statement.toUpperCase().indexOf("WITH GRANT OPTION") > -1)
    {
      st_privileges = new StringTokenizer(privileges, ",");
      privilege = null;

      while (st_privileges.hasMoreTokens())
      {
        privilege = st_privileges.nextToken().trim();
        permissions.setPrivilegesWithGrantOption(privilege);
      }
    }
    else
    {
      st_privileges = new StringTokenizer(privileges, ",");
      privilege = null;

      while (st_privileges.hasMoreTokens())
      {
        privilege = st_privileges.nextToken().trim();
        permissions.setPrivileges(privilege);
      }
    }
  }

  /**
   * Initialize the permissions columns list
   */
  private void initColumns(String columnsReferences, String privileges)
  {
    String columnName = null;

    StringTokenizer st_columnsRef = new StringTokenizer(columnsReferences, ",");
    while (st_columnsRef.hasMoreTokens())
    {
      columnName = st_columnsRef.nextToken().trim();
      // && binds tighter than ||, so the view branch is tested without the empty-name check.
      if (!columnName.equalsIgnoreCase("") && table != null && table.getColumnProxyByName(columnName) != null || view != null && view.getColumnProxyByName(columnName) != null)
      {
        // Each column entry is stored as "column, privileges", for example "A, SELECT".
        columnName = columnName + ", " + privileges;
        permissions.setColumnList(columnName);
      }
    }
  }

  /**
   * Set the object on which the permission are granted.
   */
  private RelationalObjectProxy initOn()
  {
    String onObject = Token.getStringAfterToken(statement, "ON");
    onObject = onObject.trim();
    onObject = Token.getStringBefore(onObject, "TO").trim();
    // Square brackets are removed, so "[t1]" is looked up as "t1".
    onObject = Token.getValBetweenSquareBrackets(onObject);

    if (!onObject.equalsIgnoreCase(""))
    {
      // Tables are searched first, and a view is looked up only when no table of that name exists.
      table = (TableProxySqlServerv2k5)((TableProxySetSqlServerv2k5)storageDesign.getTableProxySet()).getByName(onObject);
      if (table != null)
      {
        return table;
      }
      else
      {
        view = (TableViewProxySqlServerv2k5)((TableViewProxySetSqlServerv2k5)storageDesign.getTableViewProxySet()).
                getByName(onObject);
        if (view != null)
          return view;
      }
    }
    // This point is reached for an empty ON object and for a name that matches neither a table nor
    // a view; the caller then skips the statement.
    LOGGER.error("SHGrantPermissionsSqlServer.initOn(): wrong syntax!");
    importLog.addError("Error in setting object of permission " + statement);
    return null;
  }

  /**
   * Initialize the object on which the permissions are granted
   * @param rop table or view
   */
  private void initOnObject(RelationalObjectProxy rop)
  {
    if (rop instanceof TableProxySqlServerv2k5)
      permissions.setTable((TableProxySqlServerv2k5)rop);
    else if (rop instanceof TableViewProxySqlServerv2k5)
      permissions.setView((TableViewProxySqlServerv2k5)rop);
  }

  /**
   * Initialize the grantee of the permissions
   */
  private void initTo(Object objectTo)
  {
    // The statement is upper-cased here, so the TO text is used only as a check that it is not
    // empty. The grantee itself comes from objectTo.
    String to = Token.getStringAfter(statement.toUpperCase(), "TO").trim();

    if (to.toLowerCase().indexOf(" as ") > -1)
    {
      to = Token.getStringBefore(to, "AS").trim();
    }

    if (!to.equalsIgnoreCase(""))
    {
      //get the database for which the sentence was done
      if (table != null)
      {
        db = (DataBaseSqlServerv2k5)table.getDatabase();
      }
      else if (view != null)
      {
        db = (DataBaseSqlServerv2k5)view.getDataBase();
      }
      if (db != null)
      {
        if (objectTo instanceof UserSqlServerv2k5)
        {
          permissions.setUser((UserSqlServerv2k5)objectTo);
        }
        else if (objectTo instanceof RoleSqlServerv2k5)
        {
          permissions.setRole((RoleSqlServerv2k5)objectTo);
        }
      }
    }
    else
    {
      LOGGER.error("SHGrantPrivilegesSqlServer.initTo(): wrong syntax!");
      importLog.addError("Error in setting TO objects of permission " + statement);
    }
  }

  /**
   * Set the object's role of the DBA
   */
  private void initAs()
  {
    // The spaces around "as" keep it from matching inside identifiers, but it is still
    // case-insensitive. Only an AS name that matches a role in the grantee's database is recorded.
    if (statement.toLowerCase().indexOf(" as ") > -1)
    {
      String as = Token.getStringAfter(statement.toUpperCase(), "AS").trim();
      as = Token.getValBetweenSquareBrackets(as);
      if (db != null)
      {
        StorageObjectCollection storageRoles = db.getRoles();
        if (storageRoles.getByName(as) != null)
          permissions.setAsRole((RoleSqlServerv2k5)storageRoles.getByName(as));
      }
    }
  }
}

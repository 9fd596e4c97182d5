package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHGrantPrivilegesSqlServer;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.RoleSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UserSqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handles statement-level GRANTs that have no ON clause, storing each listed privilege as a system
 * privilege on every named user or role.
 */
public class SHGrantPrivilegesSqlServerv2k5 extends SHGrantPrivilegesSqlServer
{
  //Stores storage design for SQL Server 2005
  private StorageDesignSqlServerv2k5 storageDesign;

  private static final Logger LOGGER = new Logger(SHGrantPrivilegesSqlServerv2k5.class);

  /**
   * Constructor
   * @param om Design
   */
  public SHGrantPrivilegesSqlServerv2k5(Design om)
  {
    super(om);
  }

  /**
   * Catch the GRANT PRIVILEGES statement and process it
   * @param s statement
   */
  @Override
  public void handle(String s)
  {
    final String statement = clearCR(s);
    // The "grant all" check is already covered by "grant". Statements containing ON are left to
    // the permissions handler.
    if ((Token.startsWithString(statement, "grant")
            || Token.startsWithString(statement, "grant all"))
            && !(Token.hasToken(statement, "ON")))
    {
      try
      {
        grantPrivileges(statement);
        importLog.incrementImportedStatements();
      }
      catch (Exception ex)
      {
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
   * Read the granted privileges and call initTo
   * @param statement statament
   */
  private void grantPrivileges(String statement)
  {
    this.statement = statement.replaceAll("\"", "");

    RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();

    storageDesign = (StorageDesignSqlServerv2k5)design.getStorageDesign(rdbmsSite);
    if (storageDesign != null)
    {
      // Only the text between GRANT and the TO clause is passed on. The privilege tokens are
      // still split only on commas.
      String col_privileges = Token.getStringAfter(this.statement, "GRANT").trim();
      col_privileges = col_privileges.split("(?i)\\s+TO\\s+", 2)[0].trim();

      initTo(col_privileges);
    }
  }

  /**
   * Set the grantee of the privileges and the privileges themselves
   * @param col_privileges privileges granted
   */
  private void initTo(String col_privileges)
  {
    // An empty TO part is logged as an error and the statement adds nothing.
    String to = Token.getStringAfterToken(statement, "TO").trim();

    //No grantee given
    if (to.equalsIgnoreCase(""))
    {
      LOGGER.error("SHGrantPrivilegesSqlServer.initTo(): wrong syntax!");
      importLog.addError("Error in setting TO objects of permission " + statement);
    }
    else
    {
      StringTokenizer st_to = new StringTokenizer(to, ","); //Tokenize to list
      String userOrRoleName = null;
      while (st_to.hasMoreTokens())
      {
        //get the user or role
        userOrRoleName = st_to.nextToken().trim();
        userOrRoleName = Token.getValBetweenSquareBrackets(userOrRoleName);

        //get the database for which the sentence was done
        DataBaseSqlServerv2k5 db = (DataBaseSqlServerv2k5)getCurrentDB();
        StorageObjectCollection storageUsers = db.getUsers();
        StorageObjectCollection storageRoles = db.getRoles();

        // As in the permissions handler, a user wins over a role with the same name, and unknown
        // names are ignored.
        if (storageUsers.getByName(userOrRoleName) != null) //assign to user
        {
          UserSqlServerv2k5 user = (UserSqlServerv2k5)storageUsers.getByName(userOrRoleName);
          StringTokenizer st_privileges = new StringTokenizer(col_privileges, ",");
          while (st_privileges.hasMoreTokens())
          {
            user.setSystemPrivileges(st_privileges.nextToken().trim());
          }
        }
        else if (storageRoles.getByName(userOrRoleName) != null) //assign to role
        {
          RoleSqlServerv2k5 role = (RoleSqlServerv2k5)storageRoles.getByName(userOrRoleName);
          StringTokenizer st_privileges = new StringTokenizer(col_privileges, ",");
          while (st_privileges.hasMoreTokens())
          {
            role.setSystemPrivileges(st_privileges.nextToken().trim());
          }
        }
      }
    }
  }
}

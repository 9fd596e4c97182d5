/*
 * Imports SQL Server database roles into the storage design in two passes. extract runs per
 * selected user, queries that user's database catalog for SQL and application roles, and returns
 * one ROLE placeholder per row, tagged with the database name. generate later takes those
 * placeholders and looks each role up again by name to get its UID and application-role flag. It
 * then finds or creates the matching model role and fills in its database, members and system
 * privileges with further queries on the same connection. The database name and role UID are
 * inserted into the SQL text directly; only the role name in generate is bound as a parameter.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver.v2k5;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBObjectSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBUserSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.MOHandlerSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handler for ROLE object type
 *
 */
public class MOHRoleSqlServerv2k5 extends MOHandlerSqlServer {

    /**
     * Type tag written into the placeholders built by extract and compared case-insensitively in
     * generate; objects of any other type in the list are skipped.
     */
    protected static final String OBJECT_TYPE = "ROLE";

    private static final Logger LOGGER =
      new Logger(MOHRoleSqlServerv2k5.class);

    public MOHRoleSqlServerv2k5(AbstractDBMExtractionHandler aDbme, ApplicationView aView)
  {
    super(aDbme, aView);
  }

    @Override
    public String getType()
  {
    return OBJECT_TYPE;
  }


    /**
     * For each ROLE placeholder, runs the per-name catalog query, copies every row into a
     * Properties entry, closes the statement, and only then updates the model. As a result, the
     * member and privilege queries for the role run while no result set from this query is open. A
     * failed lookup is logged and leaves no rows, yet the object is still counted and marked
     * handled, as when the query returns nothing.
     */
    @Override
    public void generate(Connection con, List objList, ImportLogger aLogger) throws Exception
  {
    for (int i=0; i<objList.size();i++)
    {
      DBObjectSqlServer o = (DBObjectSqlServer)objList.get(i);
      String objName = o.getName();
      String dbName = o.getDb();
      if (OBJECT_TYPE.equalsIgnoreCase(o.getType()))
      {
        // Declared outside the try so the statement can be closed after the rows are read; if
        // prepareStatement throws, st stays null and the close below is skipped.
        PreparedStatement st = null;
        ResultSet rs = null;

        try
        {
          StringBuffer sqlBuff = new StringBuffer();
          sqlBuff.append("SELECT").append(' ');
          // The catalog query reads the non-fixed role named by objName, and each returned row is
          // applied to the same model role.
          sqlBuff.append('\'' + "RoleId" + '\'').append(' ').append('=').append(' ').append("UID").append(' ');
          sqlBuff.append(',').append(' ');
          sqlBuff.append('\'' + "IsAppRole"+ '\'').append(' ').append('=').append(' ').append("ISAPPROLE").append(' ');
          sqlBuff.append("FROM").append(' ');
          sqlBuff.append(dbName).append('.').append("dbo.sysusers").append(' ');
          sqlBuff.append("WHERE").append(' ');
          sqlBuff.append('(').append(' ');
          sqlBuff.append("issqlrole = 1").append(' ');
          sqlBuff.append("OR").append(' ');
          sqlBuff.append("isapprole = 1").append(' ');
          sqlBuff.append(')').append(' ');
          sqlBuff.append("AND").append(' ');
          // skip the fixed database roles
          sqlBuff.append("NAME").append(' ');
          sqlBuff.append("NOT").append(' ');;
          sqlBuff.append("IN").append(' ');
          sqlBuff.append('(').append(' ');
          sqlBuff.append('\'' + "db_owner"          + '\'').append(',').append(' ');
          sqlBuff.append('\'' + "db_accessadmin"    + '\'').append(',').append(' ');
          sqlBuff.append('\'' + "db_securityadmin"  + '\'').append(',').append(' ');
          sqlBuff.append('\'' + "db_ddladmin"       + '\'').append(',').append(' ');
          sqlBuff.append('\'' + "db_backupoperator" + '\'').append(',').append(' ');
          sqlBuff.append('\'' + "db_datareader"     + '\'').append(',').append(' ');
          sqlBuff.append('\'' + "db_datawriter"     + '\'').append(',').append(' ');
          sqlBuff.append('\'' + "db_denydatareader" + '\'').append(',').append(' ');
          sqlBuff.append('\'' + "db_denydatawriter" + '\'').append(' ');
          sqlBuff.append(')').append(' ');
          sqlBuff.append("AND").append(' ');
          sqlBuff.append("NAME").append(' ').append('=').append(' ');
          sqlBuff.append('?').append(' ');
          st = con.prepareStatement(sqlBuff.toString());
          st.setString(1, objName);
          rs = st.executeQuery();

        }
        catch (SQLException ex)
        {
          LOGGER.error("MOHRoleSqlServerv2k5.generate():", ex);

        }
        // Each row becomes a Properties pair: role_id holds the UID as text and isAppl holds the
        // flag as a decimal string, e.g. UID 5 with ISAPPROLE 1 gives role_id "5" and isAppl "1".
        ArrayList dataList = new ArrayList();
        if (rs != null)
        {
          while (rs.next())
          {
            String aRoleId = rs.getString(1);
            // getInt returns 0 for a NULL column, so a missing flag is later read as a normal,
            // non-application role.
            int aIsAppRole = rs.getInt(2);
            Properties p = new Properties();
            p.setProperty( "role_id", aRoleId);
            p.setProperty( "isAppl", String.valueOf(aIsAppRole));
            dataList.add(p);
          }
        }

        // Closing the statement also closes rs, which is why every row was copied into dataList
        // first.
        if (st != null) st.close();

        for (Iterator dataIter = dataList.iterator(); dataIter.hasNext();)
        {
          Properties p = (Properties)dataIter.next();
          String aRoleId = p.getProperty( "role_id");
          // The stored value always parses, because it came from String.valueOf(int).
          int aIsAppRole = Integer.parseInt(p.getProperty( "isAppl"));

          StorageDesign sDesign = getStorageDesign();
          if (sDesign !=null && sDesign instanceof StorageDesignSqlServer)
          {
            StorageDesignSqlServer sDesignSqlServer = (StorageDesignSqlServer)sDesign;
            // The role is looked up by name alone, not by name and database, so a same-named role
            // reached through another database reuses this model object, and setProperties then
            // points it at the current database.
            RoleSqlServer aRole = (RoleSqlServer)sDesignSqlServer.getRoleSet().getByName(objName);
            if (aRole == null)
            {
              aRole = sDesignSqlServer.getRoleSet().createRole();
              aRole.setName(objName);
              stampModelObject(aRole,o);
            }
            setProperties(aRole,sDesignSqlServer, dbName, aIsAppRole);
            // setMembers and initPrivileges catch and log their own SQLExceptions, so a failure
            // there stops neither this loop nor the remaining objects.
            setMembers(aRole,aRoleId,dbName, con);
            initPrivileges(aRole,aRoleId,dbName, con);
          }
          else
          {
            LOGGER.error("Unable to find Storage Design!");
          }
        }
        // Runs even when no row was found or the query failed, so the counter reflects attempted
        // roles rather than created ones.
        aLogger.incrementImportedStatements();
        addToHandledObjects(o);
      }
    }
  }


  /**
   * Reads the permissions recorded for the role UID in sysprotects, limited to protect types 204
   * and 205 and to the listed action codes, and passes each row's privilege name to
   * setSystemPrivileges, once per row. The CASE turns each code into a name, e.g. action 198 into
   * CREATE TABLE. The WHERE list admits exactly the codes the CASE names, so no row yields NULL. A
   * SQLException is logged and ends the method, keeping any privileges already set.
   */
  private void initPrivileges(RoleSqlServer aRole, String aRoleId, String dbName, Connection con)
  {
    try
    {
      Statement st = con.createStatement();
      ResultSet rs = null;

      StringBuffer sqlBuff = new StringBuffer();
      sqlBuff.append("SELECT").append(' ');
      sqlBuff.append("DB_PRIV").append(' ').append('=').append(' ').append(" case action ");
      sqlBuff.append(" when 178").append(" then ").append('\'' + "CREATE FUNCTION"   + '\'');
      sqlBuff.append(" when 198").append(" then ").append('\'' + "CREATE TABLE"      + '\'');
      sqlBuff.append(" when 203").append(" then ").append('\'' + "CREATE DATABASE"   + '\'');
      sqlBuff.append(" when 207").append(" then ").append('\'' + "CREATE VIEW"       + '\'');
      sqlBuff.append(" when 222").append(" then ").append('\'' + "CREATE PROCEDURE"  + '\'');
      sqlBuff.append(" when 228").append(" then ").append('\'' + "BACKUP DATABASE"   + '\'');
      sqlBuff.append(" when 233").append(" then ").append('\'' + "CREATE DEFAULT"    + '\'');
      sqlBuff.append(" when 235").append(" then ").append('\'' + "BACKUP LOG"        + '\'');
      sqlBuff.append(" when 236").append(" then ").append('\'' + "CREATE RULE"       + '\'');
      sqlBuff.append(" end").append(' ');
      sqlBuff.append("FROM").append(' ');
      sqlBuff.append(dbName).append('.').append("dbo.sysprotects").append(' ');
      sqlBuff.append("WHERE").append(' ');
      sqlBuff.append("protecttype in (204,205)").append(' ');
      sqlBuff.append("AND").append(' ');
      sqlBuff.append("action in (178,198,203,207,222,228,233,235,236)").append(' ');
      sqlBuff.append("AND").append(' ');
      // aRoleId is the UID text read in generate and is inserted unquoted, so the query only
      // parses when it is a plain number.
      sqlBuff.append("UID").append(' ').append('=').append(' ').append(aRoleId).append(' ');
      rs = st.executeQuery(sqlBuff.toString());

      if (rs != null)
      {
        while (rs.next())
        {
          aRole.setSystemPrivileges(rs.getString(1));
        }
      }

      if (st != null) st.close();
    }
    catch (SQLException ex)
    {
      LOGGER.error("MOHRoleSqlServerv2k5.bindColumns():", ex);
    }
  }

  /**
   * Finds the direct members of the role: G is the role's own sysusers row, M links it to each
   * member through groupuid and memberuid, and u is the member's row. Only members that are
   * neither SQL roles nor application roles are kept, so nested roles are left out. Because G must
   * have issqlrole = 1, an application role gets no members. Each member name is passed to
   * setUsers, one call per row.
   */
  private void setMembers(RoleSqlServer aRole, String aRoleId, String dbName, Connection con)
  {
    try
    {
      Statement st = con.createStatement();
      ResultSet rs = null;

      StringBuffer sqlBuff = new StringBuffer();
      sqlBuff.append("SELECT").append(' ');
      sqlBuff.append("u.name").append(' ');
      sqlBuff.append("FROM").append(' ');
      sqlBuff.append(dbName).append('.').append("dbo.sysusers u").append(' ');
      sqlBuff.append(',').append(' ');
        sqlBuff.append(dbName).append('.').append("dbo.sysusers G").append(' ');
        sqlBuff.append(',').append(' ');
        sqlBuff.append(dbName).append('.').append("dbo.sysmembers M").append(' ');
      sqlBuff.append("WHERE").append(' ');
        sqlBuff.append("g").append('.').append("UID").append(' ').append('=').append(' ').append(aRoleId).append(' ');
      sqlBuff.append("AND").append(' ');
        sqlBuff.append("g").append('.').append("UID").append(' ').append('=').append(' ').append("m").append('.').append("groupuid").append(' ');
      sqlBuff.append("AND").append(' ');
        sqlBuff.append("g").append('.').append("issqlrole").append(' ').append('=').append(' ').append(1).append(' ');
      sqlBuff.append("AND").append(' ');
        sqlBuff.append("u").append('.').append("UID").append(' ').append('=').append(' ').append("m").append('.').append("memberuid").append(' ');
      sqlBuff.append("AND").append(' ');
        sqlBuff.append("u").append('.').append("issqlrole").append(' ').append('=').append(' ').append(0).append(' ');
      sqlBuff.append("AND").append(' ');
        sqlBuff.append("u").append('.').append("isapprole").append(' ').append('=').append(' ').append(0).append(' ');
      rs = st.executeQuery(sqlBuff.toString());

      if (rs != null)
      {
        while (rs.next())
        {
          aRole.setUsers(rs.getString(1));
        }
      }

      if (st != null) st.close();
    }
    catch (SQLException ex)
    {
      LOGGER.error("MOHRoleSqlServerv2k5.bindColumns():", ex);
    }
  }

  /**
   * Finds the model database by name, or creates and stamps a new one. It then attaches the
   * database to the role and sets the application-role flag, treating any nonzero value as true: 1
   * gives true, 0 gives false.
   */
  private void setProperties(RoleSqlServer aRole, StorageDesignSqlServer sDesign, String dbName, int aIsAppRole) throws Exception
  {
    DataBaseSqlServer db = (DataBaseSqlServer)sDesign.getDataBaseSet().getByName(dbName);
    if (db == null)
    {
      db = sDesign.getDataBaseSet().createDataBase();
      db.setName(dbName);
      stampModelObject(db,"",dbName);
    }
    aRole.setDatabase(db);
    if (aIsAppRole == 0)
    {
      aRole.setIsApplicationRole(false);
    }
    else
    {
      aRole.setIsApplicationRole(true);
    }
  }

  /**
   * A user's database is queried only when containsDboForDb returns false for that user; otherwise
   * dbName is reset to null and the user is skipped. The query depends only on dbName, so two
   * qualifying users of the same database each add that database's roles to the result.
   */
  @Override
  public List extract(Connection con, List selUsers) throws Exception
  {
    List roles = new ArrayList();
    String dbName = null;
    for (Iterator iter = selUsers.iterator(); iter.hasNext();)
    {
      DBObject o = (DBObject)iter.next();
      if (o.isSelected() && o instanceof DBUserSqlServer)
      {
        if (!containsDboForDb(selUsers, (DBUserSqlServer)o))
        {
          dbName = ((DBUserSqlServer)o).getDb();
        }
        else
        {
          dbName = null;
        }
        if (dbName != null)
        {
          // Created outside the try, so a createStatement failure propagates to the caller, while
          // a failed query is only logged.
          Statement st = con.createStatement();
          ResultSet rs = null;

          try
          {
            StringBuffer sqlBuff = new StringBuffer();
            sqlBuff.append("SELECT").append(' ');
            sqlBuff.append('\'' + "RoleName" + '\'').append(' ').append('=').append(' ').append("NAME").append(' ').append(',').append(' ');
            sqlBuff.append('\'' + "RoleId"   + '\'').append(' ').append('=').append(' ').append("UID").append(' ').append(',').append(' ');
            sqlBuff.append('\'' + "IsAppRole"+ '\'').append(' ').append('=').append(' ').append("ISAPPROLE").append(' ');
            sqlBuff.append("FROM").append(' ');
            sqlBuff.append(dbName).append('.').append("dbo.sysusers").append(' ');
            sqlBuff.append("WHERE").append(' ');
            sqlBuff.append('(').append(' ');
            sqlBuff.append("ISSQLROLE").append(' ').append('=').append(' ').append(1).append(' ');
            sqlBuff.append("OR").append(' ');
            sqlBuff.append("ISAPPROLE").append(' ').append('=').append(' ').append(1).append(' ');
            sqlBuff.append(')').append(' ');
            sqlBuff.append("AND").append(' ');
            // skip the fixed database roles
            sqlBuff.append("NAME").append(' ').append("NOT").append(' ').append("IN").append(' ');
            sqlBuff.append('(').append(' ');
            sqlBuff.append('\'' + "db_owner"          + '\'').append(',').append(' ');
            sqlBuff.append('\'' + "db_accessadmin"    + '\'').append(',').append(' ');
            sqlBuff.append('\'' + "db_securityadmin"  + '\'').append(',').append(' ');
            sqlBuff.append('\'' + "db_ddladmin"       + '\'').append(',').append(' ');
            sqlBuff.append('\'' + "db_backupoperator" + '\'').append(',').append(' ');
            sqlBuff.append('\'' + "db_datareader"     + '\'').append(',').append(' ');
            sqlBuff.append('\'' + "db_datawriter"     + '\'').append(',').append(' ');
            sqlBuff.append('\'' + "db_denydatareader" + '\'').append(',').append(' ');
            sqlBuff.append('\'' + "db_denydatawriter" + '\'').append(' ');
            sqlBuff.append(')').append(' ');
            rs = st.executeQuery(sqlBuff.toString());

          }
          catch (SQLException ex)
          {
            LOGGER.error("getRoles(): " + ex.getMessage());
          }

          if (rs != null)
          {
            while (rs.next())
            {
              String aRoleName = rs.getString(1);
              // Only the name column is read here; generate queries the UID and flag again. The
              // placeholder gets an empty schema, the selection state from isAllSelected(), and
              // the database name that generate later uses in its queries.
              DBObjectSqlServer ro = new DBObjectSqlServer(AbstractDBMExtractionHandler.isAllSelected(), aRoleName, OBJECT_TYPE, "");
              ro.setDb(dbName);
              roles.add(ro);
            }
          }
          if (st != null) st.close();
        }
      }
    }
    return roles;
  }

}

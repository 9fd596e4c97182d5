/*
 * Imports SQL Server logins into the storage design. extract lists the name of every row in
 * master.dbo.syslogins that has a non-null sid, wrapping each as a "LOGIN" object. generate goes
 * through the selected objects, and for each one of type "LOGIN" it reads the default database,
 * language and isntname of that login. It then either reuses a login of that name or creates one,
 * and fills it in through setProperties. Every login-type object is counted and marked handled,
 * even when its query fails or returns no row.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver.v2k5;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBObjectSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBUserSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.MOHandlerSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.LoginSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHLoginSqlServerv2k5 extends MOHandlerSqlServer
{
  protected static final String OBJECT_TYPE = "LOGIN";
  
  private static final Logger LOGGER = new Logger(MOHLoginSqlServerv2k5.class);
  
  public MOHLoginSqlServerv2k5(AbstractDBMExtractionHandler dbmHandler, ApplicationView view)
  {
    super(dbmHandler, view);
  }
  
  public String getType()
  {
    return "LOGIN";
  }
  
  /**
   * Finds the last position of user in the list and returns true if any selected DBUserSqlServer
   * appears before it. If user is absent, lastIndexOf gives -1 and the result is false. For
   * example, with [u1 selected, u2] and user u2, the loop checks only u1 and returns true; user
   * itself is never checked.
   */
  protected boolean imported(List selectedObjects, DBUserSqlServer user)
  {
    int indexOf = selectedObjects.lastIndexOf(user);
    for (int i = 0; i < indexOf; i++)
    {
      DBObject dbo = (DBObject)selectedObjects.get(i);
      if (((dbo instanceof DBUserSqlServer)) && (dbo.isSelected())) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * The objects argument is not read. On a query failure the error is logged and an empty list is
   * returned.
   */
  public List extract(Connection con, List objects)
    throws Exception
  {
    List logins = new ArrayList();
    
    Statement stmt = con.createStatement();
    ResultSet result = null;
    
    try
    {
      StringBuffer sql = new StringBuffer();
      sql
        .append("SELECT")
        .append(' ')
        .append("NAME")
        .append(' ')
        .append("FROM")
        .append(' ')
        .append("master.dbo.syslogins")
        .append(' ')
        .append("WHERE")
        .append(' ')
        .append("sid")
        .append(' ')
        .append("IS")
        .append(' ')
        .append("NOT")
        .append(' ') 
        .append("NULL");
      

      result = stmt.executeQuery(sql.toString());
    } catch (SQLException exc) {
      LOGGER.error("getLogins(): " + exc.getMessage());
    }
    if (result != null) {
      while (result.next())
      {
        String name = result.getString(1);
        // Each login starts selected or not according to the handler-wide isAllSelected setting.
        DBObjectSqlServer dbo = new DBObjectSqlServer(AbstractDBMExtractionHandler.isAllSelected(),
                                             name, "LOGIN", "");
        logins.add(dbo);
      }
    }
    if (stmt != null) {
      stmt.close();
    }
    return logins;
  }

  public void generate(Connection con, List selectedObjects, ImportLogger importLogger)
    throws Exception
  {
    // Entries whose type is not "LOGIN", ignoring case, are passed over without being counted or
    // marked handled.
    for (int i = 0; i < selectedObjects.size(); i++)
    {
      DBObjectSqlServer dbo = (DBObjectSqlServer)selectedObjects.get(i);
      String objectName = dbo.getName();
      if ("LOGIN".equalsIgnoreCase(dbo.getType()))
      {
        Statement stmt = con.createStatement();
        ResultSet result = null;
        try
        {
          StringBuffer sql = new StringBuffer();
          sql
            .append("SELECT")
            .append(' ')
            .append("dbname")
            .append(' ')
            .append(',')
            .append(' ')
            .append("LANGUAGE")
            .append(' ')
            .append(',')
            .append(' ')
            .append("isntname")
            .append(' ')
            .append("FROM")
            .append(' ')
            .append("master.dbo.syslogins")
            .append(' ')
            .append("WHERE")
            .append(' ')
            .append("LOGINNAME")
            .append(' ')
            .append('=')
            .append(' ')
            .append('\'')
            // quotes in the login name are doubled to keep the literal intact
            .append(objectName == null ? null : objectName.replace("'", "''"))
            .append('\'')
            .append(' ');
          
          result = stmt.executeQuery(sql.toString());
        }
        catch (SQLException exc) {
          LOGGER.error("MOHLoginSqlServerv2k5.generate():", exc);
        }
        if (result != null) {
          // Only the first row is used because both paths end in break; if no row comes back, the
          // login is neither created nor updated.
          while (result.next()) {
            StorageDesign storageDesign = getStorageDesign();
            if ((storageDesign == null) || 
              (!(storageDesign instanceof StorageDesignSqlServer))) {
              LOGGER.error("Unable to find Storage Design!");
              break;
            }
            StorageDesignSqlServer storageDesignMSSQL = (StorageDesignSqlServer)storageDesign;
            // A login already in the set under this name is reused and has its properties
            // overwritten; only a newly created login is stamped from dbo.
            LoginSqlServer login = (LoginSqlServer)storageDesignMSSQL.getLoginSet().getByName(objectName);
            if (login == null) {
              login = storageDesignMSSQL.getLoginSet().createLogin();
              login.setName(objectName);
              stampModelObject(login, dbo);
            }
            setProperties(login, storageDesignMSSQL, result);
            break;
          }
        }
        if (stmt != null) {
          stmt.close();
        }
        // The statement count and handled list are updated whether or not a row was found.
        importLogger.incrementImportedStatements();
        addToHandledObjects(dbo);
      }
    }
  }
  
  /**
   * Reads the current row of result, so the caller must already have positioned it with next().
   * The default database is looked up by name and, if it is missing, created and stamped with an
   * empty schema. The login therefore always ends up referencing a database object.
   */
  private void setProperties(LoginSqlServer login, StorageDesignSqlServer storageDesignMSSQL, ResultSet result) throws Exception
  {
    String dbname = result.getString(1);
    String language = result.getString(2);
    int isntName = result.getInt(3);
    DataBaseSqlServer db = (DataBaseSqlServer)storageDesignMSSQL.getDataBaseSet().getByName(dbname);
    if (db == null) {
      db = storageDesignMSSQL.getDataBaseSet().createDataBase();
      db.setName(dbname);
      stampModelObject(db, "", dbname);
    }
    login.setDefaultDatabase(db);
    login.setLanguage(language);
    // An isntname of 0 selects AUTH_CHOICES[1], and any other value selects AUTH_CHOICES[0].
    if (isntName == 0) {
      login.setAuthentication(LoginSqlServer.AUTH_CHOICES[1]);
    } else {
      login.setAuthentication(LoginSqlServer.AUTH_CHOICES[0]);
    }
  }
}

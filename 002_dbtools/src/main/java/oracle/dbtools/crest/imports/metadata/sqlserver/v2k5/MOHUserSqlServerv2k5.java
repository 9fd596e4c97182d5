/*
 * Imports SQL Server database users into a SQL Server storage design. extract expands each
 * selected user entry into entries for every user of that entry's database whose sid is not null,
 * skipping entries for which containsDboForDb reports true. generate takes each USER entry, finds
 * or creates its database, and uses the set's null instance when the database name is empty. It
 * then finds or creates the user by name and database and attaches a login found through
 * syslogins. When a UID is found, it reads the user's system privileges from sysprotects. Every
 * query is built by string concatenation and runs on the caller's connection; SQL errors are
 * logged, and the method goes on with whatever it has.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver.v2k5;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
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
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHUserSqlServerv2k5 extends MOHandlerSqlServer {
    private static final Logger LOGGER = new Logger(MOHUserSqlServerv2k5.class);
    /**
     * Returned by getType, compared with each entry's type in generate, and used as the type of
     * the entries that extract creates.
     */
    protected static final String OBJECT_TYPE = "USER";

    public MOHUserSqlServerv2k5(AbstractDBMExtractionHandler parent, ApplicationView app) {
        super(parent, app);
    }

    @Override
    public String getType() {
        return OBJECT_TYPE;
    }

    @Override
    public void generate(Connection con, List objList, ImportLogger counter) throws Exception {
        for (int i = 0, sz = objList.size(); i < sz; i++) {
            DBObjectSqlServer obj = (DBObjectSqlServer)objList.get(i);
            String            strName = obj.getName();
            String            dbName = obj.getDb();
            DataBaseSqlServer dbSqlServer = null;
            if (OBJECT_TYPE.equalsIgnoreCase(obj.getType())) {

                // Create the user only if a SQL Server
                // storage design exists.
                StorageDesign storageDesign = getStorageDesign();
                if (storageDesign != null && storageDesign instanceof StorageDesignSqlServer) {
                    StorageDesignSqlServer stgDesignSqlServer = (StorageDesignSqlServer) storageDesign;

                    dbSqlServer = null;
                    // An empty database name means the user belongs to no particular database, so
                    // it is attached to the database set's null instance instead of a named one.
                    if (!"".equalsIgnoreCase(dbName)) {
                        // Get the database from the storage design.  If
                        // it isn't there, create it.
                        dbSqlServer = (DataBaseSqlServer)stgDesignSqlServer.getDataBaseSet().getByName(dbName);
                        if (dbSqlServer == null) {
                            dbSqlServer = stgDesignSqlServer.getDataBaseSet().createDataBase();
                            dbSqlServer.setName(dbName);
                            stampModelObject(dbSqlServer, "", dbName);
                        }
                    }
                    else {
                        dbSqlServer = (DataBaseSqlServer)stgDesignSqlServer.getDataBaseSet().getNullInstance();
                    }

                    // Now, create the actual user object.
                    UserSqlServer userSqlServer = (UserSqlServer)stgDesignSqlServer.getUserSet().getByNameAndDatabase(strName, dbSqlServer);
                    if (userSqlServer == null) {
                        userSqlServer = stgDesignSqlServer.getUserSet().createUser();
                        userSqlServer.setName(strName);
                        stampModelObject(userSqlServer, dbName, strName);
                    }

                    // Look up the user's UID in its database; it is
                    // needed to read the user's privileges.
                    String strUserID = getUserId(strName, dbName, con);
                    
                    // Get the connecting login for this user if
                    // any to add it to the user object.
                    String strLoginName = getLogin(strName, dbName, con);
                    // The name is null when the join finds no row or the query failed; in that
                    // case the user keeps no login from this pass.
                    if (strLoginName != null) {
                        LoginSqlServer aLoginSqlServer = (LoginSqlServer)stgDesignSqlServer.getLoginSet().getByName(strLoginName);
                        if (aLoginSqlServer == null) {
                            aLoginSqlServer = stgDesignSqlServer.getLoginSet().createLogin();
                            aLoginSqlServer.setName(strLoginName);
                            // The login is stamped with the user name as its first name argument,
                            // whereas users and databases get the database name.
                            stampModelObject(aLoginSqlServer, strName, strLoginName);
                        }
                        userSqlServer.setLogin(aLoginSqlServer);
                        // Each user that maps to this login passes its own name to setUsers.
                        aLoginSqlServer.setUsers(strName);
                    }
                    userSqlServer.setDatabase(dbSqlServer);
                    // Privileges are read only when getUserId found a row. Because that query
                    // joins syslogins on sid, a user with no matching login gets no privileges
                    // here.
                    if (strUserID != null) {
                        initPrivileges(userSqlServer, strUserID, dbName, con);
                    }
                }
                else {
                    LOGGER.error("Unable to find Storage Design!");
                }
                counter.incrementImportedStatements();
                addToHandledObjects(obj);
            }
        }
    }

    /**
     * Reads the user's rows from the database's sysprotects, keeping protecttype 204 or 205 and
     * the listed action codes for this UID. The CASE turns each action code into a privilege name,
     * for example action 198 becomes 'CREATE TABLE'. Each name is passed to setSystemPrivileges in
     * row order. SQL errors are logged, and the user keeps whatever was set before the error.
     */
    private void initPrivileges(UserSqlServer userSqlServer, String strUID, String strDbName, Connection con) {
        try {
            // Get all the relevant material from 'sysprotects'
            // for the specified database and create
            // the initial privileges on the input user object.

            Statement    aStatement = con.createStatement();
            StringBuffer aBuffer    = null;
            ResultSet    aResultSet = null;           
            aBuffer = new StringBuffer();
            aBuffer.append("SELECT").append(' ');
            aBuffer.append("DB_PRIV").append(' ');
            aBuffer.append('=').append(' ');
            aBuffer.append(" case action ");
            aBuffer.append(" when 198 then 'CREATE TABLE'");
            aBuffer.append(" when 207 then 'CREATE VIEW'");
            aBuffer.append(" when 178 then 'CREATE FUNCTION'");
            aBuffer.append(" when 222 then 'CREATE PROCEDURE'");
            aBuffer.append(" when 203 then 'CREATE DATABASE'");
            aBuffer.append(" when 233 then 'CREATE DEFAULT'");
            aBuffer.append(" when 236 then 'CREATE RULE'");
            aBuffer.append(" when 228 then 'BACKUP DATABASE'");
            aBuffer.append(" when 235 then 'BACKUP LOG'");
            aBuffer.append(" end").append(' ');
            aBuffer.append("FROM").append(' ');
            aBuffer.append(strDbName).append('.').append("dbo.sysprotects").append(' ');
            aBuffer.append("WHERE").append(' ');
            aBuffer.append("protecttype in (204,205)").append(' ');
            aBuffer.append("AND").append(' ');
            // This IN list holds exactly the codes that the CASE names, so every returned row has
            // a non-null privilege name.
            aBuffer.append("action in (178,198,203,207,222,228,233,235,236)").append(' ');
            aBuffer.append("AND").append(' ');
            aBuffer.append("UID").append(' ');
            aBuffer.append('=').append(' ').append(strUID).append(' ');
            aResultSet = aStatement.executeQuery(aBuffer.toString());

            String strPrivType = null;
            if (aResultSet != null) {
                while (aResultSet.next()) {
                    strPrivType = aResultSet.getString(1);
                    // Called once for each returned row, so a user with three matching grants
                    // triggers three calls.
                    userSqlServer.setSystemPrivileges(strPrivType);
                }
            }
            if (aStatement != null) {
                aStatement.close();
            }
        }
        catch (SQLException e) {
            LOGGER.error("MOHUserSqlServerv2k5.bindColumns():", e);
        }
    }

    /**
     * Returns the UID from the first row where the database's sysusers and master.dbo.syslogins
     * share a sid and the user name matches. It returns null when there is no such row or the
     * query fails.
     */
    private String getUserId(String strUserName, String strDbName, Connection con) {
        String aUserId = null;
        try {
            // Join master.dbo.syslogins with the sysusers
            // table of the given database on sid to find
            // the UID of the named user.
            Statement    aStatement = con.createStatement();
            StringBuffer aBuffer    = null;
            ResultSet    aResultSet = null;
            aBuffer = new StringBuffer();
            aBuffer.append("SELECT").append(' ');
            aBuffer.append("u").append('.').append("UID").append(' ');
            aBuffer.append("FROM").append(' ');
            aBuffer.append("master").append('.').append("dbo.syslogins l").append(' ');
            aBuffer.append(',').append(' ');
            aBuffer.append(strDbName).append('.').append("dbo.sysusers u").append(' ');
            aBuffer.append("WHERE").append(' ');
            aBuffer.append("l").append('.').append("sid").append(' ');
            aBuffer.append('=').append(' ');
            aBuffer.append("u").append('.').append("sid").append(' ');
            aBuffer.append("AND").append(' ');
            aBuffer.append("u").append('.').append("NAME").append(' ');
            // Single quotes in the name are doubled so the name stays one SQL string literal; for
            // example, O'Neil becomes 'O''Neil'. String.valueOf turns a null name into the text
            // "null".
            aBuffer.append('=').append(' ').append('\'').append(String.valueOf(strUserName).replace("'", "''")).append('\'').append(' ');
            aResultSet = aStatement.executeQuery(aBuffer.toString());

            if (aResultSet != null && aResultSet.next()) {
                aUserId = aResultSet.getString(1);
            }
            if (aStatement != null) {
                aStatement.close();
            }
        }
        catch (SQLException e) {
            LOGGER.error("MOHUserSqlServerv2k5.getUserId():", e);
        }
        return aUserId;
    }
    /**
     * Uses the same sid join and name match as getUserId but returns the login name, with null
     * when there is no row or the query fails.
     */
    private String getLogin(String strUserName, String strDbName, Connection con) {
        String strLoginName = null;
        try {
            // Since we are looking for the login for a
            // user name, need to go through the
            // table master.dbo.syslogins
            // and that of other database's user,
            // which are accessed by WHERE clause.
            Statement    aStatement = con.createStatement();
            StringBuffer aBuffer    = null;
            ResultSet    aResultSet = null;

            aBuffer = new StringBuffer();
            aBuffer.append("SELECT").append(' ');
            aBuffer.append("l.loginname").append(' ');
            aBuffer.append("FROM").append(' ');
            aBuffer.append("master").append('.').append("dbo.syslogins l").append(' ');
            aBuffer.append(',').append(' ');
            aBuffer.append(strDbName).append('.').append("dbo.sysusers u").append(' ');
            aBuffer.append("WHERE").append(' ');
            aBuffer.append("l").append('.').append("sid").append(' ');
            aBuffer.append('=').append(' ');
            aBuffer.append("u").append('.').append("sid").append(' ');
            aBuffer.append("AND").append(' ');
            aBuffer.append("u").append('.').append("NAME").append(' ');
            aBuffer.append('=').append(' ').append('\'').append(String.valueOf(strUserName).replace("'", "''")).append('\'').append(' ');
            aResultSet = aStatement.executeQuery(aBuffer.toString());

            if (aResultSet != null && aResultSet.next()) {
                strLoginName = aResultSet.getString(1);
            }
            if (aStatement != null) {
                aStatement.close();
            }
        }
        catch (SQLException e) {
            LOGGER.error("MOHRuleSqlServer.getLogin():", e);
        }
        return strLoginName;
    }

    @Override
    public List extract(Connection connection, List databaseObjects) throws Exception {
        List refinedSet = new ArrayList();

        // For each selected DBUserSqlServer, read all users of its database.
        DBUserSqlServer dbUserSqlServer     = null;
        Statement    aStatement           = null;

        // Only selected user objects are considered.
        Iterator it = databaseObjects.iterator();
        DBObject dbObject = null;
        while (it.hasNext()) {
            dbObject = (DBObject)it.next();
            if (dbObject.isSelected() && dbObject instanceof DBUserSqlServer) {
                dbUserSqlServer = (DBUserSqlServer)dbObject;
                String dbName = null;
                // When containsDboForDb reports true for this entry, dbName stays null and the
                // entry produces no query and no users.
                if (!containsDboForDb(databaseObjects, dbUserSqlServer)) {
                    dbName = dbUserSqlServer.getDb();
                }
                if (dbName != null) {
                    aStatement = connection.createStatement();

                    ResultSet aQueryRecordSet = null;
                    try {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("SELECT").append(' ');
                        buffer.append("NAME").append(' ').append(',');
                        buffer.append("UID").append(' ').append(',');
                        buffer.append("sid").append(' ');
                        buffer.append("FROM").append(' ');
                        buffer.append(dbName).append(".dbo.sysusers");
                        buffer.append(' ');
                        buffer.append("WHERE");
                        buffer.append(' ');
                        buffer.append("sid").append(' ').append("IS").append(' ').append("NOT").append(' ').append("NULL");
                        // If the query fails, the error is logged and the record set stays null,
                        // so this database adds no users and the loop moves on to the next entry.
                        aQueryRecordSet = aStatement.executeQuery(buffer.toString());
                    }
                    catch (SQLException e) {
                        LOGGER.error("getUsers(): " + e.getMessage());
                    }

                    // If the recordset is not null.
                    String strUserName    = null;
                    String strUID         = null;
                    DBUserSqlServer newUser         = null;
                    if (aQueryRecordSet != null) {
                        while (aQueryRecordSet.next()) {
                            strUserName = aQueryRecordSet.getString(1);
                            strUID      = aQueryRecordSet.getString(2);
                            // The selected flag comes from isAllSelected(), not from the source
                            // entry, and the user name is passed both as the name and as the last
                            // constructor argument.
                            newUser     = new DBUserSqlServer(AbstractDBMExtractionHandler.isAllSelected(), strUserName, OBJECT_TYPE, strUserName);
                            newUser.setUid(strUID);
                            newUser.setDb(dbName);
                            refinedSet.add(newUser);
                        }
                    }
                    // One statement is opened and closed for each database that is queried.
                    if (aStatement != null) {
                        aStatement.close();
                    }
                }
            }
        }
        return refinedSet;
    }
}

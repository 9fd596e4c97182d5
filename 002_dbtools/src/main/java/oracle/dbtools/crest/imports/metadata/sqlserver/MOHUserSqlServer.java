/*
 * Imports SQL Server database users into the storage design model in two phases. extract lists
 * every sysusers row with a non-null sid in the database of each qualifying selected user entry,
 * producing USER entries that carry the UID and database. generate then takes each USER entry,
 * finds or creates its database and user in the model, links the user to its server login and,
 * when a UID is found, loads privileges from sysprotects. getLogin and getUserId run the same
 * sysusers-to-syslogins join on sid, one returning the login name and the other the UID.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.LoginSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * SqlServer User handler.
 *
 */
public class MOHUserSqlServer extends MOHandlerSqlServer {

    /**
     * Type tag set on the entries extract builds and matched, ignoring case, by generate to choose
     * which entries it handles.
     */
    public static final String OBJECT_TYPE = "USER";
    private static final Logger LOGGER = new Logger(MOHUserSqlServer.class);

    /**
     * Default constructor.
     *
     * @param engineHandler engine handler (for callbacks: i.e., messages to
     * users, etc.)
     * @param canvasView canvas view (context)
     */
    public MOHUserSqlServer(AbstractDBMExtractionHandler engineHandler, ApplicationView canvasView) {
        super(engineHandler, canvasView);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getType() {
        return OBJECT_TYPE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void generate(Connection connection, List dbObjects,
            ImportLogger importLog) throws Exception {
        DBObjectSqlServer dbObj;
        String name, db, uid;
        UserSqlServer user;
        // Entries of any other type are skipped without being counted. Every USER entry is counted
        // and marked handled, even when no storage design is found.
        for (int ii = 0; ii < dbObjects.size(); ii++) {
            dbObj = (DBObjectSqlServer) dbObjects.get(ii);
            name = dbObj.getName();
            db = dbObj.getDb();
            if (OBJECT_TYPE.equalsIgnoreCase(dbObj.getType())) {
                StorageDesign sd = getStorageDesign();
                if (sd != null && sd instanceof StorageDesignSqlServer) {
                    StorageDesignSqlServer ssd = (StorageDesignSqlServer) sd;

                    DataBaseSqlServer db3;
                    // Only an exactly empty db uses the set's null instance. A null db takes the
                    // first branch, because "".equalsIgnoreCase(null) is false.
                    if (!"".equalsIgnoreCase(db)) {
                        db3 = (DataBaseSqlServer) ssd.getDataBaseSet().getByName(db);
                        if (db3 == null) {
                            db3 = ssd.getDataBaseSet().createDataBase();
                            db3.setName(db);
                            stampModelObject(db3, "", db);
                        }
                    } else {
                        db3 = (DataBaseSqlServer) ssd.getDataBaseSet().getNullInstance();
                    }

                    // Users are matched by name and database together, so the same name in two
                    // databases yields two model users. A newly created user gets its database
                    // only further down.
                    user = (UserSqlServer) ssd.getUserSet().getByNameAndDatabase(name, db3);
                    if (user == null) {
                        user = ssd.getUserSet().createUser();
                        user.setName(name);
                        stampModelObject(user, db, name);
                    }
                    // The UID is fetched again through the syslogins join, not taken from the
                    // entry, so a user with no login row sharing its sid gets null here and skips
                    // initPrivileges.
                    uid = getUserId(name, db, connection);

                    // get login info
                    String loginName = getLogin(name,db,connection);
                    if (loginName != null) {
                        LoginSqlServer login = (LoginSqlServer) ssd.getLoginSet().getByName(loginName);
                        if (login == null) {
                            login = ssd.getLoginSet().createLogin();
                            login.setName(loginName);
                            // The login is stamped with the entry's schema, whereas the user above
                            // is stamped with the database name.
                            stampModelObject(login, dbObj.getSchema(), loginName);
                        }
                        user.setLogin(login);
                        login.setUsers(name);
                    }

                    // The database is assigned after the login step, so users found by the lookup
                    // above also get it set again here.
                    user.setDatabase(db3);
                    if (uid != null) {
                        initPrivileges(user, uid, db, connection);
                    }
                } else {
                    LOGGER.error("Unable to find Storage Design!");
                }
                importLog.incrementImportedStatements();
                addToHandledObjects(dbObj);
            }
        }
    }

    /**
     * Reads the sysprotects rows for one UID and turns each action code into a privilege name
     * through the CASE, for example 198 into 'CREATE TABLE'. Each name is passed to
     * setSystemPrivileges, one call per row. A query failure is only logged.
     */
    private void initPrivileges(UserSqlServer user, String uid, String db, Connection connection) {
        try {
            Statement stmt = connection.createStatement();
            ResultSet rs = null;
            StringBuffer stmt_txt = new StringBuffer();
            stmt_txt.append("SELECT").append(' ')
                    .append("DB_PRIV").append(' ');
            stmt_txt.append('=').append(' ')
                    .append(" case action ")
                    .append(" when 178 then 'CREATE FUNCTION'")
                    .append(" when 198 then 'CREATE TABLE'")
                    .append(" when 203 then 'CREATE DATABASE'")
                    .append(" when 207 then 'CREATE VIEW'")
                    .append(" when 222 then 'CREATE PROCEDURE'")
                    .append(" when 228 then 'BACKUP DATABASE'")
                    .append(" when 233 then 'CREATE DEFAULT'")
                    .append(" when 235 then 'BACKUP LOG'")
                    .append(" when 236 then 'CREATE RULE'")
                    .append(" end").append(' ');
            stmt_txt.append("FROM").append(' ')
                    .append(db).append('.').append("dbo.sysprotects").append(' ');
            stmt_txt.append("WHERE").append(' ')
                    .append("protecttype in (204,205)").append(' ');
            // The action list holds exactly the nine codes handled by the CASE, so the CASE never
            // returns NULL for a row that passes this filter.
            stmt_txt.append("AND").append(' ')
                    .append("action in (178,198,203,207,222,228,233,235,236)").append(' ');
            // The uid is appended unquoted as a number, so uid 5 gives UID = 5.
            stmt_txt.append("AND").append(' ')
                    .append("UID").append(' ')
                    .append('=').append(' ')
                    .append(uid).append(' ');

            rs = stmt.executeQuery(stmt_txt.toString());
            if (rs != null) {
                while (rs.next()) {
                    String privilege = rs.getString(1);
                    user.setSystemPrivileges(privilege);
                }
            }
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException e) {
            LOGGER.error("MOHUserSqlServer.bindColumns():", e);
        }
    }

    /**
     * Returns the sysusers UID for userName in db as a string, but only for a user whose sid has a
     * row in master.dbo.syslogins. With no match or a failed query it returns null, and with
     * several matches the first row wins.
     */
    private String getUserId(String userName, String db, Connection connection) {
        String userId = null;
        try {
            Statement stmt = connection.createStatement();
            ResultSet rs = null;
            StringBuffer stmt_txt = new StringBuffer();
            stmt_txt.append("SELECT").append(' ')
                    .append("u").append('.').append("UID").append(' ');
            stmt_txt.append("FROM").append(' ')
                    .append("master.dbo.syslogins l").append(' ')
                    .append(',').append(' ')
                    .append(db).append('.').append("dbo.sysusers u").append(' ');
            stmt_txt.append("WHERE").append(' ')
                    .append("l").append('.').append("sid").append(' ')
                    .append('=').append(' ')
                    .append("u").append('.').append("sid").append(' ');
            stmt_txt.append("AND").append(' ')
                    .append("u").append('.').append("NAME").append(' ')
                    .append('=').append(' ').append('\'').append(escapeLiteral(userName)).append('\'').append(' ');
            rs = stmt.executeQuery(stmt_txt.toString());
            if (rs != null && rs.next()) {
                userId = rs.getString(1);
            }
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException e) {
            LOGGER.error("MOHUserSqlServer.getUserId():", e);
        }
        return userId;
    }

    /**
     * Same join as getUserId but returns the login name. It is null when nothing matches or the
     * query fails, and it is the first row's value when several match.
     */
    private String getLogin(String userName, String db, Connection connection) {
        String loginName = null;
        try {
            Statement stmt = connection.createStatement();
            ResultSet rs = null;
            StringBuffer stmt_txt = new StringBuffer();
            stmt_txt.append("SELECT").append(' ').
                    append("l.loginname").append(' ');
            stmt_txt.append("FROM").append(' ')
                    .append("master.dbo.syslogins l").append(' ')
                    .append(',').append(' ')
                    .append(db).append('.').append("dbo.sysusers u").append(' ');
            stmt_txt.append("WHERE").append(' ')
                    .append("l").append('.').append("sid").append(' ')
                    .append('=').append(' ')
                    .append("u").append('.').append("sid").append(' ');
            stmt_txt.append("AND").append(' ')
                    .append("u").append('.').append("NAME").append(' ')
                    .append('=').append(' ').append('\'').append(escapeLiteral(userName)).append('\'').append(' ');
            rs = stmt.executeQuery(stmt_txt.toString());
            if (rs != null && rs.next()) {
                loginName = rs.getString(1);
            }
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException e) {
            LOGGER.error("MOHRuleSqlServer.getLogin():", e);
        }
        return loginName;
    }

    /**
     * Doubles single quotes so the value can be placed inside a SQL string literal.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List extract(Connection connection, List dbObjects) throws Exception {
        // db is reset for each qualifying entry and set to null when containsDboForDb holds, so
        // such entries add nothing. Each remaining entry runs the query for its own database, so
        // two selected entries in one database both list that database's users.
        List objects = new ArrayList();
        ResultSet rs = null;
        String db = null;
        Iterator<DBObject> iter = dbObjects.iterator();
        while (iter.hasNext()) {
            DBObject obj = iter.next();
            if (obj.isSelected() && obj instanceof DBUserSqlServer) {
                DBUserSqlServer u = (DBUserSqlServer) obj;
                if (!containsDboForDb(dbObjects, u)) {
                    db = u.getDb();
                } else {
                    db = null;
                }
                if (db != null) {
                    Statement st = connection.createStatement();
                    rs = null;
                    try {
                        StringBuffer buf_txt = new StringBuffer();
                        // The query reads NAME, UID and sid, with the commas placed directly after
                        // the names. Only the first two columns are read below.
                        buf_txt.append("SELECT").append(' ')
                                .append("NAME").append(' ').append(',');
                        buf_txt.append("UID").append(' ').append(',');
                        buf_txt.append("sid").append(' ');
                        buf_txt.append("FROM").append(' ')
                                .append(db).append(".dbo.sysusers").append(' ');
                        buf_txt.append("WHERE").append(' ')
                                .append("sid").append(' ').append("IS").append(' ').
                                append("NOT").append(' ').append("NULL");
                        rs = st.executeQuery(buf_txt.toString());
                    } catch (SQLException e) {
                        // A failed query is only logged with its message and leaves rs null, so
                        // that database contributes no entries.
                        LOGGER.error("getUsers(): " + e.getMessage());
                    }
                    if (rs != null) {
                        while (rs.next()) {
                            String name = rs.getString(1);
                            String uid = rs.getString(2);
                            // The user name is passed both as the name and as the last constructor
                            // argument. The UID and database set next let generate query the right
                            // database for this user.
                            DBUserSqlServer object = new DBUserSqlServer(AbstractDBMExtractionHandler.isAllSelected(),
                                    name, OBJECT_TYPE, name);
                            object.setUid(uid);
                            object.setDb(db);
                            objects.add(object);
                        }
                    }
                    if (st != null) {
                        st.close();
                    }
                }
            }
        }
        return objects;

    }
}

/*
 * Drives metadata extraction from SQL Server through one shared instance. getSchemas(Connection)
 * is the entry point: it reads product details, sets dbMajorVersion from @@VERSION, and lists
 * every database together with its users (older servers) or schemas (version 1). That
 * dbMajorVersion then decides which list of object handlers getMOHObjects returns and which RDBMS
 * site getRDBMSSite looks up, so getSchemas must run first. The instance also caches login sids,
 * and it collects default and rule definitions by name in maps.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBMOConstants;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHDatabaseSqlServerv2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHDatatypeSqlServerv2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHDefaultSqlServerv2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHForeignKeySQLServerv2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHLoginSqlServerv2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHPartitionColumnSqlServerv2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHPartitionFunctionSqlServerv2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHPermissionsSqlServerv2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHProcedureSqlServerv2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHRoleSqlServerv2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHRuleSqlServerv2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHSchemaSqlServer2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHTableSQLServerv2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHUserSqlServerv2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHViewSqlServerv2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHXMLSchemaCollection;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.JDBCUtils;
import oracle.dbtools.crest.util.logging.Logger;

public class DBMExtractionHandlerSQLServer extends AbstractDBMExtractionHandler implements DBMOConstants {

    private static final Logger LOGGER = new Logger(DBMExtractionHandlerSQLServer.class);
    /**
     * The single shared instance; it keeps its caches and maps until clearInstance drops it.
     */
    private static DBMExtractionHandlerSQLServer dbmExtractionHandler;

    /**
     * Handler list for the older server version, built on first use and then reused.
     */
    private List mohObjects = null;
    /**
     * Handler list for version 1 (SQL Server 2005), built on first use and then reused.
     */
    private List mohObjectsv2k5 = null;
    private ApplicationView view;
    /**
     * Cache for getLogins; once set, it is never refreshed while this instance lives.
     */
    private List loginList = null;
    private final static String SQL_SERVER_V2K5 = "Microsoft SQL Server 2005";
    /**
     * Default name mapped to the list of its definitions; ruleMap below works the same way for
     * rules.
     */
    private Map defaultMap = new HashMap();
    private Map ruleMap = new HashMap();

    private DBMExtractionHandlerSQLServer(ApplicationView view) {
        this.view = view;
    }

    /**
     * Obtains a new or the current instance of the
     * <code>DBMExtractionHandlerSQLServer</code>.
     * 
     * @return the requested <code>DBMExtractionHandlerSQLServer</code>
     */
    public static AbstractDBMExtractionHandler getInstance(ApplicationView view) {
        // The view is used only when the instance is created; later calls with another view still
        // get the instance bound to the first one.
        if (dbmExtractionHandler == null) {
            dbmExtractionHandler = new DBMExtractionHandlerSQLServer(view);
        }

        return dbmExtractionHandler;
    }

    /**
     * Clears the current
     * <code>DBMExtractionHandlerSQLServer</code>.
     */
    public static void clearInstance() {
        // The next getInstance call builds a fresh instance with empty caches and maps.
        dbmExtractionHandler = null;
    }

    @Override
    public List getMOHObjects() {
        // dbMajorVersion is set by getSchemas(Connection); 0 selects the older handler set, and
        // any other value, not only 1, selects the 2005 set.
        switch (dbMajorVersion) {
        case 0:
            return getMOHObjectsv2k();
        default:
            return getMOHObjectsv2k5();
        }
    }

    private List getMOHObjectsv2k5() {
        // Built once; every later call returns this same list, with handlers in the order they are
        // added here.
        if (mohObjectsv2k5 == null) {
            mohObjectsv2k5 = new ArrayList();
            mohObjectsv2k5.add(new MOHSchemaSqlServer2k5(this, view));
            mohObjectsv2k5.add(new MOHDatatypeSqlServerv2k5(this, view));
            mohObjectsv2k5.add(new MOHDatabaseSqlServerv2k5(this, view));
            mohObjectsv2k5.add(new MOHLoginSqlServerv2k5(this, view));
            mohObjectsv2k5.add(new MOHUserSqlServerv2k5(this, view));
            mohObjectsv2k5.add(new MOHXMLSchemaCollection(this, view));
            mohObjectsv2k5.add(new MOHPartitionFunctionSqlServerv2k5(this, view));
            mohObjectsv2k5.add(new MOHTableSQLServerv2k5(this, view));
            mohObjectsv2k5.add(new MOHForeignKeySQLServerv2k5(this, view));
            mohObjectsv2k5.add(new MOHPartitionColumnSqlServerv2k5(this, view));
            mohObjectsv2k5.add(new MOHViewSqlServerv2k5(this, view));
            mohObjectsv2k5.add(new MOHDefaultSqlServerv2k5(this, view));
            mohObjectsv2k5.add(new MOHRoleSqlServerv2k5(this, view));
            mohObjectsv2k5.add(new MOHRuleSqlServerv2k5(this, view));
            mohObjectsv2k5.add(new MOHProcedureSqlServerv2k5(this, view));
            mohObjectsv2k5.add(new MOHPermissionsSqlServerv2k5(this, view));
            mohObjectsv2k5.add(new MOHCommentsSqlServer(this, view));
        }

        return mohObjectsv2k5;
    }

    public List getMOHObjectsv2k() {
        if (mohObjects == null) {
            mohObjects = new ArrayList();
            mohObjects.add(new MOHDatatypeSqlServer(this, view));
            mohObjects.add(new MOHDatabaseSqlServer(this, view));
            mohObjects.add(new MOHLoginSqlServer(this, view));
            mohObjects.add(new MOHUserSqlServer(this, view));
            mohObjects.add(new MOHTableSQLServer(this, view));
            mohObjects.add(new MOHForeignKeySQLServer(this, view));
            mohObjects.add(new MOHViewSqlServer(this, view));
            mohObjects.add(new MOHDefaultSqlServer(this, view));
            mohObjects.add(new MOHRoleSqlServer(this, view));
            mohObjects.add(new MOHRuleSqlServer(this, view));
            mohObjects.add(new MOHProcedureSqlServer(this, view));
            mohObjects.add(new MOHPermissionsSqlServer(this, view));
            mohObjects.add(new MOHCommentsSqlServer(this, view));
        }
        return mohObjects;
    }

    /**
     * Get the all users defined in the DB. It act's as a filter for the given
     * database as database pick.
     * 
     * @param connection
     * @return list of schemas
     * @throws Exception
     */
    @Override
    public List getSchemas(Connection connection) throws Exception {
        List list = new ArrayList();
        // A null connection yields an empty list, and no version detection is done.
        if (connection == null) {
            return list;
        }
        DatabaseMetaData dbm = connection.getMetaData();
        // Any failure while reading product name, version or major version is printed and
        // swallowed, and the fields keep their earlier values.
        try {
            dbProductName = dbm.getDatabaseProductName();
            dbProductVersion = dbm.getDatabaseProductVersion();
            dbMajorVersion = getDatabaseMajorVersion(connection);
        } catch (Throwable e) {
            System.out.println(e.getMessage());
        }

        // Catalog names are collected and the result set is closed before the per-database queries
        // run.
        ResultSet rs = dbm.getCatalogs();

        List listUsers = null;
        List databases = new ArrayList();
        while (rs.next()) {
            databases.add(rs.getString(1));
        }
        rs.close();

        for (String db : (List<String>) databases) {
            // Version 0 lists users from sysusers, and version 1 lists schemas from sys.schemas.
            if (dbMajorVersion == 0) {
                listUsers = getUsers(db, connection);
            } else if (dbMajorVersion == 1) {
                listUsers = getSchemas(db, connection);
            }

            // Databases whose list is empty, including ones where the query failed, are left out;
            // otherwise the output looks like [DATABASE db1, user a, user b, DATABASE db2, ...],
            // with each DATABASE entry unselected.
            if (!listUsers.isEmpty()) {
                // general database part of schemas list.
                list.add(new DBObject(false, db, "DATABASE"));
                list.addAll(listUsers);
            }
        }

        return list;
    }

    private List getSchemas(String database, Connection connection) throws Exception {
        List list = new ArrayList();
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;

        try {
            try {
                StringBuffer buffer = new StringBuffer();
                buffer.append("SELECT").append(' ');
                // The three columns are read back by position: name, schema_id and principal_id.
                buffer.append("NAME").append(' ').append("AS").append(' ').append("schema_name").append(',');
                buffer.append("schema_id").append(',');
                buffer.append("principal_id").append(' ');
                buffer.append("FROM").append(' ');
                // The database name is put into the SQL as a bracket-quoted three-part name prefix.
                buffer.append('[').append(database.replace("]", "]]")).append("].sys.schemas").append(' ');
                buffer.append("WHERE").append(' ');
                // The excluded names are the SQL Server fixed database role schemas and
                // INFORMATION_SCHEMA.
                buffer.append("NAME").append(' ').append("NOT").append(' ').append("IN").append(' ').append('(');
                buffer.append('\'').append("db_owner").append('\'').append(',');
                buffer.append('\'').append("db_accessadmin").append('\'').append(',');
                buffer.append('\'').append("db_backupoperator").append('\'').append(',');
                buffer.append('\'').append("db_datareader").append('\'').append(',');
                buffer.append('\'').append("db_datawriter").append('\'').append(',');
                buffer.append('\'').append("db_ddladmin").append('\'').append(',');
                buffer.append('\'').append("db_denydatareader").append('\'').append(',');
                buffer.append('\'').append("db_denydatawriter").append('\'').append(',');
                buffer.append('\'').append("db_securityadmin").append('\'').append(',');
                buffer.append('\'').append("INFORMATION_SCHEMA").append('\'').append(')');
                buffer.append("ORDER BY").append(' ').append("NAME");
                resultSet = statement.executeQuery(buffer.toString());
            } catch (SQLException ex) {
                LOGGER.error("DBMExtractionHandlerSQLServer.getSchemas(): " + ex.getMessage());
            }

            if (resultSet != null) {
                while (resultSet.next()) {
                    String name = resultSet.getString(1);
                    String id = resultSet.getString(2);
                    String uid = resultSet.getString(3);
                    // principal_id is stored as the uid and schema_id as the id, with the entry
                    // type "Schema".
                    DBUserSqlServer dbUserSqlServer = new DBUserSqlServer(false, name, "Schema");
                    dbUserSqlServer.setUid(uid);
                    dbUserSqlServer.setDb(database);
                    dbUserSqlServer.setId(id);
                    list.add(dbUserSqlServer);
                }
            }
            return list;
        } finally {
            // The finally block runs on every exit, including the return inside the try.
            JDBCUtils.close(resultSet, statement);
        }
    }

    private int getDatabaseMajorVersion(Connection connection) throws Exception {
        try {
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery("SELECT @@VERSION");

            if (resultSet != null) {
                while (resultSet.next()) {
                    // The statement is closed here because the early return skips the close below.
                    if (Token.hasString(resultSet.getString(1), SQL_SERVER_V2K5)) {
                        if (statement != null) {
                            statement.close();
                        }
                        return 1;
                    }
                }
            }
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
            LOGGER.error("DBMExtractionHandlerSQLServer.getDatabaseMajorVersion(): " + e.getMessage());
        }
        return 0;
    }

    /**
     * Get the all users defined in the for a specific data base.
     * 
     * @param database
     * @param connection
     * @return list of schemas
     * @throws Exception
     */
    protected List getUsers(String database, Connection connection) throws Exception {
        List list = new ArrayList();

        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        try {
            try {
                StringBuffer buffer = new StringBuffer();
                buffer.append("SELECT").append(' ');
                buffer.append("NAME").append(' ').append(',');
                buffer.append("UID").append(' ').append(',');
                buffer.append("sid").append(' ');
                buffer.append("FROM").append(' ');
                // A closing bracket in the name is doubled, so database a]b becomes
                // [a]]b].dbo.sysusers.
                buffer.append('[').append(database.replace("]", "]]")).append("].dbo.sysusers").append(' ');
                buffer.append("WHERE").append(' ');
                // Only sysusers rows with a sid are listed.
                buffer.append("sid").append(' ').append("IS").append(' ').append("NOT").append(' ').append("NULL");
                resultSet = statement.executeQuery(buffer.toString());
            } catch (SQLException ex) {
                LOGGER.error("DBMExtractionHandlerSQLServer.getUsers(): " + ex.getMessage());
            }

            if (resultSet != null) {
                while (resultSet.next()) {
                    String name = resultSet.getString(1);
                    String uid = resultSet.getString(2);
                    // The "0x" prefix is added before the value is handed to getLogin, which puts
                    // it unquoted after "sid=".
                    String sid = "0x" + resultSet.getString(3);
                    // look up the login name belonging to the user's sid
                    String login = getLogin(sid, connection);

                    // For example, login sa and user dbo give "sa / dbo".
                    String userName = login + " / " + name;

                    // A guest user without a login keeps the name "null / guest", because
                    // concatenating a null login gives the text "null".
                    if (login == null && !name.equalsIgnoreCase("guest")) {
                        // users whose sid has no matching login are listed
                        // under the built-in admin
                        userName = "BUILTIN\\Admin" + " / " + name;
                    }

                    // Unlike schema entries, these get no id, only a uid and database.
                    DBUserSqlServer dbUserSqlServer = new DBUserSqlServer(false, userName, "Login / User");
                    dbUserSqlServer.setUid(uid);
                    dbUserSqlServer.setDb(database);
                    list.add(dbUserSqlServer);
                }
            }
        } finally {
            JDBCUtils.close(resultSet, statement);
        }
        return list;
    }

    /**
     * Each call opens its own statement against master.dbo.syslogins.
     */
    protected String getLogin(String sid, Connection connection) throws Exception {
        ResultSet resultSet = null;
        Statement statement = connection.createStatement();
        try {
            try {
                StringBuffer buffer = new StringBuffer();
                buffer.append("SELECT").append(' ');
                buffer.append("loginname").append(' ');
                buffer.append("FROM").append(' ');
                buffer.append("master.dbo.syslogins").append(' ');
                buffer.append("WHERE").append(' ');
                buffer.append("sid").append('=').append(sid);
                resultSet = statement.executeQuery(buffer.toString());
            } catch (SQLException ex) {
                LOGGER.error("DBMExtractionHandlerSQLServer.getLogin(): " + ex.getMessage());
            }
            String loginName = null;
            if (resultSet != null) {
                // If several rows match, the last one wins; the result is null when nothing
                // matches or the query failed.
                while (resultSet.next()) {
                    loginName = resultSet.getString(1);
                }
            }
            return loginName;
        } finally {
            JDBCUtils.close(resultSet, statement);
        }
    }

    /**
     * Get the all Logins defined in the DB.
     * 
     * @param connection
     * @return list of logins sid.
     * @throws Exception
     */
    protected List getLogins(Connection connection) throws Exception {
        // The cache is assigned before the query runs, so after a failed first query every later
        // call returns the empty list.
        if (loginList == null) {
            loginList = new ArrayList();
        } else {
            return loginList;
        }

        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        try {
            try {
                StringBuffer buffer = new StringBuffer();
                buffer.append("SELECT").append(' ');
                buffer.append("sid").append(' ');
                buffer.append("FROM").append(' ');
                buffer.append("master.dbo.syslogins");
                resultSet = statement.executeQuery(buffer.toString());
            } catch (SQLException ex) {
                LOGGER.error("DBMExtractionHandlerSQLServer.getLogins(): " + ex.getMessage());
            }

            if (resultSet != null) {
                while (resultSet.next()) {
                    String sid = resultSet.getString(1);
                    // Sids are stored with the same "0x" prefix that getUsers builds before
                    // calling getLogin.
                    loginList.add("0x" + sid);
                }
            }
        } finally {
            JDBCUtils.close(resultSet, statement);
        }
        return loginList;
    }

    @Override
    public RDBMSSite getRDBMSSite() {
        // Uses the same version switch as getMOHObjects to choose the RDBMS type looked up in the
        // current design.
        switch (dbMajorVersion) {
        case 0:
            return view.getCurrentDesign().getRDBMSSiteSet().get(StorageDesignSqlServerv2k.RDBMS_TYPE);
        default:
            return view.getCurrentDesign().getRDBMSSiteSet().get(StorageDesignSqlServerv2k5.RDBMS_TYPE);
        }
    }

    /**
     * @return the defaultMap
     */
    public Map getDefaultMap() {
        return defaultMap;
    }

    /**
     * @return the ruleMap
     */
    public Map getRuleMap() {
        return ruleMap;
    }

    /**
     * Adds a definition to the list kept for the given default name.
     *
     * @param defaultName the default name; ignored when empty
     * @param defaultDefinition the definition to add
     */
    public void addToDefaultMap(String defaultName, String defaultDefinition) {
        // An empty name is ignored, and a null name throws NullPointerException from equals;
        // addToDefaultMap("d1","x") then ("d1","y") leaves d1 mapped to [x, y].
        if (!defaultName.equals("")) {
            List defaultList = new ArrayList();
            // The existing list is reused so definitions accumulate; the new list is kept only for
            // a name's first definition.
            if (defaultMap.containsKey(defaultName)) {
                defaultList = (List) defaultMap.get(defaultName);
            }
            defaultList.add(defaultDefinition);
            defaultMap.put(defaultName, defaultList);
        }
    }

    /**
     * Adds a definition to the list kept for the given rule name.
     *
     * @param ruleName the rule name; ignored when empty
     * @param ruleDefinition the definition to add
     */
    public void addToRuleMap(String ruleName, String ruleDefinition) {
        // Works like addToDefaultMap, but on ruleMap: an empty name is skipped and repeated names
        // collect their definitions in order.
        if (!ruleName.equals("")) {
            List ruleList = new ArrayList();
            if (ruleMap.containsKey(ruleName)) {
                ruleList = (List) ruleMap.get(ruleName);
            }
            ruleList.add(ruleDefinition);
            ruleMap.put(ruleName, ruleList);
        }
    }
}

/*
 * Imports SQL Server rules into the storage design model in two phases. extract turns each
 * selected user entry whose database is not ruled out by containsDboForDb into one RULE entry per
 * sysobjects row with XTYPE 'R' owned by that user's UID. generate then takes each RULE entry and
 * reads the owner name, rule text and object id from sysobjects, sysusers and syscomments. From
 * these it builds a rule in the storage design, finding or creating the database, owning user and
 * login, keeping the text after AS as the expression and binding the columns whose domain equals
 * the object id.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.LoginSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RuleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * SqlServer Rule handler.
 *
 */
public class MOHRuleSqlServer extends MOHandlerSqlServer {

    /**
     * Type tag that extract puts on the entries it builds and that generate compares, ignoring
     * case, to pick the entries it handles.
     */
    protected static final String OBJECT_TYPE = "RULE";
    private static final Logger LOGGER = new Logger(MOHRuleSqlServer.class);

    /**
     * Default constructor.
     *
     * @param engineHandler engine handler (for callbacks: i.e., messages to users, etc.)
     * @param canvasView    canvas view (context)
     */
    public MOHRuleSqlServer(AbstractDBMExtractionHandler engineHandler, ApplicationView canvasView) {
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
        String name, db;
        RuleSqlServer rule;
        ResultSet rs;
        Statement st = null;
        String stmtBuff;

        // Entries of any other type are skipped without being counted or marked handled. Every
        // RULE entry is counted and marked handled, even when its query fails or finds no row.
        for (int ii = 0; ii < dbObjects.size(); ii++) {
            dbObj = (DBObjectSqlServer) dbObjects.get(ii);
            name = dbObj.getName();
            db = dbObj.getDb();
            if (OBJECT_TYPE.equalsIgnoreCase(dbObj.getType())) {
                // Each rule gets its own statement, which is closed only after the result set has
                // been read below.
                st = connection.createStatement();
                rs = null;
                try {
                    StringBuffer buf = new StringBuffer();
                    // The USE batch switches the connection's database, and every table name below
                    // is also qualified with db, so the query reads that database's catalog either
                    // way.
                    buf.append("USE").append(' ').append(db).append(' ').append("\n");
                    buf.append(';').append("\n").append("\n");
                    // The column order is relied on by the reads below: 1 is the owner name, 2 is
                    // the rule text and 3 is the object id that is passed to bindColumns as the
                    // domain.
                    buf.append("SELECT").append(' ').append("u").append('.').append("NAME").append(' ').
                            append(',').append(' ').
                            append("c").append('.').append("TEXT").append(' ').
                            append(',').append(' ').
                            append("s").append('.').append("ID").append(' ');
                    buf.append("FROM").append(' ').append(db).append('.').append("dbo.sysobjects s").append(' ').
                            append(',').append(' ').
                            append(db).append('.').append("dbo.sysusers u").append(' ').
                            append(',').append(' ').
                            append(db).append('.').append("dbo.syscomments c").append(' ');
                    buf.append("WHERE").append(' ').append("XTYPE").append(' ').
                            append('=').append(' ').append('\'').append("R").append('\'').append(' ');
                    buf.append("AND").append(' ').append(1).append(' ').append('=').append(' ').append('(').append(' ');
                    buf.append("SELECT").append(' ').append("OBJECTPROPERTY").append(' ').
                            append('(').append(' ').append("s.id ,'IsRule'").append(' ').append(')').append(' ');
                    buf.append(')').append(' ');
                    // The rule name goes through escapeLiteral, so a name such as O'Brien is
                    // written as 'O''Brien' inside the literal.
                    buf.append("AND").append(' ').
                            append("s").append('.').append("NAME").append(' ').
                            append('=').append(' ').
                            append('\'').append(escapeLiteral(name)).append('\'').append(' ');
                    buf.append("AND").append(' ').
                            append("s").append('.').append("UID").append(' ').
                            append('=').append(' ').
                            append("u").append('.').append("UID").append(' ');
                    // Only the first row of the result is read below, so the TEXT of that row is
                    // the whole expression that is kept.
                    buf.append("AND").append(' ').
                            append("c").append('.').append("ID").append(' ').
                            append('=').append(' ').
                            append("s").append('.').append("ID").append(' ');
                    stmtBuff = buf.toString();
                    rs = st.executeQuery(stmtBuff);
                } catch (SQLException e) {
                    LOGGER.error("MOHRuleSqlServer.generate():", e);
                }
                if (rs != null && rs.next()) {
                    StorageDesign sd = getStorageDesign();
                    if (sd != null && sd instanceof StorageDesignSqlServer) {
                        StorageDesignSqlServer ssd = (StorageDesignSqlServer) sd;
                        // The database object is looked up by name and, when missing, created and
                        // stamped with an empty schema, so rules in one database share one model
                        // object.
                        DataBaseSqlServer db3 = (DataBaseSqlServer) ssd.getDataBaseSet().getByName(db);
                        if (db3 == null) {
                            db3 = ssd.getDataBaseSet().createDataBase();
                            db3.setName(db);
                            stampModelObject(db3, "", db);
                        }
                        // Unlike the database, user and login, the rule is not looked up first:
                        // each call creates a new one, so the same entry generated twice adds two
                        // rules.
                        rule = ssd.getRuleSet().createRule();
                        rule.setName(name);
                        stampModelObject(rule, dbObj.getSchema(), name);
                        String ownerName = rs.getString(1);
                        String text = rs.getString(2);
                        String domain = rs.getString(3);
                        // The database must be set before setUser, because setUser copies
                        // rule.getDatabase() onto an owner it newly creates.
                        rule.setDatabase(db3);
                        setUser(rule, ssd, ownerName, db, connection);
                        setText(rule, text);
                        bindColumns(rule, ssd, domain, db, connection);
                    } else {
                        LOGGER.error("Unable to find Storage Design!");
                    }
                }
                if (st != null) {
                    st.close();
                }
                importLog.incrementImportedStatements();
                addToHandledObjects(dbObj);
            }
        }
    }

    /**
     * The owner is looked up by name alone, not by name and database, and is created in the rule's
     * database when absent. It is linked to a login only when getLogin finds one; otherwise any
     * login it already had is left as it is.
     */
    private void setUser(RuleSqlServer rule, StorageDesignSqlServer ssd, String ownerName, String db, Connection connection) {
        UserSqlServer owner = (UserSqlServer) ssd.getUserSet().getByName(ownerName);
        if (owner == null) {
            owner = ssd.getUserSet().createUser();
            owner.setName(ownerName);
            owner.setDatabase(rule.getDatabase());
            stampModelObject(owner, db, ownerName);
        }

        String loginName = getLogin(ownerName, db, connection);
        if (loginName != null) {
            LoginSqlServer login = (LoginSqlServer) ssd.getLoginSet().getByName(loginName);
            if (login == null) {
                login = ssd.getLoginSet().createLogin();
                login.setName(loginName);
                // The login is stamped with the rule as its second argument, whereas the owner
                // above is stamped with the database name.
                stampModelObject(login, rule, loginName);
            }
            owner.setLogin(login);
            login.setUsers(ownerName);
        }
        rule.setOwner(owner);
    }

    /**
     * Returns the server login mapped to userName in db, found by joining master.dbo.syslogins to
     * that database's sysusers on sid. When several rows match, only the first is used; when none
     * match or the query fails, it returns null.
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
            // The statement is closed only on the success path; an SQLException goes straight to
            // the catch block below.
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


    /*
     * Binds the rule to every column whose domain is the rule's object id.
     */
    private void bindColumns(RuleSqlServer rule, StorageDesignSqlServer ssd, String domain, String db, Connection connection) {
        // The object id from generate is appended unquoted as a number, so for id 1234 the filter
        // reads col.domain = 1234.
        try {
            Statement stmt = connection.createStatement();
            ResultSet rs = null;
            StringBuffer stmt_txt = new StringBuffer();
            stmt_txt.append("SELECT").append(' ')
                    .append("col.name columnname").append(' ');
            stmt_txt.append(',')
                    .append(' ').append("obj.name tablename").append(' ');
            stmt_txt.append("FROM").append(' ')
                    .append(db).append('.').append("dbo.syscolumns col").append(' ')
                    .append(',').append(' ')
                    .append(db).append('.').append("dbo.sysobjects obj").append(' ');
            stmt_txt.append("WHERE").append(' ')
                    .append("col.domain").append(' ')
                    .append('=').append(' ')
                    .append(domain).append(' ');
            stmt_txt.append("AND").append(' ')
                    .append("col").append('.').append("ID").append(' ')
                    .append('=').append(' ')
                    .append("obj").append('.').append("ID").append(' ');

            rs = stmt.executeQuery(stmt_txt.toString());
            // Columns are bound only if both their table and their column already exist as proxies
            // in the model. Any other match is skipped without a message, so binding depends on
            // the tables having been imported beforehand.
            TableProxySetSqlServer tps = (TableProxySetSqlServer) ssd.getTableProxySet();
            if (rs != null) {
                while (rs.next()) {
                    String columnName = rs.getString(1);
                    String tableName = rs.getString(2);
                    // Table proxies are found by table name only; the database the row came from
                    // plays no part in the lookup.
                    TableProxySqlServer tp = tps.getByName(tableName);
                    if (tp != null) {
                        ColumnProxySqlServer cp = (ColumnProxySqlServer) tp.getColumnProxyByName(columnName);
                        if (cp != null) {
                            // setColumns is called once for each matching column, with the proxy's
                            // long name.
                            rule.setColumns(cp.getLongName());
                        }
                    }
                }
            }
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException e) {
            LOGGER.error("MOHRuleSqlServer.bindColumns():", e);
        }
    }

    private void setText(RuleSqlServer rule, String text) throws Exception {
        text = text.replaceAll("[\n]", " ");
        text = Token.getStringAfterToken(text, "AS");
        rule.setExpression(text.trim());
    }

    /**
     * Doubles single quotes so the value can be placed inside a SQL string literal.
     */
    private static String escapeLiteral(String value) {
        // A null value passes through unchanged, and StringBuffer.append then writes it as the
        // four characters null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List extract(Connection connection, List dbObjects) throws Exception {
        // Entries that are unselected or are not user entries are ignored. A user entry is also
        // skipped when containsDboForDb reports a dbo entry for its database.
        List objects = new ArrayList();
        Iterator<DBObject> iter = dbObjects.iterator();
        while (iter.hasNext()) {
            DBObject obj = iter.next();
            if (obj.isSelected() && obj instanceof DBUserSqlServer) {
                DBUserSqlServer u = (DBUserSqlServer) obj;
                if (!containsDboForDb(dbObjects, u)) {
                    objects.addAll(extractByUser(connection, u));
                }
            }
        }
        return objects;
    }


    /**
     * Lists the rules owned by one user's UID in that user's database, one entry per name. A
     * failed query is logged and yields an empty list.
     */
    private List extractByUser(Connection connection, DBUserSqlServer user) throws Exception {
        List objects = new ArrayList();
        String db = user.getDb();
        String uid = user.getUid();
        ResultSet rs = null;
        Statement st = connection.createStatement();
        try {
            StringBuffer buf_txt = new StringBuffer();
            buf_txt.append("SELECT").append(' ')
                    .append("NAME").append(' ');
            buf_txt.append(',').append(' ').append("ID").append(' ');
            buf_txt.append(',').append(' ').append("UID").append(' ');
            buf_txt.append("FROM").append(' ')
                    .append(db).append('.').append("dbo.sysobjects s").append(' ');
            buf_txt.append("WHERE").append(' ')
                    .append("XTYPE").append(' ')
                    .append('=').append(' ').append('\'').append("R").append('\'')
                    .append(' ');
            // The uid is appended unquoted as a number. NAME, ID and UID are selected, but only
            // NAME is read below.
            buf_txt.append("AND").append(' ').
                    append("UID").append(' ')
                    .append('=').append(' ')
                    .append(uid);
            rs = st.executeQuery(buf_txt.toString());
        } catch (SQLException e) {
            LOGGER.error("MOHRuleSqlServer.extract():", e);
        }
        if (rs != null) {
            while (rs.next()) {
                String name = rs.getString(1);
                // isAllSelected sets each entry's initial selection state. The schema comes from
                // getUserName, called with the uid for every row.
                DBObjectSqlServer object = new DBObjectSqlServer(AbstractDBMExtractionHandler.isAllSelected(), name,
                        OBJECT_TYPE, db);
                object.setDb(db);
                object.setSchema(object.getUserName(connection, uid));
                objects.add(object);
            }
        }
        if (st != null) {
            st.close();
        }
        return objects;
    }
}

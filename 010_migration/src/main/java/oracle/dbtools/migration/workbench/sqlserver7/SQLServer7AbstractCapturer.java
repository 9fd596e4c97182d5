/*
 * Turns the system-table rows of one SQL Server 7 database into repository metadata, one object
 * key per captureObjects call. The keys depend on an order: MD_CATALOGS reads the database name
 * and clears the remembered schemas and tables, and MD_SCHEMAS fills the schema map. MD_TABLES
 * fills the table map and stores each table's columns, indexes, keys and checks before any foreign
 * key; MD_TRIGGERS then walks that table map. Every query is built from from() and inDatabase(),
 * with table() choosing where it reads, and runs through query(), which binds values in order.
 */
package oracle.dbtools.migration.workbench.sqlserver7;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.dbtools.metadata.persistence.ClobHelper;
import oracle.dbtools.metadata.persistence.DBObjectId;
import oracle.dbtools.metadata.persistence.MdCatalog;
import oracle.dbtools.metadata.persistence.MdColumn;
import oracle.dbtools.metadata.persistence.MdConstraint;
import oracle.dbtools.metadata.persistence.MdConstraintDetail;
import oracle.dbtools.metadata.persistence.MdGroup;
import oracle.dbtools.metadata.persistence.MdIndexDetail;
import oracle.dbtools.metadata.persistence.MdIndexe;
import oracle.dbtools.metadata.persistence.MdPrivilege;
import oracle.dbtools.metadata.persistence.MdSchema;
import oracle.dbtools.metadata.persistence.MdStoredProgram;
import oracle.dbtools.metadata.persistence.MdTable;
import oracle.dbtools.metadata.persistence.MdTrigger;
import oracle.dbtools.metadata.persistence.MdUser;
import oracle.dbtools.metadata.persistence.MdUserPrivilege;
import oracle.dbtools.metadata.persistence.MdView;
import oracle.dbtools.metadata.persistence.PersistableObject;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.metadata.persistence.PersistenceUtility;
import oracle.dbtools.migration.capture.CaptureContext;
import oracle.dbtools.migration.capture.CaptureEvent;
import oracle.dbtools.migration.capture.CaptureException;
import oracle.dbtools.migration.capture.CaptureQueries;
import oracle.dbtools.migration.capture.OnlineCapturer;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;
import oracle.dbtools.migration.workbench.core.MigrationStorer;

/**
 * Captures a SQL Server 7 database from its system tables: those of the live server (online) or
 * the staging tables an offline capture loaded them into. Each query names the database (the
 * first bind) and is given by a method the versions and the offline capture override.
 * The database, its users (schemas), each schema's tables with their columns, indexes and
 * constraints, views, procedures, triggers and users with their roles and privileges.
 */
public abstract class SQLServer7AbstractCapturer implements OnlineCapturer {

    /**
     * The id (sysdatabases.dbid) of the database an offline capture has loaded.
     */
    public static int OfflineDbId = 0;

    /**
     * Receives every stored object; store() reaches it through getStorer(), so setStorer changes
     * it for all later calls.
     */
    protected MigrationStorer m_storer;
    /**
     * Where the queries run: the source database online, the repository offline.
     */
    protected Connection m_repositoryConnection;
    /**
     * Read only by andExistsTablesOrProcedures, where false adds the db_id match between objects
     * and users.
     */
    protected boolean m_online = false;

    /**
     * Name of the captured database, set by captureCatalog (null when its query finds no row) and
     * bound first in most later queries.
     */
    private String m_database;
    /**
     * Schema name to repository id, in capture order; filled by captureSchemas and read to choose
     * schemas, to place grants and to find role members.
     */
    private LinkedHashMap<String, DBObjectId> m_schemas = new LinkedHashMap<String, DBObjectId>();
    /**
     * Maps the key schema.table to the repository table id; filled by captureTables and read for
     * triggers and foreign-key targets.
     */
    private LinkedHashMap<String, DBObjectId> m_tables = new LinkedHashMap<String, DBObjectId>();

    public SQLServer7AbstractCapturer(MigrationStorer storer, Connection connection) {
        m_storer = storer;
        m_repositoryConnection = connection;
    }

    /**
     * The database's id (offline) or the current one (online) named.
     */
    protected abstract String getDatabasesString();

    /**
     * A system table (OBJECTS, USERS, ...) where the queries read it.
     */
    protected abstract String table(String name);

    /**
     * The condition the aliased tables' rows are of the captured database, its name bound first.
     */
    protected abstract String inDatabase(String... aliases);

    /**
     * Extra index condition that getCaptureIndexString splices in after AND.
     */
    protected abstract String getForCaptureIndex();

    /**
     * A comments query on an object id and a second value; captureTables binds the table's source
     * id and 0.
     */
    protected abstract String captureCommentsString();

    /**
     * Takes name and alias pairs, so the count must be even: from("SYSOBJECTS", "a", "SYSUSERS",
     * "b") gives " FROM " + table(SYSOBJECTS) + " a, " + table(SYSUSERS) + " b WHERE ", and the
     * caller appends inDatabase() right after.
     */
    private String from(String... tables) {
        StringBuilder from = new StringBuilder(" FROM ");
        for (int i = 0; i < tables.length; i += 2)
            from.append(i == 0 ? "" : ", ").append(table(tables[i])).append(' ').append(tables[i + 1]);
        return from.append(" WHERE ").toString();
    }

    /**
     * Lists users whose UID is below 16384 and differs from their gid and who own a table, view or
     * procedure, sorted by name; captureSchemas names each schema from the second column.
     */
    protected String getShowUsersInDatabase(String inDatabaseName) {
        return "SELECT (SELECT MAX(l.name) FROM " + table("SYSLOGINS") + " l WHERE l.sid = u.sid), u.name, u.\"UID\"" + from("SYSUSERS", "u")
            + inDatabase("u") + " AND u.\"UID\" < 16384 AND u.\"UID\" <> u.gid" + andExistsTablesOrProcedures(inDatabaseName) + " ORDER BY u.name";
    }

    /**
     * The subquery matches objects to u by UID; offline it also requires the same db_id, because
     * the staging rows carry one.
     */
    protected String andExistsTablesOrProcedures(String inDatabaseName) {
        return " AND EXISTS (SELECT 1 FROM " + table("SYSOBJECTS") + " o WHERE o.\"UID\" = u.\"UID\" AND o.xtype IN ('U', 'V', 'P')"
            + (m_online ? "" : " AND o.db_id = u.db_id") + ")";
    }

    /**
     * Object types that captureUniqueAndPrimaryKeysString keeps as keys.
     */
    protected String getXTypeWhere() {
        return "a.xtype IN ('PK', 'UQ')";
    }

    protected String getXTypeWhereInIndex() {
        return "o.xtype = 'U'";
    }

    /**
     * The SQL Server 2000 capturer widens this to its function types; captureSchemaObjects maps P
     * to PROCEDURE and any other xtype to FUNCTION.
     */
    protected String getWhereForStoredPrograms() {
        return "a.xtype = 'P'";
    }

    /**
     * Binds the database name and then the schema name; returns the name and object id of the
     * schema's user tables (xtype U), sorted by name.
     */
    protected String getTablesString(String inDatabaseName) {
        return "SELECT a.name, a.id" + from("SYSOBJECTS", "a", "SYSUSERS", "b") + inDatabase("a", "b")
            + " AND b.name = ? AND a.xtype = 'U' AND b.\"UID\" = a.\"UID\" ORDER BY a.name";
    }

    /**
     * The table id goes into the text, so only the database name is bound; captureColumns reads
     * the twelve columns by position, e.g. 6 length, 7 prec, 8 scale, 9 status, 10 xusertype, 11
     * xtype and 12 cdefault.
     */
    protected String getColumnsString(String inDatabaseName, int inTableId) {
        return "SELECT a.name, b.name, c.name, c.colid, d.name, c.length, c.prec, c.scale, c.status, c.xusertype, c.xtype, c.cdefault"
            + from("SYSOBJECTS", "a", "SYSUSERS", "b", "SYSCOLUMNS", "c", "SYSTYPES", "d") + inDatabase("a", "b", "c", "d")
            + " AND a.id = " + inTableId + " AND b.\"UID\" = a.\"UID\" AND c.id = a.id AND d.xusertype = c.xusertype ORDER BY c.colid";
    }

    /**
     * Finds the type whose xusertype equals the given number; captureColumns passes the column's
     * xtype, and the ordering by usertype puts the lowest usertype first.
     */
    protected String getBaseTypeString(String inDatabaseName, int inUserType) {
        return "SELECT a.name" + from("SYSTYPES", "a") + inDatabase("a") + " AND a.xusertype = " + inUserType + " ORDER BY a.usertype";
    }

    /**
     * captureColumns passes the column's cdefault id here; the first syscomments row, with the
     * lowest colid, becomes the default value.
     */
    protected String getColumnDefaultString(String inDatabaseName, int inTableId) {
        return "SELECT a.text" + from("SYSCOMMENTS", "a") + inDatabase("a") + " AND a.id = " + inTableId + " ORDER BY a.colid";
    }

    /**
     * Binds the database, the owner and the table name; keeps indexes that have keys and an indid
     * from 1 to 254, adds the version's conditions, and orders the rows by indid.
     */
    protected String getCaptureIndexString(String inDatabaseName) {
        return "SELECT i.id, i.indid, i.name, i.status, o.name, o.id" + from("SYSINDEXES", "i", "SYSOBJECTS", "o", "SYSUSERS", "u")
            + inDatabase("i", "o", "u") + " AND " + getXTypeWhereInIndex() + " AND o.id = i.id AND i.keycnt > 0 AND o.\"UID\" = u.\"UID\""
            + " AND i.indid > 0 AND i.indid < 255 AND " + getForCaptureIndex() + " AND u.name = ? AND o.name = ? ORDER BY i.indid";
    }

    /**
     * Any row means that the index name is also the name of a key object (type K).
     */
    protected String getPrimaryKeyString(String inDatabaseName) {
        return "SELECT o.id" + from("SYSOBJECTS", "o") + inDatabase("o") + " AND o.name = ? AND o.type = 'K'";
    }

    /**
     * Key columns of one index in keyno order: column 1 is the keyno, used as the detail's
     * position, and column 2 is the column name.
     */
    protected String getIndexString(String inDatabaseName, int inTableId, int inIndexId) {
        return "SELECT a.keyno, b.name" + from("SYSINDEXKEYS", "a", "SYSCOLUMNS", "b") + inDatabase("a", "b") + " AND a.id = " + inTableId
            + " AND b.id = a.id AND b.colid = a.colid AND a.indid = " + inIndexId + " ORDER BY a.keyno";
    }

    /**
     * Binds the table name and then the owner; gives one row per key column, ordered by constraint
     * id and keyno, so captureKeysAndChecks starts a new constraint whenever column 3 changes.
     */
    protected String captureUniqueAndPrimaryKeysString(String inDatabaseName) {
        return "SELECT a.name, a2.name, a.id, c.keyno, d.name, c.id, b.indid, a.xtype, a.status"
            + from("SYSOBJECTS", "a2", "SYSOBJECTS", "a", "SYSINDEXES", "b", "SYSINDEXKEYS", "c", "SYSCOLUMNS", "d", "SYSUSERS", "e")
            + inDatabase("a2", "a", "b", "c", "d", "e") + " AND a.type = 'K' AND a2.id = a.parent_obj AND a.name = b.name AND a2.name = ?"
            + " AND e.name = ? AND c.id = b.id AND c.indid = b.indid AND b.id = a.parent_obj AND d.id = c.id AND d.colid = c.colid"
            + " AND e.\"UID\" = a.\"UID\" AND " + getXTypeWhere() + " ORDER BY a.id, c.keyno";
    }

    /**
     * Adds a.fkey1..a.fkey16 and a.rkey1..a.rkey16 after the four leading columns, so fkey i is
     * result column 4 + i and rkey i is 20 + i: fkey1 at 5, rkey1 at 21, rkey16 at 36.
     */
    protected String captureForeignKeysStringString(String inDatabaseName) {
        StringBuilder keys = new StringBuilder();
        for (String side : new String[] {"fkey", "rkey"})
            for (int i = 1; i <= 16; i++)
                keys.append(", a.").append(side).append(i);
        return "SELECT b.name, a.fkeyid, a.rkeyid, a.keycnt" + keys + from("SYSREFERENCES", "a", "SYSOBJECTS", "b", "SYSOBJECTS", "b2", "SYSUSERS", "e")
            + inDatabase("a", "b", "b2", "e") + " AND a.fkeyid = b2.id AND b2.name = ? AND e.\"UID\" = b2.\"UID\" AND e.name = ?"
            + " AND b.id = a.constid AND b.xtype = 'F' ORDER BY b.name";
    }

    /**
     * Turns the referenced table's source id into its name and its owner's name.
     */
    protected String getTableNameAndUserString(String inDatabaseName, int inTableId) {
        return "SELECT a.name, b.name" + from("SYSOBJECTS", "a", "SYSUSERS", "b") + inDatabase("a", "b") + " AND a.id = " + inTableId
            + " AND b.\"UID\" = a.\"UID\"";
    }

    /**
     * Shared by both check queries: the colid condition splits table-level checks (d.colid = 0)
     * from column-level ones, and the table and owner names are bound after the database.
     */
    private String checks(String columns, String colid) {
        return "SELECT " + columns + from("SYSOBJECTS", "a", "SYSOBJECTS", "a2", "SYSCOMMENTS", "b", "SYSUSERS", "c", "SYSCONSTRAINTS", "d")
            + inDatabase("a", "a2", "b", "c", "d") + " AND a.xtype = 'C' AND a.id = b.id AND a.\"UID\" = c.\"UID\" AND d.constid = a.id"
            + " AND d.colid " + colid + " AND a.parent_obj = a2.id AND a2.name = ? AND c.name = ? ORDER BY a.name, b.colid";
    }

    /**
     * Columns are the check name, its text and the table id; captureKeysAndChecks uses the name
     * and the text.
     */
    protected String captureTableLevelCheckConstraintString(String inDatabaseName) {
        return checks("a.name, b.text, d.id", "= 0");
    }

    /**
     * Here the text is column 4, after the two colids.
     */
    protected String captureColumnLevelCheckConstraintString(String inDatabaseName) {
        return checks("a.name, b.colid, d.colid, b.text, d.id", "<> 0");
    }

    /**
     * One row per column bound to a rule (domain above 0); column 4, the rule's object id, feeds
     * the lookup in captureRulesTextString.
     */
    protected String captureRulesString(String inDatabaseName) {
        return "SELECT DISTINCT a.name, b.name, b.colid, b.domain" + from("SYSOBJECTS", "a", "SYSCOLUMNS", "b", "SYSUSERS", "c")
            + inDatabase("a", "b", "c") + " AND a.name = ? AND c.name = ? AND a.xtype = 'U' AND b.id = a.id AND c.\"UID\" = a.\"UID\""
            + " AND b.domain > 0 ORDER BY b.colid";
    }

    /**
     * Binds the rule's object id after the database name; the text pieces come in colid order.
     */
    protected String captureRulesTextString(String inDatabaseName) {
        return "SELECT a.text" + from("SYSCOMMENTS", "a") + inDatabase("a") + " AND a.id = ? ORDER BY a.colid";
    }

    /**
     * Only views with category 0 are listed; each row gives the id used for the text lookup and
     * the view name.
     */
    protected String captureViewOuterString(String inDatabaseName) {
        return "SELECT a.id, a.name" + from("SYSOBJECTS", "a", "SYSUSERS", "b") + inDatabase("a", "b")
            + " AND a.xtype = 'V' AND a.\"UID\" = b.\"UID\" AND b.name = ? AND a.category = 0 ORDER BY a.name";
    }

    protected String captureViewInnerString(String inDatabaseName) {
        return "SELECT a.name, b.colid, b.text" + from("SYSOBJECTS", "a", "SYSCOMMENTS", "b") + inDatabase("a", "b")
            + " AND a.id = ? AND a.xtype = 'V' AND a.id = b.id ORDER BY b.colid";
    }

    /**
     * Adds the version's program types; binds the database and then the owner, and lists only
     * objects with category 0.
     */
    protected String captureStoredProgramOuterString(String inDatabaseName) {
        return "SELECT a.name, a.id" + from("SYSOBJECTS", "a", "SYSUSERS", "b") + inDatabase("a", "b") + " AND " + getWhereForStoredPrograms()
            + " AND a.\"UID\" = b.\"UID\" AND a.category = 0 AND b.name = ? ORDER BY a.name";
    }

    /**
     * inXTypeWhere is appended as given, so it must be empty or start with AND;
     * captureSchemaObjects passes an empty string.
     */
    protected String captureStoredProgramInnerString(String inDatabaseName, String inXTypeWhere) {
        return "SELECT a.name, a.id, b.colid, b.text, a.xtype" + from("SYSOBJECTS", "a", "SYSCOMMENTS", "b") + inDatabase("a", "b")
            + " AND a.id = ? AND " + getWhereForStoredPrograms() + " AND a.id = b.id AND a.category = 0" + inXTypeWhere + " ORDER BY b.colid";
    }

    /**
     * Binds the owner and then the table name; rows are ordered by trigger id and then by text
     * piece, which captureTriggers uses to group the pieces.
     */
    protected String captureTriggersString(String inDatabaseName) {
        return "SELECT a.name, a.id, b.colid, b.text" + from("SYSOBJECTS", "a", "SYSCOMMENTS", "b", "SYSUSERS", "c", "SYSOBJECTS", "d")
            + inDatabase("a", "b", "c", "d") + " AND a.xtype = 'TR' AND a.id = b.id AND d.\"UID\" = c.\"UID\" AND c.name = ? AND d.name = ?"
            + " AND a.parent_obj = d.id ORDER BY a.id, b.colid";
    }

    /**
     * Gives the role name and the name of its altuid user; captureUsers keeps the roles whose
     * second column equals the schema's user.
     */
    protected String captureRolesString(String inDatabaseName) {
        return "SELECT b.name, a.name" + from("SYSUSERS", "a", "SYSUSERS", "b") + inDatabase("a", "b")
            + " AND b.issqlrole = 1 AND b.altuid = a.\"UID\" ORDER BY b.name";
    }

    /**
     * Binds the database, the owner, the table and a colid, and turns a stored column id into the
     * column's name.
     */
    protected String getColumnNameString(String inDatabaseName) {
        return "SELECT a.name" + from("SYSCOLUMNS", "a", "SYSOBJECTS", "b", "SYSUSERS", "c") + inDatabase("a", "b", "c")
            + " AND a.id = b.id AND b.\"UID\" = c.\"UID\" AND c.name = ? AND b.name = ? AND a.colid = ?";
    }

    /**
     * Lists a user's object permissions: object name, action, protect type.
     */
    protected String capturePrivilegesString(String inDatabaseName) {
        return "SELECT o.name, p.action, p.protecttype" + from("SYSPROTECTS", "p", "SYSOBJECTS", "o", "SYSUSERS", "u") + inDatabase("p", "o", "u")
            + " AND p.id = o.id AND p.\"UID\" = u.\"UID\" AND u.name = ? ORDER BY o.name, p.action";
    }

    /**
     * Lists the members of a role.
     */
    protected String captureRoleMembersString(String inDatabaseName) {
        return "SELECT m.name" + from("SYSMEMBERS", "s", "SYSUSERS", "m", "SYSUSERS", "g") + inDatabase("s", "m", "g")
            + " AND s.memberuid = m.\"UID\" AND s.groupuid = g.\"UID\" AND g.name = ? ORDER BY m.name";
    }

    /**
     * The language the captured source is written in.
     */
    protected String getLanguage() {
        // Stamped on every constraint, view, stored program and trigger captured here.
        return "MSTSQL";
    }

    public CaptureQueries getCaptureQueries() {
        return new SQLServer7CaptureQueries(this);
    }

    /**
     * Null until captureCatalog has run, and null when it found no database.
     */
    public String getModelName() throws CaptureException {
        return m_database;
    }

    public String getSourceURL() throws CaptureException {
        return null;
    }

    public void setStorer(MigrationStorer inStorer) {
        m_storer = inStorer;
    }

    public MigrationStorer getStorer() {
        return m_storer;
    }

    public Connection getRepositoryConnection() {
        return m_repositoryConnection;
    }

    /**
     * Changes where all later queries run, since query() reads this field on each call.
     */
    public void setRepositoryConnection(Connection inConnection) {
        m_repositoryConnection = inConnection;
    }

    /**
     * Online the worker names the schema (SCHEMA, SCHEMAID) and asks for each table's parts
     * separately; a table's columns, indexes and constraints are captured with the table, so those
     * keys have nothing left to do.
     */
    public void captureObjects(String captureKey, CaptureContext context, MigrationObjectFilter filter)
        throws PersistenceException, CaptureException {
        try {
            // The catalog key must come first, and tables must come before triggers: triggers
            // reach only the tables already in m_tables.
            if (captureKey.equals("MD_CATALOGS"))
                captureCatalog(context);
            else if (captureKey.equals("MD_SCHEMAS"))
                captureSchemas(context);
            else if (captureKey.equals("MD_TABLES"))
                captureTables(context);
            else if (captureKey.equals("MD_VIEWS") || captureKey.equals("MD_STORED_PROGRAMS") || captureKey.equals("MD_USERS"))
                for (Map.Entry<String, DBObjectId> schema : schemas(context).entrySet())
                    captureSchemaObjects(captureKey, schema.getKey(), schema.getValue(), context);
            else if (captureKey.equals("MD_TRIGGERS"))
                for (String schema : schemas(context).keySet())
                    for (Map.Entry<String, DBObjectId> table : m_tables.entrySet())
                        if (table.getKey().startsWith(schema + "."))
                            captureTriggers(table.getKey(), table.getValue(), context);
        } catch (SQLException e) {
            // Any SQL failure ends this key's capture and comes out wrapped in a CaptureException.
            throw new CaptureException(e);
        }
    }

    /**
     * With a SCHEMAID in the context, only that schema is captured, under the SCHEMA name;
     * otherwise every schema that captureSchemas found is captured.
     */
    private Map<String, DBObjectId> schemas(CaptureContext context) {
        if (context.getContextVariable("SCHEMAID") == null)
            return m_schemas;
        Map<String, DBObjectId> one = new LinkedHashMap<String, DBObjectId>();
        one.put((String) context.getContextVariable("SCHEMA"), (DBObjectId) context.getContextVariable("SCHEMAID"));
        return one;
    }

    /**
     * Runs the query with the database name and the given values bound in order.
     */
    protected ResultSet query(String sql, Object... binds) throws SQLException {
        // Values are bound as objects in order, starting at position 1; the caller passes the
        // database name first when the SQL expects it.
        PreparedStatement ps = m_repositoryConnection.prepareStatement(sql);
        for (int i = 0; i < binds.length; i++)
            ps.setObject(i + 1, binds[i]);
        // Closing the result set also closes the statement, so callers must close each result set
        // they receive.
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

    /**
     * Fires EXECUTING, stores the object, then fires the same event again as FINISHED_EXECUTING;
     * the stored object is returned because callers keep its key.
     */
    protected PersistableObject store(PersistableObject obj, String type, String name, CaptureContext context)
        throws PersistenceException {
        CaptureEvent event = new CaptureEvent(CaptureEvent.EXECUTING, type, name);
        context.getAudience().fireListeners(event);
        PersistableObject stored = getStorer().storeObject(obj);
        event.setEventId(CaptureEvent.FINISHED_EXECUTING);
        context.getAudience().fireListeners(event);
        return stored;
    }

    private void captureCatalog(CaptureContext context) throws SQLException, PersistenceException {
        String sql = getDatabasesString();
        // The online query has no bind and the offline one takes OfflineDbId; an empty result
        // leaves the model name null.
        ResultSet rs = sql.indexOf('?') < 0 ? query(sql) : query(sql, OfflineDbId);
        m_database = rs.next() ? rs.getString(1) : null;
        rs.close();
        // Forgets the schemas and tables of the previous run, so that a new catalog starts empty.
        m_schemas.clear();
        m_tables.clear();
        MdCatalog catalog = new MdCatalog((DBObjectId) context.getContextVariable("CONNECTIONID"));
        catalog.setCatalogName(m_database);
        store(catalog, "MD_CATALOGS", m_database, context);
    }

    private void captureSchemas(CaptureContext context) throws SQLException, PersistenceException {
        ResultSet rs = query(getShowUsersInDatabase(m_database), m_database);
        while (rs.next()) {
            MdSchema schema = new MdSchema((DBObjectId) context.getContextVariable("CATALOGID"));
            schema.setName(rs.getString(2));
            // The map keeps the key of the object as the storer returned it.
            m_schemas.put(schema.getName(), store(schema, "MD_SCHEMAS", schema.getName(), context).getKey());
        }
        rs.close();
    }

    private void captureTables(CaptureContext context) throws SQLException, PersistenceException {
        // All tables are stored first, each with its schema, name, repository id and source id, so
        // that the later passes can resolve columns and references across tables.
        ArrayList<Object[]> captured = new ArrayList<Object[]>();
        for (Map.Entry<String, DBObjectId> schema : schemas(context).entrySet()) {
            ResultSet rs = query(getTablesString(m_database), m_database, schema.getKey());
            while (rs.next()) {
                String name = rs.getString(1);
                int id = rs.getInt(2);
                MdTable table = new MdTable(schema.getValue(), name, schema.getKey() + "." + name);
                // Binds the source object id and 0 to the version's comments query; the first row,
                // if any, becomes the table comment.
                ResultSet comment = query(captureCommentsString(), id, 0);
                if (comment.next())
                    table.setComments(comment.getString(1));
                comment.close();
                DBObjectId tableId = store(table, "MD_TABLES", name, context).getKey();
                m_tables.put(schema.getKey() + "." + name, tableId);
                captured.add(new Object[] {schema.getKey(), name, tableId, id});
            }
            rs.close();
        }
        // Columns come before indexes and keys, because those look up column ids by name through
        // getIdForColumn.
        for (Object[] t : captured) {
            captureColumns((DBObjectId) t[2], (Integer) t[3], context);
            captureIndexes((String) t[0], (String) t[1], (DBObjectId) t[2], context);
            captureKeysAndChecks((String) t[0], (String) t[1], (DBObjectId) t[2], context);
        }
        // Foreign keys wait until every table has its columns, since their detail rows also need
        // the referenced table's column ids.
        for (Object[] t : captured)
            captureForeignKeys((String) t[0], (String) t[1], (DBObjectId) t[2], context);
    }

    private void captureColumns(DBObjectId tableId, int sourceId, CaptureContext context) throws SQLException, PersistenceException {
        ResultSet rs = query(getColumnsString(m_database, sourceId), m_database);
        // The position counts from 1 in colid order and is not taken from colid itself, so gaps in
        // colid do not appear in the order.
        int order = 1;
        while (rs.next()) {
            MdColumn column = new MdColumn(tableId, rs.getString(3), order++);
            String type = rs.getString(5);
            if (rs.getInt(10) > 255) {
                // a user-defined type: its base type is the system type of the same xtype
                ResultSet base = query(getBaseTypeString(m_database, rs.getInt(11)), m_database);
                if (base.next())
                    type = base.getString(1);
                base.close();
            }
            column.setColumnType(type);
            // Character and binary types take the length as their precision, and n-prefixed ones
            // halve it: nvarchar with length 100 gives 50, and varchar with length 100 gives 100.
            if (type.matches("(?i)n?(var)?char|(var)?binary"))
                column.setPrecision(type.toLowerCase().startsWith("n") ? rs.getInt(6) / 2 : rs.getInt(6));
            else if (type.matches("(?i)decimal|numeric")) {
                column.setPrecision(rs.getInt(7));
                column.setScale(rs.getInt(8));
            }
            // Status bit 8 set gives Y, and clear gives N.
            column.setNullable((rs.getInt(9) & 8) != 0 ? "Y" : "N");
            // A cdefault of 0 means no default lookup.
            if (rs.getInt(12) != 0) {
                ResultSet def = query(getColumnDefaultString(m_database, rs.getInt(12)), m_database);
                if (def.next())
                    column.setDefaultValue(def.getString(1));
                def.close();
            }
            store(column, "MD_COLUMNS", column.getObjectName(), context);
        }
        rs.close();
    }

    private void captureIndexes(String owner, String tableName, DBObjectId tableId, CaptureContext context)
        throws SQLException, PersistenceException {
        PersistenceUtility util = getStorer().getPersistenceUtility();
        ResultSet rs = query(getCaptureIndexString(m_database), m_database, owner, tableName);
        while (rs.next()) {
            // the index of a primary or unique key is captured as the key
            ResultSet key = query(getPrimaryKeyString(m_database), m_database, rs.getString(3));
            boolean isKey = key.next();
            key.close();
            if (isKey)
                continue;
            MdIndexe index = new MdIndexe(tableId);
            index.setIndexName(rs.getString(3));
            // Status bit 2 set marks the index UNIQUE.
            index.setIndexType((rs.getInt(4) & 2) != 0 ? "UNIQUE" : "NON_UNIQUE");
            DBObjectId indexId = store(index, "MD_INDEXES", rs.getString(3), context).getKey();
            // Columns 1 and 2 are the index's table id and indid; each key column is stored with
            // its keyno as position and the id of this table's column of the same name.
            ResultSet cols = query(getIndexString(m_database, rs.getInt(1), rs.getInt(2)), m_database);
            while (cols.next())
                getStorer().storeObject(new MdIndexDetail(indexId, util.getIdForColumn(tableId, cols.getString(2)), cols.getInt(1)));
            cols.close();
        }
        rs.close();
    }

    private void captureKeysAndChecks(String owner, String tableName, DBObjectId tableId, CaptureContext context)
        throws SQLException, PersistenceException {
        PersistenceUtility util = getStorer().getPersistenceUtility();
        ResultSet rs = query(captureUniqueAndPrimaryKeysString(m_database), m_database, tableName, owner);
        int constId = -1;
        DBObjectId keyId = null;
        while (rs.next()) {
            // constId tracks the current key, and a row with another id opens a new constraint, so
            // a key on columns k1 and k2 gives one constraint with two details.
            if (rs.getInt(3) != constId) {
                constId = rs.getInt(3);
                MdConstraint key = new MdConstraint(tableId, getLanguage());
                key.setName(rs.getString(1));
                // The type is trimmed before the comparison, so a padded PK still counts; any
                // other key type is stored as UNIQUE.
                key.setConstraintType(rs.getString(8).trim().equals("PK") ? "PK" : "UNIQUE");
                keyId = store(key, "MD_CONSTRAINTS", rs.getString(1), context).getKey();
            }
            // Column 4 (keyno) is the detail's position.
            MdConstraintDetail detail = new MdConstraintDetail(keyId, rs.getInt(4));
            detail.setColumnId(util.getIdForColumn(tableId, rs.getString(5)));
            getStorer().storeObject(detail);
        }
        rs.close();
        rs = query(captureTableLevelCheckConstraintString(m_database), m_database, tableName, owner);
        while (rs.next())
            storeCheck(tableId, rs.getString(1), rs.getString(2), context);
        rs.close();
        rs = query(captureColumnLevelCheckConstraintString(m_database), m_database, tableName, owner);
        while (rs.next())
            storeCheck(tableId, rs.getString(1), rs.getString(4), context);
        rs.close();
        // Rules become CHECK constraints without a name; the rule text of each bound column is
        // looked up by its domain id in column 4.
        rs = query(captureRulesString(m_database), m_database, tableName, owner);
        while (rs.next()) {
            ResultSet text = query(captureRulesTextString(m_database), m_database, rs.getInt(4));
            if (text.next())
                storeCheck(tableId, null, text.getString(1), context);
            text.close();
        }
        rs.close();
    }

    /**
     * Checks and rules share this method, and a null name comes from a rule.
     */
    private void storeCheck(DBObjectId tableId, String name, String text, CaptureContext context) throws PersistenceException {
        MdConstraint check = new MdConstraint(tableId, getLanguage());
        check.setName(name);
        check.setConstraintType("CHECK");
        check.setConstraintText(text);
        store(check, "MD_CONSTRAINTS", name, context);
    }

    private void captureForeignKeys(String owner, String tableName, DBObjectId tableId, CaptureContext context)
        throws SQLException, PersistenceException {
        ResultSet rs = query(captureForeignKeysStringString(m_database), m_database, tableName, owner);
        while (rs.next()) {
            // Column 3 is the referenced table's source id; when no row is found, both the name
            // and the owner stay null.
            ResultSet ref = query(getTableNameAndUserString(m_database, rs.getInt(3)), m_database);
            String refTable = ref.next() ? ref.getString(1) : null;
            String refOwner = refTable == null ? null : ref.getString(2);
            ref.close();
            DBObjectId refId = m_tables.get(refOwner + "." + refTable);
            // A reference to a table not captured in this run is skipped and nothing is stored;
            // the lookup key is owner.table in m_tables.
            if (refId == null)
                continue;
            MdConstraint fk = new MdConstraint(tableId, getLanguage());
            fk.setName(rs.getString(1));
            fk.setConstraintType("FOREIGN KEY");
            fk.setReftableId(refId);
            DBObjectId fkId = store(fk, "MD_CONSTRAINTS", rs.getString(1), context).getKey();
            // Column 4 is the key count; each position i stores the local column with ref flag N
            // and the referenced column with Y, both at order i.
            for (int i = 1; i <= rs.getInt(4); i++) {
                storeKeyColumn(fkId, i, tableId, owner, tableName, rs.getInt(4 + i), "N");
                storeKeyColumn(fkId, i, refId, refOwner, refTable, rs.getInt(20 + i), "Y");
            }
        }
        rs.close();
    }

    private void storeKeyColumn(DBObjectId constraintId, int order, DBObjectId tableId, String owner, String table,
                                int colid, String refFlag) throws SQLException, PersistenceException {
        // A column id with no matching column stores no detail.
        ResultSet rs = query(getColumnNameString(m_database), m_database, owner, table, colid);
        if (rs.next()) {
            MdConstraintDetail detail = new MdConstraintDetail(constraintId, order);
            detail.setColumnId(getStorer().getPersistenceUtility().getIdForColumn(tableId, rs.getString(1)));
            detail.setRefFlag(refFlag);
            getStorer().storeObject(detail);
        }
        rs.close();
    }

    /**
     * The text of an object, kept in syscomments in pieces ordered by colid.
     */
    private String text(ResultSet rs, int column) throws SQLException {
        // The rows must come in colid order; the result set is closed here, so callers pass it
        // straight from query().
        StringBuilder text = new StringBuilder();
        while (rs.next())
            text.append(rs.getString(column));
        rs.close();
        return text.toString();
    }

    private void captureSchemaObjects(String key, String owner, DBObjectId schemaId, CaptureContext context)
        throws SQLException, PersistenceException {
        if (key.equals("MD_VIEWS")) {
            ResultSet rs = query(captureViewOuterString(m_database), m_database, owner);
            while (rs.next()) {
                MdView view = new MdView(schemaId, getLanguage());
                view.setViewName(rs.getString(2));
                // Column 3 is the text piece, and the pieces are joined in colid order into the
                // view's SQL.
                view.setNativeSql(text(query(captureViewInnerString(m_database), m_database, rs.getInt(1)), 3));
                store(view, "MD_VIEWS", rs.getString(2), context);
            }
            rs.close();
        } else if (key.equals("MD_STORED_PROGRAMS")) {
            ResultSet rs = query(captureStoredProgramOuterString(m_database), m_database, owner);
            while (rs.next()) {
                ResultSet inner = query(captureStoredProgramInnerString(m_database, ""), m_database, rs.getInt(2));
                StringBuilder text = new StringBuilder();
                // Defaults to P when there are no text rows, so such a program is stored as an
                // empty PROCEDURE; otherwise the trimmed xtype of the last row decides.
                String xtype = "P";
                while (inner.next()) {
                    text.append(inner.getString(4));
                    xtype = inner.getString(5).trim();
                }
                inner.close();
                MdStoredProgram program = new MdStoredProgram(schemaId, getLanguage());
                program.setName(rs.getString(1));
                program.setProgramtype(xtype.equals("P") ? "PROCEDURE" : "FUNCTION");
                program.setNativeSql(text.toString());
                store(program, "MD_STORED_PROGRAMS", rs.getString(1), context);
            }
            rs.close();
        } else {
            captureUsers(owner, schemaId, context);
        }
    }

    private void captureTriggers(String qualifiedTable, DBObjectId tableId, CaptureContext context)
        throws SQLException, PersistenceException {
        // The key is split at its first dot into the owner and the table name.
        int dot = qualifiedTable.indexOf('.');
        ResultSet rs = query(captureTriggersString(m_database), m_database, qualifiedTable.substring(0, dot), qualifiedTable.substring(dot + 1));
        int id = -1;
        MdTrigger trigger = null;
        StringBuilder text = new StringBuilder();
        // One pass builds each trigger: when the id changes or the rows run out, the pending
        // trigger is stored before a new one starts, e.g. ids 5, 5, 7 give trigger 5 from two
        // pieces and trigger 7 from one.
        while (true) {
            boolean more = rs.next();
            if (trigger != null && (!more || rs.getInt(2) != id)) {
                trigger.setNativeSql(text.toString());
                store(trigger, "MD_TRIGGERS", trigger.getObjectName(), context);
                trigger = null;
            }
            if (!more)
                break;
            if (trigger == null) {
                id = rs.getInt(2);
                trigger = new MdTrigger(tableId, "T", getLanguage());
                trigger.setTriggerName(rs.getString(1));
                // The text buffer is reused, so it is emptied for each new trigger.
                text.setLength(0);
            }
            text.append(rs.getString(4));
        }
        rs.close();
    }

    /**
     * The schema's user, the roles it owns as groups, its privileges and the roles' members.
     */
    private void captureUsers(String owner, DBObjectId schemaId, CaptureContext context) throws SQLException, PersistenceException {
        // The user is stored first, so its key is ready for the grants below.
        MdUser user = (MdUser) store(new MdUser(schemaId, owner), "MD_USERS", owner, context);
        ArrayList<MdGroup> groups = new ArrayList<MdGroup>();
        // All roles of the database are read and then filtered by owner name, once for each
        // schema's user.
        ResultSet rs = query(captureRolesString(m_database), m_database);
        while (rs.next())
            if (owner.equals(rs.getString(2)))
                groups.add((MdGroup) store(new MdGroup(schemaId, rs.getString(1)), "MD_GROUPS", rs.getString(1), context));
        rs.close();
        // The first role, or null when there is none, is passed as the single group.
        capturePrivileges(m_repositoryConnection, getStorer(), context, groups, groups.isEmpty() ? null : groups.get(0), user);
        captureRoleMembership(m_repositoryConnection, getStorer(), context, groups);
    }

    /**
     * Stores the user's object permissions (GRANT or DENY of an action on an object).
     */
    protected void capturePrivileges(Connection inRepositoryConnection, MigrationStorer inStorer, CaptureContext inCaptureContext,
                                     ArrayList<MdGroup> inGroups, MdGroup inGroup, MdUser inMdUser)
        throws SQLException, PersistenceException {
        ResultSet rs = query(capturePrivilegesString(m_database), m_database, inMdUser.getUsername());
        while (rs.next()) {
            String action = actionName(rs.getInt(2));
            String grant = (rs.getInt(3) == 206 ? "DENY " : "GRANT ") + action + " ON " + rs.getString(1) + " TO " + inMdUser.getUsername();
            // The grant goes under the schema of the user's own name, looked up in m_schemas.
            storeGrant(inStorer, m_schemas.get(inMdUser.getUsername()), inMdUser.getKey(), rs.getString(1), "MD_TABLES", action, grant);
        }
        rs.close();
    }

    /**
     * Stores each member's membership of a role as the grant of that role.
     */
    protected void captureRoleMembership(Connection inConnection, MigrationStorer inStorer, CaptureContext inCaptureContext,
                                         ArrayList<MdGroup> inGroups) throws SQLException, PersistenceException {
        PersistenceUtility util = inStorer.getPersistenceUtility();
        for (MdGroup group : inGroups) {
            ResultSet rs = query(captureRoleMembersString(m_database), m_database, group.getObjectName());
            while (rs.next()) {
                // Members are found by schema name in m_schemas; a member with no captured schema
                // or no user gets no grant.
                DBObjectId schemaId = m_schemas.get(rs.getString(1));
                DBObjectId userId = schemaId == null ? null : util.getIdForUser(schemaId, rs.getString(1));
                if (userId == null)
                    continue;
                storeGrant(inStorer, schemaId, userId, group.getObjectName(), "MD_GROUPS", "ROLE",
                           "EXEC sp_addrolemember '" + group.getObjectName() + "', '" + rs.getString(1) + "'");
            }
            rs.close();
        }
    }

    public static void storeGrant(MigrationStorer storer, DBObjectId schemaId, DBObjectId userId, String name, String objectType,
                                   String type, String sql) throws PersistenceException {
        // The privilege is stored first because the user-privilege row needs its key.
        MdPrivilege privilege = new MdPrivilege(schemaId, name, objectType, type, new ClobHelper(sql));
        MdUserPrivilege userPrivilege = new MdUserPrivilege(userId);
        userPrivilege.setPrivilegeId(storer.storeObject(privilege).getKey());
        storer.storeObject(userPrivilege);
    }

    /**
     * The statement of a sysprotects action code.
     */
    public static String actionName(int action) {
        // Codes not listed become ACTION followed by the number, e.g. 100 gives ACTION 100.
        switch (action) {
        case 26: return "REFERENCES";
        case 193: return "SELECT";
        case 195: return "INSERT";
        case 196: return "DELETE";
        case 197: return "UPDATE";
        case 224: return "EXECUTE";
        default: return "ACTION " + action;
        }
    }
}

package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.ddl.IObjectDDL;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * What the generators share: dictionary queries run with bind values on the object's connection,
 * quoted and schema-qualified names, the terminator, the grants and the listing of a schema's
 * objects. A copy and a script take the same DDL as the object itself.
 */
abstract class OracleBaseDDL implements IObjectDDL {

    /**
     * Names of the objects of a type a schema owns; binds: owner, type.
     */
    private static final String OBJECTS_SQL =
        "SELECT OBJECT_NAME FROM ALL_OBJECTS WHERE OWNER = ? AND OBJECT_TYPE = ? ORDER BY OBJECT_NAME";

    /**
     * Binds are schema, then table name. Rows come ordered by grantee, then privilege, so the same
     * grants always print in the same order.
     */
    private static final String GRANTS_SQL =
        "SELECT PRIVILEGE, GRANTEE, GRANTABLE FROM ALL_TAB_PRIVS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? "
        + "ORDER BY GRANTEE, PRIVILEGE";

    /**
     * Passes null as the second argument. A generator that needs that argument gets nothing from
     * this entry point.
     */
    public String getDDL(DBObject dbo) throws Exception {
        return getDDL(dbo, null);
    }

    /**
     * A copy uses exactly the object's own DDL.
     */
    public String getCopyDDL(DBObject dbo) throws Exception {
        return getDDL(dbo);
    }

    /**
     * A script uses exactly the object's own DDL.
     */
    public String getScriptDDL(DBObject dbo) throws Exception {
        return getDDL(dbo);
    }

    /**
     * Writes one GRANT per privilege row. Only the grantee is quoted; the privilege is written as
     * the dictionary holds it. With no rows the result is an empty string.
     */
    public String getGrantsDDL(DBObject dbo) throws Exception {
        StringBuilder ddl = new StringBuilder();
        for (Map<String, Object> row : query(dbo.getConnection(), GRANTS_SQL, dbo.getSchemaName(), dbo.getObjectName())) {
            ddl.append("  GRANT ").append(row.get("PRIVILEGE")).append(" ON ").append(name(dbo)).append(" TO ")
               .append(quote((String)row.get("GRANTEE")));
            // Only the value "YES" adds the grant option.
            if ("YES".equals(row.get("GRANTABLE"))) {
                ddl.append(" WITH GRANT OPTION");
            }
            ddl.append(term());
        }
        return ddl.toString();
    }

    public ArrayList<DBObject> getSchemaObjects(Connection conn, String type, String filter) throws Exception {
        // The filter is used as the owner. It is the first bind and also the schema of every
        // object built.
        return objects(conn, filter, type, OBJECTS_SQL, filter, type);
    }

    /**
     * The objects the query names in its first column, as objects of the schema and type.
     */
    protected static ArrayList<DBObject> objects(Connection conn, String schema, String type, String sql, Object... binds) throws Exception {
        ArrayList<DBObject> objects = new ArrayList<DBObject>();
        for (Map<String, Object> row : query(conn, sql, binds)) {
            // Takes the first column. This relies on query() keeping column order. String.valueOf
            // turns a numeric key into its digits, so a group number becomes a name.
            objects.add(dbObject(conn, schema, type, String.valueOf(row.values().iterator().next())));
        }
        return objects;
    }

    /**
     * The object of the schema and type on the connection, as the navigator's URLs name it.
     */
    protected static DBObject dbObject(Connection conn, String schema, String type, String name) {
        String connName = Connections.getInstance().getConnectionName(conn);
        // The inner URL names the connection, schema and type. The outer one adds the object's
        // name.
        return new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", connName, null, schema, type), name));
    }

    /**
     * The rows of the query, each a map from column label to value, in order.
     */
    protected static List<Map<String, Object>> query(Connection conn, String sql, Object... binds) throws Exception {
        // Columns keep their select order, which objects() relies on. If two columns share a
        // label, the later one overwrites the earlier.
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            for (int i = 0; i < binds.length; i++) {
                // JDBC parameters are 1-based, so binds[0] fills the first "?".
                stmt.setObject(i + 1, binds[i]);
            }
            ResultSet rs = stmt.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Object value = rs.getObject(i);
                    // A Clob is read as a String while the row is current, so the value still
                    // holds after the result set is closed.
                    if (value instanceof java.sql.Clob) {
                        value = rs.getString(i);
                    }
                    // Labels are upper-cased so callers can look up "TEXT" or "OWNER" whatever
                    // case the label came back in.
                    row.put(md.getColumnLabel(i).toUpperCase(), value);
                }
                rows.add(row);
            }
            rs.close();
        } finally {
            // Closing the statement also closes its result set, including when reading fails
            // partway.
            stmt.close();
        }
        return rows;
    }

    /**
     * The first row of the query; an object the dictionary does not hold is an error.
     */
    protected static Map<String, Object> row(Connection conn, String sql, Object... binds) throws Exception {
        List<Map<String, Object>> rows = query(conn, sql, binds);
        if (rows.isEmpty()) {
            // Needs at least one bind. The message names the last one, which every caller makes
            // the object's name (or the constraint name, repeated).
            throw new Exception("Object not found: " + binds[binds.length - 1]);
        }
        return rows.get(0);
    }

    /**
     * The source lines of a stored unit of the type, joined; binds: owner, name, type.
     */
    protected static String source(Connection conn, String owner, String name, String type) throws Exception {
        StringBuilder text = new StringBuilder();
        // Lines are joined in LINE order with nothing added between them.
        for (Map<String, Object> row : query(conn, "SELECT TEXT FROM ALL_SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ? ORDER BY LINE",
                                             owner, name, type)) {
            text.append(row.get("TEXT"));
        }
        return text.toString();
    }

    protected static DDLFormat format() {
        // Read on every call, so the current formatting options always apply.
        return DDLGenerator.getInstance().getFormating();
    }

    protected static String quote(String name) {
        // Embedded double quotes are doubled, so a"b becomes "a""b". The name must not be null.
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    /**
     * The object's name, with its schema unless the options leave schemas out.
     */
    protected static String name(DBObject dbo) {
        return name(dbo.getSchemaName(), dbo.getObjectName());
    }

    protected static String name(String schema, String name) {
        // The schema is left out when it is null or the schema option is off. Schema HR and name
        // EMP give "HR"."EMP", or just "EMP".
        return (schema != null && format().getSchema() ? quote(schema) + "." : "") + quote(name);
    }

    protected static String literal(Object value) {
        // Null becomes a bare NULL. Embedded single quotes are doubled, so O'Brien becomes
        // 'O''Brien'.
        return value == null ? "NULL" : "'" + value.toString().replace("'", "''") + "'";
    }

    protected static String term() {
        // Without the terminator option, each statement ends with only a newline.
        return format().getTerminator() ? ";\n" : "\n";
    }

    /**
     * Terminates a PL/SQL block or stored unit.
     */
    protected static String slash() {
        // The slash sits alone on its line, as SQL*Plus expects after a block.
        return format().getTerminator() ? "\n/\n" : "\n";
    }
}

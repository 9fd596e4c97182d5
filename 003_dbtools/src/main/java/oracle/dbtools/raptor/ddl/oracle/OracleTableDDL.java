/*
 * Builds a table's CREATE TABLE from dictionary rows: the table row, then one clause per column in
 * column order, then constraint clauses. In full mode, foreign keys as ALTER TABLE statements
 * follow, then the table's indexes and, when the format asks for them, its triggers. The "SCRIPT"
 * mode stops after the CREATE TABLE. The "DEP" mode returns only the indexes and triggers. Column
 * text is built by the static column method, which other classes can call, and number turns a
 * nullable dictionary number into a long.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A table's CREATE TABLE from the dictionary: its columns with types, lengths, defaults and NOT
 * NULL, its primary key inline and, as the options ask, its unique and check constraints beside it,
 * its foreign keys as ALTER TABLE and its triggers after it; then its own indexes. Asked for "DEP",
 * only what depends on the table.
 */
public class OracleTableDDL extends OracleBaseDDL {

    /**
     * Ordered by COLUMN_ID so the columns come out in the table's own column order.
     */
    private static final String COLUMNS_SQL =
        "SELECT COLUMN_NAME, DATA_TYPE, DATA_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE, DATA_DEFAULT, CHAR_LENGTH "
        + "FROM ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ? ORDER BY COLUMN_ID";

    /**
     * TEMPORARY and DURATION decide the GLOBAL TEMPORARY form and its ON COMMIT clause.
     */
    private static final String TABLE_SQL = "SELECT TABLESPACE_NAME, TEMPORARY, DURATION FROM ALL_TABLES WHERE OWNER = ? AND TABLE_NAME = ?";

    /**
     * Skips system-generated indexes and any index that some constraint names as its index. The
     * NOT EXISTS test matches on the index's owner and name only.
     */
    private static final String INDEXES_SQL =
        "SELECT I.OWNER, I.INDEX_NAME FROM ALL_INDEXES I WHERE I.TABLE_OWNER = ? AND I.TABLE_NAME = ? AND I.GENERATED = 'N' "
        + "AND NOT EXISTS (SELECT 1 FROM ALL_CONSTRAINTS C WHERE C.INDEX_OWNER = I.OWNER AND C.INDEX_NAME = I.INDEX_NAME) "
        + "ORDER BY I.INDEX_NAME";

    /**
     * Triggers are fetched by the table they are on, so a trigger owned by another schema is still
     * included.
     */
    private static final String TRIGGERS_SQL =
        "SELECT OWNER, TRIGGER_NAME FROM ALL_TRIGGERS WHERE TABLE_OWNER = ? AND TABLE_NAME = ? ORDER BY TRIGGER_NAME";

    /**
     * In a script or a copy the table's constraints, indexes and triggers are objects of their own,
     * so the table takes its columns only.
     */
    public String getScriptDDL(DBObject dbo) throws Exception {
        return getDDL(dbo, "SCRIPT");
    }

    /**
     * A copy gets the same columns-only text as a script.
     */
    public String getCopyDDL(DBObject dbo) throws Exception {
        return getScriptDDL(dbo);
    }

    public String getDDL(DBObject dbo, String c) throws Exception {
        Connection conn = dbo.getConnection();
        String owner = dbo.getSchemaName();
        String table = dbo.getObjectName();
        // The "DEP" mode returns before the table row is read, so it issues only the index and
        // trigger queries.
        if ("DEP".equals(c)) {
            return getDependentsDDL(dbo);
        }
        Map<String, Object> info = row(conn, TABLE_SQL, owner, table);
        StringBuilder ddl = new StringBuilder();
        // Only "Y" in TEMPORARY gives a global temporary table.
        ddl.append("Y".equals(info.get("TEMPORARY")) ? "CREATE GLOBAL TEMPORARY TABLE " : "CREATE TABLE ");
        ddl.append(name(dbo)).append(" \n   (");
        // The first column is prefixed by a tab and each later column or constraint by a comma and
        // a new line. The same separator carries on into the constraint loop, so a table with no
        // columns would start its first constraint without a comma.
        String sep = "\t";
        for (Map<String, Object> col : query(conn, COLUMNS_SQL, owner, table)) {
            ddl.append(sep).append(column(col));
            sep = ", \n\t";
        }
        boolean script = "SCRIPT".equals(c);
        // In script mode an empty list skips all constraints. Otherwise
        // OracleConstraintDDL.constraints supplies the clauses, given false and the inverse of the
        // format's constraint option.
        for (String cons : script ? new ArrayList<String>() : OracleConstraintDDL.constraints(conn, owner, table, false, !format().getConstraint())) {
            ddl.append(sep).append(" ").append(cons);
        }
        ddl.append("\n   )");
        // ON COMMIT PRESERVE ROWS is written only for a temporary table whose duration is
        // SYS$SESSION. Otherwise no clause is added and the database's default applies.
        if ("Y".equals(info.get("TEMPORARY")) && "SYS$SESSION".equals(info.get("DURATION"))) {
            ddl.append(" ON COMMIT PRESERVE ROWS");
        }
        // The tablespace is written only when the segments option is on and the table has a
        // tablespace name.
        if (format().getSegments() && info.get("TABLESPACE_NAME") != null) {
            ddl.append(" TABLESPACE ").append(quote((String)info.get("TABLESPACE_NAME")));
        }
        ddl.append(term());
        // The early return keeps foreign keys, indexes and triggers out of a script.
        if (script) {
            return ddl.toString();
        }
        // Foreign keys come after the CREATE TABLE as separate ALTER TABLE statements, and only
        // when the format asks for them.
        if (format().getRefConstraint()) {
            ddl.append(OracleRefConstraintDDL.refConstraints(conn, owner, table));
        }
        ddl.append(getDependentsDDL(dbo));
        return ddl.toString();
    }

    /**
     * The table's own indexes and, as the options ask, its triggers.
     */
    private String getDependentsDDL(DBObject dbo) throws Exception {
        Connection conn = dbo.getConnection();
        StringBuilder ddl = new StringBuilder();
        // Each index row carries its own owner, which can differ from the table's.
        for (Map<String, Object> row : query(conn, INDEXES_SQL, dbo.getSchemaName(), dbo.getObjectName())) {
            ddl.append("\n").append(OracleIndexDDL.index(conn, (String)row.get("OWNER"), (String)row.get("INDEX_NAME")));
        }
        // Triggers are added only when the trigger option is on, and each brings its own ENABLE or
        // DISABLE statement.
        if (format().getTrigger()) {
            List<Map<String, Object>> triggers = query(conn, TRIGGERS_SQL, dbo.getSchemaName(), dbo.getObjectName());
            for (Map<String, Object> row : triggers) {
                ddl.append("\n").append(OracleTriggerDDL.trigger(conn, (String)row.get("OWNER"), (String)row.get("TRIGGER_NAME")));
            }
        }
        return ddl.toString();
    }

    /**
     * One column: name, type with length or precision and scale, default, NOT NULL.
     */
    static String column(Map<String, Object> col) {
        StringBuilder text = new StringBuilder(quote((String)col.get("COLUMN_NAME"))).append(" ");
        String type = (String)col.get("DATA_TYPE");
        text.append(type);
        // Matches CHAR, VARCHAR2, NCHAR and NVARCHAR2. Types beginning with N get no BYTE or CHAR
        // qualifier.
        if (type.endsWith("CHAR") || type.endsWith("CHAR2")) {
            // A positive CHAR_LENGTH is preferred over DATA_LENGTH. For example, a VARCHAR2 with
            // CHAR_LENGTH 20 gives VARCHAR2(20 CHAR), or VARCHAR2(20 BYTE) when the byte option is
            // on.
            Object length = number(col.get("CHAR_LENGTH")) > 0 ? col.get("CHAR_LENGTH") : col.get("DATA_LENGTH");
            text.append("(").append(number(length)).append(type.startsWith("N") ? "" : format().getByte() ? " BYTE" : " CHAR").append(")");
        } else if (type.equals("RAW")) {
            text.append("(").append(number(col.get("DATA_LENGTH"))).append(")");
        } else if (type.equals("NUMBER") && col.get("DATA_PRECISION") != null) {
            text.append("(").append(number(col.get("DATA_PRECISION"))).append(",").append(number(col.get("DATA_SCALE"))).append(")");
        } else if (type.equals("NUMBER") && col.get("DATA_SCALE") != null && number(col.get("DATA_SCALE")) == 0) {
            text.append("(*,0)");
        }
        Object def = col.get("DATA_DEFAULT");
        // A default that is empty or only blanks is left out, and a kept default is written
        // trimmed.
        if (def != null && def.toString().trim().length() > 0) {
            text.append(" DEFAULT ").append(def.toString().trim());
        }
        // Only "N" adds NOT NULL ENABLE, so a null NULLABLE leaves the column nullable.
        if ("N".equals(col.get("NULLABLE"))) {
            text.append(" NOT NULL ENABLE");
        }
        return text.toString();
    }

    /**
     * Null gives 0 and any Number is truncated to a long. A value of another type throws
     * ClassCastException.
     */
    static long number(Object value) {
        return value == null ? 0 : ((Number)value).longValue();
    }
}

/*
 * Builds constraint clauses for a table from the dictionary, either as standalone ALTER TABLE
 * statements or as clause strings for a CREATE TABLE. Both alter and constraints run the same
 * query, which matches rows by table name or by constraint name, then pick rows by whether they
 * are foreign keys. clause turns each picked row into text and calls columns for its key columns.
 * For a foreign key it also reads the referenced constraint's row to find the target table.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * The primary key, unique and check constraints of a table as ALTER TABLE ... ADD CONSTRAINT. The
 * object is the table, as the extract names it, or one constraint by its name.
 */
public class OracleConstraintDDL extends OracleBaseDDL {

    /**
     * Binds are owner, name and name, so one name matches either every constraint on that table or
     * the single constraint with that name.
     */
    private static final String CONSTRAINTS_SQL =
        "SELECT OWNER, CONSTRAINT_NAME, CONSTRAINT_TYPE, TABLE_NAME, SEARCH_CONDITION, R_OWNER, R_CONSTRAINT_NAME, DELETE_RULE "
        + "FROM ALL_CONSTRAINTS WHERE OWNER = ? AND (TABLE_NAME = ? OR CONSTRAINT_NAME = ?) ORDER BY CONSTRAINT_NAME";

    private static final String COLUMNS_SQL =
        "SELECT COLUMN_NAME FROM ALL_CONS_COLUMNS WHERE OWNER = ? AND CONSTRAINT_NAME = ? ORDER BY POSITION";

    /**
     * Passes refs as false, so this output holds every kind of constraint except foreign keys.
     */
    public String getDDL(DBObject dbo, String c) throws Exception {
        return alter(dbo.getConnection(), dbo.getSchemaName(), dbo.getObjectName(), false);
    }

    /**
     * The table's foreign keys (refs) or its other constraints, or its primary key only, each as its
     * clause in CREATE TABLE.
     */
    static List<String> constraints(Connection conn, String owner, String table, boolean refs, boolean keyOnly) throws Exception {
        List<String> clauses = new ArrayList<String>();
        for (Map<String, Object> row : query(conn, CONSTRAINTS_SQL, owner, table, table)) {
            // The refs flag splits rows into foreign keys and all others. keyOnly narrows that to
            // the primary key, so keyOnly with refs true matches nothing.
            if ("R".equals(row.get("CONSTRAINT_TYPE")) == refs && (!keyOnly || "P".equals(row.get("CONSTRAINT_TYPE")))) {
                clauses.add(clause(conn, row));
            }
        }
        return clauses;
    }

    static String alter(Connection conn, String owner, String name, boolean refs) throws Exception {
        StringBuilder ddl = new StringBuilder();
        for (Map<String, Object> row : query(conn, CONSTRAINTS_SQL, owner, name, name)) {
            if ("R".equals(row.get("CONSTRAINT_TYPE")) == refs) {
                // The table comes from the row rather than the requested name, so a request by
                // constraint name still alters that constraint's own table.
                ddl.append("\n  ALTER TABLE ").append(name(owner, (String)row.get("TABLE_NAME"))).append(" ADD ")
                   .append(clause(conn, row)).append(term());
            }
        }
        return ddl.toString();
    }

    private static String clause(Connection conn, Map<String, Object> row) throws Exception {
        String owner = (String)row.get("OWNER");
        String type = (String)row.get("CONSTRAINT_TYPE");
        StringBuilder clause = new StringBuilder("CONSTRAINT ").append(quote((String)row.get("CONSTRAINT_NAME")));
        // Primary key, unique and foreign key constraints list their columns; check constraints do
        // not.
        if ("P".equals(type) || "U".equals(type) || "R".equals(type)) {
            clause.append("P".equals(type) ? " PRIMARY KEY (" : "U".equals(type) ? " UNIQUE (" : " FOREIGN KEY (")
                  .append(columns(conn, owner, row.get("CONSTRAINT_NAME"))).append(")");
        }
        if ("R".equals(type)) {
            String rOwner = (String)row.get("R_OWNER");
            Object rName = row.get("R_CONSTRAINT_NAME");
            // row throws if the referenced constraint cannot be found, so a foreign key whose
            // target is not visible fails the whole output.
            Map<String, Object> ref = row(conn, CONSTRAINTS_SQL, rOwner, rName, rName);
            clause.append("\n\t  REFERENCES ").append(name(rOwner, (String)ref.get("TABLE_NAME"))).append(" (")
                  .append(columns(conn, rOwner, rName)).append(")");
            // Only CASCADE and SET NULL are written; any other delete rule leaves the ON DELETE
            // clause out.
            if ("CASCADE".equals(row.get("DELETE_RULE")) || "SET NULL".equals(row.get("DELETE_RULE"))) {
                clause.append(" ON DELETE ").append(row.get("DELETE_RULE"));
            }
        } else if ("C".equals(type)) {
            clause.append(" CHECK (").append(row.get("SEARCH_CONDITION")).append(")");
        }
        // Every clause, of any type, ends with ENABLE, e.g. CONSTRAINT "PK_T" PRIMARY KEY ("ID")
        // ENABLE.
        return clause.append(" ENABLE").toString();
    }

    private static String columns(Connection conn, String owner, Object constraint) throws Exception {
        StringBuilder cols = new StringBuilder();
        for (Map<String, Object> row : query(conn, COLUMNS_SQL, owner, constraint)) {
            // Columns are joined in constraint position order, e.g. ID then NAME gives "ID",
            // "NAME"; with no rows the result is empty.
            cols.append(cols.length() > 0 ? ", " : "").append(quote((String)row.get("COLUMN_NAME")));
        }
        return cols.toString();
    }
}

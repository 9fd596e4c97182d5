/*
 * Builds CREATE OR REPLACE VIEW for one view: the column names in column order inside parentheses,
 * then the stored query text trimmed.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A view's CREATE OR REPLACE VIEW with its column list and query from the dictionary.
 */
public class OracleViewDDL extends OracleBaseDDL {

    private static final String VIEW_SQL = "SELECT TEXT FROM ALL_VIEWS WHERE OWNER = ? AND VIEW_NAME = ?";

    private static final String COLUMNS_SQL =
        "SELECT COLUMN_NAME FROM ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ? ORDER BY COLUMN_ID";

    public String getDDL(DBObject dbo, String c) throws Exception {
        Connection conn = dbo.getConnection();
        Map<String, Object> view = row(conn, VIEW_SQL, dbo.getSchemaName(), dbo.getObjectName());
        // FORCE is written only when the format's force option is on.
        StringBuilder ddl = new StringBuilder("  CREATE OR REPLACE ").append(format().getForce() ? "FORCE " : "")
            .append("VIEW ").append(name(dbo)).append(" (");
        String sep = "";
        // The column list is read in COLUMN_ID order so it lines up with the query's select list.
        for (Map<String, Object> col : query(conn, COLUMNS_SQL, dbo.getSchemaName(), dbo.getObjectName())) {
            ddl.append(sep).append(quote((String)col.get("COLUMN_NAME")));
            sep = ", ";
        }
        return ddl.append(") AS \n  ").append(String.valueOf(view.get("TEXT")).trim()).append(term()).toString();
    }
}

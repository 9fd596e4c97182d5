/*
 * Writes a materialized view's CREATE statement from its refresh settings and the query text
 * stored in the dictionary.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A materialized view's CREATE MATERIALIZED VIEW with its refresh method and query.
 */
public class OracleMatViewDDL extends OracleBaseDDL {

    private static final String MVIEW_SQL =
        "SELECT QUERY, REFRESH_METHOD, REFRESH_MODE FROM ALL_MVIEWS WHERE OWNER = ? AND MVIEW_NAME = ?";

    public String getDDL(DBObject dbo, String c) throws Exception {
        Map<String, Object> mview = row(dbo.getConnection(), MVIEW_SQL, dbo.getSchemaName(), dbo.getObjectName());
        StringBuilder ddl = new StringBuilder("  CREATE MATERIALIZED VIEW ").append(name(dbo));
        // The refresh clause is written only when a method is recorded, e.g. REFRESH FORCE ON
        // DEMAND.
        if (mview.get("REFRESH_METHOD") != null) {
            ddl.append("\n  REFRESH ").append(mview.get("REFRESH_METHOD")).append(" ON ").append(mview.get("REFRESH_MODE"));
        }
        // The stored query is trimmed so no surrounding whitespace comes before the terminator.
        return ddl.append("\n  AS ").append(String.valueOf(mview.get("QUERY")).trim()).append(term()).toString();
    }
}

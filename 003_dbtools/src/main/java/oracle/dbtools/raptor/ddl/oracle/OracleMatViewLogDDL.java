package oracle.dbtools.raptor.ddl.oracle;

import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A materialized view log's CREATE MATERIALIZED VIEW LOG on its master table; the object is the
 * master table or the log table.
 */
public class OracleMatViewLogDDL extends OracleBaseDDL {

    /**
     * Binds are owner, name, name. The object may be the master table or the log table.
     */
    private static final String LOG_SQL =
        "SELECT LOG_OWNER, MASTER, ROWIDS, PRIMARY_KEY FROM ALL_MVIEW_LOGS WHERE LOG_OWNER = ? AND (MASTER = ? OR LOG_TABLE = ?)";

    public String getDDL(DBObject dbo, String c) throws Exception {
        Map<String, Object> log = row(dbo.getConnection(), LOG_SQL, dbo.getSchemaName(), dbo.getObjectName(), dbo.getObjectName());
        StringBuilder ddl = new StringBuilder("  CREATE MATERIALIZED VIEW LOG ON ")
            .append(name((String)log.get("LOG_OWNER"), (String)log.get("MASTER")));
        // When both are recorded, the primary key is written and the rowid is not.
        if ("YES".equals(log.get("PRIMARY_KEY")) || "YES".equals(log.get("ROWIDS"))) {
            ddl.append(" WITH ").append("YES".equals(log.get("PRIMARY_KEY")) ? "PRIMARY KEY" : "ROWID");
        }
        return ddl.append(term()).toString();
    }
}

/*
 * Writes a profile's CREATE PROFILE with one line per resource limit. getSchemaObjects lists every
 * profile in the database, each once.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A profile's CREATE PROFILE with each resource limit.
 */
public class OracleProfileDDL extends OracleBaseDDL {

    /**
     * DISTINCT is needed because the dictionary view has one row per resource of each profile.
     */
    private static final String LIST_SQL = "SELECT DISTINCT PROFILE FROM DBA_PROFILES ORDER BY PROFILE";

    private static final String LIMITS_SQL = "SELECT RESOURCE_NAME, LIMIT FROM DBA_PROFILES WHERE PROFILE = ? ORDER BY RESOURCE_NAME";

    public String getDDL(DBObject dbo, String c) throws Exception {
        // No existence check runs here: an unknown profile gives CREATE PROFILE with an empty
        // LIMIT list instead of an error.
        StringBuilder ddl = new StringBuilder("  CREATE PROFILE ").append(quote(dbo.getObjectName())).append(" LIMIT");
        for (Map<String, Object> limit : query(dbo.getConnection(), LIMITS_SQL, dbo.getObjectName())) {
            // Names and limits are written as stored, e.g. SESSIONS_PER_USER UNLIMITED.
            ddl.append("\n    ").append(limit.get("RESOURCE_NAME")).append(" ").append(limit.get("LIMIT"));
        }
        return ddl.append(term()).toString();
    }

    public ArrayList<DBObject> getSchemaObjects(Connection conn, String type, String filter) throws Exception {
        return objects(conn, filter, type, LIST_SQL);
    }
}

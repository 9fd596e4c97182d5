/*
 * Builds CREATE ROLLBACK SEGMENT for one segment in its tablespace, and lists segments by name.
 * The owner and tablespace come from a single lookup by segment name.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A rollback segment's CREATE ROLLBACK SEGMENT in its tablespace.
 */
public class OracleRollbackSegmentDDL extends OracleBaseDDL {

    private static final String LIST_SQL = "SELECT SEGMENT_NAME FROM DBA_ROLLBACK_SEGS ORDER BY SEGMENT_NAME";

    private static final String SEGMENT_SQL = "SELECT OWNER, TABLESPACE_NAME FROM DBA_ROLLBACK_SEGS WHERE SEGMENT_NAME = ?";

    public String getDDL(DBObject dbo, String c) throws Exception {
        Map<String, Object> seg = row(dbo.getConnection(), SEGMENT_SQL, dbo.getObjectName());
        // A segment owned by PUBLIC becomes CREATE PUBLIC ROLLBACK SEGMENT. Any other owner gives
        // a plain segment.
        return "  CREATE " + ("PUBLIC".equals(seg.get("OWNER")) ? "PUBLIC " : "") + "ROLLBACK SEGMENT " + quote(dbo.getObjectName())
            + " TABLESPACE " + quote((String)seg.get("TABLESPACE_NAME")) + term();
    }

    public ArrayList<DBObject> getSchemaObjects(Connection conn, String type, String filter) throws Exception {
        return objects(conn, filter, type, LIST_SQL);
    }
}

/*
 * Builds the statement that re-adds one redo log group, and lists the groups in number order. The
 * object name is parsed as the group number and bound to both lookups: the size comes from the
 * group's row and the member file names from a second query. Members are joined inside parentheses
 * in name order.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A redo log group as the ALTER DATABASE that adds it, with its members and size; the object's name is the group number.
 */
public class OracleRedoLogGroupDDL extends OracleBaseDDL {

    private static final String LIST_SQL = "SELECT GROUP# FROM V$LOG ORDER BY GROUP#";

    private static final String GROUP_SQL = "SELECT BYTES FROM V$LOG WHERE GROUP# = ?";

    private static final String MEMBERS_SQL = "SELECT MEMBER FROM V$LOGFILE WHERE GROUP# = ? ORDER BY MEMBER";

    public String getDDL(DBObject dbo, String c) throws Exception {
        // Long.valueOf throws NumberFormatException when the name is not a whole number, so a
        // non-numeric name never reaches the queries.
        Object group = Long.valueOf(dbo.getObjectName());
        Map<String, Object> log = row(dbo.getConnection(), GROUP_SQL, group);
        StringBuilder ddl = new StringBuilder("  ALTER DATABASE ADD LOGFILE GROUP ").append(group).append(" (");
        // The separator is empty before the first member and ", " after it, so two members give
        // ('a', 'b') with no leading comma.
        String sep = "";
        for (Map<String, Object> member : query(dbo.getConnection(), MEMBERS_SQL, group)) {
            ddl.append(sep).append(literal(member.get("MEMBER")));
            sep = ", ";
        }
        // The size is appended as BYTES was returned, so a 52428800-byte group ends in SIZE
        // 52428800.
        return ddl.append(") SIZE ").append(log.get("BYTES")).append(term()).toString();
    }

    public ArrayList<DBObject> getSchemaObjects(Connection conn, String type, String filter) throws Exception {
        return objects(conn, filter, type, LIST_SQL);
    }
}

/*
 * Recreates a temporary tablespace group as one ALTER TABLESPACE per member, since a group exists
 * only through its members, and lists the group names. Members are read in name order.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A temporary tablespace group, as the ALTER TABLESPACE that puts each of its tablespaces in it.
 */
public class OracleTempTabGroupDDL extends OracleBaseDDL {

    /**
     * DISTINCT is needed because the view has one row per member tablespace, so each group name
     * appears once per member.
     */
    private static final String LIST_SQL = "SELECT DISTINCT GROUP_NAME FROM DBA_TABLESPACE_GROUPS ORDER BY GROUP_NAME";

    private static final String MEMBERS_SQL = "SELECT TABLESPACE_NAME FROM DBA_TABLESPACE_GROUPS WHERE GROUP_NAME = ? ORDER BY TABLESPACE_NAME";

    public String getDDL(DBObject dbo, String c) throws Exception {
        StringBuilder ddl = new StringBuilder();
        // A group with no member rows yields an empty string.
        for (Map<String, Object> ts : query(dbo.getConnection(), MEMBERS_SQL, dbo.getObjectName())) {
            ddl.append("  ALTER TABLESPACE ").append(quote((String)ts.get("TABLESPACE_NAME"))).append(" TABLESPACE GROUP ")
               .append(quote(dbo.getObjectName())).append(term());
        }
        return ddl.toString();
    }

    public ArrayList<DBObject> getSchemaObjects(Connection conn, String type, String filter) throws Exception {
        return objects(conn, filter, type, LIST_SQL);
    }
}

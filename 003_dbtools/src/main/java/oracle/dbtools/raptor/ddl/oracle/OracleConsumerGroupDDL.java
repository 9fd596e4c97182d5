/*
 * Writes a consumer group as a PL/SQL block that calls the resource manager package. getDDL reads
 * the group's comment, then wraps the create call between creating and submitting a pending area.
 * getSchemaObjects lists every group in the database.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A consumer group as the block that makes it with the resource manager package, with its comment.
 */
public class OracleConsumerGroupDDL extends OracleBaseDDL {

    /**
     * This list query takes no binds, so it returns every group whatever the schema.
     */
    private static final String LIST_SQL = "SELECT CONSUMER_GROUP FROM DBA_RSRC_CONSUMER_GROUPS ORDER BY CONSUMER_GROUP";

    private static final String GROUP_SQL = "SELECT COMMENTS FROM DBA_RSRC_CONSUMER_GROUPS WHERE CONSUMER_GROUP = ?";

    public String getDDL(DBObject dbo, String c) throws Exception {
        // Throws if the group is missing; a null comment is written as NULL by literal.
        Map<String, Object> group = row(dbo.getConnection(), GROUP_SQL, dbo.getObjectName());
        return "  BEGIN\n    DBMS_RESOURCE_MANAGER.CREATE_PENDING_AREA();\n    DBMS_RESOURCE_MANAGER.CREATE_CONSUMER_GROUP(consumer_group => "
            + literal(dbo.getObjectName()) + ", comment => " + literal(group.get("COMMENTS"))
            + ");\n    DBMS_RESOURCE_MANAGER.SUBMIT_PENDING_AREA();\n  END;" + slash();
    }

    public ArrayList<DBObject> getSchemaObjects(Connection conn, String type, String filter) throws Exception {
        // The filter argument becomes the schema in each object's URL; the list itself is not
        // filtered.
        return objects(conn, filter, type, LIST_SQL);
    }
}

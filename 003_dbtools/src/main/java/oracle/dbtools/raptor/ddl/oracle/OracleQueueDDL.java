/*
 * Writes a queue as a PL/SQL block that calls the queue administration package. It reads the
 * queue's table, retry settings and comment, then fills in the call's named arguments.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A queue as the block that makes it in its queue table with the queue administration package,
 * with its retries, delay, retention and comment.
 */
public class OracleQueueDDL extends OracleBaseDDL {

    private static final String QUEUE_SQL =
        "SELECT QUEUE_TABLE, MAX_RETRIES, RETRY_DELAY, RETENTION, USER_COMMENT FROM ALL_QUEUES WHERE OWNER = ? AND NAME = ?";

    public String getDDL(DBObject dbo, String c) throws Exception {
        Map<String, Object> q = row(dbo.getConnection(), QUEUE_SQL, dbo.getSchemaName(), dbo.getObjectName());
        StringBuilder ddl = new StringBuilder("   BEGIN DBMS_AQADM.CREATE_QUEUE(\n")
            .append("     Queue_name     => ").append(literal(name(dbo))).append(",\n")
            .append("     Queue_table    => ").append(literal(name(dbo.getSchemaName(), (String)q.get("QUEUE_TABLE")))).append(",\n")
            .append("     Max_retries    => ").append(q.get("MAX_RETRIES")).append(",\n")
            .append("     Retry_delay    => ").append(q.get("RETRY_DELAY")).append(",\n")
            .append("     Retention_time => ").append(q.get("RETENTION"));
        // The comment argument is written only when the queue has a comment.
        if (q.get("USER_COMMENT") != null) {
            ddl.append(",\n     Comment        => ").append(literal(q.get("USER_COMMENT")));
        }
        return ddl.append(");\n  END;").append(slash()).toString();
    }
}

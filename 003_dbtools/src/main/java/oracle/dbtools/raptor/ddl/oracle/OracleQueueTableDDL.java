/*
 * Writes a queue table as a PL/SQL block that calls the queue administration package. It reads the
 * payload type, sort order, recipient mode and comment from the dictionary, then fills in the
 * call's named arguments. Sort order and comment are written only when the dictionary has them.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A queue table as the block that makes it with the queue administration package: its payload
 * type, sort order, multiple consumers and comment.
 */
public class OracleQueueTableDDL extends OracleBaseDDL {

    private static final String QUEUE_TABLE_SQL =
        "SELECT OBJECT_TYPE, SORT_ORDER, RECIPIENTS, COMMENTS FROM ALL_QUEUE_TABLES WHERE OWNER = ? AND QUEUE_TABLE = ?";

    public String getDDL(DBObject dbo, String c) throws Exception {
        Map<String, Object> qt = row(dbo.getConnection(), QUEUE_TABLE_SQL, dbo.getSchemaName(), dbo.getObjectName());
        StringBuilder ddl = new StringBuilder("   BEGIN DBMS_AQADM.CREATE_QUEUE_TABLE(\n")
            .append("     Queue_table        => ").append(literal(name(dbo))).append(",\n")
            .append("     Queue_payload_type => ").append(literal(qt.get("OBJECT_TYPE")));
        if (qt.get("SORT_ORDER") != null) {
            ddl.append(",\n     Sort_list          => ").append(literal(qt.get("SORT_ORDER")));
        }
        // The dictionary's recipient mode is mapped to a boolean, so MULTIPLE gives TRUE and any
        // other value, including null, gives FALSE.
        ddl.append(",\n     Multiple_consumers => ").append("MULTIPLE".equals(qt.get("RECIPIENTS")) ? "TRUE" : "FALSE");
        if (qt.get("COMMENTS") != null) {
            ddl.append(",\n     Comment            => ").append(literal(qt.get("COMMENTS")));
        }
        // The block closes with END; followed by the slash line, or only a newline when the
        // terminator option is off.
        return ddl.append(");\n  END;").append(slash()).toString();
    }
}

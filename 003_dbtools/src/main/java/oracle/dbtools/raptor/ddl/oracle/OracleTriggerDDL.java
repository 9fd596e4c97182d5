/*
 * Builds a trigger's CREATE OR REPLACE from its source, using the shared creator, followed by an
 * ALTER TRIGGER that restores its status.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A trigger's CREATE OR REPLACE from its source, followed by its ALTER TRIGGER ... ENABLE or
 * DISABLE.
 */
public class OracleTriggerDDL extends OracleBaseDDL {

    private static final String STATUS_SQL = "SELECT STATUS FROM ALL_TRIGGERS WHERE OWNER = ? AND TRIGGER_NAME = ?";

    public String getDDL(DBObject dbo, String c) throws Exception {
        return trigger(dbo.getConnection(), dbo.getSchemaName(), dbo.getObjectName());
    }

    /**
     * Only a status of "DISABLED" writes DISABLE. Any other status, null included, writes ENABLE.
     */
    static String trigger(Connection conn, String owner, String name) throws Exception {
        Object status = row(conn, STATUS_SQL, owner, name).get("STATUS");
        return OracleFunctionDDL.create(conn, owner, name, "TRIGGER") + "ALTER TRIGGER " + name(owner, name)
            + ("DISABLED".equals(status) ? " DISABLE" : " ENABLE") + term();
    }
}

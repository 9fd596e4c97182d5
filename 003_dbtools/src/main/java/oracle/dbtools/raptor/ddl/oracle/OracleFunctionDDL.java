package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A function's CREATE OR REPLACE from its source lines; the other stored units take theirs the
 * same way, each with its own source type.
 */
public class OracleFunctionDDL extends OracleBaseDDL {

    public String getDDL(DBObject dbo, String c) throws Exception {
        return create(dbo.getConnection(), dbo.getSchemaName(), dbo.getObjectName(), "FUNCTION");
    }

    /**
     * The source starts with the unit's type and name, as the dictionary keeps it.
     */
    static String create(Connection conn, String owner, String name, String type) throws Exception {
        // An empty trimmed text means ALL_SOURCE had no lines for this owner, name and type.
        String text = source(conn, owner, name, type).trim();
        if (text.length() == 0) {
            throw new Exception("Object not found: " + name);
        }
        // The source already starts with the unit's type and name, so only the prefix is added.
        return "CREATE OR REPLACE " + text + slash();
    }
}

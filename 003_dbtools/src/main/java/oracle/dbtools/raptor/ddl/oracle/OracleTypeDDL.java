package oracle.dbtools.raptor.ddl.oracle;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * An object type's CREATE OR REPLACE from its source lines.
 */
public class OracleTypeDDL extends OracleBaseDDL {

    public String getDDL(DBObject dbo, String c) throws Exception {
        // Built from source the same way as triggers, under type "TYPE".
        return OracleFunctionDDL.create(dbo.getConnection(), dbo.getSchemaName(), dbo.getObjectName(), "TYPE");
    }
}

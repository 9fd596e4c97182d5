package oracle.dbtools.raptor.ddl.oracle;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A package body's CREATE OR REPLACE from its source lines.
 */
public class OraclePackageBodyDDL extends OracleBaseDDL {

    public String getDDL(DBObject dbo, String c) throws Exception {
        // Reads the source of type "PACKAGE BODY".
        return OracleFunctionDDL.create(dbo.getConnection(), dbo.getSchemaName(), dbo.getObjectName(), "PACKAGE BODY");
    }
}

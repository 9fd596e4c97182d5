/*
 * Writes stored procedure DDL through the shared PL/SQL source writer, accepting only
 * StoredProcedureOracle models and adding each procedure written to DDLFileMaker's procedure
 * count.
 */
package oracle.dbtools.crest.exports.ddl.oracle;

import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureOracle;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBStoredProcedureOracle extends SSBPlSqlSourceStorageObjectOracle {
    @Override
    protected void incrementCreateObject(Object model) {
        DDLFileMaker.incrementCreateProc();
    }

    @Override
    public boolean canHandle(Object model) {
        return model instanceof StoredProcedureOracle;
    }
}

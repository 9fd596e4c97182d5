/*
 * Handles Oracle function objects. All statement output comes from the parent builder; this class
 * supplies only the type test and the hook that counts created functions.
 */
package oracle.dbtools.crest.exports.ddl.oracle;

import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBFunctionOracle   extends SSBPlSqlSourceStorageObjectOracle {

    @Override
    protected void incrementCreateObject(Object object) {
        // Increment the Oracle create function statement count
        DDLFileMaker.incrementCreateFunction();
    }
    
    @Override
    public boolean canHandle(Object object) {
        return object instanceof FunctionOracle;
    }
}

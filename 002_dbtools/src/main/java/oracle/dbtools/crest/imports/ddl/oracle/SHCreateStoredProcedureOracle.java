/*
 * Creates stored procedure objects for imported procedure statements: the type name marks the
 * statement kind, and createElement supplies the model element.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.oracle.PlSqlSourceStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureOracle;

public class SHCreateStoredProcedureOracle extends SHCreateObjectOracle
{
    public SHCreateStoredProcedureOracle( Design design )
    {
        super( design );
    }

    @Override
    protected String getTypeName()
    {
        return "PROCEDURE";
    }
    
    @Override
    protected PlSqlSourceStorageObjectOracle createElement( StorageDesignOracle storage )
    {
        // The new procedure comes from the storage design's procedure set and is stamped as
        // DDL-imported before it is returned.
        StoredProcedureOracle pref =
                storage.getStoredProcedureSet().createStoredProcedure();
        design.getRelationalDesign().stampModelObjectDDL(pref);
        return pref;        
    }
}

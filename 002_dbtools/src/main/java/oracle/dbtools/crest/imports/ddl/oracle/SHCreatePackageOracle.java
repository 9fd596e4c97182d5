/*
 * Creates package objects for imported package statements: the type name identifies the statement
 * kind, and createElement supplies the new model element.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PlSqlSourceStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

public class SHCreatePackageOracle extends SHCreateObjectOracle
{
    public SHCreatePackageOracle( Design design )
    {
        super( design );
    }

    @Override
    protected String getTypeName()
    {
        return "Package";
    }
    
    @Override
    protected PlSqlSourceStorageObjectOracle createElement( StorageDesignOracle storage )
    {
        // A new package is added to the storage design's package set and stamped as coming from
        // DDL before it is returned.
        PackageOracle pref = (PackageOracle)	
                storage.getPackageSet().createElement(null);
        design.getRelationalDesign().stampModelObjectDDL(pref);
        return pref;        
    }
}

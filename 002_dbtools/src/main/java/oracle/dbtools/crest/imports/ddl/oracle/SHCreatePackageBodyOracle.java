/*
 * Attaches the source of a package body to a package that the Oracle storage design of the
 * selected site already holds. It reuses the package statement handling of its parent and replaces
 * only the type name and the parse step.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

public class SHCreatePackageBodyOracle extends SHCreatePackageOracle
{
    public SHCreatePackageBodyOracle( Design design )
    {
        super( design );
    }

    @Override
    protected String getTypeName()
    {
        return "Package Body";
    }    

    @Override
    protected void parse( String header, String source )
    {
        RDBMSSite site = design.getSelectedRDBMSSite();
        StorageDesignOracle storage = ( StorageDesignOracle )
                this.design.getStorageDesign(site);
        if (storage != null)
        {
            String packpath = extractOwnerAndName(header);
            
            // remove the schema prefix
            int separatorPos = packpath.indexOf('.');
            // Only the text after the first dot is kept, so "HR.EMP_PKG" looks up "EMP_PKG".
            if (separatorPos > -1)
            	packpath = packpath.substring(separatorPos+1);
            PackageOracle packbody = (PackageOracle)
                    storage.getPackageSet().getByName( packpath );
            // Without a matching package the body is dropped, so the package itself must be
            // imported first.
            if(packbody != null)
            {
                source = extractSource(source);
                packbody.setBodySource(source);
            }
        }
    }    
}

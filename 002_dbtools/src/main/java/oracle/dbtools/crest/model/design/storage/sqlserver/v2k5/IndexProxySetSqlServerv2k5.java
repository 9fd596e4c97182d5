/*
 * Keeps index proxies for a SQL Server 2005 storage design. add either loads an existing proxy or
 * wraps a qualifying design object in a new IndexProxySqlServerv2k5. Objects are matched by object
 * ID. Constraints are kept out of this set.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.Constants;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexProxySetSqlServer;

public class IndexProxySetSqlServerv2k5 extends IndexProxySetSqlServer implements Constants {
    
    
    public IndexProxySetSqlServerv2k5(StorageDesign storageDesign) {
        super(storageDesign);
    }
    
    public void add(DesignObject designObject) {
        String objectID = designObject.getObjectID();
        // A known ID never gets a second proxy. The existing proxy loads its design object only if
        // it has not loaded it yet, and no update event is fired.
        if (containsId(objectID)) {
            if (!getProxy(objectID).isLoaded()) {
                getProxy(objectID).loadDesignObject();
            }
        } else {
            // Constraints are not added
            if  (   (designObject instanceof KeyObject) && (! ((KeyObject)designObject).isPK()) &&
                    (! ((KeyObject)designObject).isFK())
                    && (! (((Index)designObject).getIndexState()).equalsIgnoreCase("Unique Constraint") )
                    ) {
                // Reached only for a KeyObject that is neither a PK nor an FK and whose index
                // state is not "Unique Constraint" (compared ignoring case). Anything else is
                // dropped without notice. The state check casts to Index, so any qualifying
                // KeyObject is assumed to be an Index.
                RelationalObjectProxy indexProxy = createProxy(designObject);
                try{
                    // If add throws IllegalStateException, a message is printed to standard output
                    // and execution continues, so fireUpdate still runs.
                    add(indexProxy);
                }catch(IllegalStateException ise){
                    System.out.println("Error in IndexProxySetSqlServerv2k5.add");
                }
                
                fireUpdate();
            }
        }
    }
    
    protected RelationalObjectProxy createProxy(DesignObject designObject) {
        // The cast requires an Index.
        return new IndexProxySqlServerv2k5((Index)designObject, getStorageDesign());
    }
    
    protected RelationalObjectProxy createProxy(Design design, String objectID, String name) {
        return new IndexProxySqlServerv2k5(design, objectID, name, getStorageDesign());
    }
    
    
} //end class IndexProxySetSqlServerv2k5

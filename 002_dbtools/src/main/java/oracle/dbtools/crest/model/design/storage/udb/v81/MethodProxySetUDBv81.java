/*
 * Supplies v81 method proxies to the UDB method proxy set, either wrapping an existing Method or
 * building one by design, name and object ID. Both routes bind the proxy to this set's storage
 * design.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.MethodProxySetUDB;

public class MethodProxySetUDBv81 extends MethodProxySetUDB
{
    
    /**
     * The constructor of this class creates a physical design set
     * @param storageDesign the physical design this object belongs to
     */
    public MethodProxySetUDBv81(StorageDesign storageDesign)
    {
        super(storageDesign);
    }
    
    /**
     * obj must be a Method; any other DesignObject makes the cast throw ClassCastException.
     */
    public RelationalObjectProxy createProxy(DesignObject obj)
    {
        return new MethodProxyUDBv81((Method) obj, getStorageDesign());
    }
    
    
    /**
     * Used when no Method object is at hand, only its design, name and ID.
     */
    protected RelationalObjectProxy createProxy(Design design, String name, String objectID)
    {
        return new MethodProxyUDBv81(design, name, objectID, getStorageDesign());
    }
    
    
    
}

/*
 * Builds collection-type proxies from the collection type set of the data types design and
 * supplies the factory methods the base proxy set calls. It also looks proxies up by name, or by
 * owner and name.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.List;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;

public class CollectionTypeProxySet extends ProxyDesignObjectSet 
{

    // =========================================================================
    //
    // constructors
    //
    // =========================================================================
    public CollectionTypeProxySet(StorageDesign owner)
    {
        super(owner);
    }

    // =========================================================================
    //
    // implementations
    //
    // =========================================================================
    protected DesignObjectSet getPhysicalDesignObjectSet()
    {
        // The source set comes from the data types design rather than the physical design.
        return getDesign().getDataTypesDesign().getCollectionTypeSet();
    }

    protected RelationalObjectProxy createProxy(DesignObject object)
    {
        return new CollectionTypeProxy((CollectionType) object, getStorageDesign());
    }
    
    protected RelationalObjectProxy createProxy(Design offlineDesign, String schema, String name)
    {
        // The schema argument is passed on as the proxy's id parameter.
        return new CollectionTypeProxy(offlineDesign, schema, name, getStorageDesign());
    }

    // =========================================================================
    //
    // public methods
    //
    // =========================================================================
    public CollectionTypeProxy getByName(String name)
    {
        CollectionTypeProxy result = null;
        // Returns the first proxy whose name matches, ignoring case, or null; a null name throws
        // NullPointerException.
        for (CollectionTypeProxy tableProxy : (List<CollectionTypeProxy>) getElements())
        {
            if (name.equalsIgnoreCase(tableProxy.getName()))
            {
                result = tableProxy;
                break;
            };
        };
        return result;
    }

    /**
     * The name is matched ignoring case but the owner must match exactly. Because
     * CollectionTypeProxy.getSchemaOrOwner returns null, this method returns null for these
     * proxies.
     */
    public CollectionTypeProxy getByOwnerAndName(String owner, String name)
    {
        CollectionTypeProxy result = null;
        for (CollectionTypeProxy tableProxy : (List<CollectionTypeProxy>) getElements())
        {
            if (name.equalsIgnoreCase(tableProxy.getName()))
            {
                StorageObject schema = tableProxy.getSchemaOrOwner();
                if ((schema != null) && schema.getName().equals(owner))
                {
                    result = tableProxy;
                    break;
                }
            }
        }
        return result;
    }
}

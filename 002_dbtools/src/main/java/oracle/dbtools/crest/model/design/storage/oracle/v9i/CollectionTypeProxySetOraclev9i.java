/*
 * Supplies the Oracle 9i proxy class for this set of collection type proxies through two factory
 * methods, each of which passes on the set's storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.CollectionTypeProxySetOracle;

public class CollectionTypeProxySetOraclev9i extends CollectionTypeProxySetOracle
{
    public CollectionTypeProxySetOraclev9i(StorageDesign storageDesign)
    {
        super(storageDesign);
    }

    protected RelationalObjectProxy createProxy(DesignObject designObject)
    {
        // The design object must be a CollectionType, or this cast throws ClassCastException.
        return new CollectionTypeProxyOraclev9i((CollectionType)designObject, getStorageDesign());
    }

    protected RelationalObjectProxy createProxy(Design design, String name, String type)
    {
        // The third argument, named type here, is passed to the constructor's owner parameter.
        return new CollectionTypeProxyOraclev9i(design, name, type, getStorageDesign());
    }

}

/*
 * Keeps proxies for the physical design's columns and supplies the factory methods the base proxy
 * set calls. add wraps each eligible column at most once and fires an update only when a new proxy
 * is created.
 */
package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.relational.Column;

public class ColumnProxySet extends ProxyDesignObjectSet
{

    // =========================================================================
    //
    // constructors
    //
    // =========================================================================
    public ColumnProxySet(StorageDesign owner)
    {
        super(owner);
    }

    //=========================================================================
    //
    // implementations
    //
    //=========================================================================
    protected DesignObjectSet getPhysicalDesignObjectSet()
    {
        return getStorageDesign().getPhysicalDesign().getColumnSet();
    }

    protected RelationalObjectProxy createProxy(DesignObject object)
    {
        return new ColumnProxy((Column) object, getStorageDesign());
    }

    protected RelationalObjectProxy createProxy(Design offlineDesign, String owner, String name)
    {
        return new ColumnProxy(offlineDesign, owner, name, getStorageDesign());
    }

    public void add(DesignObject object)
    {
        // Backup objects are ignored entirely.
        if (!isBackupObject(object))
        {
            // skip not ready columns
            if (object instanceof Column && ((Column)object).getContainerWithKeyObject() == null)
                return;
            // An existing proxy is loaded if it is not loaded yet, and no update event is fired;
            // otherwise a new proxy is created and added, then listeners are notified. Repeated
            // adds therefore never duplicate a proxy.
            RelationalObjectProxy result = getProxy(object.getObjectID());
            if (result != null)
            {
                if (!result.isLoaded())
                    result.loadDesignObject();
            }
            else
            {
                add(createProxy(object));
                fireUpdate();
            }
        }
    }
}

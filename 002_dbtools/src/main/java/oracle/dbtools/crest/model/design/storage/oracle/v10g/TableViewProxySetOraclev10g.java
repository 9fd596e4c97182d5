/*
 * Builds Oracle 10g view proxies for its storage design and hands every proxy added outside
 * loading the design's default user.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxySetOracle;

public class TableViewProxySetOraclev10g 
    extends TableViewProxySetOracle
{

    
    public TableViewProxySetOraclev10g(StorageDesign sdgn)
    {
        super(sdgn);
    }

    
    protected RelationalObjectProxy createProxy(DesignObject dobj)
    {
        TableViewProxyOraclev10g proxy = new TableViewProxyOraclev10g((TableView) dobj, getStorageDesign());
        return proxy;
    }
    
    protected RelationalObjectProxy createProxy(Design des, String name, String type)
    {
        TableViewProxyOraclev10g proxy = new TableViewProxyOraclev10g(des, name, type, getStorageDesign());
        return proxy;
    }
    
    /**
     * The proxy is stored first, then given the default user. Any user it carried is replaced,
     * except while the storage design is loading, when the loaded user is kept. rproxy must be a
     * TableViewProxyOracle and the storage design a StorageDesignOracle, or the casts fail.
     */
    public void add(RelationalObjectProxy rproxy)
    {
        super.add(rproxy);

        if (!getStorageDesign().isLoading()) {

            ((TableViewProxyOracle) rproxy).setUser(((StorageDesignOracle) getStorageDesign()).getDefaultUser());
        }
    }
}

/*
 * Builds table-view proxies of the v9i storage variant for a storage design, and gives newly added
 * proxies the design's default user. The two createProxy methods cover the two ways a proxy is
 * made: wrapping an existing table view, or building one from a design, id and name. Each passes
 * the set's storage design. The add method runs the inherited add first and only then assigns the
 * user.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxySetOracle;

/**
 * TableViewProxySetOraclev9i
 */
public class TableViewProxySetOraclev9i extends TableViewProxySetOracle
{

    /**
     * Constructs an object of type TableViewProxySetOraclev9i
     * used to manage TableViewProxy
     * <br>from Oracle v9i
     * @param storageDesign design of storage
     */
	public TableViewProxySetOraclev9i(StorageDesign storageDesign)
	{
		super(storageDesign);
	}

	protected RelationalObjectProxy createProxy(DesignObject object)
	{
		return new TableViewProxyOraclev9i((TableView) object, getStorageDesign());
	}

	protected RelationalObjectProxy createProxy(Design design, String id, String name)
	{
		return new TableViewProxyOraclev9i(design, id, name, getStorageDesign());
	}

	public void add(RelationalObjectProxy proxy)
	{
		super.add(proxy);
		// The default user is assigned only while the storage design is not loading, so proxies
		// added during a load are left untouched by this step.
		if(!((StorageDesign)getStorageDesign()).isLoading())
		{
			// The proxy must be a TableViewProxyOracle and the storage design a
			// StorageDesignOracle; otherwise these casts throw ClassCastException after the proxy
			// has already been added.
			TableViewProxyOracle tableViewProxy = (TableViewProxyOracle) proxy;
			tableViewProxy.setUser(((StorageDesignOracle)getStorageDesign()).getDefaultUser());
		}
	}
}

/*
 * Proxy set that produces 10g foreign key proxies. It either wraps an existing index or builds a
 * proxy from a design, an id and a name.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxySetOracle;

public class FKProxySetOraclev10g extends FKProxySetOracle
{
	/**
	 * @param design
	 */
	public FKProxySetOraclev10g(StorageDesign design)
	{
		super(design);
	}

	protected RelationalObjectProxy createProxy(DesignObject dso)
	{
		// The design object must be an Index, or the cast throws.
		return new FKProxyOraclev10g((Index)dso, getStorageDesign());
	}
	
	protected RelationalObjectProxy createProxy(Design design, String id, String name)
	{
		// The name argument is passed as the proxy constructor's oldId parameter.
		return new FKProxyOraclev10g(design, id, name, getStorageDesign());
	}
}

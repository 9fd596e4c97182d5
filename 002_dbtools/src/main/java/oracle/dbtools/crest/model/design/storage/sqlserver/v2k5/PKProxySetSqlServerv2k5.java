/*
 * Factory set for SQL Server v2k5 primary-key proxies. Both overrides build a PKProxySqlServerv2k5
 * bound to this set's storage design: one from a relational design object, the other from a
 * design, a name and a physical name.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.PKProxySetSqlServer;

public class PKProxySetSqlServerv2k5 extends PKProxySetSqlServer
{
	
	public PKProxySetSqlServerv2k5(StorageDesign storageDesign)
	{
		super(storageDesign);
	}
	
	/**
	 * The argument is cast to Index, so any other DesignObject throws ClassCastException.
	 */
	@Override
	protected RelationalObjectProxy createProxy(DesignObject pk) {
		return new PKProxySqlServerv2k5((Index) pk, getStorageDesign());
	}

	@Override
	protected RelationalObjectProxy createProxy(Design design, String name, String physicalName) {
		return new PKProxySqlServerv2k5(design, name, physicalName, getStorageDesign());
	}
	
}

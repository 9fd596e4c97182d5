/*
 * Supplies v2k unique proxies to the inherited proxy set. Both createProxy overrides build a
 * UniqueProxySqlServerv2k bound to this set's storage design: one from an Index design object, and
 * one from a design plus two strings.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.UniqueProxySetSqlServer;

public class UniqueProxySetSqlServerv2k extends UniqueProxySetSqlServer {

	public UniqueProxySetSqlServerv2k(StorageDesign paramStorageDesign) {
		super(paramStorageDesign);
	}


	@Override
	protected RelationalObjectProxy createProxy(DesignObject paramDesignObject) {
		// Any design object that is not an Index makes the cast fail.
		return new UniqueProxySqlServerv2k((Index)paramDesignObject, getStorageDesign());				
	}

	@Override
	protected RelationalObjectProxy createProxy(Design paramDesign, String paramString1, String paramString2) {
		return new UniqueProxySqlServerv2k(paramDesign, paramString1, paramString2, getStorageDesign());	
	}


	
}

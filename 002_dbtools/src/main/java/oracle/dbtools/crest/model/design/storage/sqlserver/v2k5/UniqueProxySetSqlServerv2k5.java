/*
 * Builds SQL Server 2005 unique-constraint proxies for the set. One factory wraps a relational
 * Index; the other builds a proxy from a design, object ID and type ID.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.UniqueProxySetSqlServer;

public class UniqueProxySetSqlServerv2k5 extends UniqueProxySetSqlServer{
	public UniqueProxySetSqlServerv2k5(StorageDesign sd){
		super(sd);
	}
	
	protected RelationalObjectProxy createProxy( DesignObject dbObj ) {
		// dbObj must be an Index, or the cast throws ClassCastException.
		RelationalObjectProxy storageObject = new UniqueProxySqlServerv2k5((Index)dbObj, getStorageDesign());
		return storageObject;
	}		
	
	protected RelationalObjectProxy createProxy( Design design, String objID, String typeID ){
		UniqueProxySqlServerv2k5 uniqueProxy = new UniqueProxySqlServerv2k5(design, objID, typeID, getStorageDesign() );		
		return uniqueProxy;
	}
}

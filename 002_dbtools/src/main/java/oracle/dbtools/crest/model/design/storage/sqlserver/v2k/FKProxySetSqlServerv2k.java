/*
 * Creates foreign key proxies bound to this set's storage design, either wrapping a design object
 * or rebuilding one from a design and two names.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.FKProxySetSqlServer;

public class FKProxySetSqlServerv2k extends FKProxySetSqlServer {

	public FKProxySetSqlServerv2k(StorageDesign _storageDesign) {
		super(_storageDesign);
	}

	@Override
	public RelationalObjectProxy createProxy(DesignObject obj) {
		// The object is cast to Index, so any other DesignObject throws ClassCastException.
		FKProxySqlServerv2k p = new FKProxySqlServerv2k((Index) obj, getStorageDesign());
		return p;
	}

	@Override
	protected RelationalObjectProxy createProxy(Design d, String name, String synName) {
		FKProxySqlServerv2k p = new FKProxySqlServerv2k(d, name, synName, getStorageDesign());
		return p;
	}

}

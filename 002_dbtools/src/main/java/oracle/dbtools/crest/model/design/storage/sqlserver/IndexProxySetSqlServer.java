/*
 * Keeps storage proxies for the relational indexes of a SQL Server design. Both factory methods
 * build IndexProxySqlServer objects, either wrapping an existing Index or from a design, name and
 * ID. The rest of the set's behaviour is inherited from IndexProxySet.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

public class IndexProxySetSqlServer extends IndexProxySet {
	
	public IndexProxySetSqlServer(StorageDesign sd) {
		super(sd);
	}
	
	protected RelationalObjectProxy createProxy(DesignObject dob) {
		return new IndexProxySqlServer((Index)dob, getStorageDesign());
	}
	
	protected RelationalObjectProxy createProxy(Design d, String name, String id) {
		return new IndexProxySqlServer(d, name, id, getStorageDesign());
	}
}

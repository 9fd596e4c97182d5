/*
 * Supplies v2k view proxies to the inherited proxy set. Both createProxy overrides build a
 * TableViewProxySqlServerv2k bound to this set's storage design: one from a TableView design
 * object, and one from a design plus two strings passed through unchanged.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySetSqlServer;

public class TableViewProxySetSqlServerv2k extends TableViewProxySetSqlServer {

	public TableViewProxySetSqlServerv2k(StorageDesign paramStorageDesign) {
		super(paramStorageDesign);
	}


	@Override
	public RelationalObjectProxy createProxy(DesignObject paramDesignObject)
    {
		// A design object that is not a TableView makes the cast throw ClassCastException.
		return new TableViewProxySqlServerv2k((TableView)paramDesignObject, getStorageDesign());
    }
    
    
    @Override
    protected RelationalObjectProxy createProxy(Design paramDesign, String paramString1, String paramString2)
    {
    	return new TableViewProxySqlServerv2k(paramDesign, paramString1, paramString2, getStorageDesign());
    }
	 
	
}

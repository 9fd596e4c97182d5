/*
 * Supplies v2k table proxies to the inherited proxy set. Both createProxy overrides build a
 * TableProxySqlServerv2k bound to this set's storage design: one from a Table design object, and
 * one from a design plus two strings passed through unchanged.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySetSqlServer;

public class TableProxySetSqlServerv2k extends TableProxySetSqlServer {

	public TableProxySetSqlServerv2k(StorageDesign paramStorageDesign) {
		super(paramStorageDesign);
	}


	@Override
	public RelationalObjectProxy createProxy(DesignObject paramDesignObject)
    {
       // The argument must be a Table, or the cast throws ClassCastException.
       return new TableProxySqlServerv2k((Table)paramDesignObject, getStorageDesign());
    }
    
    
    @Override
    protected RelationalObjectProxy createProxy(Design paramDesign, String paramString1, String paramString2)
    {
       return new TableProxySqlServerv2k(paramDesign, paramString1, paramString2, getStorageDesign());
    }
	 
	
	
}

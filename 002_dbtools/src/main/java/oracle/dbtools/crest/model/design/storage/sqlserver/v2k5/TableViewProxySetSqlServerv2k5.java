/*
 * Creates the proxy objects for relational views in the SQL Server 2005 storage model, returning
 * the v2k5 view proxy type for every view the inherited set logic asks for.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySetSqlServer;

public class TableViewProxySetSqlServerv2k5 extends TableViewProxySetSqlServer {

	public TableViewProxySetSqlServerv2k5(StorageDesign storageDesign) {
		super(storageDesign);
	}

	/**
	 * Wraps an existing relational view. The object must be a TableView or the cast fails.
	 */
	@Override
	public RelationalObjectProxy createProxy(DesignObject object) {
		return new TableViewProxySqlServerv2k5((TableView) object, getStorageDesign());
	}
	
	/**
	 * Builds a proxy from a design, name and long name rather than from a view object.
	 */
	@Override
	protected RelationalObjectProxy createProxy(Design design, String name, String longName) {
		return new TableViewProxySqlServerv2k5(design,name, longName, getStorageDesign());
	}

}

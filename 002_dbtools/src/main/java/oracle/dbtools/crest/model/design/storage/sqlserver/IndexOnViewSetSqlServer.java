/*
 * Abstract set of SQL Server indexes on views: createIndexOnView makes elements through the base
 * createElement and casts them, with a null name left to the base set. "ViewIndex" is the default
 * name prefix.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class IndexOnViewSetSqlServer extends StorageObjectSet {
	
	private static final Object[] PROTO_ARRAY = new IndexOnViewSqlServer[0];
	
	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}
	
	public IndexOnViewSqlServer createIndexOnView() {
		return createIndexOnView(null);
	}
	
	public IndexOnViewSqlServer createIndexOnView(String name) {
		return (IndexOnViewSqlServer)createElement(name);
	}

	public String getDefaultNamePrefix() {		
		return "ViewIndex";
	}
}

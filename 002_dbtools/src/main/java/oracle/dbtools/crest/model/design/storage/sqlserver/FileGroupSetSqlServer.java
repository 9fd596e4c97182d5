/*
 * Abstract set of SQL Server file groups: createFileGroup makes elements through the base
 * createElement and casts them, with a null name left to the base set to fill. "FG" is the default
 * name prefix.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class FileGroupSetSqlServer extends StorageObjectSet {
	
	/**
	 * Empty typed array returned as this set's prototype array.
	 */
	private static final Object[] PROTO_ARRAY = new FileGroupSqlServer[0];
	
	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}
	
	public FileGroupSqlServer createFileGroup() {
		return createFileGroup(null);
	}
	
	public FileGroupSqlServer createFileGroup(String name) {
		return (FileGroupSqlServer)createElement(name);
	}

	public String getDefaultNamePrefix() {		
		return "FG";
	}
}

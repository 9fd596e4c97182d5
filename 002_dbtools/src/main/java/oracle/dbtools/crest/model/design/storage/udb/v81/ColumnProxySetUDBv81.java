/*
 * Supplies the two factory methods the column proxy set uses to build ColumnProxyUDBv81 objects.
 * One wraps an existing Column; the other takes a design, table name and column name. Both bind
 * the proxy to this set's storage design.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxySetUDB;

public class ColumnProxySetUDBv81 extends ColumnProxySetUDB {
	public ColumnProxySetUDBv81(StorageDesign storageDesign) {
		super(storageDesign);
	}

	/**
	 * obj must be a Column, or the cast throws ClassCastException.
	 */
	protected RelationalObjectProxy createProxy(DesignObject obj) {
		return new ColumnProxyUDBv81((Column) obj, getStorageDesign());
	}

	protected RelationalObjectProxy createProxy(Design design, String tableName, String name) {
		return new ColumnProxyUDBv81(design, tableName, name, getStorageDesign());
	}

}

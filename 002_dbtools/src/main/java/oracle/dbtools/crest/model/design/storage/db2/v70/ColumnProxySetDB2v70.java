/*
 * Builds DB2 v7 column proxies for a storage design, either around a live column or from a stored
 * ID and name. Both paths make the proxy first. For a column that is an OID or identity column,
 * they then give it a fresh column identity created in the storage design's identity set, and
 * other columns get none.
 */
package oracle.dbtools.crest.model.design.storage.db2.v70;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxySetDB2;

public class ColumnProxySetDB2v70 extends ColumnProxySetDB2 {

	public ColumnProxySetDB2v70(StorageDesign storageDesign) {
		super(storageDesign);
	}

	@Override
	public RelationalObjectProxy createProxy(DesignObject element) {
		// The cast assumes element is a Column, so any other design object fails here with
		// ClassCastException.
		Column column = (Column)element;
		ColumnProxyDB2v70 db2Proxy = new ColumnProxyDB2v70(column, getStorageDesign());
		if (column.isOid() || column.isIdentityColumn()) {
			db2Proxy.setColumnIdentity(((AbstractStorageDesignDB2) getStorageDesign()).getColumnIdentitySet().createColumnIdentity());
		}
		return db2Proxy;
	}

	@Override
	protected RelationalObjectProxy createProxy(Design aDesign, String aID, String aName) {
		ColumnProxyDB2v70 db2Proxy = new ColumnProxyDB2v70(aDesign, aID, aName, getStorageDesign());
		// This path, used with a stored ID and name, attaches a column identity to OID
		// and identity columns.
		Column column = (Column)db2Proxy.getObject();
		if (column.isOid() || column.isIdentityColumn()) {
			db2Proxy.setColumnIdentity(((AbstractStorageDesignDB2) getStorageDesign()).getColumnIdentitySet().createColumnIdentity());
		}
		return db2Proxy;
	}

}

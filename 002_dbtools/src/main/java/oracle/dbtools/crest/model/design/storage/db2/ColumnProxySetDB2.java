/*
 * Creates and finds ColumnProxyDB2 objects for a storage design. Each createProxy builds a proxy
 * and may attach a new identity from the design's identity set. doAfterAdd fills in a proxy's
 * default settings from its column when the proxy has no default constant yet. getByName scans the
 * set in order.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.ColumnProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

public class ColumnProxySetDB2 extends ColumnProxySet {

	public ColumnProxySetDB2(StorageDesign sd) {
		super(sd);
	}

	public RelationalObjectProxy createProxy(DesignObject obj) {
		Column col = (Column) obj;
		ColumnProxyDB2 proxy = new ColumnProxyDB2(col, getStorageDesign());
		// On this path, both OID columns and identity columns get a new identity.
		if (col.isOid() || col.isIdentityColumn()) {
			proxy.setColumnIdentity(((AbstractStorageDesignDB2) this
					.getStorageDesign()).getColumnIdentitySet()
					.createColumnIdentity());
		}
		return proxy;
	}

	protected RelationalObjectProxy createProxy(Design design, String sqlName,
			String id) {
		ColumnProxyDB2 proxy = new ColumnProxyDB2(design, sqlName, id,
				getStorageDesign());
		// On this path, only OID columns get a new identity; an identity column found by name and
		// id gets none.
		if (((Column) proxy.getObject()).isOid()) {
			proxy.setColumnIdentity(((AbstractStorageDesignDB2) this
					.getStorageDesign()).getColumnIdentitySet()
					.createColumnIdentity());
		}
		return proxy;
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet#doAfterAdd(oracle.dbtools.crest.model.design.storage.RelationalObjectProxy)
	 */
	public void doAfterAdd(RelationalObjectProxy proxy) {
		ColumnProxyDB2 colProxy = (ColumnProxyDB2) proxy;
		Column col = (Column) colProxy.getObject();
		// getDefaultValueConstant may already copy the column's default when the proxy is loaded,
		// so this block runs only when that still leaves the constant null or empty.
		String df = colProxy.getDefaultValueConstant();
		if (df == null
				|| "".equalsIgnoreCase(df)) {		
			df = col.getDefaultValue();
			boolean flag = col.getUsesDefaultValue();
			colProxy.setDefault(flag);
			// When the column uses a default, the mode becomes choice index 1, "constant", and the
			// column's default becomes the constant. Each setter fires its own change, including
			// the second setDefault.
			if (flag) {
				colProxy.setDefaultValue(ColumnProxyDB2
						.getDefaultValueChoices()[1]);
				colProxy.setDefaultValueConstant(df);
				colProxy.setDefault(true);
			}
		}
	}

	public ColumnProxyDB2 getByName(String name) {		
		for (Iterator it = iterator(); it.hasNext();) {
			ColumnProxyDB2 colp = (ColumnProxyDB2) it.next();
			// A null name throws here. When names repeat, the first proxy in iteration order is
			// returned, and null is returned when there is no match.
			if (name.equals(colp.getName())) {
				return colp;
			}
		}
		return null;
	}
}

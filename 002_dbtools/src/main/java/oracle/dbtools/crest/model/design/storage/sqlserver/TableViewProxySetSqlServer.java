package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableViewProxySet;

/**
 * Class TableViewProxySetSqlServer.
 */
public class TableViewProxySetSqlServer extends TableViewProxySet {

	/**
	 * Constructor TableViewProxySetSqlServer.
	 * 
	 * @param design
	 */
	public TableViewProxySetSqlServer(StorageDesign design) {
		super(design);
	}

	/**
	 * Creates new proxy for given object
	 * 
	 * @param object
	 * @return RelationalObjectProxy
	 */
	public RelationalObjectProxy createProxy(DesignObject object) {
		// The cast assumes this set only ever receives TableView objects; anything else throws
		// ClassCastException here.
		return new TableViewProxySqlServer((TableView) object, getStorageDesign());
	}

	/**
	 * Creates new proxy
	 * 
	 * @param design
	 * @param id
	 * @param name
	 * @return RelationalObjectProxy
	 */
	protected RelationalObjectProxy createProxy(Design design, String id,
			String name) {
		return new TableViewProxySqlServer(design, id, name,
				getStorageDesign());
	}

	/**
	 * Method getByName.
	 * 
	 * @param name
	 * @return TableViewProxySqlServer
	 */
	public TableViewProxySqlServer getByName(String name) {
		// The lookup ignores case and returns the first match in iteration order. A null name
		// throws NullPointerException, and null is returned when nothing matches.
		for (Iterator iter = iterator(); iter.hasNext();) {
			// Every element of this set is assumed to be a TableViewProxySqlServer, because both
			// createProxy methods only ever build that type.
			TableViewProxySqlServer object = (TableViewProxySqlServer) iter
					.next();
			if (name.equalsIgnoreCase(object.getName())) {
				return object;
			}
		}
		return null;
	}
}

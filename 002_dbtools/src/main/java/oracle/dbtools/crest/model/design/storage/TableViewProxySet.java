/*
 * Exposes the table views of the physical design as storage-level proxies. The source objects come
 * from the physical design's table view set. Each one is wrapped in a TableViewProxy tied to this
 * storage design, and callers can look one up by schema and name.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.Iterator;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class TableViewProxySet extends ProxyDesignObjectSet {


	public TableViewProxySet(StorageDesign design) {
		super(design);
	}

	
	protected DesignObjectSet getPhysicalDesignObjectSet() {
		return getStorageDesign().getPhysicalDesign().getTableViewSet();
	}
	
	
	/**
	 *  @param obj the object on which the new proxy should be based
	 */
	protected RelationalObjectProxy createProxy(DesignObject obj) {
		TableViewProxy result = new TableViewProxy((TableView)obj, getStorageDesign());
		return result;
	}

	
	protected RelationalObjectProxy createProxy(Design design, String schema, String objName) {
		TableViewProxy result = new TableViewProxy(design, schema, objName, getStorageDesign());
		return result;
	}

	/**
	 * Return the element with the given schema and name if it is contained in the set.
	 */
	public TableViewProxy getBySchemaAndName(String schemaName, String tableViewName) {
		TableViewProxy result = null;
		// Scans the set in order. The first proxy that matches wins, and null is returned when
		// none does.
		Iterator it = getElements().iterator();
		while (it.hasNext()) {
			TableViewProxy tableViewProxy = (TableViewProxy) it.next();
			// Both tests ignore case, so schema "hr" and name "emp_v" match a proxy under user
			// schema HR that is named EMP_V.
			if ((tableViewProxy.getUserSchema() != null) && (tableViewProxy.getUserSchema().getName().equalsIgnoreCase(schemaName))
							&& (tableViewName.equalsIgnoreCase(tableViewProxy.getName()))) {
				result = tableViewProxy;
				break;
			}
			// When the user-schema test fails, this falls back to the schema string held by the
			// underlying TableView. The proxy's own name must still match.
			TableView tableView = (TableView) tableViewProxy.getObject();
			if (tableView.getSchema().equalsIgnoreCase(schemaName) && tableViewName.equalsIgnoreCase(tableViewProxy.getName())) {
				result = tableViewProxy;
				break;
			}
		}
		return result;
	}
	  
	public Icon getIcon() {
		 return GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON", 16);
	}
}

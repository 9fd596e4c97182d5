/*
 * Builds DB2 v8 view proxies and gives each one the default owner from the application settings,
 * reusing an owner with that name or creating one. The two createProxy overloads share this owner
 * step. They differ in how the proxy is constructed and in which owner names are skipped. Unlike
 * the table proxy set, no tablespace or database defaults are applied here, and the owner step
 * does not depend on loading.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxySetDB2;

public class TableViewProxySetDB2v80 extends TableViewProxySetDB2 {
	public TableViewProxySetDB2v80(StorageDesign parent) {
		super(parent);
	}

	protected RelationalObjectProxy createProxy(DesignObject object) {
		TableViewProxyDB2v80 tableViewProxy = new TableViewProxyDB2v80((TableView)object, getStorageDesign());
		
		String strDefaultDB2Owner = getDesign().getAppView().getSettings().getDefaultDB2Owner();
		
		// The checks trim the name and ignore case, and they skip null, blank, "[Implicit]" and
		// "PUBLIC". For example, "Implicit" without brackets is not skipped and becomes an owner.
		if (strDefaultDB2Owner != null && !"".equalsIgnoreCase(strDefaultDB2Owner.trim()) 
				&& !"[Implicit]".equalsIgnoreCase(strDefaultDB2Owner.trim())
				&& !"PUBLIC".equalsIgnoreCase(strDefaultDB2Owner.trim())) {
			
			Owner defaultOwner = null;
			
			// The lookup and the new owner's name use the setting untrimmed, while the skip checks
			// above use the trimmed form.
			if (((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(strDefaultDB2Owner) == null) {
				defaultOwner = (Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().createElement(null);
				defaultOwner.setName(strDefaultDB2Owner);
			} else {			
				defaultOwner = (Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(strDefaultDB2Owner);			
			}
			
			tableViewProxy.setOwner(defaultOwner);
		}
		
		return tableViewProxy;
	}

	protected RelationalObjectProxy createProxy(Design design, String name, String nl) {
		// The arguments name and nl are passed to the constructor parameters called ownerName and
		// name.
		TableViewProxyDB2v80 tableViewProxy = new TableViewProxyDB2v80(design, name, nl, getStorageDesign());
		
		String strDefaultDB2Owner = getDesign().getAppView().getSettings().getDefaultDB2Owner();
		
		// This overload skips only a null or blank name and "[Implicit]"; "PUBLIC" becomes an
		// owner here.
		if (strDefaultDB2Owner != null && !"".equalsIgnoreCase(strDefaultDB2Owner.trim()) 
				&& !"[Implicit]".equalsIgnoreCase(strDefaultDB2Owner.trim())) {
			
			Owner defaultOwner = null;
			
			if (((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(strDefaultDB2Owner) == null) {
				defaultOwner = (Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().createElement(null);
				defaultOwner.setName(strDefaultDB2Owner);
			} else {			
				defaultOwner = (Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(strDefaultDB2Owner);			
			}
			
			tableViewProxy.setOwner(defaultOwner);
		}

		return tableViewProxy;
	}
}

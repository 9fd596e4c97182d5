/*
 * Builds DB2 v8 table proxies for a storage design and fills in defaults from the application
 * settings. Both createProxy overloads construct the proxy and then, unless the storage design is
 * loading, may attach a new tablespace bound to the configured default database. Each then sets
 * the default owner, reusing an owner of that name or creating one. Only the overload that takes a
 * table object also names the new tablespace with the tablespace naming rule. doAfterAdd runs on a
 * proxy already placed in the set and flags summary tables as materialized queries.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableProxySetDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;

public class TableProxySetDB2v80 extends TableProxySetDB2 {
	public TableProxySetDB2v80(StorageDesign parent) {
		super(parent);
	}

	public RelationalObjectProxy createProxy(DesignObject object) {		
		TableProxyDB2v80 proxy = new TableProxyDB2v80((Table)object, getStorageDesign());
		// While the storage design is loading, no tablespace is created, so loading by itself
		// never adds tablespaces here.
		if (!getStorageDesign().isLoading()) {
			String strDefaultDB2Database = getDesign().getAppView().getSettings().getDefaultDB2Database();
			DataBaseDB2 defaultDB = null;
			
			if (strDefaultDB2Database != null) { 
				// A default database name that matches no database leaves defaultDB null, and that
				// skips the tablespace step below.
				defaultDB = (DataBaseDB2)((AbstractStorageDesignDB2)getStorageDesign()).getDataBaseSet().getByName(strDefaultDB2Database);
			}
			
			// A tablespace per table requires both a resolved default database and the
			// newDB2TableSpacePerTable setting; the proxy is linked to the tablespace before the
			// tablespace is linked to the database.
			if (defaultDB != null && getDesign().getAppView().getSettings().newDB2TableSpacePerTable()) {
				TableSpaceDB2 tablespace = ((AbstractStorageDesignDB2)getStorageDesign()).getTableSpaceSet().createTableSpace();
				proxy.setTableSpace(tablespace);
				tablespace.setDataBase(defaultDB);
				
				String strNamingRuleTablespaceDB2 = getDesign().getAppView().getSettings().getNamingRuleTablespaceDB2();
				// The name is derived from the table name, the naming rule setting and the name of
				// the table's design part.
				tablespace.setName(ApplyNamingStandards.createTableSpaceDB2_Name(object.getName(), strNamingRuleTablespaceDB2,
	        			object.getDesignPart().getName()));				
	        	// synchronizeStorageTemplateName is called only after the tablespace has its final
	        	// name, only when the template-per-tablespace setting is on, and only when a
	        	// template is attached.
	        	if (getDesign().getAppView().getSettings().newDB2StorageTemplatePerTableSpace() && tablespace.getStorageTemplate() != null) {
	        		tablespace.synchronizeStorageTemplateName();
	        	}
			}
		}
		
		String strDefaultDB2Owner = getDesign().getAppView().getSettings().getDefaultDB2Owner();
		
		// The owner step runs even while loading. A null or blank name, "[Implicit]" or "PUBLIC"
		// sets no owner; the checks trim the name and ignore case, so " public " is skipped too.
		if (strDefaultDB2Owner != null && !"".equalsIgnoreCase(strDefaultDB2Owner.trim()) 
				&& !"[Implicit]".equalsIgnoreCase(strDefaultDB2Owner.trim())
				&& !"PUBLIC".equalsIgnoreCase(strDefaultDB2Owner.trim())) {
			
			Owner defaultOwner = null;
			
			// The lookup and the new owner's name both use the setting untrimmed, while the skip
			// checks above use the trimmed form.
			if (((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(strDefaultDB2Owner) == null) {
				defaultOwner = (Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().createElement(null);
				defaultOwner.setName(strDefaultDB2Owner);
			} else {			
				defaultOwner = (Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(strDefaultDB2Owner);			
			}
			
			proxy.setOwner(defaultOwner);
		}
		
		return proxy;
	}

	protected RelationalObjectProxy createProxy(Design design, String name, String nl) {
		TableProxyDB2v80 proxy = new TableProxyDB2v80(design, name, nl, getStorageDesign());
		// Unlike the other overload, the new tablespace keeps whatever name createTableSpace gave
		// it.
		if (!getStorageDesign().isLoading()) {
			String strDefaultDB2Database = getDesign().getAppView().getSettings().getDefaultDB2Database();
			DataBaseDB2 defaultDB = null;
			
			if (strDefaultDB2Database != null) { 
				defaultDB = (DataBaseDB2)((AbstractStorageDesignDB2)getStorageDesign()).getDataBaseSet().getByName(strDefaultDB2Database);
			}
			
			if (defaultDB != null && getDesign().getAppView().getSettings().newDB2TableSpacePerTable()) {
				TableSpaceDB2 tablespace = ((AbstractStorageDesignDB2)getStorageDesign()).getTableSpaceSet().createTableSpace();
				proxy.setTableSpace(tablespace);
				tablespace.setDataBase(defaultDB);
			}
		}
		
		String strDefaultDB2Owner = getDesign().getAppView().getSettings().getDefaultDB2Owner();
		
		// This overload skips only a null or blank name and "[Implicit]"; "PUBLIC" is turned into
		// an owner here.
		if (strDefaultDB2Owner != null && !"".equalsIgnoreCase(strDefaultDB2Owner.trim()) 
				&& !"[Implicit]".equalsIgnoreCase(strDefaultDB2Owner.trim())) {
			
			Owner defaultOwner = null;
			
			if (((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(strDefaultDB2Owner) == null) {
				defaultOwner = (Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().createElement(null);
				defaultOwner.setName(strDefaultDB2Owner);
			} else {			
				defaultOwner = (Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(strDefaultDB2Owner);			
			}
			
			proxy.setOwner(defaultOwner);
		}
		
		return proxy;
	}
	
	@Override
	public void doAfterAdd(RelationalObjectProxy proxy) {
		// The cast relies on this set holding TableProxyDB2v80 proxies, which both createProxy
		// methods produce.
		TableProxyDB2v80 tableProxy = (TableProxyDB2v80)proxy;
		
		Table table = (Table)tableProxy.getObject();
		
		// summary table case
		if (!table.isBeingRecreated()) {
			String strClassificationName = getDesign().getDLSettings().getClassificationTypeNameByID(table.getTypeID());
			// Only tables that are not being recreated reach this check. A summary classification
			// sets the first entry of YES_NO_STATES as the materialized query value; other types
			// leave it unchanged.
			if (strClassificationName.equals(ContainerObject.TYPE_SUMMARY)) {
				tableProxy.setMaterializedQuery(TableProxyDB2v80.YES_NO_STATES[0]);
			}
		}
	}	
}

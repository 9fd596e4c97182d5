/*
 * Builds DB2 table proxies and applies the application's DB2 defaults to each new one. Both
 * factories create the proxy and, when the storage design is not loading, may give it a fresh
 * tablespace in the default database. Either way, the default owner setting is applied by reusing
 * an owner of that name or creating one. The object-based factory also names the new tablespace by
 * the tablespace naming rule and can sync its storage template name. The id-based factory does
 * neither and accepts PUBLIC as an owner.
 */
package oracle.dbtools.crest.model.design.storage.db2.v70;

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

public class TableProxySetDB2v70 extends TableProxySetDB2 {

	public TableProxySetDB2v70(StorageDesign storageDesign) {
		super(storageDesign);
	}

	/**
	 * The design object must be a relational Table, or the cast throws.
	 */
	public RelationalObjectProxy createProxy(DesignObject designObject) {
		TableProxyDB2v70 table = new TableProxyDB2v70((Table)designObject, getStorageDesign());
		// While the storage design is loading, no tablespace is created, and only the owner
		// default below applies.
		if (!getStorageDesign().isLoading()) {
			DataBaseDB2 database = null;
			String ref = getDesign().getAppView().getSettings().getDefaultDB2Database();
			if (ref != null) {
				database = (DataBaseDB2)((AbstractStorageDesignDB2)getStorageDesign()).getDataBaseSet().getByName(ref);
			}
			// A tablespace is added only when the default database name matches an existing
			// database and the per-table setting is on; if the name matches nothing, no tablespace
			// is added.
			if (database != null && getDesign().getAppView().getSettings().newDB2TableSpacePerTable()) {
			    TableSpaceDB2 tableSpaceDB2 = ((AbstractStorageDesignDB2)getStorageDesign()).getTableSpaceSet().createTableSpace();
				table.setTableSpace(tableSpaceDB2);
				tableSpaceDB2.setDataBase(database);
				String tableSpaceNameFormat = getDesign().getAppView().getSettings().getNamingRuleTablespaceDB2();
				// The name is derived from the table name, the naming format setting and the name
				// of the table's design part.
				String tableSpaceName = ApplyNamingStandards.createTableSpaceDB2_Name(designObject.getName(), tableSpaceNameFormat, designObject.getDesignPart().getName());
				tableSpaceDB2.setName(tableSpaceName);
				// The template name is synced only when that setting is on and the new tablespace
				// already has a storage template.
				if (getDesign().getAppView().getSettings().newDB2StorageTemplatePerTableSpace() &&
					tableSpaceDB2.getStorageTemplate() != null) {
					tableSpaceDB2.synchronizeStorageTemplateName();
				}
			}
		}
		String ref = getDesign().getAppView().getSettings().getDefaultDB2Owner();
		// Blank, [Implicit] and PUBLIC values are compared trimmed and ignoring case, so " public
		// " is skipped, but the lookup and the new owner's name below use ref untrimmed.
		if (ref != null && !ref.trim().equalsIgnoreCase("") && !ref.trim().equalsIgnoreCase("[Implicit]") && !ref.trim().equalsIgnoreCase("PUBLIC")) {
			Owner owner = null;
			// Looking the owner up by name first lets proxies that share a default owner share one
			// Owner object instead of creating one per table.
			if (((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(ref) == null) {
				owner = ((Owner) (((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet()).createElement(ref));
				owner.setName(ref);
			} else {
				owner = (Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(ref);
			}
			table.setOwner(owner);
		}
		return table;
	}

	
	/**
	 * Same flow for proxies rebuilt from an id and a reference, but the new tablespace only gets
	 * its database and no generated name.
	 */
	protected RelationalObjectProxy createProxy(Design design, String objectId, String objectRef) {
		TableProxyDB2v70 table = new TableProxyDB2v70(design, objectId, objectRef, getStorageDesign());
		if (!getStorageDesign().isLoading()) {
			DataBaseDB2 database = null;
			String ref = getDesign().getAppView().getSettings().getDefaultDB2Database();
			if (ref != null) {
				database = (DataBaseDB2)((AbstractStorageDesignDB2)getStorageDesign()).getDataBaseSet().getByName(ref);
			}
			if (database != null && getDesign().getAppView().getSettings().newDB2TableSpacePerTable()) {
			    TableSpaceDB2 tableSpaceDB2 = ((AbstractStorageDesignDB2)getStorageDesign()).getTableSpaceSet().createTableSpace();
				table.setTableSpace(tableSpaceDB2);
				tableSpaceDB2.setDataBase(database);
			}
		}
		String ref = getDesign().getAppView().getSettings().getDefaultDB2Owner();
		// PUBLIC is not filtered here, so a PUBLIC default becomes an owner named PUBLIC.
		if (ref != null && !ref.trim().equalsIgnoreCase("") && !ref.trim().equalsIgnoreCase("[Implicit]")) {
			Owner owner = null;
			if (((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(ref) == null) {
				owner = ((Owner) (((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet()).createElement(ref));
				owner.setName(ref);
			} else {
				owner = (Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(ref);
			}
			table.setOwner(owner);
		}
		return table;
	}
}

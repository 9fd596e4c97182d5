/*
 * Copies a DB2 table proxy's storage settings onto the proxy of the same-named table in another
 * storage design. The target table is found by name in the target's physical design, and its proxy
 * is then found by object ID. The copy runs only when that proxy exists and this source is not
 * raw. Synonyms, triggers, owner and tablespace are each matched by name in the target, created
 * and flagged raw when absent, and attached to the target proxy. Finally the scalar table settings
 * are copied and the target is marked non-raw.
 */
package oracle.dbtools.crest.model.design.storage.db2.v70;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.SynonymDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;

public class TableProxyDB2v70 extends TableProxyDB2 {

	public TableProxyDB2v70(Table table, StorageDesign storageDesign) {
		super(table, storageDesign);
	}

	public TableProxyDB2v70(Design design, String objectId, String objectRef, StorageDesign storageDesign) {
		super(design, objectId, objectRef, storageDesign);

	}

	/**
	 * The argument must be a StorageDesignDB2v70, or the casts throw ClassCastException; this
	 * proxy is only read and the target proxy is written.
	 */
	public void copy(StorageDesign storageDesign) {
	    // Looks up the target's physical design table with the same name; if getByName
	    // returns null, there is no proxy and nothing is copied.
	    Table relationalTable = (Table)((StorageDesignDB2v70)storageDesign).getPhysicalDesign().getTableSet().getByName(getObject().getName());
		TableProxyDB2v70 tableDB2v70 = null;
		// A null table lookup short-circuits to a null proxy, so getObjectID is never called on
		// null.
		RelationalObjectProxy tableProxy = relationalTable == null ? null : ((StorageDesignDB2v70) storageDesign).getTableProxySet().getProxy(relationalTable.getObjectID());
		// A raw source leaves tableDB2v70 null, so nothing at all is copied even when a target
		// proxy exists.
		if (tableProxy != null && !isRawObject()) {
		    tableDB2v70 = (TableProxyDB2v70)tableProxy;
		}
		if (tableDB2v70 != null) {
			tableDB2v70.setName(getName());
			// Each source synonym is looked up by name in the target synonym set; an existing one
			// is repointed at the target table, and a missing one is created with the same name
			// and flagged raw.
			for (Iterator iterator = getSynonyms().iterator(); iterator.hasNext();) {
				SynonymDB2 synonymDB2 = (SynonymDB2)iterator.next();
				SynonymDB2 synonym = (SynonymDB2)((StorageDesignDB2v70)storageDesign).getSynonymSet().getByName(synonymDB2.getName());
				if (synonym == null) {
					synonym = ((StorageDesignDB2v70)storageDesign).getSynonymSet().createSynonym();
					synonym.setName(synonymDB2.getName());
					synonym.setRawObject(true);
					synonym.setTable(tableDB2v70);
				} else {
					synonym.setTable(tableDB2v70);
				}
			}
			for (Iterator iterator = getTriggers().iterator(); iterator.hasNext();) {
				// Every trigger on the source must be a TriggerDB2v70, or this cast throws.
				TriggerDB2v70 trigger = (TriggerDB2v70)iterator.next();
				TriggerDB2v70 triggerDB2v70 = (TriggerDB2v70)((StorageDesignDB2v70)storageDesign).getTriggerSet().getByName(trigger.getName());
				if (triggerDB2v70 == null) {
					triggerDB2v70 = (TriggerDB2v70)((StorageDesignDB2v70)storageDesign).getTriggerSet().createTrigger();
					triggerDB2v70.setName(trigger.getName());
					triggerDB2v70.setRawObject(true);
					triggerDB2v70.setTable(tableDB2v70);
					// After each trigger is linked, the target proxy is handed the whole target
					// trigger set, whether the trigger was found or newly created.
					tableDB2v70.addTriggersFromDesign(((StorageDesignDB2v70)storageDesign).getTriggerSet());
				} else {
					triggerDB2v70.setTable(tableDB2v70);
					tableDB2v70.addTriggersFromDesign(((StorageDesignDB2v70)storageDesign).getTriggerSet());
				}
			}
			// With no source owner the target keeps whatever owner it already had.
			if (getOwner() != null) {
				Owner owner = (Owner)((StorageDesignDB2v70)storageDesign).getOwnerSet().getByName(getOwner().getName());
				if (owner == null) {
					// A new owner is created with a null id and takes its name from the source
					// owner.
					owner = ((Owner) (((StorageDesignDB2v70)storageDesign).getOwnerSet()).createElement(null));
					owner.setName(getOwner().getName());
					owner.setRawObject(true);
					tableDB2v70.setOwner(owner);
				} else {
					tableDB2v70.setOwner(owner);
				}
			}
			// As with the owner, a source without a tablespace leaves the target's tablespace
			// unchanged.
			if (getTableSpace() != null) {
			    TableSpaceDB2 tableSpace = (TableSpaceDB2)((StorageDesignDB2v70)storageDesign).getTableSpaceSet().getByName(getTableSpace().getName());
				if (tableSpace == null) {
					tableSpace = ((StorageDesignDB2v70)storageDesign).getTableSpaceSet().createTableSpace();
					tableSpace.setName(getTableSpace().getName());
					tableSpace.setRawObject(true);
					tableDB2v70.setTableSpace(tableSpace);
				} else {
					tableDB2v70.setTableSpace(tableSpace);
				}
			}
			// These values are copied as they are, so a null or empty source value overwrites the
			// target's value.
			tableDB2v70.setObid(getObid());
			tableDB2v70.setEditProc(getEditProc());
			tableDB2v70.setValidProc(getValidProc());
			tableDB2v70.setAudit(getAudit());
			tableDB2v70.setDataCapture(getDataCapture());
			tableDB2v70.setDropRestrict(getDropRestrict());
			tableDB2v70.setCcsid(getCcsid());
			tableDB2v70.setLabel(getLabel());
			tableDB2v70.setComment(getComment());
			tableDB2v70.setCommentInRDBMS(getCommentInRDBMS());
			// Cleared last, so the target counts as a filled object only once every setting above
			// has been written.
			tableDB2v70.setRawObject(false);
		}
	}
}

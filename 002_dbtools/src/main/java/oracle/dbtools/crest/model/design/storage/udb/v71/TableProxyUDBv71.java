/*
 * Carries a table proxy's storage settings into another storage design, matching objects by name.
 * copy finds the target design's table that has this proxy's table name and takes that table's
 * proxy from the target's proxy set by object ID. It then writes the name, triggers, schema, table
 * spaces, logging, summary-query and comment settings onto that proxy. Triggers, schemas and table
 * spaces are looked up by name in the target and created there as raw placeholders when absent, so
 * the target proxy refers to the target design's own objects. The target proxy is marked not raw
 * at the end.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;

public class TableProxyUDBv71 extends TableProxyUDB{
	public TableProxyUDBv71(Table table, StorageDesign design) {
		super(table, design);
	}

	public TableProxyUDBv71(Design design, String id, String name, StorageDesign storageDesign) {
		super(design, id, name, storageDesign);
	}
	@Override
	public int getMaxNameLength() {
		return 128;
	}
	@Override
	public void copy(StorageDesign design) {
		// If the target design holds no table with the same name as this proxy's table, table is
		// null and nothing is copied.
		Table table = (Table) ((StorageDesignUDBv71)design).getPhysicalDesign().getTableSet().getByName(getObject().getName());
		TableProxyUDBv71 tableProxyUDBv71 = null;
		RelationalObjectProxy ro = table == null ? null : ((TableProxySetUDBv71)((StorageDesignUDBv71)design).getTableProxySet()).getProxy(table.getObjectID());
		// A raw source copies nothing: tableProxyUDBv71 stays null even when a matching proxy
		// exists, so the whole block below is skipped.
		if(ro != null && !isRawObject()){
			tableProxyUDBv71 = (TableProxyUDBv71) ro;
		}
		if(tableProxyUDBv71 != null){
			tableProxyUDBv71.setName(getName());
			// Each trigger of this proxy is matched by name in the target trigger set, and a
			// missing one is created as a raw placeholder. Either way the trigger is bound to the
			// target proxy. After every binding, the target proxy is handed the whole target
			// trigger set, not just the trigger just bound.
			for (Iterator iterator = triggers.iterator(); iterator.hasNext();) {
				TriggerUDBv71 obj = (TriggerUDBv71) iterator.next();
				TriggerUDBv71 target = (TriggerUDBv71) ((StorageDesignUDBv71)design).getTriggerSet().getByName(obj.getName());
				if(target == null){
					target = (TriggerUDBv71) ((StorageDesignUDBv71)design).getTriggerSet().createTrigger();
					target.setName(obj.getName());
					target.setRawObject(true);
					target.setTable(tableProxyUDBv71);
					tableProxyUDBv71.addTriggersFromDesign(((StorageDesignUDBv71)design).getTriggerSet());
				}else{
					target.setTable(tableProxyUDBv71);
					tableProxyUDBv71.addTriggersFromDesign(((StorageDesignUDBv71)design).getTriggerSet());	
				}
			}
			// The schema, table space, index table space and long table space all follow the same
			// find-by-name-or-create-raw pattern. A null reference on this proxy skips that step
			// and leaves the target's current value unchanged.
			if(getSchema() != null){
				SchemaUDBv71 target = (SchemaUDBv71) ((StorageDesignUDBv71)design).getSchemaSet().getByName(getSchema().getName());
				if(target == null){
					target = (SchemaUDBv71) ((StorageDesignUDBv71)design).getSchemaSet().createSchema();
					target.setName(getSchema().getName());
					target.setRawObject(true);
					tableProxyUDBv71.setSchema(target);
				}else{
					tableProxyUDBv71.setSchema(target);
				}
			}
			tableProxyUDBv71.setPartKeyHashing(getPartKeyHashing());
			if(getTableSpace() != null){
				TableSpaceUDBv71 target = (TableSpaceUDBv71) ((StorageDesignUDBv71)design).getTableSpaceSet().getByName(getTableSpace().getName());
				if(target == null){
					target = (TableSpaceUDBv71) ((StorageDesignUDBv71)design).getTableSpaceSet().createTableSpace();
					target.setName(getTableSpace().getName());
					target.setRawObject(true);
					tableProxyUDBv71.setTableSpace(target);
				}else{
					tableProxyUDBv71.setTableSpace(target);
				}
			}
			if(getIndexInTableSpace() != null){
				TableSpaceUDBv71 target = (TableSpaceUDBv71) ((StorageDesignUDBv71)design).getTableSpaceSet().getByName(getIndexInTableSpace().getName());
				if(target == null){
					target = (TableSpaceUDBv71) ((StorageDesignUDBv71)design).getTableSpaceSet().createTableSpace();
					target.setName(getIndexInTableSpace().getName());
					target.setRawObject(true);
					tableProxyUDBv71.setIndexInTableSpace(target);
				}else{
					tableProxyUDBv71.setIndexInTableSpace(target);
				}
			}
			if(getLongInTableSpace() != null){
				TableSpaceUDBv71 target = (TableSpaceUDBv71) ((StorageDesignUDBv71)design).getTableSpaceSet().getByName(getLongInTableSpace().getName());
				if(target == null){
					target = (TableSpaceUDBv71) ((StorageDesignUDBv71)design).getTableSpaceSet().createTableSpace();
					target.setName(getLongInTableSpace().getName());
					target.setRawObject(true);
					tableProxyUDBv71.setLongInTableSpace(target);
				}else{
					tableProxyUDBv71.setLongInTableSpace(target);
				}
			}
			tableProxyUDBv71.setInitialLogging(getInitialLogging());
			tableProxyUDBv71.setDataCapture(getDataCapture());
			tableProxyUDBv71.setFederated(getFederated());
			tableProxyUDBv71.setSummaryQuery(getSummaryQuery());
			// Columns travel as the toString text of this proxy's column set, and the target
			// rebuilds its column list from that text.
			tableProxyUDBv71.recreateColumnListSet(getColumnSet().toString());
			tableProxyUDBv71.setSummaryQueryDefinition(getSummaryQueryDefinition());
			tableProxyUDBv71.setSummaryStatus(getSummaryStatus());
			tableProxyUDBv71.setSummaryMaintenance(getSummaryMaintenance());
			tableProxyUDBv71.setSummaryRefreshOptions(getSummaryRefreshOptions());
			tableProxyUDBv71.setSummaryQueryOptimization(getSummaryQueryOptimization());
			tableProxyUDBv71.setSummaryIdentityColumn(getSummaryIdentityColumn());
			tableProxyUDBv71.setSummaryCopyColumnDefaults(getSummaryCopyColumnDefaults());
			tableProxyUDBv71.setReplicated(getReplicated());
			tableProxyUDBv71.setComment(getComment());
			tableProxyUDBv71.setCommentInRDBMS(getCommentInRDBMS());
			// Cleared only after every setting is written; the placeholders created above keep
			// their raw flag.
			tableProxyUDBv71.setRawObject(false);
		}
	}
	
	
}

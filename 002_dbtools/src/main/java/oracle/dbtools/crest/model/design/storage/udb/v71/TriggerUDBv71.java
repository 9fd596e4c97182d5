/*
 * Copies a trigger into another storage design by name. copy uses an existing same-named trigger
 * only when this source is not raw, and creates one when none exists. It then sets the schema,
 * found by name or created as a raw placeholder. It copies timing, scope, transition names,
 * condition, order, the column set as text, body and comments, and clears the raw flag last.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.TriggerUDB;

public class TriggerUDBv71 extends TriggerUDB{

	public TriggerUDBv71(StorageDesign design) {
		super(design);
	}
	
	public void copy(StorageDesign design) {
		TriggerUDBv71 target = null;
		StorageObject triggerV71 = (StorageObject) ((StorageDesignUDBv71)design).getTriggerSet().getByName(getName());
		// For example, copying a raw trigger named T into a design that already holds a T leaves
		// that T unchanged, because target stays null.
		if(triggerV71 != null){
			if(!isRawObject()){
				target = (TriggerUDBv71) triggerV71;
			}
		} else {
			target = (TriggerUDBv71) ((StorageDesignUDBv71)design).getTriggerSet().createTrigger();
		}
		if(target != null){
			target.setName(getName());
			if(getSchema() != null){
				SchemaUDBv71 schemaTarget = (SchemaUDBv71) ((StorageDesignUDBv71)design).getSchemaSet().getByName(getSchema().getName());
				if(schemaTarget == null){
					schemaTarget = (SchemaUDBv71) ((StorageDesignUDBv71)design).getSchemaSet().createSchema();
					schemaTarget.setName(getSchema().getName());
					schemaTarget.setRawObject(true);
					target.setSchema(schemaTarget);
				} else {
					target.setSchema(schemaTarget);
				}
			}
			target.setActions(getActions());
			target.setTriggerTime(getTriggerTime());
			target.setScope(getScope());
			target.setRef_OLD_AS(getRef_OLD_AS());
			target.setRef_NEW_AS(getRef_NEW_AS());
			target.setOLD_TABLE_AS(getOLD_TABLE_AS());
			target.setNEW_TABLE_AS(getNEW_TABLE_AS());
			target.setCondition(getCondition());
			target.setOrder(getOrder());
			target.recreateColumnSet(getColumnSet().toString());
			target.setBody(getBody());
			target.setComment(getComment());
			target.setCommentInRDBMS(getCommentInRDBMS());
			target.setRawObject(false);
		}
	}

}

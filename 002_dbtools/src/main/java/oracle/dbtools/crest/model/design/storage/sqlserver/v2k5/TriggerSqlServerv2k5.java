/*
 * Gives SQL Server 2005 triggers their own property dialog and a copy into another storage design.
 * The copy is matched by name and receives the schema and the trigger's timing, actions, options,
 * body and comment.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.TriggerPropertyDialogSqlServerv2k5;

public class TriggerSqlServerv2k5 extends TriggerSqlServer {

	public TriggerSqlServerv2k5(StorageDesign sd) {
		super(sd);
	}
	
	public void showPropertyDialog() {
		// A dialog opens only when none is already visible for this trigger.
		if (!isDialogVisible() ) {
			new TriggerPropertyDialogSqlServerv2k5(getDesign().getAppView(),getStorageDesign(),this).show();
		}
	}
	
	/**
	 * A same-named trigger in the target is overwritten only when this trigger is not raw; when
	 * this one is raw, nothing is copied. If no trigger has that name, a new one is created and
	 * filled.
	 */
	public void copy(StorageDesign storageDesign) {
		TriggerSqlServerv2k5 triggerCopy = null;
		StorageObject trigger = (StorageObject) ((StorageDesignSqlServerv2k5) storageDesign)
				.getTriggerSet().getByName(getName());
		if (trigger != null) {
			if (!isRawObject()) {
				triggerCopy = (TriggerSqlServerv2k5) trigger;
			}
		} else {
			triggerCopy = (TriggerSqlServerv2k5) ((StorageDesignSqlServerv2k5) storageDesign)
					.getTriggerSet().createTrigger();
		}

		if (triggerCopy != null) {
			triggerCopy.setName(getName());

			// copy the schema.
			if (getSchema() != null) {
				// The schema is matched by name in the target or created as a raw schema with the
				// same name.
				SchemaSqlServerv2k5 schCopy = (SchemaSqlServerv2k5) ((StorageDesignSqlServerv2k5) storageDesign)
						.getSchemaSet().getByName(getSchema().getName());
				if (schCopy == null) {
					schCopy = (SchemaSqlServerv2k5) ((StorageDesignSqlServerv2k5) storageDesign)
							.getSchemaSet().createSchema();
					schCopy.setName(getSchema().getName());
					schCopy.setRawObject(true);

					triggerCopy.setSchema(schCopy);
				} else {
					triggerCopy.setSchema(schCopy);
				}
			}

			// copy the trigger information.
			triggerCopy.setActions(getActions());
			triggerCopy.setTriggerTime(getTriggerTime());
			triggerCopy.setEncription(getEncription());
			triggerCopy.setForReplication(getForReplication());
			triggerCopy.setExecutionOrder(getExecutionOrder());
			triggerCopy.setBody(getBody());
			
			triggerCopy.setComment(getComment());
			
			// The raw flag is cleared last, after all trigger fields are filled.
			triggerCopy.setRawObject(false);
		}
	}
	
	
	
}

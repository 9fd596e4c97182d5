/*
 * Copies a trigger into a target StorageDesignSqlServerv2k, which the casts require. The target is
 * found by name: a missing one is created, an existing one is reused only when this trigger is not
 * raw, and otherwise nothing happens. The owner is resolved by name, with a raw placeholder when
 * absent. Actions, timing, encryption, replication, execution order, body and comment are then
 * copied, and the target is marked not raw.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSqlServer;

public class TriggerSqlServerv2k extends TriggerSqlServer {

	public TriggerSqlServerv2k(StorageDesign paramStorageDesign) {
		super(paramStorageDesign);
	}

	@Override
	public void copy(StorageDesign paramStorageDesign) {
		TriggerSqlServerv2k triggerSqlServerv2k=null;
		
		StorageObject localTriggerSqlSQverver=(StorageObject)((StorageDesignSqlServerv2k)paramStorageDesign).getTriggerSet().getByName(getName());
		if(localTriggerSqlSQverver!=null)
		{
			if(!isRawObject()) {
				triggerSqlServerv2k=(TriggerSqlServerv2k)localTriggerSqlSQverver;
			}
		} else{
			// Created even when this trigger is raw. The table or view link is not copied here.
			triggerSqlServerv2k =(TriggerSqlServerv2k) ((StorageDesignSqlServerv2k)paramStorageDesign).getTriggerSet().createTrigger();
		}
		
		//Proceed
		if(triggerSqlServerv2k!=null) {
			
			triggerSqlServerv2k.setName(getName());
			
			if(getOwner()!= null) {
				UserSqlServerv2k localUserSqlServer=(UserSqlServerv2k)((StorageDesignSqlServerv2k)paramStorageDesign).getUserSet().getByName(getOwner().getName());
				if(localUserSqlServer == null)
				{	
					localUserSqlServer=(UserSqlServerv2k)((StorageDesignSqlServerv2k)paramStorageDesign).getUserSet().createUser();
					localUserSqlServer.setName(getOwner().getName());
					// A missing owner becomes a name-only user flagged raw.
					localUserSqlServer.setRawObject(true);
					triggerSqlServerv2k.setOwner(localUserSqlServer);
					
				} else {
					//owner found
					triggerSqlServerv2k.setOwner(localUserSqlServer);
				}
			}
			
			triggerSqlServerv2k.setActions(getActions());
			triggerSqlServerv2k.setTriggerTime(getTriggerTime());
			triggerSqlServerv2k.setEncription(getEncription());
			triggerSqlServerv2k.setForReplication(getForReplication());
			triggerSqlServerv2k.setExecutionOrder(getExecutionOrder());
			triggerSqlServerv2k.setBody(getBody());
			triggerSqlServerv2k.setComment(getComment());
			
			triggerSqlServerv2k.setRawObject(false);
		}
		
	}
	
	
}

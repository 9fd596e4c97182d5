/*
 * Creates version 8.1 LUW triggers for the set. Each new trigger gets the given ID, a generated
 * name and the design. It then gets the configured default owner, unless the setting is blank or
 * [Implicit], reusing an owner of that name or creating one.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.TriggerSetUDB;

/**
 * Version 8.1 implementation of <code>TriggerSetUDB</code>.
 */
public class TriggerSetUDBv81 extends TriggerSetUDB
{
	/**
	 * @see oracle.dbtools.crest.model.ModelObjectSet#createElement(String)
	 */
	public ModelIDObject createElement(String id)
	{
		TriggerUDBv81 trigger = new TriggerUDBv81(getStorageDesign());
		trigger.setObjectID(id);
		trigger.setName(createName());
		trigger.setDesign(getDesign());
		
		// Set the default owner of the new trigger
		String defOwnerS = getDesign().getAppView().getSettings().getDefaultUDBOwner();
		if (defOwnerS != null && !"".equalsIgnoreCase(defOwnerS.trim()) &&
		    !"[Implicit]".equalsIgnoreCase(defOwnerS.trim()))
		{
			OwnerUDB defOwner;
			if (((StorageDesignUDBv81)getStorageDesign()).
				getOwnerSet()
				 .getByName(defOwnerS) == null)
			{
				defOwner = (OwnerUDB)((StorageDesignUDBv81)getStorageDesign()).
														  getOwnerSet()
																   .createElement(null);
				defOwner.setName(defOwnerS);
			}
			else
			{
				defOwner = (OwnerUDB)((StorageDesignUDBv81)getStorageDesign()).
				  									 		    getOwnerSet()
			 								 					   .getByName(defOwnerS);
			}
			trigger.setOwner(defOwner);
		}
				
		// The trigger joins the set only after its owner is settled, and is returned so the caller
		// can keep editing it.
		add(trigger);
		return trigger;
	}
}

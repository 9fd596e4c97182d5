package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * Class for sets containing triggers. 
 */
public abstract class TriggerSetDB2 extends StorageObjectSet
{

	/**
	 * Zero-length typed array; only its element type matters.
	 */
	private static final Object[] PROTO_ARRAY = new TriggerDB2[0];

	public Object[] getProtoTypeArray()
	{
		return PROTO_ARRAY;
	}

	/**
	 * Create a trigger for this trigger set. 
	 * The trigger is added to the trigger set. 
	 * 
	 * @return the trigger created. 
	 **/
	public TriggerDB2 createTrigger()
	{
		// A null id is passed on to createElement.
		return createTrigger(null);
	}
	
	public TriggerDB2 createTrigger(String id)
	{
		TriggerDB2 trig = (TriggerDB2) createElement(id);
		String defaultOwnerName = this.getDesign().getAppView().getSettings().getDefaultDB2Owner();
		// The default owner is applied only when it is set, not blank, and not "[Implicit]" or
		// "PUBLIC" (compared ignoring case). The untrimmed name is used for lookup and creation,
		// so surrounding spaces survive.
		if (defaultOwnerName != null && !"".equalsIgnoreCase(defaultOwnerName.trim()) && 
				!"[Implicit]".equalsIgnoreCase(defaultOwnerName.trim()) && !"PUBLIC".equalsIgnoreCase(defaultOwnerName.trim())){
			Owner defaultOwner = null;
			// Reuses an existing owner with that name, otherwise creates one, so repeated calls
			// never add the owner twice.
			if (((AbstractStorageDesignDB2)this.getStorageDesign()).getOwnerSet().getByName(defaultOwnerName) == null){
				defaultOwner = (Owner)((AbstractStorageDesignDB2)this.getStorageDesign()).getOwnerSet().createElement(null);
				defaultOwner.setName(defaultOwnerName);				
			}else{
				defaultOwner = (Owner)((AbstractStorageDesignDB2)this.getStorageDesign()).getOwnerSet().getByName(defaultOwnerName);
			}
			trig.setOwner(defaultOwner);
		}
		return trig;
	}

	/**
	 * Get the (plain text) default prefix for names in this set.
	 * 
	 * @return the default prefix. 
	 **/
	public String getDefaultNamePrefix()
	{
		return "Trg";
	}
}

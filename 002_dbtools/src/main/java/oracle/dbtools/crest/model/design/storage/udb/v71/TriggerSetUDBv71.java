/*
 * Creates triggers for a storage design. Each new trigger gets the given id, a name from
 * createName and the set's design, and is added to the set before an owner is attached. The owner
 * name comes from the default owner setting and is skipped when that setting is null, blank or
 * "[Implicit]". An owner with that name is reused from the owner set or created there.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.TriggerSetUDB;

public class TriggerSetUDBv71 extends TriggerSetUDB{

	@Override
	public ModelIDObject createElement(String id) {
		TriggerUDBv71 trigger = new TriggerUDBv71(getStorageDesign());
		trigger.setObjectID(id);
		String name = createName();
	    trigger.setName(name);
		trigger.setDesign(getDesign());
		super.add(trigger);
		String idOwner = getDesign().getAppView().getSettings().getDefaultUDBOwner();
		if(idOwner != null && !"".equalsIgnoreCase(idOwner.trim()) && !"[Implicit]".equalsIgnoreCase(idOwner.trim())){
			OwnerUDB target = null;
			if(((StorageDesignUDBv71)getStorageDesign()).getOwnerSet().getByName(idOwner) == null){
				target = (OwnerUDB) ((StorageDesignUDBv71)getStorageDesign()).getOwnerSet().createElement(null);
				target.setName(idOwner);
			}else{
				target = (OwnerUDB) ((StorageDesignUDBv71)getStorageDesign()).getOwnerSet().getByName(idOwner);
			}
			trigger.setOwner(target);
		}	
		return trigger;
	}

}

/*
 * Creates version 10g triggers. createElement gives each one the supplied id, a generated name and
 * the set's design, then adds it to the set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerSetOracle;

public class TriggerSetOraclev10g extends TriggerSetOracle{

	public TriggerSetOraclev10g() {
	}

	public ModelIDObject createElement(final String id) {
		TriggerOraclev10g trigger = new TriggerOraclev10g(getStorageDesign());	
		trigger.setObjectID(id);
		trigger.setName(createName());
		trigger.setDesign(getDesign());
	
		add(trigger);
		// The default user becomes the owner only when the design is not loading, so triggers
		// rebuilt during a load do not get it.
		if (!getStorageDesign().isLoading()) {
			trigger.setOwner(((StorageDesignOracle)getStorageDesign()).getDefaultUser());
		}
		return trigger;
	}
}

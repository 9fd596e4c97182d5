/*
 * Creates v9i triggers for this set, each with the given id, a generated name and the design, and
 * adds each one to the set. When the storage design is not loading, the new trigger's owner
 * becomes the design's default user; during loading, no owner is set here.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerSetOracle;

/**
 * TriggerSetOraclev9i
 */
public class TriggerSetOraclev9i extends TriggerSetOracle
{

	public ModelIDObject createElement(String id)
	{
		TriggerOraclev9i triggerOracle = new TriggerOraclev9i(getStorageDesign());
		triggerOracle.setObjectID(id);
		triggerOracle.setName(createName());
		triggerOracle.setDesign(getDesign());
		add(triggerOracle);
		if(!getStorageDesign().isLoading())
			triggerOracle.setOwner(((StorageDesignOracle)getStorageDesign()).getDefaultUser());
		return triggerOracle;
	}
}

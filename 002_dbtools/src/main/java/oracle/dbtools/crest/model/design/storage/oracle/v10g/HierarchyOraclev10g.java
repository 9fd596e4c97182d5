package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.HierarchyOracle;

/**
 * Hierarchy implementation for Oracle 10g.
 */
public class HierarchyOraclev10g extends HierarchyOracle
{
	/**
	 * An existing hierarchy is reused only when this object is not raw, and a missing one is created.
	 * Levels and joins are rebuilt from their string form.
	 */
	public void copy(StorageDesign design)
	{			
		// Search for the name in the same set in the destination design
		HierarchyOraclev10g targetObj = null;
		StorageObject foundObj = (StorageObject)((StorageDesignOraclev10g)design).getHierarchySet().getByName(this.getName());
		// If the object exists, reuse it unless this object is a RAW object
		if (foundObj != null)
		{
			if (!isRawObject())
				targetObj = (HierarchyOraclev10g) foundObj;
		}
		else
			targetObj = (HierarchyOraclev10g)((StorageDesignOraclev10g)design).getHierarchySet().createHierarchy();
		// If we found the object we can now copy all details
		if (targetObj != null)
		{			
			// Set name of target
			targetObj.setName(this.getName());			
	
			// Levels are rebuilt before joins, since the joins may refer to levels.
			targetObj.recreateLevelSet(this.getLevelSet().toString());
			targetObj.recreateJoinSet(this.getJoinSet().toString());
			
			targetObj.setComment(this.getComment());
			targetObj.setRawObject(false);			
		}		
	}
}

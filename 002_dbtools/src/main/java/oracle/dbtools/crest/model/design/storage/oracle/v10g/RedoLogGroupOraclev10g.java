package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.RedoLogGroupOracle;

public class RedoLogGroupOraclev10g extends RedoLogGroupOracle {
	
	/**
	 * An existing same-named group is overwritten only when this group is not raw. A raw source
	 * leaves the existing target group alone.
	 */
	public void copy(StorageDesign design) {
		
		RedoLogGroupOraclev10g group = null;
		StorageObject otherStorageObject = (StorageObject) ((StorageDesignOraclev10g)design).getRedoLogGroupSet().getByName(getName());
		if (otherStorageObject != null) {
			if (!isRawObject()) {
				group = (RedoLogGroupOraclev10g) otherStorageObject;
			}
		} else {
			group = (RedoLogGroupOraclev10g) ((StorageDesignOraclev10g)design).getRedoLogGroupSet().createRedoLogGroup();
		}
		if (group != null) {
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				group.setName(getName());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				group.setFileName(getFileName());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				group.setSize(getSize());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				group.setMeasureUnit(getMeasureUnit());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				group.setReuse(getReuse());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				group.setComment(getComment());
			}
			// Cleared only after all properties are copied.
			group.setRawObject(false);
		}
		
	}

}

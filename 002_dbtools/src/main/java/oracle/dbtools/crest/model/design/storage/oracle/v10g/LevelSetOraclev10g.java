/*
 * Creates v10g levels with the given object ID and a generated name, ties them to this set's
 * storage design and design, and adds them before returning.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.LevelSetOracle;

public class LevelSetOraclev10g extends LevelSetOracle
{
	
	public ModelIDObject createElement(final String objectID)
	{
		LevelOraclev10g level = new LevelOraclev10g(getStorageDesign());
		level.setObjectID(objectID);
		level.setName(createName());
		level.setStorageDesign(getStorageDesign());
		level.setDesign(getDesign());
		add(level);
		return level;
	}

}

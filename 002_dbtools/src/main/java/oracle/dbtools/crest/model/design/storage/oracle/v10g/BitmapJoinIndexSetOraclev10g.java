/*
 * Creates version 10g bitmap join indexes, wiring each to this set's storage design and design,
 * assigning the ID and a generated name, and adding it to the set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.BitmapJoinIndexSetOracle;

public class BitmapJoinIndexSetOraclev10g extends BitmapJoinIndexSetOracle
{
	public ModelIDObject createElement(String objectID)
	{
		BitmapJoinIndexOraclev10g bjIndex = new BitmapJoinIndexOraclev10g();

		bjIndex.setStorageDesign(getStorageDesign());
		bjIndex.setObjectID(objectID);
		bjIndex.setName(createName());
		bjIndex.setDesign(getDesign());
		add(bjIndex);
		return bjIndex;
	}
}

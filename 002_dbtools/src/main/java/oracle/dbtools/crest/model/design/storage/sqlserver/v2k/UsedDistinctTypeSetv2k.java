/*
 * Creates elements for the inherited used-user-defined-data set. Each is a UsedDistinctTypev2k
 * given the set's storage design, the passed object ID, a generated name and the set's design,
 * then added to the set and returned.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.UsedUserDefinedDataSet;

public class UsedDistinctTypeSetv2k extends UsedUserDefinedDataSet {

	@Override
	public ModelIDObject createElement(String paramString) {
		UsedDistinctTypev2k localUsedDistinctTypev2k = new UsedDistinctTypev2k();
		localUsedDistinctTypev2k.setStorageDesign(getStorageDesign());
		localUsedDistinctTypev2k.setObjectID(paramString);
		localUsedDistinctTypev2k.setName(createName());
		localUsedDistinctTypev2k.setDesign(getDesign());
		add(localUsedDistinctTypev2k);
		
		return localUsedDistinctTypev2k;
	}
	
	
}

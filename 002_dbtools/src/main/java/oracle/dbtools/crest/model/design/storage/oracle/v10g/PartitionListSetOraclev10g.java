/*
 * Creates 10g partition lists for the set: each new element gets the given ID, a generated name
 * and the set's design, and is added to the set before being returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListSetOracle;

public class PartitionListSetOraclev10g extends PartitionListSetOracle {

	public ModelIDObject createElement(String id) {
		PartitionListOraclev10g partitionListOracle = new PartitionListOraclev10g(getStorageDesign());
		partitionListOracle.setObjectID(id);
		partitionListOracle.setName(createName());
		partitionListOracle.setDesign(getDesign());
		add(partitionListOracle);
		return partitionListOracle;
	}

}

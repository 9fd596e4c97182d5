/*
 * Oracle 10g partition set whose createElement builds a partition for the set's storage design,
 * assigns the given object ID, a generated name and the design, then adds and returns it.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionSetOracle;

public class PartitionSetOraclev10g extends PartitionSetOracle {

	public ModelIDObject createElement(String objectID) {
		PartitionOraclev10g partition = new PartitionOraclev10g(getStorageDesign());
		partition.setObjectID(objectID);
		partition.setName(createName());
	    partition.setDesign(getDesign());
		
		add(partition);
		
		return partition;
	}

}

/*
 * Builds v9i partitions for this set: each new partition gets the given ID, a generated name and
 * the set's design, and is added to the set before being returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionSetOracle;

public class PartitionSetOraclev9i extends PartitionSetOracle {


	public ModelIDObject createElement(String ID){
		PartitionOraclev9i newElement = new PartitionOraclev9i(getStorageDesign());
		newElement.setObjectID(ID);
		newElement.setName(createName());
		newElement.setDesign(getDesign());
		add(newElement);
		return newElement;
	}

}

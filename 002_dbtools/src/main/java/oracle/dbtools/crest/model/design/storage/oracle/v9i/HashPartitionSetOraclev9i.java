package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionSetOracle;

/**
 * 
 * This is the implementation of the collection of HashPartition objects for
 * Oracle 9i.
 *
 */
public class HashPartitionSetOraclev9i extends HashPartitionSetOracle {

	/**
	 * Creates a hash partition bound to this set's storage design, with a generated name, and adds
	 * it to the set.
	 */
	@Override
	public ModelIDObject createElement(String obj) {
		HashPartitionOraclev9i part = new HashPartitionOraclev9i(this.getStorageDesign());
		part.setObjectID(obj);
    	part.setName(this.createName());
        part.setDesign(this.getDesign());
		this.add(part);
		return part;
	}
}

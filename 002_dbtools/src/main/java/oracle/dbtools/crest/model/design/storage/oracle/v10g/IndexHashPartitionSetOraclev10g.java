/*
 * Creates v10g hash partitions for the set: each gets the given id, a generated name and the
 * design, and is added before being returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.IndexHashPartitionSetOracle;

public class IndexHashPartitionSetOraclev10g extends IndexHashPartitionSetOracle
{
	@Override
	public ModelIDObject createElement(String id)
	{
		IndexHashPartitionOraclev10g hashpartition = new IndexHashPartitionOraclev10g(this.getStorageDesign());
		hashpartition.setObjectID(id);
		hashpartition.setName(this.createName());
		hashpartition.setDesign(this.getDesign());
		// The new partition joins this set immediately, so later name lookups in the set find it.
		this.add(hashpartition);
		return hashpartition;
	}
}

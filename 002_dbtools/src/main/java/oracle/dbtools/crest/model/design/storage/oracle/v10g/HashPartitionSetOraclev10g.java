/*
 * Creates 10g hash partitions, each named, linked to the design and added to this set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionSetOracle;

public class HashPartitionSetOraclev10g extends HashPartitionSetOracle
{
	public ModelIDObject createElement(String id)
	{
		HashPartitionOraclev10g rp = new HashPartitionOraclev10g(getStorageDesign());
		rp.setObjectID(id);
		rp.setName(this.createName());
		rp.setDesign(getDesign());
		this.add(rp);
		return rp;
	}
}

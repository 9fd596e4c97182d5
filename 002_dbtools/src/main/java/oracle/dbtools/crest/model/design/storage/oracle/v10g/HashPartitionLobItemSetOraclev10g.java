/*
 * Creates 10g hash partition LOB items and adds each one to this set with a generated name.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemSetOracle;

public class HashPartitionLobItemSetOraclev10g extends HashPartitionLobItemSetOracle
{
	public ModelIDObject createElement(String id)
	{
		// The item is built without arguments and receives its storage design afterwards, unlike
		// partitions.
		HashPartitionLobItemOraclev10g resp = new HashPartitionLobItemOraclev10g();
		resp.setStorageDesign(getStorageDesign());
		resp.setObjectID(id);
		resp.setName(createName());
		resp.setDesign(getDesign());
		this.add(resp);
		return resp;
	}

}

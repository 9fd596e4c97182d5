/*
 * Creates version 10g cluster indexes, wires each into this set's storage design and design, and
 * adds it to the set. It then gives the new index the design's default user and tablespace.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterIndexSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

public class ClusterIndexSetOraclev10g extends ClusterIndexSetOracle
{
	public ModelIDObject createElement(String objectID)
	{
		ClusterIndexOraclev10g clusterIndex = new ClusterIndexOraclev10g();

		clusterIndex.setStorageDesign(getStorageDesign());
		clusterIndex.setObjectID(objectID);
		clusterIndex.setName(createName());
		clusterIndex.setDesign(getDesign());
		add(clusterIndex);

		// Defaults are applied only when the storage design is not loading.
		if (!getStorageDesign().isLoading())
		{
			clusterIndex.setUser(((StorageDesignOracle) getStorageDesign()).getDefaultUser());
			clusterIndex.setTableSpace(((StorageDesignOracle) getStorageDesign()).getDefaultTableSpace());
		}

		return clusterIndex;
	}
}

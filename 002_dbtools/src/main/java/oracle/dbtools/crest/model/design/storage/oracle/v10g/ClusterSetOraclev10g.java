/*
 * Creates version 10g clusters, handing the storage design to the constructor, assigning the ID
 * and a generated name, and adding each to the set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

public class ClusterSetOraclev10g extends ClusterSetOracle
{
	public ModelIDObject createElement(String objectID)
	{
		ClusterOraclev10g cluster = new ClusterOraclev10g(getStorageDesign());

		cluster.setObjectID(objectID);
		cluster.setName(createName());
		cluster.setDesign(getDesign());
		add(cluster);

		// The default user and tablespace are set only when the storage design is not loading.
		if ((!getStorageDesign().isLoading()))
		{
			cluster.setUser(((StorageDesignOracle) getStorageDesign()).getDefaultUser());
			cluster.setTableSpace(((StorageDesignOracle) getStorageDesign()).getDefaultTableSpace());
		}

		return cluster;
	}
}

package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

public class ClusterSetOraclev9i extends ClusterSetOracle
{
    public ClusterSetOraclev9i()
    {
        super();
    }

    /**
     * Creates a Cluster
     *
     * @param objectId Object id to be assigned to the new Cluster
     * @return the Cluster object that was created
     */
    public ModelIDObject createElement(String objectId)
    {
        // The storage design goes in through the constructor here, not through setStorageDesign as
        // for indexes and columns.
        ClusterOraclev9i cluster = new ClusterOraclev9i(getStorageDesign());

        cluster.setObjectID(objectId);
        cluster.setName(createName());
        cluster.setDesign(getDesign());
        add(cluster);
        // Default user and tablespace are applied only when the storage design is not loading.
        if (!getStorageDesign().isLoading())
        {
            cluster.setUser(((StorageDesignOracle)getStorageDesign()).getDefaultUser());
            cluster.setTableSpace(((StorageDesignOracle)getStorageDesign()).getDefaultTableSpace());
        }
        return cluster;
    }

}

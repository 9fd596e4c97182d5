/*
 * Creates Oracle 9i cluster indexes for this set, giving each one the storage design, the design,
 * the object ID and a generated name, and adding it to the set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterIndexSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

public class ClusterIndexSetOraclev9i extends ClusterIndexSetOracle
{
    public ClusterIndexSetOraclev9i()
    {
        super();
    }

    /**
     * Creates an Index
     *
     * @param objectId Object id to be assigned to the new Index
     * @return the Index object that was created
     */
    public ModelIDObject createElement(String objectId)
    {
        ClusterIndexOraclev9i clusterindex = new ClusterIndexOraclev9i();

        clusterindex.setStorageDesign(getStorageDesign());
        clusterindex.setObjectID(objectId);
        clusterindex.setName(createName());
        clusterindex.setDesign(getDesign());
        add(clusterindex);
        // During loading the defaults are skipped, and the new index's user and tablespace stay as
        // construction left them. Otherwise each new index takes the storage design's default user
        // and tablespace.
        if (!getStorageDesign().isLoading())
        {
            clusterindex.setUser(((StorageDesignOracle)getStorageDesign()).getDefaultUser());
            clusterindex.setTableSpace(((StorageDesignOracle)getStorageDesign()).getDefaultTableSpace());
        }
        return clusterindex;
    }

}

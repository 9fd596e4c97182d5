package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnSetOracle;

public class ClusterColumnSetOraclev9i extends ClusterColumnSetOracle
{
    public ClusterColumnSetOraclev9i()
    {
        super();
    }

    /**
     * Creates a ClusterColumn
     *
     * @param objectId Object id to be assigned to the new ClusterColumn
     * @return the ClusterColumn object that was created
     */
    public ModelIDObject createElement(String objectId)
    {
        // Unlike cluster indexes and clusters, a new column gets no default user or tablespace,
        // whether the design is loading or not.
        ClusterColumnOraclev9i clustercolumn = new ClusterColumnOraclev9i();

        clustercolumn.setStorageDesign(getStorageDesign());
        clustercolumn.setObjectID(objectId);
        clustercolumn.setName(createName());
        clustercolumn.setDesign(getDesign());
        add(clustercolumn);

        return clustercolumn;
    }
}

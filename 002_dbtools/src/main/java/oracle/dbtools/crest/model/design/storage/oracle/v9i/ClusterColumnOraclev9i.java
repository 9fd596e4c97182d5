/*
 * Copies an Oracle 9i cluster column into another storage design by name. An existing column with
 * the same name is overwritten only when this column is not raw, and otherwise a new column is
 * created. Data type, length or precision, scale, position and comment are then copied.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnOracle;

public class ClusterColumnOraclev9i extends ClusterColumnOracle
{
    public ClusterColumnOraclev9i()
    {
        super();
    }

    /**
     * Copies this object into the specified design
     *
     * @param design the design to which the copy should be added
     */
    public void copy(StorageDesign design)
    {
        ClusterColumnOraclev9i clustercolumn = null;
        StorageObject existing = (StorageObject)((StorageDesignOraclev9i)design).getClusterColumnSet().getByName(getName());
        if (existing != null)
        {
            // If the source is raw and its name is already taken, clustercolumn stays null and the
            // target keeps its own values.
            if (!isRawObject())
            {
                clustercolumn = (ClusterColumnOraclev9i)existing;
            }
        }
        else
        {
            clustercolumn = (ClusterColumnOraclev9i)((StorageDesignOraclev9i)design).getClusterColumnSet().createClusterColumn();
        }
        if (clustercolumn != null)
        {
            // Copy the properties.
            clustercolumn.setName(getName());
            clustercolumn.setDataType(getDataType());
            clustercolumn.setLengthPrecision(getLengthPrecision());
            clustercolumn.setScale(getScale());
            clustercolumn.setPosition(getPosition());
            clustercolumn.setComment(getComment());
            // The copy is marked non-raw even when the source was raw and the target was newly
            // created.
            clustercolumn.setRawObject(false);
        }
    }

}

/*
 * Gives the Oracle 9i cluster index a property dialog and a copy routine that moves its settings
 * into another storage design. The target index is found by name and reused only when this object
 * is not raw, or it is created when absent. User, tablespace and segment are each looked up by
 * name in the target, and a missing one is created there with the same name and flagged raw. The
 * remaining flags and values are copied directly.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterIndexOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.ClusterIndexPropertyDialogOraclev9i;

public class ClusterIndexOraclev9i extends ClusterIndexOracle
{
    public ClusterIndexOraclev9i()
    {
        super();
    }

    public void showPropertyDialog()
    {
        // A new dialog opens only when isDialogVisible reports that none is showing for this
        // object.
        if (!isDialogVisible())
        {
            new ClusterIndexPropertyDialogOraclev9i(getDesign().getAppView(),
                                                    getStorageDesign(),
                                                    this).show();
        }
    }

    /**
     * Copies this object into the specified design
     *
     * @param design the design to which the copy should be added
     */
    public void copy(StorageDesign design)
    {
        ClusterIndexOraclev9i clusterindex = null;
        // Casting to StorageDesignOraclev9i requires a 9i target, and any other design throws
        // ClassCastException.
        StorageObject existing = (StorageObject)((StorageDesignOraclev9i)design).getClusterIndexSet().getByName(getName());
        if (existing != null)
        {
            // A raw source never overwrites an existing target index; clusterindex then stays null
            // and the whole copy is skipped.
            if (!isRawObject())
            {
                clusterindex = (ClusterIndexOraclev9i)existing;
            }
        }
        else
        {
            clusterindex = (ClusterIndexOraclev9i)((StorageDesignOraclev9i)design).getClusterIndexSet().createClusterIndex();
        }
        if (clusterindex != null)
        {
            // Copy the properties.
            clusterindex.setName(getName());
            // Example: if source user APP is absent from the target, a new raw user APP is created
            // and attached to the copy, and a second copy then finds APP by name and reuses it.
            if(getUser() != null){
                UserOraclev9i existingUser = (UserOraclev9i) ((StorageDesignOraclev9i)design).getUserSet().getByName(getUser().getName());
                if (existingUser == null)
                {
                    UserOraclev9i newUser = (UserOraclev9i) ((StorageDesignOraclev9i)design).getUserSet().createUser();
                    newUser.setName(getUser().getName());
                    // mark the newly created user as a raw object to indicate this
                    newUser.setRawObject(true);
                    clusterindex.setUser(newUser);
                }
                else
                {
                    clusterindex.setUser(existingUser);
                }
                }
            // When set, the tablespace is resolved by name like the user, so the copy points at a
            // tablespace from the target's own set, not at the source design's object.
            if(getTableSpace() != null){
                TableSpaceOraclev9i existingTableSpace = (TableSpaceOraclev9i) ((StorageDesignOraclev9i)design).getTableSpaceSet().getByName(getTableSpace().getName());
                if (existingTableSpace == null)
                {
                    TableSpaceOraclev9i newTableSpace = (TableSpaceOraclev9i) ((StorageDesignOraclev9i)design).getTableSpaceSet().createTableSpace();
                    newTableSpace.setName(getTableSpace().getName());
                    // mark the newly created tablespace as a raw object to indicate this
                    newTableSpace.setRawObject(true);
                    clusterindex.setTableSpace(newTableSpace);
                }
                else
                {
                    clusterindex.setTableSpace(existingTableSpace);
                }
            }
            clusterindex.setLogging(getLogging());
            if(getSegment() != null){
                SegmentOraclev9i existingSegment = (SegmentOraclev9i) ((StorageDesignOraclev9i)design).getSegmentSet().getByName(getSegment().getName());
                if (existingSegment == null)
                {
                    SegmentOraclev9i newSegment = (SegmentOraclev9i) ((StorageDesignOraclev9i)design).getSegmentSet().createSegment();
                    newSegment.setName(getSegment().getName());
                    // mark the newly created segment as a raw object to indicate this
                    newSegment.setRawObject(true);
                    clusterindex.setSegment(newSegment);
                }
                else
                {
                    clusterindex.setSegment(existingSegment);
                }
            }
            clusterindex.setCompress(getCompress());
            clusterindex.setParallel(getParallel());
            clusterindex.setDegree(getDegree());
            clusterindex.setReverse(getReverse());
            clusterindex.setComputeStatistics(getComputeStatistics());
            clusterindex.setOnline(getOnline());
            clusterindex.setComment(getComment());
            // The target is marked non-raw, unlike the user, tablespace and segment created above,
            // so the raw check will not skip it if it is later copied onward.
            clusterindex.setRawObject(false);
        }
    }

}

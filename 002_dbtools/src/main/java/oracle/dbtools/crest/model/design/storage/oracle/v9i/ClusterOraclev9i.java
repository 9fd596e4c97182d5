package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.List;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.ClusterPropertyDialogOraclev9i;

/**
 * Cluster for this storage design version. Its copy also brings its indexes and columns into the
 * target design, matched by name.
 */
public class ClusterOraclev9i extends ClusterOracle
{
    public ClusterOraclev9i(StorageDesign storageDesign)
    {
        super(storageDesign);
    }

    /**
     * Brings up the property dialog for this storage object
     */
    public void showPropertyDialog()
    {

        // Opens the dialog only if none is already visible for this cluster.
        if (!isDialogVisible())
        {
            new ClusterPropertyDialogOraclev9i(getDesign().getAppView(),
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
        // An existing same-named cluster is updated only when this source is not raw; a raw source
        // leaves it unchanged. With no match a new cluster is created.
        ClusterOraclev9i cluster = null;
        StorageObject existing = (StorageObject)((StorageDesignOraclev9i)design).getClusterSet().getByName(getName());
        if (existing != null)
        {
            if (!isRawObject())
            {
                cluster = (ClusterOraclev9i)existing;
            }
        }
        else
        {
            cluster = (ClusterOraclev9i)((StorageDesignOraclev9i)design).getClusterSet().createCluster();
        }
        if (cluster != null)
        {
            // Copy the properties.
            cluster.setName(getName());

            // The element casts in these loops throw if the lists hold anything other than v9i
            // cluster indexes or columns.
            for (ClusterIndexOraclev9i oldClusterIndex : (List<ClusterIndexOraclev9i>)getIndexes())
            {
                //verify if such index already exists
                ClusterIndexOraclev9i index = (ClusterIndexOraclev9i) ((StorageDesignOraclev9i)design).getClusterIndexSet().getByName(oldClusterIndex.getName());
                //if the index is missing from the design we'll create it
                if(index==null){
                    // Only name and cluster are set on the placeholder index; no other properties
                    // of the source index are copied here.
                    ClusterIndexOraclev9i clusterIndex = (ClusterIndexOraclev9i) ((StorageDesignOraclev9i)design).getClusterIndexSet().createClusterIndex();
                    clusterIndex.setName(oldClusterIndex.getName());
                    clusterIndex.setCluster(cluster);
                    clusterIndex.setRawObject(true);
                    //make the newly created index part of the storage design
                    ((StorageDesignOraclev9i)design).getClusterIndexSet().add(clusterIndex);
                    cluster.addIndFromDesign(((StorageDesignOraclev9i)design).getClusterIndexSet());
                }else{//otherwise we'll attach the existing index to the cluster
                    // A matching index is attached to this cluster even if it currently belongs to
                    // another one.
                    index.setCluster(cluster);
                    //make the index aware that it is now part of storage design
                    ((StorageDesignOraclev9i)design).getClusterIndexSet().add(index);
                    cluster.addIndFromDesign(((StorageDesignOraclev9i)design).getClusterIndexSet());
                }
            }
            for (ClusterColumnOraclev9i oldClusterColumn : (List<ClusterColumnOraclev9i>)getColumns())
            {
                //verify if such cluster column already exists
                ClusterColumnOraclev9i column = (ClusterColumnOraclev9i) ((StorageDesignOraclev9i)design).getClusterColumnSet().getByName(oldClusterColumn.getName());
                //if the column is missing from the design we'll create it
                if(column==null){
                    // Only name and cluster are set on the placeholder column; data type, length,
                    // scale and position of the source column are not copied here.
                    ClusterColumnOraclev9i clusterColumn = (ClusterColumnOraclev9i) ((StorageDesignOraclev9i)design).getClusterColumnSet().createClusterColumn();
                    clusterColumn.setName(oldClusterColumn.getName());
                    clusterColumn.setCluster(cluster);
                    clusterColumn.setRawObject(true);
                    //make the newly created cluster column part of the storage design
                    ((StorageDesignOraclev9i)design).getClusterColumnSet().add(clusterColumn);
                    cluster.addColumnFromDesign(((StorageDesignOraclev9i)design).getClusterColumnSet());
                }else{//otherwise we'll attach the existing column to the cluster
                    // A matching column is attached to this cluster even if it currently belongs
                    // to another one.
                    column.setCluster(cluster);
                    //make the cluster column aware that it is now part of storage design
                    ((StorageDesignOraclev9i)design).getClusterColumnSet().add(column);
                    cluster.addColumnFromDesign(((StorageDesignOraclev9i)design).getClusterColumnSet());
                }
            }
            // User, tablespace and segment are matched by name in the target; missing ones become
            // raw placeholders holding only the name.
            if(getUser() != null){
                UserOraclev9i existingUser = (UserOraclev9i) ((StorageDesignOraclev9i)design).getUserSet().getByName(getUser().getName());
                if (existingUser == null)
                {
                    UserOraclev9i newUser = (UserOraclev9i) ((StorageDesignOraclev9i)design).getUserSet().createUser();
                    newUser.setName(getUser().getName());
                    // mark the newly created user as a raw object to indicate this
                    newUser.setRawObject(true);
                    cluster.setUser(newUser);
                }
                else
                {
                    cluster.setUser(existingUser);
                }
            }
            if(getTableSpace() != null){
                TableSpaceOraclev9i existingTableSpace = (TableSpaceOraclev9i) ((StorageDesignOraclev9i)design).getTableSpaceSet().getByName(getTableSpace().getName());
                if (existingTableSpace == null)
                {
                    TableSpaceOraclev9i newTableSpace = (TableSpaceOraclev9i) ((StorageDesignOraclev9i)design).getTableSpaceSet().createTableSpace();
                    newTableSpace.setName(getTableSpace().getName());
                    // mark the newly created tablespace as a raw object to indicate this
                    newTableSpace.setRawObject(true);
                    cluster.setTableSpace(newTableSpace);
                }
                else
                {
                    cluster.setTableSpace(existingTableSpace);
                }
            }
            cluster.setSize(getSize());
            cluster.setMeasureUnit(getMeasureUnit());
            if(getSegment() != null){
                SegmentOraclev9i existingSegment = (SegmentOraclev9i) ((StorageDesignOraclev9i)design).getSegmentSet().getByName(getSegment().getName());
                if (existingSegment == null){
                    SegmentOraclev9i newSegment = (SegmentOraclev9i) ((StorageDesignOraclev9i)design).getSegmentSet().createSegment();
                    newSegment.setName(getSegment().getName());
                    // mark the newly created segment as a raw object to indicate this
                    newSegment.setRawObject(true);
                    cluster.setSegment(newSegment);
                }else{
                    cluster.setSegment(existingSegment);
                }
            }
            cluster.setIndexed(getIndexed());
            cluster.setSingleTable(getSingleTable());
            // Hash keys and hash expression are copied whatever the indexed flag says.
            cluster.setHashKeys(getHashKeys());
            cluster.setHashExpression(getHashExpression());
            cluster.setParallel(getParallel());
            cluster.setCache(getCache());
            cluster.setRowDependency(getRowDependency());
            cluster.setComment(getComment());
            // Cleared last so the target is not raw even if an earlier copy created it as a
            // placeholder.
            cluster.setRawObject(false);
        }
    }

}

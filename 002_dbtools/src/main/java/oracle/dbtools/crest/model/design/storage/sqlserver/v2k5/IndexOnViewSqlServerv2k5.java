/*
 * Models a SQL Server 2005 index on a view and opens its version-specific property dialog. copy
 * writes this index's settings into a same-named index of another StorageDesignSqlServerv2k5,
 * creating that index, and its file group if needed, in the target.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexOnViewSqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.IndexOnViewPropertyDialogSqlServerv2k5;

public class IndexOnViewSqlServerv2k5 extends IndexOnViewSqlServer {
    
    public void showPropertyDialog(){
        if(!isDialogVisible()){
            (new IndexOnViewPropertyDialogSqlServerv2k5 (getDesign().getAppView(), getStorageDesign(), this)).show();
        }
    }
    
    /**
     * There are three cases. If a same-named index exists and this one is not raw, that index is
     * updated. If it exists and this one is raw, nothing happens. If none exists, a new one is
     * created through createIndexOnView and filled in.
     */
    public void copy (StorageDesign design) {
        // check whether have corresponding data for this object from design to be compared with
        IndexOnViewSqlServerv2k5 indexOnViewSqlServerv2k5 = null;
        StorageObject storageObject = (StorageObject)((StorageDesignSqlServerv2k5)design).getIndexOnViewSet().getByName(getName());
        if (storageObject != null) {
            if (!isRawObject()) {
                // get corresponding object from design to be compared with
                indexOnViewSqlServerv2k5 =(IndexOnViewSqlServerv2k5)storageObject;
            }
        } else {
            indexOnViewSqlServerv2k5 = (IndexOnViewSqlServerv2k5)((StorageDesignSqlServerv2k5)design).getIndexOnViewSet().createIndexOnView();
        }
        
        if (indexOnViewSqlServerv2k5 != null) {
            indexOnViewSqlServerv2k5.setName(getName());
            // The file group is matched by name in the target design, so the copy refers to the
            // target's own object, not to this design's object. If no group has that name, a raw
            // group is created there to hold it. With no file group here, the target's current
            // file group is left unchanged.
            if (getFilegroup() != null) {
                FileGroupSqlServerv2k5 fileGroup = null;
                String groupName = getFilegroup().getName();
                fileGroup = (FileGroupSqlServerv2k5)((StorageDesignSqlServerv2k5)design).getFileGroupSet().getByName(groupName);
                if (fileGroup == null) {
                    fileGroup = (FileGroupSqlServerv2k5)((StorageDesignSqlServerv2k5)design).getFileGroupSet().createFileGroup();
                    fileGroup.setName(groupName);
                    fileGroup.setRawObject(true);
                    indexOnViewSqlServerv2k5.setFilegroup(fileGroup);
                } else {
                    indexOnViewSqlServerv2k5.setFilegroup(fileGroup);
                }
            }
            indexOnViewSqlServerv2k5.setPadIndex(getPadIndex());
            indexOnViewSqlServerv2k5.setFillFactor(getFillFactor());
            indexOnViewSqlServerv2k5.setRecomputeStatistics(getRecomputeStatistics());
            indexOnViewSqlServerv2k5.setSortInTempDB(getSortInTempDB());
            indexOnViewSqlServerv2k5.setIgnoreDupKey(getIgnoreDupKey());
            // Columns and extended properties travel as strings and are rebuilt in the target, so
            // the two indexes do not share these sets.
            indexOnViewSqlServerv2k5.recreateColSet(getColSet().toString());
            indexOnViewSqlServerv2k5.recreateExtPropertiesSet(getExtPropsSet().toString());
            indexOnViewSqlServerv2k5.setComment(getComment());
            indexOnViewSqlServerv2k5.setCommentInRDBMS(getCommentInRDBMS());
            // Cleared last, after every field has been copied.
            indexOnViewSqlServerv2k5.setRawObject(false);
        } // endif (indexOnViewSqlServerv2k5 != null)
    }
    
} //end class IndexOnViewSqlServerv2k5

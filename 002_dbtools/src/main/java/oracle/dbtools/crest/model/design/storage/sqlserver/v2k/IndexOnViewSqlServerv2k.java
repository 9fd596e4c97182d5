/*
 * Copies one SQL Server v2k index-on-view into a cloned storage design, matching it by name. The
 * clone's index-on-view set supplies either an existing target or a new one. The clone's filegroup
 * set supplies the filegroup of the same name, and a raw placeholder is created when that name is
 * missing. The design passed in must be a StorageDesignSqlServerv2k, because each lookup casts to
 * it.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexOnViewSqlServer;

/**
 * An IndexOnView for storage design v2k.
 */
public class IndexOnViewSqlServerv2k extends IndexOnViewSqlServer {
    
    public IndexOnViewSqlServerv2k() {
    }

    @Override
    public void copy(StorageDesign storageDesignClone) {
        IndexOnViewSqlServerv2k cloneObject = null;
        StorageObject randomCloneObj = (StorageObject)((StorageDesignSqlServerv2k)storageDesignClone).getIndexOnViewSet().getByName(this.getName());
        if (randomCloneObj != null) {
            // A same-named target is overwritten only when this object is not raw. A raw source
            // with an existing match leaves cloneObject null, so nothing is copied.
            if (!this.isRawObject()) {
                cloneObject = (IndexOnViewSqlServerv2k)randomCloneObj;
            }
        }
        else {
            // No target of that name exists, so a new one is created and filled in below, whether
            // or not this object is raw.
            cloneObject = (IndexOnViewSqlServerv2k)((StorageDesignSqlServerv2k)storageDesignClone).getIndexOnViewSet().createIndexOnView();
        }
        
        if (cloneObject != null) {
            cloneObject.setName(this.getName());
            if (this.getFilegroup() != null) {
                FileGroupSqlServerv2k cloneFileGroup = (FileGroupSqlServerv2k)((StorageDesignSqlServerv2k)storageDesignClone).getFileGroupSet().getByName(this.getFilegroup().getName());
                if (cloneFileGroup == null) {
                    cloneFileGroup = (FileGroupSqlServerv2k)((StorageDesignSqlServerv2k)storageDesignClone).getFileGroupSet().createFileGroup();
                    cloneFileGroup.setName(this.getFilegroup().getName());
                    // The filegroup created here is flagged raw, and only its name is set.
                    cloneFileGroup.setRawObject(true);
                    cloneObject.setFilegroup(cloneFileGroup);
                }
                else {
                    cloneObject.setFilegroup(cloneFileGroup);
                }
            }
            cloneObject.setPadIndex(this.getPadIndex());
            cloneObject.setFillFactor(this.getFillFactor());
            cloneObject.setRecomputeStatistics(this.getRecomputeStatistics());
            cloneObject.setSortInTempDB(this.getSortInTempDB());
            cloneObject.setIgnoreDupKey(this.getIgnoreDupKey());
            // The column and extended-property sets are rebuilt in the target from the toString()
            // text of this object's sets.
            cloneObject.recreateColSet(this.getColSet().toString());
            cloneObject.recreateExtPropertiesSet(this.getExtPropsSet().toString());
            cloneObject.setComment(this.getComment());
            cloneObject.setCommentInRDBMS(this.getCommentInRDBMS());
            // The target is marked non-raw only after all of its properties have been copied.
            cloneObject.setRawObject(false);
        }
    }
}

/*
 * Wraps a relational index for SQL Server v2k storage design and copies its storage settings onto
 * the matching proxy in a cloned design. It never creates a proxy. The target is found by looking
 * up the index by name in the clone's global index set and then taking the proxy with that index's
 * object id. Referenced filegroups are matched by name, and a raw placeholder is made when one is
 * missing.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexProxySqlServer;

/**
 * Index for storage design v2k.
 */
public class IndexProxySqlServerv2k extends IndexProxySqlServer {
    
    /**
     * Builds the proxy around an existing Index object.
     */
    public IndexProxySqlServerv2k(Index index, StorageDesign parent) {
        super(index, parent);
    }

    /**
     * Builds the proxy from the owning design, an object id and a name, without an Index instance.
     */
    public IndexProxySqlServerv2k(Design owner, String id, String name, StorageDesign parent) {
        super(owner, id, name, parent);
    }

    @Override
    public void copy(StorageDesign storageDesignClone) {
        // The index is looked up by name in the clone's global index set; if it is absent,
        // cloneIndex is null and no proxy is updated.
        Index cloneIndex = (Index)((StorageDesignSqlServerv2k)storageDesignClone).getPhysicalDesign().getTableSet().getGlobalIndexSet().getByName(this.getObject().getName());
        IndexProxySqlServerv2k cloneObject = null;
        RelationalObjectProxy randomCloneObj = cloneIndex == null ? null : ((StorageDesignSqlServerv2k)storageDesignClone).getIndexProxySet().getProxy(cloneIndex.getObjectID());
        if (randomCloneObj != null) {
            // A raw source leaves cloneObject null, so its settings are not pushed onto an
            // existing proxy.
            if (!this.isRawObject()) {
                cloneObject = (IndexProxySqlServerv2k)randomCloneObj;
            }
        }
        
        if (cloneObject != null) {
            cloneObject.setName(this.getName());
            // Unlike the index-on-view copy, clustering is copied here and no column set is
            // rebuilt.
            cloneObject.setClustered(this.isClustered());
            if (this.getFilegroup() != null) {
                FileGroupSqlServerv2k cloneFileGroup = (FileGroupSqlServerv2k)((StorageDesignSqlServerv2k)storageDesignClone).getFileGroupSet().getByName(this.getFilegroup().getName());
                if (cloneFileGroup == null) {
                    cloneFileGroup = (FileGroupSqlServerv2k)((StorageDesignSqlServerv2k)storageDesignClone).getFileGroupSet().createFileGroup();
                    cloneFileGroup.setName(this.getFilegroup().getName());
                    // The placeholder filegroup carries only the name and is flagged raw.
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
            cloneObject.recreateExtPropertiesSet(this.getExtPropsSet().toString());
            cloneObject.setComment(this.getComment());
            cloneObject.setCommentInRDBMS(this.getCommentInRDBMS());
            cloneObject.setRawObject(false);
        }
    }

    /**
     * Returns the plain name from getName(), with nothing added to it.
     */
    @Override
    public String getLongName() {
        return this.getName();
    }

}

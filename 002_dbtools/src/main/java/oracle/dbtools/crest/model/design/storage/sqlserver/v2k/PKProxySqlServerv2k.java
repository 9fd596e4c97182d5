/*
 * Wraps a primary-key index for SQL Server v2k storage and copies its clustering, filegroup, fill
 * factor and comments onto the proxy of the same name in a cloned storage design. No proxy is
 * created. When the clone has no match, or this proxy is raw, nothing changes. A filegroup missing
 * from the clone is created as a raw placeholder that carries only the name.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.PKProxySqlServer;

/**
 * PK for storage design v2k.
 */
public class PKProxySqlServerv2k extends PKProxySqlServer {
    
    public PKProxySqlServerv2k(Index index, StorageDesign parent) {
        super(index, parent);
    }

    public PKProxySqlServerv2k(Design design, String id, String name, StorageDesign parent) {
        super(design, id, name, parent);
    }

    @Override
    public void copy(StorageDesign storageDesignClone) {
        IndexProxy randomCloneObj = null;
        PKProxySqlServerv2k cloneObject = null;
        // The match is made by proxy name in the clone's PK proxy set, not by object id as the
        // index proxy does it.
        randomCloneObj = ((StorageDesignSqlServerv2k)storageDesignClone).getPKProxySet().getByName(this.getName());
        if (randomCloneObj != null) {
            if (!this.isRawObject()) {
                cloneObject = (PKProxySqlServerv2k)randomCloneObj;
            }
        }
        
        if (cloneObject != null) {
            cloneObject.setName(this.getName());
            cloneObject.setClustered(this.isClustered());
            if (this.getFilegroup() != null) {
                FileGroupSqlServerv2k cloneFileGroup = (FileGroupSqlServerv2k)((StorageDesignSqlServerv2k)storageDesignClone).getFileGroupSet().getByName(this.getFilegroup().getName());
                if (cloneFileGroup == null) {
                    cloneFileGroup = (FileGroupSqlServerv2k)((StorageDesignSqlServerv2k)storageDesignClone).getFileGroupSet().createFileGroup();
                    cloneFileGroup.setName(this.getFilegroup().getName());
                    cloneFileGroup.setRawObject(true);
                    cloneObject.setFilegroup(cloneFileGroup);
                }
                else {
                    cloneObject.setFilegroup(cloneFileGroup);
                }
            }
            // Fill factor is the only index option copied. Pad index, statistics recompute, tempdb
            // sort and duplicate-key settings stay as they are on the target.
            cloneObject.setFillFactor(this.getFillFactor());
            cloneObject.setComment(this.getComment());
            cloneObject.setCommentInRDBMS(this.getCommentInRDBMS());
            cloneObject.setRawObject(false);
        }
    }

}

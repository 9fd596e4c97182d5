/*
 * Index proxy whose copy moves its storage settings onto the matching proxy in another storage
 * design. It resolves or creates a raw placeholder for the schema. Its column list, user group and
 * user sets are rebuilt from string form.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.IndexProxyUDB;

/**
 * UDBv71
 */
public class IndexProxyUDBv71 extends IndexProxyUDB {
    public IndexProxyUDBv71(Index object, StorageDesign design) {
        super(object, design);
    }

    public IndexProxyUDBv71(Design design, String objectID, String name,
                            StorageDesign storageDesign) {
        super(design, objectID, name, storageDesign);
    }

    /**
     * Finds the destination index in the global index set by this proxy's own name, then its proxy
     * by object ID. A missing index copies nothing. No proxy is created, and a raw source is
     * skipped.
     */
    public void copy(StorageDesign dest) {
        // The lookup uses getName(), so a proxy renamed away from its index name matches nothing
        // in the destination.
        Index objectCopy =
            (Index)((StorageDesignUDBv71)dest).getPhysicalDesign().getTableSet().getGlobalIndexSet().getByName(getName());
        IndexProxyUDBv71 da = null;
        RelationalObjectProxy exist =
            objectCopy == null ? null : ((StorageDesignUDBv71)dest).getIndexProxySet().getProxy(objectCopy.getObjectID());
        if (exist != null) {
            if (!isRawObject()) {
                da = (IndexProxyUDBv71)exist;
            }
        }
        if (da != null) {
            da.setName(getName());
            SchemaUDBv71 ds = null;
            // The schema is matched by name; when absent, a raw schema carrying only that name is
            // created and bound.
            if (getSchema() != null) {
                ds =
                        (SchemaUDBv71)((StorageDesignUDBv71)dest).getSchemaSet().getByName(getSchema().getName());
                if (ds == null) {
                    ds =
                            (SchemaUDBv71)((StorageDesignUDBv71)dest).getSchemaSet().createSchema();
                    ds.setName(getSchema().getName());
                    ds.setRawObject(true);
                    da.setSchema(ds);
                } else {
                    da.setSchema(ds);
                }
            }
            // Cluster, free percentage, minimum used percentage and reverse scan support are
            // copied as plain values.
            da.setCluster(getCluster());
            da.setPercentageFree(getPercentageFree());
            da.setMinimumPercentageUsed(getMinimumPercentageUsed());
            da.setReverseScanSupport(getReverseScanSupport());
            // Each set is rebuilt in the destination from the string form of the source set.
            da.recreateColumnListSet(getColumnSet().toString());
            da.recreateUserGroupSet(getUserGroupSet().toString());
            da.recreateUserSet(getUserSet().toString());
            da.setComment(getComment());
            da.setCommentInRDBMS(getCommentInRDBMS());
            // Clearing raw marks the destination proxy as a full copy.
            da.setRawObject(false);
        }
    }
}

//End of file IndexProxyUDBv71.java

/*
 * Base set of StagingTableUDB objects. createStagingTable, with or without an object ID, casts
 * createElement's result to StagingTableUDB. The set also supplies the "StagingTable" name prefix
 * and a typed zero-length prototype array.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class StagingTableSetUDB extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new StagingTableUDB[0];

    public StagingTableUDB createStagingTable() {
        return createStagingTable(null);
    }

    public StagingTableUDB createStagingTable(String oid) {
        return (StagingTableUDB) createElement(oid);
    }

    // implementation of abstract methods
    public String getDefaultNamePrefix() {
        return "StagingTable";
    }

    // implementation of abstract methods
    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }
}

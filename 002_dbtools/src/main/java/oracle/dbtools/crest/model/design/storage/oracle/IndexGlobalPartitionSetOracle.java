/*
 * Creates and holds global index partitions through the StorageObjectSet base: both create methods
 * go through createElement and cast its result, and the no-argument form passes a null name.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class IndexGlobalPartitionSetOracle extends StorageObjectSet implements StorageObjectSetOracle {

    /**
     * Empty typed array handed back by getProtoTypeArray.
     */
    private static final Object[] PROTO_ARRAY = new IndexGlobalPartitionOracle[0];
    
    public IndexGlobalPartitionSetOracle()
    {
    }
    
    public IndexGlobalPartitionOracle createIndexGlobalPartition()
    {
        return createIndexGlobalPartition(null);
    }
    
    public IndexGlobalPartitionOracle createIndexGlobalPartition(String name)
    {
        return (IndexGlobalPartitionOracle) createElement(name);
    }

    /**
     * New elements are named with this prefix, matching the partition's own ID prefix.
     */
    public String getDefaultNamePrefix() {
        return "IGP";
    }
    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }
}

/*
 * Creates and holds index hash partitions through the StorageObjectSet base: both create methods
 * call createElement and cast the result, and the no-argument form passes a null name. New names
 * start with "IHP", matching the partition's ID prefix.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class IndexHashPartitionSetOracle extends StorageObjectSet {

    private static final Object[] PROTO_ARRAY = new IndexHashPartitionOracle[0];
    
    public IndexHashPartitionSetOracle()
    {
    }
    
    public IndexHashPartitionOracle createIndexHashPartition()
    {
        return createIndexHashPartition(null);
    }
    
    public IndexHashPartitionOracle createIndexHashPartition(String name)
    {
        return (IndexHashPartitionOracle) createElement(name);
    }

    public String getDefaultNamePrefix() {
        return "IHP";
    }

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }
}

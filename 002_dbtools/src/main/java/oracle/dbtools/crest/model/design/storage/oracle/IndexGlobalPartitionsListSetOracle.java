/*
 * Creates and holds global index partitions lists through the StorageObjectSet base: both create
 * methods call createElement and cast the result, and the no-argument form passes a null name. The
 * default name prefix matches the list's ID prefix.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class IndexGlobalPartitionsListSetOracle extends StorageObjectSet implements StorageObjectSetOracle{
    /**
     * Empty typed array returned by getProtoTypeArray.
     */
    private static final Object[] PROTO_ARRAY = new IndexGlobalPartitionsListOracle[0];
    
    public IndexGlobalPartitionsListSetOracle()
    {
    }
    
    public IndexGlobalPartitionsListOracle createIndexGlobalPartitionsList()
    {
        return createIndexGlobalPartitionsList(null);
    }
    
    public IndexGlobalPartitionsListOracle createIndexGlobalPartitionsList(String name)
    {
        return (IndexGlobalPartitionsListOracle) createElement(name);
    }

    public String getDefaultNamePrefix()
    {
        return "IGPL";
    }

    public Object[] getProtoTypeArray()
    {
        return PROTO_ARRAY;
    }
}

/*
 * Creates and holds hash partition LOB storage items through the StorageObjectSet base: both
 * create methods call createElement and cast the result, and the no-argument form passes a null
 * name. Unlike the global partition sets, it does not implement StorageObjectSetOracle.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class IndexHashPartitionLobItemSetOracle extends StorageObjectSet {

    private static final Object[] PROTO_ARRAY = new IndexHashPartitionLobItemOracle[0];
    
    public IndexHashPartitionLobItemSetOracle()
    {
    }
    
    public IndexHashPartitionLobItemOracle createIndexHashPartitionLobItem()
    {
        return createIndexHashPartitionLobItem(null);
    }
    
    public IndexHashPartitionLobItemOracle createIndexHashPartitionLobItem(String name)
    {
        return (IndexHashPartitionLobItemOracle) createElement(name);
    }


    /**
     * Default names start with "LobStorage" rather than a short ID-style prefix.
     */
    public String getDefaultNamePrefix() {
        return "LobStorage";
    }



    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }
}

/*
 * Typed factory for hash-partition LOB storage items: both create methods go through the inherited
 * createElement and cast the result, the no-argument form passing a null key.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class HashPartitionLobItemSetOracle extends StorageObjectSet 
	implements StorageObjectSetOracle {
    
	private static final Object[] PROTO_ARRAY = new HashPartitionLobItemOracle[]{};
    
    public HashPartitionLobItemOracle createHashPartitionLobItem() {
    	return createHashPartitionLobItem(null);
    }
    
    public HashPartitionLobItemOracle createHashPartitionLobItem(String key) {
    	return (HashPartitionLobItemOracle) createElement(key);
    }
    
    public String getDefaultNamePrefix() {
    	// Same prefix as HashPartitionLobItemOracle.getIDPrefix.
    	return "LobStorage";
    }    
             
    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }
 
}

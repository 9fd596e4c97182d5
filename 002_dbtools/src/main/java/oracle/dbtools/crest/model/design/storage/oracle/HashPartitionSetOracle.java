/*
 * Typed factory for hash partitions: both create methods go through the inherited createElement
 * and cast the result, the no-argument form passing a null key. New names default to the "HP"
 * prefix, matching HashPartitionOracle.getIDPrefix.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class HashPartitionSetOracle extends StorageObjectSet 
	implements StorageObjectSetOracle {
    
	private static final Object[] PROTO_ARRAY = new HashPartitionOracle[]{};
    
    public HashPartitionOracle createHashPartition() {
    	return createHashPartition(null);
    }
    
    public HashPartitionOracle createHashPartition(String key) {
    	return (HashPartitionOracle) createElement(key);
    }
        
    public String getDefaultNamePrefix() {
    	return "HP";
    }    
    
    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }
    
}

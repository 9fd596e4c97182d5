/*
 * Creates Oracle 9i hash partition LOB items for this set: each new item gets the storage design,
 * the given object ID, a generated name and the design, and is then added before being returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemSetOracle;

/**
 * 
 * This is the implementation of the collection of HashPartitionLobItem objects
 * for Oracle 9i.
 *
 */
public class HashPartitionLobItemSetOraclev9i extends HashPartitionLobItemSetOracle {

	@Override
	public ModelIDObject createElement(String obj) {
        HashPartitionLobItemOraclev9i hash_lobItem = new HashPartitionLobItemOraclev9i();

        hash_lobItem.setStorageDesign(this.getStorageDesign());
        hash_lobItem.setObjectID(obj);
        hash_lobItem.setName(this.createName());
        hash_lobItem.setDesign(this.getDesign());

        this.add(hash_lobItem);

		return hash_lobItem;
	}

}

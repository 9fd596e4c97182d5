/*
 * Creates IndexHashPartitionLobItemOraclev10g elements: each gets this set's storage design and
 * design, the given object id and a generated name, and is added to the set before return.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.IndexHashPartitionLobItemSetOracle;

public class IndexHashPartitionLobItemSetOraclev10g extends
		IndexHashPartitionLobItemSetOracle {

	 @Override
	 public ModelIDObject createElement(String objectID) {
			IndexHashPartitionLobItemOraclev10g item = new IndexHashPartitionLobItemOraclev10g();
			item.setStorageDesign(getStorageDesign());
			item.setObjectID(objectID);
			item.setName( createName() );
			item.setDesign(getDesign());
			add(item);
			return (ModelIDObject)item;
	   }
}

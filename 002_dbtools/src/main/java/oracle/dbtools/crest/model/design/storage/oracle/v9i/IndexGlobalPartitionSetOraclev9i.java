/*
 * Factory set for v9i global index partitions: createElement builds a partition with the given
 * object ID and a generated name, binds it to this set's storage design and design, adds it to the
 * set and returns it.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionSetOracle;

public class IndexGlobalPartitionSetOraclev9i extends IndexGlobalPartitionSetOracle {

    public IndexGlobalPartitionSetOraclev9i() {
    }

	public ModelIDObject createElement(String objectID) {
		IndexGlobalPartitionOraclev9i elem = new IndexGlobalPartitionOraclev9i();
		elem.setStorageDesign(getStorageDesign());
		elem.setObjectID(objectID);
		elem.setName(createName());
		elem.setDesign(getDesign());
		add(elem);
		return elem;
	}

}

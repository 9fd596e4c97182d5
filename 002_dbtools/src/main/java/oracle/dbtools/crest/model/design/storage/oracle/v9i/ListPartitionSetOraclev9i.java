/*
 * Factory set for v9i list partitions: createElement builds one for this set's storage design with
 * the given object ID and a generated name, sets its design, adds it to the set and returns it.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionSetOracle;

public class ListPartitionSetOraclev9i extends ListPartitionSetOracle {

	public ModelIDObject createElement(String objectID) {
		ListPartitionOraclev9i elem = new ListPartitionOraclev9i(getStorageDesign());
        elem.setObjectID(objectID);
        elem.setName(createName());
        elem.setDesign(getDesign());
        add(elem);
        return elem;
    }

}

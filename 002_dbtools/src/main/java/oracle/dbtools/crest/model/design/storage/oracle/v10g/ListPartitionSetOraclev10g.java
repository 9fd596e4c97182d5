/*
 * Creates v10g list partitions for this set: each new element gets the caller's object ID, a
 * generated name and this set's design, and is added here before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionSetOracle;

public class ListPartitionSetOraclev10g extends ListPartitionSetOracle {
    @Override
    public ModelIDObject createElement(String objectId) {
        ListPartitionOraclev10g ele = new ListPartitionOraclev10g(getStorageDesign());
        ele.setObjectID(objectId);
        ele.setName(createName());
        ele.setDesign(getDesign());
        add(ele);
        return ele;
    }
}

/*
 * Builds new v11g list partitions for this set: each one gets the set's storage design, the given
 * ID, a generated name and the design, and is added to the set before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionSetOraclev10g;

public class ListPartitionSetOraclev11g extends ListPartitionSetOraclev10g {

    public ModelIDObject createElement(String newID) {
        ListPartitionOraclev11g partition = new ListPartitionOraclev11g(getStorageDesign());
        partition.setObjectID(newID);
        partition.setName(createName());
        partition.setDesign(getDesign());
        add(partition);
        return partition;
    }

}

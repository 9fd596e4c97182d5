/*
 * Creates v11g partitions: each new one is bound to this set's storage design, given the supplied
 * ID and a generated name, then added here.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionSetOraclev10g;

public class PartitionSetOraclev11g extends PartitionSetOraclev10g {
    public ModelIDObject createElement(String id) {
        PartitionOraclev11g obj = new PartitionOraclev11g(getStorageDesign());
        obj.setObjectID(id);
        obj.setName(createName());
        obj.setDesign(getDesign());
        add(obj);
        return obj;
    }
}

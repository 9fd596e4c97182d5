/*
 * Factory for v10g list storage template partitions: each one is bound to this set's storage
 * design, given the object ID, a generated name and the design, then added here.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionSetOracle;

public class ListStorageTemplatePartitionSetOraclev10g extends ListStorageTemplatePartitionSetOracle {
    @Override
    public ModelIDObject createElement(String objectId) {
        ListStorageTemplatePartitionOraclev10g ele = new ListStorageTemplatePartitionOraclev10g(getStorageDesign());
        ele.setObjectID(objectId);
        ele.setName(createName());
        ele.setDesign(getDesign());
        add(ele);
        return ele;
    }
}

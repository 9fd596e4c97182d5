/*
 * Creates partition lists for an Oracle 9i storage design: each new list gets the given object ID,
 * a generated name and the set's design, and is added to the set before being returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListSetOracle;

public class PartitionListSetOraclev9i extends PartitionListSetOracle {
    
    @Override
    public ModelIDObject createElement(String id) {
        PartitionListOraclev9i list = new PartitionListOraclev9i(getStorageDesign()); 
        list.setObjectID(id);
        list.setName(createName());
        list.setDesign(getDesign());
        add(list);
        return list;
    }
    
}

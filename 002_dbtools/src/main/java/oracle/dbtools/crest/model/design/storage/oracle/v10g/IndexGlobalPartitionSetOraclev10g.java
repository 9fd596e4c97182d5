/*
 * Makes IndexGlobalPartitionOraclev10g elements for this set: createElement fills the new item
 * with the set's storage design and design, the passed object id and a name from createName, adds
 * it to the set, then returns it.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionSetOracle;

public class IndexGlobalPartitionSetOraclev10g extends IndexGlobalPartitionSetOracle {

    public IndexGlobalPartitionSetOraclev10g() {
        super();
    }

    @Override
    public ModelIDObject createElement(String objectID) {
        IndexGlobalPartitionOraclev10g item = new IndexGlobalPartitionOraclev10g();
        item.setStorageDesign(getStorageDesign());
        item.setObjectID(objectID);
        item.setName( createName() );
        item.setDesign(getDesign());
        add(item);
        return (ModelIDObject)item;
    }
}

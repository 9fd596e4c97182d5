/*
 * Makes IndexGlobalPartitionsListOraclev10g elements for this set: createElement gives the new
 * item the set's storage design and design, the passed object id and a generated name, adds it to
 * the set and returns it.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionsListSetOracle;

public class IndexGlobalPartitionsListSetOraclev10g extends IndexGlobalPartitionsListSetOracle {
    public IndexGlobalPartitionsListSetOraclev10g() {
        super();
    }

    @Override
    public ModelIDObject createElement(String objectID) {
        IndexGlobalPartitionsListOraclev10g item = new IndexGlobalPartitionsListOraclev10g();
        item.setStorageDesign(getStorageDesign());
        item.setObjectID(objectID);
        item.setName( createName() );
        item.setDesign(getDesign());
        add(item);
        return (ModelIDObject)item;
    }
}

/*
 * Creates version-specific hierarchy elements for a storage-design set: each new
 * HierarchyOraclev10g gets this set's storage design and design, the given object id and a name
 * from createName, and is added to the set before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.HierarchySetOracle;

public class HierarchySetOraclev10g extends HierarchySetOracle {

    public HierarchySetOraclev10g() {
        super();
    }

    @Override
    public ModelIDObject createElement(String objectID) {
        HierarchyOraclev10g item = new HierarchyOraclev10g();
        item.setStorageDesign(getStorageDesign());
        item.setObjectID(objectID);
        item.setName( createName() );
        item.setDesign(getDesign());
        add(item);
        return (ModelIDObject)item;
    }
}

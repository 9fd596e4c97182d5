/*
 * Builds UsedUserDefinedDatav2k5 elements for this set. Each new element is tied to the set's
 * storage design and design, gets the given ID and a generated name, and is added to the set
 * before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.UsedUserDefinedDataSet;

public class UsedUserDefinedDataSetv2k5 extends UsedUserDefinedDataSet {

    public UsedUserDefinedDataSetv2k5() {
        super();
    }
    public ModelIDObject createElement(String id) {
        UsedUserDefinedDatav2k5 usedUserDefined = new UsedUserDefinedDatav2k5();
        usedUserDefined.setStorageDesign(getStorageDesign());
        usedUserDefined.setObjectID(id);
        usedUserDefined.setName(createName());
        usedUserDefined.setDesign(getDesign());
        add(usedUserDefined);
        return usedUserDefined;
    }
}

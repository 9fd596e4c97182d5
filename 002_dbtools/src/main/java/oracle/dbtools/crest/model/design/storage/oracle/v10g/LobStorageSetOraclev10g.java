/*
 * Creates v10g LOB storage elements: the storage design is set after the no-argument constructor,
 * then the ID, generated name and design, before the element is added here.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageSetOracle;

public class LobStorageSetOraclev10g extends LobStorageSetOracle {
    @Override
    public ModelIDObject createElement(String objectId) {
        LobStorageOraclev10g ele = new LobStorageOraclev10g();
        ele.setStorageDesign(getStorageDesign());
        ele.setObjectID(objectId);
        ele.setName(createName());
        ele.setDesign(getDesign());
        add(ele);
        return ele;
    }
}

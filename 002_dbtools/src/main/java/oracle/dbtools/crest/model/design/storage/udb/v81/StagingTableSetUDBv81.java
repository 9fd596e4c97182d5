/*
 * Holds staging tables and builds each new element with this set's storage design and design, the
 * given ID and a generated name, then adds it to this set.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.StagingTableSetUDB;

public class StagingTableSetUDBv81 extends StagingTableSetUDB {
    public StagingTableSetUDBv81() {
        super();
    }

    public ModelIDObject createElement(String objectID) {
        StagingTableUDBv81 elem = new StagingTableUDBv81();
        elem.setStorageDesign(getStorageDesign());
        elem.setObjectID(objectID);
        elem.setName(createName());
        elem.setDesign(getDesign());
        add(elem);
        return elem;
    }

}

/*
 * Holds table spaces; each new element is initialized with the given ID and then given the default
 * buffer pool and default node group from the related set classes.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceSetUDB;

public class TableSpaceSetUDBv81 extends TableSpaceSetUDB {
    public TableSpaceSetUDBv81() {
        super();
    }

    public ModelIDObject createElement(String objectID) {
        TableSpaceUDBv81 elem = new TableSpaceUDBv81(getStorageDesign());
        initialize(elem, objectID);
        elem.setBufferPool(BufferPoolSetUDBv81.getDefaultBufferPool());
        elem.setNodeGroup(DBPartitionGroupSetUDBv81.getDefaultNodeGroup());
        return elem;
    }
}

/*
 * Creates DB2 v80 table partitions for this set.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.db2.AbstractPartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.TablePartitionSetDB2;

public class TablePartitionSetDB2v80 extends TablePartitionSetDB2 {
    /**
     * Relies on instantiateElement returning a TablePartitionDB2v80. The new partition then gets
     * the storage design, id, generated name and design, and is added to the set.
     */
    public ModelIDObject createElement(String s) {
        TablePartitionDB2v80 newpartition = (TablePartitionDB2v80)instantiateElement();
        newpartition.setStorageDesign(getStorageDesign());
        newpartition.setObjectID(s);
        newpartition.setName(createName());
        newpartition.setDesign(getDesign());
        add(newpartition);
        return newpartition;
    }

    /**
     * Returns a new partition that is not yet attached to any set or design.
     */
    public AbstractPartitionDB2 instantiateElement() {
        return (AbstractPartitionDB2)(new TablePartitionDB2v80());
    }

}

/*
 * Creates DB2 v8 tablespace partitions for a partition set. createElement gets a new partition
 * from instantiateElement and sets its storage design, object ID, generated name and design. It
 * then adds the partition to the set before returning it.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.db2.AbstractPartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.PartitionSetDB2;

public class TableSpacePartitionSetDB2v80 extends PartitionSetDB2 {
	public TableSpacePartitionSetDB2v80() {
		super();
	}
	
    public ModelIDObject createElement(String objectID) {
    	// The cast holds because instantiateElement here always returns a
    	// TableSpacePartitionDB2v80.
    	TableSpacePartitionDB2v80 partition = (TableSpacePartitionDB2v80)instantiateElement();
        partition.setStorageDesign(getStorageDesign());
        partition.setObjectID(objectID);
        partition.setName(createName());
        partition.setDesign(getDesign());
        add(partition);
        return partition;
    }
    
	public AbstractPartitionDB2 instantiateElement() {
		return new TableSpacePartitionDB2v80();
	}
}

/*
 * A DB2 v8 tablespace partition whose setTableSpace ignores null; otherwise it links the
 * tablespace, changes its type to PARTITIONED and fires a change event.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.design.storage.db2.PartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;

public class TableSpacePartitionDB2v80 extends PartitionDB2 {
	public TableSpacePartitionDB2v80() {
		super();
	}
	
	public void setTableSpace(TableSpaceDB2 tablespace) {
		if (tablespace != null) {
			this.tableSpace = tablespace;
			
			((TableSpaceDB2v80)tablespace).setType("PARTITIONED");
			
			fireDataFieldChange();
		}
	}
}

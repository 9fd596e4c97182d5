/*
 * A 10g partition list that adds nothing to the 9i one; the constructor only forwards the storage
 * design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;

public class PartitionListOraclev10g extends PartitionListOraclev9i {

	public PartitionListOraclev10g(StorageDesign container) {
		super(container);
	}
}

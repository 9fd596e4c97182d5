/*
 * Creates table spaces for a storage design; each new one is run through the inherited initialize
 * step with the given id, then gets the default buffer pool and node group.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceSetUDB;

public class TableSpaceSetUDBv71 extends TableSpaceSetUDB{

	@Override
	public ModelIDObject createElement(String id) {
		TableSpaceUDBv71 tableSpace = new TableSpaceUDBv71(this.getStorageDesign());
		initialize(tableSpace, id);
		tableSpace.setBufferPool(BufferPoolSetUDBv71.getDefaultBufferPool());
		tableSpace.setNodeGroup(NodeGroupSetUDBv71.getDefaultNodeGroup());
		return tableSpace;
	}

}

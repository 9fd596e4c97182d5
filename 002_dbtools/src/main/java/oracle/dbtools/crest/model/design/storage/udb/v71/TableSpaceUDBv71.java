/*
 * Copies a table space, and the objects it refers to, into another storage design, matching by
 * name. copy picks the target as follows: an existing table space with the same name if this
 * source is not raw, or a newly created one if none exists. When a match exists but this source is
 * raw, there is no target and nothing is copied. Containers, node group and buffer pool are
 * matched by name in the target and created as raw placeholders when absent. Scalar settings, user
 * and user group lists, the grant option and comments are copied, and the target's raw flag is
 * cleared last.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;

public class TableSpaceUDBv71 extends TableSpaceUDB{

	public TableSpaceUDBv71(StorageDesign storageDesign) {
		super(storageDesign);
	}

	public void copy(StorageDesign design) {
		TableSpaceUDBv71 target = null;
		StorageObject tableSpaceUDBv71 = (StorageObject) ((StorageDesignUDBv71)design).getTableSpaceSet().getByName(getName());
		if(tableSpaceUDBv71 != null){
			if(!isRawObject()){
				target = (TableSpaceUDBv71) tableSpaceUDBv71;
			}
		} else {
			target = (TableSpaceUDBv71) ((StorageDesignUDBv71)design).getTableSpaceSet().createTableSpace();
		}
		if(target != null){
			target.setName(getName());
			// An empty container array copies no containers. Each container found or created is
			// pointed at target, after which target is handed the whole target container set.
			for (int i = 0; i < getContainers().length ; i++) {
				ContainerUDBv71 obj = (ContainerUDBv71) getContainers()[i];
				ContainerUDBv71 container = (ContainerUDBv71) ((StorageDesignUDBv71)design).getContainerSet().getByName(obj.getName());
				if(container == null){
					ContainerUDBv71 containerV71 = (ContainerUDBv71) ((StorageDesignUDBv71)design).getContainerSet().createContainer();
					containerV71.setName(obj.getName());
					containerV71.setTableSpace(target);
					containerV71.setRawObject(true);
					target.addContainersFromDesign(((StorageDesignUDBv71)design).getContainerSet());
				}else{
					container.setTableSpace(target);
					target.addContainersFromDesign(((StorageDesignUDBv71)design).getContainerSet());
				}
			}
			target.setDBDefOnly(getDBDefOnly());
			target.setManagedBy(getManagedBy());
			target.setDataType(getDataType());
			// A null node group on this source leaves the target's current node group unchanged;
			// the buffer pool below is handled the same way.
			if(getNodeGroup() != null){
				NodeGroupUDBv71 nodeGroupTarget = (NodeGroupUDBv71) ((StorageDesignUDBv71)design).getNodeGroupSet().getByName(getNodeGroup().getName());
				if(nodeGroupTarget == null){
					nodeGroupTarget = (NodeGroupUDBv71) ((StorageDesignUDBv71)design).getNodeGroupSet().createNodeGroup();
					nodeGroupTarget.setName(getNodeGroup().getName());
					nodeGroupTarget.setRawObject(true);
					target.setNodeGroup(nodeGroupTarget);
				}else{
					target.setNodeGroup(nodeGroupTarget);
				}
			}
			target.setPageSize(getPageSize());
			target.setExtentSize(getExtentSize());
			target.setPrefetchSize(getPrefetchSize());
			if(getBufferPool() != null){
				BufferPoolUDBv71 bufferPoolTarget = (BufferPoolUDBv71) ((StorageDesignUDBv71)design).getBufferPoolSet().getByName(getBufferPool().getName());
				if(bufferPoolTarget == null){
					bufferPoolTarget = (BufferPoolUDBv71) ((StorageDesignUDBv71)design).getBufferPoolSet().createBufferPool();
					bufferPoolTarget.setName(getBufferPool().getName());
					bufferPoolTarget.setRawObject(true);
					target.setBufferPool(bufferPoolTarget);
				}else{
					target.setBufferPool(bufferPoolTarget);
				}
				
			}
			target.setOverhead(getOverhead());
			target.setTransferRate(getTransferRate());
			target.setDroppedTableRecovery(getDroppedTableRecovery());
			// User and user group lists travel as the toString text of this table space's sets,
			// and the target rebuilds its sets from that text.
			target.recreateUserSet(getUserSet().toString());
			target.recreateUserGroupSet(getUserGroupSet().toString());
			target.setGrantOption(getGrantOption());
			target.setComment(getComment());
			target.setCommentInRDBMS(getCommentInRDBMS());
			target.setRawObject(false);
		}
	}

}

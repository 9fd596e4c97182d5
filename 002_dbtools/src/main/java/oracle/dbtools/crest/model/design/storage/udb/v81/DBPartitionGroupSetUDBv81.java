/*
 * Builds DBPartitionGroupUDBv81 elements for the set and seeds it with two system groups,
 * IBMDEFAULTGROUP and IBMTEMPGROUP. Both are also stored in static fields for the static getters.
 * createElement and initializeSystemObjects both go through initialize.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.udb.NodeGroupSetUDB;

public class DBPartitionGroupSetUDBv81 extends NodeGroupSetUDB {
	/**
	 * Both statics are shared by every set instance. Each is null until initializeSystemObjects
	 * runs, and then holds the group from its most recent call.
	 */
	private static DBPartitionGroupUDBv81 defaultNodeGroup = null;

	private static DBPartitionGroupUDBv81 tempNodeGroup = null;

	public DBPartitionGroupSetUDBv81() {
		super();
	}

	public ModelIDObject createElement(String id) {
		DBPartitionGroupUDBv81 node = new DBPartitionGroupUDBv81();
		initialize(node, id);
		return node;
	}

	/**
	 * The generated name is set before the group is added. For system groups it is then replaced
	 * by their fixed name, which is also used as their object ID.
	 */
	public DBPartitionGroupUDBv81 initialize(DBPartitionGroupUDBv81 node, String id) {
		node.setStorageDesign(getStorageDesign());
		node.setObjectID(id);
		node.setName(createName());
		node.setDesign(getDesign());
		add(node);
		return node;
	}

	public void initializeSystemObjects() {
		DBPartitionGroupUDBv81 node = new DBPartitionGroupUDBv81.SystemNodeGroupUDBv81();
		initialize(node, "IBMDEFAULTGROUP");
		node.setOwnerDesignName(Design.getSystemDesignName());
		node.setTemporaryWriteable(true);
		node.setName("IBMDEFAULTGROUP");
		node.setTemporaryWriteable(false);
		node.setIsNullInstance(true);
		defaultNodeGroup = node;
		node = new DBPartitionGroupUDBv81.SystemNodeGroupUDBv81();
		initialize(node, "IBMTEMPGROUP");
		node.setOwnerDesignName(Design.getSystemDesignName());
		node.setTemporaryWriteable(true);
		node.setName("IBMTEMPGROUP");
		node.setTemporaryWriteable(false);
		node.setIsNullInstance(true);
		tempNodeGroup = node;
	}

	public static DBPartitionGroupUDBv81 getDefaultNodeGroup() {
		return defaultNodeGroup;
	}

	public static DBPartitionGroupUDBv81 getTempNodeGroup() {
		return tempNodeGroup;
	}

	public String getDefaultNamePrefix() {
		return "DBPart";
	}
}

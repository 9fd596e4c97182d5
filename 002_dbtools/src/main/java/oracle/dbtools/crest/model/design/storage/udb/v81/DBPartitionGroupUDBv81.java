/*
 * Defines the DBPartitionGroupUDBv81 storage object: its two scope strings, ID prefix and type
 * name, property dialog, and copy into another storage design by name. DBPartitionGroupSetUDBv81
 * uses the nested system subclass for its fixed default and temporary groups.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.NodeGroupUDB;
import oracle.dbtools.crest.swingui.editor.storage.udb.v81.DBPartitionGroupPropertyDialogUDBv81;

public class DBPartitionGroupUDBv81 extends NodeGroupUDB {
	public DBPartitionGroupUDBv81() {
		super();
	}

	public static final String ON_ALL_DBPARTITIONNUMS = "ON ALL DBPARTITIONNUMS";

	public static final String ON_SOME_DBPARTITIONNUMS = "ON SOME DBPARTITIONNUMS";

	/**
	 * These are the two scope strings that getAvailableScopes hands out.
	 */
	protected static String[] availableScopes = { ON_ALL_DBPARTITIONNUMS, ON_SOME_DBPARTITIONNUMS };

	/**
	 * Same text as getDefaultNamePrefix in DBPartitionGroupSetUDBv81.
	 */
	public String getIDPrefix() {
		return "DBPart";
	}

	public String getObjectTypeName() {
		return "DBPartition";
	}

	public static String[] getAvailableScopes() {
		return availableScopes;
	}

	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			new DBPartitionGroupPropertyDialogUDBv81(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	/**
	 * Matches by name. An existing target group is overwritten only when this group is not raw; a
	 * missing one is created. Scope, node numbers and comments are copied, and the raw flag is
	 * cleared last.
	 */
	public void copy(StorageDesign storageDesign) {
		DBPartitionGroupUDBv81 destinationNodeGroup = null;
		// Because the lookup is by name, a target group with the same name is reused even if its
		// object ID differs.
		StorageObject existing = (StorageObject) ((StorageDesignUDBv81) storageDesign).getNodeGroupSet().getByName(getName());
		if (existing != null) {
			if (!isRawObject()) {
				destinationNodeGroup = (DBPartitionGroupUDBv81) existing;
			}
		} else {
			destinationNodeGroup = (DBPartitionGroupUDBv81) ((StorageDesignUDBv81) storageDesign).getNodeGroupSet()
					.createNodeGroup();
		}
		if (destinationNodeGroup != null) {
			destinationNodeGroup.setName(getName());
			destinationNodeGroup.setScope(getScope());
			destinationNodeGroup.setNodeNumbers(getNodeNumbers());
			destinationNodeGroup.setComment(getComment());
			destinationNodeGroup.setCommentInRDBMS(getCommentInRDBMS());
			destinationNodeGroup.setRawObject(false);
		}
	}

	/**
	 * isSystemNodeGroup answers true for these system groups.
	 */
	protected static class SystemNodeGroupUDBv81 extends DBPartitionGroupUDBv81 {
		public boolean isSystemNodeGroup() {
			return true;
		}
	}
}

/*
 * Holds storage settings for one LOB column inside an index hash partition: the owning partition,
 * the column proxy and a tablespace. Each setter stores its value and calls fireDataFieldChange.
 * isTopLevelObject returns false, so the item is not a top-level object and belongs under its
 * partition.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.ColumnProxy;

/**
 * Storage settings for one LOB column inside a hash partition of an index; setting the partition
 * also copies that partition's PAC element onto this item.
 */
public abstract class IndexHashPartitionLobItemOracle extends AbstractStorageObjectOracle {

	private IndexHashPartitionOracle indexHashPartition = null;

	private ColumnProxy lobColumn = null;

	private TableSpaceOracle tableSpace = null;

	public static final String TYPE_NAME = "IndexHashPartitionLobItem";

	public IndexHashPartitionLobItemOracle() {
	}

	public String getIDPrefix() {
		return "LobStorage";
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public void setIndexHashPartition(IndexHashPartitionOracle newIndexHashPartition) {
		// Setting the partition it already has does nothing and fires no event. A new partition's
		// PAC element overwrites this item's; null keeps the old PAC element.
		if (indexHashPartition != newIndexHashPartition) {
			indexHashPartition = newIndexHashPartition;
			if (newIndexHashPartition != null) {
				setPAC_Element(newIndexHashPartition.getPAC_Element());
			}
			fireDataFieldChange();
		}
	}

	public IndexHashPartitionOracle getIndexHashPartition() {
		return indexHashPartition;
	}

	public void setLobColumn(ColumnProxy newLobColumn) {
		// There is no equality check here, so setting the same column or tablespace again still
		// fires a change.
		lobColumn = newLobColumn;
		fireDataFieldChange();
	}

	public ColumnProxy getLobColumn() {
		return lobColumn;
	}

	public void setTableSpace(TableSpaceOracle newTableSpace) {
		tableSpace = newTableSpace;
		fireDataFieldChange();
	}

	public TableSpaceOracle getTableSpace() {
		return tableSpace;
	}

	public boolean isTopLevelObject() {
		return false;
	}
}

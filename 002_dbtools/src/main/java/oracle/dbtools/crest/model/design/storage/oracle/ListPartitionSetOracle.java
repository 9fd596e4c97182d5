/*
 * Holds list partitions: both createListPartition forms go through createElement and cast the
 * result, while the typed empty array and the "LP" prefix give the superclass its element type and
 * the default name prefix for new partitions.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class ListPartitionSetOracle extends StorageObjectSet {

	private static final Object PROTO_ARRAY[];

	static {
		PROTO_ARRAY = new ListPartitionOracle[0];
	}

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public ListPartitionOracle createListPartition() {
		return createListPartition(null);
	}

	public ListPartitionOracle createListPartition(String s) {
		return (ListPartitionOracle) createElement(s);
	}

	public String getDefaultNamePrefix() {
		return "LP";
	}

}

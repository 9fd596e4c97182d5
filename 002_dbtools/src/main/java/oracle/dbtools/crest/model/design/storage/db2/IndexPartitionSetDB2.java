/*
 * Holds the DB2 index partitions, with default names prefixed "IXP", and creates new ones through
 * the inherited createElement. getPartitionsFor returns the partitions attached to one index
 * proxy, ordered by part number.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import oracle.dbtools.crest.model.design.storage.IndexProxy;

public class IndexPartitionSetDB2 extends AbstractPartitionSetDB2 {
	@Override
	public String getDefaultNamePrefix() {
		return "IXP";
	}

	public static final Object[] PROTO_ARRAY = new IndexPartitionDB2[0];

	@Override
	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public IndexPartitionDB2 createIndexPartition() {
		return createIndexPartition(null);
	}

	public IndexPartitionDB2 createIndexPartition(String id) {
		return (IndexPartitionDB2) createElement(id);
	}

	/**
	 * This method creates and returns a new object of the type supported by
	 * this set.
	 * 
	 * @return the new object
	 */
	@Override
	public AbstractPartitionDB2 instantiateElement() {
		return new IndexPartitionDB2();
	}

	public IndexPartitionDB2[] getPartitionsFor(IndexProxy index) {
		IndexPartitionDB2[] partitionArray = (IndexPartitionDB2[]) toArray();
		// Sorting comes before filtering, so the result is in ascending part order; for example,
		// parts 3, 1, 2 come back as 1, 2, 3. Arrays.sort on objects is stable, so partitions with
		// equal part numbers keep their set order.
		Arrays.sort(partitionArray, new PossitionComparator());
		List partitionsForIndex = new ArrayList();
		for (int i = 0; i < partitionArray.length; i++) {
			// The match is by identity, not equals, and a partition with no index never matches,
			// so a null argument yields an empty array.
			if (partitionArray[i].getIndex() != null && partitionArray[i].getIndex() == index) {
				partitionsForIndex.add(partitionArray[i]);
			}
		}
		return (IndexPartitionDB2[]) partitionsForIndex.toArray(new IndexPartitionDB2[0]);
	}

	static class PossitionComparator implements Comparator {
		@Override
		public int compare(Object a, Object b) {
			// Explicit comparisons are used instead of subtraction, so extreme part numbers cannot
			// overflow the result.
			if (((IndexPartitionDB2) a).getPartNumber() > ((IndexPartitionDB2) b).getPartNumber())
				return 1;
			else if (((IndexPartitionDB2) a).getPartNumber() < ((IndexPartitionDB2) b).getPartNumber())
				return -1;
			else
				return 0;

		}
	}
}

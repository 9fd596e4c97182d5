/*
 * Holds the DB2 partitions of a storage design, creating PartitionDB2 elements and listing those
 * of one table space in part-number order.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PartitionSetDB2 extends AbstractPartitionSetDB2 {

	public static final PartitionDB2[] PROTO_ARRAY = new PartitionDB2[0];

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public PartitionDB2 createPartition() {
		return createPartition(null);
	}

	public PartitionDB2 createPartition(String IDHint) {
		return (PartitionDB2) createElement(IDHint);
	}

	public AbstractPartitionDB2 instantiateElement() {
		return new PartitionDB2();
	}

	public String getDefaultNamePrefix() {
		return "Partition";
	}

	/*
	 * Return sorted by partition number the partitions array for the table space
	 */
	public PartitionDB2[] getPartitionsFor(TableSpaceDB2 target) {
		// Sorts all partitions before filtering; because Arrays.sort on objects is stable,
		// partitions with equal part numbers keep their set order. For part numbers 3, 1, 2 on the
		// target the result is 1, 2, 3.
		PartitionDB2[] partitions = (PartitionDB2[]) toArray();
		Arrays.sort(partitions, new PossitionComparator());
		List parts = new ArrayList();
		for (int i = 0; i < partitions.length; i++) {
			// Partitions without a table space are skipped; matching uses equals.
			if (partitions[i].getTableSpace() != null
					&& partitions[i].getTableSpace().equals(target)) {
				parts.add(partitions[i]);
			}
		}
		return (PartitionDB2[]) parts.toArray(new PartitionDB2[0]);
	}

	static class PossitionComparator implements Comparator {

		public int compare(Object o1, Object o2) {
			// Explicit comparisons avoid the overflow that subtracting two ints could cause.
			if (((PartitionDB2) o1).getPartNumber() > ((PartitionDB2) o2).getPartNumber())
				return 1;
			else if (((PartitionDB2) o1).getPartNumber() < ((PartitionDB2) o2).getPartNumber())
				return -1;
			else
				return 0;
		}
	}
}

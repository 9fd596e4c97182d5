/*
 * Holds the DB2 table partitions of a storage design and lists the ones that belong to one table.
 * New partitions are built by instantiateElement and registered through the inherited
 * createElement. getPartitionsFor sorts every partition by part number before it filters, so its
 * result is in ascending part order.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class TablePartitionSetDB2 extends AbstractPartitionSetDB2 {

    public static final Object[] PROTO_ARRAY = new TablePartitionDB2[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "TP";
    }

    public TablePartitionDB2 createTablePartition() {
        return createTablePartition(null);
    }

    public TablePartitionDB2 createTablePartition(String id) {
        return (TablePartitionDB2) createElement(id);
    }

    public AbstractPartitionDB2 instantiateElement() {
        return new TablePartitionDB2();
    }

    /**
     * Tables are matched by object identity, and partitions with no table are skipped, so passing
     * null returns an empty array. Example: parts 3, 1 and 2 of table T plus part 4 of another
     * table give [1, 2, 3] for T.
     */
    public TablePartitionDB2[] getPartitionsFor(TableProxyDB2 table) {
        TablePartitionDB2[] ar = (TablePartitionDB2[]) (TablePartitionDB2[]) toArray();
        Arrays.sort(ar, new PossitionComparator());
        List al = new ArrayList();
        for (int i = 0; i < ar.length; i++) {
            if (ar[i].getTable() == null) {
                continue;
            }
            if (ar[i].getTable() == table) {
                al.add(ar[i]);
            }
        }
        return (TablePartitionDB2[]) (TablePartitionDB2[]) al.toArray(new TablePartitionDB2[0]);
    }

    static class PossitionComparator implements Comparator {

        /**
         * Orders partitions by getPartNumber in ascending order, and equal part numbers compare as
         * 0.
         */
        public int compare(Object obj1, Object obj2) {
            if (((TablePartitionDB2) obj1).getPartNumber() > ((TablePartitionDB2) obj2).getPartNumber()) {
                return 1;
            } else if (((TablePartitionDB2) obj1).getPartNumber() < ((TablePartitionDB2) obj2).getPartNumber()) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}

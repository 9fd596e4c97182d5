/*
 * Writes the PARTITION BY clause of a snapshot's DDL from an 11g partition list, overriding the
 * 10g snapshot builder. appendPartitioning casts the snapshot's partition list to
 * PartitionListOraclev11g and branches on the partition type string. It writes the header itself,
 * calls appendSubPartitionDefinition for the SUBPARTITION BY template, and leaves the partitions
 * to inherited writers. appendSubPartitions chooses each partition's subpartition collection by
 * the storage object's class. Range subpartitions go to a local writer that sorts them with
 * PositionComparator. Every method appends to the caller's StringBuffer and formats names through
 * the inherited storageDesign.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v11g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBSnapshotOraclev10g;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SnapshotOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionListOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;

/**
 * DDL builder for snapshot of version Oracle 11
 */
public class CSSBSnapshotOraclev11g extends CSSBSnapshotOraclev10g {

    /**
     * The 11g create-table builder is passed on to the 10g constructor; this class adds no state
     * of its own.
     */
    public CSSBSnapshotOraclev11g(CSSBCreateTableOraclev11g createTableOraclev11g) {
        super(createTableOraclev11g);
    }

    /**
     * Append default table partition definition.
     * Specific for 11G
     *
     * @param buffer StringBuffer to populate
     * @param pretty boolean is pretty append
     */
    @Override
    protected void appendPartitioning(StringBuffer buffer, SnapshotOraclev10g snapshot, boolean pretty) {
        // The cast requires the snapshot's partition list to be a PartitionListOraclev11g, or it
        // throws ClassCastException. A null list writes nothing at all.
        PartitionListOraclev11g partList = (PartitionListOraclev11g) snapshot.getPartitionList();
        if (partList != null) {
            String partitionType = partList.getPartitionType();
            String subPartitionType = partList.getSubpartitionType();
            // This newline is written before the type is checked, so an unrecognized partition
            // type still adds a line break but no clause.
            appendNewLine(buffer, pretty, 1);
            if ("RANGE".equalsIgnoreCase(partitionType)) {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "RANGE");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
                appendStringWithSpace(buffer, ')');
                // INTERVAL is written only when the expression is non-blank after trimming. The
                // interval STORE IN sits inside that test, so interval tablespaces without an
                // interval expression are ignored.
                String intervalExpression = partList.getIntervalExpression().trim();
                if (intervalExpression.length() > 0) {
                    appendNewLine(buffer, pretty, 2);
                    appendStringWithSpace(buffer, "INTERVAL");
                    appendStringWithSpace(buffer, '(');
                    appendStringWithSpace(buffer, intervalExpression);
                    appendStringWithSpace(buffer, ')');
                    if (partList.getIntervalTablespaces().length() > 0) {
                        appendNewLine(buffer, pretty, 2);
                        appendStringWithSpace(buffer, "STORE IN");
                        appendStringWithSpace(buffer, '(');
                        appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partList.getAllIntervalTablespaces()));
                        appendStringWithSpace(buffer, ')');
                    }
                }
                // The SUBPARTITION BY template is written before the partition list.
                // appendPartitions gets true as its third argument here, and its fourth argument
                // is true only when a subpartition type is set; an empty type "" gives false.
                appendSubPartitionDefinition(buffer, snapshot, partList, pretty);
                appendPartitions(buffer, partList, true, !subPartitionType.equalsIgnoreCase(""), pretty);
            } else if ("HASH BY QUANTITY".equalsIgnoreCase(partitionType)) {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "HASH");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
                appendStringWithSpace(buffer, ')');
                appendNewLine(buffer, pretty, 1);
                appendStringWithSpace(buffer, "PARTITIONS");
                // Hash by quantity writes a count instead of named partitions. Its tablespace list
                // and overflow list are compared with the empty string untrimmed, so each STORE IN
                // clause appears whenever its raw string is non-empty.
                appendStringWithSpace(buffer, partList.getHashPQuantity());
                if (!"".equals(partList.getHashPTableSpaces())) {
                    appendNewLine(buffer, pretty, 1);
                    appendStringWithSpace(buffer, "STORE IN");
                    appendStringWithSpace(buffer, '(');
                    appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partList.getAllHashPTableSpaces()));
                    appendStringWithSpace(buffer, ')');
                }
                if (!"".equals(partList.getIOTOverflowHashPTS())) {
                    appendNewLine(buffer, pretty, 1);
                    appendStringWithSpace(buffer, "OVERFLOW");
                    appendStringWithSpace(buffer, "STORE IN");
                    appendStringWithSpace(buffer, '(');
                    appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partList.getAllIOTOverflowHashPTS()));
                    appendStringWithSpace(buffer, ')');
                }

            } else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionType)) {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "HASH");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
                appendStringWithSpace(buffer, ')');
                // Named hash partitions are written entirely by the inherited
                // appendHashPartitions.
                appendHashPartitions(buffer, partList, pretty);
            } else if ("LIST".equalsIgnoreCase(partitionType)) {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "LIST");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
                appendStringWithSpace(buffer, ')');
                // LIST, like RANGE, writes the subpartition template before its partitions.
                appendSubPartitionDefinition(buffer, snapshot, partList, pretty);
                appendListPartitions(buffer, snapshot, partList, pretty);
            } else if ("REFERENCE".equalsIgnoreCase(partitionType)) {
                FKProxyOracle fk = partList.getRefConstraint();
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "REFERENCE");
                appendStringWithSpace(buffer, '(');
                // Without a referenced constraint the brackets are still written, which leaves
                // PARTITION BY REFERENCE ( ).
                if (fk != null)
                    appendStringWithSpace(buffer, storageDesign.getFormatedName(fk.getName()));
                appendStringWithSpace(buffer, ')');

                // Reference partitions, like explicit system partitions, are written with both
                // flags false.
                appendPartitions(buffer, partList, false, false, pretty);
            } else if ("SYSTEM".equalsIgnoreCase(partitionType)) {
                appendStringWithSpace(buffer, "PARTITION");
                appendStringWithSpace(buffer, "BY");
                appendStringWithSpace(buffer, "SYSTEM");
                int noSystem = partList.getSystemPartitions();
                // More than one system partition is written as a bare count, so 4 gives PARTITIONS
                // 4. A count of 0 or 1 falls back to writing the explicit partitions.
                if (noSystem > 1) {
                    appendNewLine(buffer, pretty, 2);
                    appendStringWithSpace(buffer, "PARTITIONS");
                    appendStringWithSpace(buffer, noSystem);
                } else
                    appendPartitions(buffer, partList, false, false, pretty);
            }

        }

    }

    /**
     * append the subpartition definition information if applicable
     *
     * @param buffer        StringBuffer to populate
     * @param partitionList the {@link oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionListOraclev11g} object for this snapshot
     * @param pretty        boolean whether pretty output
     */
    private void appendSubPartitionDefinition(StringBuffer buffer, SnapshotOraclev10g snapshot, PartitionListOraclev11g partitionList, boolean pretty) {
        //append subpartition definition
        String subPartitionType = partitionList.getSubpartitionType();
        // Only the HASH template can carry a quantity and tablespaces. LIST and RANGE write just
        // the column clause, and an empty or unknown type writes nothing.
        if (subPartitionType.equalsIgnoreCase("HASH")) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, "SUBPARTITION");
            appendStringWithSpace(buffer, "BY");
            appendStringWithSpace(buffer, "HASH");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getSubPartColumns()));
            appendStringWithSpace(buffer, ')');

            // SUBPARTITIONS is written only when the template flag equals NO, ignoring case, and
            // there is a quantity above 1 or a tablespace list. For example, quantity 1 with no
            // tablespaces writes nothing more, while quantity 4 writes SUBPARTITIONS 4.
            if (partitionList.getUseSubpartStorageTemplate().equalsIgnoreCase("NO")) {
                if (partitionList.getSubPartitionsQuantity() > 1 || !("".equals(partitionList.getSubPartitionsTableSpaces()))) {
                    appendNewLine(buffer, pretty, 1);
                    appendStringWithSpace(buffer, "SUBPARTITIONS");
                    appendStringWithSpace(buffer, partitionList.getSubPartitionsQuantity());
                    if (!("".equals(partitionList.getSubPartitionsTableSpaces()))) {
                        appendNewLine(buffer, pretty, 1);
                        appendStringWithSpace(buffer, "STORE IN");
                        appendStringWithSpace(buffer, '(');
                        appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partitionList.getAllSubPartitionsTableSpaces()));
                        appendStringWithSpace(buffer, ')');
                    }
                }
            }
        } else if (subPartitionType.equalsIgnoreCase("LIST")) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, "SUBPARTITION");
            appendStringWithSpace(buffer, "BY");
            appendStringWithSpace(buffer, "LIST");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getSubPartColumns()));
            appendStringWithSpace(buffer, ')');
        } else if (subPartitionType.equalsIgnoreCase("RANGE")) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, "SUBPARTITION");
            appendStringWithSpace(buffer, "BY");
            appendStringWithSpace(buffer, "RANGE");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getSubPartColumns()));
            appendStringWithSpace(buffer, ')');
        }


    }

    /**
     * append subpartition information to the ddl statement, can either be: HASH, LIST, or Range partitioning
     *
     * @param buffer        StringBuffer to populate
     * @param storageObject {@link AbstractStorageObjectOracle}
     * @param partitionList {@link oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g}
     * @param pretty        boolean is pretty print
     */
    @Override
    protected void appendSubPartitions(StringBuffer buffer,
                                     AbstractStorageObjectOracle storageObject,
                                     PartitionListOraclev10g partitionList,
                                     boolean pretty) {
        // For HASH the collection, count and tablespaces come from whichever 11g partition class
        // the storage object is. For any other class they stay null, 0 and empty.
        if (partitionList.getSubpartitionType().equalsIgnoreCase("HASH")) {
            StorageObjectCollection p = null;
            int quantity = 0;
            String globalTbsp = "";
            if (storageObject instanceof PartitionOraclev11g){
                PartitionOraclev11g pv11g = ((PartitionOraclev11g) storageObject);
                p = pv11g.getPartitions();
                quantity = pv11g.getSubPartitionsQuantity();
                globalTbsp = pv11g.getAllSubPartitionsTableSpaces();
            } else if (storageObject instanceof ListPartitionOraclev11g){
                ListPartitionOraclev11g pv11g = ((ListPartitionOraclev11g) storageObject);
                p = pv11g.getHashSubpartitions();
                quantity = pv11g.getSubPartitionsQuantity();
                globalTbsp = pv11g.getAllSubPartitionsTableSpaces();
            }
            // The count and STORE IN are written only when appendHashSubPartitions returns false
            // and the count is positive. Unlike the index builder, the tablespace string is not
            // trimmed before the empty test, and it is formatted as a name list.
            if (!appendHashSubPartitions(buffer, p, partitionList, pretty) && quantity > 0) {
                appendNewLine(buffer, pretty, 1);
                appendStringWithSpace(buffer, "SUBPARTITIONS");
                appendStringWithSpace(buffer, quantity);
                if (!"".equalsIgnoreCase(globalTbsp)) {
                    appendNewLine(buffer, pretty, 1);
                    appendStringWithSpace(buffer, "STORE IN");
                    appendStringWithSpace(buffer, '(');
                    appendStringWithSpace(buffer, storageDesign.getFormattedNameList(globalTbsp));
                    appendStringWithSpace(buffer, ')');
                }
            }
        }else if (partitionList.getSubpartitionType().equalsIgnoreCase("LIST")) {
            // LIST and RANGE pick the collection by class just as HASH does; any other class
            // writes nothing.
            if (storageObject instanceof PartitionOraclev11g)
                appendListSubPartitions(buffer, ((PartitionOraclev11g)storageObject).getListPartitions(), pretty);
            else if(storageObject instanceof ListPartitionOraclev11g)
                appendListSubPartitions(buffer, ((ListPartitionOraclev11g)storageObject).getListSubpartitions(), pretty);
        }else if (partitionList.getSubpartitionType().equalsIgnoreCase("RANGE")) {
            if (storageObject instanceof PartitionOraclev11g)
                appendRangeSubPartitions(buffer, ((PartitionOraclev11g)storageObject).getRangeSubpartitions(), pretty);
            else if(storageObject instanceof ListPartitionOraclev11g)
                appendRangeSubPartitions(buffer, ((ListPartitionOraclev11g)storageObject).getRangeSubpartitions(), pretty);
        }

    }

    /**
     * append the subpartition information to the ddl statement
     *
     * @param buffer        StringBuffer to populate
     * @param subPartitions {@link oracle.dbtools.crest.model.design.storage.StorageObjectCollection}
     * @param pretty        boolean is pretty print
     */
    private void appendRangeSubPartitions(StringBuffer buffer, StorageObjectCollection subPartitions, boolean pretty) {
        // An empty collection writes no brackets at all.
        if (subPartitions.size() > 0) {
            Object[] a = subPartitions.toArray();
            // Sorting the toArray result by position makes the output follow partition positions
            // rather than collection order, so positions 3, 1, 2 are written as 1, 2, 3.
            // Arrays.sort on objects is stable, so equal positions keep their collection order.
            Arrays.sort(a, new PositionComparator());
            List newList = new ArrayList();
            for (int i = 0; i < a.length; i++)
                newList.add(a[i]);
            Iterator i = newList.iterator();
            PartitionOraclev11g storageObject = null;
            boolean first = true;
            //left bracket
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, '(');
            for (; i.hasNext(); ) {
                // Each element must be a PartitionOraclev11g here, although the comparator only
                // needs a PartitionOracle.
                storageObject = (PartitionOraclev11g) i.next();
                if (!first) {
                    appendStringWithSpace(buffer, ',');
                } else
                    first = false;

                appendNewLine(buffer, pretty, 2);
                appendStringWithSpace(buffer, "SUBPARTITION");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(storageObject.getName()));
                appendStringWithSpace(buffer, "VALUES LESS THAN");
                appendStringWithSpace(buffer, '(');
                // The value list is inserted as-is between the brackets after VALUES LESS THAN.
                // The inherited appendPartStorage then adds this subpartition's storage clauses.
                appendStringWithSpace(buffer, storageObject.getValueList());
                appendStringWithSpace(buffer, ')');

                //storage
                appendPartStorage(buffer, storageObject, pretty);
            }
            //right bracket
            appendNewLine(buffer, pretty, 1);
            // The closing bracket goes on its own line at indent 1, matching the opening one.
            appendStringWithSpace(buffer, ')');
        }
    }

    /**
     * Orders partitions by their position.
     */
    static class PositionComparator implements Comparator {
        @Override
        public int compare(Object x, Object y) {
            // Positions are compared with relational tests instead of a subtraction, so no
            // difference is computed that could overflow. Both arguments must be PartitionOracle
            // instances or the cast throws ClassCastException.
            if (((PartitionOracle) x).getPosition() > ((PartitionOracle) y).getPosition())
                return 1;
            if (((PartitionOracle) x).getPosition() < ((PartitionOracle) y).getPosition())
                return -1;

            return 0;
        }
    }


}

/*
 * Writes the partitioning clauses of a snapshot's DDL for Oracle 11g models, on top of the 10g
 * snapshot writer. appendPartitioning chooses the PARTITION BY form from the partition type. For
 * range and list partitioning it calls appendSubPartitionDefinition for the SUBPARTITION BY
 * clause, then hands the partitions themselves to inherited writers. appendSubPartitions writes
 * one partition's hash, list or range subpartitions, and range subpartitions are sorted by
 * position through PositionComparator. appendError reports a missing reference constraint as a
 * comment in the output and counts it in CDDLFileMaker.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v11g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBSnapshotOraclev10g;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SnapshotOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionListOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class SSBSnapshotOraclev11g extends SSBSnapshotOraclev10g {

    /**
     * Does nothing without a partition list; otherwise it always starts a new line, so an
     * unrecognised partition type leaves only that line break. The cast assumes an 11g list; a
     * null list passes the cast and reaches the early return.
     */
    protected void appendPartitioning(final StringBuffer stringBuffer, final SnapshotOraclev10g snapshot,
                                      final boolean javadocMode) {
    	PartitionListOraclev11g partitionList = (PartitionListOraclev11g)snapshot.getPartitionList();
        if (partitionList == null) {
            return;
        }
        String pt = partitionList.getPartitionType();
        String spt = partitionList.getSubpartitionType();
        appendNewLine(stringBuffer, javadocMode, 1);
        if ("RANGE".equalsIgnoreCase(pt)) {
            appendStringWithSpace(stringBuffer, "PARTITION");
            appendStringWithSpace(stringBuffer, "BY");
            appendStringWithSpace(stringBuffer, "RANGE");
            appendStringWithSpace(stringBuffer, '(');
            appendStringWithSpace(stringBuffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
            appendStringWithSpace(stringBuffer, ')');

            // Interval partitioning is written only for an expression that is non-blank after
            // trimming; "  " writes nothing, while a real expression writes INTERVAL with it in
            // parentheses. Interval tablespaces are tested through getIntervalTablespaces but
            // written from getAllIntervalTablespaces.
            String interval = partitionList.getIntervalExpression().trim();
            if (interval.length() > 0) {
                appendNewLine(stringBuffer, javadocMode, 2);
                appendStringWithSpace(stringBuffer, "INTERVAL");
                appendStringWithSpace(stringBuffer, '(');
                appendStringWithSpace(stringBuffer, interval);
                appendStringWithSpace(stringBuffer, ')');

                if (partitionList.getIntervalTablespaces().length() > 0) {
                    appendNewLine(stringBuffer, javadocMode, 2);
                    appendStringWithSpace(stringBuffer, "STORE IN");
                    appendStringWithSpace(stringBuffer, '(');
                    appendStringWithSpace(stringBuffer,
                            storageDesign.getFormattedNameList(partitionList.getAllIntervalTablespaces()));
                    appendStringWithSpace(stringBuffer, ')');
                }
            }
            // The SUBPARTITION BY clause must come before the partition list, because Oracle's
            // syntax places the subpartition definition ahead of the partition descriptions.
            appendSubPartitionDefinition(stringBuffer, snapshot, partitionList, javadocMode);

            // Passes true, and whether any subpartition type is set (a non-empty spt), to the
            // inherited appendPartitions.
            appendPartitions(stringBuffer, partitionList, true,
                    !(spt.equalsIgnoreCase("")), javadocMode);
        } else if ("HASH BY QUANTITY".equalsIgnoreCase(pt)) {
            appendStringWithSpace(stringBuffer, "PARTITION");
            appendStringWithSpace(stringBuffer, "BY");
            appendStringWithSpace(stringBuffer, "HASH");
            appendStringWithSpace(stringBuffer, '(');
            appendStringWithSpace(stringBuffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
            appendStringWithSpace(stringBuffer, ')');

            // Hash by quantity names no partitions, only their count; a quantity of 8 writes
            // PARTITIONS 8 on its own line.
            appendNewLine(stringBuffer, javadocMode, 1);
            appendStringWithSpace(stringBuffer, "PARTITIONS");
            appendStringWithSpace(stringBuffer,
                    partitionList.getHashPQuantity());

            // STORE IN and OVERFLOW STORE IN are each optional and written only when their
            // tablespace strings are non-empty. The tests use the raw strings, while the output
            // formats the getAll variants.
            if (!"".equals(partitionList.getHashPTableSpaces())){

                appendNewLine(stringBuffer, javadocMode, 1);
                appendStringWithSpace(stringBuffer,
                        "STORE IN");
                appendStringWithSpace(stringBuffer,
                        '(');
                appendStringWithSpace(stringBuffer,
                        storageDesign.getFormattedNameList(partitionList.getAllHashPTableSpaces()));
                appendStringWithSpace(stringBuffer,
                        ')');
            }
            if (!"".equals(partitionList.getIOTOverflowHashPTS())){

                appendNewLine(stringBuffer, javadocMode, 1);
                appendStringWithSpace(stringBuffer,
                        "OVERFLOW");
                appendStringWithSpace(stringBuffer,
                        "STORE IN");
                appendStringWithSpace(stringBuffer,
                        '(');
                appendStringWithSpace(stringBuffer,
                        storageDesign.getFormattedNameList(partitionList.getAllIOTOverflowHashPTS()));
                appendStringWithSpace(stringBuffer,
                        ')');
            }

        } else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(pt)) {
            appendStringWithSpace(stringBuffer, "PARTITION");
            appendStringWithSpace(stringBuffer, "BY");
            appendStringWithSpace(stringBuffer, "HASH");
            appendStringWithSpace(stringBuffer, '(');
            appendStringWithSpace(stringBuffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
            appendStringWithSpace(stringBuffer, ')');

            // Hash by list of partitions writes the named hash partitions through the inherited
            // appendHashPartitions and has no subpartition definition.
            appendHashPartitions(stringBuffer, partitionList, javadocMode);
        } else if ("LIST".equalsIgnoreCase(pt)) {
            appendStringWithSpace(stringBuffer, "PARTITION");
            appendStringWithSpace(stringBuffer, "BY");
            appendStringWithSpace(stringBuffer, "LIST");
            appendStringWithSpace(stringBuffer, '(');
            appendStringWithSpace(stringBuffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
            appendStringWithSpace(stringBuffer, ')');
            // List partitioning writes its subpartition definition before the list partitions, the
            // same order as the range branch.
            appendSubPartitionDefinition(stringBuffer, snapshot, partitionList, javadocMode);
            appendListPartitions(stringBuffer, partitionList, javadocMode);
        } else if ("REFERENCE".equalsIgnoreCase(pt)) {
            FKProxyOracle refConstraint = partitionList.getRefConstraint();

            appendStringWithSpace(stringBuffer, "PARTITION");
            appendStringWithSpace(stringBuffer, "BY");
            appendStringWithSpace(stringBuffer, "REFERENCE");
            appendStringWithSpace(stringBuffer, '(');
            // A missing reference constraint still writes the parentheses, with an error comment
            // inside in place of the constraint name, so the script is emitted and the error is
            // counted.
            if (refConstraint == null) {
                appendError(stringBuffer, Messages.getString("SSBTableOraclev11g.ErrorRefConstraintMissing"), javadocMode);
            } else {
                appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(refConstraint.getName()));
            }
            appendStringWithSpace(stringBuffer, ')');

            // Reference partitions are written with both flags false and with no subpartition
            // definition.
            appendPartitions(stringBuffer, partitionList, false,
                    false, javadocMode);

        } else if ("SYSTEM".equalsIgnoreCase(pt)) {
            appendStringWithSpace(stringBuffer, "PARTITION");
            appendStringWithSpace(stringBuffer, "BY");
            appendStringWithSpace(stringBuffer, "SYSTEM");
            int quantity = partitionList.getSystemPartitions();
            // More than one system partition is written as a count only; 0 or 1 falls back to
            // listing the defined partitions. For example, 3 writes PARTITIONS 3, while 1 lists
            // the partitions.
            if(quantity>1){
                appendNewLine(stringBuffer, javadocMode, 2);
                appendStringWithSpace(stringBuffer, "PARTITIONS");
                appendStringWithSpace(stringBuffer,
                        quantity);
            }else{
                appendPartitions(stringBuffer, partitionList, false,
                        false, javadocMode);
            }
        }
    }

    /**
     * Writes the SUBPARTITION BY clause from the snapshot's subpartition columns; any subpartition
     * type other than HASH, LIST or RANGE writes nothing.
     */
    private void appendSubPartitionDefinition(StringBuffer stringBuffer, SnapshotOraclev10g snapshot,
                                              PartitionListOraclev11g partitionlist, boolean javadocMode) {
        String spt = partitionlist.getSubpartitionType();
        if (spt.equalsIgnoreCase("HASH")) {
            appendNewLine(stringBuffer, javadocMode, 1);
            appendStringWithSpace(stringBuffer, "SUBPARTITION");
            appendStringWithSpace(stringBuffer, "BY");
            appendStringWithSpace(stringBuffer, "HASH");
            appendStringWithSpace(stringBuffer, '(');
            appendStringWithSpace(stringBuffer, storageDesign.getFormattedNameList(snapshot.getSubPartColumns()));
            appendStringWithSpace(stringBuffer, ')');
            // The default subpartition count is written only when the storage template setting is
            // NO, and then only if the quantity exceeds 1 or tablespaces are given. Quantity 4
            // with no tablespaces writes SUBPARTITIONS 4, quantity 1 with none writes nothing, and
            // quantity 1 with tablespaces writes SUBPARTITIONS 1 plus STORE IN.
            if(partitionlist.getUseSubpartStorageTemplate().equalsIgnoreCase("NO")){
                if (partitionlist.getSubPartitionsQuantity() > 1
                        || !(""
                        .equals(partitionlist.getSubPartitionsTableSpaces()))) {
                    appendNewLine(stringBuffer, javadocMode, 1);
                    appendStringWithSpace(stringBuffer, "SUBPARTITIONS");
                    appendStringWithSpace(stringBuffer, partitionlist.getSubPartitionsQuantity());
                    if (!(""
                            .equals(partitionlist
                                    .getSubPartitionsTableSpaces()))) {

                        appendNewLine(stringBuffer, javadocMode, 1);
                        appendStringWithSpace(stringBuffer,
                                "STORE IN");
                        appendStringWithSpace(stringBuffer,
                                '(');
                        appendStringWithSpace(stringBuffer,
                                storageDesign.getFormattedNameList(partitionlist
                                        .getAllSubPartitionsTableSpaces()));
                        appendStringWithSpace(stringBuffer,
                                ')');
                    }
                }
            }
        } else if (spt.equalsIgnoreCase("LIST")) {
            appendNewLine(stringBuffer, javadocMode, 1);
            appendStringWithSpace(stringBuffer, "SUBPARTITION");
            appendStringWithSpace(stringBuffer, "BY");
            appendStringWithSpace(stringBuffer, "LIST");
            appendStringWithSpace(stringBuffer, '(');
            appendStringWithSpace(stringBuffer, storageDesign.getFormattedNameList(snapshot.getSubPartColumns()));
            appendStringWithSpace(stringBuffer, ')');

        } else if (spt.equalsIgnoreCase("RANGE")) {
            appendNewLine(stringBuffer, javadocMode, 1);
            appendStringWithSpace(stringBuffer, "SUBPARTITION");
            appendStringWithSpace(stringBuffer, "BY");
            appendStringWithSpace(stringBuffer, "RANGE");
            appendStringWithSpace(stringBuffer, '(');
            appendStringWithSpace(stringBuffer, storageDesign.getFormattedNameList(snapshot.getSubPartColumns()));
            appendStringWithSpace(stringBuffer, ')');
        }

    }

    /**
     * Writes one partition's subpartitions, taking the data from a PartitionOraclev11g or a
     * ListPartitionOraclev11g. Any other partition class gets no list or range output, and for
     * hash it keeps a null collection, a size of 0 and an empty STORE IN.
     */
    protected void appendSubPartitions(StringBuffer stringBuffer, AbstractStorageObjectOracle part,
    		PartitionListOraclev10g partitionlist, boolean javadocMode) {
        if (partitionlist.getSubpartitionType().equalsIgnoreCase("HASH")) {
            StorageObjectCollection subParts = null;
            int size = 0;
            String aoStoreIn = "";
            if (part instanceof PartitionOraclev11g){
            	PartitionOraclev11g partitionOraclev11gr1 =
                    (PartitionOraclev11g)part;
                subParts = partitionOraclev11gr1.getPartitions();
                size = partitionOraclev11gr1.getSubPartitionsQuantity();
                aoStoreIn = partitionOraclev11gr1.getAllSubPartitionsTableSpaces();
            } else if(part instanceof ListPartitionOraclev11g){
            	ListPartitionOraclev11g listPartitionOraclev11gr1 =
                    (ListPartitionOraclev11g)part;
                subParts = listPartitionOraclev11gr1.getHashSubpartitions();
                size = listPartitionOraclev11gr1.getSubPartitionsQuantity();
                aoStoreIn = listPartitionOraclev11gr1.getAllSubPartitionsTableSpaces();
            }

            // If the inherited appendHashSubPartitions returns false, a count is written instead,
            // but only for a positive quantity. STORE IN needs both a positive quantity and a
            // non-empty tablespace list; for example, size 4 with "a,b" writes SUBPARTITIONS 4 and
            // STORE IN with both names.
            if (!appendHashSubPartitions(stringBuffer, subParts, partitionlist ,javadocMode)) {
                if (size > 0) {
                    appendNewLine(stringBuffer, javadocMode, 1);
                    appendStringWithSpace(stringBuffer, "SUBPARTITIONS");
                    appendStringWithSpace(stringBuffer, size);
                    if (!"".equalsIgnoreCase(aoStoreIn)) {
                        appendNewLine(stringBuffer, javadocMode, 1);
                        appendStringWithSpace(stringBuffer, "STORE IN");

                        appendStringWithSpace(stringBuffer, '(');
                        appendStringWithSpace(stringBuffer, storageDesign.getFormattedNameList(aoStoreIn));
                        appendStringWithSpace(stringBuffer, ')');
                    }
                }
            }
        } else if (partitionlist.getSubpartitionType().equalsIgnoreCase("LIST")) {
            if(part instanceof PartitionOraclev11g){
            	appendListSubPartitions(stringBuffer, ((PartitionOraclev11g)part).getListPartitions(), javadocMode);
            } else if(part instanceof ListPartitionOraclev11g){
            	appendListSubPartitions(stringBuffer, ((ListPartitionOraclev11g)part).getListSubpartitions(), javadocMode);
            }
        } else if (partitionlist.getSubpartitionType().equalsIgnoreCase("RANGE")) {
            if (part instanceof PartitionOraclev11g) {
                appendRangeSubPartitions(stringBuffer, ((PartitionOraclev11g)part).getRangeSubpartitions(), javadocMode);
            } else if (part instanceof ListPartitionOraclev11g) {
                appendRangeSubPartitions(stringBuffer, ((ListPartitionOraclev11g)part).getRangeSubpartitions(), javadocMode);
            }
        }
    }

    /**
     * An empty collection writes nothing. Otherwise the subpartitions are copied, sorted by
     * position and wrapped in parentheses on their own lines. Each is written as SUBPARTITION name
     * VALUES LESS THAN (values), followed by its storage from appendPartStorage.
     */
    private void appendRangeSubPartitions(StringBuffer stringBuffer, StorageObjectCollection subParts,
                                          boolean javadocMode) {
        if (subParts.size() > 0) {
            // subpartitions are written in position order
            Object arr[] = subParts.toArray();
            // Positions 3, 1, 2 come out as 1, 2, 3; Arrays.sort on objects is stable, so equal
            // positions keep their collection order.
            Arrays.sort(arr, new PositionComparator());
            List list = new ArrayList();
            for (int i = 0; i < arr.length; i++) {
                list.add(arr[i]);
            }
            Iterator it = list.iterator();

            boolean first = true;
            appendNewLine(stringBuffer, javadocMode, 1);
            appendStringWithSpace(stringBuffer, '(');
            while (it.hasNext()) {

                PartitionOraclev11g subPart = (PartitionOraclev11g)it.next();
                if (!first) {
                    appendStringWithSpace(stringBuffer, ',');
                } else {
                    first = false;
                }
                appendNewLine(stringBuffer, javadocMode, 2);
                appendStringWithSpace(stringBuffer, "SUBPARTITION");
                appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(subPart.getName()));
                appendStringWithSpace(stringBuffer, "VALUES LESS THAN");
                appendStringWithSpace(stringBuffer, '(');
                appendStringWithSpace(stringBuffer, subPart.getValueList());
                appendStringWithSpace(stringBuffer, ')');

                appendPartStorage(stringBuffer, subPart, javadocMode);

            }
            appendNewLine(stringBuffer, javadocMode, 1);
            appendStringWithSpace(stringBuffer, ')');
        }
    }

    /**
     * Orders partitions by ascending getPosition and returns 0 for equal positions. Both arguments
     * must be PartitionOracle instances or the cast throws ClassCastException.
     */
    static class PositionComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            if (((PartitionOracle)o1).getPosition() > ((PartitionOracle)o2).getPosition()) {
                return 1;
            }
            if (((PartitionOracle)o1).getPosition() < ((PartitionOracle)o2).getPosition()) {
                return -1;
            }
            return 0;
        }

    }

    /**
     * Writes the message as a SQL line comment on a fresh line, then a line break. It also
     * increments the static error count in CDDLFileMaker, so the error is both counted and visible
     * in the script.
     */
    private void appendError(StringBuffer stringBuffer, String s, boolean javadocMode) {
        appendNewLine(stringBuffer, javadocMode, 0);
        appendStringWithSpace(stringBuffer, "--  " + s);
        appendNewLine(stringBuffer, javadocMode, 5);
        CDDLFileMaker.incrementErrors();
    }
}

/*
 * Builds the CREATE CLUSTER statement for a cluster marked for generation. doAppend writes the
 * name, then calls the helpers in a fixed order: key columns, segment attributes and storage,
 * SIZE, TABLESPACE, INDEX or hash settings, parallel, row dependencies and cache. The key columns
 * come from the storage design's shared cluster column set. They are sorted by position with
 * ColumnComparator and filtered to this cluster. The storageDesign field is set at the start of
 * doAppend and used by the helpers to format names, so they must only run after it is set.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * This class generates ddl for cluster table.
 */
public class SSBClusterOraclev9i extends AbstractSSBOracle {

    /**
     * Assigned from the cluster at the start of doAppend; appendColumns and appendTableSpace read
     * it to format column and tablespace names.
     */
    private StorageDesign storageDesign;

    @Override
    protected void doAppend(StringBuffer buffer, Object value, boolean appendNewLine) {

        StringBuffer lineBuffer = new StringBuffer();
        String          schemaName      = "";
        ClusterOraclev9i cluster = (ClusterOraclev9i)value;

        storageDesign = cluster.getStorageDesign();

        appendComment(buffer, cluster);

        appendStringWithSpace(lineBuffer, "CREATE");

        appendStringWithSpace(lineBuffer, "CLUSTER");

        appendStringWithSpace(lineBuffer, cluster.getStorageDesign().getFormatedName(cluster.getLongName()));

        // Snapshot of "CREATE CLUSTER <name>", taken before any clause is added, and passed to
        // both appendToBuffer calls.
        String previousWord = lineBuffer.toString();

        // The helper order fixes the clause order in the output; each helper starts its own line
        // through appendNewLine.
        appendColumns(lineBuffer, cluster, appendNewLine);

        appendAttributes(lineBuffer, cluster.getSegment(), appendNewLine);

        appendSize(lineBuffer, cluster, appendNewLine);

        appendTableSpace(lineBuffer, cluster, appendNewLine);

        appendIndex(lineBuffer, cluster, appendNewLine);

        appendParallel(lineBuffer, cluster, appendNewLine);

        appendRowDependencies(lineBuffer, cluster, appendNewLine);

        appendCache(lineBuffer, cluster, appendNewLine);
        // All clauses are copied out first; the line buffer is then reused for the line break and
        // the terminator, which are copied by the second appendToBuffer.
        appendToBuffer(buffer, lineBuffer, previousWord);

        appendNewLine(lineBuffer, appendNewLine, 0);

        appendLineFinisher(lineBuffer, appendNewLine);

        appendToBuffer(buffer, lineBuffer, previousWord);

        // Each generated statement is reported to DDLFileMaker through its static counter method.
        DDLFileMaker.incrementCreateCluster();
    }

    /**
     * Always writes one of the two keywords: "YES", in any case, gives ROWDEPENDENCIES, and
     * anything else, including null, gives NOROWDEPENDENCIES.
     */
    private void appendRowDependencies(StringBuffer buffer, ClusterOraclev9i cluster, boolean appendNewLine) {
        appendNewLine(buffer, appendNewLine, 1);
        if ("YES".equalsIgnoreCase(cluster.getRowDependency())) {
            appendStringWithSpace(buffer, "ROWDEPENDENCIES");
        } else {
            appendStringWithSpace(buffer, "NOROWDEPENDENCIES");
        }
    }

    /**
     * Accepts only ClusterOraclev9i values marked for generation; null or any other type returns
     * false.
     */
    @Override
    public boolean canHandle(Object value) {
        return value instanceof ClusterOraclev9i && ((ClusterOraclev9i)value).isMarkedGenerate();
    }

    /**
     * The storage design must be a StorageDesignOracle, because the cast is needed to reach the
     * cluster column set, which holds columns of every cluster.
     */
    private void appendColumns(StringBuffer buffer, ClusterOraclev9i cluster, boolean appendNewLine) {

        Object[] objectArray = ((StorageDesignOracle)cluster.getStorageDesign()).getClusterColumnSet().toArray();
        // Orders columns by ascending position. Arrays.sort on objects is stable, so columns with
        // equal positions keep the set's iteration order.
        Arrays.sort(objectArray,new ColumnComparator());
        List list = new ArrayList();
        for (int i = 0; i < objectArray.length; i++) {
            list.add(objectArray[i]);
        }

        boolean first = true;

        // Unchecked cast; every element of the set must be a ClusterColumnOracle, as the
        // comparator already assumes.
        for (ClusterColumnOracle col : (List<ClusterColumnOracle>)list) {

            // Only columns whose cluster equals this cluster are written; columns with no cluster
            // are skipped.
            if (col.getCluster() != null && col.getCluster().equals(cluster)) {

                // The first matching column opens the list with "(". Each later one adds a comma
                // and a new line before its name.
                if (first) {
                    appendNewLine(buffer, appendNewLine, 1);
                    appendStringWithSpace(buffer, '(');
                    first = false;
                } else {
                    appendString(buffer, ',');
                    appendNewLine(buffer, appendNewLine, 1);
                    appendStringWithSpace(buffer, ' ');
                }

                appendStringWithSpace(buffer, storageDesign.getFormatedName(col.getName()));

                // The data type and the length/precision string must not be null, since they are
                // dereferenced without a check.
                String dataType = col.getDataType();
                // The TIMESTAMP test is case-sensitive. The precision goes right after the
                // TIMESTAMP keyword, before any time zone suffix.
                if (dataType.startsWith("TIMESTAMP")){
                    appendStringWithSpace(buffer, "TIMESTAMP");

                    if (!col.getLengthPrecision().trim().equalsIgnoreCase("")) {
                        buffer.append('(').append(col.getLengthPrecision());
                        appendStringWithSpace(buffer, ')');
                    }

                    // Skips the first 10 characters, "TIMESTAMP ", so "TIMESTAMP WITH LOCAL TIME
                    // ZONE" adds "WITH LOCAL TIME ZONE" after the precision.
                    if (dataType.indexOf("WITH") > -1){
                        appendStringWithSpace(buffer, dataType.substring(10));
                    }
                } else if (dataType.equalsIgnoreCase("INTERVAL YEAR TO MONTH")){

                    // The precision has to sit between INTERVAL YEAR and TO MONTH, so the type
                    // name is split around it.
                    appendStringWithSpace(buffer, "INTERVAL YEAR");
                    if (!col.getLengthPrecision().trim().equalsIgnoreCase("")) {
                        buffer.append('(').append(col.getLengthPrecision());
                        appendStringWithSpace(buffer, ')');
                    }
                    appendStringWithSpace(buffer, "TO MONTH");


                }else if (dataType.equalsIgnoreCase("INTERVAL DAY TO SECOND")) {
                    // The leading precision is placed after INTERVAL DAY, and a positive scale is
                    // placed after TO SECOND; a scale of 0 is omitted.
                    appendStringWithSpace(buffer, "INTERVAL DAY");
                    if (!col.getLengthPrecision().trim().equalsIgnoreCase("")) {
                        buffer.append('(').append(col.getLengthPrecision());
                        appendStringWithSpace(buffer, ')');
                    }
                    appendStringWithSpace(buffer, "TO SECOND");
                    if (col.getScale() > 0) {
                        buffer.append('(').append(col.getScale());
                        appendStringWithSpace(buffer, ')');
                    }

                } else{

                    // Any other type is written as given, followed by an optional parenthesised
                    // length or precision.
                    appendStringWithSpace(buffer, dataType);

                    // Character types, meaning any type containing "CHAR" such as VARCHAR2, take
                    // the length only and never a scale.
                    if (dataType.indexOf("CHAR") > -1) {
                        if (!col.getLengthPrecision().trim().equalsIgnoreCase("")) {
                            buffer.append('(').append(col.getLengthPrecision());
                            appendStringWithSpace(buffer, ')');
                        }
                    } else {
                        if (!col.getLengthPrecision().trim().equalsIgnoreCase("")) {
                            buffer.append('(').append(col.getLengthPrecision());

                            // With precision "10" and scale 2, NUMBER is followed by 10 and 2 in
                            // parentheses separated by a comma. A zero scale emits only the
                            // precision, and a blank precision emits neither.
                            if (col.getScale() != 0) {
                                appendStringWithSpace(buffer, ',');
                                buffer.append(col.getScale());
                            }

                            appendStringWithSpace(buffer, ')');
                        }
                    }
                }

            }
        }

        // The list is closed only if it was opened; with no matching columns, no parentheses are
        // written.
        if (!first)
      appendStringWithSpace(buffer, ')');
    }

    /**
     * PCTFREE and PCTUSED are always written; INITRANS and MAXTRANS are added only when greater
     * than 1. A STORAGE block follows, and a null segment adds nothing.
     */
    private void appendAttributes(StringBuffer buffer, SegmentOracle segment, boolean appendNewLine) {

        if (segment != null) {
            appendNewLine(buffer, appendNewLine, 2);
            appendStringWithSpace(buffer, "PCTFREE");
            appendStringWithSpace(buffer, segment.getPCTFree());
            appendNewLine(buffer, appendNewLine, 2);
            appendStringWithSpace(buffer, "PCTUSED");
            appendStringWithSpace(buffer, segment.getPCTUsed());

            if (segment.getInitrans() > 1) {
                appendNewLine(buffer, appendNewLine, 2);
                appendStringWithSpace(buffer, "INITRANS");
                appendStringWithSpace(buffer, segment.getInitrans());
            }

            if (segment.getMaxTrans() > 1) {
                appendNewLine(buffer, appendNewLine, 2);
                appendStringWithSpace(buffer, "MAXTRANS");
                appendStringWithSpace(buffer, segment.getMaxTrans());
            }
            appendNewLine(buffer, appendNewLine, 1);
            appendStringWithSpace(buffer, "STORAGE");
            appendStringWithSpace(buffer, '(');
            appendNewLine(buffer, appendNewLine, 2);

            // INITIAL and NEXT appear only for positive extents; the other storage entries are
            // always written.
            if (segment.getSCInitialExtent() > 0) {
                appendStringWithSpace(buffer, "INITIAL");
                appendStringWithSpace(buffer, segment.getSCInitialExtent());
                appendNewLine(buffer, appendNewLine, 2);
            }

            if (segment.getSCNextExtent() > 0) {
                appendStringWithSpace(buffer, "NEXT");
                appendStringWithSpace(buffer, segment.getSCNextExtent());
                appendNewLine(buffer, appendNewLine, 2);
            }

            appendStringWithSpace(buffer, "PCTINCREASE");
            appendStringWithSpace(buffer, segment.getSCPctIncrease());
            appendNewLine(buffer, appendNewLine, 2);
            appendStringWithSpace(buffer, "MINEXTENTS");
            appendStringWithSpace(buffer, segment.getSCMinExtents());
            appendNewLine(buffer, appendNewLine, 2);
            appendStringWithSpace(buffer, "MAXEXTENTS");
            appendStringWithSpace(buffer, segment.getSCMaxExtents());
            appendNewLine(buffer, appendNewLine, 2);
            appendStringWithSpace(buffer, "FREELISTS");
            appendStringWithSpace(buffer, segment.getSCFreeLists());
            appendNewLine(buffer, appendNewLine, 2);
            appendStringWithSpace(buffer, "FREELIST");
            appendStringWithSpace(buffer, "GROUPS");
            appendStringWithSpace(buffer, segment.getSCFreelistGroups());
            appendNewLine(buffer, appendNewLine, 2);
            appendStringWithSpace(buffer, "BUFFER_POOL");
            appendStringWithSpace(buffer, segment.getSCBufferPool());

            // Here the closing parenthesis goes on its own line, unlike in the cluster index
            // generator.
            appendNewLine(buffer, appendNewLine, 1);
            appendStringWithSpace(buffer, ')');
        }
    }

    /**
     * SIZE is written only for a positive size, followed by the measure unit as given, for example
     * "SIZE 512" and then the unit.
     */
    private void appendSize(StringBuffer buffer, ClusterOraclev9i cluster, boolean appendNewLine) {

        int size = cluster.getSize();

        if (size > 0) {
            appendNewLine(buffer, appendNewLine, 1);
            appendStringWithSpace(buffer, "SIZE");
            appendStringWithSpace(buffer, size);
            appendStringWithSpace(buffer, cluster.getMeasureUnit());
        }
    }

    /**
     * Uses the cluster's own tablespace, falls back to the segment's tablespace, and writes
     * nothing if neither exists.
     */
    private void appendTableSpace(StringBuffer buffer, ClusterOraclev9i cluster, boolean appendNewLine) {

        TableSpaceOracle tableSpace = cluster.getTableSpace();

        if (tableSpace == null) {
            SegmentOracle segment = cluster.getSegment();
            if (segment != null) {
                tableSpace = segment.getTableSpace();
            }
        }

        if (tableSpace != null) {
            appendNewLine(buffer, appendNewLine, 1);

            appendStringWithSpace(buffer, "TABLESPACE");

            appendStringWithSpace(buffer, storageDesign.getFormatedName(tableSpace.getName()));
        }
    }

    /**
     * An indexed cluster gets INDEX and never any hash settings. Otherwise hash settings need at
     * least 2 hash keys, so a value of 1 or 0 writes nothing.
     */
    private void appendIndex(StringBuffer buffer, ClusterOraclev9i cluster, boolean appendNewLine) {

        if ("YES".equalsIgnoreCase(cluster.getIndexed())) {
            appendNewLine(buffer, appendNewLine, 1);
            appendStringWithSpace(buffer, "INDEX");
        } else if (cluster.getHashKeys() >= 2 ) {

            appendNewLine(buffer, appendNewLine, 1);

            // SINGLE TABLE, when flagged, goes before HASHKEYS.
            if ("YES".equalsIgnoreCase(cluster.getSingleTable()))
            {
                appendStringWithSpace(buffer, "SINGLE");
                appendStringWithSpace(buffer, "TABLE");
            }

            appendStringWithSpace(buffer, "HASHKEYS");
            appendStringWithSpace(buffer, cluster.getHashKeys());

            // HASH IS is added only when the hash expression is not the empty string.
            if (!"".equalsIgnoreCase(cluster.getHashExpression())) {

                appendStringWithSpace(buffer, "HASH");
                appendStringWithSpace(buffer, "IS");
                appendStringWithSpace(buffer, cluster.getHashExpression());

            }
        }
    }

    /**
     * Unlike the index generator, no degree is written after PARALLEL.
     */
    private void appendParallel(StringBuffer buffer, ClusterOraclev9i cluster, boolean appendNewLine) {
        appendNewLine(buffer, appendNewLine, 1);
        if ("YES".equalsIgnoreCase(cluster.getParallel())) {
            appendStringWithSpace(buffer, "PARALLEL");
        } else {
            appendStringWithSpace(buffer, "NOPARALLEL");
        }
    }

    /**
     * Always writes CACHE for a "YES" flag and NOCACHE for anything else.
     */
    private void appendCache(StringBuffer buffer, ClusterOraclev9i cluster, boolean appendNewLine) {
        appendNewLine(buffer, appendNewLine, 1);
        if ("YES".equalsIgnoreCase(cluster.getCache())) {
            appendStringWithSpace(buffer, "CACHE");
        } else {
            appendStringWithSpace(buffer, "NOCACHE");
        }
    }

    /**
     * Compares cluster columns by position, ascending: positions 3 and 1 return 1, 1 and 3 return
     * -1, and equal positions return 0.
     */
    static class ColumnComparator implements Comparator{
        @Override
        public int compare(Object arg1, Object arg2) {
            if (((ClusterColumnOracle)arg1).getPosition() > ((ClusterColumnOracle)arg2).getPosition()){
                return 1;
            }
            if (((ClusterColumnOracle)arg1).getPosition() < ((ClusterColumnOracle)arg2).getPosition()){
                return -1;
            }
            return 0;
        }
    }
}

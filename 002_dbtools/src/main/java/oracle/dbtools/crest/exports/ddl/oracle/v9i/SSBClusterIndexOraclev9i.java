/*
 * Builds the CREATE INDEX statement for an index on a cluster: the index name, then ON CLUSTER
 * with the cluster name, then tablespace, segment storage and the index options. canHandle accepts
 * an index only when it has a cluster that is marked for generation, so doAppend can assume the
 * cluster exists. doAppend sets the storageDesign field first, and the attribute helpers read it
 * later to format names. The text is built in a local line buffer and copied into the caller's
 * buffer in two steps around the statement terminator.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterIndexOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * This class generates ddl for index on cluster table
 */
public class SSBClusterIndexOraclev9i extends AbstractSSBOracle {

    /**
     * Set at the start of each doAppend call and read by appendIndexAttributes, so the helpers are
     * only valid inside a doAppend call.
     */
    private StorageDesign storageDesign;

    @Override
    protected void doAppend(StringBuffer buffer, Object value, boolean appendNewLine) {

        StringBuffer lineBuffer = new StringBuffer();
        String          schemaName      = "";
        ClusterIndexOraclev9i clusterIndex = (ClusterIndexOraclev9i)value;

        storageDesign = clusterIndex.getStorageDesign();

        appendComment(buffer, clusterIndex);

        appendStringWithSpace(lineBuffer, "CREATE");

        appendStringWithSpace(lineBuffer, "INDEX");

        appendStringWithSpace(lineBuffer, clusterIndex.getStorageDesign().getFormatedName(clusterIndex.getLongName()));


        // Snapshot of "CREATE INDEX <name>", taken before any clause is added, and passed to both
        // appendToBuffer calls.
        String previousWord = lineBuffer.toString();

        appendCluster(lineBuffer, clusterIndex, appendNewLine);

        // Copies the header and the ON CLUSTER clauses out before the terminator is built; the
        // same line buffer is then reused for the closing part.
        appendToBuffer(buffer, lineBuffer, previousWord);

        appendNewLine(lineBuffer, appendNewLine, 0);

        appendLineFinisher(lineBuffer, appendNewLine);

        appendToBuffer(buffer, lineBuffer, previousWord);

        // Each generated statement is reported to DDLFileMaker through its static counter method.
        DDLFileMaker.incrementCreateIndex();
    }

    /**
     * Accepts only cluster indexes whose cluster is non-null and marked for generation; any other
     * value, including null, returns false.
     */
    @Override
    public boolean canHandle(Object value) {
        if (value instanceof ClusterIndexOraclev9i){
            ClusterOracle cluster = ((ClusterIndexOraclev9i)value).getCluster();
            return cluster != null && cluster.isMarkedGenerate();
        }

        return false;
    }

    /**
     * Writes nothing, not even the index attributes, when the index has no cluster, so the
     * statement would end right after the index name.
     */
    private void appendCluster(StringBuffer lineBuffer, ClusterIndexOraclev9i index, boolean appendNewLine) {

        if (index.getCluster() != null) {

            appendStringWithSpace(lineBuffer, "ON");

            appendNewLine(lineBuffer, appendNewLine, 1);

            appendStringWithSpace(lineBuffer, "CLUSTER");

             appendStringWithSpace(lineBuffer, index.getStorageDesign().
                    getFormatedName(index.getCluster().getLongName()));

            appendIndexAttributes(lineBuffer, index, appendNewLine);

        }
    }

    /**
     * Emits clauses in a fixed order: TABLESPACE, segment storage, ONLINE, LOGGING or NOLOGGING,
     * COMPRESS or NOCOMPRESS, REVERSE, then PARALLEL or NOPARALLEL.
     */
    private void appendIndexAttributes(StringBuffer lineBuffer, ClusterIndexOraclev9i index, boolean appendNewLine) {

        if (index.getTableSpace() != null) {
            appendNewLine(lineBuffer, appendNewLine, 1);

            appendStringWithSpace(lineBuffer, "TABLESPACE");

            appendStringWithSpace(lineBuffer, storageDesign.getFormatedName(index.getTableSpace().getName()));
        }

        SegmentOracle segment = index.getSegment();
        appendSegment(lineBuffer, segment, appendNewLine);

        // Flag checks compare against "YES" ignoring case, so "yes" counts, and a null flag simply
        // leaves the clause out.
        if ("YES".equalsIgnoreCase(index.getOnline())) {
            appendNewLine(lineBuffer, appendNewLine, 1);
            appendStringWithSpace(lineBuffer, "ONLINE");
        }

        // Logging has three states: "YES" gives LOGGING, "NO" gives NOLOGGING, and any other
        // value, including null, emits neither.
        if ("YES".equalsIgnoreCase(index.getLogging())) {
            appendNewLine(lineBuffer, appendNewLine, 1);
            appendStringWithSpace(lineBuffer, "LOGGING");
        } else if ("NO".equalsIgnoreCase(index.getLogging())) {
            appendNewLine(lineBuffer, appendNewLine, 1);
            appendStringWithSpace(lineBuffer, "NOLOGGING");
        }

        if ("YES".equalsIgnoreCase(index.getComputeStatistics())) {
            appendNewLine(lineBuffer, appendNewLine, 1);
            appendStringWithSpace(lineBuffer, "COMPUTE STATISTICS");
        }

        // A compress value of 3 yields "COMPRESS 3", while 0 or a negative value yields
        // NOCOMPRESS, so one of the two always appears.
        appendNewLine(lineBuffer, appendNewLine, 1);
        if (index.getCompress() > 0) {
            appendStringWithSpace(lineBuffer, "COMPRESS");
            appendStringWithSpace(lineBuffer, index.getCompress());
        } else {
            appendStringWithSpace(lineBuffer, "NOCOMPRESS");
        }

        if ("YES".equalsIgnoreCase(index.getReverse())) {
            appendNewLine(lineBuffer, appendNewLine, 1);
            appendStringWithSpace(lineBuffer, "REVERSE");
        }

        // PARALLEL is followed by the degree only when the degree is not the empty string; any
        // flag other than "YES" gives NOPARALLEL.
        appendNewLine(lineBuffer, appendNewLine, 1);
        if ("YES".equalsIgnoreCase(index.getParallel())) {
            appendStringWithSpace(lineBuffer, "PARALLEL");
            if (!"".equalsIgnoreCase(index.getDegree())) {
                appendStringWithSpace(lineBuffer, index.getDegree());
            }
        } else {
            appendStringWithSpace(lineBuffer, "NOPARALLEL");
        }
    }

    /**
     * Adds PCTFREE, optional INITRANS and MAXTRANS, then a STORAGE (...) block; a null segment
     * adds nothing.
     */
    private void appendSegment(StringBuffer lineBuffer, SegmentOracle segment, boolean appendNewLine) {

        if (segment != null) {

            appendNewLine(lineBuffer, appendNewLine, 2);
            appendStringWithSpace(lineBuffer, "PCTFREE");
            appendStringWithSpace(lineBuffer, segment.getPCTFree());

            // Values of 2 or less are left out: an initrans of 2 emits nothing, while 4 emits
            // "INITRANS 4". MAXTRANS below uses the same threshold.
            if (segment.getInitrans() > 2) {
                appendNewLine(lineBuffer, appendNewLine, 2);
                appendStringWithSpace(lineBuffer, "INITRANS");
                appendStringWithSpace(lineBuffer, segment.getInitrans());
            }

            if (segment.getMaxTrans() > 2) {
                appendNewLine(lineBuffer, appendNewLine, 2);
                appendStringWithSpace(lineBuffer, "MAXTRANS");
                appendStringWithSpace(lineBuffer, segment.getMaxTrans());
            }

            appendNewLine(lineBuffer, appendNewLine, 1);
            appendStringWithSpace(lineBuffer, "STORAGE");

            appendStringWithSpace(lineBuffer, '(');
            appendNewLine(lineBuffer, appendNewLine, 2);

            // INITIAL and NEXT appear only for positive extents; each entry writes its own line
            // break after it, so a skipped entry leaves no empty line.
            if (segment.getSCInitialExtent() > 0) {
                appendStringWithSpace(lineBuffer, "INITIAL");
                appendStringWithSpace(lineBuffer, segment.getSCInitialExtent());
                appendNewLine(lineBuffer, appendNewLine, 2);
            }

            if (segment.getSCNextExtent() > 0) {
                appendStringWithSpace(lineBuffer, "NEXT");
                appendStringWithSpace(lineBuffer, segment.getSCNextExtent());
                appendNewLine(lineBuffer, appendNewLine, 2);
            }

            // PCTINCREASE, MINEXTENTS, MAXEXTENTS, FREELISTS, FREELIST GROUPS and BUFFER_POOL are
            // always written, whatever their values.
            appendStringWithSpace(lineBuffer, "PCTINCREASE");
            appendStringWithSpace(lineBuffer, segment.getSCPctIncrease());
            appendNewLine(lineBuffer, appendNewLine, 2);
            appendStringWithSpace(lineBuffer, "MINEXTENTS");
            appendStringWithSpace(lineBuffer, segment.getSCMinExtents());
            appendNewLine(lineBuffer, appendNewLine, 2);
            appendStringWithSpace(lineBuffer, "MAXEXTENTS");
            appendStringWithSpace(lineBuffer, segment.getSCMaxExtents());
            appendNewLine(lineBuffer, appendNewLine, 2);
            appendStringWithSpace(lineBuffer, "FREELISTS");
            appendStringWithSpace(lineBuffer, segment.getSCFreeLists());
            appendNewLine(lineBuffer, appendNewLine, 2);
            appendStringWithSpace(lineBuffer, "FREELIST");
            appendStringWithSpace(lineBuffer, "GROUPS");
            appendStringWithSpace(lineBuffer, segment.getSCFreelistGroups());
            appendNewLine(lineBuffer, appendNewLine, 2);
            appendStringWithSpace(lineBuffer, "BUFFER_POOL");
            appendStringWithSpace(lineBuffer, segment.getSCBufferPool());

            // Unlike the cluster generator, no line break is added before the closing parenthesis.
            appendStringWithSpace(lineBuffer, ')');
        }
    }
}

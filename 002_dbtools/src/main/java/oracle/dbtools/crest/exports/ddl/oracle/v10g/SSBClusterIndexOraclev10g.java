/*
 * Emits the CREATE INDEX ... ON CLUSTER statement for a cluster index of the storage model, with
 * tablespace, segment storage, logging, compression, reverse and parallel options. canHandle
 * accepts only cluster indexes whose cluster exists and is marked for generation. doAppend then
 * writes a comment and builds the statement in a side buffer through appendCluster,
 * appendIndexAttributes and appendSegment, before handing it to sb. The storageDesign field is set
 * at the start of each doAppend and read by the helpers to format names, so the helpers work only
 * after doAppend has set it.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterIndexOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBClusterIndexOraclev10g extends AbstractSSBOracle {
	/**
	 * Storage design of the index being written; it is overwritten on every doAppend call and used
	 * only for name formatting.
	 */
	private StorageDesign storageDesign;

	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle#doAppend(java.lang.StringBuffer, java.lang.Object, boolean)
	 */
	@Override
	protected void doAppend(StringBuffer sb, Object model, boolean isFormat) {
		StringBuffer support = new StringBuffer();
		// The statement is built in a separate buffer; the support string holds its header part
		String supportString = "";
		// The cast relies on canHandle having accepted the model; any other type would throw
		// ClassCastException here.
		ClusterIndexOraclev10g clusterIndex = (ClusterIndexOraclev10g) model;
		storageDesign = clusterIndex.getStorageDesign();
		appendComment(sb,clusterIndex);

        // CREATE INDEX FormattedNameIndex ON CLUSTER FormattedLongName TABLESPACE 
		appendStringWithSpace(support, "CREATE");
		appendStringWithSpace(support,"INDEX");
		appendStringWithSpace(support,storageDesign.getFormatedName(clusterIndex.getLongName()));
		// Captured right after the index name and before the cluster clause is added, so
		// appendToBuffer gets the header text apart from the full statement.
		supportString = support.toString();
		appendCluster(support, clusterIndex, isFormat);
		appendToBuffer(sb, support, supportString);

		// The terminator is added in a second pass and flushed through appendToBuffer again with
		// the same header string.
		appendNewLine(support, isFormat, 0);
		appendLineFinisher(support, isFormat);
		appendToBuffer(sb, support, supportString);
		// Called once per generated index, after both flushes.
		DDLFileMaker.incrementCreateIndex();
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle#canHandle(java.lang.Object)
	 */
	@Override
	public boolean canHandle(Object model) {
        if (model instanceof ClusterIndexOraclev10g) {
        	ClusterOracle cluster = ((ClusterIndexOraclev10g) model).getCluster();
           	// A cluster index without a cluster, or whose cluster is not marked for generation,
           	// yields no DDL at all.
           	return (cluster != null && cluster.isMarkedGenerate());
		} else {
			return false;
		}
	}
	
	private void appendCluster(StringBuffer sb,
			ClusterIndexOraclev10g clusterIndex, boolean isFormat) {
		// This repeats the null check in canHandle; when it fails, nothing after the index name is
		// written, attributes included.
		if (clusterIndex.getCluster() != null) {
			appendStringWithSpace(sb,"ON");
			appendNewLine(sb,isFormat,1);
			appendStringWithSpace(sb, "CLUSTER");
			appendStringWithSpace(sb,storageDesign.getFormatedName(clusterIndex.getCluster().getLongName()));
			appendIndexAttributes(sb, clusterIndex, isFormat);			
		}
	}
	
	private void appendIndexAttributes(StringBuffer sb,
			ClusterIndexOraclev10g clusterIndex, boolean isFormat) {
		TableSpaceOracle tsOracle = clusterIndex.getTableSpace();
		// When the index names no tablespace of its own, the segment's tablespace is used, but
		// only if that segment is marked for generation; e.g. no index tablespace and a generated
		// segment in USERS gives TABLESPACE USERS, while an ungenerated segment gives no
		// TABLESPACE clause.
		if (tsOracle == null) {
			SegmentOracle segmentOracle = clusterIndex.getSegment();
			if (segmentOracle != null && segmentOracle.isMarkedGenerate()) {
				tsOracle = segmentOracle.getTableSpace();
			}
				
		}
		if (tsOracle != null) {
			appendNewLine(sb,isFormat,1);	
			appendStringWithSpace(sb,"TABLESPACE");
			appendStringWithSpace(sb,storageDesign.getFormatedName(tsOracle.getName()));
		}
		appendSegment(sb,clusterIndex.getSegment(),isFormat);
		if ("YES".equalsIgnoreCase(clusterIndex.getOnline())) {
			appendNewLine(sb,isFormat,1);
			appendStringWithSpace(sb,"ONLINE");
		}
		// Logging has three states: YES gives LOGGING, NO gives NOLOGGING, and any other value,
		// compared case-insensitively, writes nothing.
		if ("YES".equalsIgnoreCase(clusterIndex.getLogging())) {
			appendNewLine(sb,isFormat,1);
			appendStringWithSpace(sb,"LOGGING");
		} else if ("NO".equalsIgnoreCase(clusterIndex.getLogging())) {
			appendNewLine(sb, isFormat, 1);
			appendStringWithSpace(sb, "NOLOGGING");
		}
		if ("YES".equalsIgnoreCase(clusterIndex.getComputeStatistics())) {
			appendNewLine(sb, isFormat, 1);
			appendStringWithSpace(sb, "COMPUTE STATISTICS");
		}
		appendNewLine(sb,isFormat,1);
		// A compress count of 3 gives COMPRESS 3, while zero or a negative count gives NOCOMPRESS,
		// so one of the two is always written.
		if (clusterIndex.getCompress() > 0) {
			appendStringWithSpace(sb, "COMPRESS");
			appendStringWithSpace(sb, clusterIndex.getCompress());
		}else {
			appendStringWithSpace(sb, "NOCOMPRESS");
		}
		if ("YES".equalsIgnoreCase(clusterIndex.getReverse())) {
			appendNewLine(sb, isFormat, 1);
			appendStringWithSpace(sb, "REVERSE");
		}
		appendNewLine(sb,isFormat,1);
		if ("YES".equalsIgnoreCase(clusterIndex.getParallel())) {
			appendStringWithSpace(sb, "PARALLEL");
			// The degree follows PARALLEL only when it is not the empty string; with parallel off,
			// NOPARALLEL is written and the degree is ignored.
			if (!"".equalsIgnoreCase(clusterIndex.getDegree())) {
				appendStringWithSpace(sb, clusterIndex.getDegree());
			}
        } else {
			appendStringWithSpace(sb, "NOPARALLEL");	        	
		}
	}
	
	private void appendSegment(StringBuffer sb,
			SegmentOracle segment, boolean isFormat) {
		// The whole physical block, including the STORAGE clause, is skipped when the segment is
		// missing or not marked for generation.
		if (segment != null && segment.isMarkedGenerate()) {
			appendNewLine(sb,isFormat,2);
			appendStringWithSpace(sb, "PCTFREE");
			appendStringWithSpace(sb, segment.getPCTFree());
			// INITRANS is written only when above 2, so a value of 2 or less leaves it out.
			if (segment.getInitrans() > 2) {
				appendNewLine(sb,isFormat,2);
				appendStringWithSpace(sb, "INITRANS");
				appendStringWithSpace(sb, segment.getInitrans());
			}
			appendNewLine(sb,isFormat,1);
			appendStringWithSpace(sb,"STORAGE");
			appendStringWithSpace(sb,'(');
			appendNewLine(sb, isFormat, 2);
			// storage cannot have 0 or less values
			if (segment.getSCInitialExtent() > 0) {
				appendStringWithSpace(sb, "INITIAL");
				appendStringWithSpace(sb,segment.getSCInitialExtent());
				appendNewLine(sb,isFormat,2);
			}
			// storage cannot have 0 or less values
			if (segment.getSCNextExtent() > 0) {
				appendStringWithSpace(sb,"NEXT");
				appendStringWithSpace(sb,segment.getSCNextExtent());
				appendNewLine(sb,isFormat,2);
			}
			// Unlike INITIAL and NEXT, the remaining storage values are written whatever their
			// value.
			appendStringWithSpace(sb,"PCTINCREASE");	
			appendStringWithSpace(sb,segment.getSCPctIncrease());
			appendNewLine(sb,isFormat,2);
			appendStringWithSpace(sb,"MINEXTENTS");
			appendStringWithSpace(sb,segment.getSCMinExtents());
			appendNewLine(sb,isFormat,2);
			appendStringWithSpace(sb,"MAXEXTENTS");
			appendStringWithSpace(sb,segment.getSCMaxExtents());
			appendNewLine(sb,isFormat,2);
			appendStringWithSpace(sb,"FREELISTS");
			appendStringWithSpace(sb,segment.getSCFreeLists());
			appendNewLine(sb,isFormat,2);
			appendStringWithSpace(sb,"FREELIST");
			appendStringWithSpace(sb,"GROUPS");
			appendStringWithSpace(sb,segment.getSCFreelistGroups());
			appendNewLine(sb,isFormat,2);
			appendStringWithSpace(sb,"BUFFER_POOL");
			appendStringWithSpace(sb,segment.getSCBufferPool());
			appendNewLine(sb,isFormat,1);
			appendStringWithSpace(sb,')');
		}
	}
}

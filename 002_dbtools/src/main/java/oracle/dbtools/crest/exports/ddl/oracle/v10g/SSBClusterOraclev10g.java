/*
 * Emits the CREATE CLUSTER statement for a cluster of the storage model: the key column list,
 * physical and storage attributes, SIZE, TABLESPACE, index or hash organisation, and the PARALLEL,
 * ROWDEPENDENCIES and CACHE switches. canHandle accepts only clusters marked for generation.
 * doAppend writes a comment, then calls the private helpers in a fixed order matching the clause
 * order of the statement. Each helper appends to the same side buffer before it is handed to sb.
 * The storageDesign field, set at the start of doAppend, is read by the helpers to format names,
 * and ColumnComparator orders the key columns by position.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBClusterOraclev10g extends AbstractSSBOracle {
	/**
	 * Design of the cluster being written; it is reset on every doAppend and used by the helpers
	 * for name formatting.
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
		ClusterOraclev10g cluster = (ClusterOraclev10g) model;
		storageDesign = cluster.getStorageDesign();
		appendComment(sb,cluster);
        appendStringWithSpace(support, "CREATE");
		appendStringWithSpace(support, "CLUSTER");
		appendStringWithSpace(support,storageDesign.getFormatedName(cluster.getLongName()));
		// Snapshot of the header text, CREATE CLUSTER and the name, taken before any clause is
		// added; it is passed to appendToBuffer along with the full statement.
		supportString = support.toString();
		// The calls below must keep this order, since each appends its clause to the end of
		// support and their order is the clause order of the statement.
		appendColumns(support, cluster, isFormat);
		appendAttributes(support, cluster.getSegment(), isFormat);
		appendSize(support, cluster, isFormat);
		appendTableSpace(support, cluster, isFormat);
		appendIndex(support, cluster, isFormat);
		appendParallel(support, cluster, isFormat);
		appendRowDependencies(support, cluster, isFormat);
		appendCache(support, cluster, isFormat);
		appendToBuffer(sb, support, supportString);
        // The terminator is added afterwards and flushed again with the same header string.
        appendNewLine(support, isFormat, 0);
		appendLineFinisher(support, isFormat);
		appendToBuffer(sb, support, supportString);
		DDLFileMaker.incrementCreateCluster();
	}
	
    private void appendRowDependencies(StringBuffer sb,
			ClusterOraclev10g cluster, boolean isFormat) {
    	// One of the two keywords is always written: YES in any case gives ROWDEPENDENCIES, and
    	// anything else gives NOROWDEPENDENCIES.
    	appendNewLine(sb,isFormat,1);
    	if ("YES".equalsIgnoreCase(cluster.getRowDependency())) {
    		appendStringWithSpace(sb,"ROWDEPENDENCIES");
    	} else {
    		appendStringWithSpace(sb,"NOROWDEPENDENCIES");
    	}
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle#canHandle(java.lang.Object)
	 */
	@Override
	public boolean canHandle(Object model) {
		return model instanceof ClusterOraclev10g && ((ClusterOraclev10g)model).isMarkedGenerate();
	}

	private void appendColumns(StringBuffer sb, ClusterOraclev10g cluster, boolean isFormat) {
		Object[] columnsArray;
		ClusterColumnOracle column;
    	boolean firstPass = true;
	
		// Columns are read from the design-wide cluster column set, not from the cluster, so the
		// cast requires an Oracle storage design and the loop below must filter by owning cluster.
		columnsArray = ((StorageDesignOracle)cluster.getStorageDesign()).getClusterColumnSet().toArray();
		// Sorting puts key columns in position order; Arrays.sort on objects is stable, so columns
		// with equal positions keep the set's order.
		Arrays.sort(columnsArray, new ColumnComparator());
	
		List<Object> columnList = new ArrayList<Object>();	
		for(int i=0; i<columnsArray.length; i++)
	    		columnList.add(columnsArray[i]);	
	
		Iterator<?> iter = columnList.iterator();
		while(iter.hasNext()) {
			column = (ClusterColumnOracle)iter.next();			
			// Only columns whose cluster equals this one are written; the first opens the
			// parenthesis and each later one is preceded by a comma.
			if (column.getCluster() != null && column.getCluster().equals(cluster)) {
				if(firstPass) {
		    		appendNewLine(sb, isFormat, 1);
		    			appendStringWithSpace(sb,'(');
		    		firstPass = false;
		    		}
		    	else {
			    	appendString(sb,',');
			    	appendNewLine(sb, isFormat, 1);
			    	appendStringWithSpace(sb, ' ');
		    	}
			appendStringWithSpace(sb,storageDesign.getFormatedName(column.getName()));
			String dataType = column.getDataType();
			
			// For a TIMESTAMP type the precision goes between TIMESTAMP and its suffix:
			// substring(10) skips the nine letters of TIMESTAMP plus a space, so TIMESTAMP WITH
			// TIME ZONE with precision 6 gives TIMESTAMP, (6), then WITH TIME ZONE.
			if (dataType.startsWith("TIMESTAMP")) {
				appendStringWithSpace(sb,"TIMESTAMP");
				if (!column.getLengthPrecision().trim().equalsIgnoreCase("")) {
					sb.append('(').append(column.getLengthPrecision());
					appendStringWithSpace(sb, ')');
				}
				if (dataType.indexOf("WITH") > -1) {
					appendStringWithSpace(sb, dataType.substring(10));
				}
			} else if (dataType.equalsIgnoreCase("INTERVAL YEAR TO MONTH")) {
				appendStringWithSpace(sb, "INTERVAL YEAR");
				if (!column.getLengthPrecision().trim().equalsIgnoreCase("")) {
					sb.append('(').append(column.getLengthPrecision());
					appendStringWithSpace(sb, ')');
				}
				appendStringWithSpace(sb, "TO MONTH");
			} else if (dataType.equalsIgnoreCase("INTERVAL DAY TO SECOND")) {
				appendStringWithSpace(sb, "INTERVAL DAY");
				if (!column.getLengthPrecision().trim().equalsIgnoreCase("")) {
					sb.append('(').append(column.getLengthPrecision());
					appendStringWithSpace(sb, ')');
				}
				appendStringWithSpace(sb, "TO SECOND");
				if (column.getScale() > 0) {
					sb.append('(').append(column.getScale());
					appendStringWithSpace(sb, ')');
				}
			} else {
				appendStringWithSpace(sb,dataType);
				// Any type name containing CHAR takes only the length. Other types take the
				// precision and, when the scale is nonzero, a comma and the scale: NUMBER with
				// precision 10 and scale 2 gives NUMBER(10,2), and scale 0 gives NUMBER(10). A
				// blank precision writes the type name alone.
				if (dataType.indexOf("CHAR") > -1) {
					if (!column.getLengthPrecision().trim().equalsIgnoreCase("")) {
						sb.append('(').append(column.getLengthPrecision());
						appendStringWithSpace(sb, ')');
					}
				} else {	
			    	if (!column.getLengthPrecision().trim().equalsIgnoreCase("")) {
			    		sb.append('(').append(column.getLengthPrecision());
			    		if (column.getScale() != 0) {
			    			appendStringWithSpace(sb,',');
			    			sb.append(column.getScale());
			    		}
					appendStringWithSpace(sb, ')');
			    	}	
			   }
			}
		}
		}
		// The closing parenthesis is written only when at least one column matched, so a cluster
		// with no matching columns gets no column list.
		if (!firstPass) {
			appendStringWithSpace(sb,')');		
		}
	}

	/**
	 * Writes PCTFREE, PCTUSED, an optional INITRANS and the STORAGE clause, but only for a segment
	 * marked for generation.
	 */
	private void appendAttributes(StringBuffer sb, SegmentOracle segment, boolean isFormat) {
		if (segment != null && segment.isMarkedGenerate()) {
	    	appendNewLine(sb,isFormat,2);
	    	appendStringWithSpace(sb, "PCTFREE");
			appendStringWithSpace(sb, segment.getPCTFree());		
			appendNewLine(sb,isFormat,2);
			appendStringWithSpace(sb, "PCTUSED");
			appendStringWithSpace(sb, segment.getPCTUsed());
			// Here INITRANS is written when above 1, so 2 appears but 1 does not.
			if (segment.getInitrans() > 1) {
				appendNewLine(sb, isFormat, 2);
				appendStringWithSpace(sb, "INITRANS");
				appendStringWithSpace(sb, segment.getInitrans());
			}
			appendNewLine(sb,isFormat,1);
			appendStringWithSpace(sb, "STORAGE");
			appendStringWithSpace(sb,'(');
			appendNewLine(sb, isFormat, 2);
			// storage cannot have 0 or less values
			if (segment.getSCInitialExtent() > 0) {
				appendStringWithSpace(sb, "INITIAL");
				appendStringWithSpace(sb, segment.getSCInitialExtent());
				appendNewLine(sb, isFormat, 2);
			}
			// storage cannot have 0 or less values
			if (segment.getSCNextExtent() > 0) {
				appendStringWithSpace(sb, "NEXT");
				appendStringWithSpace(sb, segment.getSCNextExtent());
				appendNewLine(sb, isFormat, 2);
			}
			appendStringWithSpace(sb, "PCTINCREASE");
			appendStringWithSpace(sb, segment.getSCPctIncrease());			
			appendNewLine(sb, isFormat, 2);
			appendStringWithSpace(sb, "MINEXTENTS");
			appendStringWithSpace(sb, segment.getSCMinExtents());			
			appendNewLine(sb, isFormat, 2);
			appendStringWithSpace(sb, "MAXEXTENTS");
			appendStringWithSpace(sb, segment.getSCMaxExtents());			
			appendNewLine(sb, isFormat, 2);
			appendStringWithSpace(sb, "FREELISTS");
			appendStringWithSpace(sb, segment.getSCFreeLists());			
			appendNewLine(sb, isFormat, 2);
			appendStringWithSpace(sb, "FREELIST");
			appendStringWithSpace(sb, "GROUPS");
			appendStringWithSpace(sb,segment.getSCFreelistGroups());			
			appendNewLine(sb, isFormat, 2);
			appendStringWithSpace(sb, "BUFFER_POOL");
			appendStringWithSpace(sb,segment.getSCBufferPool());			
			appendNewLine(sb, isFormat, 1);
			appendStringWithSpace(sb,')');
		}
	}
	
	private void appendSize(StringBuffer sb, ClusterOraclev10g cluster, boolean isFormat) {
		int size = cluster.getSize();
		// A size of 0 or less leaves out the SIZE clause; e.g. 1024 gives SIZE 1024 followed by
		// the cluster's measure unit.
		if (size > 0) {
			appendNewLine(sb,isFormat,1);
			appendStringWithSpace(sb, "SIZE");
			appendStringWithSpace(sb, size);
			appendStringWithSpace(sb, cluster.getMeasureUnit());
		}
	}
	
	private void appendTableSpace(StringBuffer sb, ClusterOraclev10g cluster, boolean isFormat) {
		TableSpaceOracle tsOracle = cluster.getTableSpace();
		// Without a tablespace of its own, the cluster takes the tablespace of its segment, but
		// only when that segment is marked for generation.
		if (tsOracle == null) {
			SegmentOracle segmentOracle = cluster.getSegment();
			if (segmentOracle != null && segmentOracle.isMarkedGenerate()) {
				tsOracle = segmentOracle.getTableSpace();
			}
				
		}
		if (tsOracle != null) {
			appendNewLine(sb,isFormat,1);
			appendStringWithSpace(sb, "TABLESPACE");
			appendStringWithSpace(sb,storageDesign.getFormatedName(tsOracle.getName()));
		}
	}

	private void appendIndex(StringBuffer sb, ClusterOraclev10g cluster,
			boolean isFormat) {
		// An indexed cluster gets INDEX and never hash options. Otherwise hash options are written
		// only with at least 2 hash keys, so a non-indexed cluster with 0 or 1 hash keys gets
		// neither.
		if ("YES".equalsIgnoreCase(cluster.getIndexed())) {
			appendNewLine(sb, isFormat, 1);
			appendStringWithSpace(sb, "INDEX");
		} else {
			if (cluster.getHashKeys() >= 2) {
				appendNewLine(sb,isFormat,1);
				// SINGLE TABLE precedes HASHKEYS, and HASH IS with the expression follows only
				// when the expression is not the empty string; e.g. 100 keys and expression id
				// gives HASHKEYS 100 HASH IS id.
				if ("YES".equalsIgnoreCase(cluster.getSingleTable())) {
					appendStringWithSpace(sb, "SINGLE");
					appendStringWithSpace(sb, "TABLE");
				}
				appendStringWithSpace(sb,"HASHKEYS");
				appendStringWithSpace(sb,cluster.getHashKeys());
				if (!"".equalsIgnoreCase(cluster.getHashExpression())) {
					appendStringWithSpace(sb, "HASH");
					appendStringWithSpace(sb, "IS");
					appendStringWithSpace(sb, cluster.getHashExpression());
				}
			} 
		}
	}
	
	private void appendParallel(StringBuffer sb, ClusterOraclev10g cluster,
			boolean isFormat) {
		appendNewLine(sb,isFormat,1);
		// One of PARALLEL or NOPARALLEL is always written, and no degree is emitted for clusters.
		if ("YES".equalsIgnoreCase(cluster.getParallel())) {
			appendStringWithSpace(sb, "PARALLEL");
		} else {
			appendStringWithSpace(sb, "NOPARALLEL");	        	
		}
	}
	
	private void appendCache(StringBuffer sb, ClusterOraclev10g cluster,
		boolean isFormat) {
		appendNewLine(sb,isFormat,1);
		// CACHE is written for YES in any case, and NOCACHE otherwise.
		if ("YES".equalsIgnoreCase(cluster.getCache())) {
			appendStringWithSpace(sb, "CACHE");
		} else {
			appendStringWithSpace(sb, "NOCACHE");	        	
		}
	}

    // Orders cluster columns by their position
    static class ColumnComparator implements Comparator {
        /**
         * Sorts ascending by position: it returns 1 when the first column's position is larger, -1
         * when it is smaller and 0 when they are equal.
         */
        public int compare(Object o1, Object o2) {
        	if(  ((ClusterColumnOracle)o1).getPosition() >  ((ClusterColumnOracle)o2).getPosition() )
           	    return 1;
          	if( ((ClusterColumnOracle)o1).getPosition() < ((ClusterColumnOracle)o2).getPosition() )
           	    return -1;
          	return 0; 
        }
    }

}

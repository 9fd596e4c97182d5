package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionLobItemSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;

public class CSSBCreateRenameTableOraclev10g extends AbstractCSSBOraclev10g {


	// Orders global index partitions by their position
	static class GlobalPossitionComparator implements Comparator {
		public int compare(Object arg0, Object arg1) {
			if (((IndexGlobalPartitionOraclev10g)arg0).getPosition() > ((IndexGlobalPartitionOraclev10g)arg1).getPosition()){
				return 1;			
			} else if (((IndexGlobalPartitionOraclev10g)arg0).getPosition() < ((IndexGlobalPartitionOraclev10g)arg1).getPosition()){
			  	return -1;
			}
			return 0;
		}
	}


	/**
	 * This writes the USING INDEX clause of a unique constraint. The "BY INDEX NAME" mode applies
	 * only when an existing index is set. In every other case, including "BY INDEX NAME" with no
	 * index, control falls into the else branch, where the partitioning mode is followed by
	 * storage, sort and statistics options. A null getUsingIndex value passes the first two
	 * checks, which are written as literal.equalsIgnoreCase, and then reaches the GLOBAL
	 * comparisons, which call equalsIgnoreCase on the value itself.
	 */
	private void appendUniqueUsingIndex(StringBuffer buffer, UniqueOraclev10g constraint, TableProxyOracle pc,
			boolean isSourcePrettyPrinting) {
		appendNewLine(buffer, isSourcePrettyPrinting, 1);
		appendStringWithSpace(buffer, "USING INDEX");      
		// When an existing index is named, only that name follows USING INDEX. No tablespace,
		// logging, sort or statistics options are added.
		if ("BY INDEX NAME".equalsIgnoreCase(constraint.getUsingIndex()) && constraint.getExistingIndex() != null) {
	    	appendStringWithSpace(buffer, 
	    			this.storageDesign.getFormatedName(
	    					constraint.getExistingIndex().getUserNameAndName()));
	    } else {
	    	if ("LOCAL".equalsIgnoreCase(constraint.getUsingIndex())) {
	    		appendStringWithSpace(buffer, "LOCAL");
	    		getCSSBIndex().appendPartitionList(buffer, constraint, pc, isSourcePrettyPrinting);
	    	} else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(constraint.getUsingIndex())) {
	       		// The user-supplied CREATE INDEX statement is written in parentheses exactly as
	       		// stored, without name formatting.
	       		appendStringWithSpace(buffer, '(');
	       		appendStringWithSpace(buffer, constraint.getCreateIndexStatement());
	       		appendStringWithSpace(buffer, ')');
	    	}else if (constraint.getUsingIndex().equalsIgnoreCase("GLOBAL BY RANGE")) {
	    		appendUniqueGlobalIndex(buffer, constraint, isSourcePrettyPrinting);
	    	}else if (constraint.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY QUANTITY")){
	    		appendGlobalIndexByHashQuantity(buffer, constraint, isSourcePrettyPrinting);
	    	}else if (constraint.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY LIST")){
	    		appendGlobalIndexByHashList(buffer, constraint, isSourcePrettyPrinting);
	    	}
			// The segment receives the tablespace and logging so that it can write them. The
			// inline TABLESPACE and LOGGING keywords are used only when there is no segment, which
			// keeps them from being written twice.
			if (constraint.getIndexSegment() != null) {
				appendSegment(buffer, (SegmentOraclev10g) constraint.getIndexSegment(), false, isSourcePrettyPrinting,
						constraint.getTableSpace(), constraint.getLogging());
			} else {
		    	if (constraint.getTableSpace() != null) {
		    		appendStringWithSpace(buffer, "TABLESPACE");
		    		appendStringWithSpace(buffer, this.storageDesign.getFormatedName(
			    			constraint.getTableSpace().getName()));
		        	appendNewLine(buffer, isSourcePrettyPrinting, 1);
		    	}
		    	if (this.storageDesign.isOpen()) {
					if ("YES".equalsIgnoreCase(constraint.getLogging())) {
			        	appendStringWithSpace(buffer, "LOGGING");
			        	appendNewLine(buffer, isSourcePrettyPrinting, 1);
					} else if ("NO".equalsIgnoreCase(constraint.getLogging())) {
			        	appendStringWithSpace(buffer, "NOLOGGING");
			        	appendNewLine(buffer, isSourcePrettyPrinting, 1);
					}
				}
			}

	    	// The sort and statistics options depend only on whether the storage design is open,
	    	// not on whether a segment exists. NOSORT and REVERSE exclude each other, and any
	    	// other sort value writes nothing.
	    	if (this.storageDesign.isOpen()) {
				if (constraint.getIndexSort().equalsIgnoreCase("NO")) {
		        	appendStringWithSpace(buffer, "NOSORT");
		        	appendNewLine(buffer, isSourcePrettyPrinting, 1);
				} else if (constraint.getIndexSort().equalsIgnoreCase("REVERSE")) {
		        	appendStringWithSpace(buffer, "REVERSE");
		        	appendNewLine(buffer, isSourcePrettyPrinting, 1);
				}	
				if (constraint.getComputeStatistics().equalsIgnoreCase("YES")) {
		        	appendStringWithSpace(buffer, "COMPUTE STATISTICS");
				}
			}
	    }
	}

	/**
	 * This writes nothing unless the constraint has a global partition list. Otherwise it writes
	 * GLOBAL PARTITION BY RANGE with the partition columns, followed by the range partitions that
	 * belong to that list.
	 */
	private void appendUniqueGlobalIndex(StringBuffer buffer, UniqueOraclev10g constraint, boolean isSourcePrettyPrinting) {
		if (constraint.getUsingIndexGlobalPL() != null){
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, "GLOBAL");
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, "BY");
			appendStringWithSpace(buffer, "RANGE");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(constraint.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(buffer, ')');
			appendGlobalPartitions(buffer, (IndexGlobalPartitionsListOraclev10g)constraint.getUsingIndexGlobalPL(), isSourcePrettyPrinting);
		}
	}
	
	/**
	 * For hash partitioning by quantity, only a count is written, with optional STORE IN lists.
	 * Each STORE IN clause is skipped only when its tablespace string is exactly empty. A null
	 * value does not equal "", so the clause is still written.
	 */
	private void appendGlobalIndexByHashQuantity(StringBuffer buffer, UniqueOraclev10g  constraint, boolean isSourcePrettyPrinting) {
		if (constraint.getUsingIndexGlobalPL() != null){
			IndexGlobalPartitionsListOraclev10g globalPL = (IndexGlobalPartitionsListOraclev10g)constraint.getUsingIndexGlobalPL();
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, "GLOBAL");
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, "BY");
			appendStringWithSpace(buffer, "HASH");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(globalPL.getAllGlobalPartColumns()));
			appendStringWithSpace(buffer, ')');
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, "PARTITIONS");
			// The partition count is written exactly as the list supplies it, with no range check.
			appendStringWithSpace(buffer, globalPL.getHashPQuantity());
			if (!"".equals(globalPL.getHashPTableSpaces())){
				appendNewLine(buffer, isSourcePrettyPrinting, 1);
				appendStringWithSpace(buffer, "STORE IN");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(globalPL.getAllHashPTS()));
				appendStringWithSpace(buffer, ')');
			}
			if (!"".equals(globalPL.getIOTOverflowHashPTS())){
				appendNewLine(buffer, isSourcePrettyPrinting, 1);
				appendStringWithSpace(buffer, "OVERFLOW");
				appendStringWithSpace(buffer, "STORE IN");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(globalPL.getAllIOTOverflowHashPTS()));
				appendStringWithSpace(buffer, ')');
			}
		}
	}
	
	/**
	 * For hash partitioning by list, the partitions are named one by one. The result of
	 * appendHashPartitions is ignored, so a list with no matching partitions produces just the
	 * PARTITION BY HASH (columns) header.
	 */
	private void appendGlobalIndexByHashList(StringBuffer buffer, UniqueOraclev10g  constraint, boolean isSourcePrettyPrinting) {
		if (constraint.getUsingIndexGlobalPL() != null){
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, "GLOBAL");
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, "BY");
			appendStringWithSpace(buffer, "HASH");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(constraint.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(buffer, ')');
			appendHashPartitions(buffer, (IndexGlobalPartitionsListOraclev10g)constraint.getUsingIndexGlobalPL(), isSourcePrettyPrinting);
		}		
	}

	/**
	 * This is the primary-key counterpart of appendUniqueGlobalIndex. It reads the partition list
	 * through getIndexGlobalPL instead of getUsingIndexGlobalPL.
	 */
	private void appendGlobalIndex(StringBuffer buffer, PKProxyOraclev10g  constraint, boolean isSourcePrettyPrinting) {
		if (constraint.getIndexGlobalPL() != null){
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, "GLOBAL");
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, "BY");
			appendStringWithSpace(buffer, "RANGE");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(constraint.getIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(buffer, ')');
			appendGlobalPartitions(buffer, (IndexGlobalPartitionsListOraclev10g)constraint.getIndexGlobalPL(), isSourcePrettyPrinting);
		}
	}
	
	/**
	 * This is the primary-key counterpart of the unique-constraint hash-by-quantity method, and
	 * the clause rules are the same.
	 */
	private void appendGlobalIndexByHashQuantity(StringBuffer buffer, PKProxyOraclev10g  constraint, boolean isSourcePrettyPrinting) {
		if (constraint.getIndexGlobalPL() != null){
			IndexGlobalPartitionsListOraclev10g globalPL = (IndexGlobalPartitionsListOraclev10g)constraint.getIndexGlobalPL();
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, "GLOBAL");
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, "BY");
			appendStringWithSpace(buffer, "HASH");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(globalPL.getAllGlobalPartColumns()));
			appendStringWithSpace(buffer, ')');
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, "PARTITIONS");
			appendStringWithSpace(buffer, globalPL.getHashPQuantity());
			if (!"".equals(globalPL.getHashPTableSpaces())){
				appendNewLine(buffer, isSourcePrettyPrinting, 1);
				appendStringWithSpace(buffer, "STORE IN");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(globalPL.getAllHashPTS()));
				appendStringWithSpace(buffer, ')');
			}
			if (!"".equals(globalPL.getIOTOverflowHashPTS())){
				appendNewLine(buffer, isSourcePrettyPrinting, 1);
				appendStringWithSpace(buffer, "OVERFLOW");
				appendStringWithSpace(buffer, "STORE IN");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(globalPL.getAllIOTOverflowHashPTS()));
				appendStringWithSpace(buffer, ')');
			}
		}	
	}
	
	/**
	 * This is the primary-key counterpart of the unique-constraint hash-by-list method.
	 */
	private void appendGlobalIndexByHashList(StringBuffer buffer, PKProxyOraclev10g  constraint, boolean isSourcePrettyPrinting) {
		if (constraint.getIndexGlobalPL() != null){
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, "GLOBAL");
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, "BY");
			appendStringWithSpace(buffer, "HASH");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(constraint.getIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(buffer, ')');
			appendHashPartitions(buffer, (IndexGlobalPartitionsListOraclev10g)constraint.getIndexGlobalPL(), isSourcePrettyPrinting);
		}		
	}
	
	/**
	 * This works like appendGlobalPartitions but for hash partitions. No sorting is done, so
	 * partitions come out in the set's iteration order. It returns true only when at least one
	 * partition matched gplist and the bracketed list was written.
	 */
	private boolean appendHashPartitions(StringBuffer buffer, IndexGlobalPartitionsListOraclev10g gplist, boolean isSourcePrettyPrinting) {
		IndexHashPartitionSetOraclev10g ips = (IndexHashPartitionSetOraclev10g) ((StorageDesignOraclev10g)gplist.getStorageDesign()).getIndexHashPartitionSet();
		boolean found = false;
		Iterator itIPS = ips.iterator();
		boolean process = true;
		while(itIPS.hasNext()){
			IndexHashPartitionOraclev10g ip = (IndexHashPartitionOraclev10g)itIPS.next();
			// The owning list is matched by comparing string forms case-insensitively, not by
			// identity, so two lists whose toString values differ only in case would share
			// partitions.
			if (ip.getIndexGlobalPartList() != null && ip.getIndexGlobalPartList().toString().equalsIgnoreCase(gplist.toString())){
				if (process){
					appendNewLine(buffer, isSourcePrettyPrinting, 1);
					appendStringWithSpace(buffer, '(');
					appendNewLine(buffer, isSourcePrettyPrinting, 1);
					process = false;
					found = true;
				} else {
					appendStringWithSpace(buffer, ',');
					appendNewLine(buffer, isSourcePrettyPrinting, 1);
				}
				appendStringWithSpace(buffer, "PARTITION");
				appendStringWithSpace(buffer, this.storageDesign.getFormatedName(ip.getName()));
				if (ip.getTableSpace() != null){
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, this.storageDesign.getFormatedName(ip.getTableSpace().getName()));
				}
				if (ip.getOverflowTableSpace() != null){
					appendStringWithSpace(buffer, "OVERFLOW");
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, this.storageDesign.getFormatedName(ip.getOverflowTableSpace().getName()));
				}
				appendHashPLobItems(buffer, ip, isSourcePrettyPrinting);
			}
		}
		if (!process){
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, ')');
		} 
		return found;	
	}
	
	/**
	 * This writes LOB storage for each LOB item whose owning hash partition has the same string
	 * form as hp. The items are taken from the design-wide set, and each one starts on a new line
	 * indented by two levels.
	 */
	private void appendHashPLobItems(StringBuffer buffer, IndexHashPartitionOraclev10g hp,
			boolean isSourcePrettyPrinting){
		IndexHashPartitionLobItemSetOraclev10g hpLobItems = (IndexHashPartitionLobItemSetOraclev10g) ((StorageDesignOraclev10g) hp.getStorageDesign()).getIndexHashPartitionLobItemSet();
		Iterator itHPILS = hpLobItems.iterator();
		while(itHPILS.hasNext()){
			IndexHashPartitionLobItemOraclev10g hpli = (IndexHashPartitionLobItemOraclev10g)itHPILS.next();
			if (hpli.getIndexHashPartition() != null && hpli.getIndexHashPartition().toString().equalsIgnoreCase(hp.toString())){				
				appendNewLine(buffer, isSourcePrettyPrinting, 2);
				appendLobPartitioningStorage(buffer, hpli.getName(), hpli.getLobColumn(), 
						"", hpli.getTableSpace(), isSourcePrettyPrinting);			
			}
		}		
	}

	
	/**
	 * Global range partitions are read from the design-wide partition set, which holds the
	 * partitions of every index, so only those whose owning list has the same string form as
	 * gplist (compared case-insensitively) are written. They are sorted by position first, so the
	 * VALUES LESS THAN bounds come out in ascending position order whatever order the set returns.
	 */
	private void appendGlobalPartitions(StringBuffer buffer, IndexGlobalPartitionsListOraclev10g gplist, boolean isSourcePrettyPrinting) {
		IndexGlobalPartitionSetOraclev10g ps = (IndexGlobalPartitionSetOraclev10g) ((StorageDesignOraclev10g)gplist.getStorageDesign()).getIndexGlobalPartitionSet();
		Object [] objects = ps.toArray();
		// The comparator orders by getPosition only. Equal positions compare as 0 and keep their
		// set order, because Arrays.sort on objects is stable. For example, positions 3, 1, 2 are
		// written as 1, 2, 3.
		Arrays.sort(objects, new GlobalPossitionComparator());
		List<IndexGlobalPartitionOraclev10g> globalPartitions = new ArrayList<IndexGlobalPartitionOraclev10g>();
		for (int i=0; i<objects.length; i++){
			globalPartitions.add((IndexGlobalPartitionOraclev10g)objects[i]);
		}
		// process stays true until the first matching partition is written. That write opens the
		// parenthesis, and every later partition is preceded by a comma. If no partition matches,
		// neither the parentheses nor the comma are written.
		boolean process = true;
		for (IndexGlobalPartitionOraclev10g gp: globalPartitions){
			if (gp.getIndexGlobalPartList() != null && gp.getIndexGlobalPartList().toString().equalsIgnoreCase(gplist.toString())) {
				if (process){
					appendNewLine(buffer, isSourcePrettyPrinting, 1);
					appendStringWithSpace(buffer, '(');
					appendNewLine(buffer, isSourcePrettyPrinting, 1);
					process = false;
				} else {
					appendStringWithSpace(buffer, ',');
					appendNewLine(buffer, isSourcePrettyPrinting, 1);
				}
				appendStringWithSpace(buffer, "PARTITION");
				appendStringWithSpace(buffer, this.storageDesign.getFormatedName(gp.getName()));
				appendStringWithSpace(buffer, "VALUES LESS THAN");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, gp.getValueList());
				appendStringWithSpace(buffer, ')');
				// A segment takes over the tablespace and logging output by receiving them as
				// arguments. Without a segment they are written inline, and logging is written
				// only when the storage design is open.
				if (gp.getSegment() != null) {
		    		appendSegment(buffer, (SegmentOraclev10g) gp.getSegment(), false, isSourcePrettyPrinting,
		    				gp.getTableSpace(), gp.getLogging());
		    	} else {
		    		if (gp.getTableSpace() != null){
		        		appendStringWithSpace(buffer, "TABLESPACE");
		        		appendStringWithSpace(buffer, this.storageDesign.getFormatedName(gp.getTableSpace().getName())); 
		    		}
					if (this.storageDesign.isOpen()) {
						if ("YES".equalsIgnoreCase(gp.getLogging())) {
				        	appendStringWithSpace(buffer, "LOGGING");
						} else if ("NO".equalsIgnoreCase(gp.getLogging())) {
				        	appendStringWithSpace(buffer, "NOLOGGING");
						}
					}
				}				
			}
		
		}
		// The closing parenthesis is written only when the opening one was, so the output stays
		// balanced and an unmatched list adds nothing.
		if (!process){
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, ')');
		} 
	}

	
    /**
     * This writes COMMENT ON statements. When a proxy is present, its comment and its column
     * comments are used. Otherwise the table's own comment and its columns' comments are used.
     * Each statement is built in localBuffer and moved to buffer by appendToBuffer. The line
     * finisher is moved in a separate call after the statement text.
     */
    protected void appendTableCommentOn(StringBuffer buffer, Table ownSourceClass,
    		TableProxyOraclev10g pc, boolean isSourcePrettyPrinting) {
    	StringBuffer localBuffer = new StringBuffer();
    	if (pc != null) {    		
    		appendCommentOn(localBuffer, pc, isSourcePrettyPrinting);
    		appendToBuffer(buffer, localBuffer, localBuffer.toString());
    		ColumnProxy [] columns = pc.getColumnProxies();
    		Column cl = null;
    		for (int i=0; i<columns.length; i++){    			   		
    			ColumnProxy column = columns[i];
        		String comment = "";
        		// A column proxy's own comment wins only when it is non-null and marked as
        		// changed. Otherwise the comment of the underlying column is used, and that one
        		// may be null.
        		if (column.getCommentInRDBMS() != null && column.isCommentInRDBMSChanged()){
        			comment = column.getCommentInRDBMS();
        		} else {
        			comment = column.getColumn().getCommentInRDBMS();
        		}
    			// Null and empty comments produce no statement, so columns without comments are
    			// skipped.
    			if (comment != null && !comment.equalsIgnoreCase("")){
        			appendNewLine(localBuffer, isSourcePrettyPrinting, 0);
            		appendStringWithSpace(localBuffer, "COMMENT ON");
            		appendStringWithSpace(localBuffer, "COLUMN");
             		// Proxy columns are qualified as table.column, with each part formatted
             		// separately. In the table branch, the column's long name is formatted as a
             		// single unit instead.
             		appendStringWithSpace(localBuffer, this.storageDesign.getFormatedName(pc.getLongName()) + '.' +
            				this.storageDesign.getFormatedName(column.getName()));
            		appendStringWithSpace(localBuffer, "IS");
            		appendString(localBuffer, '\'');               		
            		// Single quotes in the comment are passed through replaceSingleQuote before
            		// the text is placed inside the quoted literal.
            		appendString(localBuffer, replaceSingleQuote(comment));
            		appendStringWithSpace(localBuffer, '\'');
            		appendToBuffer(buffer, localBuffer, localBuffer.toString());
            		appendNewLine(localBuffer, isSourcePrettyPrinting, 0);
            		appendLineFinisher(localBuffer, isSourcePrettyPrinting);
            		appendToBuffer(buffer, localBuffer, localBuffer.toString());
        		}
    		}
    	} else if (ownSourceClass != null){
    		if (ownSourceClass.getCommentInRDBMS() != null && !"".equalsIgnoreCase(ownSourceClass.getCommentInRDBMS())) {
        		appendNewLine(localBuffer, isSourcePrettyPrinting, 0);
        		appendStringWithSpace(localBuffer, "COMMENT ON");
        		appendStringWithSpace(localBuffer, "TABLE");
        		appendStringWithSpace(localBuffer, this.storageDesign.getFormatedName(ownSourceClass.getLongName()));
        		appendStringWithSpace(localBuffer, "IS");
        		appendString(localBuffer, '\'');               		
        		appendString(localBuffer, replaceSingleQuote(ownSourceClass.getCommentInRDBMS()));
        		appendStringWithSpace(localBuffer, '\'');
        		appendToBuffer(buffer, localBuffer, localBuffer.toString());
        		appendNewLine(localBuffer, isSourcePrettyPrinting, 0);
        		appendLineFinisher(localBuffer, isSourcePrettyPrinting);
        		appendToBuffer(buffer, localBuffer, localBuffer.toString());
    		}
    		ContainedObject [] columns = ownSourceClass.getElements();
    		for (int i=0; i<columns.length; i++){
    			// This cast assumes every element of the table is a Column. Any other element type
    			// throws ClassCastException.
    			Column column = (Column)columns[i];
    	    	if (column.getCommentInRDBMS() != null && !"".equalsIgnoreCase(column.getCommentInRDBMS())) {		
    	    		appendNewLine(localBuffer, isSourcePrettyPrinting, 0);
    	    		appendStringWithSpace(localBuffer, "COMMENT ON");
    	    		appendStringWithSpace(localBuffer, "COLUMN");
    	    		appendStringWithSpace(localBuffer, this.storageDesign.getFormatedName(column.getLongName()));
    	    		appendStringWithSpace(localBuffer, "IS");
            		appendString(localBuffer, '\'');               		
            		appendString(localBuffer, replaceSingleQuote(column.getCommentInRDBMS()));
            		appendStringWithSpace(localBuffer, '\'');
            		appendToBuffer(buffer, localBuffer, localBuffer.toString());
            		appendNewLine(localBuffer, isSourcePrettyPrinting, 0);
            		appendLineFinisher(localBuffer, isSourcePrettyPrinting);
            		appendToBuffer(buffer, localBuffer, localBuffer.toString());    	    		
    	    	}
    		}
    	}
    }

}

/*
 * Generates the DDL for an index that changed in a model comparison, along with any primary key or
 * unique constraint that the index backs. doAppend first writes a drop statement through
 * CSSBDropIndex when the selection cannot be created, and then always re-creates the index.
 * appendAddIndex finds the table selection two levels up, loads the Oracle storage design and
 * table proxy, and writes five parts in order: the before-alter script, the index (delegated to
 * CSSBIndex), the ALTER TABLE ADD CONSTRAINT for a primary key, the same for a unique constraint,
 * and the after-alter script. The fields storageDesign and tableObj are set in appendAddIndex and
 * read by every later helper, so those helpers must run after it.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Each doAppend call overwrites the per-call state held in the fields, so an instance works on one
 * selection at a time.
 */
public class CSSBAlterIndex extends AbstractCSSBOracle {
	/**
	 * A new drop generator is created for each selection that cannot be created, and it receives
	 * the same fkMap.
	 */
	CSSBDropIndex dropIndex;
	/**
	 * One instance is reused across calls, and its restored columns, expression and table name are
	 * reset before every doAppend.
	 */
	private CSSBIndex cssbIndex = new CSSBIndex();
	Map fkMap;
	
	/**
	 * Holds the primary key proxy found by the last appendPKDefinition call. It is null when the
	 * index's object ID maps to no primary key proxy.
	 */
	private PKProxyOraclev9i pk = null;
	/**
	 * Set by appendAddIndex. All name formatting and every proxy lookup below go through it.
	 */
	private StorageDesignOraclev9i storageDesign;
	/**
	 * The grandparent of the index selection, used as the table selection for names and column
	 * restore.
	 */
	private CompareObjectSelection tableObj;

	public CSSBAlterIndex(Map fkMap){
		this.fkMap = fkMap;
	}

	/**
	 * When the selection cannot be created, the drop statement is written first, so the output is
	 * a drop followed by a re-create. The add step runs in every case.
	 */
	protected void doAppend(StringBuffer sb, Object o, boolean formatted) {
		CompareObjectSelection cos = (CompareObjectSelection) o;
		
		if(!cos.canBeCreate()){
			dropIndex = new CSSBDropIndex(this.fkMap);
			dropIndex.doAppend(sb, o, formatted);
		}
		appendAddIndex(sb, cos, formatted);
	}

	private void appendAddIndex(StringBuffer sb, CompareObjectSelection cos, boolean formatted) {
		// Assumes the selection tree nests index, then an intermediate node, then the table. A
		// different shape fails on the casts.
		tableObj = (CompareObjectSelection) ((CompareObjectSelection) cos.getParent()).getParent();
		Table table = (Table) tableObj.getObject();
		storageDesign = ((StorageDesignOraclev9i) table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table));
		TableProxyOraclev9i tableProxy = (TableProxyOraclev9i) storageDesign.getTableProxySet().getProxy(table.getObjectID());
		// Without a table proxy nothing is written at all, not even the before and after scripts.
		if(tableProxy != null){
        	appendBeforeAlterScript(sb, formatted, table );
			appendIndexDefinition( sb, cos, formatted);
			appendPKDefinition(sb, tableProxy, cos, formatted);
			appendUniqueDefinition(sb, tableProxy, cos, formatted);
        	appendAfterAlterScript(sb, formatted, table );
		}
	}
	
	/**
	 * Passes the restored columns with their sort order, the chosen function expression and the
	 * formatted table name to CSSBIndex before it appends, because CSSBIndex reads them while
	 * building the CREATE INDEX text.
	 */
	private void appendIndexDefinition(StringBuffer sb, CompareObjectSelection cos, boolean formatted){		
		if(cssbIndex.canHandle(cos.getObject())){
			StringBuffer restoredCols = getColumnsForRestore(cos, formatted, true);
			cssbIndex.setRestoredColumns(restoredCols);
			cssbIndex.setRestoredExpression(cos.getChoosedPropertyValue(PropertiesComparator.INDEX_FUNCTION_EXPRESSION));
			cssbIndex.setTableName(getTableName(tableObj));
			cssbIndex.doAppend(sb, cos.getObject(), formatted);
		}
	}
	
	/**
	 * Accepts any selection whose model object is an Index. The argument is cast without a check,
	 * so an object that is not a CompareObjectSelection throws ClassCastException.
	 */
	public boolean canHandle(Object o){
		CompareObjectSelection cos = (CompareObjectSelection)o;
		
		if(cos.getObject() instanceof Index){
			return true;
		}
		return false;
	}


	private void appendPKDefinition(StringBuffer sb, TableProxyOraclev9i tableProxy, CompareObjectSelection cos, boolean formatted){
		if(tableProxy != null){
			Index index = (Index) cos.getObject();
			// The primary key proxy is looked up by the index's own object ID, so a constraint is
			// produced only when the index and the key share that ID and the index is marked to be
			// merged.
			pk = (PKProxyOraclev9i) storageDesign.getPKProxySet().getProxy(index.getObjectID());
			if(pk != null && index.shouldBeMerge()){				
				
				// An empty column string on the proxy produces an error comment instead of a
				// statement.
				if (!"".equalsIgnoreCase(pk.getColumns())) {
					
					// Passing false leaves out the per-column sort order that CSSBIndex receives.
					// If every column is skipped, the result is empty and nothing is written, with
					// no error.
					StringBuffer restoredCols = getColumnsForRestore(cos, formatted, false);
					if(isNotEmpty(restoredCols.toString())){

						StringBuffer add = new StringBuffer();
						String key = "";
						appendStringWithSpace(add, "ALTER");
						appendStringWithSpace(add, "TABLE");
						appendStringWithSpace(add, getTableName(tableObj));
						appendStringWithSpace(add, "ADD");
						// the key identifies the statement; the statement text itself is not extended here
						key = new StringBuilder().append(add.toString()).append("CONSTRAINT").append(' ').append(storageDesign.getFormatedName(pk.getName())).toString();
						appendNewLine(add, formatted, 1);

						// A changed, non-empty comment on the proxy wins. Otherwise the model
						// object's comment is used if it is non-empty.
						if (pk.isCommentChanged()  && !"".equalsIgnoreCase(pk.getComment())) {
							appendComment(add, pk);
						} else if (!"".equalsIgnoreCase(pk.getObject().getComment())) {
							appendComment(add, pk.getObject());
						}
						appendString(add, ' ');
                        String chsName = storageDesign.getFormatedName(pk.getName());
                        appendStringWithSpace(add, "CONSTRAINT");
                        appendStringWithSpace(add, chsName);
                        appendStringWithSpace(add, "PRIMARY KEY");
						appendStringWithSpace(add, '(');
						appendNewLine(add, formatted, 1);
						appendStringWithSpace(add, restoredCols);

						appendNewLine(add, formatted, 1);
						appendStringWithSpace(add, ')');
						
						// Any value other than NO, including empty, adds DEFERRABLE. INITIALLY
						// DEFERRED is added only for an exact (case-insensitive) DEFERRED.
						if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {
														
							appendStringWithSpace(add, "DEFERRABLE");
							if ("DEFERRED".equalsIgnoreCase(pk.getInitially())) {
								appendStringWithSpace(add, "INITIALLY");
								appendStringWithSpace(add, "DEFERRED");
							}
						}
						// Combined with the next check: enable YES with validate YES adds nothing,
						// enable NO with validate YES gives DISABLE VALIDATE, enable YES with
						// validate NO gives NOVALIDATE, and enable NO with validate NO gives
						// DISABLE NOVALIDATE.
						if (!"YES".equalsIgnoreCase(pk.getEnable())) {													
							appendStringWithSpace(add, "DISABLE");
							if ("YES".equalsIgnoreCase(pk.getValidate())) {
								appendStringWithSpace(add, "VALIDATE");
							}
						}
						if (!"YES".equalsIgnoreCase(pk.getValidate())) {													
							appendStringWithSpace(add, "NOVALIDATE");
						}
						if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {												
							appendUsingIndex(add, pk, formatted);
						}
						// appendToBuffer is called with the same key twice. The first call comes
						// before the statement terminator and the final newline are added to add,
						// and the second comes after.
						appendToBuffer(sb, add, key);
						appendLineFinisher(add, formatted);
						appendNewLine(add, formatted, 0);
						appendToBuffer(sb,add,key);
						// Counts one ALTER TABLE for each constraint statement produced.
						CDDLFileMaker.incrementAlterTable();
					}
				} else {
					appendError(sb, formatted, "Index " + pk.getLongName() + " without columns");
				}
				
			}
		}
	}
	
	/**
	 * When BY INDEX NAME is chosen and an existing index is set, only that index name follows
	 * USING INDEX. Otherwise an optional LOCAL, inline CREATE INDEX, or GLOBAL partition clause is
	 * followed by storage, sort and statistics options.
	 */
	private void appendUsingIndex(StringBuffer sb, PKProxyOraclev9i pkProxy, boolean formatted) {
		appendNewLine(sb, formatted, 1);
		appendStringWithSpace(sb, "USING INDEX");
		if  ("BY INDEX NAME".equalsIgnoreCase(pkProxy.getUsingIndex()) && 
				 pkProxy.getExistingIndex() != null) {
			appendStringWithSpace(sb, storageDesign.getFormatedName(pkProxy.getExistingIndex().getUserNameAndName()));
		} else {
			 if (  "LOCAL PARTITIONED".equalsIgnoreCase(pkProxy.getUsingIndex())) {
				 appendStringWithSpace(sb, "LOCAL");
			 } else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(pkProxy.getUsingIndex())){	
					appendStringWithSpace(sb, '(');
					appendStringWithSpace(sb, pkProxy.getCreateIndexStatement());
					appendStringWithSpace(sb, ')');
			 } else if (  "GLOBAL PARTITIONED".equalsIgnoreCase(pkProxy.getUsingIndex())) {
				 appendGlobalIndex(sb, pkProxy, formatted);
			 }
			// With an index segment, the full segment clause is written using the proxy's
			// tablespace and logging. Without one, only TABLESPACE and a logging keyword are
			// written, and the logging keyword only when the storage design is open.
			if (pkProxy.getIndexSegment() != null) {
				appendSegment(sb, (SegmentOraclev9i) pkProxy.getIndexSegment(), false, formatted, pkProxy.getTableSpace(), pkProxy.getLogging());
			} else {
				if (pkProxy.getTableSpace() != null) {
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign.getFormatedName(pkProxy.getTableSpace().getName()));
					appendNewLine(sb, formatted, 1);
				}
				if (storageDesign.isOpen()) {
					if ("YES".equalsIgnoreCase(pkProxy.getLogging())) {
						appendStringWithSpace(sb, "LOGGING");
						appendNewLine(sb, formatted, 1);
					} else if  ("NO".equalsIgnoreCase(pkProxy.getLogging())) {
						appendStringWithSpace(sb, "NOLOGGING");
						appendNewLine(sb, formatted, 1);
					}
				}
			}	
			// Sort values other than NO or REVERSE add nothing, as do statistics values other than
			// YES.
			if (pkProxy.getIndexSort().equalsIgnoreCase("NO")) {
				appendStringWithSpace(sb, "NOSORT");
				appendNewLine(sb, formatted, 1);
			} else if (pkProxy.getIndexSort().equalsIgnoreCase("REVERSE")) {
				appendStringWithSpace(sb, "REVERSE");
				appendNewLine(sb, formatted, 1);
			}
			if (pkProxy.getComputeStatistics().equalsIgnoreCase("YES")) {
				appendStringWithSpace(sb, "COMPUTE STATISTICS");
			}

		}
	}
	
	/**
	 * Writes nothing when no global partition list is set, so GLOBAL PARTITIONED then adds nothing
	 * after USING INDEX.
	 */
	private void appendGlobalIndex(StringBuffer sb, PKProxyOraclev9i pkProxy, boolean formatted) {
		if (pkProxy.getIndexGlobalPL() != null) {
			appendNewLine(sb, formatted, 1);
			appendStringWithSpace(sb, "GLOBAL");
			appendStringWithSpace(sb, "PARTITION");
			appendStringWithSpace(sb, "BY");
			appendStringWithSpace(sb, "RANGE");
			appendStringWithSpace(sb, '(');
			
			appendStringWithSpace(sb, storageDesign.getFormattedNameList(pkProxy.getIndexGlobalPL().getAllGlobalPartColumns()));
			
			appendStringWithSpace(sb, ')');
			appendGlobalPartitions(sb, pkProxy, formatted);
		}
	}

	/**
	 * Delegates to CSSBIndex so that index and constraint partitions are formatted the same way.
	 * The parameter type lets both the primary key and unique proxies be passed.
	 */
	private void appendGlobalPartitions(StringBuffer sb, IndexProxyOracle indexProxy, boolean formatted) {
		
		cssbIndex.appendGlobalPartitions(sb, indexProxy, formatted);
	}

	/**
	 * Both callers in this class pass false for pctUsed, so PCTUSED is never written from here.
	 */
	private void appendSegment(StringBuffer sb, SegmentOraclev9i segProxy, boolean pctUsed, boolean formatted, 
			TableSpaceOracle tableSpaceProxy, String logging) {
		if (segProxy != null) {
			appendNewLine(sb,formatted,2);
			appendStringWithSpace(sb, "PCTFREE");
			appendStringWithSpace(sb, segProxy.getPCTFree());
			if (pctUsed) {
				appendNewLine(sb,formatted,2);
				appendStringWithSpace(sb, "PCTUSED");
				appendStringWithSpace(sb, segProxy.getPCTUsed());
			}
			// INITRANS and MAXTRANS are written only when above 1, so a value of 0 or 1 is left to
			// the database default.
			if (segProxy.getInitrans() > 1) {
				appendNewLine(sb,formatted,2);
				appendStringWithSpace(sb, "INITRANS");
				appendStringWithSpace(sb, segProxy.getInitrans());
			}
			if (segProxy.getMaxTrans() > 1) {
				appendNewLine(sb,formatted,2);
				appendStringWithSpace(sb, "MAXTRANS");
				appendStringWithSpace(sb, segProxy.getMaxTrans());
			}
			// A tablespace passed in by the caller takes precedence over the segment's own
			// tablespace.
			if (tableSpaceProxy != null) {
				appendNewLine(sb,formatted,2);
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(tableSpaceProxy.getName()));
			} else if (segProxy.getTableSpace() != null) {
				appendNewLine(sb,formatted,2);
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(segProxy.getTableSpace().getName()));
			}
			// An empty logging value omits the clause, NO gives NOLOGGING, and any other value
			// gives LOGGING.
			if (!"".equals(logging)) {
				appendNewLine(sb,formatted,2);
				if (logging.equalsIgnoreCase("NO")) {
					appendStringWithSpace(sb, "NOLOGGING");
				} else {
					appendStringWithSpace(sb, "LOGGING");
				}
			}
          
			appendNewLine(sb,formatted,2);
			appendStringWithSpace(sb, "STORAGE");
			appendStringWithSpace(sb, '(');
			appendNewLine(sb,formatted,2);
            // INITIAL and NEXT appear only when positive. Every other storage parameter is always
            // written, whatever its value.
            if (segProxy.getSCInitialExtent() > 0) {
    			appendStringWithSpace(sb, "INITIAL");
    			appendStringWithSpace(sb, segProxy.getSCInitialExtent());
    			appendNewLine(sb,formatted,2);
            }
            if (segProxy.getSCNextExtent() > 0) {
                appendStringWithSpace(sb, "NEXT");
                appendStringWithSpace(sb, segProxy.getSCNextExtent());
                appendNewLine(sb,formatted,2);
            }
			appendStringWithSpace(sb, "PCTINCREASE");
			appendStringWithSpace(sb, segProxy.getSCPctIncrease());
			appendNewLine(sb,formatted,2);
			appendStringWithSpace(sb, "MINEXTENTS");
			appendStringWithSpace(sb, segProxy.getSCMinExtents());
			appendNewLine(sb,formatted,2);
			appendStringWithSpace(sb, "MAXEXTENTS");
			appendStringWithSpace(sb, segProxy.getSCMaxExtents());
			appendNewLine(sb,formatted,2);
			appendStringWithSpace(sb, "FREELISTS");
			appendStringWithSpace(sb, segProxy.getSCFreeLists());
			appendNewLine(sb,formatted,2);
			appendStringWithSpace(sb, "FREELIST");
			appendStringWithSpace(sb, "GROUPS");
			appendStringWithSpace(sb, segProxy.getSCFreelistGroups());
			appendNewLine(sb,formatted,2);
			appendStringWithSpace(sb, "BUFFER_POOL");
			appendStringWithSpace(sb, segProxy.getSCBufferPool());
			appendNewLine(sb,formatted,1);
			appendStringWithSpace(sb, ')');
		}
	}
	
	/**
	 * The unique proxy is also found by the index's object ID. Unlike the primary key path, an
	 * empty restored column list here produces an error comment.
	 */
	private void appendUniqueDefinition(StringBuffer sb, TableProxyOraclev9i tableProxy, CompareObjectSelection cos, boolean formatted){
		UniqueOraclev9i uniqueProxy = (UniqueOraclev9i) storageDesign.getUniqueSet().getProxy(cos.getObject().getObjectID());

		if(uniqueProxy != null && uniqueProxy.shouldBeMerge()){
			StringBuffer add = new StringBuffer();
			String key ="";
			// Sort order is excluded, as for the primary key constraint.
			StringBuffer restoredCols = getColumnsForRestore(cos, formatted, false);
			
			if(isNotEmpty(restoredCols.toString())){
				appendStringWithSpace(add, "ALTER");
				appendStringWithSpace(add, "TABLE");
				appendStringWithSpace(add, getTableName(tableObj));
				appendStringWithSpace(add, "ADD");
				// the key identifies the statement; the statement text itself is not extended here
				key = new StringBuilder().append(add.toString()).append("CONSTRAINT").append(' ').append(storageDesign.getFormatedName(uniqueProxy.getName())).toString();
				appendNewLine(add, formatted, 1);

				if (uniqueProxy.isCommentChanged() && !"".equalsIgnoreCase(uniqueProxy.getComment())) {
					appendComment(add, uniqueProxy);
				} else if (!"".equalsIgnoreCase(uniqueProxy.getObject().getComment())) {
					appendComment(add, uniqueProxy.getObject());
				}

                String chsName = storageDesign.getFormatedName(uniqueProxy.getName());
                appendStringWithSpace(add, "CONSTRAINT");
                appendStringWithSpace(add, chsName);
                appendStringWithSpace(add, "UNIQUE");                
				appendStringWithSpace(add, '(');
				appendNewLine(add, formatted, 1);
                appendString(add, restoredCols);
				
				appendNewLine(add, formatted, 1);
				appendStringWithSpace(add, ')');
				
				if (!"NO".equalsIgnoreCase(uniqueProxy.getDeferrable())) {
					appendStringWithSpace(add, "DEFERRABLE");
					if ("DEFERRED".equalsIgnoreCase(uniqueProxy.getInitially())) {
						appendStringWithSpace(add, "INITIALLY");
						appendStringWithSpace(add, "DEFERRED");
					}
				}
				if (!"YES".equalsIgnoreCase(uniqueProxy.getEnable())) {							
					appendStringWithSpace(add, "DISABLE");
					if ("YES".equalsIgnoreCase(uniqueProxy.getValidate())) {
						appendStringWithSpace(add, "VALIDATE");
					}
				}
				if (!"YES".equalsIgnoreCase(uniqueProxy.getValidate())) {							
					appendStringWithSpace(add, "NOVALIDATE");
				}
				if (!"NO".equalsIgnoreCase(uniqueProxy.getUsingIndex())) {						
					appendUniqueUsingIndex(add, uniqueProxy, formatted);
				}
				// Same two-step buffer write with the shared key as for the primary key, followed
				// by one increment of the ALTER TABLE count.
				appendToBuffer(sb, add, key);
				appendLineFinisher(add, formatted);
				appendNewLine(add, formatted, 0);
				appendToBuffer(sb,add,key);
				CDDLFileMaker.incrementAlterTable();
			} else {
				appendError(sb, formatted, "Index " + uniqueProxy.getLongName() + " without columns");
			}
		}
	}	
	
	/**
	 * Mirrors appendUsingIndex for unique constraints, except that it reads a different global
	 * partition getter.
	 */
	private void appendUniqueUsingIndex(StringBuffer sb, UniqueOraclev9i uniqueProxy, boolean formatted) {
		appendNewLine(sb, formatted, 1);
		appendStringWithSpace(sb, "USING INDEX");
		if  ("BY INDEX NAME".equalsIgnoreCase(uniqueProxy.getUsingIndex()) &&
			 uniqueProxy.getExistingIndex() != null ) {
			appendStringWithSpace(sb, storageDesign.getFormatedName(uniqueProxy.getExistingIndex().getUserNameAndName()));
		} else {
			 if (  "LOCAL PARTITIONED".equalsIgnoreCase(uniqueProxy.getUsingIndex())) {
				 appendStringWithSpace(sb, "LOCAL");
			 } else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(uniqueProxy.getUsingIndex())){
					appendStringWithSpace(sb, '(');
					appendStringWithSpace(sb, uniqueProxy.getCreateIndexStatement());
					appendStringWithSpace(sb, ')');
			 } else if (uniqueProxy.getUsingIndex().equalsIgnoreCase("GLOBAL PARTITIONED")) {
				 appendUniqueGlobalIndex(sb, uniqueProxy, formatted);
			 }
			if (uniqueProxy.getIndexSegment() != null) {
				appendSegment(sb, (SegmentOraclev9i) uniqueProxy.getIndexSegment(), false, formatted, uniqueProxy.getTableSpace(), uniqueProxy.getLogging());
			} else {
				if (uniqueProxy.getTableSpace() != null) {
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign.getFormatedName(uniqueProxy.getTableSpace().getName()));
					appendNewLine(sb, formatted, 1);
				}			
				// Unlike the primary key path, the logging keyword here is not gated on the
				// storage design being open.
				if ("YES".equalsIgnoreCase(uniqueProxy.getLogging())) {
					appendStringWithSpace(sb, "LOGGING");
					appendNewLine(sb, formatted, 1);
				} else if  ("NO".equalsIgnoreCase(uniqueProxy.getLogging())) {
					appendStringWithSpace(sb, "NOLOGGING");
					appendNewLine(sb, formatted, 1);
				}
			}
			if (uniqueProxy.getIndexSort().equalsIgnoreCase("NO")) {
				appendStringWithSpace(sb, "NOSORT");
				appendNewLine(sb, formatted, 1);
			} else if (uniqueProxy.getIndexSort().equalsIgnoreCase("REVERSE")) {
				appendStringWithSpace(sb, "REVERSE");
				appendNewLine(sb, formatted, 1);
			}
			if (uniqueProxy.getComputeStatistics().equalsIgnoreCase("YES")) {
				appendStringWithSpace(sb, "COMPUTE STATISTICS");
			}
		}
	}	
	
	private void appendUniqueGlobalIndex(StringBuffer sb, UniqueOraclev9i uniqueProxy, boolean formatted) {
		if (uniqueProxy.getUsingIndexGlobalPL() != null) {
			appendNewLine(sb, formatted, 1);
			appendStringWithSpace(sb, "GLOBAL");
			appendStringWithSpace(sb, "PARTITION");
			appendStringWithSpace(sb, "BY");
			appendStringWithSpace(sb, "RANGE");
			appendStringWithSpace(sb, '(');

			appendStringWithSpace(sb, storageDesign.getFormattedNameList(uniqueProxy.getUsingIndexGlobalPL().getAllGlobalPartColumns()));

			appendStringWithSpace(sb, ')');
			appendGlobalPartitions(sb, uniqueProxy, formatted);
		}
	}
	
	/**
	 * Walks the index's columns in index order and finds, for each one, the matching table column
	 * selection by equals. The name is taken from the chosen property if the column is selected,
	 * otherwise from the corresponding node's object. For example, an index on A, B, C where B is
	 * being dropped and its counterpart is selected yields "A," then a newline and " C", with sort
	 * orders only when withSorOrder is true.
	 */
	private StringBuffer getColumnsForRestore(CompareObjectSelection cosIndex, boolean formatted, boolean withSorOrder){
		
		Index index = (Index)cosIndex.getObject();
		CompareObjectSelection cosTable = (CompareObjectSelection) ((CompareObjectSelection) cosIndex.getParent()).getParent();
		StringBuffer restoredCols = new StringBuffer();
		boolean hasWritten = false;
		// The child list at index 0 of the table selection is treated as its column selections.
		// Index columns with no match there are left out silently.
		List columnsSelections = cosTable.getChildObjects(0);
		for (Iterator columnsInIndexIt = index.getElementsCollection().iterator(); columnsInIndexIt.hasNext();) {
			Column columnInIndex = (Column) columnsInIndexIt.next();

			for (Iterator iter = columnsSelections.iterator(); iter.hasNext();) {
				CompareObjectSelection columnSelection = (CompareObjectSelection) iter.next();
				
				ModelIDObject columnInTable = columnSelection.getObject();
				if(columnInTable != null){
					if(columnInTable.equals(columnInIndex)){
						
						// A column is skipped if it can be created but is not selected, or if it
						// can be dropped while its counterpart is selected.
						if((columnSelection.canBeCreate() && !columnSelection.isSelected()) || (columnSelection.canBeDrop() && columnSelection.getCorrespondentNode().isSelected())){
							// This break leaves only the inner loop, so the column is omitted and
							// the scan moves to the next index column.
							break;
						}
						// The separator goes only before the second and later columns, so the list
						// never starts with a comma.
						if(hasWritten){
							restoredCols.append(',');
							appendNewLine(restoredCols, formatted, 1);
							restoredCols.append(' ');
						}
						
						String colName;
						if(columnSelection.isSelected()){
							colName = columnSelection.getChoosedPropertyValue(PropertiesComparator.NAME);
						} else { 
							colName =  columnSelection.getCorrespondentNode().getObject().getName();
						}
						appendStringWithSpace(restoredCols, storageDesign.getFormatedName(colName));
						if(withSorOrder){
							appendStringWithSpace(restoredCols, index.getColumnSortOrder(columnSelection.getObject()));
						}
						hasWritten = true;
						break;
					}
				}
			}
		}
		return restoredCols;
	}
	
	/**
	 * Writes the message as an SQL line comment between blank lines and increments the global
	 * error count.
	 */
	private void appendError(StringBuffer sb, boolean formatted, String errorStr) {
		appendNewLine(sb, formatted, 0);
		appendStringWithSpace(sb, "--  ERROR: ");
		appendString(sb, errorStr);
		appendNewLine(sb, formatted, 0);
		CDDLFileMaker.incrementErrors();
	}

	/**
	 * Needs storageDesign to be already set by appendAddIndex. A non-empty chosen schema is
	 * prefixed, so schema hr and name emp give the formatted hr, a dot, then the formatted emp.
	 */
	public String getTableName(CompareObjectSelection tableCompSel) {
		
		
		String schema = tableCompSel.getChoosedPropertyValue(PropertiesComparator.SCHEMA);
		String name = storageDesign.getFormatedName(tableCompSel.getChoosedPropertyValue(PropertiesComparator.NAME)); 
		if (!"".equals(schema)) {
			name = storageDesign.getFormatedName(schema) + '.' + name;
		}
		return name;
	}
}

/*
 * Builds Oracle 10g DDL that re-creates a compared index and the primary key or unique constraint
 * stored under the same object ID, emitting the constraints as ALTER TABLE ... ADD CONSTRAINT
 * statements with USING INDEX, partitioning and storage clauses. Control enters at doAppend, which
 * may first emit a drop through CSSBDropIndex and then calls appendAddIndex. appendAddIndex
 * resolves the table selection and storage design into fields, and every later helper reads those
 * fields, so it must run before them. Index text and partition lists are delegated to one lazily
 * built CSSBIndexOraclev10g that is reused across calls.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.Collection;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBDropIndex;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBAlterIndexOraclev10g extends AbstractCSSBOracle {
	/**
	 * Built on first use by getCSSBIndex and kept for the object's lifetime, so it keeps the
	 * storage design that was current when it was created.
	 */
	private CSSBIndexOraclev10g cssbIndex = null;
	/**
	 * Holds the primary key proxy found by the most recent appendPKDefinition call and is
	 * overwritten on every call.
	 */
	private PKProxyOraclev10g pk = null;
	/**
	 * Set by appendAddIndex on each call and read by every name-formatting helper, so those
	 * helpers depend on appendAddIndex having run first.
	 */
	protected StorageDesignOraclev10g storageDesign;
	/**
	 * Selection of the index's table (the grandparent of the index selection), set by
	 * appendAddIndex and read when getTableName builds the ALTER TABLE target.
	 */
	private CompareObjectSelection tableObj;
	/**
	 * Replaced with a new instance on every doAppend call where a drop is needed.
	 */
	CSSBDropIndex dropIndex;
	/**
	 * Passed unchanged to each CSSBDropIndex this class creates.
	 */
	Map fkMap; 
	

	public CSSBAlterIndexOraclev10g(Map fkMap) {
		this.fkMap = fkMap; 
	}
	
	
	/**
	 * Treats option as the index's CompareObjectSelection, so callers must pass that type.
	 */
	@Override
	protected void doAppend(StringBuffer ddlPart, Object option, boolean breakLine) {
		CompareObjectSelection selection = (CompareObjectSelection) option;

		// A selection that cannot be created gets its drop statement written ahead of the add
		// statements, so the re-creation follows the drop in the same buffer.
		if(!selection.canBeCreate()){
			dropIndex = new CSSBDropIndex(fkMap);
			dropIndex.doAppend(ddlPart, option, breakLine);
		}
		appendAddIndex(ddlPart, selection, breakLine);
	}
	
	/**
	 * Walks two levels up from the index selection to reach the table selection, then loads the
	 * storage design for the table's selected RDBMS site. If the table has no table proxy in that
	 * design, nothing is written, not even the before/after scripts. Otherwise the output order is
	 * the before-alter script, the index, the primary key, the unique constraint and the
	 * after-alter script.
	 */
	private void appendAddIndex(StringBuffer definition, CompareObjectSelection option, boolean breakLine) {

		tableObj = (CompareObjectSelection) ((CompareObjectSelection) option.getParent()).getParent();
		Table newTable = ((Table) tableObj.getObject());
		storageDesign = (StorageDesignOraclev10g) newTable.getDesign().getStorageDesign(newTable.getSelectedRDBMSSite(),
				newTable);
		TableProxyOraclev10g tableProxy = (TableProxyOraclev10g) storageDesign.getTableProxySet().getProxy(newTable.getObjectID());
		
		if (tableProxy != null) {
			appendBeforeAlterScript(definition, breakLine, newTable);
			appendIndexDefinition(definition, option, breakLine);
			appendPKDefinition(definition, tableProxy, option, breakLine);
			appendUniqueDefinition(definition, tableProxy, option, breakLine);
			appendAfterAlterScript(definition, breakLine, newTable);
		}
	}
	
	/**
	 * The local variable shadows the field, and getCSSBIndex creates the field's value on first
	 * use. The delegate receives the columns with their sort order, the chosen function expression
	 * and the qualified table name before doAppend writes the index. Nothing is written if the
	 * delegate rejects the index object.
	 */
	private void appendIndexDefinition(StringBuffer definition, CompareObjectSelection option, boolean breakLine){
		StringBuffer columnsDefined;
		CSSBIndexOraclev10g cssbIndex = this.getCSSBIndex();
		if(cssbIndex.canHandle(option.getObject())){
			columnsDefined = getColumnsForRestore(option, breakLine, true);
			cssbIndex.setRestoredColumns(columnsDefined);
			cssbIndex.setRestoredExpression(option.getChoosedPropertyValue(PropertiesComparator.INDEX_FUNCTION_EXPRESSION));
			cssbIndex.setTableName(getTableName(tableObj));			
			cssbIndex.doAppend(definition, option.getObject(), breakLine);
		}
	}
	

	/**
	 * Unwraps the selection and accepts it only when the wrapped model object is an Index. The
	 * cast means a non-selection argument throws instead of returning false.
	 */
	@Override
	public boolean canHandle(Object object) {
		object = ((CompareObjectSelection) object).getObject();
		if (object instanceof Index) {
			return true;
		}
		return false;
	}


	/**
	 * Writes the primary key only when a PK proxy exists under the index's object ID and the index
	 * reports shouldBeMerge. An empty proxy column string writes an error comment. An empty
	 * restored column list, for example when every indexed column is being dropped, silently
	 * writes nothing. The statement is built in a private buffer and copied into definition only
	 * after it is complete.
	 */
	private void appendPKDefinition(StringBuffer definition, TableProxyOraclev10g tableProxy, CompareObjectSelection option, boolean breakLine) {
		StringBuffer columnsDefined;
		StringBuffer bufferContent = new StringBuffer();
		String entityName = "";
		String shortName;

		if (tableProxy != null){
			Index pkObj;
			pkObj = ((Index) option.getObject());
			pk = (PKProxyOraclev10g) storageDesign.getPKProxySet().getProxy(pkObj.getObjectID());
			if (pk != null && pkObj.shouldBeMerge()) {
				if (!"".equalsIgnoreCase(pk.getColumns())){
					// Passing false omits sort order, because constraint column lists take only
					// names.
					columnsDefined = getColumnsForRestore(option, breakLine, false);
					if(isNotEmpty(columnsDefined.toString())){
						appendStringWithSpace(bufferContent, "ALTER");//Generate into BufferContent the 'Alter' operation
						appendStringWithSpace(bufferContent, "TABLE");//Generate into BufferContent the 'table' operation
						appendStringWithSpace(bufferContent, getTableName(tableObj));//Generate into BufferContent the parent table name of index.
						appendStringWithSpace(bufferContent, "ADD");//Generate into BufferContent the 'Add' operation
						// Name of the statement, used when writing it into the main buffer
						entityName = new StringBuilder().append(bufferContent.toString()).append("CONSTRAINT").append(' ')
								.append(storageDesign.getFormatedName(pk.getName())).toString();
						appendNewLine(bufferContent, breakLine, 1);
						
						// A changed, non-empty comment on the proxy takes priority; otherwise the
						// model object's comment is used when it is non-empty.
						if(pk.isCommentChanged() && !"".equalsIgnoreCase(pk.getComment())){
							appendComment(bufferContent, pk);//Generate comments block
						} else if (!"".equalsIgnoreCase(pk.getObject().getComment())) {
							appendComment(bufferContent, pk.getObject());//Generate comments block
						}
					
						appendString(bufferContent, ' ');
						shortName = storageDesign.getFormatedName(pk.getName());
						appendStringWithSpace(bufferContent, "CONSTRAINT");//Generate Definition block
						appendStringWithSpace(bufferContent, shortName);//Generate Definition block
						appendStringWithSpace(bufferContent, "PRIMARY KEY");//Generate Definition block
						appendStringWithSpace(bufferContent, '(');//Generate Definition block
						appendNewLine(bufferContent, breakLine, 1);//Generate Definition block
						appendStringWithSpace(bufferContent, columnsDefined);//Generate Definition block
						appendNewLine(bufferContent, breakLine, 1);//Generate Definition block
						appendStringWithSpace(bufferContent, ')');//Generate Definition block
				
						// Any deferrable value other than "NO" writes DEFERRABLE. INITIALLY
						// DEFERRED is added only for "DEFERRED", so "YES" with "IMMEDIATE" gives
						// plain DEFERRABLE.
						if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {//Generate Definition block
							appendStringWithSpace(bufferContent, "DEFERRABLE");//Generate Definition block
							if ("DEFERRED".equalsIgnoreCase(pk.getInitially())) {//Generate Definition block
								appendStringWithSpace(bufferContent, "INITIALLY");
								appendStringWithSpace(bufferContent, "DEFERRED");
							}
						}

						// Enable and validate combine as follows: enable "NO" with validate "YES"
						// gives DISABLE VALIDATE, enable "NO" with validate "NO" gives DISABLE
						// NOVALIDATE, and enable "YES" with validate "NO" gives only NOVALIDATE.
						if (!"YES".equalsIgnoreCase(pk.getEnable())) {
							appendStringWithSpace(bufferContent, "DISABLE");
							if ("YES".equalsIgnoreCase(pk.getValidate())) {
								appendStringWithSpace(bufferContent, "VALIDATE");
							}
						}

						if (!"YES".equalsIgnoreCase(pk.getValidate())){
							appendStringWithSpace(bufferContent, "NOVALIDATE");
						}
						// Any using-index value except "NO", including an empty one, leads into
						// the USING INDEX clause.
						if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
							appendUsingIndex(bufferContent, pk, tableProxy, breakLine);
						}
					
						/*Writing into the main buffer*/
						appendToBuffer(definition, bufferContent, entityName);
						// The line finisher and newline go into the same private buffer after the
						// first appendToBuffer call, and the buffer is then passed again under the
						// same entity name.
						appendLineFinisher(bufferContent, breakLine);
						appendNewLine(bufferContent, breakLine, 0);				
						appendToBuffer(definition, bufferContent, entityName);
						
						// Counts one ALTER TABLE statement for each constraint actually written.
						CDDLFileMaker.incrementAlterTable();
					}
				} else {
					// This branch is reached only when the proxy's column string is empty; an
					// empty restored column list does not reach it.
					appendError(definition, breakLine, "Index " + pk.getLongName()
							+ " without columns");
				}
			}
		}
	}
		
	/**
	 * Chooses the USING INDEX form from the proxy's using-index value. If "BY INDEX NAME" has no
	 * existing index, control falls into the else branch, where no mode matches, so only the
	 * storage, sort and statistics parts follow USING INDEX. After the LOCAL and CREATE INDEX
	 * checks, the value is dereferenced directly, so it must be non-null there.
	 */
	private void appendUsingIndex(StringBuffer definition, PKProxyOraclev10g pkProxy, TableProxyOracle tableProxy,
			boolean breakLine) {
		appendNewLine(definition, breakLine, 1);
		appendStringWithSpace(definition, "USING INDEX");
		
		// When we have selection BY INDEX NAME pkProxy.getExistingIndex() is
		// controlling if index is available.
		if ("BY INDEX NAME".equalsIgnoreCase(pkProxy.getUsingIndex()) && pkProxy.getExistingIndex() != null) {
			appendStringWithSpace(definition, storageDesign.getFormatedName(pkProxy.getExistingIndex().getUserNameAndName()));
		} else {
			if ("LOCAL".equalsIgnoreCase(pkProxy.getUsingIndex())) {
				appendStringWithSpace(definition, "LOCAL");
				// LOCAL partition clauses are delegated to the shared index builder, which
				// receives both the constraint proxy and the table proxy.
				getCSSBIndex().appendPartitionList(definition, pkProxy, tableProxy, breakLine);
			} else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(pkProxy.getUsingIndex())) {
				appendStringWithSpace(definition, '(');
				appendStringWithSpace(definition, pkProxy.getCreateIndexStatement());
				appendStringWithSpace(definition, ')');
			}else if (pkProxy.getUsingIndex().equalsIgnoreCase("GLOBAL BY RANGE")) {
				appendGlobalIndex(definition, pkProxy, breakLine);
			} else if (pkProxy.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY QUANTITY")) {
				appendGlobalIndexByHashQuantity(definition, pkProxy, breakLine);
			} else if (pkProxy.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY LIST")) {
				appendGlobalIndexByHashList(definition, pkProxy, breakLine);
			}
			// With an index segment, the full segment and STORAGE clause is written, using the
			// proxy's tablespace and logging. Without one, only TABLESPACE is written, plus
			// LOGGING or NOLOGGING when the storage design is open.
			if (pkProxy.getIndexSegment() != null) {
				this.appendSegment(definition, (SegmentOraclev10g) pkProxy.getIndexSegment(), false, breakLine, pkProxy.getTableSpace(), pkProxy.getLogging());
			} else {
				if (pkProxy.getTableSpace() != null) {
					appendStringWithSpace(definition, "TABLESPACE");
					appendStringWithSpace(definition, storageDesign.getFormatedName(pkProxy.getTableSpace().getName()));
					appendNewLine(definition, breakLine, 1);
				}
				if (storageDesign.isOpen()){
					// Only "YES" and "NO" write a keyword here; any other logging value writes
					// nothing.
					if ("YES".equalsIgnoreCase(pkProxy.getLogging())) {
						appendStringWithSpace(definition, "LOGGING");
						appendNewLine(definition, breakLine, 1);
					} else if ("NO".equalsIgnoreCase(pkProxy.getLogging())) {
						appendStringWithSpace(definition, "NOLOGGING");
						appendNewLine(definition, breakLine, 1);
					}
				}
			}
			// Sort and statistics options are written only for an open storage design, and both
			// values are dereferenced, so they must be non-null in that case.
			if (storageDesign.isOpen()){
				if(pkProxy.getIndexSort().equalsIgnoreCase("NO")){
					appendStringWithSpace(definition, "NOSORT");
					appendNewLine(definition, breakLine, 1);
				} else if (pkProxy.getIndexSort().equalsIgnoreCase("REVERSE")) {
					definition.append("REVERSE");
					appendNewLine(definition, breakLine, 1);
				}
				if (pkProxy.getComputeStatistics().equalsIgnoreCase("YES")) {
					appendStringWithSpace(definition, "COMPUTE STATISTICS");
				}
			}
		}
	}
	
	/**
	 * Writes GLOBAL PARTITION BY RANGE with the formatted partition columns, then leaves the
	 * individual range partitions to the shared index builder. Nothing is written when the proxy
	 * has no global partition list.
	 */
	private void appendGlobalIndex(StringBuffer definition, PKProxyOraclev10g pkProxy, boolean breakLine){
		if (pkProxy.getIndexGlobalPL() != null) {
			appendNewLine(definition, breakLine, 1);
			appendStringWithSpace(definition, "GLOBAL");
			appendStringWithSpace(definition, "PARTITION");
			appendStringWithSpace(definition, "BY");
			appendStringWithSpace(definition, "RANGE");
			appendStringWithSpace(definition, '(');
			appendStringWithSpace(definition, storageDesign
					.getFormattedNameList(pkProxy.getIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(definition, ')');
			appendGlobalPartitions(definition, pkProxy, breakLine);
		}
	}

	/**
	 * Writes a hash-partitioned global index with a partition count. STORE IN is added only when
	 * the hash tablespace string is non-empty, and OVERFLOW STORE IN only when the IOT overflow
	 * string is non-empty. Each test checks the raw string, but the output uses the matching list
	 * getter.
	 */
	private void appendGlobalIndexByHashQuantity(StringBuffer definition, PKProxyOraclev10g pkProxy, boolean breakLine) {
		if (pkProxy.getIndexGlobalPL() != null) {
			IndexGlobalPartitionsListOraclev10g pList = (IndexGlobalPartitionsListOraclev10g) pkProxy
					.getIndexGlobalPL();
			appendNewLine(definition, breakLine, 1);
			appendStringWithSpace(definition, "GLOBAL");
			appendStringWithSpace(definition, "PARTITION");
			appendStringWithSpace(definition, "BY");
			appendStringWithSpace(definition, "HASH");
			appendStringWithSpace(definition, '(');
			appendStringWithSpace(definition,
					storageDesign.getFormattedNameList(pList.getAllGlobalPartColumns()));
			appendStringWithSpace(definition, ')');
			appendNewLine(definition, breakLine, 1);
			appendStringWithSpace(definition, "PARTITIONS");
			appendStringWithSpace(definition, pList.getHashPQuantity());
			// An empty string skips the clause, but a null one passes the test and still writes
			// STORE IN.
			if (!"".equals(pList.getHashPTableSpaces())) {
				appendNewLine(definition, breakLine, 1);
				appendStringWithSpace(definition, "STORE IN");
				appendStringWithSpace(definition, '(');
				appendStringWithSpace(definition, storageDesign.getFormattedNameList(pList.getAllHashPTS()));
				appendStringWithSpace(definition, ')');
			}
			if (!"".equals(pList.getIOTOverflowHashPTS())) {
				appendNewLine(definition, breakLine, 1);
				appendStringWithSpace(definition, "OVERFLOW");
				appendStringWithSpace(definition, "STORE IN");
				appendStringWithSpace(definition, '(');
				appendStringWithSpace(definition, storageDesign.getFormattedNameList(pList
						.getAllIOTOverflowHashPTS()));
				appendStringWithSpace(definition, ')');
			}
		}
	}

	/**
	 * Same GLOBAL PARTITION BY HASH header as the quantity form, but the partitions are listed one
	 * by one by the shared index builder instead of given as a count.
	 */
	private void appendGlobalIndexByHashList(StringBuffer definition, PKProxyOraclev10g pkProxy, boolean breakLine) {
		if (pkProxy.getIndexGlobalPL() != null) {
			appendNewLine(definition, breakLine, 1);
			appendStringWithSpace(definition, "GLOBAL");
			appendStringWithSpace(definition, "PARTITION");
			appendStringWithSpace(definition, "BY");
			appendStringWithSpace(definition, "HASH");
			appendStringWithSpace(definition, '(');
			appendStringWithSpace(definition, storageDesign
					.getFormattedNameList(pkProxy.getIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(definition, ')');
			appendHashPartitions(definition, pkProxy, breakLine);
		}
	}

	/**
	 * Takes IndexProxyOracle, so both the primary key and the unique proxy overloads can share
	 * this delegate.
	 */
	private void appendHashPartitions(StringBuffer definition, IndexProxyOracle pkProxy, boolean breakLine) {
		getCSSBIndex().appendGlobalHashPartitions(definition, pkProxy, breakLine);
	}

	private void appendGlobalPartitions(StringBuffer definition, IndexProxyOracle pkProxy, boolean breakLine) {
		getCSSBIndex().appendGlobalRangePartitions(definition, pkProxy, breakLine);
	}
	
	/**
	 * Writes the physical attributes clause and a STORAGE block. PCTFREE is always written;
	 * PCTUSED only when scPctUsed is true, which no caller here passes. INITRANS and MAXTRANS are
	 * written only above 1, and INITIAL and NEXT only above 0. For example, INITRANS 1 is omitted
	 * while 2 is written. The other STORAGE settings are always written.
	 */
	private void appendSegment(StringBuffer definition, SegmentOraclev10g segment, boolean scPctUsed,
			boolean breakLine, TableSpaceOracle tS, String logging) {
		if (segment != null) {
			appendNewLine(definition, breakLine, 2);
			appendStringWithSpace(definition, "PCTFREE");
			appendStringWithSpace(definition, segment.getPCTFree());
			if (scPctUsed) {
				appendNewLine(definition, breakLine, 2);
				appendStringWithSpace(definition, "PCTUSED");
				appendStringWithSpace(definition, segment.getPCTUsed());
			}
			if (segment.getInitrans() > 1) {
				appendNewLine(definition, breakLine, 2);
				appendStringWithSpace(definition, "INITRANS");
				appendStringWithSpace(definition, segment.getInitrans());
			}
			if (segment.getMaxTrans() > 1) {
				appendNewLine(definition, breakLine, 2);
				appendStringWithSpace(definition, "MAXTRANS");
				appendStringWithSpace(definition, segment.getMaxTrans());
			}
			// A tablespace passed in by the caller wins over the segment's own tablespace.
			if (tS != null) {
				appendNewLine(definition, breakLine, 2);
				appendStringWithSpace(definition, "TABLESPACE");
				appendStringWithSpace(definition, storageDesign.getFormatedName(tS.getName()));
			} else if (segment.getTableSpace() != null) {
				appendNewLine(definition, breakLine, 2);
				appendStringWithSpace(definition, "TABLESPACE");
				appendStringWithSpace(definition, storageDesign.getFormatedName(segment.getTableSpace().getName()));
			}

			// Unlike the no-segment path, any non-empty value other than "NO" here, such as "YES",
			// writes LOGGING. An empty string writes neither keyword, and a null value would throw
			// at the comparison.
			if (!"".equals(logging)) {
				appendNewLine(definition, breakLine, 2);
				if (logging.equalsIgnoreCase("NO")) {
					appendStringWithSpace(definition, "NOLOGGING");
				} else {
					appendStringWithSpace(definition, "LOGGING");
				}
			}
			appendNewLine(definition, breakLine, 2);
			appendStringWithSpace(definition, "STORAGE");
			appendStringWithSpace(definition, '(');
			appendNewLine(definition, breakLine, 2);
			if (segment.getSCInitialExtent() > 0) {
				appendStringWithSpace(definition, "INITIAL");
				appendStringWithSpace(definition, segment.getSCInitialExtent());
				appendNewLine(definition, breakLine, 2);
			}
			if (segment.getSCNextExtent() > 0) {
				appendStringWithSpace(definition, "NEXT");
				appendStringWithSpace(definition, segment.getSCNextExtent());
				appendNewLine(definition, breakLine, 2);
			}
			appendStringWithSpace(definition, "PCTINCREASE");
			appendStringWithSpace(definition, segment.getSCPctIncrease());
			appendNewLine(definition, breakLine, 2);
			appendStringWithSpace(definition, "MINEXTENTS");
			appendStringWithSpace(definition, segment.getSCMinExtents());
			appendNewLine(definition, breakLine, 2);
			appendStringWithSpace(definition, "MAXEXTENTS");
			appendStringWithSpace(definition, segment.getSCMaxExtents());
			appendNewLine(definition, breakLine, 2);
			appendStringWithSpace(definition, "FREELISTS");
			appendStringWithSpace(definition, segment.getSCFreeLists());
			appendNewLine(definition, breakLine, 2);
			appendStringWithSpace(definition, "FREELIST");
			appendStringWithSpace(definition, "GROUPS");
			appendStringWithSpace(definition, segment.getSCFreelistGroups());
			appendNewLine(definition, breakLine, 2);
			appendStringWithSpace(definition, "BUFFER_POOL");
			appendStringWithSpace(definition, segment.getSCBufferPool());
			appendNewLine(definition, breakLine, 1);
			appendStringWithSpace(definition, ')');
		}
	}

		
	/**
	 * Mirrors appendPKDefinition for a unique constraint looked up under the index's object ID.
	 * Here an empty restored column list writes an error comment instead of being skipped. This
	 * method does not check tableProxy, because appendAddIndex only calls it with a non-null
	 * proxy.
	 */
	private void appendUniqueDefinition(StringBuffer definition, TableProxyOraclev10g tableProxy, CompareObjectSelection option, boolean breakLine) {
		StringBuffer columnsDefined;
		StringBuffer bufferContent = new StringBuffer();
		String entityName = "";
		String shortName;
		
		UniqueOraclev10g unique = (UniqueOraclev10g) storageDesign.getUniqueSet().getProxy(
				option.getObject().getObjectID());

		if (unique != null && unique.shouldBeMerge()) {
			// Only column names are restored, with no sort order, for the UNIQUE column list.
			columnsDefined = getColumnsForRestore(option, breakLine, false);

			if(isNotEmpty(columnsDefined.toString())){
				appendStringWithSpace(bufferContent, "ALTER");//Generate into BufferContent the 'Alter' operation
				appendStringWithSpace(bufferContent, "TABLE");//Generate into BufferContent the 'table' operation
				appendStringWithSpace(bufferContent, getTableName(tableObj));//Generate into BufferContent the parent table name of index.
				appendStringWithSpace(bufferContent, "ADD");//Generate into BufferContent the 'Add' operation
				// Name of the statement, used when writing it into the main buffer
				entityName = new StringBuilder().append(bufferContent.toString()).append("CONSTRAINT").append(' ')
						.append(storageDesign.getFormatedName(unique.getName())).toString();
				appendNewLine(bufferContent, breakLine, 1);
				
				// Same comment precedence as the primary key: a changed, non-empty proxy comment
				// first, then the model object's comment.
				if(unique.isCommentChanged() && !"".equalsIgnoreCase(unique.getComment())) {
					appendComment(bufferContent, unique);//Generate comments block
				} else if (!"".equalsIgnoreCase(unique.getObject().getComment())) {
					appendComment(bufferContent, unique.getObject());//Generate comments block
				}
				
				shortName = storageDesign.getFormatedName(unique.getName());
				
				appendStringWithSpace(bufferContent, "CONSTRAINT");
				appendStringWithSpace(bufferContent, shortName);
				appendStringWithSpace(bufferContent, "UNIQUE");
				appendStringWithSpace(bufferContent, '(');
				appendNewLine(bufferContent, breakLine, 1);
				appendString(bufferContent, columnsDefined);
				appendNewLine(bufferContent, breakLine, 1);
				appendStringWithSpace(bufferContent, ')');
		
				// Deferrable, enable and validate map to keywords exactly as in the primary key
				// path.
				if (!"NO".equalsIgnoreCase(unique.getDeferrable())) {
					appendStringWithSpace(bufferContent, "DEFERRABLE");
					if ("DEFERRED".equalsIgnoreCase(unique.getInitially())) {
						appendStringWithSpace(bufferContent, "INITIALLY");
						appendStringWithSpace(bufferContent, "DEFERRED");
					}
				}
		
				if (!"YES".equalsIgnoreCase(unique.getEnable())) {
					appendStringWithSpace(bufferContent, "DISABLE");
					if ("YES".equalsIgnoreCase(unique.getValidate())) {
						appendStringWithSpace(bufferContent, "VALIDATE");
					}
				}
		
				if (!"YES".equalsIgnoreCase(unique.getValidate())){
					appendStringWithSpace(bufferContent, "NOVALIDATE");
				}
				if (!"NO".equalsIgnoreCase(unique.getUsingIndex())) {
					appendUniqueUsingIndex(bufferContent, unique, tableProxy, breakLine);
				}
				
				/*Writing into the main buffer*/
				appendToBuffer(definition, bufferContent, entityName);
				// As in the primary key path, the finisher is appended to the private buffer
				// between the two appendToBuffer calls.
				appendLineFinisher(bufferContent, breakLine);
				appendNewLine(bufferContent, breakLine, 0);				
				appendToBuffer(definition, bufferContent, entityName);
								
				CDDLFileMaker.incrementAlterTable();
			} else {
				// The statement is counted only in the success branch; this error path counts an
				// error instead.
				appendError(definition, breakLine, "Index " + unique.getLongName() + " without columns");
			}
		}
	}	
	
	/**
	 * Unique-constraint version of appendUsingIndex. The only differences are the global partition
	 * list getter and the overloads, which the compiler picks by the UniqueOraclev10g parameter
	 * type.
	 */
	private void appendUniqueUsingIndex(StringBuffer definition, UniqueOraclev10g uniqueProxy, TableProxyOracle tableProxy,
			boolean breakLine) {
		appendNewLine(definition, breakLine, 1);
		appendStringWithSpace(definition, "USING INDEX");
		
		// When we have selection BY INDEX NAME uniqueProxy.getExistingIndex() is
		// controlling if index is available.
		if ("BY INDEX NAME".equalsIgnoreCase(uniqueProxy.getUsingIndex()) && uniqueProxy.getExistingIndex() != null) {
			appendStringWithSpace(definition, storageDesign.getFormatedName(uniqueProxy.getExistingIndex().getUserNameAndName()));
		} else {
			if ("LOCAL".equalsIgnoreCase(uniqueProxy.getUsingIndex())) {
				appendStringWithSpace(definition, "LOCAL");
				getCSSBIndex().appendPartitionList(definition, uniqueProxy, tableProxy, breakLine);
			} else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(uniqueProxy.getUsingIndex())) {
				appendStringWithSpace(definition, '(');
				appendStringWithSpace(definition, uniqueProxy.getCreateIndexStatement());
				appendStringWithSpace(definition, ')');
			}else if (uniqueProxy.getUsingIndex().equalsIgnoreCase("GLOBAL BY RANGE")) {
				appendUniqueGlobalIndex(definition, uniqueProxy, breakLine);
			} else if (uniqueProxy.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY QUANTITY")) {
				appendGlobalIndexByHashQuantity(definition, uniqueProxy, breakLine);
			} else if (uniqueProxy.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY LIST")) {
				appendGlobalIndexByHashList(definition, uniqueProxy, breakLine);
			}
			// Segment and tablespace handling is identical to the primary key path, including
			// logging values other than "YES" or "NO" writing nothing when there is no segment.
			if (uniqueProxy.getIndexSegment() != null) {
				this.appendSegment(definition, (SegmentOraclev10g) uniqueProxy.getIndexSegment(), false, breakLine, uniqueProxy.getTableSpace(), uniqueProxy.getLogging());
			} else {
				if (uniqueProxy.getTableSpace() != null) {
					appendStringWithSpace(definition, "TABLESPACE");
					appendStringWithSpace(definition, storageDesign.getFormatedName(uniqueProxy.getTableSpace().getName()));
					appendNewLine(definition, breakLine, 1);
				}
				if (storageDesign.isOpen()){
					if ("YES".equalsIgnoreCase(uniqueProxy.getLogging())) {
						appendStringWithSpace(definition, "LOGGING");
						appendNewLine(definition, breakLine, 1);
					} else if ("NO".equalsIgnoreCase(uniqueProxy.getLogging())) {
						appendStringWithSpace(definition, "NOLOGGING");
						appendNewLine(definition, breakLine, 1);
					}
				}
			}
			if (storageDesign.isOpen()){
				if(uniqueProxy.getIndexSort().equalsIgnoreCase("NO")){
					appendStringWithSpace(definition, "NOSORT");
					appendNewLine(definition, breakLine, 1);
				} else if (uniqueProxy.getIndexSort().equalsIgnoreCase("REVERSE")) {
					appendStringWithSpace(definition, "REVERSE");
					appendNewLine(definition, breakLine, 1);
				}
				if (uniqueProxy.getComputeStatistics().equalsIgnoreCase("YES")) {
					appendStringWithSpace(definition, "COMPUTE STATISTICS");
				}
			}
		}
	}

	/**
	 * Reads getUsingIndexGlobalPL rather than getIndexGlobalPL, and writes nothing when that list
	 * is null.
	 */
	private void appendUniqueGlobalIndex(StringBuffer definition, UniqueOraclev10g uniqueProxy, boolean breakLine){
		if (uniqueProxy.getUsingIndexGlobalPL() != null) {
			appendNewLine(definition, breakLine, 1);
			appendStringWithSpace(definition, "GLOBAL");
			appendStringWithSpace(definition, "PARTITION");
			appendStringWithSpace(definition, "BY");
			appendStringWithSpace(definition, "RANGE");
			appendStringWithSpace(definition, '(');
			appendStringWithSpace(definition, storageDesign
					.getFormattedNameList(uniqueProxy.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(definition, ')');
			appendGlobalPartitions(definition, uniqueProxy, breakLine);
		}
	}

	/**
	 * Overload of the hash-quantity writer for unique proxies, with the same empty-string tests on
	 * the hash and overflow tablespace strings.
	 */
	private void appendGlobalIndexByHashQuantity(StringBuffer definition, UniqueOraclev10g uniqueProxy, boolean breakLine) {
		if (uniqueProxy.getUsingIndexGlobalPL() != null) {
			IndexGlobalPartitionsListOraclev10g pList = (IndexGlobalPartitionsListOraclev10g) uniqueProxy
					.getUsingIndexGlobalPL();
			appendNewLine(definition, breakLine, 1);
			appendStringWithSpace(definition, "GLOBAL");
			appendStringWithSpace(definition, "PARTITION");
			appendStringWithSpace(definition, "BY");
			appendStringWithSpace(definition, "HASH");
			appendStringWithSpace(definition, '(');
			appendStringWithSpace(definition,
					storageDesign.getFormattedNameList(pList.getAllGlobalPartColumns()));
			appendStringWithSpace(definition, ')');
			appendNewLine(definition, breakLine, 1);
			appendStringWithSpace(definition, "PARTITIONS");
			appendStringWithSpace(definition, pList.getHashPQuantity());
			if (!"".equals(pList.getHashPTableSpaces())) {
				appendNewLine(definition, breakLine, 1);
				appendStringWithSpace(definition, "STORE IN");
				appendStringWithSpace(definition, '(');
				appendStringWithSpace(definition, storageDesign.getFormattedNameList(pList.getAllHashPTS()));
				appendStringWithSpace(definition, ')');
			}
			if (!"".equals(pList.getIOTOverflowHashPTS())) {
				appendNewLine(definition, breakLine, 1);
				appendStringWithSpace(definition, "OVERFLOW");
				appendStringWithSpace(definition, "STORE IN");
				appendStringWithSpace(definition, '(');
				appendStringWithSpace(definition, storageDesign.getFormattedNameList(pList
						.getAllIOTOverflowHashPTS()));
				appendStringWithSpace(definition, ')');
			}
		}
	}

	/**
	 * Overload for unique proxies. The partitions themselves come from the shared builder through
	 * appendHashPartitions.
	 */
	private void appendGlobalIndexByHashList(StringBuffer definition, UniqueOraclev10g uniqueProxy, boolean breakLine) {
		if (uniqueProxy.getUsingIndexGlobalPL() != null) {
			appendNewLine(definition, breakLine, 1);
			appendStringWithSpace(definition, "GLOBAL");
			appendStringWithSpace(definition, "PARTITION");
			appendStringWithSpace(definition, "BY");
			appendStringWithSpace(definition, "HASH");
			appendStringWithSpace(definition, '(');
			appendStringWithSpace(definition, storageDesign
					.getFormattedNameList(uniqueProxy.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(definition, ')');
			appendHashPartitions(definition, uniqueProxy, breakLine);
		}
	}	
	
	/**
	 * Builds the qualified table name from the chosen schema and name properties, each formatted
	 * by the storage design. For example, schema "HR" and name "EMP" give the formatted owner, a
	 * dot and the formatted name. An empty schema gives the name alone. This uses storageDesign,
	 * so it is only valid after appendAddIndex has set it.
	 */
	public String getTableName(CompareObjectSelection tableObj) {
		String tableOwner = tableObj.getChoosedPropertyValue(PropertiesComparator.SCHEMA);
		String tableName = storageDesign.getFormatedName(tableObj.getChoosedPropertyValue(PropertiesComparator.NAME));
		if (!"".equals(tableOwner)) {
			tableName = storageDesign.getFormatedName(tableOwner) + '.' + tableName;
		}
		return tableName;
	}

	/**
	 * Walks the index's columns in index order and, for each one, looks for the matching column
	 * selection among the table selection's first child group. Columns with no matching selection
	 * are omitted. For example, on an index over A, B and C where B is a new, unselected column,
	 * only A and C are listed, separated by a comma, a newline and a space.
	 */
	private StringBuffer getColumnsForRestore(CompareObjectSelection option, boolean breakLine, boolean withSortAndOrder) {
		Index index = (Index) option.getObject();
		
		/*
		 * The parent of the index selection's parent is the selection of its table.
		 */
		CompareObjectSelection optionTable = (CompareObjectSelection) ((CompareObjectSelection) option.getParent()).getParent();
		StringBuffer columnsDefined = new StringBuffer();
		CompareObjectSelection columnOption = null;
		boolean addedColumns = false;
		String columnName = null;
		for (Object indexedColumnObj : (Collection) index.getElementsCollection()) {
			Column indexedColumn = (Column) indexedColumnObj;
			for (Object columnOptionObj : optionTable.getChildObjects(0)) {
				columnOption = (CompareObjectSelection) columnOptionObj;
				ModelIDObject modelObj = columnOption.getObject();
				if (modelObj != null && modelObj.equals(indexedColumn)) {
					// Skips a column that would not exist after the change: it is new but not
					// selected, or it is being dropped and its counterpart is selected.
					if ((columnOption.canBeCreate() && !columnOption.isSelected()) || (columnOption.canBeDrop() && columnOption.getCorrespondentNode().isSelected())) {
						break;
					}
					if (addedColumns) {
						columnsDefined.append(',');
						appendNewLine(columnsDefined, breakLine, 1);
						columnsDefined.append(' ');
					}
					// A selected column takes its chosen new name; otherwise the name comes from
					// the object of the corresponding node.
					if (columnOption.isSelected()) {
						columnName = columnOption.getChoosedPropertyValue(PropertiesComparator.NAME);
					} else {
						columnName = columnOption.getCorrespondentNode().getObject().getName();
					}
					appendStringWithSpace(columnsDefined, storageDesign.getFormatedName(columnName));
					// Sort order is written only for the index definition; constraint column lists
					// pass false.
					if(withSortAndOrder)
						appendStringWithSpace(columnsDefined, index.getColumnSortOrder(columnOption.getObject()));
					addedColumns = true;
					// Stops at the first matching selection, so each indexed column is written at
					// most once.
					break;
				}
			}
		}
		return columnsDefined;
	}
	
	/**
	 * Writes the message as an SQL line comment between newlines, so the script still parses, and
	 * adds one to the error counter.
	 */
	private void appendError(StringBuffer definition, boolean breakLine, String message) {
		appendNewLine(definition, breakLine, 0);
		appendStringWithSpace(definition, "--  ERROR: ");
		appendString(definition, message);
		appendNewLine(definition, breakLine, 0);
		CDDLFileMaker.incrementErrors();
	}	
	
	/**
	 * Lazily creates the shared builder and gives it the current storage design only at creation.
	 * Later calls return the same instance, and a later appendAddIndex call does not update it.
	 */
	protected CSSBIndexOraclev10g getCSSBIndex() {
		if(cssbIndex == null){
			cssbIndex = new CSSBIndexOraclev10g();
			cssbIndex.setStorageDesign(storageDesign);
		}
		return cssbIndex;
	}
}

package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.List;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableComparator;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBCreateRenameTableOraclev10g extends AbstractCSSBOraclev10g {

	private CSSBIndexOraclev10g cssbIndex = null;
	private PKProxyOraclev10g pk = null;
	private boolean isRenamed = false;
	private TableSelection tableObj;



	private void appendIndexes(StringBuffer result, CompareObjectSelection table, boolean init) {

		// child objects of kind 1 are the indexes
		List<CompareObjectSelection> indexesList = table.getChildObjects(1);
		for (CompareObjectSelection indexObj : indexesList) {
			
			// Objects that exist only on the source side and were not selected are skipped
			// entirely, since there is nothing to restore for them.
			if (indexObj.canBeCreate() && !indexObj.isSelected()){
				continue;
			}
				
			// When the index itself is not selected, its counterpart node and the counterpart
			// table supply the definition, and the expression comes straight from that index
			// rather than from the chosen property value.
			if (!indexObj.isSelected()){
				Index index = (Index) indexObj.getCorrespondentNode().getObject();
				if(index!=null){
					StringBuffer colFromIndex = getColumnsForRestore(table
							.getCorrespondentNode(), index,init,true);
					CSSBIndexOraclev10g cssbIndex = getCSSBIndex();
					cssbIndex.setRenamed(isRenamed());
					cssbIndex.setRestoredColumns(colFromIndex);
					cssbIndex.setRestoredExpression(index.getIndexExpression());
					cssbIndex.setTableName(getTableName(table));
					cssbIndex.doAppend(result, index,init);
				}
			} else {
				Index index = (Index) indexObj.getObject();
				if(index != null){
					StringBuffer colFromIndex = getColumnsForRestore(table,
							index,init,true);
					CSSBIndexOraclev10g cssbIndex = getCSSBIndex();
					cssbIndex.setRenamed(isRenamed());
					cssbIndex.setRestoredColumns(colFromIndex);
					cssbIndex.setRestoredExpression(indexObj
							.getChoosedPropertyValue(PropertiesComparator.INDEX_FUNCTION_EXPRESSION));
					cssbIndex.setTableName(getTableName(table));
					cssbIndex.doAppend(result, index,init);
				}
			}
		}
	}
	
	
	private void appendPKAndUK(StringBuffer result, CompareObjectSelection table, boolean init) {
		TableComparator tc = (TableComparator) table.getPropertiesComparator();
		
		TableProxyOraclev10g parentTable1 = (TableProxyOraclev10g) tc.getSourceTableProxy();
		TableProxyOraclev10g parentTable2 = (TableProxyOraclev10g) tc.getTargetTableProxy();
		// child objects of kind 2 are the keys
		List<CompareObjectSelection> keysList = table
				.getChildObjects(2);
		for (CompareObjectSelection key : keysList) {
			
			if (key.canBeCreate() && !key.isSelected()) {
				continue;
			}
			
		// A key the user did not select is described by its counterpart on the other side of the
		// comparison, so the OID check below looks at whichever side will actually be scripted.
		Index indexObject = key.isSelected() ? (Index) key.getObject() : (Index) key.getCorrespondentNode().getObject(); 	
			
			if (indexObject != null && indexObject.isOidKey()) {
				// OID keys are not part of the script
				continue;
			}
			
			if (key.getChoosedPropertyValue(PropertiesComparator.INDEX_STATUS).equals("Primary Constraint")) {

				Index indexObj = (Index) key.getObject();
				
				// A null source object means the primary key exists only on the other side; it is
				// restored from the counterpart, and only when the user left it unselected.
				if (indexObj == null) {
					if (!key.isSelected()) {
						StringBuffer colFromIndex = getColumnsForRestore(table
								.getCorrespondentNode(),
								(Index) key.getCorrespondentNode().getObject(),
								init,false);
						// An empty column list would produce "PRIMARY KEY ( )", so nothing is
						// written in that case.
						if (isNotEmpty(colFromIndex.toString())){
							appendRestorePKDefinition(result, parentTable2, init,
									colFromIndex, key.getCorrespondentNode());
						}
					}
				} else {
					// A selected source primary key is built against the source table proxy; every
					// other case falls back to the counterpart index and the target table proxy.
					if (indexObj.isPK() && key.isSelected()) {
							StringBuffer colFromIndex = getColumnsForRestore(
									table, indexObj, init,false);
							if (isNotEmpty(colFromIndex.toString())){
								appendPKDefinition(result, parentTable1, indexObj,
										colFromIndex, init);
							}
					} else {
						StringBuffer colFromIndex = getColumnsForRestore(table
								.getCorrespondentNode(),
								(Index) key.getCorrespondentNode().getObject(), init,false);
							if (isNotEmpty(colFromIndex.toString())){
								appendPKDefinition(result, parentTable2,
										(Index) key.getCorrespondentNode().getObject(), colFromIndex,
										init);
							}
					}
				}
			} else { //uniqueKey
				
				CompareObjectSelection uniqueKeyCorrespondent = key.getCorrespondentNode();
				Index index = (Index) key.getObject();
				
				if (index==null){
					if (!key.isSelected()){//remove unique
						// The counterpart may be a unique constraint or a plain unique index;
						// constraints are written as ADD CONSTRAINT through the table's unique
						// keys, while indexes go through the index builder.
						if(((Index)uniqueKeyCorrespondent.getObject()).isUnique()){
							StringBuffer colFromIndex = getColumnsForRestore(table.getCorrespondentNode(),
									(Index) key.getCorrespondentNode().getObject(),
									init,false);
							if (isNotEmpty(colFromIndex.toString())){
								// The unique key proxy is looked up by the counterpart object's ID
								// in the target table's unique keys, so the ID must match an entry
								// there for the definition to be found.
								appendUniqueDefinition(result, parentTable2,
										(UniqueOraclev10g) parentTable2.getUniqueKeys()
												.getObjectByID(
														uniqueKeyCorrespondent.getObject()
																.getObjectID()),
										init, colFromIndex);
							}
						} else {
							StringBuffer colFromIndex = getColumnsForRestore(table.getCorrespondentNode(),
									(Index) uniqueKeyCorrespondent.getObject(),
									init,true);
							if (isNotEmpty(colFromIndex.toString())){
								CSSBIndexOraclev10g cssbIndex = getCSSBIndex();
								// The index builder is used only when it reports that it can
								// handle this object; otherwise nothing is appended for the key.
								if (cssbIndex.canHandle(uniqueKeyCorrespondent.getObject())) {
									cssbIndex.setRenamed(isRenamed());
									cssbIndex.setRestoredColumns(colFromIndex);
									// The table name here comes from the stored table selection,
									// not from the table passed to this method.
									cssbIndex.setTableName(getTableName(tableObj));
									cssbIndex.doAppend(result, uniqueKeyCorrespondent.getObject(),init);
								}
							}
							
						}
					}
				} else {
					if (index.isUnique() && key.isSelected()) {
						StringBuffer colFromIndex = getColumnsForRestore(table, index,init,false);
						if (isNotEmpty(colFromIndex.toString())){;
							appendUniqueDefinition(result, parentTable1, (UniqueOraclev10g) parentTable1
									.getUniqueKeys().getObjectByID(key.getObject().getObjectID()), init,
									colFromIndex);
						}
					} else {
						if (((Index)uniqueKeyCorrespondent.getObject()).isUnique()){
							StringBuffer colFromIndex = getColumnsForRestore(table
									.getCorrespondentNode(),
									(Index) key.getCorrespondentNode().getObject(),
									init,false);
							if (isNotEmpty(colFromIndex.toString())){
								appendUniqueDefinition(result, parentTable2, (UniqueOraclev10g) parentTable2.getUniqueKeys().getObjectByID(uniqueKeyCorrespondent.getObject().getObjectID()), 
										init, colFromIndex);
							}
						} else {
							StringBuffer colFromIndex = getColumnsForRestore(table, index,init,true);
							if (isNotEmpty(colFromIndex.toString())){
								CSSBIndexOraclev10g cssbIndex = getCSSBIndex();
								if (cssbIndex.canHandle(key.getObject())) {
									cssbIndex.setRenamed(isRenamed());
									cssbIndex.setRestoredColumns(colFromIndex);
									cssbIndex.setTableName(getTableName(tableObj));
									cssbIndex.doAppend(result, key.getObject(),init);
								}
							}
						}
					}
				}
			}
		}
	}


	private void appendPKDefinition(StringBuffer result,
			TableProxyOraclev10g parentTable, Index indexObj,
			StringBuffer columnsString, boolean init ) {

		StringBuffer bufferComment = new StringBuffer();
		String commentIdentifier = "";

		if (parentTable != null) {
			pk = getPKProxy(parentTable);
			// The definition is written only when the table's primary key proxy wraps exactly this
			// index; identity comparison is used, not equality.
			if (pk != null && (pk.getObject() == indexObj)) {
				Index pkIndex = pk.getIndex();
				// Output is produced only when the key must be merged or the table is renamed, and
				// at least one of its columns is not excluded from the merge.
				if ((pkIndex.shouldBeMerge() || isRenamed())
						&& (!hasNoMergeColumns(pkIndex.getElements()))) {

					
					// A primary key with no columns is skipped rather than emitting an empty
					// constraint.
					if (!"".equalsIgnoreCase(pk.getColumns())) {
						appendNewLine(result, init, 0);
						if (pk.isCommentChanged()
								&& !"".equalsIgnoreCase(pk.getComment())) {
							appendComment(result, pk);
						} else if (!"".equalsIgnoreCase(pk.getObject()
								.getComment())) {
							appendComment(result, pk.getObject());
						}
						String pkName = pk.getName();
						// An overlong name is still scripted, but an error line is written before
						// it and the error counter is incremented so the problem is reported.
						if (pkName.length() > parentTable.getMaxNameLength()) {
							appendNewLine(result, init, 0);
							appendStringWithSpace(result,
									"--  ERROR: PK name length exceeds maximum allowed length("
											+ parentTable.getMaxNameLength()
											+ ")");
							appendNewLine(result, init, 0);
							CDDLFileMaker.incrementErrors();
						}
						appendStringWithSpace(bufferComment, "ALTER");
						appendStringWithSpace(bufferComment, "TABLE");
						appendStringWithSpace(bufferComment, getTableName(tableObj));
						appendNewLine(bufferComment, init, 1);
						appendStringWithSpace(bufferComment, "ADD");
						appendStringWithSpace(bufferComment, "CONSTRAINT");
						appendStringWithSpace(bufferComment, storageDesign.getFormatedName(pkName));
						// The text up to the constraint name is kept as an identifier and passed
						// to appendToBuffer along with the full statement.
						commentIdentifier = bufferComment.toString();
						appendStringWithSpace(bufferComment, "PRIMARY KEY");
						appendStringWithSpace(bufferComment, '(');
						// A non-empty index expression takes precedence over the column list
						// passed in.
						if (!"".equals(pkIndex.getIndexExpression())) {
							appendStringWithSpace(bufferComment, pkIndex
									.getIndexExpression());
						} else {
							appendStringWithSpace(bufferComment,
									columnsString);
						}
						appendStringWithSpace(bufferComment, ')');
						// Any deferrable value other than "NO" counts as deferrable; INITIALLY
						// DEFERRED is added only for an explicit "DEFERRED".
						if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {
							appendStringWithSpace(bufferComment, "DEFERRABLE");
							if ("DEFERRED".equalsIgnoreCase(pk.getInitially())) {
								appendStringWithSpace(bufferComment,
										"INITIALLY");
								appendStringWithSpace(bufferComment, "DEFERRED");
							}
						}

						// VALIDATE is only emitted together with DISABLE; for an enabled key,
						// validation is the default and is left implicit.
						if (!"YES".equalsIgnoreCase(pk.getEnable())) {

							appendStringWithSpace(bufferComment, "DISABLE");

							if ("YES".equalsIgnoreCase(pk.getValidate())) {

								appendStringWithSpace(bufferComment, "VALIDATE");

							}
						}

						if (!"YES".equalsIgnoreCase(pk.getValidate())) {

							appendStringWithSpace(bufferComment, "NOVALIDATE");

						}

						if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
							appendUsingIndex(bufferComment, pk, parentTable, init);

						}

						// The statement is appended, then the line finisher is added to the same
						// buffer and appendToBuffer is called again with the same identifier.
						appendToBuffer(result, bufferComment, commentIdentifier);
						appendLineFinisher(bufferComment, init);
						appendToBuffer(result, bufferComment, commentIdentifier);
						CDDLFileMaker.incrementAlterTable();
					}

				}
			}
		}
	}

	/**
	 * Writes the primary key as an inline clause inside CREATE TABLE, so it begins with a comma
	 * separating it from the previous column or constraint.
	 */
	private void appendPKDefinitionConstraint(StringBuffer result,
			TableProxyOraclev10g parentTable, boolean init  ) {

		if (parentTable != null) {
			pk = getPKProxy(parentTable);
			if (pk != null) {

				appendStringWithSpace(result, ',');
				appendNewLine(result, init, 1);
				
				appendString(result,' ');

				appendStringWithSpace(result, "CONSTRAINT");
				appendStringWithSpace(result, storageDesign.getFormatedName(pk
						.getName()));
				appendStringWithSpace(result, "PRIMARY KEY");
				appendStringWithSpace(result, '(');
				appendStringWithSpace(result, getColumnsForRestore(tableObj,
						(Index) pk.getObject(), init,false));
				appendStringWithSpace(result, ')');

				if (!"YES".equalsIgnoreCase(pk.getEnable())) {

					appendStringWithSpace(result, "DISABLE");

				}


				if (!"YES".equalsIgnoreCase(pk.getValidate())) {

					appendStringWithSpace(result, "NOVALIDATE");

				}

				if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
					appendUsingIndex(result, pk, parentTable, init);

				}

			}
		}
	}

	private void appendRestorePKDefinition(StringBuffer result,
			TableProxyOraclev10g parentTable, boolean init, StringBuffer columns
			, CompareObjectSelection table ) {
		
		StringBuffer restorePKComment = new StringBuffer();
		String commentRestore = "";
		
		if (parentTable!=null){
			pk = getPKProxy (parentTable);
			if (pk != null) {
			// Unlike appendPKDefinition, this path does not check that the proxy wraps a
			// particular index, because the key being restored exists only on the target side.
			if ((pk.getIndex().shouldBeMerge() || isRenamed())
						&& (isNotEmpty(columns.toString()))) {
					

					
					if (!"".equalsIgnoreCase(pk.getColumns())) {
						appendNewLine(result, init, 0);
						if (pk.isCommentChanged()
								&& !"".equalsIgnoreCase(pk.getComment())) {
							appendComment(result, pk);
						} else if (!"".equalsIgnoreCase(pk.getObject()
								.getComment())) {
							appendComment(result, pk.getObject());
						}
					
					
			// The name is not checked against the maximum length here, unlike appendPKDefinition.
			String formatedPKName = storageDesign.getFormatedName(pk.getName());
			
			//construct the entire script
	        appendStringWithSpace(restorePKComment, "ALTER");
	        appendStringWithSpace(restorePKComment, "TABLE");
	        appendStringWithSpace(restorePKComment,getTableName(tableObj));
	        appendNewLine(restorePKComment, init, 1);
	        appendStringWithSpace(restorePKComment, "ADD");
	        appendStringWithSpace(restorePKComment, "CONSTRAINT");
	        appendStringWithSpace(restorePKComment,formatedPKName);
	        commentRestore = restorePKComment.toString();
	        appendStringWithSpace(restorePKComment,"PRIMARY KEY");
	        appendStringWithSpace(restorePKComment,'(');
	        appendStringWithSpace(restorePKComment,columns);
	        appendStringWithSpace(restorePKComment, ')');
	        if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {
					
					appendStringWithSpace(restorePKComment, "DEFERRABLE");
					
					if ("DEFERRED".equalsIgnoreCase(pk.getInitially())) {
						
						appendStringWithSpace(restorePKComment, "INITIALLY");
						appendStringWithSpace(restorePKComment, "DEFERRED");
						
					}
				}

				if (!"YES".equalsIgnoreCase(pk.getEnable())) {

					appendStringWithSpace(restorePKComment, "DISABLE");

					if ("YES".equalsIgnoreCase(pk.getValidate())) {

						appendStringWithSpace(restorePKComment, "VALIDATE");

					}
				}

				if (!"YES".equalsIgnoreCase(pk.getValidate())) {

					appendStringWithSpace(restorePKComment, "NOVALIDATE");

				}

				if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
					appendUsingIndex(restorePKComment, pk, parentTable, init);

				}
				
			
		
			appendToBuffer (result, restorePKComment, commentRestore);
            // The restore statement gets an extra new line before its finisher, which
            // appendPKDefinition does not add.
            appendNewLine(restorePKComment,init, 0);
            appendLineFinisher( restorePKComment,init);
            appendToBuffer (result, restorePKComment, commentRestore);
            CDDLFileMaker.incrementAlterTable();
					
			}
		}
		}
		}
	}
	
	private void appendSupplementalLoggings(StringBuffer result,
			TableProxyOraclev10g tableProxy, boolean init) {
		
		if(tableProxy!=null){
			// An empty group name means no supplemental log group is defined, so no clause is
			// written.
			if (!"".equalsIgnoreCase(tableProxy.getSuplementalLogGroupName())){
				   appendComma(result);
				   appendNewLine(result, init, 1);
				   appendStringWithSpace(result, "SUPPLEMENTAL");
				   appendStringWithSpace(result,"LOG");
				   appendStringWithSpace(result,"GROUP");					    
				   appendStringWithSpace(result,storageDesign.getFormatedName(tableProxy.getSuplementalLogGroupName()));
				   appendStringWithSpace(result,'(');
				   appendStringWithSpace(result,storageDesign.getFormattedNameList(tableProxy.getAllSuplementalLogColumns()));
				   appendStringWithSpace(result,')');
				   // ALWAYS is written only for that exact condition, compared without regard to
				   // case; any other value is left out of the clause.
				   if (tableProxy.getSuplementalLogConditions().equalsIgnoreCase("ALWAYS"))
				      appendStringWithSpace(result,"ALWAYS");
			}
		}
	}

    @Override
    protected boolean appendTableConstraintsDefinition(StringBuffer sql, TableProxyOracle table, boolean init, boolean first) {
    	// Constraints are not written inline here; the "first" flag is returned unchanged so that
    	// the caller's comma handling stays correct.
    	return first;
    }

    
	private void appendUsingIndex(StringBuffer result, PKProxyOraclev10g pk,
			TableProxyOracle parentTable1, boolean init) {

		appendNewLine(result, init, 1);
		appendStringWithSpace(result,"USING INDEX");
		// An existing index name is used only when one is actually set; otherwise the other USING
		// INDEX options are tried.
		if ("BY INDEX NAME".equalsIgnoreCase(pk.getUsingIndex()) && pk.getExistingIndex() != null){
			appendStringWithSpace(result,storageDesign.getFormatedName(pk.getExistingIndex().getUserNameAndName()));
		} else {
			if ("LOCAL".equalsIgnoreCase(pk.getUsingIndex())){
				appendStringWithSpace(result,"LOCAL");
				getCSSBIndex().appendPartitionList(result, pk, parentTable1, init);
			} else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(pk.getUsingIndex())){
				appendStringWithSpace(result,'(');
				appendStringWithSpace(result,pk.getCreateIndexStatement());
				appendStringWithSpace(result,')');				
			} else if (pk.getUsingIndex().equalsIgnoreCase("GLOBAL BY RANGE")){
				appendGlobalIndex(result, pk, init);
			} else if (pk.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY QUANTITY")){
				appendGlobalIndexByHashQuantity(result, pk, init);
			} else if (pk.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY LIST")){
				appendGlobalIndexByHashList(result, pk, init);
			}
            // A dedicated index segment carries its own tablespace and logging settings; without
            // one, those settings are written directly from the key proxy.
            if (pk.getIndexSegment() != null){
               appendSegment(result,(SegmentOraclev10g)pk.getIndexSegment(), false, init, pk.getTableSpace(), pk.getLogging());
            } else {
            	if (pk.getTableSpace() != null){
                   appendStringWithSpace(result,"TABLESPACE");
                   appendStringWithSpace(result,storageDesign.getFormatedName(pk.getTableSpace().getName()));
                   appendNewLine(result, init, 1);   
            	}
            		// The LOGGING and NOLOGGING options and the sort and statistics options below
            		// are written only when the storage design is open; any logging value other
            		// than "YES" or "NO" writes nothing.
            		if (storageDesign.isOpen()){
			            if ("YES".equalsIgnoreCase(pk.getLogging())){
			               appendStringWithSpace(result,"LOGGING");
			               appendNewLine(result, init, 1);
			            } else {
			            	if ("NO".equalsIgnoreCase(pk.getLogging())){              	
				               appendStringWithSpace(result,"NOLOGGING");
				               appendNewLine(result, init, 1);
			            	}
			            }
            		}
            }
            if (storageDesign.isOpen()){
				if (pk.getIndexSort().equalsIgnoreCase("NO")){
					appendStringWithSpace(result,"NOSORT");
					appendNewLine(result, init, 1);
				} else if (pk.getIndexSort().equalsIgnoreCase("REVERSE")){
					appendStringWithSpace(result,"REVERSE");
					appendNewLine(result, init, 1);
				} 
				
	            if (pk.getComputeStatistics().equalsIgnoreCase("YES")){
	               appendStringWithSpace(result,"COMPUTE STATISTICS");
	            }
            }

		}	
	}

}

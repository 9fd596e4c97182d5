package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBCreateBitmapJoinIndexOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBTriggerOraclev9i;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.compare.ColumnComparator;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableComparator;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBCreateRenameTableOraclev10g;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionsListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.LobStorageOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxySetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Builds on the helpers inherited from AbstractCSSBOraclev9i (appendNewLine,
 * appendStringWithSpace, appendToBuffer, appendComment and others) and on the inherited
 * storageDesign field. The instance fields below are overwritten at the start of each doAppend
 * call, so one instance carries the state of the table it is currently generating.
 */
public class CSSBCreateRenameTable extends AbstractCSSBOraclev9i{
	
	/**
	 * Shared generator for plain and non-unique indexes. Its renamed flag, restored columns,
	 * expression and table name are set again before each of its doAppend calls, because values
	 * left from the previous index would otherwise leak into the next statement.
	 */
	private CSSBIndex cssbIndex = new CSSBIndex();
	/**
	 * Primary key proxy last found by getPKProxy; appendPKDefinition and appendRestorePKDefinition
	 * overwrite it and then read its name, columns and constraint state.
	 */
	private PKProxyOraclev9i pk = null;
	
	/**
	 * When true, appendElementList also emits columns that are not selected, appendPKDefinition
	 * and appendRestorePKDefinition run even without merge columns, and doAppend performs the
	 * backup restore.
	 */
	private boolean isRenamed = false;
	
	/**
	 * The selection being generated, set at the start of doAppend. getTableName callers,
	 * appendObject and the partition and cluster helpers (through their spatial-table check) read
	 * it, so those helpers need doAppend to have set it.
	 */
	private TableSelection tableObj;
	
	/**
	 * Correspondent node of tableObj; it carries the script execution, backup and restore options
	 * read by doAppend and insertIntoTable.
	 */
	private TableSelection targetObject;
	
	/**
	 * The bitmap join index, auto-increment and trigger generators are created on first use and
	 * then reused for the rest of this instance's calls.
	 */
	private SSBCreateBitmapJoinIndexOraclev9i ssbBJIndex = null;
	private SSBAutoIncrementColumnOracle ssbAutoIncCol = null;
	private SSBTriggerOraclev9i ssbTriggers = null;
	
	/**
	 * Accepts a selection only when it is marked as creatable and wraps a Table. The argument is
	 * cast without a type check, so an object that is not a CompareObjectSelection raises
	 * ClassCastException.
	 */
	public boolean canHandle(Object selection) {
		if (((CompareObjectSelection)selection).canBeCreate() && ((CompareObjectSelection)selection).getObject() instanceof Table) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds to the buffer the code for creating the table with its columns,
	 * check constraints, comments, auto-increment sequences and triggers,
	 * indexes, primary and unique keys, bitmap join indexes, triggers and
	 * grants, and restores the backed-up data if the table is renamed.
	 * @param buffer the StringBuffer that receives the generated code
	 * @param selection the compare selection of the table
	 * @param formatted whether the generated code is formatted
	 */
	protected void doAppend(StringBuffer buffer, Object selection, boolean formatted) {
		// statement collects the text of one SQL statement; createStatement keeps its leading
		// part, such as "CREATE TABLE name", and is passed to appendToBuffer as the header of that
		// statement.
		StringBuffer statement = new StringBuffer();
		String createStatement = "";
		List objectsForRestore = null;
		
		// Casting null succeeds in Java, so storing the selection before the null check below does
		// not throw.
		tableObj = (TableSelection)selection;
		
		if (selection == null) {
			return;
		}
				
		if (tableObj.getObject() instanceof Table) {
			TableProxyOraclev9i tableProxy;
			Table table = (Table) tableObj.getObject();			
			// The storage design is resolved for the RDBMS site selected on the table. tableProxy
			// is null when that design holds no physical proxy for the table's object ID, and that
			// null selects the plain CREATE TABLE branch further down.
			storageDesign = (StorageDesignOracle) table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
			tableProxy = (TableProxyOraclev9i) storageDesign.getTableProxySet().getProxy(table.getObjectID());
			
			// The correspondent node holds the options chosen for the target side, such as
			// STOP_AFTER_RECREATE and the backup and restore modes.
			targetObject = (TableSelection)tableObj.getCorrespondentNode();
			
			//TYPE SUBSTITUTABLE TABLES
			if (table.getTypeSubstitution() == null) {
				// A comment edited on the proxy takes precedence; otherwise the model table's
				// comment is written.
				if (tableProxy != null && tableProxy.isCommentChanged()) {
					appendComment(buffer, tableProxy);
				} else {
					appendComment(buffer, table);
				}
				
				// An over-long name does not stop generation: an error comment line goes into the
				// script, the error counter is incremented, and the CREATE statement is still
				// produced.
				if (tableProxy != null && tableProxy.getName().length() > (tableProxy.getMaxNameLength())) {
                    appendNewLine(buffer, formatted, 0);
                    appendStringWithSpace(buffer, "--  ERROR: Table name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")");
                    appendNewLine(buffer, formatted, 0);
                    CDDLFileMaker.incrementErrors();
                }	
				
				appendBeforeCreateScript(buffer,formatted, table);
				
				// Restore information for the first child group is fetched here and handed to
				// appendElementList.
				objectsForRestore = tableObj.getObjectsForRestore(0);
				
				appendStringWithSpace(statement, "CREATE");
				// Three shapes of CREATE: without a proxy only the column list and OID clause; for
				// a temporary table GLOBAL TEMPORARY with an ON COMMIT clause and optional CACHE;
				// otherwise the full set of physical clauses. In each branch createStatement is
				// captured right after the table name, so the header never includes the column
				// list.
				if (tableProxy == null) {
					appendStringWithSpace(statement, "TABLE");
					appendStringWithSpace(statement, getTableName(tableObj));
					createStatement = statement.toString();
					appendElementList(statement, tableObj, formatted, objectsForRestore);
					appendOid(statement, table, null, formatted);
				} else if ("YES".equalsIgnoreCase(tableProxy.getTemporary())) {
					appendStringWithSpace(statement, "GLOBAL");
					appendStringWithSpace(statement, "TEMPORARY");
					appendStringWithSpace(statement, "TABLE");
					appendStringWithSpace(statement, getTableName(tableObj));
					createStatement = statement.toString();
					appendElementList(statement, tableObj, formatted, objectsForRestore);
					appendNewLine(statement,formatted,1);
					appendStringWithSpace(statement, "ON");
					appendStringWithSpace(statement, "COMMIT");
					if ("YES".equalsIgnoreCase(tableProxy.getTempPreserveRows())) {
						appendStringWithSpace(statement, "PRESERVE ROWS");
					} else {
						appendStringWithSpace(statement, "DELETE ROWS");
					}
					// Passing null as the proxy suppresses the OIDINDEX part of appendOid, so only
					// OBJECT IDENTIFIER IS PRIMARY KEY can appear here.
					appendOid(statement, table, null, formatted);
					if("YES".equalsIgnoreCase(tableProxy.getCache())){
						appendNewLine(statement,formatted,1);
						appendStringWithSpace(statement, "CACHE");
					}							
				} else {					
					appendStringWithSpace(statement, "TABLE");	
					appendStringWithSpace(statement, getTableName(tableObj));		
					createStatement = statement.toString();
					appendElementList(statement, tableObj, formatted, objectsForRestore);					
					// The order of the clauses follows the CREATE TABLE grammar: OID, then cluster
					// or organization plus LOB storage, then column properties, then partitioning,
					// then the CACHE, MONITORING, PARALLEL and ROWDEPENDENCIES flags. Reordering
					// these calls would produce invalid DDL.
					appendOid(statement, table, tableProxy, formatted);					
					appendCluster(statement, tableProxy, formatted);
					appendColumnProperties(statement, table, tableProxy, formatted);
					appendPartitionList(statement, tableProxy, formatted);
					if("YES".equalsIgnoreCase(tableProxy.getCache())){
						appendNewLine(statement,formatted,1);
						appendStringWithSpace(statement, "CACHE");
					}
					if("YES".equalsIgnoreCase(tableProxy.getMonitoring())){
						appendNewLine(statement,formatted,1);
						appendStringWithSpace(statement, "MONITORING");
					}
					// A degree is appended only when it is not empty, so a degree of "4" gives
					// "PARALLEL 4" and an empty degree gives a bare "PARALLEL".
					if ("YES".equalsIgnoreCase(tableProxy.getParallel())) {
						appendNewLine(statement,formatted,1);
						appendStringWithSpace(statement, "PARALLEL");
						if (!"".equals(tableProxy.getDegree())) {
							appendStringWithSpace(statement, tableProxy.getDegree());
						}
					}
					if ("YES".equalsIgnoreCase(tableProxy.getRowDependency())) {
						appendNewLine(statement,formatted,1);
						appendStringWithSpace(statement, "ROWDEPENDENCIES");
					}	
				}
				
				// The body is flushed first and the terminator is then written and flushed through
				// a second appendToBuffer call with the same header, so both parts of the
				// statement carry the same description.
				appendToBuffer(buffer, statement, createStatement);
				
				appendNewLine(statement, formatted, 0);
		    	appendLineFinisher(statement, formatted);
		    	appendNewLine(statement, formatted, 0);
		    	
		    	appendToBuffer(buffer, statement, createStatement);
		    	
		    	// Counts the generated CREATE TABLE for the compare script statistics kept by
		    	// CDDLFileMaker.
		    	CDDLFileMaker.incrementCreateTable();	
		    	
		    	appendAfterCreateScript(buffer, formatted, table);
				
		    	// Check constraints follow the CREATE so they can refer to the columns just
		    	// created; COMMENT ON statements are written only when the design settings ask for
		    	// comments in the RDBMS.
		    	appendTableLevelCheckConstraints(buffer, tableObj, formatted);
				
		    	if(table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()){
		    		appendTableCommentOn(buffer, table, tableProxy, formatted);	
		    	}	
				
			    // The static advanced generator on DDLFileMaker is swapped for the compare
			    // generator while auto-increment sequences and triggers are written. The finally
			    // block puts the original back even if generation throws, so later plain DDL
			    // generation is not left using the compare generator.
			    if (tableProxy != null) {
			    	DDLAdvancedGenerator orig = DDLFileMaker.getddlAdvancedGenenerator();
			    	try {
			    	    DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());
			    	    appendAutoIncTriggers(buffer, tableProxy, formatted);
			    	} finally {
			    	    DDLFileMaker.setddlAdvancedGenenerator(orig);
			    	}
				}
			    
			    // With STOP_AFTER_RECREATE an execution marker carrying the formatted target table
			    // name is inserted right after the recreate, before any restore.
			    if (targetObject.getScriptExecuteOption().equals(TableSelection.STOP_AFTER_RECREATE)){
			    	appendScriptExecution(buffer, storageDesign.getFormatedName(targetObject.getName()));
			    }
			    
			    // Saved rows are restored only for a renamed table whose backup and restore
			    // options are both set. BACKUP_RENAME copies from the bcp_ table; BACKUP_UNLOAD
			    // creates a directory and an external table over the unloaded text file, inserts,
			    // then drops both; BACKUP_UNLOAD_PARTITION does the same once per partition of the
			    // target table.
			    if (isRenamed() && !TableSelection.NONE.equals(targetObject.getBackupOption()) && !TableSelection.NONE.equals(targetObject.getRestoreOption())){
			    	if (TableSelection.BACKUP_RENAME.equals(targetObject.getBackupOption())){
			    		insertIntoTable(buffer, tableProxy, tableObj,"", formatted);
			    	}else if (TableSelection.BACKUP_UNLOAD.equals(targetObject.getBackupOption())){
			    		// The external table name is cut to 30 characters before formatting: a
			    		// 28-character table name gives 32 characters with the EXT_ prefix, so
			    		// only the first 30 are kept. Quoting added later by getFormatedName is
			    		// not counted.
			    		String extTableName = "EXT_"+tableProxy.getName();
			    		if (extTableName.length() > 30){
			    			extTableName = extTableName.substring(0, 30);
			    		}
			    		extTableName = storageDesign.getFormatedName(extTableName);
			    		// The directory must exist before the external table, since createExtTable
			    		// reads the directoryName field that createExtDirectory sets.
			    		createExtDirectory(buffer, tableObj, formatted);
			    		createExtTable(buffer, extTableName, tableObj,targetObject.getName(),formatted);
			    		insertIntoTable(buffer, tableProxy, tableObj, extTableName, formatted);
			    		dropExtTable(buffer, extTableName, formatted);
			    		dropExtDir(buffer, formatted);
			    	}else if (TableSelection.BACKUP_UNLOAD_PARTITION.equals(targetObject.getBackupOption())){
			    		String extTableName = "EXT_"+tableProxy.getName();
			    		if (extTableName.length() > 30){
			    			extTableName = extTableName.substring(0, 30);
			    		}
			    		extTableName = storageDesign.getFormatedName(extTableName);
			    		createExtDirectory(buffer, tableObj, formatted);
			    		// Partitions come from the target table proxy held by the table
			    		// comparator. One external table name is reused, so each partition's table
			    		// is created, read and dropped before the next one is created; the file
			    		// read is named after the target table and the partition.
			    		TableProxyOracle targetTableProxy = (TableProxyOracle)((TableComparator)targetObject.getPropertiesComparator()).getTargetTableProxy();
			    		for (Iterator iterator = targetTableProxy.getPartitions().iterator(); iterator.hasNext();) {
			    			PartitionOracle part = (PartitionOracle)iterator.next();	
			    			String extTableSource = targetObject.getName()+"_"+part.getName();
			    			extTableSource = storageDesign.getFormatedName(extTableSource);
			    			createExtTable(buffer, extTableName, tableObj,extTableSource,formatted);
			    			insertIntoTable(buffer, tableProxy, tableObj, extTableName, formatted);
			    			dropExtTable(buffer, extTableName, formatted);
			    		}
			    		dropExtDir(buffer, formatted);
			    	}
			    }

				// Indexes and keys are added after the restore so the copied rows are loaded
				// before index builds and constraint checks. Bitmap join indexes and triggers
				// again run with the compare generator installed, and grants come last.
				if (tableProxy != null) {
					appendIndexes(buffer, tableProxy, tableObj, formatted);					
					DDLAdvancedGenerator orig = DDLFileMaker.getddlAdvancedGenenerator();
                                        try {
                                                DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());
					    appendBitmapJoinIndexes(buffer, tableProxy, formatted);
					    appendTriggers(buffer, tableProxy, formatted);
                                        } finally {
                                            DDLFileMaker.setddlAdvancedGenenerator(orig);
                                        }
					appendPermissions(buffer, tableProxy, formatted);
				}
				
				appendNewLine(buffer, formatted, 0);
				appendNewLine(buffer, formatted, 0);
				
                        // Spatial registration is written for each spatial definition that has a
                        // spatial column or is function based; other definitions are skipped.
                        if (table.isSpatialTable()) {
                            List<SpatialColumnDefObject> sdefs = table.getSpatialDefinitions();
                            for (SpatialColumnDefObject spatialColumnDefObject : sdefs) {
                                if (spatialColumnDefObject.getSpatialColumn() != null || spatialColumnDefObject.isFunction()) {
                                    appendRegisterSpatialTable(buffer, table, spatialColumnDefObject, formatted);
                                }	                            
                            }
                        }				

			} else{
				// A table that takes part in a type substitution hierarchy gets only this comment
				// line and no DDL.
				appendStringWithSpace(buffer, "-- table "+table.getName()+": is a part of type substitution hierarchy");
				appendNewLine(buffer, formatted, 0);
			}		
		}
	}
	
	/**
	 * Writes INSERT INTO the recreated table (column list) SELECT expressions FROM the backup
	 * source. extTableName selects the source: empty means the bcp_ copy made for BACKUP_RENAME,
	 * otherwise the named external table. Column names in the INSERT list are the chosen source
	 * names and the SELECT side uses target names.
	 */
	private void insertIntoTable(StringBuffer buffer, TableProxyOraclev9i tableProxy,CompareObjectSelection cmode, String extTableName,boolean formatted){
		TableProxyOracle targetTableProxy = (TableProxyOracle)((TableComparator)cmode.getPropertiesComparator()).getTargetTableProxy();
		StringBuffer statement = new StringBuffer();
		String insertStatement = "";
		appendNewLine(buffer, formatted, 0);
		appendStringWithSpace(statement, "INSERT");
		appendStringWithSpace(statement, "INTO");
		appendStringWithSpace(statement, getTableName(cmode));	
		insertStatement = statement.toString();
		appendNewLine(statement, formatted, 1);
		appendString(statement, '(');
		List validCol = new ArrayList();
		boolean isFirstElement=true;
		// Child 0 of the table selection is the group of column selections; when it is a leaf no
		// columns are listed and the statement gets an empty "()".
		CompareObjectSelection columns = (CompareObjectSelection)cmode.getChild(0);
		if(!columns.isLeaf()){
			for(int i=0;i<columns.getNumberOfChildren();i++){
				CompareObjectSelection col = (CompareObjectSelection)columns.getChild(i);
				
				// A column is copied when it already exists on the target side (not create-only)
				// and is not a drop that the user selected. validCol keeps these columns in the
				// same order, so the INSERT list and the SELECT list line up one to one.
				if((col.canBeCreate()==false)&&!((col.canBeDrop()==true)&&(col.isSelected()==true))){
					if (!isFirstElement) {
						appendStringWithSpace(statement, ',');
					}else{
						isFirstElement=false;
					}
					appendStringWithSpace(statement, storageDesign.getFormatedName(getColumnName(col)));
					validCol.add(col);
				}
			}
		}
		appendString(statement, ')');
		appendNewLine(statement, formatted, 0);
		appendStringWithSpace(statement, "SELECT");
		appendNewLine(statement, formatted, 1);	

		isFirstElement = true;
		for (Iterator iterator = validCol.iterator(); iterator.hasNext();) {
			CompareObjectSelection column = (CompareObjectSelection)iterator.next();
			// The column's own data type conversion is used first; when it is empty the
			// correspondent node's conversion is tried.
			String dataTypeConversion = column.getDataTypeConversion();
			if ("".equals(dataTypeConversion) && column.getCorrespondentNode() != null){
				dataTypeConversion = column.getCorrespondentNode().getDataTypeConversion();
			}
			String newColName = "";
			ColumnComparator columnComparator = (ColumnComparator)column.getPropertiesComparator();
			Column col = columnComparator.getTargetColumn();
			// The SELECT side reads the old column name: the target proxy name when a proxy
			// exists, else the model column name.
			ColumnProxy colProxy = targetTableProxy.getColumnProxy(col.getObjectID());
			if (colProxy != null){
				newColName = colProxy.getName();
			}else{
				newColName = col.getName();
			}
			// A conversion is used verbatim only when its text contains the old column name
			// (compared in upper case). For a column SALARY with conversion "TO_NUMBER(SALARY)"
			// the select item becomes TO_NUMBER(SALARY); a conversion that does not mention the
			// column is ignored and the formatted name is used.
			if (isNotEmpty(dataTypeConversion) && Token.hasString(dataTypeConversion.toUpperCase(), newColName.toUpperCase())){
				newColName = dataTypeConversion;
			}else{
				newColName = storageDesign.getFormatedName(newColName);
				// For unload backups a BFILE column arrives as text, because appendElementListExt
				// declares it VARCHAR2 there. The text is split at its first comma: the part
				// before it is the directory and the part starting two characters after it is the
				// file name. A value "DIR1, a.txt" becomes bfilename('DIR1', 'a.txt'), and nvl2
				// gives '' for a null value.
				if(!TableSelection.BACKUP_RENAME.equals(targetObject.getBackupOption()) && column.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE).equalsIgnoreCase("BFILE")){
                                    newColName = "nvl2("+newColName +", bfilename(substr("+newColName+", 1, instr("+newColName +", ',') -1), "
                                            + "substr("+newColName+", instr("+newColName +", ',') +2)), '')";
				}
			}
			
			if (!isFirstElement) {
				appendStringWithSpace(statement, ',');
			}else{
				isFirstElement=false;
			}
			appendStringWithSpace(statement, newColName);
		}
		appendNewLine(statement, formatted, 0);
		appendStringWithSpace(statement, "FROM");
		appendNewLine(statement, formatted, 1);
		// The bcp_ backup name is built from the target proxy name and cut to 30 characters before
		// formatting, the same rule used for the EXT_ names in doAppend.
		if ("".equals(extTableName)){
			String bcpTable = "bcp_"+targetTableProxy.getName();
			if (bcpTable.length() > 30){
				bcpTable = bcpTable.substring(0, 30);
			}
			bcpTable = storageDesign.getFormatedName(bcpTable);
			appendStringWithSpace(statement, bcpTable);
		}else{
			appendStringWithSpace(statement, extTableName);
		}
		
		// Body and terminator are flushed separately with the INSERT INTO header, as in the CREATE
		// statement.
		appendToBuffer(buffer, statement, insertStatement);
		appendNewLine(statement, formatted, 0);
    	appendLineFinisher(statement, formatted);
    	
    	appendToBuffer(buffer, statement, insertStatement);
	}
	
	/**
	 * Adds per-column storage clauses based on the proxy data type: XMLTYPE, VARRAY for array
	 * collections, nested table for other collections, and a substitutable clause for structured
	 * types. Columns of other types add nothing. A proxy is looked up for each model column and is
	 * dereferenced without a null check.
	 */
	private void appendColumnProperties(StringBuffer buffer, Table table, TableProxyOraclev9i tableProxy, boolean formatted) {
		Column[] columns = (Column[])table.getElements();
		for (int i = 0; i < columns.length; i++) {
			ColumnProxyOraclev9i colProxy = (ColumnProxyOraclev9i)tableProxy.getColumnProxy(columns[i].getObjectID());
			Datatype objectDataType = colProxy.getDataType();
			
			if (objectDataType.toString().equals("XMLTYPE")) {
				appendXMLTypeColumnProps(buffer, colProxy, formatted);
			} else if (objectDataType instanceof CollectionType) {
				if (((CollectionType)objectDataType).isArrayType()) {
					appendVarrayColumnProp(buffer, colProxy, formatted);
				} else {
					appendNestedTableColumnProp(buffer, colProxy, formatted);
				}
			} else if (objectDataType instanceof StructuredType) {
				appendSubstitutableColumnClause(buffer, colProxy, formatted, true);
			}
		}
	}
	
	/**
	 * Written only for root tables. OBJECT IDENTIFIER IS PRIMARY KEY needs both the OID-is-PK flag
	 * and at least one OID primary key column. OIDINDEX appears when a segment or a name is set;
	 * the name is optional, and the segment is wrapped in parentheses and written without PCTUSED.
	 */
	private void appendOid(StringBuffer buffer, Table table, TableProxyOracle tableProxy ,boolean formatted) {
		if (table.isRoot()) {
			if (table.isOidIsPK() && table.getOidPKColumns().size() > 0 ) {
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, "OBJECT");
				appendStringWithSpace(buffer, "IDENTIFIER");
				appendStringWithSpace(buffer, "IS");
				appendStringWithSpace(buffer, "PRIMARY KEY");				
			}
			if (tableProxy != null) {
					if (tableProxy.getOidIndexSegment() != null || !"".equalsIgnoreCase(tableProxy.getOidIndexName()) ) {
					appendNewLine(buffer, formatted, 1);
					appendStringWithSpace(buffer, "OIDINDEX");
					if (!"".equalsIgnoreCase(tableProxy.getOidIndexName())){
						appendStringWithSpace(buffer, storageDesign.getFormatedName(tableProxy.getOidIndexName()));
					}
					if (tableProxy.getOidIndexSegment() != null){
						appendNewLine(buffer,formatted,1);
						appendStringWithSpace(buffer, '(');
						appendSegment(buffer,(SegmentOraclev9i)tableProxy.getOidIndexSegment(), false, formatted, null,"");
						appendStringWithSpace(buffer, ')');
					}
				} 
			}
		}
	}
	
	/**
	 * Writes the part of CREATE TABLE after the name. An object table gets "OF [owner.]type" with
	 * either XMLTYPE storage or NOT SUBSTITUTABLE AT ALL LEVELS plus object column properties; a
	 * relational table gets the parenthesised column list. Source table and proxies come from the
	 * TableComparator, and existing columns are taken from the target proxy.
	 */
	private void appendElementList(StringBuffer buffer, CompareObjectSelection cmode, boolean formatted, List objectsForRestore) { 
		TableComparator comparator = (TableComparator)cmode.getPropertiesComparator(); 
		Table table = comparator.getSourceTable();
		TableProxyOraclev9i tableProxy = (TableProxyOraclev9i)comparator.getSourceTableProxy();
		TableProxyOraclev9i  targetTableProxy = (TableProxyOraclev9i)comparator.getTargetTableProxy();		
		List members = cmode.getChildObjects(0);		 
		ColumnProxyOraclev9i columnProxy = null;
		
		appendNewLine(buffer,formatted,1);

		if (table.getBasedOnStructuredType() != null) {
			StructuredType basedOnStructuredType = table.getBasedOnStructuredType();
			appendStringWithSpace(buffer, "OF");
			
			String typeName = basedOnStructuredType.getName();

			// When the source proxy exists and has a storage proxy for the type, that proxy's name
			// replaces the model type name and its owner, if any, is written as a schema prefix.
			if (tableProxy!=null) {
                            StructuredTypeProxyOracle sourceProxy =
					(StructuredTypeProxyOracle)tableProxy.getStorageDesign().getProxy(basedOnStructuredType);
				if (sourceProxy != null) {
                                    if (sourceProxy.getOwner() != null) {
                                        String owner = sourceProxy.getOwner().getName();
                                        appendString(buffer, storageDesign.getFormatedName(owner));
                                        appendString(buffer, '.');
                                    }
                                    typeName = sourceProxy.getName();
                                }
			}
			
			appendStringWithSpace(buffer, storageDesign.getFormatedName(typeName));
			// For XMLTYPE the storage is OBJECT RELATIONAL when chosen and CLOB for any other
			// value. The CLOB branch adds an optional segment name and a parenthesised list of
			// tablespace, CHUNK (only above 0), RETENTION or PCTVERSION, FREEPOOLS (only above 0),
			// storage in row, cache and logging.
			if (typeName.equalsIgnoreCase("XMLTYPE")) {
				appendObjectTypeColProperties(buffer,table,tableProxy,formatted);
				if (tableProxy != null) {
					
					appendNewLine(buffer, formatted, 1);
					appendStringWithSpace(buffer, "XMLTYPE");
					appendStringWithSpace(buffer, "STORE AS");
					if ((tableProxy.getStoreAs()).equalsIgnoreCase("OBJECT RELATIONAL")) {
						appendStringWithSpace(buffer, "OBJECT RELATIONAL");
					} else {
						appendStringWithSpace(buffer, "CLOB");
						String name = tableProxy.getLobSegmentName();
						if ( name!= null && name.length() > 0){
							appendStringWithSpace(buffer, storageDesign.getFormatedName(name));
						}
						appendNewLine(buffer, formatted, 1);
						appendStringWithSpace(buffer,'(');
						appendNewLine(buffer,formatted,2);
						if (tableProxy.getXmlTypeTableSpace() != null) {
							appendStringWithSpace(buffer, "TABLESPACE");
							appendStringWithSpace(buffer, storageDesign.getFormatedName(tableProxy.getXmlTypeTableSpace().getName()));
							appendNewLine(buffer,formatted,2);
						}
						if (tableProxy.getChunk() > 0) {
							appendStringWithSpace(buffer, "CHUNK");
							appendStringWithSpace(buffer, tableProxy.getChunk());
							appendNewLine(buffer,formatted,2);
						}
						// RETENTION and PCTVERSION exclude each other: any old-versions value
						// other than RETENTION writes PCTVERSION with the proxy's percentage.
						if ((tableProxy.getOldVersions()).equalsIgnoreCase("RETENTION")) { 
							appendStringWithSpace(buffer, "RETENTION"); 
						} else { 
							appendStringWithSpace(buffer, "PCTVERSION"); 
							appendStringWithSpace(buffer, tableProxy.getPCTVersion()); 
						}
						if (tableProxy.getFreepools() > 0) {
							appendNewLine(buffer,formatted,2);
							appendStringWithSpace(buffer, "FREEPOOLS");
							appendStringWithSpace(buffer, tableProxy.getFreepools());					
						}
						appendNewLine(buffer,formatted,2);
						if ("ENABLE".equalsIgnoreCase(tableProxy.getStorageInRow())) {
							appendStringWithSpace(buffer, "ENABLE");
						} else {
							appendStringWithSpace(buffer, "DISABLE");
						}
						buffer.append("STORAGE IN ROW");
						appendNewLine(buffer,formatted,2);
						appendStringWithSpace(buffer, tableProxy.getXmlTypeCache());						
						// LOGGING or NOLOGGING is added only when the cache setting is not CACHE;
						// a logging value other than YES or NO adds neither.
						if(!"CACHE".equalsIgnoreCase(tableProxy.getXmlTypeCache())){
							if ("YES".equalsIgnoreCase(tableProxy.getXmlTypeLogging())) {
								appendStringWithSpace(buffer, "LOGGING");
							} else if ("NO".equalsIgnoreCase(tableProxy.getXmlTypeLogging())) {
								appendStringWithSpace(buffer, "NOLOGGING");
							}
						}
						appendNewLine(buffer,formatted,1);
						appendStringWithSpace(buffer, ')');
					}
					
					appendXMLSchemaSpec(buffer, tableProxy.getXmlSchemaUrl(), tableProxy.getXmlSchemaElement(), formatted);
				}
			} else {
				// A non-substitutable object table gets NOT SUBSTITUTABLE AT ALL LEVELS before its
				// object column properties; a substitutable one gets only the properties.
				if (!table.isSubstitutable()) {
					appendNewLine(buffer,formatted,1);
					appendStringWithSpace(buffer, "NOT");
					appendStringWithSpace(buffer, "SUBSTITUTABLE");
					appendStringWithSpace(buffer, "AT");
					appendStringWithSpace(buffer, "ALL");
					appendStringWithSpace(buffer, "LEVELS");
				}
				appendObjectTypeColProperties(buffer,table,tableProxy,formatted);
			}
		} else {
			// A table without column selections gets a "-- No Columns" comment line in place of
			// the parenthesised list.
			if(members.size() <= 0){ 
				appendNewLine(buffer,formatted,1);
				appendStringWithSpace(buffer, "-- No Columns");			
				appendNewLine(buffer,formatted,1);
			} else {
				boolean first = true;				
				String columnName = null;
				String dataType = null; 
				// For each column selection the proxy is chosen by side: a selected column with a
				// source object uses the source proxy; otherwise the correspondent target column
				// and the target proxy are used and isExisting is set. A column found on neither
				// side is skipped.
				for (Iterator column = members.iterator(); column.hasNext();) {
					CompareObjectSelection col = (CompareObjectSelection)column.next();
					Column tableColumn = null;
					boolean isSelected = false;
					boolean isExisting = false;
					isSelected = col.isSelected();
					
					tableColumn = (Column)col.getObject();
					if (tableColumn != null && isSelected) {
						columnProxy = (ColumnProxyOraclev9i)tableProxy.getColumnProxy(tableColumn.getObjectID());
					}else{
						tableColumn = (Column)col.getCorrespondentNode().getObject();
						if (tableColumn == null) {
							continue;
						}else{
							 isExisting = true;
							columnProxy = (ColumnProxyOraclev9i)targetTableProxy.getColumnProxy(tableColumn.getObjectID());							
						}
					}

					// Unselected columns are written only when the table is renamed, which is how
					// columns kept from the old table appear in the recreated one. OID columns are
					// left out because the object identifier clause covers them.
					if ((isSelected==true) || (this.isRenamed()==true)) {
						if (tableColumn.isOid())
							continue;
						
						// The name length check and the comment are written before the create and
						// drop filter below, so they can also appear for columns that are then
						// left out of the list.
						if (columnProxy.getName().length() > (columnProxy.getMaxNameLength())) {
	                        appendNewLine(buffer, formatted, 0);
	                        appendStringWithSpace(buffer, "--  ERROR: Column name length exceeds maximum allowed length(" + columnProxy.getMaxNameLength() + ")");
	                        appendNewLine(buffer, formatted, 0);
	                        CDDLFileMaker.incrementErrors();
	                    }	
																					
						// A changed, non-empty proxy comment wins; otherwise the model column's
						// comment is used when it is not empty.
						if (columnProxy.isCommentChanged() && !"".equalsIgnoreCase(columnProxy.getComment())){
							appendComment(buffer, columnProxy);	
						}else{
							if (!"".equalsIgnoreCase(columnProxy.getObject().getComment())){
								appendComment(buffer, columnProxy.getObject());	
							}
						}	
						
						// The column definition is skipped for a create-only column that is not
						// selected and for a drop that is selected. The first written column opens
						// the parenthesis and later ones are preceded by a comma.
						if (!((col.canBeCreate()==true)&&(col.isSelected()==false)) && !((col.canBeDrop())&&(col.isSelected()==true))){	
							if (first){
								appendStringWithSpace(buffer, '(');
								first = false;
							}else{
								appendStringWithSpace(buffer, ',');
							}
							appendNewLine(buffer,formatted,1);
							appendString(buffer, ' ');
							
							// An existing column keeps its target proxy name; a selected column
							// uses the NAME value chosen in the comparison.
							if (isExisting == true){
								columnName = columnProxy.getName();								
							}else {
								columnName = col.getChoosedPropertyValue(PropertiesComparator.NAME);
							}
							appendStringWithSpace(buffer, storageDesign.getFormatedName(columnName));

							// The data type is written only when the column's table is not based
							// on a structured type. Existing columns take the type string for the
							// target design's RDBMS; selected columns take the chosen DATA_TYPE
							// value.
							if (tableColumn.getContainer().getBasedOnStructuredType() == null) {
								if (isExisting == true && columnProxy != null){
									dataType = tableColumn.getDatatypeString(columnProxy.getStorageDesign().getRDBMSType().getName());
								}else{
									dataType = col.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
								}

								buffer.append(dataType).append(' ');
							}
							
							// Defaults, NOT NULL, inline references and column constraints are
							// added when at least one table proxy exists; the column constraints
							// are produced by the static helper of the v10g class.
							if(tableProxy!=null || targetTableProxy !=null)
							{
								appendColumnOptions(buffer, tableColumn, columnProxy, formatted, col, isSelected);
								appendInlineRefConstraint(buffer, tableColumn, columnProxy, formatted);
								CSSBCreateRenameTableOraclev10g.appendColumnConstraints(buffer, tableColumn, columnProxy, formatted, col);
							}
						}
					}
				}	
				// The supplemental log group is written inside the column list, after the last
				// column and before the closing parenthesis.
				appendSupplementalLoggings(buffer, tableProxy, formatted);
				appendNewLine(buffer,formatted,1);
				appendStringWithSpace(buffer, ')');
			}
		}	
	}
	
    /**
     * Returns false for a renamed table; otherwise counts columns not marked for merge and returns
     * true when that count equals the array length. Three columns with none marked give 3 == 3, so
     * true; an empty array also gives true.
     */
    private boolean hasNoMergeColumns(ContainedObject objects[]) {
        if (isRenamed())
            return false;
        int mergeColumn = 0;
        for (int i = 0; i < objects.length; i++) {            
            if (!((Column)objects[i]).shouldBeMerge()) {
                mergeColumn++;
            }
        }
        return objects.length == mergeColumn ? true : false;
    }
	
	/**
	 * Writes the DEFAULT part and then NOT NULL when the chosen MANDATORY value parses as true.
	 * The column's own proxy is used when the model column disallows nulls; otherwise the target
	 * proxy supplies the NOT NULL definition, and nothing is written when there is none.
	 */
	private void appendColumnOptions(StringBuffer buffer, Column col, ColumnProxyOraclev9i proxy,	boolean formatted, CompareObjectSelection comNode, boolean selected) {	
		appendWithDefaultDefinition(buffer, proxy, comNode,selected);
		boolean isMandatory = Boolean.valueOf(comNode.getChoosedPropertyValue(PropertiesComparator.MANDATORY));
		if (isMandatory) {
			ColumnComparator columnComparator = (ColumnComparator)comNode.getPropertiesComparator();				
		        ColumnProxy targetColumnProxy = columnComparator.getTargetColumnProxy();
			if (!col.getNullsAllowed()){
				appendNotNullDefinition(buffer, proxy, formatted);
			}else{	
			    if (targetColumnProxy != null){
			        appendNotNullDefinition(buffer, (ColumnProxyOraclev9i)targetColumnProxy, formatted);				
				  }
			}
		}
	}
	
	/**
	 * The caller passes the column's selected flag as the last argument, so a selected column
	 * takes the DEFAULT_VALUE chosen in the comparison and an unselected one takes the proxy's
	 * stored default. Nothing is written unless USES_DEFUALT_VALUE is true and the value is
	 * non-null and non-empty; quoting is decided from the chosen data type.
	 */
	private void appendWithDefaultDefinition(StringBuffer buffer, ColumnProxyOraclev9i proxy,	CompareObjectSelection comNode, boolean formatted) {
		String value = "";
		if(Boolean.parseBoolean(comNode.getChoosedPropertyValue(PropertiesComparator.USES_DEFUALT_VALUE))) {
			if(formatted){
				value = comNode.getChoosedPropertyValue(PropertiesComparator.DEFAULT_VALUE);
			}else{
				value =proxy.getDefaultValue();
			}
			if (value != null && !"".equalsIgnoreCase(value)) {
				appendStringWithSpace(buffer, "DEFAULT");
				appendStringWithSpace(buffer, this.addQuotesToDefault(comNode.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE),value));
			}
		}
	}
	
	/**
	 * Scans the design's primary key proxy set for the proxy whose table equals the model object
	 * of the given table proxy. Returns null when the set is missing or no proxy matches.
	 */
	private PKProxyOraclev9i getPKProxy(TableProxyOraclev9i tableProxy) {
		PKProxySetOraclev9i pkProxySet = (PKProxySetOraclev9i)((StorageDesignOraclev9i)tableProxy.getStorageDesign()).getPKProxySet();
		if (pkProxySet != null) {
			for (Iterator iterator = pkProxySet.iterator(); iterator.hasNext();) {
    			PKProxyOraclev9i pkProxy = (PKProxyOraclev9i) iterator.next();
    			if (pkProxy.getTable().equals(tableProxy.getObject()))
    				return pkProxy;
            }
		}
		return null;
	}

	/**
	 * Child group 1 holds the index selections. An index is handled when it is not create-only or
	 * when it is selected. A selected index uses the source object, its columns and the chosen
	 * function expression; an unselected one uses the target index, its columns from the
	 * correspondent node and its stored expression. Both are written under the new table name.
	 */
	private void appendIndexes(StringBuffer buffer, CompareObjectSelection cmode, boolean formatted) {
		List indexes = cmode.getChildObjects(1);
		for (Iterator iterator = indexes.iterator(); iterator.hasNext();) {
			CompareObjectSelection index = (CompareObjectSelection)iterator.next();
			if((index.canBeCreate()==false)||((index.isSelected()==true))){
				if (index.isSelected()){
					Index SCindex = (Index)index.getObject();
					if (SCindex == null) {
						continue;
					}
					StringBuffer restoreColumns = getColumnsForRestore(cmode, SCindex, formatted, true);					
					cssbIndex.setRenamed(this.isRenamed());
					cssbIndex.setRestoredColumns(restoreColumns);
					cssbIndex.setRestoredExpression(index.getChoosedPropertyValue(PropertiesComparator.INDEX_FUNCTION_EXPRESSION));
					cssbIndex.setTableName(getTableName(cmode));
					cssbIndex.doAppend(buffer, SCindex, formatted);
				}else{
					Index SCindex = (Index)index.getCorrespondentNode().getObject();
					if (SCindex == null) {
						continue;
					}	
					StringBuffer restoreColumns = getColumnsForRestore(cmode.getCorrespondentNode(), SCindex, formatted, true);	
					cssbIndex.setRenamed(this.isRenamed());
					cssbIndex.setRestoredColumns(restoreColumns);
					cssbIndex.setRestoredExpression(SCindex.getIndexExpression());		
					cssbIndex.setTableName(getTableName(cmode));
					cssbIndex.doAppend(buffer, SCindex, formatted);
				}
			} 
		}
	}
	
	/**
	 * Child group 2 holds primary key, unique key and related index selections, filtered like
	 * appendIndexes. OID key indexes are skipped. For each entry the code decides whether the key
	 * exists only on the target side, is a selected source key, or is an unselected key taken from
	 * the target, and writes a restore PK, a PK, a unique constraint or a plain index accordingly.
	 */
	private void appendPKAndUK(StringBuffer buffer, CompareObjectSelection cmode, boolean formatted) {
		TableComparator comparator = (TableComparator)cmode.getPropertiesComparator(); 		
		TableProxyOraclev9i sourceTableProxy = (TableProxyOraclev9i)comparator.getSourceTableProxy();
		TableProxyOraclev9i targetTableProxy = (TableProxyOraclev9i)comparator.getTargetTableProxy();
		StringBuffer columns = null;
		
		List indexes = cmode.getChildObjects(2);
		for (Iterator iterator = indexes.iterator(); iterator.hasNext();) {
			CompareObjectSelection uIndex = (CompareObjectSelection)iterator.next();
			if (uIndex.canBeCreate()==false || uIndex.isSelected()==true) {
				Index index = null;
				if (uIndex.isSelected()){
					index = (Index)uIndex.getObject();
				}else{
					index = (Index)uIndex.getCorrespondentNode().getObject();
				}
				if (index != null && index.isOidKey()){
					continue;
				}
				// The INDEX_STATUS text "Primary Constraint" selects the primary key path; any
				// other status goes to the unique or index path.
				if (uIndex.getChoosedPropertyValue(PropertiesComparator.INDEX_STATUS).equals("Primary Constraint")) {
					// No source index means the key exists only on the target: when unselected it
					// is restored from the target table's columns, and the entry is skipped either
					// way.
					if (((Index)uIndex.getObject()) == null){
						if (!uIndex.isSelected()){
							columns = getColumnsForRestore(cmode.getCorrespondentNode(), (Index)uIndex.getCorrespondentNode().getObject(), formatted, false);
							if (isNotEmpty(columns.toString())){
								appendRestorePKDefinition(buffer, targetTableProxy, formatted, columns, uIndex.getCorrespondentNode());
							}
						}
						continue;
					}
					if ((((Index)uIndex.getObject()).isPK() && uIndex.isSelected())){
						columns = getColumnsForRestore(cmode, (Index)uIndex.getObject(), formatted, false);
						if (isNotEmpty(columns.toString())){
							appendPKDefinition(buffer, sourceTableProxy, (Index)uIndex.getObject(), columns, formatted);
						}
					}else{
						columns = getColumnsForRestore(cmode.getCorrespondentNode(), (Index)uIndex.getCorrespondentNode().getObject(), formatted, false);
						if (isNotEmpty(columns.toString())){
							appendPKDefinition(buffer, targetTableProxy, (Index)uIndex.getCorrespondentNode().getObject(), columns, formatted);
						}
					}
				}else{
					// uKey is the correspondent (target) selection; for an entry without a source
					// index, a unique target index becomes a UNIQUE constraint and a non-unique
					// one is passed to cssbIndex when that generator accepts it.
					CompareObjectSelection uKey = uIndex.getCorrespondentNode();
					if (((Index)uIndex.getObject()) == null){
						if (!uIndex.isSelected()){
							if (((Index)uKey.getObject()).isUnique()){
								columns = getColumnsForRestore(cmode.getCorrespondentNode(), (Index)uIndex.getCorrespondentNode().getObject(), formatted, false);
								if (isNotEmpty(columns.toString())){
									appendUniqueDefinition(buffer, targetTableProxy, (UniqueOraclev9i)targetTableProxy.getUniqueKeys().getObjectByID(uKey.getObject().getObjectID()), formatted, columns);
								}
							}else{
								columns = getColumnsForRestore(cmode.getCorrespondentNode(), (Index)uKey.getObject(), formatted, true);
								if (isNotEmpty(columns.toString()) && cssbIndex.canHandle(uKey.getObject())){
									cssbIndex.setRenamed(this.isRenamed());
									cssbIndex.setRestoredColumns(columns);
									cssbIndex.setTableName(getTableName(tableObj));
									cssbIndex.doAppend(buffer, uKey.getObject(), formatted);
								}
							}
						}
						continue;
					}
					// A selected unique source index is written from the source proxy's unique
					// key. Otherwise a unique target index is written from the target proxy, and a
					// non-unique one goes to cssbIndex with sort orders included in its column
					// list.
					if (((Index)uIndex.getObject()).isUnique()  && uIndex.isSelected()){
						columns = getColumnsForRestore(cmode, (Index)uIndex.getObject(), formatted, false);
						if (isNotEmpty(columns.toString())){
							appendUniqueDefinition(buffer, sourceTableProxy, (UniqueOraclev9i)sourceTableProxy.getUniqueKeys().getObjectByID(uIndex.getObject().getObjectID()), formatted, columns);
						}
					}else{
						if (((Index)uIndex.getCorrespondentNode().getObject()).isUnique()){
							columns = getColumnsForRestore(cmode.getCorrespondentNode(), (Index)uIndex.getCorrespondentNode().getObject(), formatted, false);
							if (isNotEmpty(columns.toString())){
								appendUniqueDefinition(buffer, targetTableProxy, (UniqueOraclev9i)targetTableProxy.getUniqueKeys().getObjectByID(uKey.getObject().getObjectID()), formatted, columns);
							}
						}else{
							columns = getColumnsForRestore(cmode, (Index)uIndex.getObject(), formatted, true);
							if (isNotEmpty(columns.toString()) && cssbIndex.canHandle(uIndex.getObject())){
								cssbIndex.setRenamed(this.isRenamed());
								cssbIndex.setRestoredColumns(columns);
								cssbIndex.setTableName(getTableName(tableObj));
								cssbIndex.doAppend(buffer, uIndex.getObject(), formatted);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Writes ALTER TABLE ... ADD CONSTRAINT ... PRIMARY KEY only when the table's PK proxy wraps
	 * this very index object. It returns early unless the key is marked for merge or the table is
	 * renamed, when hasNoMergeColumns reports no merge columns, or when the PK proxy has an empty
	 * column list.
	 */
	private void appendPKDefinition(StringBuffer buffer, TableProxyOraclev9i tableProxy,
			Index index, StringBuffer columns, boolean formatted) {
		
		StringBuffer statement = new StringBuffer();
		String alterStatement = "";	

		if (tableProxy != null) {
			pk = this.getPKProxy(tableProxy);

			if (pk != null && pk.getObject() == index) {
				index = pk.getIndex();
				if (!(index.shouldBeMerge() || this.isRenamed())|| hasNoMergeColumns(index.getElements())){
					return;
				}

				if ("".equalsIgnoreCase(pk.getColumns()))
					return;
				
				appendNewLine(buffer, formatted, 0);
				if (pk.isCommentChanged() && !"".equalsIgnoreCase(pk.getComment())){
					appendComment(buffer, pk);	
				}else{
					if (!"".equalsIgnoreCase(pk.getObject().getComment())){
						appendComment(buffer, pk.getObject());	
					}
				}
				
				String PKName = pk.getName();

				// The over-long name check writes an error comment but the statement is still
				// generated with that name.
				if (PKName.length() > (tableProxy.getMaxNameLength())) {
				    appendNewLine(buffer, formatted, 0);
				    appendStringWithSpace(buffer, "--  ERROR: PK name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")");
				    appendNewLine(buffer, formatted, 0);
				    CDDLFileMaker.incrementErrors();
				}  
				
				appendStringWithSpace(statement, "ALTER");
				appendStringWithSpace(statement, "TABLE");
				appendStringWithSpace(statement, getTableName(tableObj));
				appendNewLine(statement, formatted, 1);
				appendStringWithSpace(statement, "ADD");
				appendStringWithSpace(statement, "CONSTRAINT");
				PKName = storageDesign.getFormatedName(PKName);
				appendStringWithSpace(statement, PKName);
				
				// The header is captured before PRIMARY KEY, so it reads "ALTER TABLE name ADD
				// CONSTRAINT pk_name".
				alterStatement = statement.toString();
				appendStringWithSpace(statement, "PRIMARY KEY");
				appendStringWithSpace(statement, '(');
				
				// A non-empty index expression replaces the restored column list inside the
				// parentheses.
				if(!"".equals(index.getIndexExpression())){
					appendStringWithSpace(statement, index.getIndexExpression());
				}else{
					appendStringWithSpace(statement, columns);
				}

				appendStringWithSpace(statement, ')');
				// DEFERRABLE is written unless the value is "NO", with INITIALLY DEFERRED added
				// for "DEFERRED". DISABLE is written unless enable is "YES", and VALIDATE follows
				// it only when validate is "YES". NOVALIDATE is written whenever validate is not
				// "YES". For example, enable NO and validate NO give "DISABLE NOVALIDATE"; enable
				// YES and validate NO give "NOVALIDATE".
				if (!"NO".equalsIgnoreCase(pk.getDeferrable())){
					appendStringWithSpace(statement, "DEFERRABLE");
					if ("DEFERRED".equalsIgnoreCase(pk.getInitially())) {
						appendStringWithSpace(statement, "INITIALLY");
						appendStringWithSpace(statement, "DEFERRED");
					}
				}
				if (!"YES".equalsIgnoreCase(pk.getEnable())){
					appendStringWithSpace(statement, "DISABLE");
					if ("YES".equalsIgnoreCase(pk.getValidate())) {
						appendStringWithSpace(statement, "VALIDATE");
					}	
				}
				
				if (!"YES".equalsIgnoreCase(pk.getValidate())){
					appendStringWithSpace(statement, "NOVALIDATE");
				}
				
				// USING INDEX is added for any using-index value other than "NO", including an
				// empty one.
				if (!"NO".equalsIgnoreCase(pk.getUsingIndex())){
					appendUsingIndex(statement, pk, formatted);
				}

				appendToBuffer(buffer, statement, alterStatement);
				
				appendLineFinisher(statement, formatted);
				
				appendToBuffer(buffer, statement, alterStatement);
		    	
		    	CDDLFileMaker.incrementAlterTable();
			} 
		} 
	}

	/**
	 * Re-adds a primary key that exists only on the target side, using the restored target column
	 * list. It has the same merge, rename and empty-column guards as appendPKDefinition but no
	 * name-length check, and it writes a newline before the terminator.
	 */
	private void appendRestorePKDefinition(StringBuffer buffer, TableProxyOraclev9i tableProxy,	boolean formatted, StringBuffer columns, CompareObjectSelection selObj) {
		StringBuffer statement = new StringBuffer();
		String alterStatement = "";	
		if (tableProxy != null) {
			pk = this.getPKProxy(tableProxy);

			if (pk != null) {
				if (!(pk.getIndex().shouldBeMerge() || this.isRenamed()) || !isNotEmpty(columns.toString())){
					return; 
				}
				if ("".equalsIgnoreCase(pk.getColumns()))
					return;

				appendNewLine(buffer, formatted, 0);
				
				if (pk.isCommentChanged() && !"".equalsIgnoreCase(pk.getComment())){
					appendComment(buffer, pk);	
				}else{
					if (!"".equalsIgnoreCase(pk.getObject().getComment())){
						appendComment(buffer, pk.getObject());	
					}
				}
				
				String PKName = pk.getName();

				PKName = storageDesign.getFormatedName(PKName);
				
				appendStringWithSpace(statement, "ALTER");
				appendStringWithSpace(statement, "TABLE");
				appendStringWithSpace(statement, getTableName(tableObj));
				appendNewLine(statement, formatted, 1);
				appendStringWithSpace(statement, "ADD");
				appendStringWithSpace(statement, "CONSTRAINT");
				appendStringWithSpace(statement, PKName);
				
				alterStatement = statement.toString();
				
				appendStringWithSpace(statement, "PRIMARY KEY");
				appendStringWithSpace(statement, '(');
				appendStringWithSpace(statement, columns);
				appendStringWithSpace(statement, ')');
				if (!"NO".equalsIgnoreCase(pk.getDeferrable())){
					appendStringWithSpace(statement, "DEFERRABLE");
					if ("DEFERRED".equalsIgnoreCase(pk.getInitially())) {
						appendStringWithSpace(statement, "INITIALLY");
						appendStringWithSpace(statement, "DEFERRED");
					}
				}
				if (!"YES".equalsIgnoreCase(pk.getEnable())){
					appendStringWithSpace(statement, "DISABLE");
					if ("YES".equalsIgnoreCase(pk.getValidate())) {
						appendStringWithSpace(statement, "VALIDATE");
					}	
				}
				
				if (!"YES".equalsIgnoreCase(pk.getValidate())){
					appendStringWithSpace(statement, "NOVALIDATE");
				}
				
				if (!"NO".equalsIgnoreCase(pk.getUsingIndex())){
					appendUsingIndex(statement, pk, formatted);
				}
				
				appendToBuffer(buffer, statement, alterStatement);
				appendNewLine(statement, formatted, 0);
				appendLineFinisher(statement, formatted);
				appendToBuffer(buffer, statement, alterStatement);
		    	
		    	CDDLFileMaker.incrementAlterTable();
			} 
		} 
	}
	
	/**
	 * Adds ", SUPPLEMENTAL LOG GROUP name (columns)" inside the column list when the proxy has a
	 * log group name, with ALWAYS when the conditions value is ALWAYS. Nothing is written without
	 * a proxy or with an empty group name.
	 */
	private void appendSupplementalLoggings(StringBuffer buffer,
			TableProxyOraclev9i tableProxy, boolean formatted) {
		if (tableProxy != null) {
			String logGroup = tableProxy.getSuplementalLogGroupName();
							
			if (!"".equalsIgnoreCase(logGroup)){
				appendComma(buffer);
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, "SUPPLEMENTAL");
				appendStringWithSpace(buffer, "LOG");
				appendStringWithSpace(buffer, "GROUP");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(tableProxy.getSuplementalLogGroupName()));
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(tableProxy.getAllSuplementalLogColumns()));			
				appendStringWithSpace(buffer, ')');
				if (tableProxy.getSuplementalLogConditions().equalsIgnoreCase("ALWAYS")){
					appendStringWithSpace(buffer, "ALWAYS");					
				}
			} 
		}
	}
	
	/**
	 * Writes nothing and returns the flag it was given, so table-level constraints are not placed
	 * inside CREATE TABLE here; check constraints are added later by
	 * appendTableLevelCheckConstraints.
	 */
	protected boolean appendTableConstraintsDefinition(StringBuffer buffer, TableProxyOracle tableProxy,	boolean formatted, boolean isFirst) {
		return isFirst;
	}
		
	/**
	 * Writes the USING INDEX clause of a primary key. BY INDEX NAME with an existing index writes
	 * just that index name. Otherwise LOCAL, a parenthesised CREATE INDEX statement or a global
	 * range partitioning comes first, then segment storage or tablespace and logging, then NOSORT
	 * or REVERSE and COMPUTE STATISTICS. Logging without a segment is written only while the
	 * storage design is open.
	 */
	private void appendUsingIndex(StringBuffer buffer, PKProxyOraclev9i pkProxy, boolean formatted) {
		appendNewLine(buffer, formatted, 1);
		appendStringWithSpace(buffer, "USING INDEX");
		if ("BY INDEX NAME".equalsIgnoreCase(pkProxy.getUsingIndex()) && pkProxy.getExistingIndex() != null) {
			appendStringWithSpace(buffer, storageDesign.getFormatedName(pkProxy.getExistingIndex().getUserNameAndName()));
		} else {
			if ("LOCAL PARTITIONED".equalsIgnoreCase(pkProxy.getUsingIndex())){
				appendStringWithSpace(buffer, "LOCAL");
			}else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(pkProxy.getUsingIndex())) {				
				appendStringWithSpace(buffer, '(');				
				appendStringWithSpace(buffer, pkProxy.getCreateIndexStatement());
				appendStringWithSpace(buffer, ')');
			} else if("GLOBAL PARTITIONED".equalsIgnoreCase(pkProxy.getUsingIndex())){
				appendGlobalIndex(buffer,pkProxy,formatted);
			}
			
			if(pkProxy.getIndexSegment() != null) {
				appendSegment(buffer, (SegmentOraclev9i)pkProxy.getIndexSegment(), false, formatted, pkProxy.getTableSpace(),pkProxy.getLogging());
			} else {
				if (pkProxy.getTableSpace() != null) {						
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(pkProxy.getTableSpace().getName()));
					appendNewLine(buffer,formatted,1);
				}
				if(storageDesign.isOpen()){
					if ("YES".equalsIgnoreCase(pkProxy.getLogging())) {
						appendStringWithSpace(buffer, "LOGGING");
						appendNewLine(buffer,formatted,1);
					} else if ("NO".equalsIgnoreCase(pkProxy.getLogging())) {
						appendStringWithSpace(buffer, "NOLOGGING");
						appendNewLine(buffer,formatted,1);
					}
				}
			}
			
			if (pkProxy.getIndexSort().equalsIgnoreCase("NO")){
				appendStringWithSpace(buffer, "NOSORT");
				appendNewLine(buffer,formatted,1);
			}else if (pkProxy.getIndexSort().equalsIgnoreCase("REVERSE")){
				appendStringWithSpace(buffer, "REVERSE");
				appendNewLine(buffer,formatted,1);
			}
			if (pkProxy.getComputeStatistics().equalsIgnoreCase("YES")){
				appendStringWithSpace(buffer, "COMPUTE STATISTICS");
			}
		}
	}
	
	/**
	 * Same clause for a unique key; unlike the primary key version, logging without a segment is
	 * written whether or not the storage design is open.
	 */
	private void appendUniqueUsingIndex(StringBuffer buffer, UniqueOraclev9i uniqueKey, boolean formatted) {
		appendNewLine(buffer, formatted, 1);
		appendStringWithSpace(buffer, "USING INDEX");
		if ("BY INDEX NAME".equalsIgnoreCase(uniqueKey.getUsingIndex()) && uniqueKey.getExistingIndex() != null) {
			appendStringWithSpace(buffer, storageDesign.getFormatedName(uniqueKey.getExistingIndex().getUserNameAndName()));
		} else {
			if ("LOCAL PARTITIONED".equalsIgnoreCase(uniqueKey.getUsingIndex())){
				appendStringWithSpace(buffer, "LOCAL");
			}else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(uniqueKey.getUsingIndex())) {				
				appendStringWithSpace(buffer, '(');				
				appendStringWithSpace(buffer, uniqueKey.getCreateIndexStatement());
				appendStringWithSpace(buffer, ')');
			} else if(uniqueKey.getUsingIndex().equalsIgnoreCase("GLOBAL PARTITIONED")){
				appendUniqueGlobalIndex(buffer,uniqueKey,formatted);
			}
			
			if(uniqueKey.getIndexSegment() != null) {
				appendSegment(buffer, (SegmentOraclev9i)uniqueKey.getIndexSegment(), false, formatted, uniqueKey.getTableSpace(), uniqueKey.getLogging());
			} else {
				if (uniqueKey.getTableSpace() != null) {						
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(uniqueKey.getTableSpace().getName()));
					appendNewLine(buffer,formatted,1);
				}
				if ("YES".equalsIgnoreCase(uniqueKey.getLogging())) {
					appendStringWithSpace(buffer, "LOGGING");
					appendNewLine(buffer,formatted,1);
				} else if ("NO".equalsIgnoreCase(uniqueKey.getLogging())) {
					appendStringWithSpace(buffer, "NOLOGGING");
					appendNewLine(buffer,formatted,1);
				}
			}
			
			if (uniqueKey.getIndexSort().equalsIgnoreCase("NO")){
				appendStringWithSpace(buffer, "NOSORT");
				appendNewLine(buffer,formatted,1);
			}else if (uniqueKey.getIndexSort().equalsIgnoreCase("REVERSE")){
				appendStringWithSpace(buffer, "REVERSE");
				appendNewLine(buffer,formatted,1);
			}
			
			if (uniqueKey.getComputeStatistics().equalsIgnoreCase("YES")){
				appendStringWithSpace(buffer, "COMPUTE STATISTICS");
			}
		}
	}
	
	/**
	 * Writes GLOBAL PARTITION BY RANGE (columns) and its partitions for a unique key's global
	 * partition list; nothing is written when the list is null.
	 */
	private void appendUniqueGlobalIndex(StringBuffer buffer, UniqueOraclev9i uProxyOList, boolean formatted){
		if(uProxyOList.getUsingIndexGlobalPL()!=null){
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "GLOBAL");
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, "BY");
			appendStringWithSpace(buffer, "RANGE");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, storageDesign.getFormattedNameList(uProxyOList.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(buffer, ')');
			appendGlobalPartitions(buffer,(IndexGlobalPartitionsListOraclev9i)uProxyOList.getUsingIndexGlobalPL(), formatted);
		}
	}
	
	/**
	 * Primary key counterpart of appendUniqueGlobalIndex, reading the PK proxy's global partition
	 * list.
	 */
	private void appendGlobalIndex(StringBuffer buffer, PKProxyOraclev9i pProxyOList, boolean formatted){
		if(pProxyOList.getIndexGlobalPL()!=null){
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "GLOBAL");
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, "BY");
			appendStringWithSpace(buffer, "RANGE");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, storageDesign.getFormattedNameList(pProxyOList.getIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(buffer, ')');
			appendGlobalPartitions(buffer, (IndexGlobalPartitionsListOraclev9i)pProxyOList.getIndexGlobalPL(), formatted);
		}
	}
	
	/**
	 * Takes every global index partition of the design, sorts them by position and writes those
	 * whose partition list has the same string form as SCgpl. The parenthesis opens with the first
	 * match and closes only if something matched. Each partition gets VALUES LESS THAN (values)
	 * and either its segment or its tablespace and, while the design is open, its logging.
	 */
	private void appendGlobalPartitions(StringBuffer buffer, IndexGlobalPartitionsListOraclev9i SCgpl, boolean formatted){		
		boolean isFirst = true;
		IndexGlobalPartitionSetOraclev9i partitionSet = (IndexGlobalPartitionSetOraclev9i)((StorageDesignOraclev9i)SCgpl.getStorageDesign()).getIndexGlobalPartitionSet();
		Object[] arr = partitionSet.toArray();
		Arrays.sort(arr, new GlobalPossitionComparator());
		List indexGlobalPartitions = new ArrayList();
		for (int i=0;i<arr.length;i++){
			indexGlobalPartitions.add(arr[i]);
		}

		for (Iterator partIt = indexGlobalPartitions.iterator(); partIt.hasNext();) {
			IndexGlobalPartitionOraclev9i item = (IndexGlobalPartitionOraclev9i)partIt.next();
			if (item.getIndexGlobalPartList() != null && item.getIndexGlobalPartList().toString().equalsIgnoreCase(SCgpl.toString())){
				if (isFirst){
					appendNewLine(buffer, formatted,1);
					appendStringWithSpace(buffer, '(');
					appendNewLine(buffer, formatted, 1);
					isFirst = false;
				}else{
					appendStringWithSpace(buffer, ',');		
					appendNewLine(buffer, formatted, 1);
				}
				appendStringWithSpace(buffer,"PARTITION");
				appendStringWithSpace(buffer,storageDesign.getFormatedName(item.getName()));
				appendStringWithSpace(buffer,"VALUES LESS THAN");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, item.getValueList());
				appendStringWithSpace(buffer, ')');

				if(item.getSegment() != null){
					appendSegment(buffer, (SegmentOraclev9i)item.getSegment(), false, formatted, item.getTableSpace(), item.getLogging());
				}else{
					if (item.getTableSpace() != null) {						
						appendStringWithSpace(buffer, "TABLESPACE");
						appendStringWithSpace(buffer, storageDesign.getFormatedName(item.getTableSpace().getName()));									
					} 
					if(storageDesign.isOpen()){
						if ("YES".equalsIgnoreCase(item.getLogging())){
							appendNewLine(buffer,formatted,2);
							appendStringWithSpace(buffer, "LOGGING");
						}else if ("NO".equalsIgnoreCase(item.getLogging())){
							appendNewLine(buffer,formatted,2);
							appendStringWithSpace(buffer, "NOLOGGING");
						}
					}
				}
			}
		}
		
		if (!isFirst){
			appendNewLine(buffer,formatted,1);
			appendStringWithSpace(buffer, ')');
		}
	}
	
	/**
	 * Writes COMMENT ON statements. With a proxy, the table comment comes from appendCommentOn and
	 * each column proxy contributes a column comment: the proxy's RDBMS comment when it is set and
	 * changed, otherwise the model column's. Without a proxy, the model table and its columns
	 * supply the comments. Empty comments produce no statement, and quotes inside a comment go
	 * through replaceSingleQuote.
	 */
	protected void appendTableCommentOn(StringBuffer buffer, Table table, TableProxyOraclev9i tableProxy, boolean formatted) {
		StringBuffer statement = new StringBuffer();
		String commentInRDBMS = "";
		if (tableProxy != null){
			appendCommentOn(statement, tableProxy, formatted);

			appendToBuffer(buffer, statement, statement.toString());
			
			ColumnProxy[] colProxies = tableProxy.getColumnProxies();
			ColumnProxy colProxy = null;
			for (int i = 0; i < colProxies.length; i++) {
				colProxy = colProxies[i];
				commentInRDBMS = "";
				
				if (colProxy.getCommentInRDBMS() != null && colProxy.isCommentInRDBMSChanged()){
					commentInRDBMS = colProxy.getCommentInRDBMS();
				}else{
					commentInRDBMS = colProxy.getColumn().getCommentInRDBMS();
				}
				
		    	if (!commentInRDBMS.equalsIgnoreCase("")){
		    		appendNewLine(statement,formatted,0);
					appendStringWithSpace(statement, "COMMENT ON");
					appendStringWithSpace(statement, "COLUMN");
					// The column is addressed as table long name, dot, column proxy name, each
					// part formatted separately.
					String columnName = storageDesign.getFormatedName(tableProxy.getLongName()) + '.' + storageDesign.getFormatedName(colProxy.getName()); 
					appendStringWithSpace(statement,columnName);
					appendStringWithSpace(statement,"IS");
					appendString(statement,'\'');		
					appendString(statement,replaceSingleQuote(commentInRDBMS));
					appendStringWithSpace(statement,'\'');		
					
					appendToBuffer(buffer, statement, statement.toString());
			    	appendNewLine(statement, formatted, 0);
			    	appendLineFinisher(statement, formatted);
			    	appendToBuffer(buffer, statement, statement.toString());
		    	}					
			}
		} else {
			if (table != null){
				if (table.getCommentInRDBMS() != null && !"".equalsIgnoreCase(table.getCommentInRDBMS())){						
					appendNewLine(statement,formatted,0);
					appendStringWithSpace(statement, "COMMENT ON");
					appendStringWithSpace(statement, "TABLE");
					appendStringWithSpace(statement, storageDesign.getFormatedName(table.getLongName()));
					appendStringWithSpace(statement,"IS");
					appendString(statement,'\'');		
					appendString(statement,replaceSingleQuote(table.getCommentInRDBMS()));
					appendStringWithSpace(statement,'\'');					
					
					appendToBuffer(buffer, statement, statement.toString());
			    	appendNewLine(statement, formatted, 0);
			    	appendLineFinisher(statement, formatted);
			    	appendToBuffer(buffer, statement, statement.toString());
				}
			
				ContainedObject[] containedObjects = table.getElements();
				Column tableColumn = null;
				for (int i = 0; i < containedObjects.length; i++) {
					tableColumn = (Column)containedObjects[i];
					if (tableColumn.getCommentInRDBMS() != null && !"".equalsIgnoreCase(tableColumn.getCommentInRDBMS())){
						appendNewLine(statement,formatted,0);
						appendStringWithSpace(statement, "COMMENT ON");
						appendStringWithSpace(statement, "COLUMN");
						appendStringWithSpace(statement, storageDesign.getFormatedName(tableColumn.getLongName()));
						appendStringWithSpace(statement,"IS");
						appendString(statement,'\'');		
						appendString(statement,replaceSingleQuote(tableColumn.getCommentInRDBMS()));
						appendStringWithSpace(statement,'\'');					
						
						appendToBuffer(buffer, statement, statement.toString());
				    	appendNewLine(statement, formatted, 0);
				    	appendLineFinisher(statement, formatted);
				    	appendToBuffer(buffer, statement, statement.toString());
					}						
				}
			}
		}	
	}
	
	/**
	 * Chooses the partitioning clause from the partition list type: RANGE; COMPOSITE BY HASH or BY
	 * LIST (range partitions with hash or list subpartitions); HASH BY QUANTITY; HASH BY LIST OF
	 * PARTITIONS; or LIST. Another type value writes only a newline. Nothing is written when the
	 * table has no partition list.
	 */
	private void appendPartitionList(StringBuffer buffer, TableProxyOraclev9i tableProxy, boolean formatted) {
		PartitionListOraclev9i tableListPart= (PartitionListOraclev9i)tableProxy.getPartitionList();
		if (tableListPart != null) {
			String partType = tableListPart.getPartitionType();
			boolean flag = false;
			appendNewLine(buffer,formatted,1);
			
			if ("RANGE".equalsIgnoreCase(partType)) {
				appendStringWithSpace(buffer, "PARTITION");
				appendStringWithSpace(buffer, "BY");
				appendStringWithSpace(buffer, "RANGE");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(tableListPart.getColumnList()));
				appendStringWithSpace(buffer, ')');
				appendPartitions(buffer, tableListPart, false, formatted);
			} else if ("COMPOSITE BY HASH".equalsIgnoreCase(partType) || "COMPOSITE BY LIST".equalsIgnoreCase(partType)) {

				appendStringWithSpace(buffer, "PARTITION");
				appendStringWithSpace(buffer, "BY");
				appendStringWithSpace(buffer, "RANGE");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(tableListPart.getColumnList()));
				appendStringWithSpace(buffer, ')');
				appendNewLine(buffer,formatted,1);
			// flag records whether subpartitions are hashed; it later decides between the
			// SUBPARTITIONS count form and the hash or list templates.
			if ("COMPOSITE BY HASH".equalsIgnoreCase(partType)) {
				appendStringWithSpace(buffer, "SUBPARTITION");
				flag = true;
			}else if("COMPOSITE BY LIST".equalsIgnoreCase(partType)) {
				appendStringWithSpace(buffer, "SUBPARTITION");
				flag = false;
			}
			
			appendStringWithSpace(buffer, "BY");
			if ("COMPOSITE BY LIST".equalsIgnoreCase(partType)){
				appendStringWithSpace(buffer, "LIST");
			}else{
				appendStringWithSpace(buffer, "HASH");
			}
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, storageDesign.getFormattedNameList(tableListPart.getSubPartitionsColumnList()));
			appendStringWithSpace(buffer, ')');
			
				// list subpartitions always use the storage templates
				if (flag && "NO".equals(tableListPart.getUseSubpartStorageTemplate())) {
				// Without templates the count form is written only when the quantity is above 1 or
				// tablespaces are set, so a quantity of 1 with no tablespaces writes nothing.
				// STORE IN lists the tablespaces when they are set.
				if (tableListPart.getSubPartitionsQuantity() > 1 || !"".equals(tableListPart.getSubPartitionsTableSpaces())) {
					appendNewLine(buffer,formatted,1);
					appendStringWithSpace(buffer, "SUBPARTITIONS");
					appendStringWithSpace(buffer, tableListPart.getSubPartitionsQuantity());
					
					if (!"".equals(tableListPart.getSubPartitionsTableSpaces())) {					
						appendNewLine(buffer,formatted,1);
						appendStringWithSpace(buffer, "STORE IN");
						appendStringWithSpace(buffer, '(');
						appendStringWithSpace(buffer, storageDesign.getFormattedNameList(tableListPart.getAllSubPartitionsTableSpaces()));
						appendStringWithSpace(buffer, ')');						
					}
				}	
			} else {				
				if (flag){
					appendHashSubPartitionTemplates(buffer, tableProxy, formatted);
				}else{
					appendListSubPartitionTemplates(buffer, tableProxy, formatted);
				}

				}
				
				// The range partitions are written with subpartitions enabled, so each partition
				// can carry its own hash or list subpartition list.
				appendPartitions(buffer, tableListPart, true, formatted);
			} else if ("HASH BY QUANTITY".equalsIgnoreCase(partType)) {
				appendStringWithSpace(buffer, "PARTITION");
				appendStringWithSpace(buffer, "BY");
				appendStringWithSpace(buffer, "HASH");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(tableListPart.getColumnList()));
				appendStringWithSpace(buffer, ')');
				appendNewLine(buffer,formatted,1);
				appendStringWithSpace(buffer, "PARTITIONS");
				// HASH BY QUANTITY writes PARTITIONS n, then STORE IN and OVERFLOW STORE IN lists
				// only when their tablespace strings are not empty.
				appendStringWithSpace(buffer, tableListPart.getHashPQuantity());
				if (!"".equals(tableListPart.getHashPTableSpaces())) {
					appendNewLine(buffer,formatted,1);
					appendStringWithSpace(buffer, "STORE IN");
					appendStringWithSpace(buffer, '(');
					appendStringWithSpace(buffer, storageDesign.getFormattedNameList(tableListPart.getAllHashPTableSpaces()));
					appendStringWithSpace(buffer, ')');					
				}
				if (!"".equals(tableListPart.getIOTOverflowHashPTS())){
					appendNewLine(buffer,formatted,1);
					appendStringWithSpace(buffer, "OVERFLOW");
					appendStringWithSpace(buffer, "STORE IN");				
					appendStringWithSpace(buffer, '(');
					appendStringWithSpace(buffer, storageDesign.getFormattedNameList(tableListPart.getAllIOTOverflowHashPTS()));
					appendStringWithSpace(buffer, ')');
				}
			} else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partType)) {
				appendStringWithSpace(buffer, "PARTITION");
				appendStringWithSpace(buffer, "BY");
				appendStringWithSpace(buffer, "HASH");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(tableListPart.getColumnList()));					
				appendStringWithSpace(buffer, ')');
				
				// HASH BY LIST OF PARTITIONS names each hash partition of the table proxy
				// explicitly.
				appendHashPartitions(buffer, tableProxy, formatted);
			
			} else if ("LIST".equalsIgnoreCase(partType)) {
				appendStringWithSpace(buffer, "PARTITION");
				appendStringWithSpace(buffer, "BY");
				appendStringWithSpace(buffer, "LIST");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(tableListPart.getColumnList()));					
				appendStringWithSpace(buffer, ')');
				
				appendListPartitions(buffer, tableProxy, formatted);
			}
		}
	}

	/**
	 * Writes SUBPARTITION TEMPLATE with one SUBPARTITION name VALUES (...) entry per list
	 * template; an empty value list becomes VALUES (DEFAULT). Nothing is written when there are no
	 * templates.
	 */
	private void appendListSubPartitionTemplates(StringBuffer buffer, TableProxyOraclev9i tableProxy, boolean formatted) {
		StorageObjectCollection listTemplates = tableProxy.getListStorageTemplates();
		
		ListStorageTemplatePartitionOraclev9i item = null;
		
		if (listTemplates.size() > 0) {
			appendNewLine(buffer,formatted,1);
			appendStringWithSpace(buffer, "SUBPARTITION");
			appendStringWithSpace(buffer, "TEMPLATE");
			appendNewLine(buffer,formatted,1);
			appendStringWithSpace(buffer, '(');
					
			for (int i = 0; i < listTemplates.size(); i++) {
				item = (ListStorageTemplatePartitionOraclev9i)listTemplates.getElement(i);
				
				if (i > 0) {
					appendStringWithSpace(buffer, ',');
				}
				
				appendNewLine(buffer,formatted,2);
				appendStringWithSpace(buffer, "SUBPARTITION");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(item.getName()));
				appendStringWithSpace(buffer, "VALUES");
				appendStringWithSpace(buffer, '(');
				if (!"".equalsIgnoreCase(item.getValueList())){
					appendStringWithSpace(buffer, item.getValueList());					
				}else{
					appendStringWithSpace(buffer, "DEFAULT");
				}
				appendStringWithSpace(buffer, ')');
				
				appendPartStorage(buffer, item, formatted);
			}
			
			appendNewLine(buffer,formatted,1);
			appendStringWithSpace(buffer, ')');
		}		
	}
	
	/**
	 * Hash templates are read from the same list template collection and each item is cast to
	 * HashPartitionOraclev9i; each entry is SUBPARTITION name followed by its storage.
	 */
	private void appendHashSubPartitionTemplates(StringBuffer buffer, TableProxyOraclev9i tableProxy, boolean formatted) {
		StorageObjectCollection hashTemplates = (StorageObjectCollection)tableProxy.getListStorageTemplates();
		
		if (hashTemplates.size() > 0) {
			appendNewLine(buffer,formatted,1);
			appendStringWithSpace(buffer, "SUBPARTITION");
			appendStringWithSpace(buffer, "TEMPLATE");
					
			boolean isFirst = true;
			for (Iterator hpt = tableProxy.getListStorageTemplates().iterator(); hpt.hasNext();) {
    			HashPartitionOraclev9i item = (HashPartitionOraclev9i) hpt.next();
				
				if (isFirst) {
					appendNewLine(buffer,formatted,1);
					appendStringWithSpace(buffer, '(');
					isFirst = false;
				} else {
					appendStringWithSpace(buffer, ',');
				}
				
				appendNewLine(buffer,formatted,1);
				appendStringWithSpace(buffer, "SUBPARTITION");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(item.getName()));
				
				appendPartStorage(buffer, item, formatted);
			}
			
			if (!isFirst) {
				appendNewLine(buffer,formatted,1);
				appendStringWithSpace(buffer, ')');
			}
		}
	}
	
	/**
	 * Writes storage for a hash partition or a list template: TABLESPACE, OVERFLOW TABLESPACE
	 * (hash partitions only), then LOB clauses. Other partition types write no tablespace or
	 * overflow.
	 */
	private void appendPartStorage(StringBuffer buffer, AbstractStorageObjectOracle partition, boolean formatted) {
		TableSpaceOracle tablespace = null;
		TableSpaceOracle iotOverflow = null;
		StorageObjectCollection lobStorages = null;		
		
		if (partition instanceof HashPartitionOraclev9i) {
			tablespace = ((HashPartitionOraclev9i)partition).getTableSpace();
			iotOverflow = ((HashPartitionOraclev9i)partition).getIotOverflowTablespace();
			lobStorages = ((HashPartitionOraclev9i)partition).getLobs();
		} else if (partition instanceof ListStorageTemplatePartitionOraclev9i) {
			tablespace = ((ListStorageTemplatePartitionOraclev9i)partition).getTablespace();
			lobStorages = ((ListStorageTemplatePartitionOraclev9i)partition).getLobs();
		}
		
		if (tablespace != null) {
			appendNewLine(buffer,formatted,2);
			appendStringWithSpace(buffer, "TABLESPACE");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(tablespace.getName()));
		} 
		
		if (iotOverflow != null) {
			appendNewLine(buffer,formatted,2);
			appendStringWithSpace(buffer, "OVERFLOW");
			appendStringWithSpace(buffer, "TABLESPACE");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(iotOverflow.getName()));
		} 
		
		if (lobStorages != null) {
			for (Iterator iterator = lobStorages.iterator(); iterator.hasNext();) {
				Object item = iterator.next();
				
				if (item instanceof LobStorageOraclev9i) {
					LobStorageOraclev9i lob = (LobStorageOraclev9i)item;
					
					// A LOB storage item is written when it has a tablespace or a non-blank
					// segment name; a hash partition LOB item needs a tablespace and is written
					// without a segment name.
					if (lob.getTableSpace() != null || !lob.getLobSegmentName().trim().equals("")) {
						appendNewLine(buffer, formatted, 2);
						appendLobPartitioningStorage(buffer, lob.getName(), lob.getColumn(), lob.getLobSegmentName(), lob.getTableSpace(), formatted);
					} 
				} else if (item instanceof HashPartitionLobItemOraclev9i) {
					HashPartitionLobItemOraclev9i lob = (HashPartitionLobItemOraclev9i)item;
					
					if (lob.getTableSpace() != null) {
						appendNewLine(buffer, formatted, 2);
						appendLobPartitioningStorage(buffer, lob.getName(), lob.getLobColumn(), "", lob.getTableSpace(), formatted);
					} 
				}
			}
		}
	}
	
	/**
	 * Writes list partitions in the proxy's order: PARTITION name VALUES (values, or DEFAULT when
	 * empty), segment storage, COMPRESS or NOCOMPRESS, and without a segment the tablespace and,
	 * while the design is open, logging. LOB storage is skipped for spatial tables.
	 */
	private void appendListPartitions(StringBuffer buffer, TableProxyOraclev9i tableProxy, boolean formatted) {
		boolean isFirst = true;			
		
		for (Iterator iterator = tableProxy.getPartitions().iterator(); iterator.hasNext();) {
			ListPartitionOraclev9i item = (ListPartitionOraclev9i)iterator.next();
			if (isFirst) {
				appendNewLine(buffer,formatted,1);
				appendStringWithSpace(buffer, '(');
				appendNewLine(buffer,formatted,1);
				isFirst = false;
			} else {
				appendStringWithSpace(buffer, ',');
				appendNewLine(buffer,formatted,1);
			}
			
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(item.getName()));
			appendStringWithSpace(buffer, "VALUES");
			appendStringWithSpace(buffer, '(');
			if (!"".equalsIgnoreCase(item.getColumns())){
				appendStringWithSpace(buffer, item.getColumns());
			}else{
				appendStringWithSpace(buffer, "DEFAULT");
			}
			appendStringWithSpace(buffer, ')');
			
			if (item.getSegment() != null) {
				appendSegment(buffer,(SegmentOraclev9i)item.getSegment(), true, formatted, item.getTablespace(),item.getLogging());
			} 

			if (item.getDataSegmentCompression().equalsIgnoreCase("NO")) {
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, "NOCOMPRESS");
			} else if (item.getDataSegmentCompression().equalsIgnoreCase("YES")) {
				appendNewLine(buffer, formatted, 1);
				appendStringWithSpace(buffer, "COMPRESS");
			}
			
			if (item.getSegment() == null) {
				if (item.getTablespace() != null) {						
					appendNewLine(buffer,formatted,1);
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(item.getTablespace().getName()));
				} 
				
				if(storageDesign.isOpen()){
			    	if (item.getLogging().equalsIgnoreCase("YES")){
			    		appendNewLine(buffer,formatted,1);
			        	appendStringWithSpace(buffer, "LOGGING");               	
			        }else if (item.getLogging().equalsIgnoreCase("NO")){
			        	appendNewLine(buffer,formatted,1);
			        	appendStringWithSpace(buffer, "NOLOGGING");               	
			        }				
				}
			}
			
			if (!((Table)tableObj.getObject()).isSpatialTable()){
				
				for (Iterator lobIt = item.getLobStorages().iterator(); lobIt.hasNext();) {
					LobStorageOracle lob = (LobStorageOracle)lobIt.next();
					appendLobStorage(buffer, (LobStorageOraclev9i)lob, formatted);
				}	
					
			}

		}
		
		if (!isFirst) {
			appendNewLine(buffer,formatted,1);
			appendStringWithSpace(buffer, ')');
		}
	}
	
	/**
	 * Takes every partition of the design, sorts them by position and writes those whose partition
	 * list is this very list object; partitions without a list or belonging to another list are
	 * skipped. Each gets VALUES LESS THAN (values) and then segment storage, an OVERFLOW segment,
	 * or tablespace and logging.
	 */
	private void appendPartitions(StringBuffer buffer, PartitionListOraclev9i tableListPart, boolean subPartitions, boolean formatted) {
		boolean isFirst = true;
		StorageDesignOraclev9i partitionStorageDesign = (StorageDesignOraclev9i)tableListPart.getStorageDesign();
		Object[] arr = partitionStorageDesign.getPartitionSet().toArray();
		Arrays.sort(arr, new PossitionComparator());
		List tableListPartitions = new ArrayList();
		for (int i=0;i<arr.length;i++){
			tableListPartitions.add(arr[i]);
		}

		for (Iterator iterator = tableListPartitions.iterator(); iterator.hasNext();) {
			PartitionOracle item = (PartitionOracle)iterator.next();
			if (item.getPartitionList() != null) {
				if (item.getPartitionList() != tableListPart) {
					continue;
				}
			} else {
				continue;
			}
			
			if (isFirst) {
				appendNewLine(buffer,formatted,1);
				appendStringWithSpace(buffer, '(');
				appendNewLine(buffer,formatted,1);
				isFirst = false;
			} else {
				appendStringWithSpace(buffer, ',');
				appendNewLine(buffer,formatted,1);
			}
			
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(item.getName()));
			appendStringWithSpace(buffer, "VALUES LESS THAN");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, item.getValueList());
			appendStringWithSpace(buffer, ')');
			
			if (item.getSegment() != null) {
				appendSegment(buffer,(SegmentOraclev9i)item.getSegment(), true, formatted, item.getTableSpace(),item.getLogging());
			} else if (item.getIOTOverflowSegment() != null) {
				appendStringWithSpace(buffer, "OVERFLOW");
				appendSegment(buffer,(SegmentOraclev9i)item.getIOTOverflowSegment(), true, formatted, item.getTableSpace(),item.getLogging());
			} else {
				if (item.getTableSpace() != null) {
					appendNewLine(buffer,formatted,2);
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(item.getTableSpace().getName()));
				}
				// A logging value other than NO or YES writes nothing here.
				if(item.getLogging().equalsIgnoreCase("NO")) {
					appendNewLine(buffer,formatted,2);
					appendStringWithSpace(buffer, "NOLOGGING");
				} else if (item.getLogging().equalsIgnoreCase("YES")){
					appendNewLine(buffer,formatted,2);
					appendStringWithSpace(buffer, "LOGGING");
				}
			}
			
			if (!((Table)tableObj.getObject()).isSpatialTable()){
				
				for (Iterator lobIt = item.getLobs().iterator(); lobIt.hasNext();) {
					LobStorageOracle lob = (LobStorageOracle)lobIt.next();
					appendLobStorage(buffer, (LobStorageOraclev9i)lob, formatted);
				}	
				
			}

			// When subpartitions are wanted, explicit hash subpartitions are tried first; only if
			// none were written does the code fall back to a SUBPARTITIONS count (when above 0) or
			// to the partition's list subpartitions.
			boolean appended = false;
			
			if (subPartitions)
				appended = appendHashSubPartitions(buffer, (PartitionOraclev9i) item, tableListPart, formatted);
			
			if (subPartitions && !appended) {
				if (item.getSubPartitionsQuantity() > 0) {
					appendNewLine(buffer,formatted,1);
					appendStringWithSpace(buffer, "SUBPARTITIONS");
					appendStringWithSpace(buffer, item.getSubPartitionsQuantity());
					if (!"".equalsIgnoreCase(item.getSubPartitionsTableSpaces())) {
						appendNewLine(buffer,formatted,1);
						appendStringWithSpace(buffer, "STORE IN");
						appendStringWithSpace(buffer, '(');
						appendStringWithSpace(buffer, storageDesign.getFormattedNameList(item.getAllSubPartitionsTableSpaces()));
						appendStringWithSpace(buffer, ')');
					}
				} else if(item.getListPartitions().size() > 0){
					// Reusing isFirst for the inner list is harmless: the list is non-empty, so
					// the flag ends false again, which is the state the outer loop had before.
					isFirst = true;
					ListStorageTemplatePartitionOraclev9i list = null;
					appendNewLine(buffer,formatted,1);
					appendStringWithSpace(buffer, '(');
     	
					for (Iterator iterator1 = item.getListPartitions().iterator(); iterator1.hasNext();) {
						list = (ListStorageTemplatePartitionOraclev9i) iterator1.next();
						
						if (isFirst) {
						isFirst = false;
						} else {
						appendStringWithSpace(buffer, ',');
						}
						
						appendNewLine(buffer,formatted,2);
						appendStringWithSpace(buffer, "SUBPARTITION");
						appendStringWithSpace(buffer, storageDesign.getFormatedName(list.getName()));
						appendStringWithSpace(buffer, "VALUES");
						appendStringWithSpace(buffer, '(');
						appendStringWithSpace(buffer, list.getValueList());	
						appendStringWithSpace(buffer, ')');
    			
						appendPartStorage(buffer, list, formatted);
					}
					appendNewLine(buffer,formatted,1);
					appendStringWithSpace(buffer, ')');
				}
			}
		}		
		
		if (!isFirst) {
			appendNewLine(buffer,formatted,1);
			appendStringWithSpace(buffer, ')');
		}
	}
	
	/**
	 * Used only when the subpartition template setting is "NO". It scans every hash partition of
	 * the design for those whose getSubPartitionOf is this partition object and writes them as
	 * SUBPARTITION entries in parentheses. The return value tells appendPartitions whether to fall
	 * back to the count or list form.
	 */
	private boolean appendHashSubPartitions(StringBuffer buffer,	PartitionOraclev9i partition, PartitionListOraclev9i tableListPart, boolean formatted) {
		boolean isFirst = true;
		boolean appended = false;
		
		if (tableListPart.getUseSubpartStorageTemplate().equalsIgnoreCase("NO")) {
			StorageDesignOracle partitionStorageDesign = (StorageDesignOracle)partition.getStorageDesign();
			for (Iterator iterator = partitionStorageDesign.getHashPartitionSet().iterator(); iterator.hasNext();) {
				HashPartitionOraclev9i item = (HashPartitionOraclev9i) iterator.next();
				if (item.getSubPartitionOf() == partition) {
					if (isFirst) {
						appendNewLine(buffer,formatted,1);
						appendStringWithSpace(buffer, '(');
						isFirst = false;
						appended = true;
					} else {
						appendStringWithSpace(buffer, ',');
						appendNewLine(buffer,formatted,1);
					}

					appendStringWithSpace(buffer, "SUBPARTITION");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(item.getName()));
					appendPartStorage(buffer, item, formatted);
				}
			}
			
			if (!isFirst) {
				appendStringWithSpace(buffer, ')');
			}
		}
		
		return appended;		
	}

	/**
	 * Writes the table's hash partitions as PARTITION name [TABLESPACE ts] plus their LOB items,
	 * inside parentheses that are opened by the first partition and closed only if one was
	 * written.
	 */
	private boolean appendHashPartitions(StringBuffer buffer, TableProxyOraclev9i tableProxy, boolean formatted) {
		boolean isFirst = true;
		boolean appended = false;
			
		for (Iterator iterator = tableProxy.getPartitions().iterator(); iterator.hasNext();) {
			HashPartitionOraclev9i item = (HashPartitionOraclev9i)iterator.next();
			if (isFirst) {
				appendNewLine(buffer,formatted,1);
				appendStringWithSpace(buffer, '(');
				appendNewLine(buffer,formatted,1);
				isFirst = false;
				appended = true;
			} else {
				appendStringWithSpace(buffer, ',');
				appendNewLine(buffer,formatted,1);
			}
			
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(item.getName()));
			if (item.getTableSpace() != null) {						
				appendStringWithSpace(buffer, "TABLESPACE");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(item.getTableSpace().getName()));
			} 
			
			appendHashPLobItems(buffer, item, formatted);
		}
		
		if (!isFirst) {
			appendNewLine(buffer,formatted,1);
			appendStringWithSpace(buffer, ')');
		}
		
		return appended;		
	}	
	
	/**
	 * Finds the LOB items of this hash partition by comparing string forms of the partitions, and
	 * writes a LOB storage line for each match.
	 */
	private void appendHashPLobItems(StringBuffer buffer, HashPartitionOraclev9i hashPartition, boolean formatted) {
		StorageDesignOraclev9i partitionStorageDesign = (StorageDesignOraclev9i)hashPartition.getStorageDesign();
		HashPartitionLobItemSetOraclev9i hashPLobItems = (HashPartitionLobItemSetOraclev9i)partitionStorageDesign.getHashPartitionLobItemSet();
		for (Iterator iterator = hashPLobItems.iterator(); iterator.hasNext();) {
			HashPartitionLobItemOraclev9i item = (HashPartitionLobItemOraclev9i) iterator.next();
			if (item.getHashPartition() != null) {
				if (item.getHashPartition().toString().equalsIgnoreCase(hashPartition.toString())) {
					appendNewLine(buffer,formatted,2);					
					appendLobPartitioningStorage(buffer, item.getName(), item.getLobColumn(), "", item.getTableSpace(), formatted);
				} 
			}
		}
	}
	
	/**
	 * Writes LOB (column) STORE AS with an optional segment name and an optional (TABLESPACE ts).
	 * A missing column name writes an error comment and counts an error instead of the column.
	 * With no segment name and no tablespace the LOB name is used as the segment, so "STORE AS" is
	 * not left empty; with a tablespace and no segment name only the tablespace part follows.
	 */
	private void appendLobPartitioningStorage(StringBuffer buffer, String lobName, Object lobColumn, String lobSegmentName, TableSpaceOracle tablespace, boolean formatted) {
		appendStringWithSpace(buffer, "LOB");
		appendStringWithSpace(buffer, '(');
		
		String columnName = "";

		if (lobColumn != null) {
			columnName = lobColumn.toString();
		}
		
		if (columnName.length()>0){
			appendStringWithSpace(buffer, storageDesign.getFormatedName(columnName));
		}
		else{
			appendNewLine(buffer, formatted, 0);
			buffer.append("--  ERROR: Lob ");
			buffer.append(lobName);
			buffer.append(" has no Column specified");
			CDDLFileMaker.incrementErrors();
		}
								
		appendStringWithSpace(buffer, ')');
		appendStringWithSpace(buffer, "STORE AS");					

		if (!lobSegmentName.equalsIgnoreCase("")){
			appendStringWithSpace(buffer, storageDesign.getFormatedName(lobSegmentName));
		}else{
			if (tablespace == null) {
				appendStringWithSpace(buffer, storageDesign.getFormatedName(lobName));
			}
		}
		
		if (tablespace != null) {
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, "TABLESPACE");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(tablespace.getName()));
			appendStringWithSpace(buffer, ')');
		} 	
	}

	/**
	 * Writes the full LOB storage clause for a column: tablespace, a STORAGE block, CHUNK,
	 * RETENTION or PCTVERSION, FREEPOOLS, storage in row, cache and logging. INITIAL and NEXT
	 * appear only when above 0.
	 */
	private void appendLobStorage(StringBuffer buffer, LobStorageOraclev9i lobStorageOracle, boolean formatted) {
		if (lobStorageOracle != null) {
			appendNewLine(buffer,formatted,1);
			appendStringWithSpace(buffer, "LOB");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, storageDesign.getFormatedName(lobStorageOracle.getColumn()));
			appendStringWithSpace(buffer, ')');
			appendStringWithSpace(buffer, "STORE AS");
			appendNewLine(buffer,formatted,1);
			appendStringWithSpace(buffer,'(');
			appendNewLine(buffer,formatted,2);
			if (lobStorageOracle.getTableSpace() != null) {
				appendStringWithSpace(buffer, "TABLESPACE");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(lobStorageOracle.getTableSpace().getName()));
				appendNewLine(buffer,formatted,2);
			}
			appendStringWithSpace(buffer, "STORAGE");
			appendStringWithSpace(buffer, '(');
			appendNewLine(buffer,formatted,3);
			
			if (lobStorageOracle.getSCInitialExtent() > 0) {
				appendStringWithSpace(buffer, "INITIAL");
				appendStringWithSpace(buffer, lobStorageOracle.getSCInitialExtent());
				appendNewLine(buffer,formatted,3);
			}
			
			if (lobStorageOracle.getSCNextExtent() > 0) {
				appendStringWithSpace(buffer, "NEXT");
				appendStringWithSpace(buffer, lobStorageOracle.getSCNextExtent());
				appendNewLine(buffer,formatted,3);
			}

			appendStringWithSpace(buffer, "PCTINCREASE");			
			appendStringWithSpace(buffer, lobStorageOracle.getSCPctIncrease());
			appendNewLine(buffer,formatted,3);
			appendStringWithSpace(buffer, "MINEXTENTS");		
			appendStringWithSpace(buffer, lobStorageOracle.getSCMinExtents());
			appendNewLine(buffer,formatted,3);
			appendStringWithSpace(buffer, "MAXEXTENTS");
			appendStringWithSpace(buffer, lobStorageOracle.getSCMaxExtents());
			appendNewLine(buffer,formatted,3);
			appendStringWithSpace(buffer, "FREELISTS");
			appendStringWithSpace(buffer, lobStorageOracle.getSCFreeLists());
			// FREELIST GROUPS is written for more than one group, and FREEPOOLS further down only
			// when there is at most one group and freepools is above 0, so the two never appear
			// together.
			if (lobStorageOracle.getSCFreelistGroups() > 1) {
				appendNewLine(buffer,formatted,3);
				appendStringWithSpace(buffer, "FREELIST");
				appendStringWithSpace(buffer, "GROUPS");
				appendStringWithSpace(buffer, lobStorageOracle.getSCFreelistGroups());										
			}
			appendNewLine(buffer,formatted,3);			
			appendStringWithSpace(buffer, "BUFFER_POOL");
			appendStringWithSpace(buffer, lobStorageOracle.getSCBufferPool());
			
			appendNewLine(buffer,formatted,2);
			appendStringWithSpace(buffer, ')');
			appendNewLine(buffer,formatted,2);
		
			if (lobStorageOracle.getChunk() > 0) {
				appendStringWithSpace(buffer, "CHUNK");
				appendStringWithSpace(buffer, lobStorageOracle.getChunk());
				appendNewLine(buffer,formatted,2);
			} 
			if ((lobStorageOracle.getOldVersions()).equalsIgnoreCase("RETENTION")) {
				appendStringWithSpace(buffer, "RETENTION");											
			} else {
				appendStringWithSpace(buffer, "PCTVERSION");
				appendStringWithSpace(buffer, lobStorageOracle.getPCTVersion());
			}
			if (lobStorageOracle.getSCFreelistGroups() <= 1 && lobStorageOracle.getFreepools() > 0) {
				appendNewLine(buffer,formatted,2);
				appendStringWithSpace(buffer, "FREEPOOLS");
				appendStringWithSpace(buffer, lobStorageOracle.getFreepools());					
			}
			appendNewLine(buffer,formatted,2);
			if ("ENABLE".equalsIgnoreCase(lobStorageOracle.getStorageInRow())) {
				appendStringWithSpace(buffer, "ENABLE");
			} else {
				appendStringWithSpace(buffer, "DISABLE");
			}
			buffer.append("STORAGE IN ROW");
			appendNewLine(buffer,formatted,2);
			appendStringWithSpace(buffer, lobStorageOracle.getCache());
			
			// LOGGING or NOLOGGING is added only when the cache value is not CACHE.
			if(!"CACHE".equalsIgnoreCase(lobStorageOracle.getCache())){
				if ("YES".equalsIgnoreCase(lobStorageOracle.getLogging())) {
					appendStringWithSpace(buffer, "LOGGING");
				} else if ("NO".equalsIgnoreCase(lobStorageOracle.getLogging())) {
					appendStringWithSpace(buffer, "NOLOGGING");
				}
			}
			appendNewLine(buffer,formatted,1);
			appendStringWithSpace(buffer, ')');
		}
	}
	
	/**
	 * Writes physical attributes of a segment. PCTUSED is written only when asked (table-like
	 * segments pass true, index segments false), and INITRANS and MAXTRANS only when above 1. An
	 * explicit tablespace wins over the segment's own. Logging: an empty string writes nothing,
	 * "NO" writes NOLOGGING and any other value writes LOGGING. The STORAGE block follows with
	 * INITIAL and NEXT only when above 0.
	 */
	private void appendSegment(StringBuffer buffer, SegmentOraclev9i segment, boolean pctUsed, boolean formatted, TableSpaceOracle ts, String logging) {
		if (segment != null) {
			appendNewLine(buffer,formatted,2);
			appendStringWithSpace(buffer, "PCTFREE");
			appendStringWithSpace(buffer, segment.getPCTFree());
			
			if (pctUsed) {
				appendNewLine(buffer,formatted,2);
				appendStringWithSpace(buffer, "PCTUSED");
				appendStringWithSpace(buffer, segment.getPCTUsed());
			}
			
			if (segment.getInitrans() > 1) {
				appendNewLine(buffer,formatted,2);
				appendStringWithSpace(buffer, "INITRANS");
				appendStringWithSpace(buffer, segment.getInitrans());
			}
			
			if (segment.getMaxTrans() > 1) {
				appendNewLine(buffer,formatted,2);
				appendStringWithSpace(buffer, "MAXTRANS");
				appendStringWithSpace(buffer, segment.getMaxTrans());
			}

			if (ts != null) {
				appendNewLine(buffer,formatted,2);
				appendStringWithSpace(buffer, "TABLESPACE");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(ts.getName()));
			} else if (segment.getTableSpace() != null) {
				appendNewLine(buffer,formatted,2);
				appendStringWithSpace(buffer, "TABLESPACE");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(segment.getTableSpace().getName()));
			}
			
			if (!"".equals(logging)) {
				appendNewLine(buffer,formatted,2);
				if (logging.equalsIgnoreCase("NO")){
					appendStringWithSpace(buffer, "NOLOGGING");
				}else{
					appendStringWithSpace(buffer, "LOGGING");
				}
			}
			
			appendNewLine(buffer,formatted,2);
			appendStringWithSpace(buffer, "STORAGE");
			appendStringWithSpace(buffer, '(');
			appendNewLine(buffer,formatted,2);
			if (segment.getSCInitialExtent() > 0) {
				appendStringWithSpace(buffer, "INITIAL");
				appendStringWithSpace(buffer, segment.getSCInitialExtent());
				appendNewLine(buffer,formatted,2);
			}
			if (segment.getSCNextExtent() > 0) {
				appendStringWithSpace(buffer, "NEXT");
				appendStringWithSpace(buffer, segment.getSCNextExtent());
				appendNewLine(buffer,formatted,2);
			}
			appendStringWithSpace(buffer, "PCTINCREASE");			
			appendStringWithSpace(buffer, segment.getSCPctIncrease());
			appendNewLine(buffer,formatted,2);
			appendStringWithSpace(buffer, "MINEXTENTS");		
			appendStringWithSpace(buffer, segment.getSCMinExtents());
			appendNewLine(buffer,formatted,2);
			appendStringWithSpace(buffer, "MAXEXTENTS");
			appendStringWithSpace(buffer, segment.getSCMaxExtents());
			appendNewLine(buffer,formatted,2);
			appendStringWithSpace(buffer, "FREELISTS");
			appendStringWithSpace(buffer, segment.getSCFreeLists());
			appendNewLine(buffer,formatted,2);											
			appendStringWithSpace(buffer, "FREELIST");
			appendStringWithSpace(buffer, "GROUPS");
			appendStringWithSpace(buffer, segment.getSCFreelistGroups());									
			appendNewLine(buffer,formatted,2);
			appendStringWithSpace(buffer, "BUFFER_POOL");
			appendStringWithSpace(buffer, segment.getSCBufferPool());
			appendNewLine(buffer,formatted,1);
			appendStringWithSpace(buffer, ')');
		}
	}
	
	/**
	 * A tablespace whose name is "[NONE]" in any case is treated as no tablespace and not written.
	 */
	private void appendTableSpace(StringBuffer buffer, TableProxyOraclev9i tableProxy, boolean formatted) {
		TableSpaceOracle ts = tableProxy.getTableSpace();
		if (ts != null && !"[NONE]".equalsIgnoreCase(ts.getName())) {
			appendNewLine(buffer,formatted,1);
			appendStringWithSpace(buffer, "TABLESPACE");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(ts.getName()));
		}
	}

	/**
	 * Writes organization and storage for a table that is not in a cluster. An index-organized
	 * table gets ORGANIZATION INDEX and its IOT options; a heap table can get COMPRESS. Segment
	 * storage replaces the plain tablespace and logging when a segment exists. ROW MOVEMENT is
	 * added for partitioned tables.
	 */
	private void appendOrganization(StringBuffer buffer, TableProxyOraclev9i tableProxy, boolean formatted) {
		SegmentOraclev9i iotOverflow;
		if ("INDEX".equalsIgnoreCase(tableProxy.getOrganization())) {
			appendNewLine(buffer,formatted,1);
			appendStringWithSpace(buffer, "ORGANIZATION");
			appendStringWithSpace(buffer, "INDEX");
		}
		if (tableProxy.getSegment() == null) {
			appendTableSpace(buffer, tableProxy, formatted);
			if ("YES".equalsIgnoreCase(tableProxy.getLogging())) {
				appendStringWithSpace(buffer, "LOGGING");
			} else if ("NO".equalsIgnoreCase(tableProxy.getLogging())){
				appendStringWithSpace(buffer, "NOLOGGING");
			} 
		} else {
			appendSegment(buffer,(SegmentOraclev9i)tableProxy.getSegment(), true, formatted, tableProxy.getTableSpace(),tableProxy.getLogging());
		}
		
		if ("INDEX".equalsIgnoreCase(tableProxy.getOrganization())) {
			if(tableProxy.getIOTMappingTable().equalsIgnoreCase("YES")){
				appendNewLine(buffer,formatted,1);
				appendStringWithSpace(buffer, "MAPPING TABLE");
			}
			
			// PCTTHRESHOLD and COMPRESS for an index-organized table are written only for values
			// above 0.
			if(tableProxy.getIotPctThreshold() > 0) {
				appendNewLine(buffer,formatted,1);
				appendStringWithSpace(buffer, "PCTTHRESHOLD");
				appendStringWithSpace(buffer, tableProxy.getIotPctThreshold());
			}
			
			if (tableProxy.getIotCompress() > 0) {
				appendNewLine(buffer,formatted,1);
				appendStringWithSpace(buffer, "COMPRESS");
				appendStringWithSpace(buffer, tableProxy.getIotCompress());
			} 
				
			iotOverflow = (SegmentOraclev9i)tableProxy.getIotOverflowSegment();
			// The OVERFLOW keyword is written when there is an overflow segment or an INCLUDING
			// column; its segment, when present, falls back to the table's tablespace if it has
			// none of its own.
			if ((iotOverflow != null) || tableProxy.getIotIncluding() != null) {
				appendNewLine(buffer,formatted,1);					
				if(tableProxy.getIotIncluding() != null) {
					appendStringWithSpace(buffer,"INCLUDING");
					appendStringWithSpace(buffer,storageDesign.getFormatedName(tableProxy.getIotIncluding().getName()));
					appendNewLine(buffer,formatted,1);						
				}
				appendStringWithSpace(buffer,"OVERFLOW");
				if (iotOverflow != null){
					TableSpaceOracle ts = iotOverflow.getTableSpace();
					if(ts == null){
						ts = tableProxy.getTableSpace();
					}
					appendSegment(buffer,iotOverflow,true, formatted, ts, tableProxy.getLogging());
				}
			}
		} else if (tableProxy.getDataSegmentCompression().equalsIgnoreCase("YES")) {
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "COMPRESS");
		}
		
		if ("YES".equalsIgnoreCase(tableProxy.getPartitioned())) {
			appendNewLine(buffer, formatted, 1);
			// Any row movement value other than ENABLE writes DISABLE ROW MOVEMENT.
			if("ENABLE".equalsIgnoreCase(tableProxy.getParttitionedRowMovement())){
				appendStringWithSpace(buffer, "ENABLE");
			}else{
				appendStringWithSpace(buffer, "DISABLE");
			}
			
			appendStringWithSpace(buffer, "ROW MOVEMENT");			
		}
	} 
	
	/**
	 * A clustered table gets CLUSTER name (columns) and nothing else; organization, tablespace and
	 * LOB storage are written only for tables without a cluster, and LOB storage is skipped for
	 * spatial tables.
	 */
	private void appendCluster(StringBuffer buffer, TableProxyOraclev9i tableProxy, boolean formatted) {
		ClusterOraclev9i cluster = (ClusterOraclev9i)tableProxy.getCluster();
		if (cluster != null) {
			appendNewLine(buffer,formatted,1);
			appendStringWithSpace(buffer, "CLUSTER");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(cluster.getLongName()));
			if (!"".equalsIgnoreCase(tableProxy.getClusterColumns())) {
				appendStringWithSpace(buffer,'(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(tableProxy.getAllClusterColumns()));		
				appendStringWithSpace(buffer,')');
			}
		} else {
			appendOrganization(buffer, tableProxy, formatted);
			
			if (!((Table)tableObj.getObject()).isSpatialTable()){
				for (int i = 0; i < tableProxy.getLobStorages().size(); i++) {
					LobStorageOraclev9i lob = (LobStorageOraclev9i)tableProxy.getLobStorages().getElement(i);
					appendLobStorage(buffer, lob, formatted);
				}
			}

		}
	} 
	
	/**
	 * Writes ALTER TABLE ... ADD CONSTRAINT name UNIQUE (columns) with the same deferrable,
	 * enable, validate and using-index rules as the primary key. Here the header is taken after
	 * the UNIQUE keyword, and the column text is appended without a leading space.
	 */
	private void appendUniqueDefinition(StringBuffer buffer, TableProxyOracle tableProxy,	UniqueOraclev9i uniqueKey, boolean formatted, StringBuffer columns) {
		StringBuffer statement = new StringBuffer();
		String alterStatement = ""; 
		
		appendNewLine(buffer,formatted,0);
		
		if (uniqueKey.isCommentChanged() && !"".equalsIgnoreCase(uniqueKey.getComment())){
			appendComment(buffer, uniqueKey);	
		}else{
			if (!"".equalsIgnoreCase(uniqueKey.getObject().getComment())){
				appendComment(buffer, uniqueKey.getObject());	
			}
		}		
		
		String ukName = uniqueKey.getName();	      
        if (ukName.length() > (tableProxy.getMaxNameLength())) {
            appendNewLine(buffer, formatted, 0);
            appendStringWithSpace(buffer, "--  ERROR: UK name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")");
            appendNewLine(buffer, formatted, 0);
            CDDLFileMaker.incrementErrors();
        } 
        
        appendStringWithSpace(statement, "ALTER");
		appendStringWithSpace(statement, "TABLE");
		appendStringWithSpace(statement, getTableName(tableObj));
		appendNewLine(statement, formatted, 1);
		appendStringWithSpace(statement, "ADD");
		appendStringWithSpace(statement, "CONSTRAINT");
		ukName = storageDesign.getFormatedName(ukName);
		appendStringWithSpace(statement, ukName);
		appendStringWithSpace(statement, "UNIQUE");
		
		alterStatement = statement.toString();
		
		appendStringWithSpace(statement, '(');
		appendString(statement, columns);
		appendStringWithSpace(statement, ')');
		
		if (!"NO".equalsIgnoreCase(uniqueKey.getDeferrable())){
			appendStringWithSpace(statement, "DEFERRABLE");
			if ("DEFERRED".equalsIgnoreCase(uniqueKey.getInitially())) {
			appendStringWithSpace(statement, "INITIALLY");
			appendStringWithSpace(statement, "DEFERRED");
		}
		}
		if (!"YES".equalsIgnoreCase(uniqueKey.getEnable())){
			appendStringWithSpace(statement, "DISABLE");
		if ("YES".equalsIgnoreCase(uniqueKey.getValidate())) {
			appendStringWithSpace(statement, "VALIDATE");
		}
		}
		
		if (!"YES".equalsIgnoreCase(uniqueKey.getValidate())){
			appendStringWithSpace(statement, "NOVALIDATE");
		}
		
		if (!"NO".equalsIgnoreCase(uniqueKey.getUsingIndex())){
			appendUniqueUsingIndex(statement, uniqueKey, formatted);
		}
		
		appendToBuffer(buffer, statement, alterStatement);
		
		appendLineFinisher(statement, formatted);
		
		appendToBuffer(buffer, statement, alterStatement);
		CDDLFileMaker.incrementAlterTable();
	}
	
	/**
	 * For each permission in the design that targets this table proxy it writes up to three kinds
	 * of GRANT: the plain privileges, the privileges with grant option, and one column-level grant
	 * per listed column. Each grant is preceded by the permission's comment and flushed with a
	 * "GRANT ON x TO y" header built from long names.
	 */
	private void appendPermissions(StringBuffer buffer, TableProxyOracle tableProxy, boolean formatted) {
		StringBuffer statement = new StringBuffer();
		String alterStatement = ""; 
		boolean isFirst = true;
		
		StorageDesignOracle permissionsStorageDesign = (StorageDesignOracle)tableProxy.getStorageDesign();
		for (Iterator it = permissionsStorageDesign.getPermissionsSet().iterator(); it.hasNext();) {
			PermissionsOraclev9i item = (PermissionsOraclev9i)it.next();
			if (item.getTable() != null && item.getTable().equals(tableProxy) && 
					!item.getPrivileges().equalsIgnoreCase("")) {
				appendNewLine(buffer, formatted, 0);
				appendNewLine(buffer, formatted, 0);
				appendComment(buffer, item);
				appendStringWithSpace(statement, "GRANT");						
				appendPrivileges(statement, item);
				appendObject(statement, item, formatted);				
				appendTo(statement, item);
				appendHierrarchyOption(statement, item, formatted);
				alterStatement = "GRANT ON "+getPermissionsON(item);
				alterStatement += " TO "+getPermissionsTO(item);
				appendToBuffer(buffer, statement, alterStatement);
				appendNewLine(statement, formatted, 0);
				statement.append(';');
				appendNewLine(statement, formatted, 0);
				appendToBuffer(buffer, statement, alterStatement);
			} 	
			if (item.getTable() != null && item.getTable().equals(tableProxy) && 
	    			!item.getPrivilegesWithGrantOption().equalsIgnoreCase("")) {
				appendNewLine(buffer, formatted, 0);
				appendNewLine(buffer, formatted, 0);
				appendComment(buffer, item);	
				appendStringWithSpace(statement, "GRANT");
				appendPrivilegesWithGrantOption(statement, item);
				appendObject(statement, item, formatted);
				appendTo(statement, item);
				appendGrantOption(statement, item);	
				appendHierrarchyOption(statement, item, formatted);
				alterStatement = "GRANT ON "+getPermissionsON(item);
				alterStatement += " TO "+getPermissionsTO(item);
				appendToBuffer(buffer, statement, alterStatement);
				appendNewLine(statement, formatted, 0);
				statement.append(';');
				appendNewLine(statement, formatted, 0);
				appendToBuffer(buffer, statement, alterStatement);
			}
				
			if (item.getColumnsTable() != null && item.getColumnsTable().equals(tableProxy) && 
					!item.getColumns().isEmpty()) {
				ArrayList columns = item.getColumns();
				for (int i=0; i < columns.size(); i++) {
					appendNewLine(buffer, formatted, 0);
					appendNewLine(buffer, formatted, 0);
					appendComment(buffer, item);
					appendStringWithSpace(statement, "GRANT");

					// Column grants read the privileges stored for that column name and place the
					// formatted column name in parentheses after them.
					appendStringWithSpace(statement, item.getPrivs((String)columns.get(i)).trim());
					appendStringWithSpace(statement, '(');
					appendStringWithSpace(statement, storageDesign.getFormatedName(columns.get(i).toString()));
					appendStringWithSpace(statement, ')');
					appendObject(statement, item, formatted);				
					appendTo(statement, item);
					appendGrantOption(statement, item);	
					appendHierrarchyOption(statement, item, formatted);
					alterStatement = "GRANT ON "+getPermissionsON(item);
					alterStatement += " TO "+getPermissionsTO(item);
					appendToBuffer(buffer, statement, alterStatement);
					appendNewLine(statement, formatted, 0);
					statement.append(';');
					appendNewLine(statement, formatted, 0);
					appendToBuffer(buffer, statement, alterStatement);
				}
			}
		}
		if (!isFirst) {
			appendDropPackage(buffer, storageDesign.getFormatedName(tableProxy.getUser().getName()), formatted);
		}
	}
	
	/**
	 * The grantee for the header: the user's long name when set, else the role's, else an empty
	 * string.
	 */
	private String getPermissionsTO(PermissionsOraclev9i permissions) {
		if (permissions.getUser() != null) {
			return permissions.getUser().getLongName();
		} else if (permissions.getRole() != null) {
			return permissions.getRole().getLongName();
		}
		return ""; 
	}	

	/**
	 * The granted object for the header: the first non-null one in the order table, view,
	 * sequence, snapshot, procedure, directory, structured type, collection type, external table;
	 * an empty string when none is set.
	 */
	private String getPermissionsON(PermissionsOraclev9i permissions) {
		if (permissions.getTable() != null) {
			return permissions.getTable().getLongName();
		} else if (permissions.getView() != null) {
			return permissions.getView().getLongName();
		} else if (permissions.getSequence() != null) {
			return permissions.getSequence().getLongName();
		} else if (permissions.getSnapshot() != null) {
			return permissions.getSnapshot().getLongName();
		} else if (permissions.getProc() != null) {
			return permissions.getProc().getLongName();
		} else if (permissions.getDirectoryOracle() != null) {
			return permissions.getDirectoryOracle().getLongName();
		} else if (permissions.getStructuredTypeOracle() != null) {
			return permissions.getStructuredTypeOracle().getLongName();
		} else if (permissions.getCollectionTypeOracle() != null) {
			return permissions.getCollectionTypeOracle().getLongName();
		} else if (permissions.getExternalTableOracle() != null) {
			return permissions.getExternalTableOracle().getLongName();
		} 
		return ""; 
	}
	
	private void appendPrivileges(StringBuffer buffer, PermissionsOraclev9i item) {	
		String privs = item.getPrivileges();	
		buffer.append(privs);					
	}

	private void appendPrivilegesWithGrantOption(StringBuffer buffer,PermissionsOraclev9i item) {
		String privs = item.getPrivilegesWithGrantOption();	
		buffer.append(privs);			
	}
	
	/**
	 * Writes ON with the table name chosen in the comparison, not the proxy's long name, and only
	 * when the permission has a table.
	 */
	private void appendObject(StringBuffer buffer, PermissionsOraclev9i item,boolean formatted){
		if (item.getTable() != null) {
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "ON");
			appendStringWithSpace(buffer, getTableName(tableObj));
		}					
	}
	
	/**
	 * A public grant writes TO PUBLIC. Otherwise the user name and then the role name are written,
	 * both when both are set.
	 */
	private void appendTo(StringBuffer buffer,PermissionsOraclev9i item){
		appendStringWithSpace(buffer, "TO");					
		if ("YES".equalsIgnoreCase(item.getPublic())) {
			appendStringWithSpace(buffer, "PUBLIC");						
		} else {
			if (item.getUser() != null) {
				appendStringWithSpace(buffer, storageDesign.getFormatedName(item.getUser().getName()));
			}
			if (item.getRole() != null) {
				appendStringWithSpace(buffer, storageDesign.getFormatedName(item.getRole().getName()));
			}
		} 
	}
	
	/**
	 * WITH GRANT OPTION is written only when the grantee is not a role.
	 */
	private void appendGrantOption(StringBuffer buffer,PermissionsOraclev9i item){
	if (item.getRole() == null) {
		appendStringWithSpace(buffer, "WITH GRANT OPTION");
	}	
	}
	
	private void appendHierrarchyOption(StringBuffer buffer,PermissionsOraclev9i item, boolean formatted){
		if ("YES".equalsIgnoreCase(item.getHierarchyOption())) {
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "WITH HIERARCHY OPTION");
		} 	
	}
	
	/**
	 * Writes DROP PACKAGE owner.perm_manager; with the owner name passed in.
	 */
	private void appendDropPackage(StringBuffer buffer, String owner, boolean formatted) {
		StringBuffer statement = new StringBuffer();
		
		appendNewLine(buffer, formatted, 1);
		appendNewLine(buffer, formatted, 1);
		statement.append("DROP PACKAGE ");		
		statement.append(owner);
		statement.append('.');
		statement.append("perm_manager");
		statement.append(';');
		
		appendToBuffer(buffer, statement, statement.toString());
	}
	
	/**
	 * Plain indexes are written before primary and unique keys.
	 */
	private void appendIndexes(StringBuffer buffer, TableProxyOracle tableProxy, CompareObjectSelection cmode, boolean formatted) { 		
		appendIndexes(buffer, cmode, formatted);
		appendPKAndUK(buffer,cmode, formatted);	
	}

	/**
	 * Child group 4 holds table-level check constraints. An unselected entry is replaced by its
	 * correspondent and read from the target proxy; a selected one is read from the source proxy.
	 * A constraint is written only when it has a rule and the proxy has a matching check
	 * constraint.
	 */
	private void appendTableLevelCheckConstraints(StringBuffer buffer, TableSelection cmode, boolean formatted) {
    	TableCheckConstraintOracle tabConstr = null;	
    	StringBuffer statement = new StringBuffer();
    	
		List tabChk = cmode.getChildObjects(4);
		TableProxyOracle tableProxy = null;
		
	    for (Iterator iterator = tabChk.iterator(); iterator.hasNext();) {
		    CompareObjectSelection tabLevCk = (CompareObjectSelection)iterator.next();			
		    TableComparator comparator = (TableComparator)cmode.getPropertiesComparator();	
			if (!tabLevCk.isSelected()){
				tabLevCk = (CompareObjectSelection)tabLevCk.getCorrespondentNode();
				tableProxy = (TableProxyOracle)comparator.getTargetTableProxy();
			} else {
				tableProxy = (TableProxyOracle)comparator.getSourceTableProxy();
			}	

		    TableLevelConstraint tlc = (TableLevelConstraint)tabLevCk.getObject();
		    if (tlc != null && tableProxy != null && !"".equals(tlc.getRule())) {		    
	            tabConstr = tableProxy.getTableConstraint(tlc);
	            if (tabConstr != null) {
	            	String constraintName = tabConstr.getName();
	            	// A name starting with SYS_ in any case is dropped, so the CONSTRAINT clause
	            	// is omitted and the database assigns a fresh name; an empty name also passes
	            	// the length check below.
	            	if (constraintName.toUpperCase().startsWith("SYS_")){
	            	constraintName = "";
	            	}
	            	
					appendNewLine(statement, formatted, 0);
					appendNewLine(statement, formatted, 0);
	            	
	            	if (constraintName.length() > (tabConstr.getMaxNameLength())) {
	            		appendNewLine(buffer, formatted, 0);
	            		appendStringWithSpace(buffer, "--  ERROR: Table constraint name length exceeds maximum allowed length(" + tabConstr.getMaxNameLength() + ")");
            			appendNewLine(buffer, formatted, 0);
             			CDDLFileMaker.incrementErrors();
	            	}	
	            	
	            	constraintName = storageDesign.getFormatedName(constraintName);
	            	String tabName = getTableName(cmode);
	            	tabName = storageDesign.getFormatedName(tabName);
	            	
					appendStringWithSpace(statement, "ALTER");
					appendStringWithSpace(statement, "TABLE");
					appendStringWithSpace(statement, tabName);
					appendNewLine(statement,formatted,1);
					appendStringWithSpace(statement, "ADD");
					if (!"".equals(constraintName)){						
						appendStringWithSpace(statement, "CONSTRAINT");
						appendStringWithSpace(statement,constraintName);
						appendNewLine(statement,formatted,1);
					}
					appendStringWithSpace(statement, "CHECK");
					appendString(statement, '(');
					appendString(statement, tabConstr.getTableConstraint().getRule());
					appendString(statement, ')');
					
					appendTableConstraintState(statement, tabConstr, formatted);	
					
					// The header is "Alter Table name Add Constraint constraint_name"; the
					// terminator is flushed with an empty header.
					appendToBuffer(buffer, statement, "Alter Table "+tabName+" Add Constraint "+constraintName);
					appendNewLine(statement, formatted, 0);
					statement.append(';');
					appendNewLine(statement, formatted, 0);
					appendToBuffer(buffer, statement, "");
					CDDLFileMaker.incrementAlterTable();	
	            }
		    } 
	    }
	}
	
	/**
	 * Builds the column list of an index as it should appear after the recreate. For each index
	 * column, in index order, the matching column selection in the node's first child group is
	 * found; it is skipped when it is create-only and unselected or when it is a drop whose
	 * correspondent is selected. Otherwise the chosen name (selected) or the correspondent's name
	 * is written, plus the index's sort order when append is true. An index (A, B) where B is a
	 * new unselected column yields just A.
	 */
	private StringBuffer getColumnsForRestore(CompareObjectSelection node, Index index, boolean formatted, boolean append){
		StringBuffer str = new StringBuffer();  
		Collection cols = index.getElementsCollection();
		// Despite its name, isFirst becomes true after the first column has been written and then
		// causes a comma and a line break before each later column.
		boolean isFirst = false;
		
		List indexMembersList = node.getChildObjects(0);
		CompareObjectSelection indexLevelMember = null;
		for (Iterator it = cols.iterator(); it.hasNext();) {
			Column col = (Column)it.next();
			for (Iterator it1 = indexMembersList.iterator(); it1.hasNext();) {
				indexLevelMember = (CompareObjectSelection)it1.next();
				ModelIDObject obj = indexLevelMember.getObject();
				if (obj != null) {
					if (obj.equals(col)) {
						if ((indexLevelMember.canBeCreate()==true)&&(indexLevelMember.isSelected()==false)){
							break;	
						}else if ((indexLevelMember.canBeDrop()==true)&&(indexLevelMember.getCorrespondentNode().isSelected()==true)){
							break;
						}else{
							if (isFirst){
								str.append(',');
								appendNewLine(str, formatted, 1);
								str.append(' ');
							}else{
								isFirst = true;
							}
							String columnName = "";
							if (indexLevelMember.isSelected()){
								columnName = indexLevelMember.getChoosedPropertyValue(PropertiesComparator.NAME); 
							}else{
								columnName = indexLevelMember.getCorrespondentNode().getObject().getName(); 
							}
							appendStringWithSpace(str, storageDesign.getFormatedName(columnName));
							if (append){
								String sortOrder = index.getColumnSortOrder(indexLevelMember.getObject());
								appendStringWithSpace(str, sortOrder);
							}
							break;
						}
					}
				}
			}
		}	
		return str;
	}
	
	/**
	 * Read by the column list, key and restore code; set it through setRenamed before doAppend.
	 */
	public boolean isRenamed() {
		return isRenamed;
	}
	
	public void setRenamed(boolean rename){
		this.isRenamed = rename;
	}
	
	/**
	 * Builds the table reference from the schema and name chosen in the comparison, formatting
	 * each part separately. Schema HR and name EMP give formatted HR, a dot, then formatted EMP;
	 * an empty schema gives just the formatted name.
	 */
	public String getTableName(CompareObjectSelection cmode){
		String schema = cmode.getChoosedPropertyValue(PropertiesComparator.SCHEMA);
		String tableName;
		
		if ("".equals(schema)){
			tableName = cmode.getChoosedPropertyValue(PropertiesComparator.NAME);
			return storageDesign.getFormatedName(tableName);
		}else{
			return storageDesign.getFormatedName(schema) + '.' + storageDesign.getFormatedName(cmode.getChoosedPropertyValue(PropertiesComparator.NAME));
		}
	}
	
	private String getColumnName(CompareObjectSelection col){
		return col.getChoosedPropertyValue(PropertiesComparator.NAME);
	}
	
	/**
	 * Set by createExtDirectory and read by createExtTable and dropExtDir, so the directory must
	 * be created before those calls within one restore.
	 */
	private String directoryName;
	/**
	 * Writes CREATE OR REPLACE DIRECTORY for the unload files. It resolves storageDesign again
	 * from the selection, which may wrap a Table or a TableProxyOracle, and returns without output
	 * for anything else. The path is the target's unload directory, or the design's when that is
	 * empty.
	 */
	private void createExtDirectory(StringBuffer sBuffer,TableSelection cmode, boolean formatted){
		StringBuffer statement = new StringBuffer();
		Table table = null;
		TableProxyOraclev9i tableProxy =null;
		if(cmode == null){
			return;
		}		
		
		if(cmode.getObject() instanceof Table){
			table = (Table)cmode.getObject();					
			Design design = table.getDesign();
			storageDesign = (StorageDesignOracle)design.getStorageDesign(table.getDesign().getSelectedRDBMSSite(), table);
			tableProxy = (TableProxyOraclev9i) storageDesign.getTableProxySet().getProxy(table.getObjectID());	
								
		}else if(cmode.getObject() instanceof TableProxyOracle){
			table = (Table)((TableProxyOracle)cmode.getObject()).getObject();		
			Design design = table.getDesign();
			storageDesign = (StorageDesignOraclev9i) design.getStorageDesign(table.getDesign().getSelectedRDBMSSite(), table);
		}else{
			return;
		}
		
		TableSelection targetChoice = (TableSelection)cmode.getCorrespondentNode();
		String extDir = targetChoice.getUnloadDirectory();
		if ("".equals(extDir)){
			extDir = targetChoice.getObject().getDesign().getUnloadDirectory();
		}
		
		appendNewLine(sBuffer,formatted,0);
		appendNewLine(sBuffer,formatted,0);
		appendStringWithSpace(statement, "CREATE OR REPLACE DIRECTORY");

		// The name is the table name plus _dir; when that exceeds 30 characters the bare table
		// name is used instead of a truncated one, so a 27-character name (31 with the suffix)
		// gives a directory named after the table.
		directoryName = table.getName()+"_dir";
		if (directoryName.length() > 30){						
			directoryName = table.getName();
		}
		appendStringWithSpace(statement, storageDesign.getFormatedName(directoryName));
		appendNewLine(statement,formatted,1);
		appendStringWithSpace(statement, "AS");
		appendStringWithSpace(statement, "'"+extDir+"'");
		
		appendToBuffer(sBuffer, statement, statement.toString());
    	appendNewLine(sBuffer, formatted, 0);
    	appendLineFinisher(statement, formatted);
    	appendToBuffer(sBuffer, statement, statement.toString());
	}
	
	/**
	 * Writes an external table over the unload file loadTableName.txt in the directory named by
	 * directoryName, read by the oracle_loader driver with '|' separated fields optionally
	 * enclosed in double quotes. The column list comes from appendElementListExt and the field
	 * list from addColumnsAndTransforms, so both use the same column filter. REJECT LIMIT 0 makes
	 * the query fail on the first record that cannot be loaded.
	 */
	private void createExtTable(StringBuffer buffer,String tableExtName,TableSelection cmode,String loadTableName, boolean formatted){
		StringBuffer statement = new StringBuffer();
		String createStatement = "";
		
		if(cmode == null){
			return;
		}		
		TableProxyOracle tableProxy = null;
		if(cmode.getObject() instanceof Table){
			Table table = (Table)cmode.getObject();
			Design design = table.getDesign();
			storageDesign = (StorageDesignOracle)design.getStorageDesign(table.getDesign().getSelectedRDBMSSite(), table);
			tableProxy = (TableProxyOraclev9i) storageDesign.getTableProxySet().getProxy(table.getObjectID());
		}else if(cmode.getObject() instanceof TableProxyOracle){
			tableProxy = (TableProxyOracle)cmode.getObject();
			Table table = (Table)tableProxy.getObject();
			Design design = table.getDesign();
			storageDesign = (StorageDesignOraclev9i) design.getStorageDesign(table.getDesign().getSelectedRDBMSSite(), table);
		}
		

		appendStringWithSpace(statement, "CREATE");
		appendStringWithSpace(statement, "TABLE");
		appendStringWithSpace(statement, tableExtName);
		createStatement = statement.toString();
		appendElementListExt(statement, tableProxy, cmode, formatted);
		
		appendNewLine(statement,formatted,1);
		appendStringWithSpace(statement, "ORGANIZATION");
		appendString(statement, "EXTERNAL");
		appendNewLine(statement,formatted,1);
		appendString(statement, '(');
		appendNewLine(statement,formatted,2);
		appendString(statement, "TYPE oracle_loader");
		appendNewLine(statement,formatted,2);
		appendString(statement, "DEFAULT DIRECTORY "+storageDesign.getFormatedName(directoryName));
		appendNewLine(statement,formatted,2);
		appendString(statement, "ACCESS PARAMETERS");
		appendNewLine(statement,formatted,2);
		appendString(statement,'(');
		appendNewLine(statement,formatted,3);				
		appendString(statement, "RECORDS DELIMITED BY '|@*|\\r\\n'");
		appendNewLine(statement,formatted,3);
		appendString(statement, "FIELDS TERMINATED BY '|' OPTIONALLY ENCLOSED BY '\"' NOTRIM");
		addColumnsAndTransforms(statement, tableProxy, cmode);					
		appendNewLine(statement,formatted,2);
		appendString(statement,')');
		appendNewLine(statement,formatted,2);
		appendString(statement, "LOCATION");
		appendNewLine(statement,formatted,2);
		appendString(statement, '(');
		appendNewLine(statement,formatted,3);
		appendString(statement,"'"+loadTableName+".txt'");
		appendNewLine(statement,formatted,2);
		appendString(statement, ')');
		appendNewLine(statement,formatted,1);
		appendString(statement, ") REJECT LIMIT 0");
		appendToBuffer(buffer, statement, createStatement);
		appendNewLine(statement, formatted, 0);
    	appendLineFinisher(statement, formatted);
    	appendToBuffer(buffer, statement, statement.toString());
    	
    	CDDLFileMaker.incrementCreateTable();
	}
	
	/**
	 * Drops the external table once its rows have been copied and counts the drop.
	 */
	private void dropExtTable(StringBuffer buffer,String tableExtName, boolean formatted){
		StringBuffer statement = new StringBuffer();
		appendNewLine(buffer,formatted,0);
		appendNewLine(buffer,formatted,0);
		appendStringWithSpace(statement, "DROP TABLE");
		appendStringWithSpace(statement, tableExtName);	
		appendToBuffer(buffer, statement, statement.toString());
    	appendLineFinisher(statement, formatted);
    	appendToBuffer(buffer, statement, statement.toString());
    	CDDLFileMaker.incrementDropTable();
	}
	
	/**
	 * Drops the directory named by directoryName; it runs after the last external table that uses
	 * it has been dropped.
	 */
	private void dropExtDir(StringBuffer buffer, boolean formatted){
		StringBuffer statement = new StringBuffer();
		appendNewLine(buffer,formatted,0);
		appendNewLine(buffer,formatted,0);
		appendStringWithSpace(statement, "DROP DIRECTORY");
		appendStringWithSpace(statement, storageDesign.getFormatedName(directoryName));
		appendToBuffer(buffer, statement, statement.toString());
    	appendLineFinisher(statement, formatted);
    	appendToBuffer(buffer, statement, statement.toString());
	}
	
	/**
	 * Writes the external table's column list: columns existing on the target and not selected for
	 * drop, using the correspondent's chosen name and either its model data type or the chosen
	 * DATA_TYPE when it has no model column. BFILE columns become VARCHAR2 (255 BYTE) because the
	 * unload file holds them as text.
	 */
	private void appendElementListExt(StringBuffer buffer, TableProxyOracle tableProxy, TableSelection cmode, boolean formatted) { 
		CompareObjectSelection selObj = null;		
		boolean isFirst = true;					
		List members = cmode.getChildObjects(0);
		
		if(members.size() <= 0){ 
		}else{ 
			 			
			for (Iterator column = members.iterator(); column.hasNext();) {
				CompareObjectSelection col = ((CompareObjectSelection)column.next());
				if((col.canBeCreate()==false)&&!((col.canBeDrop()==true)&&(col.isSelected()==true))){
					selObj = col.getCorrespondentNode();
					if (isFirst) {
						appendStringWithSpace(buffer, '(');
						isFirst = false;
					} else {
						appendStringWithSpace(buffer, ',');
					}
					appendNewLine(buffer,formatted,1);
					appendString(buffer, ' ');
					
					appendStringWithSpace(buffer, storageDesign.getFormatedName(selObj.getChoosedPropertyValue(PropertiesComparator.NAME)));
					
					Column tableColumn = (Column)selObj.getObject();
					String dType = "";
					if (tableColumn == null) {
						dType = selObj.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
					} else {
						dType = tableColumn.getDatatypeString(tableProxy.getStorageDesign().getRDBMSType().getName());
					}
						
					if (dType.equalsIgnoreCase("BFILE")){
						dType = "VARCHAR2 (255 BYTE)";
					}
					
					appendStringWithSpace(buffer, dType);															
				}
			}
			
			if (!isFirst) {
				appendNewLine(buffer,formatted,1);
				appendStringWithSpace(buffer, ')');
			}
		}
	}

	/**
	 * Each bitmap join index of the proxy is passed to the shared generator when it accepts it.
	 */
	private void appendBitmapJoinIndexes(StringBuffer buffer, TableProxyOraclev9i tableProxy, boolean formatted) {
		for (Iterator iterator = tableProxy.getBjIndexes().iterator(); iterator.hasNext();) {
			Object bjIndex = iterator.next();
			if (ssbBJIndex == null) {
				ssbBJIndex = new SSBCreateBitmapJoinIndexOraclev9i();
			}
			if (ssbBJIndex.canHandle(bjIndex)) {
				ssbBJIndex.doAppendBJIndex(buffer, bjIndex, formatted);
            }			
		}
	}
	
	/**
	 * Writes a sequence and trigger for each model column flagged as auto-increment; the generator
	 * is built with the current storageDesign on first use and keeps that design afterwards.
	 */
	private void appendAutoIncTriggers(StringBuffer buffer, TableProxyOraclev9i tableProxy, boolean formatted) {
	    Table table = (Table)tableProxy.getObject();
		for (Iterator iterator = table.getElementsCollection().iterator(); iterator.hasNext();) {
		    Column col = (Column)iterator.next();
		    if (col.isAutoIncrementColumn()) {
		        if (ssbAutoIncCol == null) {
		            ssbAutoIncCol = new SSBAutoIncrementColumnOracle(storageDesign);
		        }
		        ssbAutoIncCol.appendAutoIncrementSequenceAndTrigger(buffer, col, formatted);
		    }
		}
    	
	}

	/**
	 * Each trigger of the proxy is passed to the shared trigger generator when it accepts it.
	 */
	private void appendTriggers(StringBuffer buffer, TableProxyOraclev9i tableProxy, boolean formatted) {
		for (Iterator iterator = tableProxy.getTriggers().iterator(); iterator.hasNext();) {
			Object trigger = iterator.next();
			if (ssbTriggers == null) {
				ssbTriggers = new SSBTriggerOraclev9i();
			}
			if (ssbTriggers.canHandle(trigger)) {
				ssbTriggers.doAppendTrigger(buffer, trigger, formatted);
            }			
		}
	}
	
	private String newline() {
		return SQLStatementBuilder.NEWLINE;
	}
	
	   public String newTab() {
	  	 	return "    ";
	   }
	   
	/**
	 * Maps a column's data type to its field description in the external table's access
	 * parameters. Types containing CHAR with a bracketed part become CHAR with a length taken from
	 * that part; DATE and TIMESTAMP types become CHAR with DATE_FORMAT and the design's mask.
	 * TIMESTAMP with ZONE but not LOCAL uses the time zone mask, and WITH LOCAL TIME ZONE uses the
	 * plain timestamp mask. Other types, and CHAR types without brackets, return the column name
	 * alone, for example NUMBER.
	 */
	public static String getColumnAndTypePresentation(String column, String dType, Design design) {
		dType = dType.toUpperCase();
		String temp = "";		

		if (dType.indexOf("CHAR") > -1) {
			temp = Token.getValBetweenBrackets(dType);
			if (temp.length() > 0) {
				return column + " CHAR (" + Token.getFirstToken(temp) + ')';
			}
		} else if (dType.indexOf("DATE") > -1){                        
			return column + " CHAR DATE_FORMAT DATE MASK '" + design.getEngDateFormat() + "'";
		} else if (dType.indexOf("TIMESTAMP") > -1){
			if (dType.indexOf("ZONE") == -1) {
				return column + " CHAR DATE_FORMAT TIMESTAMP MASK '" + design.getEngTimestampFormat() + "'";
			} else if (dType.indexOf("LOCAL") == -1){
				return column + " CHAR DATE_FORMAT TIMESTAMP WITH TIMEZONE MASK '" + design.getEngTimestampWTZFormat() + "'";
			} else {
				return column + " CHAR DATE_FORMAT TIMESTAMP WITH LOCAL TIMEZONE MASK '" + design.getEngTimestampFormat() + "'";
			}			
		}
		
		return column;		
	}
	
	/**
	 * Writes the field list of the access parameters with the same column filter as
	 * appendElementListExt. Names not already starting with a double quote are upper-cased and
	 * quoted, so emp_id becomes "EMP_ID". Indentation uses newline and newTab directly, so it does
	 * not depend on the formatted flag. A column without a model object gets an empty type and is
	 * listed by name only.
	 */
	private void addColumnsAndTransforms(StringBuffer buffer, TableProxy tableProxy, TableSelection cmode) {
		CompareObjectSelection col = null;	
		CompareObjectSelection selObj = null;		
		boolean isFirst = true;					
		List members = cmode.getChildObjects(0);
		Design design = tableProxy.getDesign();
		
		if(members.size() <= 0){ 
		}else{ 
			String colName = "";
			for (Iterator column = members.iterator(); column.hasNext();) {
				col = (CompareObjectSelection) column.next();
				if((col.canBeCreate()==false)&&!((col.canBeDrop()==true)&&(col.isSelected()==true))){
	                selObj = col.getCorrespondentNode();
	                colName = storageDesign.getFormatedName(selObj.getChoosedPropertyValue(PropertiesComparator.NAME));
	                
	                if (!colName.startsWith("\"")){
	                	colName = '\"'+colName.toUpperCase()+'\"';
	                }
	                String dType = "";
	
	                Column tableColumn = (Column)selObj.getObject();
	                if (tableColumn != null) {
	                    dType = tableColumn.getDatatypeString(tableProxy.getStorageDesign().getRDBMSType().getName());
	                }						
	
	                if (isFirst) {
	                    buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()); 
	                    buffer.append('(');
	                    isFirst = false;
	                } else {
	                    buffer.append(',');
	                }
	                
					buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab());						
					buffer.append(getColumnAndTypePresentation(colName, dType, design));
				}
			}
			
			if (!isFirst) {
			    buffer.append(newline()).append(newTab()).append(newTab()).append(newTab());
				buffer.append(')');
			}
		}		
	}
	
	/**
	 * Orders partitions by ascending position so appendPartitions writes them in their defined
	 * order; equal positions compare as 0 and objects of other types raise ClassCastException.
	 */
	static class PossitionComparator implements Comparator { 
	    public int compare(Object left, Object right) {
	       if (((PartitionOraclev9i)left).getPosition() > ((PartitionOraclev9i)right).getPosition())
	            return 1;
	        if (((PartitionOraclev9i)left).getPosition() < ((PartitionOraclev9i)right).getPosition())
	            return -1;
	        return 0;
	    } 
	}
	
	/**
	 * Same ascending position order for global index partitions, used by appendGlobalPartitions.
	 */
	static class GlobalPossitionComparator implements Comparator { 
	    public int compare(Object left, Object right) {
	       if (((IndexGlobalPartitionOraclev9i)left).getPosition() > ((IndexGlobalPartitionOraclev9i)right).getPosition())
	            return 1;
	        if (((IndexGlobalPartitionOraclev9i)left).getPosition() < ((IndexGlobalPartitionOraclev9i)right).getPosition())
	            return -1;
	        return 0;
	    } 
	}
}

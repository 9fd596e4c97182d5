/*
 * Builds the Oracle DDL that creates one table chosen in a model-compare tree, together with the
 * statements that depend on it. doAppend is the entry point: it resolves the table's storage
 * design and table proxy, writes the CREATE TABLE statement through appendElementList,
 * appendCluster, appendPartitionList and related helpers, then adds check constraints, COMMENT ON
 * statements, indexes, primary and unique keys as ALTER TABLE statements, bitmap join indexes,
 * auto-increment objects, triggers, grants and spatial registration, in that order. The helpers
 * share the inherited storageDesign field and the tableObj selection set by doAppend, so they rely
 * on doAppend having run first for the current table. The isRenamed flag, set from outside, makes
 * every column and key count as chosen for the merge.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBCreateBitmapJoinIndexOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBTriggerOraclev9i;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableComparator;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBCreateTableOraclev10g;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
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

public class CSSBCreateTable  extends AbstractCSSBOraclev9i{

	/**
	 * Single index generator reused for every index; appendIndexes resets its renamed flag,
	 * restored columns, expression and table name before each call, so no index inherits settings
	 * from the previous one.
	 */
	private CSSBIndex cssbIndex = new CSSBIndex();
	/**
	 * Primary-key proxy from the most recent getPKProxy lookup; appendPKDefinitionConstraint and
	 * appendPKDefinition both overwrite it before reading it.
	 */
	private PKProxyOraclev9i pk = null;
	/**
	 * When true, columns, comments and keys are written even if not marked shouldBeMerge, and
	 * hasNoMergeColumns returns false at once.
	 */
	private boolean isRenamed = false;
	/**
	 * Selection of the table being generated, stored by doAppend; later helpers read it for the
	 * merged table name and to test whether the table is spatial.
	 */
	private CompareObjectSelection tableObj;
	/**
	 * Created on the first bitmap join index that needs it and reused for every later table
	 * handled by this instance.
	 */
	private SSBCreateBitmapJoinIndexOraclev9i  ssbBJIndex= null;
	/**
	 * Created lazily with the storageDesign current at that moment and reused afterwards.
	 */
	private SSBAutoIncrementColumnOracle ssbAutoIncCol= null;
	/**
	 * Created on the first trigger that needs it and reused afterwards.
	 */
	private SSBTriggerOraclev9i ssbTriggers= null;

	@Override
	public boolean canHandle(Object selectedObject) {
		// Accepts only a compare node that is allowed to be created and whose model object is a
		// Table; the argument is cast without a type check, so anything that is not a
		// CompareObjectSelection throws ClassCastException.
		if(((CompareObjectSelection)selectedObject).canBeCreate() && ((CompareObjectSelection)selectedObject).getObject() instanceof Table) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	protected void doAppend(StringBuffer toAppend, Object selectedObject, boolean swap) {

		StringBuffer commentBuffer = new StringBuffer();
		String sanityControl = "";
		TableProxyOraclev9i proxy = null;
		Table table = null;
		// The field is assigned before the null test; a null selection leaves tableObj null and
		// returns without output.
		tableObj = (CompareObjectSelection) selectedObject;
		if (selectedObject == null) {
			return;
		}

		if (tableObj.getObject() instanceof Table) {
			table = (Table) tableObj.getObject();
			// storageDesign must be set here, before any helper runs, because every helper formats
			// names through it; it is chosen for the table's currently selected RDBMS site.
			storageDesign = (StorageDesignOracle) table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
			// The proxy is found by the table's object ID and may be null when the storage design
			// has no entry for it.
			proxy = (TableProxyOraclev9i) storageDesign.getTableProxySet().getProxy(table.getObjectID());
			// A table that belongs to a type substitution hierarchy gets only the marker comment
			// from the else branch below, with no DDL at all.
			if(table.getTypeSubstitution() == null){
				// A changed comment on the proxy wins; otherwise the model table's own comment is
				// written.
				if( proxy != null && proxy.isCommentChanged() ){
					appendComment(toAppend, proxy);
				}
				else {
					appendComment(toAppend, table);
				}
				// An over-long name only produces an error comment and bumps the error counter;
				// generation still continues with the long name.
				if(proxy != null && proxy.getName().length() > proxy.getMaxNameLength()){
					appendNewLine(toAppend, swap, 0);
					appendStringWithSpace(toAppend,"--  ERROR: Table name length exceeds maximum allowed length("+proxy.getMaxNameLength()+")");
					appendNewLine(toAppend, swap, 0);
					CDDLFileMaker.incrementErrors();
				}
				// CREATE TABLE is written only for a proxy with no snapshot; a table backing a
				// snapshot skips it but still receives constraints, indexes, triggers and grants
				// below.
				if(proxy != null && proxy.getSnapshot() == null){
					appendBeforeCreateScript(toAppend,swap,  table);
					// The statement text grows in commentBuffer; sanityControl captures the prefix
					// up to and including the table name, e.g. CREATE TABLE HR.EMP, and is passed
					// with both flushes.
					appendStringWithSpace(commentBuffer,"CREATE");

					if(proxy == null) {
						appendStringWithSpace(commentBuffer,"TABLE");
						appendStringWithSpace(commentBuffer,getTableName(tableObj));
						sanityControl = commentBuffer.toString();
						appendElementList(commentBuffer, table, null, swap);
						appendOid(commentBuffer, table, null, swap);
					}else if("YES".equalsIgnoreCase(proxy.getTemporary())){ 
						appendStringWithSpace(commentBuffer, "GLOBAL");
						appendStringWithSpace(commentBuffer, "TEMPORARY");
						appendStringWithSpace(commentBuffer,"TABLE");
						appendStringWithSpace(commentBuffer,getTableName(tableObj));
						sanityControl = commentBuffer.toString();
						appendElementList(commentBuffer, table, proxy, swap);
						appendNewLine(commentBuffer, swap, 1);
						appendStringWithSpace(commentBuffer,"ON");
						appendStringWithSpace(commentBuffer,"COMMIT");
						// Only a YES value gives PRESERVE ROWS; any other value, including an
						// unset one, gives DELETE ROWS.
						if("YES".equalsIgnoreCase(proxy.getTempPreserveRows())) 
							appendStringWithSpace(commentBuffer,"PRESERVE ROWS");
						else{
							appendStringWithSpace(commentBuffer,"DELETE ROWS");
						}
						appendOid(commentBuffer, table, null, swap);
						if("YES".equalsIgnoreCase(proxy.getCache())){
							appendNewLine(commentBuffer, swap, 1);
							appendStringWithSpace(commentBuffer,"CACHE");
						}
					}else{
						// Order matters for valid DDL: column list, object identifier, cluster or
						// organization with storage and LOBs, column storage properties,
						// partitioning, then the table options, each option on its own indented
						// line.
						appendStringWithSpace(commentBuffer,"TABLE");
						appendStringWithSpace(commentBuffer,getTableName(tableObj));
						sanityControl = commentBuffer.toString();
						appendElementList(commentBuffer, table, proxy, swap);
						appendOid(commentBuffer, table, proxy, swap);
						appendCluster(commentBuffer, proxy, swap);
						appendColumnProperties(commentBuffer,table, proxy, swap);
						appendPartitionList(commentBuffer, proxy, swap);
						if("YES".equalsIgnoreCase(proxy.getCache())){
							appendNewLine(commentBuffer, swap, 1);
							appendStringWithSpace(commentBuffer,"CACHE");
						}
						if("YES".equalsIgnoreCase(proxy.getMonitoring())){
							appendNewLine(commentBuffer, swap, 1);
							appendStringWithSpace(commentBuffer,"MONITORING");
						}
						if("YES".equalsIgnoreCase(proxy.getParallel())){
							appendNewLine(commentBuffer, swap, 1);
							appendStringWithSpace(commentBuffer,"PARALLEL");
							// The degree follows PARALLEL only when non-empty, so a degree of 4
							// yields PARALLEL 4 and an empty degree yields plain PARALLEL.
							if(!"".equals( proxy.getDegree())){
								appendStringWithSpace(commentBuffer,proxy.getDegree());
							}
						}
						if("YES".equalsIgnoreCase(proxy.getRowDependency())){
							appendNewLine(commentBuffer, swap, 1);
							appendStringWithSpace(commentBuffer,"ROWDEPENDENCIES");
						}
					}
					// The statement body is flushed first; the terminator is then built in
					// commentBuffer and flushed separately with the same sanityControl.
					appendToBuffer(toAppend, commentBuffer, sanityControl );

					appendNewLine(commentBuffer, swap, 0);
					appendLineFinisher(commentBuffer, swap);
					appendNewLine(commentBuffer, swap, 0);
					appendToBuffer(toAppend, commentBuffer, sanityControl  );
					CDDLFileMaker.incrementCreateTable();
					// The after-create script is emitted right after the CREATE statement, before
					// constraints and indexes.
					appendAfterCreateScript(toAppend, swap, table);
				}
				if(proxy != null){
					// Check constraints come as separate ALTER TABLE statements after the table
					// exists.
					appendTableLevelCheckConstraints(toAppend, proxy, swap);
				}
				// COMMENT ON statements are written only when the application setting for comments
				// in the RDBMS is on.
				if (table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
					appendTableCommentOn(toAppend, table, proxy, swap);
				}
				if(proxy != null)
				{					
					appendIndexes(toAppend, proxy, tableObj, swap);
					// The static generator held by DDLFileMaker is swapped for the compare
					// generator only around the three calls below; the finally block puts the
					// previous one back even if one of them throws.
					DDLAdvancedGenerator tmpBackup = DDLFileMaker.getddlAdvancedGenenerator();
					try {					
						DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());
						appendBitmapJoinIndexes(toAppend, proxy, swap);
						appendAutoIncTriggers(toAppend, proxy, swap);
						appendTriggers(toAppend, proxy, swap);
					} finally {
						DDLFileMaker.setddlAdvancedGenenerator(tmpBackup);
					}
				}

				if(proxy != null){
					// Grants are written last among the proxy-dependent statements.
					appendPermissions(toAppend, proxy, swap);
				}
				appendNewLine(toAppend, swap, 0);
				appendNewLine(toAppend, swap, 0);
				// Each spatial definition is registered only when it names a spatial column or is
				// function based; other definitions are skipped.
				if(table.isSpatialTable()){
					for(SpatialColumnDefObject sdo:(List<SpatialColumnDefObject>)table.getSpatialDefinitions()){
						if(sdo.getSpatialColumn() != null || sdo.isFunction()){
							appendRegisterSpatialTable(toAppend, table, sdo, swap);
						}
					}
				}
			}else{
				// Marker comment only; nothing else is generated for such tables.
				appendStringWithSpace(toAppend, "-- table " + table.getName()+ ": is a part of type substitution hierarchy");
				appendNewLine(toAppend, swap, 0);
			}
		}
	}


	/**
	 * Adds per-column storage clauses after the table storage: for each column that is merged (or
	 * every column when renamed) it looks up the column proxy and picks a clause by data type.
	 * XMLTYPE matches by exact, case-sensitive text; an array collection gets a VARRAY clause, any
	 * other collection a nested table clause, a structured type a substitutable clause, and all
	 * remaining types add nothing. The proxy must be non-null, since it is dereferenced for every
	 * chosen column.
	 */
	private void appendColumnProperties(StringBuffer toAppend,
			Table table, TableProxyOraclev9i proxy, boolean swap) {

		Column[] columns = (Column[]) table.getElements();
		for (int i = 0; i < columns.length; i++) {
			Column column = (Column) columns[i];
			if (column.shouldBeMerge() || isRenamed()) {
				ColumnProxyOraclev9i cproxy = (ColumnProxyOraclev9i) proxy.getColumnProxy(column.getObjectID());
				Datatype type = cproxy.getDataType();
				String datatypeStr = type.toString();
				if (datatypeStr.equals("XMLTYPE")) {
					appendXMLTypeColumnProps(toAppend, cproxy, swap);
				} else if (type instanceof CollectionType) {
					if( ((CollectionType) type).isArrayType()){
						appendVarrayColumnProp(toAppend, cproxy, swap);
					}
					else {
						appendNestedTableColumnProp(toAppend, cproxy, swap);
					}

				} else if (type instanceof StructuredType) {
					appendSubstitutableColumnClause(toAppend, cproxy, swap, true);
				}
			}
		}
	}

	/**
	 * Writes the object-identifier clauses, and only for a root table. OBJECT IDENTIFIER IS
	 * PRIMARY KEY needs the OID-is-PK flag and at least one OID key column; OIDINDEX is written
	 * when the proxy has an OID index segment or a non-empty OID index name, with the name
	 * optional and the segment in parentheses.
	 */
	private void appendOid(StringBuffer toAppend, Table table,
			TableProxyOracle proxy, boolean swap) {
		if(table.isRoot()){
			if(table.isOidIsPK() && table.getOidPKColumns().size() >0){
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,"OBJECT");
				appendStringWithSpace(toAppend,"IDENTIFIER");
				appendStringWithSpace(toAppend,"IS");
				appendStringWithSpace(toAppend,"PRIMARY KEY");
			}
			if(proxy != null &&(proxy.getOidIndexSegment() != null|| !"".equalsIgnoreCase(proxy.getOidIndexName()))){
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,"OIDINDEX");
				if(!"".equalsIgnoreCase(proxy.getOidIndexName())){
					appendStringWithSpace(toAppend,storageDesign.getFormatedName(proxy.getOidIndexName()));
				}
				if(proxy.getOidIndexSegment() != null){
					appendNewLine(toAppend, swap, 1);
					appendStringWithSpace(toAppend,'(');
					// PCTUSED is not written for the index segment, and the empty logging argument
					// makes appendSegment skip the logging keyword; the null tablespace lets the
					// segment's own tablespace be used.
					appendSegment(toAppend, (SegmentOraclev9i)proxy.getOidIndexSegment(), false, swap, null, "");
					appendStringWithSpace(toAppend,')');
				}
			}
		}		
	}

	/**
	 * Builds the part of CREATE TABLE that follows the name, in one of two shapes. A table based
	 * on a structured type becomes OF type with XMLTYPE storage or substitutability options; any
	 * other table becomes a parenthesised list of columns followed by inline primary key, table
	 * constraints and a supplemental log group, or a -- No Columns comment when nothing qualifies.
	 */
	private void appendElementList(StringBuffer toAppend, Table table, TableProxyOraclev9i proxy, boolean swap) {

		Column[] columns = (Column[]) table.getElements();
		String datatypeStr = "";
		Datatype type = null;
		boolean firstTime = true;
		ColumnProxyOraclev9i cproxy = null;
		appendNewLine(toAppend, swap, 1);
		if(table.getBasedOnStructuredType() != null){
			StructuredType basedOnStructuredType = table.getBasedOnStructuredType();
			appendStringWithSpace(toAppend,"OF");
			String nameToAppend = basedOnStructuredType.getName();
			// With a proxy, the type's proxy supplies the schema owner and the physical type name,
			// giving e.g. OWNER.TYPE; without one the model type name is used alone.
			if ( proxy != null ) {
				StructuredTypeProxyOracle structuredTypeProxy = (StructuredTypeProxyOracle)(proxy.getStorageDesign().getProxy(basedOnStructuredType));
				if ( structuredTypeProxy != null) {
					if ( structuredTypeProxy.getOwner() != null) {
						appendString(toAppend, storageDesign.getFormatedName(structuredTypeProxy.getOwner().getName()));
						appendString(toAppend, '.');
					}
					nameToAppend = structuredTypeProxy.getName(); 
				}
			}
			appendStringWithSpace(toAppend,storageDesign.getFormatedName(nameToAppend));
			// The comparison is on the resolved name, so a structured type whose proxy renames it
			// away from XMLTYPE takes the substitutable branch instead.
			if(nameToAppend.equalsIgnoreCase("XMLTYPE")){
				appendObjectTypeColProperties(toAppend,  table, proxy, swap);
				if( proxy != null){
					appendNewLine(toAppend, swap, 1);
					appendStringWithSpace(toAppend,"XMLTYPE");
					appendStringWithSpace(toAppend,"STORE AS");
					// OBJECT RELATIONAL storage ends here; every other value stores the XML as
					// CLOB with the LOB parameter block below.
					if(proxy.getStoreAs().equalsIgnoreCase("OBJECT RELATIONAL") ){
						appendStringWithSpace(toAppend,"OBJECT RELATIONAL");
					}
					else {
						appendStringWithSpace(toAppend, "CLOB");
						String lobSegName = proxy.getLobSegmentName(); 
						if ( lobSegName != null && lobSegName.length() > 0) {
							appendStringWithSpace(toAppend, storageDesign.getFormatedName(lobSegName));
						} 
						appendNewLine(toAppend, swap, 1);
						appendStringWithSpace(toAppend, '(');
						appendNewLine(toAppend, swap, 2);
						if (proxy.getXmlTypeTableSpace() != null) {
							appendStringWithSpace(toAppend, "TABLESPACE");
							appendStringWithSpace(toAppend, storageDesign.getFormatedName(proxy.getXmlTypeTableSpace().getName()));
							appendNewLine(toAppend, swap, 2);
						}

						// CHUNK is written only for a positive chunk size.
						if ( proxy.getChunk() > 0) {
							appendStringWithSpace(toAppend, "CHUNK"); 
							appendStringWithSpace(toAppend, proxy.getChunk());
							appendNewLine(toAppend, swap, 2);
						}
						// RETENTION replaces PCTVERSION; any other setting prints PCTVERSION with
						// the stored percentage.
						if(proxy.getOldVersions().equalsIgnoreCase("RETENTION"))
							appendStringWithSpace(toAppend, "RETENTION");
						else{
							appendStringWithSpace(toAppend, "PCTVERSION");
							appendStringWithSpace(toAppend, proxy.getPCTVersion());
						}
						if(proxy.getFreepools()>0){
							appendNewLine(toAppend, swap, 2);
							appendStringWithSpace(toAppend, "FREEPOOLS");
							appendStringWithSpace(toAppend, proxy.getFreepools());
						}
						appendNewLine(toAppend, swap, 2);
						// Any storage-in-row value other than ENABLE, including null, yields
						// DISABLE.
						if("ENABLE".equalsIgnoreCase(proxy.getStorageInRow()))
							appendStringWithSpace(toAppend, "ENABLE");
						else{
							appendStringWithSpace(toAppend, "DISABLE");
						}
						toAppend.append("STORAGE IN ROW");
						appendNewLine(toAppend, swap, 2);
						// The cache setting is printed as stored; a logging keyword follows only
						// when that setting is not CACHE, YES giving LOGGING, NO giving NOLOGGING
						// and any other value nothing.
						appendStringWithSpace(toAppend, proxy.getXmlTypeCache());
						if(!"CACHE".equalsIgnoreCase(proxy.getXmlTypeCache())){
							if ( "YES".equalsIgnoreCase(proxy.getXmlTypeLogging())) 
								appendStringWithSpace(toAppend, "LOGGING");
							else if( "NO".equalsIgnoreCase(proxy.getXmlTypeLogging()))
								appendStringWithSpace(toAppend, "NOLOGGING");
						}
						appendNewLine(toAppend, swap, 1);
						appendStringWithSpace(toAppend, ')');
					}
					// The XML schema specification follows the storage clause for both storage
					// kinds.
					appendXMLSchemaSpec(toAppend, proxy.getXmlSchemaUrl(), proxy.getXmlSchemaElement(), swap);
				}
			} else {
				if (!table.isSubstitutable()){ // substitutable is the default, so only the opposite is written
					appendNewLine(toAppend, swap, 1);
					appendStringWithSpace(toAppend,"NOT");
					appendStringWithSpace(toAppend,"SUBSTITUTABLE");
					appendStringWithSpace(toAppend,"AT");
					appendStringWithSpace(toAppend,"ALL");
					appendStringWithSpace(toAppend,"LEVELS");
				}
				// Column properties of the object type are written whether or not NOT
				// SUBSTITUTABLE was added.
				appendObjectTypeColProperties(toAppend,  table, proxy, swap);
			}
		
		} else {
			// The list is opened only if at least one column is merged or the table is renamed;
			// hasNoMergeColumns is true for an empty column array, so such tables also get the --
			// No Columns comment.
			if (columns.length>=1 && !hasNoMergeColumns(table.getElements())) { 
				firstTime = true;
				for (int i = 0; i < columns.length; i++) {
					Column column = (Column) columns[i];
					// Columns flagged as OID never appear in the list, even when selected.
					if ((column.shouldBeMerge() || isRenamed()) && !column.isOid()) {
						// The first written column opens the parenthesis and each later one is
						// preceded by a comma, so three columns A, B, C give ( A , B , C before
						// the closing parenthesis is added below.
						if (firstTime) {
							appendStringWithSpace(toAppend, '(');
							firstTime = false;
						} else {
							appendStringWithSpace(toAppend, ',');
						}
						appendNewLine(toAppend, swap, 1);

						if(proxy != null){
							cproxy = (ColumnProxyOraclev9i) proxy.getColumnProxy(column.getObjectID());
						}
						// As with the table name, an over-long column name is reported as an error
						// comment while the column is still written.
						if(cproxy.getName().length() > cproxy.getMaxNameLength()){
							appendNewLine(toAppend, swap, 0);
							appendStringWithSpace(toAppend,"--  ERROR: Column name length exceeds maximum allowed length("+cproxy.getMaxNameLength()+")");
							appendNewLine(toAppend, swap, 0);
							CDDLFileMaker.incrementErrors();
						}
						// A changed, non-empty proxy comment wins; otherwise the model column
						// comment is used if non-empty, and no comment line is written when both
						// are empty.
						if(cproxy.isCommentChanged() && !"".equalsIgnoreCase(cproxy.getComment())){
							appendComment(toAppend, cproxy);
						}
						else {
							if(!"".equalsIgnoreCase(cproxy.getObject().getComment())){
								appendComment(toAppend, cproxy.getObject());
							}
						}

						appendString(toAppend, ' ');
						appendStringWithSpace(toAppend,storageDesign.getFormatedName(cproxy.getName()));
						datatypeStr = "";
						type = column.getDataType();
						// For user-defined types the physical type name comes from the type's
						// proxy, and a reference column of a structured type gets REF in front,
						// e.g. REF ADDRESS_T.
						if(type instanceof StructuredType || type instanceof CollectionType){
							RelationalObjectProxy proxy2 = storageDesign.getProxy(type);
							if ( proxy2 != null) {
								datatypeStr = storageDesign.getFormatedName(proxy2.getLongName());
								if(column.isReference() && type instanceof StructuredType)
									datatypeStr = "REF "+ datatypeStr;
							}
						}
						// When no proxy name was found, the model's datatype text for the Oracle9i
						// dialect is used.
						if (datatypeStr.equals("")) {
							datatypeStr = column.getDatatypeString("Oracle9i");
						}
						appendStringWithSpace(toAppend,datatypeStr);

						// An UNKNOWN type is matched case-insensitively; the error is reported and
						// the error counter raised, but the column text stays in the statement.
						if (datatypeStr.equalsIgnoreCase("unknown")) {
							appendNewLine(toAppend, swap, 0);
							appendStringWithSpace(toAppend,"--  ERROR: Datatype UNKNOWN is not allowed");
							appendNewLine(toAppend, swap, 5);
							CDDLFileMaker.incrementErrors();
						}
						if(proxy != null){
							appendColumnOptions(toAppend, column, cproxy, swap);
							appendInlineRefConstraint(toAppend, column, cproxy, swap);
							// Column constraints are produced by the static helper of the 10g
							// generator, shared with that subclass.
							CSSBCreateTableOraclev10g.appendColumnConstraints(toAppend, column, cproxy, swap);				
						}
					}
				}
				// Index-organized tables must declare their primary key in the CREATE statement,
				// so it is written inside the column list here rather than as a later ALTER TABLE.
				if("INDEX".equalsIgnoreCase(proxy.getOrganization())){

					appendPKDefinitionConstraint(toAppend, proxy, swap);
				}
				appendTableConstraintsDefinition(toAppend, proxy, swap, false);
				appendSupplementalLoggings(toAppend, proxy, swap);
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend, ')');
			} else {
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,"-- No Columns");
				appendNewLine(toAppend, swap, 1);
			}
		}
	}

	/**
	 * Returns true when no element is marked for merging, found by counting unmarked elements and
	 * comparing with the array length; e.g. 3 columns with none marked give 3 == 3 and true, while
	 * one marked column gives 2 and false. An empty array also gives true, and a renamed table
	 * always gives false.
	 */
	private boolean hasNoMergeColumns(ContainedObject[] elements) {
		if(isRenamed()) {
			return false;
		}
		int count = 0;
		for(int i=0;i<elements.length;i++){
			if(!((Column)elements[i]).shouldBeMerge()){
				count++;
			}
		}
		return elements.length == count;
	}


	/**
	 * Scans the design-wide primary-key proxy set and returns the first key whose table equals the
	 * proxy's model table; returns null when the set is missing or holds no match.
	 */
	private PKProxyOraclev9i getPKProxy(TableProxyOraclev9i proxy) {
		PKProxySetOraclev9i pkproxySet = (PKProxySetOraclev9i )((StorageDesignOraclev9i)proxy.getStorageDesign()).getPKProxySet();
		if(pkproxySet != null){
			Iterator<?> itPk = pkproxySet.iterator();
			while (itPk.hasNext()) {
				PKProxyOraclev9i pkProxy = (PKProxyOraclev9i) itPk.next();
				if(pkProxy.getTable().equals(proxy.getObject())){
					return pkProxy;
				}
			}
		}
		return null;
	}

	/**
	 * Appends the inline primary-key element used by index-organized tables: a leading comma,
	 * CONSTRAINT name PRIMARY KEY and the key columns without sort order. DISABLE follows unless
	 * enable is YES, NOVALIDATE unless validate is YES, and a USING INDEX clause unless
	 * using-index is NO. Nothing is written when the proxy is null or has no primary key, and the
	 * pk field is updated as a side effect.
	 */
	private void appendPKDefinitionConstraint(StringBuffer toAppend, TableProxyOraclev9i proxy, boolean swap) {

		if(proxy != null){
			pk = getPKProxy(proxy);
			if(pk != null){
				appendStringWithSpace(toAppend,',');
				appendNewLine(toAppend, swap, 1);
				appendString(toAppend, ' ');
				appendStringWithSpace(toAppend,"CONSTRAINT");

				appendStringWithSpace(toAppend,storageDesign.getFormatedName(pk.getName()));
				appendStringWithSpace(toAppend,"PRIMARY KEY");
				appendStringWithSpace(toAppend,'(');

				// The column names come from the compare selection, so renamed or chosen column
				// names are used rather than the model names.
				appendStringWithSpace(toAppend,getColumnsForRestore(tableObj, (Index) pk.getObject(), swap, false));
				appendStringWithSpace(toAppend,')');
				if(!"YES".equalsIgnoreCase(pk.getEnable())){
					appendStringWithSpace(toAppend,"DISABLE");
				}
				if(!"YES".equalsIgnoreCase(pk.getValidate())){
					appendStringWithSpace(toAppend,"NOVALIDATE");
				}


				if(!"NO".equalsIgnoreCase(pk.getUsingIndex())){
					appendUsingIndex(toAppend, pk, swap);
				}
			}
		}
	}

	/**
	 * Adds a supplemental log group as one more element of the column list, preceded by a comma,
	 * only when a group name is set; ALWAYS is appended when the group's condition is ALWAYS.
	 */
	private void appendSupplementalLoggings(StringBuffer toAppend,TableProxyOraclev9i proxy, boolean swap) {
		if(proxy != null){
			if(!"".equalsIgnoreCase(proxy.getSuplementalLogGroupName())){
				appendComma(toAppend);
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,"SUPPLEMENTAL");
				appendStringWithSpace(toAppend,"LOG");
				appendStringWithSpace(toAppend,"GROUP");
				appendStringWithSpace(toAppend,storageDesign.getFormatedName(proxy.getSuplementalLogGroupName()));
				appendStringWithSpace(toAppend,'(');
				appendStringWithSpace(toAppend,storageDesign.getFormattedNameList(proxy.getAllSuplementalLogColumns()));
				appendStringWithSpace(toAppend,')');
				if(proxy.getSuplementalLogConditions().equalsIgnoreCase("ALWAYS")){
					appendStringWithSpace(toAppend,"ALWAYS");
				}
			}				
		}
	}

	/**
	 * Writes the USING INDEX clause of a primary key. BY INDEX NAME with an existing index names
	 * that index and stops; otherwise the index kind (LOCAL, a parenthesised CREATE INDEX
	 * statement, or a global range partitioning) is followed by storage, sort and statistics
	 * options. BY INDEX NAME without an existing index falls into the second path with no kind
	 * keyword.
	 */
	private void appendUsingIndex(StringBuffer toAppend, PKProxyOraclev9i pk,
			boolean swap) {

		appendNewLine(toAppend, swap, 1);
		appendStringWithSpace(toAppend,"USING INDEX");
		if( "BY INDEX NAME".equalsIgnoreCase(pk.getUsingIndex()) && pk.getExistingIndex()!= null){
			appendStringWithSpace(toAppend,storageDesign.getFormatedName(pk.getExistingIndex().getUserNameAndName()));
		}else{
			if("LOCAL PARTITIONED".equalsIgnoreCase(pk.getUsingIndex())){
				appendStringWithSpace(toAppend,"LOCAL");
			}else if("BY CREATE INDEX STATEMENT".equalsIgnoreCase(pk.getUsingIndex())){
				appendStringWithSpace(toAppend,'(');
				appendStringWithSpace(toAppend,pk.getCreateIndexStatement());
				appendStringWithSpace(toAppend,')');
			}else if("GLOBAL PARTITIONED".equalsIgnoreCase(pk.getUsingIndex())){
				appendGlobalIndex(toAppend, pk, swap);
			}
			// A segment supplies full storage parameters and takes the key's tablespace and
			// logging; without one only TABLESPACE and a logging keyword can appear.
			if(pk.getIndexSegment() != null){
				appendSegment(toAppend, (SegmentOraclev9i)pk.getIndexSegment(), false, swap, pk.getTableSpace(), pk.getLogging());
			}else{
				if (pk.getTableSpace() != null) {
					appendStringWithSpace(toAppend,"TABLESPACE");
					appendStringWithSpace(toAppend,storageDesign.getFormatedName(pk.getTableSpace().getName()));
					appendNewLine(toAppend, swap, 1);
				}
				// The logging keyword is written only while the storage design is open; YES gives
				// LOGGING, NO gives NOLOGGING.
				if (storageDesign.isOpen()) {
					if( "YES".equalsIgnoreCase(pk.getLogging() )){
						appendStringWithSpace(toAppend,"LOGGING");
						appendNewLine(toAppend, swap, 1);
					}else if ("NO".equalsIgnoreCase(pk.getLogging() )){
						appendStringWithSpace(toAppend,"NOLOGGING");
						appendNewLine(toAppend, swap, 1);
					}
				}
			}
			// NO maps to NOSORT and REVERSE to REVERSE; any other sort setting adds nothing.
			if(pk.getIndexSort().equalsIgnoreCase("NO")){
				appendStringWithSpace(toAppend,"NOSORT");
				appendNewLine(toAppend, swap, 1);
			}else if(pk.getIndexSort().equalsIgnoreCase("REVERSE")){
				appendStringWithSpace(toAppend,"REVERSE");
				appendNewLine(toAppend, swap, 1);
			}
			if(pk.getComputeStatistics().equalsIgnoreCase("YES")){
				appendStringWithSpace(toAppend,"COMPUTE STATISTICS");	
			}
		}

	}
	/**
	 * Same clause as appendUsingIndex for a unique key, built from the unique key's own settings;
	 * here the logging keyword depends only on the logging value, not on whether the storage
	 * design is open.
	 */
	private void appendUniqueUsingIndex(StringBuffer toAppend, UniqueOraclev9i unique,boolean swap) {

		appendNewLine(toAppend, swap, 1);
		appendStringWithSpace(toAppend,"USING INDEX");
		if( "BY INDEX NAME".equalsIgnoreCase(unique.getUsingIndex())&& unique.getExistingIndex()!= null){
			appendStringWithSpace(toAppend,storageDesign.getFormatedName(unique.getExistingIndex().getUserNameAndName()));
		}else{
			if("LOCAL PARTITIONED".equalsIgnoreCase(unique.getUsingIndex())){
				appendStringWithSpace(toAppend,"LOCAL");
			}else if( "BY CREATE INDEX STATEMENT".equalsIgnoreCase(unique.getUsingIndex())){
				appendStringWithSpace(toAppend,'(');
				appendStringWithSpace(toAppend,unique.getCreateIndexStatement());
				appendStringWithSpace(toAppend,')');
			}else if( unique.getUsingIndex().equalsIgnoreCase("GLOBAL PARTITIONED")){
				appendUniqueGlobalIndex(toAppend, unique, swap);
			}
			if(unique.getIndexSegment() != null){
				appendSegment(toAppend, (SegmentOraclev9i)unique.getIndexSegment(), false, swap, unique.getTableSpace(), unique.getLogging());
			}else{
				if (unique.getTableSpace() != null) {
					appendStringWithSpace(toAppend,"TABLESPACE");
					appendStringWithSpace(toAppend,storageDesign.getFormatedName(unique.getTableSpace().getName()));
					appendNewLine(toAppend, swap, 1);
				}

				if( "YES".equalsIgnoreCase(unique.getLogging() )){
					appendStringWithSpace(toAppend,"LOGGING");
					appendNewLine(toAppend, swap, 1);
				}else if ("NO".equalsIgnoreCase(unique.getLogging() )){
					appendStringWithSpace(toAppend,"NOLOGGING");
					appendNewLine(toAppend, swap, 1);
				}
			}

			if(unique.getIndexSort().equalsIgnoreCase("NO")){
				appendStringWithSpace(toAppend,"NOSORT");
				appendNewLine(toAppend, swap, 1);
			}else if(unique.getIndexSort().equalsIgnoreCase("REVERSE")){
				appendStringWithSpace(toAppend,"REVERSE");
				appendNewLine(toAppend, swap, 1);
			}
			if(unique.getComputeStatistics().equalsIgnoreCase("YES")){
				appendStringWithSpace(toAppend,"COMPUTE STATISTICS");
			}
		}
	}

	/**
	 * Writes GLOBAL PARTITION BY RANGE with the global partition columns and the matching
	 * partitions for a unique key; nothing is written when the key has no global partition list.
	 */
	private void appendUniqueGlobalIndex(StringBuffer toAppend,	UniqueOraclev9i unique, boolean swap) {
		if(unique.getUsingIndexGlobalPL() != null){
			appendNewLine(toAppend, swap, 1);
			appendStringWithSpace(toAppend,"GLOBAL");
			appendStringWithSpace(toAppend,"PARTITION");
			appendStringWithSpace(toAppend,"BY");
			appendStringWithSpace(toAppend,"RANGE");
			appendStringWithSpace(toAppend,'(');
			appendStringWithSpace(toAppend,storageDesign.getFormattedNameList(unique.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(toAppend,')');
			appendGlobalPartitions(toAppend,  (IndexGlobalPartitionsListOraclev9i) unique.getUsingIndexGlobalPL(), swap);

		}
	}
	/**
	 * Primary-key counterpart of appendUniqueGlobalIndex with the same output shape.
	 */
	private void appendGlobalIndex(StringBuffer toAppend,		PKProxyOraclev9i pk, boolean swap) {
		if(pk.getIndexGlobalPL() != null){
			appendNewLine(toAppend, swap, 1);
			appendStringWithSpace(toAppend,"GLOBAL");
			appendStringWithSpace(toAppend,"PARTITION");
			appendStringWithSpace(toAppend,"BY");
			appendStringWithSpace(toAppend,"RANGE");
			appendStringWithSpace(toAppend,'(');
			appendStringWithSpace(toAppend,storageDesign.getFormattedNameList(pk.getIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(toAppend,')');
			appendGlobalPartitions(toAppend,  (IndexGlobalPartitionsListOraclev9i) pk.getIndexGlobalPL(), swap);
		}
	}

	/**
	 * Lists the range partitions of one global index partitioning. All global partitions of the
	 * storage design are sorted by position and only those whose parent list has the same text
	 * form (case-insensitive) as this list are written, as PARTITION name VALUES LESS THAN (
	 * values ) with storage. The surrounding parentheses appear only if at least one partition
	 * matched, so an empty match adds nothing.
	 */
	private void appendGlobalPartitions(StringBuffer toAppend,	IndexGlobalPartitionsListOraclev9i indexGlobalPartitionsList, boolean swap) {
		Object[] globalPartitionSetArray = ((IndexGlobalPartitionSetOraclev9i)((StorageDesignOraclev9i) indexGlobalPartitionsList.getStorageDesign()).getIndexGlobalPartitionSet()).toArray();
		// Arrays.sort on objects is stable, so partitions with equal positions keep the order of
		// the design's set.
		Arrays.sort(globalPartitionSetArray, new GlobalPossitionComparator());
		List<IndexGlobalPartitionOraclev9i> glList = new ArrayList<IndexGlobalPartitionOraclev9i>();
		
		boolean first = true;
	
		for(int i = 0; i < globalPartitionSetArray.length; i++)
		{
			glList.add((IndexGlobalPartitionOraclev9i)globalPartitionSetArray[i]);
		}
		Iterator<IndexGlobalPartitionOraclev9i> it = glList.iterator();
		
		
		while(it.hasNext()) {
			IndexGlobalPartitionOraclev9i igp  = it.next();
			if (igp.getIndexGlobalPartList() == null
					|| !igp.getIndexGlobalPartList().toString().equalsIgnoreCase(indexGlobalPartitionsList.toString())) {
				continue;
			}
			if(first){
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,'(');
				appendNewLine(toAppend, swap, 1);
				first = false;
			}
			else {
				appendStringWithSpace(toAppend,',');
				appendNewLine(toAppend, swap, 1);
			}

			appendStringWithSpace(toAppend,"PARTITION");
			appendStringWithSpace(toAppend,storageDesign.getFormatedName(igp.getName()));
			appendStringWithSpace(toAppend,"VALUES LESS THAN");
			appendStringWithSpace(toAppend,'(');
			appendStringWithSpace(toAppend,igp.getValueList());
			appendStringWithSpace(toAppend,')');
			// A segment gives full storage without PCTUSED; otherwise only a tablespace and, when
			// the storage design is open, a LOGGING or NOLOGGING keyword are written.
			if(igp.getSegment()!= null){
				appendSegment(toAppend, (SegmentOraclev9i)igp.getSegment(), false, swap, igp.getTableSpace(), igp.getLogging());
			}else{
				if (igp.getTableSpace() != null){
					appendStringWithSpace(toAppend,"TABLESPACE");
					appendStringWithSpace(toAppend,storageDesign.getFormatedName(igp.getTableSpace().getName()));

				}
				if (storageDesign.isOpen()){
					if("YES".equalsIgnoreCase(igp.getLogging())) {
						appendNewLine(toAppend, swap, 2);
						appendStringWithSpace(toAppend,"LOGGING");
					}else if("NO".equalsIgnoreCase(igp.getLogging())){
						appendNewLine(toAppend, swap, 2);
						appendStringWithSpace(toAppend,"NOLOGGING");
					}
				}
			}
		}
		if( !first){
			appendNewLine(toAppend, swap, 1);
			appendStringWithSpace(toAppend,')');
		}
	}

	/**
	 * Writes COMMENT ON statements for the table and its columns. With a proxy the table comment
	 * comes from appendCommentOn and column comments come from the column proxies, joined with the
	 * formatted table long name as table.column; without a proxy both come from the model table
	 * and its columns. Only non-empty comments of merged columns, or of all columns when renamed,
	 * are written, each passed through replaceSingleQuote before being wrapped in quotes.
	 */
	protected void appendTableCommentOn(StringBuffer toAppend, Table table, TableProxyOraclev9i proxy, boolean swap) {

		StringBuffer commentBuffer = new StringBuffer();
		if( proxy != null){
			// comment table
			appendCommentOn(commentBuffer, proxy, swap);
			// The buffer's own text serves as sanityControl for each flush of these statements.
			appendToBuffer(toAppend, commentBuffer, commentBuffer.toString() );
			ColumnProxy[] cproxies =  proxy.getColumnProxies();
			ColumnProxy oraclev9iAbstractColumnProxy = null;
			String tableName= storageDesign.getFormatedName(proxy.getLongName());
			for(int i=0;i<cproxies.length;i++){
				oraclev9iAbstractColumnProxy = cproxies[i];
				String comment = "";
				// A changed, non-null RDBMS comment on the column proxy wins over the model
				// column's comment.
				if(oraclev9iAbstractColumnProxy.getCommentInRDBMS()!=null &&  oraclev9iAbstractColumnProxy.isCommentInRDBMSChanged()){
					comment = oraclev9iAbstractColumnProxy.getCommentInRDBMS();
				}else{
					comment = oraclev9iAbstractColumnProxy.getColumn().getCommentInRDBMS();
				}
				if(!comment.equals("")&& (oraclev9iAbstractColumnProxy.getColumn().shouldBeMerge() || isRenamed())){
					appendNewLine(commentBuffer, swap, 0);
					appendStringWithSpace(commentBuffer,"COMMENT ON");
					appendStringWithSpace(commentBuffer,"COLUMN");
					appendStringWithSpace(commentBuffer, tableName+'.'+storageDesign.getFormatedName(oraclev9iAbstractColumnProxy.getName()));
					appendStringWithSpace(commentBuffer,"IS");
					appendString(commentBuffer,'\'');
					appendString(commentBuffer, replaceSingleQuote(comment));
					appendStringWithSpace(commentBuffer,'\'');
					appendToBuffer(toAppend, commentBuffer, commentBuffer.toString() );
					appendNewLine(commentBuffer, swap, 0);	
					appendLineFinisher(commentBuffer, swap);
					appendToBuffer(toAppend, commentBuffer, commentBuffer.toString() );
				}
			}
		}
		else {
			// Without a proxy the column's long name is formatted and used as is for the COMMENT
			// ON COLUMN target.
			if(table != null){
				// comment table
				if(table.getCommentInRDBMS()!=null && !"".equals(table.getCommentInRDBMS())){
					appendNewLine(commentBuffer, swap, 0);
					appendStringWithSpace(commentBuffer,"COMMENT ON");
					appendStringWithSpace(commentBuffer,"TABLE");
					appendStringWithSpace(commentBuffer,storageDesign.getFormatedName(table.getLongName()));
					appendStringWithSpace(commentBuffer,"IS");
					appendString(commentBuffer,'\'');
					appendString(commentBuffer, replaceSingleQuote(table.getCommentInRDBMS()));
					appendStringWithSpace(commentBuffer,'\'');
					appendToBuffer(toAppend, commentBuffer, commentBuffer.toString()   );
					appendNewLine(commentBuffer, swap, 0);	
					appendLineFinisher(commentBuffer, swap);
					appendToBuffer(toAppend, commentBuffer, commentBuffer.toString()   );
				}
				// comment table columns
				Column column = null;
				ContainedObject[] columns = table.getElements();
				for(int i=0;i<columns.length;i++){
					column =  (Column)columns[i];
					if(column.getCommentInRDBMS()!=null && !"".equals(column.getCommentInRDBMS()) &&( column.shouldBeMerge() || isRenamed())){
						appendNewLine(commentBuffer, swap, 0);
						appendStringWithSpace(commentBuffer,"COMMENT ON");
						appendStringWithSpace(commentBuffer,"COLUMN");
						appendStringWithSpace(commentBuffer, storageDesign.getFormatedName(column.getLongName()));
						appendStringWithSpace(commentBuffer,"IS");
						appendString(commentBuffer,'\'');
						appendString(commentBuffer, replaceSingleQuote(column.getCommentInRDBMS()));
						appendStringWithSpace(commentBuffer,'\'');
						appendToBuffer(toAppend, commentBuffer, commentBuffer.toString()  );
						appendNewLine(commentBuffer, swap, 0);	
						appendLineFinisher(commentBuffer, swap);
						appendToBuffer(toAppend, commentBuffer, commentBuffer.toString()  );
					}
				}
			}
		}
	}

	/**
	 * Writes the partitioning clause by matching the partition type text case-insensitively:
	 * RANGE, COMPOSITE BY HASH (range with hash subpartitions), COMPOSITE BY LIST (range with list
	 * subpartitions), HASH BY QUANTITY, HASH BY LIST OF PARTITIONS, and LIST. An unrecognised type
	 * leaves only the leading new line, and no partition list writes nothing.
	 */
	protected void appendPartitionList(StringBuffer toAppend,TableProxyOraclev9i proxy, boolean swap) {

		PartitionListOraclev9i partitionList = (PartitionListOraclev9i) proxy.getPartitionList();
		if ( partitionList != null ) {
			// The method is protected and can run without doAppend, so the storage design is taken
			// from the proxy when the field has not been set.
			if ( storageDesign == null ) {
				storageDesign = (StorageDesignOracle) proxy.getStorageDesign();
			}
			String partitionType = partitionList.getPartitionType();

			appendNewLine(toAppend, swap, 1);
			if ("RANGE".equalsIgnoreCase(partitionType)) {
				appendStringWithSpace(toAppend,"PARTITION");
				appendStringWithSpace(toAppend,"BY");
				appendStringWithSpace(toAppend,"RANGE");
				appendStringWithSpace(toAppend,'(');
				appendStringWithSpace(toAppend,storageDesign.getFormattedNameList(partitionList.getColumnList()));
				appendStringWithSpace(toAppend,')');
				appendPartitions(toAppend, (PartitionListOraclev9i) partitionList, false, swap);
			} else if ("COMPOSITE BY HASH".equalsIgnoreCase(partitionType)) {
				appendStringWithSpace(toAppend,"PARTITION");
				appendStringWithSpace(toAppend,"BY");
				appendStringWithSpace(toAppend,"RANGE");
				appendStringWithSpace(toAppend,'(');
				appendStringWithSpace(toAppend,storageDesign.getFormattedNameList(partitionList.getColumnList()));
				appendStringWithSpace(toAppend,')');
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,"SUBPARTITION");
				appendStringWithSpace(toAppend,"BY");
				appendStringWithSpace(toAppend,"HASH");
				appendStringWithSpace(toAppend,'(');
				appendStringWithSpace(toAppend,storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
				appendStringWithSpace(toAppend,')');
				// This test is exact and case-sensitive; any value other than NO, including no,
				// goes to the template branch.
				if("NO".equals( ((PartitionListOraclev9i)partitionList).getUseSubpartStorageTemplate())){
					// SUBPARTITIONS n appears only when the count exceeds 1 or tablespaces are
					// listed, so a count of 1 with no tablespaces writes nothing, while a count of
					// 4 gives SUBPARTITIONS 4.
					if (partitionList.getSubPartitionsQuantity() > 1
							|| !"".equals(partitionList.getSubPartitionsTableSpaces())) {

						appendNewLine(toAppend, swap, 1);

						appendStringWithSpace(toAppend,"SUBPARTITIONS");
						appendStringWithSpace(toAppend,partitionList.getSubPartitionsQuantity());

						if (!"".equals(partitionList.getSubPartitionsTableSpaces())) {
							appendNewLine(toAppend, swap, 1);
							appendStringWithSpace(toAppend,"STORE IN");
							appendStringWithSpace(toAppend,'(');
							appendStringWithSpace(toAppend,storageDesign.getFormattedNameList(partitionList.getAllSubPartitionsTableSpaces()));
							appendStringWithSpace(toAppend,')');
						}
					}
				}else{
					appendHashSubPartitionTemplates(toAppend, proxy, swap);
				}
				// Composite types pass true so each range partition also receives its
				// subpartitions.
				appendPartitions(toAppend, (PartitionListOraclev9i) partitionList,true, swap);
			} else if ("COMPOSITE BY LIST".equalsIgnoreCase(partitionType)) {
				appendStringWithSpace(toAppend,"PARTITION");
				appendStringWithSpace(toAppend,"BY");
				appendStringWithSpace(toAppend,"RANGE");
				appendStringWithSpace(toAppend,'(');
				appendStringWithSpace(toAppend,storageDesign.getFormattedNameList(partitionList.getColumnList()));
				appendStringWithSpace(toAppend,')');
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,"SUBPARTITION");
				appendStringWithSpace(toAppend,"BY");
				appendStringWithSpace(toAppend,"LIST");
				appendStringWithSpace(toAppend,'(');
				appendStringWithSpace(toAppend,storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
				appendStringWithSpace(toAppend,')');
				appendListSubPartitionTemplates(toAppend, proxy, swap);
				appendPartitions(toAppend, (PartitionListOraclev9i) partitionList,true, swap);
			} else if ("HASH BY QUANTITY".equalsIgnoreCase(partitionType)) {
				appendStringWithSpace(toAppend,"PARTITION");
				appendStringWithSpace(toAppend,"BY");
				appendStringWithSpace(toAppend,"HASH");
				appendStringWithSpace(toAppend,'(');
				appendStringWithSpace(toAppend,storageDesign.getFormattedNameList(partitionList.getColumnList()));
				appendStringWithSpace(toAppend,')');

				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,"PARTITIONS");
				// The partition count is written as stored, followed by optional STORE IN and
				// OVERFLOW STORE IN tablespace lists when their texts are non-empty.
				appendStringWithSpace(toAppend,partitionList.getHashPQuantity());

				if (!"".equals(partitionList.getHashPTableSpaces())) {
					appendNewLine(toAppend, swap, 1);
					appendStringWithSpace(toAppend,"STORE IN");
					appendStringWithSpace(toAppend,'(');
					appendStringWithSpace(toAppend,storageDesign.getFormattedNameList(partitionList.getAllHashPTableSpaces()));
					appendStringWithSpace(toAppend,')');
				}
				if (!"".equals(partitionList.getIOTOverflowHashPTS())) {
					appendNewLine(toAppend, swap, 1);
					appendStringWithSpace(toAppend,"OVERFLOW");
					appendStringWithSpace(toAppend,"STORE IN");
					appendStringWithSpace(toAppend,'(');
					appendStringWithSpace(toAppend,storageDesign.getFormattedNameList(partitionList.getAllIOTOverflowHashPTS()));
					appendStringWithSpace(toAppend,')');
				}
			} else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionType)) {
				appendStringWithSpace(toAppend,"PARTITION");
				appendStringWithSpace(toAppend,"BY");
				appendStringWithSpace(toAppend,"HASH");
				appendStringWithSpace(toAppend,'(');
				appendStringWithSpace(toAppend,storageDesign.getFormattedNameList(partitionList.getColumnList()));
				appendStringWithSpace(toAppend,')');

				// Each hash partition is written individually with its tablespace and LOB items.
				appendHashPartitions(toAppend, proxy, swap);
			} else if ("LIST"
					.equalsIgnoreCase(partitionType)) {
				appendStringWithSpace(toAppend,"PARTITION");
				appendStringWithSpace(toAppend,"BY");
				appendStringWithSpace(toAppend,"LIST");
				appendStringWithSpace(toAppend,'(');
				appendStringWithSpace(toAppend,storageDesign.getFormattedNameList(partitionList.getColumnList()));
				appendStringWithSpace(toAppend,')');

				appendListPartitions(toAppend, proxy, swap);
			}
		}
	}


	/**
	 * Writes SUBPARTITION TEMPLATE for list subpartitioning when at least one template exists:
	 * each entry is SUBPARTITION name VALUES ( list ) with its storage, separated by commas. An
	 * empty value list becomes VALUES ( DEFAULT ).
	 */
	private void appendListSubPartitionTemplates(StringBuffer toAppend,	TableProxyOraclev9i proxy, boolean swap) {
		StorageObjectCollection templates = proxy.getListStorageTemplates();
		if(templates.size()>0){
			appendNewLine(toAppend, swap, 1);
			appendStringWithSpace(toAppend,"SUBPARTITION");
			appendStringWithSpace(toAppend,"TEMPLATE");
			appendNewLine(toAppend, swap, 1);
			appendStringWithSpace(toAppend,'(');
			for(int i = 0; i < templates.size(); i++){
				ListStorageTemplatePartitionOraclev9i stp = (ListStorageTemplatePartitionOraclev9i)templates.getElement(i);
				if(i>0)
					appendStringWithSpace(toAppend,',');
				appendNewLine(toAppend, swap, 2);
				appendStringWithSpace(toAppend,"SUBPARTITION");
				appendStringWithSpace(toAppend,storageDesign.getFormatedName(stp.getName()));
				appendStringWithSpace(toAppend,"VALUES");
				appendStringWithSpace(toAppend,'(');
				if (!"".equalsIgnoreCase(stp.getValueList())) 
					appendStringWithSpace(toAppend,stp.getValueList());
				else
					appendStringWithSpace(toAppend,"DEFAULT");
				appendStringWithSpace(toAppend,')');
				appendPartStorage(toAppend, stp, swap);
			}			
			appendNewLine(toAppend, swap, 1);
			appendStringWithSpace(toAppend,')');
		}


	}

	/**
	 * Writes SUBPARTITION TEMPLATE for hash subpartitioning from the same template collection,
	 * whose entries are treated as hash partitions here; each is SUBPARTITION name plus storage,
	 * without a VALUES clause.
	 */
	private void appendHashSubPartitionTemplates(StringBuffer toAppend,	TableProxyOraclev9i proxy, boolean swap) {
		StorageObjectCollection templates = proxy.getListStorageTemplates();
		if(templates.size()>0){
			appendNewLine(toAppend, swap, 1);
			appendStringWithSpace(toAppend,"SUBPARTITION");
			appendStringWithSpace(toAppend,"TEMPLATE");
			boolean first = true;
			Iterator<?> subItr = proxy.getListStorageTemplates().iterator();
			HashPartitionOraclev9i hp;
			while(subItr.hasNext()){
				hp = (HashPartitionOraclev9i)subItr.next();
				if(first){
					appendNewLine(toAppend, swap, 1);
					appendStringWithSpace(toAppend,'(');
					first = false;
				}
				else {
					appendStringWithSpace(toAppend,',');
				}
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,"SUBPARTITION");
				appendStringWithSpace(toAppend,storageDesign.getFormatedName(hp.getName()));
				appendPartStorage(toAppend, hp, swap);
			}
			if( !first){
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,')');
			}
		}


	}

	/**
	 * Writes storage for one subpartition or template entry. Only hash partitions and list
	 * template partitions are recognised: their tablespace, an overflow tablespace (hash
	 * partitions only) and their LOB items are written; any other type adds nothing.
	 */
	private void appendPartStorage(StringBuffer toAppend,AbstractStorageObjectOracle abstractStorageObjectOracle, boolean swap) {
		TableSpaceOracle tbs = null, tbsOverflow = null;
		StorageObjectCollection soc = null;
		if( abstractStorageObjectOracle instanceof HashPartitionOraclev9i){
			tbs = ((HashPartitionOraclev9i)abstractStorageObjectOracle).getTableSpace();
			tbsOverflow = ((HashPartitionOraclev9i)abstractStorageObjectOracle).getIotOverflowTablespace();
			soc = ((HashPartitionOraclev9i)abstractStorageObjectOracle).getLobs();
		}else if ( abstractStorageObjectOracle instanceof ListStorageTemplatePartitionOraclev9i){
			tbs = ((ListStorageTemplatePartitionOraclev9i)abstractStorageObjectOracle).getTablespace();
			soc = ((ListStorageTemplatePartitionOraclev9i)abstractStorageObjectOracle).getLobs();
		}
		if (tbs != null){
			appendNewLine(toAppend, swap, 2);
			appendStringWithSpace(toAppend,"TABLESPACE");
			appendStringWithSpace(toAppend,storageDesign.getFormatedName(tbs.getName()));

		}
		if (tbsOverflow != null){
			appendNewLine(toAppend, swap, 2);
			appendStringWithSpace(toAppend,"OVERFLOW");
			appendStringWithSpace(toAppend,"TABLESPACE");
			appendStringWithSpace(toAppend,storageDesign.getFormatedName(tbsOverflow.getName()));
		}
		if( soc != null){
			Object lob;
			Iterator<?> lobIterator = soc.iterator();
			while(lobIterator.hasNext()){
				lob = (Object)lobIterator.next();
		
				if(lob instanceof LobStorageOraclev9i) {
					LobStorageOraclev9i preLob = (LobStorageOraclev9i)lob;
					// A LOB storage item is written only when it has a tablespace or a non-blank
					// segment name.
					if (preLob.getTableSpace() != null || !preLob.getLobSegmentName().trim().equals("")) {
						appendNewLine(toAppend, swap, 2);
						appendLobPartitioningStorage(toAppend, preLob.getName(), preLob.getColumn(), preLob.getLobSegmentName(), preLob.getTableSpace(), swap);
					}
				} else 	if (lob instanceof HashPartitionLobItemOraclev9i) {
					HashPartitionLobItemOraclev9i hPartionLobItem = (HashPartitionLobItemOraclev9i)lob;
					// A hash-partition LOB item needs a tablespace to be written and never carries
					// a segment name.
					if (hPartionLobItem.getTableSpace() != null ) {
						appendNewLine(toAppend, swap, 2);
						appendLobPartitioningStorage(toAppend, hPartionLobItem.getName(), hPartionLobItem.getLobColumn(), "", hPartionLobItem.getTableSpace(), swap);
					}
				}
			}
		}		
	}


	/**
	 * Writes list partitions in the proxy's collection order, each as PARTITION name VALUES (
	 * values ) followed by storage, compression and LOB storage; an empty value text becomes
	 * DEFAULT. The surrounding parentheses appear only when there is at least one partition.
	 */
	private void appendListPartitions(StringBuffer toAppend,	TableProxyOraclev9i proxy, boolean swap) {

		boolean firstTime = true;
		Iterator<?> itPart = proxy.getPartitions().iterator();
		while (itPart.hasNext()) {
			ListPartitionOraclev9i part = (ListPartitionOraclev9i) itPart.next();

			if (firstTime) {
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,'(');
				appendNewLine(toAppend, swap, 1);
				firstTime = false;
			} else {
				appendStringWithSpace(toAppend,',');
				appendNewLine(toAppend, swap, 1);
			}

			appendStringWithSpace(toAppend,"PARTITION");
			appendStringWithSpace(toAppend,storageDesign.getFormatedName(part.getName()));
			appendStringWithSpace(toAppend,"VALUES");
			appendStringWithSpace(toAppend,'(');
			if (!"".equalsIgnoreCase(part.getColumns())) 
				appendStringWithSpace(toAppend,part.getColumns());
			else
				appendStringWithSpace(toAppend,"DEFAULT");
			appendStringWithSpace(toAppend,')');
			if(part.getSegment()!= null){
				// Partition segments are written with PCTUSED.
				appendSegment(toAppend, (SegmentOraclev9i)part.getSegment(), true, swap, part.getTablespace() , part.getLogging());
			}
			// NO gives NOCOMPRESS and YES gives COMPRESS; any other setting adds nothing.
			if(part.getDataSegmentCompression().equalsIgnoreCase("NO")){
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,"NOCOMPRESS");
			}
			else if (part.getDataSegmentCompression().equalsIgnoreCase("YES")){
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,"COMPRESS");
			}
			// The tablespace and logging keywords are used only without a segment, because a
			// segment already carries them; logging also requires the storage design to be open.
			if(part.getSegment()== null){
				if (part.getTablespace() != null) {
					appendNewLine(toAppend, swap, 1);
					appendStringWithSpace(toAppend,"TABLESPACE");
					appendStringWithSpace(toAppend,storageDesign.getFormatedName(part.getTablespace().getName()));
				}
				if (storageDesign.isOpen())
				{
					if(part.getLogging().equalsIgnoreCase("YES"))
					{
						appendNewLine(toAppend, swap, 1);
						appendStringWithSpace(toAppend,"LOGGING");
					}else if(part.getLogging().equalsIgnoreCase("NO")){
						appendNewLine(toAppend, swap, 1);
						appendStringWithSpace(toAppend,"NOLOGGING");
					}
				}
			}
			// Spatial tables never get per-partition LOB storage clauses.
			if(!(((Table)tableObj.getObject()).isSpatialTable()) ){
				Iterator<?> itLob = part.getLobStorages().iterator();
				while (itLob.hasNext()) {
					LobStorageOracle lob = (LobStorageOracle) itLob.next();
					appendLobStorage(toAppend, (LobStorageOraclev9i)lob, swap);
				}
			}
		}
		if ( !firstTime) {
			appendNewLine(toAppend, swap, 1);
			appendStringWithSpace(toAppend,')');
		}

	}

	/**
	 * Writes range partitions for the given list. All partitions of the storage design are sorted
	 * by position and only those whose parent list is this very object (identity, not equality)
	 * are written as PARTITION name VALUES LESS THAN ( values ). When subpartition is true, each
	 * partition also gets its subpartitions.
	 */
	private void appendPartitions(StringBuffer toAppend, PartitionListOraclev9i partitionList, boolean subpartition, boolean swap) {
		Object[] partitionSetArray = ((StorageDesignOraclev9i) partitionList.getStorageDesign()).getPartitionSet().toArray();
		Arrays.sort(partitionSetArray, new PossitionComparator());
		List<PartitionOracle> pList = new ArrayList<PartitionOracle>();
		
		boolean first = true;
		PartitionOracle p;
		
		for(int i = 0; i < partitionSetArray.length; i++)
		{
			pList.add((PartitionOracle)partitionSetArray[i]);
		}
		Iterator<PartitionOracle> it = pList.iterator();
		
		while(it.hasNext()){
			p  = it.next();
			if(p.getPartitionList() == null ||	 p.getPartitionList() != partitionList){
				continue;
			}
			if(first){
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,'(');
				appendNewLine(toAppend, swap, 1);
				first = false;
			}else {
				appendStringWithSpace(toAppend,',');
				appendNewLine(toAppend, swap, 1);
			}

			appendStringWithSpace(toAppend,"PARTITION");
			appendStringWithSpace(toAppend,storageDesign.getFormatedName(p.getName()));
			appendStringWithSpace(toAppend,"VALUES LESS THAN");
			appendStringWithSpace(toAppend,'(');
			appendStringWithSpace(toAppend,p.getValueList());
			appendStringWithSpace(toAppend,')');

			// Storage precedence: the partition segment, else the IOT overflow segment preceded by
			// OVERFLOW, else only a tablespace and logging keyword; this last path does not check
			// whether the storage design is open.
			if(p.getSegment()!= null){
				appendSegment(toAppend, (SegmentOraclev9i)p.getSegment(), true, swap, p.getTableSpace(), p.getLogging());
			}else if (p.getIOTOverflowSegment() != null) {
				appendStringWithSpace(toAppend,"OVERFLOW");
				appendSegment(toAppend, (SegmentOraclev9i)p.getIOTOverflowSegment(), true, swap, p.getTableSpace(), p.getLogging());

			}else{

				if (p.getTableSpace() != null) {
					appendNewLine(toAppend, swap, 2);
					appendStringWithSpace(toAppend,"TABLESPACE");
					appendStringWithSpace(toAppend,storageDesign.getFormatedName(p.getTableSpace().getName()));
				}
				if (p.getLogging().equalsIgnoreCase("NO")) {
					appendNewLine(toAppend, swap, 2);
					appendStringWithSpace(toAppend,"NOLOGGING");
				} else if (p.getLogging().equalsIgnoreCase("YES")) {
					appendNewLine(toAppend, swap, 2);
					appendStringWithSpace(toAppend,"LOGGING");
				}
			}
			if(!(((Table)tableObj.getObject()).isSpatialTable()) ){
				Iterator<?> itLob = p.getLobs().iterator();
				while (itLob.hasNext()) {
					LobStorageOracle lob = (LobStorageOracle) itLob.next();
					appendLobStorage(toAppend, (LobStorageOraclev9i)lob, swap);
				}
			}

			if(subpartition){
				// Explicit hash subpartitions are tried first; only when none were written does
				// the code fall back to a SUBPARTITIONS count with STORE IN, or else to the
				// partition's list subpartitions.
				if(!appendHashSubPartitions(toAppend, (PartitionOraclev9i)p, (PartitionListOraclev9i)partitionList, swap)){
					// A positive count wins over list subpartitions, so a partition with both
					// writes only SUBPARTITIONS n.
					if (p.getSubPartitionsQuantity() > 0) {
						appendNewLine(toAppend, swap, 1);
						appendStringWithSpace(toAppend,"SUBPARTITIONS");
						appendStringWithSpace(toAppend,p.getSubPartitionsQuantity());

						if (!"".equalsIgnoreCase(p.getSubPartitionsTableSpaces())) {
							appendNewLine(toAppend, swap, 1);
							appendStringWithSpace(toAppend,"STORE IN");
							appendStringWithSpace(toAppend,'(');
							appendStringWithSpace(toAppend,storageDesign.getFormattedNameList(p.getAllSubPartitionsTableSpaces()));
							appendStringWithSpace(toAppend,')');
						}
					} else if (p.getListPartitions().size() > 0) {
						Iterator<?> subItr = p.getListPartitions().iterator();
						boolean firstSub = true;
						appendNewLine(toAppend, swap, 1);
						appendStringWithSpace(toAppend,'(');
						while (subItr.hasNext()) {
							ListStorageTemplatePartitionOraclev9i subp = (ListStorageTemplatePartitionOraclev9i) subItr
							.next();


							if (firstSub)
								firstSub = false;
							else {
								appendStringWithSpace(toAppend,',');
							}
							appendNewLine(toAppend, swap, 2);
							appendStringWithSpace(toAppend,"SUBPARTITION");
							appendStringWithSpace(toAppend,storageDesign.getFormatedName(subp.getName()));
							appendStringWithSpace(toAppend,"VALUES");

							appendStringWithSpace(toAppend,'(');
							appendStringWithSpace(toAppend,subp.getValueList());

							appendStringWithSpace(toAppend,')');
							appendPartStorage(toAppend, subp, swap);

						}
						appendNewLine(toAppend, swap, 1);
						appendStringWithSpace(toAppend,')');
					}
				}
			}
		}
		if (first == false) {
			appendNewLine(toAppend, swap, 1);
			appendStringWithSpace(toAppend,')');
		}

	}

	/**
	 * Writes the hash subpartitions of one partition when the template setting is NO
	 * (case-insensitive). The storage design's whole hash partition set is scanned, keeping
	 * entries whose parent is this partition by identity; returns true only if at least one was
	 * written, which tells appendPartitions to skip its fallbacks.
	 */
	private boolean appendHashSubPartitions(StringBuffer toAppend,	PartitionOraclev9i partition,
			PartitionListOraclev9i partitionList, boolean swap) {
		boolean bReturn = false;
		if( ((PartitionListOraclev9i)partitionList).getUseSubpartStorageTemplate().equalsIgnoreCase("NO")){
			boolean first = true;
			Iterator<?> subItr = ((StorageDesignOracle) partition.getStorageDesign()).getHashPartitionSet().iterator();
			HashPartitionOraclev9i hp;
			while(subItr.hasNext()){
				hp = (HashPartitionOraclev9i) subItr.next();
				if(hp.getSubPartitionOf() != partition)
					continue;
				if (first) {
					appendNewLine(toAppend, swap, 1);
					appendStringWithSpace(toAppend,'(');
					first = false;
					bReturn = true;
				}
				else {
					appendStringWithSpace(toAppend,',');
					appendNewLine(toAppend, swap, 1);
				}
				appendStringWithSpace(toAppend,"SUBPARTITION");
				appendStringWithSpace(toAppend,storageDesign.getFormatedName(hp.getName()));
				appendPartStorage(toAppend, hp, swap);
			}
			if( first == false){
				// The closing parenthesis is appended without a preceding new line.
				appendStringWithSpace(toAppend,')');
			}
		}
		return bReturn;
	}

	/**
	 * Writes every proxy partition as a hash partition, PARTITION name with an optional TABLESPACE
	 * and its LOB items, inside parentheses; returns true when the proxy had at least one
	 * partition.
	 */
	private boolean appendHashPartitions(StringBuffer toAppend,	TableProxyOraclev9i proxy, boolean swap) {
		boolean bReturn = false;
		boolean first = true;
		Iterator<?> subItr = proxy.getPartitions().iterator();
		HashPartitionOraclev9i hp;
		while(subItr.hasNext()){
			hp =(HashPartitionOraclev9i) subItr.next();
			bReturn =true;
			if (first) {
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,'(');
				appendNewLine(toAppend, swap, 1);
				first = false;
			}
			else {
				appendStringWithSpace(toAppend,',');
				appendNewLine(toAppend, swap, 1);
			}
			appendStringWithSpace(toAppend,"PARTITION");
			appendStringWithSpace(toAppend,storageDesign.getFormatedName(hp.getName()));
			if(hp.getTableSpace() != null){
				appendStringWithSpace(toAppend,"TABLESPACE");
				appendStringWithSpace(toAppend,storageDesign.getFormatedName(hp.getTableSpace().getName()));
			}
			appendHashPLobItems(toAppend, hp, swap);
		}
		if( first == false){
			appendNewLine(toAppend, swap, 1);
			appendStringWithSpace(toAppend,')');
		}
		return bReturn;
	}

	/**
	 * Writes the LOB items of one hash partition by scanning the design-wide LOB item set and
	 * keeping items whose hash partition has the same text form as hp (case-insensitive).
	 */
	private void appendHashPLobItems(StringBuffer toAppend,	HashPartitionOraclev9i hp, boolean swap) {
		Iterator<?> subItr = ((HashPartitionLobItemSetOraclev9i) ((StorageDesignOraclev9i) hp.getStorageDesign()).getHashPartitionLobItemSet()).iterator();
		HashPartitionLobItemOraclev9i hpLob;
		while(subItr.hasNext()){
			hpLob = (HashPartitionLobItemOraclev9i) subItr.next();
			if(hpLob.getHashPartition()== null || (!hpLob.getHashPartition().toString().equalsIgnoreCase(hp.toString())))
				continue;
			appendNewLine(toAppend, swap, 2);
			appendLobPartitioningStorage(toAppend,hpLob.getName(),hpLob.getLobColumn(),"",hpLob.getTableSpace(), swap);
		}
	}

	/**
	 * Writes LOB ( column ) STORE AS [segment] [( TABLESPACE ts )]. A non-empty segment name wins;
	 * with no segment name and no tablespace the LOB's own name is used as segment name; with a
	 * tablespace and no segment name no name is written. E.g. name L1, column DOC, empty segment,
	 * tablespace USERS gives LOB ( DOC ) STORE AS ( TABLESPACE USERS ).
	 */
	private void appendLobPartitioningStorage(StringBuffer toAppend,String name, Object lobColumn, String lobSegmentName, TableSpaceOracle tableSpace, boolean swap) {
		appendStringWithSpace(toAppend,"LOB");
		appendStringWithSpace(toAppend,'(');
		String column = "";
		if ( lobColumn != null) {
			column = lobColumn.toString();
		}
		// A missing column is reported as an error comment and counted, but the rest of the clause
		// is still written.
		if(column.length()>0)
			appendStringWithSpace(toAppend,storageDesign.getFormatedName(column));
		else{
			appendNewLine(toAppend, swap, 0);
			toAppend.append("--  ERROR: Lob ");
			toAppend.append(name);
			toAppend.append(" has no Column specified");
			CDDLFileMaker.incrementErrors();
		}
		appendStringWithSpace(toAppend,')');
		appendStringWithSpace(toAppend,"STORE AS");
		if (!lobSegmentName.equalsIgnoreCase(""))
			appendStringWithSpace(toAppend,storageDesign.getFormatedName(lobSegmentName));
		else if (tableSpace == null)
			appendStringWithSpace(toAppend,storageDesign.getFormatedName(name));

		if ( tableSpace != null) {
			appendStringWithSpace(toAppend,'(');
			appendStringWithSpace(toAppend,"TABLESPACE");
			appendStringWithSpace(toAppend,storageDesign.getFormatedName(tableSpace.getName()));
			appendStringWithSpace(toAppend,')');
		}
	}

	/**
	 * Writes the full LOB storage clause for a table or partition LOB: column, optional segment
	 * name, tablespace, a STORAGE block, chunk, versioning, freepools, in-row storage, caching and
	 * logging. A null LOB writes nothing.
	 */
	private void appendLobStorage(StringBuffer toAppend, LobStorageOraclev9i lob, boolean swap) {
		if (lob != null) {
			appendNewLine(toAppend, swap, 1);
			appendStringWithSpace(toAppend,"LOB");
			appendStringWithSpace(toAppend,'(');
			appendStringWithSpace(toAppend,storageDesign.getFormatedName(lob.getColumn()));
			appendStringWithSpace(toAppend,')');
			appendStringWithSpace(toAppend,"STORE AS");
			if (!lob.getLobSegmentName().equalsIgnoreCase(""))
				appendStringWithSpace(toAppend,storageDesign.getFormatedName(lob.getLobSegmentName()));
			appendNewLine(toAppend, swap, 2);
			appendStringWithSpace(toAppend,'(');
			appendNewLine(toAppend, swap, 2);
			if (lob.getTableSpace() != null) {
				appendStringWithSpace(toAppend,"TABLESPACE");
				appendStringWithSpace(toAppend,storageDesign.getFormatedName(lob.getTableSpace().getName()));
				appendNewLine(toAppend, swap, 2);
			}
			appendStringWithSpace(toAppend,"STORAGE");
			appendStringWithSpace(toAppend,'(');
			appendNewLine(toAppend, swap, 3);

			// INITIAL and NEXT appear only for positive extents, while PCTINCREASE, MINEXTENTS,
			// MAXEXTENTS and FREELISTS are always written.
			if ( lob.getSCInitialExtent() > 0) {
				appendStringWithSpace(toAppend,"INITIAL");
				appendStringWithSpace(toAppend,  lob.getSCInitialExtent());
				appendNewLine(toAppend, swap, 3);
			}

			if ( lob.getSCNextExtent() > 0) {
				appendStringWithSpace(toAppend,"NEXT");
				appendStringWithSpace(toAppend,  lob.getSCNextExtent());
				appendNewLine(toAppend, swap, 3);
			}

			appendStringWithSpace(toAppend,"PCTINCREASE");
			appendStringWithSpace(toAppend,  lob.getSCPctIncrease());
			appendNewLine(toAppend, swap, 3);

			appendStringWithSpace(toAppend,"MINEXTENTS");
			appendStringWithSpace(toAppend,  lob.getSCMinExtents());
			appendNewLine(toAppend, swap, 3);

			appendStringWithSpace(toAppend,"MAXEXTENTS");
			appendStringWithSpace(toAppend,  lob.getSCMaxExtents());
			appendNewLine(toAppend, swap, 3);

			appendStringWithSpace(toAppend,"FREELISTS");
			appendStringWithSpace(toAppend,  lob.getSCFreeLists());
			// FREELIST GROUPS is written only above 1, and FREEPOOLS further down only when groups
			// are at most 1, so the two are never written together.
			if ( lob.getSCFreelistGroups() > 1) {
				appendNewLine(toAppend, swap, 3);
				appendStringWithSpace(toAppend,"FREELIST");
				appendStringWithSpace(toAppend,"GROUPS");
				appendStringWithSpace(toAppend,  lob.getSCFreelistGroups());
			}

			appendNewLine(toAppend, swap, 3);
			appendStringWithSpace(toAppend,"BUFFER_POOL");
			appendStringWithSpace(toAppend,  lob.getSCBufferPool());

			appendNewLine(toAppend, swap, 2);
			appendStringWithSpace(toAppend,')');
			appendNewLine(toAppend, swap, 2);
			if(lob.getChunk()>0){
				appendStringWithSpace(toAppend,"CHUNK");
				appendStringWithSpace(toAppend,lob.getChunk());
				appendNewLine(toAppend, swap, 2);
			}
			if(lob.getOldVersions().equalsIgnoreCase("RETENTION"))
				appendStringWithSpace(toAppend,"RETENTION");
			else {
				appendStringWithSpace(toAppend,"PCTVERSION");
				appendStringWithSpace(toAppend,lob.getPCTVersion());
			}
			if (lob.getSCFreelistGroups()<=1 && lob.getFreepools()>0){
				appendNewLine(toAppend, swap, 2);
				appendStringWithSpace(toAppend,"FREEPOOLS");
				appendStringWithSpace(toAppend,lob.getFreepools());
			}
			appendNewLine(toAppend, swap, 2);
			if("ENABLE".equalsIgnoreCase(lob.getStorageInRow()))
				appendStringWithSpace(toAppend,"ENABLE");
			else{
				appendStringWithSpace(toAppend,"DISABLE");
			}
			toAppend.append("STORAGE IN ROW");
			appendNewLine(toAppend, swap, 2);
			appendStringWithSpace(toAppend,lob.getCache());
			// As for XMLTYPE storage, a logging keyword is added only when the cache setting is
			// not CACHE.
			if(!"CACHE".equalsIgnoreCase(lob.getCache())){
				if ( "YES".equalsIgnoreCase(lob.getLogging())) 
					appendStringWithSpace(toAppend,"LOGGING");
				else if( "NO".equalsIgnoreCase(lob.getLogging()))
					appendStringWithSpace(toAppend,"NOLOGGING");
			}
			appendNewLine(toAppend, swap, 1);
			appendStringWithSpace(toAppend,')');
		}
	}

	/**
	 * Writes segment attributes and a STORAGE block; nothing for a null segment. hasPctUsed adds
	 * PCTUSED, which the index callers omit. INITRANS and MAXTRANS appear only above 1. The
	 * tableSpace argument overrides the segment's own tablespace, and an empty logging value
	 * writes no keyword while NO gives NOLOGGING and any other non-empty value LOGGING.
	 */
	private void appendSegment(StringBuffer toAppend, SegmentOraclev9i segment, boolean hasPctUsed, boolean swap, TableSpaceOracle tableSpace, String logging) {

		if (segment != null) {
			appendNewLine(toAppend, swap, 2);
			appendStringWithSpace(toAppend,"PCTFREE");
			appendStringWithSpace(toAppend,segment.getPCTFree());

			if (hasPctUsed) {
				appendNewLine(toAppend, swap, 2);
				appendStringWithSpace(toAppend,"PCTUSED");
				appendStringWithSpace(toAppend,segment.getPCTUsed());
			}
			if (segment.getInitrans() > 1) {
				appendNewLine(toAppend, swap, 2);
				appendStringWithSpace(toAppend,"INITRANS");
				appendStringWithSpace(toAppend,segment.getInitrans());
			}

			if (segment.getMaxTrans() > 1) {
				appendNewLine(toAppend, swap, 2);
				appendStringWithSpace(toAppend,"MAXTRANS");
				appendStringWithSpace(toAppend,segment.getMaxTrans());
			}
			if (tableSpace != null) {
				appendNewLine(toAppend, swap, 2);
				appendStringWithSpace(toAppend,"TABLESPACE");
				appendStringWithSpace(toAppend,storageDesign.getFormatedName(tableSpace.getName()));
			} else if (segment.getTableSpace() != null) {
				appendNewLine(toAppend, swap, 2);
				appendStringWithSpace(toAppend,"TABLESPACE");
				appendStringWithSpace(toAppend,storageDesign.getFormatedName(segment.getTableSpace().getName()));
			}
			if (!("".equals(logging))) {
				appendNewLine(toAppend, swap, 2);
				if (logging.equalsIgnoreCase("NO")) {
					appendStringWithSpace(toAppend,"NOLOGGING");

				} else {
					appendStringWithSpace(toAppend,"LOGGING");
				}
			}
			appendNewLine(toAppend, swap, 2);
			appendStringWithSpace(toAppend,"STORAGE");
			appendStringWithSpace(toAppend,'(');
			appendNewLine(toAppend, swap, 2);

			// Unlike appendLobStorage, FREELIST GROUPS is always written in this block.
			if ( segment.getSCInitialExtent() > 0) {
				appendStringWithSpace(toAppend,"INITIAL");
				appendStringWithSpace(toAppend,  segment.getSCInitialExtent());
				appendNewLine(toAppend, swap, 2);
			}

			if ( segment.getSCNextExtent() > 0) {
				appendStringWithSpace(toAppend,"NEXT");
				appendStringWithSpace(toAppend,  segment.getSCNextExtent());
				appendNewLine(toAppend, swap, 2);
			}

			appendStringWithSpace(toAppend,"PCTINCREASE");
			appendStringWithSpace(toAppend, segment.getSCPctIncrease());
			appendNewLine(toAppend, swap, 2);

			appendStringWithSpace(toAppend,"MINEXTENTS");
			appendStringWithSpace(toAppend, segment.getSCMinExtents());
			appendNewLine(toAppend, swap, 2);

			appendStringWithSpace(toAppend,"MAXEXTENTS");
			appendStringWithSpace(toAppend, segment.getSCMaxExtents());
			appendNewLine(toAppend, swap, 2);

			appendStringWithSpace(toAppend,"FREELISTS");
			appendStringWithSpace(toAppend, segment.getSCFreeLists());
			appendNewLine(toAppend, swap, 2);

			appendStringWithSpace(toAppend,"FREELIST");
			appendStringWithSpace(toAppend,"GROUPS");
			appendStringWithSpace(toAppend, segment.getSCFreelistGroups());
			appendNewLine(toAppend, swap, 2);
			appendStringWithSpace(toAppend,"BUFFER_POOL");
			appendStringWithSpace(toAppend,  segment.getSCBufferPool());
			appendNewLine(toAppend, swap, 1);
			appendStringWithSpace(toAppend,')');
		}
	}

	/**
	 * Writes TABLESPACE only for a set tablespace whose name is not [NONE] (case-insensitive).
	 */
	private void appendTableSpace(StringBuffer toAppend,TableProxyOraclev9i proxy, boolean swap) {

		TableSpaceOracle tablespace = proxy.getTableSpace();
		if (tablespace != null) {
			if (!"[NONE]".equalsIgnoreCase(tablespace.getName())) {
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,  "TABLESPACE");
				appendStringWithSpace(toAppend,storageDesign.getFormatedName(tablespace.getName()));
			}
		}

	}

	/**
	 * Writes organization and storage for a table that is not in a cluster. Storage comes from the
	 * segment (with PCTUSED) or, without one, from the tablespace and a logging keyword.
	 * Index-organized tables then get MAPPING TABLE, PCTTHRESHOLD, COMPRESS n and
	 * INCLUDING/OVERFLOW options; heap tables only a COMPRESS keyword. Partitioned tables end with
	 * ENABLE or DISABLE ROW MOVEMENT.
	 */
	private void appendOrganization(StringBuffer toAppend, TableProxyOraclev9i proxy, boolean swap) {
		if ("INDEX".equalsIgnoreCase(proxy.getOrganization()))
		{
			appendNewLine(toAppend, swap, 1);
			appendStringWithSpace(toAppend,"ORGANIZATION");
			appendStringWithSpace(toAppend,"INDEX");
		}

		if (proxy.getSegment() == null){
			appendTableSpace(toAppend, proxy, swap);
			if ("YES".equalsIgnoreCase(proxy.getLogging()))
				appendStringWithSpace(toAppend,"LOGGING");
			else if ("NO".equalsIgnoreCase(proxy.getLogging()))
				appendStringWithSpace(toAppend,"NOLOGGING");
		}
		else{
			appendSegment(toAppend, (SegmentOraclev9i)proxy.getSegment(), true, swap, proxy.getTableSpace(), proxy.getLogging());
			
		}

		if ("INDEX".equalsIgnoreCase(proxy.getOrganization()))
		{
			if (proxy.getIOTMappingTable().equalsIgnoreCase("YES"))
			{
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,"MAPPING TABLE");
			}

			// PCTTHRESHOLD and the key COMPRESS count are written only when positive.
			if (proxy.getIotPctThreshold() > 0)
			{
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,"PCTTHRESHOLD");
				appendStringWithSpace(toAppend,proxy.getIotPctThreshold());
			}
			if (proxy.getIotCompress() > 0)
			{
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,"COMPRESS");
				appendStringWithSpace(toAppend,proxy.getIotCompress());
			}

			SegmentOraclev9i iotOverFlowSegment = (SegmentOraclev9i)proxy.getIotOverflowSegment();
			// OVERFLOW is written when either an overflow segment or an INCLUDING column exists,
			// so INCLUDING alone gives INCLUDING c OVERFLOW with no storage attributes.
			if ( ( iotOverFlowSegment != null ) || ( proxy.getIotIncluding() != null )) {
				appendNewLine(toAppend, swap, 1);
				if (proxy.getIotIncluding() != null)
				{
					appendStringWithSpace(toAppend,"INCLUDING");
					appendStringWithSpace(toAppend,storageDesign.getFormatedName(proxy.getIotIncluding().getName()));
					appendNewLine(toAppend, swap, 1);
				}
				appendStringWithSpace(toAppend,"OVERFLOW");
				if (iotOverFlowSegment != null)
				{
					TableSpaceOracle tableSpaceOverFlow = iotOverFlowSegment.getTableSpace();
					// An overflow segment without its own tablespace inherits the table's
					// tablespace.
					if ( tableSpaceOverFlow == null ) {
						tableSpaceOverFlow = proxy.getTableSpace();
					}
					appendSegment(toAppend, iotOverFlowSegment, true, swap, tableSpaceOverFlow, proxy.getLogging());
				}
			}
		}
		else{
			if (proxy.getDataSegmentCompression().equalsIgnoreCase("YES"))
			{
				appendNewLine(toAppend, swap, 1);
				appendStringWithSpace(toAppend,"COMPRESS");
			}
		}

		if ("YES".equalsIgnoreCase(proxy.getPartitioned())) 
		{
		  appendNewLine(toAppend, swap, 1);
			// Any value other than ENABLE, including null, gives DISABLE ROW MOVEMENT.
			if("ENABLE".equalsIgnoreCase(proxy.getParttitionedRowMovement())){
				appendStringWithSpace(toAppend,"ENABLE");
			}
			else appendStringWithSpace(toAppend,"DISABLE");
			appendStringWithSpace(toAppend,"ROW MOVEMENT");
		}
	}

	/**
	 * A clustered table gets CLUSTER name with optional cluster columns and nothing more; only an
	 * unclustered table receives organization, storage and, unless spatial, table-level LOB
	 * storage.
	 */
	private void appendCluster(StringBuffer toAppend,TableProxyOraclev9i proxy, boolean swap) {		
		ClusterOraclev9i cluster = (ClusterOraclev9i) proxy.getCluster();
		if (cluster != null){
			appendNewLine(toAppend, swap, 1);
			appendStringWithSpace(toAppend,"CLUSTER");
			appendStringWithSpace(toAppend, storageDesign.getFormatedName(cluster.getLongName()));
			if (!"".equalsIgnoreCase(proxy.getClusterColumns())) {
				appendStringWithSpace(toAppend,'(');
				appendStringWithSpace(toAppend,storageDesign.getFormattedNameList(proxy.getAllClusterColumns()));
				appendStringWithSpace(toAppend,')');
			}
		}else{
			appendOrganization(toAppend, proxy, swap);
			if(!(((Table)tableObj.getObject()).isSpatialTable()) ){
				for (int i = 0; i < proxy.getLobStorages().size(); i++) {
					LobStorageOraclev9i lob = (LobStorageOraclev9i)proxy.getLobStorages().getElement(i);
					appendLobStorage(toAppend, lob, swap);
				}
			}
			
		}
	}
	/**
	 * Writes GRANT statements from the storage design's permission set for permissions whose
	 * target equals this proxy. One permission can produce a plain grant, a grant WITH GRANT
	 * OPTION, and one grant per listed column, each preceded by two blank lines and the
	 * permission's comment and flushed before its terminating semicolon.
	 */
	private void appendPermissions(StringBuffer toAppend, TableProxyOracle proxy, boolean swap){
		StringBuffer commentBuffer = new StringBuffer();
		String sanityControl = "";
		boolean isPackageGenerated = false;
		Iterator<?> it = ((StorageDesignOracle) proxy.getStorageDesign()).getPermissionsSet().iterator();

		while (it.hasNext()) {
			PermissionsOraclev9i perm = (PermissionsOraclev9i) it.next();
			// The plain grant needs a non-empty privileges text; the grant-option grant below
			// needs a non-empty text of its own.
			if(perm.getTable()!=null && perm.getTable().equals(proxy)&& !perm.getPrivileges().equalsIgnoreCase("")){
				appendNewLine(toAppend, swap, 0);
				appendNewLine(toAppend, swap, 0);
				appendComment(toAppend, perm);
				appendStringWithSpace(commentBuffer,"GRANT");
				appendPrivileges(commentBuffer,perm);
				appendObject(commentBuffer,perm, swap);
				appendTo(commentBuffer,perm);				
				appendHierrarchyOption(commentBuffer,perm, swap);
				// The sanity text has the form GRANT ON object TO grantee, with both names taken
				// from the permission rather than the merged selection.
				sanityControl = "GRANT ON " + getPermissionsON(perm)+ " TO "+ getPermissionsTO(perm);
				appendToBuffer(toAppend, commentBuffer,sanityControl  );
				appendNewLine(commentBuffer, swap, 0);
				commentBuffer.append(';');
				appendNewLine(commentBuffer, swap, 0);
				appendToBuffer(toAppend, commentBuffer, sanityControl );
			}
			if(perm.getTable()!=null && perm.getTable().equals(proxy)&& !perm.getPrivilegesWithGrantOption().equalsIgnoreCase("")){
				appendNewLine(toAppend, swap, 0);
				appendNewLine(toAppend, swap, 0);
				appendComment(toAppend, perm);
				appendStringWithSpace(commentBuffer,"GRANT");
				appendPrivilegesWithGrantOption(commentBuffer,perm);
				appendObject(commentBuffer,perm, swap);
				appendTo(commentBuffer,perm);
				appendGrantOption(commentBuffer,perm);
				appendHierrarchyOption(commentBuffer,perm, swap);
				sanityControl = "GRANT ON " + getPermissionsON(perm)+ " TO "+ getPermissionsTO(perm);
				appendToBuffer(toAppend, commentBuffer, sanityControl );
				appendNewLine(commentBuffer, swap, 0);
				commentBuffer.append(';');
				appendNewLine(commentBuffer, swap, 0);
				appendToBuffer(toAppend, commentBuffer, sanityControl );
			}
			
			// Column grants use the permission's column-level table, and each column gets its own
			// statement built from that column's privileges and its formatted name in parentheses.
			if(perm.getColumnsTable()!=null && perm.getColumnsTable().equals(proxy)&& !perm.getColumns().isEmpty()){
				ArrayList<String> cols = perm.getColumns();
				for(int i =0;i<cols.size();i++){
					appendNewLine(toAppend, swap, 0);
					appendNewLine(toAppend, swap, 0);
					appendComment(toAppend, perm);
					appendStringWithSpace(commentBuffer,"GRANT");
					appendStringWithSpace(commentBuffer,perm.getPrivs(cols.get(i)).trim());
					appendStringWithSpace(commentBuffer,'(');
					appendStringWithSpace(commentBuffer,storageDesign.getFormatedName(cols.get(i).toString()));
					appendStringWithSpace(commentBuffer,')');
					appendObject(commentBuffer,perm, swap);
					appendTo(commentBuffer,perm);
					appendGrantOption(commentBuffer,perm);
					appendHierrarchyOption(commentBuffer,perm, swap);
					sanityControl = "GRANT ON " + getPermissionsON(perm)+ " TO "+ getPermissionsTO(perm);
					appendToBuffer(toAppend, commentBuffer, sanityControl );
					appendNewLine(commentBuffer, swap, 0);
					commentBuffer.append(';');
					appendNewLine(commentBuffer, swap, 0);
					appendToBuffer(toAppend, commentBuffer, sanityControl );
				}
			}
		}
		if(isPackageGenerated == true){
			appendDropPackage(toAppend,storageDesign.getFormatedName(proxy.getUser().getName()), swap);
		}
	}

	/**
	 * Returns the user's long name, else the role's, else an empty string; a PUBLIC grant with
	 * neither set yields an empty string here.
	 */
	private String getPermissionsTO(PermissionsOraclev9i perm) {
		String ret = "";
		if(perm.getUser() != null){
			ret = perm.getUser().getLongName();
		}
		else if(perm.getRole() != null){
			ret =  perm.getRole().getLongName();
		}
		return ret;
	}

	/**
	 * Returns the long name of the first non-null grant target in a fixed order, table first and
	 * external table last, or an empty string when none is set.
	 */
	private String getPermissionsON(PermissionsOraclev9i perm) {
		if(perm.getTable() != null){
			return perm.getTable().getLongName();
		}
		if(perm.getView() != null){
			return perm.getView().getLongName();
		}
		if(perm.getSequence() != null){
			return perm.getSequence().getLongName();
		}
		if(perm.getSnapshot() != null){
			return perm.getSnapshot().getLongName();
		}
		if(perm.getProc() != null){
			return perm.getProc().getLongName();
		}
		if(perm.getDirectoryOracle() != null){
			return perm.getDirectoryOracle().getLongName();
		}
		if(perm.getStructuredTypeOracle() != null){
			return perm.getStructuredTypeOracle().getLongName();
		}
		if(perm.getCollectionTypeOracle() != null){
			return perm.getCollectionTypeOracle().getLongName();
		}
		if(perm.getExternalTableOracle() != null){
			return perm.getExternalTableOracle().getLongName();
		}
		return "";
	}
	private void appendPrivileges(StringBuffer toAppend,PermissionsOraclev9i perm) {
		toAppend.append(perm.getPrivileges());
	}
	private void appendPrivilegesWithGrantOption(StringBuffer toAppend,	PermissionsOraclev9i perm) {
		toAppend.append(perm.getPrivilegesWithGrantOption());
	}

	/**
	 * The ON clause is written only when the permission has a table, and it uses the merged name
	 * of the current selection rather than the permission's own table name.
	 */
	private void appendObject(StringBuffer toAppend,PermissionsOraclev9i perm, boolean swap) {
		if(perm.getTable() != null){
			appendNewLine(toAppend, swap, 1);
			appendStringWithSpace(toAppend,"ON");
			appendStringWithSpace(toAppend,getTableName(tableObj));
		}
	}

	/**
	 * PUBLIC replaces named grantees; otherwise the user and the role are both written when both
	 * are set.
	 */
	private void appendTo(StringBuffer toAppend,PermissionsOraclev9i perm) {
		appendStringWithSpace(toAppend,"TO");

		if("YES".equalsIgnoreCase(perm.getPublic())){
			appendStringWithSpace(toAppend,"PUBLIC");
		}
		else {
			if(perm.getUser()!= null){
				appendStringWithSpace(toAppend,storageDesign.getFormatedName(perm.getUser().getName()));
			}
			if(perm.getRole()!= null){
				appendStringWithSpace(toAppend,storageDesign.getFormatedName(perm.getRole().getName()));
			}
		}
	}

	private void appendGrantOption(StringBuffer toAppend,PermissionsOraclev9i perm) {
		// WITH GRANT OPTION is left out for role grantees, which Oracle does not accept with that
		// option.
		if(perm.getRole() == null){
			appendStringWithSpace(toAppend,"WITH GRANT OPTION");
		}
	}

	private void appendHierrarchyOption(StringBuffer toAppend,PermissionsOraclev9i perm, boolean swap) {
		if("YES".equalsIgnoreCase(perm.getHierarchyOption())){
			appendNewLine(toAppend, swap, 1);
			appendStringWithSpace(toAppend,"WITH HIERARCHY OPTION");
		}
	}
	/**
	 * Writes a DROP PACKAGE statement for the named user's perm_manager package.
	 */
	private void appendDropPackage(StringBuffer toAppend,String user, boolean swap) {
		StringBuffer commentBuffer = new StringBuffer();
		appendNewLine(toAppend, swap, 1);
		appendNewLine(toAppend, swap, 1);
		commentBuffer.append("DROP PACKAGE ").append(user).append(".perm_manager;");
		appendToBuffer(toAppend, commentBuffer, commentBuffer.toString()  );
	}
	private void appendIndexes(StringBuffer toAppend, TableProxyOracle proxy, CompareObjectSelection selection, boolean swap) {

		// Plain indexes are written before primary and unique keys.
		appendIndexes(toAppend, selection, swap);				
		appendPKAndUK(toAppend, selection, swap);
	}
	
	public boolean isRenamed() {
		return isRenamed;
	}

	public void setRenamed(boolean isRenamed) {
		this.isRenamed = isRenamed;
	}
	
	/**
	 * Writes each index from the selection's child group 1, skipping only nodes that could be
	 * created but are not selected. Its column list comes from getColumnsForRestore with sort
	 * order, and the shared cssbIndex is set up before each call.
	 */
	private void appendIndexes(StringBuffer commentBuffer,CompareObjectSelection selection, boolean swap) 
	{
		Index index = null;
		StringBuffer sb = null;
		
		List<CompareObjectSelection> indexesSrcList = selection.getChildObjects(1);
		for (CompareObjectSelection indexSrcSel : (List<CompareObjectSelection>)indexesSrcList) 
		{
			if(!indexSrcSel.canBeCreate() || (indexSrcSel.canBeCreate() && indexSrcSel.isSelected()))
			{
				index = (Index)indexSrcSel.getObject();	
				if (index != null)
				{
					sb = getColumnsForRestore(selection, index, swap, true);
					cssbIndex.setRenamed(this.isRenamed());
					cssbIndex.setRestoredColumns(sb);
					cssbIndex.setRestoredExpression(index.getIndexExpression());
					cssbIndex.setTableName(this.getTableName(selection));
					cssbIndex.doAppend(commentBuffer, index, swap);
				}
			}			
		}
	}

	/**
	 * Writes primary and unique keys from child group 2 as ALTER TABLE statements. Keys that could
	 * be created but are unselected, and OID keys, are skipped; the rest are written only when
	 * selected. An empty column list gives an error comment instead, and a key that is both
	 * primary and unique is handled by both branches.
	 */
	private void appendPKAndUK(StringBuffer commentBuffer, CompareObjectSelection tableSelection, boolean swap) {
		// Unique key settings come from the source table proxy of the comparator, looked up by the
		// key's object ID.
		TableProxyOraclev9i srcProxy = (TableProxyOraclev9i)((TableComparator)tableSelection.getPropertiesComparator()).getSourceTableProxy();
		List<CompareObjectSelection> keyssSrcList = tableSelection.getChildObjects(2);

		for (CompareObjectSelection keySrcSel : (List<CompareObjectSelection>)keyssSrcList) {
			if((keySrcSel.canBeCreate() && !keySrcSel.isSelected()) || ((Index)(keySrcSel.getObject())).isOidKey())
			{
				continue;
			}
			Index keyIndex = (Index)keySrcSel.getObject();

			if(keyIndex.isPK() && keySrcSel.isSelected())
			{
				StringBuffer sb = getColumnsForRestore(tableSelection, keyIndex, swap, false);
				if(isNotEmpty(sb.toString())){
					appendPKDefinition(commentBuffer, srcProxy, keyIndex, sb, swap);
				}
				else{
					appendError(commentBuffer, swap, "Index " + keySrcSel.getObject().toString() + " without columns");
				}
			}

			if(keyIndex.isUnique() && keySrcSel.isSelected())
			{
				StringBuffer sb = getColumnsForRestore(tableSelection, keyIndex, swap, false);
				if(isNotEmpty(sb.toString())){
					appendUniqueDefinition(commentBuffer, srcProxy, (UniqueOraclev9i)srcProxy.getUniqueKeys().getObjectByID(keySrcSel.getObject().getObjectID()), swap, sb);
				}
				else{
					appendError(commentBuffer, swap, "Index " + keySrcSel.getObject().toString() + " without columns");
				}
			}
		}
	}

	/**
	 * Writes an error comment line and raises the error counter; the statement it concerns is not
	 * written.
	 */
	private void appendError(StringBuffer toAppend, boolean swap, String message) {
		appendNewLine(toAppend, swap, 0);
		appendStringWithSpace(toAppend,"--  ERROR: ");
		appendString(toAppend,message);
		appendNewLine(toAppend, swap, 0);
		CDDLFileMaker.incrementErrors();
	}
	
	/**
	 * Writes ALTER TABLE ... ADD CONSTRAINT ... CHECK ( rule ) with its state for each merged
	 * table-level check constraint. Names starting with SYS_ (any case) are blanked, so
	 * system-named constraints are skipped altogether, as are constraints with an empty rule; e.g.
	 * sys_c0042 becomes empty and writes nothing.
	 */
	private void appendTableLevelCheckConstraints(StringBuffer toAppend, TableProxyOracle proxy, boolean swap) {
		StringBuffer commentBuffer = new StringBuffer();
		Iterator<?> itPart = proxy.getTableCheckConstraints().iterator();
		String cName = "";
		String rule = "";
		String tName = "";
		while (itPart.hasNext()) {
			TableCheckConstraintOracle tc = (TableCheckConstraintOracle) itPart.next();
			if(tc.getTableConstraint().shouldBeMerge()){
				rule = tc.getTableConstraint().getRule();
				cName = tc.getName();
				if (cName.toUpperCase().startsWith("SYS_")) {
					cName = "";
				}
				if ((!"".equals(cName)) && (!"".equals(rule))) {
					appendNewLine(commentBuffer, swap, 0);
					appendNewLine(commentBuffer, swap, 0);
					
					// The length error goes straight to toAppend, ahead of the statement still
					// being built in commentBuffer.
					if(cName.length()>proxy.getMaxNameLength()){
						appendNewLine(toAppend, swap, 0);
						appendStringWithSpace(toAppend,"--  ERROR: Table constraint name length exceeds maximum allowed length("+proxy.getMaxNameLength()+")");
						appendNewLine(toAppend, swap, 0);
						CDDLFileMaker.incrementErrors();
					}
					cName = storageDesign.getFormatedName(cName);
					tName = storageDesign.getFormatedName(proxy.getLongName());
					appendStringWithSpace(commentBuffer,"ALTER");
					appendStringWithSpace(commentBuffer,"TABLE");
					appendStringWithSpace(commentBuffer,tName);
			
					appendNewLine(commentBuffer, swap, 1);
					appendStringWithSpace(commentBuffer,"ADD");
					appendStringWithSpace(commentBuffer,"CONSTRAINT");
					appendStringWithSpace(commentBuffer,cName);
				
					appendNewLine(commentBuffer, swap, 1);
					appendStringWithSpace(commentBuffer,"CHECK");
					appendString(commentBuffer,'(');
					appendString(commentBuffer, tc.getTableConstraint().getRule());
					appendString(commentBuffer,')');
							
					appendTableConstraintState(commentBuffer, tc, swap);
	
					appendToBuffer(toAppend, commentBuffer, "Alter Table " + tName + " Add Constraint " + cName );
					appendNewLine(commentBuffer, swap, 0);
					commentBuffer.append(';');
					appendNewLine(commentBuffer, swap, 0);
					// The terminator is flushed with an empty sanity text.
					appendToBuffer(toAppend, commentBuffer, "" );
					CDDLFileMaker.incrementAlterTable();
				}
			}
		}
	}

	/**
	 * Builds the column list of an index or key from the compare tree: for each index column in
	 * index order, finds its node in child group 0 by equality. Skipped are columns not found, new
	 * columns left unselected, and dropped columns whose counterpart is selected. A selected node
	 * contributes its chosen NAME value, an unselected one its counterpart's name. E.g. index (A,
	 * B, C) with B new and unchecked gives A, C.
	 */
	private StringBuffer getColumnsForRestore(CompareObjectSelection selection,Index indexEail, boolean swap, boolean appendOrder)
	{
		CompareObjectSelection columnSel;
		boolean firstTime = true;
		StringBuffer sb = new StringBuffer();
		List<CompareObjectSelection> columnList = selection.getChildObjects(0);				
		Collection<?> colIds = indexEail.getElementsCollection();
						
		Iterator<?> tbiteratorIs = colIds.iterator();
		while (tbiteratorIs.hasNext()) {
			Column column = (Column)tbiteratorIs.next();		

			for (int i = 0; i < columnList.size(); ++i) {
				columnSel = (CompareObjectSelection)columnList.get(i);
				
				ModelIDObject obj;				
				obj = columnSel.getObject();
				if (obj == null) {
					continue;
				}
				if (obj.equals(column)) {
					// The test is negated: a column is written unless it is a new unselected node
					// or a droppable node whose counterpart is selected.
					if (!((columnSel.canBeCreate()&&!columnSel.isSelected())||(columnSel.canBeDrop()&&columnSel.getCorrespondentNode().isSelected()))) {
						if (!firstTime) {
							sb.append(',');
							appendNewLine(sb, swap, 1);
							sb.append(' ');
						}
						firstTime = false;
						String nameToUser = "";
						if (columnSel.isSelected()) {
							nameToUser = columnSel.getChoosedPropertyValue(PropertiesComparator.NAME);
						} else {
							nameToUser = columnSel.getCorrespondentNode().getObject().getName();
						}
						appendStringWithSpace(sb,storageDesign.getFormatedName(nameToUser));
						// Sort order is added only for plain indexes; key constraints pass false.
						if (appendOrder) {
							appendStringWithSpace(sb,indexEail.getColumnSortOrder(columnSel.getObject()));
						}
					}
					break;
				}
			}
		}

		return sb;
	}

	/**
	 * Writes ALTER TABLE ... ADD CONSTRAINT ... PRIMARY KEY for the given index, only when the
	 * table's primary-key proxy refers to this very index, its index is merged or the table
	 * renamed, it has merged columns, and its column text is non-empty. A non-empty index
	 * expression replaces the column list.
	 */
	private void appendPKDefinition(StringBuffer buffer, TableProxyOraclev9i proxy, Index index, StringBuffer cols, boolean swap) 
	{
		StringBuffer commentBuffer = new StringBuffer();
		String sanityControl = "";
		if(proxy != null){
			pk = getPKProxy(proxy);
			if(pk != null && pk.getObject() == index){
				Index currentIndex = pk.getIndex();
				if( currentIndex.shouldBeMerge() || isRenamed()){
					if(!hasNoMergeColumns(currentIndex.getElements()) && !"".equalsIgnoreCase(pk.getColumns())){
								
					appendNewLine(buffer, swap, 0);
					if(pk.isCommentChanged() && !"".equalsIgnoreCase(pk.getComment())){
						appendComment(buffer, pk);
					}
					else {
						if(!"".equalsIgnoreCase(pk.getObject().getComment())){
							appendComment(buffer, pk.getObject());
						}
					}
					String pkname = pk.getName();
					if(pkname.length()>proxy.getMaxNameLength()){
						appendNewLine(buffer, swap, 0);
						appendStringWithSpace(buffer,"--  ERROR: PK name length exceeds maximum allowed length("+proxy.getMaxNameLength()+")");
						appendNewLine(buffer, swap, 0);
						CDDLFileMaker.incrementErrors();
					}
					appendStringWithSpace(commentBuffer,"ALTER");
					appendStringWithSpace(commentBuffer,"TABLE");
					appendStringWithSpace(commentBuffer,getTableName(tableObj));
					
					appendNewLine(commentBuffer, swap, 1);
					appendStringWithSpace(commentBuffer,"ADD");
					appendStringWithSpace(commentBuffer,"CONSTRAINT");
					appendStringWithSpace(commentBuffer,storageDesign.getFormatedName(pkname));
					// sanityControl is taken before PRIMARY KEY, e.g. ALTER TABLE HR.EMP ADD
					// CONSTRAINT EMP_PK.
					sanityControl  = commentBuffer.toString();
					appendStringWithSpace(commentBuffer,"PRIMARY KEY");
					appendStringWithSpace(commentBuffer,'(');
					if (! "".equals(currentIndex.getIndexExpression()))
						appendStringWithSpace(commentBuffer,currentIndex.getIndexExpression());
					else appendStringWithSpace(commentBuffer,cols);
					appendStringWithSpace(commentBuffer,')');
					// DEFERRABLE is written unless the value is NO, and INITIALLY DEFERRED only
					// for DEFERRED.
					if(!"NO".equalsIgnoreCase(pk.getDeferrable())){
						appendStringWithSpace(commentBuffer,"DEFERRABLE");
						if( "DEFERRED".equalsIgnoreCase(pk.getInitially()) ){
							appendStringWithSpace(commentBuffer,"INITIALLY");
							appendStringWithSpace(commentBuffer,"DEFERRED");
						}
					}
					
					// With enable NO and validate YES this gives DISABLE VALIDATE; with both NO it
					// gives DISABLE NOVALIDATE; an enabled key with validate NO gives NOVALIDATE
					// alone.
					if(!"YES".equalsIgnoreCase(pk.getEnable())){
						appendStringWithSpace(commentBuffer,"DISABLE");
						if("YES".equalsIgnoreCase(pk.getValidate())){
							appendStringWithSpace(commentBuffer,"VALIDATE");
						}
					}
										
					if(!"YES".equalsIgnoreCase(pk.getValidate())){
						appendStringWithSpace(commentBuffer,"NOVALIDATE");
					}
					
					
					if(!"NO".equalsIgnoreCase(pk.getUsingIndex())){
						appendUsingIndex(commentBuffer, pk, swap);
					}
					
					appendToBuffer(buffer, commentBuffer, sanityControl);
					appendLineFinisher(commentBuffer, swap);
					appendToBuffer(buffer, commentBuffer, sanityControl);
					CDDLFileMaker.incrementAlterTable();
				}
				}
			}
		}
	}
	/**
	 * Writes ALTER TABLE ... ADD CONSTRAINT ... UNIQUE for a unique key with the same deferrable,
	 * enable and validate rules as the primary key, but without merge checks; unq must be
	 * non-null. Its sanityControl includes UNIQUE, e.g. ALTER TABLE HR.EMP ADD CONSTRAINT EMP_UK
	 * UNIQUE.
	 */
	private void appendUniqueDefinition(StringBuffer buffer, TableProxyOracle proxy, UniqueOraclev9i unq, boolean swap, StringBuffer cols) 
	{
		StringBuffer commentBuffer = new StringBuffer();
		String sanityControl = "";

			
						appendNewLine(buffer, swap, 0);
						if(unq.isCommentChanged() && !"".equalsIgnoreCase(unq.getComment())){
							appendComment(buffer, unq);
						}
						else {
							if(!"".equalsIgnoreCase(unq.getObject().getComment())){
								appendComment(buffer, unq.getObject());
							}
						}
						String pkname = unq.getName();
						if(pkname.length()>proxy.getMaxNameLength()){
							appendNewLine(buffer, swap, 0);
							appendStringWithSpace(buffer,"--  ERROR: UK name length exceeds maximum allowed length("+proxy.getMaxNameLength()+")");
							appendNewLine(buffer, swap, 0);
							CDDLFileMaker.incrementErrors();
						}
						appendStringWithSpace(commentBuffer,"ALTER");
						appendStringWithSpace(commentBuffer,"TABLE");
						appendStringWithSpace(commentBuffer,getTableName(tableObj));
						
						appendNewLine(commentBuffer, swap, 1);
						appendStringWithSpace(commentBuffer,"ADD");
						appendStringWithSpace(commentBuffer,"CONSTRAINT");
						appendStringWithSpace(commentBuffer,storageDesign.getFormatedName(pkname));
						appendStringWithSpace(commentBuffer,"UNIQUE");
						sanityControl = commentBuffer.toString();
						appendStringWithSpace(commentBuffer,'(');
						// The column text is appended without an added space, unlike the
						// primary-key version.
						appendString(commentBuffer,cols);
						appendStringWithSpace(commentBuffer,')');
						if(!"NO".equalsIgnoreCase(unq.getDeferrable())){
							appendStringWithSpace(commentBuffer,"DEFERRABLE");
							if( "DEFERRED".equalsIgnoreCase(unq.getInitially()) ){
								appendStringWithSpace(commentBuffer,"INITIALLY");
								appendStringWithSpace(commentBuffer,"DEFERRED");
							}
						}
						
						if(!"YES".equalsIgnoreCase(unq.getEnable())){
							appendStringWithSpace(commentBuffer,"DISABLE");
							if("YES".equalsIgnoreCase(unq.getValidate())){
								appendStringWithSpace(commentBuffer,"VALIDATE");
							}
						}
						
						
						if(!"YES".equalsIgnoreCase(unq.getValidate())){
							appendStringWithSpace(commentBuffer,"NOVALIDATE");
						}
						if(!"NO".equalsIgnoreCase(unq.getUsingIndex())){
							appendUniqueUsingIndex(commentBuffer, unq, swap);
						}


						appendToBuffer(buffer, commentBuffer, sanityControl);
						appendLineFinisher(commentBuffer, swap);
						appendToBuffer(buffer, commentBuffer, sanityControl);
						CDDLFileMaker.incrementAlterTable();
}

/**
 * Builds the formatted table name from the merged compare properties, so chosen renames take
 * effect: schema HR and name EMP give the formatted HR.EMP, and an empty schema gives the name
 * alone.
 */
public String getTableName(CompareObjectSelection selection){
		String schema = selection.getMergedProperty(PropertiesComparator.SCHEMA);
		String tableName = storageDesign.getFormatedName(selection.getMergedProperty(PropertiesComparator.NAME));
		if(!"".equals(schema)){
			tableName  = storageDesign.getFormatedName(schema)+'.'+tableName;
		}
		return tableName ;
	}
	
	/**
	 * Offers every bitmap join index of the proxy to the shared generator and writes only those it
	 * accepts.
	 */
	private void appendBitmapJoinIndexes(StringBuffer buffer, TableProxyOraclev9i proxy, boolean swap) {	
		Iterator<?> itPart = proxy.getBjIndexes().iterator();
		while (itPart.hasNext()) {
			Object object = itPart.next();
			if (ssbBJIndex == null) {
				ssbBJIndex = new SSBCreateBitmapJoinIndexOraclev9i();
			}
			if(ssbBJIndex.canHandle(object))
			{					
				ssbBJIndex.doAppendBJIndex(buffer, object, swap);
			}
		}
	}
	
	/**
	 * Writes a sequence and trigger for each column of the proxy's model table flagged as
	 * auto-increment, in the table's element order.
	 */
	private void appendAutoIncTriggers(StringBuffer buffer, TableProxyOraclev9i proxy, boolean swap) {
		Table table = (Table)proxy.getObject();
		Collection<?> autoIncCols = table.getElementsCollection();
		Iterator<?> itAutoLoop = autoIncCols.iterator();
		while(itAutoLoop.hasNext()){
			Object object = itAutoLoop.next();
			Column col = (Column)object;
			if (col.isAutoIncrementColumn()) {
				if (ssbAutoIncCol == null) {
					ssbAutoIncCol = new SSBAutoIncrementColumnOracle(storageDesign);
				}								
				ssbAutoIncCol.appendAutoIncrementSequenceAndTrigger(buffer, col, swap);
			}
		}
	}
	
	/**
	 * Offers every trigger of the proxy to the shared generator and writes only those it accepts.
	 */
	private void appendTriggers(StringBuffer buffer, TableProxyOraclev9i proxy, boolean swap) {		
		Iterator<?> itTriggerLoop = proxy.getTriggers().iterator();
		while (itTriggerLoop.hasNext()) {
			Object object = itTriggerLoop.next();
			if (ssbTriggers == null) {
				ssbTriggers = new SSBTriggerOraclev9i();
			}
			if(ssbTriggers.canHandle(object))
			{					
				ssbTriggers.doAppendTrigger(buffer, object, swap);
			}
		}
	}


	
	/**
	 * Orders partitions by ascending position; both arguments must be PartitionOraclev9i or a
	 * ClassCastException is thrown.
	 */
	static class PossitionComparator implements Comparator<Object> {

		public int compare(Object o, Object o2) {
			if (((PartitionOraclev9i)o).getPosition() > ((PartitionOraclev9i)o2).getPosition()) {
				return 1;
			}
			if (((PartitionOraclev9i)o).getPosition() < ((PartitionOraclev9i)o2).getPosition()) {
				return -1;
			}
			return 0;
		}
		
	}
	
	/**
	 * Orders index global partitions by ascending position; both arguments must be
	 * IndexGlobalPartitionOraclev9i.
	 */
	static class GlobalPossitionComparator implements Comparator<Object> {

		public int compare(Object o, Object o2) {
			if (((IndexGlobalPartitionOraclev9i)o).getPosition() > ((IndexGlobalPartitionOraclev9i)o2).getPosition()) {
				return 1;
			}
			if (((IndexGlobalPartitionOraclev9i)o).getPosition() < ((IndexGlobalPartitionOraclev9i)o2).getPosition()) {
				return -1;
			}
			return 0;
		}
		
	}
}

/*
 * Imports DB2 UDB 8.1 CREATE TABLE and CREATE SUMMARY TABLE statements into the design model. Each
 * statement becomes a relational Table with its columns, indexes and check constraints, plus a
 * v8.1 table proxy holding the storage options. A statement may instead become a staging table
 * when it names another table after FOR. handle routes each matching statement through parseTable,
 * which fills shared fields (statement, inSideBrackets, outSideBrackets, table, storageDesign,
 * tableProxy) that the init and process helpers then read, so those fields must be set before the
 * helpers run. Foreign keys are only collected per statement and are resolved later by
 * processForeignKeys, once every referenced table has been imported.
 */
package oracle.dbtools.crest.imports.ddl.udb.v81;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.CreateTableHandler;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.NameElements;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.imports.ddl.udb.AggregateFunctionsUDB;
import oracle.dbtools.crest.imports.ddl.udb.SHCreateTableUDB;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationReference;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StagingTableUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.ColumnProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableProxySetUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableSpaceSetUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableSpaceUDBv81;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * One instance keeps state across many handle calls, so the foreign-key records of every table it
 * parses pile up in tableNodeList until processForeignKeys consumes them.
 */
public class SHCreateTableUDBv81 extends DDLStatementHandler implements
		SectionConstants, CreateTableHandler {

	/**
	 * Model objects for the statement being parsed, assigned in parseTable and read by every init
	 * helper and by handle when it files the foreign-key record.
	 */
	private Table table = null;
	private RDBMSSite site = null;
	private StorageDesignUDBv81 storageDesign = null;
	private TableProxyUDBv81 tableProxy = null;
	/**
	 * Read from the application settings for each table; when true a column gets a Domain,
	 * otherwise it gets the logical datatype and its size parameters directly.
	 */
	private boolean createDomainsDuringImport;

	private String tableName;
	private String ownerName = null;
	/**
	 * One map per comma-separated entry inside the brackets, either a column definition or a
	 * non-foreign-key table-level constraint, as built by initColumns.
	 */
	private ArrayList columns;
	/**
	 * Raw text of each table-level FOREIGN KEY clause of the current statement; handle replaces
	 * this list before each parse and hands it to a FKRefNode.
	 */
	protected List fkList;
	/**
	 * RefAtColNode entries for column-level REFERENCES clauses of the current statement, resolved
	 * later like fkList.
	 */
	protected List refAtColumnList;
	/**
	 * Grows by one FKRefNode per successfully parsed statement and is not cleared anywhere in this
	 * class; processForeignKeys walks it in insertion order.
	 */
	protected List tableNodeList = new ArrayList();
	private boolean dataCapture;
	/**
	 * Text after the first bracketed group; the storage-option helpers search only this part so
	 * that words inside column definitions are not mistaken for table options.
	 */
	private String outSideBrackets;
	/**
	 * Text of the first bracketed group (the column and constraint list); both fields are assigned
	 * only when the statement contains brackets.
	 */
	private String inSideBrackets;
	
	private static final String NOT_FEDERATED = "NOT FEDERATED";
	private static final String VALUE_COMPRESSION = "VALUE COMPRESSION";
	private static final String OPTIONS = "OPTIONS";
	private static final String REMOTE_SERVER = "REMOTE_SERVER";
	private static final String REMOTE_SCHEMA = "REMOTE_SCHEMA";
	private static final String REMOTE_TABNAME = "REMOTE_TABNAME";
	private static final String ORGANIZE_BY = "ORGANIZE BY";
	private static final String DIMENSIONS = "DIMENSIONS";
	
	/**
	 * Copy of the statement built by FormatCR instead of clearCR, so the stored summary query
	 * definition keeps line breaks; processSummaryQuery cuts the SELECT body out of it.
	 */
	private String fullselect;
	/**
	 * Set when a PRIMARY KEY or UNIQUE constraint names columns that do not exist; the table is
	 * still created, but handle then logs the statement as failed instead of imported.
	 */
	private boolean failed=false;
	
	private static final Logger LOGGER = new Logger(
			SHCreateTableUDBv81.class);

	public SHCreateTableUDBv81(Design design) {
		super(design);
	}

	/**
	 * Entry point of the handler chain: statements that do not start with "create table" or
	 * "create summary table" are passed on via nextHandler, and any exception from parsing is
	 * logged and recorded as a failed statement rather than rethrown.
	 */
	public void handle(String thisSql) {
		// The clearCR copy is what gets parsed; the FormatCR copy is kept only for the summary
		// query text and for the failed-statement log.
		String sql = clearCR(thisSql);
		fullselect = FormatCR(thisSql, "\n");
		if (Token.startsWithString(sql, "create table")
				|| Token.startsWithString(sql, "create summary table")) {
			try {
				// Fresh per-statement lists and flag; they must exist before parseTable because
				// initColumns and the column loop add to them.
				fkList = new ArrayList();
				refAtColumnList = new ArrayList();
				failed = false;
				parseTable(sql);
				// The record is filed even when failed is set, so foreign keys of a partly
				// imported table are still processed; if parseTable throws, no record is added.
				FKRefNode fkRefRecord = new FKRefNode();
				fkRefRecord.processedTable = table;
				fkRefRecord.fkStatements = fkList;
				fkRefRecord.refAtColumns = refAtColumnList;
				tableNodeList.add(fkRefRecord);
				if (failed){
					importLog.addFailedStatement(FormatCR(thisSql, "\n"));
				}
				else{
					importLog.incrementImportedStatements();
				}
			} catch (Exception e) {
				LOGGER.error(" Parsing " + sql + " for UDB 8.1 failed!", e);
				importLog.addFailedStatement(FormatCR(thisSql, "\n"));
			}
		} else {
			nextHandler(thisSql);
		}
	}

	/**
	 * Dispatches on the statement shape: a staging table (FOR), a typed table (OF a structured
	 * type), a summary table (AS (SELECT ...)) or a regular table with column definitions, then
	 * applies table-level storage options through the init helpers.
	 */
	public void parseTable(String thisSql) throws Exception {
		// setStatement stores the text in the inherited statement field that initTableName,
		// initCol and the option helpers read.
		setStatement(thisSql);
		Column column = null;
		// Reset because initTableName assigns ownerName only when the name is qualified, and
		// initOwner treats null as "no explicit schema".
		ownerName = null;
		String aColumnConstraintName;
		boolean typed = false;

		// The first bracketed group is the column list; for "CREATE TABLE t (a INT) IN ts1"
		// inSideBrackets is "a INT" and outSideBrackets is "IN ts1".
		if (Token.hasCloseAndOpenBrackets(thisSql)) {
			inSideBrackets = Token.getValBetweenBrackets(statement, 1).trim();
			outSideBrackets = Token.getValAfterBrackets(statement, 1).trim();
		}
		// A FOR after the brackets, or an empty bracket group with FOR anywhere in the statement,
		// marks a staging table; that path builds no relational Table.
		if (Token.hasToken(outSideBrackets, "FOR")) {
			initStagingTable(outSideBrackets);
		} else if ("".equalsIgnoreCase(inSideBrackets)
				&& Token.hasToken(thisSql, "FOR")) {
			initStagingTable(thisSql);
		} else {
			tableName = initTableName();
			// A typed table has OF right after its name, e.g. "CREATE TABLE emp OF emp_t UNDER
			// person INHERIT SELECT PRIVILEGES".
			if (Token.getTokenAfter(thisSql, tableName).trim()
					.equalsIgnoreCase("OF")){
				typed=true;
			}
			if (typed) {
				// Creates the table, stamps it, and fetches the proxy that the storage design
				// keeps for the table's object id; the same sequence is repeated for untyped
				// tables below.
				site = (RDBMSSite) design.getSelectedRDBMSSite();
				storageDesign = (StorageDesignUDBv81) design
						.getStorageDesign(site);
				table = design.getRelationalDesign().createTable();
				if (ownerName != null && !"".equals(ownerName))
					table.setSchema(ownerName);
				table.setName(tableName);
				design.getRelationalDesign().stampModelObjectDDL(table);
				tableProxy = (TableProxyUDBv81) storageDesign.getTableProxySet()
						.getProxy(table.getObjectID());

				createDomainsDuringImport = design.getAppView().getSettings()
						.isCreateDomainsDuringImport();

				
				typed = true;
				// Takes the first token after OF and drops a schema qualifier, so "hr.emp_t" is
				// looked up as "emp_t" in the structured type set.
				String refTypeName = Token.getFirstToken(
						Token.getStringAfterToken(thisSql, "OF").trim()).trim();
				if (refTypeName.indexOf('.') > 0) {
					refTypeName = Token.getValAfterCharacter(refTypeName, '.');
				}
				StructuredType refType = (StructuredType) design
						.getDataTypesDesign().getStructuredTypeSet()
						.getByName(refTypeName);

				if (refType != null) {
					table.setBasedOnStructuredType(refType);
					// After the table is bound to the structured type, any indexes already on its
					// proxy are removed.
					if (tableProxy.getIndexes().size() > 0) {
						tableProxy.getIndexes().removeAll();
					}
				} else {
					LOGGER.error("Unable to find required Structured Type: "
							+ refTypeName);
				}

				// A root table of a hierarchy only records the hierarchy name; a subtable (UNDER)
				// links its view to the parent's view through a TypeSubstitution, which requires
				// the parent table to be imported first and both tables to have a top view.
				if (Token.hasToken(thisSql, "HIERARCHY")) {
					String hierarchyName = Token.getTokenAfter(thisSql,
							"HIERARCHY").trim();
					tableProxy.setHierarchyName(hierarchyName);

				} else if (Token.hasToken(thisSql, "UNDER")) {
					String parentName = Token.getTokenAfter(thisSql, "UNDER")
							.trim();
					if (parentName.indexOf('.') > 0) {
						parentName = Token.getValAfterCharacter(parentName, '.');
					}
					Table parentTable = (Table) design.getRelationalDesign()
							.getTableSet().getByName(parentName);
					if (parentTable != null) {

						ContainerView parentCV = (ContainerView) parentTable
								.getTopView();
						ContainerView childCV = (ContainerView) table
								.getTopView();

						if (parentCV != null && childCV != null) {
							TypeSubstitution ts = design.getRelationalDesign()
									.createTypeSubstitution();
							design.getRelationalDesign().stampModelObjectDDL(
									ts);
							ts.setChildCV(childCV);
							ts.setParentCV(parentCV);
							ts.addToAllDPVs();
						}
					}

				}

				// REF IS names the object identifier column: "REF IS oid USER GENERATED" renames
				// the OID element to "oid".
				if (Token.hasString(thisSql, "REF IS")) {
					String oidName = Token.getFirstToken(
							Token.getStringAfter(thisSql, "REF IS").trim())
							.trim();
					table.getOidElement().setName(oidName);
				}
			} else if (Token.hasCloseAndOpenBrackets(statement)) {
				site = (RDBMSSite) design.getSelectedRDBMSSite();
				storageDesign = (StorageDesignUDBv81) design
						.getStorageDesign(site);
				table = design.getRelationalDesign().createTable();
				if (ownerName != null && !"".equals(ownerName))
					table.setSchema(ownerName);
				table.setName(tableName);
				design.getRelationalDesign().stampModelObjectDDL(table);
				tableProxy = (TableProxyUDBv81) storageDesign.getTableProxySet()
						.getProxy(table.getObjectID());

				createDomainsDuringImport = design.getAppView().getSettings()
						.isCreateDomainsDuringImport();

				// The uppercase copy makes the test case-insensitive, but only the spacings "AS
				// (SELECT" and "AS ( SELECT" are recognised as a summary table.
				if (thisSql.toUpperCase().indexOf("AS (SELECT") > -1
						|| thisSql.toUpperCase().indexOf("AS ( SELECT") > -1) {
					if (thisSql.toUpperCase().indexOf("AS (SELECT") > -1) {
						// Brackets before the AS hold an optional explicit column list, e.g.
						// "CREATE SUMMARY TABLE s (c1, c2) AS (SELECT ...)" yields "c1, c2"; with
						// no list the brackets found are those of the query itself.
						inSideBrackets = Token.getStringBefore(thisSql,
								"AS (SELECT");
					} else {
						inSideBrackets = Token.getStringBefore(thisSql,
								"AS ( SELECT");
					}
					inSideBrackets = Token.getValBetweenBrackets(inSideBrackets);
					// Explicit column names win; only when initCols creates nothing are the
					// columns derived from the SELECT list by initCol.
					boolean colsInitd = initCols();
					if (!colsInitd) {
						// initColumns
						initCol();
					}
					processSummaryQuery();
				} else {
					// initColumns
					columns = initColumns();
					
					// Each map is either a column (IS_CONSTRAINT false) or a table-level PRIMARY
					// KEY, UNIQUE or CHECK constraint; foreign keys were already diverted to
					// fkList by initColumns.
					for (int i = 0; i < columns.size(); i++) {

						// check for table level constraint
						Map colMap = (Map) columns.get(i);
						if (!((Boolean) colMap.get("IS_CONSTRAINT"))
								.booleanValue()) {
							String columnName = (String) colMap
									.get("columnname");
							columnName = Token.getName(columnName);
							column = table.createColumn(columnName);
							design.getRelationalDesign().stampModelObjectDDL(
									column);
							LogicalDatatype logicalDatatype = null;
							Domain columnDomain = null;
							String datatype = (String) colMap
									.get("datatype");
							if (datatype != null) {
								String scale = (String) colMap
										.get("scale");
								String size = (String) colMap
										.get("size");
								String precision = (String) colMap
										.get("precision");
								// Parameter order precision, scale, size is the order
								// DomainFactory.createDomainName receives them in when a domain
								// name must be derived.
								String[] dtParams = new String[3];
								dtParams[0] = precision;
								dtParams[1] = scale;
								dtParams[2] = size;
								// The DDL type name is normalised to the name used in the model
								// and mapped to a logical datatype for the RDBMS type of this
								// storage design; the result is needed in both branches below.
								String dataTypeName = StandardDatatypeNames
										.getUsedDatatypeName(datatype);
								logicalDatatype = MappingDatatypeNameLogicalDataType
										.getLogicalDatatype(getStorageDesign()
												.getRDBMSType(), dataTypeName);
								// Domain mode: a named user type is looked up by name first;
								// otherwise a domain name is derived from the logical type and
								// parameters and matched case-insensitively against existing
								// domains. No domain is created here, so a miss only logs an error
								// and leaves the column without a type.
								if (createDomainsDuringImport) {
									Domain domain = null;
									String domainName = "";
									String typeName = (String) colMap
											.get("typename");
									if (typeName != null) {
										domain = (Domain) design.getDomainSet()
												.getByName(typeName);
									}
									if (domain == null) {
										domainName = DomainFactory.createDomainName(
												logicalDatatype, dtParams);
										domain = getCorrespondingDomain(domainName);
									}
									if (domain != null) {
										columnDomain = domain;
										column.setDomain(columnDomain);
									} else {
										StringBuffer sb = new StringBuffer(
												"domain is null in SHCreateTableUDB.parseTable : ");
										sb.append(domainName);
										LOGGER.error(sb.toString());
										importLog.addError("Null domain occurred while creating " + tableName);
									}
								} else {
									// Non-domain mode writes the logical type and raw scale,
									// precision and size straight onto the column; use code 1 is
									// set here while structured types below set 3.
									column.setLogicalDatatype(logicalDatatype);
									column.setUse((short) 1);
									column.setDataTypeParameter(
											"scale",
											scale);
									column.setDataTypeParameter(
											"precision",
											precision);
									column.setDataTypeParameter(
											"size",
											size);

								}
							} else {
								// structured / user defined type
								String structType = (String)colMap.get(NameElements.COL_STRUCTURED_TYPE);
								if(structType != null && !"".equalsIgnoreCase(structType)){
									boolean isRef = Token.hasToken(structType, "REF");
									String structTypeName;
									if(isRef){
										structTypeName = Token.getTokenAfter(structType, "REF");
									}
									else{
										structTypeName = Token.getFirstToken(structType);
									}
									if(structTypeName.indexOf('.') > 0){
										structTypeName = Token.getValAfterCharacter(structTypeName, '.');
									}
									StructuredType strt = (StructuredType)design.getDataTypesDesign().getStructuredTypeSet().getByName(structTypeName);
									if(strt != null){
										column.setStructuredType(strt);
										column.setUse((short) 3);
										if(isRef){
											column.setReference(true);
										}
									}
								}
							}

							// Nulls allowed
							boolean isNotNull = ((Boolean) colMap
									.get("NOT NULL"))
									.booleanValue();
							// The NOT NULL entry is a Boolean in the column map and nulls are
							// allowed exactly when it is false.
							column.setNullsAllowed(!isNotNull);
							
							// default
							String defaultVal = (String) colMap
									.get("DEFAULT");
							// pk
							boolean is_pk = ((Boolean) colMap
									.get("PRIMARY KEY"))
									.booleanValue();
							if (is_pk) {
								Index pk = table.createIndex();
								pk.add(column);
								pk.makePK();
								design.getRelationalDesign().stampModelObjectDDL(
										pk);
							} else {
								// uk
								boolean is_uk = ((Boolean) colMap
										.get("UNIQUE"))
										.booleanValue();
								if (is_uk) {
									Index uk = table.createIndex();
									uk.add(column);
									uk.setIndexState("Unique Constraint");
									design.getRelationalDesign()
											.stampModelObjectDDL(uk);
								}
							}

							// set storage
							if (storageDesign != null) {
								ColumnProxyUDBv81 colProxy = (ColumnProxyUDBv81) storageDesign
										.getColumnProxySet().getProxy(
												column.getObjectID());

								// Defaults equal to choices 2 or 3 are stored as that choice; any
								// other text is stored as choice 1 with the text as the constant,
								// and is also copied to the logical column's default.
								String[] defValues = ColumnProxyUDB
										.getDefaultValueChoices();
								String forValue = (String) colMap.get("FOR");
								// FOR BIT DATA on a character column sets the bit-data flag.
								if(forValue != null && "BIT".equalsIgnoreCase(forValue)){
									colProxy.setForBitData(true);
								}
								
								if (defaultVal != null) {
									colProxy.setDefault(((Boolean) colMap
											.get("IS DEFAULT"))
											.booleanValue());
									if (defaultVal
											.equalsIgnoreCase(defValues[2])
											|| defaultVal
													.equalsIgnoreCase(defValues[3])) {
										colProxy.setDefaultValue(defaultVal);
									} else {
										colProxy
												.setDefaultValue(defValues[1]);
										colProxy
												.setDefaultValueConstant(defaultVal);
										column.setDefaultValue(defaultVal);
									}
								}
								
								// Logging and compact settings are written only for BLOB columns;
								// the map's Booleans become "NOT LOGGED"/"LOGGED" and "YES"/"NO".
								if (datatype != null && datatype.equalsIgnoreCase("BLOB")) {
									colProxy.setLogging((((Boolean) colMap
											.get("NOT LOGGED")).booleanValue()) ? "NOT LOGGED" : "LOGGED");
									colProxy.setCompact((((Boolean) colMap
											.get("COMPACT")).booleanValue()) ? "YES" : "NO");
								}
								
								// linkcontrol(FILE)
								if(datatype != null && datatype.equalsIgnoreCase("DATALINK")){
									// A DATALINK column with INTEGRITY gets FILE link control plus
									// the read, write, recovery and unlink settings from the map.
									if (((Boolean) colMap.get("INTEGRITY")).booleanValue()){
										colProxy.setLinkControl("FILE");
										colProxy.setReadPermission((String) colMap.get("READ"));
										colProxy.setWritePermission((String) colMap.get("WRITE"));
										if("YES".equalsIgnoreCase((String) colMap.get("RECOVERY"))){
											colProxy.setRecovery("YES");
										}
										colProxy.setOnUnlink((String) colMap.get("UNLINK"));
									}
								}
								String generated = (String) colMap.get("GENERATED"); 
								// Any GENERATED clause marks the column as an identity; the
								// keyword is matched case-insensitively against the allowed
								// generate values and the first match is stored, while an
								// unmatched keyword leaves the generate setting unchanged.
								if(generated != null){
									colProxy.setUseIdentity(true);
									for (int index = 0; index < ColumnProxyUDB.getGenerateValues().length; index++) {
										String genValue = ColumnProxyUDB.getGenerateValues()[index];
										if(generated.equalsIgnoreCase(genValue)){
											colProxy.setGenerate(genValue);
											break;
										}
									}
									String start = (String) colMap.get("START");
									if (start != null){
										colProxy.setStartWith(start);
									}
									String increment = (String) colMap.get("INCREMENT");
									if (increment != null){
										// INCREMENT must parse as an int: "5" gives 5, while "x"
										// or "99999999999" throws NumberFormatException, which is
										// logged as a warning and the remaining options are still
										// applied.
										try {
											colProxy.setIncrementBy(Integer.parseInt(increment));
										} catch (NumberFormatException e) {
											StringBuffer sb = new StringBuffer("wrong Format for Increment value in SHCreateTableUDB -> Init Identity: ");
											LOGGER.error(sb.toString());
											importLog.addWarning("Wrong INCREMENT format in statement " + thisSql);
										}
									}
									String cache = (String) colMap.get("CACHE");
									if(cache != null){
										colProxy.setCache(cache);
									}
									String cycle = (String) colMap.get("CYCLE");
									if(cycle != null){
										colProxy.setCycle(cycle);
									}
									String order = (String) colMap.get("ORDER");
									if(order != null){
										colProxy.setOrder(order);
									}
									String minv = (String) colMap.get("MINVALUE");
									if(minv != null){
										colProxy.setMinValue(minv);
									}
									String maxv = (String) colMap.get("MAXVALUE");
									if(maxv != null){
										colProxy.setMaxValue(maxv);
									}
									String generationExpression = (String)colMap.get("GENERATION_EXPRESSION");
									// A generation expression turns the column into a computed
									// column with the expression as its formula.
									if(generationExpression != null){
										column.setComputed(true);
										column.setFormulaDesc(generationExpression);
									}
								}
								// The map holds a Boolean here, so the proxy always receives
								// either "YES" or "NO".
								if (((Boolean) colMap.get("COMPRESS SYSTEM DEFAULT")).booleanValue()){
									colProxy.setCompressSystemDefault("YES");
								}
								else{
									colProxy.setCompressSystemDefault("NO");
								}
								String validation = (String) colMap.get("VALIDATION");
								if(validation != null){
									colProxy.setValidation(validation);
								}
								String queryOptimization = (String) colMap.get("QUERY OPTIMIZATION");
								if(queryOptimization != null){
									colProxy.setQueryOptimization(queryOptimization);
								}
								
							}

							// references
							String refcolumn = (String) colMap
									.get("REFERENCES");
							// Column-level REFERENCES cannot be resolved yet, since the referenced
							// table may come later in the script; the parts are saved in a
							// RefAtColNode with the schema qualifier stripped, e.g. "hr.dept"
							// becomes "dept".
							if (refcolumn != null) {
								RefAtColNode refatcol = new RefAtColNode();
								if (refcolumn.indexOf('.') > 0) {
									refcolumn = Token.getValAfterCharacter(
											refcolumn, '.');
								}
								refatcol.onDelete = (String) colMap
										.get("ON DELETE");
								refatcol.columnName = (String) colMap
										.get("columnname");
								refatcol.refColumn = (String) colMap
										.get("REFERENCED_COLUMN");
								refatcol.referencedTable = refcolumn;
								refAtColumnList.add(refatcol);
							}

							// Check
							aColumnConstraintName = (String) colMap
									.get("CONSTRAINT");
							String check = (String) colMap
									.get("CHECK");
							// A column CHECK gets its own CheckConstraint, named after the
							// CONSTRAINT name when one was given.
							if (check != null) {
								initCheckConstraint(check,
										aColumnConstraintName, column);
							}
							// end constr for column
						} else { // table level constraints
							// An empty CONSTRAINT_NAME means the constraint was unnamed and a name
							// is generated below.
							String constraintName = (String) colMap
									.get("CONSTRAINT_NAME");
							boolean is_pk = ((Boolean) colMap
									.get("PRIMARY KEY"))
									.booleanValue();
							Index index;
							boolean is_uk;
							if (is_pk) {
								index = table.createIndex();
								design.getRelationalDesign().stampModelObjectDDL(
										index);
								if (!"".equalsIgnoreCase(constraintName))
									index.setName(constraintName);
								else {
									// The tableName field itself is cut, so the shorter name also
									// feeds later generated names; a 130-character name becomes
									// 125 characters plus "_PK", 128 in total.
									if (tableName.length() > 125) {
										tableName = tableName.substring(0, 125);
									}
									index.setName(tableName + "_PK");
								}
								String constraintValue = (String) colMap
										.get("CONSTRAINT_VALUE");
								try {
									// Attaches the listed columns to the index; when one is
									// missing, the exception leaves the index in place, records an
									// error and sets failed so handle reports the statement as
									// failed.
									SHCreateTableUDB.setColumnsForIndexPK(index,
											constraintValue, importLog);
									index.makePK();
								} catch (ObjectDoesNotExistException e) {
									StringBuffer sb = new StringBuffer(
											e.getMessage());
									sb
											.append(" in SHCreateTableUDB.parseTable:PRIMARY KEY");
									LOGGER.error(sb.toString());
									importLog.addError("Columns for primary key " + index.getName() + " don't exist.");
									failed = true;
								}
							} else {
								// uk
								is_uk = ((Boolean) colMap
										.get("UNIQUE"))
										.booleanValue();
								if (is_uk) {
									index = table.createIndex();
									design.getRelationalDesign().stampModelObjectDDL(
											index);
									if (!""
											.equalsIgnoreCase(constraintName))
										index.setName(constraintName);
									else {
										// Generated unique key names are the name cut to 123
										// characters, then "_UK" and the current count of unique
										// keys from getUKeys().
										if (tableName.length() > 123) {
											tableName = tableName.substring(0, 123);
										}
										index.setName(tableName + "_UK"
												+ table.getUKeys().size());
									}
									String constraintValue = (String) colMap
											.get("CONSTRAINT_VALUE");
									try {
										SHCreateTableUDB.setColumnsForIndexPK(
												index, constraintValue, importLog);
										index
												.setIndexState("Unique Constraint");
									} catch (ObjectDoesNotExistException e) {
										StringBuffer sb = new StringBuffer(
												e.getMessage());
										sb
												.append(" in SHCreateTableUDB.parseTable:UNIQUE");
										LOGGER.error(sb.toString());
										importLog.addError("Columns for unique key " + index.getName() + " don't exist.");
										failed = true;
									}
									// The unique state is set again after the try, so the index is
									// marked as a unique constraint even when its columns could
									// not be attached.
									index.setIndexState("Unique Constraint");
								} else {
									// check
									boolean is_ch = ((Boolean) colMap
											.get("CHECK"))
											.booleanValue();
									if (is_ch) {
										String constraintValue = (String) colMap
												.get("CONSTRAINT_VALUE");
										// Check names are generated as name plus "_CK" plus the
										// current number of check constraints, and an explicit
										// CONSTRAINT name replaces that afterwards.
										if (tableName.length() > 123) {
											tableName = tableName.substring(0, 123);
										}
										String checkConstraintName = tableName
												+ "_CK"
												+ table.getCheckConstraints()
														.size();

										TableLevelConstraint con = table
												.createCheckConstraint(
														checkConstraintName,
														constraintValue);

										if (!""
												.equalsIgnoreCase(constraintName)) {
											con.setName(constraintName);
										}

										table.addCheckConstraint(con);
										design.getRelationalDesign()
												.stampModelObjectDDL(con);

									}// is_ch

								}
							}
						}// table level constraint
					}
				}
  
			} // table
			// Typed tables get only the owner or schema; every other table-level option is parsed
			// only for untyped tables, and each helper reads outSideBrackets or statement
			// independently, so their order does not matter.
			if (tableProxy != null) {
				initOwner();
				if (!typed) {
					initDimensions();
					initFederated();
					initTableSpace();
					initIndexTableSpace();
					initLongTableSpace();
					initDataCapture();
					initPartitioningKey();
					initHashing();
					initValueCompression();
					initRestrictOnDrop();
					initLoggedInitially();
					initRemoteOptions();
				}
			}
		}// if not staging table
	}

	/**
	 * Creates one column per name in the explicit summary-table column list, rejoining pieces a
	 * comma split inside brackets, and returns true if at least one column was created; the table
	 * is classified as a summary table either way.
	 */
	private boolean initCols() {
		boolean retVal = false;
		String t = Token.getNamesOnly(inSideBrackets);
		StringTokenizer tok = new StringTokenizer(t, ",");
		while (tok.hasMoreTokens()) {
			String nextTok = tok.nextToken().trim();
			if (Token.hasOpenBracketNoClose(nextTok)) {
				StringBuffer sb = new StringBuffer(nextTok);
				while (Token.hasOpenBracketNoClose(nextTok)
						&& tok.hasMoreTokens()) {
					sb.append(", ").append(tok.nextToken().trim());
					nextTok = sb.toString().trim();
				}
			}
			Column column = table.createColumn(nextTok);
			design.getRelationalDesign().stampModelObjectDDL(column);
			retVal = true;
		}
		table.setTypeID(storageDesign.getDesign().getDLSettings()
				.getClassificationTypeByName(ContainerObject.TYPE_SUMMARY)
				.getTypeID());
		return retVal;

	}

	/**
	 * Derives summary-table columns from the SELECT list when no explicit column list exists,
	 * classifies the table as a summary table, and names each column from its alias or from its
	 * expression.
	 */
	public void initCol() {
		Column column;
		if (Token.hasToken(statement, "AS")) {
			table.setTypeID(storageDesign.getDesign().getDLSettings()
					.getClassificationTypeByName(ContainerObject.TYPE_SUMMARY)
					.getTypeID());
			String inSideBr = Token.getStringAfter(statement, "SELECT").trim();
			// Cuts the select list at the FROM that leaves the brackets balanced: in "a, (SELECT
			// MAX(x) FROM t) m FROM s" the first prefix has two "(" and one ")", so the search
			// moves to the next FROM.
			if (Token.hasToken(statement, "FROM")) {
				int pos = inSideBr.toUpperCase().indexOf("FROM");
				String t = inSideBr.substring(0, pos);
				while (Token.tokenNumber(t, "(") > Token.tokenNumber(t, ")")) {
					pos = inSideBr.toUpperCase().indexOf("FROM", pos + 1);
					t = inSideBr.substring(0, pos);
				}
				inSideBr = t;
			}
			// A leading ALL or DISTINCT is a set quantifier, not a column, and is dropped.
			if (Token.getFirstToken(inSideBr).equalsIgnoreCase("ALL")) {
				String temp = Token.getStringAfterToken(inSideBr, "ALL").trim();
				inSideBr = temp;
			}
			if (Token.getFirstToken(inSideBr).equalsIgnoreCase("DISTINCT")) {
				String temp = Token.getStringAfterToken(inSideBr, "DISTINCT")
						.trim();
				inSideBr = temp;
			}

			StringTokenizer st = new StringTokenizer(inSideBr, ",");

			while (st.hasMoreTokens()) {
				String colName = st.nextToken().trim();
				String colAlias = null;
				StringBuffer t = new StringBuffer(colName);
				// Commas inside function calls split an item, so pieces are rejoined until the
				// brackets balance: "COALESCE(a" and "b)" become "COALESCE(a,b)".
				while (Token.tokenNumber(colName, "(") > Token.tokenNumber(
						colName, ")")
						&& st.hasMoreTokens()) {
					t.append(",").append(st.nextToken().trim());
					colName = t.toString().trim();
				}

				// An explicit alias uses the last " AS ": for "t.price AS cost" the alias is
				// "cost" with quotes removed and the expression is "t.price".
				if (Token.hasToken(colName, "AS")) { // AS
					int aspos = colName.toUpperCase().lastIndexOf(" AS ");
					colAlias = Token.removeQuotes(Token
							.cutFirstToken(colName.substring(aspos)));
					colName = colName.substring(0, aspos);
				} 
				String newname = Token.encodeQuotedString(colName);
				// Without AS, a trailing quoted word or a plain last word is taken as the alias,
				// e.g. "t.price cost"; a last word containing ")" or equal to END (closing a CASE)
				// is treated as part of the expression.
				if (newname.indexOf(" ") > -1) {
					if(newname.charAt((newname.length() - 1)) == '\"'){//clean: Name: "qua lify"
						String withoutLast = newname.substring(0, (newname.length() - 1));
						int quotePos = withoutLast.lastIndexOf('"');
						colAlias = withoutLast.substring(quotePos) + "\"";
						newname = newname.substring(0, quotePos - 1);
					}
					else{
						if(newname.charAt((newname.length() - 1)) == '\''){//clean: Name: 'qua lify'
							String withoutLast = newname.substring(0, (newname.length() - 1));
							int quotePos = withoutLast.lastIndexOf('\'');
							colAlias = withoutLast.substring(quotePos) + "'";
							newname = newname.substring(0, quotePos - 1);
						}else{
							String temp = Token.getLastToken(newname);//check if last word is alias
							if(temp.indexOf(')') == -1){//check for expression and functions
								if(!temp.equalsIgnoreCase("END")){//check for CASE statement
									colAlias = temp;
									newname = newname.substring(0, newname.lastIndexOf(temp)).trim();
								}
							}
						}
					}
				}
				String encodedColName = Token.removeQuotes(Token.decodeQuotedString(newname));
				String operand = null;

				// A plain qualified name such as "o.price" is split into operand "o" (text before
				// the first dot) and column "price" (text after the last dot); any expression, and
				// any unqualified name, instead has its whole text put in colAlias, replacing an
				// alias found above.
				if (!(Token.hasCloseAndOpenBrackets(encodedColName)
						|| (encodedColName.indexOf('+') != -1)
						|| (encodedColName.indexOf('-') != -1)
						|| (encodedColName.indexOf('*') != -1)
						|| (encodedColName.indexOf('/') != -1)
						|| (encodedColName.indexOf(':') != -1)
						|| (encodedColName.indexOf("||") != -1) || Token
						.hasToken(encodedColName, "CONCAT"))
						&& encodedColName.indexOf('.') > -1) {

					// operand.(clm)

					if (encodedColName.indexOf('.') > -1) {
						operand = encodedColName.substring(0,
								encodedColName.indexOf('.'));
						encodedColName = encodedColName
								.substring((encodedColName.lastIndexOf('.') + 1));
						if (operand.indexOf('.') > -1) {
							operand = operand.substring((operand
									.lastIndexOf('.') + 1));
						}
					}

				} else {

					// (+ - * / || ())

					colAlias = encodedColName;
				}

				// Whenever colAlias is set, the column is named from getNamesOnly of that text,
				// gets the text as its formula, and is marked Aggregate when it starts with an
				// aggregate function name or Derived otherwise.
				if (colAlias != null && !colAlias.equalsIgnoreCase("")) {
					column = table.createColumn(Token
							.getNamesOnly(colAlias));
					design.getRelationalDesign().stampModelObjectDDL(column);
					if (colAlias != null) {
						if (isAggregateFunction(colAlias)) {
							column.setSourceType("Aggregate");
						} else {
							column.setSourceType("Derived");
						}
						column.setFormulaDesc(colAlias);
						continue;
					}
					// if have from
					if (Token.hasToken(statement, "FROM")) {
						String from = Token.getStringAfter(statement,
								"FROM").trim();
						int end = -1;
						if (Token.hasToken(from, "WHERE")) {
							end = from.indexOf("WHERE");
						} else if (Token.hasToken(from, "GROUP")) {
							end = from.indexOf("GROUP");
						}
						if (end > -1) {
							from = from.substring(0, end);
						}
						StringTokenizer stfrom = new StringTokenizer(
								from, ",");
						while (stfrom.hasMoreTokens()) {
							String t2 = stfrom.nextToken().trim();
							if (t2.indexOf('.') > -1) {
								t2 = t2.substring((t2.lastIndexOf('.') + 1));
							}
							if (Token.hasToken(t2, operand)) {
								String tabName;
								if (t2.startsWith("\"")) {
									tabName = Token
											.getValBetweenDoubleQuotes(
													t2).trim();
								} else {
									tabName = Token.getFirstToken(t2);
								}
								Table objTable = (Table) storageDesign
										.getPhysicalDesign()
										.getTableSet().getByName(
												tabName);
								if (objTable != null) {
									Column objColumn = (Column) objTable
											.getElementByName(encodedColName);
									if (objColumn != null) {
										column.setDomain(objColumn
												.getDomain());
										break;
									}
								}
							}
						}
					}
					continue;
				}
				// An empty item or "*" (including the part after "t.*") produces no column.
				if (encodedColName.equalsIgnoreCase("")
						|| encodedColName.equalsIgnoreCase("*")) {
				} else {
					// clm
					column = table.createColumn(encodedColName);
					design.getRelationalDesign().stampModelObjectDDL(column);
					// A plain qualified column looks for its source table in the FROM list, taken
					// up to WHERE or GROUP: the entry whose tokens include the operand (a table
					// name or correlation name) is resolved in the physical design, and the source
					// column's domain is copied.
					if (Token.hasToken(statement, "FROM")) {
						String from = Token.getStringAfter(statement,
								"FROM").trim();
						int end = -1;
						if (Token.hasToken(from, "WHERE")) {
							end = from.indexOf("WHERE");
						} else if (Token.hasToken(from, "GROUP")) {
							end = from.indexOf("GROUP");
						}
						if (end > -1) {
							from = from.substring(0, end);
						}

						StringTokenizer stfrom = new StringTokenizer(from,
								",");

						while (stfrom.hasMoreTokens()) {
							String t2 = stfrom.nextToken().trim();
							if (t2.indexOf('.') > -1) {
								t2 = t2.substring((t2.lastIndexOf('.') + 1));
							}
							if (Token.hasToken(t2, operand)) {
								String tabName;
								if (t2.startsWith("\"")) {
									tabName = Token.getValBetweenDoubleQuotes(
											t2).trim();
								} else {
									tabName = Token.getFirstToken(t2);
								}
								Table objTable = (Table) storageDesign
										.getPhysicalDesign().getTableSet()
										.getByName(tabName);
								if (objTable != null) {
									Column objColumn = (Column) objTable
											.getElementByName(encodedColName);
									if (objColumn != null) {
										column.setDomain(objColumn
												.getDomain());
										break;
									}
								}
							}
						}
					}
				}
			}

		}

	}

	/**
	 * Matches by prefix ignoring case, so any alias text that starts with an entry of the UDB v8
	 * aggregate list counts as an aggregate.
	 */
	private boolean isAggregateFunction(String colAlias) {
		String[] fnc = AggregateFunctionsUDB.FUNCTIONS_V8;
		for (int i = 0; i < fnc.length; i++) {
			String f = fnc[i];
			if (colAlias.toUpperCase().startsWith(f.toUpperCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores the fullselect of a summary table and reads what follows it: either DEFINITION ONLY
	 * with copy options, or refreshable-table options.
	 */
	private void processSummaryQuery() {
		/* SUMMARY QUERY
		 AS( <fullselect> ) <refreshable-table-options>
		 or
		 AS( <fullselect> ) DEFINITION ONLY [<copy-options>]*/
		String temp = Token.getStringAfterToken(statement, "AS");
		if (!temp.equalsIgnoreCase("")) {
			tableProxy.setSummaryQuery("YES");
			// Starting two characters before SELECT takes in the open bracket for both "AS
			// (SELECT" and "AS ( SELECT", so getValBetweenBrackets can return the query body.
			fullselect = fullselect.substring(fullselect.toUpperCase().indexOf("SELECT")-2);
			fullselect = Token.getValBetweenBrackets(fullselect);
			tableProxy
					.setSummaryQueryDefinition(fullselect);
			// The text after the query body has its first token dropped before the options are
			// checked.
			String tempToken = Token.cutFirstToken(Token.getStringAfter(temp,
					fullselect).trim());
			if (tempToken.toUpperCase().startsWith("DEFINITION ONLY")) {
				// 15 is the length of "DEFINITION ONLY", so only the copy options that follow it
				// remain.
				tempToken = tempToken.substring(15).trim();
				processCopyOption(tempToken);
			} else {
				processRefreshableOptions(tempToken);
			}
		}
	}

	/**
	 * Only acts when the options start with DATA INITIALLY DEFERRED; when a keyword is absent the
	 * defaults DISABLE, DEFERRED and BY SYSTEM are stored.
	 */
	private void processRefreshableOptions(String tempToken) {
		if (tempToken.toUpperCase().startsWith("DATA INITIALLY DEFERRED")) {
			if (Token.hasString(tempToken, "ENABLE")) {
				tableProxy
						.setSummaryQueryOptimization("ENABLE");
			} else {
				tableProxy
						.setSummaryQueryOptimization("DISABLE");
			}
			if (Token.hasString(tempToken, "IMMEDIATE")) {
				tableProxy
						.setSummaryRefreshOptions("IMMEDIATE");
			} else {
				tableProxy
						.setSummaryRefreshOptions("DEFERRED");
			}
			if (Token.hasString(tempToken, "MAINTAINED BY USER")) {
				tableProxy
						.setSummaryMaintenance("BY USER");
			} else {
				tableProxy
						.setSummaryMaintenance("BY SYSTEM");
			}
		}
	}

	/**
	 * Column-default copying is INCLUDING or EXCLUDING when either spelling appears anywhere,
	 * otherwise NONE; INCLUDING IDENTITY is recognised only at the very start of the remaining
	 * text.
	 */
	private void processCopyOption(String tempToken) {
		/*<copy-options>
		 INCLUDING COLUMN DEFAULTS
		 INCLUDING DEFAULTS
		 <identity-options>*/
		if (Token.hasString(tempToken, "INCLUDING COLUMN DEFAULTS")
				|| Token.hasString(tempToken, "INCLUDING DEFAULTS")) {
			tableProxy
					.setSummaryCopyColumnDefaults("INCLUDING");
		} else {
			if (Token.hasString(tempToken, "EXCLUDING COLUMN DEFAULTS")
					|| Token.hasString(tempToken, "EXCLUDING DEFAULTS")) {
				tableProxy
						.setSummaryCopyColumnDefaults("EXCLUDING");
			} else {
				tableProxy.setSummaryCopyColumnDefaults("NONE");
			}
		}
		if (tempToken.toUpperCase().startsWith("INCLUDING IDENTITY")) {
			tableProxy
					.setSummaryIdentityColumn("INCLUDING");
		} else {
			tableProxy
					.setSummaryIdentityColumn("EXCLUDING");
		}
	}
	
	/**
	 * Reads the name after TABLE (double-quoted names kept whole), cuts it at an open bracket, and
	 * splits at the first dot into ownerName and table name, e.g. "hr.emp(" gives owner "hr" and
	 * name "emp".
	 */
	private String initTableName() {
		String tabName = Token.getNameAfterToken(statement, "TABLE", '"', '"')
				.trim();
		if (tabName.indexOf('(') > -1) {
			tabName = Token.getStringBefore(tabName, "(");
			tabName = tabName.trim();
		}
		if (tabName.indexOf('.') > -1) {
			ownerName = tabName.substring(0, tabName.indexOf('.')).trim();
			tabName = tabName.substring(tabName.indexOf('.') + 1).trim();
		}
		return tabName;
	}

	/**
	 * Splits the bracket contents on commas, rejoining pieces while a bracket is still open, so
	 * "price DECIMAL(10" and "2)" become "price DECIMAL(10, 2)"; each entry becomes a map from
	 * SHColumnElementsUDBv81.
	 */
	private ArrayList initColumns() {
		ArrayList colList = new ArrayList();
		Map colMap = null;
		String t = inSideBrackets;
		SHColumnElementsUDBv81 colElem = new SHColumnElementsUDBv81();
		StringTokenizer tok = new StringTokenizer(t, ",");
		while (tok.hasMoreTokens()) {
			String nextTok = tok.nextToken().trim();
			if (Token.hasOpenBracketNoClose(nextTok)) {
				StringBuffer sb = new StringBuffer(nextTok);
				while (Token.hasOpenBracketNoClose(nextTok)
						&& tok.hasMoreTokens()) {
					sb.append(", ").append(tok.nextToken().trim());
					nextTok = sb.toString().trim();
				}
			}
			// The second argument is true when the statement has both an AS and a SELECT token.
			colMap = colElem.getElementsColumn(nextTok.trim(), (Token.hasToken(statement, "AS") && Token.hasToken(statement, "SELECT")) );
			// table-level constraint (foreign key)
			if (Boolean.TRUE.equals(colMap.get("IS_CONSTRAINT"))
					&& nextTok.toUpperCase().indexOf(
							"FOREIGN") > -1) {
				fkList.add(nextTok);
			} else {
				colList.add(colMap);
			}
		}
		return colList;
	}

	/**
	 * True only when the token after CAPTURE is CHANGES, as in "DATA CAPTURE CHANGES".
	 */
	private boolean getDataCapture() {
		if (Token.getTokenAfter(outSideBrackets, "CAPTURE")
				.equalsIgnoreCase("CHANGES")) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a column check constraint whose DDL is registered only for the RDBMS type identical
	 * to the v8.1 type; without a name, the first 13 characters of the column name plus "_CHCK"
	 * are used, so "CUSTOMER_STATUS" gives "CUSTOMER_STAT_CHCK".
	 */
	private void initCheckConstraint(String ddl, String aColumnConstraintName,
			Column column) {
		CheckConstraint cConstr = new CheckConstraint();
		Iterator rdbIter = design.getRDBMSTypeSet().iterator();
		while (rdbIter.hasNext()) {
			RDBMSType rdb = (RDBMSType) rdbIter.next();
			if (rdb == StorageDesignUDBv81.RDBMS_TYPE) {
				cConstr.add(rdb, ddl);
			}
		}
		// A null name fails both tests and so also takes the generated-name branch.
		if (!"".equalsIgnoreCase(aColumnConstraintName)
				&& aColumnConstraintName != null) {
			cConstr.setName(aColumnConstraintName);
			column.setConstraintName(aColumnConstraintName);
		} else {
			String colName = column.getName();
			if (colName.length() > 13) {
				colName = colName.substring(0, 13);
			}
			String chckName = colName + "_CHCK";
			cConstr.setName(chckName);
			column.setConstraintName(chckName);
		}
		// The column's own check replaces any constraint it would inherit from its domain.
		column.setUseDomainConstraints(false);
		column.setCheck(cConstr);
	}

	public Table getTable() {
		return table;
	}

	
	/**
	 * Returns the first domain whose name matches ignoring case, or null when none does.
	 */
	private Domain getCorrespondingDomain(String name) {
		Domain rdomain = null;
		Iterator iter = design.getDomainSet().iterator();
		while (iter.hasNext()) {
			Domain element = (Domain) iter.next();
			if (element.getName().equalsIgnoreCase(name))
				return element;
		}
		return rdomain;
	}
	
	/**
	 * Returns the first tablespace of this storage design whose name matches ignoring case, or
	 * null.
	 */
	private TableSpaceUDBv81 getTableSpace(String tablSpaceName) {
		TableSpaceUDBv81 rTablSpc = null;

		Iterator iter = ((TableSpaceSetUDBv81) storageDesign
				.getTableSpaceSet()).iterator();
		while (iter.hasNext()) {
			TableSpaceUDBv81 tmpTblSpc = (TableSpaceUDBv81) iter.next();
			if (tmpTblSpc.getName().equalsIgnoreCase(tablSpaceName)) {
				rTablSpc = tmpTblSpc;
				break;
			}
		}
		return rTablSpc;
	}
	
	/**
	 * The tablespace after IN is looked up without schema qualifier and quotes; a missing one is
	 * created and stamped, so the table is always assigned one.
	 */
	private void initTableSpace() {
		if (Token.hasToken(outSideBrackets, "IN")) {
			String objectQName = Token.getTokenAfter(outSideBrackets, "IN")
					.trim();
			if (objectQName.indexOf('.') > 0) {
				objectQName = Token.getValAfterCharacter(objectQName, '.');
			}
			String tableSpaceName = Token.removeQuotes(objectQName);
			TableSpaceUDB tabSpc = getTableSpace(tableSpaceName);
			if (tabSpc == null) {
				tabSpc = storageDesign.getTableSpaceSet().createTableSpace();
				tabSpc.setName(tableSpaceName);
				design.getRelationalDesign().stampModelObjectDDL(tabSpc);
			}
			if (tabSpc != null) {
				tableProxy.setTableSpace(tabSpc);
			} else {
				LOGGER.error("Tablespace " + tableSpaceName
						+ " does not exist in statement " + statement);
				importLog.addWarning("Tablespace " + tableSpaceName
						+ " does not exist in statement " + statement);
			}
		}
	}
	
	/**
	 * Skips tokens up to INDEX and reads the name after the next IN; unlike initTableSpace, an
	 * unknown tablespace is not created and the setting is left out.
	 */
	private void initIndexTableSpace() {
		if (Token.hasToken(outSideBrackets, "INDEX")) {
			String temp = outSideBrackets;
			while (!Token.getFirstToken(temp).equalsIgnoreCase("INDEX")) {
				temp = Token.cutFirstToken(temp);
			}
			String objectQName = Token.getTokenAfter(temp, "IN").trim();
			if (objectQName.indexOf('.') > 0) {
				objectQName = Token.getValAfterCharacter(objectQName, '.');
			}
			TableSpaceUDBv81 tabSpc = getTableSpace(objectQName);
			if (tabSpc != null) {
				tableProxy.setIndexInTableSpace(tabSpc);
			}
		}
	}
	
	/**
	 * Same pattern for LONG IN: only an existing tablespace is assigned.
	 */
	private void initLongTableSpace() {
		if (Token.hasToken(outSideBrackets, "LONG")) {
			String temp = outSideBrackets;
			while (!Token.getFirstToken(temp).equalsIgnoreCase("LONG")) {
				temp = Token.cutFirstToken(temp);
			}
			String objectQName = Token.getTokenAfter(temp, "IN").trim();
			if (objectQName.indexOf('.') > 0) {
				objectQName = Token.getValAfterCharacter(objectQName, '.');
			}
			TableSpaceUDBv81 tabSpc = getTableSpace(objectQName);
			if (tabSpc != null) {
				tableProxy.setLongInTableSpace(tabSpc);
			}

		}
	}
	
	/**
	 * A qualified table name puts the table in that schema, creating the schema when missing; an
	 * unqualified name falls back to the owner from getOwner when there is one.
	 */
	private void initOwner() {
		if (ownerName != null) {
			SchemaUDB schema = (SchemaUDB) storageDesign.getSchemaSet()
					.getByName(ownerName);
			if (schema == null) {
				schema = storageDesign.getSchemaSet().createSchema();
				schema.setName(ownerName);
				design.getRelationalDesign().stampModelObjectDDL(schema);
			}
			if (schema != null) {
				tableProxy.setSchema(schema);
			} else {
				OwnerUDB owner = (OwnerUDB) ((StorageDesignUDB) tableProxy
						.getStorageDesign()).getOwnerSet().getByName(ownerName);
				if (owner == null) {
					owner = (OwnerUDB) ((StorageDesignUDB) tableProxy
							.getStorageDesign()).getOwnerSet().createElement(
							null);
					owner.setName(ownerName);
					design.getRelationalDesign().stampModelObjectDDL(owner);
				}
				tableProxy.setOwner(owner);
			}
		} else {
			if (getOwner() != null) {
				tableProxy.setOwner((OwnerUDB) getOwner());
			}
		}
	}
	
	/**
	 * ORGANIZE BY turns on dimension organisation; after an optional DIMENSIONS keyword, the text
	 * is kept through the position returned by getCloseBracketIndex plus two characters and stored
	 * as the dimensions.
	 */
	private void initDimensions() {
		if (Token
				.hasString(statement.toUpperCase(), ORGANIZE_BY)) {
			tableProxy.setOrganizeByDimensions(true);
			String tempToken = Token.getStringAfter(statement, ORGANIZE_BY);
			if (tempToken.trim().toUpperCase().startsWith(DIMENSIONS)) {
				tempToken = Token.cutFirstToken(tempToken);
			}
			int end_dim = Token.getCloseBracketIndex(tempToken);
			if (end_dim > -1) {
				tempToken = tempToken.substring(0, end_dim + 2);
				tableProxy.setDimensions(tempToken);
			}
		}
	}
	
	private void initFederated() {
		// NOT FEDERATED is tested first because its text also contains FEDERATED.
		if (Token.hasString(statement.toUpperCase(), NOT_FEDERATED)) {
			tableProxy.setFederated(NOT_FEDERATED);
		} else if (Token.hasString(statement.toUpperCase(), "FEDERATED")) {
			tableProxy.setFederated("FEDERATED");
		}
	}
	
	/**
	 * Stores "CHANGES" or "NONE" from the result of getDataCapture.
	 */
	private void initDataCapture() {
		dataCapture = getDataCapture();
		tableProxy
				.setDataCapture((dataCapture) ? "CHANGES" : "NONE");
	}
	
	/**
	 * Skips tokens up to PARTITIONING and passes each name of the following bracket list to
	 * setPartitioningKey in list order.
	 */
	private void initPartitioningKey() {
		if (Token.hasToken(outSideBrackets, "PARTITIONING")) {
			String temp = outSideBrackets;
			while (!Token.getFirstToken(temp).equalsIgnoreCase("PARTITIONING")) {
				temp = Token.cutFirstToken(temp);
			}
			String objectQName = Token.getValBetweenBrackets(temp, 1).trim();
			StringTokenizer tok = new StringTokenizer(objectQName, ",");
			while (tok.hasMoreTokens()) {
				String colName = tok.nextToken().trim();
				tableProxy.setPartitioningKey(colName);
			}
		}
	}
	
	/**
	 * These flags are only ever switched on when their clause appears; an absent clause leaves the
	 * proxy's setting unchanged.
	 */
	private void initHashing() {
		if (Token.hasToken(outSideBrackets, "HASHING")) {
			tableProxy.setPartKeyHashing(true);
		}
	}
	
	private void initValueCompression() {
		if (Token.hasString(outSideBrackets.toUpperCase(), VALUE_COMPRESSION)){
			
			tableProxy.setValueCompression("YES");
		}
	}
	
	private void initRestrictOnDrop() {
		if (Token.hasString(outSideBrackets.toUpperCase(),
				"WITH RESTRICT ON DROP")) {
			tableProxy.setRestrictOnDrop("YES");
		}
	}
	
	private void initLoggedInitially() {
		if (Token.hasString(outSideBrackets.toUpperCase(), "NOT LOGGED INITIALLY")) {
			tableProxy.setInitialLogging(false);
		}
	}
	
	/**
	 * OPTIONS enables remote options; each of REMOTE_SERVER, REMOTE_SCHEMA and REMOTE_TABNAME
	 * takes the first quoted value after the keyword, and a missing REMOTE_SERVER is only logged.
	 */
	private void initRemoteOptions() {
		if (Token.hasToken(outSideBrackets, OPTIONS)) {
			tableProxy.setUseRemoteOptions(true);
			String optionsClause = Token
					.getValBetweenBrackets(Token.getStringAfterToken(
							outSideBrackets, OPTIONS));
			if (Token.hasString(optionsClause, REMOTE_SERVER)) {
				int remote_indx = optionsClause.toUpperCase().indexOf(
						REMOTE_SERVER);
				String remote_server = Token
						.getValBetweenFirstQuotationMarks(optionsClause
								.substring(remote_indx));
				tableProxy.setRoRemoteServer(remote_server);
			} else {
				LOGGER.error(REMOTE_SERVER + " is not specified!");
			}
			if (Token.hasString(optionsClause, REMOTE_SCHEMA)) {
				int remote_indx = optionsClause.toUpperCase().indexOf(
						REMOTE_SCHEMA);
				String remote_server = Token
						.getValBetweenFirstQuotationMarks(optionsClause
								.substring(remote_indx));
				tableProxy.setRoRemoteSchema(remote_server);
			}
			if (Token.hasString(optionsClause, REMOTE_TABNAME)) {
				int remote_indx = optionsClause.toUpperCase().indexOf(
						REMOTE_TABNAME);
				String remote_tabname = Token
						.getValBetweenFirstQuotationMarks(optionsClause
								.substring(remote_indx));
				tableProxy.setRoRemoteSchema(remote_tabname);
			}
		}
	}
	
	
	/**
	 * Exact-name lookup that records an import error and throws when the table is unknown.
	 */
	private Table getReferencedTable(String referenced)
			throws ObjectDoesNotExistException {
		Table rettable = (Table) design.getRelationalDesign().getTableSet()
				.getByName(referenced);
		if (rettable != null)
			return rettable;
		importLog.addError("Table with name " + referenced + " does not exist.");
		throw new ObjectDoesNotExistException("Table with name " + referenced);
	}
	
	// fk format is : CONSTRAINT const_name FOREIGN KEY
	// or : FOREIGN KEY
	private void addForeignKey(String fkStatement, Table sourceTab) {
		String constriantName;
		FKIndexAssociation fk;
		// Without CONSTRAINT the name is the source table name cut to 123 characters plus "_FK"
		// and the table's current FK count.
		if (Token.hasToken(fkStatement, "CONSTRAINT"))
			constriantName = Token.getTokenAfter(fkStatement, "CONSTRAINT");
		else {
			String fkName = sourceTab.getName();
			if (fkName.length() > 123) {
				fkName = fkName.substring(0, 123);
			}
			constriantName = fkName + "_FK"
					+ sourceTab.getFKAssociationsCount();
		}

		// localcolumns
		String columnsInBr = Token.getValBetweenBrackets(fkStatement.substring(
				0, fkStatement.indexOf(')') + 1).trim());
		List localColumns = getColumnNames(columnsInBr);
		List localElements = new ArrayList();
		Column localColumns_[] = (Column[]) sourceTab.getElements();
		Iterator localColumnsIter = localColumns.iterator();
		// Matching keeps the clause's order; a name with no column in the table is dropped, so the
		// list can be shorter than the key.
		while (localColumnsIter.hasNext()) {
			String colName = (String) localColumnsIter.next();
			for (int i = 0; i < localColumns_.length; i++) {
				if (colName.equalsIgnoreCase(localColumns_[i].getName().trim()))
					localElements.add(localColumns_[i]);
			}
		}

		String referencesStatement = fkStatement.substring(fkStatement
				.toUpperCase().indexOf("REFERENCES"));
		String referencedTableName = Token.getTokenAfter(referencesStatement,
				"REFERENCES");
		// The referenced name is reduced to its last dotted part, a trailing semicolon and its
		// quotes, then matched ignoring case.
		referencedTableName = getNameFor(referencedTableName);
		referencedTableName = Token.removeQuotes(referencedTableName);
		Table refTable = getTableFor(referencedTableName);
		// referencedTable
		if (refTable != null) {
			// With a referenced column list, the key must be the PK or a unique constraint with
			// exactly those columns in that order; without one, the referenced table's PK is used.
			if (Token.hasString(referencesStatement, "(")) {
				List refElements = getColumnNames(Token
						.getValBetweenBrackets(referencesStatement));
				FKIndexAssociationReference fkref = design
						.getRelationalDesign().getFKIndexAssociationSet()
						.createReference();
				Index primaryOrUnique = getUniqueIndexForColumnNames(refTable,
						refElements);
				if (primaryOrUnique != null) {
					fk = sourceTab.addFK(primaryOrUnique, null, fkref);
					design.getRelationalDesign().stampModelObjectDDL(fk);
					if (constriantName != null) {
						fk.setName(constriantName);
						fk.getLocalFKIndex().setName(constriantName);
					}
					// The design setting decides whether the columns that addFK generated are
					// swapped for the named local columns or the named columns are linked
					// directly.
					if (design.isPropagatePKChahges())
						replaceAllColumns(fk, localElements, primaryOrUnique);
					else
						fixFKColumns(fk, localElements, primaryOrUnique);
					// The token after DELETE is accepted only if it equals, ignoring case, one of
					// the FK's delete rule choices.
					if (Token.hasToken(referencesStatement, "DELETE")) {
						String delRule = Token.getTokenAfter(
								referencesStatement, "DELETE").trim();
						String[] m = fk.getDeleteRuleChoices();
						for (int i = 0; i < m.length; i++) {
							if (delRule.equalsIgnoreCase(m[i])) {
								fk.setDeleteRule(m[i]);
								break;
							}

						}
					}
				}
			} else {
				FKIndexAssociationReference fkref = design
						.getRelationalDesign().getFKIndexAssociationSet()
						.createReference();
				Index primaryOrUnique = (Index) refTable.getPK();
				if (primaryOrUnique != null) {

					fk = sourceTab.addFK(primaryOrUnique, null, fkref);
					design.getRelationalDesign().stampModelObjectDDL(fk);
					if (constriantName != null) {
						fk.setName(constriantName);
						fk.getLocalFKIndex().setName(constriantName);
					}
					if (design.isPropagatePKChahges())
						replaceAllColumns(fk, localElements, primaryOrUnique);
					else
						fixFKColumns(fk, localElements, primaryOrUnique);

					if (Token.hasToken(referencesStatement, "DELETE")) {
						String delRule = Token.getTokenAfter(
								referencesStatement, "DELETE").trim();
						String[] m = fk.getDeleteRuleChoices();
						for (int i = 0; i < m.length; i++) {
							if (delRule.equalsIgnoreCase(m[i])) {
								fk.setDeleteRule(m[i]);
								break;
							}
						}
					}

				}// primaryOrUnique
			}
		}// refTable
	}

	/**
	 * Splits a comma list and removes surrounding quotes, keeping order and duplicates.
	 */
	private List getColumnNames(String columnsStatement) {
		List columnNames = new ArrayList();
		StringTokenizer tok1 = new StringTokenizer(columnsStatement, ",");
		while (tok1.hasMoreTokens()) {
			String colName = tok1.nextToken().trim();
			colName = Token.removeQuotes(colName).trim();
			columnNames.add(colName);
		}
		return columnNames;
	}

	/**
	 * Returns the last dotted part and drops the final character when a semicolon appears after
	 * the first position, so "hr.dept;" gives "dept".
	 */
	private String getNameFor(String fullName) {
		if (fullName.indexOf('.') > 0) {
			StringTokenizer tokenizer = new StringTokenizer(fullName, ".");
			String name = null;
			do {
				name = tokenizer.nextToken().trim();
			} while (tokenizer.hasMoreTokens());
			if (name.indexOf(';') > 0) {
				name = name.substring(0, name.length() - 1);
			}
			return name;
		}
		if (fullName.indexOf(';') > 0) {
			fullName = fullName.substring(0, fullName.length() - 1);
		}
		return fullName;
	}
	
	/**
	 * Case-insensitive linear search of the relational tables, returning the first match or null.
	 */
	private Table getTableFor(String tableName) {
		Table retable = null;

		Iterator iter = design.getRelationalDesign().getTableSet().iterator();
		while (iter.hasNext()) {
			Table element = (Table) iter.next();
			if (element.getName().equalsIgnoreCase(tableName)) {
				retable = element;
				break;
			}
		}
		return retable;
	}
	
	/**
	 * Pairs the k-th local column with the k-th key column, stopping at the shorter of the two
	 * lists after logging a count mismatch, and swaps the column at position k of the FK's local
	 * index for the local column unless that column already belongs to this FK.
	 */
	private void replaceAllColumns(FKIndexAssociation fk, List localElements,
			Index primaryOrUnique) {
		Index localIndex = fk.getLocalFKIndex();
		Iterator fkLocalElementsIter = localElements.iterator();
		Column uniqueColumns[] = (Column[]) primaryOrUnique.getElements();
		if (uniqueColumns.length != localElements.size()) {
			StringBuffer sb = new StringBuffer();
			sb.append("Foreign key columns don't match Primary key columns\n")
					.append("tab_ch ")
					.append(localIndex.getContainerWithKeyObject().getName())
					.append(" index ").append(localIndex.getName()).append(
							" parent table ").append(
							primaryOrUnique.getContainerWithKeyObject()
									.getName());
			LOGGER.error(sb.toString());
			importLog.addError(sb.toString());
		}
		int k = -1;
		while (fkLocalElementsIter.hasNext()) {
			k++;
			if (k == uniqueColumns.length)
				break;
			Column localColumn = (Column) fkLocalElementsIter.next();
			if (!localColumn.isPartOfFKIndexAssociation(fk))
				fk.swapAndRemoveFKColumn((Column) localIndex.getElements()[k],
						localColumn, uniqueColumns[k]);
		}
	}
	
	/**
	 * Pairs columns the same way as replaceAllColumns, but links each local column to its key
	 * column and adds it to the local FK index instead of swapping.
	 */
	private void fixFKColumns(FKIndexAssociation fk, List localElements,
			Index primaryOrUnique) {
		Index localIndex = fk.getLocalFKIndex();
		Iterator fkLocalElementsIter = localElements.iterator();
		Column uniqueColumns[] = (Column[]) primaryOrUnique.getElements();
		if (uniqueColumns.length != localElements.size()) {
			StringBuffer sb = new StringBuffer();
			sb.append("Foreign key columns don't match Primary key columns\n")
					.append("tab_ch ")
					.append(localIndex.getContainerWithKeyObject().getName())
					.append(" index ").append(localIndex.getName()).append(
							" parent table ").append(
							primaryOrUnique.getContainerWithKeyObject()
									.getName());
			LOGGER.error(sb.toString());
			importLog.addError(sb.toString());
		}
		int k = -1;
		while (fkLocalElementsIter.hasNext()) {
			k++;
			if (k == uniqueColumns.length)
				break;
			Column localColumn = (Column) fkLocalElementsIter.next();
			localColumn.addFKAssociation(uniqueColumns[k], fk);
			localIndex.add(localColumn);			
		}
	}
	
	/**
	 * True only for the same number of columns with the same names in the same order, ignoring
	 * case; (a, b) does not match (b, a).
	 */
	private boolean isIndexForColumnNames(Index index, List columnNames) {
		Column columns_[] = (Column[]) index.getElements();

		if (columns_.length != columnNames.size())
			return false;
		for (int i = 0; i < columns_.length; i++) {
			if (!columns_[i].getName().equalsIgnoreCase(
					(String) columnNames.get(i)))
				return false;
		}
		return true;
	}
	
	/**
	 * The PK is tried first, then every key whose state is "Unique Constraint"; returns null when
	 * none matches the names exactly.
	 */
	private Index getUniqueIndexForColumnNames(Table table, List columnNames) {
		Index primaryKey = (Index) table.getPK();
		if (primaryKey != null && isIndexForColumnNames(primaryKey, columnNames))
			return primaryKey;
		Index uniqueConstraints[] = (Index[]) table.getKeys();
		for (int i = 0; i < uniqueConstraints.length; i++)
			if (uniqueConstraints[i].getIndexState().equalsIgnoreCase(
					"Unique Constraint")
					&& isIndexForColumnNames(uniqueConstraints[i], columnNames))
				return uniqueConstraints[i];

		return null;
	}
	
	Column getColumnByName(Table table, String columnName) {
		Column columns_[] = (Column[]) table.getElements();
		for (int i = 0; i < columns_.length; i++) {
			if (columns_[i].getName().equalsIgnoreCase(columnName))
				return columns_[i];
		}
		return null;
	}
	
	/**
	 * Turns one column-level REFERENCES into an FK on the referenced column's unique key, or on
	 * the referenced table's PK when no column was named; an unknown referenced table is logged
	 * and skipped.
	 */
	private void processRefAtColumn(RefAtColNode refAtColumn, Table table) {
		String referencedTableName = getNameFor(refAtColumn.referencedTable);
		Table referencedTable = null;
		try {
			referencedTable = getReferencedTable(referencedTableName);
		} catch (ObjectDoesNotExistException e) {
			LOGGER.error("Unknown reference table in statement " + statement, e);
			importLog.addError("Unknown reference table in statement " + statement);
		}
		if (referencedTable != null) {
			List refColumnNames = new ArrayList();
			Index refIndex;
			if (refAtColumn.refColumn != null) {
				refColumnNames.add(refAtColumn.refColumn);
				refIndex = getUniqueIndexForColumnNames(referencedTable,
						refColumnNames);
			} else {
				refIndex = (Index) referencedTable.getPK();
			}
			if (refIndex != null) {
				FKIndexAssociation newFKAssoc = table.addFK(refIndex);
				design.getRelationalDesign().stampModelObjectDDL(newFKAssoc);
				List localColumns = new ArrayList();
				Column localCol;
				// The local column is found by the raw column name from the column map, ignoring
				// case.
				localCol = getColumnByName(table, refAtColumn.columnName);
				if (localCol != null) {
					localColumns.add(localCol);
					if (design.isPropagatePKChahges())
						replaceAllColumns(newFKAssoc, localColumns, refIndex);
					else
						fixFKColumns(newFKAssoc, localColumns, refIndex);
					if (refAtColumn.onDelete != null) {
						String[] m = newFKAssoc.getDeleteRuleChoices();
						for (int i = 0; i < m.length; i++) {
							if (refAtColumn.onDelete.equalsIgnoreCase(m[i])) {
								newFKAssoc.setDeleteRule(m[i]);
								break;
							}
						}
					}
				}
			} // refIndex

		}// reftable
	}
	
	/**
	 * Must run after every statement of the script has been handled so that referenced tables
	 * exist; for each table, table-level FOREIGN KEY clauses are applied before column-level
	 * REFERENCES.
	 */
	public void processForeignKeys() {
		Iterator tIter = tableNodeList.iterator();
		while (tIter.hasNext()) {
			FKRefNode fkrn = (FKRefNode) tIter.next();
			Iterator fklIter = fkrn.fkStatements.iterator();
			while (fklIter.hasNext())
				addForeignKey((String) fklIter.next(), fkrn.processedTable);
			Iterator refAtColIter = fkrn.refAtColumns.iterator();
			while (refAtColIter.hasNext())
				processRefAtColumn((RefAtColNode) refAtColIter.next(),
						fkrn.processedTable);

		}
	}
	
	/**
	 * Creates a staging table named by initTableName for "CREATE TABLE st FOR base ..." and links
	 * it to the proxy of the table named after FOR; an optional bracketed list stores its column
	 * names, each passed to setColumns untrimmed. A statement without FOR throws, which handle
	 * records as failed.
	 */
	private void initStagingTable(String thisSql) throws Exception {
		if (Token.hasToken(thisSql, "FOR")) {
			String name = initTableName();
			site = (RDBMSSite) design.getSelectedRDBMSSite();
			storageDesign = (StorageDesignUDBv81) design
					.getStorageDesign(site);
			StagingTableUDB stgtab = storageDesign.getStagingTableSet()
					.createStagingTable();
			stgtab.setName(name);
			design.getRelationalDesign().stampModelObjectDDL(stgtab);
			String objectQName = Token.getTokenAfter(thisSql, "FOR");
			// This local proxy shadows the tableProxy field, which is left unchanged; the token
			// after FOR is looked up exactly as written, qualifier included.
			TableProxyUDBv81 tableProxy = (TableProxyUDBv81) ((TableProxySetUDBv81) storageDesign
					.getTableProxySet()).getByName(objectQName);
			if (tableProxy != null) {
				stgtab.setTable(tableProxy);
			} else {
				LOGGER.error("Table " + objectQName + " does not exist!");
				importLog.addError("Table " + objectQName
						+ " does not exist");
			}
			// columnnames
			if (Token.hasCloseAndOpenBrackets(thisSql)) {
				String insideBr = Token.getValBetweenBrackets(thisSql);
				if (!"".equalsIgnoreCase(insideBr)) {
					stgtab.setDefineColumnNames(true);
					StringTokenizer st = new StringTokenizer(insideBr, ",");
					while (st.hasMoreTokens()) {
						String columnName = st.nextToken();
						stgtab.setColumns(columnName);
					}
				}
			}
		} else {
			LOGGER.error(" Parsing " + thisSql + " for UDB failed! Wrong syntax!");
			throw new Exception();
		}
	}
	
	/**
	 * Per-statement record in tableNodeList pairing the table with its deferred foreign-key
	 * clauses and column references.
	 */
	class FKRefNode {
		Table processedTable;
		List fkStatements;
		List refAtColumns;
	}
	
	/**
	 * Deferred column-level reference: local column name, referenced table without schema,
	 * optional referenced column and optional ON DELETE rule.
	 */
	class RefAtColNode {

		String columnName;
		String referencedTable;
		String refColumn;
		String onDelete;

	}

}

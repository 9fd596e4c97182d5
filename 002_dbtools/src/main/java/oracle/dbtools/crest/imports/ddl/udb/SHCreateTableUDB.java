/*
 * Imports DB2 UDB CREATE TABLE and CREATE SUMMARY TABLE statements into the relational design, and
 * records their storage options on the UDB table proxy of the selected RDBMS site. handle accepts
 * matching statements, passes all others to nextHandler, and calls parseTable. parseTable splits
 * the statement into its column list and its trailing options, creates the Table, and then follows
 * one of three paths: a summary query (AS (SELECT ...)), a typed table (OF type), or a plain
 * column list. Foreign keys are only collected while parsing, into one FKRefNode per statement in
 * tableNodeList. processForeignKeys resolves them later, so it must run after every table
 * statement has been handled and the referenced tables exist.
 */
package oracle.dbtools.crest.imports.ddl.udb;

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
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * DDL import
 *
 */
public class SHCreateTableUDB extends DDLStatementHandler implements
		SectionConstants, CreateTableHandler {
	/**
	 * The model table built by the most recent parseTable call; getTable returns it and each new
	 * statement replaces it.
	 */
	private Table table = null;
	private RDBMSSite site = null;
	/**
	 * Storage design and table proxy of the currently selected RDBMS site. parseTable reads both
	 * fresh for each statement, and every init* option method writes into tableProxy.
	 */
	private StorageDesignUDB storageDesign = null;
	private TableProxyUDB tableProxy = null;
	/**
	 * Copied from the application settings on each parse. When true, columns get a Domain;
	 * otherwise they get a logical datatype with size, precision and scale parameters.
	 */
	private boolean createDomainsDuringImport;
	/**
	 * Unqualified table name. The constraint branches of parseTable shorten this field in place,
	 * so names generated later for the same statement use the shortened form, while the model
	 * table keeps the full name it was given first.
	 */
	private String tableName;
	/**
	 * Schema qualifier taken from the table name, or null when the name is unqualified; initOwner
	 * turns it into a schema.
	 */
	private String ownerName = null;
	/**
	 * One map per comma-separated element of the column list, built by SHColumnElementsUDB; the
	 * Boolean entry IS_CONSTRAINT tells column definitions from table constraints.
	 */
	private ArrayList columns;
	/**
	 * Raw text of each table-level FOREIGN KEY element of the current statement. handle gives
	 * every statement a new list and stores it in that statement's FKRefNode.
	 */
	protected List fkList;
	/**
	 * RefAtColNode entries for column-level REFERENCES clauses of the current statement, kept for
	 * processForeignKeys just like fkList.
	 */
	protected List refAtColumnList;
	/**
	 * Grows by one FKRefNode per statement that parses without an exception, across all statements
	 * this handler sees; processForeignKeys walks it in that order.
	 */
	protected List tableNodeList = new ArrayList();
	private boolean dataCapture;
	/**
	 * Text after the column list, holding the table options (IN, INDEX IN, LONG IN, DATA CAPTURE,
	 * PARTITIONING KEY and so on) that the init* methods search.
	 */
	private String outSideBrackets;
	/**
	 * Text of the column list. The summary path replaces it with the names listed before AS
	 * (SELECT.
	 */
	private String inSideBrackets;
	/**
	 * For a summary table, the text from AS (SELECT onward, which processSummaryQuery reads.
	 */
	private String afterColumns;

	/**
	 * Tested before the plain FEDERATED keyword, because FEDERATED is also found inside NOT
	 * FEDERATED.
	 */
	private static final String NOT_FEDERATED = "NOT FEDERATED";

	/**
	 * Set when key columns cannot be found. handle then records the statement as failed instead of
	 * counting it as imported, even though the table stays in the model.
	 */
	private boolean failed = false;

	private static final Logger LOGGER = new Logger(SHCreateTableUDB.class);

	public SHCreateTableUDB(Design design) {
		super(design);
	}

	/**
	 * Entry point for one statement. After clearCR, only texts that begin with create table or
	 * create summary table are parsed; anything else goes down the handler chain.
	 */
	public void handle(String statement) {
		String cleared = clearCR(statement);
		if (Token.startsWithString(cleared, "create table")
				|| Token.startsWithString(cleared, "create summary table")) {
			try {
				// The lists are replaced before parseTable, because initColumns and the column
				// loop append to them and each FKRefNode must hold only its own table's keys.
				fkList = new ArrayList();
				refAtColumnList = new ArrayList();
				failed = false;

				parseTable(cleared);
				// The node is queued even when failed is set, so foreign keys of a partly imported
				// table are still resolved later. An exception skips the node altogether.
				FKRefNode refNode = new FKRefNode();
				refNode.processedTable = table;
				refNode.fkStatements = fkList;
				refNode.refAtColumns = refAtColumnList;
				tableNodeList.add(refNode);
				if (failed) {
					importLog.addFailedStatement(FormatCR(statement, "\n"));
				} else {
					importLog.incrementImportedStatements();
				}
			} catch (Exception ex) {
				// Any runtime error during parsing, for example a cast of a missing map entry, is
				// logged and the whole statement counts as failed.
				LOGGER.error(" Parsing " + cleared + " for UDB failed!", ex);
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}
		} else {
			nextHandler(statement);
		}
	}

	/**
	 * Builds the table for one statement. It expects fkList and refAtColumnList to be non-null,
	 * which handle ensures; called directly it needs them set first.
	 */
	public void parseTable(String statement) {
		setStatement(statement);
		// These three texts are computed only when the statement contains brackets; otherwise the
		// fields keep whatever the previous call left in them.
		if (Token.hasCloseAndOpenBrackets(statement)) {
			inSideBrackets = Token.getValBetweenBrackets(this.statement, 1)
					.trim();
			outSideBrackets = Token.getValAfterBrackets(this.statement, 1)
					.trim();
			// Everything after the first ')' in the statement; a summary table resets it below to
			// its AS (SELECT ...) clause.
			afterColumns = statement.substring(statement.indexOf(')') + 1)
					.trim();
		}

		// initTableName sets ownerName only when the name has a qualifier, so it is cleared here
		// first; otherwise the owner of the previous statement would carry over.
		ownerName = null;

		tableName = initTableName();
		// The table is created and named before the proxy lookup, because the proxy is found by
		// the table's object ID in the site's proxy set.
		table = design.getDesign().getRelationalDesign().createTable();
		if (ownerName != null && !"".equals(ownerName))
			table.setSchema(ownerName);
		table.setName(tableName);
		design.getRelationalDesign().stampModelObjectDDL(table);

		site = design.getSelectedRDBMSSite();
		storageDesign = (StorageDesignUDB) design.getStorageDesign(site);
		tableProxy = (TableProxyUDB) storageDesign.getTableProxySet().getProxy(
				table.getObjectID());

		createDomainsDuringImport = storageDesign.getDesign().getAppView()
				.getSettings().isCreateDomainsDuringImport();

		boolean createOfType = false;

		// Both spacings of AS (SELECT are tested on an upper-cased copy, so a lower-case as
		// (select is recognized too.
		if (statement.toUpperCase().indexOf("AS (SELECT") > -1
				|| statement.toUpperCase().indexOf("AS ( SELECT") > -1) {
			if (statement.toUpperCase().indexOf("AS (SELECT") > -1)
				inSideBrackets = Token.getStringBefore(statement, "AS (SELECT");
			else if (statement.toUpperCase().indexOf("AS ( SELECT") > -1)
				inSideBrackets = Token.getStringBefore(statement,
						"AS ( SELECT");

			// Only the bracketed text before AS counts as the column list. For CREATE SUMMARY
			// TABLE S (A, B) AS (SELECT X, Y FROM T) ... the list is A, B.
			inSideBrackets = Token.getValBetweenBrackets(inSideBrackets);
			// Both spellings are tried again to find where the query starts, so afterColumns
			// starts at AS and processSummaryQuery can find the query.
			int asSelect = statement.toUpperCase().indexOf("AS (SELECT");
			if (asSelect < 0)
				asSelect = statement.toUpperCase().indexOf("AS ( SELECT");
			// initCols creates one untyped column per listed name. Only when the statement lists
			// no names does initCol derive the columns from the SELECT list.
			afterColumns = statement.substring(asSelect).trim();
			// initCol runs only when the explicit column list gave no columns.
			if (!initCols())
				initCol();

			processSummaryQuery();
		} else if (Token.getTokenAfter(statement, tableName).trim().equalsIgnoreCase("OF")) {
			// Typed table (CREATE TABLE name OF type). The flag keeps the storage-option methods
			// at the end from running; only the owner is set for such a table.
			createOfType = true;

			//initOfType
			String address = Token.getStringAfterToken(statement, "OF").trim();
			// The type name is the first token after OF, with any schema qualifier cut off; for
			// example OF HR.EMP_T looks up EMP_T.
			String forOFTypes = Token.getFirstToken(address).trim();
			if (forOFTypes.indexOf('.') > 0)
				forOFTypes = Token.getValAfterCharacter(forOFTypes, '.');

			StructuredType type = (StructuredType) design.getDesign()
					.getDataTypesDesign().getStructuredTypeSet()
					.getByName(forOFTypes);
			// When the structured type is found the table is based on it and any indexes on the
			// proxy are removed. An unknown type is only logged, and parsing goes on.
			if (type != null) {
				table.setBasedOnStructuredType(type);
				if (tableProxy.getIndexes().size() > 0) {
					tableProxy.getIndexes().removeAll();
				}
			} else
				LOGGER.error("Unable to find required Structured Type: "
						+ forOFTypes);

			// initIntegerHeriarchy
			if (Token.hasToken(statement, "HIERARCHY")) {
				// HIERARCHY names the hierarchy on the proxy. Without it, UNDER names a parent
				// table, and a type substitution links this table's top view to the parent's, but
				// only when the parent table exists and both views are present.
				String intHierarchy = Token.getTokenAfter(statement,
						"HIERARCHY").trim();
				tableProxy.setHierarchyName(intHierarchy);
			} else if (Token.hasToken(statement, "UNDER")) {
				String intHierarchy = Token.getTokenAfter(statement, "UNDER")
						.trim();
				if (intHierarchy.indexOf('.') > 0)
					intHierarchy = Token.getValAfterCharacter(intHierarchy, '.');

				Table tab = (Table) this.design.getDesign()
						.getRelationalDesign().getTableSet()
						.getByName(intHierarchy);
				if (tab != null) {
					ContainerView topCV = (ContainerView) tab.getTopView();
					ContainerView thisCV = (ContainerView) table.getTopView();
					if (topCV != null && thisCV != null) {
						TypeSubstitution typeSubstitution = this.design
								.getDesign().getRelationalDesign()
								.createTypeSubstitution();
						this.design.getRelationalDesign()
								.stampModelObjectDDL(typeSubstitution);
						typeSubstitution.setChildCV(thisCV);
						typeSubstitution.setParentCV(topCV);
						typeSubstitution.addToAllDPVs();
					}
				}
			}

			if (Token.hasString(statement, "REF IS")) {
				// The OID column takes the first token after REF IS; for example REF IS OID USER
				// GENERATED names it OID.
				String oidName = Token
						.getFirstToken(
								Token.getStringAfter(statement, "REF IS")
										.trim()).trim();
				table.getOidElement().setName(oidName);
			}
		} else {
			// Plain column list: each element is either a column definition or a table constraint,
			// as its IS_CONSTRAINT entry says.
			columns = initColumns();
			for (int i = 0; i < columns.size(); i++) {
				Map columnMap = (Map) columns.get(i);
				if (!((Boolean) columnMap.get("IS_CONSTRAINT")).booleanValue()) {
					String columnName = (String) columnMap.get("columnname");
					columnName = Token.getName(columnName);

					Column column = table.createColumn(columnName);
					design.getRelationalDesign().stampModelObjectDDL(column);
					String dataType = (String) columnMap.get("datatype");

					// A datatype entry means a built-in type. Without one the column may still
					// name a structured type, LOB, ROWID or DATALINK through the structured-type
					// entry below.
					if (dataType != null) {
						String scale = (String) columnMap.get("scale");
						String len = (String) columnMap.get("size");
						String serial = (String) columnMap.get("precision");
						// The order precision, scale, size is the order
						// DomainFactory.createDomainName receives the type parameters in.
						String parts[] = new String[3];
						parts[0] = serial;
						parts[1] = scale;
						parts[2] = len;

						// The DDL type name is turned into the name used by the model, then mapped
						// to a logical datatype for this storage design's RDBMS type.
						String usedDatatypeName = StandardDatatypeNames
								.getUsedDatatypeName(dataType);
						LogicalDatatype logicalDatatype = MappingDatatypeNameLogicalDataType
								.getLogicalDatatype(this.getStorageDesign()
										.getRDBMSType(), usedDatatypeName);
						if (createDomainsDuringImport) {

							Domain domain = null;
							String nameDomain = "";

							// An explicit type name is tried first as a domain name. Otherwise a
							// domain name is built from the logical type and its parameters, and a
							// domain with that name is searched for, ignoring case.
							String typeName1 = (String) columnMap
									.get("typename");
							if (typeName1 != null) {
								domain = (Domain) design.getDesign()
										.getDomainSet().getByName(typeName1);
							}

							if (domain == null) {
								nameDomain = DomainFactory.createDomainName(
										logicalDatatype, parts);
								domain = getCorrespondingDomain(nameDomain);
							}
							// A column without a matching domain is kept without one. The error is
							// logged, but failed is not set, so the statement still counts as
							// imported.
							if (domain != null) {
								column.setDomain(domain);
							} else {
								StringBuffer sb = new StringBuffer(
										"domain is null in SHCreateTableUDB.parseTable : ");
								sb.append(nameDomain);
								LOGGER.error(sb.toString());
								importLog
										.addError("Null domain occurred while creating "
												+ tableName);
							}

						} else {
							// Without domains the column takes the logical datatype directly, with
							// use code 1 and the raw size, precision and scale strings, which may
							// be null.
							column.setLogicalDatatype(logicalDatatype);
							column.setUse((short) 1);
							column.setDataTypeParameter("scale", scale);
							column.setDataTypeParameter("precision", serial);
							column.setDataTypeParameter("size", len);
						}
					} else {
						// typename(structured type name) for columns as LOB,
						// ROWID,
						// DATALINK
						String typename = (String) columnMap
								.get(NameElements.COL_STRUCTURED_TYPE);

						// REF types take the name after REF; other types take the first token. A
						// schema qualifier is removed, and the column is tied to the structured
						// type only when that type exists, with the reference flag set for REF.
						if (typename != null
								&& !"".equalsIgnoreCase(typename)) {
							boolean isREF = Token.hasToken(typename, "REF");
							if (isREF)
								typename = Token.getTokenAfter(typename, "REF");
							else
								typename = Token.getFirstToken(typename);
							if (typename.indexOf('.') > 0) {
								typename = Token.getValAfterCharacter(
										typename, '.');
							}

							StructuredType template = (StructuredType) design
									.getDesign().getDataTypesDesign()
									.getStructuredTypeSet().getByName(
											typename);
							if (template != null) {
								column.setStructuredType(template);
								column
										.setUse((short) 3);

								if (isREF)
									column.setReference(true);
							}
						}
					}
					// The map entry is true for NOT NULL, so nulls are allowed exactly when it is
					// false.
					column.setNullsAllowed(!((Boolean) columnMap
							.get("NOT NULL"))
							.booleanValue());

					String dflt = (String) columnMap.get("DEFAULT");
					// init column constraints
					boolean isPrimaryKey = ((Boolean) columnMap
							.get("PRIMARY KEY"))
							.booleanValue();
					// A column-level PRIMARY KEY creates a one-column index marked as primary key.
					// UNIQUE is checked only when the column is not a primary key, and neither
					// index gets an explicit name here.
					if (isPrimaryKey) {
						Index index = (Index) table.createIndex();
						index.add(column);
						index.makePK();

						design.getRelationalDesign().stampModelObjectDDL(index);
					} else {
						boolean isUnique = ((Boolean) columnMap
								.get("UNIQUE"))
								.booleanValue();
						if (isUnique) {
							Index index = (Index) table.createIndex();
							index.add(column);
							index.setIndexState("Unique Constraint");

							design.getRelationalDesign().stampModelObjectDDL(
									index);
						}
					}
					// Storage attributes below go onto the column's UDB proxy, looked up by the
					// column's object ID.
					if (storageDesign != null) {
						ColumnProxyUDB columnProxyUDB = (ColumnProxyUDB) storageDesign
								.getColumnProxySet().getProxy(
										column.getObjectID());
						// FOR BIT DATA is recognized from the FOR entry holding BIT.
						String forBit = (String) columnMap.get("FOR");
						if (forBit != null
								&& "BIT"
										.equalsIgnoreCase(forBit))
							columnProxyUDB.setForBitData(true);

						// init default
						String[] defaultValueChoices = ColumnProxyUDB
								.getDefaultValueChoices();
						// The default value choices at positions 2 and 3 are stored as the default
						// value itself. Any other default is stored as choice 1 with the text as a
						// constant, and is also copied to the model column.
						if (dflt != null) {
							columnProxyUDB.setDefault(((Boolean) columnMap
									.get("IS DEFAULT")).booleanValue());
							if (dflt
									.equalsIgnoreCase(defaultValueChoices[2])
									|| dflt
											.equalsIgnoreCase(defaultValueChoices[3])) {
								columnProxyUDB.setDefaultValue(dflt);
							} else {
								columnProxyUDB
										.setDefaultValue(defaultValueChoices[1]);
								columnProxyUDB.setDefaultValueConstant(dflt);
								column.setDefaultValue(dflt);
							}
						}
						// table and blob columns
						if (dataType != null
								&& "BLOB".equalsIgnoreCase(dataType)) {
							// BLOB columns take LOGGED or NOT LOGGED and COMPACT YES or NO from
							// their flags.
							boolean notlogged = ((Boolean) columnMap
									.get("NOT LOGGED"))
									.booleanValue();
							columnProxyUDB
									.setLogging(notlogged ? "NOT LOGGED"
											: "LOGGED");
							columnProxyUDB
									.setCompact(((Boolean) columnMap
											.get("COMPACT"))
											.booleanValue() ? "YES" : "NO");
						}
						// datalink
						if (dataType != null
								&& "DATALINK".equalsIgnoreCase(dataType)) {

							// DATALINK options are read only when INTEGRITY is present. Link
							// control is then FILE, the read, write and unlink values are copied
							// as given, and recovery is set only when it is YES.
							boolean integrity = ((Boolean) columnMap
									.get("INTEGRITY"))
									.booleanValue();
							if (integrity) {
								columnProxyUDB
										.setLinkControl("FILE");
								String readPerm = (String) columnMap
										.get("READ");
								columnProxyUDB.setReadPermission(readPerm);
								String writePerm = (String) columnMap
										.get("WRITE");
								columnProxyUDB.setWritePermission(writePerm);
								String recovery = (String) columnMap
										.get("RECOVERY");
								if ("YES".equalsIgnoreCase(recovery))
									columnProxyUDB.setRecovery("YES");

								String onUnlink = (String) columnMap
										.get("UNLINK");
								columnProxyUDB.setOnUnlink(onUnlink);
							}
						}
						// init generated always/ by default value
						String generatedType = (String) columnMap.get("GENERATED");
						// A GENERATED clause turns the column into an identity column. The
						// generate setting is taken from ColumnProxyUDB's list by a
						// case-insensitive match, and stays unset when nothing matches.
						if (generatedType != null) {
							columnProxyUDB.setUseIdentity(true);
							for (int idx = 0; idx < ColumnProxyUDB
									.getGenerateValues().length; idx++) {
								String generate = ColumnProxyUDB
										.getGenerateValues()[idx];
								if (generatedType
										.equalsIgnoreCase(generate)) {
									columnProxyUDB.setGenerate(generate);
									break;
								}
							}
							// identity options
							String startWith = (String) columnMap.get("START");
							if (startWith != null)
								columnProxyUDB.setStartWith(startWith);
							String incrementBy = (String) columnMap
									.get("INCREMENT");
							// INCREMENT must parse as an int; for example INCREMENT BY 5 gives 5.
							// A non-numeric value only adds a warning, and START and CACHE are
							// still read.
							try {
								if (incrementBy != null)
									columnProxyUDB.setIncrementBy(Integer
											.parseInt(incrementBy));
							} catch (NumberFormatException ex) {
								LOGGER
										.error("wrong Format for Increment value in SHCreateTableUDB -> Init Identity: ");
								importLog.addWarning("Wrong INCREMENT format in statement "
										+ statement);
							}
							String cache = (String) columnMap.get("CACHE");
							if (cache != null)
								columnProxyUDB.setCache(cache);
							// generation expression
							String genExpr = (String) columnMap
									.get("GENERATION_EXPRESSION");
							// A generation expression marks the column as computed and keeps the
							// expression as its formula.
							if (genExpr != null) {
								column.setComputed(true);
								column.setFormulaDesc(genExpr);
							}

						}
					}
					String referenced = (String) columnMap.get("REFERENCES");
					// Column-level references are only recorded here, because the referenced table
					// may be defined later in the script; processForeignKeys resolves them. The
					// qualifier is cut, so HR.DEPT becomes DEPT.
					if (referenced != null) {
						RefAtColNode refAtColNode = new RefAtColNode();
						if (referenced.indexOf('.') > 0) {
							referenced = Token.getValAfterCharacter(referenced,
									'.');
						}
						refAtColNode.onDelete = (String) columnMap
								.get("ON DELETE");
						// The raw column name from the map is stored; processRefAtColumn matches
						// it to the table's columns ignoring case.
						refAtColNode.columnName = (String) columnMap
								.get("columnname");
						refAtColNode.refColumn = (String) columnMap
								.get("REFERENCED_COLUMN");
						refAtColNode.referencedTable = referenced;

						refAtColumnList.add(refAtColNode);
					}
					String constraintName = (String) columnMap.get("CONSTRAINT");
					String checkValue = (String) columnMap.get("CHECK");
					// A column-level CHECK becomes the column's own check constraint, named by the
					// CONSTRAINT entry when there is one.
					if (checkValue != null) {
						initCheckConstraint(checkValue, constraintName, column);
					}
				} else {
					// Table-level constraint: primary key, unique key or check, with the columns
					// or condition in CONSTRAINT_VALUE.
					String constrName = (String) columnMap
							.get("CONSTRAINT_NAME");
					if (((Boolean) columnMap
							.get("PRIMARY KEY"))
							.booleanValue()) {
						Index index = (Index) table.createIndex();
						design.getRelationalDesign().stampModelObjectDDL(index);

						if (!"".equalsIgnoreCase(constrName))
							index.setName(constrName);
						else {
							// The generated name is at most 125 characters plus _PK; for example a
							// 130-character table name gives a 128-character index name.
							if (tableName.length() > 125) {
								tableName = tableName.substring(0, 125);
							}
							index.setName(tableName + "_PK");
						}

						String constraintValue = (String) columnMap
								.get("CONSTRAINT_VALUE");
						// When a listed column is missing, the index keeps the columns added
						// before it, is not made the primary key, and the statement is marked
						// failed.
						try {
							setColumnsForIndexPK(index, constraintValue,
									importLog);
							index.makePK();
						} catch (ObjectDoesNotExistException e) {
							StringBuffer sb = new StringBuffer(e.getMessage());
							sb
									.append(" in SHCreateTableUDB.parseTable:PRIMARY KEY"); //$NON-NLS-1$
							LOGGER.error(sb.toString());
							importLog.addError("Columns for primary key "
									+ index.getName() + " don't exist.");
							failed = true;
						}
					} else if (((Boolean) columnMap
							.get("UNIQUE"))
							.booleanValue()) {
						Index index = (Index) table.createIndex();
						design.getRelationalDesign().stampModelObjectDDL(index);

						if (!"".equalsIgnoreCase(constrName))
							index.setName(constrName);
						else {
							// With two unique keys already on the table, the name becomes the
							// table name (cut to 123 characters) plus _UK2.
							if (tableName.length() > 123) {
								tableName = tableName.substring(0, 123);
							}
							index.setName(tableName + "_UK"
									+ table.getUKeys().size());
						}

						// set columns for index
						String constraintValue = (String) columnMap
								.get("CONSTRAINT_VALUE");

						try {
							setColumnsForIndexPK(index, constraintValue,
									importLog);
							// The unique state is set again after the catch, so the index is a
							// unique constraint even when some of its columns were missing.
							index.setIndexState("Unique Constraint");
						} catch (ObjectDoesNotExistException e) {
							StringBuffer sb = new StringBuffer(e.getMessage());
							sb.append(" in SHCreateTableUDB.parseTable:UNIQUE"); //$NON-NLS-1$
							LOGGER.error(sb.toString());
							importLog.addError("Columns for unique key "
									+ index.getName() + " don't exist.");
							failed = true;
						}
						index.setIndexState("Unique Constraint");
					} else if (((Boolean) columnMap
							.get("CHECK"))
							.booleanValue()) {
						String constraintValue = (String) columnMap
								.get("CONSTRAINT_VALUE");

						// shorten the table name used in the generated
						// constraint name
						if ((tableName.length() > 13)) {
							// Check names use at most 13 characters of the table name; for example
							// CUSTOMER_ORDERS_HIST with no earlier checks gives CUSTOMER_ORDE_CK0.
							tableName = tableName.substring(0, 13);
						}
						if (tableName.length() > 123) {
							tableName = tableName.substring(0, 123);
						}
						// The constraint is created under the generated name, then renamed when
						// the DDL gives an explicit name, and then added to the table.
						TableLevelConstraint checkConstraint = table
								.createCheckConstraint(
										tableName + "_CK"
												+ table.getCheckConstraints()
														.size(),
										constraintValue);
						if (!"".equalsIgnoreCase(constrName))
							checkConstraint.setName(constrName);

						table.addCheckConstraint(checkConstraint);
						design.getRelationalDesign().stampModelObjectDDL(
								checkConstraint);
					}
				}

			}
		}
		// Storage options need the proxy. A typed table gets only its owner, and all other tables
		// also get federation, tablespaces, data capture, partitioning, hashing and initial
		// logging.
		if (tableProxy != null) {
			initOwner();
			if (!createOfType) {
				initFederated();

				initTableSpace();
				initIndexTableSpace();
				initLongTableSpace();
				initDataCapture();
				initPartitioningKey();
				initHashing();
				initLoggedInitially();
			}
		}
	}

	private void processSummaryQuery() {
		// summary table: AFTER columns
		String queryBlock = Token.getStringAfter(afterColumns,
				"AS ( SELECT");
		// Either spelling of the query start is accepted. When neither is found no summary
		// settings are made at all.
		if (queryBlock.equalsIgnoreCase(""))
			queryBlock = Token.getStringAfter(afterColumns, "AS (SELECT");
		if (!queryBlock.equalsIgnoreCase("")) {
			tableProxy.setSummaryQuery("YES");
			// The summary definition is the bracketed query that follows AS.
			String aftAS = Token.getStringAfterToken(afterColumns, "AS");
			String query = Token.getValBetweenBrackets(aftAS, 1);
			tableProxy.setSummaryQueryDefinition(query);

			// COPY OPTIONS (or MAINTENANCE MODE)
			String refreshOptions = Token.cutFirstToken(Token
					.getStringAfter(aftAS, query).trim());
			if (refreshOptions.toUpperCase().startsWith("DEFINITION ONLY")) {
				tableProxy.setSummaryStatus("DEFINITION ONLY");
				// The copy options start right after the DEFINITION ONLY keyword; for example
				// DEFINITION ONLY INCLUDING IDENTITY leaves INCLUDING IDENTITY.
				processCopyOption(refreshOptions.substring("DEFINITION ONLY"
						.getBytes().length).trim());
			} else {
				processRefreshableOptions(refreshOptions);
			}
		}
	}

	private void processRefreshableOptions(String refreshOptions) {
		// Only DATA INITIALLY DEFERRED options are read. When a keyword is absent the setting
		// falls back to DISABLE, DEFERRED or BY SYSTEM; other texts leave all three unset.
		if (refreshOptions.toUpperCase().startsWith("DATA INITIALLY DEFERRED")) {
			// ENABLE/DISABLE
			if (Token.hasString(refreshOptions, "ENABLE"))
				tableProxy.setSummaryQueryOptimization("ENABLE");
			else
				tableProxy.setSummaryQueryOptimization("DISABLE");
			// REFRESH IMMEDIATE/DEFERRED
			if (Token.hasString(refreshOptions, "IMMEDIATE"))
				tableProxy.setSummaryRefreshOptions("IMMEDIATE");
			else
				tableProxy.setSummaryRefreshOptions("DEFERRED");
			// BY USER
			if (Token.hasString(refreshOptions, "MAINTAINED BY USER"))
				tableProxy.setSummaryMaintenance("BY USER");
			else
				tableProxy.setSummaryMaintenance("BY SYSTEM");
		}
	}

	/**
	 * INCLUDING is tested before EXCLUDING, and either one overrides the NONE fallback for column
	 * defaults.
	 */
	private void processCopyOption(String aftIdentifier) {
		// default values are: copy column defaults- none, identity-
		// excluding
		// copy default
		if (Token.hasString(aftIdentifier, "INCLUDING COLUMN DEFAULTS")
				|| Token.hasString(aftIdentifier, "INCLUDING DEFAULTS"))
			tableProxy.setSummaryCopyColumnDefaults("INCLUDING");
		else if (Token.hasString(aftIdentifier, "EXCLUDING COLUMN DEFAULTS")
				|| Token.hasString(aftIdentifier, "EXCLUDING DEFAULTS"))
			tableProxy.setSummaryCopyColumnDefaults("EXCLUDING");
		else
			tableProxy.setSummaryCopyColumnDefaults("NONE");
		// copy identity
		if (Token.hasString(aftIdentifier, "INCLUDING IDENTITY"))
			tableProxy.setSummaryIdentityColumn("INCLUDING");
		else
			tableProxy.setSummaryIdentityColumn("EXCLUDING");
	}

	private String initTableName() {
		// Takes the name after the TABLE keyword, keeping double-quoted names intact, and cuts it
		// at a bracket that follows the name without a space.
		String tabName = Token.getNameAfterToken(statement, "TABLE", '"', '"')
				.trim(); // table name; schema
		if (tabName.indexOf('(') > -1) {
			tabName = Token.getStringBefore(tabName, "(").trim();
		}

		// Splits at the first dot, as a side effect on ownerName; for example HR.EMP sets the
		// owner HR and returns EMP.
		if (tabName.indexOf('.') > -1) {
			this.ownerName = tabName.substring(0, tabName.indexOf('.')).trim();
			tabName = tabName.substring(tabName.indexOf('.') + 1).trim();
		}
		return tabName;
	}

	/**
	 * set columns for index
	 * 
	 * @param index
	 * @param columns
	 * @param importLog
	 * @throws ObjectDoesNotExistException
	 */
	public static void setColumnsForIndexPK(Index index, String columns,
			ImportLogger importLog) throws ObjectDoesNotExistException {
		// Adds the columns of a comma-separated list to the index in list order. Quotes are
		// removed and names are upper-cased before each lookup in the index's table. The first
		// name that is not found logs an error and throws, leaving the earlier columns in the
		// index; a null index does nothing.
		if (index != null) {
			StringTokenizer st = new StringTokenizer(columns, ",");
			List columnNames = new ArrayList();
			while (st.hasMoreElements()) {
				String name = Token.removeQuotes(st.nextToken().trim())
						.toUpperCase();
				columnNames.add(name);
			}
			Iterator iter = columnNames.iterator();
			Column column = null;
			while (iter.hasNext()) {
				String columnName = (String) iter.next();
				column = (Column) index.getTable().getElementByName(columnName);
				if (column != null)
					index.add(column);
				else {
					importLog.addError("Column for index " + index.getName()
							+ " doesn't exist.");
					throw new ObjectDoesNotExistException("Column");
				}

			}
		}
	}

	private ArrayList initColumns() {
		ArrayList columns = new ArrayList();
		String columnsDDL = inSideBrackets;
		SHColumnElementsUDB columnElements = new SHColumnElementsUDB();
		// Splitting at every comma also splits type parameters. A piece with an unclosed bracket
		// is therefore joined with the following pieces until it closes; for example ID INT, AMT
		// DECIMAL(10, 2) yields ID INT and AMT DECIMAL(10, 2).
		StringTokenizer st = new StringTokenizer(columnsDDL, ",");
		String token;

		while (st.hasMoreTokens()) {
			token = st.nextToken().trim();

			if (Token.hasOpenBracketNoClose(token)) {
				StringBuffer buf = new StringBuffer(token);
				while (Token.hasOpenBracketNoClose(token) && st.hasMoreTokens()) {
					buf.append(", ").append(st.nextToken().trim());
					token = buf.toString().trim();
				}
			}
			// The second argument is true when the statement has both AS and SELECT tokens.
			Map column = columnElements
					.getElementsColumn(token.trim(), Token
							.hasToken(statement, "AS")
							&& Token.hasToken(statement, "SELECT"));
			// FOREIGN KEY constraints go to fkList for later resolution instead of into the
			// returned list; all other elements, constraints included, are returned.
			if (Boolean.TRUE.equals(column.get("IS_CONSTRAINT"))
					&& token.toUpperCase().indexOf("FOREIGN") > -1) {
				fkList.add(token);
			} else
				columns.add(column);
		}
		return columns;
	}

	private boolean initCols() {
		// Creates one column per name in the summary table's explicit list, with no datatype, and
		// rejoins bracketed pieces the same way initColumns does.
		String columnsDDL = Token.getNamesOnly(inSideBrackets);
		boolean created = false;
		StringTokenizer st = new StringTokenizer(columnsDDL, ",");
		String token;

		while (st.hasMoreTokens()) {
			token = st.nextToken().trim();

			if (Token.hasOpenBracketNoClose(token)) {
				StringBuffer buf = new StringBuffer(token);
				while (Token.hasOpenBracketNoClose(token) && st.hasMoreTokens()) {
					buf.append(", ").append(st.nextToken().trim());
					token = buf.toString().trim();
				}
			}
			Column column = table.createColumn(token);
			design.getRelationalDesign().stampModelObjectDDL(column);
			created = true;
		}
		// Any created column marks the table with the summary classification type, and the result
		// tells parseTable whether initCol is still needed.
		if (created)
			table.setTypeID(storageDesign.getDesign().getDLSettings()
					.getClassificationTypeByName(ContainerObject.TYPE_SUMMARY)
					.getTypeID());
		return created;
	}

	public void initCol() {
		// Derives summary columns from the SELECT list. It acts only when the statement has an AS
		// token, and then first marks the table as a summary table.
		if (Token.hasToken(statement, "AS")) {
			table
					.setTypeID(storageDesign
							.getDesign()
							.getDLSettings()
							.getClassificationTypeByName(
									ContainerObject.TYPE_SUMMARY).getTypeID());

			String column = Token.getStringAfter(statement, "SELECT").trim();
			if (Token.hasToken(statement, "FROM")) {
				int pos = column.toUpperCase().indexOf("FROM");
				String colSub = column.substring(0, pos);
				// The select list ends at the first FROM with as many closing as opening brackets
				// before it, so a FROM inside a scalar subquery is skipped; in SUM(X) AS S,
				// (SELECT MAX(Y) FROM U) AS M FROM T the list ends before the last FROM.
				while (Token.tokenNumber(colSub, "(") > Token.tokenNumber(
						colSub, ")")) {
					pos = column.toUpperCase().indexOf("FROM", pos + 1);
					colSub = column.substring(0, pos);
				}
				column = colSub;
			}

			// table with duplicated COLUMNS!!!
			if (Token.getFirstToken(column).equalsIgnoreCase("ALL"))
				column = Token.getStringAfterToken(column, "ALL").trim();
			// ALL or DISTINCT before the select items is not a column and is dropped.
			if (Token.getFirstToken(column).equalsIgnoreCase("DISTINCT"))
				column = Token.getStringAfterToken(column, "DISTINCT").trim();
			StringTokenizer st = new StringTokenizer(column, ",");
			String name = null;
			String formula = null;
			String token1 = null;
			String token2 = null;
			while (st.hasMoreTokens()) {
				String token = st.nextToken().trim();
				token1 = null;

				token2 = null;
				formula = null;
				StringBuffer buf = new StringBuffer(token);
				// Commas inside function arguments split items apart, so pieces are joined back
				// while opening brackets outnumber closing ones.
				while (Token.tokenNumber(token, "(") > Token.tokenNumber(token,
						")")
						&& st.hasMoreTokens()) {
					buf.append(",").append(st.nextToken().trim());
					token = buf.toString().trim();

				}
				if (Token.hasToken(token, "AS")) {
					// The last AS splits an item into expression and alias; for example SUM(QTY)
					// AS TOTAL gives the expression SUM(QTY) and the alias TOTAL.
					int index = token.toUpperCase().lastIndexOf(" AS ");
					token2 = Token.removeQuotes(Token.cutFirstToken(token
							.substring(index)));
					token = token.substring(0, index);
					Token.removeQuotes(token);
				}
				// token1 - table qualifier, token2 - alias, token - expression
				token = Token.encodeQuotedString(token);
				// Without AS, a trailing quoted identifier, or a last word that has no closing
				// bracket and is not END, is taken as the alias; for example T.PRICE P gives the
				// alias P, while CASE ... END keeps END.
				if (token.indexOf(" ") > -1) {
					if (token.charAt(token.length() - 1) == '"') {
						String token3 = token.substring(0, token.length() - 1);
						int index = token3.lastIndexOf('"');
						token2 = token3.substring(index) + "\"";

						token = token.substring(0, index - 1);
					} else if (token.charAt(token.length() - 1) == '\'') {
						String token3 = token.substring(0, token.length() - 1);
						int index = token3.lastIndexOf('\'');
						token2 = token3.substring(index) + "'";

						token = token.substring(0, index - 1);
					} else {
						String lastToken = Token.getLastToken(token);
						if (lastToken.indexOf(')') == -1
								&& !lastToken.equalsIgnoreCase("END")) {
							token2 = lastToken;
							token = token.substring(0, token
									.lastIndexOf(lastToken)).trim();
						}
					}
				}

				token = Token.decodeQuotedString(token);
				token = Token.removeQuotes(token);

				// Only a plain qualified name, with a dot and no brackets, operators, colon or
				// concatenation, is split into qualifier and column. Everything else, an
				// unqualified name included, is kept as a formula.
				if (!Token.hasCloseAndOpenBrackets(token)
						&& token.indexOf('+') == -1 && token.indexOf('-') == -1
						&& token.indexOf('*') == -1 && token.indexOf('/') == -1
						&& token.indexOf(':') == -1 && token.indexOf("||") == -1
						&& !Token.hasToken(token, "CONCAT")
						&& token.indexOf('.') > -1) {
					if (token.indexOf('.') > -1) {
						// Only the part just before the last dot is kept as qualifier; for example
						// S.T.PRICE gives qualifier T and column PRICE.
						token1 = token.substring(0, token.indexOf('.'));
						token = token.substring(token.lastIndexOf('.') + 1);
						if (token1.indexOf('.') > -1) {
							token1 = token1
									.substring(token1.lastIndexOf('.') + 1);
						}
					}
				} else {
					formula = token;
				}

				// An aliased item becomes a column named after the alias. A formula makes it
				// Aggregate when it starts with a known aggregate function and Derived otherwise;
				// a plain qualified name instead copies the domain of the source column.
				if (token2 != null && !token2.equalsIgnoreCase("")) {
					name = token2;
					Table table1 = null;
					Domain table1Domain = null;
					Column column2 = null;
					Column column1 = table.createColumn(Token
							.getNamesOnly(name));
					design.getRelationalDesign().stampModelObjectDDL(column1);
					if (formula != null) {
						if (isAggregateFunction(formula)) {
							column1.setSourceType("Aggregate");
						} else {
							column1.setSourceType("Derived");
						}
						column1.setFormulaDesc(formula);
					} else {

						if (Token.hasToken(statement, "FROM")) {
							// The FROM list ends at WHERE or GROUP. Each entry is cut after its
							// last dot, and for example HR.ORDERS O becomes ORDERS O.
							String subSelect = Token.getStringAfter(statement,
									"FROM").trim();
							// table1, table2 (subselect)
							int index2;
							if (Token.hasToken(subSelect, "WHERE"))
								index2 = subSelect.indexOf("WHERE");
							else if (Token.hasToken(subSelect, "GROUP"))
								index2 = subSelect.indexOf("GROUP");
							else
								index2 = -1;
							if (index2 > -1)
								subSelect = subSelect.substring(0, index2);
							StringTokenizer st2 = new StringTokenizer(subSelect,
									",");
							String token3;
							while (st2.hasMoreTokens()) {
								token3 = st2.nextToken().trim();
								if (token3.indexOf('.') > -1)
									token3 = token3.substring(token3
											.lastIndexOf('.') + 1);
								// table has name tableAlias
								if (Token.hasToken(token3, token1)) {
									// An entry that contains the qualifier as a token (table name
									// or alias) gives the physical table, named by its first token
									// or quoted name. The first such table with a same-named
									// column gives the domain.
									if (token3.startsWith("\""))
										name = Token.getValBetweenDoubleQuotes(
												token3).trim();
									else
										name = Token.getFirstToken(token3);
									table1 = (Table) storageDesign
											.getPhysicalDesign().getTableSet()
											.getByName(name);
									if (table1 != null) {
										// get Domain for column table1,token
										column2 = (Column) table1
												.getElementByName(token);
										if (column2 != null) {
											table1Domain = column2.getDomain();
											column1.setDomain(table1Domain);
											break;
										}
									}
								}
							}
						}
					}
				} else if (!token.equalsIgnoreCase("")
						&& !token.equalsIgnoreCase("*")) {

					// An item without an alias, other than * or an empty one, becomes a column
					// named after the item itself. An unqualified item has a null token1, so any
					// table in the FROM list may supply its domain.
					name = token;

					Table table1 = null;
					Column column1 = table.createColumn(name);

					design.getRelationalDesign().stampModelObjectDDL(column1);

					if (Token.hasToken(statement, "FROM")) {

						String subSelect = Token.getStringAfter(statement,
								"FROM").trim();
						// table1, table2 (subselect)
						int index2;
						if (Token.hasToken(subSelect, "WHERE"))
							index2 = subSelect.indexOf("WHERE");
						else if (Token.hasToken(subSelect, "GROUP"))
							index2 = subSelect.indexOf("GROUP");
						else
							index2 = -1;
						if (index2 > -1)
							subSelect = subSelect.substring(0, index2);
						StringTokenizer st2 = new StringTokenizer(subSelect, ",");

						String token3;
						while (st2.hasMoreTokens()) {
							token3 = st2.nextToken().trim();
							if (token3.indexOf('.') > -1)
								token3 = token3.substring(token3
										.lastIndexOf('.') + 1);

							// table has name token1, or any table for an unqualified column
							if (token1 == null || Token.hasToken(token3, token1)) {
								if (token3.startsWith("\""))
									name = Token.getValBetweenDoubleQuotes(
											token3).trim();
								else
									name = Token.getFirstToken(token3);
								table1 = (Table) storageDesign
										.getPhysicalDesign().getTableSet()
										.getByName(name);
								if (table1 != null) {
									// get Domain for column table1,token
									Column column2 = (Column) table1
											.getElementByName(token);

									if (column2 != null) {
										Domain table1Domain = column2
												.getDomain();
										column1.setDomain(table1Domain);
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

	private boolean isAggregateFunction(String token) {
		// A case-insensitive prefix match against the aggregate function names of
		// AggregateFunctionsUDB; for example SUM(X) matches when SUM is in the list.
		String functions[] = AggregateFunctionsUDB.FUNCTIONS_V8;
		for (int idx = 0; idx < functions.length; idx++) {
			String function = functions[idx];
			if (token.toUpperCase().startsWith(function.toUpperCase())) {
				return true;
			}
		}
		return false;
	}

	private boolean getDataCapture() {
		// True only when the word after CAPTURE is CHANGES, as in DATA CAPTURE CHANGES.
		if (Token.getTokenAfter(this.outSideBrackets, "CAPTURE")
				.equalsIgnoreCase("CHANGES"))
			return true;
		return false;
	}

	/**
	 * Method for initializing a CheckConstraint
	 * 
	 * @param colValue
	 * @param constraintName
	 * @param column
	 */

	private void initCheckConstraint(String colValue, String constraintName,
			Column column) {
		CheckConstraint constraint = new CheckConstraint();
		// The check text is stored only for RDBMS types in the design's set that are the same
		// object as the UDB v7.1 type.
		Iterator iterator = design.getRDBMSTypeSet().iterator();
		while (iterator.hasNext()) {
			RDBMSType type = (RDBMSType) iterator.next();
			if (type == StorageDesignUDBv71.RDBMS_TYPE) {
				constraint.add(type, colValue);
			}
		}
		// Without an explicit name the check is named after the column, cut to 25 characters plus
		// _CHCK; for example a 30-character column name gives a 30-character constraint name.
		if ("".equalsIgnoreCase(constraintName) || constraintName == null) {
			String ckName = column.getName();
			if (ckName.length() > 25)
				ckName = ckName.substring(0, 25);
			String nameAppended = "_CHCK";
			ckName += nameAppended;
			constraint.setName(ckName);

			column.setConstraintName(ckName);
		} else {
			constraint.setName(constraintName);
			column.setConstraintName(constraintName);
		}
		// Domain constraints are turned off for the column, so the column's own check applies.
		column.setUseDomainConstraints(false);
		column.setCheck(constraint);
	}

	public Table getTable() {
		return table;
	}

	/**
	 * Linear search of the design's domains by case-insensitive name; it returns the first match
	 * or null.
	 */
	private Domain getCorrespondingDomain(String nameDomain) {
		Domain domainSpec = null;
		Domain domain;
		Iterator iterator = design.getDesign().getDomainSet().iterator();
		while (iterator.hasNext()) {
			domain = (Domain) iterator.next();
			if (domain.getName().equalsIgnoreCase(nameDomain)) {
				domainSpec = domain;
				break;
			}
		}
		return domainSpec;
	}

	/**
	 * Same search over the site's tablespaces; null when no tablespace has that name.
	 */
	private TableSpaceUDB getTableSpace(String tableSpaceName) {
		TableSpaceUDB tableSpaceUDB = null;
		Iterator iter = storageDesign.getTableSpaceSet().iterator();
		while (iter.hasNext()) {
			TableSpaceUDB element = (TableSpaceUDB) iter.next();
			if (element.getName().equalsIgnoreCase(tableSpaceName)) {
				tableSpaceUDB = element;
				break;
			}
		}
		return tableSpaceUDB;
	}

	private void initTableSpace() {
		// The tablespace after IN loses any qualifier and quotes. A tablespace that does not exist
		// yet is created under that name, unlike the index and long tablespaces below.
		if (Token.hasToken(outSideBrackets, "IN")) {
			String tablespace = Token.getTokenAfter(outSideBrackets, "IN")
					.trim();
			if (tablespace.indexOf('.') > 0)
				tablespace = Token.getValAfterCharacter(tablespace, '.');
			tablespace = Token.removeQuotes(tablespace);

			TableSpaceUDB ts = getTableSpace(tablespace);

			if (ts == null) {
				// TODO: up to validator
				ts = (TableSpaceUDB) storageDesign.getTableSpaceSet()
						.createTableSpace();
				ts.setName(tablespace);
				design.getRelationalDesign().stampModelObjectDDL(ts);
			}

			if (ts != null) {
				tableProxy.setTableSpace(ts);
			} else {
				LOGGER.error("Tablespace " + tablespace
						+ " does not exist in statement " + statement);
				importLog.addWarning("Tablespace " + tablespace
						+ " does not exist in statement " + statement);
			}
		}
	}

	private void initIndexTableSpace() {
		if (Token.hasToken(this.outSideBrackets, "INDEX")) {
			String index = outSideBrackets;
			// Leading tokens are dropped until INDEX, so the IN that follows belongs to the index
			// clause; for example IN TS1 INDEX IN TS2 LONG IN TS3 gives TS2.
			while (!Token.getFirstToken(index).equalsIgnoreCase("INDEX"))
				index = Token.cutFirstToken(index);

			String tablespace = Token.getTokenAfter(index, "IN").trim();
			if (tablespace.indexOf('.') > 0)
				tablespace = Token.getValAfterCharacter(tablespace, '.');

			// The index tablespace is assigned only when it already exists; an unknown name is
			// ignored.
			TableSpaceUDB ts = getTableSpace(tablespace);
			if (ts != null)
				tableProxy.setIndexInTableSpace(ts);
		}
	}

	private void initLongTableSpace() {
		if (Token.hasToken(this.outSideBrackets, "LONG")) {
			String index = outSideBrackets;
			// Same approach for LONG IN; in the example above the long tablespace is TS3, again
			// only when it exists.
			while (!Token.getFirstToken(index).equalsIgnoreCase("LONG"))
				index = Token.cutFirstToken(index);

			String tablespace = Token.getTokenAfter(index, "IN").trim();
			if (tablespace.indexOf('.') > 0)
				tablespace = Token.getValAfterCharacter(tablespace, '.');

			TableSpaceUDB ts = getTableSpace(tablespace);
			if (ts != null)
				tableProxy.setLongInTableSpace(ts);
		}
	}

	/**
	 * Initialize owner
	 */
	private void initOwner() {
		// A qualified table name gives a schema, found by name or created, and assigned to the
		// proxy. An unqualified one falls back to the owner from getOwner when that is not null.
		if (ownerName != null) {
			// the table owner is set through the schema, created when missing
			SchemaUDB schema = (SchemaUDB) storageDesign.getSchemaSet()
					.getByName(ownerName);
			if (schema == null) {
				schema = (SchemaUDB) storageDesign.getSchemaSet()
						.createSchema();
				schema.setName(ownerName);
				design.getRelationalDesign().stampModelObjectDDL(schema);
			}
			if (schema != null)
				tableProxy.setSchema(schema);
			else {
				// fall back to setting the owner directly
				OwnerUDB owner = (OwnerUDB) ((StorageDesignUDB) tableProxy
						.getStorageDesign()).getOwnerSet().getByName(ownerName);
				if (owner == null) {
					owner = (OwnerUDB) ((StorageDesignUDB) tableProxy
							.getStorageDesign()).getOwnerSet()
							.createElement(null);
					owner.setName(ownerName);
					design.getRelationalDesign().stampModelObjectDDL(owner);
				}
				tableProxy.setOwner(owner);
			}
		} else if (getOwner() != null)
			tableProxy.setOwner((OwnerUDB) getOwner());
	}

	/**
	 * Initialize federated
	 */
	private void initFederated() {
		// Searched across the whole statement, not only the options text.
		if (Token.hasString(statement.toUpperCase(), NOT_FEDERATED))
			tableProxy.setFederated(NOT_FEDERATED);
		else if (Token.hasString(statement.toUpperCase(), "FEDERATED"))
			tableProxy.setFederated("FEDERATED");
	}

	private void initDataCapture() {
		// The proxy always gets either CHANGES or NONE.
		dataCapture = getDataCapture();
		tableProxy.setDataCapture(dataCapture ? "CHANGES" : "NONE");
	}

	private void initPartitioningKey() {
		if (Token.hasToken(this.outSideBrackets, "PARTITIONING")) {
			String partKeys = outSideBrackets;
			// Tokens are dropped up to PARTITIONING; the bracketed key list after it is split at
			// commas, and each name is passed in order. For example PARTITIONING KEY (A, B) passes
			// A, then B.
			while (!Token.getFirstToken(partKeys)
					.equalsIgnoreCase("PARTITIONING"))
				partKeys = Token.cutFirstToken(partKeys);
			partKeys = Token.getValBetweenBrackets(partKeys, 1).trim();
			StringTokenizer st = new StringTokenizer(partKeys, ",");
			while (st.hasMoreTokens())
				tableProxy.setPartitioningKey(st.nextToken().trim());
		}
	}

	private void initHashing() {
		// Hashing is only ever switched on here; without the keyword the proxy setting is not
		// touched.
		if (Token.hasToken(outSideBrackets, "HASHING"))
			tableProxy.setPartKeyHashing(true);
	}

	/**
	 * NOT LOGGED INITIALLY turns initial logging off.
	 */
	private void initLoggedInitially() {
		if (Token.hasString(this.outSideBrackets.toUpperCase(), "NOT LOGGED INITIALLY"))
			tableProxy.setInitialLogging(false);
	}

	/**
	 * get a table by name
	 * 
	 * @param name
	 * @return
	 * @throws ObjectDoesNotExistException
	 */
	private Table getReferencedTable(String name)
			throws ObjectDoesNotExistException {
		// Looks the table up with the table set's getByName. A missing table adds an import error
		// and throws, so callers can skip the reference.
		Table refTable = (Table) design.getDesign().getRelationalDesign()
				.getTableSet().getByName(name);
		if (refTable != null)
			return refTable;
		else {
			importLog.addError("Table with name " + name + " does not exist.");
			throw new ObjectDoesNotExistException("Table with name " + name);
		}
	}

	/**
	 * add a foreign key
	 * 
	 * @param constraint
	 * @param table
	 */
	private void addForeignKey(String constraint, Table table) {
		// Resolves one FOREIGN KEY element such as CONSTRAINT F1 FOREIGN KEY (A, B) REFERENCES
		// HR.DEPT (X, Y) ON DELETE CASCADE against the tables now in the design. The name after
		// CONSTRAINT is used when present.
		String nameFor = null;
		if (Token.hasToken(constraint, "CONSTRAINT")) {
			nameFor = Token.getTokenAfter(constraint, "CONSTRAINT");
		} else {
			// The generated FK name uses the table this key belongs to. E.g. with three keys
			// already present it gives <table>_FK3.
			String fkTableName = table.getName();
			if (fkTableName.length() > 123) {
				fkTableName = fkTableName.substring(0, 123);
			}
			nameFor = fkTableName + "_FK" + table.getFKAssociationsCount();
		}
		// The local column list is the bracket content up to the first closing bracket, A, B in
		// the example above.
		String columns = constraint.substring(0,
				constraint.indexOf(')') + 1).trim();
		columns = Token.getValBetweenBrackets(columns);
		List columnNames = this.getColumnNames(columns);
		List foreignKeys = new ArrayList();
		// Local columns are collected in the constraint's order, ignoring case. Names that match
		// no column are skipped, so the list may be shorter than the constraint's.
		Column[] tableColumns = (Column[]) table.getElements();
		Iterator iterFK = columnNames.iterator();
		while (iterFK.hasNext()) {
			String name = (String) iterFK.next();
			for (int i = 0; i < tableColumns.length; i++) {
				if (name.equalsIgnoreCase(tableColumns[i].getName().trim()))
					foreignKeys.add(tableColumns[i]);
			}
		}

		// The referenced table name is the token after REFERENCES, without qualifier, trailing
		// semicolon or quotes; in the example it is DEPT, found ignoring case.
		String fk = constraint.substring(constraint.toUpperCase().indexOf(
				"REFERENCES"));

		// CONSTRAINT Favorite_Book_FK FOREIGN KEY (Book_ID) REFERENCES
		// BOOKS.Book_ID ON DELETE SET NULL
		Table nameRefTable = this.getTableFor(Token.removeQuotes(getNameFor(Token
				.getTokenAfter(fk, "REFERENCES"))));
		if (nameRefTable != null) {
			// With a referenced column list the key must be the primary key or a unique constraint
			// with exactly those columns in that order. Without a list, the referenced table's
			// primary key is used. When no key fits, no foreign key is added and no error is
			// logged.
			if (Token.hasString(fk, "(")) {
				List refs = getColumnNames(Token.getValBetweenBrackets(fk));
				FKIndexAssociationReference ref = design.getRelationalDesign()
						.getFKIndexAssociationSet().createReference();
				Index index = this.getUniqueIndexForColumnNames(nameRefTable,
						refs);
				if (index != null) {
					FKIndexAssociation fkAss = table.addFK(index, null, ref);
					design.getRelationalDesign().stampModelObjectDDL(fkAss);
					if (nameFor != null) {
						fkAss.setName(nameFor);
						fkAss.getLocalFKIndex().setName(nameFor);
					}

					// The design's propagate setting picks between swapping the generated FK
					// columns for the existing ones and adding the existing columns directly to
					// the local FK index.
					if (design.isPropagatePKChahges())
						replaceAllColumns(fkAss, foreignKeys, index);
					else
						fixFKColumns(fkAss, foreignKeys, index);

					// The word after DELETE must match one of the association's delete rule
					// choices, ignoring case; otherwise the rule stays unchanged.
					if (Token.hasToken(fk, "DELETE")) {
						String delRule = Token.getTokenAfter(fk, "DELETE")
								.trim();
						String[] delRuleChoices = fkAss.getDeleteRuleChoices();
						for (int idx = 0; idx < delRuleChoices.length; idx++)
							if (delRule.equalsIgnoreCase(delRuleChoices[idx])) {
								fkAss.setDeleteRule(delRuleChoices[idx]);
								break;
							}
					}

				}
			} else {
				FKIndexAssociationReference ref = design.getRelationalDesign()
						.getFKIndexAssociationSet().createReference();
				Index index = (Index) nameRefTable.getPK();
				if (index != null) {
					FKIndexAssociation fkAss = table.addFK(index, null, ref);
					design.getRelationalDesign().stampModelObjectDDL(fkAss);
					if (nameFor != null) {
						fkAss.setName(nameFor);
						fkAss.getLocalFKIndex().setName(nameFor);
					}
					if (design.isPropagatePKChahges())
						replaceAllColumns(fkAss, foreignKeys, index);
					else
						fixFKColumns(fkAss, foreignKeys, index);

					if (Token.hasToken(fk, "DELETE")) {
						String delRule = Token.getTokenAfter(fk, "DELETE")
								.trim();
						String[] delRuleChoices = fkAss.getDeleteRuleChoices();
						for (int idx = 0; idx < delRuleChoices.length; idx++)
							if (delRule.equalsIgnoreCase(delRuleChoices[idx])) {
								fkAss.setDeleteRule(delRuleChoices[idx]);
								break;
							}
					}
				}
			}
		}

	}

	/**
	 * Splits at commas, trims and removes quotes, keeping the list order; StringTokenizer skips
	 * empty entries.
	 */
	private List getColumnNames(String nameColumns) {
		List columnNames = new ArrayList();
		StringTokenizer st = new StringTokenizer(nameColumns, ",");
		while (st.hasMoreTokens()) {
			String nextName = st.nextToken().trim();
			nextName = Token.removeQuotes(nextName);
			columnNames.add(nextName.trim());
		}
		return columnNames;
	}

	private String getNameFor(String name) {
		// Keeps the part after the last dot and drops the last character when it contains a
		// semicolon not in first position; for example HR.DEPT; gives DEPT.
		if (name.indexOf('.') > 0) {
			StringTokenizer st = new StringTokenizer(name, ".");
			String nameFor = null;
			while (st.hasMoreTokens()) {
				nameFor = st.nextToken().trim();
			}
			if (nameFor.indexOf(';') > 0)
				nameFor = nameFor.substring(0, nameFor.length() - 1);
			return nameFor;
		} else {
			if ((name.indexOf(';') > 0))
				name = name.substring(0, name.length() - 1);
			return name;
		}
	}

	/**
	 * Case-insensitive search of the relational design's tables; it returns the first match or
	 * null.
	 */
	private Table getTableFor(String name) {
		Table table = null;
		Iterator iter = design.getDesign().getRelationalDesign().getTableSet()
				.iterator();
		while (iter.hasNext()) {
			Table t = (Table) iter.next();
			if (t.getName().equalsIgnoreCase(name)) {
				table = t;
				break;
			}
		}
		return table;
	}

	/**
	 * replace all columns
	 * 
	 * @param fkAss
	 * @param fks
	 * @param index
	 */
	private void replaceAllColumns(FKIndexAssociation fkAss, List fks,
			Index index) {
		// Replace them
		Index localFk = fkAss.getLocalFKIndex();
		// Local and referenced columns are paired by position. A count mismatch is logged and
		// reported, and pairing stops at the shorter list.
		Iterator iter = fks.iterator();
		Column col = null;
		Column[] elements = (Column[]) index.getElements();
		if (elements.length != fks.size()) {
			StringBuffer sb = new StringBuffer();
			sb.append("Foreign key columns don't match Primary key columns\n");
			sb.append("tab_ch ").append(
					localFk.getContainerWithKeyObject().getName());
			sb.append(" index ").append(localFk.getName());
			sb.append(" parent table ").append(
					index.getContainerWithKeyObject().getName());
			LOGGER.error(sb.toString());
			importLog.addError(sb.toString());
		}
		C: for (int i = 0; iter.hasNext(); i++) {
			if (i == elements.length)
				break C;
			col = (Column) iter.next();
			// Columns already in this association are left alone. Each other column replaces the
			// local FK index column at the same position and is tied to the referenced column
			// there.
			if (!col.isPartOfFKIndexAssociation(fkAss)) {

				fkAss.swapAndRemoveFKColumn((Column) localFk.getElements()[i],
						col, elements[i]);
			}

		}

	}

	/**
	 * fix FK columns
	 * 
	 * @param fkAss
	 * @param fks
	 * @param index
	 */
	private void fixFKColumns(FKIndexAssociation fkAss, List fks, Index index) {
		// Pairs local and referenced columns by position, as replaceAllColumns does. For example
		// with three local columns and a two-column key the mismatch is reported, and only the
		// first two are mapped and added to the local FK index.
		Iterator iter;
		Index localFk;

		iter = (fks).iterator();
		localFk = fkAss.getLocalFKIndex();

		Column col;
		Column[] elements = (Column[]) index.getElements();
		if (elements.length != fks.size()) {

			StringBuffer sb = new StringBuffer();
			sb.append("Foreign key columns don't match Primary key columns\n");
			sb.append("tab_ch ").append(
					localFk.getContainerWithKeyObject().getName());
			sb.append(" index ").append(localFk.getName());
			sb.append(" parent table ").append(
					index.getContainerWithKeyObject().getName());
			LOGGER.error(sb.toString());
			importLog.addError(sb.toString());
		}
		C: for (int i = 0; iter.hasNext(); i++) {
			if (i == elements.length)
				break C;
			col = (Column) iter.next();

			col.addFKAssociation(elements[i], fkAss);
			localFk.add(col);

		}
	}

	/**
	 * is Index for column names
	 * 
	 * @param index
	 * @param colNames
	 * @return
	 */
	private boolean isIndexForColumnNames(Index index, List colNames) {
		// Requires the same count and the same order, ignoring case; (A, B) does not match an
		// index on (B, A).
		Column[] cols = (Column[]) index.getElements();
		if (cols.length != colNames.size())
			return false;
		for (int i = 0; i < cols.length; i++) {
			// just compare name, no case
			if (!cols[i].getName().equalsIgnoreCase((String) colNames.get(i)))
				return false;
		}
		return true;
	}

	/**
	 * get unique Index for column names
	 * 
	 * @param table
	 * @param colNames
	 * @return
	 */
	private Index getUniqueIndexForColumnNames(Table table, List colNames) {
		// The primary key is tried first, then the keys whose index state is Unique Constraint;
		// the result is null when none has exactly the given columns.
		Index pk = (Index) table.getPK();
		if (pk != null) {
			if (isIndexForColumnNames(pk, colNames))
				return pk;
		}
		Index[] UKeys = (Index[]) table.getKeys();
		for (int i = 0; i < UKeys.length; i++) {
			if (UKeys[i].getIndexState().equalsIgnoreCase("Unique Constraint"))
				if (isIndexForColumnNames(UKeys[i], colNames))
					return UKeys[i];
		}
		return null;
	}

	/**
	 * get column by name
	 * 
	 * @param refTable
	 * @param nameColumn
	 * @return
	 */
	Column getColumnByName(Table refTable, String nameColumn) {
		// Case-insensitive search of the table's columns; it returns null when none matches.
		Column[] cols = (Column[]) refTable.getElements();
		for (int i = 0; i < cols.length; i++)
			if (cols[i].getName().equalsIgnoreCase(nameColumn))
				return cols[i];
		return null;
	}

	/**
	 * process reference at column
	 * 
	 * @param refAtColNode
	 * @param table
	 */
	private void processRefAtColumn(RefAtColNode refAtColNode, Table table) {
		// A referenced table that does not exist is logged and reported, and no association is
		// created.
		String nameReferenced = getNameFor(refAtColNode.referencedTable);
		Table refTable = null;
		try {
			refTable = (Table) getReferencedTable(nameReferenced);
		} catch (ObjectDoesNotExistException e) {
			LOGGER.error("Unknown reference table in statement " + statement, e);
			importLog.addError("Unknown reference table in statement "
					+ statement);
		}

		if (refTable != null) {
			Index referenced;
			// A named referenced column needs a one-column primary key or unique constraint on it;
			// without a name the referenced table's primary key is used.
			if (refAtColNode.refColumn != null) {
				List columns = new ArrayList();
				columns.add(refAtColNode.refColumn);
				referenced = getUniqueIndexForColumnNames(refTable, columns);
			} else {
				referenced = (Index) refTable.getPK();
			}
			if (referenced != null) {
				// The association is added before the local column is looked up. The local column
				// is then mapped by the same propagate rule as in addForeignKey, and the delete
				// rule is matched against the association's choices.
				FKIndexAssociation association = table
						.addFK(referenced);
				design.getRelationalDesign().stampModelObjectDDL(association);
				List foreignKeys = new ArrayList();
				Column foreignKey = getColumnByName(table,
						refAtColNode.columnName);
				if (foreignKey != null) {
					foreignKeys.add(foreignKey);
					if (design.getDesign().isPropagatePKChahges()) {
						replaceAllColumns(association, foreignKeys, referenced);
					} else {
						fixFKColumns(association, foreignKeys, referenced);
					}
					if (refAtColNode.onDelete != null) {
						String[] deleteRuleChoices = association
								.getDeleteRuleChoices();
						for (int i = 0; i < deleteRuleChoices.length; i++) {
							if (refAtColNode.onDelete
									.equalsIgnoreCase(deleteRuleChoices[i])) {
								association
										.setDeleteRule(deleteRuleChoices[i]);
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * process foreign keys
	 */
	public void processForeignKeys() {

		FKRefNode refNode;
		// Must run after every statement has been handled, so that referenced tables exist. Nodes
		// are processed in handle order, and for each table the FOREIGN KEY constraints come
		// before the column references.
		Iterator iterNodes = tableNodeList.iterator();
		while (iterNodes.hasNext()) {
			refNode = (FKRefNode) iterNodes.next();
			Iterator iterFKs = refNode.fkStatements.iterator();
			while (iterFKs.hasNext()) {
				addForeignKey((String) iterFKs.next(), refNode.processedTable);
			}
			Iterator iterRefAtColumns = refNode.refAtColumns.iterator();
			while (iterRefAtColumns.hasNext()) {
				processRefAtColumn((RefAtColNode) iterRefAtColumns.next(),
						refNode.processedTable);
			}
		}
	}

	/**
	 * FKRefNode
	 * 
	 */

	class FKRefNode {
		/**
		 * One per parsed statement: the table created and the foreign key texts and column
		 * references collected for it.
		 */
		Table processedTable;
		List fkStatements;
		List refAtColumns; // of type RefAtColNode
	}

	/**
	 * RefAtColNode
	 * 
	 */

	class RefAtColNode {
		/**
		 * A column-level REFERENCES clause kept until processForeignKeys runs.
		 */
		String columnName;// referencing
		String referencedTable; // ddl name of referenced table
		String refColumn; // name of referenced column
		String onDelete; // delete rule

	}
}

/*
 * Imports Oracle 9i CREATE TABLE statements into a design model. handle() filters the statements
 * it accepts and calls parseTable(). parseTable() splits the text into the first bracket group
 * (the column and constraint list) and the text after it (physical attributes). It builds a Table
 * in the relational design and fills the table proxy in the storage design. Columns and keys pass
 * through initColumns(), initCol(), initPrimaryKey() and initUniqueKey(). The outside text is cut
 * into pieces for the tablespace, segment, LOB, column-property and partition helpers. Foreign
 * keys are only collected per statement as FKRefNode entries; processForeignKeys() links them once
 * the referenced tables exist.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v9i;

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
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationReference;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionsListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.LobStorageOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

/**
 * Handles Oracle 9i CREATE TABLE statements during DDL import: creates the table with its
 * columns, keys and check constraints in the relational design and initializes the
 * corresponding storage properties. Foreign keys are collected and resolved later in
 * processForeignKeys(). The created table is available through getTable().
 */

public class SHCreateTableOraclev9i extends DDLStatementHandler implements SectionConstants, CreateTableHandler{
	/**
	 * Table built by the latest parseTable call. getTable() returns it, and the FKRefNode for the
	 * statement keeps its own reference to it.
	 */
	private Table table = null;
	/**
	 * RDBMS site selected in the design. It is used only to choose which storage design the
	 * proxies come from.
	 */
	private RDBMSSite site = null;
	/**
	 * Storage design of the selected site, cast to the v9i type. A site with another storage
	 * design type throws ClassCastException, and handle() logs the statement as failed.
	 */
	private StorageDesignOraclev9i storageDesign = null;
	/**
	 * Storage-side counterpart of the table, looked up by the table's object ID. Most init helpers
	 * write their results here.
	 */
	private TableProxyOraclev9i tableProxy = null;
	/**
	 * Read from the application settings on each parse. In initCol it decides whether a column
	 * gets an existing domain or a logical datatype with its own size, precision and scale.
	 */
	private boolean createDomainsDuringImport;
	/**
	 * Unqualified table name. initTableName() strips any schema prefix, which goes to userName.
	 */
	private String tableName;
	/**
	 * Maps produced by initColumns() for the current statement, one per column or non-foreign-key
	 * constraint, in statement order.
	 */
	private ArrayList columns;
	/**
	 * Raw out-of-line FOREIGN KEY texts of the current statement. handle() gives each statement a
	 * fresh list because the FKRefNode keeps a reference to it for processForeignKeys().
	 */
	protected List fkList;
	/**
	 * RefAtColNode entries for inline REFERENCES clauses of the current statement. The list is
	 * replaced per statement, like fkList.
	 */
	protected List refAtColumnList;
	/**
	 * Grows by one FKRefNode for every statement that parses without an exception.
	 * processForeignKeys() walks it after the import.
	 */
	protected List tableNodeList = new ArrayList();
	/**
	 * Text after the first bracket group. parseTable reassigns it several times (trimmed,
	 * LOB-free, then full again), and each helper reads whatever value it holds at call time, so
	 * the call order in parseTable matters.
	 */
	private String outSideBrackets;
	/**
	 * Column and constraint list from inside the first bracket group. It is empty for tables
	 * created OF a type.
	 */
	private String inSideBrackets;
	/**
	 * Schema prefix of the table name. It is set by initTableName() only when the name contains a
	 * dot after its first character, and initUser() acts only when it is non-null.
	 */
	private String userName;
	/**
	 * Set to true when key columns cannot be found. The table stays in the design, but handle()
	 * records the statement as failed instead of imported.
	 */
	private boolean failed = false;
	private static final Logger LOGGER = new Logger(SHCreateTableOraclev9i.class);
	/**
	 * Keywords that open a column-properties clause. initColumnlProperties() uses them to cut the
	 * outside text into one piece per column clause.
	 */
	private final String[] colPropsStartWords = {"COLUMN", "NESTED TABLE", "VARRAY", "XMLTYPE"};

	public SHCreateTableOraclev9i(Design design) {
		// Only passes the design on; every parse state field is set later by parseTable.
		super(design);
	}
	// handles a create table statement with 'tempstring' the
	// create table statement
	// Statements which are not 'create table' or 'create global temporary table',
	// or which contain 'organization external', are passed to the nextHandler

	@Override
	public void handle(String tempstring)
	{
		// sql is the normalised text used for matching and parsing. The untouched tempstring is
		// what gets passed on or written to the failure log.
		String sql = clearCR(tempstring);
		// && binds tighter than ||, so a statement goes to the next handler when it starts with
		// neither prefix, or when it mentions organization external anywhere, even if it does
		// start with create table.
		if (!Token.startsWithString(sql, "create table") && !Token.startsWithString(sql, "create global temporary table")
				|| sql.toLowerCase().indexOf("organization external") != -1) {
			nextHandler(tempstring);
		} else {
			try {
				// Fresh lists per statement are required because the FKRefNode below stores these
				// references. Clearing the old lists instead would wipe the keys of earlier
				// tables.
				fkList = new ArrayList();
				refAtColumnList = new ArrayList();
				failed = false;
				parseTable(sql);
				// The node is queued even when failed is true, so foreign keys of a partly
				// imported table are still resolved later. When parseTable throws, no node is
				// added.
				FKRefNode node = new FKRefNode();
				node.processedTable = table;
				node.fkStatements = fkList;
				node.refAtColumns = refAtColumnList;
				tableNodeList.add(node);
				if (failed) {
					importLog.addFailedStatement(FormatCR(tempstring, "\n"));
				} else {
					importLog.incrementImportedStatements();
				}
			} catch (Exception  e) {
				// Any runtime exception lands here, including casts and null lookups deep in the
				// helpers. The table may already have been created in the relational design by
				// then, because createTable() runs near the start of parseTable.
				LOGGER.error(" Parsing " + sql + " for Oracle failed!", e);
				importLog.addFailedStatement(FormatCR(tempstring, "\n"));
			}
		}
	}

	/**
	 * The create table statement is parse and the different instances such as table name, column name and
	 * default values, checkconstraints are extracted in order to feed the table, domain and constraint instances.
	 */
	public void parseTable(String createTableStatement)
	{
		// initTableName(), nameHasQuotes() and initTemporary() read the inherited statement field,
		// so the statement must be stored before anything else.
		setStatement(createTableStatement);
		// The name and userName are taken before the table exists, because initUser() below needs
		// userName.
		tableName = initTableName();
		table = design.getRelationalDesign().createTable();
		site = design.getSelectedRDBMSSite();
		storageDesign = (StorageDesignOraclev9i)design.getStorageDesign(site);
		// The proxy is found through the object ID of the table just created. initUser() and the
		// object-type branch below write to it.
		tableProxy= (TableProxyOraclev9i)storageDesign.getTableProxySet().getProxy(table.getObjectID());
		// try to find a corresponding user and schema object and set the group and schema object
		// in the relational design, table  and table proxy
		initUser();
		// The name is set after initUser(), which may already have assigned the schema object.
		table.setName(tableName);
		design.getRelationalDesign().stampModelObjectDDL(table);

		createDomainsDuringImport = design.getAppView().getSettings().isCreateDomainsDuringImport();

		// if statement contains 'CREATE TABLE xxx OF'
		String tempval = Token.getStringAfterToken(createTableStatement, "OF").trim();
		String firstAfterOfToken = null;
		if ("".equalsIgnoreCase(tempval)) {
			// Example: "create table t (a number, b varchar2(10)) tablespace users" gives the
			// inside "a number, b varchar2(10)" and the outside "tablespace users".
			inSideBrackets = Token.getValBetweenBrackets(statement, 1).trim();
			outSideBrackets = Token.getValAfterBrackets(statement, 1).trim();
		} else {
			// Object tables have no column list of their own. The outside text starts right after
			// the type name, for example "(PRIMARY KEY (id)) ORGANIZATION INDEX".
			inSideBrackets = "";
			firstAfterOfToken = Token.getFirstToken(tempval);
			outSideBrackets = Token.cutTokenFromFront(tempval, firstAfterOfToken);
		}
		boolean basedOnType = false;
		if (firstAfterOfToken != null) {
			// Schema prefix and quotes are removed before the lookup, so "hr.emp_t" and
			// "hr."EMP_T"" are searched as emp_t and EMP_T.
			if (firstAfterOfToken.indexOf('.') > 0)
				firstAfterOfToken = Token.getValAfterCharacter(firstAfterOfToken,'.');
			if (firstAfterOfToken.startsWith("\""))
				firstAfterOfToken = Token.getValBetweenDoubleQuotes(firstAfterOfToken);
			// The type must already be in the data types design. Nothing is created when the name
			// is unknown.
			StructuredType structuredType = (StructuredType)design.getDataTypesDesign().getStructuredTypeSet().getByName(firstAfterOfToken);
			if (structuredType != null) {
				table.setBasedOnStructuredType(structuredType);
				basedOnType = true;

				// for statements like CREATE TABLE Contacts_tab OF Contacts_t(CPRIMARY key(CFirstName)) ORGANIZATION INDEX;
				// the info in constraint should be associated with columns
				if (tableProxy.getIndexes().size() > 0)
					tableProxy.getIndexes().removeAll();
			}
			else
				LOGGER.error("Unable to find required Structured Type: " + firstAfterOfToken);
		}
		if (basedOnType) {//Table based on Object Type
			// check for 'NOT NULL' on the second part of create statement
			String insideBrackets = Token.getValBetweenBrackets(createTableStatement,1);
			if (insideBrackets.length() > 0) {
				StringTokenizer st = new StringTokenizer(insideBrackets,",");
				while (st.hasMoreTokens()) {
					tempval = Token.trimLeft(st.nextToken());
					String colName = Token.getFirstToken(tempval);
					String temp = tempval.toUpperCase();
					// Example: "id not null" becomes "ID NOT NULL", index is 2, and the text after
					// it is "NULL", so the id column from the structured type becomes mandatory. A
					// column name not found among the table's elements is ignored.
					int index = temp.indexOf(" NOT ");
					if (index >= 0 && temp.substring(index + 5).trim().startsWith("NULL")) {
						// column was found with "not null" specification
						Column column = (Column)table.getElementByName(colName);
						if (column != null)
							column.setNullsAllowed(false);
					}
				}
			}
			// check for 'SYSTEM GENERATED' in the 'object identifier' part of the statement
			if (Token.hasString(createTableStatement.toUpperCase(), "OBJECT IDENTIFIER IS")) {
				// Any other value, such as PRIMARY KEY, leaves the user-defined OID setting as it
				// was.
				String value = Token.getStringAfter(createTableStatement, "OBJECT IDENTIFIER IS");
				if (value.toUpperCase().startsWith("SYSTEM GENERATED"))
					table.setUserDefinedOid(false);
			}
			// the OIDINDEX clause is parsed but not imported
			if (Token.hasToken(createTableStatement, "OIDINDEX")) {
				String tempstr = Token.getStringAfterToken(createTableStatement, "OIDINDEX");
				tempstr =  Token.getTokenAfter(tempstr, "OIDINDEX"); // get name of the index
				String indexName = Token.getStringBefore(tempstr, "(");
			}
			// check for XMLTYPE based table
			if ("XMLTYPE".equalsIgnoreCase(firstAfterOfToken)) {
				if (Token.hasString(createTableStatement.toUpperCase(), "XMLTYPE STORE AS")) {
					String value = Token.getStringAfter(createTableStatement, "XMLTYPE STORE AS"); // value = "clob (cache size 256) (tablespace test_clob) chunk 256 freepools 3 cache reads nocache logging"
					String storeType = Token.getFirstToken(value); // store type = "clob"
					// OBJECT is stored as the longer form "OBJECT RELATIONAL". Store types other
					// than OBJECT and CLOB leave the proxy unchanged.
					if (storeType.equalsIgnoreCase("OBJECT"))
						tableProxy.setStoreAs("OBJECT RELATIONAL");
					else if (storeType.equalsIgnoreCase("CLOB")) {
						tableProxy.setStoreAs("CLOB");
						String insideBracket = Token.getValBetweenBrackets(value, 1); // insideBracket = "cache size 256"
						// The tablespace pattern used throughout this class: find it by name,
						// create and stamp it when missing, but never create SYSTEM. A missing
						// SYSTEM is simply not assigned.
						if (Token.hasToken(insideBracket, "TABLESPACE")) {
							String tablespace = Token.getQuotedNameAfterToken(insideBracket,"TABLESPACE");
							if (!tablespace.equals("")) {
								TableSpaceOraclev9i tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(tablespace);
								if (tspace == null && !"SYSTEM".equalsIgnoreCase(tablespace)) {
									tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().createTableSpace();
									tspace.setName(tablespace);
									design.getRelationalDesign().stampModelObjectDDL(tspace);
								}
								if (tspace != null)
									tableProxy.setXmlTypeTableSpace(tspace);
							}
						}
						if (Token.hasToken(insideBracket, "CHUNK")) {
							try {
								// A non-numeric CHUNK value is logged as a warning, and the
								// remaining XMLType attributes are still read.
								int value1 = Integer.parseInt(Token.getTokenAfter(insideBracket, "CHUNK").trim());
								tableProxy.setChunk(value1);
							} catch (NumberFormatException nfe) {
								LOGGER.error("wrong format in SHCreateTableOracle.parseTable : " + nfe.getMessage());
								importLog.addWarning("Wrong CHUNK format in statement " + createTableStatement);
							}
						}
						if (Token.hasToken(insideBracket, "PCTVERSION")) {
							try {
								// The second entry of getOldVersionChoices() is set before the
								// number is parsed, so it stays set even when the PCTVERSION value
								// is rejected.
								tableProxy.setOldVersions(ColumnProxyOraclev9i.getOldVersionChoices()[1]);
								int value2 = Integer.parseInt(Token.getTokenAfter(insideBracket, "PCTVERSION").trim());
								tableProxy.setPCTVersion(value2);
							} catch (NumberFormatException nfe) {
								LOGGER.error("wrong format in SHCreateTableOracle.parseTable : " + nfe.getMessage());
								importLog.addWarning("Wrong PCTVERSION format in statement " + createTableStatement);
							}
						} else if (Token.hasToken(insideBracket, "RETENTION"))
							tableProxy.setOldVersions("RETENTION");
						if (Token.hasToken(insideBracket, "FREEPOOLS")) {
							try {
								int value3 = Integer.parseInt(Token.getTokenAfter(insideBracket,"FREEPOOLS").trim());
								tableProxy.setFreepools(value3);
							} catch (NumberFormatException nfe) {
								LOGGER.error("wrong format in SHCreateTableOracle.parseTable : ", nfe);
								importLog.addWarning("Wrong FREEPOOLS format in statement " + createTableStatement);
							}
						}
						if (Token.hasString(insideBracket.toUpperCase(), "STORAGE IN ROW")) {
							// The word before the phrase, such as ENABLE or DISABLE, is stored as
							// it appears.
							String temp = Token.getTokenBefore(insideBracket, "STORAGE IN ROW");
							tableProxy.setStorageInRow(temp);
						}
						// CACHE READS wins over plain CACHE. In the sample value above, which also
						// contains nocache, the result is CACHE READS because the CACHE branch is
						// tested first.
						if (Token.hasToken(insideBracket, "CACHE")) {
							if (Token.hasString(insideBracket.toUpperCase(), "CACHE READS"))
								tableProxy.setXmlTypeCache("CACHE READS");
							else
								tableProxy.setXmlTypeCache("CACHE");
						} else if (Token.hasToken(insideBracket, "NOCACHE"))
							tableProxy.setXmlTypeCache("NOCACHE");
						// NOLOGGING is tested first. When neither keyword appears, the XMLType
						// logging setting is left untouched.
						if (Token.hasToken(insideBracket, "NOLOGGING"))
							tableProxy.setXmlTypeLogging("NO");
						else if (Token.hasToken(insideBracket, "LOGGING"))
							tableProxy.setXmlTypeLogging("YES");
					}
				}
				// Example: ELEMENT "s.xsd#po" splits at '#' into URL "s.xsd" and element "po".
				// Without '#', the URL comes from an XMLSCHEMA clause, or stays empty.
				if (Token.hasToken(createTableStatement, "ELEMENT")) {
					String schemaUrl = "";
					String schemaElement = Token.getQuotedNameAfterToken(createTableStatement, "ELEMENT");
					int pos = schemaElement.indexOf('#');
					if (pos > -1) {
						schemaUrl = schemaElement.substring(0, pos);
						schemaElement = schemaElement.substring(pos + 1);
					} else if (Token.hasToken(createTableStatement, "XMLSCHEMA"))
						schemaUrl = Token.getQuotedNameAfterToken(createTableStatement, "XMLSCHEMA");
					tableProxy.setXmlSchemaUrl(schemaUrl);
					tableProxy.setXmlSchemaElement(schemaElement);
				}

			}
		}
		// if !basedOnType then 2nd part of 'create table XXX( a1  varchar(255)),b2 varchar(255)),)'
		if (!basedOnType) {
			// get another part of create statement
			columns =initColumns();
			for (int i = 0; i < columns.size(); i++) {
				Map hm = (Map)columns.get(i);
				// SHColumnElementsOraclev9i must supply IS_CONSTRAINT, PRIMARY KEY, UNIQUE and
				// HAS_CHECK_CONSTRAINT as Booleans. A missing key throws NullPointerException on
				// unboxing, which handle() reports as a failed statement.
				Boolean isConstraint = (Boolean)hm.get("IS_CONSTRAINT");
				if (!isConstraint) {
					initCol(hm);
				} else {
					// Constraints are classified in a fixed order: primary key, then unique, then
					// check. A table constraint matching none of these is skipped.
					Boolean isPK = (Boolean)hm.get("PRIMARY KEY");
					if (isPK)
							initPrimaryKey(hm);
					else {
						Boolean isUnique = (Boolean)hm.get("UNIQUE");
						if (isUnique)
							initUniqueKey(hm);
						else {
							Boolean hasCheck = (Boolean)hm.get("HAS_CHECK_CONSTRAINT");
							if (hasCheck) {
								// CHECK_CONSTRAINT holds the constraint name and CHECK holds the
								// condition text.
								String constraintName = (String)hm.get("CHECK_CONSTRAINT");
								String newName = (String)hm.get("CHECK");
								if (constraintName.equals("")) {
									//constraint name is not set, set the default value
									//generate the SYS name based on Oracle generation rule
									String tabName = tableName;
									if (tabName.length() > 24)
										tabName = tabName.substring(0, 24);

									// Example: table ORDERS with two check constraints already
									// added gives SYS_ORDERS2, because size() is read before the
									// new one is added. Names longer than 24 characters are cut to
									// 24 before the count is appended.
									constraintName = "SYS_" + tabName + table.getCheckConstraints().size();
								}
								TableLevelConstraint cch = table.createCheckConstraint(constraintName, newName);
								cch.setName(constraintName);
								table.addCheckConstraint(cch);
								design.getRelationalDesign().stampModelObjectDDL(cch);
								// Initialize storage part for the defined table if any provided
								if (tableProxy != null) {
									// Storage flags map inversely where the DDL word is negative:
									// DEFERRABLE true gives YES, DISABLE true gives enable NO,
									// NOVALIDATE true gives validate NO. Absent keys leave the
									// proxy defaults.
									TableCheckConstraintOracle tcco = tableProxy.getTableConstraint(cch);
									if (tcco != null) {
										if (hm.get("CHK_DEFERRABLE") != null)
											tcco.setDeferrable(((Boolean)hm.get("CHK_DEFERRABLE")).booleanValue() ? "YES" : "NO");
										String chkInitially = (String)hm.get("CHK_INITIALLY");
										if (chkInitially != null)
											tcco.setInitially(chkInitially);
										if (hm.get("CHK_DISABLE") != null)
											tcco.setEnable(((Boolean)hm.get("CHK_DISABLE")).booleanValue() ? "NO" : "YES");
										if (hm.get("CHK_NOVALIDATE") != null)
											tcco.setValidate(((Boolean)hm.get("CHK_NOVALIDATE")).booleanValue() ? "NO" : "YES");
										String exceptionsTo = (String)hm.get("CHK_EXCEPTIONS");
										if (exceptionsTo != null) {
											// The exceptions table must already be in the storage
											// design under that name. It is never created here,
											// and unknown names are ignored.
											TableProxyOracle exceptionsTable = ((TableProxySetOracle)storageDesign.getTableProxySet()).getByName(exceptionsTo);
											if (exceptionsTable != null)
												tcco.setExceptionsTable(exceptionsTable);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// All physical attributes are skipped when no proxy was found for the table.
		if (tableProxy != null) {
			tableProxy.setNameHasQuotes(nameHasQuotes());
			// initTemporary() reads the statement, and initOnCommit() reads outSideBrackets before
			// it is trimmed, so ON COMMIT is found wherever it appears.
			initTemporary();
			initOnCommit();
			// The full outside text is saved so the partition, parallel and other later helpers
			// can work on it after the trimming below.
			tempval = outSideBrackets;
			// chop out partition part
			if (Token.hasToken(outSideBrackets, "PARTITION"))
				outSideBrackets = Token.getStringBeforeToken(outSideBrackets, "PARTITION");

			// Snapshot taken after the partition cut but before the LOB, XMLTYPE, VARRAY and
			// NESTED TABLE cuts. initTableLobStorages() and initColumnlProperties() read this
			// version.
			String noLobsPart = outSideBrackets;
			// chop out lob part
			if (Token.hasToken(outSideBrackets, "LOB"))
				outSideBrackets = Token.getStringBeforeToken(outSideBrackets, "LOB");
			// chop out xmltype part
			if (Token.hasToken(outSideBrackets, "XMLTYPE") && !"XMLTYPE".equalsIgnoreCase(firstAfterOfToken))
				outSideBrackets = Token.getStringBeforeToken(outSideBrackets, "XMLTYPE");
			// chop out varray part
			if (Token.hasToken(outSideBrackets, "VARRAY"))
				outSideBrackets = Token.getStringBeforeToken(outSideBrackets, "VARRAY");
			// chop out nested table part
			if (outSideBrackets.toUpperCase().indexOf("NESTED TABLE") > -1)
				outSideBrackets = Token.getStringBefore(outSideBrackets, "NESTED TABLE");
			// add back the text after the last closing bracket
			if (outSideBrackets.length() < tempval.length()) {
				// Example: "tablespace ts lob (c) store as (tablespace lt) cache" is cut to
				// "tablespace ts". The text after the last ')' is appended again, giving
				// "tablespace ts cache", so trailing table attributes survive the cuts.
				int ix = tempval.lastIndexOf(")");
				if (ix > -1)
					outSideBrackets = outSideBrackets + ' ' + tempval.substring(ix + 1).trim();
			}

			// A clustered table takes its storage from the cluster, so the tablespace, segment and
			// compression helpers are not called.
			if (Token.hasToken(outSideBrackets, "CLUSTER"))
				initCluster();
			else {
				boolean isIndexOrganized = false;
				// Only HEAP and INDEX are recognised. Any other organization word leaves the
				// organization unset and is treated like a heap table below.
				if (Token.hasToken(outSideBrackets, "ORGANIZATION")) {
					String orgType = Token.getTokenAfter(outSideBrackets, "ORGANIZATION");
					if (orgType.equalsIgnoreCase("HEAP"))
						tableProxy.setOrganization("HEAP");
					else if (orgType.equalsIgnoreCase("INDEX")) {
						tableProxy.setOrganization("INDEX");
						initIndexOrganizedTable();
						isIndexOrganized = true;
					}
				}
				// For index-organized tables, initIndexOrganizedTable() already read the segment
				// and tablespace from the text after ORGANIZATION INDEX. Calling the table-level
				// versions would read the same words again.
				if (!isIndexOrganized) {
					initTableSpace();
					initSegment(outSideBrackets);
					initCompression();
				}
			}

			initCache();
			// The LOB and column-property helpers need the clauses that were just cut away, so the
			// snapshot is put back.
			outSideBrackets = noLobsPart;
			initTableLobStorages();
			initColumnlProperties(outSideBrackets);
			// The remaining helpers search the whole outside text, partition clauses included.
			outSideBrackets = tempval;
			initPartitions();
			initParallel();
			initMonitoring();
			initRowDependency();
			initRowMovement();
		}
	}

	private void initColumnlProperties(String outSidBrackets)
	{
		String inStr = outSidBrackets;
		// Everything before the first COLUMN, NESTED TABLE, VARRAY or XMLTYPE keyword is dropped,
		// so inStr starts at a clause keyword.
		inStr = inStr.substring(Token.getStringToFirstMatch(inStr.toUpperCase(), colPropsStartWords).length()).trim();
		// Example: "COLUMN c1 NOT SUBSTITUTABLE AT ALL LEVELS NESTED TABLE nt STORE AS nt_tab"
		// gives two passes: COLUMN with line "c1 NOT SUBSTITUTABLE AT ALL LEVELS", then NESTED
		// TABLE with line "nt STORE AS nt_tab".
		while (inStr.length() > 0) {
			String tempstr = Token.getFirstToken(inStr); // tempstr = column|nested table|varray|xmltype
			// NESTED TABLE is two words, so the single first token is widened to keep the cut
			// length and the dispatch right.
			if (tempstr.equalsIgnoreCase("NESTED") && inStr.toUpperCase().startsWith("NESTED TABLE"))
				tempstr = "NESTED TABLE";
			String colName = tempstr;
			// colName only sets how much text is cut. tempstr stays XMLTYPE for the dispatch
			// below, while XMLTYPE COLUMN removes both words.
			if (tempstr.equalsIgnoreCase("XMLTYPE") && inStr.toUpperCase().startsWith("XMLTYPE COLUMN"))
					colName = "XMLTYPE COLUMN";
			inStr = inStr.substring(colName.length()).trim();// line starts with column name, for instance : col_b_25 varchar2(2000)
			// The clause ends where the next property keyword begins, or at the end of the text.
			String line = inStr.substring(0,
						Token.getStringToFirstMatch(inStr.toUpperCase(), colPropsStartWords).length()); // line = col_b_25 varchar2(2000)
			inStr = inStr.substring(line.length()).trim();//line is cutted from statement
			if (tempstr.equalsIgnoreCase("COLUMN"))
				initSubstitutableColumnClause(line);
			else if (tempstr.equalsIgnoreCase("NESTED TABLE") || tempstr.equalsIgnoreCase("VARRAY"))
				parseLine(line);
			else if (tempstr.equalsIgnoreCase("XMLTYPE"))
				parseXmlTypeColumnProperties(line);
		}
	}

	private void parseXmlTypeColumnProperties(String line) {
		// The column name is the first, possibly quoted, name in the clause. Clauses for columns
		// without a proxy are ignored.
		String colName=Token.getFirstName(line,'"','"');
		if (colName != null) {
			ColumnProxyOraclev9i cp = (ColumnProxyOraclev9i)tableProxy.getColumnProxyByName(colName);
			if (cp!=null) {
				if (Token.hasString(line.toUpperCase(), "STORE AS")) {
					String value = Token.getStringAfter(line, "STORE AS"); // value = "clob (cache size 256) (tablespace test_clob) chunk 256 freepools 3 cache reads nocache"
					String storeType = Token.getFirstToken(value); // store type = "clob"
					if (storeType.equalsIgnoreCase("OBJECT"))
						cp.setStoreAs("OBJECT RELATIONAL");
					else if (storeType.equalsIgnoreCase("CLOB")) {
						cp.setStoreAs("CLOB");
						// Example: "CLOB seg1 (tablespace ts chunk 8)" loses CLOB here. Because
						// the rest starts with seg1 rather than '(', cutFirstToken2 is applied
						// before the bracket group is read.
						value = Token.cutTokenFromFront(value, "CLOB");
						if (!value.equals("")) {
							if (!value.startsWith("("))
								value = Token.cutFirstToken2(value);
							if (value.startsWith("(")) {
								String insideBracket = Token.getValBetweenBrackets(value, 1); // insideBracket = "cache size 256"
								if (Token.hasToken(insideBracket, "TABLESPACE")) {
									String tablespace = Token.getQuotedNameAfterToken(insideBracket,"TABLESPACE");
									if (!tablespace.equals("")) {
										TableSpaceOraclev9i tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(tablespace);
										if (tspace == null && !"SYSTEM".equalsIgnoreCase(tablespace)) {
											tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().createTableSpace();
											tspace.setName(tablespace);
											design.getRelationalDesign().stampModelObjectDDL(tspace);
										}
										if (tspace != null)
											cp.setTablespace(tspace);
									}
								}
								// The LOB parameters inside the bracket, such as chunk and cache,
								// are written to the column proxy.
								initXmlTypeStorage(insideBracket, cp);
							}
						}
					}
				}
				if (Token.hasToken(line, "ELEMENT")) {
					String schemaUrl = "";
					String schemaElement = Token.getQuotedNameAfterToken(line, "ELEMENT");
					int pos = schemaElement.indexOf('#');
					if (pos > -1) {
						schemaUrl = schemaElement.substring(0, pos);
						schemaElement = schemaElement.substring(pos + 1);
					} else if (Token.hasToken(line, "XMLSCHEMA"))
						schemaUrl = Token.getQuotedNameAfterToken(line, "XMLSCHEMA");
					cp.setXmlSchemaUrl(schemaUrl);
					cp.setXmlSchemaElement(schemaElement);
				}

			}
		}
	}

	private void initXmlTypeStorage(String insideBracket, ColumnProxyOraclev9i cp) {
		// The first token after STORAGE must be '('. That also keeps a STORAGE IN ROW phrase,
		// whose next token is IN, from being read as a storage clause.
		if (Token.hasToken(insideBracket, "STORAGE")) {
			String value = Token.getStringAfter(insideBracket, "STORAGE");
			String temp = Token.getFirstToken(value);
			if (temp.equalsIgnoreCase("(")) {
				String storageClause = Token.getValBetweenBrackets(value, 1).trim();
				// Segment and LOB targets are null, so each storage value lands on the column
				// proxy.
				initInitial(storageClause, null, null, cp);
				initNext(storageClause, null, null, cp);
				initPCtIncrease(storageClause, null, null, cp);
				initMinExtents(storageClause, null, null, cp);
				initMaxExtents(storageClause, null, null, cp);
				initFreeLists(storageClause, null, null, cp);
				initFreeListGroups(storageClause, null, null, cp);
				initSegBufferPool(storageClause, null, null, cp);
			}
		}
		// These run on the whole bracket text even when no STORAGE clause was found.
		initChunk(insideBracket, cp);
		initRetention(insideBracket, cp);
		initPctVersion(insideBracket, cp);
		initFreePools(insideBracket, cp);
		initStorageInRow(insideBracket, cp);
		initLSCache(insideBracket, cp);
		initLogging(insideBracket, cp);
	}

	private void initChunk(String value, ColumnProxyOraclev9i cp) {
		if (Token.hasToken(value, "CHUNK")) {
			try {
				// Example: "chunk 8192" sets 8192. A non-number is logged as a warning, and the
				// chunk stays as it was.
				int v = Integer.parseInt(Token.getTokenAfter(value, "CHUNK").trim());
				cp.setChunk(v);
			} catch (NumberFormatException nfe) {
				LOGGER.error("wrong format in SHCreateTableOracle.initChunk : " + nfe.getMessage());
				importLog.addWarning("Wrong CHUNK format in statement " + statement);
			}
		}
	}

	private void initRetention(String value, ColumnProxyOraclev9i cp) {
		// Only the RETENTION word is stored; a following value is not read.
		if (Token.hasToken(value, "RETENTION"))
			cp.setOldVersions("RETENTION");
	}

	private void initFreePools(String value, ColumnProxyOraclev9i cp) {
		if (Token.hasToken(value, "FREEPOOLS")) {
			try {
				int v = Integer.parseInt(Token.getTokenAfter(value,"FREEPOOLS").trim());
				cp.setFreepools(v);
			} catch (NumberFormatException nfe) {
				LOGGER.error("wrong format in SHCreateTableOracle.initFreePools : ", nfe);
				importLog.addWarning("Wrong FREEPOOLS format in statement " + statement);
			}
		}
	}

	private void initPctVersion(String value, ColumnProxyOraclev9i cp) {
		if (Token.hasToken(value, "PCTVERSION")) {
			try {
				// The second old-versions choice is set before the number is parsed, so it remains
				// even when the PCTVERSION value is not numeric.
				cp.setOldVersions(ColumnProxyOraclev9i.getOldVersionChoices()[1]);
				cp.setPCTVersion(Integer.parseInt(Token.getTokenAfter(value, "PCTVERSION").trim()));
			} catch (NumberFormatException nfe) {
				LOGGER.error("wrong format in SHCreateTableOracle.initPctVersion : " + nfe.getMessage());
				importLog.addWarning("Wrong PCTVERSION format in statement " + statement);
			}
		}
	}

	private void initStorageInRow(String value, ColumnProxyOraclev9i cp) {
		// Stores the word before the phrase, such as ENABLE.
		if (Token.hasString(value.toUpperCase(), "STORAGE IN ROW"))
			cp.setStorageInRow(Token.getTokenBefore(value, "STORAGE IN ROW"));
	}

	private void initLSCache(String value, ColumnProxyOraclev9i cp) {
		// CACHE READS has priority over CACHE. NOCACHE is used only when no separate CACHE token
		// exists.
		if (Token.hasToken(value, "CACHE")) {
			if (Token.hasString(value.toUpperCase(), "CACHE READS"))
				cp.setCache("CACHE READS");
			else
				cp.setCache("CACHE");
		} else if (Token.hasToken(value, "NOCACHE"))
			cp.setCache("NOCACHE");
	}

	private void initLogging(String value, ColumnProxyOraclev9i cp) {
		// With neither keyword the logging is reset to the empty string, unlike the cache helper,
		// which leaves it alone.
		if (Token.hasToken(value, "NOLOGGING"))
			cp.setLogging("NO");
		else if (Token.hasToken(value, "LOGGING"))
			cp.setLogging("YES");
		else
			cp.setLogging("");
	}

	private boolean nameHasQuotes() {
		// True only when the text right after TABLE starts with a quote. CREATE TABLE "Emp" gives
		// true; CREATE TABLE hr."Emp" gives false.
		return Token.getStringAfterToken(statement, "TABLE").trim().startsWith("\"");
	}

	private String initTableName() {
		// Example: "create table hr.emp(id number)" yields a raw name that may still carry the
		// bracket. It is cut at '(' to "hr.emp", then split into userName "hr" and name "emp".
		String name = Token.getNameAfterToken(statement, "TABLE", '"', '"').trim();
		if (Token.hasOpenBracket(name))
			name = Token.getStringBefore(name,"(");
		// indexOf > 0 ignores a dot in the first position, so such a name keeps the dot and sets
		// no schema.
		if (name.indexOf('.') > 0) {
			userName = Token.getValBeforeCharacter(name, '.');
			name = Token.getValAfterCharacter(name, '.');
		}
		return name;
	}

	private void initUser() {
		if (userName != null) {
			UserSetOracle uo = storageDesign.getUserSet();
			// The schema name is derived again from the statement text, before the dot of the
			// qualified name.
			String unm = Token.getValBeforeCharacter(Token.getNameAfterToken(statement, "TABLE", '"', '"').trim(), '.');
			UserOracle user = (UserOracle)uo.getByName(unm);
			SchemaObjectSet sos = ((RelationalDesign)table.getDesignPart()).getSchemaObjectSet();
			// A user and a schema object with that name are created and stamped when missing,
			// unless the name is blank.
			if (user == null && !unm.trim().equalsIgnoreCase("")) {
				user = (UserOracle)uo.createUser();
				user.setName(unm);
				design.getRelationalDesign().stampModelObjectDDL(user);
			}
			SchemaObject sco = (SchemaObject)sos.getByName(unm);
			if (sco == null && !unm.trim().equalsIgnoreCase("")) {
				sco = (SchemaObject)sos.createSchemaObject(null);
				sco.setName(unm);
				design.getRelationalDesign().stampModelObjectDDL(sco);
			}
			if (user != null) {
				// A user without a schema is linked to the found schema object.
				if (user.getSchemaObject() == null)
					user.setSchemaObject(sco);
				// The proxy's user is set only when the user was already linked to a different
				// schema object. When the link was just made, or already pointed at sco, the
				// proxy's user is left unset.
				if (user.getSchemaObject() != sco)
					tableProxy.setUser(user);
			}
			if (sco != null)
				table.setSchemaObject(sco);
		}
	}

	/**
	 * set the columns for the given index
	 * (assume that the columns already exist in the table)
	 *
	 * @throws ObjectDoesNotExistException if a column is not found in the table
	 */
	public static void setColumnsForIndex(Index i, String colStr, ImportLogger importLog) throws ObjectDoesNotExistException {
		// A null index does nothing. colStr must be non-null, because StringTokenizer throws on a
		// null string.
		if (i != null) {
			final String DELIMITOR = ",";
			StringTokenizer st = new StringTokenizer(colStr, DELIMITOR);
			List colList = new ArrayList();
			while (st.hasMoreElements()) {
				// Example: "id, "Name"" becomes ID and NAME; quotes are removed and the names
				// upper-cased before the lookup.
				colList.add(Token.removeQuotes(st.nextToken().trim()).toUpperCase());
			}
			Iterator iterator = colList.iterator();
			while (iterator.hasNext()) {
				String colName = (String)iterator.next();
				Column coll = (Column)i.getTable().getElementByName(colName);
				if (coll != null) {
					i.add(coll);
				} else {
					// Stops at the first unknown column. Columns added before it stay in the
					// index, and callers catch the exception.
					importLog.addError("Column for index " + i.getName() + " doesn't exist.");
					throw new ObjectDoesNotExistException("Column");
				}
			}
		}
	}

	/**
	 * get the second part of create table statement ("(a varchar2(500), b varchar2(500), CONSTRAINT aa PRIMARY KEY a)")
	 * and initialize a list with columns parsing
	 *
	 */
	private ArrayList initColumns()
	{
		ArrayList lst = new ArrayList();
		String inSideBrack = inSideBrackets;
		// Example: "a number, supplemental log group g1 (a) always" gives group name g1, log
		// column a and condition ALWAYS. The clause is removed so the remaining text parses as
		// columns.
		if (Token.hasToken(inSideBrack, "SUPPLEMENTAL")) {
			tableProxy.setSuplementalLogGroupName(Token.getTokenAfter(inSideBrack, "GROUP"));
			String temp = Token.getStringAfter(inSideBrack, "GROUP");
			String columns = Token.getValBetweenBrackets(temp);
			StringTokenizer st = new StringTokenizer(columns,",");
			while (st.hasMoreTokens()) {
				String colName = Token.getFirstName(st.nextToken(), '"', '"');
				// Supplemental columns are matched against column proxies that already exist when
				// this runs; names without a proxy are skipped.
				ColumnProxy cp = (ColumnProxy)tableProxy.getColumnProxyByName(colName);
				if (cp != null)
					tableProxy.setSuplementalLogColumns(cp.getObjectID());
			}
			String other;
			if (Token.getTokenAfter(temp, ")").equalsIgnoreCase("ALWAYS")) {
				tableProxy.setSuplementalLogConditions("ALWAYS");
				other = Token.getStringAfter(temp, "ALWAYS");
			} else
				other = Token.getStringAfter(temp, ")");
			// The trailing comma before the removed clause is dropped, and any text after the
			// clause is appended back.
			inSideBrack = Token.getStringBeforeToken(inSideBrack, "SUPPLEMENTAL").trim();
			if (inSideBrack.endsWith(","))
				inSideBrack = inSideBrack.substring(0, inSideBrack.length() - 1);
			inSideBrack += other;
		}
		SHColumnElementsOraclev9i columnElements = new SHColumnElementsOraclev9i();
		// Splitting on commas breaks types such as NUMBER(16, 10), so pieces are rejoined below.
		StringTokenizer st = new StringTokenizer(inSideBrack,",");
		while (st.hasMoreTokens()) {
			String tempToken = st.nextToken();
			if (Token.hasOpenBracket(tempToken)) {
				// if token contains '(' this mean a few tokens constitute a single entity (for NUMBER(16, 10))
				StringBuffer tempBuf = new StringBuffer(tempToken);
				// Example: "amount NUMBER(16" and " 10) NOT NULL" are joined while the piece still
				// has an unclosed bracket, giving "amount NUMBER(16, 10) NOT NULL".
				while (Token.hasOpenBracket(tempToken) && st.hasMoreTokens()) {
					tempBuf.append(",").append(st.nextToken());
					tempToken = tempBuf.toString();
				}
			}
			Map hm = columnElements.getElementsColumn(tempToken.trim());
			// Any constraint whose text contains FOREIGN is kept as raw text for addForeignKey(),
			// because the referenced table may not exist yet. It never becomes a map in the
			// result.
			if (Boolean.TRUE.equals(hm.get("IS_CONSTRAINT")) && tempToken.toUpperCase().indexOf("FOREIGN") > -1)
				fkList.add(tempToken);
			else
				lst.add(hm);
		}
		return lst;
	}

	/**
	 * Creates a column from the parsed column definition and processes its
	 * inline constraints, default value and storage properties.
	 */
	private void initCol(Map hm) {
		// The column is created and stamped before its type is known, so it exists even when no
		// datatype or domain resolves.
		String colName = (String)hm.get("columnname");
		Column column = table.createColumn(colName);
		design.getRelationalDesign().stampModelObjectDDL(column);

		String datat = (String)hm.get("datatype");

		if (datat != null) {
			String scale = (String)hm.get("scale");
			String size = (String)hm.get("size");
			String precision = (String)hm.get("precision");
			String[] precisionScaleSize = new String[3];

			precisionScaleSize[0] = precision;
			precisionScaleSize[1] = scale;
			precisionScaleSize[2] = size;
			// The raw type name is normalised and then translated for the storage design's RDBMS
			// type before the logical type lookup.
			datat = StandardDatatypeNames.getUsedDatatypeName(datat);
			datat = StandardDatatypeNames.getTransformedDatatypeName(datat, getStorageDesign().getRDBMSType());
			LogicalDatatype ldt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), datat);

			if (createDomainsDuringImport) {
				// The domain name is built from the logical type plus precision, scale and size.
				// The domain must already exist; none is created, and a miss leaves the column
				// untyped and logs an error.
				String domainName = DomainFactory.createDomainName(ldt,precisionScaleSize);

				Domain d = getCorrespondingDomain(domainName);

				if (d != null) { // the required domain already exists
					column.setDomain(d);
				} else {
					StringBuffer buf = new StringBuffer("domain is null in SHCreateTableOracle.parseTable : ");
					buf.append(domainName);
					LOGGER.error(buf.toString());
					// adding error messaging
					importLog.addError("Null domain occurred while creating " + tableName);
				}
			} else {
				// The use code is 1 here. The user-defined branches below set 3 for structured, 4
				// for collection and 2 for distinct types.
				column.setLogicalDatatype(ldt);
				column.setUse((short)1);

				column.setDataTypeParameter("scale", scale);
				column.setDataTypeParameter("precision", precision);
				column.setDataTypeParameter("size", size);
			}
		} else {
			String dt = (String)hm.get(NameElements.COL_STRUCTURED_TYPE);
			// Example: "REF hr.addr_t" gives hasRef true and name addr_t after the schema is
			// stripped. Without REF, the first name of the text is used.
			if (dt != null && !"".equalsIgnoreCase(dt)) {
				boolean hasRef = Token.hasToken(dt, "REF");
				if (hasRef)
					dt = Token.getQuotedNameAfterToken(dt, "REF");
				else
					dt = Token.getFirstName(dt, '"', '"');
				if (dt.indexOf('.') > 0)
					dt = Token.getValAfterCharacter(dt, '.');
				// try to find Structured Type first
				StructuredType type = (StructuredType)design.getDataTypesDesign().getStructuredTypeSet().getByName(dt);
				if (type != null) {
					column.setStructuredType(type);
					column.setUse((short)3);
					if (hasRef)
						column.setReference(true);
				}
				// try to find Collection Type
				CollectionType colType = (CollectionType)design.getDataTypesDesign().getCollectionTypeSet().getByName(dt);
				if (colType != null) {
					column.setCollectionType(colType);
					column.setUse((short)4);
				}
				// try to find Distinct Type
				DistinctType distType = (DistinctType)design.getDataTypesDesign().getDistinctTypeSet().getByName(dt);
				if (distType != null) {
					column.setDistinctType(distType);
					column.setUse((short)2);
				}
			}
		}

		// NOT NULL must be present in the map as a Boolean; a missing key ends the statement with
		// NullPointerException.
		boolean isNotNull = ((Boolean)hm.get("NOT NULL")).booleanValue();
		column.setNullsAllowed(!isNotNull);

		// An inline PRIMARY KEY creates a one-column PK index. UNIQUE is honoured only when the
		// column is not also the primary key.
		if (((Boolean)hm.get("PRIMARY KEY"))) {
			Index index = (Index)table.createIndex();
			index.add(column);
			index.makePK();
			design.getRelationalDesign().stampModelObjectDDL(index);
		} else {
			if (((Boolean)hm.get("UNIQUE"))) {
				Index index = (Index)table.createIndex();
				index.add(column);
				index.setIndexState("Unique Constraint");
				design.getRelationalDesign().stampModelObjectDDL(index);
			}
		}

		if (isNotNull) {
			String notNullName = (String)hm.get("NN_CONSTRAINT_NAME");
			// Names starting with SYS_C are not kept.
			if (notNullName != null && !notNullName.startsWith("SYS_C"))
				column.setNotNullConstraintName(notNullName);
			// Initialize storage part of the defined column if any provided
			if (storageDesign!=null) {
				ColumnProxyOracle colProxy = (ColumnProxyOracle)storageDesign.getColumnProxySet().getProxy(column.getObjectID());
				if (colProxy != null) {
					// Same inverse mapping as for check constraints: DISABLE true gives enable NO,
					// NOVALIDATE true gives validate NO, absent keys leave defaults.
					if (hm.get("NN_DEFERRABLE") != null)
						colProxy.setNncDeferrable(((Boolean)hm.get("NN_DEFERRABLE")).booleanValue() ? "YES" : "NO");
					String checkMode = (String)hm.get("NN_INITIALLY");
					if (checkMode != null)
						colProxy.setNncInitially(checkMode);
					if (hm.get("NN_RELY") != null)
						colProxy.setNncRely(((Boolean)hm.get("NN_RELY")).booleanValue() ? "YES" : "NO");
					if (hm.get("NN_DISABLE") != null)
						colProxy.setNncEnable(((Boolean)hm.get("NN_DISABLE")).booleanValue() ? "NO" : "YES");
					if (hm.get("NN_NOVALIDATE") != null)
						colProxy.setNncValidate(((Boolean)hm.get("NN_NOVALIDATE")).booleanValue() ? "NO" : "YES");
					String exceptionsTo = (String)hm.get("NN_EXCEPTIONS");
					if (exceptionsTo != null) {
						TableProxyOracle exceptionsTable = ((TableProxySetOracle)storageDesign.getTableProxySet()).getByName(exceptionsTo);
						if (exceptionsTable != null)
							colProxy.setNncExceptionsTable(exceptionsTable);
					}
				}
			}
		}

		boolean isDefault = ((Boolean)hm.get("IS DEFAULT"));
		if (isDefault) {
			String defval = (String)hm.get("DEFAULT");
			if (!"".equalsIgnoreCase(defval)) {
				// literals, expressions and known keywords are taken as they are, anything else must be numeric
				if (defval.startsWith("'")||defval.toUpperCase().startsWith("N'")||defval.toUpperCase().startsWith("Q'")||defval.toUpperCase().startsWith("NQ'") || defval.startsWith("\"")
					|| defval.equalsIgnoreCase("NULL") || defval.indexOf("(") > -1
					|| defval.equalsIgnoreCase("CURRENT_DATE")
					|| defval.equalsIgnoreCase("CURRENT_TIMESTAMP")
					|| defval.equalsIgnoreCase("DBTIMEZONE")
					|| defval.equalsIgnoreCase("LOCALTIMESTAMP")
					|| defval.equalsIgnoreCase("SESSIONTIMEZONE")
					|| defval.equalsIgnoreCase("SYSDATE")
					|| defval.equalsIgnoreCase("SYSTIMESTAMP")
					|| defval.equalsIgnoreCase("UID")
					|| defval.equalsIgnoreCase("USER"))
					column.setDefaultValue(defval);
				else {
					try {
						// Double.parseDouble also accepts forms like NaN and Infinity, so those
						// are stored as defaults too.
						Double.parseDouble(defval);
						column.setDefaultValue(defval);
					} catch (NumberFormatException nfe) {
						LOGGER.error("Bad default value for column " + column.getLongName());
					}
				}
			}
		}

		String refTabTok = (String)hm.get("REFERENCES");
		if (refTabTok != null ) {
			RefAtColNode refnode = new RefAtColNode();
			// Example: REFERENCES hr.dept gives referencedTable dept. The node is resolved later
			// in processRefAtColumn(), after all tables are created.
			if (refTabTok.indexOf('.') > 0)
				refTabTok = Token.getValAfterCharacter(refTabTok, '.');
			refnode.onDelete = (String)hm.get("ON DELETE");
			refnode.columnName = (String)hm.get("columnname");
			refnode.refColumn = (String)hm.get("REFERENCED_COLUMN");
			refnode.referencedTable = refTabTok;
			// additional processing for constraint name
			refnode.constraintName = (String)hm.get("CONSTRAINT_NAME");
			refAtColumnList.add(refnode);
		}

		// the column has a check constraint
		boolean hasCheck = ((Boolean)hm.get("HAS_CHECK_CONSTRAINT"));
		if (hasCheck) {
			String constraintName = (String)hm.get("CHECK_CONSTRAINT");
			String newName = (String)hm.get("CHECK");
			// A check is applied only when the condition text is present. The name may be empty,
			// and initCheckConstraint() then builds one.
			if (newName != null) {
				initCheckConstraint(newName, constraintName, column);
				// Initialize storage part for the defined column if any provided
				if (storageDesign!=null) {
					ColumnProxyOracle colProxy = (ColumnProxyOracle)storageDesign.getColumnProxySet().getProxy(column.getObjectID());
					if (colProxy != null) {
						if (hm.get("CHK_DEFERRABLE") != null)
							colProxy.setDeferrable(((Boolean)hm.get("CHK_DEFERRABLE")).booleanValue() ? "YES" : "NO");
						String chkInitially = (String)hm.get("CHK_INITIALLY");
						if (chkInitially != null)
							colProxy.setInitially(chkInitially);
						if (hm.get("CHK_DISABLE") != null)
							colProxy.setEnable(((Boolean)hm.get("CHK_DISABLE")).booleanValue() ? "NO" : "YES");
						if (hm.get("CHK_NOVALIDATE") != null)
							colProxy.setValidate(((Boolean)hm.get("CHK_NOVALIDATE")).booleanValue() ? "NO" : "YES");
						String exceptionsTo = (String)hm.get("CHK_EXCEPTIONS");
						if (exceptionsTo != null) {
							TableProxyOracle exceptionsTable = ((TableProxySetOracle)storageDesign.getTableProxySet()).getByName(exceptionsTo);
							if (exceptionsTable != null)
								colProxy.setExceptionsTable(exceptionsTable);
						}
					}
				}
			}
		}

		// Column has "with rowid" clause
		if (hm.get("WITH ROWID") != null) {
			// WITH ROWID is recorded on the column's storage proxy only.
			ColumnProxyOracle colProxy = (ColumnProxyOracle)storageDesign.getColumnProxySet().getProxy(column.getObjectID());
			if (colProxy != null)
				colProxy.setWithRowId("YES");
		}
	}

	/**
	 * Creates the primary key index for a table level primary key constraint
	 * and initializes the storage properties of the constraint.
	 */
	private void initPrimaryKey(Map hm)
	{
		// Setting primary key
		if (storageDesign != null) {
			// A null name keeps the index's default name. An empty name is replaced by a
			// naming-standard PK name built from the table name, the design part name and the
			// abbreviation, or the table name when there is no abbreviation.
			String constraintName = (String)hm.get("PKUK_CONSTRAINT_NAME");
			Index index = (Index)table.createIndex();
			if (constraintName != null) {
				if ("".equals(constraintName)) {
					NamingStandardRule rule = table.getDesign().getDLSettings().getNamingStandardRule();
					String tableName = table.getName();
					String tableAbbreviation = table.getAbbreviation();

					if (tableAbbreviation == null || "".equals(tableAbbreviation))
						tableAbbreviation = tableName;

					constraintName = ApplyNamingStandards.createPK_Name(tableName, rule, table.getDesignPart().getName(), tableAbbreviation);
				}
				index.setName(constraintName);
			}
			String valuesTo = (String)hm.get("VALUES");
			try {
				// VALUES holds the key column list, such as "id, ver". When a column is missing,
				// the index stays on the table without the PK flag, and failed marks the
				// statement.
				setColumnsForIndex(index, valuesTo, importLog);
				index.makePK();
				design.getRelationalDesign().stampModelObjectDDL(index);
			} catch (ObjectDoesNotExistException odne) {
				StringBuffer buf = new StringBuffer(odne.getMessage());
				buf.append(" in SHCreateTableOracle.SetPK");
				LOGGER.error(buf.toString());
				importLog.addError("Columns for primary key " + index.getName() + " don't exist.");
				failed = true;
			}
			if (index != null) {
				PKProxyOraclev9i pk = (PKProxyOraclev9i)storageDesign.getPKProxySet().getProxy(index.getObjectID());
				// Storage attributes are applied only when the map marks this as a named PK
				// constraint and the proxy exists.
				boolean isCons = ((Boolean)hm.get("IS_PK_CONSTRAINT"));
				if (isCons && pk != null) {
					if (hm.get("PKUK_DEFERRABLE") != null)
						pk.setDeferrable(((Boolean)hm.get("PKUK_DEFERRABLE")).booleanValue() ? "YES" : "NO");
					String pkInitially = (String)hm.get("PKUK_INITIALLY");
					if (pkInitially != null)
						pk.setInitially(pkInitially);
					if (hm.get("PKUK_DISABLE") != null)
						pk.setEnable(((Boolean)hm.get("PKUK_DISABLE")).booleanValue() ? "NO" : "YES");
					if (hm.get("PKUK_NOVALIDATE") != null)
						pk.setValidate(((Boolean)hm.get("PKUK_NOVALIDATE")).booleanValue() ? "NO" : "YES");
					String exceptionsTo = (String)hm.get("PKUK_EXCEPTIONS");
					if (exceptionsTo != null) {
						TableProxyOracle exceptionsTable = ((TableProxySetOracle)storageDesign.getTableProxySet()).getByName(exceptionsTo);
						if (exceptionsTable != null)
							pk.setExceptionsTable(exceptionsTable);
					}
					// if constraint uses index, set appropriate properties of pk object
					boolean usingIndex = ((Boolean)hm.get("USING INDEX"));
					// USING INDEX links the key to another index on exactly the same columns in
					// the same order. The PK's own index is excluded from the search.
					if (usingIndex) {
						pk.setUsingIndex("BY INDEX NAME");
						List colNames = new ArrayList();
						for (Iterator it = pk.getIndex().getElementsCollection().iterator(); it.hasNext();)
							colNames.add(((Column)it.next()).getName());
						Index ind = getIndexForColumnNames(table, colNames, pk.getIndex());
						if (ind != null)
							pk.setExistingIndex((IndexProxyOracle)storageDesign.getIndexProxySet().getProxy(ind.getObjectID()));
						// GLOBAL creates a partition list for the key. Each comma-separated
						// PARTITIONS entry, rejoined over bracketed commas, becomes one global
						// partition.
						if (hm.get("GLOBAL") != null && ((Boolean)hm.get("GLOBAL")).booleanValue()) {
							IndexGlobalPartitionsListOraclev9i globalPL = (IndexGlobalPartitionsListOraclev9i)storageDesign.getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
							design.getRelationalDesign().stampModelObjectDDL(globalPL);
							pk.setIndexGlobalPL(globalPL);
							globalPL.setIndex(pk);
							pk.setUsingIndex("GLOBAL PARTITIONED");
							String gpcol = globalPL.columnNamesToColumnIDs((String)hm.get("COLUMN_LIST"));
							globalPL.setGlobalPartColumns(gpcol);
							String partitions = (String)hm.get("PARTITIONS");
							StringTokenizer stPart = new StringTokenizer(partitions,",");
							while (stPart.hasMoreTokens()) {
								String temp2 = stPart.nextToken();
								if (Token.hasOpenBracket(temp2)) {
									while (Token.hasOpenBracket(temp2) && stPart.hasMoreTokens()) {
										temp2 = temp2 + "," + stPart.nextToken();
									}
								}
								IndexGlobalPartitionOraclev9i globalPart2 = (IndexGlobalPartitionOraclev9i)storageDesign.getIndexGlobalPartitionSet().createIndexGlobalPartition();
								design.getRelationalDesign().stampModelObjectDDL(globalPart2);
								// Example: "partition p1 values less than (100) tablespace ts1"
								// gives name p1, value list 100 and tablespace ts1.
								globalPart2.setName(Token.getQuotedNameAfterToken(temp2, "PARTITION").trim());
								globalPart2.setIndexGlobalPartList(globalPL);
								globalPart2.setValueList((Token.getValBetweenBrackets(temp2,1)).trim());

								if (Token.hasToken(temp2, "TABLESPACE")) {
									String tempTblSpace = Token.getQuotedNameAfterToken(temp2, "TABLESPACE");
									TableSpaceOraclev9i tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(tempTblSpace);
									if (tspace == null && !"SYSTEM".equalsIgnoreCase(tempTblSpace)) {
										tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().createTableSpace();
										tspace.setName(tempTblSpace);
										design.getRelationalDesign().stampModelObjectDDL(tspace);
									}
									if (tspace != null)
										globalPart2.setTableSpace(tspace);

								}
								if (Token.hasToken(temp2, "NOLOGGING"))
									globalPart2.setLogging("NO");
								else if (Token.hasToken(temp2, "LOGGING"))
									globalPart2.setLogging("YES");
								else
									globalPart2.setLogging("");
							}

						} else {
							if (hm.get("LOCAL") != null && ((Boolean)hm.get("LOCAL")).booleanValue())
								pk.setUsingIndex("LOCAL PARTITIONED");
						}
						SegmentOraclev9i seg = (SegmentOraclev9i)storageDesign.getSegmentSet().createSegment();
						design.getRelationalDesign().stampModelObjectDDL(seg);
						// Empty map values are skipped. A null value reaches parseInt or
						// parseLong, throws NumberFormatException and is ignored the same way.
						// Unlike the statement-level helpers, none of these adds a warning.
						String str1 = (String)hm.get("PCTFREE");
						if (!"".equalsIgnoreCase(str1)) {
							try {
								seg.setPCTFree(Integer.parseInt(str1));
							} catch (NumberFormatException nfe) {
								// value is ignored
							}
						}
						str1 = (String)hm.get("INITRANS");
						if (!"".equalsIgnoreCase(str1)) {
							try {
								seg.setInitrans(Integer.parseInt(str1));
							} catch (NumberFormatException nfe) {
								// value is ignored
							}
						}
						str1=(String)hm.get("MAXTRANS");
						if (!"".equalsIgnoreCase(str1)) {
							try {
								seg.setMaxTrans(Integer.parseInt(str1));
							} catch (NumberFormatException nfe) {
								// value is ignored
							}
						}
						boolean storageSpec = false;
						if (hm.get("STORAGE") != null)
							storageSpec = ((Boolean)hm.get("STORAGE")).booleanValue();
						if (storageSpec) {
							str1 = (String)hm.get("INITIAL");
							if (!"".equalsIgnoreCase(str1)) {
								try {
									seg.setSCInitialExtent(Long.parseLong(str1));
								} catch (NumberFormatException nfe) {
									// value is ignored
								}
							}
							str1 = (String)hm.get("NEXT");
							if (!"".equalsIgnoreCase(str1)) {
								try {
									seg.setSCNextExtent(Long.parseLong(str1));
								} catch (NumberFormatException nfe) {
									// value is ignored
								}
							}
							str1 = (String)hm.get("PCTINCREASE");
							if (!"".equalsIgnoreCase(str1)) {
								try {
									seg.setSCPctIncrease(Integer.parseInt(str1));
								} catch (NumberFormatException nfe) {
									// value is ignored
								}
							}
							str1 = (String)hm.get("MINEXTENTS");
							if (!"".equalsIgnoreCase(str1)) {
								try {
									seg.setSCMinExtents(Integer.parseInt(str1));
								} catch (NumberFormatException nfe) {
									// value is ignored
								}
							}
							str1 = (String)hm.get("MAXEXTENTS");
							// MAXEXTENTS is kept as text, so a word such as UNLIMITED passes
							// through.
							if (!"".equalsIgnoreCase(str1))
								seg.setSCMaxExtents(str1);
							str1 = (String)hm.get("FREELISTS");
							if (!"".equalsIgnoreCase(str1)) {
								try {
									seg.setSCFreeLists(Integer.parseInt(str1));
								} catch (NumberFormatException nfe) {
									// value is ignored
								}
							}
							str1=(String)hm.get("GROUPS");
							if (!"".equalsIgnoreCase(str1)) {
								try {
									seg.setSCFreelistGroups(Integer.parseInt(str1));
								} catch (NumberFormatException nfe) {
									// value is ignored
								}
							}
							str1 = (String)hm.get("BUFFER_POOL");
							if (!"".equalsIgnoreCase(str1))
								seg.setSCBufferPool(str1);
						}
						str1 = (String)hm.get("TABLESPACE");
						if (str1 != null && !str1.equals("")) {
							TableSpaceOraclev9i tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(str1);
							if (tspace == null && !"SYSTEM".equalsIgnoreCase(str1)) {
								tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().createTableSpace();
								tspace.setName(str1);
								design.getRelationalDesign().stampModelObjectDDL(tspace);
							}
							if (tspace != null)
								pk.setTableSpace(tspace);
						}
						// Missing LOGGING becomes the empty string, which clears any previous
						// value.
						str1 = (String)hm.get("LOGGING");
						if (str1 == null)
							str1 = "";
						pk.setLogging(str1);
						// pk refers to the segment returned by findEqual(seg), not necessarily seg
						// itself.
						pk.setIndexSegment(storageDesign.getSegmentSet().findEqual(seg));

					}
				}
			}
		}
	}

	/**
	 * Creates the unique key index for a table level unique constraint
	 * and initializes the storage properties of the constraint.
	 */
	private void initUniqueKey(Map hm)
	{
		if (storageDesign != null) {
			// Unlike the primary key, an empty name is kept as it is and no naming standard is
			// applied.
			String constraintName = (String)hm.get("PKUK_CONSTRAINT_NAME");
			Index index = (Index)table.createIndex();
			if (constraintName != null)
				index.setName(constraintName);
			String valuesTo = (String)hm.get("VALUES");
			try {
				// On a missing column, the index stays on the table without the unique constraint
				// state, and failed marks the statement.
				setColumnsForIndex(index, valuesTo, importLog);
				index.setIndexState("Unique Constraint");
				design.getRelationalDesign().stampModelObjectDDL(index);
			} catch (ObjectDoesNotExistException odne) {
				StringBuffer buf = new StringBuffer(odne.getMessage());
				buf.append(" in SHCreateTableOracle.SetUnique");
				LOGGER.error(buf.toString());
				importLog.addError("Columns for unique key " + index.getName() + " don't exist.");
				failed = true;
			}

			if (index != null) {
				UniqueOraclev9i unique = (UniqueOraclev9i)storageDesign.getUniqueSet().getProxy(index.getObjectID());
				// No IS_PK_CONSTRAINT-style gate applies here; storage attributes are set whenever
				// the unique proxy exists.
				if (unique != null) {
					if (hm.get("PKUK_DEFERRABLE") != null)
							unique.setDeferrable(((Boolean)hm.get("PKUK_DEFERRABLE")).booleanValue() ? "YES" : "NO");
					String pkInitially = (String)hm.get("PKUK_INITIALLY");
					if (pkInitially != null)
						unique.setInitially(pkInitially);
					if (hm.get("PKUK_DISABLE") != null)
						unique.setEnable(((Boolean)hm.get("PKUK_DISABLE")).booleanValue() ? "NO" : "YES");
					if (hm.get("PKUK_NOVALIDATE") != null)
						unique.setValidate(((Boolean)hm.get("PKUK_NOVALIDATE")).booleanValue() ? "NO" : "YES");
					String exceptionsTo = (String)hm.get("PKUK_EXCEPTIONS");
					if (exceptionsTo != null) {
						TableProxyOracle exceptionsTable = ((TableProxySetOracle)storageDesign.getTableProxySet()).getByName(exceptionsTo);
						if (exceptionsTable != null)
							unique.setExceptionsTable(exceptionsTable);
					}
					// if constraint uses index, set appropriate properties of unique object
					if (((Boolean)hm.get("USING INDEX"))) {
						unique.setUsingIndex("BY INDEX NAME");
						List colNames = new ArrayList();
						for (Iterator it = unique.getIndex().getElementsCollection().iterator(); it.hasNext();)
							colNames.add(((Column)it.next()).getName());
						// Searches the table's other indexes for the same columns in the same
						// order, skipping the unique key's own index.
						Index ind = getIndexForColumnNames(table, colNames, unique.getIndex());
						if (ind != null)
							unique.setExistingIndex((IndexProxyOracle)storageDesign.getIndexProxySet().getProxy(ind.getObjectID()));
						// Same global partition parsing as for primary keys, but attached with
						// setUsingIndexGlobalPL.
						if (hm.get("GLOBAL") != null && ((Boolean)hm.get("GLOBAL"))) {
							IndexGlobalPartitionsListOraclev9i globalPL = (IndexGlobalPartitionsListOraclev9i)storageDesign.getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
							design.getRelationalDesign().stampModelObjectDDL(globalPL);
							unique.setUsingIndexGlobalPL(globalPL);
							globalPL.setIndex(unique);
							unique.setUsingIndex("GLOBAL PARTITIONED");
							String gpcol = globalPL.columnNamesToColumnIDs((String)hm.get("COLUMN_LIST"));
							globalPL.setGlobalPartColumns(gpcol);
							String partitions = (String)hm.get("PARTITIONS");
							StringTokenizer stPart = new StringTokenizer(partitions,",");
							while (stPart.hasMoreTokens()) {
								String temp2 = stPart.nextToken();
								if (Token.hasOpenBracket(temp2)) {
									while (Token.hasOpenBracket(temp2) && stPart.hasMoreTokens())
										temp2 = temp2 + "," + stPart.nextToken();
								}
								IndexGlobalPartitionOraclev9i globalPart2 = (IndexGlobalPartitionOraclev9i)storageDesign.getIndexGlobalPartitionSet().createIndexGlobalPartition();
								design.getRelationalDesign().stampModelObjectDDL(globalPart2);
								globalPart2.setName(Token.getQuotedNameAfterToken(temp2,"PARTITION").trim());
								globalPart2.setIndexGlobalPartList(globalPL);
								globalPart2.setValueList((Token.getValBetweenBrackets(temp2, 1)).trim());

								if (Token.hasToken(temp2, "TABLESPACE")) {
									String tempTblSpace = Token.getQuotedNameAfterToken(temp2, "TABLESPACE");
									TableSpaceOraclev9i tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(tempTblSpace);
									if (tspace == null && !"SYSTEM".equalsIgnoreCase(tempTblSpace)) {
										tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().createTableSpace();
										tspace.setName(tempTblSpace);
										design.getRelationalDesign().stampModelObjectDDL(tspace);
									}
									if (tspace != null)
										globalPart2.setTableSpace(tspace);
								}

								if (Token.hasToken(temp2, "NOLOGGING"))
									globalPart2.setLogging("NO");
								else if (Token.hasToken(temp2, "LOGGING"))
									globalPart2.setLogging("YES");
								else
									globalPart2.setLogging("");
							}
						} else if (hm.get("LOCAL") != null && ((Boolean)hm.get("LOCAL")))
							unique.setUsingIndex("LOCAL PARTITIONED");
						SegmentOraclev9i seg = (SegmentOraclev9i)storageDesign.getSegmentSet().createSegment();
						design.getRelationalDesign().stampModelObjectDDL(seg);
						// Same rule as for primary keys: empty values are skipped, and unparsable
						// or null numbers are silently ignored.
						String str = (String)hm.get("PCTFREE");
						if (!"".equalsIgnoreCase(str)) {
							try {
								seg.setPCTFree(Integer.parseInt(str));
							} catch (NumberFormatException nfe) {
								// value is ignored
							}
						}
						str = (String)hm.get("INITRANS");
						if (!"".equalsIgnoreCase(str)) {
							try {
								seg.setInitrans(Integer.parseInt(str));
							} catch (NumberFormatException nfe) {
								// value is ignored
							}
						}
						str=(String)hm.get("MAXTRANS");
						if (!"".equalsIgnoreCase(str)) {
							try {
								seg.setMaxTrans(Integer.parseInt(str));
							} catch (NumberFormatException nfe) {
								// value is ignored
							}
						}
						if (hm.get("STORAGE")!=null && ((Boolean)hm.get("STORAGE")).booleanValue()) {
							str = (String)hm.get("INITIAL");
							if (!"".equalsIgnoreCase(str)) {
								try {
									seg.setSCInitialExtent(Long.parseLong(str));
								} catch (NumberFormatException nfe) {
									// value is ignored
								}
							}
							str = (String)hm.get("NEXT");
							if (!"".equalsIgnoreCase(str)) {
								try {
									seg.setSCNextExtent(Long.parseLong(str));
								} catch (NumberFormatException nfe) {
									// value is ignored
								}
							}
							str = (String)hm.get("PCTINCREASE");
							if (!"".equalsIgnoreCase(str)) {
								try {
									seg.setSCPctIncrease(Integer.parseInt(str));
								} catch (NumberFormatException nfe) {
									// value is ignored
								}
							}
							str = (String)hm.get("MINEXTENTS");
							if (!"".equalsIgnoreCase(str)) {
								try {
									seg.setSCMinExtents(Integer.parseInt(str));
								} catch (NumberFormatException nfe) {
									// value is ignored
								}
							}
							str = (String)hm.get("MAXEXTENTS");
							if (!"".equalsIgnoreCase(str))
								seg.setSCMaxExtents(str);
							str = (String)hm.get("FREELISTS");
							if (!"".equalsIgnoreCase(str)) {
								try {
									seg.setSCFreeLists(Integer.parseInt(str));
								} catch (NumberFormatException nfe) {
									// value is ignored
								}
							}
							str = (String)hm.get("GROUPS");
							if (!"".equalsIgnoreCase(str)) {
								try {
									seg.setSCFreelistGroups(Integer.parseInt(str));
								} catch (NumberFormatException nfe) {
									// value is ignored
								}
							}
							str=(String)hm.get("BUFFER_POOL");
							if (!"".equalsIgnoreCase(str))
								seg.setSCBufferPool(str);
						}
						str = (String)hm.get("TABLESPACE");
						if (str != null && !str.equals("")) {
							TableSpaceOraclev9i tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(str);
							if (tspace == null && !"SYSTEM".equalsIgnoreCase(str)) {
								tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().createTableSpace();
								tspace.setName(str);
								design.getRelationalDesign().stampModelObjectDDL(tspace);
							}
							if (tspace != null)
								unique.setTableSpace(tspace);
						}
						str = (String)hm.get("LOGGING");
						if (str == null)
							str = "";
						unique.setLogging(str);
						// The unique proxy points at the segment returned by findEqual(seg).
						unique.setIndexSegment(storageDesign.getSegmentSet().findEqual(seg));
					}
				}
			}
		}
	}

	private void initCheckConstraint(String cnstName, String constraintName, Column col)
	{
		// The condition text is stored under the v9i RDBMS type. The check object is attached to
		// the column rather than the table.
		CheckConstraint cc = new CheckConstraint();
		cc.add(StorageDesignOraclev9i.RDBMS_TYPE, cnstName);
		if ("".equalsIgnoreCase(constraintName) || constraintName == null) {
			// Example: column STATUS without a constraint name gives check name STATUS_CHCK. Names
			// over 25 characters are cut to 25 first, and the column's constraint name is set to
			// empty.
			String colName = col.getName();
			if (colName.length() > 25)
				colName = colName.substring(0, 25);

			cc.setName(colName + "_CHCK");
			col.setConstraintName("");
		} else {
			cc.setName(constraintName);
			col.setConstraintName(constraintName);
		}
		cc.setDesign(design);
		// Domain constraints are turned off so the column's own check is used.
		col.setUseDomainConstraints(false);
		col.setCheck(cc);
	}

	public Table getTable()
	{
		// Returns the table of the last parsed statement, or the table taken from the proxy passed
		// to initPartitionsForSnapshotTable().
		return table;
	}


	private String getNumberOnly(String value) {
		// Example: "64K" gives "64" and "2M" gives "2048". K is stripped and M is multiplied by
		// 1024, so both suffixed forms come out as a count of K units. Other values, including
		// plain numbers, pass through unchanged.
		if (value.toUpperCase().endsWith("K"))
			value = value.substring(0, value.length() - 1);
		else if (value.toUpperCase().endsWith("M")) {
			value = value.substring(0, value.length() - 1).trim();
			try {
				value = String.valueOf(Integer.parseInt(value) * 1024);
			} catch (NumberFormatException e) {
				// The unscaled text is returned after the M is removed, so the caller's own parse
				// then fails and warns.
				LOGGER.error("SHCreateTableOracle9i.getNumberOnly - Unable to parse value: " + value, e);
			}
		}
		return value;
	}

	private Domain getCorrespondingDomain(String name){
		Domain foundDomain = null;
		// Linear case-insensitive scan of the design's domains; the first match is returned, or
		// null.
		Iterator it = design.getDomainSet().iterator();

		while (it.hasNext()) {
			Domain currentDomain= (Domain)it.next();
			if (currentDomain.getName().equalsIgnoreCase(name)) {
				foundDomain = currentDomain;
				break;
			}
		}
		return foundDomain;
	}

	private void initTemporary() {
		// Only CREATE GLOBAL TEMPORARY marks the table as temporary. A plain table leaves the
		// proxy default.
		if ("GLOBAL".equalsIgnoreCase(Token.getTokenAfter(statement, "CREATE")))
			tableProxy.setTemporary("YES");
	}

	private void initOnCommit() {
		// ON COMMIT DELETE ROWS sets preserve rows to NO. ON COMMIT PRESERVE ROWS leaves the
		// default.
		if (Token.hasToken(outSideBrackets, "COMMIT") && Token.getTokenAfter(outSideBrackets,"COMMIT").trim().equalsIgnoreCase("DELETE"))
			tableProxy.setTempPreserveRows("NO");
	}

	private void initCluster() {
		// Example: CLUSTER hr.c1 (dept_id) looks up c1, taking the part after the last dot. The
		// cluster must already exist; unknown clusters are ignored without a log.
		String clusterName = Token.getQuotedNameAfterToken(outSideBrackets, "CLUSTER");
		if (clusterName.indexOf('.') > -1)
			clusterName = clusterName.substring(clusterName.lastIndexOf('.') + 1);
		ClusterOraclev9i cluster = (ClusterOraclev9i)storageDesign.getClusterSet().getByName(clusterName);
		if (cluster != null) {
			tableProxy.setCluster(cluster);
			// Cluster key columns are read from the first bracket after the cluster name and
			// matched to column proxies; unknown names are skipped.
			String columns = Token.getValBetweenBrackets(Token.getStringAfter(outSideBrackets, "CLUSTER"), 1);
			StringTokenizer st = new StringTokenizer(columns,",");
			while (st.hasMoreTokens()) {
				String colName = Token.getFirstName(st.nextToken(), '"', '"');
				ColumnProxy cp = tableProxy.getColumnProxyByName(colName);
				if (cp != null)
					tableProxy.setClusterColumns(cp.getObjectID());
			}
		}
	}

	private void initIndexOrganizedTable() {
		// Example: "ORGANIZATION INDEX pctthreshold 20 including name overflow tablespace ov"
		// gives iotStr "pctthreshold 20 including name" and overflow "tablespace ov".
		// cutFirstToken removes the INDEX word.
		String iotStr = Token.cutFirstToken(Token.getStringAfter(outSideBrackets, "ORGANIZATION"));
		String overflow = "";
		if (Token.hasToken(iotStr, "OVERFLOW")) {
			overflow = Token.getStringAfterToken(iotStr, "OVERFLOW");
			iotStr = Token.getStringBeforeToken(iotStr, "OVERFLOW");
		}
		// The index part's segment and logging go on the table proxy. The overflow part is handled
		// separately, so its attributes cannot mix in.
		initSegment(iotStr);
		if (Token.hasToken(iotStr, "PCTTHRESHOLD")) {
			String tmpStr = Token.getTokenAfter(iotStr, "PCTTHRESHOLD");
			try {
				int pctThresh = Integer.parseInt(tmpStr);
				tableProxy.setIotPctThreshold(pctThresh);
			} catch (NumberFormatException nfe) {
				importLog.addWarning("Wrong PCTTHRESHOLD format in statement " + statement);
				LOGGER.error("Wrong syntax near " + iotStr, nfe);
			}
		}
		if (Token.hasToken(iotStr, "COMPRESS")) {
			// A bare COMPRESS followed by a non-number logs a warning and leaves the compression
			// count unset.
			String tmpStr = Token.getTokenAfter(iotStr, "COMPRESS");
			try {
				int iotCompress = Integer.parseInt(tmpStr);
				tableProxy.setIotCompress(iotCompress);
			} catch (NumberFormatException nfe) {
				importLog.addWarning("Wrong COMPRESS format in statement " + statement);
				LOGGER.error("Wrong syntax near " + iotStr, nfe);
			}
		}
		if (Token.hasString(iotStr.toUpperCase(), "MAPPING TABLE"))
			tableProxy.setIOTMappingTable("YES");
		if (Token.hasToken(iotStr, "INCLUDING")) {
			// The INCLUDING column must have a proxy; otherwise the setting is dropped.
			String colName = Token.getQuotedNameAfterToken(iotStr, "INCLUDING");
			ColumnProxyOraclev9i cp = (ColumnProxyOraclev9i)tableProxy.getColumnProxyByName(colName);
			if (cp != null)
				tableProxy.setIotIncluding(cp);
		}
		if (Token.hasToken(iotStr, "TABLESPACE")) {
			String tablespace = Token.getQuotedNameAfterToken(iotStr, "TABLESPACE");
			TableSpaceOraclev9i tableSpace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(tablespace);
			if (tableSpace == null && !"SYSTEM".equalsIgnoreCase(tablespace)) {
				tableSpace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().createTableSpace();
				tableSpace.setName(tablespace);
				design.getRelationalDesign().stampModelObjectDDL(tableSpace);
			}
			if (tableSpace != null)
				tableProxy.setTableSpace(tableSpace);
		}
		if (!overflow.equals(""))
			initOverflowSegment(overflow);
	}

	private void initOverflowSegment(String overflowStr) {
		// An overflow segment is created only when at least one of the five attribute keywords
		// appears. The overflow tablespace is not read here.
		if (Token.hasToken(overflowStr, "PCTFREE") || Token.hasToken(overflowStr, "PCTUSED") ||
					Token.hasToken(overflowStr, "INITRANS") || Token.hasToken(overflowStr, "MAXTRANS") ||
					Token.hasToken(overflowStr, "STORAGE")) {
			SegmentOraclev9i segment = (SegmentOraclev9i)storageDesign.getSegmentSet().createSegment();
			if (segment != null) {
				initPctFree(overflowStr, segment);
				initPctUsed(overflowStr, segment);
				initInitrans(overflowStr, segment);
				initMaxtrans(overflowStr, segment);
				initStorage(overflowStr, segment);
				design.getRelationalDesign().stampModelObjectDDL(segment);
				SegmentOracle equalSegment = storageDesign.getSegmentSet().findEqual(segment);
				tableProxy.setIotOverflowSegment(equalSegment);
			}
		}
	}

	private void initTableSpace() {
		// Same find-or-create rule for tablespaces as elsewhere; SYSTEM is never created.
		if (Token.hasToken(outSideBrackets, "TABLESPACE")) {
			String tablespace = Token.getQuotedNameAfterToken(outSideBrackets, "TABLESPACE");
			TableSpaceOraclev9i tableSpace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(tablespace);
			if (tableSpace == null && !"SYSTEM".equalsIgnoreCase(tablespace)) {
				tableSpace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().createTableSpace();
				tableSpace.setName(tablespace);
				design.getRelationalDesign().stampModelObjectDDL(tableSpace);
			}
			if (tableSpace != null)
				tableProxy.setTableSpace(tableSpace);
		}
	}

	private void initCompression() {
		// Any COMPRESS token in the trimmed outside text turns compression on; no degree is read.
		if (Token.hasToken(outSideBrackets, "COMPRESS"))
			tableProxy.setDataSegmentCompression("YES");
	}

	private void initSegment(String segmentStr) {
		// A segment object is created only when one of the five attribute keywords appears, so
		// tables without them get no segment.
		if (Token.hasToken(segmentStr, "PCTFREE") || Token.hasToken(segmentStr, "PCTUSED") ||
					Token.hasToken(segmentStr, "INITRANS") || Token.hasToken(segmentStr, "MAXTRANS") ||
					Token.hasToken(segmentStr, "STORAGE")) {
			SegmentOraclev9i segment = (SegmentOraclev9i)storageDesign.getSegmentSet().createSegment();
			if (segment != null) {
				initPctFree(segmentStr, segment);
				initPctUsed(segmentStr, segment);
				initInitrans(segmentStr, segment);
				initMaxtrans(segmentStr, segment);
				initStorage(segmentStr, segment);
				design.getRelationalDesign().stampModelObjectDDL(segment);
				SegmentOracle equalSegment = storageDesign.getSegmentSet().findEqual(segment);
				tableProxy.setSegment(equalSegment);
			}
		}
		// Runs even without segment keywords, so the table logging is always set, to an empty
		// string when neither keyword appears.
		initLogging(segmentStr);
	}

	private void initPctFree(String segment, SegmentOraclev9i tempSegment) {
		// No hasToken guard here: when PCTFREE is absent the token is expected to be empty, and
		// the empty check skips it.
		String tempval = Token.getTokenAfter(segment, "PCTFREE").trim();
		try {
			if (!"".equals(tempval))
				tempSegment.setPCTFree(Integer.parseInt(tempval));
		} catch (NumberFormatException nfe) {
			importLog.addWarning("Wrong PCTFREE format in statement " + statement);
			LOGGER.error("wrong format in SHCreateTableOracle.initPctFree : " + nfe.getMessage());
		}
	}

	private void initPctUsed(String segment, SegmentOraclev9i tempSegment) {
		if (Token.hasToken(segment, "PCTUSED")) {
			String tempval = Token.getTokenAfter(segment, "PCTUSED").trim();
			try {
				tempSegment.setPCTUsed(Integer.parseInt(tempval));
			} catch (NumberFormatException nfe) {
				importLog.addWarning("Wrong PCTUSED format in statement " + statement);
				LOGGER.error("wrong format in SHCreateTableOracle.initPctUsed : " + nfe.getMessage());
			}
		}
	}

	private void initInitrans(String segment, SegmentOraclev9i tempSegment) {
		if (Token.hasToken(segment, "INITRANS")) {
			String tempval = Token.getTokenAfter(segment, "INITRANS").trim();
			try {
				tempSegment.setInitrans(Integer.parseInt(tempval));
			} catch (NumberFormatException nfe) {
				importLog.addWarning("Wrong INITRANS format in statement " + statement);
				LOGGER.error("wrong format in SHCreateTableOracle.initInitrans : " + nfe.getMessage());
			}
		}
	}

	private void initMaxtrans(String segment, SegmentOraclev9i tempSegment) {
		if (Token.hasToken(segment, "MAXTRANS")) {
			String tempval = Token.getTokenAfter(segment, "MAXTRANS").trim();
			try {
				tempSegment.setMaxTrans(Integer.parseInt(tempval));
			} catch (NumberFormatException nfe) {
				importLog.addWarning("Wrong MAXTRANS format in statement " + statement);
				LOGGER.error("wrong format in SHCreateTableOracle.initMaxtrans : " + nfe.getMessage());
			}
		}
	}

	private void initStorage(String statementStr, SegmentOraclev9i segment) {
		if (Token.hasToken(statementStr, "STORAGE")) {
			String temp = Token.getStringAfter(statementStr, "STORAGE");
			String temp1 = Token.getFirstToken(temp);
			// The first token after STORAGE must be '('. That also rules out STORAGE IN ROW, whose
			// next token is IN.
			if (temp1.equalsIgnoreCase("(")) {
				String storageStr = Token.getValBetweenBrackets(temp, 1).trim();
				// Segment target only, so every value goes to the segment.
				initInitial(storageStr, segment, null, null);
				initNext(storageStr, segment, null, null);
				initPCtIncrease(storageStr, segment, null, null);
				initMinExtents(storageStr, segment, null, null);
				initMaxExtents(storageStr, segment, null, null);
				initFreeLists(storageStr, segment, null, null);
				initFreeListGroups(storageStr, segment, null, null);
				initSegBufferPool(storageStr, segment, null, null);
			}
		}
	}

	// the value is set on the first non-null target of seg, lobSeg and column
	private void initInitial(String statementStr, SegmentOraclev9i seg, LobStorageOraclev9i lobSeg, ColumnProxyOraclev9i column) {
		if (Token.hasToken(statementStr, "INITIAL")) {
			// Example: "INITIAL 1M" gives 1024 after getNumberOnly(). A value that is still
			// non-numeric logs a warning.
			String tempval = getNumberOnly(Token.getTokenAfter(statementStr, "INITIAL").trim());
			try {
				long val = Long.parseLong(tempval);
				if (seg != null)
					seg.setSCInitialExtent(val);
				else if (lobSeg != null)
					lobSeg.setSCInitialExtent(val);
				else if (column != null)
					column.setSCInitialExtent(val);
			} catch (NumberFormatException nfe) {
				importLog.addWarning("Wrong INITIAL format in statement " + statement);
				LOGGER.error("wrong format in SHCreateTableOracle.initInitial : " + nfe.getMessage());
			}
		}
	}

	private void initNext(String statementStr, SegmentOraclev9i seg, LobStorageOraclev9i lobSeg, ColumnProxyOraclev9i column) {
		if (Token.hasToken(statementStr, "NEXT")) {
			// Uses getNumberOnly() like INITIAL, so K and M suffixes are accepted.
			String tempval = getNumberOnly(Token.getTokenAfter(statementStr, "NEXT").trim());
			try {
				long val = Long.parseLong(tempval);
				if (seg != null)
					seg.setSCNextExtent(val);
				else if (lobSeg != null)
					lobSeg.setSCNextExtent(val);
				else if (column != null)
					column.setSCNextExtent(val);
			} catch (NumberFormatException nfe) {
				importLog.addWarning("Wrong NEXT format in statement " + statement);
				LOGGER.error("wrong format in SHCreateTableOracle.initNext : " + nfe.getMessage());
			}
		}
	}

	private void initPCtIncrease(String statementStr, SegmentOraclev9i seg, LobStorageOraclev9i lobSeg, ColumnProxyOraclev9i column) {
		if (Token.hasToken(statementStr, "PCTINCREASE")) {
			// Suffix handling applies here too, though PCTINCREASE is a percentage.
			String tempval = getNumberOnly(Token.getTokenAfter(statementStr, "PCTINCREASE").trim());
			try {
				int val = Integer.parseInt(tempval);
				if (seg != null)
					seg.setSCPctIncrease(val);
				else if (lobSeg != null)
					lobSeg.setSCPctIncrease(val);
				else if (column != null)
					column.setSCPctIncrease(val);
			} catch (NumberFormatException nfe) {
				importLog.addWarning("Wrong PCTINCREASE format in statement " + statement);
				LOGGER.error("wrong format in SHCreateTableOracle.initPCtIncrease : " + nfe.getMessage());
			}
		}
	}

	private void initMinExtents(String statementStr, SegmentOraclev9i seg, LobStorageOraclev9i lobSeg, ColumnProxyOraclev9i column) {
		if (Token.hasToken(statementStr, "MINEXTENTS")) {
			String tempval = getNumberOnly(Token.getTokenAfter(statementStr, "MINEXTENTS").trim());
			try {
				int val = Integer.parseInt(tempval);
				if (seg != null)
					seg.setSCMinExtents(val);
				else if (lobSeg != null)
					lobSeg.setSCMinExtents(val);
				else if (column != null)
					column.setSCMinExtents(val);
			} catch (NumberFormatException nfe) {
				importLog.addWarning("Wrong MINEXTENTS format in statement " + statement);
				LOGGER.error("wrong format in SHCreateTableOracle.initMinExtents : " + nfe.getMessage());
			}
		}
	}

	private void initMaxExtents(String statementStr, SegmentOraclev9i seg, LobStorageOraclev9i lobSeg, ColumnProxyOraclev9i column) {
		if (Token.hasToken(statementStr, "MAXEXTENTS")) {
			// Kept as text, so UNLIMITED passes through. A K or M suffix is still converted by
			// getNumberOnly().
			String tempval = getNumberOnly(Token.getTokenAfter(statementStr, "MAXEXTENTS").trim());
			if (seg != null)
				seg.setSCMaxExtents(tempval);
			else if (lobSeg != null)
				lobSeg.setSCMaxExtents(tempval);
			else if (column != null)
				column.setSCMaxExtents(tempval);
		}
	}

	private void initFreeLists(String statementStr, SegmentOraclev9i seg, LobStorageOraclev9i lobSeg, ColumnProxyOraclev9i column) {
		if (Token.hasToken(statementStr, "FREELISTS")) {
			String tempval = getNumberOnly(Token.getTokenAfter(statementStr, "FREELISTS").trim());
			try {
				int val = Integer.parseInt(tempval);
				if (seg != null)
					seg.setSCFreeLists(val);
				else if (lobSeg != null)
					lobSeg.setSCFreeLists(val);
				else if (column != null)
					column.setSCFreeLists(val);
			} catch (NumberFormatException nfe) {
				importLog.addWarning("Wrong FREELISTS format in statement " + statement);
				LOGGER.error("wrong format in SHCreateTableOracle.initFreeLists : " + nfe.getMessage());
			}
		}
	}

	private void initFreeListGroups(String statementStr, SegmentOraclev9i seg, LobStorageOraclev9i lobSeg, ColumnProxyOraclev9i column) {
		// Matches the GROUPS word of a FREELIST GROUPS clause.
		if (Token.hasToken(statementStr, "GROUPS")) {
			String tempval = getNumberOnly(Token.getTokenAfter(statementStr, "GROUPS").trim());
			try {
				int val = Integer.parseInt(tempval);
				if (seg != null)
					seg.setSCFreelistGroups(val);
				else if (lobSeg != null)
					lobSeg.setSCFreelistGroups(val);
				else if (column != null)
					column.setSCFreelistGroups(val);
			} catch (NumberFormatException nfe) {
				importLog.addWarning("Wrong GROUPS format in statement " + statement);
				LOGGER.error("wrong format in SHCreateTableOracle.initFreeListGroups : " + nfe.getMessage());
			}
		}
	}

	private void initSegBufferPool(String statementStr, SegmentOraclev9i seg, LobStorageOraclev9i lobSeg, ColumnProxyOraclev9i column) {
		if (Token.hasToken(statementStr, "BUFFER_POOL")) {
			// The buffer pool name is stored as read, quotes handled by getQuotedNameAfterToken().
			String tempval = Token.getQuotedNameAfterToken(statementStr, "BUFFER_POOL");
			if (seg != null)
				seg.setSCBufferPool(tempval);
			else if (lobSeg != null)
				lobSeg.setSCBufferPool(tempval);
			else if (column != null)
				column.setSCBufferPool(tempval);
		}
	}

	private void initLogging(String segmentStr) {
		// With neither keyword, the table logging is reset to the empty string.
		if (Token.hasToken(segmentStr, "NOLOGGING"))
			tableProxy.setLogging("NO");
		else if (Token.hasToken(segmentStr, "LOGGING"))
			tableProxy.setLogging("YES");
		else
			tableProxy.setLogging("");
	}

	private void initCache() {
		// Any CACHE token in the trimmed text enables caching; NOCACHE is not tested.
		if (Token.hasToken(outSideBrackets, "CACHE"))
			tableProxy.setCache("YES");
	}

	private void initMonitoring() {
		if (Token.hasToken(outSideBrackets, "MONITORING"))
			tableProxy.setMonitoring("YES");
	}

	private void initRowMovement() {
		// Stores the word before the phrase upper-cased, for example ENABLE from "enable row
		// movement".
		if (Token.hasString(outSideBrackets.toUpperCase(), "ROW MOVEMENT")) {
			String temp = Token.getTokenBefore(outSideBrackets, "ROW MOVEMENT");
			tableProxy.setParttitionedRowMovement(temp.toUpperCase());
		}
	}

	private void initParallel() {
		if (Token.hasToken(outSideBrackets, "PARALLEL")) {
			tableProxy.setParallel("YES");
			// Example: "PARALLEL 4" sets degree 4. "PARALLEL (DEGREE 4)" only marks the table
			// parallel, because "(" is not an integer and the exception is ignored.
			String temp = Token.getTokenAfter(outSideBrackets, "PARALLEL").trim();
			try {
				Integer.parseInt(temp);
				tableProxy.setDegree(temp);
			} catch (NumberFormatException nfe) {}
		}
	}

	private void initRowDependency() {
		if (Token.hasToken(outSideBrackets, "ROWDEPENDENCIES"))
			tableProxy.setRowDependency("YES");
	}

	public void initPartitionsForSnapshotTable(String newOutsideBrackets, TableProxyOraclev9i tableProxy) {
		// Entry point for reusing the partition parser on another proxy. It overwrites
		// outSideBrackets, tableProxy, table and storageDesign, so it must not run in the middle
		// of a parseTable call.
		if (tableProxy != null) {
			outSideBrackets = newOutsideBrackets;
			this.tableProxy = tableProxy;
			table = (Table)tableProxy.getObject();
			storageDesign = (StorageDesignOraclev9i)tableProxy.getStorageDesign();
			initPartitions();
		}
	}

	private void initPartitions()
	{
		if (Token.hasString(outSideBrackets.toUpperCase(), "PARTITION BY")) {
			// A partition list is created and stamped as soon as PARTITION BY appears, even if no
			// partitions are recognised later.
			PartitionListOraclev9i pl = (PartitionListOraclev9i)storageDesign.getPartitionListSet().createPartitionList();
			design.getRelationalDesign().stampModelObjectDDL(pl);
			pl.setTable(tableProxy);
			String temp = Token.getStringAfter(outSideBrackets, "PARTITION BY");
			// Example: "PARTITION BY RANGE (d) (PARTITION p1 VALUES LESS THAN (10))" gives type
			// RANGE, columns "d" and temp "(PARTITION p1 ...)". "RANGE(d)" written without a space
			// is cut at '('.
			String partitionType = Token.getFirstToken(temp); // "range"
			int index = partitionType.indexOf("(");
			if (index > -1)
				partitionType = partitionType.substring(0, index);
			String partitionColumns = Token.getValBetweenBrackets(temp,1).trim(); // "part_key"
			temp = Token.getValAfterBrackets(temp,1); // "(partition pdate1 values less ..."

			StringTokenizer columns = new StringTokenizer(partitionColumns,",");
			// setColumnList is called once per partition key column, in order.
			while (columns.hasMoreTokens())
				pl.setColumnList(Token.getName(columns.nextToken().trim()));

			if (partitionType.equalsIgnoreCase("RANGE")) {
				// search for "subpartition by..." section
				if (Token.hasString(temp.toUpperCase(), "SUBPARTITION BY HASH")) {
					pl.setPartitionType("COMPOSITE BY HASH");
					temp = doSubPartByHash(temp, pl);
				} else if (Token.hasString(temp.toUpperCase(), "SUBPARTITION BY LIST")) {
					pl.setPartitionType("COMPOSITE BY LIST");
					temp = doSubPartByList(temp, pl);
				} else
					pl.setPartitionType("RANGE");

				doRangePartitions(temp, pl);
			} else if (partitionType.equalsIgnoreCase("HASH")) {
				pl.setPartitionType("HASH BY LIST OF PARTITIONS");
				// A bracket right after the columns means named hash partitions. Otherwise a
				// PARTITIONS count form is expected.
				if (temp.charAt(0) == '(') {
					String hashPartitions = Token.getValBetweenBrackets(temp, 1).trim();
					StringTokenizer hashPart = new StringTokenizer(hashPartitions,",");
					while (hashPart.hasMoreTokens()) {
						String temp2 = hashPart.nextToken();
						while (Token.hasOpenBracket(temp2) && hashPart.hasMoreTokens())
							temp2 = temp2 + "," + hashPart.nextToken();
						if (Token.hasToken(temp2, "PARTITION")) {
							String partitionName = Token.getQuotedNameAfterToken(temp2, "PARTITION");
							HashPartitionOraclev9i hps = (HashPartitionOraclev9i)storageDesign.getHashPartitionSet().createHashPartition();
							hps.setName(partitionName);
							design.getRelationalDesign().stampModelObjectDDL(hps);
							hps.setPartitionList(pl);
							String segment= temp2;
							// cut lob part
							if (Token.hasToken(segment, "LOB"))
								segment = Token.getStringBeforeToken(segment, "LOB");
							// cut nested part
							if (segment.toUpperCase().indexOf("NESTED TABLE") > -1)
								segment = Token.getStringBefore(segment, "NESTED TABLE");
							// cut overflow part
							String overflowPart = segment;
							// The tablespace is read only from the part before OVERFLOW, so an
							// overflow tablespace is not mistaken for the partition's own.
							if (Token.hasToken(segment, "OVERFLOW")) { // include indexOrg
								overflowPart = Token.getStringBeforeToken(segment,"OVERFLOW");
							}
							String tempTblSpace=Token.getQuotedNameAfterToken(overflowPart, "TABLESPACE");
							if (!tempTblSpace.equals("")) {
								TableSpaceOraclev9i tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(tempTblSpace);
								if (tspace == null && !"SYSTEM".equalsIgnoreCase(tempTblSpace)) {
									tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().createTableSpace();
									tspace.setName(tempTblSpace);
									design.getRelationalDesign().stampModelObjectDDL(tspace);
								}
								if (tspace != null)
									hps.setTableSpace(tspace);
							}
							// init lob item
							while (Token.hasToken(temp2, "LOB")) {
								// Each pass moves temp2 past one LOB and its STORE AS, so the loop
								// ends after the last LOB clause. The item is named after the LOB
								// column.
								temp2 = Token.getStringAfter(temp2, "LOB");
								tempTblSpace = Token.getFirstName(Token.getValBetweenBrackets(temp2,1), '"', '"');
								HashPartitionLobItemOraclev9i hpli = (HashPartitionLobItemOraclev9i)storageDesign.getHashPartitionLobItemSet().createHashPartitionLobItem();
								hpli.setName(tempTblSpace);
								design.getRelationalDesign().stampModelObjectDDL(hpli);
								hpli.setLobColumn(tableProxy.getColumnProxyByName(tempTblSpace));
								hpli.setHashPartition(hps);
								// get and init tablespace if any provided
								temp2 = Token.getStringAfter(temp2, "STORE AS");
								String lobType = Token.getStringBeforeToken(temp2,"TABLESPACE");
								// The tablespace is taken only when the text before TABLESPACE is
								// non-empty and contains no further LOB keyword, so a TABLESPACE
								// belonging to a later LOB clause is not attached to this item.
								if (lobType.length() > 0 && !Token.hasToken(lobType, "LOB")) {
									tempTblSpace = Token.getQuotedNameAfterToken(temp2, "TABLESPACE");
									if (!tempTblSpace.equals("")) {
										TableSpaceOraclev9i tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(tempTblSpace);
										if (tspace == null && !"SYSTEM".equalsIgnoreCase(tempTblSpace)) {
											tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().createTableSpace();
											tspace.setName(tempTblSpace);
											design.getRelationalDesign().stampModelObjectDDL(tspace);
										}
										if (tspace != null)
											hpli.setTableSpace(tspace);
									}
								}
							}
						}
					}
				} else if (Token.isTokenEqualTo(temp, 1, "PARTITIONS")) {// second word is "partitions"
					// search for "PARTITIONS quantity (store in (tablespace1))" section
					pl.setPartitionType("HASH BY QUANTITY");
					// Example: "PARTITIONS 4 STORE IN (ts1, ts2)" gives quantity 4 and tablespaces
					// ts1 and ts2, each added through setHashPTableSpaces.
					temp = Token.cutTokenFromFront(temp, "PARTITIONS");
					String partQuantity = Token.getFirstToken(temp);
					temp = Token.cutTokenFromFront(temp, partQuantity);
					try {
						pl.setHashPQuantity(Integer.parseInt(partQuantity));
					} catch (NumberFormatException nfe) {
						importLog.addWarning("Wrong PARTITIONS format in statement " + statement);
						LOGGER.error("wrong format in SHCreateTableOraclev9i.initPartitions : " + nfe.getMessage());
					}
					if (Token.startsWithString(temp,"STORE IN")) {
						String tblSpaces = Token.getValBetweenBrackets(temp, 1);
						temp = Token.getValAfterBrackets(temp, 1);
						StringTokenizer tablespaces = new StringTokenizer(tblSpaces,",");
						while (tablespaces.hasMoreTokens()) {
							String tablespaceName = Token.getName(tablespaces.nextToken().trim());
							TableSpaceOracle tablespace = (TableSpaceOracle)storageDesign.getTableSpaceSet().getByName(tablespaceName);
							if (tablespace == null && !"SYSTEM".equalsIgnoreCase(tablespaceName)) {
								tablespace = storageDesign.getTableSpaceSet().createTableSpace();
								tablespace.setName(tablespaceName);
								design.getRelationalDesign().stampModelObjectDDL(tablespace);
							}
							if (tablespace != null)
								pl.setHashPTableSpaces(tablespace.getObjectID());
						}
					}
					// OVERFLOW STORE IN lists the overflow tablespaces of index-organized hash
					// partitions, using the same find-or-create rule.
					if (Token.hasToken(temp, "OVERFLOW")) {
						temp = Token.getStringAfterToken(temp, "OVERFLOW");
						if (Token.startsWithString(temp, "STORE IN")) {
							String tblSpaces = Token.getValBetweenBrackets(temp, 1);
							temp = Token.getValAfterBrackets(temp, 1);
							StringTokenizer tablespaces = new StringTokenizer(tblSpaces,",");
							while (tablespaces.hasMoreTokens()) {
								String tablespaceName = Token.getName(tablespaces.nextToken().trim());
								TableSpaceOracle tablespace = (TableSpaceOracle)storageDesign.getTableSpaceSet().getByName(tablespaceName);
								if (tablespace == null && !"SYSTEM".equalsIgnoreCase(tablespaceName)) {
									tablespace = storageDesign.getTableSpaceSet().createTableSpace();
									tablespace.setName(tablespaceName);
									design.getRelationalDesign().stampModelObjectDDL(tablespace);
								}
								if (tablespace != null)
									pl.setIOTOverflowHashPTSSet(tablespace.getObjectID());
							}
						}
					}
				}
			} else if (partitionType.equalsIgnoreCase("LIST")) {
				pl.setPartitionType("LIST");
				// Only the bracketed form is parsed; list partitions have no count form.
				if (Token.hasCloseAndOpenBrackets(temp)) {
					String listPartitions = Token.getValBetweenBrackets(temp, 1).trim();
					StringTokenizer listPart = new StringTokenizer(listPartitions,",");
					while (listPart.hasMoreTokens()) {
						String temp2 = listPart.nextToken();
						while (Token.hasOpenBracket(temp2) && listPart.hasMoreTokens())
							temp2 = temp2 + "," + listPart.nextToken();
						if (Token.hasToken(temp2, "PARTITION")) {
							String partitionName = Token.getQuotedNameAfterToken(temp2, "PARTITION");
							ListPartitionOraclev9i lps = (ListPartitionOraclev9i)storageDesign.getListPartitionSet().createListPartition();
							// Example: "partition p_east values ('NY','NJ') tablespace ts1" gives
							// name p_east and value list 'NY','NJ'. An unnamed "partition values
							// (...)" reads VALUES as the name and leaves the partition unnamed.
							if (!partitionName.equalsIgnoreCase("VALUES"))
								lps.setName(partitionName);
							design.getRelationalDesign().stampModelObjectDDL(lps);
							lps.setPartitionList(pl);
							// init list of columns
							if (Token.hasToken(temp2, "VALUES")) {
								String tempval = Token.getValBetweenBrackets(Token.getStringAfter(temp2, "VALUES"), 1).trim();
								if (tempval.equalsIgnoreCase("DEFAULT"))
									lps.setColumns("DEFAULT");
								else
									lps.setColumns(tempval);
							}
							// cut lob part
							String segment = temp2;
							if (Token.hasToken(segment, "LOB"))
								segment = Token.getStringBeforeToken(segment, "LOB");
							// cut nested part
							if (segment.toUpperCase().indexOf("NESTED TABLE") > -1)
								segment = Token.getStringBefore(segment, "NESTED TABLE");
							// init segment
							String overflowPart = segment;
							if (Token.hasToken(segment, "OVERFLOW")) { // include indexOrg
								overflowPart = Token.getStringBeforeToken(segment,"OVERFLOW");
							}
							// Segment attributes are read from the text before LOB, NESTED TABLE
							// and OVERFLOW, so values from those sub-clauses are not used.
							initPartSegment(overflowPart, lps);
							// get and init tablespace if any provided
							String tempTblSpace = Token.getQuotedNameAfterToken(overflowPart, "TABLESPACE");
							if (!tempTblSpace.equals("")) {
								TableSpaceOraclev9i tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(tempTblSpace);
								if (tspace == null && !"SYSTEM".equalsIgnoreCase(tempTblSpace)) {
									tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().createTableSpace();
									tspace.setName(tempTblSpace);
									design.getRelationalDesign().stampModelObjectDDL(tspace);
								}
								if (tspace != null)
									lps.setTablespace(tspace);
							}
							// check and initialize logging
							if (Token.hasToken(segment, "LOGGING"))
								lps.setLogging("YES");
							else if (Token.hasToken(segment, "NOLOGGING"))
								lps.setLogging("NO");
							else
								lps.setLogging("");
							// check and initialize data segment compression
							if (Token.hasToken(segment, "COMPRESS"))
								lps.setDataSegmentCompression("YES");
							else if (Token.hasToken(segment, "NOCOMPRESS"))
								lps.setDataSegmentCompression("NO");
							//init lob storages if any provided
							initLobStorage(temp2, lps);
						}
					}
				}
			}
			// The list is attached to the proxy only after all partitions have been linked to it.
			tableProxy.setPartitionList(pl);
		}
	}

	// "subpartition by hash (col1, col2, d) subpartitions 4 store in (tbl2,tbl3,tbl4,tbl5))"
	private String doSubPartByHash(String temp, PartitionListOraclev9i pl)
	{
		// The returned text is the rest after the subpartition clause. When the SUBPARTITIONS
		// count form is parsed, it begins with the bracketed partition list that
		// doRangePartitions() reads.
		String subPartBy = Token.getStringAfter(temp, "SUBPARTITION BY HASH");
		String partitionColumns = Token.getValBetweenBrackets(subPartBy,1);
		StringTokenizer columns = new StringTokenizer(partitionColumns,",");
		while (columns.hasMoreTokens())
			pl.setSubPartitionsColumnList(Token.getName(columns.nextToken().trim()));

		// get what place after "(col1, col2, d)" ("subpartitions 4 store in (tbl2,tbl3,tbl4,tbl5))")
		temp = Token.getValAfterBrackets(subPartBy,1);
		// Example: "subpartitions 4 store in (tbl2,tbl3)" gives quantity 4 and subpartition
		// tablespaces tbl2 and tbl3.
		if (Token.getFirstToken(temp).equalsIgnoreCase("SUBPARTITIONS")) {
			String afterKeyword = Token.cutTokenFromFront(temp, "SUBPARTITIONS");
			String subpartQuantity = Token.getFirstToken(afterKeyword);
			temp = Token.cutTokenFromFront(afterKeyword, subpartQuantity);
			try {
				pl.setSubPartitionsQuantity(Integer.parseInt(subpartQuantity));
			} catch (NumberFormatException nfe) {
				importLog.addWarning("Wrong SUBPARTITIONS format in statement " + statement);
				LOGGER.error("wrong format in SHCreateTableOracle.doSubPartByHash : " + nfe.getMessage());
			}
			// check tablespaces ("store in (tbl2,tbl3,tbl4,tbl5))")
			if (Token.startsWithString(temp,"STORE IN")) {
				String tblSpaces = Token.getValBetweenBrackets(temp, 1);
				temp = Token.getValAfterBrackets(temp, 1);
				StringTokenizer tablespaces = new StringTokenizer(tblSpaces,",");
				while (tablespaces.hasMoreTokens()) {
					String tablespaceName = Token.getName(tablespaces.nextToken().trim());
					TableSpaceOracle tablespace = (TableSpaceOracle)storageDesign.getTableSpaceSet().getByName(tablespaceName);
					if (tablespace == null && !"SYSTEM".equalsIgnoreCase(tablespaceName)) {
						tablespace = storageDesign.getTableSpaceSet().createTableSpace();
						tablespace.setName(tablespaceName);
						design.getRelationalDesign().stampModelObjectDDL(tablespace);
					}
					if (tablespace != null)
						pl.setSubPartitionsTableSpaces(tablespace.getObjectID());
				}
			}
		} else if (Token.getFirstToken(temp).equalsIgnoreCase("SUBPARTITION") && Token.getFirstToken(Token.cutTokenFromFront(temp, "SUBPARTITION")).equalsIgnoreCase("TEMPLATE")) {
			pl.setUseSubpartStorageTemplate("YES");
			String temp1 = Token.getStringAfter(temp, "TEMPLATE");
			if (!temp1.startsWith("(")) {
				String quantity = Token.getFirstToken(temp1);
				temp = Token.cutTokenFromFront(temp1, quantity);
				try {
					pl.setSubPartitionsQuantity(Integer.parseInt(quantity));
				} catch (NumberFormatException nfe) {
					LOGGER.error("wrong format in SHCreateTableOracle.doSubPartByHash : " + nfe.getMessage());
					importLog.addWarning("Wrong SUBPARTITION TEMPLATE format in statement " + statement);
				}
			} else {
				String hashPartitions = Token.getValBetweenBrackets(temp1, 1).trim();
				temp = Token.getValAfterBrackets(temp1, 1);
				StringTokenizer hashPart = new StringTokenizer(hashPartitions,",");
				while (hashPart.hasMoreTokens()) {
					String temp2 = hashPart.nextToken();
					while (Token.hasOpenBracket(temp2) && hashPart.hasMoreTokens())
						temp2 = temp2 + "," + hashPart.nextToken();
					if (Token.hasToken(temp2, "SUBPARTITION")) {
						String partitionName = Token.getQuotedNameAfterToken(temp2, "SUBPARTITION");
						HashPartitionOraclev9i hp = (HashPartitionOraclev9i)storageDesign.getHashPartitionSet().createHashPartition();
						// When the word after SUBPARTITION is a clause keyword such as TABLESPACE,
						// the subpartition has no name and stays unnamed.
						if (!partitionName.equalsIgnoreCase("TABLESPACE") && !partitionName.equalsIgnoreCase("OVERFLOW") && !partitionName.equalsIgnoreCase("COMPRESS") && !partitionName.equalsIgnoreCase("NOCOMPRESS") &&
									!partitionName.equalsIgnoreCase("LOB") && !partitionName.equalsIgnoreCase("VARRAY"))
							hp.setName(partitionName);
						design.getRelationalDesign().stampModelObjectDDL(hp);
						// Template subpartitions belong to the table proxy, not to any single
						// partition.
						hp.setPartOfStorageTable(tableProxy);
						initHashSubPartition(temp2, hp);
					}
				}
			}
		}
		// When neither form matches, the text after the subpartition columns is returned
		// unchanged.
		return temp;
	}

	// "subpartition p1 tablespace tbl1," // the last item in list - no coma
	private void initHashSubPartition(String part, HashPartitionOraclev9i hp) {
		String part2 = part;
		// Each TABLESPACE occurrence is handled in turn. Example: "subpartition sp1 tablespace ts1
		// overflow tablespace ts2" sets ts1 as the tablespace and ts2 as the overflow tablespace.
		while (Token.hasToken(part2, "TABLESPACE")) {
			// skip the word 'tablespace' when it appears inside an unclosed bracket
			if (Token.hasOpenBracketNoClose(Token.getStringBeforeToken(part2, "TABLESPACE"))) {
				// A TABLESPACE inside an open bracket, such as a LOB storage clause, is skipped by
				// moving past the first bracket group.
				part2 = Token.getValAfterBrackets(part2, 1);
				continue;
			}
			String partitionName = Token.getQuotedNameAfterToken(part2,"TABLESPACE");
			// e.g. store in (reg2,reg3), partition p3 values less than ('d') tablespace reg4 pctfree 20
			if (partitionName.indexOf(",") > 0)
				partitionName = Token.getStringBefore(partitionName,",").trim();
			if (!partitionName.equals("")) {
				TableSpaceOracle tspace = (TableSpaceOracle)storageDesign.getTableSpaceSet().getByName(partitionName);
				if (tspace == null && !"SYSTEM".equalsIgnoreCase(partitionName)) {
					tspace = storageDesign.getTableSpaceSet().createTableSpace();
					tspace.setName(partitionName);
					design.getRelationalDesign().stampModelObjectDDL(tspace);
				}
				if (tspace != null) {
					if (Token.getTokenBefore(part2,"TABLESPACE").equalsIgnoreCase("OVERFLOW"))
						hp.setIotOverflowTablespace(tspace);
					else
						hp.setTableSpace(tspace);
				}
			}
			part2 = Token.getStringAfterToken(part2,"TABLESPACE");
		}
		// init hash subpartition's lob items
		while (Token.hasToken(part, "LOB")) {
			part = Token.getStringAfter(part, "LOB");
			String tempTblSpace = Token.getFirstName(Token.getValBetweenBrackets(part, 1), '"', '"');
			HashPartitionLobItemOraclev9i hpli = (HashPartitionLobItemOraclev9i)storageDesign.getHashPartitionLobItemSet().createHashPartitionLobItem();
			hpli.setName(tempTblSpace);
			design.getRelationalDesign().stampModelObjectDDL(hpli);
			hpli.setLobColumn(tableProxy.getColumnProxyByName(tempTblSpace));
			hpli.setHashPartition(hp);
			// get and init tablespace if any provided
			part = Token.getStringAfter(part, "STORE AS");
			String lobType = Token.getStringBeforeToken(part,"TABLESPACE");
			if (lobType.length() > 0 && !Token.hasToken(lobType, "LOB")) {
				tempTblSpace = Token.getQuotedNameAfterToken(part, "TABLESPACE");
				if (!tempTblSpace.equals("")) {
					TableSpaceOraclev9i tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(tempTblSpace);
					if (tspace == null && !"SYSTEM".equalsIgnoreCase(tempTblSpace)) {
						tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().createTableSpace();
						tspace.setName(tempTblSpace);
						design.getRelationalDesign().stampModelObjectDDL(tspace);
					}
					if (tspace != null)
						hpli.setTableSpace(tspace);
				}
			}
		}
	}

	// "subpartition by list (tablespace) subpartition template (subpartition subp_a values (0) tablespace tbl1," and so on (look above: initHashSubPartition)
	private String doSubPartByList(String temp, PartitionListOraclev9i pl)
	{
		String subPartBy = Token.getStringAfter(temp, "SUBPARTITION BY LIST");
		String partitionColumns = Token.getValBetweenBrackets(subPartBy,1).trim();
		// A single column is taken from the bracket; list subpartitioning is read as having one
		// key column.
		pl.setSubPartitionsColumnList(Token.getName(partitionColumns));

		// for the rest part
		temp = Token.getValAfterBrackets(subPartBy,1);
		// Only the TEMPLATE form is parsed here. Without it, the text after the columns is
		// returned as it is.
		if (Token.getFirstToken(temp).equalsIgnoreCase("SUBPARTITION") && Token.getFirstToken(Token.cutTokenFromFront(temp, "SUBPARTITION")).equalsIgnoreCase("TEMPLATE")) {
			pl.setUseSubpartStorageTemplate("YES");
			String temp1 = Token.getStringAfter(temp, "TEMPLATE");
			String listPartitions = Token.getValBetweenBrackets(temp1, 1).trim();
			temp = Token.getValAfterBrackets(temp1, 1);
			StringTokenizer listPart = new StringTokenizer(listPartitions,",");
			while (listPart.hasMoreTokens()) {
				String temp2 = listPart.nextToken();
				while (Token.hasOpenBracket(temp2) && listPart.hasMoreTokens())
					temp2 = temp2 + "," + listPart.nextToken();
				if (Token.hasToken(temp2, "SUBPARTITION")) {
					String partitionName = Token.getQuotedNameAfterToken(temp2, "SUBPARTITION");
					ListStorageTemplatePartitionOraclev9i lsp = (ListStorageTemplatePartitionOraclev9i)storageDesign.getListStorageTemplatePartitionSet().createListStorageTemplatePartition();
					lsp.setName(partitionName);
					design.getRelationalDesign().stampModelObjectDDL(lsp);
					lsp.setPartOfStorageTable(tableProxy);
					initListSubPartition(temp2, lsp);
				}
			}
		}
		return temp;
	}

	// "values (19580) tablespace tbl10 pctfree 1"
	private void initListSubPartition(String part, ListStorageTemplatePartitionOraclev9i lsp) {
		// Example: "values (19580) tablespace tbl10 pctfree 1" gives value list 19580 and
		// tablespace tbl10. VALUES (DEFAULT) is stored as DEFAULT.
		if (Token.hasToken(part, "VALUES")) {
			String tempval = Token.getValBetweenBrackets(Token.getStringAfter(part, "VALUES"), 1).trim();
			if (tempval.equalsIgnoreCase("DEFAULT"))
				lsp.setValueList("DEFAULT");
			else
				lsp.setValueList(tempval);
		}
		// get and init tablespace if any provided
		String temp1 = Token.getStringBeforeToken(part,"TABLESPACE");
		// A TABLESPACE that directly follows an open bracket is skipped.
		if (temp1.length() > 0 && !Token.endsWithOpenBracket(temp1)) {
			String tempTblSpace = Token.getQuotedNameAfterToken(part, "TABLESPACE");
			if (!tempTblSpace.equals("")) {
				if (tempTblSpace.indexOf(",") > 0)
					tempTblSpace = Token.getStringBefore(tempTblSpace,",").trim();
				TableSpaceOraclev9i tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(tempTblSpace);
				if (tspace == null && !"SYSTEM".equalsIgnoreCase(tempTblSpace)) {
					tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().createTableSpace();
					tspace.setName(tempTblSpace);
					design.getRelationalDesign().stampModelObjectDDL(tspace);
				}
				if (tspace != null)
					lsp.setTablespace(tspace);
			}
		}
		// init list subpartition's lob items
		while (Token.hasToken(part, "LOB")) {
			part = Token.getStringAfter(part, "LOB");
			String tempTblSpace = Token.getFirstName(Token.getValBetweenBrackets(part, 1), '"', '"');
			// List template LOB items reuse the hash partition LOB item type, linked through
			// setListTemplatePartition.
			HashPartitionLobItemOraclev9i lpli = (HashPartitionLobItemOraclev9i)storageDesign.getHashPartitionLobItemSet().createHashPartitionLobItem();
			lpli.setName(tempTblSpace);
			design.getRelationalDesign().stampModelObjectDDL(lpli);
			lpli.setLobColumn(tableProxy.getColumnProxyByName(tempTblSpace));
			lpli.setListTemplatePartition(lsp);
			// get and init tablespace if any provided
			part = Token.getStringAfter(part, "STORE AS");
			String lobType = Token.getStringBeforeToken(part,"TABLESPACE");
			if (lobType.length() > 0 && !Token.hasToken(lobType, "LOB")) {
				tempTblSpace = Token.getQuotedNameAfterToken(part, "TABLESPACE");
				if (!tempTblSpace.equals("")) {
					TableSpaceOraclev9i tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(tempTblSpace);
					if (tspace == null && !"SYSTEM".equalsIgnoreCase(tempTblSpace)) {
						tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().createTableSpace();
						tspace.setName(tempTblSpace);
						design.getRelationalDesign().stampModelObjectDDL(tspace);
					}
					if (tspace != null)
						lpli.setTableSpace(tspace);
				}
			}
		}
	}

	private void doRangePartitions(String temp, PartitionListOraclev9i pl) {
		// Example: "(partition p1 values less than (10) tablespace a, partition p2 values less
		// than (maxvalue))" gives p1 at position 1 with value 10 and p2 at position 2 with value
		// maxvalue.
		String partitions = Token.getValBetweenBrackets(temp,1).trim();
		StringTokenizer range = new StringTokenizer(partitions,",");
		int pos = 0;
		while (range.hasMoreTokens()) {
			// pos counts every comma group, including groups without a PARTITION keyword.
			pos++;
			String temp2 = range.nextToken();
			while (Token.hasOpenBracket(temp2) && range.hasMoreTokens())
				temp2 = temp2 + "," + range.nextToken();
			if (Token.hasToken(temp2, "PARTITION")) {
				String partitionName = Token.getQuotedNameAfterToken(temp2, "PARTITION");
				PartitionOraclev9i ps = (PartitionOraclev9i)storageDesign.getPartitionSet().createPartition();
				if (!partitionName.equalsIgnoreCase("VALUES"))
					ps.setName(partitionName);
				design.getRelationalDesign().stampModelObjectDDL(ps);
				ps.setPartitionList(pl);
				ps.setPosition(pos);
				temp2 = Token.getStringAfter(temp2,"LESS THAN");
				ps.setValueList(Token.getValBetweenBrackets(temp2,1).trim()); // set partition value
				// postRange is the text after the value bracket. It still holds subpartition, LOB
				// and overflow clauses for the steps below.
				String postRange = Token.getValAfterBrackets(temp2,1); // something like "SUBPARTITION part_a_a ..."
				String segment = postRange;
				// cut subpartitions part
				if (Token.hasToken(segment, "SUBPARTITION"))
					segment = Token.getStringBeforeToken(segment, "SUBPARTITION");
				String lobPart = segment;
				// cut lob part
				if (Token.hasToken(segment, "LOB"))
					segment = Token.getStringBeforeToken(segment, "LOB");
				// cut nested part
				if (segment.toUpperCase().indexOf("NESTED TABLE") > -1)
					segment = Token.getStringBefore(segment, "NESTED TABLE");
				// cut overflow part
				String overflowPart = segment;
				if (Token.hasToken(segment, "OVERFLOW")) { // include indexOrg
					// init overflow segment
					overflowPart = Token.getStringBeforeToken(segment,"OVERFLOW");
					// Overflow attributes of an index-organized partition go into a separate
					// overflow segment.
					initOverflowSegment(Token.getStringAfter(segment,"OVERFLOW"), ps);
				}
				// init segment
				initPartSegment(overflowPart, ps);
				// init partition tablespace if any provided
				String temp20 = Token.getQuotedNameAfterToken(overflowPart, "TABLESPACE");
				if (!temp20.equals("")) {
					TableSpaceOraclev9i tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(temp20);
					if (tspace == null && !"SYSTEM".equalsIgnoreCase(temp20)) {
						tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().createTableSpace();
						tspace.setName(temp20);
						design.getRelationalDesign().stampModelObjectDDL(tspace);
					}
					if (tspace != null)
						ps.setTableSpace(tspace);
				}
				// set partition logging
				if (Token.hasToken(segment, "LOGGING"))
					ps.setLogging("YES");
				else if (Token.hasToken(segment, "NOLOGGING"))
					ps.setLogging("NO");
				else
					ps.setLogging("");
				// set data segment compression
				if (Token.hasToken(segment, "COMPRESS"))
					ps.setDataSegmentCompression("YES");
				else if (Token.hasToken(segment, "NOCOMPRESS"))
					ps.setDataSegmentCompression("NO");
				// init lob storages if any provided
				initLobStorage(lobPart, ps);
				// init subpartitions
				initSubPartitions(postRange, ps, pl.getPartitionType());
			}
		}
	}

	private void initPartSegment(String stringToProcess, ListPartitionOraclev9i lps) {
		// Same rule as initSegment(): a segment is created only when one of the five keywords
		// appears, and the partition refers to the findEqual() result.
		if (Token.hasToken(stringToProcess, "PCTFREE") || Token.hasToken(stringToProcess, "PCTUSED") ||
					Token.hasToken(stringToProcess, "INITRANS") || Token.hasToken(stringToProcess, "MAXTRANS") ||
					Token.hasToken(stringToProcess, "STORAGE")) {
			SegmentOraclev9i segment = (SegmentOraclev9i)storageDesign.getSegmentSet().createSegment();
			if (segment != null) {
				initPctFree(stringToProcess, segment);
				initPctUsed(stringToProcess, segment);
				initInitrans(stringToProcess, segment);
				initMaxtrans(stringToProcess, segment);
				initStorage(stringToProcess, segment);
				design.getRelationalDesign().stampModelObjectDDL(segment);
				lps.setSegment(storageDesign.getSegmentSet().findEqual(segment));
			}
		}
	}

	private void initPartSegment(String stringToProcess, PartitionOraclev9i ps) {
		// Range-partition version of the overload above.
		if (Token.hasToken(stringToProcess, "PCTFREE") || Token.hasToken(stringToProcess, "PCTUSED") ||
					Token.hasToken(stringToProcess, "INITRANS") || Token.hasToken(stringToProcess, "MAXTRANS") ||
					Token.hasToken(stringToProcess, "STORAGE")) {
			SegmentOraclev9i segment = (SegmentOraclev9i)storageDesign.getSegmentSet().createSegment();
			if (segment != null) {
				initPctFree(stringToProcess, segment);
				initPctUsed(stringToProcess, segment);
				initInitrans(stringToProcess, segment);
				initMaxtrans(stringToProcess, segment);
				initStorage(stringToProcess, segment);
				design.getRelationalDesign().stampModelObjectDDL(segment);
				ps.setSegment(storageDesign.getSegmentSet().findEqual(segment));
			}
		}
	}

	private void initSubPartitions(String temp2, PartitionOraclev9i ps, String partitionBy) {
		String subPartStr = temp2;
		if ("COMPOSITE BY LIST".equalsIgnoreCase(partitionBy)) {
			// Each SUBPARTITION chunk runs up to the next SUBPARTITION word, or to the end. A name
			// equal to VALUES marks an unnamed subpartition.
			while (Token.hasToken(subPartStr,"SUBPARTITION")) {
				String spName = Token.getQuotedNameAfterToken(subPartStr,"SUBPARTITION");
				subPartStr = Token.getStringAfter(subPartStr,"SUBPARTITION");
				String nextSP = Token.getStringBeforeToken(subPartStr,"SUBPARTITION");
				if (nextSP.length() == 0)
					nextSP = subPartStr;
				ListStorageTemplatePartitionOraclev9i lsp = (ListStorageTemplatePartitionOraclev9i)storageDesign.getListStorageTemplatePartitionSet().createListStorageTemplatePartition();
				design.getRelationalDesign().stampModelObjectDDL(lsp);
				if (!spName.equalsIgnoreCase("VALUES"))
					lsp.setName(spName);
				lsp.setSubPartitionOf(ps);
				initListSubPartition(nextSP, lsp);
			}
		} else if ("COMPOSITE BY HASH".equalsIgnoreCase(partitionBy)) {
			// The count form, e.g. "subpartitions 4 store in (ts1, ts2)", sets the quantity and
			// tablespaces. Unlike elsewhere, tablespace names are used as they appear, without
			// getName().
			if (Token.hasToken(temp2, "SUBPARTITIONS")) {
				try {
					ps.setSubPartitionsQuantity(Integer.parseInt(Token.getTokenAfter(temp2, "SUBPARTITIONS").trim()));
				} catch (NumberFormatException nfe) {
					importLog.addWarning("Wrong SUBPARTITIONS format in statement " + statement);
					LOGGER.error("wrong format in SHCreateTableOraclev9i.initSubPartitions : " + nfe.getMessage());
				}
				String tblSpaces = Token.getValBetweenBrackets(Token.getStringAfter(temp2,"STORE IN"), 1);
				StringTokenizer tablespaces = new StringTokenizer(tblSpaces,",");
				while (tablespaces.hasMoreTokens()) {
					String tablespaceName = tablespaces.nextToken().trim();
					TableSpaceOracle tablespace = (TableSpaceOracle)((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().getByName(tablespaceName);
					// unknown tablespaces are skipped
					if (tablespace != null)
						ps.setSubPartitionsTableSpaces(tablespace.getObjectID());
				}
			} else {
				// The named form builds one hash subpartition per SUBPARTITION chunk. Names equal
				// to clause keywords leave it unnamed.
				while (Token.hasToken(subPartStr,"SUBPARTITION")) {
					String spName = Token.getQuotedNameAfterToken(subPartStr,"SUBPARTITION");
					subPartStr = Token.getStringAfter(subPartStr,"SUBPARTITION");
					String nextSP = Token.getStringBeforeToken(subPartStr,"SUBPARTITION");
					if (nextSP.length() == 0)
						nextSP = subPartStr;
					HashPartitionOraclev9i hp = (HashPartitionOraclev9i)storageDesign.getHashPartitionSet().createHashPartition();
					design.getRelationalDesign().stampModelObjectDDL(hp);
					if (!spName.equalsIgnoreCase("TABLESPACE") && !spName.equalsIgnoreCase("OVERFLOW") && !spName.equalsIgnoreCase("COMPRESS") && !spName.equalsIgnoreCase("NOCOMPRESS") &&
								!spName.equalsIgnoreCase("LOB") && !spName.equalsIgnoreCase("VARRAY"))
						hp.setName(spName);
					hp.setSubPartitionOf(ps);
					initHashSubPartition(nextSP, hp);
				}
			}
		}
	}

	private void initTableLobStorages() {
		String lobStoragePart = outSideBrackets;
		// Example: "lob (doc) store as doc_seg (tablespace lt chunk 8192)" gives column doc,
		// segment doc_seg, tablespace lt and chunk 8192. Each pass continues after STORE AS, so
		// the next LOB clause is found.
		while (Token.hasToken(lobStoragePart, "LOB")) {
			LobStorageOraclev9i lobStorage = (LobStorageOraclev9i)storageDesign.getLobStorageSet().createLobStorage();
			design.getRelationalDesign().stampModelObjectDDL(lobStorage);
			 //set the table at which lob storage is related
			lobStorage.setTable(tableProxy);
			String tempval = Token.getStringAfter(lobStoragePart, "LOB");
			 //set the columnName on which lob is defined
			lobStorage.setColumn(Token.getValBetweenBrackets(tempval, 1).replaceAll("\"","").trim());
			 //set the segment Name
			tempval = Token.getStringAfter(tempval, "STORE AS");
			String segmentName = Token.getFirstToken(tempval);
			int pos = segmentName.indexOf("(");
			// A segment name written right before the bracket, as in doc_seg(tablespace lt), is
			// cut at '('. "store as (tablespace lt)" leaves no segment name.
			if (pos >= 0)
				segmentName = segmentName.substring(0, pos);
			if (segmentName.length() > 0)
				lobStorage.setLobSegmentName(Token.getName(segmentName));
			String insideBrackets = Token.getValBetweenBrackets(tempval,1).trim();
			String tablespace = Token.getQuotedNameAfterToken(insideBrackets, "TABLESPACE");
			if (!tablespace.equals("")) {
				TableSpaceOraclev9i tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(tablespace);
				if (tspace == null && !"SYSTEM".equalsIgnoreCase(tablespace)) {
					tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().createTableSpace();
					tspace.setName(tablespace);
					design.getRelationalDesign().stampModelObjectDDL(tspace);
				}
				if (tspace != null)
					lobStorage.setTableSpace(tspace);
			}
			initLobStorageStorage(insideBrackets, lobStorage);
			lobStoragePart = tempval;
		}
	}

	//	initialize lob storage from column clause
	private void initLobStorage(String clausePart, AbstractStorageObjectOracle tempPartition) {
		// Only the first LOB clause in the given text is read; the owner is a range or list
		// partition.
		if (Token.hasToken(clausePart, "LOB")) {
			LobStorageOraclev9i lobStorage = (LobStorageOraclev9i)storageDesign.getLobStorageSet().createLobStorage();
			design.getRelationalDesign().stampModelObjectDDL(lobStorage);
			//set the partition at which lob storage is related
			if (tempPartition instanceof PartitionOraclev9i)
				lobStorage.setPartition((PartitionOraclev9i)tempPartition);
			else if (tempPartition instanceof ListPartitionOraclev9i)
				lobStorage.setListPartition((ListPartitionOraclev9i)tempPartition);
			// set the column
			String tempval = Token.getStringAfter(clausePart, "LOB");
			lobStorage.setColumn(Token.getValBetweenBrackets(tempval, 1).replaceAll("\"","").trim());
				// set the lob segment name
			tempval = Token.getStringAfter(tempval, "STORE AS");
			// The word right before the first '(' after STORE AS becomes the storage name.
			lobStorage.setName(Token.getName(Token.getTokenBefore(tempval,"(").trim()));
			String insideBrackets = Token.getValBetweenBrackets(tempval,1).trim();
			String tablespace = Token.getQuotedNameAfterToken(insideBrackets, "TABLESPACE");
			if (!tablespace.equals("")) {
				TableSpaceOraclev9i tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(tablespace);
				if (tspace == null && !"SYSTEM".equalsIgnoreCase(tablespace)) {
					tspace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().createTableSpace();
					tspace.setName(tablespace);
					design.getRelationalDesign().stampModelObjectDDL(tspace);
				}
				if (tspace != null)
					lobStorage.setTableSpace(tspace);
			}
			initLobStorageStorage(insideBrackets, lobStorage);
		}
	}

	private void initOverflowSegment(String stringToProcess, PartitionOraclev9i ps) {
		// A partition's overflow segment is created only when one of the five attribute keywords
		// appears.
		if (Token.hasToken(stringToProcess, "PCTFREE") || Token.hasToken(stringToProcess, "PCTUSED") ||
					Token.hasToken(stringToProcess, "INITRANS") || Token.hasToken(stringToProcess, "MAXTRANS") ||
					Token.hasToken(stringToProcess, "STORAGE")) {
			SegmentOraclev9i segment = (SegmentOraclev9i)storageDesign.getSegmentSet().createSegment();
			if (segment != null) {
				initPctFree(stringToProcess, segment);
				initPctUsed(stringToProcess, segment);
				initInitrans(stringToProcess, segment);
				initMaxtrans(stringToProcess, segment);
				initStorage(stringToProcess, segment);
				design.getRelationalDesign().stampModelObjectDDL(segment);
				ps.setIOTOverflowSegment(storageDesign.getSegmentSet().findEqual(segment));
			}
		}
	}

	private void initLobStorageStorage(String insideBrackets, LobStorageOraclev9i lobStorage) {
			if (Token.hasToken(insideBrackets, "STORAGE")) {
				String tempval = Token.getStringAfter(insideBrackets, "STORAGE");
				String temp1 = Token.getFirstToken(tempval);
				// As in initStorage(), the first token after STORAGE must be '(', so STORAGE IN
				// ROW is not read as a storage clause.
				if (temp1.equalsIgnoreCase("(")) {
					String storageStr = Token.getValBetweenBrackets(tempval, 1).trim();
					initInitial(storageStr, null, lobStorage, null);
					initNext(storageStr, null, lobStorage, null);
					initPCtIncrease(storageStr, null, lobStorage, null);
					initMinExtents(storageStr, null, lobStorage, null);
					initMaxExtents(storageStr, null, lobStorage, null);
					initFreeLists(storageStr, null, lobStorage, null);
					initFreeListGroups(storageStr, null, lobStorage, null);
					initSegBufferPool(storageStr, null, lobStorage, null);
				}
			}
			// LOB parameters are read from the whole bracket text, whether or not a STORAGE clause
			// was found.
			initChunk(insideBrackets, lobStorage);
			initRetention(insideBrackets, lobStorage);
			initPctVersion(insideBrackets, lobStorage);
			initFreePools(insideBrackets, lobStorage);
			initStorageInRow(insideBrackets, lobStorage);
			initLSCache(insideBrackets, lobStorage);
			initLogging(insideBrackets, lobStorage);
	}

	private void initChunk(String insideBrackets, LobStorageOraclev9i lobStorage) {
		if (Token.hasToken(insideBrackets, "CHUNK")) {
			try {
				 // A non-numeric chunk logs a warning and leaves the chunk unchanged.
				 int val = Integer.parseInt(Token.getTokenAfter(insideBrackets,"CHUNK").trim());
				lobStorage.setChunk(val);
			} catch (NumberFormatException nfe) {
				importLog.addWarning("Wrong chunk format in statement " + statement);
				LOGGER.error("wrong format in SHCreateTableOracle.initChunk : " + nfe.getMessage());
			}
		}
	}

	private void initRetention(String insideBrackets, LobStorageOraclev9i lobStorage) {
		if (Token.hasToken(insideBrackets, "RETENTION"))
			lobStorage.setOldVersions("RETENTION");
	}

	private void initFreePools(String insideBrackets, LobStorageOraclev9i lobStorage) {
		if (Token.hasToken(insideBrackets, "FREEPOOLS")) {
			try {
				int val = Integer.parseInt(Token.getTokenAfter(insideBrackets, "FREEPOOLS").trim());
				lobStorage.setFreepools(val);
			} catch (NumberFormatException nfe) {
				importLog.addWarning("Wrong FREEPOOLS format in statement " + statement);
				LOGGER.error("wrong format in SHCreateTableOracle.initFreePools : ", nfe);
			}
		}
	}

	private void initPctVersion(String insideBrackets, LobStorageOraclev9i lobStorage) {
		if (Token.hasToken(insideBrackets, "PCTVERSION")) {
			try {
				// OLD_VERSIONS[1] is set before parsing, so it stays even when the PCTVERSION
				// value is rejected.
				lobStorage.setOldVersions(LobStorageOracle.OLD_VERSIONS[1]);
				lobStorage.setPCTVersion(Integer.parseInt(Token.getTokenAfter(insideBrackets, "PCTVERSION").trim()));
			} catch (NumberFormatException nfe) {
				importLog.addWarning("Wrong PCTVERSION format in statement " + statement);
				LOGGER.error("wrong format in SHCreateTableOracle.initPctVersion : " + nfe.getMessage());
			}
		}
	}

	private void initStorageInRow(String insideBrackets, LobStorageOraclev9i lobStorage) {
		if (Token.hasString(insideBrackets.toUpperCase(), "STORAGE IN ROW"))
			lobStorage.setStorageInRow(Token.getTokenBefore(insideBrackets, "STORAGE IN ROW"));
	}

	private void initLSCache(String insideBrackets, LobStorageOraclev9i lobStorage) {
		// CACHE READS wins over CACHE. NOCACHE applies only without a separate CACHE token.
		if (Token.hasToken(insideBrackets, "CACHE")) {
			if (Token.hasString(insideBrackets.toUpperCase(), "CACHE READS"))
				lobStorage.setCache("CACHE READS");
			else
				lobStorage.setCache("CACHE");
		} else if (Token.hasToken(insideBrackets, "NOCACHE"))
			lobStorage.setCache("NOCACHE");
	}

	private void initLogging(String insideBrackets, LobStorageOraclev9i lobStorage) {
		// Without either keyword, the LOB logging is reset to the empty string.
		if (Token.hasToken(insideBrackets, "NOLOGGING"))
			lobStorage.setLogging("NO");
		else if (Token.hasToken(insideBrackets, "LOGGING"))
			lobStorage.setLogging("YES");
		else
			lobStorage.setLogging("");
	}

	private Table getReferencedTable(String name) throws ObjectDoesNotExistException {
		// Exact name lookup in the table set. A miss logs an error and throws;
		// processRefAtColumn() swallows the exception.
		Table reftableObj = (Table)((RelationalDesign)design.getRelationalDesign()).getTableSet().getByName(name);
		if (reftableObj != null)
			return reftableObj;
		else {
			importLog.addError("Table with name " + name + " does not exist.");
			throw new ObjectDoesNotExistException("Table with name " + name);
		}
	}

	// if fk's statement does not contain 'constraint f_constraint_name'
	// we can handle the state 'foreign key (txm_ord_ch) references order_head (oh_id)'

	private void addForeignKey(String fk, Table table1) {


		String constraintName = null;
		// Example: "CONSTRAINT fk1 FOREIGN KEY (a) REFERENCES t(b)" gives fk1. Without CONSTRAINT,
		// the token after KEY is used: "(a)" gives null, and "fk2(a)" gives fk2.
		if (Token.hasToken(fk, "CONSTRAINT"))
			constraintName = Token.getTokenAfter(fk, "CONSTRAINT");
		else {
			constraintName = Token.getTokenAfter(fk, "KEY");
			int position = constraintName.indexOf("(");
			if (position > 0)
				constraintName = constraintName.substring(0, position);
			else if (position == 0)
				constraintName = null;
		}

		if (constraintName != null)
			constraintName = Token.removeQuotes(constraintName);

		// The text up to the first ')' holds the local column list. Example: "FOREIGN KEY (a, b)
		// REFERENCES hr.t (x, y)" gives a and b.
		String tempval = fk.substring(0, fk.indexOf(')') + 1).trim();

		List localColNames = getColumnNames(Token.getValBetweenBrackets(tempval));
		List localColumns = new ArrayList();
		Column columns[] = (Column[])table1.getElements();

		// Local columns are matched case-insensitively in the listed order. Unknown names are
		// dropped silently, which later shows up as a column count mismatch.
		for (Iterator iterator2 = localColNames.iterator(); iterator2.hasNext();) {
			String nextCol = (String)iterator2.next();
			for (int i = 0; i < columns.length; i++)
				if (nextCol.equalsIgnoreCase(columns[i].getName().trim()))
					localColumns.add(columns[i]);
		}

		// The REFERENCES position is found case-insensitively. Example: "REFERENCES hr.t (x, y) ON
		// DELETE CASCADE" gives schema hr and table t.
		String tempColumn1 = fk.substring(fk.toUpperCase().indexOf("REFERENCES"));
		String referencedTable = Token.getQuotedNameAfterToken(tempColumn1, "REFERENCES");
		String tempval1 = Token.getValBeforeCharacter(referencedTable, '.');
		// strip the schema prefix and the quotes from the referenced table name
		referencedTable = Token.removeQuotes(getNameFor(referencedTable));
		Table reftableObj = null;
		// A schema-qualified name is looked up by schema and name first. If that fails, or there
		// is no schema, the first table with that name in any case is used.
		if (tempval1 != null && !"".equals(tempval1)) {
			String schemaName = Token.removeQuotes(tempval1);
			reftableObj = (Table)((RelationalDesign)design.getRelationalDesign()).getTableSet().getBySchemaAndName(schemaName, referencedTable);
		}
		if(reftableObj==null) {
			reftableObj = getTableFor(referencedTable);
		}

		if (reftableObj != null) {
			List foreignKeyColumns = null;
			// With referenced columns listed, the parent key must be the PK or a unique constraint
			// index with exactly those columns in that order. With none listed, the PK is used. No
			// match creates no foreign key and logs nothing.
			if (Token.hasString(tempColumn1,"(")) {
				foreignKeyColumns = getColumnNames(Token.getValBetweenBrackets(tempColumn1));
				FKIndexAssociationReference nfir = design.getRelationalDesign().getFKIndexAssociationSet().createReference();
				Index i = getUniqueIndexForColumnNames(reftableObj, foreignKeyColumns);
				if (i != null) {
					FKIndexAssociation fkAssoc = ((Table)table1).addFK(i, null, nfir);
					design.getRelationalDesign().stampModelObjectDDL (fkAssoc);
					if (constraintName != null)  {
						fkAssoc.setName(constraintName);
						fkAssoc.getLocalFKIndex().setName(constraintName);
					}
					// The design setting picks the linking method: replaceAllColumns() swaps
					// columns in the FK index, while fixFKColumns() adds the imported columns to
					// it.
					if (design.isPropagatePKChahges())
						replaceAllColumns(fkAssoc, localColumns, i);
					else
						fixFKColumns(fkAssoc, localColumns, i);

					// Example: ON DELETE SET NULL gives "SET NULL" and ON DELETE CASCADE gives
					// "CASCADE". The rule is set only when it matches one of the association's
					// choices, ignoring case.
					if (Token.hasToken(tempColumn1, "DELETE")) {
						String deleteRule = Token.getTokenAfter(tempColumn1, "DELETE");
						if (deleteRule.equalsIgnoreCase("NO")) {
							if (Token.getTokenAfter(tempColumn1, "NO").equalsIgnoreCase("ACTION"))
								deleteRule = "NO ACTION";
						} else if (deleteRule.equalsIgnoreCase("SET")) {
							if (Token.getTokenAfter(tempColumn1, "SET").equalsIgnoreCase("NULL"))
								deleteRule = "SET NULL";
						}
						String[] choices = fkAssoc.getDeleteRuleChoices();
						for (int y = 0; y < choices.length; y++)
							if (deleteRule.equalsIgnoreCase(choices[y])) {
								fkAssoc.setDeleteRule(choices[y]);
								break;
							}
					}
				}
			} else {
				// No referenced column list: the parent table's PK is the target. A parent without
				// a PK gets no foreign key.
				FKIndexAssociationReference nfir = design.getRelationalDesign().getFKIndexAssociationSet().createReference();
				Index i = ((Index)reftableObj.getPK());
				if (i != null) {
					FKIndexAssociation FK = ((Table)table1).addFK(i, null, nfir);
					design.getRelationalDesign().stampModelObjectDDL (FK);
					if (constraintName != null)  {
						FK.setName(constraintName);
						FK.getLocalFKIndex().setName(constraintName);
					}
					if (design.isPropagatePKChahges())
						replaceAllColumns(FK, localColumns, i);
					else
						fixFKColumns(FK, localColumns, i);

					// Same ON DELETE handling as in the branch above.
					if (Token.hasToken(tempColumn1, "DELETE")) {
						String deleteRule = Token.getTokenAfter(tempColumn1, "DELETE");
						if (deleteRule.equalsIgnoreCase("NO")) {
							if (Token.getTokenAfter(tempColumn1, "NO").equalsIgnoreCase("ACTION"))
								deleteRule = "NO ACTION";
						} else if (deleteRule.equalsIgnoreCase("SET")) {
							if (Token.getTokenAfter(tempColumn1, "SET").equalsIgnoreCase("NULL"))
								deleteRule = "SET NULL";
						}
						String[] choices = FK.getDeleteRuleChoices();
						for (int y = 0; y < choices.length; y++)
							if (deleteRule.equalsIgnoreCase(choices[y])) {
								FK.setDeleteRule(choices[y]);
								break;
							}
					}
				}
			}
		}
	}

	private List getColumnNames(String in) {
		String DELIMITOR = ",";
		List colList = new ArrayList();
		// Remove any quotes
		StringTokenizer st = new StringTokenizer(in,DELIMITOR);
		while (st.hasMoreTokens())
			colList.add(Token.removeQuotes(st.nextToken().trim()).trim());
		return colList;
	}

	/*
	 * get the name from (SCOTT.PERSON;) means PERSON
	 */
	private String getNameFor(String fullstring) {
		String tableName = "";

		// Example: "SCOTT.PERSON;" gives PERSON. The last dot-separated part is kept, and a ';'
		// found after the first character removes the final character.
		if (fullstring.indexOf('.') > 0) {
			StringTokenizer st1 = new StringTokenizer(fullstring,".");
			while (st1.hasMoreTokens())
				tableName = st1.nextToken().trim();

			if (tableName.indexOf(';') > 0)
				tableName = tableName.substring(0, tableName.length() - 1);

			return tableName;
		} else {
			if (fullstring.indexOf(';') > 0)
				fullstring = fullstring.substring(0, fullstring.length() - 1);
			return fullstring;
		}
	}

	private Table getTableFor(String name) {

		Table  foundTable = null;
		// Case-insensitive scan in the table set's iteration order; the first match wins, or null.
		for (Iterator iterator = ((RelationalDesign)design.getRelationalDesign()).getTableSet().iterator(); iterator.hasNext();) {
			Table tab = (Table)iterator.next();
			if (tab.getName().equalsIgnoreCase(name)) {
				foundTable = tab;
				break;
			}
		}
		return foundTable;
	}

	private void replaceAllColumns(FKIndexAssociation association, List toBeAddedColumns, Index pk) {
		Index fk = ((FKIndexAssociation)association).getLocalFKIndex();
		Iterator iterator2 = toBeAddedColumns.iterator();
		// Local and key columns are paired by position. Example: key (id, ver) with local (a, b)
		// pairs a with id and b with ver.
		Column colums[] = (Column[])pk.getElements();
		// report when FK and PK do not have the same number of columns
		if (colums.length != toBeAddedColumns.size()) {
			StringBuffer buf = new StringBuffer();
			buf.append("Foreign key columns don't match Primary key columns\n")
				.append("tab_ch ").append(fk.getContainerWithKeyObject().getName())
				.append(" index ").append(fk.getName())
				.append(" parent table ").append(pk.getContainerWithKeyObject().getName());
			LOGGER.error(buf.toString());
			importLog.addError(buf.toString());
		}
		int counter = -1;
		while (iterator2.hasNext()) {
			counter++;
			// Local columns beyond the key's column count are ignored.
			if (counter == colums.length)
			  break;
			Column next = (Column)iterator2.next();
			// Columns already in this association are left alone. Otherwise the column at the same
			// position in the local FK index is swapped for the imported one.
			if (!((Column)next).isPartOfFKIndexAssociation(((FKIndexAssociation)association)))
				association.swapAndRemoveFKColumn((Column)(fk.getElements())[counter], next, colums[counter]);
		}
	}

	private void fixFKColumns(FKIndexAssociation newAss, List toBeAddedColumns, Index ind) {

		Index fk = ((FKIndexAssociation)newAss).getLocalFKIndex();
		Iterator iterator2 = toBeAddedColumns.iterator();
		// Same positional pairing as replaceAllColumns(), but each local column is linked to its
		// key column and added to the FK index.
		Column colums[] = (Column[])ind.getElements();
		// report when FK and PK do not have the same number of columns
		if (colums.length != toBeAddedColumns.size()) {
			StringBuffer buf = new StringBuffer();
			buf.append("Foreign key columns don't match Primary key columns\n")
				.append("tab_ch ").append(fk.getContainerWithKeyObject().getName())
				.append(" index ").append(fk.getName())
				.append(" parent table ").append(ind.getContainerWithKeyObject().getName());
			LOGGER.error(buf.toString());
			importLog.addError(buf.toString());
		}

		int counter = -1;
		while (iterator2.hasNext()) {
			counter++;
			if (counter == colums.length) {
			  break;
			}
			Column next = (Column)iterator2.next();
			// Example: local (a, b) against key (id, ver) links a to id and b to ver, and adds
			// both to the FK index in that order.
			next.addFKAssociation(colums[counter], newAss);
			fk.add(next);
		  }
	}

	/**
	 * checks whether an index has exactly the columns specified, in the same order
	 * @param  i   the index to check
	 * @param columnNames  column names to compare with
	 * @return  true if the index columns match the names
	 */
	private boolean isIndexForColumnNames(Index i, List columnNames) {
		// Order and count must both match, ignoring case. Columns (a, b) do not match a list (b,
		// a).
		Column foundT[] = (Column[])i.getElements();
		if (foundT.length != columnNames.size())
			return false;
		for (int j = 0; j < foundT.length; j++) {
			String ss = foundT[j].getName();
			String columnName =(String)columnNames.get(j);
			if (!ss.equalsIgnoreCase(columnName))
				return false;  /* no match */
		}
		return true;	/* all columns match */
	}

	/**
	 * gets the matching index for a given FK
	 * @param  t   the parent table
	 * @param columnNames  column names of the FK
	 * @return  the matching parent key index
	 *  or null if no match
	 */
	private Index getUniqueIndexForColumnNames(Table t, List columnNames) {
		// The PK is tried first, then indexes in the unique constraint state. Plain indexes never
		// qualify as a parent key.
		Index pk = ((Index)t.getPK());
		if (pk != null ) {
			if (isIndexForColumnNames(pk, columnNames))
				return pk;
		}
		Index keys[] = (Index[])t.getKeys();
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].getIndexState().equalsIgnoreCase("Unique Constraint"))
				if (isIndexForColumnNames(keys[i], columnNames))
					return keys[i];
		}
		return null;
	}

	/**
	 * gets an index of the table, other than the given one, with the given columns
	 * @param t the table
	 * @param columnNames column names to match
	 * @param thePK index to skip
	 * @return  the matching index
	 *  or null if no match
	 */
	private Index getIndexForColumnNames(Table t, List columnNames, Index thePK) {
		// Any index kind qualifies except the one passed in, which is the key's own index.
		Index keys[] = (Index[])t.getKeys();
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] != thePK)
				if (isIndexForColumnNames(keys[i], columnNames))
					return keys[i];
		}
		return null;
	}

	/**
	 * Retrieves a column of the table by name, ignoring case.
	 */
	Column getColumnByName(Table t, String name){
		// First column whose name equals the given one, ignoring case, or null.
		Column[]	tColumns	= (Column[])t.getElements();
		Column		out			= null;

		for (int i = 0 ; i < tColumns.length ; i++) {
			if (tColumns[i].getName().equalsIgnoreCase(name)) {
				out = tColumns[i];
				break;
			}
		}
		return out;
	}


	private void processRefAtColumn(RefAtColNode nfar, Table processedTable) {
		String reftableName = nfar.referencedTable;
		// The schema prefix and a trailing ';' are removed, then the table is found by exact name.
		// A missing table is only logged by getReferencedTable().
		reftableName = getNameFor(reftableName);
		Table reftableObj = null;
		try {
			reftableObj = getReferencedTable(reftableName);
		} catch (ObjectDoesNotExistException e) {}
		if (reftableObj != null) {
			Index refTableIndex;
			List foreignKeyColumns = new ArrayList();
			// With a referenced column, a PK or unique constraint index on just that column is
			// needed; otherwise the PK is used. No match creates no foreign key.
			if (nfar.refColumn != null) {
				foreignKeyColumns.add(nfar.refColumn);
				refTableIndex = getUniqueIndexForColumnNames(reftableObj, foreignKeyColumns);
			} else
				refTableIndex = (Index)reftableObj.getPK();
			if (refTableIndex != null) {
				// The association is created before the local column is checked, so it remains
				// without columns when the column name is not found.
				FKIndexAssociation fk = ((Table)processedTable).addFK(refTableIndex);
				design.getRelationalDesign().stampModelObjectDDL (fk);
				if (nfar.constraintName != null)  {
					fk.setName(nfar.constraintName);
					fk.getLocalFKIndex().setName(nfar.constraintName);
				}
				List localColumns = new ArrayList();
				Column cl = getColumnByName(processedTable, nfar.columnName);
				if (cl != null) {
					localColumns.add(cl);
					if (design.isPropagatePKChahges())
						replaceAllColumns(fk, localColumns, refTableIndex);
					else
						fixFKColumns(fk, localColumns, refTableIndex);
					// The stored ON DELETE text is compared to the rule choices ignoring case;
					// unmatched text leaves the default rule.
					if (nfar.onDelete != null) {
						String[] choices = fk.getDeleteRuleChoices();
						for (int y = 0; y < choices.length; y++)
							if (nfar.onDelete.equalsIgnoreCase(choices[y])) {
								fk.setDeleteRule(choices[y]);
								break;
							}
					}
				}
			}
		}
	}

	@Override
	public void processForeignKeys() {
		// Must run after every CREATE TABLE has been handled, so tables defined later in the
		// script can be referenced. For each table, out-of-line foreign keys are added before
		// inline REFERENCES.
		for (Iterator it = tableNodeList.iterator(); it.hasNext();) {
			FKRefNode fkr = (FKRefNode)it.next();
			for (Iterator it2 = fkr.fkStatements.iterator(); it2.hasNext();)
				addForeignKey((String)it2.next(), fkr.processedTable);
			for (Iterator it3 = fkr.refAtColumns.iterator(); it3.hasNext();)
				processRefAtColumn((RefAtColNode)it3.next(), fkr.processedTable);
		}
	}

	private void parseLine(String line)
	{
		// Handles NESTED TABLE and VARRAY clauses; the first name is the column. Columns without a
		// proxy are ignored.
		String colName = Token.getFirstName(line,'"','"');
		if (colName != null){
			ColumnProxyOraclev9i cp=(ColumnProxyOraclev9i)tableProxy.getColumnProxyByName(colName);
			if (cp!=null) {
				initSubstitutableColumnClause(line, cp);

				// init lob and nested tables storages
				if (Token.hasString(line.toUpperCase(), "STORE AS")) {
					// Example: "v STORE AS LOB v_seg" sets LOB segment v_seg. "STORE AS LOB (...)"
					// has no name and sets nothing.
					if (Token.hasString(line.toUpperCase(), "STORE AS LOB")) {
						String temp = Token.getStringAfter(line, "STORE AS LOB"); // value = 'storage_table (tablespace ts1 enable storage in row)'
						if (!temp.equals("") && !temp.startsWith("("))
							cp.setLobSegname(Token.getFirstName(temp,'"','"'));
					} else { // nested table storage composite
						// Example: "nt STORE AS nt_tab (tablespace ts) RETURN AS LOCATOR" gives
						// storage table nt_tab, extra storage text "tablespace ts" and return
						// LOCATOR.
						cp.setNtStorageTable(Token.getFirstName(Token.getStringAfter(line, "STORE AS"),'"','"'));
						if (Token.hasCloseAndOpenBrackets(Token.getStringAfter(line, "STORE AS")))
							cp.setAdditionalNTS(Token.getValBetweenBrackets(Token.getStringAfter(line, "STORE AS"), 1));
						if (Token.hasString(line.toUpperCase(), "RETURN AS"))
							cp.setNtReturn(Token.getFirstToken(Token.getStringAfter(line, "RETURN AS")));
					}
				}
			}
		}
	}

	// colDef follows the column keyword and looks like "name substitutable_clause"
	private void initSubstitutableColumnClause(String colDef) {
		// The first name in the clause is the column; clauses for columns without a proxy are
		// ignored.
		String colName = Token.getFirstName(colDef,'"','"');
		if (colName != null){
			ColumnProxyOraclev9i cp = (ColumnProxyOraclev9i)tableProxy.getColumnProxyByName(colName);
			if (cp != null)
				initSubstitutableColumnClause(colDef, cp);
		}
	}

	private void initSubstitutableColumnClause(String colDefinition, ColumnProxyOraclev9i cp) {
		// Example: "NOT SUBSTITUTABLE AT ALL LEVELS" gives NO, and "SUBSTITUTABLE AT ALL LEVELS"
		// gives YES. The bracket form below is checked only without the SUBSTITUTABLE word.
		if (Token.hasToken(colDefinition, "SUBSTITUTABLE")) {
			if (Token.hasString(colDefinition.toUpperCase(), "NOT SUBSTITUTABLE"))
				cp.setSubtitutable("NO");
			else
				cp.setSubtitutable("YES");
		} else if (Token.hasCloseAndOpenBrackets(colDefinition)) {
			String tempval = Token.getValBetweenBrackets(colDefinition, 1); // tempval = [not] substitutable at all levels|only
			if (Token.hasToken(tempval, "ONLY")) {
				// Example: "IS OF TYPE (ONLY emp_t)" gives element type emp_t. A type name
				// different from the column's datatype gives ONLY FOR TYPE; an equal name gives
				// YES.
				String typeName = Token.getQuotedNameAfterToken(tempval, "ONLY");
				cp.setElementType(typeName);
				// this is necessary to make sure that ALLOWSUBTYPESUBSTITUTION
				// flag is set in xmlns file for this column
				Column column = (Column)cp.getObject();
				column.setAllowSubtypeSubstitution(true);
				if (!column.getDataType().equals(typeName))
					cp.setSubtitutable("ONLY FOR TYPE");
				else
					cp.setSubtitutable("YES");
			}
		}
	}

	/**
	 * Bundles one parsed statement's table with its raw foreign key texts and inline references
	 * until processForeignKeys() runs.
	 */
	class FKRefNode {
		Table processedTable;
		List fkStatements;
		List refAtColumns;
	}

	/**
	 * One inline REFERENCES clause. refColumn and onDelete stay null when the DDL omits them,
	 * which selects the PK and the default delete rule.
	 */
	class RefAtColNode {
		String columnName;
		String constraintName;
		String referencedTable;
		String refColumn;
		String onDelete;
	}
}

/*
 * Turns DB2 version 8 CREATE TABLE statements into design objects: a relational table with
 * columns, primary and unique key indexes and check constraints, plus the DB2 storage settings
 * kept on table, column and index proxies (tablespace, owner, identity, partitions, materialized
 * query options and table options). handle passes other statements, including auxiliary tables, to
 * the next handler in the chain, and runs parseTable for each table statement, which keeps its
 * working state in fields that the next statement overwrites. Foreign keys are deferred: each
 * parse records its FOREIGN KEY clauses and column-level REFERENCES in a node on tableNodeList,
 * and processForeignKeys resolves them later. It has to run after every table statement is
 * handled, so that referenced tables already exist in the design.
 */
package oracle.dbtools.crest.imports.ddl.db2.v80;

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
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.imports.ddl.db2.AggregateFunctionsDB2;
import oracle.dbtools.crest.imports.ddl.db2.SHCreateTable;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeFactory;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationReference;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnIdentityDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.ColumnIdentityDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.ColumnProxyDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.TablePartitionDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableProxyDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableSpaceSetDB2v80;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * One instance handles a whole import. The per-statement fields below describe only the statement
 * parsed last, while tableNodeList grows across handle calls and is only ever added to.
 */
public class SHCreateTableDB2v80 extends DDLStatementHandler implements SectionConstants, CreateTableHandler {
	protected LogicalDatatypeFactory factoryLogicalDatatype = new LogicalDatatypeFactory();
	/**
	 * The current table and its storage side. parseTable reassigns all four, and tableProxy is
	 * looked up by the table's object ID in the DB2 v8 storage design of the selected site.
	 */
	protected Table table = null;
	protected RDBMSSite site = null;
	protected StorageDesignDB2v80 storageDesign = null;
	protected TableProxyDB2v80 tableProxy = null;
	/**
	 * Read from the application settings on each parse. When true, columns get a domain; when
	 * false, they get a logical datatype plus scale, precision and size directly.
	 */
	private boolean createDomainsDuringImport;
	
	/**
	 * Set by initTableName from the name after TABLE. ownerName holds the schema prefix when the
	 * name is qualified and stays null otherwise.
	 */
	protected String tableName;
	protected String ownerName=null;
    /**
     * One Map per comma-separated element of the column list, as returned by
     * SHColumnElementsDB2v80. Table-level FOREIGN KEY elements are kept out of it and go to
     * fkList.
     */
    protected ArrayList columns;
    /**
     * Raw text of this statement's table-level FOREIGN KEY elements. handle swaps in a new list
     * before each parse so that each FKRefNode keeps its own list.
     */
    protected List fkList; 
    /**
     * RefAtColNode entries for column definitions that carry their own REFERENCES clause, resolved
     * later by processRefAtColumn.
     */
    protected List refAtColumnList;
    /**
     * One FKRefNode per table statement whose parse finished without throwing, consumed by
     * processForeignKeys.
     */
    protected List tableNodeList = new ArrayList();
    
	/**
	 * Tablespace and database names taken from the IN clause by initDatabaseTablespace. Either one
	 * is empty when the clause does not name it.
	 */
	protected String inTablespace;
	private String inDatabase;
	/**
	 * Table options read from outSideBrackets by the init methods near the end of parseTable, then
	 * copied to tableProxy.
	 */
	protected String editproc;
	protected String validproc;
	protected String audit;
	protected String obid;
	protected boolean dataCapture;
	protected boolean restrict;
	protected String ccsid;
	/**
	 * The statement with its first bracketed section removed, so keyword searches for table
	 * options cannot match words inside column definitions.
	 */
	protected String outSideBrackets;
	/**
	 * Text of the column and constraint list. For an AS (SELECT ...) table it is replaced by the
	 * list written before AS, which can be empty.
	 */
	protected String inSideBrackets;
	/**
	 * Everything after the first ')' of the raw statement. Only processMaterializedQuery reads it,
	 * to find the query text.
	 */
	protected String afterColumns;
    /**
     * Set when the columns of a primary or unique key cannot be found. handle then logs the
     * statement as failed, although the table stays in the design.
     */
    private boolean failed = false;
    /**
	 * logger
	 */
	protected final static Logger LOGGER = new Logger(SHCreateTableDB2v80.class);
	public SHCreateTableDB2v80(Design design) {
		super(design);

	}
	@Override
	public void handle(String objDDL) {
		String cleanDDL = clearCR(objDDL);
		if (!Token.startsWithString(cleanDDL,"create aux")) {
			if (Token.startsWithString(cleanDDL,"create table")) {
				try {
					fkList = new ArrayList();
					refAtColumnList = new ArrayList();
					failed = false;
					parseTable(cleanDDL);
					// The node is built only after parseTable returns, so a statement that throws
					// contributes no foreign keys to processForeignKeys.
					FKRefNode node = new FKRefNode();
					node.processedTable = table;
					node.fkStatements = fkList;
					node.refAtColumns = refAtColumnList;
					tableNodeList.add(node);
					if(failed){
                        importLog.addFailedStatement(FormatCR(objDDL, "\n"));
                    }else{
                        importLog.incrementImportedStatements();
                    }
				} catch (Exception e) {
					// Any exception thrown while parsing lands here, for example a missing table
					// when only storage objects are imported. The statement is logged with its
					// original line breaks.
					LOGGER.error(" Parsing " + cleanDDL + " for DB2 8.0 failed!",e);

					importLog.addFailedStatement(FormatCR(objDDL, "\n"));

				}
			} else { // something other
				nextHandler(objDDL);
			}
		} else { // create auxiliary table
			nextHandler(objDDL);
		}
	}
	/**
	 * parses create table statements
	 */
	protected void parseTable(String createStatement) {
		setStatement(createStatement);
		// Uses the statement just stored by setStatement. The text in the first bracket pair
		// becomes inSideBrackets, and the rest becomes outSideBrackets.
		outSideBrackets = SHCreateTableDB2v80.getValOutsideFirstBrackets(statement);
		inSideBrackets = Token.getValBetweenBrackets(statement, 1);
		afterColumns = createStatement.substring(createStatement.indexOf(')')+ 1).trim();
		// Cleared before initTableName so that an unqualified name cannot inherit the schema of
		// the statement parsed before it.
		ownerName=null;
		tableName = initTableName();
		site = design.getSelectedRDBMSSite();
		storageDesign = (StorageDesignDB2v80) design.getStorageDesign(site);

		// In storage-only mode the relational model is not changed: the table must already exist,
		// found by schema and name or by name alone. If nothing matches, table is null and the
		// setName call below throws, which handle reports as a failed statement.
		if (storageDesign.importStorageObjectsOnly()) {
			if (ownerName!=null && !"".equals(ownerName))
			table = design.getRelationalDesign().getTableSet().getBySchemaAndName(ownerName, tableName);
			else
			table = (Table) design.getRelationalDesign().getTableSet().getByName(tableName);
		} else {
			// Normal mode creates a new table for each statement, even when a table with the same
			// name exists, and stamps it with the DDL source.
			table = design.getRelationalDesign().createTable();		
			design.getRelationalDesign().stampModelObjectDDL(table);
        }
		if (ownerName!=null && !"".equals(ownerName))
		table.setSchema(ownerName);
		table.setName(tableName);
		tableProxy = (TableProxyDB2v80) storageDesign.getTableProxySet().getProxy(table.getObjectID());
		
		createDomainsDuringImport = design.getAppView().getSettings().isCreateDomainsDuringImport();
		// A materialized query table is recognised only by the exact uppercase spellings "AS
		// (SELECT" and "AS ( SELECT".
		if (createStatement.toUpperCase().indexOf("AS (SELECT") > -1 ||
				createStatement.toUpperCase().indexOf("AS ( SELECT") > -1) {
			// Narrows inSideBrackets to the column list before AS. For example, CREATE TABLE S (A,
			// B) AS (SELECT X, Y FROM T) gives "A, B".
			if (createStatement.toUpperCase().indexOf("AS (SELECT") > -1)
				inSideBrackets = Token.getStringBefore(createStatement, "AS (SELECT");
			else if (createStatement.toUpperCase().indexOf("AS ( SELECT") > -1)
				inSideBrackets = Token.getStringBefore(createStatement, "AS ( SELECT");
			inSideBrackets = Token.getValBetweenBrackets(inSideBrackets);	
			// In storage-only mode no columns are created, but the query options below are still
			// read into the proxy.
			if (!storageDesign.importStorageObjectsOnly()) {
				// initCol runs only when the explicit column list gave no columns.
				boolean keepGoing = initCols();
				if (!keepGoing)
					initCol();
			}
			processMaterializedQuery();
		} else {
			// Column definitions and table-level constraints arrive in statement order. Flags such
			// as NOT NULL, PRIMARY KEY, UNIQUE and IS_CONSTRAINT are read with booleanValue, so
			// each Map is expected to hold them as Booleans.
			columns = initColumns();
			for (int c = 0; c < columns.size(); c++) {
				Map a = (Map) columns.get(c);
				if (!((Boolean) a.get("IS_CONSTRAINT")).booleanValue()) {
					Column column;
					String columnName = (String) a.get("columnname");
					// Storage-only mode only looks up the existing column, so the datatype,
					// nullability and inline keys below are left as they are.
					if (storageDesign.importStorageObjectsOnly())
						column = (Column)table.getElementByName(columnName);
					else {
						column = table.createColumn(columnName);
						design.getRelationalDesign().stampModelObjectDDL(column);
						String elementType = (String) a.get("datatype");
						String scale = (String) a.get("scale");
						String size = (String) a.get("size");
						String precision = (String) a.get("precision");
						// Order matters: createDomainName receives precision, scale and size in
						// that order to build a domain name.
						String dataTypeParameter[] = { precision, scale, size };
						// The raw type name is normalised first, then mapped to a logical datatype
						// for the RDBMS type of this storage design.
						String name1 = StandardDatatypeNames.getUsedDatatypeName(elementType);		
						LogicalDatatype logicalDatatype = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), name1);
						// A domain is never created here. A domain named by typename is tried
						// first, then one whose name is derived from the logical type and its
						// parameters, matched ignoring case.
						if (createDomainsDuringImport)
						{
							Domain domain = null;
							String domainName = (String)a.get("typename");
							if (domainName != null)
							{
								domain = (Domain)design.getDomainSet().getByName(domainName);
							}
							domainName = "";
							if (domain == null)
							{
								domainName = DomainFactory.createDomainName(logicalDatatype, dataTypeParameter);
								domain = getCorrespondingDomain(domainName);							
							}
							if (domain != null)
							{
								column.setDomain(domain);
							}
							else
							{
								// With no matching domain, the column is left without both domain
								// and logical datatype, and the import log gets an error naming
								// the table.
								StringBuffer sbuff = new StringBuffer();
								sbuff.append("domain is null in SHCreateTableDB2v80.parseTable").append(" : ").append(domainName);
								LOGGER.error(sbuff.toString());
								this.importLog.addError("Null domain occurred while creating " + tableName);
							}
						}
						else
						{
							column.setLogicalDatatype(logicalDatatype);
							column.setUse((short) 1);
							column.setDataTypeParameter("scale", scale);
							column.setDataTypeParameter("precision", precision);
							column.setDataTypeParameter("size", size);
						}
						// NOT NULL is inverted into nulls-allowed, so a column without NOT NULL
						// accepts nulls.
						column.setNullsAllowed(!((Boolean)a.get("NOT NULL")).booleanValue());
						// An inline PRIMARY KEY or UNIQUE gives an unnamed one-column index, made
						// the primary key or marked as a unique constraint. PRIMARY KEY wins when
						// both are set.
						if(((Boolean) a.get("PRIMARY KEY")).booleanValue()){
							Index index = table.createIndex();
							index.add(column);
							index.makePK();
							design.getRelationalDesign().stampModelObjectDDL(index);
						}else if(((Boolean) a.get("UNIQUE")).booleanValue()){
							Index index = table.createIndex();
							index.add(column);
							index.setIndexState("Unique Constraint");
							design.getRelationalDesign().stampModelObjectDDL(index);
						}						
					}
					// Proxy settings run in both modes, so storage-only imports still refresh bit
					// data, defaults, field procedures and identity on existing columns.
					if (storageDesign != null) 
					{
						String bitData = (String) a.get("FOR");
						String defaultValue = (String) a.get("DEFAULT");
						
						ColumnProxyDB2v80 proxy = (ColumnProxyDB2v80) storageDesign.getColumnProxySet().getProxy(column.getObjectID());
						proxy.setBitData(bitData);
						// The default is classified against the proxy's choice list. A value equal
						// to choice 2 or 3 is stored as that choice, a bracketed value is stored
						// as choice 4 with the text as constant, and anything else is stored as
						// choice 1 with the text kept as constant and also as the column default.
						String[] defaultValueChoices = ColumnProxyDB2.getDefaultValueChoices();	
						if (defaultValue != null) 
						{							
							// The IS DEFAULT flag is copied only when a DEFAULT value was parsed.
							proxy.setDefault(((Boolean) a.get("IS DEFAULT")).booleanValue());	
							if (defaultValue.equalsIgnoreCase(defaultValueChoices[2]) || defaultValue.equalsIgnoreCase(defaultValueChoices[3])) 
							{
								proxy.setDefaultValue(defaultValue);
							} 
							else 
							{
								if (Token.hasCloseAndOpenBrackets(defaultValue)) {
									proxy.setDefaultValue(defaultValueChoices[4]);
									proxy.setDefaultValueConstant(defaultValue);
								} else {
									proxy.setDefaultValue(defaultValueChoices[1]);
									proxy.setDefaultValueConstant(defaultValue);
									column.setDefaultValue(defaultValue);
								} 
							} 
						} 
						// A field procedure with arguments is split. For example, PROG(A, B)
						// stores the constant "A, B" and the program "PROG".
						String fieldProc = (String) a.get("FIELDPROC");
						if (fieldProc != null) 
						{
							if (Token.hasCloseAndOpenBrackets(fieldProc)) {
								proxy.setConstant(Token.getValBetweenBrackets(fieldProc).trim());
								fieldProc = Token.getValBeforeBrackets(fieldProc).trim();
							} 
							proxy.setProgram(fieldProc);
						} 
						String generated = (String) a.get("GENERATED");
						// A GENERATED clause creates a new identity object tied to the column
						// proxy. Its generate value is the first entry of the fixed list that
						// equals the parsed text ignoring case, and no match leaves the identity's
						// own default.
						if (generated != null)
						{
							ColumnIdentityDB2v80 columnIdentity = (ColumnIdentityDB2v80) storageDesign.getColumnIdentitySet()
									.createColumnIdentity();
							design.getRelationalDesign().stampModelObjectDDL(columnIdentity);
							columnIdentity.setColumn(proxy);
							for (int genVal = 0; genVal < ColumnIdentityDB2.getGenerateValues().length; genVal++) 
							{
								String generateValue = ColumnIdentityDB2.getGenerateValues()[genVal];
								if (generated.equalsIgnoreCase(generateValue)) 
								{
									columnIdentity.setGenerate(generateValue);
									break;
								}	
							}	
							// START is stored as text without checking. INCREMENT and CACHE must
							// parse as int; otherwise a warning is logged and the statement still
							// counts as imported.
							String start = (String) a.get("START");
							if (start != null)
							{
									columnIdentity.setStartWith(start);								
							}	
							String increment = (String) a.get("INCREMENT");
							if (increment != null)
							{
								try{
									columnIdentity.setIncrementBy(Integer.parseInt(increment));
								}catch(NumberFormatException e){
									StringBuffer sbuff = new StringBuffer();
									sbuff.append("wrong Format for Increment value in SHCreateTable -> Init Identity: ");
									LOGGER.error(sbuff.toString(), e );
									importLog.addWarning("Wrong INCREMENT format in statement "+ createStatement);
								}								
							}						
							String cache = (String) a.get("CACHE");
							if (cache != null)
							{
								try{
									columnIdentity.setCache(Integer.parseInt(cache));
								}catch(NumberFormatException e){
									StringBuffer sbuff = new StringBuffer();
									sbuff.append("wrong Format for Cache value in SHCreateTable -> Init Identity: ");
									LOGGER.error(sbuff.toString(), e );
									importLog.addWarning("Wrong CACHE format in statement "+ createStatement);
								}
							}												
							if (a.get("CYCLE") != null)
							{
								columnIdentity.setCycle(((Boolean)a.get("CYCLE")).booleanValue());
							}						
							if (a.get("ORDER") != null)
							{
								columnIdentity.setOrder((String)a.get("ORDER"));
							}
							// MAXVALUE and MINVALUE are stored as text but only after they parse
							// as int. A bound outside int range, such as 2147483648, is dropped
							// with a warning.
							String maxValue = (String) a.get("MAXVALUE");
							if (maxValue != null)
							{
								try{
									Integer.parseInt(maxValue);
									columnIdentity.setMaxValue(maxValue);
								}catch(NumberFormatException e){
									StringBuffer sbuff = new StringBuffer();
									sbuff.append("wrong Format for MAXVALUE value in SHCreateTable -> Init Identity: ");
									LOGGER.error(sbuff.toString(), e );
									importLog.addWarning("Wrong MAXVALUE format in statement "+ createStatement);
								}
							}						
							String minValue = (String) a.get("MINVALUE");
							if (minValue != null)
							{
								try{
									Integer.parseInt(minValue);
									columnIdentity.setMinValue(minValue);
								}catch(NumberFormatException e){
									StringBuffer sbuff = new StringBuffer();
									sbuff.append("wrong Format for MINVALUE value in SHCreateTable -> Init Identity: ");
									LOGGER.error(sbuff.toString(), e );
									importLog.addWarning("Wrong MINVALUE format in statement "+ createStatement);
								}
							}						
							proxy.setColumnIdentity(columnIdentity);
						} 
					}
					// REFERENCES is only recorded here because the parent table may be created by
					// a later statement. A schema prefix is dropped, so S.DEPT becomes DEPT; a
					// leading dot is not treated as a prefix because the test is > 0.
					String referencesName = (String) a.get("REFERENCES");
					if (referencesName != null) 
					{
						RefAtColNode refAtColNode = new RefAtColNode();
						if (referencesName.indexOf('.') > 0) 
						{
							referencesName = Token.getValAfterCharacter(referencesName, '.');
						} 
						refAtColNode.onDelete = (String) a.get("ON DELETE");
						
						refAtColNode.columnName = (String) a.get("columnname");
						refAtColNode.refColumn = (String)a.get("REFERENCED_COLUMN");
						refAtColNode.referencedTable = referencesName;
						refAtColumnList.add(refAtColNode);
					}					
					// A column-level CHECK becomes the column's own check constraint. Its name
					// comes from CONSTRAINT when one was given, otherwise from
					// initCheckConstraint's default.
					String constraintName = (String) a.get("CONSTRAINT");
					String checkValue = (String) a.get("CHECK");
					if (checkValue != null) 
					{
						initCheckConstraint(checkValue, constraintName, column);
					}
				} else {
					// Table-level constraint. An empty CONSTRAINT_NAME means the constraint was
					// not named, and an owner-qualified name such as OWN.PK_T is split into owner
					// OWN and name PK_T.
					String constraintName = (String) a.get("CONSTRAINT_NAME");
					String keyOwnerName = null;
					Index index = null;
					if (((Boolean) a.get("PRIMARY KEY")).booleanValue())
					{
						// Storage-only mode reuses the table's existing primary key instead of
						// creating another index.
						if (storageDesign.importStorageObjectsOnly())
							index =(Index)table.getPK();
						else
						{
							index = table.createIndex();							
							design.getRelationalDesign().stampModelObjectDDL(index);
						}
						if (!"".equalsIgnoreCase(constraintName))
						{
							if (constraintName.indexOf('.') > 0)
							{
								keyOwnerName = Token.getValBeforeCharacter(constraintName, '.');
								constraintName = Token.getValAfterCharacter(constraintName, '.');
							}
							if (!storageDesign.importStorageObjectsOnly())
								index.setName(constraintName);
						}
						else {
							// An unnamed primary key is named after the table plus "_PK". The
							// tableName field itself is cut to 125 characters first, so a
							// 130-character name gives a 128-character key name, and every later
							// name built in this parse uses the shortened table name.
							String indexName;
							if (tableName.length() > 125) {
								indexName = tableName.substring(0, 125);
								tableName = indexName;
							} 
							if (!storageDesign.importStorageObjectsOnly())
								index.setName(tableName + "_PK");
						}
						// CONSTRAINT_VALUE holds the key's column list. setColumnsForIndexPK
						// resolves it against the table's columns and throws
						// ObjectDoesNotExistException when one is missing.
						String columnIds = (String) a.get("CONSTRAINT_VALUE");
						try
						{
							if (!storageDesign.importStorageObjectsOnly()) {
								SHCreateTable.setColumnsForIndexPK(index, columnIds, importLog);
								index.makePK();
							}
							// The index proxy takes the index name. When the constraint name was
							// owner-qualified, the owner is found by name in the storage design,
							// or created and stamped.
							IndexProxyDB2 indexProxy = (IndexProxyDB2) storageDesign.getIndexProxySet().getProxy(index.getObjectID());
							if (indexProxy != null) 
							{
								indexProxy.setName(index.getName());
								if (keyOwnerName != null)
								{
									Owner keyOwner = (Owner)storageDesign.getOwnerSet().getByName(keyOwnerName);
									if (keyOwner == null)
									{
										keyOwner = (Owner)storageDesign.getOwnerSet().createElement(null);
										keyOwner.setName(keyOwnerName);
										design.getRelationalDesign().stampModelObjectDDL(keyOwner);
									}
									indexProxy.setOwner(keyOwner);
								}
							} 
						}catch (ObjectDoesNotExistException e){
							// The key index stays in the table even when its columns are missing.
							// Only the error, the log entry and the failed flag record the
							// problem.
							StringBuffer sbuff = new StringBuffer(e.getMessage());
							sbuff.append(" in SHCreateTable.parseTable:PRIMARY KEY");
							LOGGER.error(sbuff.toString(),e);
							importLog.addError("Columns for primary key "+index.getName()+" don't exist.");
							failed = true;
						}
					}
					else if (((Boolean) a.get("UNIQUE")).booleanValue())
					{
						if (!"".equalsIgnoreCase(constraintName))
						{
							if (constraintName.indexOf('.') > 0)
							{
								keyOwnerName = Token.getValBeforeCharacter(constraintName, '.');
								constraintName = Token.getValAfterCharacter(constraintName, '.');
							}
						}
						else
						{
							// An unnamed unique key gets the table name, cut to 123 characters,
							// plus "_UK" and the current number of unique keys. For example, table
							// ORDERS with one unique key already gives ORDERS_UK1.
							String indexName;
							if (tableName.length() > 123) {
								indexName = tableName.substring(0, 123);
								tableName = indexName;
							}
							indexName = tableName + "_UK" + table.getUKeys().size();
							constraintName = indexName;
						}
						// Storage-only mode finds the existing index by the constraint name,
						// explicit or generated, and leaves its columns untouched.
						if (storageDesign.importStorageObjectsOnly())
							index = table.getIndexByName(constraintName);
						else
						{
							index = table.createIndex();
							index.setName(constraintName);
							design.getRelationalDesign().stampModelObjectDDL(index);
						}
						if (!storageDesign.importStorageObjectsOnly())
						{
							String columnIds = (String) a.get("CONSTRAINT_VALUE");
							try
							{
								SHCreateTable.setColumnsForIndexPK(index, columnIds, importLog);
								index.setIndexState("Unique Constraint");
							}catch (ObjectDoesNotExistException e){
								StringBuffer sbuff = new StringBuffer(e.getMessage());
								sbuff.append(" in SHCreateTable.parseTable:UNIQUE");
								LOGGER.error(sbuff.toString(),e);
								importLog.addError("Columns for unique key "+index.getName()+" don't exist.");
								failed = true;
							}
							// Set again outside the try, so the index is marked as a unique
							// constraint even when its columns could not be resolved.
							index.setIndexState("Unique Constraint");
						}
						IndexProxyDB2 indexProxy = (IndexProxyDB2) storageDesign.getIndexProxySet().getProxy(index.getObjectID());
						if (indexProxy != null) 
						{
							indexProxy.setName(index.getName());
							if (keyOwnerName != null)
							{
								Owner keyOwner = (Owner)storageDesign.getOwnerSet().getByName(keyOwnerName);
								if (keyOwner == null)
								{
									keyOwner = (Owner)storageDesign.getOwnerSet().createElement(null);
									keyOwner.setName(keyOwnerName);
									design.getRelationalDesign().stampModelObjectDDL(keyOwner);
								}
								indexProxy.setOwner(keyOwner);
							}
						} 
					}
					else if (((Boolean)a.get("CHECK")).booleanValue()) 
					{
						String constraintValue = (String) a.get("CONSTRAINT_VALUE");
						TableLevelConstraint tableLevelConstraint;
						String indexName;
						if (tableName.length() > 123) {
							indexName = tableName.substring(0, 123);
							tableName = indexName;
						}
						indexName = tableName + "_CK" + table.getCheckConstraints().size();
						tableLevelConstraint = table.createCheckConstraint(indexName, constraintValue);
						if (!"".equalsIgnoreCase(constraintName))
						{
							tableLevelConstraint.setName(constraintName);
						}																				
						table.addCheckConstraint(tableLevelConstraint);
						design.getRelationalDesign().stampModelObjectDDL(tableLevelConstraint);
					}																
				}
			}
		}
		// Runs after the columns exist. The tablespace comes from outSideBrackets, and partition
		// keys refer to column names by text only.
		initDatabaseTablespace();
		processPartitioningClause();
		if (tableProxy != null) 
		{
			// getOrCreateTablespace receives the names from the IN clause, so IN DATABASE X passes
			// two empty names.
			TableSpaceDB2 tableSpace = (TableSpaceDB2)((TableSpaceSetDB2v80)((StorageDesignDB2v80)storageDesign).getTableSpaceSet()).getOrCreateTablespace(inDatabase, inTablespace);			
			tableProxy.setTableSpace(tableSpace);		
			// Owner precedence: the statement's schema, found or created in the owner set; then
			// the handler's getOwner(); then the owner set's default owner.
			if (ownerName!=null) {
				Owner owner = (Owner)((AbstractStorageDesignDB2) tableProxy.getStorageDesign()).getOwnerSet().getByName(ownerName);
				if (owner == null)
				{
					owner = (Owner) ((AbstractStorageDesignDB2) tableProxy.getStorageDesign()).getOwnerSet().createElement(null);
					owner.setName(ownerName);
					design.getRelationalDesign().stampModelObjectDDL(owner);
				}
					tableProxy.setOwner(owner);
			} 
			else if (getOwner() != null)
                tableProxy.setOwner(getOwner());
            else
                tableProxy.setOwner((Owner) ((AbstractStorageDesignDB2) tableProxy.getStorageDesign()).getOwnerSet().getDefaultOwner());
		}
		editproc = initEditProc();
		// EDITPROC, VALIDPROC and AUDIT values that are empty or a single space are not applied,
		// so an absent keyword leaves the proxy unchanged.
		if (tableProxy != null && !editproc.equals(" ") && editproc != null && !editproc.equals("")) {			
			tableProxy.setEditProc(editproc);
		}		
		validproc = initValidProc();
		if (tableProxy != null && !validproc.equals(" ") && validproc != null && !validproc.equals("")) {
			tableProxy.setValidProc(validproc);
		}	
		audit = initAudit();
		if (tableProxy != null && !audit.equals(" ") && audit != null && !audit.equals("")) {
			tableProxy.setAudit(audit);
		}
		// OBID is stored as an int. A non-numeric value is logged and warned about, and the parse
		// goes on.
		obid = initObid();
		if (tableProxy != null) {
			try{
				if (!obid.equals(" ") && obid != null && !obid.equals("")) {
					tableProxy.setObid(Integer.parseInt(obid));
				}
			}catch(NumberFormatException e){
				StringBuffer sbuff = new StringBuffer();
				sbuff.append("wrong Format for Obid in SHCreateTable.parseTable : ");
				LOGGER.error(sbuff.toString(), e );
				importLog.addWarning("Wrong OBID format in statement "+ createStatement);
			}
		}
		// true only when CAPTURE is directly followed by CHANGES; every other case, including an
		// absent keyword, clears data capture on the proxy.
		dataCapture = initDataCapture();
		if (tableProxy != null) {		
			tableProxy.setDataCapture(dataCapture);
		}
		// Any RESTRICT token outside the column list turns on restrict-on-drop.
		restrict = initWithRestrictOnDrop();
		if (tableProxy != null) {
			tableProxy.setDropRestrict(restrict);
		}
		// The CCSID is kept only if it equals, ignoring case, one of the proxy's allowed values,
		// and it is stored in that list's spelling. Otherwise the proxy keeps its current value.
		ccsid = initCcsid();
		if (tableProxy != null) {
			for (int i = 0 ; i < TableProxyDB2.getCcsidValues().length ; i++){
				String ccsidValue = TableProxyDB2.getCcsidValues()[i];
				if(ccsid.equalsIgnoreCase(ccsidValue)){
					tableProxy.setCcsid(ccsidValue);
					break;
				}
			}
		}
		// The word after VOLATILE is passed on as the table access value whenever initVolatile
		// returns non-null.
		String volatileVal = initVolatile();
		if (volatileVal != null)
			tableProxy.setTableAccess(volatileVal);
	}
	
	/**
	 * For "PARTITION BY RANGE (C1) (PARTITION 1 ENDING AT (100), PARTITION 2 ENDING AT (200))",
	 * the first bracket pair gives the key expression "C1", and the bracket pair after its ')'
	 * gives the list of partition entries.
	 */
	private void processPartitioningClause() {
		if (Token.hasToken(outSideBrackets, "PARTITION")) {
			tableProxy.setPartitioned("YES");
			String partString = Token.getStringAfter(outSideBrackets, "PARTITION").trim();
			partString  = Token.getStringAfter(partString, "BY");
			String firstToken = Token.getFirstToken(partString);
			if (firstToken.equalsIgnoreCase("RANGE")) {
				Token.cutFirstToken(partString);
			}
			String exprVal = Token.getValBetweenBrackets(partString , 1);
			exprVal = exprVal.trim();					
			processPartitionExpr(exprVal);
			String partVal = Token.getValBetweenBrackets(partString.substring(partString.indexOf(')')+1).trim());
			processPartitionElement(partVal);
		}
	}
	
	/**
	 * Splits the entry list on commas. Only pieces that begin with the uppercase word PARTITION
	 * create a partition; for each one the number is the word after PARTITION, and its bracketed
	 * text becomes the partition constants.
	 */
	private void processPartitionElement(String partVal) {
		StringTokenizer token = new StringTokenizer(partVal , ",");
		String constantStr = "";
		int partNo =1;
		while(token.hasMoreTokens()){
			String nextToken = token.nextToken().trim();
			if (nextToken.startsWith("PARTITION")) {
				TablePartitionDB2v80 tablePartition = (TablePartitionDB2v80)((StorageDesignDB2v80)tableProxy.getStorageDesign()).getTablePartitionSet().createElement(null);
				tablePartition.setTable(tableProxy);
				design.getRelationalDesign().stampModelObjectDDL(tablePartition);
				String nextString = Token.cutFirstToken(nextToken);

                try{
                    // A number that does not parse leaves partNo at the value of the previous
                    // partition, or 1 for the first.
                    partNo = new Integer(Token.getFirstToken(nextString)).intValue();
                }catch (NumberFormatException e){}
                tablePartition.setPartNumber(partNo);
				if (Token.hasCloseAndOpenBrackets(nextString)){

					constantStr = Token.getValBetweenBrackets(nextString);
					tablePartition.setPartConstants(constantStr);
				}
			}					
		}				
	}
	
	/**
	 * Each comma-separated key element passes its first word and then its last word to
	 * setPartitioningKey. A one-word element such as C1 passes the same name twice.
	 */
	private void processPartitionExpr(String exprVal) {
		StringTokenizer token = new StringTokenizer(exprVal , ",");
		String columnName = "";		
		while(token.hasMoreTokens()){
			String nextToken = token.nextToken().trim();
			columnName = Token.getFirstToken(nextToken);
			tableProxy.setPartitioningKey(columnName);
			columnName = Token.getLastToken(nextToken);
			tableProxy.setPartitioningKey(columnName);
		}			
	}
	/**
	 * Looks for the query in afterColumns, trying "AS ( SELECT" before "AS (SELECT". Without
	 * either the proxy is left non-materialized. Otherwise the bracketed text after AS becomes the
	 * query definition, and the text after it decides between copy options (WITH NO DATA) and
	 * refresh options.
	 */
	private void processMaterializedQuery() {
		String afterSelect = Token.getStringAfter(afterColumns, "AS ( SELECT");			
		if (afterSelect.equalsIgnoreCase(""))
			afterSelect = Token.getStringAfter(afterColumns, "AS (SELECT");
		if (!afterSelect.equalsIgnoreCase("")){
			tableProxy.setMaterializedQuery("YES");	
			String afterAs = Token.getStringAfterToken(afterColumns,"AS");
			String mqQueryDef = Token.getValBetweenBrackets(afterAs, 1);	
			tableProxy.setMqQueryDefinition(mqQueryDef);
			String remainingQuery = Token.getStringAfter(afterAs , mqQueryDef).trim();
			// Drops the first token after the query definition before testing for WITH NO DATA.
			remainingQuery = Token.cutFirstToken(remainingQuery);
			if (remainingQuery.toUpperCase().startsWith("WITH NO DATA")) {
				// Skips the 12 characters of "WITH NO DATA" so that processCopyOption sees only
				// the INCLUDING/EXCLUDING options.
				remainingQuery = remainingQuery.substring(12).trim();
				processCopyOption(remainingQuery);
			}
			else
				processRefreshableOptions(remainingQuery);
		}
	}
	/**
	 * Options apply only after DATA INITIALLY DEFERRED. Maintenance is BY USER when that text
	 * appears and BY SYSTEM otherwise, and query optimisation is ENABLE when ENABLE appears and
	 * DISABLE otherwise.
	 */
	private void processRefreshableOptions(String remainingQuery) {
		if (remainingQuery.toUpperCase().startsWith("DATA INITIALLY DEFERRED")) {
			if (Token.hasString(remainingQuery, "BY USER")) 
				tableProxy.setMqMaintenance("BY USER");
			else
				tableProxy.setMqMaintenance("BY SYSTEM");
			if (Token.hasString(remainingQuery, "ENABLE"))
				tableProxy.setMqQueryOptimization("ENABLE");
			else
				tableProxy.setMqQueryOptimization("DISABLE");
		}
	}
	/**
	 * Identity attributes are INCLUDE only when the options start with INCLUDING IDENTITY. Column
	 * defaults become INCLUDING for either spelling of including defaults, USING TYPE DEFAULTS
	 * when that text appears, and EXCLUDING otherwise.
	 */
	private void processCopyOption(String remainingQuery) {
		if (remainingQuery.toUpperCase().startsWith("INCLUDING IDENTITY")){
			tableProxy.setMqIdentityColumnAttr("INCLUDE" );
		}
		else {
			tableProxy.setMqIdentityColumnAttr("EXCLUDE" );
		}
		if (Token.hasString(remainingQuery, "INCLUDING COLUMN DEFAULTS") || 
				Token.hasString(remainingQuery, "INCLUDING DEFAULTS"))
			tableProxy.setMqColumnDefaults("INCLUDING");
		else if (Token.hasString(remainingQuery, "USING TYPE DEFAULTS"))
			tableProxy.setMqColumnDefaults("USING TYPE DEFAULTS");
		else
			tableProxy.setMqColumnDefaults("EXCLUDING");
	}
	
	private String initTableName() {
		// Takes the name after TABLE, honouring double quotes. SCH.ORDERS sets ownerName to SCH
		// and returns ORDERS.
		String tableName = Token.getNameAfterToken(outSideBrackets, "TABLE", '"', '"');
		tableName = tableName.trim();
		if (tableName.indexOf('.') > 0) {
			ownerName = Token.getValBeforeCharacter(tableName, '.');
			tableName = Token.getValAfterCharacter(tableName, '.');
		}
		return tableName;
	}
	
	private void initDatabaseTablespace() {
		// Reads the word after the first IN outside the column list. "IN DB1.TS1" gives database
		// DB1 and tablespace TS1, "IN TS1" gives tablespace TS1 and an empty database, and "IN
		// DATABASE X" leaves both empty.
		String databaseNameWithTablaSpace = Token.getTokenAfter(outSideBrackets, "IN");
		if (databaseNameWithTablaSpace.equalsIgnoreCase("DATABASE")) {
			inTablespace = "";
			inDatabase = "";          
      
		} else if (databaseNameWithTablaSpace.indexOf('.') > 0) {
			inTablespace = Token.getValAfterCharacter(databaseNameWithTablaSpace, '.');
			inDatabase = Token.getValBeforeCharacter(databaseNameWithTablaSpace, '.');
            
		} else {			
			inTablespace = databaseNameWithTablaSpace;
			inDatabase = "";			
           
		}
       
	} 

	/**
	 * Creates one column per name in the explicit list before AS. Pieces split at a comma inside
	 * an open bracket are joined again first. If any column is created, the table is classified as
	 * a summary table; the return value tells parseTable whether the select list must supply the
	 * columns instead.
	 */
	private boolean initCols() {
		String colId = Token.getNamesOnly(inSideBrackets);
		boolean created = false;
		StringTokenizer token = new StringTokenizer(colId,",");
		while(token.hasMoreTokens()){
			String columnName = token.nextToken().trim();
			if (Token.hasOpenBracketNoClose(columnName)) {
				StringBuffer sb = new StringBuffer(columnName);
				while (Token.hasOpenBracketNoClose(columnName)) {
					if (token.hasMoreTokens()) {						
						sb.append(", ").append(token.nextToken().trim());
						columnName = sb.toString().trim();
					} else {
						break;
					}
				}
			} 
			if (!storageDesign.importStorageObjectsOnly())
			{
				Column column = table.createColumn(columnName);
				design.getRelationalDesign().stampModelObjectDDL(column);
				created = true;
			}
		}	
		if (created)
			table.setTypeID(storageDesign.getDesign().getDLSettings().getClassificationTypeByName(ContainerObject.TYPE_SUMMARY).getTypeID());
        return created;
	}
	
	/**
	 * creates the columns of a summary table from the select list of its query
	 */
	public void initCol() {
		if (Token.hasToken(statement , "AS")) {
			table.setTypeID(storageDesign.getDesign().getDLSettings().getClassificationTypeByName(ContainerObject.TYPE_SUMMARY).getTypeID());
			String afterSelect = Token.getStringAfter(statement , "SELECT").trim();
			if (Token.hasToken(statement, "FROM")) {
				int fromStart = indexOfWord(afterSelect, "FROM", 0);
				String fromVal = afterSelect.substring(0 , fromStart);
				while (Token.tokenNumber(fromVal, "(") > Token.tokenNumber(fromVal, ")")) {
					fromStart = indexOfWord(afterSelect, "FROM", fromStart+1);
					fromVal = afterSelect.substring(0 , fromStart);
				}
				afterSelect = fromVal;
			}
			// A leading ALL or DISTINCT is dropped before the list is split into items.
			String first = Token.getFirstToken(afterSelect);
			if (first.equalsIgnoreCase("ALL"))
				afterSelect = Token.getStringAfterToken(afterSelect, "ALL").trim();
			first = Token.getFirstToken(afterSelect);
			if (first.equalsIgnoreCase("DISTINCT"))
				afterSelect = Token.getStringAfterToken(afterSelect, "DISTINCT").trim();
			StringTokenizer token = new StringTokenizer(afterSelect , ",");
			String alias = null;
			String mainColumn = null;
			while(token.hasMoreTokens()){
				String nextToken = token.nextToken().trim();
				alias = null;
				StringBuffer sb = new StringBuffer(nextToken);
				// Items split inside a function call are joined again until their brackets
				// balance, so "COALESCE(A", "B) AS C" becomes "COALESCE(A,B) AS C".
				while(Token.tokenNumber(nextToken, "(") > Token.tokenNumber(nextToken, ")")) {
					if (token.hasMoreTokens()) {
						sb.append(",");
						sb.append(token.nextToken().trim());
						nextToken = sb.toString().trim();
					} else {
						break;
					}
				}
				// An explicit alias follows the last " AS ". For example, "SUM(X) AS TOTAL" gives
				// alias TOTAL and expression "SUM(X)".
				if (Token.hasToken(nextToken, "AS")) {
					int x = nextToken.toUpperCase().lastIndexOf(" AS ");
					String aliasNameWithQuote = Token.cutFirstToken(nextToken.substring(x));
					alias = Token.removeQuotes(aliasNameWithQuote);
					nextToken = nextToken.substring(0, x);
					Token.removeQuotes(nextToken);
				}
				int lastIndexOf;
				nextToken = Token.encodeQuotedString(nextToken);
				// Without AS, an item containing a space may end in an implicit alias: a quoted
				// last word, or a plain last word unless it contains ')' or is END, so CASE ...
				// END keeps its full text.
				if (nextToken.indexOf(" ") > -1) {
					String endValue = "";
					if (nextToken.charAt(nextToken.length()-1) == '"') {					
						endValue = nextToken.substring(0, nextToken.length()-1);
						lastIndexOf = endValue.lastIndexOf('"');
						alias = endValue.substring(lastIndexOf) + "\"";
						nextToken = nextToken.substring(0, lastIndexOf-1);
                        
					} else if (nextToken.charAt(nextToken.length()-1) == '\'') { 						
                    	endValue = nextToken.substring(0, nextToken.length()-1);
						lastIndexOf = endValue.lastIndexOf('\'');
						alias = endValue.substring(lastIndexOf) + "'";
						nextToken = nextToken.substring(0, lastIndexOf-1);
                    
					} else {						
						endValue = Token.getLastToken(nextToken);
						if (endValue.indexOf(')') == -1 && !endValue.equalsIgnoreCase("END")) {
							alias = endValue;
							nextToken = nextToken.substring(0,nextToken.lastIndexOf(endValue)).trim();
						}
					}
				}							
				mainColumn = Token.removeQuotes(Token.decodeQuotedString(nextToken));
				String formula = null;
				String tableId = null;
				// Only a plain qualified name with no brackets, operators, ':', '||' or CONCAT
				// counts as a source column. T.COL gives tableId T and column COL, and every other
				// item, including an unqualified name, is treated as a formula.
				if (!Token.hasCloseAndOpenBrackets(mainColumn) && mainColumn.indexOf('+') == -1 && mainColumn.indexOf('-') == -1 && mainColumn.indexOf('*') == -1 && mainColumn.indexOf('/') == -1 && mainColumn.indexOf(':') == -1 && mainColumn.indexOf("||") == -1 && !Token.hasToken(mainColumn, "CONCAT") && mainColumn.indexOf('.') > -1) {
					if (mainColumn.indexOf('.') > -1) {
						tableId =  mainColumn.substring(0, mainColumn.indexOf('.'));	
						mainColumn = mainColumn.substring(mainColumn.lastIndexOf('.')+1);
						if (tableId.indexOf('.') > -1)
							tableId = tableId.substring(tableId.lastIndexOf('.')+1);
					}
				} else {
					formula = mainColumn;
				}
				// Without an alias, the column is named by the item text itself; empty items and *
				// create nothing.
				if (alias == null || alias.equalsIgnoreCase("")) {
					if (!mainColumn.equalsIgnoreCase("") && !mainColumn.equalsIgnoreCase("*")) {						
						Column column = table.createColumn(mainColumn);
						design.getRelationalDesign().stampModelObjectDDL(column);
						if(Token.hasToken(statement , "FROM"))
						{
							// The FROM list ends at WHERE, or at GROUP when there is no WHERE, and
							// is split on commas. The first entry mentioning tableId names a
							// physical table whose same-named column lends its domain to the new
							// column.
							String fromString = Token.getStringAfter(statement , "FROM").trim();
							int whereIndex = -1;
							if (Token.hasToken(fromString, "WHERE"))
								whereIndex = fromString.indexOf("WHERE");
							else if(Token.hasToken(fromString, "GROUP"))
								whereIndex = fromString.indexOf("GROUP");
							if (whereIndex > -1)
								fromString = fromString.substring(0,whereIndex);
							StringTokenizer fromToken = new StringTokenizer(fromString , ",");
							while(fromToken.hasMoreTokens()){
								String nxtFrom = fromToken.nextToken().trim();
								if (nxtFrom.indexOf('.') > -1)
									nxtFrom = nxtFrom.substring(nxtFrom.lastIndexOf('.')+1);
								if(Token.hasToken(nxtFrom , tableId))
								{
									String joinedTable;
									if (nxtFrom.startsWith("\""))
										joinedTable = Token.getValBetweenDoubleQuotes(nxtFrom).trim();
									else
										joinedTable = Token.getFirstToken(nxtFrom);
									Table otherTable = (Table)storageDesign.getPhysicalDesign().getTableSet().getByName(joinedTable);
									if (otherTable != null)
									{
										Column otherColumn = (Column)otherTable.getElementByName(mainColumn);
										if (otherColumn != null)
										{
											column.setDomain(otherColumn.getDomain());
											break;
										}
									}
								}
							}
						}						
					}
				} else {						
					// With an alias, the column takes the alias name. A formula column is marked
					// Aggregate when the formula starts with an aggregate function name and
					// Derived otherwise, and it skips the domain lookup through continue.
					Column column = table.createColumn(Token.getNamesOnly(alias));
					design.getRelationalDesign().stampModelObjectDDL(column);
					if (formula != null) 
					{							
						if (isAggregateFunction(formula)) 
						{
							column.setSourceType("Aggregate");
						} 
						else 
						{
							column.setSourceType("Derived");
						}
						column.setFormulaDesc(formula);							
						continue;
					}
					if(Token.hasToken(statement , "FROM"))
					{
						String afterFrom = Token.getStringAfter(statement , "FROM").trim();
						int whereIndex = -1;
						if (Token.hasToken(afterFrom, "WHERE"))
							whereIndex = afterFrom.indexOf("WHERE");
						else if(Token.hasToken(afterFrom, "GROUP"))
							whereIndex = afterFrom.indexOf("GROUP");
						if (whereIndex > -1)
							afterFrom = afterFrom.substring(0,whereIndex);					
						StringTokenizer fromToken = new StringTokenizer(afterFrom , ",");
						while(fromToken.hasMoreTokens()){
							String nxtFrom = fromToken.nextToken().trim();
							if (nxtFrom.indexOf('.') > -1)
								nxtFrom = nxtFrom.substring(nxtFrom.lastIndexOf('.')+1);
							if(Token.hasToken(nxtFrom , tableId))
							{
								String joinedTable;
								if (nxtFrom.startsWith("\""))
									joinedTable = Token.getValBetweenDoubleQuotes(nxtFrom).trim();
								else
									joinedTable = Token.getFirstToken(nxtFrom);
								Table otherTable = (Table)storageDesign.getPhysicalDesign().getTableSet().getByName(joinedTable);
								if (otherTable != null)
								{
									Column otherColumn = (Column)otherTable.getElementByName(mainColumn);
									if (otherColumn != null)
									{
										column.setDomain(otherColumn.getDomain());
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
	 * A case-insensitive prefix test against DB2 v8 aggregate function names, so "COUNT(*)" and
	 * "sum(x)" both count as aggregates.
	 */
	private boolean isAggregateFunction(String formula) {
		String functions[] = AggregateFunctionsDB2.FUNCTIONS_V8;
		for (int function = 0 ; function < functions.length ; function++){
			String functionVal = functions[function];
			if (formula.toUpperCase().startsWith(functionVal.toUpperCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Splits the column list on commas and rejoins pieces while an open bracket has no close, so
	 * "PRICE DECIMAL(9", "2) NOT NULL" becomes "PRICE DECIMAL(9, 2) NOT NULL". Elements that are
	 * constraints and contain FOREIGN go to fkList as text instead of into the result.
	 */
	private ArrayList initColumns() {
		ArrayList columns = new ArrayList();
		String createStatement = inSideBrackets; 
		SHColumnElementsDB2v80 columnConstraints = new SHColumnElementsDB2v80();
		StringTokenizer token = new StringTokenizer(createStatement,",");
		while(token.hasMoreTokens()){
			String nextToken = token.nextToken().trim();
			if (Token.hasOpenBracketNoClose(nextToken)) {
				StringBuffer sb = new StringBuffer(nextToken);
				while (Token.hasOpenBracketNoClose(nextToken)) {
					if (token.hasMoreTokens()) {						
						sb.append(", ").append(token.nextToken().trim());
						nextToken = sb.toString().trim();
					} else {						
                    	break;
					}
				}
			}
            // The second argument is true when the statement contains both AS and SELECT tokens.
            Map c = columnConstraints.getElementsColumn(nextToken.trim() , Token.hasToken(statement , "AS")&& Token.hasToken(statement , "SELECT"));

            if (Boolean.TRUE.equals(c.get("IS_CONSTRAINT")) && nextToken.toUpperCase().indexOf("FOREIGN") > -1)
                fkList.add(nextToken);
            else
                columns.add(c);
		}
		return columns;
	}
	/**
	 * Each option reader returns the trimmed word after its keyword in outSideBrackets. parseTable
	 * decides which results are worth applying.
	 */
	private String initEditProc() {
		String name = Token.getTokenAfter(outSideBrackets, "EDITPROC").trim();
		return name;
	}
	
	private String initValidProc() {
		String val;
		String valid = Token.getTokenAfter(outSideBrackets, "VALIDPROC").trim();
		val = valid;
		return val;
	}
	private String initAudit() {
		String aud;        
		String audit = Token.getTokenAfter(outSideBrackets, "AUDIT").trim();
		aud = audit;
		return aud;
	}
	
	private String initObid() {
		String obId = Token.getTokenAfter(outSideBrackets, "OBID").trim();            
		return obId;
	}
	/**
	 * Only the exact pair CAPTURE CHANGES, compared ignoring case, returns true.
	 */
	private boolean initDataCapture() {
		String capture = Token.getTokenAfter(outSideBrackets, "CAPTURE");
		if (capture.equalsIgnoreCase("CHANGES")) {
			return true;
		} else {
			return false;
		}     
	}	
	private boolean initWithRestrictOnDrop() {
		return Token.hasToken(outSideBrackets, "RESTRICT");
	}
	private String initCcsid() {
		String ccs = Token.getTokenAfter(outSideBrackets, "CCSID").trim();
		return ccs;
	}
	
	private String initVolatile() {
		String vol = Token.getTokenAfter(outSideBrackets, "VOLATILE").trim();
		return vol;
	}	
	/**
	 * The check body is registered only for the DB2 v8 RDBMS type, found by identity in the
	 * design's type set. An unnamed check gets the column name cut to 25 characters plus "_CHCK",
	 * for example a 30-character name gives 30 characters. The column then stops using its
	 * domain's constraints in favour of this check.
	 */
	private void initCheckConstraint(String constraintBody, String constraintName, Column column) 
	{
		CheckConstraint constraint = new CheckConstraint();
		design.getRelationalDesign().stampModelObjectDDL(constraint);
		for (Iterator iterator = design.getRDBMSTypeSet().iterator(); iterator.hasNext();) 
		{
			RDBMSType current = (RDBMSType)iterator.next();
			if (current == StorageDesignDB2v80.RDBMS_TYPE) 
			{
				constraint.add(current, constraintBody);
			}
		}
		if (!"".equalsIgnoreCase(constraintName) && constraintName != null)
		{
			constraint.setName(constraintName);
			column.setConstraintName(constraintName);
		}
		else
		{
			String constrainsName = column.getName();
			if (constrainsName.length() > 25) 
			{
				constrainsName = constrainsName.substring(0, 25);
			}
			constrainsName += "_CHCK";
			constraint.setName(constrainsName);
			column.setConstraintName(constrainsName);	
		}
		column.setUseDomainConstraints(false);
		column.setCheck(constraint);	
		
	}
	/**
	 * Looks the name up through the table set's getByName and throws ObjectDoesNotExistException
	 * instead of returning null.
	 */
	private Table getReferencedTable(String referencedTableName) throws ObjectDoesNotExistException {
		
		Table referencedTable = (Table) design.getRelationalDesign().getTableSet().getByName(referencedTableName);
        if(referencedTable!=null){        
		return referencedTable;
        }else {
            throw new ObjectDoesNotExistException("Table with name " + referencedTableName);
        }
	}
	
	
	public Table getTable() {
		return table;
	}
	
	/**
	 * Linear search of the design's domains, comparing names ignoring case. Returns the first
	 * match, or null when none matches.
	 */
	private Domain getCorrespondingDomain(String domainName)
	{
		Domain result = null;
		
		Domain testDomain;
		
		for (Iterator iterator = this.design.getDomainSet().iterator(); iterator.hasNext();) 
		{
			testDomain = (Domain) iterator.next();
			if (testDomain.getName().equalsIgnoreCase(domainName)) 
			{
				result = testDomain;
				break;
			}
		}
		return result;		
	}
	
	/**
	 * Builds one table-level foreign key from its clause text. The name comes from CONSTRAINT when
	 * present; otherwise "FOREIGN KEY FK1(A)" gives FK1 and "FOREIGN KEY (A)" gives no name.
	 */
	private void addForeignKey(String fkDDL , Table processedTable)
	{
		String nextToken = null;
		if (Token.hasToken(fkDDL , "CONSTRAINT"))
		{
			nextToken = Token.getTokenAfter(fkDDL , "CONSTRAINT");
		}
		else
		{
			nextToken = Token.getTokenAfter(fkDDL , "KEY");
			int brackets = nextToken.indexOf("(");
			if (brackets > 0) {
				nextToken = nextToken.substring(0,brackets);
			}
			else if (brackets == 0) {
				nextToken = null;
			}
		}
		// Local columns come from the first bracket pair. They are matched to the table's columns
		// ignoring case, in clause order, and names with no matching column are dropped.
		String fkColumnsVal = fkDDL.substring(0, fkDDL.indexOf(')')+1).trim();
		
		List fkColumnsList = getColumnNames(Token.getValBetweenBrackets(fkColumnsVal));
		List fkColumnList = new ArrayList(); 
		Column tabColumns[] = (Column[])processedTable.getElements();
		
		for (Iterator iter = fkColumnsList.iterator(); iter.hasNext();) {
			String fkCol = (String)iter.next();
			for (int i = 0; i < tabColumns.length; i++) {
				if (fkCol.equalsIgnoreCase(tabColumns[i].getName().trim())) {
					fkColumnList.add(tabColumns[i]);
				}
			}
		}
		
		// The parent table is the word after REFERENCES, with schema, a trailing ';' and quotes
		// removed, and found ignoring case. A missing parent ends the method without any foreign
		// key.
		String parTableVal = fkDDL.substring(fkDDL.toUpperCase().indexOf("REFERENCES") );
		Table parentTable = getTableFor(Token.removeQuotes(getNameFor(Token.getTokenAfter(parTableVal , "REFERENCES"))));
		
		if(parentTable == null){
			return;
		}
		// Explicit parent columns must match, in order, the parent's primary key or a
		// unique-constraint index. When none matches, no foreign key is added.
		if (Token.hasString(parTableVal , "(")) {
			String parentColumns = Token.getValBetweenBrackets(parTableVal).trim();
			StringTokenizer parColToken = new StringTokenizer(parentColumns,",");
			
			List parentColumnsList = new ArrayList();
			while(parColToken.hasMoreTokens()){
				parentColumnsList.add(Token.removeQuotes(parColToken.nextToken().trim()).trim());
			}
			FKIndexAssociationReference ref = design.getRelationalDesign().getFKIndexAssociationSet().createReference();
			Index parentIndex = getUniqueIndexForColumnNames(parentTable , parentColumnsList);	
			if(parentIndex == null)
				return;
			FKIndexAssociation fKIndexAssociation = processedTable.addFK(parentIndex, null , ref);
			design.getRelationalDesign().stampModelObjectDDL(fKIndexAssociation);
			if (nextToken != null) {
				fKIndexAssociation.setName(nextToken);
				fKIndexAssociation.getLocalFKIndex().setName(nextToken);
			}
			
			// The design setting chooses between swapping the association's generated columns for
			// the declared ones (replaceAllColumns) and adding the declared columns to the local
			// index (fixFKColumns).
			if (design.isPropagatePKChahges()) {
				replaceAllColumns(fKIndexAssociation, fkColumnList , parentIndex);
			} else {
				fixFKColumns(fKIndexAssociation, fkColumnList , parentIndex);
			}
			
			String deleteRule = null;
			// The delete rule is the word after DELETE, kept only if it equals one of the
			// association's choices ignoring case. Without DELETE the association keeps its
			// default rule.
			if (Token.hasToken(parTableVal , "DELETE")) {
				deleteRule = Token.getTokenAfter(parTableVal , "DELETE").trim();
			} else {
				return;
			}
			String deleteRuleChoices[]  = fKIndexAssociation.getDeleteRuleChoices();			
			for (int i=0; i < deleteRuleChoices.length; i++) {
				if (deleteRule.equalsIgnoreCase(deleteRuleChoices[i])) {
					fKIndexAssociation.setDeleteRule(deleteRuleChoices[i]);				
					break;
				}
			}			
		} else {
			// Without parent columns the foreign key points at the parent's primary key. A parent
			// with no primary key gets no foreign key.
			FKIndexAssociationReference ref = design.getRelationalDesign().getFKIndexAssociationSet().createReference();
			Index parentIndex = null;
			parentIndex = (Index)parentTable.getPK();			
			if(parentIndex != null){
				FKIndexAssociation fKIndexAssociation = processedTable.addFK(parentIndex, null, ref);
				design.getRelationalDesign().stampModelObjectDDL(fKIndexAssociation);
				if (nextToken != null) {
					fKIndexAssociation.setName(nextToken);
					fKIndexAssociation.getLocalFKIndex().setName(nextToken);
				}
				
				if (design.isPropagatePKChahges()) {				
					replaceAllColumns(fKIndexAssociation, fkColumnList , parentIndex);
				} else {
					fixFKColumns(fKIndexAssociation, fkColumnList , parentIndex);
				}
				
				String deleteRule = null;
				if (Token.hasToken(parTableVal , "DELETE")) {
					deleteRule = Token.getTokenAfter(parTableVal , "DELETE").trim();
				} else {
					return;
				}
				String deleteRuleChoices[]  = fKIndexAssociation.getDeleteRuleChoices();
				for (int i=0; i < deleteRuleChoices.length; i++) {
					if (deleteRule.equalsIgnoreCase(deleteRuleChoices[i])) {
						fKIndexAssociation.setDeleteRule(deleteRuleChoices[i]);	
						break;
					}
				}			
			}
		}
	}	
	
	/**
	 * Splits a comma list and removes quotes and spaces, so "\"A\", B" gives [A, B].
	 */
	private List getColumnNames(String maskedColumns){
		List columnList = new ArrayList();		
		StringTokenizer token = new StringTokenizer(maskedColumns,",");
		while(token.hasMoreTokens()){	
			String columnName = token.nextToken().trim();
			columnName = Token.removeQuotes(columnName).trim();
			columnList.add(columnName);
		}		
		return columnList;
	}
	
	/**
	 * Keeps only the part after the last dot and drops a trailing ';' found after the first
	 * character. For example, "S.DEPT;" gives "DEPT".
	 */
	private String getNameFor(String referencedTable){	
		if (referencedTable.indexOf('.') > 0) {
			StringTokenizer token = new StringTokenizer(referencedTable, ".");
			String referTabName = null;
			while(token.hasMoreTokens()){
				referTabName = token.nextToken().trim();
			}
			if(referTabName.indexOf(';') > 0){
				referTabName = referTabName.substring(0, referTabName.length()-1);
			}
			return referTabName;
		}
		else{
			if(referencedTable.indexOf(';') > 0){
				referencedTable = referencedTable.substring(0, referencedTable.length()-1);
			}
		}
		return referencedTable;
	}
	
	/**
	 * Unlike getReferencedTable, compares names ignoring case and returns null instead of
	 * throwing.
	 */
	private Table getTableFor(String tableName)
	{
		Table result = null;
		Table test;
		
		for (Iterator iterator = design.getRelationalDesign().getTableSet().iterator(); iterator.hasNext();) 
		{
			test = (Table) iterator.next();
			if (test.getName().equalsIgnoreCase(tableName)) 
			{
				result = test;
				break;
			}
		}
		return result;		
	}
		/**
		 * Pairs the i-th declared column with the i-th parent key column and stops at the shorter
		 * list. A count mismatch is only logged. A declared column not yet in the association
		 * replaces the local index's column at the same position.
		 */
		private void replaceAllColumns(FKIndexAssociation assoc, List columnList, Index parentPK) {
		Column localColumn;
		Index localIndex = assoc.getLocalFKIndex();
		Iterator columnIter = columnList.iterator();
		Column[] indexColumns = (Column[]) parentPK.getElements();
		if (indexColumns.length != columnList.size()) {
			StringBuffer sb = new StringBuffer();
			sb.append("Foreign key columns don't match Primary key columns");
			sb.append('\n').append("tab_ch ");
			sb.append(localIndex.getContainerWithKeyObject().getName());
			sb.append(" index ").append(localIndex.getName());
			sb.append(" parent table ").append(parentPK.getContainerWithKeyObject().getName());
			LOGGER.error(sb.toString());
			importLog.addError(sb.toString());
		}
		
		int i = -1;
		while (columnIter.hasNext()) {
			i++;
			if (i == indexColumns.length) {
				return;
			} else {
				localColumn = (Column) columnIter.next();
				if (!localColumn.isPartOfFKIndexAssociation(assoc)) {
					assoc.swapAndRemoveFKColumn((Column) localIndex.getElements()[i], localColumn, indexColumns[i]);
				}
			}
		}
	}
	/**
	 * Links each declared column to the parent key column at the same position and adds it to the
	 * local FK index. Declared columns beyond the parent key's count are ignored after the
	 * mismatch error.
	 */
	private void fixFKColumns(FKIndexAssociation assoc, List columnList, Index parentPK) {
		Column localColumn;
		Index localIndex = assoc.getLocalFKIndex();
		Iterator columnIter = columnList.iterator();
		Column[] indexColumns = (Column[]) parentPK.getElements();
		if (indexColumns.length != columnList.size()) {
			StringBuffer sb = new StringBuffer();
			sb.append("Foreign key columns don't match Primary key columns");
			sb.append('\n').append("tab_ch ");
			sb.append(localIndex.getContainerWithKeyObject().getName());
			sb.append(" index ").append(localIndex.getName());
			sb.append(" parent table ").append(parentPK.getContainerWithKeyObject().getName());
			LOGGER.error(sb.toString());
			importLog.addError(sb.toString());
		}

		int i = -1;

		while (columnIter.hasNext()) {
			i++;
			if (i == indexColumns.length) {
				return;
			} else {
				localColumn = (Column) columnIter.next();
				localColumn.addFKAssociation(indexColumns[i], assoc);
				localIndex.add(localColumn);
			}
		}
	}	
	/**
	 * Requires the same count and the same names in the same order, ignoring case, so the list (B,
	 * A) does not match an index on (A, B).
	 */
	private boolean isIndexForColumnNames(Index index, List columnNames) {
		Column[] columns = (Column[]) index.getElements();
		if (columns.length != columnNames.size()) {
			return false;
		}
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getName().equalsIgnoreCase((String) columnNames.get(i)) == false) {
				return false;
			}
		}
		return true;
	}
	/**
	 * The primary key is tried first, then the keys marked as unique constraints. null means no
	 * key covers exactly these columns in this order.
	 */
	private Index getUniqueIndexForColumnNames(Table t, List columnNames) {
		Index i;
        Index pk;
        if((pk = (Index) t.getPK())!=null) {
            if (isIndexForColumnNames(pk, columnNames)) {
                return pk;
            }
        }        
		Index[] ndx = (Index[]) t.getKeys();
		for (int j = 0; j < ndx.length; j++) {
			if (ndx[j].getIndexState().equalsIgnoreCase("Unique Constraint")) {
				i = ndx[j];
				if (isIndexForColumnNames(i, columnNames)) {
					return i;
				}
			}
		}
		return null;
	}	
	/**
	 * First column whose name matches ignoring case, or null.
	 */
	Column getColumnByName(Table t, String columnName) {
		Column[] columns = (Column[]) t.getElements();
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getName().equalsIgnoreCase(columnName)) {
				return columns[i];
			}
		}
		return null;
	}	
	/**
	 * Resolves one column-level REFERENCES. A parent table that cannot be found is skipped
	 * silently. A named parent column must be the only column of the parent's primary or unique
	 * key, while an unnamed one means the parent's primary key. The delete rule is applied only
	 * when the local column exists.
	 */
	private void processRefAtColumn(RefAtColNode refColumn , Table processedTable) {        
        String refTableName = getNameFor(refColumn.referencedTable);
		FKIndexAssociation fkIndexAssoc;
        Table refTable = null;        
        try {
            refTable = getReferencedTable(refTableName);
        } catch (ObjectDoesNotExistException e) {
        	return;
        } 
        Index pkIndex = null;
        if(refTable != null) {
        	List parentColumnsList = new ArrayList();

            if (refColumn.refColumn!=null)
            {
            	parentColumnsList.add(refColumn.refColumn);
                pkIndex = getUniqueIndexForColumnNames(refTable , parentColumnsList);                
            }
            else
            {
                pkIndex = (Index)refTable.getPK();
            }
        	if(pkIndex == null)
        		return;
            fkIndexAssoc = processedTable.addFK(pkIndex);
            design.getRelationalDesign().stampModelObjectDDL(fkIndexAssoc);
        	List fkColumnList = new ArrayList();
			Column column = getColumnByName(processedTable, refColumn.columnName);
			if (column != null) 
			{
				fkColumnList.add(column);
				if (design.isPropagatePKChahges()) 
				{
					replaceAllColumns(fkIndexAssoc, fkColumnList , pkIndex);
				}	
				else 
				{
					fixFKColumns(fkIndexAssoc, fkColumnList , pkIndex);	
				}
                if (refColumn.onDelete!=null)
                {
                    String[] delRules = fkIndexAssoc.getDeleteRuleChoices();
                    int i;
                    for (i = 0; i < delRules.length; i++) {
                        if (refColumn.onDelete.equalsIgnoreCase(delRules[i])) {
                            fkIndexAssoc.setDeleteRule(delRules[i]);
                            break;
                        }
                    }
                }
			}        	
        }
    }
	
	/**
	 * returns the statement without the part between the first open bracket and its matching close bracket
	 * @param createTbl
	 * @return
	 */
	public static String getValOutsideFirstBrackets(String createTbl) {
		try {
			if (createTbl == null)
				return "";
			StringBuffer sb1 = new StringBuffer();
			// Cuts from the first '(' to its matching ')', e.g. "CREATE TABLE T (A INT) IN TS" gives
			// "CREATE TABLE T   IN TS". Without a bracket pair the result is empty.
			int first = createTbl.indexOf('(');
			// getCloseBracketIndex is expected to give the bracket that closes the first one; -1
			// falls back to the first ')'.
			int last = Token.getCloseBracketIndex(createTbl);
			if (last == -1)
				last = createTbl.indexOf(')');
			if (first != -1 && last != -1) {
				sb1.append(createTbl.substring(0, first));
				sb1.append(' ');
				sb1.append(createTbl.substring(last + 1, createTbl.length()));
			}
			return sb1.toString();
		} catch (Exception e) {
			LOGGER.error("Error in getValOutsideBrackets:", e);
			return "";
		}

	}
	@Override
	public void processForeignKeys() {
		Iterator iter = tableNodeList.iterator();
        while (iter.hasNext()) {
            FKRefNode node = (FKRefNode) iter.next();
            for (Iterator iter2 = node.fkStatements.iterator(); iter2.hasNext();) {
                String fkStatement = (String) iter2.next();
                addForeignKey(fkStatement, node.processedTable);
            }
            RefAtColNode refAtColNode;
            for (Iterator iterator = node.refAtColumns.iterator(); iterator.hasNext();) {
                refAtColNode = (RefAtColNode) iterator.next();
                processRefAtColumn(refAtColNode, node.processedTable);
            }
        }
	}	
	/**
	 * Ties a parsed table to its deferred foreign key clauses and column references.
	 */
	class FKRefNode {
        Table processedTable;
        List fkStatements;
        List refAtColumns;
	}
	/**
	 * One column-level REFERENCES: the local column, the parent table without schema, the optional
	 * parent column and the ON DELETE rule as written.
	 */
	class RefAtColNode {
        String columnName;
        String referencedTable;
        String refColumn;
        String onDelete;
	}

}

/*
 * Turns SQL Server 2005 CREATE TABLE statements into relational model objects (table, columns,
 * primary, unique and foreign keys, check constraints) and fills in the matching storage proxies
 * (database, schema, filegroup, partition scheme, identity, collation, XML collection and index
 * options). handle checks the statement prefix, resets the per-statement lists and calls
 * parseTable. parseTable splits the text into the bracketed definition list and the surrounding
 * storage clauses, then walks the column maps built by initColumns. Table-level FOREIGN KEY text
 * and inline REFERENCES clauses are stored per table in tableNodeList rather than applied at once.
 * processForeignKeys turns them into foreign keys after every table has been read, because
 * referenced tables are looked up by name among tables already in the design. Inline FOREIGN
 * columns are the exception: addForeignKey runs for them at once and only succeeds if the
 * referenced table already exists.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.NameElements;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateTableSqlServer;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationReference;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PKProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PartitionSchemeSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UniqueProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.ColumnProxySetSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.ColumnProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PKProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionSchemeSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.XMLSchemaCollectionSqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

/**
 *
 * Handle a CREATE TABLE statement.
 *
 *
 */
public class SHCreateTableSqlServerv2k5 extends SHCreateTableSqlServer {

	/**
	 * Storage site selected in the design when the current statement was parsed; it picks which
	 * storage design supplies the proxies.
	 */
	private RDBMSSite site = null;
	private Table table = null;
	private String tableName;
	private String dataBase;
	private String ownerName;
	private String inSideBrackets;
	/**
	 * Column and table-constraint maps from initColumns for the current statement; table-level
	 * FOREIGN KEY definitions are not in it.
	 */
	private ArrayList columns;
	private StorageDesignSqlServerv2k5 storageDesign = null;
	private TableProxySqlServerv2k5 tableProxy = null;
	private boolean createDomainsDuringImport;
	private String fileGroup;
	private String textImageOn;
	/**
	 * Raw text of the current statement's table-level FOREIGN KEY definitions, filled by
	 * initColumns and replayed by processForeignKeys.
	 */
	private List fkList;
	/**
	 * Inline REFERENCES clauses of the current statement, one RefAtColNode per column.
	 */
	private List refAtColumnList;
	/**
	 * Grows by one node per CREATE TABLE that parseTable completes, across all statements;
	 * processForeignKeys reads it, and nothing shown here clears it.
	 */
	private List tableNodeList = new ArrayList();
	/**
	 * Text before the definition list plus text after it, where the ON, TEXTIMAGE_ON and partition
	 * clauses are searched.
	 */
	private String outSideBrackets;
	/**
	 * Set when a key's columns or a referenced table cannot be found; handle reads it to decide
	 * how the statement is logged.
	 */
	private boolean failed = false;
	private String partitionScheme;
	private String partitionColumn;

	/**
	 * Deferred foreign key work for one parsed table: the table itself, its table-level FOREIGN
	 * KEY lines and its inline column references.
	 */
	class FKRefNode {

		Table processedTable;
		List fkStatements;
		List refAtColumns;
	}

	/**
	 * One inline REFERENCES clause: local column, referenced table (without owner prefix),
	 * referenced column and the raw ON DELETE value.
	 */
	class RefAtColNode {

		String columnName;
		String referencedTable;
		String refColumn;
		String onDelete;
	}

	private static final Logger LOGGER = new Logger(SHCreateTableSqlServerv2k5.class);

	public SHCreateTableSqlServerv2k5(Design design) {
		super(design);
	}

	/**
	 * Handler-chain entry point: only statements starting with "create table" are processed here,
	 * and everything else goes to nextHandler.
	 */
	@Override
	public void handle(String stmt) {

		String cleanStmt = clearCR(stmt);

		if (Token.startsWithString(cleanStmt, "create table")) {

			try {

				// Fresh list objects are needed for each statement because the FKRefNode below
				// keeps references to them; reusing one list would mix foreign keys of different
				// tables.
				failed = false;
				fkList = new ArrayList();
				refAtColumnList = new ArrayList();

				parseTable(cleanStmt);
				// The node is queued even when failed is set, but not when parseTable throws, so a
				// table that raised an exception gets no deferred foreign keys.
				FKRefNode node = new FKRefNode();
				node.processedTable = table;
				node.fkStatements = fkList;
				node.refAtColumns = refAtColumnList;
				tableNodeList.add(node);

				// failed marks a statement whose table was still created but whose key columns or
				// references could not be resolved; it is logged as failed instead of counted as
				// imported.
				if (failed) {
					importLog.addFailedStatement(FormatCR(stmt, "\n"));
				} else {
					importLog.incrementImportedStatements();
				}
			} catch (Exception ex) {
				LOGGER.error(ex);
				importLog.addFailedStatement(FormatCR(stmt, "\n"));
			}

		} else {
			nextHandler(stmt);
		}
	}

	// object name parsing

	/**
	 * [ [ database_name. ] owner . ] table_name Set database name if present
	 * else use the currently selected database.
	 */
	@Override
	public void parseTable(String stmt) {
		// statement must hold this text before initTableName runs, since the name is read from
		// statement.
		setStatement(stmt);
		// Example: for "create table t (a int, b int) ON fg1", outSideBrackets is the prefix up to
		// "(" plus " ON fg1", and inSideBrackets is "a int, b int".
		outSideBrackets = Token.getValBeforeBrackets(stmt);
		outSideBrackets = outSideBrackets + " " + Token.getValAfterBrackets(statement, 1);
		inSideBrackets = Token.getValBetweenBrackets(statement, 1).trim();
		// ownerName is cleared so a schema from an earlier statement cannot carry over;
		// initTableName sets it to "" for an unqualified name.
		ownerName = null;
		tableName = initTableName();
		// Modell anlegen
		table = design.getDesign().getRelationalDesign().createTable();

		// An empty owner (unqualified name) leaves the model table's schema unset.
		if (ownerName != null && !"".equals(ownerName)) {
			table.setSchema(ownerName);
		}
		table.setName(tableName);
		design.getRelationalDesign().stampModelObjectDDL(table);

		// Storage-Server ermitteln für das Modell
		site = design.getSelectedRDBMSSite();
		// db proxy für choosen storage
		storageDesign = (StorageDesignSqlServerv2k5) design.getStorageDesign(site);

		// The storage design keeps one proxy per model table, found by object ID, so the table
		// must be created and stamped before this lookup.
		tableProxy = (TableProxySqlServerv2k5) storageDesign.getTableProxySet().getProxy(table.getObjectID());
		createDomainsDuringImport = storageDesign.getDesign().getAppView().getSettings().isCreateDomainsDuringImport();
		this.statement = stmt;
		// These init calls depend on inSideBrackets and outSideBrackets set above; initColumns
		// also appends to fkList, which handle must have created first.
		columns = initColumns();
		fileGroup = initFileGroup();
		partitionScheme = initPartitionScheme();
		partitionColumn = initPartitionColumn();
		textImageOn = initTextImageOn();

		// Setzen der Database des Tables.
		tableProxy
				.setDatabase((DataBaseSqlServer) (storageDesign.getDataBaseSet().getByName(dataBase)));

		tableProxy.setSchema((SchemaSqlServer) storageDesign.getSchemaSet().getByName(ownerName));
		// A name after ON that matches a filegroup wins; only when no filegroup has the name
		// returned by initFileGroup is the partition scheme lookup tried.
		if (((FileGroupSqlServer) (storageDesign.getFileGroupSet().getByName(fileGroup))) != null) {
			tableProxy.setFilegroup(((FileGroupSqlServer) (storageDesign
					.getFileGroupSet().getByName(fileGroup))));
		} else if (((PartitionSchemeSqlServer) (storageDesign
				.getPartitionSchemeSet().getByName(partitionScheme))) != null) {
			tableProxy.setPartitionScheme(((PartitionSchemeSqlServerv2k5) (storageDesign
					.getPartitionSchemeSet().getByName(partitionScheme))));
		}
		// Set even when no filegroup matches, in which case the lookup result null is stored.
		tableProxy.setTextImageFG(((FileGroupSqlServer) (storageDesign
				.getFileGroupSet().getByName(textImageOn))));
		Column actCol = null;
		Map map;
		// Each map is either a column definition or, when IS_CONSTRAINT is true, a table-level
		// PRIMARY KEY, UNIQUE or CHECK constraint.
		for (int i = 0; i < columns.size(); i++) {
			map = (Map) columns.get(i);
			// IS_CONSTRAINT, IDENTITY, PRIMARY KEY, UNIQUE and FOREIGN are read with casts and
			// unboxing, so every column map must carry them as Booleans.
			if (((Boolean) map.get("IS_CONSTRAINT")).booleanValue() != true) {

				// Columns are created in declaration order; the positional matching in
				// addForeignKey and the key helpers depends on that order.
				actCol = table.createColumn((String) map.get("columnname"));
				design.getRelationalDesign().stampModelObjectDDL(actCol);

				// and set type
				String datatypeName = (String) map.get("datatype");
				String scale = (String) map.get("scale");
				String length = (String) map.get("size");
				String prec = (String) map.get("precision");
				// The order prec, scale, length is the parameter order passed to
				// DomainFactory.createDomainName.
				String[] params = new String[]{prec, scale, length};
				String usedDatatypeName = StandardDatatypeNames.getUsedDatatypeName(datatypeName);
				LogicalDatatype ldt = MappingDatatypeNameLogicalDataType
						.getLogicalDatatype((getStorageDesign().getRDBMSType()),
								usedDatatypeName);

				// In domain mode the column gets only a domain; otherwise it gets the logical type
				// plus raw size, precision and scale parameters.
				if (createDomainsDuringImport) {
					// additionally create domains
					Domain dom = null;

					// A user-defined type name is matched against existing domains first; only if
					// that fails is a name built from the logical type and parameters and searched
					// case-insensitively.
					String typ = (String) map.get("typename");
					if (typ != null) {
						dom = (Domain) (design.getDesign().getDomainSet().getByName(typ));
					}
					String domainName = "";
					if (dom == null) {
						domainName = DomainFactory.createDomainName(ldt, params);
						dom = getCorrespondingDomain(domainName);
					}
					// With no matching domain the column is left without a type and an error is
					// logged, but failed is not set, so the statement still counts as imported.
					if (dom != null) {
						actCol.setDomain(dom);
					} else {
						StringBuffer sb = new StringBuffer("domain is null in SHCreateTableSqlServerv2k5.parseTable, TABLE=");
						sb.append(tableName).append(": ").append(domainName);
						LOGGER.error(sb.toString());
						importLog.addError("Null domain occurred while creating " + tableName);
					}
				} else {
					// only set logical type and data type parameter
					actCol.setLogicalDatatype(ldt);
					actCol.setUse((short) 1);
					actCol.setDataTypeParameter("scale", scale);
					actCol.setDataTypeParameter("precision", prec);
					actCol.setDataTypeParameter("size", length);

				}

				// Nullability is set only when the column parser reported it; otherwise the model
				// default stays.
				Boolean nulls = (Boolean) map.get("nulls");
				if (nulls != null) {
					actCol.setNullsAllowed(nulls);
				}

				ColumnProxySqlServerv2k5 proxy = (ColumnProxySqlServerv2k5) (storageDesign
						.getColumnProxySet().getProxy(actCol.getObjectID()));

				if (map.containsKey("collate")) {
					proxy.setCollation((String) map.get("collate"));
				}

				// The default text is stored as written, with the column flagged as using a
				// default.
				if (map.containsKey(NameElements.COL_DEFAULT)) {
					String def = (String) map.get(NameElements.COL_DEFAULT);
					actCol.setUsesDefaultValue(true);
					actCol.setDefaultValue(def);
				}

				if (((Boolean) map.get("IDENTITY")).booleanValue() == true) {
					actCol.setIdentityColumn(true);

					// SEED is stored as text, while INCREMENT must parse as an int; a value such
					// as "1.5" throws NumberFormatException and the increment is left unset.
					if (map.containsKey("SEED")) {
						proxy.setIdentitySeed((String) map.get("SEED"));
					}
					if (map.containsKey("INCREMENT")) {
						try {
							proxy.setIdentityIncrement(Integer.parseInt((String) map.get("INCREMENT")));
						} catch (NumberFormatException nfe) {
						}
					}
					// The mapping is inverted: NOT FOR REPLICATION true stores "NO" for
					// replication, false stores "YES".
					if (map.containsKey("NOT FOR REPLICATION")) {
						if (((Boolean) map.get("NOT FOR REPLICATION")).booleanValue()) {

							proxy.setIdentityForReplication("NO");
						} else {
							proxy.setIdentityForReplication("YES");
						}
					}
				}
				if (map.containsKey("COMPUTED")) {

					actCol.setComputed(((Boolean) map.get("COMPUTED")).booleanValue());
				}
				if (map.containsKey("FORMULA")) {

					actCol.setFormulaDesc((String) map.get("FORMULA"));
				}
				// The presence of the key alone sets persisted to "YES"; its value is not read.
				if (map.containsKey("PERSISTED")) {
					proxy.setPersistedProp("YES");
				}

				// The XML collection is applied only if a collection with that name already exists
				// in the storage design; a type other than CONTENT or DOCUMENT leaves the
				// collection type unchanged.
				if (map.containsKey("xmlCollectionName")) {
					String collToSetColName = (String) map.get("xmlCollectionName");
					XMLSchemaCollectionSqlServerv2k5 coll = null;

					coll = (XMLSchemaCollectionSqlServerv2k5) 
							(storageDesign.getXmlSchemaCollectionSet().getByName(collToSetColName));

					if (coll != null) {
						proxy.setXmlSchemaCollection(coll);
						String documentState = (String) map.get("xmlCollectionType");
						if (documentState.equalsIgnoreCase("CONTENT")) {
							proxy.setCollectionType("CONTENT");
						}
						if (documentState.equalsIgnoreCase("DOCUMENT")) {
							proxy.setCollectionType("DOCUMENT");
						}
					}
				}

				if (map.containsKey("ROWGUIDCOL")) {

					if (((Boolean) map.get("ROWGUIDCOL")).booleanValue()) {

						proxy.setRowGuidCol("YES");
					} else {
						proxy.setRowGuidCol("NO");
					}

				}

				// Exact, case-sensitive comparison with the partition column from the ON clause,
				// so a column named Col does not match col.
				if (proxy.getName().equals(partitionColumn.trim())) {
					tableProxy.setPartitioningColumn(proxy);
				}

				// The inline key branches are exclusive and tested in the order PRIMARY KEY,
				// UNIQUE, FOREIGN; each inline key covers only this one column.
				if (((Boolean) map.get("PRIMARY KEY")).booleanValue() == true) {
					Index index = table.createIndex();
					design.getRelationalDesign().stampModelObjectDDL(index);
					index.add(actCol);
					index.makePK();

					PKProxySqlServer pkProxy = (PKProxySqlServer) (storageDesign.getPKProxySet().getProxy(index.getObjectID()));

					// CLUSTERED is tested before NONCLUSTERED; when neither is present the proxy
					// keeps its default.
					if (map.containsKey("CLUSTERED")) {

						pkProxy.setClustered(true);
					} else if (map.containsKey("NONCLUSTERED")) {

						pkProxy.setClustered(false);
					}

					if (map.containsKey("FILLFACTOR")) {
						try {
							pkProxy.setFillFactor(Integer.parseInt((String) map.get("FILLFACTOR")));
						} catch (NumberFormatException ex) {
						}
					}
					// Inline keys skip the filegroup "DEFAULT"; an unknown filegroup name stores
					// null.
					if (map.containsKey("FILEGROUP")) {
						String filegroup = (String) map.get("FILEGROUP");
						if (!filegroup.equalsIgnoreCase("DEFAULT")) {
							pkProxy.setFilegroup((FileGroupSqlServer) (
									storageDesign.getFileGroupSet().getByName(filegroup)));
						}
					}
				} else if (((Boolean) map.get("UNIQUE")).booleanValue() == true) {
					Index index = table.createIndex();
					design.getRelationalDesign().stampModelObjectDDL(index);
					index.add(actCol);
					// This exact state string is what getUniqueIndexForColumnNames looks for when
					// resolving foreign key targets.
					index.setIndexState("Unique Constraint");
					UniqueProxySqlServer uniqueProxy = (UniqueProxySqlServer) (storageDesign.getUniqueProxySet().getProxy(index.getObjectID()));
					if (map.containsKey("CLUSTERED")) {

						uniqueProxy.setClustered(true);
					} else if (map.containsKey("NONCLUSTERED")) {

						uniqueProxy.setClustered(false);
					}

					if (map.containsKey("FILLFACTOR")) {
						try {
							uniqueProxy.setFillFactor(Integer.parseInt((String) (map.get("FILLFACTOR"))));
						} catch (NumberFormatException ex) {
						}
					}
					if (map.containsKey("FILEGROUP")) {
						String filegroup = (String) map.get("FILEGROUP");
						if (!filegroup.equalsIgnoreCase("DEFAULT")) {
							uniqueProxy.setFilegroup((FileGroupSqlServer) (
									storageDesign.getFileGroupSet().getByName(filegroup)));
						}
					}
				} else if (((Boolean) map.get("FOREIGN")).booleanValue() == true) {
					// getColumnLine recovers this column's full definition text so addForeignKey
					// can parse its REFERENCES part; it runs now, so the referenced table must
					// already be in the design.
					addForeignKey(getColumnLine((String) map.get("columnname")), table);
				}

				// REFERENCES clauses are queued for processForeignKeys; a qualified name like
				// "dbo.Orders" is reduced to "Orders", while a name starting with '.' is kept as
				// is.
				String foreignTableName = (String) map.get("REFERENCES");
				if (foreignTableName != null) {

					RefAtColNode node = new RefAtColNode();
					if (foreignTableName.indexOf('.') > 0) {
						foreignTableName = Token.getValAfterCharacter(foreignTableName, '.');
					}
					node.onDelete = (String) map.get("ON DELETE");
					node.columnName = (String) map.get("columnname");
					node.refColumn = (String) map.get("REFERENCED_COLUMN");
					node.referencedTable = foreignTableName;
					refAtColumnList.add(node);

				}

				// The constraint name may be null here; initCheckConstraint then builds a name
				// from the column.
				String constrName = (String) map.get("CONSTRAINT");
				String check = (String) map.get("CHECK");
				if (check != null) {

					initCheckConstraint(check, constrName, actCol);
				}
			} else {
				// this is not a column, but a table-constraint
				String constrName = (String) map.get("CONSTRAINT_NAME");
				Index index;
				if (((Boolean) map.get("PRIMARY KEY")).booleanValue() == true) {
					index = table.createIndex();
					design.getRelationalDesign().stampModelObjectDDL(index);

					if (!"".equalsIgnoreCase(constrName)) {
						index.setName(constrName);
					} else {
						//if exists constraint of type PRIMARY[UNIQUE] we don't know which name he
						//will apply. But default he will be "tabName_PK"
						if (tableName.length() > 125) {
							tableName = tableName.substring(0, 125);
						}
						index.setName(tableName + "_PK");
					}
					// CONSTRAINT_VALUE holds the raw key column list; when a listed column does
					// not exist, the catch below logs it and marks the statement failed, and the
					// index created above stays in the table.
					String columns = (String) map.get("CONSTRAINT_VALUE");
					try {
						setColumnsForIndexPK(index, columns);
						index.makePK();
						// The 2005-specific proxy type is needed for options such as pad index,
						// partitioning and lock settings.
						PKProxySqlServerv2k5 pkProxy = (PKProxySqlServerv2k5) (storageDesign.getPKProxySet().getProxy(index.getObjectID()));
						if (map.containsKey("CLUSTERED")) {
							pkProxy.setClustered(true);
						} else if (map.containsKey("NONCLUSTERED")) {
							pkProxy.setClustered(false);
						}
						if (map.containsKey("PAD_INDEX")) {
							// Only ON changes the proxy; OFF or any other value leaves the
							// default.
							if ("ON".equalsIgnoreCase((String) (map.get("PAD_INDEX")))) {
								pkProxy.setPadIndex("YES");
							}
						}

						if (map.containsKey("FILLFACTOR")) {
							try {
								pkProxy.setFillFactor(Integer.parseInt((String) (map.get("FILLFACTOR"))));
							} catch (NumberFormatException ex) {
							}
						}
						if (map.containsKey("FILEGROUP")) {
							String filegroup = (String) map.get("FILEGROUP");
							// Table-level primary keys skip "PRIMARY" rather than "DEFAULT"; a
							// name that is not a filegroup is tried as a partition scheme, and the
							// filegroup is then set to null.
							if (!filegroup.equalsIgnoreCase("PRIMARY")) {
								FileGroupSqlServer fGroup = (FileGroupSqlServer) (
										storageDesign.getFileGroupSet().getByName(filegroup));
								if (fGroup == null) {
									pkProxy.setPartitionScheme(((PartitionSchemeSqlServerv2k5) (
											storageDesign.getPartitionSchemeSet().getByName(
													filegroup))));
								}
								pkProxy.setFilegroup(fGroup);
							}
						}

						// The partition column is looked up by name in the storage design's whole
						// column proxy set, not through this table.
						if (map.containsKey("PARTITION_COLUMN")) {
							String partiColumn = (String) map.get("PARTITION_COLUMN");
							pkProxy.setPartitioningColumn((ColumnProxySqlServerv2k5) 
									(((ColumnProxySetSqlServerv2k5) (storageDesign.getColumnProxySet())).getByName(partiColumn)));
						}

						if (map.containsKey("IGNORE_DUP_KEY")) {
							if ("ON".equalsIgnoreCase((String) (map.get("IGNORE_DUP_KEY")))) {
								pkProxy.setIgnoreDupKey("YES");
							}
						}

						// Inverted mapping: STATISTICS_NORECOMPUTE ON stores "NO" for recompute
						// statistics.
						if (map.containsKey("STATISTICS_NORECOMPUTE")) {
							if ("ON".equalsIgnoreCase((String) (map.get("STATISTICS_NORECOMPUTE")))) {
								pkProxy.setRecomputeStatistics("NO");
							}
						}
						// Lock options are stored as the upper-cased raw value, e.g. "on" becomes
						// "ON".
						if (map.containsKey("ALLOW_PAGE_LOCKS")) {
							pkProxy.setAllowPageLocks(
									((String) map.get("ALLOW_PAGE_LOCKS")).toUpperCase());
						}
						if (map.containsKey("ALLOW_ROW_LOCKS")) {
							pkProxy.setAllowRowLocks(
									((String) map.get("ALLOW_ROW_LOCKS")).toUpperCase());
						}


					} catch (ObjectDoesNotExistException ex1) {
						LOGGER.error("", ex1);
						importLog.addError("Columns for primary key " + index.getName() + " don't exist.");
						failed = true;
					}
				} else if (((Boolean) map.get("UNIQUE")).booleanValue() == true) {
					index = table.createIndex();
					design.getRelationalDesign().stampModelObjectDDL(index);

					if (!"".equalsIgnoreCase(constrName)) {
						index.setName(constrName);
					} else {
						//if exists constraint of type PRIMARY[UNIQUE] we don't know which name he
						//will apply. But default he will be "tabName_UK(index of this unique in unique vector)"
						if (tableName.length() > 123) {
							tableName = tableName.substring(0, 123);
						}
						index.setName(tableName + "_UK" + table.getUKeys().size());
					}

					String columns = (String) map.get("CONSTRAINT_VALUE");
					try {
						setColumnsForIndexPK(index, columns);
						index.setIndexState("Unique Constraint");
						UniqueProxySqlServer uniqueProxy = (UniqueProxySqlServer) (storageDesign.getUniqueProxySet().getProxy(index.getObjectID()));

						if (map.containsKey("CLUSTERED")) {

							uniqueProxy.setClustered(true);
						} else if (map.containsKey("NONCLUSTERED")) {

							uniqueProxy.setClustered(false);
						}
						if (map.containsKey("FILLFACTOR")) {
							try {
								uniqueProxy.setFillFactor(Integer.parseInt((String) (map.get("FILLFACTOR"))));
							} catch (NumberFormatException ex) {
							}
						}
						if (map.containsKey("FILEGROUP")) {
							String filegroup = (String) map.get("FILEGROUP");
							if (!filegroup.equalsIgnoreCase("DEFAULT")) {
								uniqueProxy.setFilegroup((FileGroupSqlServer) (
										storageDesign.getFileGroupSet().getByName(filegroup)));
							}
						}
					} catch (ObjectDoesNotExistException ex1) {
						LOGGER.error("", ex1);
						importLog.addError("Columns for unique key " + index.getName() + " don't exist.");
						failed = true;
					}
				} else if (((Boolean) map.get("CHECK")).booleanValue() == true) {

					// The generated "<table>_CK<count>" name is used only when no constraint name
					// was given; e.g. with two existing checks on ORDERS it is "ORDERS_CK2".
					String check = (String) map.get("CONSTRAINT_VALUE");
					if (tableName.length() > 123) {
						tableName = tableName.substring(0, 123);
					}
					TableLevelConstraint tlc = table.createCheckConstraint(tableName + "_CK" + table.getCheckConstraints().size(), check);
					if (!"".equalsIgnoreCase(constrName)) {
						tlc.setName(constrName);
					}
					design.getRelationalDesign().stampModelObjectDDL(tlc);
					table.addCheckConstraint(tlc);

				}
			}
		}
	}

	/**
	 * @return String of partitionColumn
	 */
	private String initPartitionColumn() {
		// Reads the text after ON in the outer clauses, takes its bracketed argument and returns
		// the first name with square brackets stripped, i.e. the partitioning column.
		return Token.getFirstName(Token.getValBetweenBrackets(Token.getStringAfter(outSideBrackets, "ON")), '[', ']');
	}

	/**
	 * @return String of partition schemes
	 */
	private String initPartitionScheme() {
		// Takes the name after ON, stripping square brackets, and drops any "(column)" suffix so
		// only the scheme name remains.
		String scheme = Token.getNameAfterToken(outSideBrackets, "ON", '[', ']');
		if (Token.hasOpenBracket(scheme)) {
			scheme = Token.getValBeforeBrackets(scheme);
		}
		return scheme;
	}

	/**
	 * Recovers the full text of one definition from the comma-separated list, using the same
	 * bracket-aware splitting as initColumns.
	 */
	private String getColumnLine(String col) {
		String colLine = inSideBrackets;
		StringTokenizer st = new StringTokenizer(colLine, ",");
		String newCol = "";
		StringBuffer sb;
		while (st.hasMoreTokens()) {
			newCol = st.nextToken().trim();
			// Commas inside brackets are not separators: "price decimal(10" and " 2)" are rejoined
			// into "price decimal(10, 2)".
			if (Token.hasOpenBracketNoClose(newCol)) {
				sb = new StringBuffer(newCol);
				while (Token.hasOpenBracketNoClose(newCol) && st.hasMoreTokens()) {
					sb.append(", ").append(st.nextToken().trim());
					newCol = sb.toString().trim();
				}
			}
			if (Token.isTokenEqualTo(newCol, 1, col)) {
				return newCol;
			}
		}
		// When no definition matches, the last definition read is returned, or "" if the list was
		// empty.
		return newCol;
	}

	// ===========================================================================
	// operations which create detailed elements
	// ===========================================================================

	/**
	 * Create check constraint for column
	 */
	private void initCheckConstraint(String check, String constrName,
			Column column) {
		// The check text is attached only to the RDBMS type that is identical (==) to the SQL
		// Server 2005 type, so other storage types get no clause.
		CheckConstraint returnValue = new CheckConstraint();
		design.getRelationalDesign().stampModelObjectDDL(returnValue);
		Iterator it5 = design.getRDBMSTypeSet().iterator();
		while (it5.hasNext()) {
			RDBMSType elem = (RDBMSType) it5.next();
			// add the constraint only to the choosen storage

			if (elem == StorageDesignSqlServerv2k5.RDBMS_TYPE) {
				returnValue.add(elem, check);
			}
		}
		if (!"".equalsIgnoreCase(constrName) && constrName != null) {
			returnValue.setName(constrName);
			column.setConstraintName(constrName);
		} else {
			// An unnamed check gets the column name cut to 123 characters plus "_CHCK", at most
			// 128 characters; e.g. column qty gives "qty_CHCK".
			constrName = column.getName();
			if (constrName.length() > 123) {
				constrName = constrName.substring(0, 123);
			}

			String newStr = constrName + "_CHCK";
			returnValue.setName(newStr);
			column.setConstraintName(newStr);
		}
		// Domain constraints are switched off so the column's own check is the one in effect.
		column.setUseDomainConstraints(false);
		column.setCheck(returnValue);
	}

	// ===========================================================================
	// Table
	// ===========================================================================

	private String initTableName() {

		// A bracketed or double-quoted name is read again between its delimiters instead of
		// stopping at the first space.
		String tok = Token.getTokenAfter(statement, "TABLE", " ").trim();

		if (tok.startsWith("[")) {
			tok = Token.getNameAfterToken(statement, "TABLE", '[', ']').trim();
		} else if (tok.startsWith("\"")) {
			tok = Token.getNameAfterToken(statement, "TABLE", '"', '"').trim();
		}

		// Example: "dbo.Orders" splits into two parts, so ownerName is "dbo", the table is
		// "Orders" and the database comes from the current DB. Three parts also fill dataBase, and
		// only the last part has brackets and quotes removed.
		if (tok.indexOf('.') > 0) {
			StringTokenizer st = new StringTokenizer(tok, ".");
			String[] parts = new String[st.countTokens()];
			String tokSt;
			int i = 0;
			while (st.hasMoreTokens()) {
				tokSt = st.nextToken().toString();
				parts[i] = tokSt;
				i++;
			}
			if (parts.length == 3) {
				dataBase = parts[0];
				ownerName = parts[1];
				return Token.removeQuotes(Token.getValBetweenSquareBrackets(parts[2]));
			} else if (parts.length == 2) {
				ownerName = parts[0];
				String name = Token.removeQuotes(Token.getValBetweenSquareBrackets(parts[1]));
				if (getCurrentDB() != null) {
					dataBase = getCurrentDB().getName();
				}
				return name;
			}
		}

		// Unqualified names, or names with more than three parts, fall through here and are
		// returned whole with an empty owner.
		if (getCurrentDB() != null) {
			dataBase = getCurrentDB().getName();
		}
		ownerName = "";

		return tok;
	}

	// ===========================================================================
	// Columns!
	// ===========================================================================

	private ArrayList initColumns() {
		// Splits the definition list on commas, rejoins pieces while a bracket is still open, and
		// parses each definition into a map.
		ArrayList returnValue = new ArrayList();
		// table columns
		String line;
		String colLine = inSideBrackets;
		SHColumnElementsSqlServerv2k5 colElem = new SHColumnElementsSqlServerv2k5(design);
		Map column;
		StringTokenizer st = new StringTokenizer(colLine, ",");
		while (st.hasMoreTokens()) {
			StringBuffer sb;
			line = st.nextToken().trim();
			if (Token.hasOpenBracketNoClose(line)) {
				sb = new StringBuffer(line);
				while (Token.hasOpenBracketNoClose(line) && st.hasMoreTokens()) {
					sb.append(", ").append(st.nextToken().trim());
					line = sb.toString().trim();
				}
			}
			column = colElem.getElementsColumn(line.trim());
			// Only table-level constraints containing FOREIGN are kept as raw text for deferred
			// processing; inline column references stay in the returned list.
			if (Boolean.TRUE.equals(column.get("IS_CONSTRAINT")) && line.toUpperCase().indexOf("FOREIGN") > -1) {
				fkList.add(line);

			} else {
				returnValue.add(column);
			}
		}
		return returnValue;
	}

	/**
	 * get a domain named domainName saved in design
	 */
	private Domain getCorrespondingDomain(String domainName) {
		// Linear search; the first domain whose name matches case-insensitively is returned, or
		// null if none does.
		Domain returnValue = null;
		// search
		Iterator it2 = design.getDesign().getDomainSet().iterator();
		Domain dom;
		while (it2.hasNext()) {
			dom = (Domain) it2.next();
			if (dom.getName().equalsIgnoreCase(domainName)) {
				// if element exists, return element
				returnValue = dom;
				break;
			}
		}
		return returnValue;
	}

	private String initFileGroup() {
		// Filegroup is the token right after ON with double quotes removed.
		return Token.getValBetweenDoubleQuotes(Token.getTokenAfter(outSideBrackets, "ON").trim()).trim();
	}

	private String initTextImageOn() {
		// Token after TEXTIMAGE_ON with quotation marks and square brackets removed; with no such
		// clause the lookup in parseTable stores no filegroup.
		return Token.getValBetweenSquareBrackets(Token.getValBetweenQuotationMarks(Token.getTokenAfter(outSideBrackets, "TEXTIMAGE_ON").trim()).trim()).trim();
	}

	// ===========================================================================
	// Lowest level operations which create detailed elements, operations connected
	// directly to Dialect-specific coding
	// ===========================================================================

	private void replaceAllColumns(FKIndexAssociation fkAssoc, List fkColumns, Index uniqueIndex) {
		// Used when PK changes propagate: the local FK index already holds columns at this point,
		// and each position whose user column is not yet part of the association is swapped, via
		// swapAndRemoveFKColumn, for that user column paired with the parent key column at the
		// same position.
		Index fkIndex = fkAssoc.getLocalFKIndex();
		Iterator fkIter = fkColumns.iterator();
		Column[] pickColumns = (Column[]) uniqueIndex.getElements();
		// A count mismatch is only logged; pairing still proceeds position by position.
		if (pickColumns.length != fkColumns.size()) {
			StringBuffer sb = new StringBuffer();
			sb.append("Foreign key columns don't match Primary key columns\n").append("tab_ch ").append(fkIndex.getContainerWithKeyObject().getName());
			sb.append(" index ").append(fkIndex.getName());
			sb.append(" parent table ").append(uniqueIndex.getContainerWithKeyObject().getName());
			LOGGER.error(sb.toString());
			importLog.addError(sb.toString());
		}
		int count = -1;
		while (fkIter.hasNext()) {
			count = count + 1;
			// Stops when the parent key runs out: with FK columns (X, Y, Z) and a PK of (A, B), X
			// and Y are handled and Z is ignored.
			if (count == pickColumns.length) {
				return;
			}
			Column column = (Column) fkIter.next();
			if (column.isPartOfFKIndexAssociation(fkAssoc) != true) {
				fkAssoc.swapAndRemoveFKColumn((Column) fkIndex.getElements()[count], column, pickColumns[count]);
			}
		}
	}

	/**
	 * Used when PK changes do not propagate: each FK column is tied to the parent key column at
	 * the same position and appended to the local FK index.
	 */
	private void fixFKColumns(FKIndexAssociation fkAssoc, List fkColumns, Index uniqueIndex) {
		Index fkIndex = fkAssoc.getLocalFKIndex();
		Iterator fkIter = fkColumns.iterator();
		Column[] pickColumns = (Column[]) uniqueIndex.getElements();
		if (pickColumns.length != fkColumns.size()) {
			StringBuffer sb = new StringBuffer();
			sb.append("Foreign key columns don't match Primary key columns\n").append("tab_ch ").append(fkIndex.getContainerWithKeyObject().getName());
			sb.append(" index ").append(fkIndex.getName());
			sb.append(" parent table ").append(uniqueIndex.getContainerWithKeyObject().getName());
			LOGGER.error(sb.toString());
			importLog.addError(sb.toString());
		}
		int count = -1;
		while (fkIter.hasNext()) {
			count = count + 1;
			if (count == pickColumns.length) {
				return;
			}
			Column column = (Column) fkIter.next();
			column.addFKAssociation(pickColumns[count], fkAssoc);
			fkIndex.add(column);
		}
	}

	/**
	 * Case-insensitive linear scan of all tables in the design; returns the first match or null.
	 */
	private Table getTableFor(String tableName) {
		Table returnValue = null;
		Iterator it2 = design.getDesign().getRelationalDesign().getTableSet().iterator();
		Table table;
		while (it2.hasNext()) {
			table = (Table) it2.next();
			if (table.getName().equalsIgnoreCase(tableName)) {
				returnValue = table;
				break;
			}
		}
		return returnValue;
	}

	/**
	 * Returns the last dot-separated part of the name and, when it contains ';' after position 0,
	 * drops its final character, e.g. "dbo.Orders;" becomes "Orders".
	 */
	private String getNameFor(String stmt) {
		String returnValue = null;
		if (stmt.indexOf('.') > 0) {
			StringTokenizer st = new StringTokenizer(stmt, ".");
			String tab = null;
			String next = null;
			while (true) {
				next = st.nextToken().trim();
				if (st.hasMoreTokens() == false) {
					tab = next;
					break;
				}
			}
			if (tab.indexOf(';') > 0) {
				tab = tab.substring(0, tab.length() - 1);
			}
			returnValue = tab;
		} else {
			if (stmt.indexOf(';') > 0) {
				stmt = stmt.substring(0, stmt.length() - 1);
			}
			returnValue = stmt;
		}
		return returnValue;
	}

	/**
	 * Splits a column list on commas and strips square brackets and quotes, e.g. "[OrderId],
	 * \"Line\"" gives OrderId and Line.
	 */
	private List getColumnNames(String column) {
		List colList = new ArrayList();
		StringTokenizer st = new StringTokenizer(column, ",");
		String next = null;
		while (st.hasMoreTokens()) {
			next = st.nextToken().trim();
			if (Token.hasString(next, "[") && Token.hasString(next, "]")) {
				next = Token.getValBetweenSquareBrackets(next);
			}
			colList.add(Token.removeQuotes(next).trim());
		}
		return colList;
	}

	/**
	 * Must run after all CREATE TABLE statements are handled so referenced tables exist; for each
	 * table, in handle order, table-level FOREIGN KEY lines are applied before inline references.
	 */
	@Override
	public void processForeignKeys() {

		Iterator nodes = tableNodeList.iterator();
		FKRefNode currNode;
		while (nodes.hasNext()) {
			currNode = (FKRefNode) nodes.next();

			Iterator fkIt = currNode.fkStatements.iterator();
			String fkLine;
			while (fkIt.hasNext()) {
				fkLine = (String) fkIt.next();
				addForeignKey(fkLine, currNode.processedTable);
			}

			Iterator refColIt = currNode.refAtColumns.iterator();
			while (refColIt.hasNext()) {
				processRefAtColumn((RefAtColNode) refColIt.next(), currNode.processedTable);
			}
		}
	}

	/**
	 * [CONSTRAINT constraint_name] FOREIGN KEY REFERENCES referenced_table
	 * [(column …, n)]
	 */
	private void addForeignKey(String line, Table table) {
		// Builds a foreign key from one definition line on the given table; if the referenced
		// table or a matching parent key is not found, nothing is created and nothing is logged.
		Table fkTab = null;

		String fkConst = null;
		String tableName = null;
		if (Token.hasToken(line, "CONSTRAINT")) {
			fkConst = Token.getTokenAfter(line, "CONSTRAINT");
		} else {
			// Unnamed foreign keys get "<table>_FK<count>", based on the table passed in.
			String fkTabName = table.getName();
			// Unnamed keys get "<table>_FK<count>", with the name cut to 123 characters, e.g.
			// "ORDERS_FK0" for a table with no foreign keys yet.
			if (fkTabName.length() > 123) {
				fkTabName = fkTabName.substring(0, 123);
			}
			fkConst = fkTabName + "_FK" + table.getFKAssociationsCount();
		}
		// The text up to the first ')' is taken as the FOREIGN KEY column list, so the local
		// columns must be the first bracketed group in the line.
		String forKeys = line.substring(0, line.indexOf(')') + 1).trim();
		String fKcols = Token.getValBetweenBrackets(forKeys);
		List fkColumnNames = getColumnNames(fKcols);
		// part of the line starting at REFERENCES
		String refPart = line.substring(line.toUpperCase().indexOf("REFERENCES"));
		tableName = Token.getTokenAfter(refPart, "REFERENCES");
		tableName = getNameFor(tableName);
		tableName = Token.removeQuotes(tableName);
		fkTab = getTableFor(tableName);

		if (fkTab != null) {
			if (Token.hasString(refPart, "(")) {

				List columnNames = getColumnNames(Token.getValBetweenBrackets(refPart));

				FKIndexAssociationReference ref = design.getRelationalDesign().getFKIndexAssociationSet().createReference();
				List fkColumns = new ArrayList();
				// FK columns are matched by exact, case-sensitive name; a name with no matching
				// column is skipped, shortening the list and triggering the mismatch message
				// later.
				Column[] cols = (Column[]) table.getElements();
				// FK columns are collected in the order written in the constraint, and that order
				// drives the positional pairing with the referenced key.
				for (int i2 = 0; i2 < fkColumnNames.size(); i2++) {
					for (int i = 0; i < cols.length; i++) {
						Column theCol = cols[i];
						String theColName = theCol.getName().trim();
						if (theColName.equals((String) fkColumnNames.get(i2))) {
							fkColumns.add(theCol);
						}
					}
				}


				// With an explicit referenced column list, the parent key is the PK or unique
				// constraint whose columns match those names in the same order.
				Index uniqueIndex = getUniqueIndexForColumnNames(fkTab,
						columnNames);
				if (uniqueIndex != null) {
					FKIndexAssociation fkAssoc = table.addFK(uniqueIndex
							, null, ref);
					design.getRelationalDesign().stampModelObjectDDL(fkAssoc);
					if (fkConst != null) {
						fkAssoc.setName(fkConst);
						fkAssoc.getLocalFKIndex().setName(fkConst);
					}
					if (design.isPropagatePKChahges()) {
						replaceAllColumns(fkAssoc, fkColumns, uniqueIndex);
					} else {
						fixFKColumns(fkAssoc, fkColumns, uniqueIndex);
					}
					// The token after DELETE is matched case-insensitively against the
					// association's allowed delete rules; a value with no match leaves the default
					// rule.
					if (Token.hasToken(refPart, "DELETE")) {
						String deleteRule = Token.getTokenAfter(refPart, "DELETE").trim();
						String[] deleteChoices = fkAssoc.getDeleteRuleChoices();
						for (int j = 0; j < deleteChoices.length; j++) {
							if (deleteRule.equalsIgnoreCase(deleteChoices[j])) {
								fkAssoc.setDeleteRule(deleteChoices[j]);
								break;
							}
						}
					}
				}
			} else {
				// Without a referenced column list the parent table's primary key is used; if it
				// has none, no foreign key is created.
				Column[] cols = (Column[]) table.getElements();
				FKIndexAssociationReference ref = design.getRelationalDesign().getFKIndexAssociationSet().createReference();
				List fkColumns = new ArrayList();
				for (int i2 = 0; i2 < fkColumnNames.size(); i2++) {
					for (int i = 0; i < cols.length; i++) {
						Column theCol = cols[i];
						String theColName = theCol.getName().trim();
						if (theColName.equals((String) fkColumnNames.get(i2))) {
							fkColumns.add(theCol);
						}
					}
				}
				Index fkIndex = (Index) fkTab.getPK();
				if (fkIndex != null) {
					FKIndexAssociation fkAssoc = table.addFK(fkIndex
							, null, ref);
					design.getRelationalDesign().stampModelObjectDDL(fkAssoc);
					if (fkConst != null) {
						fkAssoc.setName(fkConst);
						fkAssoc.getLocalFKIndex().setName(fkConst);
					}
					if (design.isPropagatePKChahges()) {
						replaceAllColumns(fkAssoc, fkColumns, fkIndex);
					} else {
						fixFKColumns(fkAssoc, fkColumns, fkIndex);
					}
					if (Token.hasToken(refPart, "DELETE")) {
						String deleteRule = Token.getTokenAfter(refPart, "DELETE").trim();
						String[] deleteChoices = fkAssoc.getDeleteRuleChoices();
						for (int j = 0; j < deleteChoices.length; j++) {
							if (deleteRule.equalsIgnoreCase(deleteChoices[j])) {
								fkAssoc.setDeleteRule(deleteChoices[j]);
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Turns one inline REFERENCES clause into a single-column foreign key; a missing referenced
	 * table is logged and nothing is created.
	 */
	private void processRefAtColumn(RefAtColNode node, Table actTable) {

		Table refTable = null;

		String refTableName = node.referencedTable;
		try {
			refTable = getReferencedTable(refTableName);
		} catch (ObjectDoesNotExistException ex1) {
			LOGGER.error(ex1);
			importLog.addError("Referenced table " + refTableName + " of fereign key does not exist.");
			failed = true;
		}
		if (refTable != null) {

			List refCols = new ArrayList();
			refCols.add(node.refColumn);
			// The parent key must consist of exactly the one referenced column, either the PK or a
			// unique constraint.
			Index uniqueIndex = getUniqueIndexForColumnNames(refTable, refCols);
			if (uniqueIndex != null) {
				FKIndexAssociation fkAssoc = actTable.addFK(uniqueIndex);
				design.getRelationalDesign().stampModelObjectDDL(fkAssoc);
				List fkColumns = new ArrayList();
				// The local column is matched case-insensitively; if it is not found, no columns
				// are paired and no delete rule is set.
				Column theFkCol = getColumnByName(actTable, node.columnName);

				if (theFkCol != null) {
					fkColumns.add(theFkCol);
					// add fk columns to the new fk

					if (design.getDesign().isPropagatePKChahges()) {
						replaceAllColumns(fkAssoc, fkColumns, uniqueIndex);
					} else {
						fixFKColumns(fkAssoc, fkColumns, uniqueIndex);
					}
					// on delete
					if (node.onDelete != null) {
						String[] delStrArr = fkAssoc.getDeleteRuleChoices();
						for (int i = 0; i < delStrArr.length; i++) {
							if (node.onDelete.equalsIgnoreCase(delStrArr[i])) {
								fkAssoc.setDeleteRule(delStrArr[i]);
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the referenced table.
	 *
	 * @param containerName
	 * @return container instance
	 * @throws ObjectDoesNotExistException
	 */
	private Table getReferencedTable(String containerName)
			throws ObjectDoesNotExistException {
		// Unlike getTableFor, this uses the table set's own name lookup and throws, after logging,
		// when the table is absent.
		Table table = (Table) design.getDesign().getRelationalDesign().getTableSet().getByName(containerName);
		if (table != null) {
			return table;
		} else {
			importLog.addError("Table with name " + containerName
					+ " does not exist.");
			throw new ObjectDoesNotExistException("Table with name "
					+ containerName);
		}
	}

	/**
	 * The PK is preferred; otherwise the first key with state "Unique Constraint" whose columns
	 * match is returned, and null when none matches.
	 */
	private Index getUniqueIndexForColumnNames(Table table, List columnNames) {


		// check PK
		Index index = (Index) table.getPK();
		if (index != null) {
			if (isIndexForColumnNames(index, columnNames)) {
				return index;
			}
		}

		// check unique indexes for desired column names
		Object[] uniques = table.getKeys();
		for (int i = 0; i < uniques.length; i++) {

			if (((Index) uniques[i]).getIndexState().equalsIgnoreCase("Unique Constraint")) {
				if (isIndexForColumnNames(((Index) uniques[i]), columnNames)) {
					return (Index) uniques[i];
				}
			}
		}
		return null;
	}

	/**
	 * Case-insensitive lookup; the first column with the given name wins.
	 */
	private Column getColumnByName(Table table, String name) {
		Column[] columns = (Column[]) table.getElements();
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getName().equalsIgnoreCase(name)) {
				return columns[i];
			}
		}
		return null;
	}

	/**
	 * Order matters: a key on (A, B) matches the names [a, b] but not [B, A], and a different
	 * column count never matches.
	 */
	private boolean isIndexForColumnNames(Index index, List columnNames) {
		Column[] columns = (Column[]) index.getElements();
		if (columns.length != columnNames.size()) {
			return false;
		}
		for (int i = 0; i < columns.length; i++) {
			if (!columns[i].getName().equalsIgnoreCase(
					(String) columnNames.get(i))) {
				return false;
			}
		}
		return true;
	}
}

/*
 * Imports ALTER TABLE statements into a relational design. Each statement is split on ADD, and
 * each piece is routed by keyword to primary-key, unique-key, foreign-key or other-constraint
 * handling. initTable finds the target table once per statement and stores it in table, which
 * every later step reads. The name, index and statement fields carry state from the naming step to
 * index building and then to the storage-proxy steps, so these steps must run in that order. Key
 * settings (clustered, fill factor, filegroup, delete/update rules) go to storage proxies only
 * when the selected site has a storage design.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHAlterTableSqlServer;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationReference;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.FKProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.FileGroupSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PKProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableViewProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UniqueProxySqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handler in a chain: lines it does not claim go to nextHandler, and each claimed statement is
 * counted as imported in importLog even when some of its pieces failed.
 */
public class SHAlterTableSqlServerv2k5 extends SHAlterTableSqlServer {
	/**
	 * Key index being built for the current piece; reset to null per statement, set by
	 * constructIndex and filled by setColumnForIndex.
	 */
	private Index index = null;
	/**
	 * Table named after ALTER TABLE, or null when the design has no such table; most key and
	 * constraint steps then do nothing.
	 */
	private Table table = null;
	private RDBMSSite site = null;
	private StorageDesignSqlServerv2k5 storageDesign = null;
	/**
	 * Constraint name for the current key, set by initPKName, initUKName or parseFK before
	 * constructIndex or initForeignKey reads it.
	 */
	private String name = "";
	private TableViewProxySqlServerv2k5 viewProxy;
	private TableView view;
	private Design design;
	/**
	 * Statements replayed through parseFK by processForeignKeys.
	 */
	private List statemensList = new ArrayList();
	private final static Logger LOGGER = new Logger(SHAlterTableSqlServer.class);
	/**
	 * Number of non-key pieces handled by processTableLevelConstraints in the current statement;
	 * reset at the start of handle.
	 */
	int count = 0;

	public SHAlterTableSqlServerv2k5(Design model) {
		super(model);
		design = model;
	}

	@Override
	public void handle(String line) {

		count = 0;

		String s = clearCR(line);
		// The original line, not the stripped one, is passed on so the next handler sees it
		// unchanged.
		if (!Token.startsWithString(s, "alter table")) {
			nextHandler(line);
			return;
		}

		// Clear per-statement state so a name or index from the previous statement is not reused.
		index = null;
		name = "";
		initTable(s);
		// Splits on ADD as a whole word, trying the lowercase form only when the uppercase one
		// split nothing. For example, ALTER TABLE t ADD CONSTRAINT pk PRIMARY KEY (id) yields the
		// pieces 'ALTER TABLE t ' and ' CONSTRAINT pk PRIMARY KEY (id)'.
		String[] tokens = s.split("\\bADD\\b");
		if (tokens.length == 1) {
			tokens = s.split("\\badd\\b");
		}

		List list = Arrays.asList(tokens);
		for (Iterator i = list.iterator(); i.hasNext();) {
			String addStatement = (String) i.next();
			// Each piece is tried separately. A failure records the whole original line as failed
			// and continues with the next piece.
			try {
				// The order of tests decides the route: a piece containing PRIMARY is parsed as a
				// primary key even if it also contains UNIQUE or FOREIGN. The leading ALTER TABLE
				// piece falls through to processTableLevelConstraints, which ignores it.
				if (isPK(addStatement)) {
					parsePK(addStatement);
				} else if (isUK(addStatement)) {
					parseUK(addStatement);

				} else if (isFK(addStatement)) {
					parseFK(addStatement);
				} else {
					processTableLevelConstraints(addStatement);
				}

			} catch (Exception e) {
				importLog.addFailedStatement(FormatCR(line, "\n"));
			}
		}

		importLog.incrementImportedStatements();
	}

	private void initTable(String s) {

		// Takes the word after TABLE; names starting with [ or " are re-read using that delimiter
		// pair so embedded spaces survive.
		String tableName = Token.getTokenAfter(s, "TABLE", " ").trim();

		if (tableName.startsWith("[")) {
			tableName = Token.getNameAfterToken(s, "TABLE", '[', ']').trim();
		} else if (tableName.startsWith("\"")) {
			tableName = Token.getNameAfterToken(s, "TABLE", '"', '"').trim();
		}

		// For a qualified name such as dbo.Orders, the loop keeps only the last part, Orders.
		if (Token.hasString(tableName, ".")) {
			StringTokenizer st = new StringTokenizer(tableName, ".");
			while (st.hasMoreTokens()) {
				tableName = st.nextToken().trim();
			}
		}

		tableName = getNameFor(tableName);
		table = getTableFor(tableName);
	}

	/**
	 * For a two-part name such as dbo.[Orders], the first part is skipped and Orders is returned;
	 * square brackets and quotes are then stripped.
	 */
	private String getNameFor(String tableName) {

		if (tableName.indexOf('.') > -1) {
			StringTokenizer st = new StringTokenizer(tableName, ".");
			if (st.countTokens() > 0) {

				for (int i = 0; i < st.countTokens() - 1; i++) {
					st.nextToken();
				}

				tableName = st.nextToken();
			}
		}
		return Token.removeQuotes(Token.getValBetweenSquareBrackets(tableName));

	}

	/**
	 * Case-insensitive linear search of the design's tables; returns the first match or null.
	 */
	private Table getTableFor(String tableName) {

		Table t = null;

		for (Iterator i = design.getDesign().getRelationalDesign().getTableSet().iterator(); i.hasNext();) {
			Table table1 = (Table) i.next();
			if (table1.getName().equalsIgnoreCase(tableName)) {
				t = table1;
				break;
			}
		}

		return t;
	}

	/**
	 * The routing tests in handle look for the keyword anywhere in the piece, not only at its
	 * start.
	 */
	private boolean isUK(String s) {
		return Token.hasToken(s, "UNIQUE");
	}

	private boolean isFK(String s) {
		return Token.hasToken(s, "FOREIGN");
	}

	private boolean isPK(String s) {
		return Token.hasToken(s, "PRIMARY");
	}

	/**
	 * A piece wrapped in parentheses is unwrapped first. statement is set before naming because
	 * initUKName and the initXxxUK helpers read the field, not an argument. Only a missing column
	 * is caught here; columns resolved before it stay in the index.
	 */
	private void parseUK(String s) {

		if (s.trim().startsWith("(")) {
			s = Token.getValBetweenBrackets(s);
		}

		this.statement = s;

		try {
			initUKName();
			constructIndex();

			// Text after UNIQUE, such as ' CLUSTERED (a, b)'; setColumnForIndex uses its first
			// bracketed group. A trailing comma left by a multi-constraint piece is cut.
			String colList = Token.getStringAfter(s, "UNIQUE");
			if (colList.endsWith(","))
				colList = Token.getStringBefore(colList, ",");
			setColumnForIndex(colList);

			// Storage settings need the table, a storage design for the selected site, and a proxy
			// with this index's object ID.
			if (table != null) {
				this.site = design.getSelectedRDBMSSite();
				this.storageDesign = (StorageDesignSqlServerv2k5) design.getStorageDesign(site);
				index.setUnique(true);
				if (this.storageDesign != null) {
					UniqueProxySqlServerv2k5 proxy = (UniqueProxySqlServerv2k5) this.storageDesign.getUniqueProxySet().getProxy(
							index.getObjectID());

					if (proxy != null) {

						initClusteredUK(proxy);
						initFillFactorUK(proxy);
						initFileGroupUK(proxy);
					}
				}
			}

		} catch (ObjectDoesNotExistException e) {
			importLog.addError("Error parsing unique key statement " + statement);
			LOGGER.error("", e);
		}
	}

	/**
	 * Reads the token after ON, drops quotation marks and any trailing comma, and assigns the
	 * storage design's filegroup of that name to the proxy.
	 */
	private void initFileGroupUK(UniqueProxySqlServerv2k5 proxy) {

		if (Token.hasToken(statement, "ON")) {
			String fileGroup = Token.getValBetweenQuotationMarks(Token.getTokenAfter(statement, "ON"));
			if (fileGroup.endsWith(","))
				fileGroup = Token.getStringBefore(fileGroup, ",");
			proxy.setFilegroup((FileGroupSqlServerv2k5) this.storageDesign.getFileGroupSet().getByName(fileGroup));
		}
	}

	/**
	 * Takes the text after FILLFACTOR and then the token after '='. For example, FILLFACTOR = 80,
	 * gives 80 once the comma is cut. A non-numeric value leaves the proxy unchanged and adds a
	 * warning.
	 */
	private void initFillFactorUK(UniqueProxySqlServerv2k5 proxy) {

		if (Token.hasToken(statement, "FILLFACTOR")) {
			String fillFactor = Token.getStringAfter(statement, "FILLFACTOR").trim();
			fillFactor = Token.getTokenAfter(fillFactor, "=");
			fillFactor = fillFactor.trim();
			if (fillFactor.endsWith(","))
				fillFactor = Token.getStringBefore(fillFactor, ",");
			try {
				proxy.setFillFactor(Integer.parseInt(fillFactor));
			} catch (NumberFormatException e) {
				LOGGER.error("Wrong format:", e);
				this.importLog.addWarning("Unknown fill factor for unique key " + proxy.getName());
			}
		}
	}

	/**
	 * Clustered is set either way, so any earlier value on the proxy is replaced.
	 */
	private void initClusteredUK(UniqueProxySqlServerv2k5 proxy) {

		if (Token.hasToken(statement, "CLUSTERED"))
			proxy.setClustered(true);
		else
			proxy.setClustered(false);
	}

	/**
	 * Same flow as parseUK, but the column list follows PRIMARY KEY and the index is made the
	 * table's primary key.
	 */
	@Override
	public void parsePK(String s) {
		if (s.trim().startsWith("(")) {
			s = Token.getValBetweenBrackets(s);
		}
		this.statement = s;
		try {
			initPKName();
			constructIndex();

			String colList = Token.getStringAfter(s, "PRIMARY KEY");
			if (colList.endsWith(","))
				colList = Token.getStringBefore(colList, ",");
			setColumnForIndex(colList);

			if (table != null) {
				this.site = design.getSelectedRDBMSSite();
				this.storageDesign = (StorageDesignSqlServerv2k5) design.getStorageDesign(this.site);
				// The index becomes a primary key whether or not a storage design exists, just as
				// unique keys are marked unique regardless.
				index.makePK();
				if (this.storageDesign != null) {

					PKProxySqlServerv2k5 proxy = (PKProxySqlServerv2k5) this.storageDesign.getPKProxySet().getProxy(
							this.index.getObjectID());

					if (proxy != null) {

						initClusteredPK(proxy);
						initFillFactorPK(proxy);
						initFileGroupPK(proxy);
					}
				}

			}

		} catch (ObjectDoesNotExistException e) {
			LOGGER.error("", e);
			importLog.addError("Error parsing primary key statement " + statement);
		}

	}

	/**
	 * Primary-key counterpart of initFileGroupUK; the filegroup name is the token after ON.
	 */
	private void initFileGroupPK(PKProxySqlServerv2k5 proxy) {

		if (Token.hasToken(statement, "ON")) {
			String fileGroup = Token.getValBetweenQuotationMarks(Token.getTokenAfter(statement, "ON"));
			if (fileGroup.endsWith(","))
				fileGroup = Token.getStringBefore(fileGroup, ",");
			proxy.setFilegroup((FileGroupSqlServerv2k5) this.storageDesign.getFileGroupSet().getByName(fileGroup));
		}
	}

	/**
	 * Primary-key counterpart of initFillFactorUK; a bad number logs the exception and warns with
	 * the proxy name.
	 */
	private void initFillFactorPK(PKProxySqlServerv2k5 proxy) {

		if (Token.hasToken(statement, "FILLFACTOR")) {
			String fillFactor = Token.getStringAfter(statement, "FILLFACTOR").trim();
			fillFactor = Token.getTokenAfter(fillFactor, "=");
			fillFactor = fillFactor.trim();
			if (fillFactor.endsWith(","))
				fillFactor = Token.getStringBefore(fillFactor, ",");
			try {
				proxy.setFillFactor(Integer.parseInt(fillFactor));
			} catch (NumberFormatException e) {
				LOGGER.error("Wrong format: ", e);
				this.importLog.addWarning("Unknown fill factor for primary key " + proxy.getName());
			}
		}
	}

	/**
	 * Clustered is written explicitly as true or false on every call.
	 */
	private void initClusteredPK(PKProxySqlServerv2k5 proxy) {

		if (Token.hasToken(statement, "CLUSTERED"))
			proxy.setClustered(true);
		else
			proxy.setClustered(false);
	}

	/**
	 * The text after ON DELETE becomes a rule: the two-word actions SET NULL and SET DEFAULT are
	 * kept whole, and any other action is its first word, such as CASCADE. The rule is stored on
	 * the FK association of the proxy's index, not on the proxy.
	 */
	private void initOnDeleteFK(FKProxySqlServerv2k5 proxy, String statement) {

		if (Token.hasString(statement, "ON DELETE")) {
			statement = Token.getStringAfter(statement, "ON DELETE");
			if (Token.startsWithString(statement, "SET NULL")) {
				statement = "SET NULL";
			} else if (Token.startsWithString(statement, "SET DEFAULT")) {
				statement = "SET DEFAULT";
			} else
				statement = Token.getFirstToken(statement);
			((Index) proxy.getObject()).getFKAssociation().setDeleteRule(statement);
		}
	}

	/**
	 * Same reduction as initOnDeleteFK, but the rule is stored on the proxy itself.
	 */
	private void initOnUpdateFK(FKProxySqlServerv2k5 proxy, String statement) {

		if (Token.hasString(statement, "ON UPDATE")) {
			statement = Token.getStringAfter(statement, "ON UPDATE");
			if (Token.startsWithString(statement, "SET NULL")) {
				statement = "SET NULL";
			} else if (Token.startsWithString(statement, "SET DEFAULT")) {
				statement = "SET DEFAULT";
			} else
				statement = Token.getFirstToken(statement);
			proxy.setOnUpdate(statement);
		}

	}

	/**
	 * Without NOT FOR REPLICATION the key takes part in replication, hence YES.
	 */
	private void initReplicationFK(FKProxySqlServerv2k5 proxy, String statement) {

		if (!Token.hasString(statement, "NOT FOR REPLICATION")) {
			proxy.setForReplication("YES");
		} else {
			proxy.setForReplication("NO");
		}
	}

	/**
	 * The name is the token just before PRIMARY; a comma or ADD there means the key was unnamed.
	 * For a dotted name, the second part is kept. An unnamed key gets the table name cut to 125
	 * characters plus _PK, for example ORDERS_PK, which keeps the result within 128 characters.
	 */
	private void initPKName() {

		if (Token.hasToken(this.statement, "PRIMARY")) {
			this.name = Token.getTokenBefore(this.statement, "PRIMARY");
			if (this.name.equalsIgnoreCase(",") || this.name.equalsIgnoreCase("ADD")) {
				this.name = "";
			} else {
				if (Token.hasString(this.name, ".")) {
					StringTokenizer st = new StringTokenizer(this.name, ".");
					this.name = st.nextToken().trim();
					this.name = st.nextToken().trim();
				}
				this.name = Token.getValBetweenSquareBrackets(this.name);
				this.name = Token.getNamesOnly(this.name);
			}
		}

		if (this.name.equalsIgnoreCase("")) {
			String n = this.table.getName();

			if (n.length() > 125) {
				n = n.substring(0, 125);
			}
			this.name = (n + "_PK");
		}
	}

	/**
	 * Like initPKName, but a generated name is the table name cut to 123 characters, plus _UK,
	 * plus the count of the table's unique keys. For example, ORDERS_UK0 when the table has none
	 * yet.
	 */
	private void initUKName() {

		if (Token.hasToken(this.statement, "UNIQUE")) {
			this.name = Token.getTokenBefore(this.statement, "UNIQUE");
			if (this.name.equalsIgnoreCase(",") || this.name.equalsIgnoreCase("ADD")) {
				this.name = "";
			} else {
				if (Token.hasString(this.name, ".")) {
					StringTokenizer st = new StringTokenizer(this.name, ".");
					this.name = st.nextToken().trim();
					this.name = st.nextToken().trim();
				}
				this.name = Token.getValBetweenSquareBrackets(this.name);
				this.name = Token.getNamesOnly(this.name);
			}
		}

		if (this.name.equalsIgnoreCase("")) {
			String n = this.table.getName();

			if (n.length() > 123) {
				n = n.substring(0, 123);
			}
			this.name = (n + "_UK" + this.table.getUKeys().size());
		}
	}

	/**
	 * Resolves the first bracketed group into table columns and appends them to index in order.
	 * Names are looked up with exact case. An unknown name logs an error and throws
	 * ObjectDoesNotExistException, leaving earlier columns already added. When the table has no
	 * columns, nothing is resolved.
	 */
	private void setColumnForIndex(String statement) throws ObjectDoesNotExistException {

		String valBetweenSquareBrackets = null;
		Column col = null;

		if (table != null) {
			Map colList = getColumnsForTable();

			if (colList.size() > 0) {
				String columnList = Token.getValBetweenBrackets(statement, 1).trim();
				StringTokenizer st = new StringTokenizer(columnList, ",");
				while (st.hasMoreTokens()) {
					valBetweenSquareBrackets = Token.getNamesOnly(st.nextToken().trim());
					if (Token.hasString(valBetweenSquareBrackets, "[") && Token.hasString(valBetweenSquareBrackets, "]")) {
						// For an entry such as [OrderId] DESC, the text up to the last ] goes to
						// getValBetween, which gives OrderId.
						valBetweenSquareBrackets = this.getValBetween(valBetweenSquareBrackets.substring(0, valBetweenSquareBrackets.lastIndexOf(']') + 1));
					}
					// Drops anything after the first space, such as ASC or DESC.
					int index1 = valBetweenSquareBrackets.indexOf(" ");
					if (index1 > 0)
						valBetweenSquareBrackets = valBetweenSquareBrackets.substring(0, index1);

					col = (Column) colList.get(valBetweenSquareBrackets);

					if (col != null) {
						try {

							this.index.add(col);
						} catch (Exception e) {
							LOGGER.error("Exception occured while adding column to index!" + statement);
							importLog.addError("Exception occured while adding column  " + valBetweenSquareBrackets + " to index");
						}
					} else {
						importLog.addError("Column " + valBetweenSquareBrackets + " does not exist");
						throw new ObjectDoesNotExistException("Column");
					}
				}
			}
		} else if (viewProxy != null) {

			Map colList = getColumnsForView();
			if (colList.size() > 0) {
				statement = Token.getValBetweenBrackets(statement, 1);
				StringTokenizer st = new StringTokenizer(statement, ",");
				while (st.hasMoreTokens()) {
					valBetweenSquareBrackets = st.nextToken().trim();
					int index1 = valBetweenSquareBrackets.indexOf(" ");
					if (index1 > 0) {
						valBetweenSquareBrackets = valBetweenSquareBrackets.substring(0, index1);
					}
					col = (Column) colList.get(valBetweenSquareBrackets);

					if (col == null) {
						importLog.addError("View Column " + valBetweenSquareBrackets + " does not exist");
						throw new ObjectDoesNotExistException("Column");
					}
				}
			}
		}

	}

	/**
	 * Keys are exact column names; a later column with the same name replaces an earlier one in
	 * the map.
	 */
	private Map getColumnsForTable() {

		Map<String, Column> colList = new HashMap<String, Column>();
		if (table != null) {

			Column[] columns = (Column[]) table.getElements();

			for (int i = 0; i < columns.length; i++) {
				colList.put(columns[i].getName(), columns[i]);
			}
		}
		return colList;
	}

	private Map getColumnsForView() {

		Map<String, Column> colList = new HashMap<String, Column>();
		if (viewProxy != null) {

			Column[] columns = (Column[]) view.getElements();

			for (int i = 0; i < columns.length; i++) {
				colList.put(columns[i].getName(), columns[i]);
			}
		}
		return colList;
	}

	/**
	 * Reuses the table's existing key whose name equals name (ignoring case), so re-importing a
	 * constraint updates it rather than adding a duplicate. Otherwise a new index is created,
	 * named unless name is empty, and passed to stampModelObjectDDL.
	 */
	private void constructIndex() {

		if (table != null) {
			Index[] indexes = (Index[]) (table.getKeys());
			for (int i = 0; i < indexes.length; i++) {
				Index ind = indexes[i];
				if (ind.getName().equalsIgnoreCase(this.name)) {
					index = ind;
					break;
				}
			}

			// name is checked again because index may still hold an index from an earlier piece of
			// the same statement when no key matched.
			if (index != null && index.getName().equalsIgnoreCase(this.name)) {

				return;
			}

			index = table.createIndex();
			if (!"".equalsIgnoreCase(this.name)) {
				index.setName(this.name);
			}
			design.getRelationalDesign().stampModelObjectDDL(index);
		}
	}

	/**
	 * Returns the text inside a name that starts with [ and ends at its first ]. For example,
	 * '[Order Id]' has its ] at 9 of length 10, giving substring(1, 9) = 'Order Id'. Any other
	 * shape gives an empty string.
	 */
	@Override
	public String getValBetween(String name) {
		String ret = "";
		String s = name.trim();

		if (s != null) {
			int pos = s.indexOf('[');
			if (pos == 0) {
				int pos1 = s.indexOf(']', pos + 1);
				if (pos1 == (s.length() - 1))
					return (s.substring(pos + 1, (pos1 - 0 + pos)));
			}
		}
		return ret;
	}

	/**
	 * Expects text starting at FOREIGN KEY. Local columns come from the first bracketed group and
	 * are matched to table columns ignoring case, in statement order. The parent table is the name
	 * after REFERENCES. If no matching parent key exists, nothing is added.
	 */
	private void initForeignKey(String statement) {

		// Everything up to the first ')' holds the local list; for example, FOREIGN KEY ([a],[b])
		// gives [a],[b].
		String localColumnList = Token.getValBetweenBrackets(statement.substring(0, statement.indexOf(')') + 1).trim());

		List localColumnNames = getColumnNames(localColumnList);
		List localColumnSet = new ArrayList();

		Column[] localColumns = (Column[]) table.getElements();

		for (Iterator i = localColumnNames.iterator(); i.hasNext();) {
			String localColName = (String) i.next();
			String colName = Token.removeQuotes(Token.getValBetweenSquareBrackets(localColName.trim()));
			for (int j = 0; j < localColumns.length; j++) {

				if (colName.equalsIgnoreCase(localColumns[j].getName().trim())) {
					localColumnSet.add(localColumns[j]);
				}
			}
		}

		// Cuts the text to start at REFERENCES so later bracket and keyword searches see only the
		// parent part. When REFERENCES is absent, substring(-1) throws, and handle's catch records
		// the line as failed.
		statement = statement.substring(statement.toUpperCase().indexOf("REFERENCES"));
		String parentTableName = Token.getNameAfterToken(statement, "REFERENCES", '[', ']');
		parentTableName = getNameFor(parentTableName);
		parentTableName = Token.removeQuotes(parentTableName);
		// Removes an attached column list, so Customers(Id) becomes Customers.
		int indx = parentTableName.indexOf('(');
		if (indx > -1)
			parentTableName = parentTableName.substring(0, indx);
		Table parentTable = getTableFor(parentTableName);

		Index uniqueIndex = null;

		if (parentTable != null) {
			// With a parent column list, the target is the parent's PK or unique constraint that
			// has exactly those columns in order.
			if (Token.hasString(statement, "(")) {

				String parentColumnsList = Token.getValBetweenBrackets(statement, 1);
				List parentColumnNames = getColumnNames(parentColumnsList);

				FKIndexAssociationReference associationReference = design.getDesign().getRelationalDesign()
						.getFKIndexAssociationSet().createReference();
				uniqueIndex = getUniqueIndexForColumnNames(parentTable, parentColumnNames);

				if (uniqueIndex != null) {
					// addFK creates the association and its local FK index; both receive the
					// constraint name.
					FKIndexAssociation association = this.table.addFK(uniqueIndex, null, associationReference);

					association.setName(this.name);
					design.getRelationalDesign().stampModelObjectDDL(association);

					association.getLocalFKIndex().setName(this.name);

					// With PK change propagation on, the FK index columns created by addFK are
					// swapped for the parsed local columns. Otherwise the local columns are linked
					// and appended.
					if (design.getDesign().isPropagatePKChahges()) {
						replaceAllColumns(association, localColumnSet, uniqueIndex);
					} else {
						fixFKColumns(association, localColumnSet, uniqueIndex);
					}

					// Text from the next ON onward is dropped when ON UPDATE follows. The rest is
					// matched to the association's delete rule choices by equality or prefix, and
					// the first match wins.
					if (Token.hasToken(statement, "DELETE")) {
						statement = Token.getStringAfter(statement, "DELETE").trim();

						if (Token.hasToken(statement, "UPDATE"))
							statement = Token.getStringBefore(statement, "ON");

						String[] choices = association.getDeleteRuleChoices();
						for (int i = 0; i < choices.length; i++) {
							if (statement.equalsIgnoreCase(choices[i]) || Token.startsWithString(statement, choices[i])) {
								association.setDeleteRule(choices[i]);
								break;
							}
						}

					}
				}
			} else {
				// Without a parent column list, the parent's primary key is the target; the
				// remaining steps match the branch above.
				FKIndexAssociationReference associationReference = design.getDesign().getRelationalDesign()
						.getFKIndexAssociationSet().createReference();
				uniqueIndex = (Index) parentTable.getPK();

				if (uniqueIndex != null) {
					FKIndexAssociation association = this.table.addFK(uniqueIndex, null, associationReference);

					association.setName(this.name);
					design.getRelationalDesign().stampModelObjectDDL(association);

					association.getLocalFKIndex().setName(this.name);

					if (design.getDesign().isPropagatePKChahges()) {
						replaceAllColumns(association, localColumnSet, uniqueIndex);
					} else {
						fixFKColumns(association, localColumnSet, uniqueIndex);
					}

					// Here the text is not cut before ON UPDATE, so only the prefix test can match
					// a choice.
					if (Token.hasToken(statement, "DELETE")) {
						statement = Token.getStringAfter(statement, "DELETE").trim();

						String[] choices = association.getDeleteRuleChoices();
						for (int i = 0; i < choices.length; i++) {
							if (statement.equalsIgnoreCase(choices[i]) || Token.startsWithString(statement, choices[i])) {
								association.setDeleteRule(choices[i]);
								break;
							}
						}

					}
				}
			}

		}

	}

	/**
	 * A piece may hold several FOREIGN KEY clauses, and each loop pass handles one. The name is
	 * the token after CONSTRAINT, or else the table name cut to 123 characters, plus _FK, plus the
	 * association count, for example ORDERS_FK0. The storage FK proxy with that name gets delete,
	 * update and replication settings.
	 */
	private void parseFK(String s) {
		if (s.trim().startsWith("(")) {
			s = Token.getValBetweenBrackets(s);
		}

		this.statement = s;

		if (this.table != null) {
			this.site = design.getSelectedRDBMSSite();
			this.storageDesign = (StorageDesignSqlServerv2k5) design.getStorageDesign(site);

			String stringAfterFK = statement;

			boolean hasFK = Token.hasToken(stringAfterFK, "FOREIGN");

			String currentConstraintName;
			while (hasFK) {
				// s starts at the first FOREIGN left in the remaining text.
				s = stringAfterFK.substring(stringAfterFK.toUpperCase().indexOf("FOREIGN"));

				currentConstraintName = "FK_ASS";
				if (Token.hasToken(stringAfterFK, "CONSTRAINT")) {
					currentConstraintName = Token.getTokenAfter(stringAfterFK, "CONSTRAINT");
				} else {
					currentConstraintName = this.table.getName();

					if (currentConstraintName.length() > 123) {
						currentConstraintName = currentConstraintName.substring(0, 123);
					}
					currentConstraintName = (currentConstraintName + "_FK" + this.table.getFKAssociationsCount());
				}
				// Brackets are stripped for the model name, but the proxy lookup below uses the
				// unstripped currentConstraintName.
				this.name = Token.getValBetweenSquareBrackets(currentConstraintName.trim());
				initForeignKey(s);

				// skip the leading "FOREIGN KEY " before looking for further foreign keys
				stringAfterFK = s.substring(12);

				if (this.storageDesign != null) {
					FKProxySqlServerv2k5 proxy = (FKProxySqlServerv2k5) this.storageDesign.getFKProxySet().getByName(
							currentConstraintName);
					if (proxy != null) {
						initOnDeleteFK(proxy, stringAfterFK);
						initOnUpdateFK(proxy, stringAfterFK);
						initReplicationFK(proxy, stringAfterFK);
					}
				}
				// Each pass moves past at least the 12 skipped characters, so the loop ends once
				// no FOREIGN remains.
				hasFK = Token.hasToken(stringAfterFK, "FOREIGN");
			}
		}

	}

	/**
	 * Splits on commas and strips square brackets, so '[a], [b]' gives a and b in order;
	 * positional matching relies on that order.
	 */
	private List getColumnNames(String columnList) {

		List list = new ArrayList();
		StringTokenizer st = new StringTokenizer(columnList, ",");
		while (st.hasMoreTokens()) {
			list.add(Token.getValBetweenSquareBrackets((st.nextToken().trim())).trim());
		}
		return list;
	}

	/**
	 * Pairs local column i with parent index column i. A local column not yet in this association
	 * replaces the FK index column at the same position through swapAndRemoveFKColumn. A count
	 * mismatch is only printed to standard output.
	 */
	private void replaceAllColumns(FKIndexAssociation association, List localColumns, Index parentIndex) {
		Index fkIndex = association.getLocalFKIndex();
		Iterator iterLocal = localColumns.iterator();
		Column parentColumnAt;
		Column[] parentColumns = (Column[]) parentIndex.getElements();
		if (parentColumns.length != localColumns.size()) {
			System.out.println("Foreign key columns don't match Primary key columns\ntab_ch "
					+ fkIndex.getContainerWithKeyObject().getName() + " index " + fkIndex.getName() + "  parent_tab "
					+ parentIndex.getContainerWithKeyObject().getName());
		}
		int pos = -1;
		while (iterLocal.hasNext()) {
			pos++;
			// Stops when the parent index has no column at this position, so extra local columns
			// are ignored.
			if (pos == parentColumns.length) {
				return;
			}
			Column colToFix = (Column) iterLocal.next();
			if (colToFix.isPartOfFKIndexAssociation(association) == false) {
				Column currentColumn = (Column) fkIndex.getElements()[pos];
				parentColumnAt = parentColumns[pos];
				association.swapAndRemoveFKColumn(currentColumn, colToFix, parentColumnAt);
			}
		}
	}

	/**
	 * Pairs columns by position like replaceAllColumns, but links every local column to its parent
	 * column and appends it to the FK index; a count mismatch is logged as an error.
	 */
	private void fixFKColumns(FKIndexAssociation association, List localColumns, Index parentIndex) {
		Index fkIndex = association.getLocalFKIndex();
		Iterator iterLocal = localColumns.iterator();
		Column parentColumnAt;
		Column[] parentColumns = (Column[]) parentIndex.getElements();
		if (parentColumns.length != localColumns.size()) {
			LOGGER.error(
					"Foreign key columns don't match Primary key columns\ntab_ch "
							+ fkIndex.getContainerWithKeyObject().getName() + " index " + fkIndex.getName() + "  parent_tab "
							+ parentIndex.getContainerWithKeyObject().getName());
		}
		int pos = -1;
		while (iterLocal.hasNext()) {
			pos++;
			if (pos == parentColumns.length) {
				return;
			}
			Column colToFix = (Column) iterLocal.next();

			parentColumnAt = parentColumns[pos];
			colToFix.addFKAssociation(parentColumnAt, association);
			fkIndex.add(colToFix);
		}
	}

	/**
	 * Matches only the same count and the same names in the same order, ignoring case; index (A,
	 * B) matches [a, b] but not [b, a].
	 */
	private boolean isIndexForColumnNames(Index index, List columnNames) {
		Column[] indexColumns = (Column[]) index.getElements();
		if (indexColumns.length != columnNames.size())
			return false;

		for (int i = 0; i < indexColumns.length; i++) {
			Column column = indexColumns[i];
			if (!column.getName().equalsIgnoreCase((String) columnNames.get(i)))
				return false;
		}

		return true;
	}
	
	/**
	 * Checks the PK first, then keys whose state is Unique Constraint; returns the first match, or
	 * null when none match.
	 */
	private Index getUniqueIndexForColumnNames(Table parentTable, List parentColumnNames) {

		Index pk = (Index) parentTable.getPK();
		//Check if parent column names are PK columns
		if ((pk != null) && (isIndexForColumnNames(pk, parentColumnNames)))
			return pk;

		Index[] indexes = (Index[]) parentTable.getKeys();

		for (int i = 0; i < indexes.length; i++) {
			if (indexes[i].getIndexState().equalsIgnoreCase("Unique Constraint")
					&& isIndexForColumnNames(indexes[i], parentColumnNames)) {
				return indexes[i];
			}
		}
		return null;
	}

	/**
	 * processForeignKeys does not call initTable, so every saved statement is parsed against the
	 * table set by the last handle call.
	 */
	@Override
	public void processForeignKeys() {

		for (Iterator i = this.statemensList.iterator(); i.hasNext();) {

			String s = (String) i.next();
			parseFK(s);
		}
	}

	/**
	 * Handles non-key pieces and skips the leading ALTER TABLE piece. The text is split on commas,
	 * and split parts are rejoined while open brackets outnumber closing ones, so CHECK (a IN
	 * (1,2)) stays whole. Key pieces are skipped, CHECK pieces become check constraints, and the
	 * rest are read as DEFAULT ... FOR column.
	 */
	private void processTableLevelConstraints(String s) {
		if (Token.startsWithString(s, "alter table")) {
			return;
		}
		this.statement = s;
		if (this.statement.trim().startsWith("(")) {
			this.statement = Token.getValBetweenBrackets(this.statement);
		}

		String tmp = s.toUpperCase();
		String tmp1 = s;
		// The uppercase copy is searched, but the original is cut so names keep their case; text
		// before the ADD that follows WITH is dropped.
		int pos = tmp.indexOf("WITH");
		if (pos > -1) {
			pos = tmp.indexOf("ADD", pos);
			if (pos > -1)
				tmp1 = s.substring(tmp.indexOf("ADD", pos));
		}
		StringTokenizer st = new StringTokenizer(tmp1, ",");
		while (st.hasMoreTokens()) {
			String tok = st.nextToken().trim();

			StringBuffer sb = new StringBuffer(tok);

			// For example, the parts 'CHECK (a IN (1' and '2))' are rejoined as 'CHECK (a IN
			// (1,2))'.
			while ((Token.tokenNumber(tok, "(") > Token.tokenNumber(tok, ")")) && (st.hasMoreTokens())) {
				sb.append(",").append(st.nextToken().trim());
				tok = sb.toString().trim();
			}

			if ((Token.hasToken(tok, "PRIMARY")) || (Token.hasToken(tok, "UNIQUE")) || (Token.hasToken(tok, "FOREIGN"))) {
				continue;
			}

			this.count += 1;

			if (Token.hasToken(tok, "check")) {
				processCheck(tok);
			} else {
				processColumnConstraint(tok);
			}
		}
	}

	/**
	 * The name is the token before CHECK, cleared when it is a comma or ADD. The expression
	 * follows NOT FOR REPLICATION when present, otherwise CHECK, and is unwrapped from its
	 * brackets. For example, CK_Qty CHECK (qty > 0) gives the name CK_Qty and the expression qty >
	 * 0.
	 */
	private void processCheck(String tok) {

		int pos = tok.toUpperCase().indexOf("REPLICATION");
		String constraintName = Token.getTokenBefore(tok, "CHECK");
		if (constraintName.equalsIgnoreCase(",") || constraintName.equalsIgnoreCase("ADD")) {
			constraintName = "";
		}
		String expression = "";
		if (pos > -1)
			expression = Token.getStringAfter(tok, "REPLICATION").trim();
		else
			expression = Token.getStringAfter(tok, "CHECK").trim();
		if (expression.indexOf('(') > -1)
			expression = Token.getValBetweenBrackets(expression);

		TableLevelConstraint check = null;
		if (!"".equalsIgnoreCase(constraintName)) {
			check = table.createCheckConstraint(constraintName, expression);
			design.getRelationalDesign().stampModelObjectDDL(check);
		} else {
			String n = this.table.getName();

			if (n.length() > 123) {
				n = n.substring(0, 123);
			}
			// A generated name is the table name cut to 123 characters, plus _CK, plus the current
			// size of getCheckConstraints.
			check = table.createCheckConstraint(n + "_CK" + this.table.getCheckConstraints().size(), expression);
			design.getRelationalDesign().stampModelObjectDDL(check);
		}
		table.addCheckConstraint(check);

	}

	/**
	 * Reads a DEFAULT ... FOR column piece and stores the value text as that column's default,
	 * keeping its literal form. A quoted string, a bracketed expression with its brackets, a
	 * bracketed or quoted name, or a first word each stay as written. For example, DEFAULT (0) FOR
	 * [qty] sets qty's default to (0).
	 */
	private void processColumnConstraint(String tok) {
		String nonNull = "";
		String defVal = Token.getStringAfter(tok, "DEFAULT");
		if (!defVal.equalsIgnoreCase("")) {
			nonNull = "";
			if (defVal.startsWith("'")) {
				nonNull = Token.getFirstTextLiteral(defVal);
			} else if (defVal.startsWith("(")) {
				nonNull = "(" + Token.getValBetweenBrackets(defVal, 1) + ")";
			} else {

				if (defVal.startsWith("[")) {
					nonNull = "[" + Token.getFirstName(defVal, '[', ']') + "]";
				} else if (defVal.startsWith("\"")) {
					nonNull = "\"" + Token.getFirstName(defVal, '"', '"') + "\"";
				} else {
					nonNull = Token.getFirstToken(defVal);
				}
				// When the first word is followed by '(', its argument list is appended, so a
				// function call keeps its parentheses.
				String newStr = Token.getStringAfter(defVal, nonNull);
				if (newStr.startsWith("("))
					nonNull = nonNull + "(" + Token.getValBetweenBrackets(newStr, 1) + ")";
			}

			// Without FOR nothing is set. The column is found by name, and an unknown name is
			// ignored.
			String nonForDefault = Token.getStringAfter(tok, "FOR");
			if (!nonForDefault.equalsIgnoreCase("")) {
				String nameForDefault = "";
				if (nonForDefault.startsWith("[")) {
					nameForDefault = Token.getValBetweenSquareBrackets(nonForDefault);
				} else if (nonForDefault.startsWith("\"")) {
					nameForDefault = Token.getValBetweenDoubleQuotes(nonForDefault);
				} else {
					nameForDefault = Token.getFirstToken(nonForDefault);
				}
				Column col = (Column) this.table.getElementByName(nameForDefault);
				if (col != null) {
					col.setUsesDefaultValue(true);
					col.setDefaultValue(nonNull);
				}
			}
		}
	}

}

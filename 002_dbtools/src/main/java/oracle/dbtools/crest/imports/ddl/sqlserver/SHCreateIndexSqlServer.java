/*
 * Imports SQL Server CREATE INDEX statements into a relational design and its SQL Server storage
 * design, passing any other statement on to the next handler in the chain. Once a statement
 * matches, parseIndex routes it to one of four paths: primary key, unique key on a table, index on
 * a view, or plain table index. Each path resolves the index name, then the target table or view,
 * finds or creates the model index, attaches columns, and copies WITH options onto a storage
 * proxy. The steps share per-statement state in instance fields and the inherited statement field,
 * so initIndexName must run before constructIndex, and constructIndex before setColumnForIndex.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.model.Constants;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexOnViewSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.FileGroupSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.IndexOnViewSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.IndexProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.PKProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.UniqueProxySqlServerv2k;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateIndexSqlServer extends DDLStatementHandlerSqlServer implements Constants {

	/**
	 * Per-statement parse state, cleared in handle before and after each statement so nothing
	 * carries over to the next one.
	 */
	private Index index;
	private Table table;
	private TableViewProxySqlServer viewProxy;
	private String indexName = "";	
	private StorageDesignSqlServerv2k stoDesign;
	private TableView view;
	private IndexOnViewSqlServer iov;
	private RDBMSSite site;
	private static final Logger LOGGER = new Logger(SHCreateIndexSqlServer.class);
	
	public SHCreateIndexSqlServer(Design design) {
		super(design);
	}

	@Override
	public void handle(String statement) {
		// The prefix checks and every later token search run on the text returned by clearCR; the
		// raw statement is kept only for the failure log.
		String cleared = clearCR(statement);
		if (Token.startsWithString(cleared, "create index")
			|| Token.startsWithString(cleared, "create unique index")
			|| Token.startsWithString(cleared, "create unique clustered index")
			|| Token.startsWithString(cleared, "create unique nonclustered index")
			|| Token.startsWithString(cleared, "create clustered index")
			|| Token.startsWithString(cleared, "create nonclustered index")) { 
			// Reset here because constructIndex keeps any index already held in this field when
			// its name still matches.
			index = null;			
			indexName = "";
			try {
				parseIndex(cleared);
				// The statement counts as imported whenever parseIndex returns normally. The parse
				// methods catch ObjectDoesNotExistException themselves, so an unknown column is
				// still counted but also logged as an error.
				importLog.incrementImportedStatements();
				
			} catch (Exception e) {
				LOGGER.error(e);
				importLog.addFailedStatement(FormatCR(statement,"\n"));
			}
			index = null;
			table = null;
			viewProxy = null;
			indexName = "";
			stoDesign = null;
			view = null;
			iov = null;
		} else {
			nextHandler(statement);
		}
		
		
	}

	private void parseIndex(String statement) {
		this.statement = statement;

		// Order matters: isUK calls isIOV, and isIOV assigns the table field as a side effect. A
		// table target with UNIQUE goes to parseUK, any other target not found among the tables
		// goes to parseIOV, and everything else falls through to parseInd.
		if (isPK()) {
			parsePK(statement);
		} else if (isUK()) {
			parseUK(statement);
		} else if (isIOV()) {
			parseIOV(statement);
		} else {
			parseInd();
		}
	}

	public void parseInd() {		
		try {
			indexName = initIndexName();
			constructIndex();
			setColumnForIndex();
			// The name check is case-sensitive, whereas constructIndex matches existing keys
			// case-insensitively. An existing key whose case differs from the statement therefore
			// gets no storage options.
			if (index != null && index.getName().equals(indexName)) {
				site = design.getSelectedRDBMSSite();
				stoDesign = (StorageDesignSqlServerv2k) design.getStorageDesign(site);
				if (stoDesign != null) {
					// The proxy is looked up by the index object ID. If the storage design has no
					// proxy for it, the WITH options are silently skipped.
					IndexProxySqlServerv2k proxy = (IndexProxySqlServerv2k) stoDesign.getIndexProxySet().getProxy(index.getObjectID());					
					if (proxy != null) {
						initClustered(proxy);
						initPadIndex(proxy);
						initFillFactor(proxy);
						initIgnoreDupKey(proxy);
						initStatisticNoRecompute(proxy);
						initSortInTempDB(proxy);
					}
				}
			}
		} catch (ObjectDoesNotExistException e) {
			LOGGER.error("", e);
			importLog.addError("Setting columns to index " + indexName + " failed.");
		}
	}

	private void initClustered(IndexProxy proxy) {
		// Any CLUSTERED token sets the flag; otherwise it is cleared explicitly, so a re-imported
		// index does not keep an old setting.
		if (Token.hasToken(statement, "CLUSTERED")) {
			proxy.setClustered(true);
		} else {
			proxy.setClustered(false);
		}
	}

	public void parseIOV(String statement) {
		this.statement = statement;
		try {			
			indexName = initIndexName();
			constructIndex();
			setColumnForIndex();
			if (view != null) {
				site = design.getSelectedRDBMSSite();
				stoDesign = (StorageDesignSqlServerv2k) design.getStorageDesign(site);
				// The options apply only when constructIndex created an index on view, which needs
				// a matching view proxy in the storage design.
				if (stoDesign != null && iov != null) {
					initPadIndex((IndexOnViewSqlServerv2k) iov);
					initFillFactor((IndexOnViewSqlServerv2k) iov);
					initIgnoreDupKey((IndexOnViewSqlServerv2k) iov);
					initSortInTempDB((IndexOnViewSqlServerv2k) iov);
					initStatisticNoRecompute((IndexOnViewSqlServerv2k) iov);
					initFileGroup((IndexOnViewSqlServerv2k) iov);					
				}
			}
		} catch (ObjectDoesNotExistException e) {
			LOGGER.error("", e);
			importLog.addError("Setting columns to index " + indexName + " failed.");
		}
	}

	public void parsePK(String statement) {
		this.statement = statement;
		try {
			indexName = initIndexName();
			constructIndex();
			setColumnForIndex();
			
			if (table != null) {
				site = design.getSelectedRDBMSSite();
				stoDesign = (StorageDesignSqlServerv2k) design.getStorageDesign(site);
				if (stoDesign != null) {
					// Only clustering, fill factor and file group are carried over for primary
					// keys; the other WITH options are not read on this path.
					PKProxySqlServerv2k pkProxy = new PKProxySqlServerv2k(index, stoDesign);
					if (pkProxy != null) {
						initClustered(pkProxy);
						initFillFactorPK(pkProxy);
						initFileGroupPK(pkProxy);
						
					}
				}
				
			}
		} catch (ObjectDoesNotExistException e) {
			LOGGER.error("", e);
			importLog.addError("Setting columns to index " + indexName + " failed.");
		}
	}

	private boolean isIOV() {
		String name = getName();
		// Side effect: the table field is assigned here, so later steps see the same table lookup
		// result.
		table = (Table) design.getRelationalDesign().getTableSet().getByName(name);
		// Any ON target not found among the relational tables is treated as a view, even if no
		// view of that name exists.
		return (table == null) ? true : false;

	}
	private boolean isPK() {
		return Token.hasToken(statement, "ADD") && Token.hasToken(statement, "PRIMARY");
	}

	/**
	 * Returns the value of an option written as NAME = value. It expects the text after the option
	 * to start with '=', takes the first token after it and cuts it at a comma, so "80," yields
	 * "80". It returns an empty string when no '=' follows.
	 */
	private String getIndexOption(String option) {
		String stringAfter = Token.getStringAfter(statement, option);
		if (stringAfter.startsWith("=")) {
			String firstToken = Token.getFirstToken(stringAfter.substring(1).trim());
			int indexOf = firstToken.indexOf(',');
			if (indexOf > -1) {
				firstToken = firstToken.substring(0, indexOf);
			}
			return firstToken;
		}
		return "";
	}
	
	private void initSortInTempDB(IndexOnViewSqlServerv2k indexOnView) {
		if (getIndexOption("SORT_IN_TEMPDB").equalsIgnoreCase("ON")) {
			indexOnView.setSortInTempDB("YES");
		}
	}
	/**
	 * The sense is inverted: STATISTICS_NORECOMPUTE = ON is stored as RecomputeStatistics "NO".
	 */
	private void initStatisticNoRecompute(IndexOnViewSqlServerv2k indexOnView) {
		if (getIndexOption("STATISTICS_NORECOMPUTE").equalsIgnoreCase("ON")) {
			indexOnView.setRecomputeStatistics("NO");
		}
	}
	private void initIgnoreDupKey(IndexOnViewSqlServerv2k indexOnView) {
		if (getIndexOption("IGNORE_DUP_KEY").equalsIgnoreCase("ON")) {
			indexOnView.setIgnoreDupKey("YES");
		}
	}
	private void initFillFactor(IndexOnViewSqlServerv2k indexOnView) {
		String indexOption = getIndexOption("FILLFACTOR");
		// An empty value means the option is absent. A non-numeric value only adds a warning and
		// leaves the fill factor unchanged.
		if (!indexOption.equals("")) {
			try {
				indexOnView.setFillFactor(Integer.parseInt(indexOption));
			} catch (NumberFormatException e) {
				LOGGER.error("", e);
				importLog.addWarning("Fill factor is unknown on index on view " + indexOnView.getName());
			}
		}
	}
	private void initPadIndex(IndexOnViewSqlServerv2k indexOnView) {
		if (getIndexOption("PAD_INDEX").equalsIgnoreCase("ON")) {
			indexOnView.setPadIndex("YES");
		}
	}
	
	private void initSortInTempDB(IndexProxySqlServerv2k proxy) {
		if (getIndexOption("SORT_IN_TEMPDB").equalsIgnoreCase("ON")) {
			proxy.setSortInTempDB("YES");
		}
	}
	private void initStatisticNoRecompute(IndexProxySqlServerv2k proxy) {
		if (getIndexOption("STATISTICS_NORECOMPUTE").equalsIgnoreCase("ON")) {
			proxy.setRecomputeStatistics("NO");
		}
	}
	private void initIgnoreDupKey(IndexProxySqlServerv2k proxy) {
		if (getIndexOption("IGNORE_DUP_KEY").equalsIgnoreCase("ON")) {
			proxy.setIgnoreDupKey("YES");
		}
	}
	private void initFillFactor(IndexProxySqlServerv2k proxy) {
		String indexOption = getIndexOption("FILLFACTOR");
		if (!indexOption.equals("")) {
			try {
				proxy.setFillFactor(Integer.parseInt(indexOption));
			} catch (NumberFormatException e) {
				LOGGER.error("", e);
				importLog.addWarning("Fill factor is unknown on index " + proxy.getName());
			}
		}
	}
	private void initPadIndex(IndexProxySqlServerv2k proxy) {
		if (getIndexOption("PAD_INDEX").equalsIgnoreCase("ON")) {
			proxy.setPadIndex("YES");
		}
	}
	
	/**
	 * Walks every ON in the statement, cutting the text after each one, so the last ON whose
	 * quoted name matches a file group wins. Because it shrinks the shared statement field, it
	 * must be the final option step in parseIOV.
	 */
	private void initFileGroup(IndexOnViewSqlServerv2k indexOnView) {
		while(Token.hasToken(statement, "ON")) {
			String valBetweenQuotationMarks = Token.getValBetweenQuotationMarks(Token.getStringAfter(statement, "ON"));
			FileGroupSqlServerv2k fileGroup = (FileGroupSqlServerv2k) stoDesign.getFileGroupSet().getByName(valBetweenQuotationMarks);
			if (fileGroup != null) {
				indexOnView.setFilegroup(fileGroup);
				
			}
			statement = Token.getStringAfter(statement, "ON");
			
		}
		
	}
		

	private String initIndexName() {
		String name;
		// A name opening with '[' is read between square brackets; any other name is read between
		// double quotes.
		if (Token.getTokenAfter(statement, "INDEX").trim().startsWith("[")) {
			name = Token.getNameAfterToken(statement, "INDEX", '[', ']').trim();
		} else {
			name = Token.getNameAfterToken(statement, "INDEX", '"', '"').trim();
		}
		// For a qualified name such as schema.IX1, keeps only the part after the dot. A dot at
		// position 0 is not treated as a qualifier.
		if (name.indexOf('.') > 0) {
			name = Token.getValAfterCharacter(Token.getTokenAfter(statement, "INDEX"), '.');
		}
		
		return name;
	}

	private void constructIndex() {
		
		String name = getName();
		// Table names take precedence. The view and its storage proxy are looked up only when no
		// table has this name.
		table = (Table) design.getRelationalDesign().getTableSet().getByName(name);
		if (table == null) {
			view = (TableView) design.getRelationalDesign().getTableViewSet().getByName(name);
			viewProxy = ((TableViewProxySetSqlServer) design.getStorageDesign(design.getSelectedRDBMSSite()).getTableViewProxySet()).getByName(name);
		}
		if (table != null) {
					
			// Reuses an existing key of the table whose name matches case-insensitively, so
			// importing the same index twice does not create a duplicate.
			Index[] keys = (Index[]) table.getKeys();
			for (int i = 0; i < keys.length; i++) {
				Index index = keys[i];
				if (index.getName().equalsIgnoreCase(indexName)) {
					this.index = index;
					break;					
				}				
			}
			if (this.index != null && this.index.getName().equalsIgnoreCase(indexName)) {
				return;
			} else {
				// A new index is created on the table and stamped with DDL origin. Its columns are
				// filled in afterwards by setColumnForIndex.
				this.index = table.createIndex();
				this.index.setName(indexName);
				design.getRelationalDesign().stampModelObjectDDL(this.index);
			}
		} else if (viewProxy != null) {
			// Indexes on views live in the storage design, not on the relational view, and are
			// linked to the view through its proxy.
			iov = ((StorageDesignSqlServerv2k) design.getStorageDesign(design.getSelectedRDBMSSite())).getIndexOnViewSet().createIndexOnView();
			this.iov.setName(indexName);
			this.iov.setView(viewProxy);
			design.getRelationalDesign().stampModelObjectDDL(iov);
		}
	}
	private void initUnique() {
		// Primary keys keep their own state; only other indexes are marked as a unique constraint.
		// Index must already be set by constructIndex.
		if (!index.isPK() && Token.hasToken(statement, "UNIQUE")) {
			index.setIndexState("Unique Constraint");
		}
	}
	private void setColumnForIndex() throws ObjectDoesNotExistException {
		Object obj = null;
		if (table != null) {
			Map columns = getColumnsForTable();
			if (columns.size() > 0) {
				// Reads the first bracketed group, which is the column list, for example "([Col1]
				// DESC, Col2)".
				String valBetweenBrackets = Token.getValBetweenBrackets(statement, 1);
				if ("".equalsIgnoreCase(valBetweenBrackets.trim())) {
					return;
				}
				// Nested parentheses mean the list holds an expression rather than plain columns,
				// so the whole text is stored as the index expression.
				if (Token.hasCloseAndOpenBrackets(valBetweenBrackets)) {
					// index expression is used instead
					index.setIndexExpression(valBetweenBrackets);
					return;
				}

				StringTokenizer tokenizer = new StringTokenizer(valBetweenBrackets, ",");
				while (tokenizer.hasMoreTokens()) {
					String colsWithOrder = tokenizer.nextToken().trim();
					// Example: "[Col1] DESC" loses its brackets and becomes "Col1 DESC". The word
					// after the first space sets the sort order, and any other word leaves ASC.
					colsWithOrder = Token.getNamesOnly(Token.getValBetweenSquareBrackets(colsWithOrder));
					String sort = "ASC";
					int indexOf = colsWithOrder.indexOf(" ");
					if (indexOf > 0) {
						try {
							String sortOrder = colsWithOrder.substring(indexOf + 1).trim();
							if (sortOrder.equalsIgnoreCase("DESC")) {
								sort = "DESC";
							}
						} catch (IndexOutOfBoundsException ie) {
						}
						colsWithOrder = colsWithOrder.substring(0, indexOf);
					}
					// The lookup is exact-case against the table's column names. The first unknown
					// column aborts the loop, and columns added before it stay on the index.
					Column column = (Column) columns.get(Token.getValBetweenSquareBrackets(colsWithOrder));
					if (column == null) {
						throw new ObjectDoesNotExistException("Column");
					}
					try {
						index.add(column);
						index.setColumnSortOrder(column, sort);
					} catch (Exception e) {
						LOGGER.error("Exception occured while adding column to index!" + statement);
						importLog.addError("Error in adding column " + column + " to index " + indexName);
					}						
				}
			}
		} else if (viewProxy != null) {
			Map columns = getColumnsForView();
			if (columns.size() > 0) {
				String valBetweenBrackets = Token.getValBetweenBrackets(statement, 1);

				StringTokenizer tokenizer = new StringTokenizer(valBetweenBrackets, ",");
				while (tokenizer.hasMoreTokens()) {
					String colsWithOrder = tokenizer.nextToken().trim();
					int indexOf = colsWithOrder.indexOf(" ");
					if (indexOf > 0) {
						colsWithOrder.substring(0, indexOf);						
					}					
				}
			}
		}
	}
	private String getName() {
		// Example: "dbo.[T1](col" drops "dbo." and then everything from '(', leaving "[T1]", which
		// becomes "T1" once the brackets are removed.
		String quotedNameAfterToken = Token.getQuotedNameAfterToken(statement, "ON");
		if (quotedNameAfterToken.indexOf('.') > 0) {
			quotedNameAfterToken = Token.getValAfterCharacter(quotedNameAfterToken, '.');
		}
		if (quotedNameAfterToken.indexOf('(') > -1) {
			quotedNameAfterToken = quotedNameAfterToken.substring(0, quotedNameAfterToken.indexOf('('));
		}
		return Token.getValBetweenSquareBrackets(quotedNameAfterToken);
	}

	private Map getColumnsForTable() {
		// Keyed by exact column name; if two columns share a name, the later one replaces the
		// earlier.
		Map map = new HashMap();

		if (table != null) {
			Column[] elements = (Column[]) table.getElements();
			for (int i = 0; i < elements.length; i++) {
				map.put(elements[i].getName(), elements[i]);
			}
		}
		return map;
	}
	
	private Map getColumnsForView() {
		Map map = new HashMap();

		if (viewProxy != null) {
			ColumnView[] elements = (ColumnView[]) view.getElements();
			for (int i = 0; i < elements.length; i++) {
				map.put(elements[i].getName(), elements[i]);
			}
		}
		return map;
	}

	public void parseUK(String statement) {
		this.statement = statement;
		try {
			indexName = initIndexName();
			constructIndex();
			// Run after constructIndex, since it reads index.isPK. On this path index is always
			// set, because isUK requires a table target.
			initUnique();
			setColumnForIndex();
			if (table != null) {
				site = design.getSelectedRDBMSSite();
				stoDesign = (StorageDesignSqlServerv2k) design.getStorageDesign(site);
				if (stoDesign != null) {
					UniqueProxySqlServerv2k ukProxy = new UniqueProxySqlServerv2k(index, stoDesign);
					if (ukProxy != null) {
						initClustered(ukProxy);
						initFillFactorUK(ukProxy);
						initFileGroupUK(ukProxy);
					}
				}
			}
		} catch (ObjectDoesNotExistException e) {
			LOGGER.error("", e);
			importLog.addError("Error in creating unique key " + indexName);
		}

	}

	private void initFileGroupUK(UniqueProxySqlServerv2k proxy) {
		if (Token.hasToken(statement, "ON")) {
			// Uses only the first token after the first ON and looks up the file group with the
			// quotes removed.
			String valBetweenQuotationMarks = Token.getValBetweenQuotationMarks(Token.getTokenAfter(statement, "ON"));
			proxy.setFilegroup((FileGroupSqlServer) stoDesign.getFileGroupSet().getByName(valBetweenQuotationMarks));

		}
	}
	private void initFillFactorUK(UniqueProxySqlServerv2k proxy) {
		String indexOption = getIndexOption("FILLFACTOR");
		if (!indexOption.equals("")) {
			try {
				proxy.setFillFactor(Integer.parseInt(indexOption));
			} catch (NumberFormatException e) {
				LOGGER.error("", e);
				importLog.addWarning("Unknown fill factor of unique key " + proxy.getName());
			}
		}
	}

	private boolean isUK() {
		// Requires both the UNIQUE keyword and a table target; a unique index on a view goes to
		// parseIOV instead.
		return Token.hasToken(statement, "UNIQUE") && !isIOV();
	}

	private void initFileGroupPK(PKProxySqlServerv2k proxy) {
		if (Token.hasToken(statement, "ON")) {
			// Same lookup as initFileGroupUK: the first token after the first ON, with quotes
			// removed, names the file group.
			String valBetweenQuotationMarks = Token.getValBetweenQuotationMarks(Token.getTokenAfter(statement, "ON"));
			proxy.setFilegroup((FileGroupSqlServer) stoDesign.getFileGroupSet().getByName(valBetweenQuotationMarks));
			
		}
		
	}

	private void initFillFactorPK(PKProxySqlServerv2k proxy) {
		// Same parsing as the other fill-factor steps: an absent option is skipped, and a
		// non-numeric one only adds a warning.
		String indexOption = getIndexOption("FILLFACTOR");
		if (!indexOption.equals("")) {
			try {
				proxy.setFillFactor(Integer.parseInt(indexOption));
			} catch (NumberFormatException e) {
				LOGGER.error("", e);
				importLog.addWarning("Unknown fill factor of primary key " + proxy.getName());
			}
		}		
	}	
}

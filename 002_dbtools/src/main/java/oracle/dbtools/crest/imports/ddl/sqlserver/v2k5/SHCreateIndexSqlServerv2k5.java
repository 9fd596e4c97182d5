/*
 * Imports SQL Server CREATE INDEX statements into the design model, turning each one into a
 * relational index with storage-level proxy settings, an index on a view, or a secondary XML
 * index. handle accepts only statements that begin with one of the listed create forms and passes
 * all other text to the next handler. Accepted text goes to parseIndex, which picks a parser by
 * testing, in order, for primary key, unique, view, secondary XML and finally plain index. Each
 * parser first derives the index name and target object, creates or reuses the index and attaches
 * key columns. Only then does it copy options such as FILLFACTOR or PAD_INDEX from the statement
 * text into the proxy for the selected RDBMS site. The parsers share per-statement state through
 * instance fields, which handle clears before and after each statement.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateIndexSqlServer;
import oracle.dbtools.crest.model.design.ContainerObjectPlaceHolder;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.ColumnProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.FileGroupSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.IndexOnViewSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.IndexProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PKProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionSchemeSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SecondaryXmlIndexSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableViewProxySetSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableViewProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UniqueProxySqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateIndexSqlServerv2k5 extends SHCreateIndexSqlServer {
	/**
	 * Relational index being built or reused. handle nulls it before parsing so that
	 * constructIndex never matches the index from the previous statement.
	 */
	private Index index;
	/**
	 * Set as a side effect of isIOV and constructIndex. Non-null means the ON target names a
	 * table, which selects the table branch in setColumnForIndex.
	 */
	private Table table;
	/**
	 * Looked up only when no table matches the ON target; when non-null, constructIndex creates an
	 * index on the view.
	 */
	private TableViewProxySqlServerv2k5 viewProxy;
	private String indexName = "";
	private StorageDesignSqlServerv2k5 stoDesign;
	private TableView view;
	/**
	 * Index on view created by constructIndex; parseIOV applies options only when this is
	 * non-null.
	 */
	private IndexOnViewSqlServerv2k5 iov;
	/**
	 * Unlike the other per-statement fields, handle does not reset this; each parser overwrites
	 * it.
	 */
	private RDBMSSite site;
	private static final Logger LOGGER = new Logger(SHCreateIndexSqlServer.class);

	public SHCreateIndexSqlServerv2k5(Design design) {
		super(design);
	}

	@Override
	public void handle(String string) {
		String cleared = clearCR(string);
		/*
		 * CREATE [UNIQUE] [CLUSTERED|NONCLUSTERED] INDEX index_name ON table_name (column1, column2, ...)
		 */
		if (Token.startsWithString(cleared, "create index") || Token.startsWithString(cleared, "create unique index")
				|| Token.startsWithString(cleared, "create unique clustered index") || Token.startsWithString(cleared, "create unique nonclustered index")
				|| Token.startsWithString(cleared, "create clustered index") || Token.startsWithString(cleared, "create nonclustered index")
				|| Token.startsWithString(cleared, "create primary xml index") || Token.startsWithString(cleared, "create xml index")) {
			// Cleared before parsing because constructIndex reuses index whenever its name matches
			// indexName.
			index = null;
			indexName = "";
			try {
				parseIndex(cleared);
				// A statement still counts as imported when a parser caught
				// ObjectDoesNotExistException and only logged an error. Only exceptions that
				// escape parseIndex, such as the IllegalStateException from
				// parseSecondaryXMLIndex, reach the failed list.
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error(e);
				importLog.addFailedStatement(FormatCR(string, "\n"));
			}
			// Clearing after the call keeps objects from this statement out of the next one.
			index = null;
			table = null;
			viewProxy = null;
			indexName = "";
			stoDesign = null;
			view = null;
			iov = null;
		} else {
			// Statements of any other form go to the next handler in the chain unchanged.
			nextHandler(string);
		}
	}


	private void parseIndex(String string) {
		// The helpers below read the statement from this field rather than from a parameter.
		statement = string;
		// Order matters. isUK and isIOV set table as a side effect. A CREATE PRIMARY XML INDEX on
		// a known table fails all four tests (no ADD, no UNIQUE, table found, PRIMARY present), so
		// parseInd handles it as a plain index.
		if (isPK()){
			parsePK(string);
		} else if (isUK()){
			parseUK(string);
		} else if (isIOV()) {
			parseIOV(string);
		} else if (isSecondaryXMLIndex()) {
			parseSecondaryXMLIndex(string);
		} else {
			parseInd();
		}
	}

    @Override
    public void parseInd() {
    	/*
    	 * CREATE INDEX idx_column ON table_name (column_name)
    	 */
    	try {
			indexName = initIndexName();
			constructIndex();
			setColumnForIndex();
	    	// Options are applied only when the index name equals indexName exactly, although
	    	// constructIndex matches existing indexes ignoring case.
	    	if (index != null && index.getName().equals(indexName)){
				site = design.getSelectedRDBMSSite();
				stoDesign = (StorageDesignSqlServerv2k5)design.getStorageDesign(site);
				if (stoDesign != null){
			    	// The proxy is found by the index's object ID in the selected site's storage
			    	// design; without a proxy, no options are recorded.
			    	IndexProxySqlServerv2k5 iprxy = (IndexProxySqlServerv2k5) stoDesign.getIndexProxySet().getProxy(index.getObjectID());
			    	if (iprxy != null){
			    		// These calls resolve to the IndexProxySqlServerv2k5 overloads because of
			    		// the static type of iprxy.
			    		initClustered(iprxy);
			    		initPadIndex(iprxy);
			    		initFillFactor(iprxy);
			    		initIgnoreDupKey(iprxy);
			    		initStatisticNoRecompute(iprxy);
			    		initSortInTempDB(iprxy);
			    		initIncludeColumn(iprxy);
			    		initFileGroup(iprxy);
			    	}
		    	}
	    	}
		} catch (ObjectDoesNotExistException e) {
			LOGGER.error("", e);
			importLog.addError("Setting columns to index " + indexName +  " failed.");
		}
    }

	private void initFileGroup(IndexProxySqlServerv2k5 iprxy) {
		/*
		 * CREATE UNIQUE INDEX large ON dt (i) INCLUDE (mony) ON [P1]
		 * CREATE NONCLUSTERED INDEX NCI1 ON dbo.dt(mony) ON [FG1]
		 */
		int idx = Token.getCloseBracketIndex(statement);
		String substr = statement.substring(idx + 1);
		if (Token.getCloseBracketIndex(substr) > -1){
			idx = Token.getCloseBracketIndex(substr);
			substr = substr.substring(idx + 1);
		}
		// The tail must begin with ON; the group name is the token after it, with double quotes
		// removed.
		if (Token.startsWithString(substr, "ON")){
			String filegrpName = Token.getValBetweenDoubleQuotes(Token.getTokenAfter(substr, "ON")).trim();
			FileGroupSqlServerv2k5 fileGroup = (FileGroupSqlServerv2k5) stoDesign.getFileGroupSet().getByName(filegrpName);
			if (fileGroup == null){
				// not a file group, so it may name a partition scheme
				PartitionSchemeSqlServerv2k5 scheme = (PartitionSchemeSqlServerv2k5) stoDesign.getPartitionSchemeSet().getByName(filegrpName);
				if (scheme != null){
					// The partitioning column is the bracketed value after the scheme name. It is
					// looked up among all columns of the relational design, not only this table's.
					String columnName = Token.getValBetweenBrackets(Token.getStringAfter(statement, filegrpName));
					Column partCol = (Column) design.getRelationalDesign().getColumnSet().getByName(columnName);
					if (partCol != null){
						iprxy.setPartitioningColumn((ColumnProxySqlServerv2k5) stoDesign.getColumnProxySet().getProxy(partCol.getObjectID()));
					}
				}
			} else {
				iprxy.setFilegroup(fileGroup);
			}
		}
	}

	/**
	 * Each name in the INCLUDE list is trimmed and looked up on the target table. Names that are
	 * not found are skipped silently, and setIncludeColumns is called once for each column found,
	 * with its object ID.
	 */
	private void initIncludeColumn(IndexProxySqlServerv2k5 iov) {
		if (Token.hasToken(statement, "INCLUDE")){
			String includeId = Token.getStringAfter(statement, "INCLUDE");
			if (Token.hasCloseAndOpenBrackets(includeId)){
				String includeColumns = Token.getValBetweenBrackets(includeId, 1);
				StringTokenizer st = new StringTokenizer(includeColumns, ",");
				while(st.hasMoreTokens()){
					String colName = st.nextToken();
					Column column = (Column) table.getElementByName(colName.trim());
					if (column != null){
						iov.setIncludeColumns(column.getObjectID());
					}
				}
			}
		}
	}

	/**
	 * Sets the flag both ways so that a reused proxy never keeps an earlier value. The general
	 * IndexProxy parameter lets index, primary-key and unique-key proxies share this method.
	 */
	private void initClustered(IndexProxy iov) {
		if (Token.hasToken(statement, "CLUSTERED")){
			iov.setClustered(true);
		} else {
			iov.setClustered(false);
		}
	}

	/**
	 * Runs for any statement whose ON target is not a known table. Options are applied only when
	 * the view was found and constructIndex created iov, which also requires a view proxy. Unlike
	 * parseInd, it does not read clustering, included columns or filegroup.
	 */
	@Override
	public void parseIOV(String string) {
		statement = string;
		try {
			indexName = initIndexName();
			constructIndex();
			setColumnForIndex();
	    	if (view != null){
				site = design.getSelectedRDBMSSite();
				stoDesign = (StorageDesignSqlServerv2k5)design.getStorageDesign(site);
				if (stoDesign == null || iov == null){
					return;
				}
		    	// These calls resolve to the IndexOnViewSqlServerv2k5 overloads because of the
		    	// static type of iov.
		    	initPadIndex(iov);
		    	initFillFactor(iov);
		    	initIgnoreDupKey(iov);
		    	initSortInTempDB(iov);
		    	initStatisticNoRecompute(iov);
	    	}
		} catch (ObjectDoesNotExistException e) {
			LOGGER.error("", e);
			importLog.addError("Setting columns to index " + indexName +  " failed.");
		}

	}

	/**
	 * Builds a new PKProxySqlServerv2k5 for the index rather than looking one up, and reads only
	 * clustering, fill factor and filegroup.
	 */
	@Override
	public void parsePK(String string) {
		statement = string;
		try {
			indexName = initIndexName();
			constructIndex();
			setColumnForIndex();
			if (table != null){
				site = design.getSelectedRDBMSSite();
				stoDesign = (StorageDesignSqlServerv2k5)design.getStorageDesign(site);
				if (stoDesign == null){
					return;
				}
				PKProxySqlServerv2k5 pkprxy = new PKProxySqlServerv2k5(index, stoDesign);
				if (pkprxy == null){
					return;
				}
		    	initClustered(pkprxy);
		    	initFillFactorPK(pkprxy);
		    	initFileGroupPK(pkprxy);
			}
		} catch (ObjectDoesNotExistException e) {
			LOGGER.error("", e);
			importLog.addError("Setting columns to index " + indexName +  " failed.");
		}
	}

	/**
	 * Side effect: stores the lookup result in table, which constructIndex and isUK's callers rely
	 * on.
	 */
	private boolean isIOV() {
		String prefiltered = getName();
		table = (Table) design.getRelationalDesign().getTableSet().getByName(prefiltered);
		return (table == null);
	}

	/**
	 * Both ADD and PRIMARY must appear as tokens, as in ALTER TABLE ... ADD CONSTRAINT ... PRIMARY
	 * KEY.
	 */
	private boolean isPK() {
		return Token.hasToken(statement,  "ADD") && Token.hasToken(statement,  "PRIMARY");
	}

    /**
     * Returns the option's value, or an empty string when the text after the option name does not
     * begin with '='. Every caller treats the empty string as "option absent". The value is the
     * first token after the '=' cut at its first comma, so a token such as 80, yields 80.
     */
    private String getIndexOption(String option) {
		String options = Token.getStringAfter(statement, option);
		if (options.startsWith("=")){
			options = options.substring(1);
		} else {
			return "";
		}
		options = options.trim();
		String option2 = Token.getFirstToken(options);
		int idx = option2.indexOf(',');
		if (idx > -1){
			option2 = option2.substring(0, idx);
		}
		return option2;
    }

    private void initSortInTempDB(IndexOnViewSqlServerv2k5 iov) {
    	// Only ON is acted on; OFF, or no option at all, leaves the view index unchanged.
    	String option = getIndexOption("SORT_IN_TEMPDB");
    	if (option.equalsIgnoreCase("ON")){
			iov.setSortInTempDB("YES");
    	}
	}

	private void initStatisticNoRecompute(IndexOnViewSqlServerv2k5 iov) {
		String option = getIndexOption("STATISTICS_NORECOMPUTE");
    	if (option.equalsIgnoreCase("ON")){
			// STATISTICS_NORECOMPUTE=ON means statistics are not recomputed, hence NO here; the
			// index-proxy overload records OFF for the same option.
			iov.setRecomputeStatistics("NO");
    	}
}

	private void initIgnoreDupKey(IndexOnViewSqlServerv2k5 iov) {
		String option = getIndexOption("IGNORE_DUP_KEY");
		//valid options: ON|OFF
    	if (option.equalsIgnoreCase("ON")){
    		iov.setIgnoreDupKey("YES");
    	}
	}

	private void initFillFactor(IndexOnViewSqlServerv2k5 iov) {
		String option = getIndexOption("FILLFACTOR");
		//valid integer
		if (!option.equals("")){
			try {
				// A non-numeric value only produces a warning, and the number's range is not
				// checked here.
				int fillFactor = Integer.parseInt(option);
				iov.setFillFactor(fillFactor);
			} catch (NumberFormatException e) {
				LOGGER.error("", e);
				importLog.addWarning("Fill factor is unknown on index on view " + iov.getName());
			}
		}
	}

	private void initPadIndex(IndexOnViewSqlServerv2k5 iov) {
    	String option = getIndexOption("PAD_INDEX");
    	if (option.equalsIgnoreCase("ON")){
    		iov.setPadIndex("YES");
    	}
	}

	private void initSortInTempDB(IndexProxySqlServerv2k5 iprxy) {
    	String option = getIndexOption("SORT_IN_TEMPDB");
    	if (option.equalsIgnoreCase("ON")){
    		iprxy.setSortInTempDB("YES");
    	}
	}


	private void initStatisticNoRecompute(IndexProxySqlServerv2k5 iprxy) {
		String option = getIndexOption("STATISTICS_NORECOMPUTE");
    	if (option.equalsIgnoreCase("ON")){
    		// Records OFF, where the view overload records NO for the same option.
    		iprxy.setRecomputeStatistics("OFF");
    	}
}

	private void initIgnoreDupKey(IndexProxySqlServerv2k5 iprxy) {
		String option = getIndexOption("IGNORE_DUP_KEY");
		//valid options: ON|OFF
    	if (option.equalsIgnoreCase("ON")){
    		iprxy.setIgnoreDupKey("YES");
    	}
	}

	private void initFillFactor(IndexProxySqlServerv2k5 iprxy) {
		String option = getIndexOption("FILLFACTOR");
		//valid integer
		if (!option.equals("")){
			try {
				int fillFactor = Integer.parseInt(option);
				iprxy.setFillFactor(fillFactor);
			} catch (NumberFormatException e) {
				LOGGER.error("", e);
				importLog.addWarning("Fill factor is unknown on index " + iprxy.getName());
			}
		}
	}

	private void initPadIndex(IndexProxySqlServerv2k5 iprxy) {
    	String option = getIndexOption("PAD_INDEX");
    	if (option.equalsIgnoreCase("ON")){
    		iprxy.setPadIndex("YES");
    	}
	}

	/**
	 * When the token after INDEX starts with [, square brackets delimit the name; otherwise double
	 * quotes are the delimiters. A dotted name keeps only the part after the dot, taken from the
	 * raw token after INDEX.
	 */
	private String initIndexName() {
		//CREATE INDEX I6_Employee_ID ON Employee(Employee ID)
		//CREATE INDEX [Warning_protectspresent] ON [measures].[protectspresent]([dim_0_id] ASC) 
		String idxName = "";
		if (Token.getTokenAfter(statement, "INDEX").trim().startsWith("[")){
			idxName = Token.getNameAfterToken(statement, "INDEX", '[', ']').trim();
		} else {
			idxName = Token.getNameAfterToken(statement, "INDEX", '"', '"').trim();
		}

		if (idxName.indexOf('.') > 0){
			idxName = Token.getValAfterCharacter(Token.getTokenAfter(statement, "INDEX"), '.');
		}
		return idxName;
	}

	/**
	 * Resolves the ON target to a table or, failing that, to a view and its proxy in the selected
	 * site's storage design. For a table, an existing key with the same name, compared ignoring
	 * case, is reused. Otherwise a new index is created on the table, named and passed to
	 * stampModelObjectDDL. For a view with a proxy, a new index on view is created each time, with
	 * no reuse.
	 */
	private void constructIndex() {
		String prefiltered = getName();
		table = (Table) design.getRelationalDesign().getTableSet().getByName(prefiltered);
		if (table == null){
			view = (TableView)design.getRelationalDesign().getTableViewSet().getByName(prefiltered);
			viewProxy = (TableViewProxySqlServerv2k5) ((TableViewProxySetSqlServerv2k5) design.getStorageDesign(design.getSelectedRDBMSSite()).getTableViewProxySet()).getByName(prefiltered);
		}
		if (table != null){
			Index[] ixs = (Index[]) table.getKeys();
			// The first key whose name matches ignoring case is taken.
			for (int k = 0; k < ixs.length; k++){
				Index currentIx = ixs[k];
				if (currentIx.getName().equalsIgnoreCase(indexName)){
					index = currentIx;
					break;
				}
			}
			if (index != null && index.getName().equalsIgnoreCase(indexName)){
				return;
			}
			index = table.createIndex();
			index.setName(indexName);
			design.getRelationalDesign().stampModelObjectDDL(index);
		} else if (viewProxy != null){
			iov = (IndexOnViewSqlServerv2k5) ((StorageDesignSqlServerv2k5)design.getStorageDesign(design.getSelectedRDBMSSite())).getIndexOnViewSet().createIndexOnView();
			iov.setName(indexName);
			iov.setView(viewProxy);
			design.getRelationalDesign().stampModelObjectDDL(iov);
		}
	}

	/**
	 * Runs before setColumnForIndex in parseUK. index is not null there, because isUK passes only
	 * when the target is a table, so constructIndex creates or finds one. A primary-key index
	 * keeps its state.
	 */
	private void initUnique() {
		//ALTER TABLE table_name ADD CONSTRAINT constraint_name UNIQUE|NONCLUSTERED (column).
		 if (!index.isPK() && Token.hasToken(statement, "UNIQUE")){
			 index.setIndexState("Unique Constraint");
		 }
	}

	/**
	 * Reads only the first bracketed list. The first unknown column throws
	 * ObjectDoesNotExistException, which stops the remaining columns and, in the calling parser,
	 * skips every proxy option.
	 */
	private void setColumnForIndex() throws ObjectDoesNotExistException {
		/*
		 * CREATE INDEX test ON test(a ASC, b DESC, c)
		 */
		Column column = null;
		if (table != null){
			Map columns = (Map) getColumnsForTable();
			if (columns.size() > 0){
				String key = Token.getValBetweenBrackets(statement, 1);
				// An empty list leaves the index without columns and is not treated as an error.
				if ("".equalsIgnoreCase(key.trim())){
					return;	//empty set will not be put into the constraint
				}
				// A nested bracket pair means the list is not plain column names, so it is stored
				// whole as the index expression.
				if (Token.hasCloseAndOpenBrackets(key)){
					index.setIndexExpression(key);
				} else {
					StringTokenizer st = new StringTokenizer(key, ",");
					while(st.hasMoreTokens()){
						String kstr = st.nextToken().trim();
						kstr = Token.getValBetweenSquareBrackets(kstr);
						kstr = Token.getNamesOnly(kstr);
						// For CREATE INDEX test ON test(a ASC, b DESC, c) this gives a ASC, b DESC
						// and c ASC. Any text after the first space other than DESC keeps the
						// default.
						String sortOrder = "ASC";
						int idx = kstr.indexOf(" ");
						if (idx > 0){
							//may not have sort
							try {
								String sort = kstr.substring(idx + 1).trim();
								if (sort.equalsIgnoreCase("DESC")){
									sortOrder = "DESC";
								}
							} catch (IndexOutOfBoundsException e) {
							}
							kstr = kstr.substring(0,  idx);
						}
						// Lookup is by exact name, because the map keys are the column names as
						// stored.
						column = (Column)columns.get(Token.getValBetweenSquareBrackets(kstr));
						if (column == null) throw new ObjectDoesNotExistException("Column");
						try {
							index.add(column);
							index.setColumnSortOrder(column, sortOrder);
						} catch (Exception e) {
							LOGGER.error("Exception occured while adding column to index!" + statement);
							importLog.addError("Error in adding column " + column + " to index " + indexName);
						}
					}
				}
			}
		} else if (viewProxy != null){
			Map columns = (Map) getColumnsForView();
			if (columns.size() > 0){
				String key = Token.getValBetweenBrackets(statement, 1);
				StringTokenizer st = new StringTokenizer(key, ",");
				while(st.hasMoreTokens()){
					String kstr = st.nextToken().trim();
					int idx = kstr.indexOf(" ");
					if (idx > 0){
						kstr = kstr.substring(0,  idx);
					}
				}
			}
		}
	}

	/**
	 * Reduces the text after ON to a bare object name: the part before a dot is dropped,
	 * everything from an opening bracket on is cut, and square brackets are removed. For example,
	 * dbo.dt(mony) gives dt.
	 */
	private String getName() {
		String prefiltered = Token.getQuotedNameAfterToken(statement, "ON");
		if (prefiltered.indexOf('.') > 0){
			prefiltered = Token.getValAfterCharacter(prefiltered, '.');
		}
		if (prefiltered.indexOf('(') > -1){
			prefiltered = prefiltered.substring(0, prefiltered.indexOf('('));
		}
		return Token.getValBetweenSquareBrackets(prefiltered);
	}

	/**
	 * @return the columns
	 */
	private Map getColumnsForTable() {
		// Keys are the column names exactly as stored, so lookups are case-sensitive. The map is
		// empty when table is null.
		Map columns = (Map) new HashMap();
		if (table != null){
			Column[] cols = (Column[]) table.getElements();
			for (int i = 0; i < cols.length; i++){
				columns.put(cols[i].getName(), cols[i]);
			}
		}
		return columns;
	}

	/**
	 * @return the columns
	 */
	private Map getColumnsForView() {
		// Keyed by column name like getColumnsForTable, and used only by the view branch of
		// setColumnForIndex.
		Map columns = (Map) new HashMap();
		if (viewProxy != null){
			ColumnView[] cols = (ColumnView[]) view.getElements();
			for (int i = 0; i < cols.length; i++){
				columns.put(cols[i].getName(), cols[i]);
			}
		}
		return columns;
	}


	/**
	 * Reached only for statements with a UNIQUE token whose target is a table and that are not
	 * primary keys. The unique state is set before columns are attached, and a new
	 * UniqueProxySqlServerv2k5 is built each time.
	 */
	@Override
	public void parseUK(String string) {
		statement = string;
		try {
			indexName = initIndexName();
			constructIndex();
			initUnique();
			setColumnForIndex();
	    	if (table != null){
				site = design.getSelectedRDBMSSite();
				stoDesign = (StorageDesignSqlServerv2k5)design.getStorageDesign(site);
				if (stoDesign == null){
					return;
				}
				UniqueProxySqlServerv2k5 ukprxy = new UniqueProxySqlServerv2k5(index, stoDesign);
				if (ukprxy == null){
					return;
				}
		    	initClustered(ukprxy);
		    	initFillFactorUK(ukprxy);
		    	initFileGroupUK(ukprxy);
	    	}
		} catch (ObjectDoesNotExistException e) {
			LOGGER.error("", e);
			importLog.addError("Error in creating unique key " + indexName);
		}

	}


	/**
	 * Called only after parseUK has confirmed that stoDesign is non-null.
	 */
	private void initFileGroupUK(UniqueProxySqlServerv2k5 ukprxy) {
		/*
		 ALTER TABLE McalProKey ADD  CONSTRAINT [uk_McalProKey] UNIQUE NONCLUSTERED 
			( data_qualifier ASC, pro_key ASC) ON [PRIMARY]
		 */
		if (Token.hasToken(statement, "ON")){
			// This takes the token after the first "ON" that follows the column list, which is
			// the filegroup clause. A name that is not found sets a null filegroup.
			String substr = statement.substring(Token.getCloseBracketIndex(statement) + 1);
			if (Token.hasToken(substr, "ON")){
				String groupName = Token.getValBetweenQuotationMarks(Token.getTokenAfter(substr, "ON"));
				FileGroupSqlServerv2k5 filegroup = (FileGroupSqlServerv2k5) stoDesign.getFileGroupSet().getByName(groupName);
				ukprxy.setFilegroup(filegroup);
			}
		}
	}

	private void initFillFactorUK(UniqueProxySqlServerv2k5 ukprxy) {
		String option = getIndexOption("FILLFACTOR");
		//valid integer
		if (!option.equals("")){
			try {
				int fillFactor = Integer.parseInt(option);
				ukprxy.setFillFactor(fillFactor);
			} catch (NumberFormatException e) {
				LOGGER.error("", e);
				importLog.addWarning("Unknown fill factor of unique key " + ukprxy.getName());
			}
		}
	}

	private boolean isUK() {
		return Token.hasToken(statement,  "UNIQUE") && !isIOV();
	}

	/**
	 * Unlike the unique-key variant, the group name is the token after the first ON anywhere in
	 * the statement; in the ALTER TABLE form shown, that is the filegroup clause. A name missing
	 * from the file group set sets a null filegroup.
	 */
	private void initFileGroupPK(PKProxySqlServerv2k5 pkprxy) {
		/*
		 ALTER TABLE TA2233L2MANSHREV ADD  CONSTRAINT [pk_TA2233L2MANSHREV] PRIMARY KEY CLUSTERED 
		(AKARSPL3 ASC,	AKIM2 ASC	) ON [PRIMARY]
		 */
		if (Token.hasToken(statement, "ON")){
			String groupName = Token.getValBetweenQuotationMarks(Token.getTokenAfter(statement, "ON"));
			FileGroupSqlServerv2k5 filegroup = (FileGroupSqlServerv2k5) stoDesign.getFileGroupSet().getByName(groupName);
			pkprxy.setFilegroup(filegroup);
		}
	}

	private void initFillFactorPK(PKProxySqlServerv2k5 pkprxy) {
		String option = getIndexOption("FILLFACTOR");
		//valid integer
		if (!option.equals("")){
			try {
				int fillFactor = Integer.parseInt(option);
				pkprxy.setFillFactor(fillFactor);
			} catch (NumberFormatException e) {
				LOGGER.error("", e);
				importLog.addWarning("Unknown fill factor of primary key " + pkprxy.getName());
			}
		}
	}
	/**
	 * The USING XML INDEX name is read from the lowercased statement, so the primary index is
	 * looked up by its lowercased name. Without that clause, using keeps the empty literal and
	 * nothing is created. When the target is not a table, the proxy is still created, but without
	 * a primary XML index.
	 */
	private void parseSecondaryXMLIndex(String string) {
		indexName = initIndexName();
		String using = "";
		if(Token.hasString(string.toLowerCase(), "using xml index")){
			using = Token.getFirstToken(Token.getStringAfter(string.toLowerCase(), "using xml index"));
		}
		if (using != "") {
			site = design.getSelectedRDBMSSite();
			stoDesign = (StorageDesignSqlServerv2k5) design.getStorageDesign(site);
			if (stoDesign != null) {
				String prefiltered = getName();
				table = (Table) design.getRelationalDesign().getTableSet().getByName(prefiltered);
				ContainerObjectPlaceHolder ce = null;
				if (table != null) {
					ce = (ContainerObjectPlaceHolder) table
							.getIndexes().getByName(using);
					// The named primary XML index must exist on the table before the proxy is created.
					if (ce == null) {
						throw new IllegalStateException("Primary XML index " + using + " not found for index " + indexName);
					}
				}
				SecondaryXmlIndexSqlServerv2k5 proxy = (SecondaryXmlIndexSqlServerv2k5) stoDesign
						.getSecondaryXmlIndexSetv2k5().createXmlIndex();
				proxy.setName(indexName);
				design.getRelationalDesign().stampModelObjectDDL(proxy);
				if (ce != null) {
					// The link goes to the storage proxy of the primary index, found by that
					// index's object ID.
					Index ind = (Index) ce.getObject();
					proxy.setPrimaryXmlIndex((IndexProxySqlServerv2k5) stoDesign
							.getIndexProxySet().getProxy(ind.getObjectID()));
				}
			}

		}
	}

	/**
	 * Any XML index without a PRIMARY token counts as secondary; a PRIMARY XML index on a table
	 * falls through to parseInd.
	 */
	private boolean isSecondaryXMLIndex() {
		return !Token.hasToken(statement, "PRIMARY") && Token.hasToken(statement, "XML");
	}
}

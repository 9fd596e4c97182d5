package oracle.dbtools.crest.imports.ddl.db2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexPartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.IndexProxyDB2v70;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Parses Create Index
 *
 * CREATE [UNIQUE] INDEX index
 * ON table (column [order] [,..]) 
 * [USING VCAT VCATname |									--> TemplateDB2
 *  USING STOGROUP stogroup-name  [PRIQTY priqty][SECQTY secqty] ERASE {YES | NO}]	--> TemplateDB2
 * [FREEPAGE integer]										--> TemplateDB2
 * [PCTFREE integer] 
 * [GBPCACHE CHANGED | ALL | SYSTEM | NONE]					--> TemplateDB2
 * [DEFINE {YES | NO}]                                      --> TemplateDB2
 * [CLUSTER | CLUSTER (
 *            USING VCAT VCATname |							 --> PartitionDB2
 *            USING STOGROUP stogroup-name | FREEPAGE integer | PCTFREE integer | GBPCACHE);	 --> PartitionDB2
 * [BUFFERPOOL bpname] 
 * [CLOSE {YES | NO}]                                       --> TemplateDB2
 * [DEFER {YES | NO}]                                       --> TemplateDB2
 * [COPY {YES | NO}]                                        --> TemplateDB2
 * [PIECESIZE nnn {K | M | G} |
 *            PIECESIZE (integer)]                          --> TemplateDB2
 * [DEFINE [ONLY | ANY]
 * 
 *
 */

public class SHCreateIndex extends DDLStatementHandler {

	// Currently created index
	private Index index;
	// Table which contains the index
	private Table table;
	// Index name
	private String indexName = "";
	// StorageDesign
	private AbstractStorageDesignDB2 stoDesign;
	// unique?
	private boolean unique;
	// index expression read from the column list, if any
	private String indexExpression;
	// errors?
	private boolean failed = false;
	// logger
	private static final Logger LOGGER = new Logger(SHCreateIndex.class);
	// has an original integrity index?
	boolean hasIntegrIndex = false;

	public SHCreateIndex(final Design design) {
		super(design);
	}

	/**
	 * Retrieves ColumnName and sortOrder for an index column
	 *
	 */
	private class ColNameSortOrder {
		String cname;
		String sortOrder;

		ColNameSortOrder(final String cname, final String sortOrder){
			this.sortOrder = sortOrder;
			this.cname = cname;
		}
	}

	public void handle(final String statement0) {
		String statement = clearCR(statement0);
		// Only these prefixes are claimed. Any other statement, or an index on a table not found
		// in the relational design, is passed down the handler chain unchanged.
		if(!Token.startsWithString(statement, "create index")
				&& !Token.startsWithString(statement, "create unique index")
				&& !Token.startsWithString(statement, "create unique where not null index")
				&& !Token.startsWithString(statement, "create type 2 index")
				&& !Token.startsWithString(statement, "create type 2 unique index")
				&& !Token.startsWithString(statement, "create type 2 unique where not null index")
				&& !Token.startsWithString(statement, "create type 1 index")
				&& !Token.startsWithString(statement, "create type 1 unique index")
				&& !Token.startsWithString(statement, "create type 1 unique where not null index")) {
			nextHandler(statement0);
			return;
		}
		this.statement = statement;
		// isTableIndex also sets the table field, and createIndex depends on that.
		if (isTableIndex()) {
			// handle CreateIndex
			try {
				createIndex();
				// A RuntimeException inside createIndex is caught there and only sets failed. This
				// catch sees other exceptions, and both paths record the statement as failed.
				if (!failed) {
					importLog.incrementImportedStatements();
				} else {
					importLog.addFailedStatement(FormatCR(statement0, "\n"));
				}
			} catch (Exception e) {
				LOGGER.error("Parsing " + statement + " for DB2 7.0 failed!", e);
				importLog.addFailedStatement(FormatCR(statement0, "\n"));
			}
			// One handler instance serves many statements. The per-statement fields are reset here
			// on every path, including failure, so nothing carries into the next CREATE INDEX.
			index = null;
			table = null;
			indexName = "";
			stoDesign = null;
			unique = false;
			failed = false;
		} else {
			nextHandler(statement0);
		}
	}


	private void createIndex() {
		try {
			// get the index name
			indexName = initIndexName();
			// get index unique or plain
			unique = Token.hasToken(statement, "UNIQUE");
			// index does not correspond to an original integrity index
			hasIntegrIndex = false;
			// fill in COLUMN names
			indexExpression = null;
			List columnsName = getColumnsName();
			// get current RDBMSSite
			RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
			// get the model storage design
			stoDesign = (AbstractStorageDesignDB2)design.getStorageDesign(selectedRDBMSSite);
			// With "import storage objects only", the index is looked up by name and never
			// created. If it is not found, index stays null and no storage details are applied.
			if (table != null) {
				// import storage objects only
				if ((stoDesign != null) && stoDesign.importStorageObjectsOnly()) {
					index = table.getIndexByName(indexName);
				} else {
					// get or create an index
					constructIndex(makeNames(columnsName));
				}
			}
			if (index != null) {
				// import storage objects only
				if ((stoDesign == null) || !stoDesign.importStorageObjectsOnly()) {
					// UNIQUE in the DDL marks an existing index unique only if it is neither the
					// primary key nor already unique, so a PK index keeps its state.
					if (unique) {
						if ((!index.isPK()) && (!index.isUnique()))
							index.setIndexState("Unique Plain Index");
					}
					if (indexExpression != null) {
						index.setIndexExpression(indexExpression);
					}
					// fill in ColumnSortOrder
					setColumnForIndex(columnsName);
				}
				if (stoDesign != null) {
					// create a proxy for the index and set all storage details
					IndexProxyDB2v70 proxy = (IndexProxyDB2v70) stoDesign.getIndexProxySet().getProxy(index.getObjectID());
					// With no proxy registered for the index's object ID, no storage details are
					// set for it.
					if (proxy != null){
						proxy.setProcessedInDDLImport(true);
						// create a template
						StorageTemplateDB2 template = stoDesign.getStorageTemplateSet().createStorageTemplate();
						proxy.setName(indexName);
						design.getRelationalDesign().stampModelObjectDDL(template);
						proxy.setStorageTemplate(template);
						initNotNull(proxy);
						// The column list is assumed to close at the first ')' in the statement.
						// Everything after it is the option text that the USING, FREE, GBPCACHE
						// and DEFINE parsers read, so none of them sees column names.
						int index = statement.indexOf(')');
						String blocksStr = statement.substring(index + 1).trim();
						// The option text is cut at the next '(' so a CLUSTER (...) partition list
						// cannot feed its USING, FREEPAGE or PCTFREE values into the index-level
						// template. For "ON T (A) USING STOGROUP SG CLUSTER (PART 1 ...)", the
						// options become "USING STOGROUP SG CLUSTER ". The test is index2 > 0, so
						// a '(' right at the start leaves the text whole.
						int index2 = blocksStr.indexOf('(');
						if (index2 > 0) {
							blocksStr = blocksStr.substring(0, index2);
						}
						initUsingBlock(proxy, blocksStr);

						initFreeBlock(proxy, blocksStr);
						initGbpcacheBlock(proxy, blocksStr);
						initDefine(proxy, blocksStr);
						// CLUSTER, BUFFERPOOL, CLOSE, DEFER, COPY, PIECESIZE and owner are read
						// from the whole statement, not from the cut option text, because the
						// partition list lies beyond the cut.
						initCluster(proxy);
						initBufferpool(proxy);
						initClose(proxy);
						initDefer(proxy);
						initCopy(proxy);
						initPieceSize(proxy);
						initOwner(proxy);
						// This runs only after every init call has filled the template. If an
						// equal template already exists, that one is returned and the proxy is
						// pointed at it, so identical storage settings share one template instead
						// of piling up copies.
						StorageTemplateDB2 existing = (StorageTemplateDB2) stoDesign.getStorageTemplateSet().removeIfExistEqual(proxy.getStorageTemplate());
						if (existing != proxy.getStorageTemplate()) {
							proxy.setStorageTemplate(existing);
						}
					}
				}
			}

		} catch (RuntimeException e) {
			StringBuffer message = new StringBuffer(e.getMessage());
			message.append(" in SHCreateIndex.createIndex");
			LOGGER.error(message.toString(), e);
			importLog.addError("Creating index for statement " + statement + " for DB2 failed");
			failed = true;
		}
	}

	/**
	 * Checks if the column names from the passed array belong to an index column
	 *
	 * @param cname array of column names
	 * @param index the index to both check against
	 * @return true/false
	 */
	public boolean columnsBelongToIndex(Object [] cname, Index index) {

		if (index != null) {
			// columns of index
			ContainedObject [] indexCol = index.getElements();
			// A null index counts as a match. Otherwise the column counts must be equal, and the
			// names must match position by position, ignoring case.
			if (indexCol.length != cname.length)
				return false;
			// check if the index column corresponds to a column names element
			for (int i = 0; i < indexCol.length; i++)
				if (!(indexCol[i].getName().equalsIgnoreCase ((String)cname[i])))
					return false;
		}
		return true;
	}

	/**
	 * Looks if the current index already exists and sets it or ... and otherwise create the index
	 *
	 * @param cname array of column names
	 */
	private void constructIndex (Object [] cname) {

		// A unique index whose name matches the table's primary key (ignoring case) is taken as
		// the PK itself, so no duplicate index is created.
		if ( (unique) && (table.hasPK()) && (!hasIntegrIndex)) {
			Index pk = (Index)table.getPK();
			if (pk.getName().equalsIgnoreCase(indexName)) {
				index = pk;
				return;
			}
		}
		// get keys
		Index [] keys = (Index [])table.getKeys();
		// A unique DDL index then reuses an existing unique key with the same name, whatever its
		// columns.
		if ( (unique) && (!hasIntegrIndex)) {
			for (int i = 0; i < keys.length; i++) {
				Index currIndex = keys[i] ;
				if (currIndex.isUnique() && (currIndex.getName().equalsIgnoreCase(indexName))) {
					index = currIndex;
					return;
				}
			}
		}
		// Otherwise an existing key is reused only when its name and its column list, in order,
		// both match.
		for (int i = 0; i < keys.length; i++) {
			Index currIndex = keys[i];
			if ((currIndex.getName().equalsIgnoreCase(indexName)) && columnsBelongToIndex(cname, currIndex)) {
				index = currIndex;
				break;
			}
		}
		// index does no exist yet
		if ((index == null) || (!index.getName().equalsIgnoreCase(indexName))) {
			index = table.createIndex();
			index.setName(indexName);
			design.getRelationalDesign().stampModelObjectDDL(index);
		}
	}

	/**
	 * Checks for non null columns and sets setWhereNotNull
	 */
	private void initNotNull(IndexProxyDB2 proxy) {
		// if it is no primary key corresponding index look for NOT NULL values in the Index-block
		if (!index.isPK()) {
			// The bare WHERE keyword anywhere in the statement sets WHERE NOT NULL. Primary-key
			// indexes never get the flag.
			String indexNotNull = "WHERE";
			if (Token.hasToken(statement,indexNotNull)) {
				proxy.setWhereNotNull(true);
			}
		}
	}

	/**
	 * Retrieves index name from CREATE INDEX DDL statement
	 *
	 * @return the index name without schema prefix
	 */
	private String initIndexName() {
		// A schema prefix is dropped, so "S.IX1" gives "IX1". initOwner reads the prefix
		// separately.
		String indexName = Token.getNameAfterToken(statement, "INDEX", '"', '"').trim();

		// strip the schema prefix
		if (indexName.indexOf('.') > -1) {
			indexName = Token.getValAfterCharacter(indexName, '.');
		}
		return indexName;
	}

	/**
	 *  Sets column to index
	 *
	 *  @param cname list of column names with sort order
	 */
	private void setColumnForIndex (List cname) {
		// Columns are added in statement order, and that order is the index column order. A name
		// not found on the table is passed on as returned by getElementByName.
		for (Iterator it = cname.iterator(); it.hasNext();) {
			ColNameSortOrder cno = (ColNameSortOrder) it.next();
			Column col = (Column) table.getElementByName(cno.cname);
			index.add(col);
			index.setColumnSortOrder(col, cno.sortOrder);
		}

	}

	/**
	 * Returns the column names and sort orders of the index in the statement
	 *
	 * @return list of column names with sort order
	 */
	private List getColumnsName() {

		int cont = 0;
		List cNameSortOrder = new ArrayList(cont);
		if (table != null) {
			cont = table.getElements().length;
		}
		// A table with no columns gives an empty list. A column list containing brackets is stored
		// whole as an index expression, and no columns are returned.
		if (cont > 0) {
			String columnList = Token.getValBetweenBrackets(statement, 1);
			if (Token.hasCloseAndOpenBrackets(columnList)) {
				indexExpression = columnList;
				return cNameSortOrder;
			}

			// get name only
			columnList= Token.getNamesOnly(columnList);

			StringTokenizer str = new StringTokenizer(columnList, ",");
			while (str.hasMoreTokens()) {
				String cName = str.nextToken().trim();
				// Sort order defaults to ASC, and only a word equal to DESC after the name changes
				// it. For "COL1 DESC", the result is name "COL1" with order DESC.
				String sortOrder = "ASC";
				// set default order
				int whitespace = cName.indexOf(" ");
				if (whitespace > 0) {
					try {
						// check for the column sort order
						if (cName.substring(whitespace+1).trim().equalsIgnoreCase("DESC"))
							sortOrder= "DESC";
					} catch (IndexOutOfBoundsException e) {
						//nothing to do
					}
					// get the column name
					cName = cName.substring(0, whitespace);
				}
				cNameSortOrder.add(new ColNameSortOrder(cName, sortOrder));
			}
		}
		return cNameSortOrder;
	}

	/**
	 * Returns the table-name from the passed statement
	 *
	 * @return table-name
	 */
	private String getTableName() {
		String tableName = Token.getNameAfterToken(statement, "ON", '"', '"');

		// Text from '(' onward is cut away so that "T(A,B)" gives "T".
		if (tableName.indexOf('(') > -1) {
			// remove everything after the table name
			tableName = tableName.substring(0, tableName.indexOf('('));
		}
		// strip the schema prefix
		if (tableName.indexOf('.')> 0) {
			tableName = Token.getValAfterCharacter(tableName, '.');
		}
		return tableName;
	}


	/**
	 * Initializes all USING parts of a CREATE INDEX statement ([USING VCAT VCATname | USING STOGROUP 	stogroup-name [PRIQTY priqty]
	 * [SECQTY secqty] ERASE {YES | NO}])
	 *
	 * @param proxy
	 * @param statement0
	 */
	private void initUsingBlock(IndexProxyDB2 proxy, String statement0) {
		if (Token.hasToken(statement0, "USING")) {
			String usingStr = Token.getTokenAfter(statement0, "USING").trim();
			// if VCAT is used for storage
			if (usingStr.equalsIgnoreCase("VCAT")) {
				String vcatName = Token.getTokenAfter(statement0, "VCAT").trim();
				Iterator it = stoDesign.getVCatSet().iterator();
				while (it.hasNext()) {
					VCatDB2 vcat = (VCatDB2) it.next();
					// VCatname found
					if (vcat.getName().equalsIgnoreCase(vcatName)) {
						proxy.getStorageTemplate().setVCat(vcat);
						return;
					}
				}
				// if STOGROUP is used for storage
			} else if (usingStr.equalsIgnoreCase("STOGROUP")) {
				String stogroupName = Token.getTokenAfter(statement0, "STOGROUP").trim();
				StorageGroupSetDB2 sgSet = stoDesign.getStorageGroupSet();
				// set DB2 stogroup name
				proxy.getStorageTemplate().setStorageGroup(sgSet.getOrCreateStorageGroup(stogroupName));
				// If PRIQTY does not parse, SECQTY is skipped. Only a warning is logged, and
				// parsing continues with ERASE.
				try {
					// set PRIQTY
					String priqty = Token.getTokenAfter(statement0, "PRIQTY").trim();
					if(!priqty.equals("")) {
						int priqtyInt = Integer.parseInt(priqty);
						proxy.getStorageTemplate().setSgPriqty(priqtyInt);
					}
					// set SECQTY
					String secqty = Token.getTokenAfter(statement0, "SECQTY").trim();
					if(!secqty.equals("")) {
						int secqtyInt = Integer.parseInt(secqty);
						proxy.getStorageTemplate().setSgSeqty(secqtyInt);
					}
				} catch (NumberFormatException e) {
					LOGGER.error("Wrong format in SHCreateIndex.initUsingBlock():", e);
					importLog.addWarning("Wrong using block format in statement " + statement);
				}
				// set ERASE
				String erase = Token.getTokenAfter(statement, "ERASE").trim();
				if (erase.equalsIgnoreCase("YES")) {
					proxy.getStorageTemplate().setSgErase(true);
				}
			}
		}
	}

	/**
	 * Initializes all FREE elements of a CREATE INDEX statement ([FREEPAGE integer] [PCTFREE integer])
	 *
	 * @param proxy
	 * @param statement0
	 */
	private void initFreeBlock(IndexProxyDB2 proxy, String statement0) {
		try {
			// set FREEPAGE
			String freepage = Token.getTokenAfter(statement0, "FREEPAGE").trim();
			if(!freepage.equals("")) {
				int freepageInt = Integer.parseInt(freepage);
				proxy.getStorageTemplate().setFreePage(freepageInt);
			}
			// set PCTFREE
			String pctFree = Token.getTokenAfter(statement0, "PCTFREE").trim();
			if(!pctFree.equals("")) {
				int pctFreeInt = Integer.parseInt(pctFree);
				proxy.getStorageTemplate().setPctFree(pctFreeInt);
			} else {
				// no PCTFREE given: use the default value
				proxy.getStorageTemplate().setPctFree(10);
			}
		} catch (NumberFormatException e) {
			LOGGER.error("Wrong format in SHCreateIndex.initFreeBlock:", e);
			importLog.addWarning("Wrong free block format in statement " + statement);
		}
	}

	/**
	 * Initializes all GBPCACHE elements of a CREATE INDEX statement ([GBPCACHE CHANGED | ALL | SYSTEM | NONE])
	 *
	 * @param proxy
	 * @param statement0
	 */
	private void initGbpcacheBlock(IndexProxyDB2 proxy, String statement0) {
		if (Token.hasToken(statement0, "GBPCACHE")) {
			// set GBPCACHE
			String gbpcache = Token.getTokenAfter(statement0, "GBPCACHE").trim().toUpperCase();
			String[] gbpcacheArr = StorageTemplateDB2.getGBCacheValues();
			// Only values from the model's GBPCACHE list are accepted, matched ignoring case. An
			// unknown value leaves the template unchanged.
			for(int i=0; i<gbpcacheArr.length; i++) {
				if (gbpcache.equalsIgnoreCase(gbpcacheArr[i])) {
					proxy.getStorageTemplate().setGbCache(gbpcacheArr[i]);
				}
			}
		}
	}

	/**
	 * Initializes the DEFINE element of a CREATE INDEX statement ([DEFINE {YES | NO}])
	 *
	 * @param proxy
	 * @param statement0
	 */
	private void initDefine(IndexProxyDB2 proxy, String statement0) {

		if (Token.hasToken(statement0, "DEFINE")) {
			// set DEFINE
			String defineStr = Token.getTokenAfter(statement0, "DEFINE").trim();
			// Values other than YES and NO leave DEFINE as the template has it.
			if (defineStr.equalsIgnoreCase("YES")) {
				proxy.getStorageTemplate().setDefine(true);
			} else if (defineStr.equalsIgnoreCase("NO")) {
				proxy.getStorageTemplate().setDefine(false);
			}
		}
	}

	/**
	 * Initializes all clustered parts of a CREATE INDEX statement ([CLUSTER |
	 * CLUSTER (USING VCAT VCATname | USING STOGROUP stogroup-name | FREEPAGE
	 * integer | PCTFREE integer | GBPCACHE);])
	 *
	 * @param proxy
	 */
	private void initCluster(IndexProxyDB2v70 proxy) {

		if (Token.hasToken(statement, "CLUSTER")) {
			int clIndex = statement.toUpperCase().indexOf("CLUSTER");
			// cut the beginning of statement
			String clusterStr = statement.substring(clIndex);
			// get the clusterStr between the brackets
			clusterStr = Token.getValBetweenBrackets(clusterStr).trim();

			// Cluster index with partition keys
			if(!clusterStr.equalsIgnoreCase("")) {
				// set index to type clustered
				proxy.setClusterType(IndexProxyDB2.CLUSTER_TYPES[2]);
				// The table space, when present, records this proxy as its partitioning index.
				if(((TableProxyDB2) proxy.getTableProxy()).getTableSpace() != null) {
					((TableProxyDB2) proxy.getTableProxy()).getTableSpace().setPartIndex(proxy);
				}
				// table partitions are separated by commas
				StringTokenizer str = new StringTokenizer(clusterStr, ",");
				int count = 0;
				while (str.hasMoreElements()) {
					String element = str.nextToken().trim();
					// create a new partition for the index
					IndexPartitionDB2 indexPart = (IndexPartitionDB2) stoDesign.getIndexPartitionSet().createIndexPartition();
					design.getRelationalDesign().stampModelObjectDDL(indexPart);
					// set partition number
					count++;
					indexPart.setPartNumber(count);
					// create a template for the partition
					StorageTemplateDB2 template = stoDesign.getStorageTemplateSet().createStorageTemplate();
					design.getRelationalDesign().stampModelObjectDDL(template);
					indexPart.setStorageTemplate(template);
					// set the index
					indexPart.setIndex(proxy);
					// set all partition details
					initUsingBlockPart(element, indexPart);

					initFreeBlockPart(element, indexPart);
					initGbpcacheBlockPart(element, indexPart);
					initConstantsBlockPart(element, indexPart);
					// After the partition's template is filled, it is swapped for an equal
					// existing one, in the same way as the index template.
					StorageTemplateDB2 existing = (StorageTemplateDB2) stoDesign.getStorageTemplateSet().removeIfExistEqual(indexPart.getStorageTemplate());
					if (existing != indexPart.getStorageTemplate()) {
						indexPart.setStorageTemplate(existing);
					}
				}

			} else {
				// set index to type clustered
				proxy.setClusterType(IndexProxyDB2.CLUSTER_TYPES[1]);
				// clustered index
				proxy.setClustered(true);
			}
		}
	}

	/**
	 * Initializes all USING parts of a CREATE INDEX statement ([USING VCAT VCATname | USING STOGROUP stogroup-name [PRIQTY priqty]
	 * [SECQTY secqty] ERASE {YES | NO}])
	 *
	 * @param clusterStr
	 * @param indexPart
	 */
	private void initUsingBlockPart(String clusterStr, IndexPartitionDB2 indexPart) {

		String usingStr = Token.getTokenAfter(clusterStr, "USING").trim();
		// if VCAT is used for storage
		if (usingStr.equalsIgnoreCase("VCAT")) {
			String vcatName = Token.getTokenAfter(clusterStr, "VCAT").trim();
			VCatDB2 vcat = stoDesign.getVCatSet().getOrCreateVCat(vcatName);
			indexPart.getStorageTemplate().setVCat(vcat);
		} else if (usingStr.equalsIgnoreCase("STOGROUP")) {
			String stogroupName = Token.getTokenAfter(clusterStr, "STOGROUP").trim();
			StorageGroupSetDB2 sgSet = stoDesign.getStorageGroupSet();
			// set DB2 stogroup name
			indexPart.getStorageTemplate().setStorageGroup(sgSet.getOrCreateStorageGroup(stogroupName));
			try {
				// set PRIQTY
				String priqty = Token.getTokenAfter(clusterStr, "PRIQTY").trim();
				if(!priqty.equals("")) {
					int priqtyInt = Integer.parseInt(priqty);
					indexPart.getStorageTemplate().setSgPriqty(priqtyInt);
				}
				// set SECQTY
				String secqty = Token.getTokenAfter(clusterStr, "SECQTY").trim();
				if(!secqty.equals("")) {
					int secqtyInt = Integer.parseInt(secqty);
					indexPart.getStorageTemplate().setSgSeqty(secqtyInt);
				}
			} catch (NumberFormatException e) {
				// The message names SHCreateTablespace, not this class.
				StringBuffer message = new StringBuffer("wrong format in SHCreateTablespace.initUsingBlockPart: ");
				message.append(e.getMessage());
				LOGGER.error(message.toString(), e);
				importLog.addWarning("Wrong using block part format in statement " + statement);
			}
			// set ERASE
			String erase = Token.getTokenAfter(clusterStr, "ERASE").trim();
			if (erase.equalsIgnoreCase("YES")) {
				indexPart.getStorageTemplate().setSgErase(true);
			}
		}
	}

	/**
	 * Initializes all FREE elements of a CREATE INDEX statement part ([FREEPAGE integer] [PCTFREE integer])
	 *
	 * @param clusterStr
	 * @param indexPart
	 */
	private void initFreeBlockPart(String clusterStr, IndexPartitionDB2 indexPart) {
		// set FREEPAGE
		try {
			String freepage = Token.getTokenAfter(clusterStr, "FREEPAGE").trim();
			if(!freepage.equals("")) {
				int freepageInt = Integer.parseInt(freepage);
				indexPart.getStorageTemplate().setFreePage(freepageInt);
			}
			// set PCTFREE
			String pctFree = Token.getTokenAfter(clusterStr, "PCTFREE").trim();
			if(!pctFree.equals("")) {
				int pctFreeInt = Integer.parseInt(pctFree);
				indexPart.getStorageTemplate().setPctFree(pctFreeInt);
			}
		} catch (NumberFormatException e) {
			StringBuffer message = new StringBuffer("wrong format in SHCreateTablespace.initFreeBlockPart: ");
			message.append(e.getMessage());
			LOGGER.error(message.toString(), e);
			importLog.addWarning("Wrong using free block part format in statement " + statement);
		}
	}

	/**
	 * Initializes all GBPCACHE elements of a CREATE INDEX statement part ([GBPCACHE CHANGED | ALL | SYSTEM | NONE])
	 *
	 * @param clusterStr
	 * @param indexPart
	 */
	private void initGbpcacheBlockPart(String clusterStr, IndexPartitionDB2 indexPart) {
		// set GBPCACHE
		String gbpcache = Token.getTokenAfter(clusterStr, "GBPCACHE").trim().toUpperCase();
		if(!gbpcache.equals("")) {
			String[] gbpcacheArr = StorageTemplateDB2.getGBCacheValues();
			for(int i=0; i<gbpcacheArr.length; i++) {
				if (gbpcache.equalsIgnoreCase(gbpcacheArr[i])) {
					indexPart.getStorageTemplate().setGbCache(gbpcacheArr[i]);
				}
			}
		}
	}

	/**
	 * Initializes the cluster partition keys at a CREATE INDEX statement part
	 *
	 * @param clusterStr
	 * @param indexPart
	 */
	private void initConstantsBlockPart(String clusterStr, IndexPartitionDB2 indexPart) {
		// get the partition key constants
		String constants = Token.getValBetweenBrackets(clusterStr).trim();
		if(!constants.equals("")) {
			indexPart.setPartConstants(constants);
		}
	}

	/**
	 * Initializes the BUFFERPOOL element of a CREATE INDEX statement ([BUFFERPOOL bpname])
	 *
	 * @param proxy
	 */
	private void initBufferpool(IndexProxyDB2 proxy) {

		// With no BUFFERPOOL, bpName is empty and is compared against each pool name. If several
		// pools match, the last one wins.
		String bpName = Token.getTokenAfter(statement, "BUFFERPOOL").trim();

		// find bufferpool to name
		Iterator it = stoDesign.getBufferPoolSet().iterator();
		while (it.hasNext()) {
			BufferPoolDB2 bp = (BufferPoolDB2) it.next();
			if (bp.getName().equalsIgnoreCase(bpName)) {
				proxy.setBufferPool(bp);
			}
		}

	}

	/**
	 * Initializes the CLOSE element of a CREATE INDEX statement ([CLOSE {YES | NO}])
	 *
	 * @param proxy
	 */
	private void initClose(IndexProxyDB2 proxy) {

		String closeStr = Token.getTokenAfter(statement, "CLOSE").trim();
		// Only an explicit NO changes CLOSE.
		if(closeStr.equalsIgnoreCase("NO")) {
			proxy.setClose(false);
		}
	}

	/**
	 * Initializes the DEFER element of a CREATE INDEX statement ([DEFER {YES | NO}])
	 *
	 * @param proxy
	 */
	private void initDefer(IndexProxyDB2 proxy) {

		String deferStr = Token.getTokenAfter(statement, "DEFER").trim();
		// Only an explicit YES changes DEFER.
		if (deferStr.equalsIgnoreCase("YES")) {
			proxy.setDefer(true);
		}
	}

	/**
	 * Initializes the COPY element of a CREATE INDEX statement ([COPY {YES | NO}])
	 *
	 * @param proxy
	 */
	private void initCopy(IndexProxyDB2 proxy) {

		String copyStr = Token.getTokenAfter(statement, "COPY").trim();
		// Only an explicit YES changes COPY.
		if (copyStr.equalsIgnoreCase("YES")) {
			proxy.setCopy(true);
		}
	}

	/**
	 * Initializes the PIECESIZE element of a CREATE INDEX statement ([PIECESIZE nnn {K | M | G} |
	 * PIECESIZE (integer) )
	 *
	 * @param proxy
	 */
	private void initPieceSize(IndexProxyDB2 proxy) {

		String pSize = Token.getStringAfter(statement, "PIECESIZE").trim();
		if(!pSize.equals("")) {
			// This branch runs only when pSize ends in "M" and also ends in "G", which no string
			// does. The value is therefore never re-read as two tokens.
			if (!pSize.endsWith("K") && pSize.endsWith("M") && pSize.endsWith("G")) {
				/** Mb / Gb **/
				pSize = Token.getTokens(Token.getStringAfterToken(statement, "PIECESIZE"), 1, 2);
			}
			if (pSize.endsWith("M")) {
				// set MB in KB Pieces
				try {
					// Only the unit letter is dropped, and the trim removes any space before it.
					// For example, "10 M" gives 10 * 1024 = 10240, stored as "10240 K". Text that
					// does not parse falls back to "2097152 K".
					int megs = Integer.parseInt(pSize.substring(0, pSize.length() -1).trim());
					megs = megs * 1024;
					pSize = String.valueOf(megs) + " K";
				} catch (NumberFormatException e) {
					// take default value
					pSize = "2097152 K";
				}
			} else if (pSize.endsWith("G")) {
				// convert GB into KB Pieces
				try {
					// Only the unit letter is dropped, and the trim removes any space before it.
					// For example, "2 G" gives 2 * 1048576 = 2097152, stored as "2097152 K", which
					// is the same as the fallback value.
					int gigs = Integer.parseInt(pSize.substring(0, pSize.length() -1).trim());
					gigs = gigs * 1048576;
					pSize = String.valueOf(gigs) + " K";
				} catch (NumberFormatException e) {
					// take default value
					pSize = "2097152 K";
				}
			}
			// A value with neither an M nor a G suffix is stored exactly as written, for example
			// "(4)" or "512 K".
			proxy.setPieceSize(pSize);
		}
	}

	/**
	 * Initializes the OWNER element of a CREATE INDEX statement (get the
	 * owner from the index name, if there is one)
	 *
	 * @param proxy
	 */
	private void initOwner(IndexProxyDB2 proxy) {

		// The schema prefix of the index name is the owner. For "S.IX1" the owner is "S", which is
		// created in the owner set if missing. With no prefix, the handler's default owner is
		// used, if any.
		String indexName = Token.getValBeforeCharacter(Token.getTokenAfter(statement, "INDEX").trim(), '.');
		if (!indexName.equalsIgnoreCase("")) {
			Owner owner = (Owner)((AbstractStorageDesignDB2) proxy.getStorageDesign()).getOwnerSet().getByName(indexName);
			if (owner == null) {
				owner = (Owner)((AbstractStorageDesignDB2) proxy.getStorageDesign()).getOwnerSet().createElement(null);
				owner.setName(indexName);
				design.getRelationalDesign().stampModelObjectDDL(owner);
			}
			proxy.setOwner(owner);
		} else {
			if (getOwner() != null) {
				proxy.setOwner(getOwner());
			}
		}
	}


	/**
	 * Checks if current index on a table
	 *
	 * @return true if it is one
	 */
	private boolean isTableIndex() {
		String tName = getTableName();
		// The table is looked up by its bare name. Schema prefixes are ignored, so tables with the
		// same name in different schemas cannot be told apart.
		table = (Table) design.getRelationalDesign().getTableSet().getByName(tName);
		if (table != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a new array of columnNames
	 *
	 * @return columnNamesArray
	 */
	private Object [] makeNames (List columnNameList) {
		List cNames = new ArrayList();

		for (Iterator it = columnNameList.iterator(); it.hasNext();) {
			ColNameSortOrder c = (ColNameSortOrder) it.next();
			cNames.add(c.cname);
		}
		// The names are returned in statement order for comparison with an index's elements.
		return cNames.toArray();
	}
}

/*
 * Reads one CREATE INDEX statement, in its plain, UNIQUE, UNIQUE WHERE NOT NULL and TYPE 1 or TYPE
 * 2 forms, and records it in the design. handle is the entry point: isTableIndex finds the target
 * table, then createIndex finds or builds the relational index with its columns and sort orders
 * and fills the index's storage proxy from the option clauses. Per-statement state (table, index,
 * indexName, stoDesign, unique, failed) lives in fields that these methods fill in sequence and
 * that handle clears afterwards. Each proxy and table partition gets a fresh storage template,
 * which is swapped for an equal template that already exists.
 */
package oracle.dbtools.crest.imports.ddl.db2.v80;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.IndexProxyDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.TablePartitionDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableProxyDB2v80;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * One link in the statement-handler chain. The same instance handles many statements, which is why
 * handle clears the per-statement fields after each one.
 */
public class SHCreateIndexDB2v80 extends DDLStatementHandler {
    private Index index;              // index for the statement
    private Table table;              // table for the statement
    /**
     * Unqualified index name; the owner prefix is dropped by initIndexName and read separately by
     * initOwner.
     */
    private String indexName = "";
    private StorageDesignDB2v80 stoDesign;
    /**
     * True whenever the statement holds a UNIQUE token, so the WHERE NOT NULL forms also count as
     * unique.
     */
    private boolean unique;
    /**
     * Set only by the ObjectDoesNotExistException handler in createIndex, and read by handle to
     * log the statement as failed instead of imported.
     */
    private boolean failed = false;
    private static final Logger LOGGER = new Logger(SHCreateIndexDB2v80.class);

    /**
     * Set in createIndex from the table proxy's integrity index count. handle does not reset it,
     * so it keeps the last statement's value.
     */
    boolean hasIntegrIndex = false;
    
    public SHCreateIndexDB2v80(Design design) {
        super(design);
    }
    
    public void handle(String stmt) {
        // The prefix checks and all later parsing use the cleared text. Failure entries are built
        // from the original stmt passed through FormatCR.
        String cleared = clearCR(stmt);
        // Only these nine prefixes are handled here; any other statement, such as a CREATE TABLE,
        // goes unchanged to the next handler.
        if (!Token.startsWithString(cleared, "create index") &&
                !Token.startsWithString(cleared, "create unique index") &&
                !Token.startsWithString(cleared, "create unique where not null index") &&
                !Token.startsWithString(cleared, "create type 2 index") &&
                !Token.startsWithString(cleared, "create type 2 unique index") &&
                !Token.startsWithString(cleared, "create type 2 unique where not null index") &&
                !Token.startsWithString(cleared, "create type 1 index") &&
                !Token.startsWithString(cleared, "create type 1 unique index") &&
                !Token.startsWithString(cleared, "create type 1 unique where not null index")) {
            nextHandler(stmt);
            return;
        }
        
        // statement is inherited, and every helper below parses this field rather than a
        // parameter, so it must be set before isTableIndex runs.
        statement = cleared;
        // isTableIndex also stores the table. When no table has that name, the statement is passed
        // on rather than logged as failed.
        if (isTableIndex()) {
            try {
                createIndex();
                // Only ObjectDoesNotExistException sets failed; any other exception from
                // createIndex reaches the catch below, and both paths log the statement the same
                // way.
                if (failed) {
                    importLog.addFailedStatement(FormatCR(stmt, "\n"));
                } else
                    importLog.incrementImportedStatements();
            } catch (Exception ex) {
                importLog.addFailedStatement(FormatCR(stmt, "\n"));
            }
            // Clearing here keeps a finished statement's index, table or failure from leaking into
            // the next statement this handler receives.
            index = null;
            table = null;
            indexName = "";
            stoDesign = null;
            unique = false;
            failed = false;
            return;
        } 
        nextHandler(stmt);
    }
    
    private void createIndex() {
        try {
            RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();
            // The cast requires the selected site's storage design to be of the v80 kind.
            stoDesign = (StorageDesignDB2v80)design.getStorageDesign(rdbmsSite);

            indexName = initIndexName();
            unique = Token.hasToken(statement, "UNIQUE");
            // The table's storage proxy is found through the relational table it was generated
            // from.
            TableProxyDB2 tableProxyDB2 = (TableProxyDB2)stoDesign.getTableProxySet().getObjectGeneratedBy(table);
            hasIntegrIndex = tableProxyDB2.getIntegrityIndexes().size() > 0;
            // Parsed before any index exists. For a bracketed expression list the result is empty
            // and the expression is not stored yet.
            List columnNameSortOrders = getColumnsName();
            
            // In a storage-only import an index is never created: it is only looked up by name,
            // and if none exists index stays null and nothing more is done.
            if (table != null) {
                if (stoDesign != null && stoDesign.importStorageObjectsOnly())
                    index = table.getIndexByName(indexName);
                else
                    constructIndex(columnNameSortOrders.toArray(), makeNames(columnNameSortOrders));
            }
            if (index != null) {
                // if it is not Storage only, set column
                if (!stoDesign.importStorageObjectsOnly()) {
                    if  (unique){
                        // A UNIQUE statement upgrades an existing plain index to "Unique Plain
                        // Index", but leaves primary keys and indexes already unique unchanged.
                        if (!index.isPK() && !index.isUnique())
                            index.setIndexState("Unique Plain Index");
                    }
                    // a bracketed column list is stored as the index expression now that the index exists
                    if (columnNameSortOrders.isEmpty())
                        getColumnsName();
                    // The list is empty for an expression index, so no columns are added in that
                    // case.
                    setColumnForIndex(columnNameSortOrders);
                }
                if (stoDesign != null) {
                    // The proxy is found by the index's object ID. When no proxy exists, no
                    // storage options are read at all.
                    IndexProxyDB2v80 indexProxy = (IndexProxyDB2v80)stoDesign.getIndexProxySet().getProxy(index.getObjectID());
                    if (indexProxy != null) {
                        indexProxy.setProcessedInDDLImport(true);
                        indexProxy.setName(indexName);
                        // Every statement starts from a new, stamped template; the init methods
                        // below write into it through indexProxy.getStorageTemplate().
                        StorageTemplateDB2 defaultTemplate = stoDesign.getStorageTemplateSet().createStorageTemplate();
                        design.getRelationalDesign().stampModelObjectDDL(defaultTemplate);
                        indexProxy.setStorageTemplate(defaultTemplate);
                        // Runs before the option parsers because it reads the whole statement, not
                        // the trimmed option text.
                        initNotNull(indexProxy);
                        // options following the column list, up to the next opening bracket
                        int last = statement.indexOf(')');
                        // Keeps the text after the first ')', which closes the column list. For
                        // example, "CREATE INDEX I1 ON T1 (C1) USING STOGROUP SG1 CLUSTER (PART 1
                        // VALUES (10))" gives "USING STOGROUP SG1 CLUSTER (PART 1 VALUES (10))".
                        String processStatement =  statement.substring(last + 1).trim();
                        int ind = processStatement.indexOf('(');
                        // Cutting before the next '(' keeps partition-level options out of the
                        // index-level parsers; the example above becomes "USING STOGROUP SG1
                        // CLUSTER ". An option text that starts with '(' (ind 0) is kept whole.
                        if (ind > 0) {
                            processStatement = processStatement.substring(0, ind);
                        }

                        // These six calls see only the trimmed option text. The calls after them
                        // search the whole statement, so their keywords may also be matched inside
                        // partition brackets.
                        initCluster(indexProxy, processStatement);
                        initPadded(indexProxy, processStatement);
                        initUsingBlock(indexProxy, processStatement);
                        initFreeBlock(indexProxy, processStatement);
                        initGbpcacheBlock(indexProxy, processStatement);
                        initDefine(indexProxy, processStatement);
                        // initPartition and the one-argument initCluster both create table
                        // partitions from a bracketed list, reading the whole statement rather
                        // than processStatement.
                        initPartition(indexProxy);
                        initCluster(indexProxy);
                        initBufferpool(indexProxy);
                        initClose(indexProxy);
                        initDefer(indexProxy);
                        initPieceSize(indexProxy);
                        initCopy(indexProxy);
                        initOwner(indexProxy);
                        
                        // If an equal template is already in the set, the proxy is pointed at that
                        // one instead of the fresh template.
                        StorageTemplateDB2 temp = stoDesign.getStorageTemplateSet().removeIfExistEqual(indexProxy.getStorageTemplate());
                        if (temp != indexProxy.getStorageTemplate())
                            indexProxy.setStorageTemplate(temp);
                    }
                }
            }
        } catch (ObjectDoesNotExistException ex) {
            // The caught exception's message is extended with its location for the log. The import
            // log gets a separate error that quotes the statement.
            StringBuffer errMessage = new StringBuffer(ex.getMessage());
            errMessage.append(" in SHCreateIndexDB2v80.createIndex");
            LOGGER.error(errMessage.toString(), ex);
            importLog.addError("Creating index for statement " + statement + " for DB2 failed");
            failed = true;
        }
    }

    /**
     * Matches only when the index has exactly as many elements as names, and each name equals the
     * element at the same position, ignoring case. For example, [A, B] matches columns A,B but not
     * B,A. A null index counts as a match.
     */
    public boolean columnsBelongToIndex(Object[] array, Index anIndex) {
        if (anIndex != null) {
            ContainedObject[] elements = anIndex.getElements();
            if (elements.length != array.length)
                return false;
            for (int i = 0; i < elements.length; i++) {
                if (!elements[i].getName().equalsIgnoreCase((String)array[i]))
                    return false;
            }
        }
        return true;
    }


    /**
     * Same positional check as columnsBelongToIndex, but each entry is a ColNameSortOrder, and the
     * index's sort order for that column must also match, ignoring case.
     */
    public boolean columnsBelongToIndexWithSO(Object[] array, Index anIndex) {
        if (anIndex != null) {
            ContainedObject[] elements = anIndex.getElements();
            if (elements.length != array.length)
                return false;
            for (int i = 0; i < elements.length; i++) {
                Column col = (Column)elements[i];
                ColNameSortOrder colSO = (ColNameSortOrder)array[i];
                if (!col.getName().equalsIgnoreCase(colSO.cname))
                    return false;
                if (!anIndex.getColumnSortOrder(col).equalsIgnoreCase(colSO.sortOrder))
                    return false;
            }
        }
        return true;
    }
    
    /**
     * Search order: the primary key by name for a UNIQUE statement, then unique keys by name, then
     * any key with that name and the same columns and sort orders. A new index is created only
     * when all three fail.
     */
    private void constructIndex(Object[] array, Object[] names){
        if (unique && table.hasPK()) {
            Index pkIndex = (Index) table.getPK();
            if (pkIndex.getName().equalsIgnoreCase(indexName)) {
                this.index = pkIndex;
                return;
            }
        } 

        // Every key of the table is treated as an Index, through the cast.
        Index[] indexes = (Index[]) table.getKeys();
        if (unique) {
            for (int i = 0; i < indexes.length; i++) {
                Index ind = (Index) indexes[i];
                if (ind.isUnique())
                    if (ind.getName().equalsIgnoreCase(indexName)) {
                        this.index = ind;
                        return;
                    }
            }
        }
        for (int i = 0; i < indexes.length; i++) {
            Index ind = (Index) indexes[i];
            if (ind.getName().equalsIgnoreCase(indexName)) {
                // A key with the right name but other columns or sort orders is passed over.
                if (columnsBelongToIndexWithSO(array, ind)) {
                    this.index = ind;
                    break;
                }
            }
        }

        // index is null on entry, since handle clears it after each statement, so this creates and
        // stamps a new index named after the statement when no key matched above.
        if (this.index == null || !this.index.getName().equalsIgnoreCase(indexName)) {
            this.index = table.createIndex();
            this.index.setName(indexName);
            design.getRelationalDesign().stampModelObjectDDL(this.index);
        }
    }

    private void initNotNull(IndexProxyDB2v80 indexProxy) {
        // Any WHERE token in the statement counts as a WHERE NOT NULL index, but a primary key
        // index is never flagged.
        boolean isWhereNotNull = !index.isPK() && Token.hasToken(statement, "WHERE");
        if (isWhereNotNull)
            indexProxy.setWhereNotNull(true);
    }
    
    private String initIndexName() {
        // Reads the name after the INDEX keyword, quote characters allowed. A qualified name such
        // as OWNER.IX1 is reduced to IX1 below.
        String indexName = Token.getNameAfterToken(statement, "INDEX", '\"', '\"').trim();
        if (indexName.indexOf('.') > -1)
            indexName = Token.getValAfterCharacter(indexName, '.');
        return indexName;
    }
    
    /**
     * Adds each parsed column in statement order and gives it its parsed sort order. Columns are
     * found by their trimmed name on the current table.
     */
    private void setColumnForIndex(List columnsNameSortOrder) throws ObjectDoesNotExistException {
        for (Iterator iter = columnsNameSortOrder.iterator(); iter.hasNext();) {
            ColNameSortOrder colSO = (ColNameSortOrder) iter.next();
            Column col = (Column) table.getElementByName(colSO.cname.trim());
            index.add(col);
            index.setColumnSortOrder(col, colSO.sortOrder);
        }
    }
    
    /**
     * Returns one ColNameSortOrder per column in the first bracket group. The list is empty when
     * the table has no columns or the group is an expression with nested brackets.
     */
    private List getColumnsName() {
        int colNumber = 0; 
        List namesAndSO = new ArrayList();
        if (table != null)
            colNumber = table.getElements().length;
        if (colNumber > 0) {
            String indexColumns = Token.getValBetweenBrackets(statement, 1);
            if (Token.hasCloseAndOpenBrackets(indexColumns)) {
                // index is still null on the first call from createIndex, so the expression is
                // stored only on a later call.
                if (index != null)
                    index.setIndexExpression(indexColumns);
                return namesAndSO;
            }
            indexColumns = Token.getNamesOnly(indexColumns);
            // For example, "C1 DESC, C2" yields C1 with DESC and C2 with the default ASC.
            StringTokenizer strTok = new StringTokenizer(indexColumns, ",");
            String colSO;
            while (strTok.hasMoreTokens()) {
                String colName = strTok.nextToken().trim();
                colSO = "ASC";
                if (Token.getLastToken(colName).equalsIgnoreCase("ASC") || Token.getLastToken(colName).equalsIgnoreCase("DESC")) {
                    if (Token.getLastToken(colName).equalsIgnoreCase("DESC"))
                        colSO = "DESC";
                    // Drops the trailing keyword: "C1 DESC" becomes "C1".
                    colName = colName.substring(0, colName.lastIndexOf(' '));
                }
                ColNameSortOrder colObj = new ColNameSortOrder(colName, colSO);
                namesAndSO.add(colObj);
            }
        }
        return namesAndSO;
    }
    
    private String getTableName() {
        String tableName = Token.getNameAfterToken(statement, "ON", '\"', '\"');
        int braces = tableName.indexOf('(');
        if (braces > -1) // the name is in the next format: 'tab_name (c1 ASC, c2 DESC)' we need only 'tab_name'
            tableName = tableName.substring(0, tableName.indexOf('('));
        // A schema prefix is stripped: "SCH.T1" becomes "T1", so tables are matched by unqualified
        // name only.
        int p = tableName.indexOf('.');
        if (p > 0)
            tableName = Token.getValAfterCharacter(tableName, '.'); 
        
        return tableName;
    }

    /**
     * Handles USING VCAT and USING STOGROUP in the index-level option text. Any other word after
     * USING changes nothing.
     */
    private void initUsingBlock(IndexProxyDB2v80 indexProxy, String processStatement) {
        boolean isToken = Token.hasToken(processStatement, "USING");
        if (isToken) {
            String value = Token.getTokenAfter(processStatement, "USING").trim();
            if (value.equalsIgnoreCase("VCAT")) {
                String vCatName = Token.getTokenAfter(processStatement, "VCAT").trim();
                // At index level only an existing VCAT with that name is used; an unknown name
                // leaves the template without one.
                Iterator iter = stoDesign.getVCatSet().iterator();
                while (iter.hasNext()) {
                    VCatDB2 vcat = (VCatDB2) iter.next();
                    if (vcat.getName().equalsIgnoreCase(vCatName)) {
                        indexProxy.getStorageTemplate().setVCat(vcat);
                        return;
                    }
                }
            } else if (value.equalsIgnoreCase("STOGROUP")) {
                String sgName = Token.getTokenAfter(processStatement, "STOGROUP").trim();

                StorageGroupSetDB2 set = stoDesign.getStorageGroupSet();
                // The storage group is created when the set has none of that name.
                indexProxy.getStorageTemplate().setStorageGroup(set.getOrCreateStorageGroup(sgName));
                try {

                    String priqty = Token.getTokenAfter(processStatement, "PRIQTY").trim();
                    if (!priqty.equals("")) {
                        // If PRIQTY does not parse, the warning is logged and SECQTY is not read
                        // either, because both share one try block.
                        int priqtyN = Integer.parseInt(priqty);
                        indexProxy.getStorageTemplate().setSgPriqty(priqtyN);
                    }

                    String secqty = Token.getTokenAfter(processStatement, "SECQTY").trim();
                    if (!secqty.equals("")) {
                        int secqtyN = Integer.parseInt(secqty);
                        indexProxy.getStorageTemplate().setSgSeqty(secqtyN);
                    }
                } catch (NumberFormatException e) {
                    LOGGER.error("Wrong format in SHCreateIndex.initUsingBlock():", e);
                    importLog.addWarning("Wrong using block format in statement " + statement);
                }
                
                // ERASE is searched in the whole statement, not in processStatement, so an ERASE
                // YES anywhere sets the flag.
                String erase = Token.getTokenAfter(statement, "ERASE").trim();
                if (erase.equalsIgnoreCase("YES"))
                    indexProxy.getStorageTemplate().setSgErase(true);
            }
        }
    }

    /**
     * FREEPAGE is optional, and PCTFREE defaults to 10 when absent. A malformed FREEPAGE skips the
     * rest, so the default is not applied then.
     */
    private void initFreeBlock(IndexProxyDB2v80 indexProxy, String processStatement) {
        try {
            String freePage = Token.getTokenAfter(processStatement, "FREEPAGE").trim();
            if (!freePage.equals("")) {
                int freePageInt = Integer.parseInt(freePage);
                indexProxy.getStorageTemplate().setFreePage(freePageInt);
            }
            
            String pctFree = Token.getTokenAfter(processStatement, "PCTFREE").trim();
            if (!pctFree.equals("")) {
                int pctFreeInt = Integer.parseInt(pctFree);
                indexProxy.getStorageTemplate().setPctFree(pctFreeInt);
            } else {
            	indexProxy.getStorageTemplate().setPctFree(10);
            }
        } catch (NumberFormatException e) {
            LOGGER.error("Wrong format in SHCreateIndex.initFreeBlock:", e);
            importLog.addWarning("Wrong free block format in statement " + statement);
        }
    }
    
    private void initGbpcacheBlock(IndexProxyDB2v80 indexProxy, String processStatement) {
        boolean isToken = Token.hasToken(processStatement, "GBPCACHE");
        if (isToken) {
            String gbCache = Token.getTokenAfter(processStatement, "GBPCACHE").trim().toUpperCase();

            // The value is stored only when it equals one of the allowed GBPCACHE values, and it
            // is stored in that value's own spelling.
            String[] array = StorageTemplateDB2.getGBCacheValues();
            for (int i = 0; i < array.length; i++) {
                if (gbCache.equalsIgnoreCase(array[i]))
                    indexProxy.getStorageTemplate().setGbCache(array[i]);
            }
        }
    }
    
    private void initDefine(IndexProxyDB2v80 indexProxy,  String processStatement) {
        boolean isToken = Token.hasToken(processStatement, "DEFINE");
        if (isToken) {
            // Any value other than YES after DEFINE, including none, sets define to false.
            String define = Token.getTokenAfter(processStatement, "DEFINE").trim();
            if (define.equalsIgnoreCase("YES"))
                indexProxy.getStorageTemplate().setDefine(true);
            else
                indexProxy.getStorageTemplate().setDefine(false);
        }
    }
    
    /**
     * This overload reads the CLUSTER YES/NO flag from the option text. The one-argument overload
     * below reads a bracketed partition list after CLUSTER.
     */
    private void initCluster(IndexProxyDB2v80 indexProxy, String processStatement) {
        boolean isToken = Token.hasToken(processStatement, "CLUSTER");
        if (isToken) {
            String cluster = Token.getTokenAfter(processStatement, "CLUSTER").trim();
            if (cluster.equalsIgnoreCase("YES"))
                indexProxy.setClusteredDB2("YES");
            else indexProxy.setClusteredDB2("NO");
        }
    }

    private void initPadded(IndexProxyDB2v80 indexProxy, String processStatement) {
        boolean isToken = Token.hasToken(processStatement, "PADDED");
        if (isToken) {
            String yesno = Token.getTokenAfter(processStatement, "PADDED").trim();
            // Anything other than YES after PADDED is stored as "NO".
            if (yesno.equalsIgnoreCase("YES"))
                indexProxy.setPadded("YES");
            else indexProxy.setPadded("NO");
        }
    }

    /**
     * Only an existing buffer pool can be set, matched by name ignoring case. If several match,
     * the last one wins, and no pool is ever created.
     */
    private void initBufferpool(IndexProxyDB2v80 indexProxy) {
        String bufPool = Token.getTokenAfter(statement, "BUFFERPOOL").trim();
        Iterator iter = stoDesign.getBufferPoolSet().iterator();
        while (iter.hasNext()) {
            BufferPoolDB2 bp = (BufferPoolDB2) iter.next();
            if (bp.getName().equalsIgnoreCase(bufPool))
                indexProxy.setBufferPool(bp);
        }
    }

    private void initClose(IndexProxyDB2v80 indexProxy) {
        String close = Token.getTokenAfter(statement, "CLOSE").trim();
        // Only CLOSE NO changes the proxy; otherwise its value is left as it was.
        if (close.equalsIgnoreCase("NO"))
            indexProxy.setClose(false);
    }

    private void initDefer(IndexProxyDB2v80 indexProxy) {
        String defer = Token.getTokenAfter(statement, "DEFER").trim();
        // Only DEFER YES is applied; any other value leaves the proxy unchanged.
        if (defer.equalsIgnoreCase("YES"))
            indexProxy.setDefer(true);
    }

    private void initCopy(IndexProxyDB2v80 indexProxy) {
        String copy = Token.getTokenAfter(statement, "COPY").trim();
        // Only COPY YES is applied; any other value leaves the proxy unchanged.
        if (copy.equalsIgnoreCase("YES"))
            indexProxy.setCopy(true);
    }

    private void initPieceSize(IndexProxyDB2v80 indexProxy) {
        String pieceSize = Token.getStringAfter(statement, "PIECESIZE").trim();
        // Takes the text after PIECESIZE up to COPY. When it ends in neither K, M nor G, the first
        // two tokens after PIECESIZE are used instead, such as "4 M".
        pieceSize = Token.getStringBefore(pieceSize, "COPY").trim();
        if (!pieceSize.equals("")) {
            if (!pieceSize.endsWith("K")) {
                if (!pieceSize.endsWith("M") && !pieceSize.endsWith("G"))
                    pieceSize = Token.getTokens(Token.getStringAfterToken(statement, "PIECESIZE"), 1, 2);
            }

            // sizes are stored in kilobytes
            if (pieceSize.endsWith("M")) {
                try {
                    // Megabytes times 1024: "4 M" becomes "4096 K". Text that does not parse falls
                    // back to "2097152 K".
                    int size = Integer.parseInt(pieceSize.substring(0, pieceSize.length() - 1).trim()) * 1024;
                    pieceSize = String.valueOf(size) + " K";
                } catch (NumberFormatException e) {
                    pieceSize = "2097152 K";
                }
            } else if (pieceSize.endsWith("G")) {
                try {
                    // Gigabytes times 1048576: "2 G" becomes "2097152 K". Values already in K are
                    // stored unchanged.
                    int size = Integer.parseInt(pieceSize.substring(0, pieceSize.length() - 1).trim()) * 1048576;
                    pieceSize = String.valueOf(size) + " K";
                } catch (NumberFormatException e) {
                    pieceSize = "2097152 K";
                }
            }

            indexProxy.setPieceSize(pieceSize);
        }
    }

    private void initOwner(IndexProxyDB2v80 indexProxy) {
        String idxName = Token.getTokenAfter(statement, "INDEX").trim();
        // The text before '.' in the qualified index name is the owner. It is looked up in the
        // storage design's owner set and created and stamped if missing.
        String ownerName = Token.getValBeforeCharacter(idxName, '.');
        if (!ownerName.equalsIgnoreCase("")) {
            Owner own = (Owner)((AbstractStorageDesignDB2)indexProxy.getStorageDesign()).getOwnerSet().getByName(ownerName);
            if (own == null) {
                own = (Owner) ((AbstractStorageDesignDB2)indexProxy.getStorageDesign()).getOwnerSet().createElement(null);
                own.setName(ownerName);
                design.getRelationalDesign().stampModelObjectDDL(own);
            }
            indexProxy.setOwner(own);
        } else if (getOwner() != null)
            indexProxy.setOwner(getOwner());
    }
    
    private boolean isTableIndex() {
        String tableName = getTableName();
        
        // Sets the table field that createIndex and the parsers depend on. The statement counts as
        // a table index only when a table with that unqualified name exists.
        this.table = (Table) design.getRelationalDesign().getTableSet().getByName(tableName);
        if (this.table != null)
            return true;

        return false;
    }
    
    /**
     * One parsed index column: its name and "ASC" or "DESC".
     */
    private class ColNameSortOrder {
        String cname;
        String sortOrder;
        
        ColNameSortOrder(String name, String sg) {
            sortOrder = sg;
            cname = name;
        }
    }

    /**
     * Uses the first bracket group after the first CLUSTER as a list of partitions, each
     * comma-separated item becoming one partition numbered from 1.
     */
    private void initCluster(IndexProxyDB2v80 indexProxy) {
        boolean isToken = Token.hasToken(statement, "CLUSTER");
        if (isToken) {
            // The search is made on an upper-cased copy, so the keyword matches in any case.
            int index = statement.toUpperCase().indexOf("CLUSTER");
            String partitionDef = statement.substring(index);
            String partNamesVals = Token.getValBetweenBrackets(partitionDef).trim();
            if (!partNamesVals.equalsIgnoreCase("")) {
                TableProxyDB2v80 tableProxy = (TableProxyDB2v80) indexProxy.getTableProxy();
                Index ind = indexProxy.getIndex();
                Iterator iter = ind.getElementsCollection().iterator();
                while (iter.hasNext()) {
                    Column col = (Column) iter.next();
                    String order = ind.getColumnSortOrder(col);
                    // The partitioning key is filled with alternating entries: each column's
                    // object ID, then its sort order, in index column order.
                    tableProxy.setPartitioningKey(col.getObjectID());
                    tableProxy.setPartitioningKey(order);
                }

                StringTokenizer strTok = new StringTokenizer(partNamesVals, ",");
                int partN = 0;
                while (strTok.hasMoreElements()) {
                    String singlePart = strTok.nextToken().trim();

                    // Each partition gets its own stamped template. Its USING, FREEPAGE/PCTFREE,
                    // GBPCACHE and bracketed constants come from its own item text only.
                    TablePartitionDB2v80 tPart = (TablePartitionDB2v80) stoDesign.getTablePartitionSet().createTablePartition();
                    design.getRelationalDesign().stampModelObjectDDL(tPart);
                    partN++;
                    tPart.setPartNumber(partN);

                    StorageTemplateDB2 defaultTemplate = stoDesign.getStorageTemplateSet().createStorageTemplate();
                    design.getRelationalDesign().stampModelObjectDDL(defaultTemplate);
                    tPart.setStorageTemplate(defaultTemplate);

                    tPart.setTable((TableProxyDB2) indexProxy.getTableProxy());
                    initUsingBlockPart(singlePart, tPart);
                    initFreeBlockPart(singlePart, tPart);
                    initGbpcacheBlockPart(singlePart, tPart);
                    initConstantsBlockPart(singlePart, tPart);
                    StorageTemplateDB2 temp = stoDesign.getStorageTemplateSet().removeIfExistEqual(tPart.getStorageTemplate());
                    if (temp != tPart.getStorageTemplate())
                        tPart.setStorageTemplate(temp);
                }
            }
        }
    }
    
    /**
     * Copies the index columns into the partitioning key whenever PARTITION appears, even when no
     * partition list follows. Partitions come from the first bracket group after "PARTITION BY".
     */
    private void initPartition(IndexProxyDB2v80 indexProxy) {
        boolean isToken = Token.hasToken(statement, "PARTITION");
        if (isToken) {
            TableProxyDB2v80 tableProxy = (TableProxyDB2v80) indexProxy.getTableProxy();
            Index ind = indexProxy.getIndex();
            Iterator iter = ind.getElementsCollection().iterator();
            while (iter.hasNext()) {
                Column col = (Column) iter.next();
                String order = ind.getColumnSortOrder(col);
                tableProxy.setPartitioningKey(col.getObjectID());
                tableProxy.setPartitioningKey(order);
            }

            String str = statement.toUpperCase();
            // The search uses an upper-cased copy so the keyword matches in any case, and the
            // position is then used to cut the original statement.
            int startIndex = str.indexOf("PARTITION BY");
            String partitionDef = statement.substring(startIndex);
            String partNamesVals = Token.getValBetweenBrackets(partitionDef).trim();
            if (!partNamesVals.equalsIgnoreCase("")) {
                StringTokenizer strTok = new StringTokenizer(partNamesVals, ",");

                int partN = 0;
                while (strTok.hasMoreElements()) {
                    String singlePart = strTok.nextToken().trim();

                    TablePartitionDB2v80 tPart = (TablePartitionDB2v80) stoDesign.getTablePartitionSet().createTablePartition();
                    design.getRelationalDesign().stampModelObjectDDL(tPart);
                    partN++;
                    tPart.setPartNumber(partN);

                    StorageTemplateDB2 defaultTemplate = stoDesign.getStorageTemplateSet().createStorageTemplate();
                    design.getRelationalDesign().stampModelObjectDDL(defaultTemplate);
                    tPart.setStorageTemplate(defaultTemplate);

                    tPart.setTable((TableProxyDB2) indexProxy.getTableProxy());
                    initUsingBlockPart(singlePart, tPart);
                    initFreeBlockPart(singlePart, tPart);
                    initGbpcacheBlockPart(singlePart, tPart);
                    initConstantsBlockPart(singlePart, tPart);
                    StorageTemplateDB2 temp = stoDesign.getStorageTemplateSet().removeIfExistEqual(tPart.getStorageTemplate());
                    if (temp != tPart.getStorageTemplate())
                        tPart.setStorageTemplate(temp);
                }
            }
        }
    }
    
    private void initUsingBlockPart(String singlePartStr, TablePartitionDB2v80 tPart) {
        // Unlike the index-level parser, a partition's VCAT is created when it does not exist yet.
        String value = Token.getTokenAfter(singlePartStr, "USING").trim();
        if (value.equalsIgnoreCase("VCAT")) {
            String vCatName = Token.getTokenAfter(singlePartStr, "VCAT").trim();
            VCatDB2 vCat = stoDesign.getVCatSet().getOrCreateVCat(vCatName);
            tPart.getStorageTemplate().setVCat(vCat);
        } else if (value.equalsIgnoreCase("STOGROUP")) {
            String sgName = Token.getTokenAfter(singlePartStr, "STOGROUP").trim();

            StorageGroupSetDB2 set = stoDesign.getStorageGroupSet();
            tPart.getStorageTemplate().setStorageGroup(set.getOrCreateStorageGroup(sgName));
            try {

                // As at index level, a bad PRIQTY stops SECQTY from being read, and only a warning
                // is logged. ERASE is still read afterwards.
                String priqty = Token.getTokenAfter(singlePartStr, "PRIQTY").trim();
                if (!priqty.equals("")) {
                    int priqtyN = Integer.parseInt(priqty);
                    tPart.getStorageTemplate().setSgPriqty(priqtyN);
                }

                String secqty = Token.getTokenAfter(singlePartStr, "SECQTY").trim();
                if (!secqty.equals("")) {
                    int secqtyN = Integer.parseInt(secqty);
                    tPart.getStorageTemplate().setSgSeqty(secqtyN);
                }

            } catch (NumberFormatException e) {
                StringBuffer errMessage = new StringBuffer("wrong format in SHCreateTablespace.initUsingBlockPart : ");
                errMessage.append(e.getMessage());
                LOGGER.error(errMessage.toString(), e);
                importLog.addWarning("Wrong using block part format in statement " + statement);
            }

            String erase = Token.getTokenAfter(singlePartStr, "ERASE").trim();
            if (erase.equalsIgnoreCase("YES"))
                tPart.getStorageTemplate().setSgErase(true);
        }
    }
    
    /**
     * No PCTFREE default is applied for partitions; an absent value leaves the template as
     * created.
     */
    private void initFreeBlockPart(String singlePartStr, TablePartitionDB2v80 tPart) {
        try {
            String freePage = Token.getTokenAfter(singlePartStr, "FREEPAGE").trim();
            if (!freePage.equals("")) {
                int freePageInt = Integer.parseInt(freePage);
                tPart.getStorageTemplate().setFreePage(freePageInt);
            }

            String pctFree = Token.getTokenAfter(singlePartStr, "PCTFREE").trim();
            if (!pctFree.equals("")) {
                int pctFreeInt = Integer.parseInt(pctFree);
                tPart.getStorageTemplate().setPctFree(pctFreeInt);
            }
        } catch (NumberFormatException e) {
            StringBuffer errMessage = new StringBuffer("wrong format in SHCreateTablespace.initFreeBlockPart : ");
            errMessage.append(e.getMessage());
            LOGGER.error(errMessage.toString(), e);
            importLog.addWarning("Wrong using free block format in statement " + statement );
        }
    }
    
    private void initGbpcacheBlockPart(String singlePartStr, TablePartitionDB2v80 tPart) {
        // An absent GBPCACHE gives an empty value and changes nothing. Unrecognised values are
        // ignored.
        String gbCache = Token.getTokenAfter(singlePartStr, "GBPCACHE").trim().toUpperCase();
        if (!gbCache.equals("")) {
            String[] array = StorageTemplateDB2.getGBCacheValues();
            for (int i = 0; i < array.length; i++) {
                if (gbCache.equalsIgnoreCase(array[i]))
                    tPart.getStorageTemplate().setGbCache(array[i]);
            }
        }
    }
    
    private void initConstantsBlockPart(String singlePartStr, TablePartitionDB2v80 tPart) {
        // The first bracket group of the item is stored as the partition constants, for example
        // "100" from "PART 1 VALUES (100)".
        String partConstants = Token.getValBetweenBrackets(singlePartStr).trim();
        if (!partConstants.equals("")) {
            tPart.setPartConstants(partConstants);
        }
    }

    /**
     * Column names in the same order as the parsed list. constructIndex receives these alongside
     * the full ColNameSortOrder array.
     */
    private Object[] makeNames(List colAndSort){
        List names = new ArrayList();
        for (Iterator iter= colAndSort.iterator(); iter.hasNext();) {
            ColNameSortOrder colSO = (ColNameSortOrder) iter.next();
            names.add(colSO.cname);
        }
        return names.toArray();
    }
}

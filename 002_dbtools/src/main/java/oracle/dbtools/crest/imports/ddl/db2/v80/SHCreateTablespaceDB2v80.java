/*
 * Imports a DB2 CREATE TABLESPACE statement into the storage design of the currently selected
 * RDBMS site. handle accepts only the three CREATE TABLESPACE forms and passes any other statement
 * on to the next handler. parseTablespace then builds the tablespace, its storage template and,
 * with NUMPARTS, one partition per comma-separated piece of the bracketed text. The private init
 * methods share the statement, statementUC, tableSpace and stoDesign fields, so parseTablespace
 * must set those before any of them runs. Each finished template is handed to the template set's
 * removeIfExistEqual, and the template it returns becomes the one attached.
 */
package oracle.dbtools.crest.imports.ddl.db2.v80;

import java.util.Iterator;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableSpacePartitionDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableSpacePartitionSetDB2v80;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Statement handler for CREATE TABLESPACE; every parseTablespace call overwrites its fields, so an
 * instance works on one statement at a time.
 */
public class SHCreateTablespaceDB2v80 extends DDLStatementHandler {

    private static final Logger LOGGER = new Logger(SHCreateTablespaceDB2v80.class);

    /**
     * Tablespace under construction; the init methods write into it or into its storage template.
     */
    private TableSpaceDB2 tableSpace;
    private RDBMSSite site;
    /**
     * DB2 storage design of the selected site; its sets supply the databases, buffer pools, VCATs,
     * storage groups and templates used for lookups.
     */
    private AbstractStorageDesignDB2 stoDesign;
    /**
     * Looked for in initDSSize to give a LARGE tablespace a default data set size.
     */
    private static final String LARGE = "LARGE";
    /**
     * Upper-cased copy of the statement, used only for the plain indexOf keyword checks in
     * initDSSize.
     */
    private String statementUC;


    public SHCreateTablespaceDB2v80(Design design) {
        super(design);
    }

    /**
     * Only a statement that, after clearCR, starts with one of the three CREATE forms is parsed
     * here; anything else is delegated.
     */
    public void handle(String statement) {
        String clearedStatement = clearCR(statement);
        // The else below pairs with this if, not with the try; the whole try/catch is the
        // then-branch.
        if (Token.startsWithString(clearedStatement, "create tablespace") ||
                Token.startsWithString(clearedStatement, "create large tablespace") ||
                Token.startsWithString(clearedStatement, "create lob tablespace"))
            try {
                parseTablespace(clearedStatement);
                // Counted whenever parseTablespace returns normally, which includes the case where
                // the site has no storage design and nothing is built.
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                // Any exception, including a ClassCastException from the casts in parseTablespace,
                // fails the whole statement; the raw statement, not the cleared one, goes through
                // FormatCR into the failure list.
                importLog.addFailedStatement(FormatCR(statement, "\n"));
            } else {
            // The untouched original statement is passed on, not the cleared text.
            nextHandler(statement);
        }

    }


    /**
     * Does nothing when the selected site has no storage design. A storage design that is not an
     * AbstractStorageDesignDB2 throws ClassCastException here, which handle records as a failed
     * statement.
     */
    public void parseTablespace(String statement) {
        // Stores the text in the inherited statement field, which every init method reads instead
        // of taking a parameter.
        this.statement = statement;
        statementUC = statement.toUpperCase();
        site = design.getSelectedRDBMSSite();
        stoDesign = (AbstractStorageDesignDB2) design.getStorageDesign(site);

        if (stoDesign != null) {
            // initLob may set the type to LOB; if NUMPARTS later yields a positive count, that
            // type is overwritten with PARTITIONED.
            tableSpace = stoDesign.getTableSpaceSet().createTableSpace();
            initName();
            initLob();
            initNameDatabase();
            
            design.getRelationalDesign().stampModelObjectDDL(tableSpace);
            
            // The template must be attached before initUsingBlock, initFreeBlock, initDefine and
            // the other setters, because they write through tableSpace.getStorageTemplate().
            StorageTemplateDB2 tsSTemplate = stoDesign.getStorageTemplateSet().createStorageTemplate();
            design.getRelationalDesign().stampModelObjectDDL(tsSTemplate);
            tableSpace.setStorageTemplate(tsSTemplate);

            // Also stores the part count on the tablespace. The result is false only when NUMPARTS
            // is missing or parses to zero or less; an empty or non-numeric value leaves it true.
            boolean isPartitioned = initNumParts();
            if (isPartitioned) {
                tableSpace.setType("PARTITIONED");
                String partitionText = Token.getValBetweenBrackets(this.statement);
                // Requires a v80 partition set; any other kind throws ClassCastException, which
                // fails the statement.
                TableSpacePartitionSetDB2v80 tsPartitionsSet = (TableSpacePartitionSetDB2v80) tableSpace.getPartitionSet();

                // Each comma-separated piece becomes one partition, whatever count NUMPARTS gave.
                // Example: "PART 1 USING STOGROUP SG1, PART 2 COMPRESS YES" yields two trimmed
                // pieces and so two partitions.
                StringTokenizer tokenizer = new StringTokenizer(partitionText, ",");
                while (tokenizer.hasMoreElements()) {
                    String partText = tokenizer.nextToken().trim();
                    // Every partition gets its own fresh template and is linked back to the
                    // tablespace before the per-partition setters write into that template.
                    TableSpacePartitionDB2v80 tsPartition = (TableSpacePartitionDB2v80) tsPartitionsSet.createPartition();
                    design.getRelationalDesign().stampModelObjectDDL(tsPartition);
                    initPartPosition(partText, tsPartition);

                    StorageTemplateDB2 part_sTemplate = stoDesign.getStorageTemplateSet().createStorageTemplate();
                    design.getRelationalDesign().stampModelObjectDDL(part_sTemplate);
                    tsPartition.setStorageTemplate(part_sTemplate);
                    tsPartition.setTableSpace(tableSpace);

                    // The part methods search only this partition's text, so one partition's
                    // clauses do not reach another; their warnings still quote the whole
                    // statement.
                    initUsingBlockPart(partText, tsPartition);
                    initFreeBlockPart(partText, tsPartition);
                    initGbpcacheBlockPart(partText, tsPartition);
                    initTrackmodeBlockPart(partText, tsPartition);
                    initCompressPart(partText, tsPartition);
                    
                    // Runs after all partition setters, so the comparison sees the template's
                    // final values; when an equal one already exists, the returned template
                    // replaces the fresh one.
                    StorageTemplateDB2 templ = stoDesign.getStorageTemplateSet().removeIfExistEqual(tsPartition.getStorageTemplate());
                    if (templ != tsPartition.getStorageTemplate()) {
                        tsPartition.setStorageTemplate(templ);
                    }

                }
            }

            // Tablespace-level methods receive the whole statement, partition list included, and
            // fill tableSpace and its template.
            initUsingBlock();
            initFreeBlock();
            initGbpcacheBlock();
            initTrackmodeBlock();
            initLog();
            initDefine();
            initDSSize();
            initMemberCluster(isPartitioned);
            initSegsize();
            initBufferpool();
            initLocksize();
            initLockmax();
            initClose();
            initCompress();
            initCCsid();
            initLockpart();
            initMaxrows();

            // Same template check as for partitions, placed after every tablespace setter so the
            // template is complete when compared.
            StorageTemplateDB2 templ = stoDesign.getStorageTemplateSet().removeIfExistEqual(tableSpace.getStorageTemplate());
            if (templ != tableSpace.getStorageTemplate())
                tableSpace.setStorageTemplate(templ);            
        }
    }

    /**
     * Reads the name after the TABLESPACE keyword, with '"' given as both delimiters, so the LARGE
     * and LOB prefixes, which come before TABLESPACE, do not affect it.
     */
    private void initName() {
        String tableSpaceName = Token.getNameAfterToken(statement, "TABLESPACE", '"', '"').trim();
        tableSpace.setName(tableSpaceName);
    }

    /**
     * Three cases: no IN keyword links DSNDB04 by name; IN with a name links the database whose
     * name matches ignoring case, or none; IN with an empty name falls back to a system database.
     */
    private void initNameDatabase() {

        if (Token.hasToken(statement, "IN")) {
            String name = Token.getNameAfterToken(statement, "IN", '"', '"').trim();

            if (!name.equals("")) {
                // No match leaves the tablespace without a database; no database is created here.
                for (Iterator i = stoDesign.getDataBaseSet().iterator(); i.hasNext(); ) {
                    DataBaseDB2 db = (DataBaseDB2) i.next();
                    if (db.getName().equalsIgnoreCase(name)) {
                        tableSpace.setDataBase(db);
                        break;
                    }
                }
            } else {

                // db keeps the last database visited, which is the first one flagged as system, or
                // the final entry when none is; it stays null only for an empty set.
                DataBaseDB2 db = null;
                if (stoDesign != null) {
                    for (Iterator i = stoDesign.getDataBaseSet().iterator(); i.hasNext(); ) {
                        db = (DataBaseDB2) i.next();
                        if (db.isSystemDatabase())
                            break;
                    }

                    if (db != null)
                        tableSpace.setDataBase(db);
                }
            }

        } else {
            // Default database when the statement has no IN clause.
            DataBaseDB2 db = (DataBaseDB2) stoDesign.getDataBaseSet().getByName("DSNDB04");
            tableSpace.setDataBase(db);
        }
    }

    /**
     * Only LOG NO changes the model, setting LOB logging off; any other value or none leaves the
     * existing setting.
     */
    private void initLog() {
        String logTxt = Token.getTokenAfter(statement, "LOG").trim();
        if (logTxt.equalsIgnoreCase("NO")) {
            tableSpace.setLobLogging(false);
        }
    }

    /**
     * Only DEFINE YES sets the flag on the template; other values leave it as created.
     */
    private void initDefine() {
        String defineTxt = Token.getTokenAfter(statement, "DEFINE").trim();
        if (defineTxt.equalsIgnoreCase("YES")) {
            tableSpace.getStorageTemplate().setDefine(true);
        }
    }

    /**
     * Joins the value after DSSIZE with a unit token taken before the next keyword: NUMPARTS when
     * partitioned, else the first found of SEGSIZE, MEMBER, BUFFERPOOL or LOCKSIZE, checked in
     * that order, and LOCKMAX otherwise.
     */
    private void initDSSize() {
        String dsSizeValue = Token.getTokenAfter(statement, "DSSIZE");
        String dsSizeUnits;
        // Calls initNumParts again, which re-reads NUMPARTS and stores the same count on the
        // tablespace a second time.
        if (initNumParts()) {
            dsSizeUnits = Token.getTokenBefore(statement, "NUMPARTS");
        } else {
            // The keywords are searched with indexOf on the upper-cased statement, so a match can
            // also fall inside a longer word or a quoted name.
            if (statementUC.indexOf("SEGSIZE") > -1)
                dsSizeUnits = Token.getTokenBefore(statement, "SEGSIZE");
            else if (statementUC.indexOf("MEMBER") > -1)
                dsSizeUnits = Token.getTokenBefore(statement, "MEMBER");
            else if (statementUC.indexOf("BUFFERPOOL") > -1)
                dsSizeUnits = Token.getTokenBefore(statement, "BUFFERPOOL");
            else if (statementUC.indexOf("LOCKSIZE") > -1)
                dsSizeUnits = Token.getTokenBefore(statement, "LOCKSIZE");
            else
                dsSizeUnits = Token.getTokenBefore(statement, "LOCKMAX");

        }
        // Example: a value of "4" and a unit token of "G" give the stored size "4 G".
        String dsSize = dsSizeValue + " " + dsSizeUnits;

        // Without a DSSIZE value, a statement containing LARGE gets "4 G"; an index above zero is
        // enough because every accepted statement starts with CREATE.
        if (!dsSizeValue.trim().equals(""))
            tableSpace.setDsSize(dsSize);
        else if (statementUC.indexOf(LARGE) > 0) {
            tableSpace.setDsSize("4 G");
        }
    }

    /**
     * Marks the tablespace clustered, using the first entry of YES_NO_STATES, only for MEMBER
     * followed by CLUSTER.
     */
    private void initMemberCluster(boolean isPartitioned) {

        if (Token.hasToken(statement, "MEMBER")) {
            String memberCluster = Token.getTokenAfter(statement, "MEMBER");
            if (memberCluster.equalsIgnoreCase("CLUSTER")) {
                tableSpace.setClustered(tableSpace.YES_NO_STATES[0]);
            }

        }
    }

    /**
     * Returns whether the tablespace counts as partitioned and stores the parsed count as a side
     * effect.
     */
    private boolean initNumParts() {

        boolean hasNumParts = Token.hasToken(statement, "NUMPARTS");
        if (hasNumParts) {
            try {
                String numParts = Token.getTokenAfter(statement, "NUMPARTS").trim();

                if (!numParts.equals("")) {
                    int numberOfParts = Integer.parseInt(numParts);
                    tableSpace.setNumParts(numberOfParts);
                    // setNumParts has already run even when the count is zero or negative; only
                    // the returned flag turns false.
                    hasNumParts = numberOfParts > 0;
                }
            }

            catch (NumberFormatException e) {
                // A bad count is only logged, with no import warning, and hasNumParts keeps the
                // true value from hasToken.
                StringBuffer message = new StringBuffer("wrong format in SHCreateTablespace.initNumParts: ");
                message.append(e.getMessage());
                LOGGER.error(message.toString(), e);
            }
        }
        return hasNumParts;

    }

    /**
     * SEGSIZE is stored as raw text, without numeric parsing.
     */
    private void initSegsize() {
        String segSize = Token.getTokenAfter(statement, "SEGSIZE").trim();
        if (!segSize.equals("")) {
            tableSpace.setSegSize(segSize);
        }
    }

    /**
     * Links an existing buffer pool matched by name ignoring case; an unknown name leaves the pool
     * unset and creates nothing.
     */
    private void initBufferpool() {
        String bufferpool = Token.getTokenAfter(statement, "BUFFERPOOL").trim();

        if (!bufferpool.equals("")) {
            for (Iterator i = stoDesign.getBufferPoolSet().iterator(); i.hasNext(); ) {
                BufferPoolDB2 bp = (BufferPoolDB2) i.next();
                if (bp.getName().equalsIgnoreCase(bufferpool)) {
                    tableSpace.setBufferPool(bp);
                    break;
                }
            }
        }
    }

    /**
     * Stores the allowed value's own spelling, so a locksize written in any letter case maps to
     * the list entry; values not in the list are ignored.
     */
    private void initLocksize() {
        String locksize = Token.getTokenAfter(statement, "LOCKSIZE").trim();
        if (!locksize.equals("")) {
            String[] lockSizeValues = tableSpace.getLockSizeValues();
            for (int i = 0; i < lockSizeValues.length; i++) {
                if (lockSizeValues[i].equalsIgnoreCase(locksize)) {
                    tableSpace.setLockSize(lockSizeValues[i]);
                    break;
                }
            }
        }
    }
   
    /**
     * LOCKMAX SYSTEM is stored as -1; any other value must parse as an int, otherwise a warning is
     * added and nothing is set.
     */
    private void initLockmax() {
    	try {
	        String lockmax = Token.getTokenAfter(statement, "LOCKMAX").trim();
	        if (!"".equalsIgnoreCase(lockmax)) {
	        	if ("SYSTEM".equalsIgnoreCase(lockmax)) {
	        		tableSpace.setLockMax(-1);
	        	} else {
	        		int txt = Integer.parseInt(lockmax);
	        		tableSpace.setLockMax(txt);
	        	}
	        }
    	} catch (NumberFormatException e) {
            StringBuffer message = new StringBuffer("wrong format in SHCreateTablespace.initLockmax: ");
            message.append(e.getMessage());
            LOGGER.error(message.toString(), e);
            importLog.addWarning("Wrong LOCKMAX format in statement " + statement);
    	}
    }

    /**
     * Only CLOSE NO changes the model.
     */
    private void initClose() {
        String closeTxt = Token.getTokenAfter(statement, "CLOSE").trim();
        if (closeTxt.equalsIgnoreCase("NO")) {
            tableSpace.setClose(false);
        }
    }

    /**
     * Only COMPRESS YES changes the model.
     */
    private void initCompress() {
        String compress = Token.getTokenAfter(statement, "COMPRESS").trim();
        if (compress.equalsIgnoreCase("YES")) {
            tableSpace.setCompress(true);
        }
    }

    /**
     * Per-partition COMPRESS, read from this partition's text only.
     */
    private void initCompressPart(String partText, TableSpacePartitionDB2v80 tsPartition) {
        String compress = Token.getTokenAfter(partText, "COMPRESS").trim();
        if (compress.equalsIgnoreCase("YES")) {
            tsPartition.setCompress(true);
        }
    }

    /**
     * Unlike the other list lookups, CCSID is compared case-sensitively with equals; a value not
     * in the list is ignored.
     */
    private void initCCsid() {
        String ccsid = Token.getTokenAfter(statement, "CCSID").trim();
        if (!ccsid.equals("")) {
            String[] ccsidValues = tableSpace.getCCSIDValues();
            for (int i = 0; i < ccsidValues.length; i++) {
                if (ccsidValues[i].equals(ccsid)) {
                    tableSpace.setCcsid(ccsidValues[i]);
                    break;
                }
            }

        }
    }

    /**
     * Only LOCKPART YES changes the model.
     */
    private void initLockpart() {
        String lockpart = Token.getTokenAfter(statement, "LOCKPART").trim();
        if (lockpart.equalsIgnoreCase("YES")) {
            tableSpace.setLockPart(true);
        }
    }

    /**
     * MAXROWS must parse as an int; a bad value adds a warning and leaves the model unchanged.
     */
    private void initMaxrows() {
        try {
            String maxrows = Token.getTokenAfter(statement, "MAXROWS").trim();
            if (!maxrows.equals("")) {
                int txt = Integer.parseInt(maxrows);
                tableSpace.setMaxRows(txt);
            }
        } catch (NumberFormatException e) {
            StringBuffer message = new StringBuffer("wrong format in SHCreateTablespace.initMaxrows: ");
            message.append(e.getMessage());
            LOGGER.error(message.toString(), e);
            importLog.addWarning("Wrong MAXROWS format in statement " + statement);
        }

    }

    /**
     * USING VCAT links an existing VCAT matched by name, and an unknown name leaves it unset.
     * USING STOGROUP gets or creates the storage group, then reads PRIQTY, SECQTY and ERASE.
     */
    private void initUsingBlock() {
        String usingTxt = Token.getTokenAfter(statement, "USING").trim();
        if (usingTxt.equalsIgnoreCase("VCAT")) {
            String vcatText = Token.getTokenAfter(statement, "VCAT").trim();
            for (Iterator i = stoDesign.getVCatSet().iterator(); i.hasNext(); ) {
                VCatDB2 cat = (VCatDB2) i.next();
                if (cat.getName().equalsIgnoreCase(vcatText)) {
                    tableSpace.getStorageTemplate().setVCat(cat);
                    break;
                }
            }
        } else if (usingTxt.equalsIgnoreCase("STOGROUP")) {
            String storageGroupText = Token.getTokenAfter(statement, "STOGROUP").trim();
            StorageGroupSetDB2 storageGroupSet = stoDesign.getStorageGroupSet();

            tableSpace.getStorageTemplate().setStorageGroup(storageGroupSet.getOrCreateStorageGroup(storageGroupText));

            // PRIQTY and SECQTY sit in separate try blocks, so a bad PRIQTY still lets SECQTY and
            // ERASE be read.
            try {
                String priqty = Token.getTokenAfter(statement, "PRIQTY").trim();
                if (!priqty.equals("")) {
                    int txt = Integer.parseInt(priqty);
                    tableSpace.getStorageTemplate().setSgPriqty(txt);
                }
            } catch (NumberFormatException e) {
                StringBuffer message = new StringBuffer("wrong format in SHCreateTablespace.initUsingBlock: ");
                message.append(e.getMessage());
                LOGGER.error(message.toString(), e);
                importLog.addWarning("Wrong PRIQTY format in statement " + statement);
            }


            try {
                String secqty = Token.getTokenAfter(statement, "SECQTY").trim();
                if (!secqty.equals("")) {
                    int txt = Integer.parseInt(secqty);
                    tableSpace.getStorageTemplate().setSgSeqty(txt);
                }
            } catch (NumberFormatException e) {
                StringBuffer message = new StringBuffer("wrong format in SHCreateTablespace.initUsingBlock: ");
                message.append(e.getMessage());
                LOGGER.error(message.toString(), e);
                importLog.addWarning("Wrong SECQTY format in statement " + statement);
            }

            // Only ERASE YES sets the flag, and only in the STOGROUP branch.
            String erase = Token.getTokenAfter(statement, "ERASE").trim();
            if (erase.equalsIgnoreCase("YES")) {
                tableSpace.getStorageTemplate().setSgErase(true);
            }
        }
    }


    /**
     * Sets the partition number from the token after PART; a non-numeric value adds a warning and
     * leaves the number unset.
     */
    private void initPartPosition(String partText, TableSpacePartitionDB2v80 tsPartition) {
        String partition_number;
        try {
            partition_number = Token.getTokenAfter(partText, "PART").trim();
            if (!partition_number.equals(""))
                tsPartition.setPartNumber(Integer.parseInt(partition_number));
        } catch (NumberFormatException e) {
            StringBuffer message = new StringBuffer("wrong format in SHCreateTablespace.initPartPosition: ");
            message.append(e.getMessage());
            LOGGER.error(message.toString(), e);
            importLog.addWarning("Wrong PART format in statement " + statement);
        }
    }

    /**
     * Partition version of initUsingBlock, reading only this partition's text.
     */
    private void initUsingBlockPart(String partText, TableSpacePartitionDB2v80 tsPartition) {
        String usingTxt = Token.getTokenAfter(partText, "USING").trim();
        if (usingTxt.equalsIgnoreCase("VCAT")) {
            String vcatText = Token.getTokenAfter(partText, "VCAT").trim();
            // Unlike the tablespace level, a partition's VCAT is got or created, so an unknown
            // name adds a VCAT to the design.
            VCatDB2 vcat = stoDesign.getVCatSet().getOrCreateVCat(vcatText);
            tsPartition.getStorageTemplate().setVCat(vcat);
        } else if (usingTxt.equalsIgnoreCase("STOGROUP")) {
            String storageGroupText = Token.getTokenAfter(partText, "STOGROUP").trim();
            StorageGroupSetDB2 storageGroupSet = stoDesign.getStorageGroupSet();
            tsPartition.getStorageTemplate().setStorageGroup(storageGroupSet.getOrCreateStorageGroup(storageGroupText));

            try {
                String priqty = Token.getTokenAfter(partText, "PRIQTY").trim();
                if (!priqty.equals("")) {
                    int txt = Integer.parseInt(priqty);
                    tsPartition.getStorageTemplate().setSgPriqty(txt);
                }
            } catch (NumberFormatException e) {
                StringBuffer message = new StringBuffer("wrong format in SHCreateTablespace.initUsingBlockPart: ");
                message.append(e.getMessage());
                LOGGER.error(message.toString(), e);
                importLog.addWarning("Wrong PRIQTY format in statement " + statement);
            }

            try {
                String secqty = Token.getTokenAfter(partText, "SECQTY").trim();
                if (!secqty.equals("")) {
                    int txt = Integer.parseInt(secqty);
                    tsPartition.getStorageTemplate().setSgSeqty(txt);
                }
            } catch (NumberFormatException e) {
                StringBuffer message = new StringBuffer("wrong format in SHCreateTablespace.initUsingBlockPart: ");
                message.append(e.getMessage());
                LOGGER.error(message.toString(), e);
                importLog.addWarning("Wrong SECQTY format in statement " + statement);
            }

            String erase = Token.getTokenAfter(partText, "ERASE").trim();
            if (erase.equalsIgnoreCase("YES")) {
                tsPartition.getStorageTemplate().setSgErase(true);
            }
        }
    }


    /**
     * FREEPAGE and PCTFREE are parsed independently; a bad value for one adds a warning without
     * stopping the other.
     */
    private void initFreeBlock() {
        try {
            String freePage = Token.getTokenAfter(statement, "FREEPAGE").trim();
            if (!freePage.equals("")) {
                int txt = Integer.parseInt(freePage);
                tableSpace.getStorageTemplate().setFreePage(txt);
            }
        } catch (NumberFormatException e) {
            StringBuffer message = new StringBuffer("wrong format in SHCreateTablespace.initFreeBlock: ");
            message.append(e.getMessage());
            LOGGER.error(message.toString(), e);
            importLog.addWarning("Wrong FREEPAGE format in statement " + statement);
        }

        try {
            String pctFree = Token.getTokenAfter(statement, "PCTFREE").trim();
            if (!pctFree.equals("")) {
                int txt = Integer.parseInt(pctFree);
                tableSpace.getStorageTemplate().setPctFree(txt);
            }
        } catch (NumberFormatException e) {
            StringBuffer message = new StringBuffer("wrong format in SHCreateTablespace.initFreeBlock: ");
            message.append(e.getMessage());
            LOGGER.error(message.toString(), e);
            importLog.addWarning("Wrong PCTFREE format in statement " + statement);
        }
    }

    /**
     * Partition version of initFreeBlock, writing into the partition's own template.
     */
    private void initFreeBlockPart(String partText, TableSpacePartitionDB2v80 tsPartition) {
        try {
            String freePage = Token.getTokenAfter(partText, "FREEPAGE").trim();
            if (!freePage.equals("")) {
                int txt = Integer.parseInt(freePage);
                tsPartition.getStorageTemplate().setFreePage(txt);

            }
        } catch (NumberFormatException e) {
            StringBuffer message = new StringBuffer("wrong format in SHCreateTablespace.initFreeBlockPart: ");
            message.append(e.getMessage());
            LOGGER.error(message.toString(), e);
            importLog.addWarning("Wrong FREEPAGE format in statement " + statement);
        }

        try {
            String pctFree = Token.getTokenAfter(partText, "PCTFREE").trim();
            if (!pctFree.equals("")) {
                int txt = Integer.parseInt(pctFree);
                tsPartition.getStorageTemplate().setPctFree(txt);
            }
        } catch (NumberFormatException e) {
            StringBuffer message = new StringBuffer("wrong format in SHCreateTablespace.initFreeBlockPart: ");
            message.append(e.getMessage());
            LOGGER.error(message.toString(), e);
            importLog.addWarning("Wrong PCTFREE format in statement " + statement);
        }
    }

    /**
     * Stores the matching entry of the allowed GBPCACHE values, compared ignoring case; an
     * unlisted value is ignored.
     */
    private void initGbpcacheBlock() {
        String gbpCacheTxt = Token.getTokenAfter(statement, "GBPCACHE").trim().toUpperCase();
        if (!gbpCacheTxt.equals("")) {
            String[] gbCacheValues = StorageTemplateDB2.getGBCacheValues();

            for (int i = 0; i < gbCacheValues.length; i++) {
                if (gbpCacheTxt.equalsIgnoreCase(gbCacheValues[i])) {
                    tableSpace.getStorageTemplate().setGbCache(gbCacheValues[i]);
                    break;
                }
            }
        }
    }

    /**
     * Partition version of initGbpcacheBlock; any list entry matching ignoring case is stored on
     * the partition's template.
     */
    private void initGbpcacheBlockPart(String partText, TableSpacePartitionDB2v80 tsPartition) {
        String gbpCacheTxt = Token.getTokenAfter(partText, "GBPCACHE").trim().toUpperCase();
        if (!gbpCacheTxt.equals("")) {
            String[] gbCacheValues = StorageTemplateDB2.getGBCacheValues();

            for (int i = 0; i < gbCacheValues.length; i++) {
                if (gbpCacheTxt.equalsIgnoreCase(gbCacheValues[i])) {
                    tsPartition.getStorageTemplate().setGbCache(gbCacheValues[i]);

                }
            }
        }
    }

    /**
     * At partition level only TRACKMOD YES changes the template, setting track mode on.
     */
    private void initTrackmodeBlockPart(String partText, TableSpacePartitionDB2v80 tsPartition) {
        String trackMode = Token.getTokenAfter(partText, "TRACKMOD").trim();
        if (trackMode.equalsIgnoreCase("YES")) {
            tsPartition.getStorageTemplate().setTrackMode(true);

        }
    }


    /**
     * At tablespace level only TRACKMOD NO changes the template, setting track mode off; other
     * values leave it as created.
     */
    private void initTrackmodeBlock() {
        String trackMode = Token.getTokenAfter(statement, "TRACKMOD").trim();
        if (!trackMode.equals("")) {
            if (trackMode.equalsIgnoreCase("NO")) {
                tableSpace.getStorageTemplate().setTrackMode(false);
            }
        }
    }

    /**
     * Returns the tablespace from the latest parse that had a storage design, or null if none has
     * run.
     */
    public TableSpaceDB2 getTablespace() {
        return tableSpace;
    }

    /**
     * Sets type LOB only when LOB directly follows CREATE; CREATE LARGE TABLESPACE leaves the type
     * unchanged here.
     */
    private void initLob() {
        String createTxt = Token.getTokenAfter(statement, "CREATE").trim();
        if (createTxt.equalsIgnoreCase("LOB")) {
            tableSpace.setType("LOB");
        }
    }
}

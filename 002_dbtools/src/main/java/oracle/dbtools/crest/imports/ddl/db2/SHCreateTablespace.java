/*
 * Turns a DB2 CREATE TABLESPACE, CREATE LARGE TABLESPACE or CREATE LOB TABLESPACE statement into a
 * TableSpaceDB2 in the storage design of the selected RDBMS site, and passes any other statement
 * on to the next handler in the chain. handle filters and catches failures, and parseTablespace
 * builds the tablespace, then runs the init helpers in a fixed order. Each helper looks up one
 * keyword with Token and copies its value onto the tablespace, a partition or a storage template.
 * The helpers share the fields set at the start of parseTablespace, so they only work after it has
 * set them. Bad numbers become import warnings, while any other exception marks the whole
 * statement as failed.
 */
package oracle.dbtools.crest.imports.ddl.db2;

import java.util.Iterator;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.PartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.PartitionSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateTablespace extends DDLStatementHandler
{
  private static final String LARGE = "LARGE";
  /**
   * Tablespace being built by the current parseTablespace call; it is also what getTablespace
   * returns afterwards.
   */
  private TableSpaceDB2 tableSpace;
  private RDBMSSite site;
  /**
   * Storage design of the selected site, which owns the tablespace, template, database, buffer
   * pool, VCAT and storage group sets that the helpers search or add to.
   */
  private AbstractStorageDesignDB2 stoDesign;
  private String statementUC;
  private static final Logger LOGGER = new Logger(SHCreateTablespace.class);

  public SHCreateTablespace(Design design) {
    super(design);
  }

  /**
   * Matching is done on the statement after clearCR, but a failed statement is logged from the
   * original text via FormatCR. Any exception thrown while parsing, not only a parse error, lands
   * in the failed list instead of the imported count.
   */
  public void handle(String statement) {
    String clearStatement = clearCR(statement);
    if ((Token.startsWithString(clearStatement, "create tablespace")) || (Token.startsWithString(clearStatement, "create large tablespace")) || 
      (Token.startsWithString(clearStatement, "create lob tablespace"))) {
      try
      {
        parseTablespace(clearStatement);

        this.importLog.incrementImportedStatements();
      } catch (Exception e) {
        this.importLog.addFailedStatement(
          FormatCR(statement, "\n"));
      }
    }
    else
      nextHandler(statement);
  }

  /**
   * When the selected site has no storage design, nothing is created, yet handle still counts the
   * statement as imported because no exception is thrown.
   */
  public void parseTablespace(String statement)
  {
    this.statement = statement;
    // The upper-cased copy is only used for the keyword checks in initDSSize. Every other lookup
    // reads the original statement.
    this.statementUC = statement.toUpperCase();
    this.site = this.design.getSelectedRDBMSSite();
    this.stoDesign = ((AbstractStorageDesignDB2)this.design.getStorageDesign(this.site));
    if (this.stoDesign != null) {
      // The tablespace is created and its name, LOB type and database are set before the DDL stamp
      // and template, so the stamp sees them.
      this.tableSpace = this.stoDesign.getTableSpaceSet().createTableSpace();

      initName();
      initLob();
      initNameDatabase();

      this.design.getRelationalDesign().stampModelObjectDDL(this.tableSpace);

      StorageTemplateDB2 storageTemplate = this.stoDesign.getStorageTemplateSet().createStorageTemplate();
      this.design.getRelationalDesign().stampModelObjectDDL(storageTemplate);
      this.tableSpace.setStorageTemplate(storageTemplate);

      // initNumParts stores NUMPARTS on the tablespace as a side effect and is called again later
      // by initDSSize. For example, NUMPARTS 4 gives true and NUMPARTS 0 gives false.
      boolean partitionedType = initNumParts();

      if (partitionedType) {
        this.tableSpace.setType("PARTITIONED");
        // Each comma-separated entry of the bracketed text is handled as one partition clause. For
        // example, "PART 1 USING STOGROUP SG1, PART 2 COMPRESS YES" yields two partitions, each
        // with its own fresh template.
        String partitionList = Token.getValBetweenBrackets(this.statement);
        PartitionSetDB2 partitionSet = this.tableSpace.getPartitionSet();
        for (StringTokenizer st = new StringTokenizer(partitionList, ","); st.hasMoreElements(); ) {
          String partStatement = st.nextToken().trim();

          PartitionDB2 part = partitionSet.createPartition();
          this.design.getRelationalDesign().stampModelObjectDDL(part);

          initPartPosition(partStatement, part);

          StorageTemplateDB2 storageTemplatePart = this.stoDesign.getStorageTemplateSet().createStorageTemplate();
          this.design.getRelationalDesign().stampModelObjectDDL(storageTemplatePart);
          part.setStorageTemplate(storageTemplatePart);
          part.setTableSpace(this.tableSpace);

          initUsingBlockPart(partStatement, part);

          initFreeBlockPart(partStatement, part);
          initGbpcacheBlockPart(partStatement, part);

          initTrackmodeBlockPart(partStatement, part);

          initCompressPart(partStatement, part);

          // Runs only after every partition clause has filled the template, so the equality check
          // compares complete values. If an equal template already exists, the partition switches
          // to that shared instance.
          StorageTemplateDB2 existing = this.stoDesign.getStorageTemplateSet().removeIfExistEqual(part.getStorageTemplate());
          if (existing != part.getStorageTemplate())
            part.setStorageTemplate(existing);
        }
      }
      // The tablespace-level clauses are read from the whole statement text, not from a single
      // partition clause.
      initUsingBlock();

      initFreeBlock();

      initGbpcacheBlock();
      initTrackmodeBlock();

      initLog();
      initDefine();
      initDSSize();
      initMemberCluster(partitionedType);
      initSegsize();
      initBufferpool();
      initLocksize();
      initLockmax();
      initClose();
      initCompress();
      initCCsid();
      initLockpart();
      initMaxrows();

      // Same sharing step as for partitions, done last so that USING, FREEPAGE, GBPCACHE, TRACKMOD
      // and DEFINE have all been applied to the template first.
      StorageTemplateDB2 existing = this.stoDesign.getStorageTemplateSet().removeIfExistEqual(this.tableSpace.getStorageTemplate());
      if (existing != this.tableSpace.getStorageTemplate())
        this.tableSpace.setStorageTemplate(existing);
    }
  }

  private void initName() {
    // Takes the name that follows the TABLESPACE keyword, passing the double quote as both
    // delimiters, so a quoted name is supported.
    String name = Token.getNameAfterToken(this.statement, "TABLESPACE", '"', '"').trim();
    this.tableSpace.setName(name);
  }

  /**
   * An IN clause with a name picks the database whose name matches regardless of case, and leaves
   * the database unset when none matches. No IN clause falls back to the database named DSNDB04.
   */
  private void initNameDatabase() {
    if (Token.hasToken(this.statement, "IN"))
    {
      String nameDatabase = Token.getNameAfterToken(this.statement, "IN", '"', '"').trim();
      if (!nameDatabase.equals("")) {
        Iterator iter = this.stoDesign.getDataBaseSet().iterator();
        while (iter.hasNext()) {
          DataBaseDB2 dataBaseTmp = (DataBaseDB2)iter.next();
          if (dataBaseTmp.getName().equalsIgnoreCase(nameDatabase)) {
            this.tableSpace.setDataBase(dataBaseTmp);
            break;
          }
        }

      }
      else
      {
        // takes the system database, or the last one when there is none
        DataBaseDB2 dataBase = null;
        // After the loop, dataBase is the first system database found, or the last one iterated
        // when none is a system database, or null for an empty set.
        if (this.stoDesign != null) {
          Iterator iter = this.stoDesign.getDataBaseSet().iterator();
          while (iter.hasNext()) {
            dataBase = (DataBaseDB2)iter.next();
            if (dataBase.isSystemDatabase()) {
              break;
            }
          }
        }

        if (dataBase != null)
          this.tableSpace.setDataBase(dataBase);
      }
    }
    else {
      DataBaseDB2 dataBase = (DataBaseDB2)this.stoDesign.getDataBaseSet().getByName("DSNDB04");
      this.tableSpace.setDataBase(dataBase);
    }
  }

  private void initLog() {
    // Only LOG NO changes anything (LOB logging becomes false), so any other value or a missing
    // clause keeps the tablespace default.
    String log = Token.getTokenAfter(this.statement, "LOG").trim();
    if (log.equalsIgnoreCase("NO"))
      this.tableSpace.setLobLogging(false);
  }

  private void initDefine()
  {
    String defVal = Token.getTokenAfter(this.statement, "DEFINE").trim();
    if (defVal.equalsIgnoreCase("YES"))
      this.tableSpace.getStorageTemplate().setDefine(true);
  }

  /**
   * The size unit is taken as the token just before the first keyword found after DSSIZE, tried in
   * the order NUMPARTS, SEGSIZE, MEMBER, BUFFERPOOL, LOCKSIZE and then LOCKMAX. For example,
   * "DSSIZE 4 G NUMPARTS 3" gives "4" and "G", stored as "4 G".
   */
  private void initDSSize()
  {
    String dsSize = Token.getTokenAfter(this.statement, "DSSIZE");

    String firstVal = "";
    if (initNumParts()) {
      firstVal = Token.getTokenBefore(this.statement, "NUMPARTS");
    }
    else if (this.statementUC.indexOf("SEGSIZE") > -1)
      firstVal = Token.getTokenBefore(this.statement, "SEGSIZE");
    else if (this.statementUC.indexOf("MEMBER") > -1)
      firstVal = Token.getTokenBefore(this.statement, "MEMBER");
    else if (this.statementUC.indexOf("BUFFERPOOL") > -1)
      firstVal = Token.getTokenBefore(this.statement, "BUFFERPOOL");
    else if (this.statementUC.indexOf("LOCKSIZE") > -1) {
      firstVal = Token.getTokenBefore(this.statement, "LOCKSIZE");
    }
    else {
      firstVal = Token.getTokenBefore(this.statement, "LOCKMAX");
    }
    // With no DSSIZE value, any occurrence of LARGE past the first character of the upper-cased
    // text, such as in CREATE LARGE TABLESPACE, sets the size to "4 G".
    if (!dsSize.trim().equals(""))
      this.tableSpace.setDsSize(dsSize + " " + firstVal);
    else if (this.statementUC.indexOf("LARGE") > 0)
      this.tableSpace.setDsSize("4 G");
  }

  private void initMemberCluster(boolean partitionedType)
  {
    // MEMBER CLUSTER sets the first YES_NO_STATES entry as the clustered state; any other word
    // after MEMBER leaves it unchanged.
    String memberval = Token.hasToken(this.statement, "MEMBER") ? Token.getTokenAfter(this.statement, "MEMBER") : null;
    if ((memberval != null) && 
      (memberval.equalsIgnoreCase("CLUSTER")))
      this.tableSpace.setClustered(TableSpaceDB2.YES_NO_STATES[0]);
  }

  /**
   * Returns true when NUMPARTS is present, unless its value parses to zero or less. An empty value
   * or one that fails to parse still returns true, and the failed parse also logs a warning.
   */
  private boolean initNumParts()
  {
    boolean val = false;
    val = Token.hasToken(this.statement, "NUMPARTS");
    if (val)
      try
      {
        String numParts = Token.getTokenAfter(this.statement, "NUMPARTS").trim();
        if (!numParts.equals("")) {
          int numPartsInt = Integer.parseInt(numParts);
          this.tableSpace.setNumParts(numPartsInt);
          val = numPartsInt > 0;
        }
      } catch (NumberFormatException e) {
        StringBuffer sb = new StringBuffer("wrong format in SHCreateTablespace.initNumParts: ");
        sb.append(e.getMessage());
        LOGGER.error(sb.toString(), e);
        this.importLog.addWarning("Wrong Numparts format in statement " + 
          this.statement);
      }
    return val;
  }

  private void initSegsize() {
    // SEGSIZE is stored as the raw text, without checking that it is a number.
    String segSize = Token.getTokenAfter(this.statement, "SEGSIZE").trim();
    if (!segSize.equals(""))
      this.tableSpace.setSegSize(segSize);
  }

  private void initBufferpool()
  {
    // The buffer pool must already exist in the storage design, matched by name regardless of
    // case. An unknown name leaves the buffer pool unset, and none is created.
    String bufferPool = Token.getTokenAfter(this.statement, "BUFFERPOOL").trim();
    if (!bufferPool.equals("")) {
      Iterator iter = this.stoDesign.getBufferPoolSet().iterator();
      while (iter.hasNext()) {
        BufferPoolDB2 bufferPoolTmp = (BufferPoolDB2)iter.next();
        if (bufferPoolTmp.getName().equalsIgnoreCase(bufferPool)) {
          this.tableSpace.setBufferPool(bufferPoolTmp);
          break;
        }
      }
    }
  }

  private void initLocksize() {
    String lockSize = Token.getTokenAfter(this.statement, "LOCKSIZE").trim();
    if (!lockSize.equals("")) {
      // Only a value in the model's lock size list is accepted, and the list's own spelling is
      // stored. Unknown values are ignored.
      String[] lockSizeValues = TableSpaceDB2.getLockSizeValues();
      for (int i = 0; i < lockSizeValues.length; i++)
        if (lockSizeValues[i].equalsIgnoreCase(lockSize)) {
          this.tableSpace.setLockSize(lockSizeValues[i]);
          break;
        }
    }
  }

  private void initLockmax()
  {
    int lockmax = 0;
    try {
      String lockMax = Token.getTokenAfter(this.statement, "LOCKMAX");
      lockMax = lockMax.trim();
      // A missing LOCKMAX leaves the model untouched, LOCKMAX SYSTEM is stored as -1, and any
      // other value must be an integer.
      if ("".equalsIgnoreCase(lockMax)) {
        return;
      }
      if ("SYSTEM".equalsIgnoreCase(lockMax)) {
        this.tableSpace.setLockMax(-1);
      } else {
        lockmax = Integer.parseInt(lockMax);

        this.tableSpace.setLockMax(lockmax);
      }
    } catch (NumberFormatException e) {
      StringBuffer sb = new StringBuffer("wrong format in SHCreateTablespace.initLockmax: ");
      sb.append(e.getMessage());
      LOGGER.error(sb.toString(), e);
      this.importLog.addWarning("Wrong lockmax format in statement " + 
        this.statement);
    }
  }

  private void initClose() {
    String close = Token.getTokenAfter(this.statement, "CLOSE").trim();
    if (close.equalsIgnoreCase("NO"))
      this.tableSpace.setClose(false);
  }

  private void initCompress()
  {
    String compress = Token.getTokenAfter(this.statement, "COMPRESS").trim();
    if (compress.equalsIgnoreCase("YES"))
      this.tableSpace.setCompress(true);
  }

  private void initCompressPart(String partStatement, PartitionDB2 part)
  {
    String compress = Token.getTokenAfter(partStatement, "COMPRESS").trim();
    if (compress.equalsIgnoreCase("YES"))
      part.setCompress(true);
  }

  private void initCCsid()
  {
    // The CCSID must match an entry in the model's list exactly, including case, or it is ignored.
    String ccsid = Token.getTokenAfter(this.statement, "CCSID").trim();
    if (!ccsid.equals("")) {
      String[] ccsidValues = TableSpaceDB2.getCCSIDValues();
      for (int i = 0; i < ccsidValues.length; i++) {
        if (ccsidValues[i].equals(ccsid)) {
          this.tableSpace.setCcsid(ccsidValues[i]);
          break;
        }
      }
    }
  }

  private void initLockpart() {
    String lockPart = Token.getTokenAfter(this.statement, "LOCKPART").trim();
    if (lockPart.equalsIgnoreCase("YES"))
      this.tableSpace.setLockPart(true);
  }

  /**
   * A non-integer MAXROWS only logs a warning; the rest of the statement still imports.
   */
  private void initMaxrows()
  {
    try {
      String maxRows = Token.getTokenAfter(this.statement, "MAXROWS").trim();
      if (!maxRows.equals("")) {
        int maxRowsInt = Integer.parseInt(maxRows);
        this.tableSpace.setMaxRows(maxRowsInt);
      }
    } catch (NumberFormatException e) {
      StringBuffer sb = new StringBuffer("wrong format in SHCreateTablespace.initMaxrows: ");
      sb.append(e.getMessage());
      LOGGER.error(sb.toString(), e);
      this.importLog.addWarning("Wrong maxrows format in statement " + 
        this.statement);
    }
  }

  private void initUsingBlock()
  {
    String using = Token.getTokenAfter(this.statement, "USING").trim();
    // At tablespace level a VCAT is only linked if one with that name already exists, whereas the
    // partition version creates a missing one.
    if (using.equalsIgnoreCase("VCAT")) {
      String vCatName = Token.getTokenAfter(this.statement, "VCAT").trim();

      Iterator iter = this.stoDesign.getVCatSet().iterator();
      while (iter.hasNext()) {
        VCatDB2 vCat = (VCatDB2)iter.next();
        if (vCat.getName().equalsIgnoreCase(vCatName)) {
          this.tableSpace.getStorageTemplate().setVCat(vCat);
          break;
        }
      }
    } else if (using.equalsIgnoreCase("STOGROUP")) {
      String sgName = Token.getTokenAfter(this.statement, "STOGROUP").trim();
      StorageGroupSetDB2 storageGroupSet = this.stoDesign.getStorageGroupSet();
      // The storage group is looked up by name and created if missing, so importing can add
      // storage groups to the design.
      this.tableSpace.getStorageTemplate().setStorageGroup(storageGroupSet.getOrCreateStorageGroup(sgName));
      try {
        // PRIQTY and SECQTY share one try block, so a bad PRIQTY also skips SECQTY. ERASE sits
        // outside that block and is still read.
        String priQty = Token.getTokenAfter(this.statement, "PRIQTY").trim();
        if (!priQty.equals("")) {
          int priqtyInt = Integer.parseInt(priQty);
          this.tableSpace.getStorageTemplate().setSgPriqty(priqtyInt);
        }

        String secQty = Token.getTokenAfter(this.statement, "SECQTY").trim();
        if (!secQty.equals("")) {
          int secQtyInt = Integer.parseInt(secQty);
          this.tableSpace.getStorageTemplate().setSgSeqty(secQtyInt);
        }
      } catch (NumberFormatException e) {
        StringBuffer sb = new StringBuffer("wrong format in SHCreateTablespace.initUsingBlock: ");
        sb.append(e.getMessage());
        LOGGER.error(sb.toString(), e);
        this.importLog.addWarning("Wrong using block format in statement " + 
          this.statement);
      }

      String erase = Token.getTokenAfter(this.statement, "ERASE").trim();
      if (erase.equalsIgnoreCase("YES"))
        this.tableSpace.getStorageTemplate().setSgErase(true);
    }
  }

  private void initPartPosition(String partStatement, PartitionDB2 part)
  {
    try {
      // The partition number is the integer after PART in this clause, for example "PART 3" gives
      // 3. A missing value leaves the partition's default.
      String sPart = Token.getTokenAfter(partStatement, "PART").trim();
      if (!sPart.equals("")) {
        int position = Integer.parseInt(sPart);
        part.setPartNumber(position);
      }
    } catch (NumberFormatException e) {
      StringBuffer sb = new StringBuffer("wrong format in SHCreateTablespace.initPartPosition: ");
      sb.append(e.getMessage());
      LOGGER.error(sb.toString(), e);
      this.importLog.addWarning("Wrong part position format in statement " + 
        this.statement);
    }
  }

  private void initUsingBlockPart(String partStatement, PartitionDB2 part)
  {
    String using = Token.getTokenAfter(partStatement, "USING").trim();
    if (using.equalsIgnoreCase("VCAT")) {
      String vCatName = Token.getTokenAfter(partStatement, "VCAT").trim();
      // Unlike the tablespace-level VCAT lookup, this creates the VCAT when no entry with that
      // name exists.
      VCatDB2 vCat = this.stoDesign.getVCatSet().getOrCreateVCat(vCatName);

      part.getStorageTemplate().setVCat(vCat);
    } else if (using.equalsIgnoreCase("STOGROUP")) {
      String sgName = Token.getTokenAfter(partStatement, "STOGROUP").trim();
      StorageGroupSetDB2 storageGroupSet = this.stoDesign.getStorageGroupSet();
      part.getStorageTemplate().setStorageGroup(storageGroupSet.getOrCreateStorageGroup(sgName));
      try {
        String priQty = Token.getTokenAfter(partStatement, "PRIQTY").trim();
        if (!priQty.equals("")) {
          int priqtyInt = Integer.parseInt(priQty);
          part.getStorageTemplate().setSgPriqty(priqtyInt);
        }

        String secQty = Token.getTokenAfter(partStatement, "SECQTY").trim();
        if (!secQty.equals("")) {
          int secQtyInt = Integer.parseInt(secQty);
          part.getStorageTemplate().setSgSeqty(secQtyInt);
        }
      } catch (NumberFormatException e) {
        StringBuffer sb = new StringBuffer("wrong format in SHCreateTablespace.initUsingBlockPart: ");
        sb.append(e.getMessage());
        LOGGER.error(sb.toString(), e);
        this.importLog.addWarning("Wrong using block part format in statement " + 
          this.statement);
      }

      String erase = Token.getTokenAfter(partStatement, "ERASE").trim();
      if (erase.equalsIgnoreCase("YES"))
        part.getStorageTemplate().setSgErase(true);
    }
  }

  private void initFreeBlock()
  {
    try {
      String freePage = Token.getTokenAfter(this.statement, "FREEPAGE").trim();
      if (!freePage.equals("")) {
        int freePageInt = Integer.parseInt(freePage);
        this.tableSpace.getStorageTemplate().setFreePage(freePageInt);
      }

      String pctFree = Token.getTokenAfter(this.statement, "PCTFREE").trim();
      if (!pctFree.equals("")) {
        int pctFreeInt = Integer.parseInt(pctFree);
        this.tableSpace.getStorageTemplate().setPctFree(pctFreeInt);
      }
    } catch (NumberFormatException e) {
      StringBuffer sb = new StringBuffer("wrong format in SHCreateTablespace.initFreeBlock: ");
      sb.append(e.getMessage());
      LOGGER.error(sb.toString(), e);
      this.importLog.addWarning("Wrong free block format in statement " + 
        this.statement);
    }
  }

  private void initFreeBlockPart(String partStatement, PartitionDB2 part)
  {
    try {
      String freePage = Token.getTokenAfter(partStatement, "FREEPAGE").trim();
      if (!freePage.equals("")) {
        int freePageInt = Integer.parseInt(freePage);
        part.getStorageTemplate().setFreePage(freePageInt);
      }

      String pctFree = Token.getTokenAfter(partStatement, "PCTFREE").trim();
      if (!pctFree.equals("")) {
        int pctFreeInt = Integer.parseInt(pctFree);
        part.getStorageTemplate().setPctFree(pctFreeInt);
      }
    } catch (NumberFormatException e) {
      StringBuffer sb = new StringBuffer("wrong format in SHCreateTablespace.initFreeBlockPart: ");
      sb.append(e.getMessage());
      LOGGER.error(sb.toString(), e);
      this.importLog.addWarning("Wrong free block part format in statement " + 
        this.statement);
    }
  }

  private void initGbpcacheBlock() {
    // The value is upper-cased and then matched without regard to case against the model's
    // GBPCACHE list, so the list's spelling is stored. Unknown values are ignored.
    String gbpcache = Token.getTokenAfter(this.statement, "GBPCACHE").trim().toUpperCase();
    if (!gbpcache.equals("")) {
      String[] gbcacheValues = StorageTemplateDB2.getGBCacheValues();
      for (int i = 0; i < gbcacheValues.length; i++) {
        if (gbpcache.equalsIgnoreCase(gbcacheValues[i])) {
          this.tableSpace.getStorageTemplate().setGbCache(gbcacheValues[i]);
          break;
        }
      }
    }
  }

  private void initGbpcacheBlockPart(String partStatement, PartitionDB2 part) {
    String gbpcache = Token.getTokenAfter(partStatement, "GBPCACHE").trim().toUpperCase();
    if (!gbpcache.equals("")) {
      String[] gbcacheValues = StorageTemplateDB2.getGBCacheValues();
      // There is no break here, so every matching list entry is applied in turn and the last one
      // wins.
      for (int i = 0; i < gbcacheValues.length; i++)
        if (gbpcache.equalsIgnoreCase(gbcacheValues[i]))
          part.getStorageTemplate().setGbCache(gbcacheValues[i]);
    }
  }

  private void initTrackmodeBlockPart(String partStatement, PartitionDB2 part) {
    // At partition level only TRACKMOD YES is recorded; any other value keeps the template
    // default.
    String trackmod = Token.getTokenAfter(partStatement, "TRACKMOD").trim();
    if (trackmod.equalsIgnoreCase("YES"))
      part.getStorageTemplate().setTrackMode(true);
  }

  private void initTrackmodeBlock()
  {
    // At tablespace level only TRACKMOD NO is recorded, by setting track mode to false.
    String trackmod = Token.getTokenAfter(this.statement, "TRACKMOD").trim();
    if (!trackmod.equals("") && trackmod.equalsIgnoreCase("NO"))
      this.tableSpace.getStorageTemplate().setTrackMode(false);
  }

  /**
   * Returns the tablespace from the most recent parse that had a storage design, or null if none
   * has been built yet.
   */
  public TableSpaceDB2 getTablespace() {
    return this.tableSpace;
  }

  private void initLob()
  {
    // Only the word directly after CREATE is checked, so CREATE LOB TABLESPACE sets the LOB type,
    // while CREATE LARGE TABLESPACE is only reflected through the size default in initDSSize.
    String create = Token.getTokenAfter(this.statement, "CREATE").trim();
    if (create.equalsIgnoreCase("LOB"))
      this.tableSpace.setType("LOB");
  }
}

/*
 * Imports a DB2 "create database" statement into the storage design of the selected site.
 * parseDatabase creates and names a database, then reads the optional AS/FOR, BUFFERPOOL, INDEXBP,
 * STOGROUP and CCSID clauses from the stored statement text. Each init helper returns null when
 * its keyword is absent, and that clause is then skipped. Buffer pools and a CCSID are applied
 * only when they match known entries, whereas a present STOGROUP clause always yields a storage
 * group.
 */
package oracle.dbtools.crest.imports.ddl.db2;

import java.util.Iterator;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupSetDB2;

public class SHCreateDatabase extends DDLStatementHandler {
  /**
   * Holds the database most recently created by parseDatabase; it is assigned before any clause is
   * read, so it stays set even if a later clause throws.
   */
  private DataBaseDB2 database;
  
  private static final String SYSDEFLT = "SYSDEFLT";
  
  public SHCreateDatabase(Design design) {
    super(design);
  }
  
  public void handle(String sStatement) {
    String cleared = clearCR(sStatement);
    if (Token.startsWithString(cleared, "create database")) {
      try {
        // Unlike the alias handler, quotes are kept; initDatabaseName treats '"' as the name
        // delimiter.
        parseDatabase(cleared);
        this.importLog.incrementImportedStatements();
      } catch (Exception e) {
        this.importLog.addFailedStatement(FormatCR(sStatement, "\n"));
      } 
    } else {
      nextHandler(sStatement);
    } 
  }
  
  public void parseDatabase(String sStatement) {
    this.statement = sStatement;
    RDBMSSite site = this.design.getSelectedRDBMSSite();
    AbstractStorageDesignDB2 sd = (AbstractStorageDesignDB2)this.design.getStorageDesign(site);
    // Without a storage design nothing is created, yet handle still counts the statement as
    // imported.
    if (sd != null) {
      this.database = sd.getDataBaseSet().createDataBase();
      String databaseName = initDatabaseName();
      this.database.setName(databaseName);
      this.design.getRelationalDesign().stampModelObjectDDL(this.database);
      // initType writes to the database field, so it must run after the database is created above.
      initType();
      BufferPoolSetDB2 bufferpoolSet = sd.getBufferPoolSet();
      String bufferpoolName = initBufferPool();
      // The name must already be in the set; the scan then takes the first pool whose name matches
      // ignoring case. An unknown name leaves the buffer pool unset.
      if (bufferpoolName != null && bufferpoolSet.containsName(bufferpoolName))
        for (Iterator iterator = bufferpoolSet.iterator(); iterator.hasNext();) {
          BufferPoolDB2 bp = (BufferPoolDB2)iterator.next();
          if (bp.getName().equalsIgnoreCase(bufferpoolName)) {
            this.database.setBufferPool(bp);
            break;
          } 
        }  
      String indexbpname = initIndexBP();
      if (indexbpname != null && bufferpoolSet.containsName(indexbpname))
        for (Iterator iterator = bufferpoolSet.iterator(); iterator.hasNext();) {
          BufferPoolDB2 bp = (BufferPoolDB2)iterator.next();
          if (bp.getName().equalsIgnoreCase(indexbpname)) {
            this.database.setIndexBufferPool(bp);
            break;
          } 
        }  
      String stogroupName = initStogroup();
      if (stogroupName != null) {
        StorageGroupSetDB2 stogroupSet = sd.getStorageGroupSet();
        // An unknown group is replaced by SYSDEFLT, so "STOGROUP SG9" with no SG9 defined attaches
        // SYSDEFLT, which getOrCreateStorageGroup supplies.
        if (!stogroupSet.containsName(stogroupName))
          stogroupName = "SYSDEFLT"; 
        this.database.setStorageGroup(stogroupSet.getOrCreateStorageGroup(stogroupName));
      } 
      String ccsidName = initCCsid();
      if (ccsidName != null) {
        String[] ccsidChoices = DataBaseDB2.getCcsidChoices();
        // Only a CCSID listed in getCcsidChoices is kept, stored with the list's own spelling; any
        // other value is ignored.
        for (int i = 0; i < ccsidChoices.length; i++) {
          if (ccsidName.equalsIgnoreCase(ccsidChoices[i])) {
            this.database.setCcsid(ccsidChoices[i]);
            break;
          } 
        } 
      } 
    } 
  }
  
  private String initDatabaseName() {
    String databaseName = Token.getNameAfterToken(this.statement, "DATABASE", '"', '"').trim();
    return databaseName;
  }
  
  private String initBufferPool() {
    String bufferpoolName = null;
    if (Token.hasToken(this.statement, "BUFFERPOOL"))
      bufferpoolName = Token.getTokenAfter(this.statement, "BUFFERPOOL").trim(); 
    return bufferpoolName;
  }
  
  private String initIndexBP() {
    String bufferPoolName = null;
    if (Token.hasToken(this.statement, "INDEXBP"))
      bufferPoolName = Token.getTokenAfter(this.statement, "INDEXBP").trim(); 
    return bufferPoolName;
  }
  
  private String initStogroup() {
    String stogroupName = null;
    if (Token.hasToken(this.statement, "STOGROUP"))
      stogroupName = Token.getTokenAfter(this.statement, "STOGROUP").trim(); 
    return stogroupName;
  }
  
  private String initCCsid() {
    String ccsid = null;
    if (Token.hasToken(this.statement, "CCSID"))
      ccsid = Token.getTokenAfter(this.statement, "CCSID").trim(); 
    return ccsid;
  }
  
  public DataBaseDB2 getDatabase() {
    return this.database;
  }
  
  private void initType() {
    String type = null;
    String member = null;
    // Both AS and FOR must appear. For "AS WORKFILE FOR M1" the type becomes WORKFILE and the
    // member M1. A type other than WORKFILE or TEMP is dropped, but the member is still set.
    boolean hasAs = Token.hasToken(this.statement, "AS");
    boolean hasFor = Token.hasToken(this.statement, "FOR");
    if (hasAs && hasFor) {
      type = Token.getTokenAfter(this.statement, "AS").trim();
      member = Token.getTokenAfter(this.statement, "FOR").trim();
      if (type.equalsIgnoreCase("WORKFILE") || type.equalsIgnoreCase("TEMP"))
        this.database.setType(type); 
      this.database.setMember(member);
    } 
  }
}

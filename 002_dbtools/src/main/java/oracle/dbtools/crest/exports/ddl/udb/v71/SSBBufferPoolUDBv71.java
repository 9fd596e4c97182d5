/*
 * Writes a DB2 CREATE BUFFERPOOL statement for a buffer pool marked for generation. The clauses
 * always appear in this order: name, node group scope, SIZE with an optional EXCEPT ON NODES list,
 * PAGESIZE, and EXTENDED STORAGE. Each clause goes on its own indented line. doAppend takes the
 * storage design from the buffer pool and stores it in a field, which appendCreate uses to format
 * the name. Each call ends with a line finisher and increments the buffer pool counter in
 * DDLFileMaker.
 */
package oracle.dbtools.crest.exports.ddl.udb.v71;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.v71.BufferPoolUDBv71;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Builds the DDL for a BufferPool in DB2 UDB 7.1.
 *
 */
public class SSBBufferPoolUDBv71 extends AbstractSSBUDB {
  /**
   * Public, unlike the other keyword constants, so code outside this class can read the clause
   * text.
   */
  public final static String ALL_NODES = "ALL NODES";
  private final static String SIZE = "SIZE";
  private final static String EXCEPT_ON_NODES = "EXCEPT ON NODES";
  private final static String PAGESIZE = "PAGESIZE";
  private final static String EXTENDED_STORAGE = "EXTENDED STORAGE";

  /**
   * Set from the buffer pool itself at the start of each doAppend, not looked up through
   * getStorageDesign.
   */
  private StorageDesign storageDesign;

  @Override
  public boolean canHandle(Object object) {
    if (object instanceof BufferPoolUDBv71) {
      BufferPoolUDBv71 bufferPool = (BufferPoolUDBv71)object;
      return bufferPool.isMarkedGenerate();
    }
    return false;
  }

  @Override
  protected void doAppend(StringBuffer sb,
                          Object modelObject,
                          boolean formattedScript) {
    BufferPoolUDBv71 bufferPool = (BufferPoolUDBv71)modelObject;
    storageDesign = bufferPool.getStorageDesign();
    appendCreate(sb, bufferPool);
    appendNodeGroups(sb, bufferPool, formattedScript);
    appendSize(sb, bufferPool, formattedScript);
    appendPageSize(sb, bufferPool, formattedScript);
    appendExtendedStorage(sb, bufferPool, formattedScript);
    appendNewLine(sb, formattedScript, 0);
    appendLineFinisher(sb, formattedScript);
    DDLFileMaker.incrementCreateBufferPool();
  }

  protected void appendCreate(StringBuffer sb, BufferPoolUDBv71 bufferPool) {
    appendCreate(sb);
    appendStringWithSpace(sb, "BUFFERPOOL");
    appendStringWithSpace(sb, storageDesign.getFormatedName(bufferPool.getName()));
  }

  protected void appendNodeGroups(StringBuffer sb, BufferPoolUDBv71 bufferPool, boolean formattedScript) {
    // An empty scope writes nothing. A non-empty scope is written verbatim after NODEGROUP, so the
    // scope must be a non-null string.
    if (!bufferPool.getScope().equalsIgnoreCase("")) {
      appendNewLine(sb, formattedScript, 1);
      if (bufferPool.getScope().equalsIgnoreCase("")) {
        appendStringWithSpace(sb, ALL_NODES);
      } else {
        appendStringWithSpace(sb, "NODEGROUP");
        appendStringWithSpace(sb, bufferPool.getScope());
      }
    }
  }

  protected void appendSize(StringBuffer sb, BufferPoolUDBv71 bufferPool, boolean formattedScript) {
    // SIZE is always written, whatever the size value is.
    appendNewLine(sb, formattedScript, 1);
    appendStringWithSpace(sb, SIZE);
    appendStringWithSpace(sb, bufferPool.getSize());
    // The node list text is copied verbatim inside parentheses. For example, a list "1 2" yields
    // EXCEPT ON NODES ( 1 2 ).
    if (!bufferPool.getNodesWithDiffSize().equalsIgnoreCase("")) {
      appendStringWithSpace(sb, EXCEPT_ON_NODES);
      appendStringWithSpace(sb, '(');
      appendStringWithSpace(sb, bufferPool.getNodesWithDiffSize());
      appendStringWithSpace(sb, ')');
    }
  }

  protected void appendPageSize(StringBuffer sb, BufferPoolUDBv71 bufferPool, boolean formattedScript) {
    // A page size of zero or less leaves the clause out, so the database default applies. For
    // example, a value of 4 writes PAGESIZE 4 followed by K.
    if (bufferPool.getPageSize() > 0) {
      appendNewLine(sb, formattedScript, 1);
      appendStringWithSpace(sb, PAGESIZE);
      appendStringWithSpace(sb, bufferPool.getPageSize());
      appendStringWithSpace(sb, 'K');
    }
  }

  protected void appendExtendedStorage(StringBuffer sb, BufferPoolUDBv71 bufferPool, boolean formattedScript) {
    // Only a true flag adds the keyword; there is no explicit form for the false case.
    if (bufferPool.getExtendedStorage()) {
      appendNewLine(sb, formattedScript, 1);
      appendStringWithSpace(sb, EXTENDED_STORAGE);
    }
  }
}

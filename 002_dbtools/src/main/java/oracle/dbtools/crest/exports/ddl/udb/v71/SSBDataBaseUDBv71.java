/*
 * Writes a DB2 CREATE DATABASE statement for a database model marked for generation. doAppend
 * appends the clauses in a fixed order: ON path, ALIAS, USING CODESET with TERRITORY, COLLATE
 * USING, NUMSEGS, DFT_EXTENT_SZ, the catalog, user and temporary tablespaces, and finally a WITH
 * comment. Each clause goes on its own indented line and is skipped when its value is empty, zero
 * or absent. The tablespace definitions reuse the clause builders of SSBTableSpaceUDBv71 through a
 * fresh instance. The RDBMS comment is written inside the statement as a WITH clause, not as a
 * separate statement.
 */
package oracle.dbtools.crest.exports.ddl.udb.v71;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.DataBaseUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.TableSpaceUDBv71;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Builds the DDL for the Database DB2 7.1 object.
 *
 */
public class SSBDataBaseUDBv71 extends AbstractSSBUDB {

  /**
   * Keyword texts written verbatim into the statement; they are public, so other code can read
   * them.
   */
  public final static String USING_CODESET = "USING CODESET";
  public final static String TERRITORY = "TERRITORY";
  public final static String COLLATE_USING = "COLLATE USING";
  public final static String NUMSEGS = "NUMSEGS";
  public final static String DEFAULT_EXTENT_SIZE = "DFT_EXTENT_SZ";
  public final static String CATALOG_TABLESPACE = "CATALOG TABLESPACE";
  public final static String USER_TABLESPACE = "USER TABLESPACE";
  public final static String TEMP_TABLESPACE = "TEMPORARY TABLESPACE";
  public final static String WITH = "WITH";

  @Override
  public boolean canHandle(Object object) {
    if (object instanceof DataBaseUDBv71) {
      DataBaseUDBv71 dataBase = (DataBaseUDBv71)object;
      return dataBase.isMarkedGenerate();
    }
    return false;
  }

  @Override
  protected void doAppend(StringBuffer sb,
         Object modelObject,
         boolean formattedScript) {
    DataBaseUDBv71 dataBase = (DataBaseUDBv71)modelObject;
    appendCreate(sb, dataBase);
    appendOnPath(sb, dataBase, formattedScript);
    appendAlias(sb, dataBase, formattedScript);
    appendUsingCodesetTerritory(sb, dataBase, formattedScript);
    appendCollateUsing(sb, dataBase, formattedScript);
    appendNumsegs(sb, dataBase, formattedScript);
    appendDefaultExtentSize(sb, dataBase, formattedScript);
    appendCatalogTableSpace(sb, dataBase, formattedScript);
    appendUserTableSpace(sb, dataBase, formattedScript);
    appendTemporaryTableSpace(sb, dataBase, formattedScript);
      // The WITH clause needs both this setting and a non-empty comment, which appendWith checks
      // itself.
      if (dataBase.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS())
      {
          appendWith(sb, dataBase, formattedScript);
      }

    // The terminator follows every optional clause, so all clauses belong to one statement.
    appendNewLine(sb, formattedScript, 0);
    appendLineFinisher(sb, formattedScript);
    DDLFileMaker.incrementCreateDatabase();
  }

  protected void appendCreate(StringBuffer sb, DataBaseUDBv71 dataBase) {
    // Looked up locally on each call rather than cached in a field, because no other method here
    // formats names.
    StorageDesignUDB storageDesign = (StorageDesignUDB)getStorageDesign(dataBase);
    appendCreate(sb);
    appendStringWithSpace(sb, "DATABASE");
    appendStringWithSpace(sb, storageDesign.getFormatedName(dataBase.getName()));
  }

  protected void appendOnPath(StringBuffer sb, DataBaseUDBv71 dataBase, boolean formattedScript) {
    // An empty string means no path. The getter's value is dereferenced, so it must be non-null;
    // the same holds for the other string getters below.
    if (!dataBase.getOnPath().equalsIgnoreCase("")) {
      appendNewLine(sb, formattedScript, 1);
      appendStringWithSpace(sb, "ON");
      // The path is wrapped in single quotes. For example, /db2/data becomes ON '/db2/data'.
      appendString(sb, '\'');
      appendString(sb, dataBase.getOnPath());
      appendStringWithSpace(sb, '\'');
    }
  }

  protected void appendAlias(StringBuffer sb, DataBaseUDBv71 dataBase, boolean formattedScript) {
    if (!dataBase.getAlias().equalsIgnoreCase("")) {
      appendNewLine(sb, formattedScript, 1);
      appendStringWithSpace(sb, "ALIAS");
      appendStringWithSpace(sb, dataBase.getAlias());
    }
  }

  protected void appendUsingCodesetTerritory(StringBuffer sb, DataBaseUDBv71 dataBase, boolean formattedScript) {
    // Both values are required. If only the code set is filled, the whole USING CODESET ...
    // TERRITORY clause is left out.
    if (!dataBase.getCodeSet().equalsIgnoreCase("") &&
        !dataBase.getTerritory().equalsIgnoreCase("")) {
      appendNewLine(sb, formattedScript, 1);
      appendStringWithSpace(sb, USING_CODESET);
      appendStringWithSpace(sb, dataBase.getCodeSet());
      appendStringWithSpace(sb, TERRITORY);
      appendStringWithSpace(sb, dataBase.getTerritory());
    }
  }

  protected void appendCollateUsing(StringBuffer sb, DataBaseUDBv71 dataBase, boolean formattedScript) {
      if (!dataBase.getCollatingSequence().equalsIgnoreCase("")) {
      appendNewLine(sb, formattedScript, 1);
      appendStringWithSpace(sb, COLLATE_USING);
      appendStringWithSpace(sb, dataBase.getCollatingSequence());
      }
  }

  protected void appendNumsegs(StringBuffer sb, DataBaseUDBv71 dataBase, boolean formattedScript) {
    // Zero or a negative value counts as unset and writes no NUMSEGS clause; extent size below
    // uses the same rule.
    if (dataBase.getSegmentNumber() > 0) {
      appendNewLine(sb, formattedScript, 1);
      appendStringWithSpace(sb, NUMSEGS);
      appendStringWithSpace(sb, dataBase.getSegmentNumber());
    }
  }

  protected void appendDefaultExtentSize(StringBuffer sb, DataBaseUDBv71 dataBase, boolean formattedScript) {
    if (dataBase.getDefaultExtentSize() > 0) {
      appendNewLine(sb, formattedScript, 1);
      appendStringWithSpace(sb, DEFAULT_EXTENT_SIZE);
      appendStringWithSpace(sb, dataBase.getDefaultExtentSize());
    }
  }

  protected void appendCatalogTableSpace(StringBuffer sb, DataBaseUDBv71 dataBase, boolean formattedScript) {
    // Both a null reference and a null-instance placeholder suppress the clause. The cast below
    // requires the stored tablespace to be a TableSpaceUDBv71.
    if (dataBase.getCatalogTableSpace() != null &&
        !dataBase.getCatalogTableSpace().isNullInstance()) {
      appendNewLine(sb, formattedScript, 1);
      appendStringWithSpace(sb, CATALOG_TABLESPACE);
      appendTableSpaceDefinition(sb, (TableSpaceUDBv71)dataBase.getCatalogTableSpace(), formattedScript);
    }
  }

  protected void appendUserTableSpace(StringBuffer sb, DataBaseUDBv71 dataBase, boolean formattedScript) {
    if (dataBase.getUserTableSpace() != null &&
        !dataBase.getUserTableSpace().isNullInstance()) {
      appendNewLine(sb, formattedScript, 1);
      appendStringWithSpace(sb, USER_TABLESPACE);
      appendTableSpaceDefinition(sb, (TableSpaceUDBv71)dataBase.getUserTableSpace(), formattedScript);
    }
  }

  protected void appendTemporaryTableSpace(StringBuffer sb, DataBaseUDBv71 dataBase, boolean formattedScript) {
    if (dataBase.getTemporaryTableSpace() != null &&
        !dataBase.getTemporaryTableSpace().isNullInstance()) {
      appendNewLine(sb, formattedScript, 1);
      appendStringWithSpace(sb, TEMP_TABLESPACE);
      appendTableSpaceDefinition(sb, (TableSpaceUDBv71)dataBase.getTemporaryTableSpace(), formattedScript);
    }
  }

  private void appendTableSpaceDefinition(StringBuffer sb, TableSpaceUDBv71 tableSpace, boolean formattedScript) {
    // Only the clause builders of the new instance are called, never its doAppend. So the
    // definition is written inline after the tablespace keyword, in this order, with no CREATE
    // header or terminator of its own.
    SSBTableSpaceUDBv71 ssb = new SSBTableSpaceUDBv71();
    ssb.appendManagedBy(sb, tableSpace);
    ssb.appendUsingContainer(sb, tableSpace,formattedScript);
    ssb.appendExtentSize(sb, tableSpace,formattedScript);
    ssb.appendPrefetchSize(sb, tableSpace,formattedScript);
    ssb.appendOverhead(sb, tableSpace,formattedScript);
    ssb.appendTransferRate(sb, tableSpace,formattedScript);
    ssb.appendDroppedTableRecovery(sb, tableSpace,formattedScript);
  }

  protected void appendWith(StringBuffer sb, DataBaseUDBv71 dataBase, boolean formattedScript) {
    // The comment is wrapped in double quotes. For example, Sales data becomes WITH "Sales data".
    if (!dataBase.getCommentInRDBMS().equalsIgnoreCase("")) {

      appendNewLine(sb, formattedScript, 1);
      appendStringWithSpace(sb, WITH);
      appendString(sb, '"');
      appendString(sb, dataBase.getCommentInRDBMS());
      appendString(sb, '"');
    }
  }

}

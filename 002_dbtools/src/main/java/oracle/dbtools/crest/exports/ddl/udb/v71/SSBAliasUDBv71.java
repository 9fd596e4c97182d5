/*
 * Builds a DB2 CREATE ALIAS statement for an alias marked for generation, with an optional FOR
 * clause naming the aliased object. When the application setting for comments in the RDBMS is on,
 * it then writes a separate COMMENT ON ALIAS statement. doAppend first stores the alias's storage
 * design in a field, and the helper methods use that field to format names, so they must run after
 * it is set.
 */
package oracle.dbtools.crest.exports.ddl.udb.v71;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.AliasUDBv71;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Builds the DDL for an Alias in DB2 UDB 7.1.
 *
 */
public class SSBAliasUDBv71 extends AbstractSSBUDB {
  /**
   * Reassigned at the start of every doAppend, so it always holds the design of the alias
   * currently being written.
   */
  private StorageDesignUDB storageDesign;

  @Override
  public boolean canHandle(Object object) {
    if (object instanceof AliasUDBv71) {
      AliasUDBv71 alias = (AliasUDBv71)object;
      // An alias whose generate flag is off is reported as unhandled, so no DDL is written for it.
      return alias.isMarkedGenerate();
    }
    return false;
  }

  @Override
  protected void doAppend(StringBuffer sb,
                          Object modelObject,
                          boolean selectMode) {
    AliasUDBv71 alias = (AliasUDBv71)modelObject;
    storageDesign = (StorageDesignUDB)getStorageDesign(modelObject);
    appendComment(sb, alias);
    appendCreate(sb, alias);
    // The FOR clause is written only when a referenced object exists; without one the statement
    // ends after the alias name.
    appendReferencedObject(sb, alias, selectMode);
    appendNewLine(sb, selectMode, 0);
    appendLineFinisher(sb, selectMode);
    DDLFileMaker.incrementCreateAlias();
      // The comment statement comes after the CREATE statement's terminator, so it is a second
      // statement with its own finisher.
      if (alias.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS())
      {
          appendCommentOn(sb, alias, selectMode);
      }
  }

   private void appendCommentOn(StringBuffer sb, AliasUDBv71 alias, boolean selectMode) {
      appendNewLine(sb, selectMode, 0);
      appendStringWithSpace(sb, "COMMENT ON");
      appendStringWithSpace(sb, "ALIAS");
      appendStringWithSpace(sb, storageDesign.getFormatedName(alias.getLongName()));
      appendStringWithSpace(sb, "IS");
      appendString(sb, '\'');
      appendString(sb, alias.getCommentInRDBMS());
      appendStringWithSpace(sb, '\'');
      appendNewLine(sb, selectMode, 0);
      appendLineFinisher(sb, selectMode);
   }

  protected void appendCreate(StringBuffer sb, AliasUDBv71 alias) {
    appendCreate(sb);
    appendStringWithSpace(sb, "ALIAS");
    appendStringWithSpace(sb, storageDesign.getFormatedName(alias.getLongName()));
  }

  protected void appendReferencedObject(StringBuffer sb, AliasUDBv71 alias, boolean selectMode) {
    if (alias.getReferencedObject() != null){
      appendNewLine(sb, selectMode, 1);
      appendStringWithSpace(sb, "FOR");
      // The target is written with its long name, formatted by the same storage design as the
      // alias name.
      appendStringWithSpace(sb, storageDesign.getFormatedName(alias.getReferencedObject().getLongName()));
    }
  }

}

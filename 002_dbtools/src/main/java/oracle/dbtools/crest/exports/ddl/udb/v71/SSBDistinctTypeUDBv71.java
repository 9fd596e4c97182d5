/*
 * Writes a DB2 CREATE DISTINCT TYPE statement for a distinct type marked for generation. The type
 * name is formatted by the type's own storage design and is followed by AS, the source data type
 * and WITH COMPARISONS. Each call ends with a line finisher and increments the distinct type
 * counter.
 */
package oracle.dbtools.crest.exports.ddl.udb.v71;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.DistinctTypeUDB;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Builds the DDL for the Distinct Type DB2 7.1 object.
 *
 */
public class SSBDistinctTypeUDBv71 extends AbstractSSBUDB {

  private StorageDesign storageDesign;

  @Override
  protected void doAppend(StringBuffer sb,
                          Object modelObject,
                          boolean formattedScript) {
    DistinctTypeUDB model = (DistinctTypeUDB)modelObject;
    storageDesign = model.getStorageDesign();
    appendCreate(sb);
    appendStringWithSpace(sb, "DISTINCT TYPE");
    appendStringWithSpace(sb, storageDesign.getFormatedName(model.getName()));
    appendStringWithSpace(sb, "AS");
    // The data type text is inserted verbatim. For example, INTEGER yields AS INTEGER WITH
    // COMPARISONS.
    appendStringWithSpace(sb, model.getDataType() + " WITH COMPARISONS");
    appendNewLine(sb, formattedScript, 0);
    appendLineFinisher(sb, formattedScript);
    DDLFileMaker.incrementCreateDistinctType();
  }

  @Override
  public boolean canHandle(Object object) {
    if (object instanceof DistinctTypeUDB) {
      DistinctTypeUDB type = (DistinctTypeUDB)object;
      return type.isMarkedGenerate();
    }
    return false;
  }
}

/*
 * Produces CREATE SYNONYM DDL for a synonym object. When the data sheet reports no TTSchemaSynonym
 * capability, it falls back to the generic TimesTen schema export. The statement quotes the
 * synonym owner and name and the target owner and name from SimpleQuery.getSynonymInfo. A null
 * result yields an empty string and no callback.
 */
package oracle.dbtools.raptor.timesten.editors;

import oracle.dbtools.raptor.timesten.DataSheet;
import oracle.dbtools.raptor.timesten.SimpleQuery;
import oracle.dbtools.raptor.utils.DBObject;

public class SynonymSQLTab extends TTSchemaSQLTab {
  @Override
  protected String getSchema1(ResultCallBack callBack,DBObject dbObject) {
    return getSchema(callBack,_dbObject);
  }
  public static String getSchema(ResultCallBack callBack,DBObject dbObject) {
    boolean isA702 = !DataSheet.getInstance().isCapable(dbObject,DataSheet.FeatureType.TTSchemaSynonym);
    if (isA702)
      return TTSchemaSQLTab.getSchema(callBack,dbObject);
    String text = "";
    String[] synInfo = SimpleQuery.getSynonymInfo(dbObject);
    if (synInfo == null)
      return text;
    text =  "create synonym \"" + synInfo[0] + "\".\"" + synInfo[1] + "\" for\n    " + "\"" + synInfo[2] + "\".\"" + synInfo[3] +"\";";
    if (callBack!= null)
      callBack.setResult(text);
    return text;
  }
}

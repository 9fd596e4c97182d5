/*
 * Gives DDL text for an object by passing it to the schema SQL tab; copy DDL, grants DDL and
 * schema-object listing return null, and setFilter does nothing.
 */
package oracle.dbtools.raptor.timesten.plsql;

import java.sql.Connection;
import java.util.ArrayList;

import oracle.dbtools.raptor.ddl.IObjectDDL;
import oracle.dbtools.raptor.timesten.editors.TTSchemaSQLTab;
import oracle.dbtools.raptor.utils.DBObject;

public class PlSqlDDL
  implements IObjectDDL {

  public String getCopyDDL(DBObject dbo) throws Exception {
    return null;
  }

  public String getDDL(DBObject dbo) throws Exception {
    // The second argument is ignored, so every getDDL call reaches getSchema with null as its
    // first argument.
    return getDDL(dbo, null);
  }
  
  public String getDDL(DBObject dbo, String c) throws Exception {   
    return TTSchemaSQLTab.getSchema(null, dbo);
  }

  public void setFilter(String filter) {
  }
  
  public String getGrantsDDL(DBObject dbo) throws Exception{
	  return null;
  }
  public ArrayList<DBObject> getSchemaObjects(Connection conn, String type, String filter) throws Exception {
    return null;
  }

  public String getScriptDDL(DBObject dbo) throws Exception {
    // Script DDL is the same text as the plain DDL.
    return getDDL(dbo);
  }


}

/*
 * Inserts the trimmed RDBMS comment of a model object into DMRS_Large_Text as a row of type
 * CommentsInRDBMS, next to the Comments rows that RSComments writes for the same object ID.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.sql.CLOB;

public class RSCommentsInRDBMS
  extends RSGeneral
{
  public static void export(Map map, Connection connection, ModelIDObject modelObject)
    throws Exception
  {
    String comments = modelObject.getCommentInRDBMS();
    if (comments != null) {
      comments = comments.trim();
    }
    
    // Null or whitespace-only text returns before any statement is prepared.
    if ((comments == null) || ("".equalsIgnoreCase(comments))) {
      return;
    }
    PreparedStatement statement = connection.prepareStatement(
      "INSERT INTO DMRS_Large_Text (Object_ID, OVID, Object_Name, Type, Text, Design_OVID) VALUES (?, ?, ?, ?, ?, ?)");
    
    int count = 1;
    statement.setString(count++, modelObject.getObjectID());
    statement.setString(count++, (String)map.get(modelObject.getObjectID()));
    statement.setString(count++, modelObject.getName());
    statement.setString(count++, "CommentsInRDBMS");
    
    CLOB clob = CLOB.createTemporary(connection, false, 10);
    clob.setString(1L, comments);
    statement.setClob(count++, clob);
    // Design_OVID is the map's OVID for the object's design; the update runs at once rather than
    // in a batch, and then the temporary CLOB is released.
    statement.setString(count++, (String)map.get(modelObject.getDesign().getObjectID()));
    statement.executeUpdate();
    
    clob.freeTemporary();
    statement.close();
    statement = null;
  }
}

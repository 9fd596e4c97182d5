/*
 * Writes the top-level design row of an export and then the design's notes and comments. It
 * generates the design's OVID and stores it in the shared map first, so later exports can look it
 * up by the design's object ID.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.util.GUID;

public class RSDesign extends RSGeneral
//*****************************************************************************
{
  public static void export( Design design, Map<String, String> oviDs, Connection conn, String versionComments) 
                      throws Exception
  //==========================================================================
  {
      // A fresh GUID for every call: publishing the same design twice produces two distinct
      // Design_OVID values.
      String OVI = new GUID().toString();
      oviDs.put(design.getObjectID(), OVI);
    
      String name = design.getName();
        // Taken from the JVM's user.name system property, i.e. the operating-system account
        // running the export.
        String publishedByName = System.getProperty("user.name");

      
      // Date_Published uses the database's sysdate, so the timestamp comes from the database
      // server clock rather than the client.
      PreparedStatement stmt = conn.prepareStatement("INSERT INTO DMRS_Designs "
                                                       + "(Design_ID, Design_OVID, Design_Name, Date_Published, Published_By, Persistence_Version,  Version_Comments) " 
                                                       + "VALUES (?, ?, ?, sysdate, ?, ?, ?)");

      
      stmt.setString(1, design.getObjectID());
      stmt.setString(2, OVI);
      stmt.setString(3, name);
      stmt.setString(4, publishedByName);
      // The persistence version is a fixed 1.6, regardless of the design.
      stmt.setFloat(5, 1.6f);
      stmt.setString(6, versionComments);
      

      stmt.executeUpdate();
      
      stmt.close();
      stmt = null;
      
      // Runs after the row insert, once the design's OVID is already in oviDs.
      RSObjectNotes.export(oviDs, conn, design);
      RSComments.export(oviDs, conn, design);
      
      
  }
  //*****************************************************************************
}

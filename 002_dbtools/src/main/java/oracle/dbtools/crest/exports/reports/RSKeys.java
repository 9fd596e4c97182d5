/*
 * Inserts each global candidate key of the given logical model into DMRS_KEYS. Every key gets a
 * new GUID as its OVID, stored in exportedSet under the key's object ID. Rows go out in JDBC
 * batches of 1000. Once a batch executes, the keys in it get their notes, comments, attribute
 * rows, element rows and dynamic properties exported through other report classes on the same
 * connection.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.util.GUID;

/**
 * Description: It exports the unique keys.
 *
*/

public class RSKeys extends RSGeneral {

  public RSKeys() {
  }

  /**
   * Keys are read only from the given logicalDesign. design supplies the design OVID and is passed
   * on to the attribute and element exports.
   */
  public static void export(Design design, Map exportedSet, Connection connection,
                            LogicalDesign logicalDesign, String designID) throws Exception {

    int cnt = 0;
    PreparedStatement preparedStatement;

    List auxList = new ArrayList(1000);

    preparedStatement = connection.prepareStatement("INSERT INTO DMRS_KEYS "
        + "(Key_Name, Object_ID, OVID, Import_ID, Container_ID, Container_OVID, State, "
        + "Synonyms, Entity_Name, Design_OVID) VALUES "
        + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

    CandidateKey candidateKeyElement;
    String candidateKeyOVID;

    for (Iterator iter4 = logicalDesign.getGlobalCandidateKeySet().iterator(); iter4.hasNext();) {
      candidateKeyElement = (CandidateKey) iter4.next();

      // A new GUID is made for each key, and Map.put replaces any OVID stored earlier for the same
      // object ID.
      candidateKeyOVID = (new GUID()).toString();
      exportedSet.put(candidateKeyElement.getObjectID(), candidateKeyOVID);

      preparedStatement.setString(1, candidateKeyElement.getName());
      preparedStatement.setString(2, candidateKeyElement.getObjectID());
      preparedStatement.setString(3, candidateKeyOVID);
      preparedStatement.setString(4, candidateKeyElement.getImportedId());
      preparedStatement.setString(5, candidateKeyElement.getContainerObject().getObjectID());
      // The container object is read three times, for its ID, its OVID from the map (null if
      // missing) and its name in column 9.
      preparedStatement.setString(6, ((String) exportedSet.get(candidateKeyElement.getContainerObject().getObjectID())));
      preparedStatement.setString(7, candidateKeyElement.getKeyState());
      preparedStatement.setString(8, candidateKeyElement.getSynonym());
      preparedStatement.setString(9, candidateKeyElement.getContainerObject().getName());
      preparedStatement.setString(10, ((String) exportedSet.get(design.getObjectID())));

      preparedStatement.addBatch();
      auxList.add(candidateKeyElement);

      cnt++;
      if (cnt == 1000) {
        cnt = 0;
        // For example, 1500 keys are sent as 1000 here and 500 in the final flush, and each batch
        // is followed by related exports for its own keys only.
        preparedStatement.executeBatch();

        // export records from related tables
        for (Iterator iter = auxList.iterator(); iter.hasNext();) {
          CandidateKey exportedKey = (CandidateKey) iter.next();
          RSObjectNotes.export(exportedSet, connection, exportedKey);
          RSComments.export(exportedSet, connection, exportedKey);
          RSKeysAttributes.export(design, exportedSet, connection, exportedKey);
          RSKeysElements.export(design, exportedSet, connection, exportedKey);
          RSDynamicProperties.export(exportedSet, connection, exportedKey);
        }
        auxList.clear();
      }
    }

    if (cnt > 0) {
      cnt = 0;
      preparedStatement.executeBatch();

      // export records from related tables
      for (Iterator iter = auxList.iterator(); iter.hasNext();) {
        CandidateKey exportedKey = (CandidateKey) iter.next();
        RSObjectNotes.export(exportedSet, connection, exportedKey);
        RSComments.export(exportedSet, connection, exportedKey);
        RSKeysAttributes.export(design, exportedSet, connection, exportedKey);
        RSKeysElements.export(design, exportedSet, connection, exportedKey);
        RSDynamicProperties.export(exportedSet, connection, exportedKey);
      }
      auxList.clear();
    }

    preparedStatement.close();
    preparedStatement = null;
  }
}

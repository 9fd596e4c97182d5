/*
 * Inserts each information structure of the design's process model into DMRS_INFO_STRUCTURES,
 * together with the process model's ID, OVID and name and the design OVID. Rows are batched 1000
 * at a time. After each batch executes, notes, comments and dynamic properties for the structures
 * in that batch are exported on the same connection. The statement is closed once the final
 * partial batch is sent.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.InfoStructure;
import oracle.dbtools.crest.model.design.process.ProcessModel;

public class RSInfoStructures extends RSGeneral {

  public RSInfoStructures() {
  }

  public static void export(Design design, Map exportedSet, Connection connection)
      throws Exception {

    int cnt = 0;
    PreparedStatement preparedStatement;

    List auxList = new ArrayList(1000);

    preparedStatement = connection.prepareStatement("INSERT INTO DMRS_INFO_STRUCTURES "
        + "(Info_Structure_ID, Info_Structure_OVID, Info_Structure_Name, Model_ID, "
        + "Model_OVID, Model_Name, Growth_Rate_Unit, Growth_Rate_Percent, Volume, "
        + "Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");


    ProcessModel processModel;
    // There is no null check, so the design must have a process model, or the loop throws
    // NullPointerException.
    processModel = design.getProcessModel();

    // structures
    InfoStructure infoStructureElement;
    String infoStructureElementOVID;

    for (Iterator iter = processModel.getInfoStructureSet().iterator(); iter.hasNext();) {
      infoStructureElement = (InfoStructure) iter.next();

      infoStructureElementOVID = getOrCreateOVID(exportedSet, infoStructureElement.getObjectID());

      preparedStatement.setString(1, infoStructureElement.getObjectID());
      preparedStatement.setString(2, infoStructureElementOVID);
      preparedStatement.setString(3, infoStructureElement.getName());
      preparedStatement.setString(4, processModel.getObjectID());
      // The model OVID is read from exportedSet rather than created; a missing key writes null.
      preparedStatement.setString(5, ((String) exportedSet.get(processModel.getObjectID())));
      preparedStatement.setString(6, processModel.getName());
      preparedStatement.setString(7, infoStructureElement.getGrowthRateUnit());
      // Growth rate percent and volume are bound as int values, not strings.
      preparedStatement.setInt(8, infoStructureElement.getGrowthRatePercent());
      preparedStatement.setInt(9, infoStructureElement.getVolume());
      preparedStatement.setString(10, ((String) exportedSet.get(design.getObjectID())));

      preparedStatement.addBatch();
      auxList.add(infoStructureElement);

      cnt++;
      // For example, 1001 structures are sent as a batch of 1000 here and 1 in the final flush,
      // and each group's related rows follow its batch.
      if (cnt == 1000) {
        cnt = 0;
        preparedStatement.executeBatch();

        // export records from related tables
        for (Iterator iter2 = auxList.iterator(); iter2.hasNext();) {
          InfoStructure exportedInfoStructure = (InfoStructure) iter2.next();
          RSObjectNotes.export(exportedSet, connection, exportedInfoStructure);
          RSComments.export(exportedSet, connection, exportedInfoStructure);
          RSDynamicProperties.export(exportedSet, connection, exportedInfoStructure);
        }
        // Clearing keeps the final related-table loop limited to the structures not yet handled.
        auxList.clear();
      }
    }

    if (cnt > 0) {
      cnt = 0;
      preparedStatement.executeBatch();

      // export records from related tables
      for (Iterator iter2 = auxList.iterator(); iter2.hasNext();) {
        InfoStructure exportedInfoStructure = (InfoStructure) iter2.next();
        RSObjectNotes.export(exportedSet, connection, exportedInfoStructure);
        RSComments.export(exportedSet, connection, exportedInfoStructure);
        RSDynamicProperties.export(exportedSet, connection, exportedInfoStructure);
      }
      auxList.clear();
    }

    preparedStatement.close();
    preparedStatement = null;
  }
}

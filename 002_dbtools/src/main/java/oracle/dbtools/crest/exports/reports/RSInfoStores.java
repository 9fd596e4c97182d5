/*
 * Exports the process model's information stores in two passes on one connection. The first pass
 * inserts each store into DMRS_INFO_STORES in batches of 1000, and after each batch exports the
 * notes and comments of the stores in it. The second pass uses a new statement. It inserts one
 * DMRS_DATA_FLOW_DIAGRAM_INFOS row for each store shown in each data-flow design, linking the
 * diagram to that store. The two passes share only exportedSet and the cnt counter.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.process.ProcessModel;

public class RSInfoStores extends RSGeneral {

  public RSInfoStores() {
  }

  public static void export(Design design, Map exportedSet, Connection connection)
      throws Exception {

    int cnt = 0;
    PreparedStatement preparedStatement;

    List auxList = new ArrayList(1000);
    // Both SQL strings are built up front, but they are prepared one after the other; the second
    // is prepared only after the first statement is closed.
    String strSQLInfoStores = "INSERT INTO DMRS_INFO_STORES "
        + "(Info_Store_ID, Info_Store_OVID, Info_Store_Name, Model_ID, Model_OVID, "
        + "Model_Name, Info_Store_Type, Object_Type, Implementation_Name, Location, "
        + "Source, File_Name, File_Type, Owner, Rdbms_Site, Scope, Transfer_Type, "
        + "Field_Separator, Text_Delimiter, Skip_Records, Self_Describing, "
        + "System_Objective, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
        + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    String strSQLInfoStores2 = "INSERT INTO DMRS_DATA_FLOW_DIAGRAM_INFOS "
        + "(Diagram_ID, Diagram_OVID, Diagram_Name, Info_Store_ID, "
        + "Info_Store_OVID, Info_Store_Name, Design_OVID) VALUES "
        + "(?, ?, ?, ?, ?, ?, ?)";

    preparedStatement = connection.prepareStatement(strSQLInfoStores);

    ProcessModel processModel;
    // processModel is used without a null check, so the design must have a process model, or the
    // loop below throws NullPointerException.
    processModel = design.getProcessModel();

    // info stores
    InfoStore infoStoreElement;
    String infoStoreElementOVID;

    for (Iterator iter = processModel.getInfoStoreSet().iterator(); iter.hasNext();) {
      infoStoreElement = (InfoStore) iter.next();

      infoStoreElementOVID = getOrCreateOVID(exportedSet, infoStoreElement.getObjectID());

      preparedStatement.setString(1, infoStoreElement.getObjectID());
      preparedStatement.setString(2, infoStoreElementOVID);
      preparedStatement.setString(3, infoStoreElement.getName());
      preparedStatement.setString(4, processModel.getObjectID());
      preparedStatement.setString(5, ((String) exportedSet.get(processModel.getObjectID())));
      preparedStatement.setString(6, processModel.getName());
      preparedStatement.setString(7, infoStoreElement.getType());
      preparedStatement.setString(8, infoStoreElement.getObjectType());
      preparedStatement.setString(9, infoStoreElement.getImplementationName());
      preparedStatement.setString(10, infoStoreElement.getLocation());
      preparedStatement.setString(11, infoStoreElement.getSource());
      preparedStatement.setString(12, infoStoreElement.getFileName());
      preparedStatement.setString(13, infoStoreElement.getFileType());
      preparedStatement.setString(14, infoStoreElement.getOwner());
      preparedStatement.setString(15, infoStoreElement.getRdbmsSite());
      preparedStatement.setString(16, infoStoreElement.getScope());
      preparedStatement.setString(17, infoStoreElement.getTransferType());
      preparedStatement.setString(18, infoStoreElement.getFieldSeparator());
      preparedStatement.setString(19, infoStoreElement.getTextDelimiter());
      preparedStatement.setInt(20, infoStoreElement.getSkipRecords());
      preparedStatement.setString(21, infoStoreElement.isSelfDescribing() ? "Y" : "N");
      preparedStatement.setString(22, infoStoreElement.getSystemObjective());
      preparedStatement.setString(23, ((String) exportedSet.get(design.getObjectID())));

      preparedStatement.addBatch();
      auxList.add(infoStoreElement);

      cnt++;
      if (cnt == 1000) {
        cnt = 0;
        preparedStatement.executeBatch();

        // export records from related tables
        for (Iterator iter2 = auxList.iterator(); iter2.hasNext();) {
          InfoStore exportedInfoStore = (InfoStore) iter2.next();
          RSObjectNotes.export(exportedSet, connection, exportedInfoStore);
          RSComments.export(exportedSet, connection, exportedInfoStore);
        }
        // Clearing here leaves only unflushed stores for the final pass, so none gets notes or
        // comments twice.
        auxList.clear();
      }
    }

    if (cnt > 0) {
      // After this block cnt is 0 either way, so the diagram pass starts counting its batch from
      // zero.
      cnt = 0;
      preparedStatement.executeBatch();

      // export records from related tables
      for (Iterator iter2 = auxList.iterator(); iter2.hasNext();) {
        InfoStore exportedInfoStore = (InfoStore) iter2.next();
        RSObjectNotes.export(exportedSet, connection, exportedInfoStore);
        RSComments.export(exportedSet, connection, exportedInfoStore);
      }
      auxList.clear();
    }

    preparedStatement.close();
    preparedStatement = null;

    // Reuses the variable for the second statement, after the first has been closed.
    preparedStatement = connection.prepareStatement(strSQLInfoStores2);

    DataFlowDesign dataFlowDesignElement;

    InfoStore infoStoreElement2;
    String infoStoreElementOVID2;

    for (Iterator iter = processModel.getDataFlowDesigns().iterator(); iter.hasNext();) {
      dataFlowDesignElement = (DataFlowDesign) iter.next();
      // infoStoreElementOVID is reused here to hold the data-flow design's OVID, which every row
      // for this diagram writes in column 2.
      infoStoreElementOVID = getOrCreateOVID(exportedSet, dataFlowDesignElement.getObjectID());

      // data store relationship map
      for (Iterator iter2 = dataFlowDesignElement.getInfoStoreSet().iterator(); iter2.hasNext();) {
        infoStoreElement2 = (oracle.dbtools.crest.model.design.process.InfoStore) iter2.next();

        // The store's OVID is read, not created; a store with no entry in exportedSet gets null in
        // column 5.
        infoStoreElementOVID2 = (String) exportedSet.get(infoStoreElement2.getObjectID());

        preparedStatement.setString(1, dataFlowDesignElement.getObjectID());
        preparedStatement.setString(2, infoStoreElementOVID);
        // Falls back to the object type name only when the name is exactly the empty string.
        preparedStatement.setString(3, (!"".equals(dataFlowDesignElement.getName()) ?
            dataFlowDesignElement.getName() : dataFlowDesignElement.getObjectTypeName()));
        preparedStatement.setString(4, infoStoreElement2.getObjectID());
        preparedStatement.setString(5, infoStoreElementOVID2);
        preparedStatement.setString(6, infoStoreElement2.getName());
        preparedStatement.setString(7, ((String) exportedSet.get(design.getObjectID())));

        preparedStatement.addBatch();
        cnt++;

        // This pass only flushes batches and exports no related tables. For example, 3 diagrams
        // showing 400 stores each send a batch of 1000 during the third diagram, and the remaining
        // 200 go out in the final flush.
        if (cnt == 1000) {
          cnt = 0;
          preparedStatement.executeBatch();
        }
      }
    }
    if (cnt > 0) {
      cnt = 0;
      preparedStatement.executeBatch();
    }

    preparedStatement.close();
    preparedStatement = null;
  }
}

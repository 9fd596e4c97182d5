/*
 * Exports every global index of every relational model into DMRS_INDEXES. Each index gets a fresh
 * GUID as its OVID, recorded in exportedSet under its object ID. Rows are queued in JDBC batches
 * of 1000. After each batch executes, the indexes in it get their notes, comments, RDBMS comments,
 * column rows and dynamic properties exported on the same connection. Container, schema and design
 * OVIDs are read from exportedSet, so they must be present from earlier exports.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.util.GUID;

public class RSIndexes extends RSGeneral {

  public RSIndexes() {
  }

  public static void export(Design design, Map exportedSet, Connection connection)
      throws Exception {

    int cnt = 0;
    PreparedStatement preparedStatement;

    // Holds the indexes whose rows are in the pending batch; it is emptied after each
    // related-table pass.
    List auxList = new ArrayList(1000);

    preparedStatement = connection.prepareStatement("INSERT INTO DMRS_INDEXES "
        + "(Index_Name, Object_ID, OVID, Import_ID, Container_ID, Container_OVID, State, "
        + "Functional, Expression, Engineer, Table_Name, Spatial_Index, Spatial_Layer_Type, "
        + "Geodetic_Index, Number_Of_Dimensions, Design_OVID, Schema_OVID, Schema_Name) VALUES "
        + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

    RelationalDesign relationalDesign;

    Index indexElement;
    String indexOVID;

    for (Iterator iter = design.getRelationalDesigns().iterator(); iter.hasNext();) {
      relationalDesign = (RelationalDesign) iter.next();

      for (Iterator iter2 = relationalDesign.getGlobalIndexSet().iterator(); iter2
          .hasNext();) {
        indexElement = (Index) iter2.next();

        // A new GUID is made for each index, and Map.put replaces any OVID already stored for that
        // object ID. The entry has to exist before RSIndexColumns runs, since that method reads
        // the index OVID from the map.
        indexOVID = (new GUID()).toString();
        exportedSet.put(indexElement.getObjectID(), indexOVID);

        preparedStatement.setString(1, indexElement.getName());
        preparedStatement.setString(2, indexElement.getObjectID());
        preparedStatement.setString(3, indexOVID);
        preparedStatement.setString(4, indexElement.getImportedId());
        preparedStatement.setString(5, indexElement.getContainerObject().getObjectID());
        preparedStatement.setString(6, ((String) exportedSet.get(indexElement.getContainerObject().getObjectID())));
        preparedStatement.setString(7, indexElement.getIndexState());
        // "Y" unless the expression equals the empty string, ignoring case; the expression itself
        // goes into column 9.
        preparedStatement.setString(8, !"".equalsIgnoreCase(indexElement.getIndexExpression()) ? "Y" : "N");
        preparedStatement.setString(9, indexElement.getIndexExpression());
        preparedStatement.setString(10, indexElement.getShouldEngineer() ? "Y" : "N");
        preparedStatement.setString(11, indexElement.getContainerObject().getName());
        preparedStatement.setString(12, indexElement.isSpatialIndex() ? "Y" : "N");
        preparedStatement.setString(13, indexElement.getLayerType());
        // Only a value of "YES", in any case, maps to "Y"; null or any other value maps to "N".
        preparedStatement.setString(14, "YES".equalsIgnoreCase(indexElement.getGeodetic()) ? "Y" : "N");
        preparedStatement.setInt(15, indexElement.getDimensionsNumber());
        preparedStatement.setString(16, ((String) exportedSet.get(design.getObjectID())));
        // An index without a schema object gets NULL in both schema columns.
        preparedStatement.setString(17, (indexElement.getSchemaObject() != null ? ((String) exportedSet.get(indexElement.getSchemaObject().getObjectID())) : null));
        preparedStatement.setString(18, (indexElement.getSchemaObject() != null ? indexElement.getSchemaObject().getName() : null));

        preparedStatement.addBatch();
        auxList.add(indexElement);

        cnt++;
        // cnt and auxList span all relational models. For example, 2300 indexes are sent as
        // batches at the 1000th and 2000th row, and the last 300 go out in the flush after the
        // loops.
        if (cnt == 1000) {
          cnt = 0;
          preparedStatement.executeBatch();

          // export records from related tables
          for (Iterator iter3 = auxList.iterator(); iter3.hasNext();) {
            Index exportedIndex = (Index) iter3.next();
            RSObjectNotes.export(exportedSet, connection, exportedIndex);
            RSComments.export(exportedSet, connection, exportedIndex);
            RSCommentsInRDBMS.export(exportedSet, connection, exportedIndex);
            // Each call prepares and closes its own statement for this one index's columns.
            RSIndexColumns.export(design, exportedSet, connection, exportedIndex);
            RSDynamicProperties.export(exportedSet, connection, exportedIndex);
          }
          auxList.clear();
        }
      }
    }

    if (cnt > 0) {
      cnt = 0;
      preparedStatement.executeBatch();

      // export records from related tables
      for (Iterator iter3 = auxList.iterator(); iter3.hasNext();) {
        Index exportedIndex = (Index) iter3.next();
        RSObjectNotes.export(exportedSet, connection, exportedIndex);
        RSComments.export(exportedSet, connection, exportedIndex);
        RSCommentsInRDBMS.export(exportedSet, connection, exportedIndex);
        RSIndexColumns.export(design, exportedSet, connection, exportedIndex);
        RSDynamicProperties.export(exportedSet, connection, exportedIndex);
      }
      auxList.clear();
    }

    preparedStatement.close();
    preparedStatement = null;
  }
}

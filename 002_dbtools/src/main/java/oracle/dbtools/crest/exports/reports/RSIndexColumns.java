/*
 * Writes one DMRS_CONSTR_INDEX_COLUMNS row for each element of a single index. Each row carries
 * the index, the element and the element's container, with their OVIDs taken from exportedSet,
 * plus a 1-based position and the sort order the index reports for that element. Rows go out in
 * JDBC batches of 1000 through a statement opened and closed within the call.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;

public class RSIndexColumns extends RSGeneral {

  public RSIndexColumns() {
  }

  public static void export(Design design, Map exportedSet, Connection connection,
      Index indexElement) throws Exception {

    int cnt = 0;
    PreparedStatement preparedStatement2;

    List auxList2 = new ArrayList(1000);

    preparedStatement2 = connection
        .prepareStatement("INSERT INTO DMRS_CONSTR_INDEX_COLUMNS "
            + "(Index_ID, Index_OVID, Column_ID, Column_OVID, Table_ID, Table_OVID, "
            + "Index_Name, Table_Name, Column_Name, Sequence, Sort_Order, Design_OVID) VALUES "
            + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

    ContainedObject containedObjectElement;
    String containedObjectElementOVID;
    int sequenceElement = 0;
    String containedObjectContainerElementOVID;

    for (Iterator iter = indexElement.getElementsCollection().iterator(); iter.hasNext();) {
      containedObjectElement = (ContainedObject) iter.next();

      // Incremented before binding, so the first element gets Sequence 1 and later ones follow the
      // collection's iteration order.
      sequenceElement++;

      containedObjectElementOVID = getOrCreateOVID(exportedSet,
          containedObjectElement.getObjectID());

      preparedStatement2.setString(1, indexElement.getObjectID());
      // The index OVID is read, not created. RSIndexes puts it into exportedSet just before
      // calling this method; a missing key writes null.
      preparedStatement2.setString(2, ((String) exportedSet.get(indexElement.getObjectID())));

      preparedStatement2.setString(3, containedObjectElement.getObjectID());
      preparedStatement2.setString(4, containedObjectElementOVID);

      preparedStatement2.setString(5, containedObjectElement.getContainer().getObjectID());
      // The container's OVID also comes from the map, so the container needs an entry already, or
      // null is written.
      containedObjectContainerElementOVID = (String) exportedSet
          .get(containedObjectElement.getContainer().getObjectID());

      preparedStatement2.setString(6, containedObjectContainerElementOVID);
      preparedStatement2.setString(7, indexElement.getName());
      preparedStatement2.setString(8, containedObjectElement.getContainer().getName());
      preparedStatement2.setString(9, containedObjectElement.getName());
      preparedStatement2.setInt(10, sequenceElement);
      preparedStatement2.setString(11, indexElement.getColumnSortOrder(containedObjectElement));
      preparedStatement2.setString(12, ((String) exportedSet.get(design.getObjectID())));

      preparedStatement2.addBatch();

      cnt++;
      if (cnt == 1000) {
        cnt = 0;
        preparedStatement2.executeBatch();
      }
    }

    // Sends the rows that did not fill a batch of 1000.
    if (cnt > 0) {
      cnt = 0;
      preparedStatement2.executeBatch();
    }

    preparedStatement2.close();
    preparedStatement2 = null;
  }
}

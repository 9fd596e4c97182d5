/*
 * Inserts one logical model's entity views into DMRS_ENTITYVIEWS. Each view gets a fresh GUID as
 * its OVID, and that GUID is stored in the shared ovidMap under the view's object ID. Rows are
 * batched and executed every 1000 views, and once more for any remainder. After each batch runs,
 * the notes, comments, RDBMS comments, view definitions and dynamic properties of the views in
 * that batch are exported through the same connection.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.util.GUID;

public class RSEntityViews extends RSGeneral {

    public static void export(Design design, Map ovidMap, Connection reportConn,
            LogicalDesign logicalDesign, String modelVid) throws Exception {

        List<EntityView> reportEntityViews;
        int batchSize = 1000;
        int rowNo = 0;

        reportEntityViews = new ArrayList<EntityView>(batchSize);

        PreparedStatement preparedStatement = reportConn
                .prepareStatement("INSERT INTO DMRS_ENTITYVIEWS "
                        + "(EntityView_Name, Object_ID, OVID, Model_ID, Model_OVID, "
                        + "Import_ID, Structured_Type_ID, Structured_Type_OVID, Structured_Type_Name, "
                        + "User_Defined, View_Type, Model_Name, Design_OVID) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        for (Iterator<EntityView> e = logicalDesign.getEntityViewSet().iterator(); e.hasNext();) {
            EntityView eView = e.next();

            String evVid = new GUID().toString();
            // This overwrites any earlier ovidMap entry for this ID, so later readers of ovidMap
            // see the same OVID that is written in this row.
            ovidMap.put(eView.getObjectID(), evVid);

            preparedStatement.setString(1, eView.getName());
            preparedStatement.setString(2, eView.getObjectID());
            preparedStatement.setString(3, evVid);
            preparedStatement.setString(4, logicalDesign.getObjectID());
            preparedStatement.setString(5, modelVid);
            preparedStatement.setString(6, eView.getImportedId());
            preparedStatement.setString(7,
                    (eView.getBasedOnStructuredType() != null ? eView.getBasedOnStructuredType()
                            .getObjectID() : null));
            // Read straight from ovidMap, so this is null unless the structured type's object ID
            // was mapped earlier.
            preparedStatement.setString(8,
                    (eView.getBasedOnStructuredType() != null ? (String) ovidMap.get(eView
                            .getBasedOnStructuredType().getObjectID()) : null));
            preparedStatement.setString(9, (eView.getBasedOnStructuredType() != null ? eView
                    .getBasedOnStructuredType().getName() : null));
            // The boolean from getUserDefined is stored as "Y" or "N".
            preparedStatement.setString(10, eView.getUserDefined() ? "Y" : "N");
            preparedStatement.setString(11, eView.getViewType());
            preparedStatement.setString(12, logicalDesign.getName());
            // The design OVID, looked up by the design's object ID, is the same in every row.
            preparedStatement.setString(13, (String) ovidMap.get(design.getObjectID()));

            preparedStatement.addBatch();
            reportEntityViews.add(eView);
            // Execute every batchSize logical elements
            rowNo++;
            if (rowNo == batchSize) {
                rowNo = 0;
                // The views are executed before their child exports run, so each view row is sent
                // before its notes, comments, definition and properties.
                preparedStatement.executeBatch();
                for (EntityView eView2 : reportEntityViews) {
                    RSObjectNotes.export(ovidMap, reportConn, eView2);
                    RSComments.export(ovidMap, reportConn, eView2);
                    RSCommentsInRDBMS.export(ovidMap, reportConn, eView2);
                    RSViewDefinition.export(ovidMap, reportConn, eView2);
                    RSDynamicProperties.export(ovidMap, reportConn, eView2);
                }
                reportEntityViews.clear();
            }
        }
        // Make sure all rows are inserted.
        if (rowNo > 0) {
            rowNo = 0;
            // Flushes the remainder; with 1,200 views, one batch of 1,000 ran in the loop and
            // these 200 run here.
            preparedStatement.executeBatch();
            for (EntityView eView2 : reportEntityViews) {
                RSObjectNotes.export(ovidMap, reportConn, eView2);
                RSComments.export(ovidMap, reportConn, eView2);
                RSCommentsInRDBMS.export(ovidMap, reportConn, eView2);
                RSViewDefinition.export(ovidMap, reportConn, eView2);
                RSDynamicProperties.export(ovidMap, reportConn, eView2);
            }
            reportEntityViews.clear();
        }

        preparedStatement.close();
        preparedStatement = null;
    }

}

/*
 * Writes one DMRS_ROLLUP_LINKS row per rollup link of every multidimensional model in the design,
 * then a DMRS_ROLLUP_LINK_ATTRS row for each attribute collapsed into those links. export walks
 * the models in order. For each model it rebuilds the rollupLinks list and passes it to
 * exportAttributes once that model's links are queued. A second list, exportABRollupLinks, holds
 * the links whose rows sit in the current batch. Their notes, comments and dynamic properties are
 * exported only after that batch has been executed. The link and attribute inserts each run
 * through one prepared statement, executed in batches of 1000 rows.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;

/**
 * Export the rollup links of a design into the reporting tables.
 *
 */
public class RSRollupLinks extends RSGeneral {
    /*
     * Export the rollup links of the design's multidimensional models
     * into DMRS_ROLLUP_LINKS.
     * 
     */
    public static void export(
            Design design,
            Map objectKeyMap,
            Connection connection)
            throws Exception {
        // a list of rollup links to track object notes and comments
        List<RollupLink> exportABRollupLinks = new ArrayList<RollupLink>(1000);
        // Counts rows queued since the last executeBatch. It is not reset between models, so one
        // batch can mix links from several models. With 2500 links in total, batches run at rows
        // 1000 and 2000, and the last 500 are sent by the block after the loop.
        int batchCoutner = 0;
        // a list of rollup links to track rollup link attributes export
        List<RollupLink> rollupLinks = new ArrayList<RollupLink>();

        // The 25 placeholders follow the column list: each object's columns go ID, Name, OVID,
        // which differs from the ID, OVID, Name order used for roles. Parent and child type names
        // come at 16 and 17, after the fact entity.
        PreparedStatement pstmt = connection.prepareStatement(
                "INSERT INTO " +
                    "DMRS_ROLLUP_LINKS (" +
                    "Rollup_Link_ID, Rollup_Link_Name, Rollup_Link_OVID, " +
                    "Model_ID, Model_Name, Model_OVID, " + 
                    "Parent_Object_ID, Parent_Object_Name, Parent_Object_OVID, " +
                    "Child_Object_ID, Child_Object_Name, Child_Object_OVID, " +
                    "Fact_Entity_ID, Fact_Entity_Name, Fact_Entity_OVID, " +
                    "Parent_Object_Type, Child_Object_Type, " +
                    "Oracle_Long_Name, Oracle_Plural_Name, Oracle_Short_Name, " +
                    "Default_Aggr_Operator, " +
                    "Is_Role_Playing, Is_Sparse_Dimension, " +
                    "Description, Design_OVID) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        // query the rollup links of each multidimensional model in the design
        for (Iterator ite = design.getMultidimensionalDesigns().iterator(); ite.hasNext();) {
            java.lang.Object next = ite.next();
            MultidimensionalDesign multidimensionalDesign = (MultidimensionalDesign)next;
            // A plain map lookup, so this is null if the model's object ID has no entry in
            // objectKeyMap.
            String MD_OVID = (String)objectKeyMap.get(multidimensionalDesign.getObjectID());
            // Taken from the model's own design rather than the design argument. It is reused for
            // every link of this model and is also handed to exportAttributes.
            String designOVID = (String)objectKeyMap.get(multidimensionalDesign.getDesign().getObjectID());

            // Cleared for each model, so exportAttributes below only sees links of the current
            // model.
            rollupLinks.clear();

            for (Iterator it = multidimensionalDesign.getRollupLinkSet().iterator(); it.hasNext();) {
                java.lang.Object n = it.next();
                RollupLink rollupLink = (RollupLink)n;
                String rollupLinkOVID = getOrCreateOVID(objectKeyMap, rollupLink.getObjectID());

                rollupLinks.add(rollupLink);

                /* initialize parent, child and fact references */
                AbstractMDObject parent = rollupLink.getParentLevel();
                AbstractMDObject child = rollupLink.getChildLevel();
                ContainerObject fact = rollupLink.getFactEntity();

                // Every parameter is set on each pass, including explicit nulls below. JDBC keeps
                // parameter values between addBatch calls, so skipping one would repeat the
                // previous link's value.
                pstmt.setString(1, rollupLink.getObjectID());
                pstmt.setString(2, rollupLink.getName());
                pstmt.setString(3, rollupLinkOVID);
                pstmt.setString(4, multidimensionalDesign.getObjectID());
                pstmt.setString(5, multidimensionalDesign.getName());
                pstmt.setString(6, MD_OVID);

                // Without a parent level, all four parent columns are null, including the type
                // name at 16.
                if (parent != null) {
                    pstmt.setString(7, parent.getObjectID());
                    pstmt.setString(8, parent.getName());
                    pstmt.setString(9, getOrCreateOVID(objectKeyMap, parent.getObjectID()));
                    pstmt.setString(16, parent.getObjectTypeName());
                } else {
                    pstmt.setString(7, null);
                    pstmt.setString(8, null);
                    pstmt.setString(9, null);
                    pstmt.setString(16, null);
                }

                if (child != null) {
                    pstmt.setString(10, child.getObjectID());
                    pstmt.setString(11, child.getName());
                    pstmt.setString(12, getOrCreateOVID(objectKeyMap, child.getObjectID()));
                    pstmt.setString(17, child.getObjectTypeName());
                } else {
                    pstmt.setString(10, null);
                    pstmt.setString(11, null);
                    pstmt.setString(12, null);
                    pstmt.setString(17, null);
                }

                // Only an Entity fills the fact columns. A null fact, or any other kind of
                // ContainerObject, leaves 13 to 15 null. Its OVID is a plain lookup and may be
                // null.
                if (fact != null && fact instanceof Entity) {
                    pstmt.setString(13, fact.getObjectID());
                    pstmt.setString(14, fact.getName());
                    pstmt.setString(15, (String)objectKeyMap.get(fact.getObjectID()));
                } else {
                    pstmt.setString(13, null);
                    pstmt.setString(14, null);
                    pstmt.setString(15, null);
                }

                pstmt.setString(18, rollupLink.getOracleLongName());
                pstmt.setString(19, rollupLink.getOraclePluralName());
                pstmt.setString(20, rollupLink.getOracleShortName());
                pstmt.setString(21, rollupLink.getDefaultAggregationOperator());
                // Booleans are stored as the strings Y and N.
                pstmt.setString(22, rollupLink.isRolePlaying() ? "Y" : "N");
                pstmt.setString(23, rollupLink.isSparseDimension() ? "Y" : "N");
                pstmt.setString(24, rollupLink.getDescription());
                pstmt.setString(25, designOVID);

                pstmt.addBatch();

                // track object notes and comments
                exportABRollupLinks.add(rollupLink);

                // commit what we have so far and reinitialize the batch updates
                if (++batchCoutner == 1000) {
                    // The counter is reset before executing, and the tracked links are exported
                    // right after. Their notes, comments and dynamic properties are therefore
                    // written only once their rollup link rows have been sent.
                    batchCoutner = 0;
                    pstmt.executeBatch();

                    // export object notes and comments tracked
                    for (Iterator i = exportABRollupLinks.iterator(); i.hasNext();) {
                        RollupLink abRollupLink = (RollupLink)i.next();

                        RSObjectNotes.export(objectKeyMap, connection, abRollupLink);
                        RSComments.export(objectKeyMap, connection, abRollupLink);
                        RSDynamicProperties.export(objectKeyMap, connection, abRollupLink);
                    }
                    // reinitialize the object tracking list
                    exportABRollupLinks.clear();
                }
            }

            // export rollup links attributes using the list of rollup links tracked
            RSRollupLinks.exportAttributes(objectKeyMap, connection, rollupLinks, designOVID);
        }

        // Sends the last partial batch, which may hold links from several models, then exports the
        // tracked links' notes and extras. If the row total is an exact multiple of 1000, nothing
        // is left and this block is skipped.
        if (batchCoutner > 0) {
            batchCoutner = 0;
            pstmt.executeBatch();

            // export object notes and comments
            for (Iterator it = exportABRollupLinks.iterator(); it.hasNext();) {
                RollupLink rollupLink = (RollupLink)it.next();

                RSObjectNotes.export(objectKeyMap, connection, rollupLink);
                RSComments.export(objectKeyMap, connection, rollupLink);
                RSDynamicProperties.export(objectKeyMap, connection, rollupLink);
            }
            // reinitialize the object tracking list
            exportABRollupLinks.clear();
        }

        // Closed only on the normal path. An exception thrown earlier leaves the statement open.
        pstmt.close();
        pstmt = null;
    }

    /*
     * export the list of attributes collpased in a rollup link.
     * 
     */
    private static void exportAttributes(
            Map objectKeyMap,
            Connection connection,
            List rollupLinks,
            String designOVID)
            throws Exception {
        // total records queued for batch updates
        int batchCoutner = 0;

        PreparedStatement pstmt = connection.prepareStatement(
                "INSERT INTO " +
                    "DMRS_ROLLUP_LINK_ATTRS (" + 
                    "Rollup_Link_ID, Rollup_Link_Name, Rollup_Link_OVID, " + 
                    "Attribute_ID, Attribute_Name, Attribute_OVID, " +
                    "Design_OVID) " + 
                "VALUES (?, ?, ?, ?, ?, ?, ?)");

        // Writes one row per attribute per link. A link with no child-to-parent attributes adds no
        // rows.
        for (Iterator it = rollupLinks.iterator(); it.hasNext();) {
            java.lang.Object next = it.next();
            RollupLink rollupLink = (RollupLink)next;

            // query the list of attributes collapsed in a rollup link
            for (Iterator i = rollupLink.getChildToParentAttributes().iterator(); i.hasNext();) {
                java.lang.Object n = i.next();
                Attribute attribute = (Attribute)n;

                // A plain map lookup, so the attribute OVID is null if the attribute was never
                // entered in objectKeyMap.
                String attributeOVID = (String)objectKeyMap.get(attribute.getObjectID());

                pstmt.setString(1, rollupLink.getObjectID());
                pstmt.setString(2, rollupLink.getName());
                // The link OVID is read back from objectKeyMap, where export looked it up through
                // getOrCreateOVID.
                pstmt.setString(3, (String)objectKeyMap.get(rollupLink.getObjectID()));
                pstmt.setString(4, attribute.getObjectID());
                pstmt.setString(5, attribute.getName());
                pstmt.setString(6, attributeOVID);
                pstmt.setString(7, designOVID);

                pstmt.addBatch();

                // commit what we have so far
                if (++batchCoutner == 1000) {
                    // Attribute rows carry no notes or comments, so a full batch is simply
                    // executed and the counter restarted.
                    batchCoutner = 0;
                    pstmt.executeBatch();
                }
            }
        }

        // Flushes the remaining attribute rows, fewer than 1000, if any are queued.
        if (batchCoutner > 0) {
            batchCoutner = 0;
            pstmt.executeBatch();
        }

        pstmt.close();
        pstmt = null;
    }

}

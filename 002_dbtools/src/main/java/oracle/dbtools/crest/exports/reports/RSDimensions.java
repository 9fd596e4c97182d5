/*
 * Writes the dimensions of every multidimensional design into DMRS_DIMENSIONS using JDBC batches
 * of up to 1000 rows. For each dimension it exports notes, comments and dynamic properties only
 * after the batch holding that dimension's row has been executed. After a design's dimensions have
 * been queued, exportLevels and exportCalcMembers write that design's levels and calculated
 * members, each through its own statement with the same 1000-row batching. Because the dimension
 * batch is flushed only at 1000 rows or at the very end, level and calculated-member rows for a
 * design can reach the database before that design's dimension rows.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.multidimensional.Dimension;

/**
 * Extends RSGeneral, which supplies the getOrCreateOVID calls used throughout.
 */
public class RSDimensions extends RSGeneral {

    /**
     * Exports Dimension into DMRS_DIMENSIONS repository table
     * @param design
     * @param referenceMap
     * @param crSConn
     * @throws Exception
     */
    public static void export(oracle.dbtools.crest.model.design.Design design, Map referenceMap, Connection crSConn) throws Exception {
        // There are 17 placeholders; the inline comments on each setString name the column bound
        // at that index.
        PreparedStatement stmt = crSConn.prepareStatement(
                "INSERT INTO DMRS_DIMENSIONS (Dimension_ID, Dimension_Name, Dimension_OVID, Model_ID, Model_Name, Model_OVID, Base_Entity_ID, Base_Entity_Name, Base_Entity_OVID, " +
                "Base_Level_ID, Base_Level_Name, Base_Level_OVID, Oracle_Long_Name, Oracle_Plural_Name, Oracle_Short_Name, Description, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        // batchItems counts rows queued since the last executeBatch and carries across designs.
        // toCallbackList holds the matching dimensions so that their dependent exports follow the
        // insert.
        int batchItems = 0;
        List toCallbackList = new ArrayList(1000);

        for (Object object : design.getMultidimensionalDesigns()) {
            oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign multiDesign = (oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign) object;
            // Model and design OVIDs come from plain Map.get calls, so an id absent from
            // referenceMap binds null.
            String modelOVID = (String) referenceMap.get(multiDesign.getObjectID());
            String designOVID = (String) referenceMap.get(multiDesign.getDesign().getObjectID());

            Iterator dimIter = multiDesign.getDimensionSet().iterator();
            // Collects only this design's dimensions, which are passed to the level and
            // calculated-member exports below.
            List tmpList = new ArrayList();
            while (dimIter.hasNext()) {
                oracle.dbtools.crest.model.design.multidimensional.Dimension dimension = (oracle.dbtools.crest.model.design.multidimensional.Dimension) dimIter.next();
                String dimensionOVID = getOrCreateOVID(referenceMap, dimension.getObjectID());
                tmpList.add(dimension);
                oracle.dbtools.crest.model.design.logical.Entity baseEntity = dimension.getBaseEntity();
                oracle.dbtools.crest.model.design.multidimensional.Level baseLevel = dimension.getBaseLevel();

                stmt.setString(1, dimension.getObjectID());         // Dimension_ID
                stmt.setString(2, dimension.getName());             // Dimension_Name
                stmt.setString(3, dimensionOVID);                   // DIMENSION_OVID
                stmt.setString(4, multiDesign.getObjectID());       // MODEL_ID
                stmt.setString(5, multiDesign.getName());           // MODEL_NAME
                stmt.setString(6, modelOVID);                       // MODEL_OVID
                // With no base entity, all three base-entity columns are bound as null rather than
                // left at their previous values; the base level is handled the same way.
                if (baseEntity != null) {
                    stmt.setString(7, baseEntity.getObjectID());    // BASE_ENTITY_ID
                    stmt.setString(8, baseEntity.getName());        // BASE_ENTITY_NAME
                    stmt.setString(9, getOrCreateOVID(referenceMap, baseEntity.getObjectID())); // BASE_ENTITY_OVID
                } else {
                    stmt.setString(7, null);            // BASE_ENTITY_ID
                    stmt.setString(8, null);            // BASE_ENTITY_NAME
                    stmt.setString(9, null);            // BASE_ENTITY_OVID
                }
                if (baseLevel != null) {
                    stmt.setString(10, baseLevel.getObjectID());    // BASE_LEVEL_ID
                    stmt.setString(11, baseLevel.getName());        // BASE_LEVEL_NAME
                    stmt.setString(12, getOrCreateOVID(referenceMap, baseLevel.getObjectID())); // BASE_LEVEL_OVID
                } else {
                    stmt.setString(10, null);           // BASE_LEVEL_ID
                    stmt.setString(11, null);           // BASE_LEVEL_NAME
                    stmt.setString(12, null);           // BASE_LEVEL_OVID
                }
                stmt.setString(13, dimension.getOracleLongName());      // ORACLE_LONG_NAME
                stmt.setString(14, dimension.getOraclePluralName());    // ORACLE_PLURAL_NAME
                stmt.setString(15, dimension.getOracleShortName());     // ORACLE_SHORT_NAME
                stmt.setString(16, dimension.getDescription());         // DESCRIPTION
                stmt.setString(17, designOVID);                         // Design_OVID

                stmt.addBatch();
                toCallbackList.add(dimension);
                batchItems++;

                // For example, 2500 dimensions run batches at the 1000th and 2000th row, and the
                // remaining 500 are flushed in the block after the loop.
                if (batchItems == 1000) {
                    batchItems = 0;
                    stmt.executeBatch();

                    // Notes, comments and dynamic properties for each dimension in the batch are
                    // exported only now that its row exists.
                    Iterator itrk = toCallbackList.iterator();
                    while (itrk.hasNext()) {
                        Dimension callbackDimension = (Dimension) itrk.next();
                        RSObjectNotes.export(referenceMap, crSConn, callbackDimension);
                        RSComments.export(referenceMap, crSConn, callbackDimension);
                        RSDynamicProperties.export(referenceMap, crSConn, callbackDimension);
                    }
                    toCallbackList.clear();
                }

            }

            // The shared batch may still hold this design's dimension rows when these two exports
            // run their own statements.
            exportLevels(referenceMap, crSConn, tmpList, designOVID);
            exportCalcMembers(referenceMap, crSConn, tmpList, designOVID);
        }


        // Flushes the remaining fewer than 1000 rows and then runs their callbacks; nothing runs
        // when the count is exactly 0.
        if (batchItems > 0) {
            batchItems = 0;
            stmt.executeBatch();

            Iterator itrk = toCallbackList.iterator();
            while (itrk.hasNext()) {
                Dimension callbackDimension = (Dimension) itrk.next();
                RSObjectNotes.export(referenceMap, crSConn, callbackDimension);
                RSComments.export(referenceMap, crSConn, callbackDimension);
                RSDynamicProperties.export(referenceMap, crSConn, callbackDimension);
            }
            toCallbackList.clear();
        }



        stmt.close(); stmt = null;
    }

    /**
     * Exports Dimension's levels into DMRS_DIMENSION_LEVELS repository table
     * @param referenceMap
     * @param crSConn
     * @param dimensionList
     * @param designOVID
     * @throws Exception
     */
    private static void exportLevels(Map referenceMap, Connection crSConn, List dimensionList, String designOVID) throws Exception {
        // The batch count spans all levels of all dimensions in the list, not each dimension
        // separately.
        int batchItems = 0;
        PreparedStatement stmt = crSConn.prepareStatement(
                "INSERT INTO DMRS_DIMENSION_LEVELS (Dimension_ID, Dimension_Name, Dimension_OVID, Level_ID, Level_Name, Level_OVID, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)");

        Iterator dimIter = dimensionList.iterator();
        while (dimIter.hasNext()) {
            oracle.dbtools.crest.model.design.multidimensional.Dimension dimension = (oracle.dbtools.crest.model.design.multidimensional.Dimension) dimIter.next();
            // Each entry from getAllLevels becomes one row, repeating its owning dimension's id,
            // name and OVID.
            List levels = dimension.getAllLevels();

            for (Object object : levels) {
                oracle.dbtools.crest.model.design.multidimensional.Level level = (oracle.dbtools.crest.model.design.multidimensional.Level) object;
                String levelOVID = getOrCreateOVID(referenceMap, level.getObjectID());
                stmt.setString(1, dimension.getObjectID());              // Dimension_ID
                stmt.setString(2, dimension.getName());                  // Dimension_Name
                // The dimension OVID is read with Map.get here, whereas the level OVID goes
                // through getOrCreateOVID.
                stmt.setString(3, (String)referenceMap.get(dimension.getObjectID()));   // Dimension_OVID
                stmt.setString(4, level.getObjectID());                                 // Level_ID
                stmt.setString(5, level.getName());                                     // Level_Name
                stmt.setString(6, levelOVID);                                           // Level_OVID
                stmt.setString(7, designOVID);                                          // Design_OVID

                stmt.addBatch();
                batchItems++;

                // Runs the batch after every 1000 queued level rows; the remainder is flushed
                // after the loops.
                if (batchItems == 1000) {
                    batchItems = 0;
                    stmt.executeBatch();
                }
            }
        }


        // Flushes the last partial batch; an empty dimension list or dimensions without levels
        // execute nothing.
        if (batchItems > 0) {
            batchItems = 0;
            stmt.executeBatch();
        }
        stmt.close(); stmt = null;
    }

    /**
     * Exports Dimension's calculated members into DMRS_DIMENSION_CALC_ATTRS repository table
     * @param referenceMap
     * @param crSConn
     * @param dimensionList
     * @param designOVID
     * @throws Exception
     */
    private static void exportCalcMembers(Map referenceMap, Connection crSConn, List dimensionList, String designOVID) throws Exception {
        // Mirrors exportLevels but takes rows from each dimension's permanent calculated members,
        // keyed by member id rather than object id.
        int batchItems = 0;
        PreparedStatement stmt = crSConn.prepareStatement(
                "INSERT INTO DMRS_DIMENSION_CALC_ATTRS (Dimension_ID, Dimension_Name, Dimension_OVID, Calc_Attribute_ID, Calc_Attribute_Name, Calc_Attribute_OVID, Calculated_Expr, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

        Iterator dimIter = dimensionList.iterator();
        while (dimIter.hasNext()) {
            oracle.dbtools.crest.model.design.multidimensional.Dimension dimension = (oracle.dbtools.crest.model.design.multidimensional.Dimension) dimIter.next();
            List calcMembers = dimension.getPermanentCalcMembers();

            Iterator cmIter = calcMembers.iterator();
            while (cmIter.hasNext()) {
                oracle.dbtools.crest.model.design.multidimensional.Dimension.PermanentCalcMember member = (oracle.dbtools.crest.model.design.multidimensional.Dimension.PermanentCalcMember) cmIter.next();
                // The OVID is derived from member.getId(), which is also written as
                // Calc_Attribute_ID.
                String calcMemberOVID = getOrCreateOVID(referenceMap, member.getId());
                stmt.setString(1, dimension.getObjectID());             // Dimension_ID
                stmt.setString(2, dimension.getName());                 // Dimension_Name
                // Dimension_OVID is bound from a plain lookup, so a missing entry gives null.
                stmt.setString(3, (String)referenceMap.get(dimension.getObjectID()));
                stmt.setString(4, member.getId());                      // Calc_Attribute_ID
                stmt.setString(5, member.getName());                    // Calc_Attribute_Name
                stmt.setString(6, calcMemberOVID);
                stmt.setString(7, member.getExpression());              // Calculated_Expr
                stmt.setString(8, designOVID);

                stmt.addBatch();
                batchItems++;

                // Executes after every 1000 calculated-member rows across all dimensions in the
                // list.
                if (batchItems == 1000) {
                    batchItems = 0;
                    stmt.executeBatch();
                }
            }
        }


        // Any remainder below 1000 is executed before the statement is closed.
        if (batchItems > 0) {
            batchItems = 0;
            stmt.executeBatch();
        }
        stmt.close(); stmt = null;
    }
}

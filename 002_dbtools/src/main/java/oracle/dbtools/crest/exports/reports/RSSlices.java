/*
 * Writes one DMRS_SLICES row per slice of every multidimensional model in the design. For each
 * slice it also writes its selected dimension, hierarchy and level combinations into
 * DMRS_SLICE_DIM_HIER_LEVEL, and its measures into DMRS_SLICE_MEASURES. export visits the models
 * in order and rebuilds the slices list for each one. After that model's slices are queued, it
 * calls exportDimensionHierarchyLevel and then exportMeasures. exportABSlices holds the slices of
 * the current batch, whose notes, comments and dynamic properties are exported after their rows
 * are executed. Each table is fed by its own prepared statement, executed every 1000 rows.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.Slice;

/**
 * Export the slices of a design into the reporting tables.
 *
 */
public class RSSlices extends RSGeneral {

    /*
     * Export the slices of the design's multidimensional models
     * into DMRS_SLICES.
     * 
     */
    public static void export (
            Design design,
            Map objectKeyMap,
            Connection connection)
            throws Exception {
        // a list of slices to track object notes and comments
        List<Slice> exportABSlices = new ArrayList<Slice>(1000);
        // Rows queued since the last executeBatch. It spans all models and is never reset per
        // model, so 1500 slices over two models flush once at 1000 and send the last 500 after the
        // loop.
        int batchCoutner = 0;
        // a list of slices to track slices child objects: dimension hierarchy levels and measures export
        List<Slice> slices = new ArrayList<Slice>();

        // 19 placeholders. Each referenced object contributes ID, Name and OVID, in that order.
        PreparedStatement pstmt = connection.prepareStatement(
                "INSERT INTO " +
                    "DMRS_SLICES (" +
                    "Slice_ID, Slice_Name, Slice_OVID, " +
                    "Model_ID, Model_Name, Model_OVID, " + 
                    "Cube_ID, Cube_Name, Cube_OVID, " +
                    "Entity_ID, Entity_Name, Entity_OVID, " +
                    "Oracle_Long_Name, Oracle_Plural_Name, Oracle_Short_Name, " +
                    "Is_Fully_Realized, Is_Read_Only, " +
                    "Description, Design_OVID) " + 
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        // query the slices of each multidimensional model in the design
        for (Iterator ite = design.getMultidimensionalDesigns().iterator(); ite.hasNext();) {
            java.lang.Object next = ite.next();

            MultidimensionalDesign multidimensionalDesign = (MultidimensionalDesign)next;
            // Model OVID comes from a plain lookup and may be null. The design OVID comes from the
            // model's own design and is shared with both helper exports.
            String MD_OVID = (String)objectKeyMap.get(multidimensionalDesign.getObjectID());
            String designOVID = (String)objectKeyMap.get(multidimensionalDesign.getDesign().getObjectID());

            // Reset per model, so the helpers below only get the current model's slices.
            slices.clear();

            for (Iterator it = multidimensionalDesign.getSliceSet().iterator(); it.hasNext();) {
                Slice slice = (Slice)it.next();
                // Slice and cube OVIDs go through getOrCreateOVID. The entity OVID below is a
                // plain map lookup instead.
                String sliceOVID = getOrCreateOVID(objectKeyMap, slice.getObjectID());

                slices.add(slice);

                Cube cube = slice.getCube();
                Entity entity = slice.getEntity();

                pstmt.setString(1, slice.getObjectID());
                pstmt.setString(2, slice.getName());
                pstmt.setString(3, sliceOVID);
                pstmt.setString(4, multidimensionalDesign.getObjectID());
                pstmt.setString(5, multidimensionalDesign.getName());
                pstmt.setString(6, MD_OVID);

                // Every parameter is set on each pass, with explicit nulls when there is no cube
                // or entity. Otherwise the previous slice's values would stay bound into the next
                // batched row.
                if (cube != null) {
                    pstmt.setString(7, cube.getObjectID());
                    pstmt.setString(8, cube.getName());
                    pstmt.setString(9, getOrCreateOVID(objectKeyMap, cube.getObjectID()));
                } else {
                    pstmt.setString(7, null);
                    pstmt.setString(8, null);
                    pstmt.setString(9, null);
                }

                if (entity != null) {
                    pstmt.setString(10, entity.getObjectID());
                    pstmt.setString(11, entity.getName());
                    pstmt.setString(12, (String)objectKeyMap.get(entity.getObjectID()));
                } else {
                    pstmt.setString(10, null);
                    pstmt.setString(11, null);
                    pstmt.setString(12, null);
                }

                pstmt.setString(13, slice.getOracleLongName());
                pstmt.setString(14, slice.getOraclePluralName());
                pstmt.setString(15, slice.getOracleShortName());
                // Flags are stored as Y or N.
                pstmt.setString(16, slice.isFullyRealized() ? "Y" : "N");
                pstmt.setString(17, slice.isReadOnlySlice() ? "Y" : "N");
                pstmt.setString(18, slice.getDescription());
                pstmt.setString(19, designOVID);

                pstmt.addBatch();

                // track object notes and comments
                exportABSlices.add(slice);

                // commit what we have so far and reinitialize the batch updates
                if (++batchCoutner == 1000) {
                    // Reset first, then execute, then export the tracked slices' notes, comments
                    // and dynamic properties, so those rows follow their slice rows.
                    batchCoutner = 0;
                    pstmt.executeBatch();

                    // export object notes and comments tracked
                    for (Iterator i = exportABSlices.iterator(); i.hasNext();) {
                        Slice abSlice = (Slice)i.next();
                        RSObjectNotes.export(objectKeyMap, connection, abSlice);
                        RSComments.export(objectKeyMap, connection, abSlice);
                        RSDynamicProperties.export(objectKeyMap, connection, abSlice);
                    }
                    // reinitialize the object tracking list
                    exportABSlices.clear();
                }
            }

            // export slices dimension hierarchy levels and measures
            exportDimensionHierarchyLevel(objectKeyMap, connection, slices, designOVID);
            // Both helpers run for each model right after its slices are queued, each with its own
            // statement and its own 1000-row batching.
            exportMeasures(objectKeyMap, connection, slices, designOVID);
        }

        // Sends whatever slice rows remain, then exports notes and extras for the slices still
        // tracked. It is skipped when the total is an exact multiple of 1000.
        if (batchCoutner > 0) {
            batchCoutner = 0;
            pstmt.executeBatch();

            // export object notes and comments
            for (Iterator it = exportABSlices.iterator(); it.hasNext();) {
                Slice slice = (Slice)it.next();
                RSObjectNotes.export(objectKeyMap, connection, slice);
                RSComments.export(objectKeyMap, connection, slice);
                RSDynamicProperties.export(objectKeyMap, connection, slice);
            }
            // reinitialize the object tracking list
            exportABSlices.clear();
        }

        pstmt.close();
        pstmt = null;
    }

    /*
     * export slice dimension hierarchy levels
     * 
     */
    private static void exportDimensionHierarchyLevel (
            Map objectKeyMap,
            Connection connection,
            List slices,
            String designOVID)
            throws Exception {
        // total records queued for batch updates
        int batchCoutner = 0;

        PreparedStatement pstmt = connection.prepareStatement(
                "INSERT INTO " +
                    "DMRS_SLICE_DIM_HIER_LEVEL (" + 
                    "Slice_ID, Slice_Name, Slice_OVID, " +
                    "Dimension_ID, Dimension_Name, Dimension_OVID, " + 
                    "Hierarchy_ID, Hierarchy_Name, Hierarchy_OVID, " +
                    "Level_ID, Level_Name, Level_OVID, " +
                    "Design_OVID) " + 
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        // Adds one row per selected level of each slice. A slice with no selected levels adds
        // nothing.
        for (Iterator it = slices.iterator(); it.hasNext();) {
            java.lang.Object next = it.next();
            Slice slice = (Slice)next;

            // query the slice dimension hierarchy levels
            for (Iterator i = slice.getSelectedLevels().iterator(); i.hasNext();) {
                java.lang.Object n = i.next();
                Slice.SelectedLevel selectedLevel = (Slice.SelectedLevel)n;

                Dimension dimension = selectedLevel.getDimension();
                Hierarchy hierarchy = selectedLevel.getHierarchy();
                Level level = selectedLevel.getLevel();

                pstmt.setString(1, slice.getObjectID());
                pstmt.setString(2, slice.getName());
                // The slice OVID is read from objectKeyMap, where export obtained it through
                // getOrCreateOVID.
                pstmt.setString(3, (String)objectKeyMap.get(slice.getObjectID()));

                // Dimension, hierarchy and level are checked separately, so a row can have some of
                // these groups filled and others null.
                if (dimension != null) {
                    pstmt.setString(4, dimension.getObjectID());
                    pstmt.setString(5, dimension.getName());
                    pstmt.setString(6, getOrCreateOVID(objectKeyMap, dimension.getObjectID()));
                } else {
                    pstmt.setString(4, null);
                    pstmt.setString(5, null);
                    pstmt.setString(6, null);
                }

                if (hierarchy != null) {
                    pstmt.setString(7, hierarchy.getObjectID());
                    pstmt.setString(8, hierarchy.getName());
                    pstmt.setString(9, getOrCreateOVID(objectKeyMap, hierarchy.getObjectID()));
                } else {
                    pstmt.setString(7, null);
                    pstmt.setString(8, null);
                    pstmt.setString(9, null);
                }

                if (level != null) {
                    pstmt.setString(10, level.getObjectID());
                    pstmt.setString(11, level.getName());
                    pstmt.setString(12, getOrCreateOVID(objectKeyMap, level.getObjectID()));
                } else {
                    pstmt.setString(10, null);
                    pstmt.setString(11, null);
                    pstmt.setString(12, null);
                }

                pstmt.setString(13, designOVID);
                pstmt.addBatch();

                // commit what we have
                if (++batchCoutner == 1000) {
                    // Flushes every 1000 rows. These rows have no notes or comments to follow up.
                    batchCoutner = 0;
                    pstmt.executeBatch();
                }
            }
        }

        if (batchCoutner > 0) {
            batchCoutner = 0;
            pstmt.executeBatch();
        }

        pstmt.close();
        pstmt = null;
    }

    /*
     * export the slice measures
     * 
     */
    private static void exportMeasures (
            Map objectKeyMap,
            Connection connection,
            List slices,
            String designOVID)
            throws Exception {
        // total records queued for batch updates
        int batchCoutner = 0;

        PreparedStatement pstmt = connection.prepareStatement(
                "INSERT INTO " +
                    "DMRS_SLICE_MEASURES (" +
                    "Slice_ID, Slice_Name, Slice_OVID, " +
                    "Measure_ID, Measure_Name, Measure_OVID, " + 
                    "Aggregate_Function_ID, Aggregate_Function_Name, Aggregate_Function_OVID, " +
                    "Measure_Alias, Design_OVID) " + 
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        // Adds one row per measure wrapper of each slice, taken from getAllMeasureWrappers.
        for (Iterator it = slices.iterator(); it.hasNext();) {
            java.lang.Object next = it.next();
            Slice slice = (Slice)next;

            // query the slice measures
            for (Iterator i = slice.getAllMeasureWrappers().iterator(); i.hasNext();) {
                java.lang.Object n = i.next();
                Slice.MeasureWrapper measureWrapper = (Slice.MeasureWrapper)n;

                Measure measure = measureWrapper.getMeasure();
                // A wrapper without a measure is skipped before anything is bound. It adds no row
                // and does not advance the batch counter.
                if (measure == null) {
                    continue;
                }
                 
                String measureOVID = getOrCreateOVID(objectKeyMap, measure.getObjectID());
                Measure.AggregateFunction aggrFunction = measureWrapper.getAggrFunction();

                pstmt.setString(1, slice.getObjectID());
                pstmt.setString(2, slice.getName());
                pstmt.setString(3, (String)objectKeyMap.get(slice.getObjectID()));
                pstmt.setString(4, measure.getObjectID());
                pstmt.setString(5, measure.getName());
                pstmt.setString(6, measureOVID);

                // With no aggregate function, its three columns are null. Otherwise its OVID goes
                // through getOrCreateOVID, like the measure's.
                if (aggrFunction != null) {
                    pstmt.setString(7, aggrFunction.getObjectID());
                    pstmt.setString(8, aggrFunction.getName());
                    pstmt.setString(9, getOrCreateOVID(objectKeyMap, aggrFunction.getObjectID()));
                } else {
                    pstmt.setString(7, null);
                    pstmt.setString(8, null);
                    pstmt.setString(9, null);
                }

                // The alias is taken from the wrapper, not the measure, so each wrapper carries
                // its own alias.
                pstmt.setString(10, measureWrapper.getMeasureAlias());
                pstmt.setString(11, designOVID);
                pstmt.addBatch();

                // commit what we have
                if (++batchCoutner == 1000) {
                    batchCoutner = 0;
                    pstmt.executeBatch();
                }
            }
        }

        // Sends any remaining measure rows, fewer than 1000, before the statement is closed.
        if (batchCoutner > 0) {
            batchCoutner = 0;
            pstmt.executeBatch();
        }

        pstmt.close();
        pstmt = null;
    }

}

/*
 * Writes the measures and measure folders of every multidimensional model in a design into the
 * reporting tables, along with the rows that link measures to aggregate functions, dimensions,
 * levels and folders. export walks each multidimensional design twice, first over its measures and
 * then over its folders. Each object becomes one batched insert, and batches are flushed at 1000
 * rows; after each flush the flushed objects get their notes, comments and dynamic properties
 * exported. Once a design's measures or folders are queued, the private helpers write that
 * design's dependent link rows. All methods share the ovidCache map, which resolves object IDs to
 * OVIDs.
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
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolder;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.Slice;

/**
 * Declares no fields of its own; every routine here is static and receives its cache and
 * connection as arguments.
 */
public class RSMeasures extends RSGeneral {
    /**
     * ovidCache must already hold the OVIDs of each multidimensional design and of the design
     * itself. Both are read with a plain get, so a missing entry is written as null in the
     * Model_OVID and Design_OVID columns. Any SQLException from a batch propagates to the caller.
     */
    public static void export(Design design, Map ovidCache, Connection connection) throws Exception {
        // declare the arrays to hold the objects for comment and dynamic properties processing
        List measuresInBatch = new ArrayList(1000);
        // The batch counters and lists are declared outside the design loop, so one batch can span
        // several multidimensional designs. For example, designs with 700 and 800 measures flush
        // once at the 1000th measure, inside the second design, and the remaining 500 are flushed
        // after the loop.
        int measureBatchCount = 0;
        int folderBatchCount = 0;
        List foldersInBatch = new ArrayList(1000);
        // These two lists hold only the current design's objects for the link-row helpers; unlike
        // the batch lists, they are cleared at the start of every design iteration.
        List measuresInDesign = new ArrayList();
        List foldersInDesign = new ArrayList();

        PreparedStatement measureStmt = connection.prepareStatement("INSERT INTO DMRS_MEASURES (Measure_ID, Measure_Name, Measure_OVID, Model_ID, Model_Name, Model_OVID, Cube_ID, Cube_Name, Cube_OVID, Fact_Object_ID, Fact_Object_Name, Fact_Object_OVID, Oracle_Long_Name, Oracle_Plural_Name, Oracle_Short_Name, Fact_Object_Type, Additivity_Type, Is_Fact_Dimension, Is_Formula, Is_Custom_Formula, Formula, Where_Clause, Description, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        PreparedStatement measureFolderStmt = connection.prepareStatement("INSERT INTO DMRS_MEASURE_FOLDERS (Measure_Folder_ID, Measure_Folder_Name, Measure_Folder_OVID, Model_ID, Model_Name, Model_OVID, Parent_Folder_ID, Parent_Folder_Name, Parent_Folder_OVID, Oracle_Long_Name, Oracle_Plural_Name, Oracle_Short_Name, Is_Leaf, Description, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        Iterator<MultidimensionalDesign> multidimensionalDesigns = design.getMultidimensionalDesigns().iterator();
        while (multidimensionalDesigns.hasNext()) {
            MultidimensionalDesign multidimensionalDesign = multidimensionalDesigns.next();
            String multidimensionalDesignOvid = (String)ovidCache.get(multidimensionalDesign.getObjectID());
            String designOvid = (String)ovidCache.get(multidimensionalDesign.getDesign().getObjectID());

            measuresInDesign.clear();
            foldersInDesign.clear();
            
            for (Iterator i = multidimensionalDesign.getMeasureSet().iterator(); i.hasNext();) {
                Measure measure = (Measure)i.next();
                // find out the OVID for the measure
                String measureOvid = RSGeneral.getOrCreateOVID(ovidCache, measure.getObjectID());
                measuresInDesign.add(measure);
                
                Cube cube = measure.getCube();
                ContainedObject factObject = measure.getMeasureFact();
                
                measureStmt.setString(1, measure.getObjectID());
                measureStmt.setString(2, measure.getName());
                measureStmt.setString(3, measureOvid);
                measureStmt.setString(4, multidimensionalDesign.getObjectID());
                measureStmt.setString(5, multidimensionalDesign.getName());
                measureStmt.setString(6, multidimensionalDesignOvid);
                // A measure without a cube still gets a row. Columns 7 to 9 are set to null
                // explicitly because prepared statement parameters keep their values between rows,
                // so skipping them would carry over the previous measure's cube.
                if (cube != null) {
                    measureStmt.setString(7, cube.getObjectID());
                    measureStmt.setString(8, cube.getName());
                    measureStmt.setString(9, RSGeneral.getOrCreateOVID(ovidCache, cube.getObjectID()));
                }
                else {
                    measureStmt.setString(7, null);
                    measureStmt.setString(8, null);
                    measureStmt.setString(9, null);
                }
                // Column 16, the fact object type, is set and nulled together with the fact object
                // columns 10 to 12.
                if (factObject != null) {
                    measureStmt.setString(10, factObject.getObjectID());
                    measureStmt.setString(11, factObject.getName());
                    measureStmt.setString(12, RSGeneral.getOrCreateOVID(ovidCache, factObject.getObjectID()));
                    measureStmt.setString(16, factObject.getObjectTypeName());
                }
                else {
                    measureStmt.setString(10, null);
                    measureStmt.setString(11, null);
                    measureStmt.setString(12, null);
                    measureStmt.setString(16, null);
                }
                measureStmt.setString(13, measure.getOracleLongName());
                measureStmt.setString(14, measure.getOraclePluralName());
                measureStmt.setString(15, measure.getOracleShortName());
                measureStmt.setString(17, measure.getAdditivity());                    
                // Boolean flags are stored as the strings Y and N.
                measureStmt.setString(18, (measure.isFactDimension()) ? "Y" : "N");
                measureStmt.setString(19, (measure.isFormula()) ? "Y" : "N");
                measureStmt.setString(20, (measure.isCustomFormula()) ? "Y" : "N");
                measureStmt.setString(21, measure.getFormula());
                measureStmt.setString(22, measure.getWhereClause());
                measureStmt.setString(23, measure.getDescription());
                measureStmt.setString(24, designOvid);
                measureStmt.addBatch();

                measuresInBatch.add(measure);
                measureBatchCount++;
                // On the 1000th queued measure the batch is executed and the counter restarts. The
                // notes, comments and dynamic properties of those measures are written only after
                // their rows have been sent.
                if (measureBatchCount == 1000) {
                    measureBatchCount = 0;
                    measureStmt.executeBatch();
                    // now do the comments/notes and dynprops and reset the batch array
                    for (Iterator<Measure> j = measuresInBatch.iterator(); j.hasNext();) {
                        Measure m = j.next();
                        RSObjectNotes.export(ovidCache, connection, m);
                        RSComments.export(ovidCache, connection, m);
                        RSDynamicProperties.export(ovidCache, connection, m);
                    }
                    // Clearing the list keeps it in step with the now-empty batch; without this,
                    // flushed measures would have their notes, comments and properties exported
                    // again at the next flush.
                    measuresInBatch.clear();
                }                    
            }
            
            // At this point we have exported all the measure objects for the design.
            // So let's export the aggregate functions associated with these measures.
            exportAggregateFunctions(ovidCache, connection, measuresInDesign, designOvid);
            
            // Folders use their own statement, counter and list, so folder batches flush
            // independently of measure batches.
            for (Iterator i = multidimensionalDesign.getMeasureFolderSet().iterator(); i.hasNext();) {
                MeasureFolder mFolder = (MeasureFolder)i.next();
                // find out the OVID for the measure folder
                String mFolderOvid = RSGeneral.getOrCreateOVID(ovidCache, mFolder.getObjectID());
                foldersInDesign.add(mFolder);
                
                // A folder with no parent gets null in parent columns 7 to 9, which are set
                // explicitly for the same carry-over reason as the cube columns.
                MeasureFolder parent = mFolder.getParentFolder();
                
                measureFolderStmt.setString(1, mFolder.getObjectID());
                measureFolderStmt.setString(2, mFolder.getName());
                measureFolderStmt.setString(3, mFolderOvid);
                measureFolderStmt.setString(4, multidimensionalDesign.getObjectID());
                measureFolderStmt.setString(5, multidimensionalDesign.getName());
                measureFolderStmt.setString(6, multidimensionalDesignOvid);

                if (parent != null) {
                    measureFolderStmt.setString(7, parent.getObjectID());
                    measureFolderStmt.setString(8, parent.getName());
                    measureFolderStmt.setString(9, RSGeneral.getOrCreateOVID(ovidCache, parent.getObjectID()));
                }
                else {
                    measureFolderStmt.setString(7, null);
                    measureFolderStmt.setString(8, null);
                    measureFolderStmt.setString(9, null);
                }
                measureFolderStmt.setString(10, mFolder.getOracleLongName());
                measureFolderStmt.setString(11, mFolder.getOraclePluralName());
                measureFolderStmt.setString(12, mFolder.getOracleShortName());
                measureFolderStmt.setString(13, (mFolder.isLeaf()) ? "Y" : "N");
                measureFolderStmt.setString(14, mFolder.getDescription());
                measureFolderStmt.setString(15, designOvid);
                measureFolderStmt.addBatch();

                foldersInBatch.add(mFolder);
                folderBatchCount++;
                // Same 1000-row threshold as for measures; the flushed folders then get their
                // notes, comments and dynamic properties.
                if (folderBatchCount == 1000) {
                    folderBatchCount = 0;
                    measureFolderStmt.executeBatch();
                    // now do the comments/notes and dynprops and reset the batch array
                    for (Iterator<MeasureFolder> j = foldersInBatch.iterator(); j.hasNext();) {
                        MeasureFolder f = j.next();
                        RSObjectNotes.export(ovidCache, connection, f);
                        RSComments.export(ovidCache, connection, f);
                        RSDynamicProperties.export(ovidCache, connection, f);
                    }
                    foldersInBatch.clear();
                }                    
            }
            
            // At this point we have exported all the measure folder objects for the design.
            // So let's export the measures within these folders.
            exportMeasuresInFolders(ovidCache, connection, foldersInDesign, designOvid);

        }
        // Flushes the folders queued since the last full batch, including any left over from
        // earlier designs; for example, 1,234 folders in total leave 234 to be sent here. The
        // folder statement is closed before the measure remainder is flushed.
        if (folderBatchCount > 0) {
            measureFolderStmt.executeBatch();
            // now do the comments/notes and dynprops for the last batch
            for (Iterator<MeasureFolder> j = foldersInBatch.iterator(); j.hasNext();) {
                MeasureFolder folder = j.next();
                RSObjectNotes.export(ovidCache, connection, folder);
                RSComments.export(ovidCache, connection, folder);
                RSDynamicProperties.export(ovidCache, connection, folder);
            }
            foldersInBatch.clear();                
        }
        measureFolderStmt.close();
        measureFolderStmt = null;
        // Flushes the measures left over from all designs in the same way, then exports their
        // notes, comments and dynamic properties.
        if (measureBatchCount > 0) {
            measureBatchCount = 0;
            measureStmt.executeBatch();
            // now do the comments/notes and dynprops for the last batch
            for (Iterator<Measure> i = measuresInBatch.iterator(); i.hasNext();) {
                Measure measure = i.next();
                RSObjectNotes.export(ovidCache, connection, measure);
                RSComments.export(ovidCache, connection, measure);
                RSDynamicProperties.export(ovidCache, connection, measure);
            }
            measuresInBatch.clear();                
        }               
        measureStmt.close();
        measureStmt = null;
    }
    
    /**
     * For each measure given, writes one DMRS_MEASURE_AGGR_FUNCS row per aggregate function, plus
     * one row per dimension and one per level of that function into the two link tables. Function
     * rows are sent one at a time with executeUpdate. Dimension and level rows are batched with
     * separate counters that run across all measures in the list, flushing at 1000 and once more
     * at the end. export calls this once per multidimensional design, so the three statements are
     * prepared and closed per design.
     */
    private static void exportAggregateFunctions(Map ovidCache, Connection connection, List measures, String designOvid) throws Exception {
        int dimBatchCount = 0;
        int levelBatchCount = 0;
        PreparedStatement aggrFuncStmt = connection.prepareStatement("INSERT INTO DMRS_MEASURE_AGGR_FUNCS (Measure_ID, Measure_Name, Measure_OVID, Aggregate_Function_ID, Aggregate_Function_Name, Aggregate_Function_OVID, Measure_Alias, Is_Default, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
        PreparedStatement aggrFuncDimStmt = connection.prepareStatement("INSERT INTO DMRS_AGGR_FUNC_DIMENSIONS (Aggregate_Function_ID, Aggregate_Function_Name, Aggregate_Function_OVID, Dimension_ID, Dimension_Name, Dimension_OVID, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)");
        PreparedStatement aggrFuncLevelStmt = connection.prepareStatement("INSERT INTO DMRS_AGGR_FUNC_LEVELS (Aggregate_Function_ID, Aggregate_Function_Name, Aggregate_Function_OVID, Level_ID, Level_Name, Level_OVID, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)");
        
        Iterator<Measure> i = measures.iterator();
        while (i.hasNext()) {
            Measure measure = i.next();
            // Each measure must have a default aggregation function; a null one throws here before
            // any of that measure's rows are written.
            String defAggregateFuncObjID = measure.getDefaultAggregationFunction().getObjectID();
            Iterator<Measure.AggregateFunction> j = measure.getAggregateFunctions().iterator();
            while (j.hasNext()) {
                Measure.AggregateFunction aggregateFunction = j.next();
                // get the OVID for the aggregate function
                String aggrFuncOvid = RSGeneral.getOrCreateOVID(ovidCache, aggregateFunction.getObjectID());
                aggrFuncStmt.setString(1, measure.getObjectID());
                aggrFuncStmt.setString(2, measure.getName());
                // Read with a plain get, so the row gets whatever export resolved for this
                // measure, or null if the cache holds nothing for its ID.
                aggrFuncStmt.setString(3, (String)ovidCache.get(measure.getObjectID()));
                aggrFuncStmt.setString(4, aggregateFunction.getObjectID());
                aggrFuncStmt.setString(5, aggregateFunction.getName());
                aggrFuncStmt.setString(6, aggrFuncOvid);
                aggrFuncStmt.setString(7, aggregateFunction.getMeasureAlias());
                // Only the function whose object ID equals the default's is flagged Y. For
                // example, a measure whose default is F1 and whose functions are F1 and F2 yields
                // rows flagged Y and N.
                aggrFuncStmt.setString(8, (defAggregateFuncObjID.equals(aggregateFunction.getObjectID())) ? "Y" : "N");
                aggrFuncStmt.setString(9, designOvid);
                aggrFuncStmt.executeUpdate();
                
                // now let's export the dimensions associated with this aggregate function
                Iterator<Dimension> k = aggregateFunction.getDimensions().iterator();
                while (k.hasNext()) {
                    Dimension dimension = k.next();
                    String dimensionOvid = RSGeneral.getOrCreateOVID(ovidCache, dimension.getObjectID());
                    aggrFuncDimStmt.setString(1, aggregateFunction.getObjectID());
                    aggrFuncDimStmt.setString(2, aggregateFunction.getName());
                    aggrFuncDimStmt.setString(3, aggrFuncOvid);
                    aggrFuncDimStmt.setString(4, dimension.getObjectID());
                    aggrFuncDimStmt.setString(5, dimension.getName());
                    aggrFuncDimStmt.setString(6, dimensionOvid);
                    aggrFuncDimStmt.setString(7, designOvid);
                    aggrFuncDimStmt.addBatch();
                    // The dimension counter is not reset per function or per measure, so one batch
                    // can mix rows from many functions.
                    dimBatchCount++;
                    if (dimBatchCount == 1000) {
                        dimBatchCount = 0;
                        aggrFuncDimStmt.executeBatch();
                    }
                }
                
                // now let's export the levels associated with this aggregate function
                Iterator<Level> l = aggregateFunction.getLevels().iterator();
                while (l.hasNext()) {
                    Level level = l.next();
                    String levelOvid = RSGeneral.getOrCreateOVID(ovidCache, level.getObjectID());
                    aggrFuncLevelStmt.setString(1, aggregateFunction.getObjectID());
                    aggrFuncLevelStmt.setString(2, aggregateFunction.getName());
                    aggrFuncLevelStmt.setString(3, aggrFuncOvid);
                    aggrFuncLevelStmt.setString(4, level.getObjectID());
                    aggrFuncLevelStmt.setString(5, level.getName());
                    aggrFuncLevelStmt.setString(6, levelOvid);
                    aggrFuncLevelStmt.setString(7, designOvid);
                    aggrFuncLevelStmt.addBatch();
                    levelBatchCount++;
                    // The level counter works the same way, independently of the dimension
                    // counter.
                    if (levelBatchCount == 1000) {
                        levelBatchCount = 0;
                        aggrFuncLevelStmt.executeBatch();
                    }
                }                    
            }
        }
        // Sends the remaining level and dimension rows; for example, 2,300 dimension rows go out
        // as 1000, 1000 and finally 300 here.
        if (levelBatchCount > 0) {
            levelBatchCount = 0;
            aggrFuncLevelStmt.executeBatch();
        }
        aggrFuncLevelStmt.close();
        aggrFuncLevelStmt = null;
        if (dimBatchCount > 0) {
            dimBatchCount = 0;
            aggrFuncDimStmt.executeBatch();
        }
        aggrFuncDimStmt.close();
        aggrFuncDimStmt = null;
        aggrFuncStmt.close();
        aggrFuncStmt = null;
    }
    
    /**
     * Writes one DMRS_MEASURE_FOLDER_MEASURES row for each measure element of each given folder,
     * batching rows and flushing at 1000 and at the end. Elements with a null measure object, or
     * whose object is neither a measure wrapper nor a Measure, produce no row.
     */
    private static void exportMeasuresInFolders(Map ovidCache, Connection connection, List folders, String designOvid) throws Exception {
        int batchCount = 0;
        PreparedStatement mFolderMeasureStmt = connection.prepareStatement("INSERT INTO DMRS_MEASURE_FOLDER_MEASURES (Measure_Folder_ID, Measure_Folder_Name, Measure_Folder_OVID, Measure_ID, Measure_Name, Measure_OVID, Parent_Object_ID, Parent_Object_Name, Parent_Object_OVID, Parent_Object_Type, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        
        Iterator<MeasureFolder> i = folders.iterator();
        while (i.hasNext()) {
            MeasureFolder folder = i.next();
            // now let's export the measures associated with each folder
            Iterator<MeasureFolder.MFElement> j = folder.getMeasures().iterator();
            while (j.hasNext()) {
                MeasureFolder.MFElement folderElement = j.next();
                Object obj = folderElement.getMeasure();
                if (obj != null) {
                    Measure measure = null;
                    // A wrapper element's object is cast to Slice.MeasureWrapper and unwrapped to
                    // its Measure; otherwise the object is used only if it is itself a Measure.
                    if (folderElement.isMeasureWrapper()) {
                        measure = ((Slice.MeasureWrapper)obj).getMeasure();
                    }
                    else if (obj instanceof Measure) {
                        measure = (Measure)obj;
                    }
                    // A wrapper that unwraps to null is skipped as well.
                    if (measure != null) {
                        String measureOvid = RSGeneral.getOrCreateOVID(ovidCache, measure.getObjectID());
                        // The element's parent is written with its ID, name, OVID and type name,
                        // or as four null columns when it has none.
                        DesignObject parent = folderElement.getParent();
                        mFolderMeasureStmt.setString(1, folder.getObjectID());
                        mFolderMeasureStmt.setString(2, folder.getName());
                        // Read with a plain get; export's folder loop looked this folder up
                        // through getOrCreateOVID before this call, and an absent entry gives
                        // null.
                        mFolderMeasureStmt.setString(3, (String)ovidCache.get(folder.getObjectID()));
                        mFolderMeasureStmt.setString(4, measure.getObjectID());
                        mFolderMeasureStmt.setString(5, measure.getName());
                        mFolderMeasureStmt.setString(6, measureOvid);
                        if (parent != null) {
                            mFolderMeasureStmt.setString(7, parent.getObjectID());
                            mFolderMeasureStmt.setString(8, parent.getName());
                            mFolderMeasureStmt.setString(9, RSGeneral.getOrCreateOVID(ovidCache, parent.getObjectID()));
                            mFolderMeasureStmt.setString(10, parent.getObjectTypeName());
                        }
                        else {
                            mFolderMeasureStmt.setString(7, null);
                            mFolderMeasureStmt.setString(8, null);
                            mFolderMeasureStmt.setString(9, null);
                            mFolderMeasureStmt.setString(10, null);
                        }
                        mFolderMeasureStmt.setString(11, designOvid);
                        mFolderMeasureStmt.addBatch();
                        batchCount++;
                        if (batchCount == 1000) {
                            batchCount = 0;
                            mFolderMeasureStmt.executeBatch();
                        }
                    }
                }
            }
        }
        if (batchCount > 0) {
            batchCount = 0;
            mFolderMeasureStmt.executeBatch();
        }
        mFolderMeasureStmt.close();
        mFolderMeasureStmt = null;
    }
}

/*
 * Writes each distinct type of a data types design as a row of DMRS_DISTINCT_TYPES through one
 * batched prepared statement, giving each a fresh GUID as its OVID and recording it in the shared
 * guidMap. Inserts are sent in batches of 1000. After each batch executes, its types are passed in
 * turn to the notes, comments, RDBMS comments and dynamic properties exporters, which use the same
 * guidMap and connection.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.util.GUID;

public class RSDistinctTypes extends RSGeneral {
    /**
     * guidMap maps model object IDs to OVID strings. It must already hold the design's OVID and
     * the OVIDs of the logical types, because those are only read here. modelOVID and the name of
     * each type's design part fill the last two columns of every row.
     */
    public static void export(Design design, Map guidMap, Connection con, DataTypesDesign dataTypesDesign, String modelOVID) throws Exception {
        int batchSize = 1000;
        int count = 0;
        // Holds only the types added since the last executeBatch, so it never has more than
        // batchSize entries.
        List processedObjects = new ArrayList(batchSize);
        String designOVID = (String) guidMap.get(design.getObjectID());
        String ovid = null;
        String sql = "INSERT INTO DMRS_DISTINCT_TYPES (Design_ID, Design_OVID, Design_Name, " +
                     "Distinct_Type_ID, Distinct_Type_OVID, Distinct_Type_Name, Logical_Type_ID, Logical_Type_OVID, Logical_Type_Name, " +
                     "T_Size, T_Precision, T_Scale, Model_OVID, Model_Name) " +
                     "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        PreparedStatement ps = con.prepareStatement(sql);

        for (Iterator it = dataTypesDesign.getDistinctTypeSet().iterator(); it.hasNext();) {
            DistinctType dt = (DistinctType) it.next();
            // Every distinct type gets a new OVID, which replaces any earlier entry for its ID in
            // guidMap; the child exporters called below look it up under the same ID.
            ovid = (new GUID()).toString();
            guidMap.put(dt.getObjectID(), ovid);

            ps.setString(1, design.getObjectID());
            ps.setString(2, designOVID);
            ps.setString(3, design.getName());
            ps.setString(4, dt.getObjectID());
            ps.setString(5, ovid);
            ps.setString(6, dt.getName());

            if (dt.getLogicalDataType() != null) {
                ps.setString(7, dt.getLogicalDataType().getObjectID());
                // If the logical type's ID has no entry in guidMap, get yields null and column 8
                // receives null.
                ps.setString(8, (String) guidMap.get(dt.getLogicalDataType().getObjectID()));
                ps.setString(9, dt.getLogicalDataType().getName());
            } else {
                // Parameters stay bound across addBatch calls, so a type without a logical type
                // must set all three columns to null explicitly, or it would inherit the previous
                // row's logical type.
                ps.setString(7, null);
                ps.setString(8, null);
                ps.setString(9, null);
            }
            ps.setString(10, dt.getSize());
            ps.setInt(11, dt.getPrecision());
            ps.setInt(12, dt.getScale());
            ps.setString(13, modelOVID);
            ps.setString(14, dt.getDesignPart().getName());

            ps.addBatch();
            // keep track of processed objects, they will be used to export notes, comments and dynamic properties
            processedObjects.add(dt);
            count++;

            // Example: with 2500 types, batches run after the 1000th and 2000th rows, and the
            // remaining 500 are sent by the block after the loop.
            if (count == batchSize) {
                count = 0;
                ps.executeBatch();
                //export  distinct type related notes, comments and dynamic properties
                for (Iterator itDT = processedObjects.iterator(); itDT.hasNext();) {
                    DistinctType dt1 = (DistinctType) itDT.next();
                    RSObjectNotes.export(guidMap, con, dt1);
                    RSComments.export(guidMap, con, dt1);
                    RSCommentsInRDBMS.export(guidMap, con, dt1);
                    RSDynamicProperties.export(guidMap, con, dt1);
                }
                // clear the list
                processedObjects.clear();
            }
        }
        // Sends the last partial batch. With no distinct types at all, count stays 0 and neither
        // the insert nor any child export runs.
        if (count > 0) {
            count = 0;
            ps.executeBatch();
            //export distinct type related notes, comments and dynamic properties
            for (Iterator itDT = processedObjects.iterator(); itDT.hasNext();) {
                DistinctType dt = (DistinctType) itDT.next();
                RSObjectNotes.export(guidMap, con, dt);
                RSComments.export(guidMap, con, dt);
                RSCommentsInRDBMS.export(guidMap, con, dt);
                RSDynamicProperties.export(guidMap, con, dt);
            }
            // clear the list
            processedObjects.clear();
        }
        ps.close();
        ps = null;
        processedObjects = null;
    }
}

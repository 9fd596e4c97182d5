package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.util.GUID;

/**
 * Export the schema objects of a design into the reporting tables.
 *
 */
public class RSSchemaObject extends RSGeneral {

    /*
     * Export the schema objects of the design's relational models
     * into DMRS_SCHEMA_OBJECT.
     * 
     */
    public static void export (
            Design design,
            Map objectKeyMap,
            Connection connection)
            throws Exception {
        // a list of schema objects to track object notes and comments
        List<SchemaObject> exportABSchemaObjects = new ArrayList<SchemaObject>(1000);
        // Counts rows across all relational models, resetting at 1000.
        int batchCoutner = 0;

        String designOVID = (String)objectKeyMap.get(design.getObjectID());
        PreparedStatement pstmt = connection.prepareStatement(
                "INSERT INTO DMRS_SCHEMA_OBJECT (Object_ID, Design_OVID, Schema_OVID, Schema_Name) " +
                "VALUES (?, ?, ?, ?)");

         // query the schema objects of each relational model in the design
        for (Iterator ite = design.getRelationalDesigns().iterator(); ite.hasNext();) {
            java.lang.Object next = ite.next();
            RelationalDesign relationalDesign = (RelationalDesign)next;

            String RM_OVID = (String)objectKeyMap.get(relationalDesign.getObjectID());

            for (Iterator it = relationalDesign.getSchemaObjectSet().iterator(); it.hasNext();) {
                java.lang.Object n = it.next();
                SchemaObject schemaObject = (SchemaObject)n;

                // A new GUID is made on every run and put into the map, replacing any key this
                // schema object had.
                String schemaObjectOVID = new GUID().toString();
                // Must be in the map before the notes, comments and property exports that read it
                // by this object ID.
                objectKeyMap.put(schemaObject.getObjectID(), schemaObjectOVID);

                pstmt.setString(1, schemaObject.getObjectID());
                pstmt.setString(2, designOVID);
                pstmt.setString(3, schemaObjectOVID);
                pstmt.setString(4, schemaObject.getName());

                pstmt.addBatch();

                // track object notes and comments
                exportABSchemaObjects.add(schemaObject);

                // commit what we have so far and reinitialize the batch updates
                if (++batchCoutner == 1000) {
                    batchCoutner = 0;
                    // Side-table exports for each tracked schema object follow the execution of
                    // its own row.
                    pstmt.executeBatch();

                    // export object notes and comments tracked
                    for (Iterator i = exportABSchemaObjects.iterator(); i.hasNext();) {
                        SchemaObject abSchemaObject = (SchemaObject)i.next();
                        RSObjectNotes.export(objectKeyMap, connection, abSchemaObject);
                        RSComments.export(objectKeyMap, connection, abSchemaObject);
                        // Schema objects also export RDBMS comments, which the role, rollup link
                        // and slice exports do not.
                        RSCommentsInRDBMS.export(objectKeyMap, connection, abSchemaObject);
                        RSDynamicProperties.export(objectKeyMap, connection, abSchemaObject);
                    }
                    // reinitialize the object tracking list
                    exportABSchemaObjects.clear();
                }
            }
        }

        // Flushes the final partial batch; with no schema objects nothing runs.
        if (batchCoutner > 0) {
            batchCoutner = 0;
            pstmt.executeBatch();

            // export object notes and comments
            for (Iterator it = exportABSchemaObjects.iterator(); it.hasNext();) {
                SchemaObject schemaObject = (SchemaObject)it.next();
                RSObjectNotes.export(objectKeyMap, connection, schemaObject);
                RSComments.export(objectKeyMap, connection, schemaObject);
                RSCommentsInRDBMS.export(objectKeyMap, connection, schemaObject);
                RSDynamicProperties.export(objectKeyMap, connection, schemaObject);
            }
            // reinitialize the object tracking list
            exportABSchemaObjects.clear();
        }

        // Not reached if any export above throws.
        pstmt.close();
        pstmt = null;
    }

}

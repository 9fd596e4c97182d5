/*
 * Exports the design's logical datatypes into three report tables using batched JDBC inserts. The
 * first pass gives each logical type a new GUID as its OVID and records it in mappingOvid under
 * the type's object ID. The second pass reads those OVIDs back to write DMRS_LOGICAL_TO_NATIVE
 * rows, one for each pairing of type and default RDBMS that yields a native type. The third pass
 * walks every possible native datatype of each default RDBMS and maps it back to a logical type in
 * DMRS_NATIVE_TO_LOGICAL. The passes must run in this order, because the later two read OVIDs
 * stored by the first.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.util.GUID;

public class RSLogicalTypes extends RSGeneral {

    /**
     * mappingOvid must already map the design's object ID to its OVID, and it gains an entry for
     * each logical type. All three statements share one counter and one batch size of 1000.
     */
    public static void export(Design design, Map mappingOvid, Connection conn) throws Exception {

        List objectList;

        objectList = new ArrayList(1000);
        int counter = 0;
        int numberOfRowPerBatch = 1000;

        // If the design has no recorded OVID this is null, and null is then bound to every
        // Design_OVID column.
        String modelOVID = (String) mappingOvid.get(design.getObjectID());

        PreparedStatement statement = conn.prepareStatement(
                "INSERT INTO DMRS_LOGICAL_TYPES (Design_ID, Design_OVID, Design_Name, Logical_Type_ID, OVID, LT_Name)" + " VALUES (?, ?, ?, ?, ?, ?)");
        for (Iterator it = design.getLogicalDatatypeSet().iterator(); it.hasNext();) {
            LogicalDatatype logicalDatatype = (LogicalDatatype) it.next();
            String name = logicalDatatype.getName();
            String objectID = logicalDatatype.getObjectID();
            // The OVID is a fresh GUID on each export, so the same logical type gets a different
            // OVID each run. Storing it lets the two later passes reuse it.
            String ovid = (new GUID()).toString();
            mappingOvid.put(objectID, ovid);
            statement.setString(1, design.getObjectID());
            statement.setString(2, modelOVID);
            statement.setString(3, design.getName());
            statement.setString(4, objectID);
            statement.setString(5, ovid);
            statement.setString(6, name);
            statement.addBatch();

            counter++;
            // Flushes every 1000 rows. For example, 2500 types flush at rows 1000 and 2000, and
            // the last 500 are flushed after the loop.
            if (counter == numberOfRowPerBatch) {
                counter = 0;
                statement.executeBatch();
            }
        }
        // Sends any partial batch left over. Resetting the counter means the next pass starts
        // counting from zero.
        if (counter > 0) {
            counter = 0;
            statement.executeBatch();
        }
        statement.close();
        statement = null;

        PreparedStatement lookupStatement = conn
                .prepareStatement("INSERT INTO DMRS_LOGICAL_TO_NATIVE (Design_ID, Design_OVID, Design_Name, Logical_Type_ID, "
                        + "Logical_Type_OVID, LT_Name, Native_Type, RDBMS_Type, RDBMS_Version, Has_Size, Has_Precision, Has_Scale)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        for (Iterator it = design.getLogicalDatatypeSet().iterator(); it.hasNext();) {
            LogicalDatatype logicalDatatype = (LogicalDatatype) it.next();
            String objectID = logicalDatatype.getObjectID();
            String dtName = logicalDatatype.getName();
            // This OVID was stored in the first pass for each type in the same set, so every type
            // here finds one.
            String ovid = (String) mappingOvid.get(objectID);

            //  Get the map of properties for that type
            Map props = logicalDatatype.getToPhysical();
            // Writes one row for each pair of logical type and default RDBMS where createDataType
            // returns a type. For example, 3 types and 2 RDBMS types give at most 6 rows, fewer
            // when a type has no native form for an RDBMS.
            for (Iterator rdbmsIt = design.getDefaultRDBMSTypeSet().iterator(); rdbmsIt.hasNext();) {
                RDBMSType rdbms = (RDBMSType) rdbmsIt.next();
                String rdbmsTypeName = rdbms.getName();

                //  Native datatype of this logical type for the RDBMS, if any
                MDDataType mType = logicalDatatype.createDataType(rdbmsTypeName, props);
                if (mType != null) {
                    String mdName = mType.getName();
                    lookupStatement.setString(1, design.getObjectID());
                    lookupStatement.setString(2, modelOVID);
                    lookupStatement.setString(3, design.getName());

                    lookupStatement.setString(4, objectID);
                    lookupStatement.setString(5, ovid);
                    lookupStatement.setString(6, dtName);
                    lookupStatement.setString(7, mdName);
                    lookupStatement.setString(8, rdbms.getProductName());
                    lookupStatement.setString(9, rdbms.getVersionName());

                    // Has_Size is "Y" only when the native type supports size and its size string
                    // is not null, "" or "0". Has_Precision and Has_Scale need a value above 0, so
                    // a scale of 0 gives "N".
                    lookupStatement.setString(10, mType.hasSize() && hasSize(mType.getSize()) ? "Y" : "N");
                    lookupStatement.setString(11, mType.hasPrecision() && mType.getPrecision() > 0 ? "Y" : "N");
                    lookupStatement.setString(12, mType.hasScale() && mType.getScale() > 0 ? "Y" : "N");
                    lookupStatement.addBatch();
                    counter++;

                    if (counter == numberOfRowPerBatch) {
                        counter = 0;
                        lookupStatement.executeBatch();
                    }

                }
            }
        }
        // Flushes the rows left over from the second pass and resets the counter for the third.
        if (counter > 0) {
            counter = 0;
            lookupStatement.executeBatch();
        }
        lookupStatement.close();
        lookupStatement = null;

        //  Need to do the DMRS_NATIVE_TO_LOGICAL table now
        lookupStatement = conn.prepareStatement("INSERT INTO DMRS_NATIVE_TO_LOGICAL "
                + "(RDBMS_Type, RDBMS_Version, Native_Type, LT_Name, Logical_Type_ID, Logical_Type_OVID, "
                + "Design_ID, Design_OVID, Design_Name)" + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
        for (Iterator it = design.getDefaultRDBMSTypeSet().iterator(); it.hasNext();) {
            RDBMSType rdbms = (RDBMSType) it.next();
            // Every possible datatype name of this RDBMS is examined, not just the ones the design
            // uses.
            String[] types = StandardDatatypeNames.getAllPossibleDatatypes(rdbms);
            for (int i = 0; i < types.length; i++) {
                String dt = types[i];
                // Entries named "UNKNOWN" in any case are never exported.
                if (!dt.equalsIgnoreCase("UNKNOWN")) {
                    String dt2 = StandardDatatypeNames.getUsedDatatypeName(dt);
                    dt2 = StandardDatatypeNames.getTransformedDatatypeName(dt2, rdbms);
                    // The name is mapped through the used-name lookup and then the RDBMS
                    // transform. It is exported only if it comes back exactly unchanged (a
                    // case-sensitive comparison), so only names already in their final form
                    // produce rows.
                    if (dt.equals(dt2)) {
                        LogicalDatatype lt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(rdbms, dt2);
                        if (lt == null) {
                            lt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(rdbms, dt);
                        }
                        // A native type with no logical mapping produces no row.
                        if (lt != null) {
                            lookupStatement.setString(1, rdbms.getProductName());
                            lookupStatement.setString(2, rdbms.getVersionName());
                            lookupStatement.setString(3, dt);
                            lookupStatement.setString(4, lt.getName());

                            lookupStatement.setString(5, lt.getObjectID());
                            // This is null when the mapped logical type's object ID was not
                            // recorded in the first pass, and then Logical_Type_OVID is written as
                            // null.
                            String ltOVID = (String) mappingOvid.get(lt.getObjectID());
                            lookupStatement.setString(6, ltOVID);

                            lookupStatement.setString(7, design.getObjectID());
                            lookupStatement.setString(8, modelOVID);
                            lookupStatement.setString(9, design.getName());
                            lookupStatement.addBatch();

                            counter++;
                            if (counter == numberOfRowPerBatch) {
                                counter = 0;
                                lookupStatement.executeBatch();
                            }
                        }
                    }
                }
            }
        }
        // Flushes the last partial batch of the third pass.
        if (counter > 0) {
            counter = 0;
            lookupStatement.executeBatch();
        }
        lookupStatement.close();
        lookupStatement = null;
    }

    /**
     * Returns true for any non-null size other than "" and "0". Values such as "00" or " "
     * therefore count as having a size.
     */
    private static boolean hasSize(String size) {
        boolean status = false;
        if (size != null && !"".equalsIgnoreCase(size) && !"0".equalsIgnoreCase(size)) {
            status = true;
        }
        return status;
    }

}

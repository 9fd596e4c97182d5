/*
 * Exports every measurement attached to objects in the design's storable parts into
 * DMRS_MEASUREMENTS, one row per measurement. Each row joins design columns, the measurement's
 * design part, the measurement's own fields and the object that owns it. OVIDs for measurements
 * and their design parts are obtained through getOrCreateOVID on the shared mappingOvid map. Rows
 * are sent in batches of 1000, with a final flush for the rest.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Measurement;
import oracle.dbtools.crest.swingui.ProgressDialog;

public class RSMeasurements extends RSGeneral {

    /**
     * progressDialog is accepted but is not used in this method.
     */
    public static void export(Design design, Map mappingOvid, Connection conn, ProgressDialog progressDialog)
            throws Exception {

        Measurement item;

        List objectList;

        objectList = new ArrayList(1000);
        PreparedStatement statement;

        int counter = 0;
        int numberOfRowPerBatch = 1000;

        // If the design's OVID was not recorded earlier, this is null and is bound to Design_OVID
        // on every row.
        String modelOVID = (String) mappingOvid.get(design.getObjectID());

        statement = conn.prepareStatement("INSERT INTO DMRS_MEASUREMENTS "
                + "(Design_ID, Design_OVID, Design_Name, Model_OVID, " + "Model_Name, Measurement_ID, "
                + "Measurement_OVID, Measurement_Name, " + "Measurement_Value, Measurement_Unit, "
                + "Measurement_Type, Measurement_CR_Date, " + "Measurement_EF_Date, Object_Name, "
                + "Object_Type, Object_Model)" + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        for (DesignPart part : (List<DesignPart>) design.getStorableDesignParts()) {
            List parents = part.getObjectsWithMeasurements();
            // Parts with no measured objects add no rows.
            if (parents.size() > 0) {
                for (Object o : parents) {
                    DesignObject obj = (DesignObject) o;
                    List<Measurement> list = obj.getMeasurements();
                    for (Measurement measurement : list) {
                        // The measurement's OVID is resolved before binding, so it can be reused
                        // for column 7.
                        String measurementOvid = getOrCreateOVID(mappingOvid, measurement.getObjectID());

                        statement.setString(1, design.getObjectID());
                        statement.setString(2, modelOVID);
                        statement.setString(3, design.getName());

                        // Model_OVID is given the design part's OVID, taken from or recorded in
                        // mappingOvid.
                        statement.setString(4, getOrCreateOVID(mappingOvid, measurement.getDesignPart().getObjectID()));
                        // Model_Name comes from the measurement's design part, while Object_Model
                        // at column 16 comes from the owning object's design part. The two are
                        // bound separately.
                        statement.setString(5, measurement.getDesignPart().getName());
                        statement.setString(6, measurement.getObjectID());
                        statement.setString(7, measurementOvid);
                        statement.setString(8, measurement.getName());

                        statement.setString(9, measurement.getValue());
                        statement.setString(10, measurement.getUnit());
                        statement.setString(11, measurement.getType());
                        statement.setString(12, measurement.getCreationDate());
                        statement.setString(13, measurement.getEffectiveDate());

                        statement.setString(14, obj.getName());
                        statement.setString(15, obj.getObjectTypeName());
                        statement.setString(16, obj.getDesignPart().getName());
                        statement.addBatch();
                        // objectList holds the measurements of the current batch and is cleared
                        // after each flush.
                        objectList.add(measurement);
                        counter++;

                        // With 1000 rows per batch, 2400 measurements flush at 1000 and 2000, and
                        // the last 400 are sent after the loops.
                        if (counter == numberOfRowPerBatch) {
                            counter = 0;
                            statement.executeBatch();
                            Iterator i = objectList.iterator();
                            while (i.hasNext()) {
                                item = (Measurement) i.next();
                            }
                            objectList.clear();
                        }
                    }
                }
            }
        }
        // Sends the final partial batch, if any, and clears the tracked measurements.
        if (counter > 0) {
            counter = 0;
            statement.executeBatch();
            Iterator i = objectList.iterator();
            while (i.hasNext()) {
                item = (Measurement) i.next();
            }
            objectList.clear();
        }
        statement.close();
        statement = null;
    }

}

/*
 * Writes one DMRS_DYNAMIC_PROPERTIES row for each named property of a single model object, keyed
 * by the object's ID, its OVID from guidMap, its name and its type name. The exporters shown here
 * call it once per object. Each call prepares, batches and closes its own statement on the shared
 * connection.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;

public class RSDynamicProperties extends RSGeneral {
    /**
     * This method exports model dynamic properties.
     */
    public static void export(Map guidMap, Connection con, ModelIDObject modelObject) throws Exception {
        int batchSize = 1000; // BATCH SIZE
        int count = 0;
        String sql = "INSERT INTO DMRS_DYNAMIC_PROPERTIES (Object_ID, Object_OVID, Object_Name," +
                     " Object_Type, Name, Value) VALUES (?, ?, ?, ?, ?, ?)";

        PreparedStatement ps = con.prepareStatement(sql);
        for (Iterator it = modelObject.getPropertyNames(); it.hasNext();) {
            String name = (String) it.next();
            String value = modelObject.getProperty(name);

            ps.setString(1, modelObject.getObjectID());
            // The OVID is only read, so the caller must have registered the object in guidMap
            // first; otherwise get yields null for Object_OVID.
            ps.setString(2, (String) guidMap.get(modelObject.getObjectID()));
            ps.setString(3, modelObject.getName());
            ps.setString(4, modelObject.getObjectTypeName());

            ps.setString(5, name);
            ps.setString(6, value);

            ps.addBatch();
            ++count;
            // An object with 2300 properties sends batches of 1000 and 1000, and then a tail of
            // 300.
            if (count == batchSize) {
                count = 0;
                ps.executeBatch();
            }
        }
        // With no properties, nothing is executed, but the statement is still prepared and closed.
        if (count > 0) {
            count = 0;
            ps.executeBatch();
        }
        ps.close();
        ps = null;
    }
}

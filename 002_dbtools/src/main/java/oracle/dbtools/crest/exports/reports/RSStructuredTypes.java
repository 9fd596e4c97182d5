/*
 * Writes one DMRS_STRUCTURED_TYPES row per structured type in the data types design, then the
 * notes, comments and dynamic properties of each type. It makes two passes over the type set. The
 * first gives every type a new GUID as its OVID in the shared map, and the second inserts the
 * rows, so supertype OVIDs can be read from the map in any order. Rows go out in JDBC batches of
 * 1000, and the per-type exports for a batch run only after that batch is executed, so they follow
 * their type's row.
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
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.util.GUID;

public class RSStructuredTypes extends RSGeneral {

    public static void export(Design design, Map overriddenOvids, Connection connection,
            DataTypesDesign dataTypesDesign, String modelOVID) throws Exception {
        List subBatch = new ArrayList(1000);
        int counter = 0;

        // Read once before the loop; the same design OVID is written into every row.
        String designOVID = (String) overriddenOvids.get(design.getObjectID());

        PreparedStatement st = connection
                .prepareStatement("INSERT INTO DMRS_STRUCTURED_TYPES (Design_ID, Design_OVID, Design_Name, "
                        + "Structured_Type_ID, Structured_Type_OVID, Structured_Type_Name, Super_Type_ID, "
                        + "Super_Type_OVID, Super_Type_Name, Predefined, ST_Final, ST_Instantiable, Model_OVID, Model_Name) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        // A fresh OVID is generated for every type first, replacing any value already mapped,
        // so a supertype's OVID is known wherever it appears in the iteration.
        Iterator iterator = dataTypesDesign.getStructuredTypeSet().iterator();
        while (iterator.hasNext()) {
            StructuredType t = (StructuredType) iterator.next();
            overriddenOvids.put(t.getObjectID(), new GUID().toString());
        }

        iterator = dataTypesDesign.getStructuredTypeSet().iterator();
        while (iterator.hasNext()) {
            StructuredType stype = (StructuredType) iterator.next();
            String objectOVID = (String) overriddenOvids.get(stype.getObjectID());
            overriddenOvids.put(stype.getObjectID(), objectOVID);

            st.setString(1, design.getObjectID());
            st.setString(2, designOVID);
            st.setString(3, design.getName());

            st.setString(4, stype.getObjectID());
            st.setString(5, objectOVID);
            st.setString(6, stype.getName());

            // A type with no supertype gets null in all three supertype columns.
            if (stype.getParentType() != null) {
                st.setString(7, stype.getParentType().getObjectID());
                // A supertype outside this set may have no entry, so its OVID may be null
                // here.
                st.setString(8, (String) overriddenOvids.get(stype.getParentType().getObjectID()));
                st.setString(9, stype.getParentType().getName());
            } else {
                st.setString(7, null);
                st.setString(8, null);
                st.setString(9, null);
            }

            // Flags are written as Y or N.
            st.setString(10, stype.isPredefined() ? "Y" : "N");
            st.setString(11, stype.isFinal() ? "Y" : "N");
            st.setString(12, stype.isInstantiable() ? "Y" : "N");
            st.setString(13, modelOVID);
            // Model_Name is the name of the type's design part, while Model_OVID is the value
            // passed in by the caller.
            st.setString(14, stype.getDesignPart().getName());
            st.addBatch();
            subBatch.add(stype);

            counter++;
            if (counter == 1000) {
                counter = 0;
                st.executeBatch();

                Iterator iter = subBatch.iterator();
                while (iter.hasNext()) {
                    StructuredType type = (StructuredType) iter.next();
                    // These exports receive the same map that now holds the OVIDs just assigned to
                    // the types.
                    RSObjectNotes.export(overriddenOvids, connection, type);
                    RSComments.export(overriddenOvids, connection, type);
                    RSDynamicProperties.export(overriddenOvids, connection, type);
                }
                subBatch.clear();
            }
        }

        // Flushes the last partial batch: 1200 types give one batch of 1000 inside the loop and
        // 200 here, each followed by its types' notes, comments and properties.
        if (counter > 0) {
            counter = 0;
            st.executeBatch();

            Iterator iter = subBatch.iterator();
            while (iter.hasNext()) {
                StructuredType type = (StructuredType) iter.next();
                RSObjectNotes.export(overriddenOvids, connection, type);
                RSComments.export(overriddenOvids, connection, type);
                RSDynamicProperties.export(overriddenOvids, connection, type);
            }
            subBatch.clear();
        }

        st.close();
        st = null;
    }
}

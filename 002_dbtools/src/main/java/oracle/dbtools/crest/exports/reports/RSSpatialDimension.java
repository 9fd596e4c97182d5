/*
 * Writes one DMRS_SPATIAL_DIMENSIONS row per table dimension of a single spatial definition, in
 * JDBC batches of 1000 with a final flush for the remainder.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;

public class RSSpatialDimension extends RSGeneral {

    public static void export(Map overriddenOvids, Connection connection, SpatialColumnDefObject definition)
            throws Exception {
        int counter = 0;

        PreparedStatement st = connection.prepareStatement(
                "INSERT INTO DMRS_SPATIAL_DIMENSIONS (Definition_ID, Definition_OVID, "
                        + "Definition_Name, Dimension_Name, Low_Boundary, Upper_Boundary, "
                        + "Tolerance, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

        Iterator iterator = definition.getTableDimensions().iterator();
        while (iterator.hasNext()) {
            // The definition ID is the text of its numeric ID, the same key
            // RSSpatialColumnDefinition used when it looked up the definition's OVID in the map.
            String definitionID = String.valueOf(definition.getId());
            SpatialColumnDefObject.TableDimension dimension = (SpatialColumnDefObject.TableDimension) iterator.next();
            st.setString(1, definitionID);
            st.setString(2, (String) overriddenOvids.get(definitionID));
            st.setString(3, definition.getName());
            st.setString(4, dimension.getName());
            // Boundaries and tolerance are written as the strings the dimension holds, without
            // conversion.
            st.setString(5, dimension.getLowBoundary());
            st.setString(6, dimension.getUpperBoundary());
            st.setString(7, dimension.getTolerance());
            // The design OVID is taken from the design of the definition's parent and looked up in
            // the shared map.
            st.setString(8, (String) overriddenOvids.get(definition.getParent().getDesign().getObjectID()));
            st.addBatch();

            counter++;
            if (counter == 1000) {
                counter = 0;
                st.executeBatch();
            }
        }

        if (counter > 0) {
            counter = 0;
            st.executeBatch();
        }

        st.close();
        st = null;
    }
}

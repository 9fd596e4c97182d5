/*
 * Writes one DMRS_SPATIAL_COLUMN_DEFINITION row per spatial definition of a table, then has
 * RSSpatialDimension write the dimension rows of each definition. Definitions are queued in a JDBC
 * batch and also kept in a sublist. Each time the batch is executed (every 1000 rows, and once for
 * the remainder), the sublist's definitions are passed to RSSpatialDimension and the sublist is
 * cleared. So a definition's dimension rows are written only after its own row has been sent.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;

public class RSSpatialColumnDefinition extends RSGeneral {

    public static void export(Map overriddenOvids, Connection connection, Table table) throws Exception {
        List sublist = new ArrayList(1000);
        int counter = 0;

        PreparedStatement st = connection
                .prepareStatement("INSERT INTO DMRS_SPATIAL_COLUMN_DEFINITION (Table_ID, Table_OVID, " +
                        "Definition_ID, Definition_OVID, Definition_Name, Table_Name, " +
                        "Column_ID, Column_OVID, Column_Name, Use_Function, Function_Expression, " +
                        "Coordinate_System_ID, Has_Spatial_Index, Spatial_Index_ID, Spatial_Index_OVID, " +
                        "Spatial_Index_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        Iterator iterator = table.getSpatialDefinitions().iterator();
        while (iterator.hasNext()) {
            SpatialColumnDefObject scd = (SpatialColumnDefObject) iterator.next();
            // The definition's numeric ID, as text, is both its Definition_ID and the map key for
            // its OVID; RSSpatialDimension reads the OVID back with the same key.
            String definitionID = String.valueOf(scd.getId());
            String definitionOVID = getOrCreateOVID(overriddenOvids, definitionID);

            st.setString(1, table.getObjectID());
            st.setString(2, (String) overriddenOvids.get(table.getObjectID()));

            st.setString(3, definitionID);
            st.setString(4, definitionOVID);
            st.setString(5, scd.getName());
            st.setString(6, table.getName());

            // With no spatial column, the three column fields are set to null explicitly rather
            // than keeping the values from the previous row.
            if (scd.getSpatialColumn() != null) {
                st.setString(7, scd.getSpatialColumn().getObjectID());
                st.setString(8, (String) overriddenOvids.get(scd.getSpatialColumn().getObjectID()));
                st.setString(9, scd.getSpatialColumn().getName());
            } else {
                st.setString(7, null);
                st.setString(8, null);
                st.setString(9, null);
            }

            // Flags are stored as Y or N text.
            st.setString(10, scd.isFunction() ? "Y" : "N");
            st.setString(11, scd.getFuncExpression());
            st.setString(12, scd.getSystemID());

            // Has_Spatial_Index is Y exactly when an index object is present, and the index ID,
            // OVID and name go with it; otherwise it is N with three nulls.
            if (scd.getSpatialIndex() != null) {
                st.setString(13, "Y");
                st.setString(14, scd.getSpatialIndex().getObjectID());
                st.setString(15, (String) overriddenOvids.get(scd.getSpatialIndex().getObjectID()));
                st.setString(16, scd.getSpatialIndex().getName());
            } else {
                st.setString(13, "N");
                st.setString(14, null);
                st.setString(15, null);
                st.setString(16, null);
            }

            st.setString(17, (String) overriddenOvids.get(table.getDesign().getObjectID()));

            st.addBatch();
            // The definition is held until the batch containing its row is executed, then passed
            // to RSSpatialDimension.
            sublist.add(scd);

            counter++;
            if (counter == 1000) {
                counter = 0;
                st.executeBatch();

                Iterator iter = sublist.iterator();
                while (iter.hasNext()) {
                    SpatialColumnDefObject s = (SpatialColumnDefObject) iter.next();
                    RSSpatialDimension.export(overriddenOvids, connection, s);
                }
                sublist.clear();
            }
        }

        // Flushes the last partial batch, such as the final 3 rows of a table with 1003
        // definitions, and writes their dimensions; with no definitions nothing runs here.
        if (counter > 0) {
            counter = 0;
            st.executeBatch();

            Iterator iter = sublist.iterator();
            while (iter.hasNext()) {
                SpatialColumnDefObject scd = (SpatialColumnDefObject) iter.next();
                RSSpatialDimension.export(overriddenOvids, connection, scd);
            }
            sublist.clear();
        }

        st.close();
        st = null;
    }
}

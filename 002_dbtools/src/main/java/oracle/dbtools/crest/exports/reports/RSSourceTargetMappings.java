/*
 * Writes the mapping rows of a Process or Transformation to the reporting schema: one
 * DMRS_MAPPING_TARGETS row per target element, then one DMRS_MAPPING_TARGET_SOURCES row per source
 * of each of those targets. export walks the targets, collects them in a list and hands that list
 * to exportSources, so both tables are filled in the same target order. Both methods share the
 * overriddenOvids map, which supplies the OVIDs of the design, the process and the objects
 * involved. Both queue rows in JDBC batches, sent every 1000 rows and once more at the end.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.model.design.process.TargetElement;
import oracle.dbtools.crest.model.design.process.Transformation;

public class RSSourceTargetMappings extends RSGeneral {

    /**
     * Any other kind of model object writes no rows: the statement is still prepared, the counter
     * stays 0 so no batch runs, and the statement is then closed.
     */
    public static void export(Map overriddenOvids, Connection connection, ModelIDObject modelObject) throws Exception {
        int counter = 0;
        List l = new ArrayList();
        PreparedStatement s1 = connection
                .prepareStatement("INSERT INTO DMRS_MAPPING_TARGETS (Object_ID, Object_OVID, Object_Name, Target_ID, "
                        + "Target_OVID, Target_Name, Object_Type, Target_Type, Transformation_Type, Description, Design_OVID) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        if (modelObject instanceof Process || modelObject instanceof Transformation) {
            // The design and process OVIDs are read once here, reused for every target row and
            // passed on to exportSources; a missing map entry gives null in those columns.
            String designOVID = (String) overriddenOvids.get(modelObject.getDesign().getObjectID());
            String processOVID = (String) overriddenOvids.get(modelObject.getObjectID());
            Iterator targetIterator = null;
            // Process and Transformation are handled as separate types here, so the cast chooses
            // which getTargetElements to call; both give TargetElement items.
            if (modelObject instanceof Process)
                targetIterator = ((Process) modelObject).getTargetElements().iterator();
            else
                targetIterator = ((Transformation) modelObject).getTargetElements().iterator();
            while (targetIterator.hasNext()) {
                TargetElement target = (TargetElement) targetIterator.next();
                DesignObject targetObj = target.getTarget();
                String targetOVID = getOrCreateOVID(overriddenOvids, targetObj.getObjectID());

                // Every target is kept so that exportSources can write its sources after all
                // target rows have been queued.
                l.add(target);
                s1.setString(1, modelObject.getObjectID());
                s1.setString(2, processOVID);
                s1.setString(3, modelObject.getName());
                s1.setString(4, targetObj.getObjectID());
                s1.setString(5, targetOVID);
                s1.setString(6, targetObj.getName());
                s1.setString(7, modelObject.getObjectTypeName());
                s1.setString(8, targetObj.getObjectTypeName());
                s1.setString(9, target.getTransformationType());
                s1.setString(10, target.getDescription());
                s1.setString(11, designOVID);
                s1.addBatch();

                // Rows are sent 1000 at a time: with 2500 targets the batch runs after rows 1000
                // and 2000, and the last 500 wait for the flush after the loop.
                counter++;
                if (counter == 1000) {
                    counter = 0;
                    s1.executeBatch();
                }
            }
            // This runs before the final flush below, so with 1500 targets the first 1000 target
            // rows are executed, then all source rows are written, and only then the remaining 500
            // target rows.
            exportSources(overriddenOvids, connection, l, designOVID, processOVID, modelObject);
        }

        if (counter > 0) {
            counter = 0;
            s1.executeBatch();
        }

        s1.close();
        s1 = null;
    }

    /**
     * Inserts one row per target and source pair, repeating the owning object's and the target's
     * IDs, names and types in each row; a target with no sources adds no rows.
     */
    private static void exportSources(Map overriddenOvids, Connection connection, List targets, String designOVID,
            String processOVID, ModelIDObject modelObject) throws Exception {
        int counter = 0;
        PreparedStatement st = connection.prepareStatement(
                "INSERT INTO DMRS_MAPPING_TARGET_SOURCES (Object_ID, Object_OVID, Object_Name, Target_ID, "
                        + "Target_OVID, Target_Name, Source_ID, Source_OVID, Source_Name, Object_Type, Target_Type, "
                        + "Source_Type, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        Iterator iterator = targets.iterator();
        while (iterator.hasNext()) {
            TargetElement target = (TargetElement) iterator.next();
            DesignObject targetObject = target.getTarget();
            Iterator sourceIterator = target.getSources().iterator();
            while (sourceIterator.hasNext()) {
                DesignObject o = (DesignObject) sourceIterator.next();
                String sourceOvid = getOrCreateOVID(overriddenOvids, o.getObjectID());

                st.setString(1, modelObject.getObjectID());
                st.setString(2, processOVID);
                st.setString(3, modelObject.getName());
                st.setString(4, targetObject.getObjectID());
                // Column 5 reads the map directly instead of calling getOrCreateOVID, so it holds
                // whatever the map has for this target after export's own getOrCreateOVID call for
                // it.
                st.setString(5, (String) overriddenOvids.get(targetObject.getObjectID()));
                st.setString(6, targetObject.getName());
                st.setString(7, o.getObjectID());
                st.setString(8, sourceOvid);
                st.setString(9, o.getName());
                st.setString(10, modelObject.getObjectTypeName());
                st.setString(11, targetObject.getObjectTypeName());
                st.setString(12, o.getObjectTypeName());
                st.setString(13, designOVID);
                st.addBatch();

                // Uses the same 1000-row batching as export, counted across the sources of all
                // targets together, with the remainder flushed after both loops.
                counter++;
                if (counter == 1000) {
                    counter = 0;
                    st.executeBatch();
                }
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

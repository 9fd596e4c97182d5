package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.process.Role;

/**
 * Export the roles of a design into the reporting tables.
 *
 */
public class RSRoles extends RSGeneral {

    /*
     * Export the roles of the design's process model
     * into DMRS_ROLES.
     * 
     */
    public static void export(
            Design design,
            Map objectKeyMap,
            Connection connection)
            throws Exception {
        // a list of roles to track object notes and comments
        List<Role> exportABRoles = new ArrayList<Role>(1000);
        // Counts rows queued since the last executeBatch; it resets to 0 at 1000, so it never
        // exceeds 1000.
        int batchCoutner = 0;
        // a list of roles to track roles processes export
        List<Role> roles = new ArrayList<Role>();

        // One statement is reused for every role; each addBatch copies the eight current
        // parameters, so all eight must be set again on every pass.
        PreparedStatement pstmt = connection.prepareStatement(
                "INSERT INTO " +
                    "DMRS_ROLES (" + 
                    "Role_ID, Role_OVID, Role_Name, " + 
                    "Model_ID, Model_OVID, Model_Name, " + 
                    "Description, Design_OVID) " + 
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

        // query the roles in the design's process model
        ProcessModel processModel = design.getProcessModel();
        for (Iterator ite = processModel.getRoleSet().iterator(); ite.hasNext();) {
            java.lang.Object next = ite.next();
            Role role = (Role)next;
            // The role's OVID is obtained here, before any insert of this role, so it is in
            // objectKeyMap both for this row and for the process rows written later.
            String roleOVID = getOrCreateOVID(objectKeyMap, role.getObjectID());

            // Every role is kept here, unlike exportABRoles which is cleared after each flush, so
            // exportProcesses sees the whole set.
            roles.add(role);

            pstmt.setString(1, role.getObjectID());
            pstmt.setString(2, roleOVID);
            pstmt.setString(3, role.getName());
            pstmt.setString(4, processModel.getObjectID());
            // Plain lookup with no creation: if the process model has no key in the map,
            // Model_OVID is stored as null.
            pstmt.setString(5, (String)objectKeyMap.get(processModel.getObjectID()));
            pstmt.setString(6, processModel.getName());
            pstmt.setString(7, role.getDescription());
            pstmt.setString(8, (String)objectKeyMap.get(design.getObjectID()));

            pstmt.addBatch();

            // track object notes and comments
            exportABRoles.add(role);

            // commit what we have so far and reinitialize the batch updates
            if (++batchCoutner == 1000) {
                batchCoutner = 0;
                // Notes, comments and dynamic properties for a role are exported only after its
                // DMRS_ROLES row has been executed.
                pstmt.executeBatch();

                // export object notes and comments tracked
                for (Iterator it = exportABRoles.iterator(); it.hasNext();) {
                    Role arole = (Role)it.next();
                    RSObjectNotes.export(objectKeyMap, connection, arole);
                    RSComments.export(objectKeyMap, connection, arole);
                    RSDynamicProperties.export(objectKeyMap, connection, arole);
                }
                // reinitialize the object tracking list
                exportABRoles.clear();
            }
        }

        // export the roles processes using the list of roles tracked
        RSRoles.exportProcesses(objectKeyMap, connection, roles, design);

        // Flushes the last partial batch; with no roles, or an exact multiple of 1000, the counter
        // is 0 and nothing runs.
        if (batchCoutner > 0) {
            batchCoutner = 0;
            pstmt.executeBatch();

            // export object notes and comments
            for (Iterator it = exportABRoles.iterator(); it.hasNext();) {
                Role role = (Role)it.next();
                RSObjectNotes.export(objectKeyMap, connection, role);
                RSComments.export(objectKeyMap, connection, role);
                RSDynamicProperties.export(objectKeyMap, connection, role);
            }
            // reinitialize the object tracking list
            exportABRoles.clear();
        }

        // The statement is not closed if any export above throws.
        pstmt.close();
        pstmt = null;
    }

    /*
     * export the role processes
     * 
     */
    private static void exportProcesses(
            Map objectKeyMap,
            Connection connection,
            List roles,
            Design design)
            throws Exception {
        // total records queued for batch updates
        int batchCoutner = 0;

        // Runs while DMRS_ROLES still holds unexecuted rows for the last partial batch, so process
        // rows can reach the database before their role rows.
        PreparedStatement pstmt = connection.prepareStatement(
                "INSERT INTO " +
                    "DMRS_ROLE_PROCESSES (" +
                    "Role_ID, Role_OVID, Role_Name, " +
                    "Process_ID, Process_OVID, Process_Name, " +
                    "Design_OVID) " + 
                "VALUES (?, ?, ?, ?, ?, ?, ?)");

        for (Iterator it = roles.iterator(); it.hasNext();) {
            java.lang.Object next = it.next();
            Role role = (Role)next;

            // query the list of processes associated with this role
            for (Iterator i = role.getProcesses().iterator(); i.hasNext();) {
                java.lang.Object n = i.next();
                oracle.dbtools.crest.model.design.process.Process process = 
                        (oracle.dbtools.crest.model.design.process.Process)n;

                // Plain lookup: a process without a key in objectKeyMap gets a null Process_OVID.
                String processOVID = (String)objectKeyMap.get(process.getObjectID());

                pstmt.setString(1, role.getObjectID());
                // The role's OVID was already placed in the map by getOrCreateOVID in export.
                pstmt.setString(2, (String)objectKeyMap.get(role.getObjectID()));
                pstmt.setString(3, role.getName());
                pstmt.setString(4, process.getObjectID());
                pstmt.setString(5, processOVID);
                pstmt.setString(6, process.getName());
                pstmt.setString(7, (String)objectKeyMap.get(design.getObjectID()));

                pstmt.addBatch();

                // commit what we have
                if (++batchCoutner == 1000) {
                    batchCoutner = 0;
                    pstmt.executeBatch();
                }
            }
        }

        // Flushes the remaining rows; with 2,350 process links the batches run at 1,000, 2,000 and
        // here with 350.
        if (batchCoutner > 0) {
            batchCoutner = 0;
            pstmt.executeBatch();
        }

        pstmt.close();
        pstmt = null;
    }

}

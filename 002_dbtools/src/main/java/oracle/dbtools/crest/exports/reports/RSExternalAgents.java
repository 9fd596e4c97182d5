/*
 * Exports the external agents of each data flow design in the design's process model, together
 * with their links to flows and to external data. For each data flow design, agents are inserted
 * into DMRS_EXTERNAL_AGENTS through one batch that runs every 1000 rows across all designs. That
 * design's agents are then passed to exportFlows and exportRelationships, and each helper
 * prepares, fills and closes its own statement. Agent notes and comments are exported once the
 * batch holding those agents has run. The helpers read the agent, flow and external data OVIDs
 * from ovidMap.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.process.ExternalData;
import oracle.dbtools.crest.model.design.process.Flow;

public class RSExternalAgents extends RSGeneral {

    public static void export(Design design, Map ovidMap, Connection reportConn) throws Exception {

        // Agents in the current pending batch, possibly from several data flow designs, whose
        // notes and comments are exported after that batch runs.
        List<ExternalAgent> eas;
        int batchSize = 1000;
        int rowNo = 0;
        eas = new ArrayList<ExternalAgent>(batchSize);

        // Agents of the current data flow design only; the list is cleared at the start of each
        // design and handed to the two helpers.
        List<ExternalAgent> agentsOfDesign = new ArrayList<ExternalAgent>();
        Iterator<ExternalAgent> agentIt;
        PreparedStatement preparedStatement = reportConn
                .prepareStatement("INSERT INTO DMRS_EXTERNAL_AGENTS "
                        + "(External_Agent_ID, External_Agent_OVID, External_Agent_Name, "
                        + "Diagram_ID, Diagram_OVID, Diagram_Name, External_Agent_Type, "
                        + "File_Location, File_Source, File_Name, File_Type, "
                        + "File_Owner, Data_Capture_Type, Field_Separator, "
                        + "Text_Delimiter, Skip_Records, Self_Describing, Design_OVID) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        // Read once; the same design OVID goes into every row of all three tables.
        String designOvid = (String) ovidMap.get(design.getObjectID());
        for (Iterator<DataFlowDesign> df = design.getProcessModel().getDataFlowDesigns().iterator(); df
                .hasNext();) {
            DataFlowDesign dataFlow = df.next();

            // The data flow design OVID is only read from ovidMap, so it is null if that design
            // was not mapped earlier.
            String dfVid = (String) ovidMap.get(dataFlow.getObjectID());

            agentIt = dataFlow.getExternalAgentSet().iterator();
            agentsOfDesign.clear();
            while (agentIt.hasNext()) {
                ExternalAgent ea = agentIt.next();

                // The helpers later read this agent's OVID with ovidMap.get on the same object ID.
                String eaVid = getOrCreateOVID(ovidMap, ea.getObjectID());

                agentsOfDesign.add(ea);

                preparedStatement.setString(1, ea.getObjectID());
                preparedStatement.setString(2, eaVid);
                preparedStatement.setString(3, ea.getName());
                preparedStatement.setString(4, dataFlow.getObjectID());
                preparedStatement.setString(5, dfVid);

                // An empty name falls back to the object type name; a null name does not equal "",
                // so it is written as null.
                preparedStatement.setString(
                        6,
                        (!"".equals(dataFlow.getName()) ? dataFlow.getName() : dataFlow
                                .getObjectTypeName()));
                // Codes 0 to 2 map to labels; any other code, e.g. 7, is written as "Other" rather
                // than NULL.
                if (ea.getType() == 0) {
                    preparedStatement.setString(7, "Organizational Unit");
                } else if (ea.getType() == 1) {
                    preparedStatement.setString(7, "System");
                } else if (ea.getType() == 2) {
                    preparedStatement.setString(7, "Role");
                } else {
                    preparedStatement.setString(7, "Other");
                }
                preparedStatement.setString(8, ea.getLocation());
                preparedStatement.setString(9, ea.getSource());
                preparedStatement.setString(10, ea.getFileName());
                preparedStatement.setString(11, ea.getFileType());
                preparedStatement.setString(12, ea.getOwner());
                preparedStatement.setString(13, ea.getTransferType());
                preparedStatement.setString(14, ea.getFieldSeparator());
                preparedStatement.setString(15, ea.getTextDelimiter());
                // Bound with setInt, so Skip_Records always gets a number.
                preparedStatement.setInt(16, ea.getSkipRecords());
                preparedStatement.setString(17, (ea.isSelfDescribing() ? "Y" : "N"));
                preparedStatement.setString(18, designOvid);

                preparedStatement.addBatch();
                eas.add(ea);
                // Execute every batchSize logical elements
                rowNo++;
                // rowNo counts across data flow designs. With 600 agents in one design and 600 in
                // the next, a batch runs at the 1,000th agent, inside the second design.
                if (rowNo == batchSize) {
                    rowNo = 0;
                    preparedStatement.executeBatch();
                    for (ExternalAgent ea2 : eas) {
                        RSObjectNotes.export(ovidMap, reportConn, ea2);
                        RSComments.export(ovidMap, reportConn, ea2);
                    }
                    eas.clear();
                }
            }
            // Runs for each data flow design right after its agents are queued, using only that
            // design's agents; designOvid is passed in as the helpers' designId.
            exportFlows(ovidMap, reportConn, agentsOfDesign, designOvid);
            exportRelationships(ovidMap, reportConn, agentsOfDesign, designOvid);
        }
        // Make sure all rows are inserted.
        if (rowNo > 0) {
            rowNo = 0;
            // Flushes agents still queued after the last design and exports their notes and
            // comments.
            preparedStatement.executeBatch();

            for (ExternalAgent ea2 : eas) {
                RSObjectNotes.export(ovidMap, reportConn, ea2);
                RSComments.export(ovidMap, reportConn, ea2);
            }
            eas.clear();
        }

        preparedStatement.close();
        preparedStatement = null;

    }

    /**
     * Writes one DMRS_EXT_AGENT_FLOWS row for each pair of agent and flow, tagged "I" for incoming
     * flows and "O" for outgoing ones.
     */
    private static void exportFlows(Map ovidMap, Connection reportConn,
            List<ExternalAgent> agentsOfDesign, String designId) throws Exception {
        Iterator<Flow> flowIt;

        int batchSize = 1000;
        int rowNo = 0;

        Flow flow;

        PreparedStatement preparedStatement = reportConn
                .prepareStatement("INSERT INTO DMRS_EXT_AGENT_FLOWS "
                        + "(External_Agent_ID, External_Agent_OVID, External_Agent_Name, "
                        + "Flow_ID, Flow_OVID, Flow_Name, "
                        + "Incoming_Outgoing_Flag, Design_OVID) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

        // Each agent's incoming and outgoing rows are flushed at the end of their own loop, so a
        // batch never spans two agents or two directions, and rowNo is 0 after the outer loop.
        // With 1,500 incoming flows, batches of 1,000 and 500 run before any outgoing row is
        // queued.
        for (ExternalAgent ea : agentsOfDesign) {
            for (flowIt = ea.getIncomingFlows().iterator(); flowIt.hasNext();) {
                flow = flowIt.next();

                // The flow OVID is only read from ovidMap and is null if the flow was not mapped
                // earlier.
                String flowVid = (String) ovidMap.get(flow.getObjectID());

                preparedStatement.setString(1, ea.getObjectID());
                // The agent OVID is read back from ovidMap by the agent's object ID.
                preparedStatement.setString(2, (String) ovidMap.get(ea.getObjectID()));
                preparedStatement.setString(3, ea.getName());
                preparedStatement.setString(4, flow.getObjectID());
                preparedStatement.setString(5, flowVid);
                preparedStatement.setString(6, flow.getName());
                preparedStatement.setString(7, "I");
                preparedStatement.setString(8, designId);

                preparedStatement.addBatch();
                // Execute every batchSize logical elements
                rowNo++;
                if (rowNo == batchSize) {
                    rowNo = 0;
                    preparedStatement.executeBatch();
                }
            }

            // Make sure all rows are inserted.
            if (rowNo > 0) {
                rowNo = 0;
                preparedStatement.executeBatch();
            }

            for (flowIt = ea.getOutgoingFlows().iterator(); flowIt.hasNext();) {
                flow = flowIt.next();
                String flowVid = (String) ovidMap.get(flow.getObjectID());

                preparedStatement.setString(1, ea.getObjectID());
                preparedStatement.setString(2, (String) ovidMap.get(ea.getObjectID()));
                preparedStatement.setString(3, ea.getName());
                preparedStatement.setString(4, flow.getObjectID());
                preparedStatement.setString(5, flowVid);
                preparedStatement.setString(6, flow.getName());
                preparedStatement.setString(7, "O");
                preparedStatement.setString(8, designId);

                preparedStatement.addBatch();
                // Execute every batchSize logical elements
                rowNo++;
                if (rowNo == batchSize) {
                    rowNo = 0;
                    preparedStatement.executeBatch();
                }
            }
            // Make sure all rows are inserted.
            if (rowNo > 0) {
                rowNo = 0;
                preparedStatement.executeBatch();
            }
        }
        preparedStatement.close();
        preparedStatement = null;
    }

    /**
     * Writes one DMRS_EXT_AGENT_EXT_DATAS row for each pair of agent and external data item.
     */
    private static void exportRelationships(Map ovidMap, Connection reportConn,
            List<ExternalAgent> agentsOfDesign, String designId) throws Exception {
        ExternalData externalData;
        Iterator<ExternalData> dataIt;

        int batchSize = 1000;
        int rowNo = 0;

        PreparedStatement preparedStatement = reportConn
                .prepareStatement("INSERT INTO DMRS_EXT_AGENT_EXT_DATAS "
                        + "(External_Agent_ID, External_Agent_OVID, External_Agent_Name, "
                        + "External_Data_ID, External_Data_OVID, External_Data_Name, Design_OVID) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?)");

        for (ExternalAgent ea : agentsOfDesign) {
            for (dataIt = ea.getExternalDatas().iterator(); dataIt.hasNext();) {
                externalData = dataIt.next();
                // The external data OVID is only read from ovidMap and is null if it was not
                // mapped earlier.
                String externalDataVid = (String) ovidMap.get(externalData.getObjectID());

                preparedStatement.setString(1, ea.getObjectID());
                preparedStatement.setString(2, (String) ovidMap.get(ea.getObjectID()));
                preparedStatement.setString(3, ea.getName());
                preparedStatement.setString(4, externalData.getObjectID());
                preparedStatement.setString(5, externalDataVid);
                preparedStatement.setString(6, externalData.getName());
                preparedStatement.setString(7, designId);

                preparedStatement.addBatch();
                // Execute every batchSize logical elements
                rowNo++;
                // Unlike in exportFlows, the batch here spans agents and is flushed only at 1000
                // rows and once after the outer loop.
                if (rowNo == batchSize) {
                    rowNo = 0;
                    preparedStatement.executeBatch();
                }
            }
        }
        // Make sure all rows are inserted.
        if (rowNo > 0) {
            rowNo = 0;
            preparedStatement.executeBatch();
        }

        preparedStatement.close();
        preparedStatement = null;
    }

}

package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.util.GUID;

/**
 * This class represents the facilities to export the connections of processes to entities to the pre-defined report schema.
 */
public class RSProcessEntities extends RSGeneral {

	/**
	 * Exports the process-to-entity connection information of a specific design to the pre-defined report schema.
	 * @param design the design to be evaluated
	 * @param ovids the map of object IDs to OVIDs
	 * @param con the JDBC connection
	 * @throws Exception
	 */
	public static void export(Design design, Map ovids, Connection con) throws Exception {

		// initialize some required variables
		int LIMIT = 1000;
		// One batch counter for all flows and processes together; it is flushed every LIMIT rows.
		int currentRow = 0;

		// create prepared statement
		PreparedStatement stmt = con.prepareStatement("INSERT INTO DMRS_PROCESS_ENTITIES (" + //$NON-NLS-1$
			"Process_ID, Process_OVID, Entity_ID, Entity_OVID, Flow_ID, Flow_OVID, " + //$NON-NLS-1$
			"DFD_ID, DFD_OVID, Process_Name, Entity_Name, Flow_Name, DFD_Name, OP_Read, " + //$NON-NLS-1$
			"OP_Create, OP_Update, OP_Delete, CRUD_Code, Flow_Direction, Model_ID, Model_OVID, " + //$NON-NLS-1$
			"Model_Name, Design_OVID) VALUES " + //$NON-NLS-1$
			"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"); //$NON-NLS-1$

		// obtain the process model
		ProcessModel pm = design.getProcessModel();
		
		// process all data flow designs
		Iterator flowsItr = pm.getDataFlowDesigns().iterator();
		while (flowsItr.hasNext()) {
			DataFlowDesign flow = (DataFlowDesign) flowsItr.next();
			
			// get flow OVID
			String flowOVID = getOrCreateOVID(ovids, flow.getObjectID());
			
			// get top level data flow
			String topLevelFlowName = flow.getTopLevelDataFlowDesign().getName();

			// process processes of data flow
			Iterator processItr = flow.getProcessSet().iterator();
			while (processItr.hasNext()) {
				Process process = (Process) processItr.next();
	
				// only processes of type 0 (primitive) are evaluated
				if (process.getType() != 0) continue;
				
				// synthesize a new OVID for the process
				GUID guid = new GUID();
				ovids.put(process.getObjectID(), guid.toString());
				
				// get processed objects
				List processedObjects = process.getProcessedEntitiesAndFlows(false);
				
				// process objects
				Iterator objectsItr = processedObjects.iterator();
				while (objectsItr.hasNext()) {
					Process.ProcessedObject processedObject = (Process.ProcessedObject) objectsItr.next();
					
					// set parameters for prepared statement
					stmt.setString(1, process.getObjectID());
					stmt.setString(2, guid.toString());
					stmt.setString(3, processedObject.getObject().getObjectID());
					// The entity's OVID must already be in the map, otherwise null is stored.
					stmt.setString(4, (String) ovids.get(processedObject.getObject().getObjectID()));
					stmt.setString(5, processedObject.getFlow().getObjectID());
					// Flow OVIDs are created on first sight and reused afterwards.
					stmt.setString(6, getOrCreateOVID(ovids, processedObject.getFlow().getObjectID()));
					stmt.setString(7, flow.getObjectID());
					stmt.setString(8, flowOVID);
					stmt.setString(9, process.getName());
					stmt.setString(10, processedObject.getObject().getName());
					stmt.setString(11, processedObject.getFlow().getName());
					stmt.setString(12, topLevelFlowName);
					stmt.setString(13, processedObject.isOpRead() ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$
					stmt.setString(14, processedObject.isOpCreate() ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$
					stmt.setString(15, processedObject.isOpUpdate() ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$
					stmt.setString(16, processedObject.isOpDelete() ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$
					// "R" wins over the other flags; otherwise e.g. create plus update gives "CU",
					// and no flags gives "".
					if (processedObject.isOpRead()) {
						stmt.setString(17, "R"); //$NON-NLS-1$
					} else {
						String crudCode = ""; //$NON-NLS-1$
						if (processedObject.isOpCreate()) {
							crudCode = "C"; //$NON-NLS-1$
						}
						if (processedObject.isOpUpdate()) {
							crudCode += "U"; //$NON-NLS-1$
						}
						if (processedObject.isOpDelete()) {
							crudCode += "D"; //$NON-NLS-1$
						}
						stmt.setString(17, crudCode);
					}
					stmt.setString(18, processedObject.isInbound() ? "IN" : "OUT"); //$NON-NLS-1$ //$NON-NLS-2$
					stmt.setString(19, pm.getObjectID());
					// Null unless the process model's OVID was put into the map beforehand.
					stmt.setString(20, (String) ovids.get(pm.getObjectID()));
					stmt.setString(21, pm.getName());
					stmt.setString(22, (String) ovids.get(design.getObjectID()));
					stmt.addBatch();

					// execute batch statement when limit reached
					if (++currentRow == LIMIT) {
						currentRow = 0;
						stmt.executeBatch();
					}
				}
			}
		}

		// execute remaining rows
		if (currentRow > 0) {
			currentRow = 0;
			stmt.executeBatch();
		}
		
		// close statement
		stmt.close();
		stmt = null;

	}

}

package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Process;

/**
 * This class represents the facilities to export the connections of processes to attributes to the pre-defined report schema.
 */
public class RSProcessAttributes extends RSGeneral {

	/**
	 * Exports the process-to-attribute connection information of a specific design to the pre-defined report schema.
	 * @param design the design to be evaluated
	 * @param ovids the map of object IDs to OVIDs
	 * @param con the JDBC connection
	 * @throws Exception
	 */
	public static void export(Design design, Map ovids, Connection con) throws Exception {

		// initialize some required variables
		int LIMIT = 1000;
		// One counter runs across all flows and processes, so a batch can hold rows from several
		// of them.
		int currentRow = 0;
		
		// create prepared statement
		PreparedStatement stmt = con.prepareStatement("INSERT INTO DMRS_PROCESS_ATTRIBUTES (" + //$NON-NLS-1$
			"Process_ID, Process_OVID, Entity_ID, Entity_OVID, Flow_ID, Flow_OVID, " + //$NON-NLS-1$
			"DFD_ID, DFD_OVID, Process_Name, Entity_Name, Flow_Name, DFD_Name, OP_Read, " + //$NON-NLS-1$
			"OP_Create, OP_Update, OP_Delete, CRUD_Code, Flow_Direction, Attribute_ID, " + //$NON-NLS-1$
			"Attribute_OVID, Attribute_Name, Design_OVID) VALUES " + //$NON-NLS-1$
			"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"); //$NON-NLS-1$

		// process all data flow designs
		Iterator flowsItr = design.getProcessModel().getDataFlowDesigns().iterator();
		while (flowsItr.hasNext()) {
			DataFlowDesign flow = (DataFlowDesign) flowsItr.next();
			
			// obtain OVID of data flow
			String flowOVID = getOrCreateOVID(ovids, flow.getObjectID());
			
			// obtain top level data flow
			String topLevelFlowName = flow.getTopLevelDataFlowDesign().getName();
			
			// process processes of data flow
			Iterator processItr = flow.getProcessSet().iterator();
			while (processItr.hasNext()) {
				Process process = (Process) processItr.next();
				
				// obtain OVID of process
				String processOVID = getOrCreateOVID(ovids, process.getObjectID());
	
				// only processes of type 0 (primitive) are evaluated
				if (process.getType() != 0) continue;
					
				// get processed objects
				List processedObjects = process.getProcessedAttributesAndFlows(false);
				
				// process objects
				Iterator objectsItr = processedObjects.iterator();
				while (objectsItr.hasNext()) {
					Process.ProcessedObject processedObject = (Process.ProcessedObject) objectsItr.next();
					// Every processed object is cast to Attribute; the list is expected to hold
					// only attributes.
					Attribute attribute = (Attribute) processedObject.getObject();
					
					// set parameters for prepared statement
					stmt.setString(1, process.getObjectID());
					stmt.setString(2, processOVID);
					stmt.setString(3, attribute.getContainer().getObjectID());
					// The entity's OVID is only read, so it must have been mapped earlier or it is
					// null.
					stmt.setString(4, (String) ovids.get(attribute.getContainer().getObjectID()));
					stmt.setString(5, processedObject.getFlow().getObjectID());
					stmt.setString(6, getOrCreateOVID(ovids, processedObject.getFlow().getObjectID()));
					stmt.setString(7, flow.getObjectID());
					stmt.setString(8, flowOVID);
					stmt.setString(9, process.getName());
					stmt.setString(10, attribute.getContainer().getName());
					stmt.setString(11, processedObject.getFlow().getName());
					// Stores the name of the top-level data flow design, while columns 7 and 8
					// hold the current flow's ID and OVID.
					stmt.setString(12, topLevelFlowName);
					stmt.setString(13, processedObject.isOpRead() ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$
					stmt.setString(14, processedObject.isOpCreate() ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$
					stmt.setString(15, processedObject.isOpUpdate() ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$
					stmt.setString(16, processedObject.isOpDelete() ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$
					// CRUD code: a read gives "R" alone and hides the other flags. Otherwise the
					// letters of create, update and delete are joined in that order, e.g. create
					// plus delete gives "CD", and no flags gives "".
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
					stmt.setString(19, attribute.getObjectID());
					// The attribute's OVID is only read, so it is null unless the attribute was
					// exported before this.
					stmt.setString(20, (String) ovids.get(attribute.getObjectID()));
					stmt.setString(21, attribute.getName());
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

/*
 * Exports the data flows of every data flow diagram in the design's process model. Each flow
 * becomes a DMRS_FLOWS row carrying its diagram, event, source, destination and parent, plus its
 * create, read, update and delete flags. OVIDs for these come from the shared ovidMap, or are
 * created there. These inserts are batched 1000 at a time across all diagrams. Once a batch is
 * sent, its flows have object notes, comments and dynamic properties exported. After each
 * diagram's flows are queued, exportFlowsIS writes the links between those flows and their
 * information structures through a separate statement.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InfoStructure;
import oracle.dbtools.crest.model.design.process.ProcessModel;

public class RSFlows extends RSGeneral {

	public RSFlows() {
	}

	public static void export(Design design, Map ovidMap, Connection conn) throws Exception {
		
		int batchSize = 1000;
		PreparedStatement pstmt;
		// Flows in the unsent DMRS_FLOWS batch. This list spans diagrams, because neither n nor
		// the batch is reset per diagram.
		List waitingList = new ArrayList(batchSize);
		int n = 0;
		// Holds the flows of the current diagram only. It is cleared at the start of each diagram
		// and handed to exportFlowsIS.
		List flows = new ArrayList();
		
		pstmt = conn.prepareStatement("INSERT INTO DMRS_FLOWS" +
				" (Flow_ID, Flow_OVID, Flow_Name, Diagram_ID, Diagram_OVID, Diagram_Name, Event_ID, Event_OVID, Event_Name, Source_ID, Source_OVID, Source_Name, Destination_ID, Destination_OVID, Destination_Name, Parent_ID, Parent_OVID, Parent_Name, Source_Type, Destination_Type, System_Objective, Logging, Op_Create, Op_Read, Op_Update, Op_Delete, CRUD_Code, Design_OVID)" +
				" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		
		ProcessModel pModel = design.getProcessModel();
		List diagrams = pModel.getDataFlowDesigns();
		DataFlowDesign dataFlowDesign;

		// Loop through diagrams
		for (Iterator j=diagrams.iterator(); j.hasNext(); ){
			dataFlowDesign = (DataFlowDesign)j.next();
			
			String diagramID = dataFlowDesign.getObjectID();
			// The diagram OVID is created if absent, so every flow row of the diagram shares one
			// value.
			String diagramOVID = getOrCreateOVID(ovidMap, diagramID);
			flows.clear();
			
			// Loop through flows in this diagram 
			for (Iterator i=dataFlowDesign.getFlowSet().iterator(); i.hasNext(); ){
				Flow obj = (Flow)i.next();
				String objID = obj.getObjectID();					
				String objOVID = getOrCreateOVID(ovidMap, objID);
				flows.add(obj);

				Event ev = obj.getEvent();
				AbstractProcessObject sourceIT = obj.getSource();
				AbstractProcessObject destinationIT = obj.getDestination();
				AbstractProcessObject parentObject = obj.getParentObject();
				
				pstmt.setString(1, objID );
				pstmt.setString(2, objOVID );
				pstmt.setString(3, obj.getName() );
				pstmt.setString(4, diagramID);
				pstmt.setString(5, diagramOVID);
				// A diagram whose name is the empty string is labelled by its object type name
				// instead. A null name is passed through as null.
				pstmt.setString(6, !("").equals(dataFlowDesign.getName()) ? dataFlowDesign.getName() : dataFlowDesign.getObjectTypeName());
				
				// Event
				if(ev != null){
					String eventID = ev.getObjectID();
					String eventOVID = getOrCreateOVID(ovidMap, eventID);
					pstmt.setString(7, eventID);
					pstmt.setString(8, eventOVID);
					pstmt.setString(9, ev.getName());
				}
				else {
					pstmt.setString(7, null);
					pstmt.setString(8, null);
					pstmt.setString(9, null);
				}
				
				// Source IT
				if(sourceIT != null  ){
					String itID = sourceIT.getObjectID();
					String itOVID = getOrCreateOVID(ovidMap, itID);
					pstmt.setString(10, itID);
					pstmt.setString(11, itOVID);
					pstmt.setString(12, sourceIT.getName());
					// Source and destination object type names go to columns 19 and 20, apart from
					// their ID and name columns.
					pstmt.setString(19, sourceIT.getObjectTypeName());
				}
				else {
					pstmt.setString(10, null);
					pstmt.setString(11, null);
					pstmt.setString(12, null);
					pstmt.setString(19, null);
				}

				// Destination IT
				if(destinationIT != null ){
					String itID = destinationIT.getObjectID();
					String itOVID = getOrCreateOVID(ovidMap, itID);
					pstmt.setString(13, itID);
					pstmt.setString(14, itOVID);
					pstmt.setString(15, destinationIT.getName());
					pstmt.setString(20, destinationIT.getObjectTypeName());
				}
				else {
					pstmt.setString(13, null);
					pstmt.setString(14, null);
					pstmt.setString(15, null);
					pstmt.setString(20, null);
				}

				// Parent Object
				if(parentObject != null){
					String itID = parentObject.getObjectID();
					String itOVID = getOrCreateOVID(ovidMap, itID);
					pstmt.setString(16, itID);
					pstmt.setString(17, itOVID);
					pstmt.setString(18, parentObject.getName());
				}
				else {
					pstmt.setString(16, null);
					pstmt.setString(17, null);
					pstmt.setString(18, null);
				}

				pstmt.setString(21, obj.getSystemObjective());
				String isLogging = obj.isLogging() ? "Y" : "N";
				pstmt.setString(22, isLogging);
				String i_create = obj.isOpCreate() ? "Y" : "N";
				pstmt.setString(23, i_create);
				String i_read = obj.isOpRead() ? "Y" : "N";
				pstmt.setString(24, i_read);
				String i_update = obj.isOpUpdate() ? "Y" : "N";
				pstmt.setString(25, i_update);
				String i_delete = obj.isOpDelete() ? "Y" : "N";
				pstmt.setString(26, i_delete);
				// Builds the CRUD code from the set flags in C, R, U, D order. A flow with create
				// and update set gets "CU", and one with no flags set gets an empty string.
				String crud = "";
				if (obj.isOpCreate()) {
					crud = "C";
				}
				if (obj.isOpRead()) {
					crud += "R";
				}
				if (obj.isOpUpdate()) {
					crud += "U";
				}
				if (obj.isOpDelete()) {
					crud += "D";
				}
				pstmt.setString(27, crud);
				pstmt.setString(28, (String)ovidMap.get(design.getObjectID()));
				
				pstmt.addBatch();
				waitingList.add(obj);
				// Every 1000 rows, counted across all diagrams, the batch is sent and the
				// dependent rows for its flows are exported.
				if (++n == batchSize) {
					n = 0;
					pstmt.executeBatch();

					// Look for comments & object notes in this batch
					for (Iterator r=waitingList.iterator(); r.hasNext(); ){
						Flow obj2 = (Flow)r.next();
						RSObjectNotes.export(ovidMap, conn, obj2);
						RSComments.export(ovidMap, conn, obj2);
						RSDynamicProperties.export(ovidMap, conn, obj2);
					}
					waitingList.clear();
				}
			}
			// This runs while the current diagram's flow rows may still be in the unsent batch.
			RSFlows.exportFlowsIS(ovidMap, conn, flows, design);
		}
		
		// Flushes the flow rows still pending after the last diagram and exports their dependent
		// rows.
		if (n > 0) {
			n = 0;
			pstmt.executeBatch();

			// Look for comments & object notes in this batch
			for (Iterator r=waitingList.iterator(); r.hasNext(); ){
				Flow obj2 = (Flow)r.next();
				RSObjectNotes.export(ovidMap, conn, obj2);
				RSComments.export(ovidMap, conn, obj2);
				RSDynamicProperties.export( ovidMap, conn, obj2);
			}
			waitingList.clear();
		}

		pstmt.close();
		pstmt = null;
	}

	/**
	 * Writes one DMRS_FLOW_INFO_STRUCTURES row per pair of flow and linked information structure.
	 * Each call prepares its own statement, batches by 1000 and closes the statement.
	 */
	private static void exportFlowsIS(Map ovidMap, Connection conn, List flows, Design design) throws Exception {
	
		int batchSize = 1000;
		PreparedStatement pstmt;
		
		int n = 0;
		pstmt = conn.prepareStatement("INSERT INTO DMRS_FLOW_INFO_STRUCTURES" +
				" (Flow_ID, Flow_OVID, Flow_Name, Info_Structure_ID, Info_Structure_OVID, Info_Structure_Name, Design_OVID)" +
				" VALUES (?, ?, ?, ?, ?, ?, ?)");
		
		for(Iterator i = flows.iterator(); i.hasNext(); ) {
			Flow flow = (Flow)i.next();
			for (Iterator structures = flow.getInfoStructures().iterator(); structures.hasNext(); ) {
				InfoStructure infoStructure = (InfoStructure)structures.next();
				// This is a plain lookup, so the structure OVID is null unless the structure was
				// mapped earlier. The flow's OVID was already created by export.
				String isOVID = (String)ovidMap.get(infoStructure.getObjectID());
				pstmt.setString(1, flow.getObjectID());
				pstmt.setString(2, (String)ovidMap.get(flow.getObjectID()));
				pstmt.setString(3, flow.getName());
				pstmt.setString(4, infoStructure.getObjectID());
				pstmt.setString(5, isOVID);
				pstmt.setString(6, infoStructure.getName());
				pstmt.setString(7, (String) ovidMap.get(design.getObjectID()));
				pstmt.addBatch();
				if (++n == batchSize) {
					n = 0;
					pstmt.executeBatch();
				}
			}
		}
		// Sends the links left after the last full batch. If there are no links, nothing is
		// executed.
		if (n > 0) {
			n = 0;
			pstmt.executeBatch();
		}
		
		pstmt.close();
		pstmt = null;
	}
	
}

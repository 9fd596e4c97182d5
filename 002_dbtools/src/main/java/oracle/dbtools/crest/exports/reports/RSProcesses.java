package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.process.TransformationTask;

/**
 * This class represents the facilities to export the information of processes to the pre-defined report schema.
 */
public class RSProcesses extends RSGeneral {
	
	/**
	 * Exports the information of processes of a specific design to the pre-defined report schema.
	 * @param design the design to be evaluated
	 * @param ovids the map of object IDs to OVIDs
	 * @param con the JDBC connection
	 * @throws Exception
	 */
	public static void export(Design design, Map ovids, Connection con) throws Exception {
		
		// initialize some required variables
		int LIMIT = 1000;
		int currentRow = 0;
		// Holds the processes of the current batch so their child data is exported only after
		// their rows have been inserted.
		List list = new ArrayList(LIMIT);

		// create prepared statement
		PreparedStatement stmt = con.prepareStatement("INSERT INTO DMRS_PROCESSES (" + //$NON-NLS-1$
			"Process_ID, Process_OVID, Process_Name, Diagram_ID, Diagram_OVID, " + //$NON-NLS-1$
			"Diagram_Name, Transformation_Task_ID, Transformation_Task_OVID, " + //$NON-NLS-1$
			"Transformation_Task_Name, Parent_Process_ID, Parent_Process_OVID, " + //$NON-NLS-1$
			"Parent_Process_Name, Process_Number, Process_Type, Process_Mode, " + //$NON-NLS-1$
			"Priority, Frequency_Times, Frequency_Time_Unit, Peak_Periods_String, " + //$NON-NLS-1$
			"Parameters_Wrappers_String, Interactive_Max_Response_Time, "+ //$NON-NLS-1$
			"Interactive_Response_Time_Unit, Batch_Min_Transactions, " + //$NON-NLS-1$
			"Batch_Time_Unit, Design_OVID) VALUES " + //$NON-NLS-1$
			"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"); //$NON-NLS-1$
		
		// process all data flow designs
		ProcessModel pm = design.getProcessModel();	
		Iterator flowsItr = pm.getDataFlowDesigns().iterator();
		while (flowsItr.hasNext()) {
			DataFlowDesign flow = (DataFlowDesign) flowsItr.next();
			
			// get flow OVID
			String flowOVID = getOrCreateOVID(ovids, flow.getObjectID());
			
			// process processes of data flow
			Iterator processItr = flow.getProcessSet().iterator();
			while (processItr.hasNext()) {
				Process process = (Process) processItr.next();
	
				// get process OVID
				String processOVID = getOrCreateOVID(ovids, process.getObjectID());
				
				// get transformation task and parent process if any
				TransformationTask task = process.getTransformationTask();
				Process parentProcess = process.getParentProcess();
	
				// set parameters for prepared statement
				stmt.setString(1, process.getObjectID());
				stmt.setString(2, processOVID);
				stmt.setString(3, process.getName());
				stmt.setString(4, flow.getObjectID());
				stmt.setString(5, flowOVID);
				// A flow with an empty name uses its object type name instead; a null name is not
				// equal to "" and passes through unchanged.
				stmt.setString(6, !"".equals(flow.getName()) ? flow.getName() : flow.getObjectTypeName()); //$NON-NLS-1$
				// Without a task, columns 7 to 9 are set to SQL NULL.
				if (task != null) {
					stmt.setString(7, task.getObjectID());
					stmt.setString(8, getOrCreateOVID(ovids, task.getObjectID()));
					stmt.setString(9, task.getName());
				} else {
					stmt.setString(7, null);
					stmt.setString(8, null);
					stmt.setString(9, null);
				}
				if (parentProcess != null) {
					stmt.setString(10, parentProcess.getObjectID());
					// The parent's OVID is created here if it is not yet mapped; the parent's own
					// row then reuses it.
					stmt.setString(11, getOrCreateOVID(ovids, parentProcess.getObjectID()));
					stmt.setString(12, parentProcess.getName());
				} else {
					stmt.setString(10, null);
					stmt.setString(11, null);
					stmt.setString(12, null);
				}
				stmt.setString(13, process.getProcessNumber());
				// process type: 2 = transformation task, 1 = composite, otherwise primitive
				if (process.getType() == 2) {
					stmt.setString(14, "Use Transformation Task"); //$NON-NLS-1$
				} else if (process.getType() == 1) {
					stmt.setString(14, "Composite"); //$NON-NLS-1$
				} else {
					stmt.setString(14, "Primitive"); //$NON-NLS-1$
				}
				stmt.setString(15, process.getMode());
				stmt.setString(16, process.getPriority());
				// Set with setInt, so the integer values are stored as they are and never as NULL.
				stmt.setInt(17, process.getFrequencyTimes());
				stmt.setString(18, process.getFrequencyTimeUnit());
				stmt.setString(19, process.getPeakPeriodsString());
				stmt.setString(20, process.getParamsWrappersString());
				stmt.setInt(21, process.getInteractiveLongestResponseTime());
				stmt.setString(22, process.getInteractiveResponseTimeUnit());
				stmt.setInt(23, process.getBatchMinimumTransactions());
				stmt.setString(24, process.getBatchTimeUnit());
				stmt.setString(25, (String) ovids.get(design.getObjectID()));
				stmt.addBatch();
				
				// keep process in list for further evaluation
				list.add(process);
				
				// execute batch statement when limit reached
				if (++currentRow == LIMIT) {
					currentRow = 0;
					// The batch is flushed first, so the child exports below run after their
					// parent process rows have been inserted.
					stmt.executeBatch();

					// process child objects of the processes
					Iterator compItr = list.iterator();
					while (compItr.hasNext()) {
						Process process1 = (Process) compItr.next();

						// evaluate object notes
						RSObjectNotes.export(ovids, con, process1);

						// evaluate comments
						RSComments.export(ovids, con, process1);

						// evaluate footnotes
						RSFootnotes.export(ovids, con, process1);
						
						// evaluate source mappings
						RSSourceTargetMappings.export(ovids, con, process1);
						
						// evaluate dynamic properties
						RSDynamicProperties.export(ovids, con, process1);
					}
					// Cleared so that no process has its child data exported twice.
					list.clear();
				}
			}
		}

		// execute remaining rows
		if (currentRow > 0) {
			currentRow = 0;
			stmt.executeBatch();

			// process child objects of the processes
			Iterator compItr = list.iterator();
			while (compItr.hasNext()) {
				Process process1 = (Process) compItr.next();

				// evaluate object notes
				RSObjectNotes.export(ovids, con, process1);

				// evaluate comments
				RSComments.export(ovids, con, process1);

				// evaluate footnotes
				RSFootnotes.export(ovids, con, process1);
				
				// evaluate source mappings
				RSSourceTargetMappings.export(ovids, con, process1);
				
				// evaluate dynamic properties
				RSDynamicProperties.export(ovids, con, process1);
			}
			list.clear();
		}

		// close statement
		stmt.close();
		stmt = null;
	}

}

package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.util.Map;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.GUID;

/**
 * This class represents the facilities to export the process model into the pre-defined report schema. 
 */
public class RSProcessModel extends RSModel {
	
///////////////////////////////////////////////////////////////////////////////////////
// Public Methods
///////////////////////////////////////////////////////////////////////////////////////		

	/**
	 * Exports the process model of the given design to the pre-defined report schema.
	 * @param design the design to be evaluated
	 * @param ovids the map of object IDs to OVIDs
	 * @param con the JDBC connection
	 * @param progressDialog the progress dialog
	 * @throws Exception
	 */
	public static void export(Design design, Map ovids, Connection con, ProgressDialog progressDialog) throws Exception {
		
		// obtain process model from the design
		ProcessModel pm = design.getProcessModel();
		
		// synthesize OVID for process model
		GUID guid = new GUID();
		// Must be mapped before the steps below, which read the model's OVID from the map.
		ovids.put(pm.getObjectID(), guid.toString());

		// export basic model information
		RSModel.export(pm, ovids, con, "Process", //$NON-NLS-1$
					   null);

		// export process entities
		progressDialog.setNote(Messages.getString("RSProcessModel.ExportingProcessEntities")); //$NON-NLS-1$
		// Creates new OVIDs for primitive processes; this replaces any OVID already mapped for
		// those processes.
		RSProcessEntities.export(design, ovids, con);
		
		// export process attributes
		progressDialog.setNote(Messages.getString("RSProcessModel.ExportingProcessAttributes")); //$NON-NLS-1$
		// Runs after the entities step, so it reuses the process OVIDs created there instead of
		// making new ones.
		RSProcessAttributes.export(design, ovids, con);
		
		// export information structures
		progressDialog.setNote(Messages.getString("RSProcessModel.ExportingInformationStructures")); //$NON-NLS-1$
		RSInfoStructures.export(design, ovids, con);
		
		// export events
		progressDialog.setNote(Messages.getString("RSProcessModel.ExportingEvents")); //$NON-NLS-1$
		RSEvents.export(design, ovids, con);

		// export information stores
		progressDialog.setNote(Messages.getString("RSProcessModel.ExportingInformationStores")); //$NON-NLS-1$
		RSInfoStores.export(design, ovids, con);
		
		// export external data
		progressDialog.setNote(Messages.getString("RSProcessModel.ExportingExternalDatas")); //$NON-NLS-1$
		RSExternalDatas.export(design, ovids, con);

		// export record structures
		progressDialog.setNote(Messages.getString("RSProcessModel.ExportingRecordStructures")); //$NON-NLS-1$
		RSRecordStructures.export(design, ovids, con);

		// export processes
		progressDialog.setNote(Messages.getString("RSProcessModel.ExportingProcesses")); //$NON-NLS-1$
		// Runs after both steps above, so primitive processes keep the OVIDs already used in their
		// entity and attribute rows.
		RSProcesses.export(design, ovids, con);

		// export flows
		progressDialog.setNote(Messages.getString("RSProcessModel.ExportingFlows")); //$NON-NLS-1$
		// Flows may already have OVIDs created by the entity and attribute steps, and those are
		// reused.
		RSFlows.export(design, ovids, con);
		
		// export external agents
		progressDialog.setNote(Messages.getString("RSProcessModel.ExportingExternalAgents")); //$NON-NLS-1$
		RSExternalAgents.export(design, ovids, con);

		// export transformation packages
		progressDialog.setNote(Messages.getString("RSProcessModel.ExportingTransformations")); //$NON-NLS-1$
		RSTransformationPackages.export(design, ovids, con);

		// export roles
		progressDialog.setNote(Messages.getString("RSProcessModel.ExportingRoles")); //$NON-NLS-1$
		// Roles are exported last; an exception in any step stops the rest.
		RSRoles.export(design, ovids, con);
	}

}

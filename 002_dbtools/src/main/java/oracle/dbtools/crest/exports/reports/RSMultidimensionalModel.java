package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.GUID;

/**
 * This class represents the facilities to export the multidimensional model into the pre-defined report schema. 
 */
public class RSMultidimensionalModel extends RSModel {
	
///////////////////////////////////////////////////////////////////////////////////////
// Public Methods
///////////////////////////////////////////////////////////////////////////////////////		

	/**
	 * Exports the multidimensional model of the given design to the pre-defined report schema.
	 * @param design the design to be evaluated
	 * @param ovids the map of object IDs to OVIDs
	 * @param con the JDBC connection
	 * @param progressDialog the progress dialog
	 * @throws Exception
	 */
	public static void export(Design design, Map ovids, Connection con, ProgressDialog progressDialog) throws Exception {

		// generate OVIDs of the multidimensional designs
		Iterator mdItr = design.getMultidimensionalDesigns().iterator();
		// Each multidimensional design gets a fresh OVID before anything else, so later exports
		// that look up its object ID in the map find a value rather than null.
		while (mdItr.hasNext()) {
			MultidimensionalDesign mdDesign = (MultidimensionalDesign) mdItr.next();
			GUID ovid = new GUID();
			ovids.put(mdDesign.getObjectID(), ovid.toString());
			// Runs after the put above, so the model row is written with the OVID just created for
			// this design.
			RSModel.export(mdDesign, ovids, con, "Multidimensional", null);
		}

		// export cubes
		progressDialog.setNote(Messages.getString("RSMultidimensionalModel.ExportingCubes")); //$NON-NLS-1$	
		// The steps below all receive the same shared ovids map; an exporter that reads an OVID
		// another one creates sees it only if it runs later.
		RSCubes.export(design, ovids, con);
		
		// export levels
		progressDialog.setNote(Messages.getString("RSMultidimensionalModel.ExportingLevels")); //$NON-NLS-1$	
		// Levels are exported after cubes and before dimensions and hierarchies; keep this order
		// when adding steps that depend on OVIDs.
		RSLevels.export(design, ovids, con);

		// export dimensions
		progressDialog.setNote(Messages.getString("RSMultidimensionalModel.ExportingDimensions")); //$NON-NLS-1$	
		RSDimensions.export(design, ovids, con);

		// export hierarchies
		progressDialog.setNote(Messages.getString("RSMultidimensionalModel.ExportingHierarchies")); //$NON-NLS-1$	
		RSHierarchies.export(design, ovids, con);

		// export measures
		progressDialog.setNote(Messages.getString("RSMultidimensionalModel.ExportingMeasures"));	 //$NON-NLS-1$
		RSMeasures.export(design, ovids, con);

		// export rollup links
		progressDialog.setNote(Messages.getString("RSMultidimensionalModel.ExportingRollupLinks"));	 //$NON-NLS-1$
		// Links are exported after the levels, dimensions and hierarchies they connect, so the
		// OVIDs of those objects are already in the map.
		RSRollupLinks.export(design, ovids, con);

		// export ragged hiearchy links
		progressDialog.setNote(Messages.getString("RSMultidimensionalModel.ExportingRaggedHierarchyLinks"));	 //$NON-NLS-1$
		RSRaggedHierLinks.export(design, ovids, con);
		
		// export slices
		progressDialog.setNote(Messages.getString("RSMultidimensionalModel.ExportingSlices")); //$NON-NLS-1$	
		// Slices are exported last; any exception thrown here or earlier ends the whole export
		// with nothing rolled back by this method.
		RSSlices.export(design, ovids, con);
	}

}

/*
 * Exports the design's logical model. It gives the logical design a fresh GUID as its OVID and
 * writes the model record through RSModel with type Logical. It then runs the entity, attribute,
 * key, relationship and entity-view exports in that order, updating the progress dialog's note
 * before each one.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.util.Map;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.GUID;

public class RSLogicalModel extends RSModel {
	
	
	public static void export(Design design, Map oidToOVID, Connection connection, ProgressDialog progressDialog) throws Exception {
		
		LogicalDesign logical = design.getLogicalDesign();
		
		String logicalDesignOVID = new GUID().toString();
		// The new OVID is put in the shared map before any export runs, so every later step can
		// find the logical design's OVID by its object ID.
		oidToOVID.put(logical.getObjectID(), logicalDesignOVID);
		
		RSModel.export(logical, oidToOVID, connection, "Logical", null);
		
		progressDialog.setNote(Messages.getString("RSLogicalModel.ExportingEntities")); //$NON-NLS-1$
		RSEntities.export(design, oidToOVID, connection, logical, logicalDesignOVID);
		
	
		progressDialog.setNote(Messages.getString("RSLogicalModel.ExportingAttributes")); //$NON-NLS-1$
		RSAttributes.export(design, oidToOVID, connection, logical, logicalDesignOVID);
		
		progressDialog.setNote(Messages.getString("RSLogicalModel.ExportingKeys")); //$NON-NLS-1$
		RSKeys.export(design, oidToOVID, connection, logical, logicalDesignOVID);
	
		progressDialog.setNote(Messages.getString("RSLogicalModel.ExportingRelationships")); //$NON-NLS-1$
		RSRelationships.export(design, oidToOVID, connection, logical, logicalDesignOVID);
		
		progressDialog.setNote(Messages.getString("RSLogicalModel.ExportingEntityViews")); //$NON-NLS-1$
		RSEntityViews.export(design, oidToOVID, connection, logical, logicalDesignOVID);
		
	}
	
}

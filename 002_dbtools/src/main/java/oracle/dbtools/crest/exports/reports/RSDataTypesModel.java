/*
 * Exports the data types model of a design: it registers a fresh OVID for that model in the shared
 * map, writes the model row, then runs the distinct-type, structured-type, attribute, method and
 * collection-type exports in a fixed sequence. Before each step it updates the progress dialog
 * note, and each step receives the same model OVID.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.util.Map;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.GUID;

public class RSDataTypesModel extends RSModel
//*****************************************************************************
{
    public static void export(Design design, Map<String, String> oviDs, Connection conn, ProgressDialog progress) throws Exception
  //===========================================================================
    {
        DataTypesDesign dataDesign = design.getDataTypesDesign();
        
        // A new GUID is created for each call, so exporting the same design twice gives the model
        // two different OVIDs.
        String dtOVI = new GUID().toString();
        // The OVID is put in the map before any child export runs, so lookups by this model's
        // object ID during those steps find it.
        oviDs.put(dataDesign.getObjectID(), dtOVI);
        
        // Writes the model row under the fixed type label "Data Types"; the final argument is
        // passed as null.
        RSModel.export(dataDesign, oviDs, conn, "Data Types", null);
                
        // The note is set just before each step so the dialog names the phase currently being
        // exported.
        progress.setNote(Messages.getString("RSDataTypesModel.ExportingDTypes")); //$NON-NLS-1$
        RSDistinctTypes.export(design, oviDs, conn, dataDesign, dtOVI);
        
        progress.setNote(Messages.getString("RSDataTypesModel.ExportingSTypes")); //$NON-NLS-1$
        RSStructuredTypes.export(design, oviDs, conn, dataDesign, dtOVI);
        
        progress.setNote(Messages.getString("RSDataTypesModel.ExportingSTAttributes")); //$NON-NLS-1$
        RSStructuredTypesAttributes.export(design, oviDs, conn, dataDesign, dtOVI);
        
        progress.setNote(Messages.getString("RSDataTypesModel.ExportingSTMethods")); //$NON-NLS-1$
        RSStructuredTypesMethods.export(design, oviDs, conn, dataDesign, dtOVI);
        
        progress.setNote(Messages.getString("RSDataTypesModel.ExportingCTypes")); //$NON-NLS-1$
        RSCollectionTypes.export(design, oviDs, conn, dataDesign, dtOVI);
    }
    
  //===========================================================================
}

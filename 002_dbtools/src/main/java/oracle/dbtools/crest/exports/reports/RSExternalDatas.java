/*
 * Writes one DMRS_EXTERNAL_DATAS row for each external data store in the design's process model.
 * The inserts go through a single prepared statement and are sent in batches of up to 1000. Each
 * store's OVID is taken from the shared ovidMap, or created there if absent. Model, logical type
 * and design OVIDs are only read from that map. After each batch is sent, the stores queued in it
 * have their comments exported through RSComments.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.ExternalData;
import oracle.dbtools.crest.model.design.process.ProcessModel;

public class RSExternalDatas extends RSGeneral {

	public RSExternalDatas() {
	}
	
	public static void export(Design design, Map ovidMap, Connection conn) throws Exception {
		int batchSize = 1000;
		PreparedStatement pstmt;
		// Holds the stores whose rows are in the unsent batch, so their comments are exported only
		// after executeBatch has sent those rows.
		List waitingList = new ArrayList(batchSize);
		int n = 0;
		
		pstmt = conn.prepareStatement("INSERT INTO DMRS_EXTERNAL_DATAS" +
				" (External_Data_ID, External_Data_OVID, External_Data_Name, Model_ID, Model_OVID, Model_Name, Logical_Type_ID, Logical_Type_OVID, Logical_Type_Name, Starting_Pos, Description, Design_OVID)" +
				" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		
		ProcessModel pModel = design.getProcessModel();

		// Loop through External Data Store
		for (Iterator i=pModel.getExternalDataSet().iterator(); i.hasNext(); ){
			ExternalData eData = (ExternalData)i.next();
			String externalID = getOrCreateOVID(ovidMap, eData.getObjectID());
			pstmt.setString(1, eData.getObjectID());
			pstmt.setString(2, externalID);
			pstmt.setString(3, eData.getName());
			pstmt.setString(4, pModel.getObjectID());
			// This is a plain lookup, so the model OVID is null unless the process model was put
			// into ovidMap earlier.
			pstmt.setString(5, (String)ovidMap.get(pModel.getObjectID()));			
			pstmt.setString(6, pModel.getName());
			// A store with no logical type gets nulls in all three type columns.
			if(eData.getType() != null){ 
				pstmt.setString(7, eData.getType().getObjectID());
				pstmt.setString(8, (String)ovidMap.get(eData.getType().getObjectID()));
				pstmt.setString(9, eData.getType().getName());
			}
			else {
				pstmt.setString(7, null);
				pstmt.setString(8, null);
				pstmt.setString(9, null);
			}
			pstmt.setInt(10, eData.getStartingPos());
			pstmt.setString(11, eData.getDescription());
			pstmt.setString(12, (String)ovidMap.get(design.getObjectID()));
			pstmt.addBatch();
			waitingList.add(eData);
			// Counts the rows in the unsent batch. With 2500 stores the loop sends two batches of
			// 1000 and leaves 500 for the flush below.
			if (++n == batchSize) {
				n = 0;
				pstmt.executeBatch();
				
				// Look for comments
				for (Iterator r=waitingList.iterator(); r.hasNext(); ){
					ExternalData obj = (ExternalData)r.next();
					RSComments.export(ovidMap, conn, obj);
				}
				waitingList.clear();
			}
		}

		// Sends the partial last batch and exports its comments. This is skipped when the store
		// count is zero or an exact multiple of 1000.
		if (n > 0) {
			n = 0;
			pstmt.executeBatch();
			// Look for comments in this batch
			for (Iterator r=waitingList.iterator(); r.hasNext(); ){
				ExternalData obj = (ExternalData)r.next();
				RSComments.export(ovidMap, conn, obj);
			}
			waitingList.clear();
		}		
		
		pstmt.close();
		pstmt = null;
	}

}

/*
 * Writes each record structure of the design's process model as a row of DMRS_RECORD_STRUCTURES,
 * and each link from a structure to its external data as a row of DMRS_RECORD_STRUCT_EXT_DATAS.
 * Structure rows are sent in batches of 1000. Notes, comments and dynamic properties are exported
 * for each structure after the batch holding it runs. The link rows come from a list of every
 * structure gathered during the main pass and are written by a second statement with its own
 * batching.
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
import oracle.dbtools.crest.model.design.process.RecordStructure;

public class RSRecordStructures extends RSGeneral {

	public RSRecordStructures() {
		super();
	}

	public static void export(Design design, Map ovidTable, Connection con) throws Exception {
		ArrayList <RecordStructure> elements = new ArrayList<RecordStructure>(1000);
		int numInBatch = 0;

		// Keeps every structure for the link export, unlike elements, which is emptied after each
		// batch.
		ArrayList <RecordStructure> elements2 = new ArrayList<RecordStructure>();

		String sql = "INSERT INTO DMRS_RECORD_STRUCTURES (Record_Structure_ID, Record_Structure_OVID, Record_Structure_Name, Model_ID, Model_OVID, Model_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)";

		PreparedStatement callStmt = con.prepareStatement(sql);

		ProcessModel pm = design.getProcessModel();

		Iterator<RecordStructure> e = pm.getRecordStructureSet().iterator();
		while (e.hasNext()) {
			RecordStructure rs = e.next();
			String ovid = getOrCreateOVID(ovidTable, rs.getObjectID());
			elements2.add(rs);

			callStmt.setString(1, rs.getObjectID());
			callStmt.setString(2, ovid);
			callStmt.setString(3, rs.getName());

			callStmt.setString(4, pm.getObjectID());
			// The model and design OVIDs are plain lookups and go in as null if ovidTable has no
			// entry; they are the same for every row.
			callStmt.setString(5, (String) ovidTable.get(pm.getObjectID()));
			callStmt.setString(6, pm.getName());
			callStmt.setString(7, (String) ovidTable.get(design.getObjectID()));

			callStmt.addBatch();

			elements.add(rs);

			numInBatch++;
			if (numInBatch == 1000) {
				numInBatch = 0;
				callStmt.executeBatch();

				Iterator<RecordStructure> ie = elements.iterator();
				while (ie.hasNext()) {
					RecordStructure rs2 = ie.next();
					RSObjectNotes.export(ovidTable, con, rs2);
					RSComments.export(ovidTable, con, rs2);
					RSDynamicProperties.export(ovidTable, con, rs2);
				}
				elements.clear();
			}
		}

		// Called before the final flush, so the external-data rows for structures still in the
		// last partial batch are executed before those structures' own rows. With 1,200
		// structures, the last 200 are still pending at this point.
		exportRelationships(ovidTable, con, elements2, design);

		if (numInBatch > 0) {
			numInBatch = 0;
			callStmt.executeBatch();

			Iterator<RecordStructure> ie = elements.iterator();
			while (ie.hasNext()) {
				RecordStructure rs2 = ie.next();
				RSObjectNotes.export(ovidTable, con, rs2);
				RSComments.export(ovidTable, con, rs2);
				RSDynamicProperties.export(ovidTable, con, rs2);
			}
			elements.clear();
		}

		callStmt.close();
		callStmt = null;

	}

	/**
	 * Inserts a row for each pair of structure and external data, batching 1000 rows at a time
	 * across all structures; a structure with no external data adds nothing. Structure,
	 * external-data and design OVIDs come from plain lookups, so a missing entry gives null.
	 */
	private static void exportRelationships(Map ovidTable, Connection con, List recordStructures, Design design)
			throws Exception {
		int numInBatch = 0;

		String sql = "INSERT INTO DMRS_RECORD_STRUCT_EXT_DATAS (Record_Structure_ID, Record_Structure_OVID, Record_Structure_Name, External_Data_ID, External_Data_OVID, External_Data_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)";

		PreparedStatement callStmt = con.prepareStatement(sql);

		Iterator<RecordStructure> ie = recordStructures.iterator();
		while (ie.hasNext()) {
			RecordStructure rs2 = ie.next();
			Iterator<ExternalData> e = rs2.getExtDatas().iterator();
			while (e.hasNext()) {
				ExternalData ed = e.next();
				String edOVID = (String) ovidTable.get(ed.getObjectID());
				callStmt.setString(1, rs2.getObjectID());
				callStmt.setString(2, (String) ovidTable.get(rs2.getObjectID()));
				callStmt.setString(3, rs2.getName());

				callStmt.setString(4, ed.getObjectID());
				callStmt.setString(5, edOVID);
				callStmt.setString(6, ed.getName());

				callStmt.setString(7, (String) ovidTable.get(design.getObjectID()));
				callStmt.addBatch();

				numInBatch++;
				if (numInBatch == 1000) {
					numInBatch = 0;
					callStmt.executeBatch();
				}
			}
		}

		if (numInBatch > 0) {
			numInBatch = 0;
			callStmt.executeBatch();
		}

		callStmt.close();
		callStmt = null;
	}

}

/*
 * Writes each relation of one logical model as a row of DMRS_RELATIONSHIPS. Each row holds
 * cardinalities, optionality, identifying and arc flags, and the IDs, names and OVIDs of the
 * source and target entities. Rows are sent in batches of 1000, and after each batch runs, notes,
 * comments and RDBMS comments are exported for the relations in it. The caller supplies the model
 * and its OVID, so one call covers a single logical model.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;

public class RSRelationships extends RSGeneral {

	public RSRelationships() {
		super();
	}

	public static void export(Design design, Map ovidTable, Connection con, LogicalDesign lm, String modelOVID)
			throws Exception {
		ArrayList <Relation> elements = new ArrayList<Relation>(1000);
		int numInBatch = 0;

		String sql = "INSERT INTO DMRS_RELATIONSHIPS (Relationship_Name, Model_ID, Model_OVID, Object_ID, OVID, Import_ID, Source_Entity_Name, Target_Entity_Name, Source_Label, Target_Label, SourceTo_Target_Cardinality, TargetTo_Source_Cardinality, Source_Optional, Target_Optional, Dominant_Role, Identifying, Source_ID, Source_OVID, Target_ID, Target_OVID, Number_Of_Attributes, Transferable, In_Arc, Arc_ID, Model_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		PreparedStatement callStmt = con.prepareStatement(sql);

		Iterator<Relation> e = lm.getRelationSet().iterator();
		while (e.hasNext()) {
			Relation rch = e.next();
			// The source and target entities, both cardinalities and the dominant role are
			// dereferenced without checks, so a relation lacking any of them throws a
			// NullPointerException that propagates out of export.
			String ovid = getOrCreateOVID(ovidTable, rch.getObjectID());

			callStmt.setString(1, rch.getName());
			callStmt.setString(2, lm.getObjectID());
			callStmt.setString(3, modelOVID);
			callStmt.setString(4, rch.getObjectID());
			callStmt.setString(5, ovid);
			callStmt.setString(6, rch.getImportedId());
			callStmt.setString(7, rch.getSourceEntity().getName());
			callStmt.setString(8, rch.getTargetEntity().getName());
			callStmt.setString(9, rch.getNameOnSource());
			callStmt.setString(10, rch.getNameOnTarget());
			callStmt.setString(11, rch.getTargetCardinality().toString());
			callStmt.setString(12, rch.getSourceCardinality().toString());
			// Booleans are stored as the strings Y and N here, and also in the identifying,
			// transferable and in-arc columns.
			callStmt.setString(13, (rch.isOptionalSource() ? "Y" : "N")); //$NON-NLS-1$ //$NON-NLS-2$
			callStmt.setString(14, (rch.isOptionalTarget() ? "Y" : "N")); //$NON-NLS-1$ //$NON-NLS-2$
			callStmt.setString(15, rch.getDominantRole().getName());
			callStmt.setString(16, (rch.isIdentifying() ? "Y" : "N")); //$NON-NLS-1$ //$NON-NLS-2$
			callStmt.setString(17, rch.getSourceEntity().getObjectID());
			// Entity OVIDs are plain lookups and are null when the entity has no entry in
			// ovidTable.
			callStmt.setString(18, (String) ovidTable.get(rch.getSourceEntity().getObjectID()));
			callStmt.setString(19, rch.getTargetEntity().getObjectID());
			callStmt.setString(20, (String) ovidTable.get(rch.getTargetEntity().getObjectID()));

			// Number_Of_Attributes gets getOtherEndPoint of the first PK provider end point, or 0
			// when that array is empty.
			int matrix[] = rch.getPKProviderEndPoint();
			if (matrix.length > 0)
				callStmt.setInt(21, rch.getOtherEndPoint(matrix[0]));
			else
				callStmt.setInt(21, 0);
			callStmt.setString(22, rch.isTransferable() ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$
			callStmt.setString(23, rch.inArc() ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$
			// A relation outside any arc gets a null Arc_ID.
			callStmt.setString(24, rch.getArc() != null ? rch.getArc().getObjectID() : null);
			callStmt.setString(25, lm.getName());
			callStmt.setString(26, (String) ovidTable.get(design.getObjectID()));

			callStmt.addBatch();

			elements.add(rch);

			numInBatch++;
			// With 2,300 relations, batches run at the 1000th and 2000th row and the remaining 300
			// go in the flush after the loop. The side exports follow each executeBatch, so every
			// relation's row is sent before its notes and comments.
			if (numInBatch == 1000) {
				numInBatch = 0;
				callStmt.executeBatch();

				Iterator<Relation> ie = elements.iterator();
				while (ie.hasNext()) {
					Relation eml = ie.next();
					RSObjectNotes.export(ovidTable, con, eml);
					RSComments.export(ovidTable, con, eml);
					RSCommentsInRDBMS.export(ovidTable, con, eml);
				}
				elements.clear();
			}
		}

		if (numInBatch > 0) {
			numInBatch = 0;
			callStmt.executeBatch();

			Iterator<Relation> ie = elements.iterator();
			while (ie.hasNext()) {
				Relation eml = ie.next();
				RSObjectNotes.export(ovidTable, con, eml);
				RSComments.export(ovidTable, con, eml);
				RSCommentsInRDBMS.export(ovidTable, con, eml);
			}
			elements.clear();
		}

		callStmt.close();
		callStmt = null;
	}
}

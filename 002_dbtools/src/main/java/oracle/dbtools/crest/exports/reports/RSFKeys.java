/*
 * Writes one DMRS_FOREIGNKEYS row for every foreign key association in every relational design of
 * the design. The inserts are batched 1000 at a time through one prepared statement. Each foreign
 * key gets a new GUID as its OVID, stored in the shared ovidMap. Model, child table, referred
 * table, referred key and design OVIDs are only read from that map. After each batch is sent, the
 * keys queued in it have their object notes, comments, referred index columns and dynamic
 * properties exported, in that order.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.util.GUID;

/**
 * Exports foreign key information.
 * 
 */
public class RSFKeys extends RSGeneral {

	public RSFKeys() {
	}

	public static void export(Design design, Map ovidMap, Connection conn ) throws Exception {
		int batchSize = 1000;
		PreparedStatement pstmt;
		// Keys whose rows are in the unsent batch. Their dependent exports wait until executeBatch
		// has sent those rows.
		List waitingList = new ArrayList(batchSize);
		int n = 0;
		
		pstmt = conn.prepareStatement("INSERT INTO DMRS_FOREIGNKEYS" +
				" (FK_Name, Model_ID, Model_OVID, Object_ID, OVID, Import_ID, Child_Table_Name, Referred_Table_Name, Engineer, Delete_Rule, Child_Table_ID, Child_Table_OVID, Referred_Table_ID, Referred_Table_OVID, Referred_Key_ID, Referred_Key_OVID, Number_Of_Columns, Mandatory, Transferable, In_Arc, Arc_ID, Model_Name, Referred_Key_Name, Design_OVID)" +
				" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		
		List relDesigns = design.getRelationalDesigns();
		for (Iterator r = relDesigns.iterator(); r.hasNext(); ) {
			
			String fkID, fkOVID;
			RelationalDesign mm = (RelationalDesign) (r.next());
			for (Iterator i = mm.getFKIndexAssociationSet().iterator(); i
			.hasNext();) {
				FKIndexAssociation obj = (FKIndexAssociation) i.next();			
	
				fkID = obj.getObjectID();
				// A fresh GUID is made every time instead of using getOrCreateOVID, so any OVID
				// already mapped to this key ID is replaced.
				GUID guid = new GUID();
				fkOVID = guid.toString();
				ovidMap.put(fkID, fkOVID);
	
				pstmt.setString(1, obj.getName() );
				pstmt.setString(2, mm.getObjectID());
				pstmt.setString(3, (String)ovidMap.get(mm.getObjectID()));
				pstmt.setString(4, obj.getObjectID());
				pstmt.setString(5, fkOVID);
				pstmt.setString(6, obj.getImportedId());
				// The child table is the container holding the key object. The referred table and
				// key come from the remote table and the remote index.
				pstmt.setString(7, obj.getContainerWithKeyObject().getName());
				pstmt.setString(8, obj.getRemoteTable().getName());
				String i_shouldEngineer = obj.getShouldEngineer() ? "Y" : "N";
				pstmt.setString(9, i_shouldEngineer);
				pstmt.setString(10, obj.getDeleteRule());
				pstmt.setString(11, obj.getContainerWithKeyObject().getObjectID());
				pstmt.setString(12, (String)ovidMap.get(obj.getContainerWithKeyObject().getObjectID()));
				pstmt.setString(13, obj.getRemoteTable().getObjectID());
				pstmt.setString(14, (String)ovidMap.get(obj.getRemoteTable().getObjectID()));
				pstmt.setString(15, obj.getRemoteIndex().getObjectID());
				pstmt.setString(16, (String)ovidMap.get(obj.getRemoteIndex().getObjectID()));
				// The column count is the number of elements in the referred index, for example 2
				// for a two-element index.
				pstmt.setInt(17, obj.getRemoteIndex().getElements().length);
				String i_mandatory = obj.isMandatory() ? "Y" : "N";
				pstmt.setString(18, i_mandatory);
				pstmt.setString(19, i_mandatory);
	             // A key that belongs to an arc gets In_Arc "Y" and the arc's object ID. Otherwise
	             // it gets "N" and a null Arc_ID.
	             if (obj.getArc() !=null) {
					pstmt.setString(20,"Y");
					pstmt.setString(21,obj.getArc().getObjectID());
				} else {
					pstmt.setString(20,"N");
					pstmt.setString(21,null);
				}
				pstmt.setString(22, mm.getName());
				pstmt.setString(23, obj.getRemoteIndex().getName());
				pstmt.setString(24, (String)ovidMap.get(design.getObjectID()));
				pstmt.addBatch();
				waitingList.add(obj);
				if (++n == batchSize) {
					n = 0;
					pstmt.executeBatch();
					
					// Look for comments, object notes, index columns and dynamic props in this batch
					for (Iterator r2=waitingList.iterator(); r2.hasNext(); ){
						FKIndexAssociation obj2 = (FKIndexAssociation)r2.next();
						RSObjectNotes.export(ovidMap, conn, obj2);
						RSComments.export(ovidMap, conn, obj2);
						// Index columns are exported for the referred index, not for the foreign
						// key itself.
						RSIndexColumns.export(design, ovidMap, conn, obj2.getRemoteIndex());
						RSDynamicProperties.export(ovidMap, conn, obj2);
					}
					waitingList.clear();
				}
			}
		}
		// Flushes the last partial batch and runs the same four dependent exports for its keys.
		if (n > 0) {
			n = 0;
			pstmt.executeBatch();
			
			// Look for comments, object notes, index columns and dynamic props in this batch
			for (Iterator r2=waitingList.iterator(); r2.hasNext(); ){
				FKIndexAssociation obj2 = (FKIndexAssociation)r2.next();
				RSObjectNotes.export(ovidMap, conn, obj2);
				RSComments.export(ovidMap, conn, obj2);
				RSIndexColumns.export(design, ovidMap, conn, obj2.getRemoteIndex());
				RSDynamicProperties.export(ovidMap, conn, obj2);
			}
			waitingList.clear();
		}

		pstmt.close();
		pstmt = null;
	}	
}

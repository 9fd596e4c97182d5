/*
 * Writes one DMRS_KEY_Elements row for each entry of a candidate key's new-elements collection,
 * where an entry is either a relation or another design object. Each row repeats the key and its
 * container entity. Rows are batched 1000 at a time on a single prepared statement, and any
 * remainder is flushed after the loop.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Relation;

public class RSKeysElements extends RSGeneral {


	public static void export(Design design, Map oidToOVID, Connection connection, CandidateKey key) throws Exception{

		List colnsList = new ArrayList(1000);

		int batchCount = 0;

		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO DMRS_KEY_Elements ");
		sql.append(" (Key_ID, Key_OVID, Type, Element_ID, Element_OVID, Element_Name, ");
		sql.append(" Sequence, Source_Label, Target_Label, Entity_ID, Key_Name, ");
		sql.append(" Entity_OVID, Entity_Name, Design_OVID) ");
		sql.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?)");

		PreparedStatement ps = connection.prepareStatement(sql.toString());

		String design_OVID = (String)  oidToOVID.get(design.getObjectID());

		int sequence = 0;

		Iterator elements = key.getNewElementsCollection().iterator();
		while (elements.hasNext()){
			sequence++;
			DesignObject element = (DesignObject) elements.next();
			// The element OVID goes through getOrCreateOVID, while the key and entity OVIDs below
			// use a plain map get and are null when the map has no entry.
			String Element_OVID = getOrCreateOVID(oidToOVID, element.getObjectID());

			ps.setString(1, key.getObjectID());
			ps.setString(2, (String)  oidToOVID.get(key.getObjectID()));

			// Relation entries are typed R and carry their source and target labels, and every
			// other entry is typed A with both labels null.
			ps.setString(3, element instanceof Relation?"R":"A");
			ps.setString(4, element.getObjectID());
			ps.setString(5, Element_OVID);

			ps.setString(6, element.getName());
			ps.setInt(7, sequence);
			ps.setString(8, element instanceof Relation?((Relation)element).getNameOnSource():null);
			ps.setString(9, element instanceof Relation?((Relation)element).getNameOnTarget():null);

			// Entity columns describe the key's container, so they are identical on every row
			// written by one call.
			ps.setString(10, key.getContainerObject().getObjectID());
			ps.setString(11, key.getName());
			ps.setString(12, (String)  oidToOVID.get(key.getContainerObject().getObjectID()));
			ps.setString(13, key.getContainerObject().getName());

			ps.setString(14, design_OVID);

			ps.addBatch();

			batchCount++;
			if (batchCount == 1000){
				batchCount = 0;
				ps.executeBatch();
			}
		}
		if (batchCount > 0){
			batchCount = 0;
			ps.executeBatch();
		}
		ps.close();
		ps = null;

	}

}

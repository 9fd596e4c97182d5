/*
 * Writes one DMRS_KEY_ATTRIBUTES row for each element of a candidate key. Each row pairs the
 * element with the key and with the container that holds the element, and a foreign-key element
 * also gets its generator written to the relationship columns. Object IDs are translated to OVIDs
 * through the shared oidToOVID map. All rows go through one prepared statement that is run in
 * batches of 1000.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.CandidateKey;

public class RSKeysAttributes extends RSGeneral {

	public static void export(Design design, Map oidToOVID, Connection connection, CandidateKey key) throws Exception {

		List colnsList = new ArrayList(1000);

		int batchCount = 0;

		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO DMRS_KEY_ATTRIBUTES ");
		sql.append(" (Key_ID, Key_OVID, Attribute_ID, Attribute_OVID, Entity_ID, Entity_OVID, ");
		sql.append(" Key_Name, Entity_Name, Attribute_Name, ");
		sql.append(" Sequence, Relationship_ID, Relationship_OVID, Relationship_Name, ");
		sql.append(" Design_OVID) ");
		sql.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		PreparedStatement ps = connection.prepareStatement(sql.toString());

		String design_OVID = (String) oidToOVID.get(design.getObjectID());

		// Sequence is the element's 1-based position in the key's element collection, so a
		// three-element key gets 1, 2 and 3.
		int sequence = 0;

		Iterator elements = key.getElementsCollection().iterator();
		while (elements.hasNext()) {
			sequence++;
			ContainedObject element = (ContainedObject) elements.next();
			String Attribute_OVID = (String) oidToOVID.get(element.getObjectID());

			ps.setString(1, key.getObjectID());
			ps.setString(2, (String) oidToOVID.get(key.getObjectID()));

			ps.setString(3, element.getObjectID());
			ps.setString(4, Attribute_OVID);

			// Entity columns come from each element's own container rather than from the key, so
			// every element is reported against the object that holds it.
			ps.setString(5, element.getContainer().getObjectID());
			ps.setString(6, (String) oidToOVID.get(element.getContainer().getObjectID()));

			ps.setString(7, key.getName());
			ps.setString(8, element.getContainer().getName());
			ps.setString(9, element.getName());
			ps.setInt(10, sequence);
			// relationship columns are only filled for foreign key elements
			ps.setString(11, element.isFKElement() ? element.getGenerator().getObjectID() : null);
			// The generator's OVID goes through getOrCreateOVID, while the key, attribute, entity
			// and design OVIDs are plain map gets that are null when the map has no entry.
			ps.setString(12, element.isFKElement() ? getOrCreateOVID(oidToOVID, element.getGenerator().getObjectID()) : null);
			ps.setString(13, element.isFKElement() ? element.getGenerator().getName() : null);

			ps.setString(14, design_OVID);

			ps.addBatch();

			// A batch is sent every 1000 rows and the remainder is sent after the loop, so 2500
			// elements run as 1000, 1000 and a final 500.
			batchCount++;
			if (batchCount == 1000) {
				batchCount = 0;
				ps.executeBatch();
			}
		}
		if (batchCount > 0) {
			batchCount = 0;
			ps.executeBatch();
		}
		ps.close();
		ps = null;

	}

}

package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.util.GUID;

/**
* This class represents the facilities to export all type of notes to the pre-defined report schema.
*/
public class RSNotes extends RSGeneral {
///////////////////////////////////////////////////////////////////////////////////////
// Public Methods
///////////////////////////////////////////////////////////////////////////////////////		
/**
 * Exports the notes of the given design part to the pre-defined report schema.
 * @param ovids the map of object IDs to OVIDs
 * @param con the JDBC connection
 * @param designPart the part of the design to be evaluated
 * @throws Exception
 */
public static void export(Map ovids, Connection con, DesignPart designPart) throws Exception {

	// initialize some required variables
	int LIMIT = 1000;
	// Counts rows added to the current batch; it goes back to zero each time the batch is flushed
	// at LIMIT.
	int currentRow = 0;
	// Holds the notes of the current batch so their comments are exported only after the note rows
	// themselves have been inserted.
	List list = new ArrayList(LIMIT);
	PreparedStatement stmt = null;

	// create prepared statement
	stmt = con.prepareStatement("INSERT INTO DMRS_Notes (Object_ID, OVID, Object_Name, Model_OVID, Model_ID, Model_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)"); //$NON-NLS-1$

	// process notes
	for (Iterator noteItr = designPart.getNoteSet().iterator(); noteItr.hasNext();) {
		Note note = (Note) noteItr.next();

		// synthesize OVID
		GUID guid = new GUID();
		// Any OVID already in the map for this note is overwritten, so a note seen twice gets a
		// new OVID each time.
		ovids.put(note.getObjectID(), guid.toString());
		
		// set parameters for prepared statement
		stmt.setString(1, note.getObjectID());
		stmt.setString(2, guid.toString());
		stmt.setString(3, note.getName());
		// Reads the part's OVID from the map; this is null unless the part was exported earlier.
		stmt.setString(4, (String) ovids.get(designPart.getObjectID()));
		stmt.setString(5, designPart.getObjectID());
		stmt.setString(6, designPart.getName());
		// Null unless the design's OVID was put into the map before this export runs.
		stmt.setString(7, (String) ovids.get(note.getDesign().getObjectID()));
		stmt.addBatch();
		
		// keep note in list for further evaluation
		list.add(note);
		
		// execute batch statement when limit reached
		if (++currentRow == LIMIT) {
			currentRow = 0;
			// Flushing every 1000 rows bounds memory use; the notes are flushed before their
			// comments are written.
			stmt.executeBatch();

			// process comments of the notes
			Iterator compItr = list.iterator();
			while (compItr.hasNext()) {
				Note note1 = (Note) compItr.next();
				
				// evaluate comments
				RSComments.export(ovids, con, note1);
			}
			// Cleared after each flush so that no note has its comments exported twice.
			list.clear();
		}
	}

	// execute remaining rows
	if (currentRow > 0) {
		currentRow = 0;
		stmt.executeBatch();

		// process comments of the notes
		Iterator remainItr = list.iterator();
		while (remainItr.hasNext()) {
			Note note1 = (Note) remainItr.next();
			
			// evaluate comments
			RSComments.export(ovids, con, note1);

		}
		list.clear();
	}
	
	// close statement
	stmt.close();
	// The statement is closed only on the normal path; an exception earlier leaves it open.
	stmt = null;
}
}

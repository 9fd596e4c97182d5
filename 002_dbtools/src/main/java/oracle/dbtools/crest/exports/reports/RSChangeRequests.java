/*
 * Exports a design's change requests into DMRS_CHANGE_REQUESTS in JDBC batches, followed by each
 * request's notes, comments and implementation note, and then one DMRS_CHANGE_REQUEST_ELEMENTS row
 * per request/element pair. export walks the change-request set once. It collects every request
 * into changes for the element pass and the current batch into voList for the follow-up exports.
 * The map m supplies the design, request and element OVIDs and is read by each helper.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.sql.CLOB;

public class RSChangeRequests extends RSGeneral {

	public static void export(Design d, Map m, Connection conn) throws Exception {
		// voList holds only the requests in the batch not yet flushed, while changes keeps all of
		// them for exportElements.
		List voList = new ArrayList(1000);
		int count = 0;
		List changes = new ArrayList();
		PreparedStatement ps = conn.prepareStatement("INSERT INTO DMRS_CHANGE_REQUESTS "
						+ "(Design_ID, Design_OVID, Design_Name, "
						+ "Change_Request_ID, Change_Request_OVID, Change_Request_Name, "
						+ "Request_Status, Request_Date_String, Completion_Date_String, "
						+ "Is_Completed, Reason) "
						+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		
		String designOVID = (String) m.get(d.getObjectID());		
		for( Iterator<ChangeRequest> changeIt = d.getChangeRequestSet().iterator(); changeIt.hasNext(); ) {
			ChangeRequest cr = changeIt.next();
			String crOVID = getOrCreateOVID( m, cr.getObjectID());
			changes.add(cr);
	
			// Filling the data
			ps.setString(1, d.getObjectID());
			ps.setString(2, designOVID);
			ps.setString(3, d.getName());
			ps.setString(4, cr.getObjectID());
			ps.setString(5, crOVID);
			ps.setString(6, cr.getName());
	
			ps.setString(7, cr.getStatus());
	
			ps.setString(8, cr.getRequestDate());
			ps.setString(9, cr.getCompletionDate());
			
			ps.setString(10, cr.isCompleted() ? "Y" : "N");

			ps.setString(11, cr.getReason());
	
			ps.addBatch();
			voList.add( cr);
			
			++count;
	        // Every 1000 added rows the batch is executed and count is reset; notes, comments and
	        // implementation notes are then written for just those requests, and voList is
	        // cleared. With 2500 requests, flushes happen after the 1000th and 2000th, leaving 500
	        // for the final flush below.
	        if (count == 1000) {
	        	count = 0;
				ps.executeBatch();
				for( Iterator<ChangeRequest> it = voList.iterator(); it.hasNext(); ) {
					ChangeRequest vo = it.next();
					RSObjectNotes.export( m, conn, vo);				
					RSComments.export( m, conn, vo);
					exportImplementationNote( m, conn, vo);
				}
				voList.clear();
	        }
		} // for

		// The element rows are written before the last partial batch of change requests is
		// executed.
		exportElements( m, conn, changes, designOVID);
		
		if (count > 0) {
			ps.executeBatch();
			for( Iterator<ChangeRequest> it = voList.iterator(); it.hasNext(); ) {
				ChangeRequest vo = it.next();
				RSObjectNotes.export( m, conn, vo);				
				RSComments.export( m, conn, vo);
				exportImplementationNote( m, conn, vo);				
			}
			voList.clear();
		}
		ps.close();
		ps = null;
	}
	
	private static void exportImplementationNote(Map m, Connection conn, ChangeRequest vo) throws Exception {
		// The implementation text is trimmed, so null, empty or whitespace-only text writes no
		// row.
		String notes = vo.getImplDescription();
		if( notes != null) notes = notes.trim();
		if( notes == null || "".equalsIgnoreCase( notes)) return;
		
		PreparedStatement ps;
		ps = conn.prepareStatement( "INSERT INTO DMRS_Large_Text (Object_ID, OVID, Object_Name, Type, Text, Design_OVID) " +
				"VALUES (?, ?, ?, ?, ?, ?)");
		// Filling the data
		ps.setString( 1, vo.getObjectID());
		ps.setString( 2, (String)m.get(vo.getObjectID()));
		ps.setString( 3, vo.getName());
		ps.setString( 4, "Implementation Note");
		// The text is bound as a session-duration temporary CLOB, which is freed right after the
		// insert.
		CLOB c = CLOB.createTemporary( conn, false, CLOB.DURATION_SESSION);
		c.setString( 1, notes);
		ps.setClob( 5, c);
		ps.setString( 6, (String)m.get(vo.getDesign().getObjectID()));
		
		ps.executeUpdate();
		c.freeTemporary();
		ps.close();
		ps = null;		
	}


	/**
	 * Emits one row per element of each request and counts the 1000-row batches across requests
	 * rather than per request, so a batch can mix elements of several requests. Element_Model_Name
	 * is the name of the element's design part.
	 */
	private static void exportElements(Map m, Connection conn, List changes, String designOVID) throws Exception {
		int count = 0;
		PreparedStatement ps = conn.prepareStatement("INSERT INTO DMRS_CHANGE_REQUEST_ELEMENTS "
						+ "(Change_Request_ID, Change_Request_OVID, Change_Request_Name, "
						+ "Element_ID, Element_OVID, Element_Name, "
						+ "Element_Type, Design_OVID, Element_Model_Name ) "
						+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
		// Exporting Elements
		for (Iterator<ChangeRequest> crIt = changes.iterator(); crIt.hasNext();) {
			ChangeRequest cr = crIt.next();
			for( Iterator<DesignObject> elIt = cr.getObjects().iterator(); elIt.hasNext(); ) {
				DesignObject el = elIt.next();
				String elOVID = getOrCreateOVID( m, el.getObjectID());
				// Filling the data
				ps.setString(1, cr.getObjectID());
				ps.setString(2, (String)m.get(cr.getObjectID()));
				ps.setString(3, cr.getName());

				ps.setString(4, el.getObjectID());
				ps.setString(5, elOVID);
				ps.setString(6, el.getName());

				ps.setString(7, el.getObjectTypeName());

				ps.setString(8, designOVID);
				
				ps.setString( 9, el.getDesignPart().getName());

				ps.addBatch();				
				
				++count;
		        if (count == 1000) {
		        	count = 0;
					ps.executeBatch();
		        }
			} // for elIt			
		}
		if (count > 0) {
			ps.executeBatch();
		}
		ps.close();
		ps = null;
	}
}

/*
 * Writes one DMRS_BUSINESS_INFO row that links a design to its business-info design. It then
 * exports that object's notes and comments and calls the per-category exporters for documents,
 * responsible parties, contacts, emails, locations, telephones, resource locators and change
 * requests. The map m carries object IDs to OVIDs and is shared with every exporter called here.
 * The progress dialog only receives a note before each category.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ProgressDialog;

public class RSBusinessInfo extends RSGeneral {
	
	public static void export(Design d, Map m, Connection conn, ProgressDialog monitor) throws Exception {
		PreparedStatement ps = conn.prepareStatement( "INSERT INTO DMRS_BUSINESS_INFO " +
				"(Design_ID, Design_OVID, Design_Name, Business_Info_ID, Business_Info_OVID, Business_Info_Name) " +
				"VALUES (?, ?, ?, ?, ?, ?)" );
		
		BusinessInfoDesign bi = d.getBusinessInfoDesign();
		// The business-info OVID comes from getOrCreateOVID, but the design's OVID at column 2 is
		// read straight from m, so the design must already be mapped there or that column is null.
		String biOVID = getOrCreateOVID(m, bi.getObjectID());

		// Filling the data
		ps.setString( 1, d.getObjectID());
		ps.setString( 2, (String)m.get(d.getObjectID()));
		ps.setString( 3, d.getName());
		ps.setString( 4, bi.getObjectID());
		ps.setString( 5, biOVID);
		ps.setString( 6, bi.getName());
		ps.executeUpdate();
		
		RSObjectNotes.export( m, conn, bi);
		RSComments.export( m, conn, bi);
		
		// Exporting Business Info
		monitor.setNote(Messages.getString("RSBusinessInfo.ExportingDocuments"));
		RSDocuments.export(d,m,conn);
		
		monitor.setNote(Messages.getString("RSBusinessInfo.ExportingResponsibleParties"));
		RSResponsibleParties.export(d,m,conn);

		monitor.setNote(Messages.getString("RSBusinessInfo.ExportingContacts"));
		RSContacts.export(d,m,conn);

		monitor.setNote(Messages.getString("RSBusinessInfo.ExportingEmails"));
		RSEmails.export(d, m, conn);

		monitor.setNote(Messages.getString("RSBusinessInfo.ExportingLocations"));			
		RSLocations.export(d,m,conn);
		
		monitor.setNote(Messages.getString("RSBusinessInfo.ExportingTelephones"));			
		RSTelephones.export(d,m,conn);
		
		monitor.setNote(Messages.getString("RSBusinessInfo.ExportingLocators"));			
		RSResourceLocators.export(d, m, conn);

		monitor.setNote(Messages.getString("RSBusinessInfo.ExportingChangeRequests"));			
		RSChangeRequests.export( d, m, conn);

		ps.close();
		ps = null;
	}
}

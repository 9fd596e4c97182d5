/*
 * Writes each responsible party of the design's business information as a row of
 * DMRS_RESPONSIBLE_PARTIES, including its parent party and responsibility. It then writes the
 * design objects and contacts each party is linked to as rows of DMRS_RES_PARTY_ELEMENTS and
 * DMRS_RES_PARTY_CONTACTS. Party rows go out in batches of 1000, with comments and dynamic
 * properties exported after each batch runs. The element and contact rows come from a list of all
 * parties built in the main pass, and each table gets its own statement and batching.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.businessinfo.BIContact;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;

public class RSResponsibleParties extends RSGeneral {

	public RSResponsibleParties() {
		super();
	}

	public static void export(Design design, Map ovidTable, Connection con) throws Exception {
		ArrayList <BIResponsibleParty> elements = new ArrayList<BIResponsibleParty>(1000);
		int numInBatch = 0;

		// Unlike elements, this list is never cleared, so the element and contact exports see
		// every party.
		ArrayList <BIResponsibleParty> elements2 = new ArrayList<BIResponsibleParty>();

		String sql = "INSERT INTO DMRS_RESPONSIBLE_PARTIES (Responsible_Party_ID, Responsible_Party_OVID, Responsible_Party_Name, Business_Info_ID, Business_Info_OVID, Business_Info_Name, Parent_ID, Parent_OVID, Parent_Name, Responsibility, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		PreparedStatement callStmt = con.prepareStatement(sql);

		BusinessInfoDesign m = design.getBusinessInfoDesign();
		String designOVID = (String) ovidTable.get(design.getObjectID());
		// Business_Info_OVID is the business info's own OVID.
		String modelOVID = (String) ovidTable.get(m.getObjectID());

		Iterator<BIResponsibleParty> e = m.getResPartySet().iterator();
		while (e.hasNext()) {
			BIResponsibleParty rp = e.next();
			String ovid = getOrCreateOVID(ovidTable, rp.getObjectID());
			elements2.add(rp);

			// The parent can be any party, including one later in the set, and its OVID is taken
			// through getOrCreateOVID like the party's own. A top-level party gets null in all
			// three parent columns.
			BIResponsibleParty parent = rp.getParentParty();

			callStmt.setString(1, rp.getObjectID());
			callStmt.setString(2, ovid);
			callStmt.setString(3, rp.getName());

			callStmt.setString(4, m.getObjectID());
			callStmt.setString(5, modelOVID);
			callStmt.setString(6, m.getName());

			if (parent != null) {
				callStmt.setString(7, parent.getObjectID());
				callStmt.setString(8, getOrCreateOVID(ovidTable, parent.getObjectID()));
				callStmt.setString(9, parent.getName());
			} else {
				callStmt.setString(7, null);
				callStmt.setString(8, null);
				callStmt.setString(9, null);
			}

			callStmt.setString(10, rp.getResponsibility());

			callStmt.setString(11, designOVID);

			callStmt.addBatch();

			elements.add(rp);

			numInBatch++;
			// Comments and dynamic properties follow each batch, with no notes; the flush after
			// the loop does the same for the rest.
			if (numInBatch == 1000) {
				numInBatch = 0;
				callStmt.executeBatch();

				Iterator<BIResponsibleParty> ie = elements.iterator();
				while (ie.hasNext()) {
					BIResponsibleParty rp2 = ie.next();
					RSComments.export(ovidTable, con, rp2);
					RSDynamicProperties.export(ovidTable, con, rp2);
				}
				elements.clear();
			}
		}

		// Both run before the final flush, so with 1,400 parties the element and contact rows of
		// the last 400 are executed before those parties' own rows.
		exportElements(ovidTable, con, elements2, designOVID);
		exportContacts(ovidTable, con, elements2, designOVID);

		if (numInBatch > 0) {
			numInBatch = 0;
			callStmt.executeBatch();

			Iterator<BIResponsibleParty> ie = elements.iterator();
			while (ie.hasNext()) {
				BIResponsibleParty rp2 = ie.next();
				RSComments.export(ovidTable, con, rp2);
				RSDynamicProperties.export(ovidTable, con, rp2);
			}
			elements.clear();
		}

		callStmt.close();
		callStmt = null;
	}

	/**
	 * Inserts one row for each pair of party and linked design object of any type, recording the
	 * object's type name. The objects' OVIDs come through getOrCreateOVID, while the party's OVID
	 * is a plain lookup that is null if absent.
	 */
	private static void exportElements(Map ovidTable, Connection con, List responsibleParties, String designOVID)
			throws Exception {
		int numInBatch = 0;

		String sql = "INSERT INTO DMRS_RES_PARTY_ELEMENTS (Responsible_Party_ID, Responsible_Party_OVID, Responsible_Party_Name, Element_ID, Element_OVID, Element_Name, Element_Type, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

		PreparedStatement callStmt = con.prepareStatement(sql);

		Iterator<BIResponsibleParty> ie = responsibleParties.iterator();
		while (ie.hasNext()) {
			BIResponsibleParty rp = ie.next();
			Iterator<DesignObject> i = rp.getElements().iterator();
			while (i.hasNext()) {
				DesignObject e = i.next();
				String eOVID = getOrCreateOVID(ovidTable, e.getObjectID());

				callStmt.setString(1, rp.getObjectID());
				// Read back by object ID; the main pass requested each party's OVID through
				// getOrCreateOVID before adding the party to the list.
				callStmt.setString(2, (String) ovidTable.get(rp.getObjectID()));
				callStmt.setString(3, rp.getName());

				callStmt.setString(4, e.getObjectID());
				callStmt.setString(5, eOVID);
				callStmt.setString(6, e.getName());
				callStmt.setString(7, e.getObjectTypeName());

				callStmt.setString(8, designOVID);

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

	/**
	 * Same shape as the element export but for contacts, with no type column. A party with no
	 * contacts adds no rows, and batches of 1000 span all parties.
	 */
	private static void exportContacts(Map ovidTable, Connection con, List responsibleParties, String designOVID)
			throws Exception {
		int numInBatch = 0;

		String sql = "INSERT INTO DMRS_RES_PARTY_CONTACTS (Responsible_Party_ID, Responsible_Party_OVID, Responsible_Party_Name, Contact_ID, Contact_OVID, Contact_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)";
		PreparedStatement callStmt = con.prepareStatement(sql);

		Iterator<BIResponsibleParty> ie = responsibleParties.iterator();
		while (ie.hasNext()) {
			BIResponsibleParty rp = ie.next();
			Iterator<BIContact> i = rp.getContacts().iterator();
			while (i.hasNext()) {
				BIContact e = i.next();
				String eOVID = getOrCreateOVID(ovidTable, e.getObjectID());

				callStmt.setString(1, rp.getObjectID());
				callStmt.setString(2, (String) ovidTable.get(rp.getObjectID()));
				callStmt.setString(3, rp.getName());

				callStmt.setString(4, e.getObjectID());
				callStmt.setString(5, eOVID);
				callStmt.setString(6, e.getName());

				callStmt.setString(7, designOVID);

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

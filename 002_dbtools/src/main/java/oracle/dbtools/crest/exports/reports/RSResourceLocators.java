/*
 * Writes each resource locator of the design's business information as a row of
 * DMRS_RESOURCE_LOCATORS, holding its URL and the IDs, names and OVIDs of the business information
 * and the design. Rows are sent in batches of 1000, and after each batch runs, comments are
 * exported for the locators in it.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.businessinfo.BIResourceLocator;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.Design;

public class RSResourceLocators extends RSGeneral {

	public RSResourceLocators() {
		super();
	}

	public static void export(Design design, Map ovidTable, Connection con) throws Exception {
		ArrayList <BIResourceLocator> elements = new ArrayList<BIResourceLocator>(1000);
		int numInBatch = 0;

		String sql = "INSERT INTO DMRS_RESOURCE_LOCATORS (Resource_Locator_ID, Resource_Locator_OVID, Resource_Locator_Name, Business_Info_ID, Business_Info_OVID, Business_Info_Name, Url, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

		PreparedStatement callStmt = con.prepareStatement(sql);

		BusinessInfoDesign m = design.getBusinessInfoDesign();
		// Both OVIDs are plain lookups, fixed for the whole export, and go in as null when
		// ovidTable lacks them; the business information design itself must be non-null.
		String designOVID = (String) ovidTable.get(design.getObjectID());
		// Business_Info_OVID is the business info's own OVID.
		String modelOVID = (String) ovidTable.get(m.getObjectID());

		Iterator<BIResourceLocator> e = m.getUrlSet().iterator();
		while (e.hasNext()) {
			BIResourceLocator rl = e.next();
			String ovid = getOrCreateOVID(ovidTable, rl.getObjectID());

			callStmt.setString(1, rl.getObjectID());
			callStmt.setString(2, ovid);
			callStmt.setString(3, rl.getName());

			callStmt.setString(4, m.getObjectID());
			callStmt.setString(5, modelOVID);
			callStmt.setString(6, m.getName());

			callStmt.setString(7, rl.getUrl());

			callStmt.setString(8, designOVID);

			callStmt.addBatch();

			elements.add(rl);

			numInBatch++;
			// Only comments follow each batch here, with no notes or dynamic properties. 1,500
			// locators give one batch of 1000 in the loop and 500 rows in the final flush.
			if (numInBatch == 1000) {
				numInBatch = 0;
				callStmt.executeBatch();

				Iterator<BIResourceLocator> ie = elements.iterator();
				while (ie.hasNext()) {
					BIResourceLocator rl2 = ie.next();
					RSComments.export(ovidTable, con, rl2);
				}
				elements.clear();
			}
		}

		if (numInBatch > 0) {
			numInBatch = 0;
			callStmt.executeBatch();

			Iterator<BIResourceLocator> ie = elements.iterator();
			while (ie.hasNext()) {
				BIResourceLocator rl2 = ie.next();
				RSComments.export(ovidTable, con, rl2);
			}
			elements.clear();
		}

		callStmt.close();
		callStmt = null;
	}

}

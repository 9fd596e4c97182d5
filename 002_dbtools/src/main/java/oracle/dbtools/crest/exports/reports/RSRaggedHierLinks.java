/*
 * Writes each ragged hierarchy link of every multidimensional design in the design as a row of
 * DMRS_RAGGED_HIER_LINKS, then writes that link's child-to-parent attributes as rows of
 * DMRS_RAGGED_HIER_LINK_ATTRS. Rows are queued on one prepared statement and sent in batches of
 * 1000. After each batch runs, notes, comments and dynamic properties are exported for the links
 * in it. ovidTable maps object IDs to OVIDs and is shared with the other exporters, so the OVIDs
 * it already holds for models, levels and attributes end up in the rows.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;

public class RSRaggedHierLinks extends RSGeneral {

	public RSRaggedHierLinks() {
		super();
	}

	public static void export(Design design, Map ovidTable, Connection con) throws Exception {

		// Holds the links whose rows sit in the current unsent batch, so their notes, comments and
		// properties can follow once that batch runs; it never grows past 1000.
		ArrayList <RaggedHLink> elements = new ArrayList<RaggedHLink>(1000);
		int numInBatch = 0;
		// Collects every link of the current multidimensional design and is cleared for each
		// design, so the attribute export covers each link once, whatever batch the link fell in.
		ArrayList <RaggedHLink> elements2 = new ArrayList<RaggedHLink>();

		String sql = "INSERT INTO DMRS_RAGGED_HIER_LINKS (Ragged_Hier_Link_ID, Ragged_Hier_Link_Name, Ragged_Hier_Link_OVID, Model_ID, Model_Name, Model_OVID, Parent_Level_ID, Parent_Level_Name, Parent_Level_OVID, Child_Level_ID, Child_Level_Name, Child_Level_OVID, Description, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		PreparedStatement callStmt = con.prepareStatement(sql);

		Iterator<MultidimensionalDesign> i = design.getMultidimensionalDesigns().iterator();
		while (i.hasNext()) {
			MultidimensionalDesign md = i.next();
			// These are plain map lookups: if the model or its design has no entry yet, the OVID
			// columns get null.
			String mdOVID = (String) ovidTable.get(md.getObjectID());
			String designOVID = (String) ovidTable.get(md.getDesign().getObjectID());
			elements2.clear();
			Iterator<RaggedHLink> e = md.getRaggedHLinkSet().iterator();
			while (e.hasNext()) {
				RaggedHLink rhl = e.next();

				String ovid = getOrCreateOVID(ovidTable, rhl.getObjectID());
				elements2.add(rhl);

				Level pl = rhl.getParentLevel();
				Level cl = rhl.getChildLevel();

				callStmt.setString(1, rhl.getObjectID());
				callStmt.setString(2, rhl.getName());
				callStmt.setString(3, ovid);
				callStmt.setString(4, md.getObjectID());
				callStmt.setString(5, md.getName());
				callStmt.setString(6, mdOVID);

				// A link without a parent level gets null in all three parent columns instead of
				// failing, and the same holds for a missing child level below.
				if (pl != null) {
					callStmt.setString(7, pl.getObjectID());
					callStmt.setString(8, pl.getName());
					callStmt.setString(9, getOrCreateOVID(ovidTable, pl.getObjectID()));
				} else {
					callStmt.setString(7, null);
					callStmt.setString(8, null);
					callStmt.setString(9, null);
				}

				if (cl != null) {
					callStmt.setString(10, cl.getObjectID());
					callStmt.setString(11, cl.getName());
					callStmt.setString(12, getOrCreateOVID(ovidTable, cl.getObjectID()));
				} else {
					callStmt.setString(10, null);
					callStmt.setString(11, null);
					callStmt.setString(12, null);
				}

				callStmt.setString(13, rhl.getDescription());

				callStmt.setString(14, designOVID);

				callStmt.addBatch();

				elements.add(rhl);

				numInBatch++;
				// The counter is not reset between multidimensional designs, so one batch can mix
				// links from several of them. With 2,500 links, batches run at the 1000th and
				// 2000th link and the last 500 go in the flush after the loop.
				if (numInBatch == 1000) {
					numInBatch = 0;
					callStmt.executeBatch();

					Iterator<RaggedHLink> ie = elements.iterator();
					while (ie.hasNext()) {
						RaggedHLink eml = ie.next();
						RSObjectNotes.export(ovidTable, con, eml);
						RSComments.export(ovidTable, con, eml);
						RSDynamicProperties.export(ovidTable, con, eml);
					}
					elements.clear();
				}
			}

			// Runs once per multidimensional design while links of that design may still wait in
			// the main batch, so their attribute rows can be executed before the link rows
			// themselves.
			exportAttributes(ovidTable, con, elements2, designOVID);
		}

		// Sends the remainder of fewer than 1000 rows; when the count is an exact multiple of 1000
		// or there are no links, nothing is left and this step is skipped.
		if (numInBatch > 0) {
			numInBatch = 0;
			callStmt.executeBatch();

			Iterator<RaggedHLink> ie = elements.iterator();
			while (ie.hasNext()) {
				RaggedHLink eml = ie.next();
				RSObjectNotes.export(ovidTable, con, eml);
				RSComments.export(ovidTable, con, eml);
				RSDynamicProperties.export(ovidTable, con, eml);
			}
			elements.clear();
		}

		callStmt.close();
		callStmt = null;
	}

	/**
	 * Inserts one DMRS_RAGGED_HIER_LINK_ATTRS row for each pair of link and child-to-parent
	 * attribute, using its own statement and batches of 1000. Column 3 reads the link's OVID by
	 * plain get, so the link needs an entry under its object ID or the column is null. Attribute
	 * OVIDs missing from ovidTable also go in as null.
	 */
	private static void exportAttributes(Map ovidTable, Connection con, List raggedHLinks, String designOVID)
			throws Exception {

		int numInBatch = 0;

		String sql = "INSERT INTO DMRS_RAGGED_HIER_LINK_ATTRS (Ragged_Hier_Link_ID, Ragged_Hier_Link_Name, Ragged_Hier_Link_OVID, Attribute_ID, Attribute_Name, Attribute_OVID, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)";

		PreparedStatement callStmt = con.prepareStatement(sql);

		Iterator<RaggedHLink> ie = raggedHLinks.iterator();
		while (ie.hasNext()) {
			RaggedHLink rhl = ie.next();
			Iterator<Attribute> i = rhl.getChildToParentAttributes().iterator();
			while (i.hasNext()) {
				Attribute a = i.next();
				String attrOVID = (String) ovidTable.get(a.getObjectID());

				callStmt.setString(1, rhl.getObjectID());
				callStmt.setString(2, rhl.getName());
				callStmt.setString(3, (String) ovidTable.get(rhl.getObjectID()));

				callStmt.setString(4, a.getObjectID());
				callStmt.setString(5, a.getName());
				callStmt.setString(6, attrOVID);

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

package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;

/**
 * This class represents the facilities to export the information of real RDBMS sites to the pre-defined report schema.
 */
public class RSRDBMSSites extends RSGeneral {

	/**
	 * Exports the information about the real RDBMS sites of the specified design to the pre-defined report schema.
	 * @param design the design to be evaluated
	 * @param ovids the map of object IDs to OVIDs
	 * @param con the JDBC connection
	 * @throws Exception
	 */
	public static void export(Design design, Map ovids, Connection con) throws Exception {

		// initialize some required variables
		int LIMIT = 1000;
		// Site rows are batched and flushed every LIMIT inserts.
		int currentRow = 0;
		
		// create prepared statement
		PreparedStatement stmt = con.prepareStatement("INSERT INTO DMRS_RDBMS_SITES (Site_Name, Site_ID, Site_OVID, " + //$NON-NLS-1$
													  "RDBMS_Type, Design_OVID) VALUES (?, ?, ?, ?, ?)"); //$NON-NLS-1$

		// process real RDBMS sites
		Collection c = design.getRDBMSSiteSet().getValueSet();
		Iterator siteItr = c.iterator();
		while (siteItr.hasNext()) {
			RDBMSSite site = (RDBMSSite) siteItr.next();
			
			// set parameters for prepared statement
			stmt.setString(1, site.getName());
			stmt.setString(2, site.getObjectID());
			// Reuses a site OVID that is already mapped, otherwise creates one and stores it.
			stmt.setString(3, getOrCreateOVID(ovids, site.getObjectID()));
			// Stores the numeric type code from getType().getType(), not a name.
			stmt.setInt(4, site.getType().getType());
			// Null unless the design's OVID was mapped before this export.
			stmt.setString(5, (String) ovids.get(design.getObjectID()));
			stmt.addBatch();
			
			// execute batch statement when limit reached
			if (++currentRow == LIMIT) {
				currentRow = 0;
				stmt.executeBatch();
			}
		}

		// execute remaining rows
		if (currentRow > 0) {
			currentRow = 0;
			stmt.executeBatch();
		}
		
		// close statement
		stmt.close();
		stmt = null;
	}

}

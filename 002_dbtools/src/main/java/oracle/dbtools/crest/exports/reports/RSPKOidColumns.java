package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.Table;

/**
 * This class represents the facilities to export the primary key and OID columns to the pre-defined report schema.
 */
public class RSPKOidColumns extends RSGeneral {
	
	/**
	 * Exports the primary key and OID columns of the specified table entity to the pre-defined report schema.
	 * @param ovids the map of object IDs to OVIDs
	 * @param con the JDBC connection
	 * @param table the table entity to be evaluated
	 * @throws Exception
	 */
	public static void export(Map ovids, Connection con, Table table) throws Exception {

		// initialize some required variables
		int LIMIT = 1000;
		// Batches of at most LIMIT rows; e.g. 1500 columns means one flush inside the loop and one
		// after it.
		int currentRow = 0;
		
		// create prepared statement
		PreparedStatement stmt = con.prepareStatement("INSERT INTO DMRS_PK_OID_COLUMNS (Column_ID, Column_OVID, Table_ID, Table_OVID, Table_Name, Column_Name," + //$NON-NLS-1$
		                                              "Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)"); //$NON-NLS-1$

		// process columns
		Iterator colItr = table.getOidPKColumns().iterator();
		while (colItr.hasNext()) {
			ContainedObject column = (ContainedObject) colItr.next();
			
			// obtain or create OVID of the column
			String ovid = getOrCreateOVID(ovids, column.getObjectID());
			
			// set parameters for prepared statement
			stmt.setString(1, column.getObjectID());
			stmt.setString(2, ovid);
			stmt.setString(3, table.getObjectID());
			// The table's OVID is not created here, so it is null unless the table was exported
			// first.
			stmt.setString(4, (String) ovids.get(table.getObjectID()));
			stmt.setString(5, table.getName());
			stmt.setString(6, column.getName());
			// Null unless the design's OVID is already in the map.
			stmt.setString(7, (String) ovids.get(table.getDesign().getObjectID()));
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

/*
 * Exports a table's column groups into DMRS_COLUMN_GROUPS in JDBC batches of 1000, one row per
 * group in iteration order with a 1-based Sequence. The Columns field is a comma-separated list of
 * column names built from the group's column IDs.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.Table;

public class RSColumnGroups extends RSGeneral {

	public static void export( Map m, Connection conn, Table t) throws Exception {
		int count = 0;
		PreparedStatement ps = conn.prepareStatement( "INSERT INTO DMRS_COLUMN_GROUPS " +
				"(Table_ID, Table_OVID, Sequence, " +
				"ColumnGroup_ID, ColumnGroup_OVID, ColumnGroup_Name, Columns, Notes, " +
				"Table_Name, Design_OVID) " +
				"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		Iterator it = t.getColumnGroupsSet().iterator();
		int seq = 0;
		while( it.hasNext()) {
			++seq;
			Table.ColumnGroup cg = (Table.ColumnGroup)it.next();
			// Filling the data
			ps.setString( 1, t.getObjectID());
			ps.setString( 2, (String)m.get(t.getObjectID()));
			ps.setInt( 3, seq);
			ps.setString( 4, cg.getObjectID());
			// The group OVID comes from getOrCreateOVID, while the table and design OVIDs must
			// already be in m.
			ps.setString( 5, getOrCreateOVID( m, cg.getObjectID()));
			ps.setString( 6, cg.getName());
			ps.setString( 7, getColumns( cg, t));
			ps.setString( 8, cg.getNote());
			ps.setString( 9, t.getName());

			ps.setString( 10, (String)m.get(t.getDesign().getObjectID()));

			ps.addBatch();
			++count;
	        if (count == 1000) {
	        	count = 0;
				ps.executeBatch();
	        }
		}
		if (count > 0) {
			ps.executeBatch();
		}
		ps.close();
		ps = null;
	}
	
	private static String getColumns( Table.ColumnGroup cg, Table t) {
		StringBuffer sb = new StringBuffer();
		// IDs not found in the table are skipped without a separator, so IDs for columns named A,
		// a missing one, and B give "A, B"; an empty group gives an empty string.
		String names[] = cg.getColumns().toArray(new String[0]);
		boolean first = true;
		for( int i = 0; i < names.length; ++i) {
			String id = names[i];
			ContainedObject o = t.getElementByID( id);
			if( o == null) continue;

			if( !first) sb.append( ", ");
			else first = false; 
			sb.append( o.getName());
		}
		return sb.toString();
	}
}

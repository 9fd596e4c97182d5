/*
 * Exports the check constraints of a list of contained objects into DMRS_CHECK_CONSTRAINTS. Each
 * constraint gets one row for its generic text and one per database type that has implementation
 * text. Rows are sent in JDBC batches of 1000, and the caller's type string goes unchanged into
 * the Type column.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.storage.RDBMSType;

public class RSCheckConstraint extends RSGeneral {

	public static void export(Connection conn, List parents, Map m, String type) throws Exception {
		List voList = new ArrayList(1000);
		int count = 0;
		int seq = 0;
		PreparedStatement ps = conn.prepareStatement( "INSERT INTO DMRS_CHECK_CONSTRAINTS " +
				"(DataElement_ID, DataElement_OVID, Type, " +
				"Sequence, Constraint_Name, Text, Database_Type, " +
				"Container_ID, Container_OVID, Container_Name, DataElement_Name, Design_OVID) " +
				"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		// Exporting check constraints
		for( Iterator it = parents.iterator(); it.hasNext(); ) {
			// Each element of parents must be a ContainedObject, or this cast fails.
			ContainedObject el = (ContainedObject)it.next();
			CheckConstraint cc = el.getCheck();
			// Sequence restarts for every element and grows only for rows actually added: generic
			// text, then one type with text, one with empty text and one more with text gives
			// Sequence 1, 2 and 3.
			seq = 0;
			// Generic Constraint
			if( cc != null) {
				String text = cc.getGenericConstraint();
				if( text != null && !"".equalsIgnoreCase( text)) {
					++seq;

					// Filling the data
					ps.setString(1, el.getObjectID());
					ps.setString(2, (String)m.get(el.getObjectID()));
					ps.setString(3, type);
					ps.setInt(4, seq);
					ps.setString(5, cc.getName());
					ps.setString(6, text);
					// The generic row uses GENERIC as Database_Type; the type rows below use the
					// RDBMS type name instead.
					ps.setString(7, "GENERIC");

					ps.setString(8, el.getContainer().getObjectID());
					ps.setString(9, (String)m.get(el.getContainer().getObjectID()));
					ps.setString(10, el.getContainer().getName());
					ps.setString(11, el.getName());
					ps.setString(12, (String)m.get(el.getDesign().getObjectID()));

					ps.addBatch();

					++count;
			        // The batch counter is shared by generic and type rows, so a flush can happen
			        // in the middle of one element's rows.
			        if (count == 1000) {
			        	count = 0;
						ps.executeBatch();
			        }
				}
				
				// Types
				Object[] rtypes = cc.getTypes();
				for (int j = 0; j < rtypes.length; j++) {
					RDBMSType rt = (RDBMSType) rtypes[j];
					String impl = cc.getImplementationFor( rt);
					if( impl == null || "".equalsIgnoreCase(impl))
						continue;
					++seq;
					
					// Filling the data
					ps.setString(1, el.getObjectID());
					ps.setString(2, (String)m.get(el.getObjectID()));
					ps.setString(3, type);
					ps.setInt(4, seq);
					ps.setString(5, cc.getName());
					ps.setString(6, impl);
					ps.setString(7, rt.getName());

					ps.setString(8, el.getContainer().getObjectID());
					ps.setString(9, (String)m.get(el.getContainer().getObjectID()));
					ps.setString(10, el.getContainer().getName());
					ps.setString(11, el.getName());
					ps.setString(12, (String)m.get(el.getDesign().getObjectID()));
					

					ps.addBatch();

					++count;
			        if (count == 1000) {
			        	count = 0;
						ps.executeBatch();
			        }
				}
			}
		}
		if (count > 0) {
			ps.executeBatch();
		}
		ps.close();
		ps = null;
	}

}

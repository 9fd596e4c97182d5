package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.sql.CLOB;

/**
 * This class represents the facilities to export the notes of model objects groups to the pre-defined report schema.
 */
public class RSObjectNotes extends RSGeneral {

	/**
	 * Exports the notes of the given modeling object to the pre-defined report schema.
	 * @param ovids the map of object IDs to OVIDs
	 * @param con the JDBC connection
	 * @param modelObject the model object to be evaluated
	 * @throws Exception
	 */
	public static void export(Map ovids, Connection con, ModelIDObject modelObject) throws Exception {
		String s = modelObject.getNotes();
		if (s != null) {
			s = s.trim();
		}
		// Notes that are null, empty or only whitespace write no row, and no statement or CLOB is
		// created for them.
		if (s != null && !"".equalsIgnoreCase(s)) { //$NON-NLS-1$
			PreparedStatement stmt = con.prepareStatement("INSERT INTO DMRS_Large_Text (Object_ID, OVID, Object_Name, Type, Text, Design_OVID) VALUES (?, ?, ?, ?, ?, ?)"); //$NON-NLS-1$

			// set parameters for prepared statement
			stmt.setString(1, modelObject.getObjectID());
			// Null unless this object's OVID was put into the map before this call.
			stmt.setString(2, (String) ovids.get(modelObject.getObjectID()));
			stmt.setString(3, modelObject.getName());
			stmt.setString(4, "Note"); //$NON-NLS-1$

			// create a temporary CLOB and set the value
			CLOB clob = CLOB.createTemporary(con, false, CLOB.DURATION_SESSION);
			clob.setString(1, s);
			stmt.setClob(5, clob);
			stmt.setString(6, (String) ovids.get(modelObject.getDesign().getObjectID()));

			// insert record into the table
			stmt.executeUpdate();

			// free allocated temporary CLOB to avoid memory leaks
			clob.freeTemporary();

			// close statement
			stmt.close();
			stmt = null;
		}
	}

}

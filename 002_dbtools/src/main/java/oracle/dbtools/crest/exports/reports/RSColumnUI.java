/*
 * Writes one DMRS_Column_UI row holding a column's UI default settings, but only when the column
 * reports assigned UI defaults; otherwise nothing is inserted.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

import oracle.dbtools.crest.model.design.relational.Column;

public class RSColumnUI extends RSGeneral {
	
	public static void export(Map m, Connection conn, Column col) throws Exception {
		if (col.hasAssignedUIDefaults()) {
			PreparedStatement ps = conn.prepareStatement("INSERT INTO DMRS_Column_UI " +
					"(Label, Format_Mask, Form_Display_Width, Form_Maximum_Width, Display_As," +
					" Form_Height, Displayed_On_Forms, Displayed_On_Reports, Read_Only," +
					" Help_Text, Object_ID, Object_OVID, Object_Name, Design_OVID) " +
					"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			// Filling the data
			ps.setString(1, col.getDefaultLabel());
			ps.setString(2, col.getDefaultFormatMask());
			
			// Display width is unboxed to an int when present; maximum width and height are passed
			// as objects. Each of the three is bound as null through setObject when unset.
			ps.setObject( 3, (col.getDefaultFormDisplayWidth() != null)?col.getDefaultFormDisplayWidth().intValue():null);
			ps.setObject( 4, (col.getDefaultFormMaximumWidth() != null)?col.getDefaultFormMaximumWidth():null);
			
			ps.setString( 5, col.getDefaultDisplayAs());			
			ps.setObject( 6, (col.getDefaultFormHeight() != null)?col.getDefaultFormHeight():null);
			
			// The three boolean settings are stored as Y or N.
			ps.setString(7, (col.isDefaultDisplayedOnForms() ? "Y":"N"));
			ps.setString(8, (col.isDefaultDisplayedOnReports() ? "Y":"N"));
			ps.setString(9, (col.isDefaultReadOnly() ? "Y":"N"));
			ps.setString(10, col.getDefaultHelpText());
			ps.setString(11, col.getObjectID());
			// The column and design OVIDs are read from m, so both must already be mapped there or
			// those columns are null.
			ps.setString(12, (String)m.get(col.getObjectID()));	
			ps.setString(13, col.getName());
			ps.setString(14, (String)m.get(col.getDesign().getObjectID()));
			ps.executeUpdate();
			ps.close();
			ps = null;
		}
	}

}

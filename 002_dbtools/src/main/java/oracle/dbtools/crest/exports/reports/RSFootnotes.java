/*
 * Stores the footnote of a Process as a DMRS_Large_Text row of type "Footnote". Any object that is
 * not a Process is ignored.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.process.Process;
import oracle.sql.CLOB;

public class RSFootnotes extends RSGeneral {

	public RSFootnotes() {
	}

	public static void export(Map ovidMap, Connection conn, ModelIDObject obj) throws Exception {
		
		if(obj instanceof Process){
			String faqText = ((Process)obj).getFootNote();
			// The footnote is trimmed only when it is set; a null footnote is skipped below.
			if (faqText != null) faqText = faqText.trim();
			// Only a non-blank footnote is written. Trimming turns "  " into an empty string,
			// which is then skipped.
			if ((faqText != null && !("").equalsIgnoreCase(faqText))) {

				PreparedStatement pstmt = conn
						.prepareStatement("INSERT INTO DMRS_Large_Text (Object_ID, OVID, Object_Name, Type, Text, Design_OVID)"
								+ " VALUES (?, ?, ?, ?, ?, ?)");
				pstmt.setString(1, obj.getObjectID());
				pstmt.setString(2, (String)ovidMap.get(obj.getObjectID()));
				pstmt.setString(3, obj.getName());
				pstmt.setString(4, "Footnote");
				
				// The text is passed through a temporary CLOB that lasts for the session, and it
				// is freed after the insert runs. A fresh statement is prepared and closed for
				// each footnote.
				CLOB clob = CLOB.createTemporary(conn, false, CLOB.DURATION_SESSION);
				clob.setString(1, faqText);
	            pstmt.setClob(5, clob);
	            pstmt.setString(6, (String)ovidMap.get(obj.getDesign().getObjectID()));
	            pstmt.executeUpdate();
	            clob.freeTemporary();
				pstmt.close();
				pstmt = null;
			}
		}
	}
	
}

/*
 * Stores the SQL generated for a view as one DMRS_Large_Text row, typed EntityView or TableView by
 * the view's class, and writes nothing when that SQL is empty after trimming. The text is passed
 * through a temporary CLOB that is freed only after the insert has executed.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.sql.CLOB;

public class RSViewDefinition extends RSGeneral {
	
	public static void export(Map map, Connection connection, AbstractView view) throws Exception {
		String sql = view.generateSQL().trim();

		if ((sql != null) && !"".equalsIgnoreCase(sql)) {
			PreparedStatement pstmt = connection
					.prepareStatement("INSERT INTO DMRS_Large_Text (Object_ID, OVID, Object_Name, Type, Text, Design_OVID) VALUES (?, ?, ?, ?, ?, ?)");

			pstmt.setString(1, view.getObjectID());
			pstmt.setString(2, (String)map.get(view.getObjectID()));
			pstmt.setString(3, view.getName());
			pstmt.setString(4, (view instanceof EntityView) ? "EntityView" : "TableView");

			CLOB clob = CLOB.createTemporary(connection, false, 10);
			clob.setString(1L, sql);
			pstmt.setClob(5, clob);

			pstmt.setString(6, (String)map.get(view.getDesign().getObjectID()));
			pstmt.executeUpdate();
			clob.freeTemporary();
			pstmt.close();
			pstmt = (PreparedStatement) null;
		}
	}
}

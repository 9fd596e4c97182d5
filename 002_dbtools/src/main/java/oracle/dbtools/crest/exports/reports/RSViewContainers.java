/*
 * Writes one DMRS_View_Containers row for each entry of a view's container map whose ID resolves
 * to a table in the view's table list or a table view in its view list, recording the container as
 * type T or V. Rows are added to a JDBC batch that is flushed every 1000 rows and once more for
 * any remainder, then the statement is closed.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;

public class RSViewContainers extends RSGeneral {
	
	public static void export(Map map, Connection connection, AbstractView view) throws Exception {
		int i = 0;

		PreparedStatement pstmt = connection.prepareStatement(
		"INSERT INTO DMRS_View_Containers (View_OVID, View_ID, View_Name, Container_ID, Container_OVID, Container_Name, Type, Alias, Sequence, Model_ID, Model_OVID, Model_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		RelationalDesign r_design = (RelationalDesign)view.getDesignPart();
		Iterator it = view.getContainerMap().keySet().iterator();
		List tables = view.getTables();
		List views = view.getViews();
		int seq = 1;

		while (it.hasNext()) {
			String nam = (String)it.next();
			String id = (String)view.getContainerMap().get(nam);
			Table table = (Table)view.getTableSet().getObjectByID(id);
			TableView tview = (TableView)((RelationalDesign)view.getDesignPart()).getTableViewSet().getObjectByID(id);

			// Skipped entries do not use up a sequence number, so Sequence runs 1, 2, 3 over the
			// written rows only. If the ID resolves to a table at all, the table branch below
			// fills the container columns.
			if ((table != null) && tables.contains(table) || ((tview != null) && views.contains(tview))) {
				// The view and design OVIDs are read with a plain map get, which binds null when
				// the key is absent; container OVIDs go through getOrCreateOVID instead.
				pstmt.setString(1, (String)map.get(view.getObjectID()));
				pstmt.setString(2, view.getObjectID());
				pstmt.setString(3, view.getName());

				if (table != null) {
					pstmt.setString(4, table.getObjectID());
					pstmt.setString(5, getOrCreateOVID(map, table.getObjectID()));
					pstmt.setString(6, table.getName());
					pstmt.setString(7, "T");
				} else if (tview != null) {
					pstmt.setString(4, tview.getObjectID());
					pstmt.setString(5, getOrCreateOVID(map, tview.getObjectID()));
					pstmt.setString(6, tview.getName());
					pstmt.setString(7, "V");
				}

				pstmt.setString(8, nam);
				pstmt.setInt(9, seq++);
				pstmt.setString(10, r_design.getObjectID());
				pstmt.setString(11, (String)map.get(r_design.getObjectID()));
				pstmt.setString(12, r_design.getName());
				pstmt.setString(13, (String)map.get(view.getDesign().getObjectID()));
				pstmt.addBatch();

				// Example: 2,500 qualifying entries give two 1000-row batches here and a final
				// 500-row batch after the loop.
				if (++i == 1000) {
					i = 0;
					pstmt.executeBatch();
				}
			}
		}

		if (i > 0) {
			i = 0;
			pstmt.executeBatch();
		}

		pstmt.close();
		pstmt = (PreparedStatement) null;
	}
}

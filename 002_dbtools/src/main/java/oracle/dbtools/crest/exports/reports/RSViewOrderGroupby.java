/*
 * Writes a view's ORDER BY and GROUP BY columns into DMRS_View_Order_Groupby, one row per column,
 * each executed at once rather than batched. The order-by pass runs first, with Usage O and the
 * view's sort order for each column. The group-by pass follows with Usage G and an empty sort
 * order, and Sequence restarts at 1 for it. In both passes each column view is classified the same
 * way: by a table container, by a view container, or otherwise as an expression owned by the view
 * itself.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;

public class RSViewOrderGroupby extends RSGeneral {
	
	public static void export(Map map, Connection connection, AbstractView view) throws Exception {
		PreparedStatement pstmt = connection.prepareStatement(
				"INSERT INTO DMRS_View_Order_Groupby (View_OVID, View_ID, View_Name, Container_ID, Container_OVID, Container_Name, Container_Alias, Is_Expression, Usage, Sequence, Column_ID, Column_OVID, Column_Name, Column_Alias, Sort_Order, Expression, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		List list = view.getOrderByList();
		int seq = 1;
		Iterator it = list.iterator();
		Iterator iterator;

		while (it.hasNext()) {
			ColumnView cview = (ColumnView)it.next();
			// getOrCreateOVID is called for every column view before branching, though its result
			// is bound only in the expression branch.
			String cViewOVID = getOrCreateOVID(map, cview.getObjectID());
			Table ncontainer = (Table)cview.getTable();
			TableView vcontainer = (TableView)cview.getView();
			Column rcolumn = (Column)cview.getReferencedColumn();
			ColumnView rcviewcolumn = (ColumnView)cview.getReferencedColumnView();
			String alias = cview.getTableAlias();
			String cAlias = cview.getAlias();
			String cExpression = cview.getExpression();
			String sortOrder = view.getSortOrder(cview);
			pstmt.setString(1, (String)map.get(view.getObjectID()));
			pstmt.setString(2, view.getObjectID());
			pstmt.setString(3, view.getName());

			// Every branch binds parameters 4 to 16, so no value from the previous row survives in
			// the reused statement. The table branch takes the column details from the referenced
			// column, and Column_Alias falls back to that column's name when the column view has
			// no alias.
			if (ncontainer != null) {
				pstmt.setString(4, ncontainer.getObjectID());
				pstmt.setString(5, getOrCreateOVID(map, ncontainer.getObjectID()));
				pstmt.setString(6, ncontainer.getName());
				pstmt.setString(7, alias);
				pstmt.setString(8, "N");
				pstmt.setString(9, "O");
				pstmt.setInt(10, seq++);
				pstmt.setString(11, rcolumn.getObjectID());
				pstmt.setString(12, getOrCreateOVID(map, rcolumn.getObjectID()));
				pstmt.setString(13, rcolumn.getName());
				pstmt.setString(14, (cAlias != null) ? cAlias : rcolumn.getName());
				pstmt.setString(15, sortOrder);
				pstmt.setString(16, "");
			} else if (vcontainer != null) {
				pstmt.setString(4, vcontainer.getObjectID());
				pstmt.setString(5, getOrCreateOVID(map, vcontainer.getObjectID()));
				pstmt.setString(6, vcontainer.getName());
				pstmt.setString(7, alias);
				pstmt.setString(8, "N");
				pstmt.setString(9, "O");
				pstmt.setInt(10, seq++);
				pstmt.setString(11, rcviewcolumn.getObjectID());
				pstmt.setString(12, getOrCreateOVID(map, rcviewcolumn.getObjectID()));
				pstmt.setString(13,
						(rcviewcolumn.getAlias() != null) ? rcviewcolumn.getAlias() : rcviewcolumn.getName());
				pstmt.setString(14, (cAlias != null) ? cAlias
						: ((rcviewcolumn.getAlias() != null) ? rcviewcolumn.getAlias() : rcviewcolumn.getName()));
				pstmt.setString(15, sortOrder);
				pstmt.setString(16, "");
			} else {
				pstmt.setString(4, view.getObjectID());
				pstmt.setString(5, getOrCreateOVID(map, view.getObjectID()));
				pstmt.setString(6, view.getName());
				pstmt.setString(7, alias);
				pstmt.setString(8, "Y");
				pstmt.setString(9, "O");
				pstmt.setInt(10, seq++);
				pstmt.setString(11, cview.getObjectID());
				pstmt.setString(12, cViewOVID);
				pstmt.setString(13, cview.getName());
				pstmt.setString(14, (cAlias != null) ? cAlias : cview.getName());
				pstmt.setString(15, sortOrder);
				pstmt.setString(16, (cExpression != null) ? cExpression : "");
			}

			pstmt.setString(17, (String)map.get(view.getDesign().getObjectID()));
			pstmt.executeUpdate();
		}
		list = view.getGroupByList();
		// Group-by numbering starts again from 1, whatever number of order-by rows was written.
		seq = 1;

		// executeUpdate sits in the loop's update clause, so it runs after each body has bound all
		// 17 parameters, once per group-by column.
		for (iterator = list.iterator(); iterator.hasNext(); pstmt.executeUpdate()) {
			ColumnView cview = (ColumnView)iterator.next();

			String cViewOVID = getOrCreateOVID(map, cview.getObjectID());
			Table ncontainer = (Table)cview.getTable();
			TableView vcontainer = (TableView)cview.getView();
			Column rcolumn = (Column)cview.getReferencedColumn();
			ColumnView rcviewcolumn = (ColumnView)cview.getReferencedColumnView();
			String alias = cview.getTableAlias();
			String cAlias = cview.getAlias();
			String cExpression = cview.getExpression();

			pstmt.setString(1, (String)map.get(view.getObjectID()));
			pstmt.setString(2, view.getObjectID());
			pstmt.setString(3, view.getName());

			if (ncontainer != null) {
				pstmt.setString(4, ncontainer.getObjectID());
				pstmt.setString(5, getOrCreateOVID(map, ncontainer.getObjectID()));
				pstmt.setString(6, ncontainer.getName());
				pstmt.setString(7, alias);
				pstmt.setString(8, "N");
				pstmt.setString(9, "G");
				pstmt.setInt(10, seq++);
				pstmt.setString(11, rcolumn.getObjectID());
				pstmt.setString(12, getOrCreateOVID(map, rcolumn.getObjectID()));
				pstmt.setString(13, rcolumn.getName());
				pstmt.setString(14, (cAlias != null) ? cAlias : rcolumn.getName());
				// Group-by rows carry no sort order, so Sort_Order is bound as an empty string in
				// every branch.
				pstmt.setString(15, "");
				pstmt.setString(16, "");
			} else if (vcontainer != null) {
				pstmt.setString(4, vcontainer.getObjectID());
				pstmt.setString(5, getOrCreateOVID(map, vcontainer.getObjectID()));
				pstmt.setString(6, vcontainer.getName());
				pstmt.setString(7, alias);
				pstmt.setString(8, "N");
				pstmt.setString(9, "G");
				pstmt.setInt(10, seq++);
				pstmt.setString(11, rcviewcolumn.getObjectID());
				pstmt.setString(12, getOrCreateOVID(map, rcviewcolumn.getObjectID()));
				pstmt.setString(13,
						(rcviewcolumn.getAlias() != null) ? rcviewcolumn.getAlias() : rcviewcolumn.getName());
				pstmt.setString(14, (cAlias != null) ? cAlias
						: ((rcviewcolumn.getAlias() != null) ? rcviewcolumn.getAlias() : rcviewcolumn.getName()));
				pstmt.setString(15, "");
				pstmt.setString(16, "");
			} else {
				pstmt.setString(4, view.getObjectID());
				pstmt.setString(5, getOrCreateOVID(map, view.getObjectID()));
				pstmt.setString(6, view.getName());
				pstmt.setString(7, alias);
				pstmt.setString(8, "Y");
				pstmt.setString(9, "G");
				pstmt.setInt(10, seq++);
				pstmt.setString(11, cview.getObjectID());
				pstmt.setString(12, cViewOVID);
				pstmt.setString(13, cview.getName());
				pstmt.setString(14, (cAlias != null) ? cAlias : cview.getName());
				pstmt.setString(15, "");
				pstmt.setString(16, (cExpression != null) ? cExpression : "");
			}

			pstmt.setString(17, (String)map.get(view.getDesign().getObjectID()));
		}

		pstmt.close();
		pstmt = (PreparedStatement) null;
	}
}

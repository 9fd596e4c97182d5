/*
 * Exports every table view of every relational design in a design into DMRS_TABLEVIEWS, giving
 * each view a fresh GUID as its OVID and recording it in the shared map under the view's object
 * ID. Rows go out in JDBC batches of 1000. The views of each batch are held in a list and, only
 * after that batch has executed, passed to the notes, comments, view definition, container,
 * order/group-by and dynamic property exporters. A final flush handles the views left after the
 * last full batch.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.util.GUID;

public class RSTableViews extends RSGeneral {
	public static void export(Design design, Map map, Connection destConn)
			throws Exception {
		RelationalDesign relDesign;
		Iterator iterDesign;
        Iterator iter;
        TableView tableView;
        String designOVID;
        
		int batchSizeCounter = 0;
		// Views whose rows sit in the current, not yet executed batch; the list is emptied once
		// their dependent exports have run.
		List processTableViews = new ArrayList(1000);
		
		PreparedStatement preparedStatement = destConn.prepareStatement("INSERT INTO DMRS_TABLEVIEWS (" +
                "TableView_Name, Object_ID, OVID, Import_ID, Model_ID, Model_OVID, Structured_Type_ID, " +
                "Structured_Type_OVID, Structured_Type_Name, Where_Clause, Having_Clause, User_Defined, " +
                "Engineer, Allow_Type_Substitution, OID_Columns, Model_Name, Design_OVID, Schema_OVID, Schema_Name) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		
		iterDesign = design.getRelationalDesigns().iterator();
        while (iterDesign.hasNext()) {
            relDesign = (RelationalDesign)iterDesign.next();
            	    
            // OVID of the relational design, written as Model_OVID for each of its views; it is
            // null when the map has no entry for that design.
            designOVID = (String)map.get(relDesign.getObjectID());
                    
            iter = relDesign.getTableViewSet().iterator();
            while (iter.hasNext()) {
                tableView = (TableView)iter.next();

                // A view always gets a new GUID here, and the put replaces any earlier map entry
                // for the same object ID.
                String ovid = new GUID().toString();
                map.put(tableView.getObjectID(), ovid);
                
                preparedStatement.setString(1, tableView.getName());
                preparedStatement.setString(2, tableView.getObjectID());
                preparedStatement.setString(3, ovid);
                preparedStatement.setString(4, tableView.getImportedId());
                preparedStatement.setString(5, relDesign.getObjectID());
                preparedStatement.setString(6, designOVID);
                // Columns 7 to 9 are null when the view is not based on a structured type; the
                // type's OVID is filled only if the type was entered in the map earlier.
                preparedStatement.setString(7, tableView.getBasedOnStructuredType() != null ? tableView.getBasedOnStructuredType().getObjectID() : null);
                preparedStatement.setString(8, tableView.getBasedOnStructuredType() != null ? (String)map.get(tableView.getBasedOnStructuredType().getObjectID()) : null);
                preparedStatement.setString(9, tableView.getBasedOnStructuredType() != null ? tableView.getBasedOnStructuredType().getName() : null);
                preparedStatement.setString(10, tableView.getWhere());
                preparedStatement.setString(11, tableView.getHaving());
                preparedStatement.setString(12, tableView.getUserDefined() ? "Y" : "N");
                preparedStatement.setString(13, tableView.getShouldEngineer() ? "Y" : "N");
                preparedStatement.setString(14, tableView.isAllowTypeSubstitution() ? "Y" : "N");
                preparedStatement.setString(15, tableView.getOidText());
                preparedStatement.setString(16, relDesign.getName());
                preparedStatement.setString(17, (String)map.get(design.getObjectID()));
                // Schema OVID and schema name are both null when the view has no schema object.
                preparedStatement.setString(18, tableView.getSchemaObject() != null ? (String)map.get(tableView.getSchemaObject().getObjectID()) : null);
                preparedStatement.setString(19, tableView.getSchemaObject() != null ? tableView.getSchemaObject().getName() : null);

                preparedStatement.addBatch();
                processTableViews.add(tableView);
                
                // The counter is not reset per relational design, so one batch can mix views of
                // several models; with 2500 views the batch executes at the 1000th and 2000th
                // view, and the last 500 are sent after the loops.
                batchSizeCounter++;
                if (batchSizeCounter == 1000) {
                	batchSizeCounter = 0;
                    preparedStatement.executeBatch();
                    // Child rows are exported only after executeBatch, so each view's own row has
                    // been sent before the rows that refer to it.
                    for (int i = 0; i < processTableViews.size(); i++) {
                    	TableView currentTableView = (TableView)processTableViews.get(i);
                 		RSObjectNotes.export(map, destConn, currentTableView);
                 		RSComments.export(map, destConn, currentTableView);
                 		RSCommentsInRDBMS.export(map, destConn, currentTableView);
                 		RSViewDefinition.export(map, destConn, currentTableView);
                 		RSViewContainers.export(map, destConn, currentTableView);
                 		RSViewOrderGroupby.export(map, destConn, currentTableView);
                 		RSDynamicProperties.export(map, destConn, currentTableView);
                     }
                    processTableViews.clear();
                }
            }
        }

		// Sends the remaining views and exports their child data; this is skipped when there were
		// no views or the total was an exact multiple of 1000.
		if (batchSizeCounter > 0) {
			batchSizeCounter = 0;
			preparedStatement.executeBatch();
			for (int i = 0; i < processTableViews.size(); i++) {
				TableView currentTableView = (TableView)processTableViews.get(i);
		 		RSObjectNotes.export(map, destConn, currentTableView);
		 		RSComments.export(map, destConn, currentTableView);
		 		RSCommentsInRDBMS.export(map, destConn, currentTableView);
		 		RSViewDefinition.export(map, destConn, currentTableView);
		 		RSViewContainers.export(map, destConn, currentTableView);
		 		RSViewOrderGroupby.export(map, destConn, currentTableView);
		 		RSDynamicProperties.export(map, destConn, currentTableView);
			}
			processTableViews.clear();
		}
		preparedStatement.close();
		preparedStatement = null;
	}
}

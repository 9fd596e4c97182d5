/*
 * Writes one DMRS_TABLE_CONSTRAINTS row for each check constraint of a table, numbering them 1, 2,
 * 3 in iteration order and making up a name when a constraint has none. The table's OVID and the
 * design OVID are read from the shared map, so the table must already have an entry there when
 * this runs. Rows are sent in JDBC batches of 1000, and a final flush sends whatever is left.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Table;

public class RSTableConstraints extends RSGeneral {
	public static void export(Map map, Connection destConn, Table table)
			throws Exception {
		int batchSizeCounter = 0;
		PreparedStatement preparedStatement = destConn.prepareStatement("INSERT INTO DMRS_TABLE_CONSTRAINTS (" +
                "Table_ID, Table_OVID, Sequence, Constraint_ID, Constraint_OVID, Constraint_Name, Text, Table_Name, Design_OVID) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
        TableLevelConstraint constraint;
        Iterator iter = table.getCheckConstraints().iterator();
        // The 1-based position of the constraint among the table's check constraints; it is stored
        // as Sequence and used in generated names.
        int counter = 0;
        while (iter.hasNext()) {
        	counter++;
        	constraint = (TableLevelConstraint)iter.next();
        	
        	String name = constraint.getName();
            if (name == null || name.equals("")) {
                // A null or empty name is replaced by the table name, _CK and the position; for
                // example, the second constraint of table EMP with no name becomes EMP_CK2.
                name = table.getName() + "_CK" + String.valueOf(counter);
            }
            
            preparedStatement.setString(1, table.getObjectID());
            preparedStatement.setString(2, (String)map.get(table.getObjectID()));
            preparedStatement.setInt(3, counter);
            preparedStatement.setString(4, constraint.getID());
            preparedStatement.setString(5, getOrCreateOVID(map, constraint.getID()));
            preparedStatement.setString(6, name);
            preparedStatement.setString(7, constraint.getRule());
            preparedStatement.setString(8, table.getName());
            preparedStatement.setString(9, (String)map.get(table.getDesign().getObjectID()));

            preparedStatement.addBatch();
            batchSizeCounter++;
            if (batchSizeCounter == 1000) {
                batchSizeCounter = 0;
                preparedStatement.executeBatch();              
            }
        }
		if (batchSizeCounter > 0) {
			batchSizeCounter = 0;
			preparedStatement.executeBatch();
		}
        preparedStatement.close();
		preparedStatement = null;
	}
}

/*
 * Writes the parameter set of one transformation task: one DMRS_TASK_PARAMS row for the
 * InOutParams and one DMRS_TASK_PARAMS_ITEMS row for each parameter it contains, followed by the
 * set's notes and comments. Both kinds of row link back through OVIDs from the shared map, and the
 * task's OVID is read from that map too. Because a call handles a single params object, its row
 * stays queued while the item rows are batched and sent. That row is executed, and its notes and
 * comments exported, only in the closing block.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.process.InOutParams;
import oracle.dbtools.crest.model.design.process.ParameterObject;
import oracle.dbtools.crest.model.design.process.TransformationTask;

public class RSTaskParams extends RSGeneral {
	public static void export(Map map, Connection destConn, TransformationTask task, InOutParams params)
			throws Exception {
		// Counts the queued params rows; a single call adds at most one.
		int batchSizeCounterI = 0;
		// Counts the queued item rows, which are flushed every 1000.
		int batchSizeCounterII = 0;
		List processTasksParams = new ArrayList(1000);
		
		String sql1 = "INSERT INTO DMRS_TASK_PARAMS (" +
        "Task_Params_ID, Task_Params_OVID, Task_Params_Name, " +
        "Transformation_Task_ID, Transformation_Task_OVID, Transformation_Task_Name, " +
        "Task_Params_Type, Multiplicity, System_Objective, Design_OVID) " +
        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		
		String sql2 = "INSERT INTO DMRS_TASK_PARAMS_ITEMS (" +
        "Task_Params_Item_ID, Task_Params_Item_OVID, Task_Params_Item_Name, " +
        "Task_Params_ID, Task_Params_OVID, Task_Params_Name, " +
        "Logical_Type_ID, Logical_Type_OVID, Logical_Type_Name, " +
		"Task_Params_Item_Type, Design_OVID) " +
        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		
		PreparedStatement preparedStatement = destConn.prepareStatement(sql1);
		
		// When params is null, no rows are written; only the first statement is prepared, and it
		// is then closed.
		if (params != null) {
	        // Kept for the item rows, which repeat the params' ID, OVID and name as their parent
	        // reference.
	        String ovidTaskParams = getOrCreateOVID(map, params.getObjectID());
	        
	        preparedStatement.setString(1, params.getObjectID());
	        preparedStatement.setString(2, ovidTaskParams);
	        preparedStatement.setString(3, params.getName());
	        preparedStatement.setString(4, task.getObjectID());
	        preparedStatement.setString(5, (String)map.get(task.getObjectID()));
	        preparedStatement.setString(6, task.getName());
	        preparedStatement.setString(7, params.getInOutType());
	        preparedStatement.setString(8, params.getParametersMultiplicity());
	        preparedStatement.setString(9, params.getSystemObjective());
	        preparedStatement.setString(10, (String)map.get(task.getDesign().getObjectID()));
	        
	        preparedStatement.addBatch();
	        processTasksParams.add(params);
	        
	        batchSizeCounterI++;
	        if (batchSizeCounterI == 1000) {
	        	batchSizeCounterI = 0;
	            preparedStatement.executeBatch();
	            Iterator iterator = processTasksParams.iterator();
				while (iterator.hasNext()) {
					InOutParams param = (InOutParams)iterator.next();
					RSObjectNotes.export(map, destConn, param);
					RSComments.export(map, destConn, param);
	 			}
	            processTasksParams.clear();
	        }

	        PreparedStatement preparedStatement2 = destConn.prepareStatement(sql2);
			ParameterObject parameterObject;
			
			Iterator iter = params.getParams().iterator();
	        while (iter.hasNext()) {
	        	parameterObject = (ParameterObject)iter.next();
	        	
	        	String ovidItem = getOrCreateOVID(map, parameterObject.getObjectID());
                preparedStatement2.setString(1, parameterObject.getObjectID());
                preparedStatement2.setString(2, ovidItem);
                preparedStatement2.setString(3, parameterObject.getName());
                preparedStatement2.setString(4, params.getObjectID());
    	        preparedStatement2.setString(5, ovidTaskParams);
    	        preparedStatement2.setString(6, params.getName());
    	        // Items without a logical datatype get null in the three logical type columns.
    	        // When there is one, its OVID is read from the map and is null if the map has no
    	        // entry.
    	        if (parameterObject.getLogicalDatatype() != null) {
    	        	preparedStatement2.setString(7, parameterObject.getLogicalDatatype().getObjectID());
    	        	preparedStatement2.setString(8, (String)map.get(parameterObject.getLogicalDatatype().getObjectID()));
    	        	preparedStatement2.setString(9, parameterObject.getLogicalDatatype().getName());
    	        } else {
    	        	preparedStatement2.setString(7, null);
    	        	preparedStatement2.setString(8, null);
    	        	preparedStatement2.setString(9, null);
    	        }
    	        // The item type is the params' in/out type, so every item of one set carries the
    	        // same value.
    	        preparedStatement2.setString(10, params.getInOutType());
    	        preparedStatement2.setString(11, (String)map.get(task.getDesign().getObjectID()));

                preparedStatement2.addBatch();
                batchSizeCounterII++;
                if (batchSizeCounterII == 1000) {
                	batchSizeCounterII = 0;
                    preparedStatement2.executeBatch();              
                }
	        }
	        // Sends the items left after the last full batch of 1000; for example, a set with 3
	        // items sends all of them here.
	        if (batchSizeCounterII > 0) {
	        	batchSizeCounterII = 0;
	            preparedStatement2.executeBatch();              
	        }
	        preparedStatement2.close();
	        preparedStatement2 = null;
		}
	
		// The params row is executed here, after all of its items, and only then are its notes and
		// comments exported.
		if (batchSizeCounterI > 0) {
			batchSizeCounterI = 0;
			preparedStatement.executeBatch();
			Iterator iterator = processTasksParams.iterator();
			while (iterator.hasNext()) {
				InOutParams param = (InOutParams)iterator.next();
				RSObjectNotes.export(map, destConn, param);
				RSComments.export(map, destConn, param);
 			}
			processTasksParams.clear();
		}
		preparedStatement.close();
		preparedStatement = null;
	}
}

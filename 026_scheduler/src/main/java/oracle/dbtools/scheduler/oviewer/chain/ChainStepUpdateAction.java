/*
 * Writes edited chain-step grid rows back to the database. updateRows opens the named connection
 * and takes the connection resolver lock. It then reads the current schema with the generated
 * CURRENT_SCHEMA query. For each row it wraps the values in a ColumnModel over PROPERTIES,
 * generates CHAIN_STEP_UPDATE SQL from the schema, the model, the changes and the null flags, and
 * executes it. The first SQL error is shown in a dialog and ends the run with result 1; otherwise
 * the result is 0.
 */
package oracle.dbtools.scheduler.oviewer.chain;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.controls.display.EditableGridInfo;
import oracle.dbtools.raptor.controls.grid.GridCellUpdateInfo;
import oracle.dbtools.raptor.controls.grid.IRaptorGridCellUpdated;
import oracle.dbtools.raptor.controls.grid.IRaptorGridUpdate;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.oviewer.ColumnModel;
import oracle.ide.Ide;
import oracle.javatools.db.DBException;

public class ChainStepUpdateAction implements IRaptorGridCellUpdated, IRaptorGridUpdate {

	/**
	 * Returns null for every single-cell edit; changes are written only through updateRows.
	 */
	@Override
	public GridCellUpdateInfo cellUpdated(String connectionName,
			RaptorGridRowModel row, int rowId, int columnId, Object newValue) {
		return null;
	}
	
	/**
	 * Property names in grid column order, so position i matches column i of the chain-step
	 * editor; for example, 16 is credential_name.
	 */
	private String[] PROPERTIES = {"owner", "chain_name", "step_name", "step_type", "program_owner", "program_name", 
            "event_schedule_owner", "event_schedule_name", "event_queue_owner", "event_queue_name", 
            "event_queue_agent", "event_condition", "skip", "pause", "restart_on_recovery", "credential_owner",
            "credential_name", "destination", "restart_on_failure"};

	@Override
	public int updateRows(String connectionName, List<RaptorGridRowModel> rows, IRaptorTaskProgressUpdater monitor, List<String> errs) 
		throws SQLException, DBException, ExecutionException {
		DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();
		// execute the sql
		Connection conn = Connections.getInstance().getConnection(connectionName);
        // Canonical database version string; every SQL template below is generated for it.
        String version = 
        	DBUtil.getDbVersion(Connections.getInstance().getConnection(connectionName)).toCanonicalString();

		// obtain the lock so we don't overlap with other code
		DBUtil util = DBUtil.getInstance(conn);
		// Everything up to the return runs under this lock, and the outer finally releases it even
		// when a query or statement throws.
		DBUtil.getConnectionResolver().lock(conn);
        
		try {
			String sql = 
				generator.generate(version, "CURRENT_SCHEMA", null);
			Map<String, Object> map = new HashMap<String, Object>();
			
	        util.setRaiseError(true);
	        // Runs the generated CURRENT_SCHEMA query with no bind values.
	        ResultSetWrapper rsw = util.executeQuery(sql, map);
	        if(rsw != null) {
	        	try {
	        		ResultSet rs = rsw.getResultSet();
	        		// Only the first row's USER column is read and used as the schema; if the
	        		// query returns nothing, no rows are updated and 0 is returned.
	        		if (rs.next()) {
	        			String schema = rs.getString("USER");
	        			
	        			for(RaptorGridRowModel row: rows) {
	        				ColumnModel model = new ColumnModel(row, PROPERTIES);
	        		        Map<String, Object> changes = model.getChanges();
	        		        Map<String, Object> isnull = model.getIsNull();

	        		        // The CHAIN_STEP_UPDATE template receives the schema, the row's
	        		        // ColumnModel, its changed values and its null flags under these keys.
	        		        Map<String, Object> data = new TreeMap<String, Object>();
	        		        data.put("schema", schema);
	        		        data.put("model", model);
	        		        data.put("changes", changes);
	        		        data.put("isnull", isnull);
	        		        
	        		        sql = 
	        							generator.generate(version, "CHAIN_STEP_UPDATE", data);
	        	
	        		        // Checked once per row, before that row's statement runs.
	        		        monitor.checkCanProceed();

	        		        // A row whose template yields null is skipped.
	        		        if(sql != null) {
	        		        	PreparedStatement cs = conn.prepareCall(sql);
	        			    	try {
	        			    		cs.execute();    	        		
	        			    	} catch (SQLException sqlE) {
	        						// Stops at the first failing row: rows already run keep their
	        						// effect and later rows are not tried, while the finally
	        						// blocks still close the statement and result set and release
	        						// the lock.
	        						SQLErrorDialog.showErrorDialog
	        	                    (
	        	                        connectionName,
	        	                        Ide.getMainWindow(),
	        	                        StringUtils.stripMnemonic(SchedulerArb.getString("CHAIN_CREATE_CHAIN_STEP")),
	        	                        sqlE
	        	                    );
	        	                    return 1;
	        			    	} finally {
	        			    		if(cs != null) {
	        			    			cs.close();
	        			    		}
	        			    	}
	        		        }
	        			}
	        		}
	        	} finally {
	        		rsw.close();
	        	}
	        }
	                
			
		} finally {
			DBUtil.getConnectionResolver().unlock(conn);
		}

		
		// Reached when every generated statement ran, or when the schema query gave no result.
		return 0;
	}


	@Override
	public void setGridInfo(EditableGridInfo gridInfo) {
		// not using the gridInfo for anything
	}

}

/*
 * Saves edits to a scheduler database destination in two round trips on one locked connection. It
 * first runs the generator's DB_DESTINATION_PROPERTIES query, bound with values from the grid, to
 * read the destination's current ENABLED state. From the first result row it builds a RowModel of
 * the grid's changes and fills in the owner, the destination name and, when unset, the enabled
 * flag. It then runs the DB_DESTINATION_UPDATE statement. The method returns 1 only after an SQL
 * error dialog for a failed update, and 0 otherwise, including when the query yields no row and
 * nothing is updated.
 */
package oracle.dbtools.scheduler.oviewer.dbdestination;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.controls.display.EditableGridInfo;
import oracle.dbtools.raptor.controls.grid.GridCellUpdateInfo;
import oracle.dbtools.raptor.controls.grid.IRaptorGridCellUpdated;
import oracle.dbtools.raptor.controls.grid.IRaptorGridUpdate;
import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.oviewer.RowModel;
import oracle.ide.Ide;
import oracle.javatools.db.DBException;

public class DBDestinationActionUpdate implements IRaptorGridCellUpdated, IRaptorGridUpdate{

	/**
	 * Grid row of each destination property; each index also selects the matching name in
	 * PROPERTIES, so ROW_AGENT 3 pairs with "agent".
	 */
	public static final int ROW_OWNER=0;
	public static final int ROW_NAME=1;
	public static final int ROW_CONNECT_INFO=2;
	public static final int ROW_AGENT=3;
	public static final int ROW_ENABLED=4;
	public static final int ROW_COMMENTS=5;
	static final String[] PROPERTIES={"owner","destination_name","connect_info","agent","enabled","comments"};
	@Override 
	public int updateRows(String connectionName, List<RaptorGridRowModel> rowmodel, IRaptorTaskProgressUpdater taskUpdator, List<String> startedOnRowIndex) throws SQLException, DBException, ExecutionException {		
		DBMSSchedulerCodeGenerator cgen = DBMSSchedulerCodeGenerator.getInstance();
		Connection conn=Connections.getInstance().getConnection(connectionName);
		String ver = DBUtil.getDbVersion(Connections.getInstance().getConnection(connectionName)).toCanonicalString();
		DBUtil.getConnectionResolver().lock(conn);
		try {
				String jobPropertiesStatement = cgen.generate(ver, "DB_DESTINATION_PROPERTIES",null);
				HashMap<String, Object> properties = new HashMap<String, Object>();
				// The DESTINATION_NAME bind is taken from the ROW_AGENT cell and OBJECT_OWNER from
				// ROW_CONNECT_INFO; the same two cells fill destination_name and owner in the
				// model below, so the query and the update name the same destination.
				String tmp = ((RaptorGridCell) rowmodel.get(0).getRow().get(ROW_AGENT)).getCellData().toString();
				if (tmp!=null){
					properties.put("DESTINATION_NAME", tmp);
				}
				tmp = ((RaptorGridCell) rowmodel.get(0).getRow().get(ROW_CONNECT_INFO)).getCellData().toString();
				if (tmp!=null){
					properties.put("OBJECT_OWNER", tmp);
				}
				DBUtil dbUtil = DBUtil.getInstance(conn);
				dbUtil.setRaiseError(true);
				// A null wrapper skips the update and the method returns 0.
				ResultSetWrapper res = dbUtil.executeQuery(jobPropertiesStatement, properties);
				if (res!=null){
					try{
						ResultSet rs = (ResultSet)res.getResultSet();					
						// Only the first row is read; with no row the update is skipped.
						if (rs.next()) {		
							// current ENABLED state is used when the grid leaves it unset
							String enabled = rs.getString("ENABLED");//$NON-NLS-1$ 
							// A null ENABLED counts as false; Boolean.valueOf ignores case, so
							// "TRUE" gives true and any other text, such as "YES", gives false.
							if (enabled==null){
								enabled="FALSE";
							}					
							RowModel model = new RowModel(rowmodel, ROW_OWNER, ROW_NAME,  PROPERTIES);
							Map changes = model.getChanges();
							Map isNull = model.getIsNull();
							model.put("owner", ((RaptorGridCell) rowmodel.get(0).getRow().get(ROW_CONNECT_INFO)).getCellData());
							model.put("destination_name", ((RaptorGridCell) rowmodel.get(0).getRow().get(ROW_AGENT)).getCellData());
							// The stored state is used only when the grid supplied no enabled
							// value.
							if (model.get("enabled")==null){
								model.put("enabled", Boolean.valueOf(enabled));
							}
							Map<String, Object> newMap = new TreeMap<String, Object>();
							newMap.put("model", model);
							newMap.put("changes", changes);
							newMap.put("isnull", isNull);
							jobPropertiesStatement = cgen.generate(ver, "DB_DESTINATION_UPDATE", newMap);
							taskUpdator.checkCanProceed();			
							if (jobPropertiesStatement!=null){
								PreparedStatement st = null;
								try {
									st=conn.prepareCall(jobPropertiesStatement);
									st.execute();	
								} catch(SQLException e) {
									SQLErrorDialog.showErrorDialog(connectionName, Ide.getMainWindow(),
											SchedulerArb.getString("DB_DESTINATION_UPDATE_TITLE"), e);
									// Returning here still closes the statement and the result
									// wrapper and releases the connection lock through the
									// enclosing finally blocks.
									return 1;
								}finally{
									if (st!=null){
										st.close();
									}
								}
							}
						}		    				
		    		}finally{
		    			// Closing in finally releases the query result even when the update fails.
		    			if (res!=null){
		    				res.close();
		    			}
		    		}				
				}	
				return 0;
		}finally{
			DBUtil.getConnectionResolver().unlock(conn);
		}
	}
	
	
	@Override
	public GridCellUpdateInfo cellUpdated(String connectionName, RaptorGridRowModel rowModel, int viewRowIdx, int modelColIdx, Object newValue) {
		return null;
	}
	@Override
	public void setGridInfo(EditableGridInfo gridinfo) {
		
	}
}

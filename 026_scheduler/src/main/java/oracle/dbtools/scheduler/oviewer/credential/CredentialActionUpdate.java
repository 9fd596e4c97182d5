/*
 * Writes a scheduler credential's edited properties back to the database. updateRows wraps the
 * grid rows in a RowModel, built from the owner and name row indices and the PROPERTIES names, and
 * passes the model with its change and null maps to the code generator's CREDENTIAL_UPDATE
 * template for the connection's database version. The generated statement runs while the
 * connection is locked. The method returns 0 on success or when no statement is generated, and 1
 * after showing an SQL error dialog. The cell editor and renderer in this package also read the
 * row index constants to pick a component for each row.
 */
package oracle.dbtools.scheduler.oviewer.credential;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

import oracle.dbtools.db.DBUtil;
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

public class CredentialActionUpdate implements IRaptorGridCellUpdated, IRaptorGridUpdate{

	/**
	 * Grid row of each credential property; each index also selects the matching name in
	 * PROPERTIES, so ROW_PASSWORD 3 pairs with "password".
	 */
	public static final int ROW_OWNER=0;
	public static final int ROW_NAME=1;
	public static final int ROW_USERNAME=2;
	public static final int ROW_PASSWORD=3;
	public static final int ROW_DATABASEROLE=4;
	public static final int ROW_WINDOWSDOMAIN=5;
	public static final int ROW_COMMENTS=6;	
	
	/**
	 * Property names in row order, handed to RowModel together with the owner and name row
	 * indices.
	 */
	static final String[] PROPERTIES={"owner","name","username","password","database_role","windows_domain","comments"};	
	@Override
	public int updateRows(String connectionName, List<RaptorGridRowModel> rowmodel, IRaptorTaskProgressUpdater taskUpdator, List<String> startedOnRowIndex) throws SQLException, DBException, ExecutionException {	
		DBMSSchedulerCodeGenerator cgen = DBMSSchedulerCodeGenerator.getInstance();
		Connection conn=Connections.getInstance().getConnection(connectionName);
		// The canonical version string is the first argument to the generate call below.
		String ver = DBUtil.getDbVersion(Connections.getInstance().getConnection(connectionName)).toCanonicalString();
		// The lock is taken before the try so the finally below releases it on every exit,
		// including the early return of 1.
		DBUtil.getConnectionResolver().lock(conn);
		try {
			RowModel model = new RowModel(rowmodel, ROW_OWNER, ROW_NAME,  PROPERTIES);
			Map changes = model.getChanges();
			Map isNull = model.getIsNull();		
			model.put("schema", ((RaptorGridCell) rowmodel.get(0).getRow().get(ROW_USERNAME)).getCellData());
			model.put("name", ((RaptorGridCell) rowmodel.get(0).getRow().get(ROW_PASSWORD)).getCellData());
			Map<String, Object> newMap = new TreeMap<String, Object>();
			newMap.put("model", model);
			newMap.put("changes", changes);
			newMap.put("isnull", isNull);
			String jobPropertiesStatement = cgen.generate(ver, "CREDENTIAL_UPDATE", newMap);
			taskUpdator.checkCanProceed();			
			// A null statement means nothing is executed and 0 is returned.
			if (jobPropertiesStatement!=null){
				PreparedStatement st = null;
				try {
					st=conn.prepareCall(jobPropertiesStatement);
					st.execute();	
				} catch(SQLException e) {
					// The failure is reported in a dialog instead of being thrown, and the caller
					// sees 1.
					SQLErrorDialog.showErrorDialog(connectionName, Ide.getMainWindow(),
							SchedulerArb.getString("CREDENTIALUPDATEDIALOG_TITLE"), e);
					return 1;
				}finally{
					if (st!=null){
						st.close();
					}
				}
			}	
		}finally{
			DBUtil.getConnectionResolver().unlock(conn);
		}
		return 0;
	}

	@Override
	public GridCellUpdateInfo cellUpdated(String connectionName, RaptorGridRowModel rowModel, int viewRowIdx, int modelColIdx, Object newValue) {
		// Returns null for every cell edit; writes happen only in updateRows.
		return null;
	}

	@Override
	public void setGridInfo(EditableGridInfo gridinfo) {
		
	}

}

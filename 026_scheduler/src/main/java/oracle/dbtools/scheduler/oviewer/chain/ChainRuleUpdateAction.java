/*
 * Saves edited rows of the chain rules grid, issuing one generated CHAIN_RULE_UPDATE statement per
 * row. updateRows locks the connection and queries the current user once. For each row it builds a
 * ColumnModel named by PROPERTIES and passes the model, its changes and its null flags to the
 * generator. The first failing statement shows an error dialog and returns 1, leaving later rows
 * unprocessed; rows already executed are not undone here. The result set is closed and the lock
 * released in finally blocks on every exit.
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

public class ChainRuleUpdateAction implements IRaptorGridCellUpdated, IRaptorGridUpdate {
	
	/**
	 * Property names by column index, in the same order as the COL_ constants of the rule cell
	 * editor and renderer: index 3 names "condition" and index 4 names "action".
	 */
	private String[] PROPERTIES = {  "owner", "chain_name",
			"rule_name", "condition", "action",
			"comments"};

	@Override
	public GridCellUpdateInfo cellUpdated(String arg0, RaptorGridRowModel arg1, int arg2, int arg3, Object arg4) {
		// Returns null for every cell change; saving happens in updateRows.
		return null;
	}

	@Override
	public int updateRows(String oConnection, List<RaptorGridRowModel> aoRows, IRaptorTaskProgressUpdater aoProgressUpdater,
			final List<String> astrErrors) throws SQLException, DBException, ExecutionException {

		// Generator key for the query that reports the current user; it is generated with null
		// parameters.
		final String CURRENT_SCHEMA = "CURRENT_SCHEMA"; 

		final DBMSSchedulerCodeGenerator objectGenerator = DBMSSchedulerCodeGenerator.getInstance();

		Connection                  oCurrentConnection   = Connections.getInstance().getConnection(oConnection);

		String                      strDBVersion         = DBUtil.getDbVersion(Connections.getInstance().getConnection(oConnection)).toCanonicalString();
		String                      strObjectType        = null;
		String                      strDeclarationType   = null;
		DBUtil                      othis                = DBUtil.getInstance(oCurrentConnection);

		// Lock the connection while the update runs.
		DBUtil.getConnectionResolver().lock(oCurrentConnection);

		Map<Object, Object>         oMapParam;
		ResultSetWrapper            oResultSetWrapper;
		try {
			// ------ Find out what the current schema is!
			String                      strSQL               = objectGenerator.generate(strDBVersion, CURRENT_SCHEMA, null);

			oMapParam                     = new HashMap<Object, Object>();
			othis.setRaiseError(true);
			oResultSetWrapper             = othis.executeQuery(strSQL, (Map) oMapParam);

			if (oResultSetWrapper != null) {
				try {
					ResultSet oResultSet    = oResultSetWrapper.getResultSet();
					if (oResultSet.next()) {
						// Read once, then reused as "schema" for every row's statement.
						String  strCurrentSchema= oResultSet.getString("USER");

						// ---- Update each rule row
						for (RaptorGridRowModel rowModel : aoRows) {

							// Each row gets its own ColumnModel, so each rule's changes and null
							// flags come from its own row only.
							ColumnModel oModelProxy = new ColumnModel(rowModel, PROPERTIES);

							Map<String, String> oMapChanges = oModelProxy.getChanges();
							Map<String, Boolean>     oMapNulls   = oModelProxy.getIsNull();

							Map<String,   Object>   oMapParameters  = new TreeMap<String,  Object>();
							oMapParameters.put("schema", strCurrentSchema);
							oMapParameters.put("model", oModelProxy);
							oMapParameters.put("changes",  oMapChanges);
							oMapParameters.put("isnull",   oMapNulls);
							strSQL = objectGenerator.generate(strDBVersion, "CHAIN_RULE_UPDATE", oMapParameters);


							// ---- Confirm still OK to proceed
							aoProgressUpdater.checkCanProceed();

							// The cancellation check just above runs once per row, so a cancelled
							// task can stop between rules. A null statement skips this row and
							// moves to the next.
							if (strSQL != null) {
								PreparedStatement oCS = oCurrentConnection.prepareCall(strSQL);
								try {
									oCS.execute();
								} catch (SQLException e) {
									SQLErrorDialog.showErrorDialog(
											oConnection, Ide.getMainWindow(),
											StringUtils.stripMnemonic(SchedulerArb.getString("CHAIN_CREATE_CHAIN_STEP")), e);
									// Returning here skips the remaining rows, but the finally
									// blocks still close the statement and the result set and
									// release the lock.
									return 1;
								} finally {
									if (oCS != null) {
										oCS.close();
									}
								}
							}

						}

					}
				} finally {
					// close resultSet handle
					oResultSetWrapper.close();
				}
			}

		} finally {
			DBUtil.getConnectionResolver().unlock(oCurrentConnection);
		}

		// Also returned when the current-user query yields no row or no statement was generated
		// for any row.
		return 0;

	}

	@Override
	public void setGridInfo(EditableGridInfo argEditableGridInfo) {
	}

}

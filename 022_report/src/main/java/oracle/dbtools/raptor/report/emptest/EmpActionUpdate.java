/*
 * Grid handler that serves both the row-update and the cell-update callbacks with fixed results.
 * setGridInfo keeps nothing, and updateRows returns zero without reading its arguments.
 */
package oracle.dbtools.raptor.report.emptest;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.controls.display.EditableGridInfo;
import oracle.dbtools.raptor.controls.grid.GridCellUpdateInfo;
import oracle.dbtools.raptor.controls.grid.IRaptorGridCellUpdated;
import oracle.dbtools.raptor.controls.grid.IRaptorGridUpdate;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;
import oracle.javatools.db.DBException;

public class EmpActionUpdate implements IRaptorGridCellUpdated, IRaptorGridUpdate {

	public void setGridInfo(EditableGridInfo gridInfo) {

	}

	public int updateRows(String xyz, List<RaptorGridRowModel> rows,
			IRaptorTaskProgressUpdater progressUdpater, final List<String> PK)
			throws SQLException, DBException, ExecutionException {
		return 0;
	}

	/**
	 * Returns null for every edit, whatever the title, row, column or value, so callers receive no
	 * GridCellUpdateInfo.
	 */
	public GridCellUpdateInfo cellUpdated(String gridTitle, RaptorGridRowModel rowModel, int row, int col, Object value) {
        return null;
	}

}

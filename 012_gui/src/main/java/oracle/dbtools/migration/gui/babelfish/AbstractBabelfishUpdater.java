/*
 * Saves and deletes rows of an editable grid by running a subclass-supplied PL/SQL statement on a
 * named connection, once per row. updateRows hands off to insertRows, so edited and new rows both
 * go through the register statement, while deleteRows uses the deregister statement. Each row
 * becomes a reader through getRowReader, and the reader becomes a bind list through
 * getRegisterBinds or getDeregisterBinds. setGridInfo must run before new rows are saved, because
 * their first cell is filled from the grid info's bind map. The grid methods return 0 whatever the
 * number of rows.
 */
package oracle.dbtools.migration.gui.babelfish;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.controls.display.EditableGridInfo;
import oracle.dbtools.raptor.controls.grid.GridCellUpdateInfo;
import oracle.dbtools.raptor.controls.grid.IRaptorGridCellUpdated;
import oracle.dbtools.raptor.controls.grid.IRaptorGridUpdater;
import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;

public abstract class AbstractBabelfishUpdater implements IRaptorGridUpdater, IRaptorGridCellUpdated {

	abstract String getRegisterSQL();

	abstract String getDeregisterSQL();
	
	abstract List<?> getRegisterBinds(IRowReader reader);
	abstract List<?> getDeregisterBinds(IRowReader reader);
	abstract IRowReader getRowReader(RaptorGridRowModel model);



	/**
	 * Set by setGridInfo; its bind map's "NAME" entry supplies the first cell of new rows, and
	 * subclasses read it too.
	 */
	EditableGridInfo _parcel = null;

	@Override
	public int updateRows(String connName, List<RaptorGridRowModel> rows, IRaptorTaskProgressUpdater updater,
			List<String> options) throws SQLException, DBException, ExecutionException {
		// Edited rows take the same register path as inserted ones; there is no separate update
		// statement.
		return insertRows(connName, rows, updater, options);
	}

	private void resetSate() {

	}

	@Override
	public int insertRows(String connName, List<RaptorGridRowModel> rows, IRaptorTaskProgressUpdater updater,
			List<String> options) throws SQLException, DBException, ExecutionException {
		resetSate();
		
		for (RaptorGridRowModel model : rows) {
			if (model.isNew()) {
				// The first cell is overwritten before the reader is built, so the register binds
				// see the NAME value rather than whatever the user left there.
				String name = (String) _parcel.getBindMap().get("NAME");
				((RaptorGridCell)model.getRow().get(0)).setCellData(name);
			}

			// Each row locks and unlocks the connection on its own, so one batch holds the lock
			// several times instead of once.
			insertRows(connName, getRegisterBinds(getRowReader(model)));
		}

		return 0;
	}
	
	/**
	 * Runs the register SQL once with the given binds. If the connection cannot be locked, nothing
	 * runs and an error is raised.
	 */
	public int insertRows(String connName, List<?> binds) throws DBException {
		Connection conn = Connections.getInstance().getConnection(connName);
		if (Connections.getInstance().lock(conn)) {
			try {
				// Runs only when the connection could be locked
				DBUtil.getInstance(conn).execute(getRegisterSQL(), binds);
			} finally {
				// Unlocking in finally releases the lock even when execute throws.
				Connections.getInstance().unlock(conn);
			}
		} else {
			throw new IllegalStateException("Connection is busy; rows were not saved.");
		}

		return 0;
	}

	@Override
	public int deleteRows(String connName, List<RaptorGridRowModel> rows, IRaptorTaskProgressUpdater updater,
			List<String> options) throws SQLException, DBException, ExecutionException {
		resetSate();

		Connection conn = Connections.getInstance().getConnection(connName);
		// One lock covers the whole batch of deregistrations; if it cannot be taken, no row is
		// deleted and an error is raised.
		if (Connections.getInstance().lock(conn)) {

			
			try {
				// Rows are deregistered in list order under the one lock taken above, each with a
				// fresh reader and bind list.
				for (RaptorGridRowModel model : rows) {

					IRowReader rowReader = getRowReader(model);
					DBUtil.getInstance(conn).execute(getDeregisterSQL(), getDeregisterBinds(rowReader));
				}
			} finally {
				Connections.getInstance().unlock(conn);
			}
		} else {
			throw new IllegalStateException("Connection is busy; rows were not deleted.");
		}

		return 0;
	}

	@Override
	public GridCellUpdateInfo cellUpdated(String connName, RaptorGridRowModel model, int row, int column, Object value) {

		// Single cell edits yield no update info; changes are applied only when rows are saved.
		return null;
	}

	@Override
	public void setGridInfo(EditableGridInfo parcel) {
		_parcel = parcel;
	}

    interface IRowReader {
       
    }

}

/*
 * Grid insert handler that accepts grid info and an insert request but does no work: setGridInfo
 * discards its argument, and insertRows reports zero rows inserted without reading the rows,
 * progress updater or key list.
 */
package oracle.dbtools.raptor.report.emptest;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.controls.display.EditableGridInfo;
import oracle.dbtools.raptor.controls.grid.IRaptorGridInsert;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;
import oracle.javatools.db.DBException;


public class EmpActionInsert implements IRaptorGridInsert{

	public void setGridInfo(EditableGridInfo gridInfo) {
		
	}

	public int insertRows(String xyz, List<RaptorGridRowModel> rows,
			IRaptorTaskProgressUpdater progressUdpater, final List<String> PK)
			throws SQLException, DBException, ExecutionException {
		return 0;
	}

}

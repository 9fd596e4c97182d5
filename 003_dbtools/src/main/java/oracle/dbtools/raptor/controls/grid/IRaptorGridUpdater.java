package oracle.dbtools.raptor.controls.grid;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.javatools.db.DBException;

/**
 * Writes an editable grid's changed rows in place of the grid's own statements, for grids whose
 * rows are not plainly a table's.
 */
public interface IRaptorGridUpdater {

    /**
     * Each method writes the given rows and returns how many failed.
     */
    int insertRows(String connName, List<RaptorGridRowModel> gridRows, IRaptorTaskProgressUpdater updater, List<String> changedColumns)
        throws SQLException, DBException, ExecutionException;

    int deleteRows(String connName, List<RaptorGridRowModel> gridRows, IRaptorTaskProgressUpdater updater, List<String> changedColumns)
        throws SQLException, DBException, ExecutionException;

    int updateRows(String connName, List<RaptorGridRowModel> gridRows, IRaptorTaskProgressUpdater updater, List<String> changedColumns)
        throws SQLException, DBException, ExecutionException;
}

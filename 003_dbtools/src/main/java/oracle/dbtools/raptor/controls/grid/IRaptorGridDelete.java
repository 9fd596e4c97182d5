package oracle.dbtools.raptor.controls.grid;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.controls.display.EditableGridInfo;
import oracle.javatools.db.DBException;

/**
 * Writes an editable grid's deleted rows in place of the grid's own DELETE.
 */
public interface IRaptorGridDelete {

    /**
     * @param gridInfo the display the grid belongs to: its connection and binds
     */
    void setGridInfo(EditableGridInfo gridInfo);

    /**
     * @param messages takes the statements run and the errors of those that failed
     * @return how many rows failed
     */
    int deleteRows(String connName, List<RaptorGridRowModel> gridRows, IRaptorTaskProgressUpdater updater, List<String> messages)
        throws SQLException, DBException, ExecutionException;
}

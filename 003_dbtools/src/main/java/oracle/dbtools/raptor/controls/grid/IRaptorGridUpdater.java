package oracle.dbtools.raptor.controls.grid;

/**
 * Writes an editable grid's changed rows in place of the grid's own statements, for grids whose
 * rows are not plainly a table's. Each write method returns how many rows failed.
 */
public interface IRaptorGridUpdater extends IRaptorGridInsert, IRaptorGridUpdate, IRaptorGridDelete, IRaptorGridCellUpdated {
}

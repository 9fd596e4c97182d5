package oracle.dbtools.raptor.controls.grid;

import oracle.dbtools.raptor.controls.display.EditableGridInfo;

/**
 * Told of each value typed into a cell of an editable grid, before the row is saved.
 */
public interface IRaptorGridCellUpdated {

    /**
     * @param gridInfo the display the grid belongs to: its connection and binds
     */
    void setGridInfo(EditableGridInfo gridInfo);

    /**
     * @param connName the grid's connection
     * @param rowModel the row the cell is in, already holding the new value
     * @param row the row's index in the grid
     * @param column the cell's column in the grid's model
     * @param value the value typed
     * @return further cells of the row the edit changes, or null
     */
    GridCellUpdateInfo cellUpdated(String connName, RaptorGridRowModel rowModel, int row, int column, Object value);
}

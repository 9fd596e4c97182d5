package oracle.dbtools.raptor.controls.grid;

import java.util.List;

/**
 * A row of a grid: its cells in model column order.
 */
public interface RaptorGridRow {

    /**
     * The row's cells, indexed by model column.
     */
    List<? extends RaptorGridCell> getRow();
}

package oracle.dbtools.raptor.controls.grid;

import java.util.Map;

/**
 * What a cell's edit changes besides the cell: further values of the same row, by model column.
 */
public class GridCellUpdateInfo {

    private final Map<Integer, Object> _values;

    /**
     * The map is kept as given, so later changes to it show through getValues.
     */
    public GridCellUpdateInfo(Map<Integer, Object> values) {
        _values = values;
    }

    /**
     * @return the row's further values, by the column's index in the grid's model
     */
    public Map<Integer, Object> getValues() {
        return _values;
    }
}

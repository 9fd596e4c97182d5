package oracle.dbtools.raptor.controls.grid;

import java.awt.Color;

/**
 * Marks a column whose values highlight their rows: a row with a value in the column is shown in the color.
 */
public class GridColumnHighlightParameter {

    private final String _columnName;
    private final Color _color;

    /**
     * Both values are fixed; a new color means setting a new parameter on the GridColumn.
     */
    public GridColumnHighlightParameter(String columnName, Color color) {
        _columnName = columnName;
        _color = color;
    }

    public String getColumnName() {
        return _columnName;
    }

    public Color getColor() {
        return _color;
    }
}

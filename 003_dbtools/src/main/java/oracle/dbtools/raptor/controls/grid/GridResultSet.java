package oracle.dbtools.raptor.controls.grid;

/**
 * The rows of a grid seen as a result set; no grid model offers it yet
 * (ResultSetTableModel.getResultSet says so).
 */
public abstract class GridResultSet {
}

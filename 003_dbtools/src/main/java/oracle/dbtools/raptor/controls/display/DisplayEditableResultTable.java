/*
 * Replaces the Table display's grid with an editable one: getGrid builds it on first use through
 * createGrid, and setQuery's cast holds only because createGrid made it.
 */
package oracle.dbtools.raptor.controls.display;

import java.util.Map;

import oracle.dbtools.raptor.controls.IActionUpdater;
import oracle.dbtools.raptor.controls.grid.EditableResultSetTable;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;

/**
 * A Table display whose rows are edited in place and saved from the grid.
 */
public class DisplayEditableResultTable extends DisplayResultTable {

    @Override
    protected ResultSetTable createGrid() {
        return new EditableResultSetTable(new IActionUpdater() {
            // The grid's action updates reach nothing here.
            public void updateActions() {
            }
        });
    }

    @Override
    protected void setQuery(String connName, String sql, Map<String, Object> binds) {
        ((EditableResultSetTable)getGrid()).setQuery(connName, sql, null, binds);
    }
}

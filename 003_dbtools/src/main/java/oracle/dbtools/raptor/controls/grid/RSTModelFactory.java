package oracle.dbtools.raptor.controls.grid;

import java.util.List;
import java.util.Map;

/**
 * Makes the models of the result set grids.
 */
public class RSTModelFactory {

    private RSTModelFactory() {
    }

    /**
     * @return a model of the query's rows, not editable
     */
    public static ResultSetTableModel getResultSetTableModel(String connName, String sql, List<?> binds, Map<String, ?> bindMap) {
        EditableResultSetTableModel model = new EditableResultSetTableModel();
        model.init(sql, connName, binds, bindMap);
        return model;
    }

    /**
     * @return a model to be initialised with the query and table it edits
     */
    public static EditableResultSetTableModel getEditableResultSetTableModel(String connName) {
        return new EditableResultSetTableModel();
    }
}

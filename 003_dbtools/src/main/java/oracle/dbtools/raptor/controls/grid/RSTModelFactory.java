package oracle.dbtools.raptor.controls.grid;

import java.util.List;
import java.util.Map;

/**
 * Makes the models of the result set grids: the one registered for the connection's driver
 * (RSTModelHook, ERSTModelHook), else the plain one.
 */
public class RSTModelFactory {

    private RSTModelFactory() {
    }

    /**
     * @return a model of the query's rows, not editable
     */
    public static ResultSetTableModel getResultSetTableModel(String connName, String sql, List<?> binds, Map<String, ?> bindMap) {
        // A registered model is made new from its class on each call. With none registered, the
        // plain query model is used.
        ResultSetTableModel model = RSTModelHook.getRSTModel(connName);
        if (model == null) {
            model = new QueryResultSetTableModel();
        }
        model.init(sql, connName, binds, bindMap);
        return model;
    }

    /**
     * @return a model to be initialised with the query and table it edits
     */
    public static EditableResultSetTableModel getEditableResultSetTableModel(String connName) {
        // Unlike the plain model, this one is returned uninitialised.
        EditableResultSetTableModel model = ERSTModelHook.getERSTModel(connName);
        return model != null ? model : new EditableResultSetTableModel();
    }
}

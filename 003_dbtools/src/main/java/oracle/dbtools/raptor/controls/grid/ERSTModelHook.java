package oracle.dbtools.raptor.controls.grid;

import java.util.HashMap;
import java.util.Map;

/**
 * The editable result set models of other databases, registered for their JDBC drivers as
 * RSTModelHook's models are.
 */
public class ERSTModelHook {

    private static final Map<String, Class<? extends EditableResultSetTableModel>> s_models = new HashMap<String, Class<? extends EditableResultSetTableModel>>();

    private ERSTModelHook() {
    }

    /**
     * A second registration for the same driver replaces the first. Both methods are synchronized
     * because all callers share the one map.
     */
    public static synchronized void registerERSTModel(String driverName, Class<? extends EditableResultSetTableModel> modelClass) {
        s_models.put(driverName, modelClass);
    }

    /**
     * @return a new model of the class registered for the connection's driver, or null
     */
    static synchronized EditableResultSetTableModel getERSTModel(String connName) {
        return RSTModelHook.newModel(s_models.get(RSTModelHook.getDriver(connName)));
    }
}

package oracle.dbtools.raptor.controls.grid;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import oracle.dbtools.raptor.utils.Connections;

/**
 * The result set models of other databases: an addin registers its model class for its JDBC driver,
 * and the grids on a connection through that driver use it.
 */
public class RSTModelHook {

    private static final Map<String, Class<? extends ResultSetTableModel>> s_models = new HashMap<String, Class<? extends ResultSetTableModel>>();

    private RSTModelHook() {
    }

    public static synchronized void registerRSTModel(String driverName, Class<? extends ResultSetTableModel> modelClass) {
        // A later registration for the same driver replaces the earlier one.
        s_models.put(driverName, modelClass);
    }

    /**
     * @return a new model of the class registered for the connection's driver, or null
     */
    static synchronized ResultSetTableModel getRSTModel(String connName) {
        // An unregistered driver gives a null class, and newModel turns that into a null model.
        return newModel(s_models.get(getDriver(connName)));
    }

    /**
     * @return the name of the JDBC driver class the connection goes through, or null
     */
    static String getDriver(String connName) {
        Properties info = connName != null ? Connections.getInstance().getConnectionInfo(connName) : null;
        return info != null ? info.getProperty("driver") : null; //$NON-NLS-1$
    }

    static <T> T newModel(Class<T> modelClass) {
        if (modelClass == null) {
            return null;
        }
        try {
            // The class needs an accessible no-argument constructor. A failure to construct is
            // rethrown unchecked, with the class name.
            return modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(modelClass.getName(), e);
        }
    }
}

package oracle.dbtools.crest.fcp.preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import oracle.jdeveloper.db.DatabaseConnections;

/**
 * A database connection as earlier releases kept it among the preferences: its properties by name.
 * DBMConnectionPreferences loads them into the shared list; at start they join the IDE's
 * connections.
 */
public class OldConnection extends HashMap<String, Object> {

    /** The property that names the connection. */
    public static final String CONNECTION_NAME = "ConnName"; //$NON-NLS-1$

    /**
     * One static list shared by the whole process; its contents stay until the list is changed
     * through getDBMConnections.
     */
    private static final List<OldConnection> DBM_CONNECTIONS = new ArrayList<OldConnection>();

    public static List<OldConnection> getDBMConnections() {
        return DBM_CONNECTIONS;
    }

    /**
     * Adds each old connection whose name the IDE does not know yet to its connections, with the
     * same properties (values kept as they were stored). Connections without a name are skipped.
     */
    public static void importConnections() throws Exception {
        DatabaseConnections connections = DatabaseConnections.getInstance();
        for (OldConnection con : DBM_CONNECTIONS) {
            Object name = con.get(CONNECTION_NAME);
            // Names the IDE already lists are skipped, so running the import again adds no
            // duplicates.
            if (name == null || connections.listConnections().contains(name.toString())) {
                continue;
            }
            Properties props = new Properties();
            for (Map.Entry<String, Object> e : con.entrySet()) {
                // String.valueOf turns a null value into "null", because Properties does not
                // accept null values.
                props.setProperty(e.getKey(), String.valueOf(e.getValue()));
            }
            connections.addConnection(name.toString(), props);
        }
    }
}

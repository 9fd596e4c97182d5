package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.imp;

import java.sql.Connection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The import wizard's shared state: the master tables its scans make, each dropped (errors
 * ignored) when the program ends, in case the wizard did not drop it itself.
 */
public class DpImpWizMain {

    /**
     * Maps each table name to the connection it is dropped through. The map is concurrent because
     * the shutdown hook reads it.
     */
    private static final Map<String, Connection> s_drivingTables = new ConcurrentHashMap<String, Connection>();

    static {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                for (Map.Entry<String, Connection> table : s_drivingTables.entrySet()) {
                    new DpImpWizScan().deleteTable(table.getValue(), table.getKey());
                }
            }
        });
    }

    /**
     * Remembers the master table a scan is about to make, so it is dropped at the latest on exit.
     */
    public static void primeDeleteTable(Connection conn, String drivingTab) {
        // The same name again replaces its connection.
        s_drivingTables.put(drivingTab, conn);
    }
}

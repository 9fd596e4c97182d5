/*
 * Returns null for every capture query request, whatever the object type or filter.
 */
package oracle.dbtools.migration.workbench.plugin;

import oracle.dbtools.migration.capture.CaptureQueries;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;

public class DB2CaptureQueries implements CaptureQueries {
    
    @Override
    public String getQueryForType(String type, MigrationObjectFilter filter) {
        return null;
    }
}

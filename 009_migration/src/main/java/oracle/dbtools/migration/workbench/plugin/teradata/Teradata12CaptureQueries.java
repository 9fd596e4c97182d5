/*
 * Supplies the SQL that lists Teradata databases for the MD_SCHEMAS type, read from the dbc.dbase
 * dictionary table. The list is either narrowed by the filter's WHERE clause or limited to an
 * explicitly selected list. Any other object type gets null, meaning no query.
 */
package oracle.dbtools.migration.workbench.plugin.teradata;

import oracle.dbtools.migration.capture.CaptureQueries;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;

public class Teradata12CaptureQueries implements CaptureQueries 
{
    private static final String CAPTURE_SCHEMAS_QUERY = "select databasenamei from dbc.dbase";

    public String getQueryForType(String objectType, MigrationObjectFilter filter) {
        if (objectType.equals("MD_SCHEMAS")) {
            // A non-zero filter type takes this branch. The returned query is the base select
            // followed by whatever clause the filter builds for the databasenamei column.
            if (filter != null && filter.getFilterType() != 0) {
                StringBuilder query = new StringBuilder();
                query = new StringBuilder("select databasenamei from dbc.dbase ");
                query.append(filter.toWhereClause("databasenamei"));
                String schemaFilter = query.toString();
                schemaFilter = schemaFilter.replaceFirst("WHERE", "WHERE (");

                StringBuilder query2 = new StringBuilder();
                String fixStr = "databasenamei NOT IN (" +
                    "'TDPUSER', 'TDUSER', 'TWM', 'SQLJ','SYSTEMFE','DEFAULT','SYSSPATIAL','CRASHDUMPS','SYSLIB'" +
                    "))";
                query2.append(schemaFilter);
                query2.append(fixStr);
                return "select databasenamei from dbc.dbase " + filter.toWhereClause("databasenamei");
            } else {
                StringBuilder query = new StringBuilder();
                query.append("select databasenamei from dbc.dbase WHERE databasenamei IN (");
                query.append(filter.getSelectedDatabaseListString());
                query.append(")");
                return query.toString();
            }
        }
        
        return null;
    }
}

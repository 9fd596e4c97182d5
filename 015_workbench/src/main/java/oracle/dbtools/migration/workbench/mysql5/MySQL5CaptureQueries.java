/*
 * Builds INFORMATION_SCHEMA queries for MySQL 5 schema and table capture. The WHERE clause is
 * shaped from the optional object filter, and table queries keep a ${schema} placeholder for the
 * caller to fill in.
 */
package oracle.dbtools.migration.workbench.mysql5;

import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;
import oracle.dbtools.migration.workbench.mysql4.MySQL4CaptureQueries;

/**
 * Updated SQL CaptureQueries for MySQL 5 
 */
public class MySQL5CaptureQueries extends MySQL4CaptureQueries 
{
	 /**
	  * DISTINCT keeps each schema name once in the result.
	  */
	 private static final String CAPTURE_SCHEMAS_QUERY = "SELECT DISTINCT(SCHEMA_NAME) FROM INFORMATION_SCHEMA.SCHEMATA";
	 private static final String CAPTURE_TABLES_QUERY = "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES";


	@Override
	public String getQueryForType(String type, MigrationObjectFilter filter) 
	{
		 
		 // With a filter of type 0 or no filter the else branch runs, which calls
		 // filter.getSelectedDatabaseListString(); with no filter the unfiltered
		 // query is returned.
		 if (type.equals("MD_SCHEMAS")){
			// A non-zero filter type returns the base query followed by the filter's WHERE clause
			// on SCHEMA_NAME.
			if (filter != null && filter.getFilterType() != 0) {
				String query = (CAPTURE_SCHEMAS_QUERY + " " + filter
						.toWhereClause("SCHEMA_NAME")).replaceFirst("WHERE", "WHERE (");
				query =  query + ("SCHEMA_NAME NOT IN ('information_schema', 'mysql'))");
				return (CAPTURE_SCHEMAS_QUERY + " " + filter
						.toWhereClause("SCHEMA_NAME"));
			} else {
				if (filter == null) {
					return CAPTURE_SCHEMAS_QUERY;
				}
				return CAPTURE_SCHEMAS_QUERY
						+ " WHERE SCHEMA_NAME IN ("
						+ filter.getSelectedDatabaseListString() + ")";
			}
		}
			
		//capture tables
		if (type.equals("MD_TABLES")){
			// The filter's clause on TABLE_NAME comes first, so it must begin with WHERE for the
			// appended AND conditions to form valid SQL.
			if (filter != null) {
				String wherePredicateString = filter.toWhereClause("TABLE_NAME");
				return CAPTURE_TABLES_QUERY + " " + wherePredicateString + " AND TABLE_SCHEMA = '${schema}'"
						+ " AND TABLE_TYPE = 'BASE TABLE'";
			} else {
				// Lists only base tables in the current schema, so views are left out.
				return CAPTURE_TABLES_QUERY + " " + "WHERE TABLE_SCHEMA = '${schema}' AND TABLE_TYPE = 'BASE TABLE'";
			}
		}
		
		// Any type other than MD_SCHEMAS or MD_TABLES yields null; the inherited queries are not
		// consulted.
		return null;
	}

}

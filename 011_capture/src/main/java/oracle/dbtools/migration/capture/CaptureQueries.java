package oracle.dbtools.migration.capture;

import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;

/**
 * The queries of a platform that list its objects of one kind.
 */
public interface CaptureQueries
{
  /**
   * @param type the repository table of the objects (MD_SCHEMAS, MD_TABLES, …)
   * @return the query listing the source's objects within the filter, or null when there is none
   */
  String getQueryForType( String type, MigrationObjectFilter filter );
}

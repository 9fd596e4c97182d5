/*
 * Supplies MySQL capture queries by object type and filter; getQueryForType returns null for every
 * type and filter.
 */
package oracle.dbtools.migration.workbench.mysql3;

import oracle.dbtools.migration.capture.CaptureQueries;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;

public class MySQLCaptureQueries implements CaptureQueries {

  @Override
  public String getQueryForType(String type,
      MigrationObjectFilter modelObjectFilter) {
    return null;
  }

}

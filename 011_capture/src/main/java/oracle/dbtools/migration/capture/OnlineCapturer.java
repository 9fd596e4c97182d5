package oracle.dbtools.migration.capture;

import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;

/**
 * Captures a source database over its live connection into the repository, one repository table
 * (MD_SCHEMAS, MD_TABLES, …) at a time.
 */
public interface OnlineCapturer
{
  /**
   * @return the queries the capturer reads the source's objects with
   */
  CaptureQueries getCaptureQueries();

  /**
   * Captures the objects of one repository table, within the objects the context names.
   */
  void captureObjects( String captureKey, CaptureContext context, MigrationObjectFilter filter ) throws PersistenceException, CaptureException;

  /**
   * @return the name of the captured model
   */
  String getModelName() throws CaptureException;
}

/*
 * Supplies the database connection and version that the repeat interval model reads.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

import java.sql.Connection;

import oracle.javatools.util.Version;

public interface RepeatIntervalModelContext {
  public Connection getConnection();
  public Version getVersion();
}

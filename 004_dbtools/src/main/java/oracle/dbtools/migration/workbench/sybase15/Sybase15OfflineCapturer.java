package oracle.dbtools.migration.workbench.sybase15;

import java.sql.Connection;

import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.sybase12.Sybase12OfflineCapturer;

/**
 * Offline capture of Sybase 15, with version 12's scripts and its own properties file.
 */
public class Sybase15OfflineCapturer extends Sybase12OfflineCapturer {

  public Sybase15OfflineCapturer(MigrationStorer storer, Connection repository) {
    super(storer, repository);
  }

  /**
   * Also names the model, source URL, init label and .ocp file with 15.
   */
  protected String getVersion() {
    return "15";
  }
}

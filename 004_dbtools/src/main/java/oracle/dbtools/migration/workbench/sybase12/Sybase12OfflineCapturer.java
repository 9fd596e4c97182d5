package oracle.dbtools.migration.workbench.sybase12;

import java.sql.Connection;
import java.util.Properties;

import oracle.dbtools.migration.capture.CaptureException;
import oracle.dbtools.migration.capture.offline.OfflineCaptureException;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.sqlserver7.SQLServer7CaptureObjectsOfflineCapturer;
import oracle.dbtools.migration.workbench.sqlserver7.SQLServer7OfflineCapturer;

/**
 * Offline capture of Sybase 12: its scripts dump views shaping the Sybase system tables as the SQL
 * Server 7 staging tables, so the folder loads and captures as a SQL Server 7 one.
 */
public class Sybase12OfflineCapturer extends SQLServer7OfflineCapturer {

  public Sybase12OfflineCapturer(MigrationStorer storer, Connection repository) {
    super(storer, repository);
  }

  protected String getVersion() {
    return "12";
  }

  public String captureInitializeImpl(String directory, Properties props) throws OfflineCaptureException {
    // Run first, as it sets up the capture that the SQL Server 7 objects capturer below replaces.
    super.captureInitializeImpl(directory, props);
    // Same capture as SQL Server 7, but the model's language is SYBASE.
    m_captureObjectsOfflineCapturer = new SQLServer7CaptureObjectsOfflineCapturer(getStorer(), getRepositoryConnection()) {
      protected String getLanguage() {
        return "SYBASE";
      }
    };
    // The directory is appended with no separator: "C:\cap" gives "Sybase12C:\cap".
    return "Sybase" + getVersion() + directory;
  }

  /**
   * @param mode 2 for the shell script, else the batch file
   */
  public String[] generateScripts(String directory, int mode) throws OfflineCaptureException {
    String resources = "/oracle/dbtools/migration/workbench/plugin/sybase12files";
    // Any mode other than 2 gets the batch file.
    String script = mode == 2 ? "SYB_OFFLINE_CAPTURE.sh" : "SYB_OFFLINE_CAPTURE.BAT";
    // The version picks the properties file: sybase12.ocp, or sybase15.ocp for the Sybase 15
    // subclass.
    String ocp = "sybase" + getVersion() + ".ocp";
    // All four files are copied into the directory and their names returned.
    String[] files = { script, "create_syb_emulation_views.sql", "drop_syb_emulation_views.sql", ocp };
    for (String file : files)
      writeFile(directory, resources, file);
    return files;
  }

  public String getModelName() throws CaptureException {
    return "Sybase" + getVersion();
  }

  public String getSourceURL() throws CaptureException {
    return "/tmp/sybase" + getVersion();
  }
}

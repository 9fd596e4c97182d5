package oracle.dbtools.migration.capture.offline;

import java.util.ArrayList;
import java.util.Properties;

import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.migration.capture.CaptureContext;
import oracle.dbtools.migration.capture.CaptureException;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;
import oracle.dbtools.migration.workbench.core.MigrationStorer;

/**
 * Captures a source database from the files its capture scripts wrote (an offline capture
 * folder, described by its .ocp properties file) into the repository.
 */
public interface OfflineCapturer
{
  /**
   * The databases of the capture files to capture, one pass each.
   */
  void setSelectedDatabaseList( ArrayList<String> databases );

  /**
   * The list last given to setSelectedDatabaseList.
   */
  ArrayList<String> getSelectedDatabaseList();

  /**
   * Reads the capture folder and its properties; objects go to the storer.
   * @return the name of the captured model
   */
  String captureInitialize( String inputDirectory, Properties properties, MigrationStorer storer ) throws OfflineCaptureException;

  /**
   * Called before each database's pass.
   */
  void captureStarting();

  /**
   * Captures the objects of one repository table (MD_CATALOGS, MD_SCHEMAS, …).
   */
  void captureObjects( String resourceKey, CaptureContext context, MigrationObjectFilter filter ) throws PersistenceException, CaptureException;

  void cleanUp() throws OfflineCaptureException;

  /**
   * The model's name, as captureInitialize returned it.
   */
  String getModelName() throws CaptureException;

  String getSourceURL() throws CaptureException;

  /**
   * @param mode the scripts' platform (2: shell scripts, else batch files)
   * @return the resources of the capture scripts the user runs on the source
   */
  String[] getScriptFiles( int mode ) throws OfflineCaptureException;

  /**
   * Writes the capture scripts into the folder.
   * @return the names of the files written
   */
  String[] generateScripts( String directory, int mode ) throws OfflineCaptureException;

  /**
   * @return the resource of the definition of an enterprise (staged) capture
   */
  String getEnterpriseCaptureFileName();
}

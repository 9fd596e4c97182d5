package oracle.dbtools.migration.capture;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Properties;

import oracle.dbtools.migration.capture.offline.OfflineCaptureException;
import oracle.dbtools.migration.capture.offline.OfflineCapturer;
import oracle.dbtools.migration.workbench.core.MigrationStorer;

/**
 * The base of the offline capturers: keeps the storer, the selected databases and the queue of
 * those still to capture, and the encoding of the capture files ("encoding" in the .ocp file).
 */
public abstract class AbstractOfflineCapturer implements OfflineCapturer
{
  private MigrationStorer m_storer;
  private ArrayList<String> m_selectedDatabases = new ArrayList<String>();
  private LinkedList<String> m_toCapture = new LinkedList<String>();
  private String m_encoding;

  /**
   * This is final, so the storer and the encoding are always recorded before the subclass reads
   * the folder.
   */
  public final String captureInitialize( String inputDirectory, Properties properties, MigrationStorer storer ) throws OfflineCaptureException
  {
    m_storer = storer;
    // This is null when the properties have no encoding entry.
    m_encoding = properties.getProperty( "encoding" );
    return captureInitializeImpl( inputDirectory, properties );
  }

  /**
   * Reads the capture folder.
   * @return the name of the captured model
   */
  protected abstract String captureInitializeImpl( String inputDirectory, Properties properties ) throws OfflineCaptureException;

  public MigrationStorer getStorer()
  {
    return m_storer;
  }

  public void setSelectedDatabaseList( ArrayList<String> databases )
  {
    // Null becomes an empty list, so callers can always take its size. The given list is kept as
    // it is, not copied.
    m_selectedDatabases = databases == null ? new ArrayList<String>() : databases;
  }

  public ArrayList<String> getSelectedDatabaseList()
  {
    return m_selectedDatabases;
  }

  protected void addDatabaseToCapture( String database )
  {
    m_toCapture.add( database );
  }

  /**
   * @return the next database to capture, or null when all are done
   */
  protected String getNextDatabase()
  {
    // poll takes the head, so databases come out once each, in the order they were added.
    return m_toCapture.poll();
  }

  /**
   * @return the charset of the capture files, or null to let the reader decide
   */
  protected String getEncoding()
  {
    return m_encoding;
  }

  /**
   * @return no capture scripts unless the platform has some
   */
  public String[] getScriptFiles( int mode ) throws OfflineCaptureException
  {
    // An empty array means generateScripts writes nothing and returns an empty array.
    return new String[ 0 ];
  }

  /**
   * Copies the resources of getScriptFiles into the folder, each under the last part of its path.
   */
  public String[] generateScripts( String directory, int mode ) throws OfflineCaptureException
  {
    String[] files = getScriptFiles( mode );
    String[] written = new String[ files.length ];
    for ( int i = 0; i < files.length; i++ )
    {
      // This is the text after the last '/', e.g. /scripts/a.sh gives a.sh; a path with no slash
      // is kept whole.
      written[i] = files[i].substring( files[i].lastIndexOf( '/' ) + 1 );
      try ( InputStream in = getClass().getResourceAsStream( files[i] ) )
      {
        if ( in == null )
        {
          // A missing resource stops the run; files copied before it stay in the folder.
          throw new OfflineCaptureException( files[i] );
        }
        // A file of the same name already in the folder is overwritten.
        Files.copy( in, new File( directory, written[i] ).toPath(), StandardCopyOption.REPLACE_EXISTING );
      }
      catch ( IOException e )
      {
        throw new OfflineCaptureException( e );
      }
    }
    return written;
  }

  public void captureStarting()
  {
  }

  public void cleanUp() throws OfflineCaptureException
  {
  }

  public String getEnterpriseCaptureFileName()
  {
    return null;
  }
}

package oracle.dbtools.migration.datamove.offline;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes the scripts that unload a source platform's data for an offline data move: one for a
 * shell (unload_script.sh) and one for a batch file (unload_script.bat) in the write folder. Each
 * starts by making the data and log folders; the platform's plugin prints a command per table.
 */
public class Offline3rdPartyPrintStream
{
  protected Logger m_logger = Logger.getLogger( "oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle" ); //$NON-NLS-1$
  protected String writeDir;
  private String m_platform;
  private String m_version;
  private PrintWriter m_shell;
  private PrintWriter m_batch;

  public Offline3rdPartyPrintStream( String platform, String writeDir, String version )
  {
    m_platform = platform;
    this.writeDir = writeDir;
    m_version = version;
  }

  public String getWriteDir()
  {
    return writeDir;
  }

  /**
   * @return the path of the shell script; the batch file has the same name ending in .bat
   */
  public String getFilePathAndName()
  {
    return new File( writeDir, "unload_script.sh" ).getPath(); //$NON-NLS-1$
  }

  public void startDatabase()
  {
    String shell = getFilePathAndName();
    // Swaps the extension: /out/unload_script.sh gives /out/unload_script.bat. The path always
    // ends in .sh, so the last dot is found.
    String batch = shell.substring( 0, shell.lastIndexOf( '.' ) ) + ".bat"; //$NON-NLS-1$
    try
    {
      // The write folder is made first, otherwise opening the scripts fails with
      // FileNotFoundException.
      new File( writeDir ).mkdirs();
      // An existing script of the same name is truncated.
      m_shell = new PrintWriter( shell );
      m_batch = new PrintWriter( batch );
    }
    catch ( FileNotFoundException e )
    {
      // Logs the shell script's path and the cause; no header is written.
      m_logger.log( Level.SEVERE, Messages.getString( "Offline3rdPartyPrintStream.6" ), new Object[] { shell, e.getMessage() } ); //$NON-NLS-1$
      return;
    }
    m_shell.println( "# " + m_platform + " " + m_version ); //$NON-NLS-1$ //$NON-NLS-2$
    // mkdir -p does not fail when the folder exists; the batch mkdir has no such option.
    m_shell.println( "mkdir -p data" ); //$NON-NLS-1$
    m_shell.println( "mkdir -p log" ); //$NON-NLS-1$
    m_batch.println( "rem " + m_platform + " " + m_version ); //$NON-NLS-1$ //$NON-NLS-2$
    m_batch.println( "mkdir data" ); //$NON-NLS-1$
    m_batch.println( "mkdir log" ); //$NON-NLS-1$
  }

  /**
   * Writes a line to both scripts.
   */
  public void println( String line )
  {
    // A null writer means the scripts are not open, and the line is dropped.
    if ( m_shell != null )
    {
      m_shell.println( line );
      m_batch.println( line );
    }
  }

  /**
   * Marks the start of a table's commands in both scripts.
   */
  public void startTable( String table )
  {
    if ( m_shell != null )
    {
      m_shell.println( "# " + table ); //$NON-NLS-1$
      m_batch.println( "rem " + table ); //$NON-NLS-1$
    }
  }

  public void endTable()
  {
    // Ending a table only flushes, so each table's commands are on disk before the next begins.
    endDatabase();
  }

  public void endDatabase()
  {
    if ( m_shell != null )
    {
      m_shell.flush();
      m_batch.flush();
    }
  }

  public void finished()
  {
    if ( m_shell != null )
    {
      m_shell.close();
      m_batch.close();
      // Cleared so later calls do nothing and finished may be called again.
      m_shell = null;
      m_batch = null;
    }
  }
}

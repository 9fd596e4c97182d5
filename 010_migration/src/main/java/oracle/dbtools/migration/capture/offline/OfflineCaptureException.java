package oracle.dbtools.migration.capture.offline;

/**
 * An offline capture could not read or use its capture files.
 */
public class OfflineCaptureException extends Exception
{
  public OfflineCaptureException( String message )
  {
    super( message );
  }

  /**
   * The message is the cause's toString(), as Exception(Throwable) sets it.
   */
  public OfflineCaptureException( Throwable cause )
  {
    super( cause );
  }
}

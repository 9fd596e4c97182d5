/*
 * A checked exception a capture raises, carrying a message, an underlying cause, or both.
 */
package oracle.dbtools.migration.capture;

/**
 * A capture could not read its source.
 */
public class CaptureException extends Exception
{
  public CaptureException( String message )
  {
    super( message );
  }

  public CaptureException( Throwable cause )
  {
    super( cause );
  }

  public CaptureException( String message, Throwable cause )
  {
    super( message, cause );
  }
}

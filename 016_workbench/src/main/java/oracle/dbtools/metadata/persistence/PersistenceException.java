package oracle.dbtools.metadata.persistence;

/**
 * A failure reading or writing the migration repository.
 */
public class PersistenceException extends Exception
{
  public PersistenceException( String message )
  {
    super( message );
  }

  public PersistenceException( Throwable cause )
  {
    super( cause );
  }

  /**
   * The manager and the look-ups pass the failing SQL text as the message and the SQLException as
   * the cause.
   */
  public PersistenceException( String message, Throwable cause )
  {
    super( message, cause );
  }
}

package oracle.dbtools.metadata.persistence;

/**
 * No row of the repository has the key asked for.
 */
public class NoSuchObjectException extends Exception
{
  /**
   * For look-ups by ID, the message is the query text, a space, and the ID asked for.
   */
  public NoSuchObjectException( String message )
  {
    super( message );
  }
}

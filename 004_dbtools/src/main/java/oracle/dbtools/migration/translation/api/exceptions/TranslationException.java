package oracle.dbtools.migration.translation.api.exceptions;

/**
 * A source text could not be translated: the parser failed on it, or no translator was found.
 */
public class TranslationException extends Exception
{
  /**
   * Thrown when a text can't be translated. The two-argument form keeps the parser's exception as
   * the cause.
   */
  public TranslationException()
  {
  }

  public TranslationException( String message )
  {
    super( message );
  }

  public TranslationException( String message, Throwable cause )
  {
    super( message, cause );
  }
}

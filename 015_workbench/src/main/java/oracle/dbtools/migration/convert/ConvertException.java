package oracle.dbtools.migration.convert;

/**
 * An object could not be converted.
 */
public class ConvertException extends Exception
{
  public ConvertException( String message )
  {
    super( message );
  }

  /**
   * The message becomes the cause's toString.
   */
  public ConvertException( Throwable cause )
  {
    super( cause );
  }
}

package oracle.dbtools.migration.convert;

/**
 * Helpers of the converters.
 */
public class ConvertUtils
{
  /** The longest name the target database takes. */
  public static final int MAX_NAME_LENGTH = 30;

  /**
   * @return the name, cut to the target's longest name with a hash of the whole name at its end
   * so that names alike at the start stay apart
   */
  public static String generateName( String name )
  {
    if ( name.length() <= MAX_NAME_LENGTH )
    {
      return name;
    }
    // Masking to 28 bits keeps the hash non-negative and at most 7 hex digits. A 40-char name with
    // hash "a1b2c3d" keeps 22 chars, then "_" and the hash: 30 in all.
    String hash = Integer.toHexString( name.hashCode() & 0xfffffff );
    return name.substring( 0, MAX_NAME_LENGTH - hash.length() - 1 ) + "_" + hash; //$NON-NLS-1$
  }
}

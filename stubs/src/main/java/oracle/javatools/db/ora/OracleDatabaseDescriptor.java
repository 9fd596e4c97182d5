// Stand-in for the host IDE's database object model: rules of Oracle SQL names.
package oracle.javatools.db.ora;

public class OracleDatabaseDescriptor
{
  // A letter, then letters, digits, _, $ or #, at most 128 characters.
  public static boolean isValidOracleIdentifier(String name)
  {
    return name != null && name.length() <= 128 && name.matches("\\p{L}[\\p{L}\\p{Nd}_$#]*");
  }
}

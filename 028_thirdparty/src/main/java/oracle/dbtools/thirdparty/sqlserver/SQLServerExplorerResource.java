package oracle.dbtools.thirdparty.sqlserver;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * The messages for the SQLServer explorer.
 *
 */
public class SQLServerExplorerResource extends MessagesBase
{
  /**
   * Keys into the bundle named by BUNDLE_NAME; each value here equals its constant name.
   */
  public static final String WINDOWS_AUTHENTICATION = "WINDOWS_AUTHENTICATION";
  public static final String DOMAIN_NAME = "DOMAIN_NAME";
  
  
  /**
   * Same as this class's fully qualified name, so the bundle is named after the class, in this
   * package.
   */
  private static final String BUNDLE_NAME =
    "oracle.dbtools.thirdparty.sqlserver.SQLServerExplorerResource";

  /**
   * Eager singleton; it is created when the class loads, so the bundle is resolved on first use of
   * any static method here.
   */
  private static final SQLServerExplorerResource INSTANCE = new SQLServerExplorerResource();

  /**
   * Create an instance.
   */
  private SQLServerExplorerResource()
  {
    // The class's own loader is used, so the bundle must sit next to this class in the same
    // package.
    super(BUNDLE_NAME, SQLServerExplorerResource.class.getClassLoader());
  }

  /**
   * @param key - Key of string to retrieve
   * @return the string
   */
  public static String getString(String key)
  {
    // Every static lookup here goes through the one INSTANCE, which holds the bundle.
    return INSTANCE.getStringImpl(key);
  }

  /**
   * Synonym for getString.
   * 
   * @param key - Key of string to retrieve
   * @return the string
   */
  public static String get(String key)
  {
    return getString(key);
  }

  /**
   * Get an image with the given name
   * 
   * @param key - Key of image to retrieve
   * @return Image
   */
  public static Image getImage(String key)
  {
    // Images, icons and integers are read by key from the same bundle as the strings.
    return INSTANCE.getImageImpl(key);
  }

  /**
   * Get as string after it is put through MessageFormat
   * 
   * @param key - Key of string to retrieve
   * @param args - Parameters to format the string
   * @return formatted string
   */
  public static String format(String key, Object... args)
  {
    // Arguments fill MessageFormat placeholders such as {0} and {1} in the bundle text.
    return INSTANCE.formatImpl(key, args);
  }

  /**
   * Get an Icon with the given name
   * 
   * @param key - Key of icon to retrieve
   * @return Icon icon
   */
  public static Icon getIcon(String key)
  {
    return INSTANCE.getIconImpl(key);
  }

  /**
   * Gets an Integer
   * 
   * @param key - Key of int to retrieve
   * @return Integer
   */
  public static Integer getInteger(String key)
  {
    return INSTANCE.getIntegerImpl(key);
  }
}

/*
 * Static facade over one MessagesBase instance for the MySQLExplorerResource bundle, which is
 * loaded with this class's own class loader. Each static method passes the call to the matching
 * Impl method on that instance. The LABEL constants are the keys BasicPanel uses for its button,
 * radio and label text.
 */
package oracle.dbtools.thirdparty.mysql;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class MySQLExplorerResource extends MessagesBase
{
  public static final String LABEL_OPTIONNULL = "LABEL_OPTIONNULL";
  public static final String LABEL_CHOOSEDATABASE = "LABEL_CHOOSEDATABASE";
  public static final String LABEL_ZERODATEBEHAVIOUR = "LABEL_ZERODATEBEHAVIOUR";
  public static final String LABEL_OPTIONROUND = "LABEL_OPTIONROUND";
  private static final String BUNDLE_NAME = "oracle.dbtools.thirdparty.mysql.MySQLExplorerResource";
  /**
   * Created when the class initializes, so every static call shares this one instance.
   */
  private static final MySQLExplorerResource INSTANCE = new MySQLExplorerResource();

  private MySQLExplorerResource()
  {
    super("oracle.dbtools.thirdparty.mysql.MySQLExplorerResource", MySQLExplorerResource.class.getClassLoader());
  }

  public static String getString(String key)
  {
    return INSTANCE.getStringImpl(key);
  }

  /**
   * Alias for getString.
   */
  public static String get(String key)
  {
    return getString(key);
  }

  public static Image getImage(String key) {
    return INSTANCE.getImageImpl(key);
  }

  public static String format(String message, Object... args) {
    return INSTANCE.formatImpl(message, args);
  }

  public static Icon getIcon(String key) {
    return INSTANCE.getIconImpl(key);
  }

  public static Integer getInteger(String key)
  {
    return INSTANCE.getIntegerImpl(key);
  }
}

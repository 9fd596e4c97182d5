/*
 * Static access point to one localized resource bundle, which is named after this class's fully
 * qualified name and loaded through this class's own class loader. Each static method forwards its
 * key to the single private instance, which MessagesBase resolves into a string, formatted text,
 * image, icon or integer.
 */
package oracle.dbtools.thirdparty.jdbc;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class DMJDBCNavigatorResource extends MessagesBase {
  /**
   * Keys usable with the lookup methods below.
   */
  public static final String 
    JAVA_ICON = "JAVA_ICON",
    DRV_CLASS = "DRV_CLASS", 
    DSN_LBL = "DSN_LBL", 
    JDBC_URL = "JDBC_URL", 
    EXTRA_PARAM = "EXTRA_PARAM"; 
  /**
   * The private constructor keeps this instance the only one.
   */
  private static final DMJDBCNavigatorResource INSTANCE = new DMJDBCNavigatorResource();

  private DMJDBCNavigatorResource() {
     super("oracle.dbtools.thirdparty.jdbc.DMJDBCNavigatorResource",DMJDBCNavigatorResource.class.getClassLoader());
  }
  
  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }
  public static String get(String key) {
    return getString(key);
  }
  public static Image getImage(String key) {
    return INSTANCE.getImageImpl(key);
  }
  public static String format(String key, Object... arguments) {
    return INSTANCE.formatImpl(key, arguments);
  }
  public static Icon getIcon(String key) {
    return INSTANCE.getIconImpl(key);
  }
  public static Integer getInteger(String key) { return INSTANCE.getIntegerImpl(key); }
}

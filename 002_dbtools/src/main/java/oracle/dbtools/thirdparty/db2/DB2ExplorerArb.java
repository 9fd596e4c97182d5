/*
 * Static access to a localized DB2 explorer resource bundle. Every helper delegates to one shared
 * MessagesBase instance built from the bundle name and this class's loader.
 */
package oracle.dbtools.thirdparty.db2;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class DB2ExplorerArb extends MessagesBase {
  private DB2ExplorerArb() {
    super("oracle.dbtools.thirdparty.db2.DB2ExplorerArb", DB2ExplorerArb.class.getClassLoader());
  }

  public static final String LABEL_CHOOSEDATABASE = "LABEL_CHOOSEDATABASE";

  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }

  public static String get(String key) {
    return getString(key);
  }

  public static Image getImage(String key) {
    return INSTANCE.getImageImpl(key);
  }

  public static String format(String key, Object... args) {
    return INSTANCE.formatImpl(key, args);
  }

  public static Icon getIcon(String key) {
    return INSTANCE.getIconImpl(key);
  }

  public static Integer getInteger(String key) {
    return INSTANCE.getIntegerImpl(key);
  }

  /**
   * Created once when the class initializes; each static helper reads through it.
   */
  private static final DB2ExplorerArb INSTANCE = new DB2ExplorerArb();
}

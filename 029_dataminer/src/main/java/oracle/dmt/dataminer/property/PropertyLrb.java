/*
 * Gives static access to the resource bundle that holds the property window's title, messages, tab
 * name, mnemonic and icon entries. Each static method delegates to one instance of the
 * MessagesBase subclass, built when the class loads.
 */
package oracle.dmt.dataminer.property;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class PropertyLrb extends MessagesBase {

  /**
   * These are bundle keys, not display text; pass them to get, getString or format.
   */
  public static final String PROPERTY_PROCESSING_TITLE = "PROPERTY_PROCESSING_TITLE";
  public static final String PROPERTY = "PROPERTY";
  public static final String PROPERTY_PROCESSING_MESG = "PROPERTY_PROCESSING_MESG";
  public static final String PROPERTY_TAB_NAME = "PROPERTY_TAB_NAME";
  public static final String PROPERTY_MNEMONIC = "PROPERTY_MNEMONIC";
  public static final String PROPERTY_ICON = "PROPERTY_ICON";

  /**
   * Bundle base name. It is loaded with this class's own class loader, so the lookup uses the
   * loader that holds this package.
   */
  private static final String BUNDLE_NAME = "oracle.dmt.dataminer.property.PropertyLrb";

  private static final PropertyLrb INSTANCE = new PropertyLrb();

  private PropertyLrb() {
    super(BUNDLE_NAME, PropertyLrb.class.getClassLoader());
  }

  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }

  /**
   * Alias of getString.
   */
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
}

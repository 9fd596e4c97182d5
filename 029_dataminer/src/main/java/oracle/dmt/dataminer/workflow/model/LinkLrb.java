/*
 * Serves localized strings, images, icons, integers and formatted messages for workflow links from
 * one resource bundle. A single private instance, built with the bundle name and this class's
 * loader, backs every static method, so callers never construct it; LINK_FROM and LINK_TO are keys
 * for lookups.
 */
package oracle.dmt.dataminer.workflow.model;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class LinkLrb extends MessagesBase {
  private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.model.LinkLrb";

  private static final LinkLrb INSTANCE = new LinkLrb();

  public static final String LINK_FROM = "LINK_FROM";

  public static final String LINK_TO = "LINK_TO";

  public static String getString(String aKey) {
    return INSTANCE.getStringImpl(aKey);
  }

  public static String get(String aKey) {
    return getString(aKey);
  }

  public static Image getImage(String aKey) {
    return INSTANCE.getImageImpl(aKey);
  }

  public static String format(String aKey, Object... aArguments) {
    return INSTANCE.formatImpl(aKey, aArguments);
  }

  public static Icon getIcon(String key) {
    return INSTANCE.getIconImpl(key);
  }

  public static Integer getInteger(String key) {
    return INSTANCE.getIntegerImpl(key);
  }

  /**
   * Private so INSTANCE stays the only object.
   */
  private LinkLrb() {
    super(BUNDLE_NAME, LinkLrb.class.getClassLoader());
  }
}

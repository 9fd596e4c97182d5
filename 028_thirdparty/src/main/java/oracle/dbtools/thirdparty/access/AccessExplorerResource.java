/*
 * Serves localized strings, images, icons, formatted text and integers from the
 * AccessExplorerResource bundle. One eagerly created private instance does the lookups through its
 * MessagesBase methods. Four of the constants are keys BasicPanel reads for its file label, its
 * browse button and its extension error dialog.
 */
package oracle.dbtools.thirdparty.access;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class AccessExplorerResource extends MessagesBase
{
  public static final String ACCESS_EXTENSION_ERROR = "ACCESS_EXTENSION_ERROR";
  public static final String ACCESS_SECURITY_LABEL = "ACCESS_SECURITY_LABEL";
  public static final String ACCESS_EXTENSION_TITLE = "ACCESS_EXTENSION_TITLE";
  public static final String ACCESS_SELECT_FILE_LABEL = "ACCESS_SELECT_FILE_LABEL";
  public static final String ACCESS_BROWSE_LABEL = "ACCESS_BROWSE_LABEL";
  private static final String BUNDLE_NAME = "oracle.dbtools.thirdparty.access.AccessExplorerResource";
  /**
   * Created during class initialization; every static method below delegates to this single
   * instance.
   */
  private static final AccessExplorerResource INSTANCE = new AccessExplorerResource();

  private AccessExplorerResource()
  {
    // Passes this class's own loader, so the bundle is resolved from the same class path as this
    // class.
    super("oracle.dbtools.thirdparty.access.AccessExplorerResource", AccessExplorerResource.class.getClassLoader());
  }

  public static String getString(String key)
  {
    return INSTANCE.getStringImpl(key);
  }

  public static String get(String key)
  {
    // Same lookup as getString, under a shorter name.
    return getString(key);
  }

  public static Image getImage(String key)
  {
    return INSTANCE.getImageImpl(key);
  }

  public static String format(String key, Object... args)
  {
    // Fills args into the pattern stored under key, using MessagesBase.formatImpl.
    return INSTANCE.formatImpl(key, args);
  }

  public static Icon getIcon(String key)
  {
    return INSTANCE.getIconImpl(key);
  }

  public static Integer getInteger(String key)
  {
    return INSTANCE.getIntegerImpl(key);
  }
}

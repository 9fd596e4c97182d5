/*
 * Gives static access to the repository package's localized resources. One shared instance,
 * created when the class loads, wraps the resource bundle named below using this class's loader.
 * Every static method passes its key to the matching method inherited from MessagesBase. The
 * public constants are the keys callers pass in.
 */
package oracle.dmt.dataminer.repository;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class RepositoryLrb extends MessagesBase {

  public static final String MINING_ATTRIBUTE_TYPE_CATEGORICAL =
    "MINING_ATTRIBUTE_TYPE_CATEGORICAL";

  public static final String EVENT_VIEWER_FAILURE_MESSAGE =
    "EVENT_VIEWER_FAILURE_MESSAGE";

  public static final String NOT_APPLICABLE = "NOT_APPLICABLE";

  public static final String COMMENT_TOO_LONG_BYTES =
    "COMMENT_TOO_LONG_BYTES";

  public static final String SECONDS = "SECONDS";

  public static final String HOURS = "HOURS";

  public static final String CREATE_WORKFLOW_ERROR_COMMENT =
    "CREATE_WORKFLOW_ERROR_COMMENT";

  public static final String EVENT_VIEWER_FAILURE_TITLE =
    "EVENT_VIEWER_FAILURE_TITLE";

  public static final String COMMENT_TOO_LONG = "COMMENT_TOO_LONG";

  public static final String MINING_ATTRIBUTE_TYPE_TEXT =
    "MINING_ATTRIBUTE_TYPE_TEXT";

  public static final String MINUTES = "MINUTES";

  public static final String MINING_ATTRIBUTE_TYPE_NUMERICAL =
    "MINING_ATTRIBUTE_TYPE_NUMERICAL";

  public static final String DAYS = "DAYS";

  /**
   * Bundle base name handed to MessagesBase together with this class's class loader.
   */
  private static final String BUNDLE_NAME =
    "oracle.dmt.dataminer.repository.RepositoryLrb";

  private static final RepositoryLrb INSTANCE =
    new RepositoryLrb();

  /**
   * Private, so INSTANCE is the only instance.
   */
  private RepositoryLrb() {
    super(BUNDLE_NAME, RepositoryLrb.class.getClassLoader());
  }

  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }

  /**
   * Shorter alias that returns exactly what getString returns.
   */
  public static String get(String key) {
    return getString(key);
  }

  public static Image getImage(String key) {
    return INSTANCE.getImageImpl(key);
  }

  /**
   * Passes the key and the varargs, as an array, on to formatImpl.
   */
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

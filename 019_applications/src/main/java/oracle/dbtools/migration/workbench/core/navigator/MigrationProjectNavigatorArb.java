package oracle.dbtools.migration.workbench.core.navigator;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Message bundle of the migration projects navigator: its title, its folders and the names of its
 * actions.
 */
public class MigrationProjectNavigatorArb extends MessagesBase {
  private static final String BUNDLE_NAME = "oracle.dbtools.migration.workbench.core.navigator.MigrationProjectNavigatorArb"; //$NON-NLS-1$

  /**
   * A single instance is made when the class loads; the static methods delegate to it.
   */
  private static final MigrationProjectNavigatorArb INSTANCE = new MigrationProjectNavigatorArb();

  private MigrationProjectNavigatorArb() {
    // Uses this class's loader, so the bundle is found beside the class.
    super(BUNDLE_NAME, MigrationProjectNavigatorArb.class.getClassLoader());
  }

  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }

  public static String format(String pattern, Object... args) {
    return INSTANCE.formatImpl(pattern, args);
  }
}

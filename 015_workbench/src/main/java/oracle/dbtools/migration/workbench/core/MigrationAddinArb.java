package oracle.dbtools.migration.workbench.core;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Message bundle of the migration workbench: the names of the repository's object kinds as the
 * capture shows them, and the messages of capture and its command line.
 */
public class MigrationAddinArb extends MessagesBase {
  /**
   * Must match the path of the bundle's properties files.
   */
  private static final String BUNDLE_NAME = "oracle.dbtools.migration.workbench.core.MigrationAddinArb"; //$NON-NLS-1$

  private static final MigrationAddinArb INSTANCE = new MigrationAddinArb();

  /**
   * Private; the single instance serves the static methods.
   */
  private MigrationAddinArb() {
    super(BUNDLE_NAME, MigrationAddinArb.class.getClassLoader());
  }

  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }

  /**
   * Called with message keys such as DATA_MOVED and their arguments.
   */
  public static String format(String pattern, Object... args) {
    return INSTANCE.formatImpl(pattern, args);
  }
}

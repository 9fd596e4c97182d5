package oracle.dbtools.raptor.dialogs.databasecopy;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Message bundle wrapper for the texts of the database copy.
 * @see #getString(String)
 */
public class DatabaseCopyArb extends MessagesBase {

  /**
   * Must name the bundle's resource path; it is loaded with this class's class loader.
   */
  private static final String BUNDLE_NAME = "oracle.dbtools.raptor.dialogs.databasecopy.DatabaseCopyArb";  //$NON-NLS-1$

  private static final DatabaseCopyArb INSTANCE = new DatabaseCopyArb();

  private DatabaseCopyArb() {
    super(BUNDLE_NAME, DatabaseCopyArb.class.getClassLoader());
  }

  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }
}

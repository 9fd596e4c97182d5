/*
 * Looks up the offline data move texts by key, through one shared instance bound to this package's
 * bundle and loaded with this class's class loader.
 */
package oracle.dbtools.migration.datamove.offline;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Messages of the offline data move scripts.
 */
public class Messages extends MessagesBase {
  private static final String BUNDLE_NAME = "oracle.dbtools.migration.datamove.offline.Messages"; //$NON-NLS-1$

  private static final Messages INSTANCE = new Messages();

  private Messages() {
    super(BUNDLE_NAME, Messages.class.getClassLoader());
  }

  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }
}

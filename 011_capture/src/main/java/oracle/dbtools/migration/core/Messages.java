/*
 * Looks up migration-core message strings by key in the oracle.dbtools.migration.core.Messages
 * bundle, through one shared instance built with this class's loader.
 */
package oracle.dbtools.migration.core;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Messages of the migration core.
 */
public class Messages extends MessagesBase {
  private static final String BUNDLE_NAME = "oracle.dbtools.migration.core.Messages"; //$NON-NLS-1$

  private static final Messages INSTANCE = new Messages();

  private Messages() {
    super(BUNDLE_NAME, Messages.class.getClassLoader());
  }

  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }
}

/*
 * Looks up capture-command message strings by key in the oracle.dbtools.migration.capture.Messages
 * bundle, through one shared instance loaded with this class's loader.
 */
package oracle.dbtools.migration.capture;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Messages of the capture command.
 */
public class Messages extends MessagesBase {
  private static final String BUNDLE_NAME = "oracle.dbtools.migration.capture.Messages"; //$NON-NLS-1$

  private static final Messages INSTANCE = new Messages();

  private Messages() {
    super(BUNDLE_NAME, Messages.class.getClassLoader());
  }

  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }
}

/*
 * Looks up the connection dialog's localized strings through one instance built when the class
 * loads, with this class's loader handed to the base class; getString and format pass the key on
 * to the base class's lookup.
 */
package oracle.dbtools.raptor.explorer.dt.dialog;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Resource-bundle accessor of the connection dialog and the connection panels it shows.
 */
public class ConnectionDialogArb extends MessagesBase {

  private static final String BUNDLE_NAME = "oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb"; //$NON-NLS-1$
  private static final ConnectionDialogArb INSTANCE = new ConnectionDialogArb();

  private ConnectionDialogArb() {
    super(BUNDLE_NAME, ConnectionDialogArb.class.getClassLoader());
  }

  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }

  public static String format(String key, Object... args) {
    return INSTANCE.formatImpl(key, args);
  }
}

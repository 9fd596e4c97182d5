/*
 * Looks up localized strings for this package in one resource bundle loaded at class
 * initialization; a missing key returns the key wrapped in exclamation marks, so key X gives !X!.
 */
package oracle.dbtools.crest.swingui.datatypes;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
  private static final String                 BUNDLE_NAME     = "oracle.dbtools.crest.swingui.datatypes.messages"; //$NON-NLS-1$

  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

  private Messages() {
  }

  public static String getString(String key) {
    try {
      return RESOURCE_BUNDLE.getString(key);
    }
    catch (MissingResourceException e) {
      return '!' + key + '!';
    }
  }
}

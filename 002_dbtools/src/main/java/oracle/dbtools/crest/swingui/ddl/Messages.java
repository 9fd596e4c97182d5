/*
 * Looks up this package's UI text in a resource bundle that is loaded once, when the class
 * initializes.
 */
package oracle.dbtools.crest.swingui.ddl;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * UI text resources 
 * 
 */
public class Messages {
  private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.ddl.messages"; //$NON-NLS-1$

  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
      .getBundle(BUNDLE_NAME);

  private Messages() {
  }

  public static String getString(String key) {
    try {
      return RESOURCE_BUNDLE.getString(key);
    } catch (MissingResourceException e) {
      // A missing key gives, for example, "!FindDialog.Find!", so the key itself is shown instead
      // of an exception being thrown.
      return '!' + key + '!';
    }
  }
}

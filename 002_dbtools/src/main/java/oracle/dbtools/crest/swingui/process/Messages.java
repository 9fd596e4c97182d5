package oracle.dbtools.crest.swingui.process;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Wrapper class used to locate messages throughout the project
 *
 */
public class Messages {
	
  /**
   * Properties bundle looked up by base name in the default locale when the class loads; a missing
   * bundle makes class initialization fail.
   */
  private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.process.messages"; //$NLS-MESSAGE-BUNDLE$

  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
      .getBundle(BUNDLE_NAME);

  private Messages() {
  }

  /**
   * Returns the message by key, or the key between '!' marks if it is missing
   * @param key
   * @return the message
   */
  public static String getString(String key) {
    try {
      return RESOURCE_BUNDLE.getString(key);
    } catch (MissingResourceException e) {
      // Returns a missing key wrapped in '!' instead of throwing, so the gap shows up in the UI
      // text.
      return '!' + key + '!';
    }
  }
}

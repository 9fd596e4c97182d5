/*
 * Looks up localized strings in the jdbc messages bundle, which is loaded once when the class
 * initializes.
 */
package oracle.dbtools.thirdparty.jdbc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
  private static final String BUNDLE_NAME = "oracle.dbtools.thirdparty.jdbc.messages";
  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("oracle.dbtools.thirdparty.jdbc.messages");

  private Messages()
  {
  }

  public static String getString(String key)
  {
    try {
      return RESOURCE_BUNDLE.getString(key);
    }
    catch (MissingResourceException e) {
    }
    // A missing key does not throw; for example, key "BasicPanel.0" comes back as
    // "!BasicPanel.0!".
    return '!' + key + '!';
  }
}

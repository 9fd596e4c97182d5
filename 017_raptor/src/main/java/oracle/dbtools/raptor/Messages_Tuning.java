/*
 * Looks up tuning message strings by key in a resource bundle that is loaded once, when the class
 * initializes.
 */
package oracle.dbtools.raptor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages_Tuning
{
  private static final String BUNDLE_NAME = "oracle.dbtools.raptor.messages_tuning";
  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

  private Messages_Tuning()
  {
  }

  public static String getString(String key) {
    try {
      return RESOURCE_BUNDLE.getString(key);
    } catch (MissingResourceException e) {
    }
    // A missing key is returned wrapped in exclamation marks, so key k yields "!k!".
    return "!" + key + '!';
  }
}

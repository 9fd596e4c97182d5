/*
 * Looks up text in the messages bundle, which is loaded once at class initialization;
 * AccessConnectionPanel uses it for its driver dialog.
 */
package oracle.dbtools.thirdparty.access;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
  private static final String BUNDLE_NAME = "oracle.dbtools.thirdparty.access.messages";
  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("oracle.dbtools.thirdparty.access.messages");

  private Messages()
  {
  }

  public static String getString(String key)
  {
    try
    {
      return RESOURCE_BUNDLE.getString(key);
    }
    catch (MissingResourceException e) {}
    // A missing key yields the key between exclamation marks instead of an exception, for example
    // !AccessConnectionPanel.8!.
    return '!' + key + '!';
  }
}

/*
 * Reads strings from a ResourceBundle loaded once at class initialization, marking missing keys
 * instead of throwing.
 */
package oracle.dbtools.thirdparty.db2;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{

  //---- PROPERTIES ----//
  
  private static final String BUNDLE_NAME                      = "oracle.dbtools.thirdparty.db2.messages";
  private static final ResourceBundle RESOURCE_BUNDLE          = ResourceBundle.getBundle(BUNDLE_NAME);

  //---- CONSTRUCTOR ----//

  private Messages()
  {
  }

  //---- STATIC METHODS ----//

  public static String getString(String key)
  {
    try
    {
      return RESOURCE_BUNDLE.getString(key);
    }
    catch (MissingResourceException e)
    {
      // A missing key comes back wrapped in exclamation marks, e.g. "!LABEL_CHOOSEDATABASE!", so
      // gaps are visible in the returned text.
      return '!' + key + '!';
    }
  }

}

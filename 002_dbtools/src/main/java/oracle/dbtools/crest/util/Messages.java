/*
 * Looks up localized text in a bundle loaded once at class initialization; a missing key returns
 * the key wrapped in exclamation marks, so "Foo" becomes "!Foo!", instead of throwing.
 */
package oracle.dbtools.crest.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
  private static final String BUNDLE_NAME = "oracle.dbtools.crest.util.messages";

  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

  private Messages() {}

  public static String getString(String key)
  {
    try
    {
      return RESOURCE_BUNDLE.getString(key);
    } catch (MissingResourceException e)
    {
      return '!' + key + '!';
    }
  }
}

package oracle.dbtools.raptor.timesten;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Access to the localized strings of this package.
 */

public class Messages
{
  private static final String BUNDLE_NAME = "oracle.dbtools.raptor.timesten.messages"; //$NLS-MODULE.MESSAGES$

  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
      .getBundle(BUNDLE_NAME);

  private Messages()
  {
  }

  /**
   * A missing key returns the key wrapped in '!' instead of throwing, so untranslated text shows
   * up in the UI.
   */
  public static String getString(String key)
  {
    try
    {
      return RESOURCE_BUNDLE.getString(key);
    }
    catch (MissingResourceException e)
    {
      return '!' + key + '!';
    }
  }

}   // end class Messages

// end Messages.java
